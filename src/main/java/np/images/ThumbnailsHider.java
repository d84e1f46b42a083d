/*
 * Worker thread that takes each queued key, asks the images panel to hide that thumbnail with its
 * stored path, then drops the entry; an interrupted wait is logged and retried.
 */
package np.images;

import np.gui.panels.ImagesPanel;
import np.tools.NPJQueue;

public class ThumbnailsHider extends Thread {

	private NPJQueue queue;
	private ImagesPanel parent;
	
	public ThumbnailsHider(ImagesPanel parent, NPJQueue queue) {
		this.parent = parent;
		this.queue = queue;
	}
	
	public synchronized void run() {
		while(true){
			String key = null;
			try {
				key = queue.nextKey();
			} catch (InterruptedException e) {
				e.printStackTrace();
				continue;
			}
			parent.hideThumbnail( key, (String) queue.getObject( key ) );
			queue.removeObject( key );
		}
	}
	
}

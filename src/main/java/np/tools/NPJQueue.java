/*
 * Holds objects under unique keys; nextKey blocks until an entry exists and returns one key in
 * hashtable order without removing it, so callers fetch with getObject and then call removeObject.
 */
package np.tools;

import java.util.Enumeration;
import java.util.Hashtable;

public class NPJQueue {
	private Hashtable queue = new Hashtable();

	public synchronized void putObject (String key, Object object) {
		if( queue.containsKey(key) ) return;   //dont allow duplicates
			queue.put (key, object);
		notify();
	}
	
	public synchronized String nextKey () throws InterruptedException {
		Enumeration keys = queue.keys();
		
		if( keys.hasMoreElements() ) {
			return (String) keys.nextElement();
		} else {
			while( queue.isEmpty() ) wait();
			keys = queue.keys();
			return (String) keys.nextElement();
		}
	}
	
	public Object getObject(String key) {
		return queue.get(key);
	}
	
	public void removeObject (String key) {
		queue.remove(key);
	}
	
	public int length() {
		return queue.size();
	}
	
	public boolean contains (Object object) {
		return queue.contains(object);
	}
	
	public boolean containsKey (String key) {
		return queue.containsKey(key);
	}
}

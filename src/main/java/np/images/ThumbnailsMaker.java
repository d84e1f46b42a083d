package np.images;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import np.NPJet;
import np.gui.panels.MainContentPanel;
import np.tools.NPJQueue;

/**
 * ThumbnailsMaker читает файлы их входной очереди
 * расчитывает уменьшенные копии изображений,
 * помещает файлы и миниатюры во вторую очередь
 * 
 *  
 */

public class ThumbnailsMaker extends Thread {

	private MainContentPanel  parent;
	private NPJQueue queue;
	
	public ThumbnailsMaker(MainContentPanel parent) {
		super("ThumbnailsMaker");
		this.parent = parent;
	}
	
	/**
	 * For each queued file, writes a thumbnail and a .txt holding the original's path. It then
	 * hands the thumbnail-to-original pair to queueToShow.
	 */
	public synchronized void run() {
		String key = null;
		// формируем имя файла древовидно
		File homedir 
			= new File(System.getProperty("user.home", NPJet.properties.getProperty("homedir","")) 
					+ File.separator + "NPJet" 
					+ File.separator + "upload" );
		
		// проверяем существует ли эта директория, а если нет - пытаемся создать
		if(!homedir.exists()){
			if(!homedir.mkdirs()){
				parent.statusBar.setText("Не удаётся создать домашнюю директорию.");
				return;
			}
		}
		
		while (true){
			key = null;
			try { 
				key = queue.nextKey(); 
			} catch (InterruptedException e3) {
				e3.printStackTrace();
				continue;
			}
			File file = new File( (String) queue.getObject( key ) );
			// проверка на то, что файл уже хранится на диске и лишь распределяется между
			// элементами управления
			if( parent.load_images_panel.queueToShow.contains( file.getAbsolutePath() ) ){
				queue.removeObject( key );
				continue;
			}
			if( parent.load_images_panel.queueToSend.contains( file.getAbsolutePath() ) ){
				queue.removeObject( key );
				continue;
			}
			// Формируем имена файлов
			Date now = new Date();
			String nowString = String.valueOf(now.getTime());
			// Both names share one timestamp, which links the .txt to its .jpg.
			String txtFileName = nowString + ".txt";
			String jpgFileName = nowString + ".jpg";
			
			boolean created = false;
			try {
				created = Thumbnail.createThumbnail( 
						file.getAbsolutePath(), 
						homedir + File.separator + jpgFileName, 
						Integer.parseInt( NPJet.properties.getProperty("thumbnail_max_dimension")) 
						);
			} catch(NumberFormatException e){
				// If thumbnail_max_dimension is missing or not a number, no thumbnail is written,
				// and the file is not listed.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if( !created ){
				parent.statusBar.setText("Не удаётся создать миниатюру для " + file.getName() + ".");
				queue.removeObject( key );
				continue;
			}
			File txtFile = new File( homedir + File.separator + txtFileName );
			FileOutputStream txtFile_o = null;
			try {
				txtFile_o = new FileOutputStream( txtFile );
				txtFile_o.write( file.getAbsolutePath().getBytes() );
				txtFile_o.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			parent.load_images_panel.queueToShow.putObject(
								(homedir + File.separator + jpgFileName), 
								file.getAbsolutePath());
			queue.removeObject( key );
		}//  while(true) конец необычного цикла
	}

	public void setQueue(NPJQueue queue) {
		this.queue = queue;
	}
		
}

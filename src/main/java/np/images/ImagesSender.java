package np.images;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.util.Date;

import np.NPJet;
import np.gui.panels.MainContentPanel;
import np.net.HTTPClientProxy;
import np.tools.NPJQueue;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * ImagesSender считывает элементы из очереди и передаёт файлы на центральный узел.
 * В очереди хранятся пути к локальным миниатюрам.
 * 
 */

public class ImagesSender extends Thread {

	private MainContentPanel parent;
	private NPJQueue queue;
	
	/**
	 * Создаёт новую нить отправки файлов на сервер.
	 * В качестве входного параметра передаётся указатель на графический компонент
	 * нив, чтобы можно было отображать некоторые данные в интерфейсе приложения.
	 */
	public ImagesSender(MainContentPanel parent){
		super("ImagesSender");
		this.parent = parent;
	}
	
	/**
	 * Uploads each queued file with an XML descriptor. The loop ends when the Stop button is
	 * hidden or when waiting for the next key is interrupted. setQueue must be called before
	 * start().
	 */
	public synchronized void run() {
		parent.load_images_panel.progressBar.setVisible( true );
		parent.load_images_panel.lblPercents.setVisible( true );
		parent.load_images_panel.lblSpeed.setVisible( true );
		// Counters are reset so the progress bar reflects only this session.
		parent.load_images_panel.uploadedFilesCount = 0;
		parent.load_images_panel.filesToUploadCount = queue.length();
		parent.load_images_panel.uploadedFilesSize = 0;
		parent.load_images_panel.updateStatusBar();

		// формируем имя файла древовидно
		File uploadDir 
			= new File(
			System.getProperty("user.home", NPJet.properties.getProperty("homedir","")) 
			+ File.separator + "NPJet" 
			+ File.separator + "upload" );
		
		// проверяем существует ли эта директория, а если нет - прерываем нить
		if(!uploadDir.isDirectory() || !uploadDir.exists() ){
			interrupt();
		}
		
		final boolean uploadViaFTP = "FTP".equals( NPJet.userProperties.getProperty("protocol") );
		HTTPClientProxy http = null;
		// false once a file fails: the upload stops there and keeps that file in the list
		boolean isSent = true;
		// обозначим начало сессии
		Date now = new Date();
		String nowString = String.valueOf(now.getTime());
		
		if( uploadViaFTP ){
			// начало работы с FTP
			parent.statusBar.setText( "Идёт установка соединения с FTP..." );
			if( !parent.ftp.connect(
					parent.auth.getFtpHost(), 
					parent.auth.getFtpPort(), 
					parent.auth.getFtpLogin(),
					parent.auth.getFtpPassword() 
					) ){
					parent.statusBar.setText( "Невозможно установить соединение с FTP." );
					interrupt();
			}
			parent.statusBar.setText( "Соединение с FTP установлено." );
			String folder = nowString + "_" + parent.auth.getClientID() + "." + parent.auth.getAlbumID();
			parent.ftp.createFolder( folder );
			parent.ftp.setCurrentFolder( folder );
			// конец работы с FTP
		}else{
			// создаём новый провайдер для отправки файлов
			http = new HTTPClientProxy( parent );
			http.setHost( parent.auth.getHttpHost() );
			http.setPort( parent.auth.getHttpPort() );
			http.setPath( parent.auth.getHttpPath() );
			http.setLogin( parent.auth.getHttpLogin() );
			http.setPassword( parent.auth.getHttpPassword() );
		}
		
		
		while( true ){ // вечный цикл
			// A hidden Stop button is the stop signal. It is checked only between files, so the
			// current file always finishes.
			if( !parent.load_images_panel.btnStop.isVisible() ) break;
			String key = null;
			try {
				key = queue.nextKey(); 	// получаем очередной ключ
			} catch (InterruptedException e1) {
				// Hides the progress widgets and leaves the loop, so the connection is closed below.
				parent.statusBar.setText( "Загрузка файлов завершена." );
				parent.load_images_panel.progressBar.setVisible( false );
				parent.load_images_panel.lblPercents.setVisible( false );
				parent.load_images_panel.lblSpeed.setVisible( false );
				break;
			}
			
			
			File file = new File( (String) queue.getObject( key ) );
			
			now = new Date();
			nowString = String.valueOf(now.getTime());
			// Names come from the current millisecond. Two files handled in the same millisecond
			// get the same names.
			String tmpFileName = nowString + ".tmp";
			String jpgFileName = nowString + ".jpg";
			String xmlFileName = nowString + ".xml";
			
			// отправка реального файла
			parent.statusBar.setText( "Идёт загрузка файла " + file.getName() + " ..."); 
			
			isSent = false;
			if( uploadViaFTP ){
				try {
					isSent = parent.ftp.sendFile( file.getAbsolutePath(), tmpFileName );
				} catch (SocketException e) {
					e.printStackTrace();
				}
				parent.ftp.renameFile( tmpFileName, jpgFileName );
			}
			
			// Формируем XML-документ с описанием
			Document xmlDoc = new Document();
			Element root = new Element("DESCRIPTOR");
			xmlDoc.setRootElement( root );
			// The descriptor refers to the timestamp-based jpg name. The original name goes into
			// FILE/@name.
			root.setAttribute("for", jpgFileName );
			
			Element client = new Element("CLIENT");
			client.setAttribute( "id", parent.auth.getClientID() );
			root.addContent( client );
			
			Element album = new Element("ALBUM");
			album.setAttribute( "id", String.valueOf( parent.auth.getAlbumID() ) );
			root.addContent( album );
			
			Element fileElem = new Element("FILE");
			fileElem.setAttribute( "name", file.getName() );
			fileElem.setAttribute( "size", String.valueOf( file.length() ) );
			fileElem.setAttribute( "checksum", "" );
			root.addContent( fileElem );
			
			Element title = new Element("TITLE");
			fileElem.addContent( title );
			
			// сохраняем XML на диск
			File tmpXML = new File( uploadDir.getAbsolutePath() 
					+ File.separator + xmlFileName );
			FileOutputStream tmpXMLos = null;
			try {
				XMLOutputter xmlOutputter = new XMLOutputter();
				tmpXMLos = new FileOutputStream( tmpXML );
				xmlOutputter.output( xmlDoc, tmpXMLos );
				tmpXMLos.close();
				
				if( uploadViaFTP ){
					isSent = parent.ftp.sendFile( tmpXML.getAbsolutePath(), tmpFileName ) && isSent;
					parent.ftp.renameFile( tmpFileName, xmlFileName );
				}else{
					try{
						// The original file and its descriptor are sent together in one call.
						isSent = http.sendFile( file.getAbsolutePath(), tmpXML.getAbsolutePath() );
						if( !isSent ){
							System.out.println("XML not sent");
							interrupt();
						}
					}catch(Throwable e){
						e.printStackTrace();
						interrupt();
					}
				}
				// The descriptor is deleted only if writing it and the send attempt raised no
				// IOException. Otherwise the .xml stays in the upload directory.
				tmpXML.delete();
			} catch (IOException e) {
				e.printStackTrace();
				isSent = false;
			}finally{
				// tmpXMLos is null if opening the file failed. The Throwable catch absorbs that
				// case.
				try { tmpXMLos.close(); } catch( Throwable e) { /* do nothing */};
			}
			
			if( !isSent ){
				parent.statusBar.setText( "Ошибка загрузки файла " + file.getName() + "." );
				break;
			}
			// The same key and path go to queueToHide, so the thumbnail leaves the panel. This
			// happens only for a file that was sent.
			parent.load_images_panel.queueToHide.putObject(key, queue.getObject( key ) );
			queue.removeObject( key );
			parent.load_images_panel.incUploadedFilesCounter();
		}
		
		// окончание работы с FTP
		if( uploadViaFTP ){
			parent.ftp.close();
		}else{
			http.close();
		}
		
		if( isSent ){
			parent.statusBar.setText( "Загрузка файлов завершена." );
		}
		// Restores the Start button after a stop or a failed file.
		parent.load_images_panel.btnStop.setVisible(false);
		parent.load_images_panel.btnStart.setVisible(true);
	}

	public void setQueue(NPJQueue queue) {
		this.queue = queue;
	}


	
	
}

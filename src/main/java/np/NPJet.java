/*
 * Starts the program as an applet. init loads the bundled properties over the built-in defaults
 * into static fields, then loads or creates a per-user properties file under the home directory,
 * reads the sid and uri applet parameters, and installs the main content panel. These static
 * fields are shared state: NPJetApp fills the same ones when run as a desktop window, so other
 * classes read settings through NPJet either way.
 */
package np;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JPanel;

import np.gui.panels.MainContentPanel;
import np.tools.DefaultProperties;
import np.tools.ResourceNotFoundException;
import np.tools.ResourceProvider;

public class NPJet extends JApplet {

	private static final long serialVersionUID = 1L;
	
	private MainContentPanel jContentPane = null;  
	
	// Свойства аплета
	public static Properties properties;
	public static Properties userProperties;
	public static boolean is_applet = true;
	public static String sid;
	public static String auth_uri;

	public void init() {
		//////////////////////////////////////////////////////////////////////
		// свойства из ресурсов
		properties = new Properties(DefaultProperties.defaultProperties);
		InputStream isProperties = null;
		try {
			isProperties = ResourceProvider.getResource("properties/NPJet.properties");
			properties.load(isProperties);
			isProperties.close();
			// Set after loading, so the bundled file cannot change it; a missing resource or read
			// error skips this line and leaves only the defaults.
			properties.setProperty("is_applet", "true");
	    } 
		catch (ResourceNotFoundException e) {
	      e.printStackTrace(); 
	    }
		catch (IOException e) {
		  e.printStackTrace();
		}
		
		//////////////////////////////////////////////////////////////////////
		// файл с настройками пользователя
		File fHomeDir = new File(System.getProperty("user.home", properties.getProperty("homedir", "")) + File.separator + "NPJet");

		if (!fHomeDir.exists()) {
			fHomeDir.mkdirs();
		}
		File fUserProperties = new File(fHomeDir + File.separator + "NPJet.properties");
		userProperties = new Properties();
		// A first run writes empty login and passw entries and copies log_items from the bundled
		// properties, defaulting to 10; later runs just load the file.
		if (!fUserProperties.exists()) {
			try {
				fUserProperties.createNewFile();
				userProperties.setProperty("login", "");
				userProperties.setProperty("passw", "");
				userProperties.setProperty("log_items", properties.getProperty("log_items", "10"));
				FileOutputStream fos = new FileOutputStream(fUserProperties);
				userProperties.store(fos, "NPJet properties file");
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			try {
				FileInputStream fis = new FileInputStream(fUserProperties);
				userProperties.load(fis);
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		////////////////////////////////////////////////////////////////////
		// query string
		sid = getParameter("sid");
		auth_uri = getParameter("uri");
		
		setSize(800, 600);
	    this.setContentPane(getJContentPane());
	}	
	
	/**
	 * Creates the panel once and returns the same one on later calls.
	 */
	private JPanel getJContentPane() {  
		if (jContentPane == null) {  
			jContentPane = new MainContentPanel(true);  
	    }  
	    return jContentPane;  
	}

}

/*
 * Runs the program as a stand-alone window. The constructor calls init, which repeats the applet's
 * start-up against NPJet's static fields: it loads the bundled properties over the defaults with
 * is_applet set to false, then loads the per-user file under the home directory or creates it with
 * fixed entries. It then makes closing the window end the process, builds the main content panel
 * with false, sets a title from the name and version properties and shows the frame. NPJet.sid and
 * auth_uri are not set by this code.
 */
package np;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JPanel;

import np.gui.panels.MainContentPanel;
import np.tools.DefaultProperties;
import np.tools.ResourceNotFoundException;
import np.tools.ResourceProvider;

public class NPJetApp extends JFrame {

	private static final long serialVersionUID = 1L;

	private MainContentPanel jContentPane = null;  
	
	public static Properties properties;
	public static Properties userProperties;
	
	public NPJetApp() {
		super();
		init();
	}
	
	public void init() {
		//////////////////////////////////////////////////////////////////////
		// свойства из ресурсов (общие с аплетом)
		NPJet.properties = new Properties(DefaultProperties.defaultProperties);
		// Both the static flag and, after loading, the is_applet property say false here, where
		// NPJet.init sets them to true.
		NPJet.is_applet = false;
		InputStream isProperties = null;
		try {
			isProperties = ResourceProvider.getResource("properties/NPJet.properties");
			NPJet.properties.load(isProperties);
			isProperties.close();
			NPJet.properties.setProperty("is_applet", "false");
	    } 
		catch (ResourceNotFoundException e) {
	      e.printStackTrace(); 
	    }
		catch (IOException e) {
		  e.printStackTrace();
		}
		
		
		//////////////////////////////////////////////////////////////////////
		// файл с настройками пользователя
		File fHomeDir = new File(System.getProperty("user.home", NPJet.properties.getProperty("homedir", "")) + File.separator + "NPJet");

		if (!fHomeDir.exists()) {
			fHomeDir.mkdirs();
		}
		System.out.println("homedir: " + fHomeDir.getAbsolutePath());
		
		File fUserProperties = new File(fHomeDir + File.separator + "NPJet.properties");
		NPJet.userProperties = new Properties();
		if (!fUserProperties.exists()) {
			FileOutputStream fos = null;
			try {
				System.out.println("Creating properties...");
				
				fUserProperties.createNewFile();
				NPJet.userProperties.setProperty("login", "");
				NPJet.userProperties.setProperty("passw", "");
				// Unlike the applet, log_items is always written as 10 here rather than taken from
				// the bundled properties.
				NPJet.userProperties.setProperty("log_items", "10");
				fos = new FileOutputStream(fUserProperties); 
				NPJet.userProperties.store(fos, "NPJet properties file");
			} catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				// Throwable is caught, so when createNewFile or the stream constructor fails and
				// fos is still null, closing does nothing visible.
				try {
					fos.close();
				} catch (Throwable e) { }
			}
		}
		else {
			try {
				System.out.println("Reading properties...");
				FileInputStream fis = new FileInputStream(fUserProperties);
				NPJet.userProperties.load(fis);
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Closing the window ends the whole JVM with status 0.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		
		setSize(808, 614);
		setContentPane(getJContentPane());
		// With a null layout, the content pane's children keep the bounds they set themselves.
		this.getContentPane().setLayout(null);
		this.getContentPane().setLocation(0, -100);
		this.getContentPane().setBounds(-10, -10, 30, 30);
		
		// A missing name or version property appears as the text null in the title.
		this.setTitle(NPJet.properties.getProperty("name") + " v" + NPJet.properties.getProperty("version"));
		
		setVisible(true);
		setResizable(false);
	}	
	
	private JPanel getJContentPane() {  
		if (jContentPane == null) {  
			jContentPane = new MainContentPanel(false);  
	    }  
	    return jContentPane;  
	}

	public static void main(String[] args) {
		new NPJetApp();
	}

}

package standin;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import javax.swing.JFrame;

import np.NPJet;

/**
 * Stand-in for the applet's host, a browser's Java plug-in, which does not run here: it hands
 * np.NPJet the page parameters "sid" and "uri", calls init() and start(), and shows the applet in
 * an 800x600 window.
 *
 * java standin.AppletHost SID URI
 */
public class AppletHost implements AppletStub {

	private String sid, uri;

	public AppletHost(String sid, String uri) {
		this.sid = sid;
		this.uri = uri;
	}

	public String getParameter(String name) {
		if ("sid".equals(name)) {
			return sid;
		}
		if ("uri".equals(name)) {
			return uri;
		}
		return null;
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return null;
	}

	public URL getCodeBase() {
		return null;
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}

	public static void main(String[] args) {
		if (args.length < 2) {
			System.err.println("usage: AppletHost SID URI");
			System.exit(2);
		}
		NPJet applet = new NPJet();
		applet.setStub(new AppletHost(args[0], args[1]));
		applet.init();
		applet.start();
		JFrame frame = new JFrame("NPJet");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(applet);
		frame.getContentPane().setPreferredSize(applet.getSize());
		frame.pack();
		frame.setResizable(false);
		frame.setVisible(true);
	}
}

/*
 * Starts the program through AppletHost with a session id and an auth URI that points at a local
 * PhotoService, then checks the title label, the properties written under the temporary home and
 * the hidden login fields. Saving the settings must authorize with the known session id and must
 * fail with an unknown one.
 */
package np;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JLabel;

import np.gui.panels.MainContentPanel;
import np.tools.DefaultProperties;

import org.junit.Test;

import standin.AppletHost;
import standin.PhotoService;

public class AppletTest extends UITestSupport {

	/** Starts the applet through its host and answers its panel. */
	private static MainContentPanel startApplet(final String sid, final String uri) throws Exception {
		// AppletHost.main runs on the event thread, and invokeAndWait returns only after it has
		// run, so the frame exists by the time Frame.getFrames is read.
		onEdt(new Runnable() {
			public void run() {
				AppletHost.main(new String[] { sid, uri });
			}
		});
		Frame[] frames = Frame.getFrames();
		// Takes the last frame that getFrames returns and searches it for an NPJet component; that
		// component's content pane is the panel the shared helpers drive.
		return (MainContentPanel) find(frames[frames.length - 1], NPJet.class).getContentPane();
	}

	@Test
	public void appletStartsAndAuthorizesWithItsSessionId() throws Exception {
		newHome();
		PhotoService service = new PhotoService(0, new File(home, "received"), "anna", "secret", "s1", "1.0", 21);
		String uri = "http://localhost:" + service.getPort() + "/auth";
		panel = startApplet("s1", uri);

		// The component at (10, 8) of the panel is expected to be the title label, whose text
		// joins the default name and version.
		Component title = panel.getComponentAt(10, 8);
		assertTrue(title instanceof JLabel);
		Properties defaults = DefaultProperties.defaultProperties;
		assertEquals(defaults.getProperty("name") + " v" + defaults.getProperty("version"), ((JLabel) title).getText());
		Properties written = new Properties();
		written.load(new FileInputStream(new File(home, "NPJet/NPJet.properties")));
		// The properties file must be written inside the NPJet subfolder, not at the root of the
		// home folder.
		assertFalse(new File(home, "NPJet.properties").exists());
		assertEquals("", written.getProperty("login"));
		assertFalse(panel.settings_panel.loginText.isVisible());
		assertFalse(panel.settings_panel.passwordText.isVisible());

		click(panel.settings_button);
		click(button(panel.settings_panel, "CMD_SAVE"));
		assertEquals("Авторизация прошла успешно.", status());

		// A second start with an unknown session id against the same URI; panel now refers to the
		// new window, so the save below reports the authorization error.
		panel = startApplet("unknown", uri);
		click(button(panel.settings_panel, "CMD_SAVE"));
		assertEquals("Ошибка авторизации: Неверные данные авторизации.", status());
	}
}

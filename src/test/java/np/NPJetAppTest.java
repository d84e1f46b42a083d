/*
 * Starts the program once in an empty temporary home and checks the window title built from the
 * default properties, the opening images tab and status, and the properties file written on first
 * run. Further tests check that a later start reads saved settings, that the tab buttons switch
 * panels and that the help tab shows its page.
 */
package np;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JEditorPane;

import np.gui.panels.HelpPanel;
import np.gui.panels.MainContentPanel;
import np.tools.DefaultProperties;

import org.junit.BeforeClass;
import org.junit.Test;

public class NPJetAppTest extends UITestSupport {

	private static NPJetApp app;

	/**
	 * One window is shared by the tests; the tab tests leave it on whichever panel they clicked
	 * last.
	 */
	@BeforeClass
	public static void start() throws Exception {
		newHome();
		app = startApp();
	}

	@Test
	public void startsWithTitleImagesTabAndFirstRunSettings() throws Exception {
		Properties defaults = DefaultProperties.defaultProperties;
		assertEquals(defaults.getProperty("name") + " v" + defaults.getProperty("version"), app.getTitle());
		assertTrue(app.isShowing());
		// The button of the tab that is showing is disabled, so at start the images button is off.
		assertFalse(panel.images_button.isEnabled());
		assertTrue(panel.load_images_panel.isVisible());
		assertEquals("Программа готова к работе.", status());

		Properties written = new Properties();
		written.load(new FileInputStream(new File(home, "NPJet/NPJet.properties")));
		// A first run writes an empty login and password and a log_items value of 10.
		assertEquals("", written.getProperty("login"));
		assertEquals("", written.getProperty("passw"));
		assertEquals("10", written.getProperty("log_items"));
	}

	@Test
	public void laterStartReadsTheUserSettings() throws Exception {
		Properties saved = new Properties();
		saved.setProperty("login", "anna");
		saved.setProperty("passw", "secret");
		// Replaces the file with only a login and a password; the second window is built
		// afterwards, so its settings fields must show those values.
		saved.store(new FileOutputStream(new File(home, "NPJet/NPJet.properties")), null);

		NPJetApp second = startApp();
		MainContentPanel secondPanel = (MainContentPanel) second.getContentPane();
		assertEquals("anna", secondPanel.settings_panel.loginText.getText());
		assertEquals("secret", secondPanel.settings_panel.passwordText.getText());
		second.dispose();
	}

	@Test
	public void tabButtonsSwitchPanels() throws Exception {
		MainContentPanel p = (MainContentPanel) app.getContentPane();
		click(p.settings_button);
		assertTrue(p.settings_panel.isVisible());
		assertFalse(p.load_images_panel.isVisible());
		assertFalse(p.settings_button.isEnabled());
		assertTrue(p.images_button.isEnabled());

		click(p.images_button);
		assertTrue(p.load_images_panel.isVisible());
		assertFalse(p.settings_panel.isVisible());
		assertFalse(p.images_button.isEnabled());
	}

	@Test
	public void helpTabShowsTheHelpPage() throws Exception {
		MainContentPanel p = (MainContentPanel) app.getContentPane();
		click(p.help_button);
		// getChildPanel gives the panel that the help button shows.
		HelpPanel help = (HelpPanel) p.help_button.getChildPanel();
		assertTrue(help.isVisible());
		assertFalse(p.help_button.isEnabled());
		JEditorPane page = find(help, JEditorPane.class);
		// The page text is read from the editor's document and must contain the expected heading.
		String text = page.getDocument().getText(0, page.getDocument().getLength());
		assertTrue(text, text.contains("Порядок работы"));
	}
}

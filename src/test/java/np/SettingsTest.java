/*
 * Two PhotoServices share the same login and password and differ only in the version argument, 1.0
 * against 2.5. The save helper fills the settings fields and clicks save in one invokeAndWait, so
 * the status can be read as soon as it returns. The tests check that a save remembers the settings
 * and authorizes, that a later start reads them back, and that each kind of failed authorization
 * shows its own message.
 */
package np;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import np.gui.panels.MainContentPanel;
import np.gui.panels.SettingsPanel;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.PhotoService;

public class SettingsTest extends UITestSupport {

	private static PhotoService service, newerService;

	@BeforeClass
	public static void start() throws Exception {
		newHome();
		// A Cyrillic login shows that a non-ASCII login is sent and stored intact.
		service = new PhotoService(0, new File(home, "received"), "анна", "secret", "s1", "1.0", 21);
		newerService = new PhotoService(0, new File(home, "received"), "анна", "secret", "s1", "2.5", 21);
		startApp();
	}

	private static void save(final PhotoService to, final String login, final String password, final boolean remember)
			throws Exception {
		final SettingsPanel settings = panel.settings_panel;
		onEdt(new Runnable() {
			public void run() {
				panel.settings_button.doClick();
				settings.serverText.setText("http://localhost:" + to.getPort());
				settings.loginText.setText(login);
				settings.passwordText.setText(password);
				// saveData decides whether the login and password are written to the properties
				// file.
				settings.saveData.setSelected(remember);
				// FTP is chosen on every save so that the stored protocol can be checked.
				settings.protocolFTP.doClick();
				button(settings, "CMD_SAVE").doClick();
			}
		});
	}

	@Test
	public void saveRemembersTheSettingsAndAuthorizes() throws Exception {
		save(service, "анна", "secret", true);
		assertEquals("Авторизация прошла успешно.", status());
		assertFalse(panel.images_button.isEnabled());
		assertTrue(panel.load_images_panel.isVisible());

		Properties saved = new Properties();
		saved.load(new FileInputStream(new File(home, "NPJet/NPJet.properties")));
		assertEquals("анна", saved.getProperty("login"));
		assertEquals("secret", saved.getProperty("passw"));
		assertEquals("FTP", saved.getProperty("protocol"));

		MainContentPanel first = panel;
		// startApp replaces the shared panel with the new window's, so the first panel is put back
		// afterwards for the next test.
		startApp();
		assertEquals("анна", panel.settings_panel.loginText.getText());
		assertEquals("secret", panel.settings_panel.passwordText.getText());
		assertTrue(panel.settings_panel.protocolFTP.isSelected());
		assertFalse(panel.settings_panel.protocolHTTP.isSelected());
		panel = first;
	}

	@Test
	public void failedAuthorizationsSayWhy() throws Exception {
		save(service, "анна", "wrong", false);
		assertEquals("Ошибка авторизации: Неверные данные авторизации.", status());
		assertTrue(panel.settings_panel.isVisible());

		// An empty login gives its own message instead of the wrong-data one.
		save(service, "", "secret", false);
		assertEquals("Ошибка авторизации: Не задан логин или пароль.", status());

		save(newerService, "анна", "secret", false);
		// The newer service's answer is checked only by its prefix; calling authorize directly
		// against it must return 500.
		assertTrue(status(), status().startsWith("Ошибка авторизации: Версия программы устарела."));
		assertEquals(500, panel.auth.authorize());
	}
}

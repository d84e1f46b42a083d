/*
 * Runs a PhotoService over HTTP and one program for the whole class, fills in the server, login
 * and password before each test, and then drives Start and Stop on the photo list. Filters added
 * to the service's upload context record, refuse or hold the upload requests, so a test can see
 * headers, force a server error or stop in the middle of a photo. Uploaded photos land in the
 * received folder, where the tests compare bytes with the originals and parse the XML descriptors.
 */
package np;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import np.gui.panels.LoadImagesPanel;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.PhotoService;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;

public class HttpUploadTest extends UITestSupport {

	/**
	 * received is the folder handed to the service and read back by the tests; photos holds the
	 * originals the tests generate.
	 */
	private static PhotoService service;
	private static File received, photos;
	private static LoadImagesPanel images;

	@BeforeClass
	public static void start() throws Exception {
		newHome();
		received = new File(home, "received");
		photos = new File(home, "photos");
		service = new PhotoService(0, received, "anna", "secret", "s1", "1.0", 21);
		startApp();
		images = panel.load_images_panel;
	}

	@Before
	public void signIn() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// No save is clicked here; the failed-authorization test shows that Start itself
				// authorizes with whatever these fields hold.
				panel.settings_panel.serverText.setText("http://localhost:" + service.getPort());
				panel.settings_panel.loginText.setText("anna");
				panel.settings_panel.passwordText.setText("secret");
				// Returns to the images tab, which a failed authorization leaves on the settings
				// panel.
				panel.images_button.doClick();
			}
		});
	}

	/**
	 * An upload counts as ended when the completion status shows, Start is visible again and
	 * exactly left cells remain; for example, the stop test waits for 2 of its 3 photos to remain.
	 */
	private static Condition uploadEnded(final int left) {
		return new Condition() {
			public boolean holds() {
				return status().equals("Загрузка файлов завершена.") && images.btnStart.isVisible() && cells().size() == left;
			}
		};
	}

	/**
	 * Counts files in the received folder by suffix; the folder is shared by the class, so tests
	 * compare with a count taken before they start.
	 */
	private static int receivedCount(String extension) {
		int count = 0;
		for (String name : received.list()) {
			if (name.endsWith(extension)) count++;
		}
		return count;
	}

	@Test
	public void startSendsEachPhotoWithItsDescriptor() throws Exception {
		File a = photo(photos, "a.jpg");
		File b = photo(photos, "b.jpg");
		addFiles(a, b);
		// Synchronized, because the filter adds to it on server threads while the test thread
		// reads it afterwards.
		final List<String> authorizations = Collections.synchronizedList(new ArrayList<String>());
		Filter record = new Filter() {
			public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
				authorizations.add(exchange.getRequestHeaders().getFirst("Authorization"));
				chain.doFilter(exchange);
			}

			public String description() {
				return "records the login sent with each upload";
			}
		};
		// The filter goes on before Start and comes off after the upload ends, so it sees only
		// this test's requests.
		service.uploadContext.getFilters().add(record);
		click(images.btnStart);
		waitFor("the end of the upload", uploadEnded(0));
		service.uploadContext.getFilters().remove(record);
		// The first upload request must carry no Authorization header.
		assertNull("the login goes only to a server that asks for it", authorizations.get(0));

		// The service stores each photo under its original file name, so the bytes can be compared
		// file by file.
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(received, "a.jpg").toPath()));
		assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(received, "b.jpg").toPath()));
		assertEquals(2, receivedCount(".xml"));
		for (String name : received.list()) {
			if (!name.endsWith(".xml")) continue;
			Element descriptor = new SAXBuilder().build(new File(received, name)).getRootElement();
			assertEquals("DESCRIPTOR", descriptor.getName());
			// The "for" attribute is a digits-only jpg name; below, the FILE name finds the
			// original in photos and its size must equal that file's length in bytes.
			assertTrue(descriptor.getAttributeValue("for").matches("[0-9]+\\.jpg"));
			assertEquals(PhotoService.CLIENT_ID, descriptor.getChild("CLIENT").getAttributeValue("id"));
			assertEquals(PhotoService.ALBUM_ID, descriptor.getChild("ALBUM").getAttributeValue("id"));
			File original = new File(photos, descriptor.getChild("FILE").getAttributeValue("name"));
			assertEquals(String.valueOf(original.length()), descriptor.getChild("FILE").getAttributeValue("size"));
		}
		// After a full upload the progress reads 100%, the speed label keeps its prefix and the
		// upload folder holds no thumbnails or text files.
		assertEquals("100%", images.lblPercents.getText());
		assertTrue(images.lblSpeed.getText(), images.lblSpeed.getText().startsWith("Скорость: "));
		assertEquals(0, uploadDir().list().length);
		assertFalse(images.btnStop.isVisible());
	}

	@Test
	public void startWithAnEmptyListDoesNothing() throws Exception {
		// With no photos, Start leaves the status, the buttons and the received folder exactly as
		// they were.
		int before = received.list().length;
		String statusBefore = status();
		click(images.btnStart);
		assertEquals(statusBefore, status());
		assertTrue(images.btnStart.isVisible());
		assertEquals(before, received.list().length);
	}

	@Test
	public void anUploadThatTheServerRefusesStaysInTheListAndIsReported() throws Exception {
		// The refusing filter reads the whole request body before answering 500 with length -1,
		// meaning no response body, so the client finishes sending before it sees the error.
		Filter refuse = new Filter() {
			public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
				InputStream body = exchange.getRequestBody();
				while (body.read(new byte[8192]) != -1) {
				}
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
			}

			public String description() {
				return "refuses every upload";
			}
		};
		addFiles(photo(photos, "r.jpg"));
		int before = received.list().length;
		// finally removes the filter even when waitFor times out, so later tests upload normally.
		service.uploadContext.getFilters().add(refuse);
		try {
			click(images.btnStart);
			waitFor("the failure", new Condition() {
				public boolean holds() {
					return status().equals("Ошибка загрузки файла r.jpg.") && images.btnStart.isVisible();
				}
			});
		} finally {
			service.uploadContext.getFilters().remove(refuse);
		}
		assertFalse(images.btnStop.isVisible());
		assertEquals(1, cells().size());
		// The uploaded-count label must still start with zero photos.
		assertTrue(images.lblFilesUploaded.getText(), images.lblFilesUploaded.getText().startsWith("Загружено: 0 "));
		assertEquals(before, received.list().length);
		// Clearing the list matters because addFiles waits for as many cells as it adds, which
		// holds only for an empty list.
		click(images.btnDeleteAll);
		waitFor("an empty list", cellCount(0));
	}

	@Test
	public void failedAuthorizationOpensSettingsAndKeepsThePhotos() throws Exception {
		addFiles(photo(photos, "kept.jpg"));
		// The wrong password is set straight on the field; the status is checked right after click
		// returns, so the authorization result is already shown when the click's invokeAndWait
		// ends.
		panel.settings_panel.passwordText.setText("wrong");
		click(images.btnStart);
		assertEquals("Ошибка авторизации: Неверные данные авторизации.", status());
		assertTrue(panel.settings_panel.isVisible());
		assertTrue(images.btnStart.isVisible());
		assertEquals(1, cells().size());
		assertFalse(new File(received, "kept.jpg").exists());
		click(images.btnDeleteAll);
		waitFor("an empty list", cellCount(0));
	}

	@Test
	public void stopLetsThePhotoBeingSentFinishAndKeepsTheRest() throws Exception {
		addFiles(photo(photos, "s1.jpg"), photo(photos, "s2.jpg"), photo(photos, "s3.jpg"));
		// arrived opens when the first upload request reaches the service; release keeps that
		// request blocked in the filter until the test lets it go.
		final CountDownLatch arrived = new CountDownLatch(1), release = new CountDownLatch(1);
		service.uploadContext.getFilters().add(new Filter() {
			public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
				arrived.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				chain.doFilter(exchange);
			}

			public String description() {
				return "holds the first upload until Stop";
			}
		});
		int before = receivedCount(".jpg");
		click(images.btnStart);
		// While the first photo is held, the progress bar, percentage and speed must be visible.
		arrived.await();
		assertTrue(images.progressBar.isVisible() && images.lblPercents.isVisible() && images.lblSpeed.isVisible());
		// Stop is clicked while the request is still held; Start must reappear at once, before
		// that photo finishes.
		click(images.btnStop);
		assertTrue(images.btnStart.isVisible());
		release.countDown();
		// Once released, the held photo completes and the other two stay listed, so exactly one
		// more jpg reaches the service.
		waitFor("the stop", uploadEnded(2));
		assertEquals(before + 1, receivedCount(".jpg"));

		// The filter stays in place, but release is already at zero, so await returns at once and
		// the remaining two photos go through.
		click(images.btnStart);
		waitFor("the rest of the upload", uploadEnded(0));
		assertEquals(before + 3, receivedCount(".jpg"));
	}
}

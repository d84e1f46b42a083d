/*
 * Prepares the upload folder before the program starts: a jpg and txt pair made with
 * Thumbnail.createThumbnail, a txt without a jpg, a jpg without a txt, a file of another extension
 * and a file with no extension. On start only the pair must come back as a cell, linked to the
 * original path read from its txt, and the other four files must be deleted.
 */
package np;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import np.images.ImageCell;
import np.images.Thumbnail;

import org.junit.Test;

public class RestoreTest extends UITestSupport {

	@Test
	public void startShowsTheLeftPairsAndDeletesTheRest() throws Exception {
		newHome();
		File original = photo(new File(home, "photos"), "left.jpg");
		File upload = uploadDir();
		upload.mkdirs();
		File pairJpg = new File(upload, "1000.jpg");
		Thumbnail.createThumbnail(original.getAbsolutePath(), pairJpg.getAbsolutePath(), 100);
		// The txt holds the original's absolute path, the same content the program writes when a
		// photo is added.
		Files.write(new File(upload, "1000.txt").toPath(), original.getAbsolutePath().getBytes());
		File lonelyTxt = new File(upload, "2000.txt");
		Files.write(lonelyTxt.toPath(), original.getAbsolutePath().getBytes());
		File lonelyJpg = new File(upload, "3000.jpg");
		// A copy of the pair's thumbnail under another number, with no txt beside it.
		Files.copy(pairJpg.toPath(), lonelyJpg.toPath());
		File other = new File(upload, "notes.doc");
		Files.write(other.toPath(), "x".getBytes());
		File noExtension = new File(upload, "notes");
		Files.write(noExtension.toPath(), "x".getBytes());

		startApp();
		// The restored cell is waited for rather than checked at once after startApp.
		waitFor("the restored thumbnail", cellCount(1));
		ImageCell cell = cells().get(0);
		assertEquals(pairJpg.getAbsolutePath(), cell.getKey());
		assertEquals(original.getAbsolutePath(), cell.getOrig());
		assertEquals("Всего файлов: 1", panel.load_images_panel.lblFilesTotal.getText());
		assertTrue(pairJpg.exists());
		assertFalse(lonelyTxt.exists());
		assertFalse(lonelyJpg.exists());
		assertFalse(other.exists());
		assertFalse(noExtension.exists());
	}
}

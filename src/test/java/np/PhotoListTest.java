/*
 * Drives the photo list of one program: adding photos with the file and folder buttons, deleting
 * one cell or all, and opening the zoom window. For each added photo the upload folder gets a
 * thumbnail jpg and a txt of the same base name holding the original's absolute path, and the
 * tests check that both files follow the cells. Each test starts from an empty list, because the
 * helpers count cells from zero.
 */
package np;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JLabel;

import np.gui.panels.ZoomPanel;
import np.images.ImageCell;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PhotoListTest extends UITestSupport {

	private static File photos;

	@BeforeClass
	public static void start() throws Exception {
		newHome();
		photos = new File(home, "photos");
		startApp();
	}

	@Before
	public void emptyList() throws Exception {
		if (!cells().isEmpty()) {
			click(panel.load_images_panel.btnDeleteAll);
			waitFor("an empty list", cellCount(0));
		}
	}

	/**
	 * Lists the names in the upload folder that end with the given suffix.
	 */
	private static List<String> uploadFiles(String extension) {
		List<String> names = new ArrayList<String>();
		for (String name : uploadDir().list()) {
			if (name.endsWith(extension)) {
				names.add(name);
			}
		}
		return names;
	}

	@Test
	public void fileButtonAddsChosenPhotos() throws Exception {
		File a = photo(photos, "a.jpg");
		// An upper-case extension is accepted, because the chooser's filter lower-cases the name
		// before comparing.
		File b = photo(photos, "b.JPG");
		JFileChooser chooser = openChooser(button(panel.load_images_panel, "CMD_BTN_FILES_DOWN"));
		assertTrue(chooser.getFileFilter().accept(a));
		assertTrue(chooser.getFileFilter().accept(b));
		// Folders pass the filter so the chooser can browse into them, while a .png file is
		// rejected.
		assertTrue(chooser.getFileFilter().accept(photos));
		assertFalse(chooser.getFileFilter().accept(new File(photos, "c.png")));
		approve(chooser, a, b);
		waitFor("two thumbnails", cellCount(2));

		List<String> jpgs = uploadFiles(".jpg");
		assertEquals(2, jpgs.size());
		List<String> originals = new ArrayList<String>();
		for (String jpg : jpgs) {
			// Each thumbnail's txt has the same base name, and its content is the original's
			// absolute path, so the two originals must appear among the contents.
			File txt = new File(uploadDir(), jpg.replace(".jpg", ".txt"));
			originals.add(new String(Files.readAllBytes(txt.toPath())));
		}
		assertTrue(originals.containsAll(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath())));
		assertEquals("Всего файлов: 2", panel.load_images_panel.lblFilesTotal.getText());
		assertTrue(panel.load_images_panel.lblFilesUploaded.getText(),
				panel.load_images_panel.lblFilesUploaded.getText().startsWith("Загружено: 0 (0.00 Мб) файлов из 2 ("));
		assertTrue(panel.load_images_panel.btnDeleteAll.isEnabled());
	}

	@Test
	public void folderButtonAddsThePhotosDirectlyInTheFolder() throws Exception {
		File folder = new File(home, "folder");
		photo(folder, "one.jpg");
		photo(folder, "two.jpg");
		// A photo in a subfolder and a non-image file must not be added; only the two jpgs
		// directly in the folder count.
		photo(new File(folder, "sub"), "three.jpg");
		Files.write(new File(folder, "notes.txt").toPath(), "x".getBytes());

		JFileChooser chooser = openChooser(button(panel.load_images_panel, "CMD_BTN_FOLDER_DOWN"));
		assertEquals(JFileChooser.DIRECTORIES_ONLY, chooser.getFileSelectionMode());
		approve(chooser, folder);
		waitFor("two thumbnails", cellCount(2));
		// After two cells appear, a 500 ms pause and a recount make sure no third thumbnail
		// arrives late.
		Thread.sleep(500);
		assertEquals(2, cells().size());
		assertEquals(2, uploadFiles(".jpg").size());
		assertEquals("Всего файлов: 2", panel.load_images_panel.lblFilesTotal.getText());
	}

	@Test
	public void deleteButtonRemovesOneCellAndItsFiles() throws Exception {
		addFiles(photo(photos, "d1.jpg"), photo(photos, "d2.jpg"), photo(photos, "d3.jpg"));
		ImageCell first = null, last = null;
		for (ImageCell cell : cells()) {
			// Cells are numbered from 1 in list order, so indexes 1 and 3 are the first and the
			// last of the three.
			if (cell.getIndex() == 1) first = cell;
			if (cell.getIndex() == 3) last = cell;
		}
		Point firstPlace = first.getLocation();
		Point secondPlace = null;
		for (ImageCell cell : cells()) {
			if (cell.getIndex() == 2) secondPlace = cell.getLocation();
		}

		click(button(first, "CMD_BTN_DELETE_DOWN"));
		waitFor("two thumbnails", cellCount(2));
		// getKey is the path of the cell's thumbnail jpg; both it and its txt must be gone after
		// the delete.
		assertFalse(new File(first.getKey()).exists());
		assertFalse(new File(first.getKey().replace(".jpg", ".txt")).exists());
		assertEquals(2, uploadFiles(".jpg").size());
		assertEquals(2, uploadFiles(".txt").size());
		assertEquals("Всего файлов: 2", panel.load_images_panel.lblFilesTotal.getText());
		assertTrue(panel.load_images_panel.lblFilesUploaded.getText().contains("файлов из 2 ("));
		// The remaining cells are renumbered: the last goes from index 3 to 2 and moves into the
		// former second cell's place.
		assertEquals(2, last.getIndex());
		assertEquals(secondPlace, last.getLocation());
		assertFalse(firstPlace.equals(last.getLocation()));
	}

	@Test
	public void deleteAllEmptiesTheList() throws Exception {
		addFiles(photo(photos, "e1.jpg"), photo(photos, "e2.jpg"));
		click(panel.load_images_panel.btnDeleteAll);
		waitFor("an empty list", cellCount(0));
		assertFalse(panel.load_images_panel.btnDeleteAll.isEnabled());
		// Delete All also empties the upload folder of thumbnails and text files.
		assertEquals(0, uploadDir().list().length);
		assertEquals("Всего файлов: 0", panel.load_images_panel.lblFilesTotal.getText());
	}

	@Test
	public void zoomButtonOpensTheOriginal() throws Exception {
		File original = photo(photos, "z.jpg");
		addFiles(original);
		click(button(cells().get(0), "CMD_BTN_ZOOM_DOWN"));
		ZoomPanel zoom = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof ZoomPanel && w.isShowing()) zoom = (ZoomPanel) w;
		}
		assertNotNull(zoom);
		assertEquals(original.getAbsolutePath(), zoom.getTitle());
		// 800 is the width of the photo helper's image, so the zoom window shows the original
		// rather than the thumbnail, and is titled with the original's path.
		assertEquals(800, find(zoom, JLabel.class).getIcon().getIconWidth());
		zoom.dispose();
	}
}

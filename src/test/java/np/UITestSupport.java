/*
 * Starts the desktop program in a fresh temporary home and drives it as a user would. newHome must
 * run before startApp, because the program builds its folders and properties file under user.home;
 * both reset the static home and panel that subclasses share. Clicks go through invokeAndWait, so
 * the status can be checked as soon as a click returns, and waitFor polls a Condition every 50 ms
 * for up to 30 s for work done on other threads. The other helpers find components by type or by
 * action command, drive modal file choosers and generate test photos.
 */
package np;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import np.gui.panels.MainContentPanel;
import np.images.ImageCell;

/**
 * Starts the desktop program in a temporary home folder and drives it as a user would.
 */
public abstract class UITestSupport {

	/**
	 * holds may throw, so a condition can do I/O such as the socket reads in the FTP tests.
	 */
	protected interface Condition {
		boolean holds() throws Exception;
	}

	protected static File home;
	protected static MainContentPanel panel;

	/** Points user.home at a new temporary folder; call before the program starts. */
	protected static File newHome() throws Exception {
		// Each call makes a new temporary folder; earlier ones are left in place.
		home = Files.createTempDirectory("npjet-home").toFile();
		// Windows built after this write under the new folder, for example NPJet/NPJet.properties
		// and NPJet/upload.
		System.setProperty("user.home", home.getAbsolutePath());
		return home;
	}

	protected static File uploadDir() {
		return new File(home, "NPJet" + File.separator + "upload");
	}

	protected static NPJetApp startApp() throws Exception {
		// A one-element array, because the anonymous Runnable cannot assign to a local variable.
		final NPJetApp[] app = new NPJetApp[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				app[0] = new NPJetApp();
			}
		});
		// panel is replaced on every call, so the helpers always act on the newest window.
		panel = (MainContentPanel) app[0].getContentPane();
		return app[0];
	}

	protected static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	protected static void click(final AbstractButton button) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	protected static void waitFor(String what, Condition condition) throws Exception {
		// The condition is checked before any sleep, so a condition that already holds returns at
		// once; past 30 s an AssertionError names what was awaited.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	/** A photo of an ordinary size, so that each thumbnail takes its own millisecond. */
	protected static File photo(File dir, String name) throws Exception {
		dir.mkdirs();
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// The gradient ends in a color taken from the name's hash, so photos with different names
		// usually differ in their bytes.
		g.setPaint(new GradientPaint(0, 0, Color.ORANGE, 800, 600, new Color(name.hashCode())));
		g.fillRect(0, 0, 800, 600);
		g.dispose();
		File f = new File(dir, name);
		ImageIO.write(image, "jpg", f);
		return f;
	}

	protected static List<ImageCell> cells() {
		// Only ImageCell components directly in the scroll pane's view count; anything else there
		// is skipped.
		Container grid = (Container) panel.load_images_panel.scroll.getViewport().getView();
		List<ImageCell> cells = new ArrayList<ImageCell>();
		for (Component c : grid.getComponents()) {
			if (c instanceof ImageCell) {
				cells.add((ImageCell) c);
			}
		}
		return cells;
	}

	protected static Condition cellCount(final int count) {
		return new Condition() {
			public boolean holds() {
				return cells().size() == count;
			}
		};
	}

	protected static String status() {
		return panel.statusBar.getText();
	}

	/** The first button below the container that fires this action command. */
	protected static AbstractButton button(Container container, String command) {
		// Depth-first: each child is checked and then searched before its next sibling; the answer
		// is null when no button fires the command.
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && command.equals(((AbstractButton) c).getActionCommand())) {
				return (AbstractButton) c;
			}
			if (c instanceof Container) {
				AbstractButton b = button((Container) c, command);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** Clicks a button that opens a modal chooser and answers the chooser that shows. */
	protected static JFileChooser openChooser(final AbstractButton button) throws Exception {
		// invokeLater instead of invokeAndWait, because doClick does not return while the modal
		// chooser is open, and waiting for it would hang the test.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		final JFileChooser[] chooser = new JFileChooser[1];
		waitFor("a file chooser", new Condition() {
			public boolean holds() {
				for (Window w : Window.getWindows()) {
					// The assignment inside the condition keeps the chooser of the first showing
					// window that contains one.
					if (w.isShowing() && (chooser[0] = find(w, JFileChooser.class)) != null) {
						return true;
					}
				}
				return false;
			}
		});
		return chooser[0];
	}

	protected static void approve(final JFileChooser chooser, final File... files) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				if (chooser.isMultiSelectionEnabled()) {
					chooser.setSelectedFiles(files);
				} else {
					// A single-selection chooser takes only the first file.
					chooser.setSelectedFile(files[0]);
				}
				chooser.approveSelection();
			}
		});
	}

	/** Adds the photos with the "Файл" button to an empty list. */
	protected static void addFiles(File... files) throws Exception {
		approve(openChooser(button(panel.load_images_panel, "CMD_BTN_FILES_DOWN")), files);
		// Waits for as many cells as files, which holds only when the list was empty before.
		waitFor(files.length + " thumbnails", cellCount(files.length));
	}

	protected static <T> T find(Component root, Class<T> type) {
		// The root itself is returned when it matches; otherwise its children are searched
		// depth-first, and null means no match.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof Container) {
			for (Component c : ((Container) root).getComponents()) {
				T found = find(c, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

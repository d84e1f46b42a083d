/*
 * Runs a FakeFtpServer over an in-memory Unix file system, with a PhotoService that is given the
 * FTP port, and sets the program to FTP once for the class. The tests check that Start writes the
 * photo and its XML descriptor into one folder, that a read-only root keeps the photo in the list
 * and reports the failure, and that the FTP client replaces a file of the same name. Every control
 * socket the server accepts is recorded, so that tests can wait until the program has closed its
 * connections before they read the file system.
 */
package np;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.net.io.Util;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockftpserver.core.session.Session;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.FileSystem;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import standin.PhotoService;

public class FtpUploadTest extends UITestSupport {

	/**
	 * Reads a fake file's whole content through its input stream; the cast requires the path to
	 * name a file, not a directory.
	 */
	private static byte[] content(FileSystem fs, String path) throws Exception {
		InputStream in = ((FileEntry) fs.getEntry(path)).createInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Util.copyStream(in, out);
		return out.toByteArray();
	}

	private static FileSystem fs;
	private static FakeFtpServer ftp;
	/**
	 * A copy-on-write list, because server session threads add sockets while the test thread
	 * iterates over them in ftpClosed.
	 */
	private static List<Socket> controls = new CopyOnWriteArrayList<Socket>();
	/**
	 * Kept as a field so the refusal test can make the root read-only and then restore it.
	 */
	private static DirectoryEntry root = new DirectoryEntry("/");

	@BeforeClass
	public static void start() throws Exception {
		fs = new UnixFakeFileSystem();
		fs.add(root);
		// The createSession override records each accepted control connection before the server
		// starts handling it.
		ftp = new FakeFtpServer() {
			protected Session createSession(Socket socket) {
				controls.add(socket);
				return super.createSession(socket);
			}
		};
		// Port 0 lets the server take a free port; the real port is read back with
		// getServerControlPort only after start.
		ftp.setServerControlPort(0);
		ftp.setFileSystem(fs);
		ftp.addUserAccount(new UserAccount("anna", "secret", "/"));
		ftp.start();
		newHome();
		// The FTP server's control port is passed to the service as its last argument, where the
		// HTTP tests pass 21.
		PhotoService service = new PhotoService(0, new File(home, "received"), "anna", "secret", "s1", "1.0",
				ftp.getServerControlPort());
		startApp();
		panel.settings_panel.serverText.setText("http://localhost:" + service.getPort());
		panel.settings_panel.loginText.setText("anna");
		panel.settings_panel.passwordText.setText("secret");
		// Choosing FTP and saving happens once here, so every test of the class runs with the same
		// saved settings.
		click(panel.settings_panel.protocolFTP);
		click(button(panel.settings_panel, "CMD_SAVE"));
	}

	@AfterClass
	public static void stop() {
		ftp.stop();
	}

	/** Whether the program has closed each connection that it opened to the FTP server. */
	private static Condition ftpClosed() {
		// A socket counts as closed when it is closed locally or a read returns -1 because the
		// peer has closed it. The 100 ms timeout turns an idle open connection into a
		// SocketTimeoutException, reported as not closed, so waitFor keeps polling.
		return new Condition() {
			public boolean holds() throws Exception {
				for (Socket control : controls) {
					control.setSoTimeout(100);
					try {
						if (!control.isClosed() && control.getInputStream().read() != -1) return false;
					} catch (SocketTimeoutException e) {
						return false;
					}
				}
				return true;
			}
		};
	}

	@Test
	public void startSendsEachPhotoAndDescriptorOverFtp() throws Exception {
		File photo = photo(new File(home, "photos"), "f.jpg");
		addFiles(photo);
		click(panel.load_images_panel.btnStart);
		// An empty list means the upload loop has finished; the test then waits for the connection
		// to close so that it reads the fake file system only after the program is done with it.
		waitFor("the end of the upload", cellCount(0));
		waitFor("the FTP connection to close", ftpClosed());

		List<String> folders = fs.listNames("/");
		assertEquals(1, folders.size());
		final String folder = "/" + folders.get(0);
		// The folder name is digits, an underscore, the client id, a dot and the album id.
		assertTrue(folder, folder.matches("/[0-9]+_" + PhotoService.CLIENT_ID + "\\." + PhotoService.ALBUM_ID));
		List<String> names = new ArrayList<String>(fs.listNames(folder));
		assertEquals(names.toString(), 2, names.size());
		String jpg = null, xml = null;
		// The two stored names both start with digits and are told apart only by their extension.
		for (String name : names) {
			if (name.matches("[0-9]+\\.jpg")) jpg = name;
			if (name.matches("[0-9]+\\.xml")) xml = name;
		}
		assertArrayEquals(Files.readAllBytes(photo.toPath()), content(fs, folder + "/" + jpg));
		Element descriptor = new SAXBuilder().build(new ByteArrayInputStream(content(fs, folder + "/" + xml)))
				.getRootElement();
		// The descriptor's "for" attribute names the stored jpg, while FILE keeps the photo's
		// original file name.
		assertEquals(jpg, descriptor.getAttributeValue("for"));
		assertEquals(PhotoService.CLIENT_ID, descriptor.getChild("CLIENT").getAttributeValue("id"));
		assertEquals("f.jpg", descriptor.getChild("FILE").getAttributeValue("name"));
	}

	@Test
	public void aPhotoThatTheServerRefusesStaysInTheListAndIsReported() throws Exception {
		addFiles(photo(new File(home, "photos"), "g.jpg"));
		// A read-only root makes the server refuse the upload; finally restores write access even
		// when waitFor times out, because the root is shared by the class.
		root.setPermissionsFromString("r-xr-xr-x");
		try {
			click(panel.load_images_panel.btnStart);
			waitFor("the failure", new Condition() {
				public boolean holds() {
					return status().equals("Ошибка загрузки файла g.jpg.") && panel.load_images_panel.btnStart.isVisible();
				}
			});
		} finally {
			root.setPermissionsFromString("rwxrwxrwx");
		}
		// The refused photo keeps its cell and nothing is created under the root.
		assertEquals(1, cells().size());
		assertTrue(fs.listNames("/").isEmpty());
		// Waiting for the connection to close before Delete All keeps this test's session from
		// overlapping the next test.
		waitFor("the FTP connection to close", ftpClosed());
		click(panel.load_images_panel.btnDeleteAll);
		waitFor("an empty list", cellCount(0));
	}

	@Test
	public void aFileOfTheSameNameIsReplaced() throws Exception {
		// A file already exists at the path the upload will use; the byte-for-byte comparison
		// below shows that its content was replaced, not kept or appended to.
		fs.add(new FileEntry("/same.jpg", "an older and longer content than the new photo has"));
		File photo = photo(new File(home, "photos"), "same.jpg");
		// Drives the panel's FTP client directly, without the photo list; with a null second
		// argument sendFile puts the file at the root under its own name, as the check on
		// /same.jpg requires.
		assertTrue(panel.ftp.connect("localhost", ftp.getServerControlPort(), "anna", "secret"));
		assertTrue(panel.ftp.sendFile(photo.getAbsolutePath(), null));
		panel.ftp.close();
		assertArrayEquals(Files.readAllBytes(photo.toPath()), content(fs, "/same.jpg"));
		fs.delete("/same.jpg");
	}
}

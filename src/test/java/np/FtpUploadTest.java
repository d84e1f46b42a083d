package np;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.io.Util;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.FileSystem;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import standin.PhotoService;

public class FtpUploadTest extends UITestSupport {

	private static byte[] content(FileSystem fs, String path) throws Exception {
		InputStream in = ((FileEntry) fs.getEntry(path)).createInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Util.copyStream(in, out);
		return out.toByteArray();
	}

	@Test
	public void startSendsEachPhotoAndDescriptorOverFtp() throws Exception {
		FileSystem fs = new UnixFakeFileSystem();
		fs.add(new DirectoryEntry("/"));
		FakeFtpServer ftp = new FakeFtpServer();
		ftp.setServerControlPort(0);
		ftp.setFileSystem(fs);
		ftp.addUserAccount(new UserAccount("anna", "secret", "/"));
		ftp.start();
		newHome();
		PhotoService service = new PhotoService(0, new File(home, "received"), "anna", "secret", "s1", "1.0",
				ftp.getServerControlPort());
		startApp();
		File photo = photo(new File(home, "photos"), "f.jpg");
		addFiles(photo);
		panel.settings_panel.serverText.setText("http://localhost:" + service.getPort());
		panel.settings_panel.loginText.setText("anna");
		panel.settings_panel.passwordText.setText("secret");
		click(panel.settings_panel.protocolFTP);
		click(button(panel.settings_panel, "CMD_SAVE"));
		click(panel.load_images_panel.btnStart);
		waitFor("the end of the upload", cellCount(0));

		List<String> folders = fs.listNames("/");
		assertEquals(1, folders.size());
		final String folder = "/" + folders.get(0);
		assertTrue(folder, folder.matches("/[0-9]+_" + PhotoService.CLIENT_ID + "\\." + PhotoService.ALBUM_ID));
		List<String> names = new ArrayList<String>(fs.listNames(folder));
		assertEquals(names.toString(), 2, names.size());
		String jpg = null, xml = null;
		for (String name : names) {
			if (name.matches("[0-9]+\\.jpg")) jpg = name;
			if (name.matches("[0-9]+\\.xml")) xml = name;
		}
		assertArrayEquals(Files.readAllBytes(photo.toPath()), content(fs, folder + "/" + jpg));
		Element descriptor = new SAXBuilder().build(new ByteArrayInputStream(content(fs, folder + "/" + xml)))
				.getRootElement();
		assertEquals(jpg, descriptor.getAttributeValue("for"));
		assertEquals(PhotoService.CLIENT_ID, descriptor.getChild("CLIENT").getAttributeValue("id"));
		assertEquals("f.jpg", descriptor.getChild("FILE").getAttributeValue("name"));
		ftp.stop();
	}
}

/*
 * Tests, on fixed inputs, the extension lookup of FileNamesUtils and the first-match, null-on-miss
 * lookups of XMLReader.
 */
package np.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ToolsTest {

	@Test
	public void extensionIsTheTextAfterTheLastDotOfTheName() {
		// Dots in the folder "a.b" and the inner ".v2" are passed over, and the case is kept, so
		// "JPG" is expected.
		assertEquals("JPG", FileNamesUtils.getFileExtension("/home/a.b/photo.v2.JPG"));
		// A dot that appears only in a folder name still gives null.
		assertNull(FileNamesUtils.getFileExtension("/home/a.b/photo"));
		assertNull(FileNamesUtils.getFileExtension("photo"));
	}

	@Test
	public void xmlReaderAnswersTheFirstElementOrNull() throws Exception {
		File xml = File.createTempFile("answer", ".xml");
		Files.write(xml.toPath(), "<A><B x=\"1\">first</B><C><B x=\"2\">second</B></C></A>".getBytes("UTF-8"));
		XMLReader reader = new XMLReader(xml.toURI().toString());
		// The nested second B is skipped; only the first in document order answers.
		assertEquals("first", reader.getNodeValue("B"));
		assertEquals("1", reader.getNodeAttribute("B", "x"));
		assertNull(reader.getNodeValue("D"));
		assertNull(reader.getNodeAttribute("B", "y"));

		// A file that does not exist must not throw; every lookup then answers null.
		XMLReader missing = new XMLReader(new File(xml.getParentFile(), "none.xml").toURI().toString());
		assertNull(missing.getNodeValue("B"));
		assertNull(missing.getNodeAttribute("B", "x"));
	}
}

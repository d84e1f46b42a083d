package np.tools;

import java.io.File;

public class FileNamesUtils {

	/**
	 * Returns the text after the last dot of the file name, or null when the name has none.
	 */
	public static String getFileExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf(File.separatorChar));
		if (dot < 0 || dot < slash) {
			return null;
		}
		return fileName.substring(dot + 1);
	}
}

package np.gui.tools;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import np.tools.FileNamesUtils;

/**
 * Lets folders and the files with one extension through a file chooser.
 */
public class JPGFileFilter extends FileFilter {

	private String extension;
	private String description;

	public JPGFileFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		// compared in lower case, as LoadImagesPanel.processFiles does
		return extension.equals(FileNamesUtils.getFileExtension(f.getName().toLowerCase()));
	}

	public String getDescription() {
		return description;
	}
}

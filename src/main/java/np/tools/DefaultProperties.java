/*
 * Holds one shared Properties table of built-in settings and image paths, keyed by name. The
 * static initializer runs once when the class is first loaded, so any code reading
 * defaultProperties finds these entries already set. Every value is stored as a string, so numeric
 * settings must be parsed by whoever reads them. The image paths are relative and begin with a
 * parent-directory step.
 */
package np.tools;

import java.util.Properties;

public class DefaultProperties {
	
	/**
	 * Public, static and mutable: any code can add or overwrite an entry, and every other reader
	 * of this table sees the change.
	 */
	public static Properties defaultProperties = new Properties();
	
	static {
		// Name, version and home directory entries; the home directory value starts with a slash.
		defaultProperties.setProperty ("name", "netPrint Jet");
		defaultProperties.setProperty("version", "1.0");
		defaultProperties.setProperty("homedir", "/NPJet");
		// Stored as the text "15"; a reader needing a count must parse it, so Integer.parseInt
		// gives 15.
		defaultProperties.setProperty("log_items", "15");
		// The auth entry is a URL kept as plain text like the other values.
		defaultProperties.setProperty("auth", "http://ws00.print-service.example");
        // Stored as the text "100", so it too must be parsed before use as a size.
        defaultProperties.setProperty("thumbnail_max_dimension", "100");
		
		// Tab button images come in three states per button, told apart by the suffixes _off, _on
		// and _over.
		defaultProperties.setProperty("btnImages_off", "../images/Buttons/TabButtons/btnImages_off.gif");
		defaultProperties.setProperty("btnImages_on", "../images/Buttons/TabButtons/btnImages_on.gif");
		defaultProperties.setProperty("btnImages_over", "../images/Buttons/TabButtons/btnImages_over.gif");
		
		defaultProperties.setProperty("btnSettings_off", "../images/Buttons/TabButtons/btnSettings_off.gif");
		defaultProperties.setProperty("btnSettings_on", "../images/Buttons/TabButtons/btnSettings_on.gif");
		defaultProperties.setProperty("btnSettings_over", "../images/Buttons/TabButtons/btnSettings_over.gif");
		
		defaultProperties.setProperty("btnHelp_off", "../images/Buttons/TabButtons/btnHelp_off.gif");
		defaultProperties.setProperty("btnHelp_on", "../images/Buttons/TabButtons/btnHelp_on.gif");
		defaultProperties.setProperty("btnHelp_over", "../images/Buttons/TabButtons/btnHelp_over.gif");
		
		// Image-pane buttons use the suffixes _down, _on and _over instead of _off.
		defaultProperties.setProperty("btnIFile_down", "../images/Buttons/ImagesPaneButtons/file_d.gif");
		defaultProperties.setProperty("btnIFile_on", "../images/Buttons/ImagesPaneButtons/file_n.gif");
		defaultProperties.setProperty("btnIFile_over", "../images/Buttons/ImagesPaneButtons/file_o.gif");
		
		defaultProperties.setProperty("btnIFolder_down", "../images/Buttons/ImagesPaneButtons/folder_d.gif");
		defaultProperties.setProperty("btnIFolder_on", "../images/Buttons/ImagesPaneButtons/folder_n.gif");
		defaultProperties.setProperty("btnIFolder_over", "../images/Buttons/ImagesPaneButtons/folder_o.gif");
		
		defaultProperties.setProperty("btnStart_down", "../images/Buttons/ImagesPaneButtons/start_d.gif");
		defaultProperties.setProperty("btnStart_on", "../images/Buttons/ImagesPaneButtons/start_n.gif");
		defaultProperties.setProperty("btnStart_over", "../images/Buttons/ImagesPaneButtons/start_o.gif");
		
		defaultProperties.setProperty("btnStop_down", "../images/Buttons/ImagesPaneButtons/stop_d.gif");
		defaultProperties.setProperty("btnStop_on", "../images/Buttons/ImagesPaneButtons/stop_n.gif");
		defaultProperties.setProperty("btnStop_over", "../images/Buttons/ImagesPaneButtons/stop_o.gif");
		
		// Image-cell buttons use the same three suffixes as the image-pane buttons.
		defaultProperties.setProperty("btnDel_down", "../images/Buttons/ImageCellButtons/del_d.gif");
		defaultProperties.setProperty("btnDel_on", "../images/Buttons/ImageCellButtons/del_o.gif");
		defaultProperties.setProperty("btnDel_over", "../images/Buttons/ImageCellButtons/del_n.gif");
		
		defaultProperties.setProperty("btnZoom_down", "../images/Buttons/ImageCellButtons/zoom_d.gif");
		defaultProperties.setProperty("btnZoom_on", "../images/Buttons/ImageCellButtons/zoom_o.gif");
		defaultProperties.setProperty("btnZoom_over", "../images/Buttons/ImageCellButtons/zoom_n.gif");
		
		// The delete-all toolbar button has a fourth state, _off, besides the other three.
		defaultProperties.setProperty("btnDelAll_down", "../images/Buttons/ToolbarButtons/clear_d.gif");
		defaultProperties.setProperty("btnDelAll_on", "../images/Buttons/ToolbarButtons/clear_o.gif");
		defaultProperties.setProperty("btnDelAll_over", "../images/Buttons/ToolbarButtons/clear_n.gif");
		defaultProperties.setProperty("btnDelAll_off", "../images/Buttons/ToolbarButtons/clear_dis.gif");
		
		// Background images are keyed without a state suffix; one is a JPEG and the rest are GIFs.
		defaultProperties.setProperty("bgTextField", "../images/Backgrounds/bgTextField.gif");
		defaultProperties.setProperty("bgButton", "../images/Backgrounds/bgButton.gif");
		defaultProperties.setProperty("bgImageCell", "../images/Backgrounds/bgImageCell.gif");
		defaultProperties.setProperty("bgMainPanelTop", "../images/Backgrounds/bgMainPanelTop.gif");
		defaultProperties.setProperty("bgLoadImagesPanelTop", "../images/Backgrounds/bgLoadImagesPanelTop.jpg");
		defaultProperties.setProperty("bgGray", "../images/Backgrounds/bgGray.gif");
		
		// Four numbered corner images for one set, followed by two for the gray set.
		defaultProperties.setProperty("cnYellow_1", "../images/Corners/ImagesPanelCorners/corner1.gif");
		defaultProperties.setProperty("cnYellow_2", "../images/Corners/ImagesPanelCorners/corner2.gif");
		defaultProperties.setProperty("cnYellow_3", "../images/Corners/ImagesPanelCorners/corner3.gif");
		defaultProperties.setProperty("cnYellow_4", "../images/Corners/ImagesPanelCorners/corner4.gif");
		
		defaultProperties.setProperty("cnGray_1", "../images/Corners/ImagesPanelCorners/gray1.gif");
		defaultProperties.setProperty("cnGray_2", "../images/Corners/ImagesPanelCorners/gray2.gif");
	}
}

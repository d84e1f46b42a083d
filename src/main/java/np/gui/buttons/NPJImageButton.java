/*
 * Builds a borderless, hand-cursor button whose normal, disabled, rollover and pressed looks are
 * images read from program resources through ImageIO. The button can own a content panel placed
 * just below it. Its size comes from the rollover image. Disabling the button shows its child
 * panel, and enabling it hides the panel.
 */
package np.gui.buttons;

import java.awt.Cursor;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import np.gui.panels.NPJContentPanel;
import np.tools.FileNamesUtils;
import np.tools.ResourceNotFoundException;
import np.tools.ResourceProvider;

public class NPJImageButton extends JButton {
	
	private NPJContentPanel childPanel;
	
	/**
	 * The enabled and mouse-over images are required; the disabled and click images may be null,
	 * which skips them.
	 */
	public NPJImageButton(String image_src_enabled, String image_src_disabled, String image_src_mouse_over, String image_src_mouse_click) {
		init(image_src_enabled, image_src_disabled, image_src_mouse_over, image_src_mouse_click);
		commonInit();
	}
	
	private void commonInit() {
		childPanel = null;
		this.setBorder(null);
		this.setCursor(new Cursor(Cursor.HAND_CURSOR));
	}
	
	private void init(String image_src_enabled, String image_src_disabled, String image_src_mouse_over, String image_src_mouse_click) {
		ImageIcon im;
		setIcon(getImageIcon(image_src_enabled));
		im = getImageIcon(image_src_mouse_over);
		if (image_src_disabled != null) {
			setDisabledIcon(getImageIcon(image_src_disabled));
		}
		setRolloverIcon(im);  
		if (image_src_mouse_click != null) {
			setPressedIcon(getImageIcon(image_src_mouse_click));
		}
		// Size comes from the rollover image, so that image must load or im is null here.
		this.setSize(im.getIconWidth(), im.getIconHeight());
	}

	public NPJContentPanel getChildPanel() {
		return childPanel;
	}

	/**
	 * Reads the button's position at call time, so set the button's bounds first. The panel lands
	 * at x 2, directly under the button's bottom edge, e.g. y 40 for a button at y 10 with height
	 * 30.
	 */
	public void setChildPanel(NPJContentPanel child_panel) {
		this.childPanel = child_panel;
		this.childPanel.setLocation(2, this.getY() + this.getHeight());
	}

	/**
	 * The child panel is visible exactly while the button is disabled.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		if (childPanel != null) {
			childPanel.setVisible(!b);
		}
	}

	protected void finalize() {
		childPanel = null;
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Picks the first ImageIO reader for the file extension, e.g. png for a.png, and reads image
	 * 0. On a read or lookup failure it prints the error and returns null. If no reader exists for
	 * the extension, next throws.
	 */
	private ImageIcon getImageIcon(String resource) {
	    String extension = FileNamesUtils.getFileExtension(resource);
	    
	    Iterator readers = ImageIO.getImageReadersByFormatName(extension);
	    ImageReader reader = (ImageReader) readers.next();
	    ImageIcon icon = null;
		try {
			InputStream source = ResourceProvider.getResource(resource);
		    ImageInputStream iis = ImageIO.createImageInputStream(source);
		    reader.setInput(iis, true);

			icon = new ImageIcon( reader.read( 0 ));
			// The reader is disposed on every path that gets past the reader lookup, including
			// both failures.
			reader.dispose();
			iis.close();
			source.close();
		} catch (IOException e) {
			e.printStackTrace();
			reader.dispose();
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
			reader.dispose();
		}
		
		return icon;
	}
}

/*
 * Wraps a plain or password text field in a fixed-size, light yellow panel. When the bgTextField
 * resource loads, an image background sits behind the field. getText returns the trimmed text,
 * while setText stores text as given.
 */
package np.gui.fields;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import np.NPJet;
import np.gui.tools.BackgroundMaker;
import np.tools.ResourceNotFoundException;

public class NPJTextField extends JPanel {
	private JTextField text_field;
	
	public NPJTextField(int width, int height, boolean isPassword) {
		init(width, height, isPassword);
	}
	
	public NPJTextField(int width, int height) {
		init(width, height, false);
	}
	
	private void init(int width, int height, boolean isPassword) {
		this.setLayout(null);
		this.setBackground(new Color(0xFF, 0xEA, 0x8A));
		this.setBorder(null);
		this.setSize(width, height);
		if (isPassword) {
			text_field = new JPasswordField();
		}
		else {
			text_field = new JTextField();
		}
		text_field.setBorder(new LineBorder(new Color(0x99, 0x99, 0x99)));
		text_field.setOpaque(false);
		text_field.setSize(width, height);
		// Added before the background label, so in Swing's z-order the field paints over it; being
		// non-opaque, it lets the image show through.
		this.add(text_field);
		
		JLabel lblBackground = null;
		try {
			lblBackground = BackgroundMaker.makeBackground(width-2, height-2, NPJet.properties.getProperty("bgTextField"));
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
		}
		if (lblBackground != null) {
			// Inset by one pixel on each side so the field's one-pixel gray border stays visible
			// around the image.
			lblBackground.setBounds(1, 1, width-2, height-2);
			this.add(lblBackground);
		}
	}
	
	public void setText(String text) {
		text_field.setText(text);
	}
	
	public String getText() {
		return text_field.getText().trim();
	}
	
}

package np.gui.panels;

import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * This is dialog to view image in original size.
 * Scroll bars are always shown.
 * 
 */
public class ZoomPanel extends JDialog {
	private static final long serialVersionUID = 1L;

	// Path to image
	private String imagePath;

	public ZoomPanel(String imagePath) {
		this.imagePath = imagePath;
		init();
	}

	private void init() {
		/* MODAL PANE */
		this.setTitle(imagePath);
		this.setSize(640, 480); // width = 640 ; height = 480

		/* IMAGE PANEL */
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 1));

		ImageIcon picture = new ImageIcon(imagePath);
		panel.add(new JLabel(picture));

		/* SCROLL PANEL */
		JScrollPane scrollPane = new JScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setBorder(null);
		scrollPane.setBounds(0, 0, 633, 447);

		this.setContentPane(scrollPane);
		this.setVisible(true);
	}
}

/*
 * Base page shared by the tab panels: a hidden 796x518 panel with no layout manager, holding
 * corner images, a white work area, a top gradient and two flat colour backgrounds. Subclasses
 * such as SettingsPanel add their own controls at index 0 so that they paint above these layers.
 */
package np.gui.panels;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import np.NPJet;
import np.gui.tools.BackgroundMaker;
import np.tools.ResourceNotFoundException;

/**
 * This panel contains common design elements, using by all internal panels.
 * 
 */
public class NPJContentPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public NPJContentPanel() {
		init();
	}

	private void init() {
		/* PANE */
		setLayout(null);
		setBackground(new Color(0xFFEA8A));
		setSize(796, 518);
		// Starts hidden, so a page appears only once something makes it visible.
		setVisible(false);

		/* YELLOW CORNERS */
		JLabel yellowCorner1 = new JLabel(new ImageIcon(NPJet.properties.getProperty("cnYellow_1")));
		JLabel yellowCorner2 = new JLabel(new ImageIcon(NPJet.properties.getProperty("cnYellow_2")));
		JLabel yellowCorner3 = new JLabel(new ImageIcon(NPJet.properties.getProperty("cnYellow_3")));
		JLabel yellowCorner4 = new JLabel(new ImageIcon(NPJet.properties.getProperty("cnYellow_4")));

		/* BOUNDS */
		yellowCorner1.setBounds(10, 0, 6, 5);
		yellowCorner2.setBounds(780, 0, 6, 5);
		yellowCorner3.setBounds(10, 501, 10, 9);
		yellowCorner4.setBounds(776, 501, 10, 9);

		/* ADD TO PANE */
		add(yellowCorner1);
		add(yellowCorner2);
		add(yellowCorner3);
		add(yellowCorner4);

		/* WHITE AREA */
		JLabel bgWhite = new JLabel();
		bgWhite.setBackground(new Color(0xFFFFFF));
		bgWhite.setBounds(20, 10, 756, 490);
		bgWhite.setOpaque(true);
		add(bgWhite);

		/* GRADIENT TOP */
		JLabel bgTopGradient = null;
		try {
			bgTopGradient = BackgroundMaker.makeBackground(776, 57, NPJet.properties.getProperty("bgLoadImagesPanelTop"));
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
		}
		bgTopGradient.setBounds(10, 10, 776, 57);
		add(bgTopGradient);

		/* LIGHT BACKGROUND TOP */
		JLabel bgLight = new JLabel();
		bgLight.setBackground(new Color(0xFCDE6C));
		bgLight.setBounds(10, 0, 776, 10);
		bgLight.setOpaque(true);
		add(bgLight);

		/* DARK BACKGROUND */
		JLabel bgDark = new JLabel();
		bgDark.setBackground(new Color(0xFFCC57));
		bgDark.setBounds(10, 10, 776, 500);
		bgDark.setOpaque(true);
		add(bgDark);
	}
}

/*
 * Builds the main window content with absolute positions: a status bar, a top background strip, an
 * optional title line, three tab pages and three image buttons that pick between them. When
 * titleVisible is false, every vertical position moves up by 18 pixels and the panel is 18 pixels
 * shorter. The shared Auth and FTPClientProxy objects are created here, and SettingsPanel reaches
 * them and the status bar through this panel's public fields. The active tab is marked by
 * disabling its button while the other two stay enabled.
 */
package np.gui.panels;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import np.NPJet;
import np.gui.buttons.NPJImageButton;
import np.gui.tools.BackgroundMaker;
import np.net.Auth;
import np.net.FTPClientProxy;
import np.tools.ResourceNotFoundException;

/**
 * Main Content Pane of NPJet
 * 
 */
public class MainContentPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	// Panels for tab
	public SettingsPanel settings_panel;
	public LoadImagesPanel load_images_panel;
	private HelpPanel help_panel;

	// Tab buttons
	public NPJImageButton images_button, settings_button, help_button;

	// Status bar
	public JLabel statusBar;

	// Auth
	public Auth auth;

	// FTP client
	public FTPClientProxy ftp;

	public MainContentPanel(boolean titleVisible) {
		init(titleVisible);
	}

	/**
	 * Draw elements
	 */
	private void init(boolean titleVisible) {
		// Height of the title row; without a title the panel height goes from 600 to 582 and the
		// status bar from y 581 to 563.
		int titleShift = 18;

		/* MAIN PANEL */
		int thisY = 600;
		if (!titleVisible) {
			thisY -= titleShift;
		}
		setSize(800, thisY);
		// With no layout manager, every child must get its own size and location or it will not be
		// shown.
		setLayout(null);
		setBackground(new Color(0x8B1F62));

		// Status bar
		int statusY = 581;
		if (!titleVisible) {
			statusY -= titleShift;
		}
		statusBar = new JLabel("\u041f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0430 \u0433\u043e\u0442\u043e\u0432\u0430 \u043a \u0440\u0430\u0431\u043e\u0442\u0435.");
		statusBar.setForeground(new Color(0xFFEA8A));
		statusBar.setSize(651, 15);
		statusBar.setLocation(5, statusY);
		add(statusBar);

		// Auth and the FTP proxy are created before the tab pages, so both fields are already set
		// when LoadImagesPanel and SettingsPanel receive this panel as parent.
		auth = new Auth();
		ftp = new FTPClientProxy(this);

		/* BACKGROUND TOP */
		int bgTopY = 20;
		if (!titleVisible) {
			bgTopY -= titleShift;
		}
		JLabel bgTop = null;
		try {
			bgTop = BackgroundMaker.makeBackground(487, 40, NPJet.properties.getProperty("bgMainPanelTop"));
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
		}
		// Bounds repeat the 487x40 size given to makeBackground, so the image fills the label
		// exactly.
		bgTop.setBounds(183, bgTopY, 487, 40);
		add(bgTop);

		/* TITLE */
		if (titleVisible) {
			JLabel title_label = new JLabel();
			title_label.setLocation(5, 3);
			title_label.setSize(651, 15);
			title_label.setText(NPJet.properties.getProperty("name") + " v" + NPJet.properties.getProperty("version"));
			title_label.setForeground(new Color(0xFFEA8A));
			add(title_label);
		}

		/* INIT TAB PANELS */
		load_images_panel = new LoadImagesPanel(this);
		// imagesRestored is read on the class, not the instance, so the flag is shared by every
		// MainContentPanel that gets built.
		if (!LoadImagesPanel.imagesRestored) {
			load_images_panel.restoreImages();
		}
		add(load_images_panel);

		settings_panel = new SettingsPanel(this);
		add(settings_panel);

		help_panel = new HelpPanel();
		add(help_panel);

		/* TAB BUTTONS */
		// Buttons images
		int tabButtonsY = 20;
		if (!titleVisible) {
			tabButtonsY -= titleShift;
		}
		// Each button takes its off, on and over images from the properties; setChildPanel ties
		// the button to its tab page, while actionPerformed below only changes which button is
		// enabled.
		images_button = new NPJImageButton(NPJet.properties.getProperty("btnImages_off"), NPJet.properties.getProperty("btnImages_on"), NPJet.properties.getProperty("btnImages_over"), null);
		images_button.setLocation(2, tabButtonsY);
		images_button.setActionCommand("CMD_SHOW_IMAGES_PANE");
		images_button.addActionListener(this);
		images_button.setChildPanel(load_images_panel);

		settings_button = new NPJImageButton(NPJet.properties.getProperty("btnSettings_off"), NPJet.properties.getProperty("btnSettings_on"), NPJet.properties.getProperty("btnSettings_over"), null);
		// The images button sits at the left edge (x 2), and the settings and help buttons at the
		// right (x 670 and 758).
		settings_button.setLocation(670, tabButtonsY);
		settings_button.setActionCommand("CMD_SHOW_SETTINGS_PANE");
		settings_button.addActionListener(this);
		settings_button.setChildPanel(settings_panel);

		help_button = new NPJImageButton(NPJet.properties.getProperty("btnHelp_off"), NPJet.properties.getProperty("btnHelp_on"), NPJet.properties.getProperty("btnHelp_over"), null);
		help_button.setLocation(758, tabButtonsY);
		help_button.setActionCommand("CMD_SHOW_HELP_PANE");
		help_button.addActionListener(this);
		help_button.setChildPanel(help_panel);

		// Images tab is active at start
		images_button.setEnabled(false);

		/* ADD ALL TO MAIN CONTENT PANE */
		add(images_button);
		add(settings_button);
		add(help_button);
	}

	/**
	 * Each command disables its own button and enables the other two, so after any click exactly
	 * one tab button is disabled.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand() == "CMD_SHOW_IMAGES_PANE") {
			images_button.setEnabled(false);
			settings_button.setEnabled(true);
			help_button.setEnabled(true);
		}

		if (e.getActionCommand() == "CMD_SHOW_SETTINGS_PANE") {
			images_button.setEnabled(true);
			settings_button.setEnabled(false);
			help_button.setEnabled(true);
		}

		if (e.getActionCommand() == "CMD_SHOW_HELP_PANE") {
			images_button.setEnabled(true);
			settings_button.setEnabled(true);
			help_button.setEnabled(false);
		}
	}
}

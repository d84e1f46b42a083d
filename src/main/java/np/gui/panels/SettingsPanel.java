/*
 * Settings page: login, password, a checkbox that decides whether settings go to disk, a hidden
 * server field filled from the "auth" property, and an FTP/HTTP choice, with login, password and
 * protocol prefilled from NPJet.userProperties. The save button copies login, password and
 * protocol into userProperties, writes the file only when the checkbox is ticked, then passes the
 * server, login and password to the parent's Auth, calls authorize and reports the result in the
 * parent's status bar. In applet mode the credential controls are hidden and the protocol block
 * and button move up.
 */
package np.gui.panels;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import np.NPJet;
import np.gui.buttons.NPJImageButton;
import np.gui.fields.NPJTextField;

public class SettingsPanel extends NPJContentPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	// Button
	private NPJImageButton save;

	// Parent
	private MainContentPanel parent;

	// Authentication
	public NPJTextField loginText;
	public NPJTextField passwordText;
	private NPJTextField logText;
	public NPJTextField serverText;
	public JCheckBox saveData;

	// Protocol to transfer files (FTP or HTTP)
	public JRadioButton protocolFTP, protocolHTTP;

	private NPJTextField logLines;

	public SettingsPanel(MainContentPanel parent) {
		this.parent = parent;
		init();
	}

	private void init() {
		// Font
		Font arial = new Font("Arial", Font.PLAIN, 11);

		/* AUTHORIZATION PROPERTIES */
		JLabel userName = new JLabel("\u0418\u043c\u044f \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044f:");
		userName.setBounds(60, 53, 230, 20);
		userName.setFont(arial);
		// Index 0 places each control in front of the background layers added by NPJContentPanel.
		this.add(userName, 0);
		loginText = new NPJTextField(230, 20);
		loginText.setLocation(60, 73);
		this.add(loginText, 0);
		JLabel passw = new JLabel("\u041f\u0430\u0440\u043e\u043b\u044c:");
		passw.setBounds(60, 112, 230, 20);
		passw.setFont(arial);
		this.add(passw, 0);
		passwordText = new NPJTextField(230, 20, true);
		passwordText.setLocation(60, 132);
		this.add(passwordText, 0);
		saveData = new JCheckBox("\u0417\u0430\u043f\u043e\u043c\u043d\u0438\u0442\u044c");
		saveData.setBounds(60, 157, 230, 20);
		saveData.setFont(arial);
		saveData.setOpaque(false);
		this.add(saveData, 0);

		// Server to authorize against (hidden)
		serverText = new NPJTextField(230, 20);
		serverText.setLocation(60, 233);
		serverText.setText(NPJet.properties.getProperty("auth"));
		serverText.setVisible(false);
		this.add(serverText, 0);
		/* ============================ */

		/* PROTOCOL SELECTION */
		JLabel protocolName = new JLabel("\u041f\u0440\u043e\u0442\u043e\u043a\u043e\u043b \u043f\u0435\u0440\u0435\u0434\u0430\u0447\u0438 \u0444\u0430\u0439\u043b\u043e\u0432:");
		protocolName.setBounds(60, 285, 230, 20);
		protocolName.setFont(arial);
		this.add(protocolName, 0);

		// Protocols
		boolean ftp = NPJet.userProperties.getProperty("protocol", "HTTP").equals("FTP");

		protocolFTP = new JRadioButton();
		protocolFTP.setText("FTP");
		protocolFTP.setBounds(60, 305, 100, 20);
		protocolFTP.setFont(arial);
		// The two radio buttons share no ButtonGroup; actionPerformed clears the other one by hand
		// to keep them exclusive.
		protocolFTP.addActionListener(this);
		protocolFTP.setActionCommand("CMD_CHOOSE_FTP");
		protocolFTP.setSelected(ftp);
		protocolFTP.setBackground(new Color(0xFFFFFF));
		this.add(protocolFTP, 0);

		protocolHTTP = new JRadioButton();
		protocolHTTP.setText("HTTP");
		protocolHTTP.setBounds(60, 330, 100, 20);
		protocolHTTP.setFont(arial);
		protocolHTTP.addActionListener(this);
		protocolHTTP.setActionCommand("CMD_CHOOSE_HTTP");
		protocolHTTP.setBackground(new Color(0xFFFFFF));
		protocolHTTP.setSelected(!ftp);
		this.add(protocolHTTP, 0);
		/* ====================== */

		/* SAVE BUTTON */
		save = new NPJImageButton(NPJet.properties.getProperty("bgButton"), null, NPJet.properties.getProperty("bgButton"), NPJet.properties.getProperty("bgButton"));
		save.setText("\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c");
		save.setActionCommand("CMD_SAVE");
		save.addActionListener(this);
		save.setLocation(60, 370);
		// A negative gap pulls the text back over the button image so the label sits on it.
		save.setIconTextGap(-80);
		this.add(save, 0);
		/* =========== */

		// Change set
		loginText.setText(NPJet.userProperties.getProperty("login", ""));
		passwordText.setText(NPJet.userProperties.getProperty("passw", ""));

		/* DISABLE SOME GUI FOR APPLET */
		if (NPJet.is_applet) {
			userName.setVisible(false);
			passw.setVisible(false);
			serverText.setVisible(false);

			loginText.setVisible(false);
			passwordText.setVisible(false);
			saveData.setVisible(false);

			// Fills the space left by the hidden fields, e.g. the protocol label moves from y 285
			// to 60 and the button from 370 to 155.
			protocolName.setBounds(60, 60, 230, 20);
			protocolFTP.setBounds(60, 90, 100, 20);
			protocolHTTP.setBounds(60, 115, 100, 20);
			save.setLocation(60, 155);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand() == "CMD_SAVE") {
			// Change userProperties
			NPJet.userProperties.setProperty("login", loginText.getText());
			NPJet.userProperties.setProperty("passw", passwordText.getText());

			// Save protocol
			if (protocolFTP.isSelected()) {
				NPJet.userProperties.setProperty("protocol", "FTP");
			} else {
				NPJet.userProperties.setProperty("protocol", "HTTP");
			}

			// If user choose to save
			if (saveData.isSelected()) {
				System.out.println("Saving properties...");

				// Set file for save
				FileOutputStream pr = null;
				// saving
				try {
					// Path is the user.home system property (or the "homedir" property when it is
					// unset), then an NPJet folder, then NPJet.properties; FileOutputStream does
					// not create that folder, and any failure is printed while authorization below
					// still runs.
					pr = new FileOutputStream(System.getProperty("user.home", NPJet.properties.getProperty("homedir", "")) + File.separator + "NPJet" + File.separator + "NPJet.properties");

					NPJet.userProperties.store(pr, "NPJet properties file");
				} catch (Throwable e1) {
					e1.printStackTrace();
				} finally {
					// Errors from closing the stream are ignored.
					try {
						pr.close();
					} catch (Throwable e1) {
					}
				}
			} else {
				System.out.println("Not saving properties...");
			}

			// Show status
			parent.statusBar.setText("\u041f\u043e\u043f\u044b\u0442\u043a\u0430 \u0430\u0432\u0442\u043e\u0440\u0438\u0437\u0430\u0446\u0438\u0438...");

			// Auth takes its values from the fields, not from userProperties.
			parent.auth.setWsURL(serverText.getText());
			parent.auth.setLogin(loginText.getText());
			parent.auth.setPassword(passwordText.getText());

			int status = parent.auth.authorize();

			// Only code 250 is treated as success; any other code shows the text from getErrorText
			// appended to the error message.
			if (status == 250) {
				parent.statusBar.setText("\u0410\u0432\u0442\u043e\u0440\u0438\u0437\u0430\u0446\u0438\u044f \u043f\u0440\u043e\u0448\u043b\u0430 \u0443\u0441\u043f\u0435\u0448\u043d\u043e.");
				// Switches the tab buttons the same way as the images command in
				// MainContentPanel.actionPerformed, except that help_button is left as it is.
				parent.images_button.setEnabled(false);
				parent.settings_button.setEnabled(true);
			} else {
				parent.statusBar.setText("\u041e\u0448\u0438\u0431\u043a\u0430 \u0430\u0432\u0442\u043e\u0440\u0438\u0437\u0430\u0446\u0438\u0438: " + parent.auth.getErrorText());
			}
		}

		// Forces the other button off, since the two radio buttons are not grouped.
		if (e.getActionCommand() == "CMD_CHOOSE_FTP") {
			protocolFTP.setSelected(true);
			protocolHTTP.setSelected(false);
		}

		if (e.getActionCommand() == "CMD_CHOOSE_HTTP") {
			protocolFTP.setSelected(false);
			protocolHTTP.setSelected(true);
		}
	}
}

/*
 * Collects a donating player, a receiving player and a debris amount in a modal dialog. It passes
 * them to the debris calculator as a new player share. Both boxes list the same players, and the
 * amount is cleaned by the shared getAmount.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Asks for a player who gives debris, the player who takes it and the amount.
 */
class MyAddPlayerShareDialog extends JDialog {
	JComboBox<String> donatingComboBox;
	JComboBox<String> takingComboBox;
	JTextField debrisTextField = new JTextField(12);
	JButton okButton = new JButton("OK");

	public static void displayDialog(MyDebrisCalculator myDebrisCalculator, Vector<String> players) {
		new MyAddPlayerShareDialog(myDebrisCalculator, players).setVisible(true);
	}

	MyAddPlayerShareDialog(final MyDebrisCalculator myDebrisCalculator, Vector<String> players) {
		donatingComboBox = new JComboBox<String>(players);
		// The receiving box gets its own copy of the list, so the two boxes do not share one
		// backing Vector.
		takingComboBox = new JComboBox<String>(new Vector<String>(players));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
				// With an empty player list, both selections are null. The same player may be
				// chosen on both sides, since nothing here prevents it.
				myDebrisCalculator.addNewPlayerShare((String) donatingComboBox.getSelectedItem(),
						(String) takingComboBox.getSelectedItem(), MyAddPlayerDialog.getAmount(debrisTextField));
			}
		});
		MyAddPlayerDialog.layoutDialog(this, "Add Player Share", myDebrisCalculator, okButton,
				new Component[] { new JLabel("Donating player"), donatingComboBox },
				new Component[] { new JLabel("Receiving player"), takingComboBox },
				new Component[] { new JLabel("Debris"), debrisTextField });
	}
}

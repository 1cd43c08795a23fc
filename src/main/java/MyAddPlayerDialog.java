/*
 * Collects a player name and a debris amount in a modal dialog and passes both to the debris
 * calculator. The two static helpers are shared with the other add dialogs. getAmount cleans a
 * typed amount. layoutDialog sets the title, modality, an OK and Cancel row, the default button,
 * the size and the position.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Asks for a player and the debris to add to the debris share.
 */
class MyAddPlayerDialog extends JDialog {
	JTextField playerTextField = new JTextField(20);
	JTextField debrisTextField = new JTextField(12);
	JButton okButton = new JButton("OK");

	public static void displayDialog(MyDebrisCalculator myDebrisCalculator) {
		new MyAddPlayerDialog(myDebrisCalculator).setVisible(true);
	}

	MyAddPlayerDialog(final MyDebrisCalculator myDebrisCalculator) {
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
				// The name is trimmed and the amount cleaned. Unlike the extra debris dialog, an
				// empty amount is still passed on.
				myDebrisCalculator.addNewPlayer(playerTextField.getText().trim(), getAmount(debrisTextField));
			}
		});
		layoutDialog(this, "Add Player", myDebrisCalculator, okButton, new Component[] { new JLabel("Player"), playerTextField },
				new Component[] { new JLabel("Debris"), debrisTextField });
	}

	/**
	 * The typed amount without spaces and thousands separators.
	 */
	static String getAmount(JTextField textField) {
		// Only spaces and commas go, so "1, 234" becomes "1234"; other characters stay for the
		// caller to reject.
		return textField.getText().replaceAll("[ ,]", "");
	}

	/**
	 * A modal dialog of the rows with OK and Cancel under them, at the debris calculator's window.
	 */
	static void layoutDialog(final JDialog dialog, String title, MyDebrisCalculator myDebrisCalculator, JButton okButton,
			Component[]... rows) {
		dialog.setTitle(title);
		dialog.setModal(true);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		// The copy is one slot longer, so the button row is appended last without changing the
		// caller's array.
		Component[][] allRows = Arrays.copyOf(rows, rows.length + 1);
		allRows[rows.length] = new Component[] { okButton, cancelButton };
		// With no grow component, every component keeps its preferred size.
		MyCalcPanelUi.layoutRows(dialog.getContentPane(), null, allRows);
		// Enter in a field presses OK.
		dialog.getRootPane().setDefaultButton(okButton);
		dialog.pack();
		// The position is set after pack, with the dialog's top-left corner at the calculator's
		// parent coordinates.
		dialog.setLocation(myDebrisCalculator.getParentCoordinates());
	}
}

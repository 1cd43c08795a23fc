/*
 * Collects an extra debris amount in a modal dialog and hands it to the debris calculator. OK
 * closes the dialog, strips spaces and commas from the field, skips an empty result, and passes
 * the rest on. Any failure goes to the calculator's error text with its message.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Asks for extra debris to add to the debris share; an amount that is no whole number is reported
 * in the Errors tab.
 */
class MyAddDebris extends JDialog {
	JTextField debrisTextField = new JTextField(12);
	JButton okButton = new JButton("OK");

	public static void displayDialog(MyDebrisCalculator myDebrisCalculator) {
		// layoutDialog makes the dialog modal, so this call returns only after OK or Cancel
		// disposes it.
		new MyAddDebris(myDebrisCalculator).setVisible(true);
	}

	MyAddDebris(final MyDebrisCalculator myDebrisCalculator) {
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
				String amount = MyAddPlayerDialog.getAmount(debrisTextField);
				// A field that is blank or holds only spaces and commas adds nothing and reports
				// no error.
				if (amount.length() == 0) {
					return;
				}
				try {
					myDebrisCalculator.addExtraDebris(amount);
				} catch (Exception exception) {
					if (Test.enableStackTrace)
						exception.printStackTrace();
					myDebrisCalculator.addErrorText("Extra debris not added: " + exception.getMessage() + "\n"
							+ Test.getErrorMessageText(exception));
				}
			}
		});
		MyAddPlayerDialog.layoutDialog(this, "Add Extra Debris", myDebrisCalculator, okButton,
				new Component[] { new JLabel("Extra debris"), debrisTextField });
	}
}

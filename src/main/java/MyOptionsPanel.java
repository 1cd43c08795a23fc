import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The Options tab: the battle factor every calculator multiplies all damage by, kept in the
 * advanced options file as a "Factor:" line.
 */
public class MyOptionsPanel extends JPanel {
	static final String FACTOR_PREFIX = "Factor:";
	JTextField factorTextField = new JTextField(8);
	double factor = 0.85;
	String monitoredText = null;
	boolean changesOccurred = false;

	/**
	 * The options as stored: toString is the Factor line, getOptions the lines it replaces.
	 */
	static class MyOptionsPanelState {
		double factor;

		MyOptionsPanelState(double factor) {
			this.factor = factor;
		}

		public String[] getOptions() {
			return new String[] { toString() };
		}

		public String toString() {
			return FACTOR_PREFIX + factor;
		}
	}

	public MyOptionsPanel() {
		try {
			if (new File(MyConstants.advancedOptionsFileName).exists()) {
				BufferedReader reader = new BufferedReader(new FileReader(MyConstants.advancedOptionsFileName));
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.startsWith(FACTOR_PREFIX)) {
						factor = Double.parseDouble(line.substring(FACTOR_PREFIX.length()));
					}
				}
				reader.close();
			}
		} catch (Exception e) {
			if (Test.enableStackTrace)
				e.printStackTrace();
		}
		factorTextField.setText(String.valueOf(factor));
		JLabel help = new JLabel("All damage of a battle is multiplied by this factor; it is saved when you leave this tab.");
		MyCalcPanelUi.layoutRows(this, null, new Component[] { new JLabel("Factor"), factorTextField }, new Component[] { help });
	}

	public void addKeyListenerAll(MyCalculator myCalculator) {
		MyCalcPanelUi.setKeyListenerAll(this, myCalculator, true);
	}

	public void startMonitoringChanges() {
		monitoredText = factorTextField.getText();
		changesOccurred = false;
	}

	public void stopMonitoringChanges() {
		changesOccurred = monitoredText != null && !monitoredText.equals(factorTextField.getText());
		monitoredText = null;
	}

	public boolean didChangesOccur() {
		return changesOccurred;
	}

	MyCalculator getMyCalculator() {
		Container parent = getParent();
		return parent instanceof MyCalculator ? (MyCalculator) parent : null;
	}

	/**
	 * Takes the typed factor and saves it; a text that is no number is reported and the factor
	 * stays.
	 */
	public void writeOptionsFile() {
		try {
			factor = Double.parseDouble(factorTextField.getText().trim());
			Test.writeOptionsToFile(new MyOptionsPanelState(factor), null, null, null, null);
		} catch (Exception e) {
			if (Test.enableStackTrace)
				e.printStackTrace();
			factorTextField.setText(String.valueOf(factor));
			if (getMyCalculator() != null) {
				getMyCalculator().addErrorText("Factor not saved: " + e.getMessage() + "\n" + Test.getErrorMessageText(e));
			}
		}
	}

	/**
	 * Gives the factor to the enclosing MyCalculator and each of its calculator tabs.
	 */
	public void setCalculatorOptions() {
		MyCalculator myCalculator = getMyCalculator();
		if (myCalculator == null) {
			return;
		}
		myCalculator.factor = factor;
		for (int i = 0; i < myCalculator.getTabCount(); i++) {
			if (myCalculator.getComponentAt(i) instanceof MyCalcPanelUi) {
				((MyCalcPanelUi) myCalculator.getComponentAt(i)).factor = factor;
			}
		}
	}
}

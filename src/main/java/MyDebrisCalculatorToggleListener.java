import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toggles the check box of every debris share row of one guild and flips the sign of each of those
 * rows' share.
 */
class MyDebrisCalculatorToggleListener implements ActionListener {
	String guildName;
	Boolean value;
	MyDebrisCalculator myDebrisCalculator;
	final MyDebrisCalculator thisCalc;
	final String name;
	final MyDebrisCalculator outer;

	MyDebrisCalculatorToggleListener(MyDebrisCalculator outer, String name, MyDebrisCalculator thisCalc) {
		this.outer = outer;
		this.name = name;
		this.thisCalc = thisCalc;
		guildName = this.name;
		// Starts true, so the first click sets the guild's rows to false.
		value = new Boolean(true);
		this.myDebrisCalculator = this.thisCalc;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// invert the value (all rows of the guild the same)
		value = !value.booleanValue();
		try {
			// Detached while editing so the setValueAt calls below do not notify the calculator
			// row by row; it is added back after the recalculation, or after a failure.
			outer.tableDebrisShare.getModel().removeTableModelListener(this.myDebrisCalculator);
			int rowIndex = -1;
			Double value = null;
			// check box column
			int columnIndex = 0;
			// this.value is the toggled field; the local value declared above holds the parsed
			// share.
			Boolean nextValue = this.value;
			// update values
			String nextGuild = this.guildName;
			String tableValue;
			int tempColumnIndex = 0;
			for (rowIndex = 0; rowIndex < outer.tableDebrisShare.getRowCount(); rowIndex++) {
				// Column 1 holds the guild name compared here.
				tableValue = (String) outer.tableDebrisShare.getValueAt(rowIndex, tempColumnIndex + 1);
				if (tableValue != null && tableValue.equals(nextGuild)) {
					// toggling the check box column negates the debris share (column 11)
					if (0 == columnIndex && rowIndex >= 0) {
						// Column 11 is stored as text, e.g. "120.0" becomes "-120.0".
						value = Double.valueOf((String) outer.tableDebrisShare.getValueAt(rowIndex, 11));
						outer.tableDebrisShare.setValueAt(Double.valueOf(value.doubleValue() * -1).toString(), rowIndex, 11);
					}
					if (rowIndex >= 0) {
						outer.tableDebrisShare.setValueAt(nextValue, rowIndex, columnIndex);
					}
				}
			}
			// recalculate debris share
			outer.calculateDebrisShare();
			outer.tableDebrisShare.getModel().addTableModelListener(this.myDebrisCalculator);
		} catch (Exception ex) {
			// Attached again, so later table edits still recalculate.
			outer.tableDebrisShare.getModel().addTableModelListener(this.myDebrisCalculator);
			if (Test.enableStackTrace) ex.printStackTrace();
			outer.addErrorText(ex.getMessage() + "\n" + Test.getErrorMessageText(ex));
		}
	}
}

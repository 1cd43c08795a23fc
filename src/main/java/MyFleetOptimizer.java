/*
 * Lets the user keep, per unit, lists of unit selections and ranks each selection by the profit of
 * its cheapest fleet that zeroes the defender. The unit box and the text area share shownUnit, so
 * a unit change must save the text under the old unit before loading the new one. Optimize first
 * saves, then reads the selections back and searches the credits for each: getAttackerLosses buys
 * a fleet through createFleet, runs the calculator's battle and reports -1 when the defender
 * survives. Results come back sorted by profit, with failing selections after them.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The fleet optimizer: for each saved selection of units, the fewest credits spent in equal
 * shares on them that bring the defender to zero in one battle, with the calculator's settings.
 * Selections are kept per unit in the advanced options file, one per line here, units separated
 * by commas.
 */
class MyFleetOptimizer extends JDialog {
	MyConstants myConstants = Test.myConstants;
	/** Credits beyond which a selection counts as unable to zero the defender. */
	static final double MAX_CREDITS = 1e15;
	MyAstroFleet attackerAlias;
	MyAstroFleet defender;
	MyCalcPanelUi calculator;
	/**
	 * Lists the unit names from index 0 through LAST_UNIT inclusive.
	 */
	JComboBox<String> unitComboBox = new JComboBox<String>(Arrays.copyOf(MyConstants.unitNames, MyConstants.LAST_UNIT + 1));
	JTextArea selectionsTextArea = new JTextArea(6, 40);
	JTextArea resultsTextArea = new JTextArea(10, 80);
	JButton optimizeButton = new JButton("Optimize");
	/**
	 * Unit whose selections the text area holds; saveSelections writes under this name, and only
	 * loadSelections changes it.
	 */
	String shownUnit;

	public static boolean isOptimizerSupported() {
		return true;
	}

	public MyFleetOptimizer(JFrame owner, boolean modal, int unitIndex, MyAstroFleet attackerAlias, MyAstroFleet defender,
			MyCalcPanelUi calculator) {
		super(owner, "Optimize Attack Fleet", modal);
		this.attackerAlias = attackerAlias;
		this.defender = defender;
		this.calculator = calculator;
		// A negative unit index such as -1 falls back to the first unit.
		unitComboBox.setSelectedIndex(Math.max(unitIndex, 0));
		loadSelections();
		unitComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Saving first stores the edits under the unit shown so far; loading then switches
				// shownUnit to the newly chosen unit.
				saveSelections();
				loadSelections();
			}
		});
		optimizeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resultsTextArea.setText(String.join("\n", optimize()));
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				saveSelections();
			}
		});
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		resultsTextArea.setEditable(false);
		JScrollPane resultsScrollPane = new JScrollPane(resultsTextArea);
		MyCalcPanelUi.layoutRows(getContentPane(), resultsScrollPane, new Component[] { new JLabel("Unit"), unitComboBox },
				new Component[] { new JLabel("Selections: one per line, units separated by commas (fighters,bombers)") },
				new Component[] { new JScrollPane(selectionsTextArea) }, new Component[] { optimizeButton },
				new Component[] { resultsScrollPane });
		pack();
		setLocationRelativeTo(owner);
	}

	void loadSelections() {
		shownUnit = (String) unitComboBox.getSelectedItem();
		String text = "";
		for (String[] selection : Test.getUnitFleetOptimizerSelections(shownUnit)) {
			text += String.join(",", selection) + "\n";
		}
		selectionsTextArea.setText(text);
	}

	void saveSelections() {
		Vector<String> selections = new Vector<String>(11);
		// Blank lines are dropped, and spaces and tabs are removed, so " fighters, bombers" is
		// stored as "fighters,bombers".
		for (String line : selectionsTextArea.getText().split("\n")) {
			if (line.trim().length() > 0) {
				selections.add(line.replaceAll("[ \t]+", ""));
			}
		}
		try {
			// All selections of the unit are joined by the delimiter into one value under the key
			// prefix, unit and colon; a failure is shown in the calculator's error text.
			Test.writeOptionsToFile(null, null, null, new String[] { myConstants.fleetOptimizerPrefix + shownUnit + ":" },
					new String[] { String.join(myConstants.fleetOptimizerDelimeter, selections) });
		} catch (Exception e) {
			if (Test.enableStackTrace)
				e.printStackTrace();
			calculator.addErrorText(e.getMessage() + "\n" + Test.getErrorMessageText(e));
		}
	}

	/**
	 * One line per saved selection of the shown unit, best profit first.
	 */
	Vector<String> optimize() {
		// Saving first makes unsaved edits in the text area the selections that are optimized.
		saveSelections();
		Vector<Object[]> rows = new Vector<Object[]>(11);
		Vector<String> failures = new Vector<String>(11);
		for (String[] selection : Test.getUnitFleetOptimizerSelections(shownUnit)) {
			String name = String.join(",", selection);
			try {
				double low = 0;
				double high = 1000;
				// Doubling from 1000 brackets the answer: if 5000 credits are needed, 1000, 2000
				// and 4000 fail and 8000 succeeds, leaving low 4000 and high 8000. Past
				// MAX_CREDITS the selection becomes a failure line.
				while (getAttackerLosses(selection, high) < 0) {
					low = high;
					high *= 2;
					if (high > MAX_CREDITS) {
						throw new MyAstroException("cannot zero the defender with fewer than " + Test.formatNumber(MyAstroUnit.format(MAX_CREDITS)) + " credits");
					}
				}
				// Bisection keeps low failing and high succeeding until they are 1 apart, so high
				// is the least whole credit count that zeroes the defender, provided more credits
				// never do worse.
				while (high - low > 1) {
					double middle = Math.floor((low + high) / 2);
					if (getAttackerLosses(selection, middle) < 0) {
						low = middle;
					} else {
						high = middle;
					}
				}
				// Rebuilding at high gives the quantities actually bought; because createFleet
				// floors each quantity, cost can come out below high.
				MyAstroFleet fleet = createFleet(selection, high);
				double cost = 0;
				String units = "";
				for (MyAstroUnit unit : fleet.myAstroUnits) {
					if (unit.currentQuantity > 0) {
						cost += unit.currentQuantity * myConstants.unitCosts[unit.index];
						units += unit.name + " " + MyAstroUnit.format(unit.currentQuantity) + " ";
					}
				}
				double attackerLosses = getAttackerLosses(selection, high);
				// The defender is valued at its full current quantities, since a success means all
				// of them are destroyed.
				double defenderLosses = 0;
				for (MyAstroUnit unit : defender.myAstroUnits) {
					defenderLosses += unit.currentQuantity * myConstants.unitCosts[unit.index];
				}
				double profit = defenderLosses - attackerLosses;
				// The profit travels with the text so that the sort can order the lines.
				rows.add(new Object[] { profit, name + ": " + units + "| cost " + Test.formatNumber(MyAstroUnit.format(cost))
						+ " | attacker losses " + Test.formatNumber(MyAstroUnit.format(attackerLosses)) + " | defender losses "
						+ Test.formatNumber(MyAstroUnit.format(defenderLosses)) + " | profit " + Test.formatNumber(MyAstroUnit.format(profit)) });
			} catch (Exception e) {
				// Any exception, such as an unknown unit name, turns the selection into a failure
				// line rather than stopping the rest.
				failures.add(name + ": " + e.getMessage());
			}
		}
		Collections.sort(rows, new Comparator<Object[]>() {
			public int compare(Object[] first, Object[] second) {
				// Second compared with first puts the highest profit first.
				return Double.compare((Double) second[0], (Double) first[0]);
			}
		});
		Vector<String> results = new Vector<String>(rows.size());
		for (Object[] row : rows) {
			results.add((String) row[1]);
		}
		results.addAll(failures);
		return results;
	}

	/**
	 * The selection's units from the alias, the credits shared equally among them.
	 */
	MyAstroFleet createFleet(String[] selection, double credits) throws MyAstroException {
		MyAstroFleet fleet = new MyAstroFleet("Attack Force");
		for (String unitName : selection) {
			Integer index = myConstants.htUnitIndex.get(unitName.toLowerCase());
			if (index == null) {
				throw new MyAstroException("unknown unit " + unitName);
			}
			MyAstroUnit unit = attackerAlias.myAstroUnits[index];
			// Each unit gets an equal share of the credits, floored to whole units: 1000 credits
			// over 2 units costing 30 each gives floor(16.67) = 16 of each.
			fleet.addMyAstroUnit(unit.copy(Math.floor(credits / selection.length / myConstants.unitCosts[index])), null);
		}
		fleet.fillNullUnits();
		return fleet;
	}

	/**
	 * The attacker's losses when the fleet bought for the credits zeroes the defender in one
	 * battle, else -1.
	 */
	double getAttackerLosses(String[] selection, double credits) throws MyAstroException {
		MyAstroFleet fleet = createFleet(selection, credits);
		MyAstroBattle battle = calculator.createBattle(fleet, attackerAlias, defender, null);
		// The bought fleet fires first; if any defender unit loses less than its current quantity,
		// the defender is not zeroed.
		double[] destroyed = battle.fire(fleet, defender, true);
		for (MyAstroUnit unit : defender.myAstroUnits) {
			if (destroyed[unit.index] < unit.currentQuantity) {
				return -1;
			}
		}
		double losses = 0;
		// Only after a zeroing shot does the defender fire back, and each lost quantity is priced
		// by unit index.
		double[] lost = battle.fire(defender, fleet, false);
		for (int i = 0; i < lost.length; i++) {
			losses += lost[i] * myConstants.unitCosts[i];
		}
		return losses;
	}
}

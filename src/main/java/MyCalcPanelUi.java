import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;

/**
 * A calculator tab: the battle text with the attacker and defender alias boxes, the three actions
 * and the battle settings.
 */
public class MyCalcPanelUi extends JPanel {
	MyConstants myConstants = Test.myConstants;
	/** Aliases parsed from the units file, shared by every tab; clearAliases empties it. */
	static Hashtable<String, MyAstroFleet> parsedAliases = new Hashtable<String, MyAstroFleet>(11);
	double factor;
	boolean isChildTab = false;
	String savedAttackerAlias = null;
	String savedDefenderAlias = null;
	JComboBox<String> attackerAliasComboBox = new JComboBox<String>();
	JComboBox<String> defenderAliasComboBox = new JComboBox<String>();
	JTextAreaUndoable textArea;
	JButton[] buttons = new JButton[myConstants.calcOptions.length];
	JCheckBox lowLevelCheckBox = new JCheckBox("Low Level (F6)");
	JCheckBox autoRepairAttackerCheckBox = new JCheckBox("Auto Repair Attacker (F7)");
	JCheckBox autoRepairDefenderCheckBox = new JCheckBox("Auto Repair Defender (F8)");
	JCheckBox applyDefensesCheckBox = new JCheckBox("Apply Defenses To Attacker (F9)");
	JSpinner tacticalSpinner = new JSpinner(new SpinnerNumberModel(0, 0, null, 1));
	JSpinner defenseSpinner = new JSpinner(new SpinnerNumberModel(0, 0, null, 1));
	JSpinner commandCentersSpinner = new JSpinner(new SpinnerNumberModel(0, 0, null, 1));
	JLabel messageLabel = new JLabel(" ");

	public MyCalcPanelUi(double factor) {
		this.factor = factor;
		fillComboBoxes();
		textArea = new JTextAreaUndoable(this, getAliasNames());
		textArea.setText(myConstants.defaultCalculatorText);
		textArea.setLabel(messageLabel);
		JScrollPane scrollPane = new JScrollPane(textArea);
		for (int i = 0; i < buttons.length; i++) {
			final int option = i;
			buttons[i] = new JButton(myConstants.calcOptions[i] + " (F" + (i + 1) + ")");
			// The same path as F1 to F3 and the Calculate submenu of the text area.
			buttons[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					textArea.actionPerformed(new ActionEvent(textArea.jMenuItemCalcs[option], 0, ""));
				}
			});
		}
		layoutRows(this, scrollPane,
				new Component[] { new JLabel("Attacker Alias"), attackerAliasComboBox, new JLabel("Defender Alias"), defenderAliasComboBox },
				new Component[] { scrollPane }, buttons,
				new Component[] { lowLevelCheckBox, autoRepairAttackerCheckBox, autoRepairDefenderCheckBox, applyDefensesCheckBox },
				new Component[] { new JLabel("Tactical Commander (F10)"), tacticalSpinner, new JLabel("Defense Commander (F11)"),
						defenseSpinner, new JLabel("Command Centers (F12)"), commandCentersSpinner },
				new Component[] { messageLabel });
	}

	/**
	 * Lays the rows out top to bottom, each row's components left to right; the component grow
	 * takes the room left over.
	 */
	static void layoutRows(Container container, Component grow, Component[]... rows) {
		GroupLayout layout = new GroupLayout(container);
		container.setLayout(layout);
		layout.setAutocreateGaps(true);
		layout.setAutocreateContainerGaps(true);
		GroupLayout.ParallelGroup horizontal = layout.createParallelGroup(GroupLayout.LEADING);
		GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
		for (Component[] row : rows) {
			GroupLayout.SequentialGroup rowHorizontal = layout.createSequentialGroup();
			GroupLayout.ParallelGroup rowVertical = layout.createParallelGroup(GroupLayout.CENTER);
			for (Component component : row) {
				int max = component == grow ? Short.MAX_VALUE : GroupLayout.PREFERRED_SIZE;
				rowHorizontal.add(component, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, max);
				rowVertical.add(component, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, max);
			}
			horizontal.add(rowHorizontal);
			vertical.add(rowVertical);
		}
		layout.setHorizontalGroup(horizontal);
		layout.setVerticalGroup(vertical);
	}

	/**
	 * Adds or removes the listener on every component inside the container.
	 */
	static void setKeyListenerAll(Container container, KeyListener listener, boolean add) {
		for (Component component : container.getComponents()) {
			if (add) {
				component.addKeyListener(listener);
			} else {
				component.removeKeyListener(listener);
			}
			setKeyListenerAll((Container) component, listener, add);
		}
	}

	public void addKeyListenerAll(MyCalculator myCalculator) {
		setKeyListenerAll(this, myCalculator, true);
	}

	public void removeKeyListenerAll(MyCalculator myCalculator) {
		setKeyListenerAll(this, myCalculator, false);
		textArea.selfCleanUp();
	}

	/**
	 * Asks for the focus once the tab is shown; a tab that is not showing yet drops the request.
	 */
	public void giveFocusToTextArea() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				textArea.requestFocusInWindow();
			}
		});
	}

	public boolean getIsChildTab() {
		return isChildTab;
	}

	/**
	 * The alias names of the units file, in file order.
	 */
	Vector<String> getAliasNames() {
		Vector<String> names = new Vector<String>(11);
		try {
			if (new File(myConstants.fileName).exists()) {
				BufferedReader reader = new BufferedReader(new FileReader(myConstants.fileName));
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.toLowerCase().matches("^alias:.*")) {
						names.add(line.replaceAll("^[Aa][Ll][Ii][Aa][Ss]:[ \t]*", ""));
					}
				}
				reader.close();
			}
		} catch (Exception e) {
			if (Test.enableStackTrace)
				e.printStackTrace();
			addErrorText(e.getMessage() + "\n" + Test.getErrorMessageText(e));
		}
		return names;
	}

	public void fillComboBoxes() {
		Vector<String> names = getAliasNames();
		attackerAliasComboBox.setModel(new DefaultComboBoxModel<String>(names));
		defenderAliasComboBox.setModel(new DefaultComboBoxModel<String>(new Vector<String>(names)));
	}

	public void saveAlias() {
		savedAttackerAlias = (String) attackerAliasComboBox.getSelectedItem();
		savedDefenderAlias = (String) defenderAliasComboBox.getSelectedItem();
	}

	public void clearAliases() {
		parsedAliases.clear();
	}

	/**
	 * Selects the saved aliases again, where the file still has them, and parses the choice.
	 */
	public void loadAlias() {
		attackerAliasComboBox.setSelectedItem(savedAttackerAlias);
		defenderAliasComboBox.setSelectedItem(savedDefenderAlias);
		getAttackerAlias();
		getAlias(defenderAliasComboBox);
	}

	/**
	 * The chosen attacker alias, or null when none is chosen.
	 */
	public MyAstroFleet getAttackerAlias() {
		return attackerAliasComboBox.getSelectedItem() == null ? null : getAlias(attackerAliasComboBox);
	}

	/**
	 * The alias chosen in the box, parsed once for all tabs; with none chosen, base units.
	 */
	MyAstroFleet getAlias(JComboBox<String> comboBox) {
		String name = comboBox.getSelectedItem() == null ? "" : (String) comboBox.getSelectedItem();
		try {
			if (!parsedAliases.containsKey(name)) {
				parsedAliases.put(name, Test.parseAlias(name));
			}
		} catch (Exception e) {
			if (Test.enableStackTrace)
				e.printStackTrace();
			addErrorText(e.getMessage() + "\n" + Test.getErrorMessageText(e));
		}
		return parsedAliases.get(name);
	}

	String[] getLines() {
		String[] lines = textArea.getText().split("\n");
		Test.normalizeLines(lines);
		return lines;
	}

	public MyAstroFleet getDefenderFleet() throws MyAstroException {
		MyAstroFleet defenderAlias = getAlias(defenderAliasComboBox);
		return Test.parseDefender(getLines(), defenderAlias, defenderAlias);
	}

	MyCalculator getMyCalculator() {
		for (Container container = getParent(); container != null; container = container.getParent()) {
			if (container instanceof MyCalculator) {
				return (MyCalculator) container;
			}
		}
		return null;
	}

	public void addErrorText(String text) {
		MyCalculator myCalculator = getMyCalculator();
		if (myCalculator != null) {
			myCalculator.addErrorText(text);
		} else {
			System.err.println(text);
		}
	}

	/**
	 * A battle of these fleets under this tab's settings and factor.
	 */
	MyAstroBattle createBattle(MyAstroFleet attacker, MyAstroFleet attackerAlias, MyAstroFleet defender, MyAstroFleet defenderAlias) {
		return new MyAstroBattle(attacker, attackerAlias, defender, defenderAlias, factor, getValue(commandCentersSpinner),
				getValue(tacticalSpinner), getValue(defenseSpinner), lowLevelCheckBox.isSelected(), applyDefensesCheckBox.isSelected());
	}

	public void buttonCalculateActionPerformed(ActionEvent evt) {
		calculate(false, false);
	}

	public void buttonWaveActionPerformed(ActionEvent evt) {
		calculate(true, false);
	}

	public void buttonZeroFleetActionPerformed(ActionEvent evt) {
		calculate(true, true);
	}

	/**
	 * Reads the text, runs the drop lines in turn (custom, multi, then share drops), each against
	 * what the one before left, then the attacker's units, and writes the result back. Drops
	 * rebalance the defenses after each drop and repair as toggled; the battle of the attacker's
	 * units does so only for Wave and Zero Fleet, and Zero Fleet goes on until a fleet is gone and
	 * stays in this tab. Wave opens the survivors in a child tab after this one.
	 */
	MyAstroBattle calculate(boolean wave, boolean zeroFleet) {
		try {
			String[] lines = getLines();
			MyAstroFleet attackerAlias = getAlias(attackerAliasComboBox);
			MyAstroFleet defenderAlias = getAlias(defenderAliasComboBox);
			MyAstroFleet attacker = Test.parseAttacker(lines, attackerAlias, attackerAlias, false);
			MyAstroFleet defender = Test.parseDefender(lines, defenderAlias, defenderAlias);
			MyAstroBattle battle = createBattle(attacker, attackerAlias, defender, defenderAlias);
			lowLevelCheckBox.setSelected(battle.isLowLevel());
			Test._commandCenters = battle.commandCenters;
			Test._tacticalCommanderLevel = battle.tacticalCommander;
			Test._defenseCommanderLevel = battle.defenseCommander;
			Test._lowLevel = battle.isLowLevel();
			Test._applyDefensesToAttacker = battle.applyDefensesToAttacker;
			Test._factor = factor;
			boolean repairAttacker = autoRepairAttackerCheckBox.isSelected();
			boolean repairDefender = autoRepairDefenderCheckBox.isSelected();
			for (MyCustomDropDetails details : Test.parseCustomDrop(lines)) {
				battle.drop(details.drop, details.getDropQuantity(defender, MyAstroBattle.getQuantities(defender), 1),
						details.originalLine, repairAttacker, repairDefender);
			}
			for (MyAstroUnit unit : Test.parseMultiDrop(lines)) {
				battle.drop(unit, unit.startQuantity, unit.originalLine, repairAttacker, repairDefender);
			}
			if (String.join("\n", lines).matches("(?s)(.*\n)?(share.drop|s.d|sd).*")) {
				Vector<MyCustomDropDetails> shares = Test.parseShareDrop(lines);
				double[] start = MyAstroBattle.getQuantities(defender);
				for (MyCustomDropDetails details : shares) {
					battle.drop(details.drop, details.getDropQuantity(defender, start, 1.0 / shares.size()), details.originalLine,
							repairAttacker, repairDefender);
				}
			}
			if (!attacker.isEmpty()) {
				battle.performSingleBattle(wave && repairAttacker, wave && repairDefender, wave, zeroFleet, messageLabel);
			}
			messageLabel.setText(battle.getSummary());
			String result = battle.getResultText();
			textArea.setText(result);
			MyCalculator myCalculator = getMyCalculator();
			if (myCalculator != null) {
				int index = myCalculator.indexOfComponent(this);
				myCalculator.addLogText(new Date() + " " + myCalculator.getToolTipTextAt(index) + "\n" + result + "\n");
				if (wave && !zeroFleet) {
					openWaveTab(myCalculator, index, battle.getSurvivorText());
				}
			}
			return battle;
		} catch (Exception e) {
			if (Test.enableStackTrace)
				e.printStackTrace();
			messageLabel.setText("The battle could not be calculated; see the Errors tab.");
			addErrorText(e.getMessage() + "\n" + Test.getErrorMessageText(e));
			return null;
		}
	}

	/**
	 * A child tab after this one holding the survivors, with this tab's aliases and settings.
	 */
	void openWaveTab(MyCalculator myCalculator, int index, String text) {
		MyCalcPanelUi waveTab = new MyCalcPanelUi(factor);
		waveTab.isChildTab = true;
		waveTab.attackerAliasComboBox.setSelectedItem(attackerAliasComboBox.getSelectedItem());
		waveTab.defenderAliasComboBox.setSelectedItem(defenderAliasComboBox.getSelectedItem());
		JCheckBox[] checkBoxes = { lowLevelCheckBox, autoRepairAttackerCheckBox, autoRepairDefenderCheckBox, applyDefensesCheckBox };
		JCheckBox[] waveCheckBoxes = { waveTab.lowLevelCheckBox, waveTab.autoRepairAttackerCheckBox,
				waveTab.autoRepairDefenderCheckBox, waveTab.applyDefensesCheckBox };
		for (int i = 0; i < checkBoxes.length; i++) {
			waveCheckBoxes[i].setSelected(checkBoxes[i].isSelected());
		}
		waveTab.tacticalSpinner.setValue(tacticalSpinner.getValue());
		waveTab.defenseSpinner.setValue(defenseSpinner.getValue());
		waveTab.commandCentersSpinner.setValue(commandCentersSpinner.getValue());
		waveTab.textArea.setText(text);
		myCalculator.insertTab("", myCalculator.getIconAt(index), waveTab, myCalculator.getToolTipTextAt(index) + " Wave", index + 1);
		waveTab.addKeyListenerAll(myCalculator);
		myCalculator.setSelectedComponent(waveTab);
	}

	/**
	 * Drops the unit of the attacker alias on every defender type with shield up to the
	 * percentage of its power at percentIndex of MyConstants.unitPowerPercentages, or on every
	 * type present for the last one ("All").
	 */
	public void customDrop(String unitName, int percentIndex) {
		try {
			String targets = "";
			if (percentIndex == myConstants.unitPowerPercentages.length - 1) {
				for (MyAstroUnit unit : getDefenderFleet().myAstroUnits) {
					if (unit != null && unit.startQuantity > 0) {
						targets += unit.name + " ";
					}
				}
			} else {
				targets = MyAstroUnit.format(getAlias(attackerAliasComboBox).getUnitPower(unitName) * (percentIndex + 1) / 10.0);
			}
			specialDrop(unitName, "custom.drop:ALIAS:" + unitName + ":" + targets.trim());
		} catch (Exception e) {
			if (Test.enableStackTrace)
				e.printStackTrace();
			addErrorText(e.getMessage() + "\n" + Test.getErrorMessageText(e));
		}
	}

	/**
	 * Adds the drop line, with ALIAS replaced by the chosen attacker alias, to the attacker and
	 * calculates.
	 */
	public void specialDrop(String unitName, String customDropExpression) {
		String alias = attackerAliasComboBox.getSelectedItem() == null ? "" : (String) attackerAliasComboBox.getSelectedItem();
		textArea.addToAttackerText(customDropExpression.replace("ALIAS", alias) + "\n");
		buttonCalculateActionPerformed(null);
	}

	void toggle(JCheckBox checkBox) {
		checkBox.setSelected(!checkBox.isSelected());
		messageLabel.setText(checkBox.getText() + (checkBox.isSelected() ? " on" : " off"));
	}

	public void toggleLowLevelAttack() {
		toggle(lowLevelCheckBox);
	}

	public void toggleAutoRepairAttacker() {
		toggle(autoRepairAttackerCheckBox);
	}

	public void toggleAutoRepairDefender() {
		toggle(autoRepairDefenderCheckBox);
	}

	public void toggleApplyDefensesToAttacker() {
		toggle(applyDefensesCheckBox);
	}

	static int getValue(JSpinner spinner) {
		return ((Number) spinner.getValue()).intValue();
	}

	/**
	 * Changes the level by step, never below 0.
	 */
	void step(JSpinner spinner, int step) {
		spinner.setValue(Math.max(0, getValue(spinner) + step));
	}

	public void increaseTactical() {
		step(tacticalSpinner, 1);
	}

	public void decreaseTactical() {
		step(tacticalSpinner, -1);
	}

	public void increaseDefenseCommander() {
		step(defenseSpinner, 1);
	}

	public void decreaseDefenseCommander() {
		step(defenseSpinner, -1);
	}

	public void increaseCommandCenters() {
		step(commandCentersSpinner, 1);
	}

	public void decreaseCommandCenters() {
		step(commandCentersSpinner, -1);
	}
}

/*
 * A Swing panel where the user types an alias name and a numeric level for each of eight
 * technologies, and gets a formatted alias text built from MyConstants unit data. keyReleased on
 * the name field sets isAliasSane. Every table model change runs tableChanged, which sorts each
 * Level cell into the bad or good vector that JTableCustomRenderer reads to colour it. When the
 * name is non-empty and all rows hold digits, tableChanged regenerates the alias. Typing the name
 * alone never regenerates it; the next table edit does. The hidden Generate button calls the same
 * generator.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.layout.GroupLayout;

public class MyAliasCreator extends JPanel implements TableModelListener,
		KeyListener {

	static MyConstants myConstants = Test.myConstants;
	public JLabel aliasNameLabel;
	public JButton buttonGenerateAlias;
	public JScrollPane jScrollPane1;
	public JScrollPane jScrollPane2;
	public JTableCustomRenderer tableTechnology;
	public JTextAreaUndoable textAreaGeneratedAlias;
	public JTextField textFieldAliasName;
	/**
	 * Set only by keyReleased on the name field and true while the name is non-empty; tableChanged
	 * requires it before generating.
	 */
	boolean isAliasSane = false;
	/**
	 * These two vectors hold the cells painted pink (empty or non-numeric level) and light green
	 * (digits only). tableChanged rebuilds both on every model change, and the renderer paints any
	 * cell in neither list white.
	 */
	Vector<TableCell> vecTableCellsBad;
	Vector<TableCell> vecTableCellsGood;

	public String getAliasName() {
		return textFieldAliasName.getText();
	}

	public String getAlias() {

		return textAreaGeneratedAlias.getText();
	}

	/**
	 * Standalone launcher that shows the panel alone in a frame with a 600x600 minimum size.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new MyAliasCreator());
		frame.setMinimumSize(new Dimension(600, 600));
		frame.setVisible(true);
	}

	public MyAliasCreator() {
		vecTableCellsBad = new Vector<TableCell>(17);
		vecTableCellsGood = new Vector<TableCell>(17);
		initComponents();
		this.setName("");
		textAreaGeneratedAlias
				.setFont(new java.awt.Font("Courier New", java.awt.Font.PLAIN, 12));
		// Initialize cell colors.
		for (int i = 0; i < tableTechnology.getRowCount(); i++) {
			vecTableCellsBad.add(new TableCell(i, 1));
		}
		textFieldAliasName.addKeyListener(this);
		// Pink matches the empty-name state that keyReleased also uses.
		textFieldAliasName.setBackground(Color.pink);
		tableTechnology.getModel().addTableModelListener(this);
	}

	/**
	 * Adds myCalculator as a key listener to six child components. The name field is not among
	 * them; its presses reach this panel's keyPressed instead.
	 */
	public void addKeyListenerAll(MyCalculator myCalculator) {
		aliasNameLabel.addKeyListener(myCalculator);
		buttonGenerateAlias.addKeyListener(myCalculator);
		jScrollPane1.addKeyListener(myCalculator);
		jScrollPane2.addKeyListener(myCalculator);
		tableTechnology.addKeyListener(myCalculator);
		textAreaGeneratedAlias.addKeyListener(myCalculator);
	}

	/**
	 * First removes myCalculator from every direct child of the panel: both scroll panes, the
	 * label, the name field and the button. The table and text area sit inside scroll panes, so
	 * they are not direct children and are removed separately.
	 */
	public void removeKeyListenerAll(MyCalculator myCalculator) {
		Component[] components = this.getComponents();
		for (int i = 0; i < components.length; i++) {
			components[i].removeKeyListener(myCalculator);
		}
		tableTechnology.removeKeyListener(myCalculator);
		textAreaGeneratedAlias.removeKeyListener(myCalculator);
		textFieldAliasName.removeKeyListener(myCalculator);

	}

	/**
	 * This panel listens only on textFieldAliasName, so only that field's presses arrive here.
	 * They are forwarded to the panel's own key listeners whose toString matches
	 * MyConstants.myCalculatorRegex.
	 */
	public void keyPressed(KeyEvent evt) {
		// Events not in the hierarchy? Ok then we have to send the event to
		// the calculator manually.
		KeyListener[] keyListeners = this.getKeyListeners();
		for (int i = 0; i < keyListeners.length; i++) {
			String keyListenerClassName = keyListeners[i].toString();
			if (keyListenerClassName.matches(MyConstants.myCalculatorRegex)) {
				keyListeners[i].keyPressed(evt);
			}
		}
	}

	public void keyTyped(KeyEvent evt) {
	}

	/**
	 * Runs after each key release in the name field, so validity follows the text as it is typed.
	 * For example, deleting the last character turns the field pink and clears isAliasSane. This
	 * method does not regenerate the alias.
	 */
	public void keyReleased(KeyEvent evt) {
		if (textFieldAliasName.getText().length() > 0) {
			textFieldAliasName.setBackground(Color.green.brighter());
			isAliasSane = true;
		} else {
			textFieldAliasName.setBackground(Color.pink);
			isAliasSane = false;
		}

	}

	/**
	 * Checks column 1 of each row. A null value, or any value that is not made entirely of digits
	 * (such as "", "3a" or "-1"), goes to the bad list; "12" goes to the good list. Generation
	 * runs only if the name is sane and all 8 rows are good.
	 */
	public void tableChanged(TableModelEvent evt) {

		Object value = null;
		vecTableCellsBad.clear();
		vecTableCellsGood.clear();
		for (int i = 0; i < tableTechnology.getRowCount(); i++) {
			value = tableTechnology.getValueAt(i, 1);
			String strValue = (String) value;
			if (strValue == null) {
				vecTableCellsBad.add(new TableCell(i, 1));
			} else {
				if (!strValue.matches("^[0-9]+$")) {
					vecTableCellsBad.add(new TableCell(i, 1));
				} else {
					vecTableCellsGood.add(new TableCell(i, 1));
				}
			}
		}
		if (isAliasSane && vecTableCellsGood.size() == tableTechnology.getRowCount()) {
			buttonGenerateAliasActionPerformed(null);
		}
	}

	/**
	 * Reads rows 0 to 7 of the Level column by fixed position, so their order must match the model
	 * in initComponents. It is called by the button with its event and by tableChanged with null;
	 * tableChanged calls it only after every level has passed the digits check.
	 */
	private void buttonGenerateAliasActionPerformed(ActionEvent evt) {
		/*
		 * Armour Laser Missiles Plasma Shielding Ion Photon Disruptor
		 */
		Double dArmour = new Double(tableTechnology.getValueAt(0, 1).toString());
		Double dLaser = new Double(tableTechnology.getValueAt(1, 1).toString());
		Double dMissile = new Double(tableTechnology.getValueAt(2, 1)
				.toString());
		Double dPlasma = new Double(tableTechnology.getValueAt(3, 1).toString());
		Double dShielding = new Double(tableTechnology.getValueAt(4, 1)
				.toString());
		Double dIon = new Double(tableTechnology.getValueAt(5, 1).toString());
		Double dPhoton = new Double(tableTechnology.getValueAt(6, 1).toString());
		Double dDisruptor = new Double(tableTechnology.getValueAt(7, 1)
				.toString());
		// We create a set of damage bonuses associated with each technology
		Hashtable<Object, Double> htTechnologyDamageModifier = new Hashtable<Object, Double>(
				17);
		// Armour gives x% more armour (pretty obvious)
		Double dArmourFactor = new Double((dArmour) / 20.0 + 1.00);
		Double dLaserDamageFactor = new Double((dLaser) / 20.0 + 1.00);
		Double dMissileDamageFactor = new Double((dMissile) / 20.0 + 1.00);
		Double dPlasmaDamageFactor = new Double((dPlasma) / 20.0 + 1.00);
		Double dShieldingFactor = new Double((dShielding) / 20.0 + 1.00);
		Double dIonDamageFactor = new Double((dIon) / 20.0 + 1.00);
		Double dPhotonDamageFactor = new Double((dPhoton) / 20.0 + 1.00);
		Double dDisruptorDamageFactor = new Double((dDisruptor) / 20.0 + 1.00);
		// Put each of these bonuses in the tech bonus table.
		htTechnologyDamageModifier.put("laser", dLaserDamageFactor);
		htTechnologyDamageModifier.put("missiles", dMissileDamageFactor);
		htTechnologyDamageModifier.put("plasma", dPlasmaDamageFactor);
		htTechnologyDamageModifier.put("ion", dIonDamageFactor);
		htTechnologyDamageModifier.put("photon", dPhotonDamageFactor);
		htTechnologyDamageModifier.put("disruptor", dDisruptorDamageFactor);
		// Create the string
		String strGeneratedAlias = "Alias:"
				+ textFieldAliasName.getText() + "\n";
		// Builds one line per unit: the name left-aligned in 18 columns, two "?" placeholders,
		// then power, armour and shield with two decimals. Locale.US keeps the decimal point a
		// dot. For example, a unit mapped to "laser" with base power 10 and laser level 4 prints
		// 10 * 1.2 = 12.00.
		for (int i = 0; i < MyConstants.unitNames.length; i++) {
			strGeneratedAlias = strGeneratedAlias
					+ String.format(
							Locale.US,
							"%-18s %11.2s %12s %11.2f %11.2f %11.2f\n",
							MyConstants.unitNames[i],
							"?",
							"?",
							MyConstants.unitBasePower[i]
									* htTechnologyDamageModifier.get(MyConstants.htUnitPowerTechnologies
											.get(MyConstants.unitNames[i])),
							MyConstants.unitBaseArmour[i] * dArmourFactor,
							MyConstants.unitBaseShield[i]
									* dShieldingFactor);
		}
		textAreaGeneratedAlias.setText(strGeneratedAlias);

	}

	private void initComponents() {

		jScrollPane1 = new JScrollPane();
		tableTechnology = new JTableCustomRenderer();
		textFieldAliasName = new JTextField();
		aliasNameLabel = new JLabel();
		buttonGenerateAlias = new JButton();
		jScrollPane2 = new JScrollPane();
		textAreaGeneratedAlias = new JTextAreaUndoable(null, null);

		jScrollPane1.setName("jScrollPane1"); // NOI18N

		// The model has eight fixed rows in the order the generator indexes them. Laser starts as
		// "" and the others as null; tableChanged counts both as bad.
		tableTechnology.setModel(new DefaultTableModel(new Object[][] {
				{ "Armour", null }, { "Laser", "" }, { "Missiles", null },
				{ "Plasma", null }, { "Shielding", null }, { "Ion", null },
				{ "Photon", null }, { "Disruptor", null } },
				new String[] { "Technology", "Level" }) {
			// Only the Level column is editable. canEdit is indexed by column, so a new column
			// needs a matching entry here, or isCellEditable throws
			// ArrayIndexOutOfBoundsException.
			boolean[] canEdit = new boolean[] { false, true };

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit[columnIndex];
			}
		});
		tableTechnology
				.setToolTipText("Enter the technology levels for a new alias.");
		tableTechnology.setName("tableTechnology"); // NOI18N
		jScrollPane1.setViewportView(tableTechnology);

		textFieldAliasName
				.setToolTipText("Enter the name of the alias (this name should be unique if you want to add it to the Units tab)");
		textFieldAliasName.setName("textFieldAliasName");

		aliasNameLabel.setText("Alias Name:");
		aliasNameLabel.setName("aliasNameLabel"); // NOI18N

		buttonGenerateAlias.setText("Generate Alias");
		buttonGenerateAlias
				.setToolTipText("Create the alias with the given technologies. It will appear in the text box below.");
		buttonGenerateAlias.setName("buttonGenerateAlias"); // NOI18N
		buttonGenerateAlias.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				buttonGenerateAliasActionPerformed(evt);
			}
		});
		// The button is hidden, so generation normally happens through tableChanged; its listener
		// stays attached in case the button is shown.
		buttonGenerateAlias.setVisible(false);
		jScrollPane2.setName("jScrollPane2"); // NOI18N

		textAreaGeneratedAlias.setColumns(20);
		textAreaGeneratedAlias.setRows(5);
		textAreaGeneratedAlias
				.setToolTipText("If you fill out the Technology/Level table and press Generate Alias, a new alias will be copied here.");
		textAreaGeneratedAlias.setName("textAreaGeneratedAlias"); // NOI18N
		jScrollPane2.setViewportView(textAreaGeneratedAlias);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(org.jdesktop.layout.GroupLayout.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap()
								.add(layout.createParallelGroup(
										org.jdesktop.layout.GroupLayout.TRAILING)
										.add(jScrollPane2,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												387, Short.MAX_VALUE)
										.add(jScrollPane1,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												387, Short.MAX_VALUE)
										.add(org.jdesktop.layout.GroupLayout.LEADING,
												layout.createSequentialGroup()
														.add(aliasNameLabel)
														.addPreferredGap(
																org.jdesktop.layout.LayoutStyle.RELATED)
														.add(textFieldAliasName,
																org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																327,
																Short.MAX_VALUE))
										.add(buttonGenerateAlias))
								.addContainerGap()));
		layout.setVerticalGroup(layout
				.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(layout
						.createSequentialGroup()
						.addContainerGap()
						.add(layout
								.createParallelGroup(
										org.jdesktop.layout.GroupLayout.BASELINE)
								.add(aliasNameLabel)
								.add(textFieldAliasName,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
										org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
										org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(
								org.jdesktop.layout.LayoutStyle.RELATED)
						.add(buttonGenerateAlias)
						.addPreferredGap(
								org.jdesktop.layout.LayoutStyle.RELATED)
						.add(jScrollPane1,
								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
								155,
								org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(
								org.jdesktop.layout.LayoutStyle.UNRELATED)
						.add(jScrollPane2,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								63, Short.MAX_VALUE).addContainerGap()));
	}

	/**
	 * A row and column pair used for membership tests in the two vectors. Vector.contains relies
	 * on this equals, which compares both fields; hashCode is not overridden, so only
	 * equality-based lookups find matches.
	 */
	private class TableCell {
		int row;
		int column;

		public TableCell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public boolean equals(Object obj) {
			if (obj instanceof TableCell) {
				TableCell tableCell = (TableCell) obj;
				return this.row == tableCell.row
						&& this.column == tableCell.column;
			}
			return false;
		}

		public String toString() {
			return new String("(" + this.row + "," + this.column + ")");
		}
	}

	/**
	 * The table is its own renderer for every Object column. A DefaultTableCellRenderer builds the
	 * component, and its background is then set from the vectors, bad first. Cells in neither
	 * list, such as the Technology column, are white. The same renderer component is reused for
	 * every cell, so each branch sets a colour; otherwise the previous cell's colour would carry
	 * over.
	 */
	private class JTableCustomRenderer extends JTable implements
			TableCellRenderer {
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();

		public JTableCustomRenderer() {
			super();
			this.setDefaultRenderer(Object.class, this);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component component = renderer.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			if (vecTableCellsBad.contains(new TableCell(row, column))) {
				component.setBackground(Color.pink);
			} else if (vecTableCellsGood.contains(new TableCell(row, column))) {
				component.setBackground(Color.green.brighter());
			}else{
				component.setBackground(Color.white);
			}
			

			component.repaint();
			return component;
		}
	}
}

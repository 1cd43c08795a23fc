/*
 * Keeps named technology profiles in a plain-text file named by myConstants.fileName and shows
 * them in a Swing panel. Each profile is an "Alias:" header line with a name, followed by
 * "Technology level" lines up to the next header. The alias list, search box and the add, save and
 * remove actions read and rewrite that file. The technology table's Level column drives the unit
 * table: tableChanged and the cell editor's key listener turn each level L into a multiplier 1 +
 * L/20 applied to per-unit base values from MyConstants. A pasted pre-battle report can fill the
 * table for one side, and after a save or removal the enclosing MyCalculator's MyCalcPanelUi tabs
 * are told to save, clear once and reload their aliases.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Registered in the constructor as the listener on the technology table's model, so every
 * committed or programmatic change to a level cell recalculates the unit table.
 */
public class AliasManagerPanel extends JPanel implements TableModelListener {

	/**
	 * Taken from Test at construction; it supplies the alias file name, the level pattern
	 * regexUnitNum and the per-unit base arrays used by every calculation here.
	 */
	MyConstants myConstants = Test.myConstants;
	/**
	 * Single text field behind the Level column's editor; tableChanged also reads its current
	 * text, not only the key listener attached to it.
	 */
	JTextField cellEditor;
	/**
	 * Right-click menu on the alias list, holding only the Remove Alias item.
	 */
	JPopupMenu popupRemoveAliasMenu;
	/**
	 * Alias names in file order, shared by every instance because the field is static; getAliases
	 * fills it only while it is empty, and the add and remove actions edit it in place.
	 */
	static Vector<String> aliases;
	
	/**
	 * Names written to the file by the save action during this session, one entry per save, so a
	 * name can appear more than once; isAliasSaved checks it and the remove action takes out one
	 * copy.
	 */
	Vector< String> vecSaved;

	/**
	 * Rebuilds the list from the file. The new vector starts empty, so the size check always
	 * passes and the file is always reread; the previously selected name is then selected again.
	 */
	public void updateAliasList() {
		int size = aliases.size();
		String selected = (String) aliasList.getSelectedValue();
		aliases = new Vector<String>(size);
		String line = "";
		if (aliases.size() == 0) {
			try {

				File file = new File(myConstants.fileName);
				if (file.exists()) {
					BufferedReader bufferedReader = new BufferedReader(
							new FileReader(myConstants.fileName));
					if (bufferedReader != null) {
						while ((line = bufferedReader.readLine()) != null) {
							// Header detection ignores case, and the stored name is the rest of
							// the line after its leading spaces and tabs, so "alias:\tMain" gives
							// "Main".
							String	lowercase = line.toLowerCase();
							if (lowercase.matches("^alias:.*"))
								aliases.add(line.replaceAll("^[Aa][Ll][Ii][Aa][Ss]:[ \t]*",""));
						}
						bufferedReader.close();
					}
				}
				aliasList.setListData(aliases);
				aliasList.setSelectedValue(selected, true);
			} catch (Exception e) {
				// Read errors print only when Test.enableStackTrace is set, and the list keeps its
				// previous contents because setListData is never reached.
				if (Test.enableStackTrace)
					e.printStackTrace();

			}
		}
	}

	public AliasManagerPanel() {

		// Aliases are loaded before initComponents but shown after it, since aliasList is created
		// there. A missing file is first created with the Default alias.
		loadUnitsFile();
		aliases = getAliases(myConstants.fileName);
		// Starts empty; only saves made through this panel add to it.
		vecSaved = new Vector<String>(67);

		// construct table
		initComponents();
		aliasList.setListData(aliases);

		// add popup menu to remove alias
		popupRemoveAliasMenu = new JPopupMenu();
		JMenuItem removeAliasItem = new JMenuItem();
		removeAliasItem = new JMenuItem("Remove Alias");
		// Deletes the selected alias by rewriting the file without its header and its technology
		// lines, then drops the name from the in-memory lists and refreshes the calculator tabs.
		// The save button stays disabled while the file is rewritten.
		removeAliasItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveButton.setEnabled(false);
				try {
					// With nothing selected this is null and the next call throws, which the catch
					// reports after re-enabling the save button.
					String alias = (String) aliasList.getSelectedValue();
					// The name is lower-cased to match the lower-cased file lines and quoted so
					// that dots, brackets or similar characters in it match literally.
					String quotedAlias = Pattern.quote(alias.toLowerCase());

					Vector<String> strings = new Vector<String>(511);
					BufferedReader bufferedReader = new BufferedReader(
							new FileReader(myConstants.fileName));
					String line;

					while ((line = bufferedReader.readLine()) != null) {
						// A header matches only as a whole line, ignoring case, with nothing but
						// spaces or tabs between "alias:" and the name. On a match, the inner loop
						// discards lines until the next header and keeps that header; for the last
						// alias in the file it reads to the end.
						if (line.toLowerCase().matches("alias:([ \t]?)+" + quotedAlias)) {
							while ((line = bufferedReader.readLine()) != null) {
								if (line.toLowerCase().matches("alias:.*")) {
									strings.add(line);
									break;
								}
							}
						} else
							strings.add(line);
					}
					bufferedReader.close();
					// The file is truncated and rewritten from the kept lines, each ended with the
					// platform line separator by newLine.
					BufferedWriter bufferedWriter = new BufferedWriter(
							new FileWriter(myConstants.fileName));
					int size = strings.size();
					for (int i = 0; i < size; i++) {
						bufferedWriter.write(strings.get(i));
						bufferedWriter.newLine();
					}
					bufferedWriter.close();
					vecSaved.remove(alias);
					aliases.remove(alias);
					aliasList.setListData(aliases);
					// The tab refresh happens only when this panel's direct parent is a
					// MyCalculator, which is treated as a JTabbedPane. Every MyCalcPanelUi tab
					// calls saveAlias first; only then does any tab clear and reload.
					boolean fileLoaded = false;
					for (int i = 0; i < 10; i++) {
						Container parent = getParent();
						if (parent instanceof MyCalculator) {
							JTabbedPane jTabbedPane = (JTabbedPane) parent;
							for (int index = 0; index < jTabbedPane
									.getTabCount(); index++) {
								Component component;
								component = jTabbedPane.getComponentAt(index);
								if (component instanceof MyCalcPanelUi)
									((MyCalcPanelUi) component).saveAlias();
							}
							for (int index = 0; index < jTabbedPane
									.getTabCount(); index++) {
								if (jTabbedPane.getComponentAt(index) instanceof MyCalcPanelUi) {
									MyCalcPanelUi myCalcPanelUi = (MyCalcPanelUi) jTabbedPane
											.getComponentAt(index);
									// fileLoaded makes clearAliases run on the first calculator
									// tab only, before that tab refills its combo boxes and
									// reloads.
									if (!fileLoaded) {
										myCalcPanelUi.clearAliases();
										fileLoaded = true;
									}
									myCalcPanelUi.fillComboBoxes();
									myCalcPanelUi.loadAlias();
								}
							}
						}
					}
				} catch (Exception e1) {
					saveButton.setEnabled(true);
					e1.printStackTrace();
				}
				saveButton.setEnabled(true);
			}
		});
		popupRemoveAliasMenu.add(removeAliasItem);

		// Shows the remove popup for right-button presses and releases. Platforms differ on
		// whether the press or the release is the popup trigger, so both are passed to
		// maybeShowPopup.
		aliasList.addMouseListener(new MouseListener() {

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON3) {
					maybeShowPopup(e);
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON3) {
					maybeShowPopup(e);
				}
			}

			public void mouseClicked(MouseEvent e) {

			}

			public void maybeShowPopup(MouseEvent e) {
				if (e.isPopupTrigger()) {
					// The menu opens 5 pixels up and to the left of the click, so the pointer lies
					// just inside it.
					popupRemoveAliasMenu.show(e.getComponent(),
							e.getX() - 5, e.getY() - 5);
				}
			}
		});

		// cell editor that recalculates the unit table on each key release
		cellEditor = new JTextField();
		cellEditor.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {

			}

			// This runs while the cell is still being edited, so the selected row reads the
			// editor's text instead of the model value and every other row its own level. That
			// lets the unit stats follow each keystroke.
			public void keyReleased(KeyEvent e) {
				// Holds each technology row's raw level at first; the levels are turned into
				// multipliers further down.
				Double power[] = new Double[aliasTechTable.getRowCount()];
				// Maps each lower-cased technology name to its row index; the unit loop uses that
				// index to pick the multiplier for a unit's power technology.
				Hashtable<String, Integer> hashedIntegerIndices = new Hashtable<String, Integer>(
						17);
				for (int i = 0; i < aliasTechTable.getRowCount(); i++) {
					String technology = (String) aliasTechTable.getValueAt(i, 0);
					hashedIntegerIndices.put(technology.toLowerCase(),
							new Integer(i));
				}
				hashedIntegerIndices
						.remove(aliasTechTable.getValueAt(aliasTechTable
								.getSelectedRow(), 0));
				if (cellEditor.getText().matches(myConstants.regexUnitNum))
					hashedIntegerIndices.put((String) aliasTechTable.getValueAt(
							aliasTechTable.getSelectedRow(), 0), Integer
							.parseInt(cellEditor.getText()));
				Vector<String> orderedTechnologyNames = new Vector<String>(11);
				String technology = null;
				String value = null;
				int rowCount = aliasTechTable.getRowCount();
				// Reads every row's committed level; a blank cell or one that does not match
				// regexUnitNum counts as level 0.
				for (int i = 0; i < rowCount; i++) {
					technology = (String) aliasTechTable.getValueAt(i, 0);
					technology = technology.toLowerCase();
					orderedTechnologyNames.add(technology);

					value = (String) aliasTechTable.getValueAt(i, 1);

					if (value != null && value.matches(myConstants.regexUnitNum)) {
						power[i] = Double.parseDouble(value);
					} else
						power[i] = 0.0;
				}
				// The selected row uses the editor's live text instead of its committed value, and
				// gets 0 when that text does not match.
				value = cellEditor.getText();

				if (value.matches(myConstants.regexUnitNum))
					power[aliasTechTable.getSelectedRow()] = Double
							.parseDouble(cellEditor.getText());
				else
					power[aliasTechTable.getSelectedRow()] = 0.0;

				// Each level becomes the multiplier 1 + L/20, so level 10 gives 1.5 and level 0
				// gives 1.0.
				for (int i = 0; i < power.length; i++)
					power[i] = 1.0 + power[i] / 20;

				/*
				 * Technology Power Bonus - =D1110D1<<mycraft power
				 * ="Power:"+TEXT (mycraft power,"0.00")
				 */
				int armourIndex = orderedTechnologyNames.indexOf("armour");
				int shieldingIndex = orderedTechnologyNames
						.indexOf("shielding");

				// The armour and shield multipliers stay 1.0 when the table has no row named
				// armour or shielding.
				double armourBonus = 1.0;
				double shieldBonus = 1.0;
				if (armourIndex > -1)
					armourBonus = power[armourIndex];
				if (shieldingIndex > -1)
					shieldBonus = power[shieldingIndex];

				// Unit row i gets base power times the multiplier of its power technology, and
				// base armour and shields times the armour and shielding multipliers. For example,
				// base power 4.0 with that technology at level 10 gives 4.0 × 1.5, shown as "
				// 6.00" in the %11.2f format. A unit whose technology has no map entry keeps its
				// old cells.
				for (int i = 0; i <= MyConstants.LAST_UNIT; i++) {
					int index = orderedTechnologyNames
							.indexOf(myConstants.unitPowerTechnologies[i]);

					if (hashedIntegerIndices
							.get(orderedTechnologyNames.get(index)) != null) {
						aliasUnitTable.setValueAt(
								String
										.format(
												Locale.US,
												"%11.2f",
												new Object[] {
														new Double(
																myConstants.unitBasePower[i]
																		* power[(hashedIntegerIndices
																				.get(orderedTechnologyNames
																						.get(index)))
																		.intValue()]) }),
								i, 1);
						aliasUnitTable.setValueAt(String.format(Locale.US,
								"%11.2f", new Object[] { new Double(
										myConstants.unitBaseArmour[i]
												* armourBonus) }), i, 2);
						aliasUnitTable.setValueAt(String.format(Locale.US,
								"%11.2f", new Object[] { new Double(
										myConstants.unitBaseShield[i]
												* shieldBonus) }), i, 3);
					}
				}
			}

			public void keyTyped(KeyEvent e) {

			}

		});
		// Level is the only editable String column, so every Level edit goes through cellEditor
		// and its key listener sees each keystroke.
		aliasTechTable.setDefaultEditor(String.class, new DefaultCellEditor(
				cellEditor));
		// From here on, every setValueAt on this table calls tableChanged, including those made by
		// the extrapolate, add and selection handlers.
		aliasTechTable.getModel().addTableModelListener(this);

		// code to force new cellEditor to edit when entering cell by keyboard
		// input
		aliasTechTable.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent key) {
			}

			// Editing starts whenever a key release leaves the selection in the Level column,
			// including after arrow-key moves, so cellEditor receives the next keystrokes.
			public void keyReleased(KeyEvent key) {
				int currentColumn = AliasManagerPanel.this.aliasTechTable
						.getSelectedColumn();
				int currentRow = AliasManagerPanel.this.aliasTechTable
						.getSelectedRow();
				if (currentColumn == 1) {
					AliasManagerPanel.this.aliasTechTable.editCellAt(
							currentRow, currentColumn);
				}
			}

			public void keyTyped(KeyEvent arg0) {
			}
		});
	}

	/**
	 * Recomputes the unit table after a change to the technology model and treats the event's
	 * first row as the edited one: that row's level is read again from the model. The map,
	 * multiplier and per-unit steps are the same as in the editor's key listener.
	 */
	public void tableChanged(TableModelEvent tableModelEvent) {
		int row = tableModelEvent.getFirstRow();
		int column = tableModelEvent.getColumn();
		TableModel tableModel = (TableModel) tableModelEvent.getSource();
		String columnName = tableModel.getColumnName(column);
		String data = (String) tableModel.getValueAt(row, column);

		Double power[] = new Double[aliasTechTable.getRowCount()];
		Hashtable<String, Integer> hashedIntegerIndices = new Hashtable<String, Integer>(
				17);
		for (int i = 0; i < aliasTechTable.getRowCount(); i++) {
			String technology = (String) aliasTechTable.getValueAt(i, 0);
			hashedIntegerIndices.put(technology.toLowerCase(), new Integer(i));
		}
		// A negative first row means the event names no single row, so no name is removed from the
		// map.
		if (tableModelEvent.getFirstRow() >= 0) {
			hashedIntegerIndices.remove(aliasTechTable.getValueAt(
					tableModelEvent.getFirstRow(), 0));
		}
		if (cellEditor.getText().matches(myConstants.regexUnitNum))
			hashedIntegerIndices.put((String) aliasTechTable.getValueAt(
					tableModelEvent.getFirstRow(), 0), Integer.parseInt(cellEditor.getText()));
		Vector<String> orderedTechnologyNames = new Vector<String>(11);
		String technology = null;
		String value = null;
		int rowCount = aliasTechTable.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			technology = (String) aliasTechTable.getValueAt(i, 0);
			technology = technology.toLowerCase();
			orderedTechnologyNames.add(technology);

			value = (String) aliasTechTable.getValueAt(i, 1);
			// A missing or non-matching level counts as 0, which gives a multiplier of 1.0.
			if (value == null || !value.matches(myConstants.regexUnitNum)) {
				power[i] = 0.0;
			} else {
				power[i] = Double.parseDouble(value);
			}
		}
		value = (String) aliasTechTable.getValueAt(tableModelEvent.getFirstRow(), 1);
		if (value.matches(myConstants.regexUnitNum))
			power[tableModelEvent.getFirstRow()] = Double.parseDouble(value);
		else
			power[tableModelEvent.getFirstRow()] = 0.0;

		// The same conversion as in the key listener: level 20 becomes 2.0.
		for (int i = 0; i < power.length; i++)
			power[i] = 1.0 + power[i] / 20;

		/*
		 * Technology Power Bonus - =D1110D1<<mycraft power ="Power:"+TEXT
		 * (mycraft power,"0.00")
		 */
		int armourIndex = orderedTechnologyNames.indexOf("armour");
		int shieldingIndex = orderedTechnologyNames.indexOf("shielding");

		double armourBonus = 1.0;
		double shieldBonus = 1.0;
		if (armourIndex > -1)
			armourBonus = power[armourIndex];
		if (shieldingIndex > -1)
			shieldBonus = power[shieldingIndex];

		// Writes unit-table row i for each unit index up to MyConstants.LAST_UNIT. The unit table
		// therefore needs at least that many rows, in the same order as MyConstants' base arrays.
		for (int i = 0; i <= MyConstants.LAST_UNIT; i++) {
			int index = orderedTechnologyNames
					.indexOf(myConstants.unitPowerTechnologies[i]);

			if (hashedIntegerIndices.get(orderedTechnologyNames.get(index)) != null) {
				aliasUnitTable.setValueAt(String.format(Locale.US,
						"%11.2f", new Object[] { new Double(
								myConstants.unitBasePower[i]
										* power[(hashedIntegerIndices
												.get(orderedTechnologyNames
														.get(index)))
												.intValue()]) }), i, 1);
				aliasUnitTable.setValueAt(String.format(Locale.US,
						"%11.2f", new Object[] { new Double(
								myConstants.unitBaseArmour[i] * armourBonus) }),
						i, 2);
				aliasUnitTable.setValueAt(String.format(Locale.US,
						"%11.2f", new Object[] { new Double(
								myConstants.unitBaseShield[i] * shieldBonus) }),
						i, 3);
			}
		}
	}

	/**
	 * Runs the panel alone in a frame that exits on close. There is no MyCalculator parent here,
	 * so save and remove skip the calculator-tab refresh.
	 */
	public static void main(String args[]) {
		JFrame frame = new JFrame("KaHaRculator");
		AliasManagerPanel panel = new AliasManagerPanel();
		frame.getContentPane().add(panel);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		GroupLayout frameLayout = new GroupLayout(frame.getContentPane());
		frame.getContentPane().setLayout(frameLayout);
		// The panel stretches with the frame.
		frameLayout.setHorizontalGroup(frameLayout.createParallelGroup(
				GroupLayout.LEADING).add(panel, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
		frameLayout.setVerticalGroup(frameLayout.createParallelGroup(
				GroupLayout.LEADING).add(panel, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE));
		frame.pack();
		frame.setMinimumSize(new Dimension(650, 600));
		frame.setVisible(true);
	}

	/**
	 * Creates and lays out every child component with GroupLayout and connects the list, button
	 * and search-field events to the private handler methods below.
	 */
	private void initComponents() {
		jPopupMenu1 = new JPopupMenu();
		jScrollPane1 = new JScrollPane();
		aliasList = new JList();
		extrapolateAliasButton = new JButton();
		aliasesLabel = new JLabel();
		jScrollPane2 = new JScrollPane();
		aliasTechTable = new JTable();
		jScrollPane3 = new JScrollPane();
		extrapolateFleetTextArea = new JTextAreaUndoable(null, null);
		extrapolate1Label = new JLabel();
		extrapolate2Label = new JLabel();
		tableLabel = new JLabel();
		extrapolate3Label = new JLabel();
		aliasNameTextField = new JTextField();
		addAliasButton = new JButton();
		aliasNameLabel = new JLabel();
		saveButton = new JButton();
		aliasSearchLabel = new JLabel();
		aliasSearchTextField = new JTextField();
		jScrollPane5 = new JScrollPane();
		aliasUnitTable = new JTable();
		parseAttackerCheckbox = new JCheckBox();

		jPopupMenu1.setName("jPopupMenu1"); // NOI18N

		jScrollPane1.setName("jScrollPane1"); // NOI18N

		// The list allows a range to be selected, but the handlers read only getSelectedValue and
		// getSelectedIndex, which give the first selected entry.
		aliasList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		aliasList.setName("aliasList"); // NOI18N
		aliasList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				aliasListValueChanged(evt);
			}
		});
		jScrollPane1.setViewportView(aliasList);

		extrapolateAliasButton
				.setText("Extrapolate Alias from Pre Battle Report");
		extrapolateAliasButton.setName("extrapolateAliasButton"); // NOI18N
		extrapolateAliasButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				extrapolateAliasButtonActionPerformed(evt);
			}
		});

		aliasesLabel.setText("Aliases");
		aliasesLabel.setName("aliasesLabel"); // NOI18N

		jScrollPane2.setName("jScrollPane2"); // NOI18N

		// Eight technology rows with an empty Level column. Lower-cased, these names are the keys
		// every calculation looks up, so renaming a row changes which multiplier a unit or the
		// armour and shield bonuses use.
		aliasTechTable.setModel(new DefaultTableModel(new Object[][] {
				{ "Armour", null }, { "Laser", null }, { "Missiles", null },
				{ "Plasma", null }, { "Shielding", null }, { "Ion", null },
				{ "Photon", null }, { "Disruptor", null } }, new String[] {
				"Technology", "Level" }) {
			// Both columns report String, which routes Level edits to the String-class editor set
			// in the constructor.
			Class[] types = new Class[] { String.class, String.class };
			// Only the Level column can be edited.
			boolean[] canEdit = new boolean[] { false, true };

			public Class getColumnClass(int columnIndex) {
				return types[columnIndex];
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit[columnIndex];
			}
		});
		aliasTechTable.setName("aliasTechTable"); // NOI18N
		jScrollPane2.setViewportView(aliasTechTable);

		jScrollPane3.setName("jScrollPane3"); // NOI18N

		extrapolateFleetTextArea.setColumns(20);
		extrapolateFleetTextArea.setRows(5);
		extrapolateFleetTextArea.setName("extrapolateFleetTextArea"); // NOI18N
		jScrollPane3.setViewportView(extrapolateFleetTextArea);

		extrapolate1Label
				.setText("Copy and paste a pre-battle report fleet here to generate a semi-complete alias based");
		extrapolate1Label.setName("extrapolate1Label"); // NOI18N

		extrapolate2Label
				.setText("on the available information (be sure to copy the entire page so that CCs and commanders");
		extrapolate2Label.setName("extrapolate2Label"); // NOI18N

		tableLabel
				.setText("This table will display the technologies of the to be added, selected, or extrapolated alias");
		tableLabel.setName("tableLabel"); // NOI18N

		extrapolate3Label.setText("are included).");
		extrapolate3Label.setName("extrapolate3Label"); // NOI18N

		aliasNameTextField.setName("aliasNameTextField"); // NOI18N

		addAliasButton.setText("Add Alias");
		addAliasButton.setName("addAliasButton"); // NOI18N
		addAliasButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addAliasButtonActionPerformed(evt);
			}
		});

		aliasNameLabel.setText("Alias Name:");
		aliasNameLabel.setName("aliasNameLabel"); // NOI18N

		saveButton.setText("Save Alias");
		saveButton.setName("saveButton"); // NOI18N
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveButtonActionPerformed(evt);
			}
		});

		aliasSearchLabel.setText("Alias Search (regex supported)");
		aliasSearchLabel.setName("aliasSearchLabel"); // NOI18N

		aliasSearchTextField.setName("aliasSearchTextField"); // NOI18N
		aliasSearchTextField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent evt) {
				aliasSearchTextFieldKeyTyped(evt);
			}
		});

		jScrollPane5.setName("jScrollPane5"); // NOI18N

		// Twenty unit rows whose order must follow the unit indices of MyConstants' base arrays,
		// because the calculations write row i for unit i.
		aliasUnitTable.setModel(new DefaultTableModel(new Object[][] {
				{ "Fighters", null, null, null },
				{ "Bombers", null, null, null },
				{ "Heavy Bombers", null, null, null },
				{ "Ion Bombers", null, null, null },
				{ "Corvette", null, null, null },
				{ "Recycler", null, null, null },
				{ "Destroyer", null, null, null },
				{ "Frigate", null, null, null },
				{ "Ion Frigate", null, null, null },
				{ "Scout Ship", null, null, null },
				{ "Outpost Ship", null, null, null },
				{ "Cruiser", null, null, null },
				{ "Carrier", null, null, null },
				{ "Heavy Cruiser", null, null, null },
				{ "Battleship", null, null, null },
				{ "Fleet Carrier", null, null, null },
				{ "Dreadnought", null, null, null },
				{ "Titan", null, null, null },
				{ "Leviathan", null, null, null },
				{ "Death Star", null, null, null } }, new String[] { "Unit",
				"Power", "Armour", "Shields" }) {
			Class[] types = new Class[] { String.class, String.class,
					String.class, String.class };
			// Every cell is read-only; values arrive only through setValueAt.
			boolean[] canEdit = new boolean[] { false, false, false, false };

			public Class getColumnClass(int columnIndex) {
				return types[columnIndex];
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit[columnIndex];
			}
		});
		aliasUnitTable.setName("aliasUnitTable"); // NOI18N
		jScrollPane5.setViewportView(aliasUnitTable);

		parseAttackerCheckbox
				.setText("Parse Attacker? (If unchecked, parse defender)");
		parseAttackerCheckbox.setName("parseAttackerCheckbox"); // NOI18N

		// Horizontal layout: one leading column of rows across the panel, where the report area,
		// list, search field and unit table stretch to fill extra width.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout
				.setHorizontalGroup(layout
						.createParallelGroup(GroupLayout.LEADING).add(
								layout.createSequentialGroup().addContainerGap()
										.add(
												layout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(jScrollPane3, GroupLayout.DEFAULT_SIZE,
																494, Short.MAX_VALUE)
														.add(extrapolate2Label)
														.add(extrapolate1Label)
														.add(tableLabel)
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				extrapolate3Label)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				parseAttackerCheckbox))
														.add(
																layout
																		.createSequentialGroup()
																		.add(45,
																				45,
																				45)
																		.add(
																				layout
																						.createParallelGroup(
																								GroupLayout.TRAILING)
																						.add(
																								aliasSearchLabel)
																						.add(
																								aliasesLabel))
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				layout
																						.createParallelGroup(
																								GroupLayout.TRAILING)
																						.add(
																								jScrollPane1,
																								-1,
																								296,
																								Short.MAX_VALUE)
																						.add(
																								GroupLayout.LEADING,
																								aliasSearchTextField,
																								-1,
																								296,
																								Short.MAX_VALUE)))
														.add(
																GroupLayout.TRAILING,
																layout
																		.createSequentialGroup()
																		.add(
																				aliasNameLabel)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				aliasNameTextField,
																				-1,
																				222,
																				Short.MAX_VALUE)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				addAliasButton,
																				GroupLayout.PREFERRED_SIZE,
																				206,
																				GroupLayout.PREFERRED_SIZE))
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				extrapolateAliasButton,
																				GroupLayout.PREFERRED_SIZE,
																				360,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				saveButton,
																				-1,
																				128,
																				Short.MAX_VALUE))
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				jScrollPane2,
																				GroupLayout.PREFERRED_SIZE,
																				140,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				jScrollPane5,
																				-1,
																				348,
																				Short.MAX_VALUE)))
										.addContainerGap()));

		// Vertical layout, top to bottom: the name row, the buttons, search, list, report
		// instructions and report area, then both tables side by side; the report area and the
		// tables take extra height.
		layout
				.setVerticalGroup(layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								layout.createSequentialGroup().addContainerGap()
										.add(
												layout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(
																aliasNameTextField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.add(aliasNameLabel)
														.add(addAliasButton))
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(
												layout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(
																extrapolateAliasButton,
																GroupLayout.PREFERRED_SIZE,
																23,
																GroupLayout.PREFERRED_SIZE)
														.add(saveButton))
										.add(11, 11, 11)
										.add(
												layout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(aliasSearchLabel)
														.add(
																aliasSearchTextField,
																GroupLayout.PREFERRED_SIZE,
																17,
																GroupLayout.PREFERRED_SIZE))
										.add(
												layout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(
																layout
																		.createSequentialGroup()
																		.add(20,
																				20,
																				20)
																		.add(
																				aliasesLabel))
														.add(
																layout
																		.createSequentialGroup()
																		.addPreferredGap(
																				LayoutStyle.UNRELATED)
																		.add(
																				jScrollPane1,
																				GroupLayout.PREFERRED_SIZE,
																				86,
																				GroupLayout.PREFERRED_SIZE)))
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(extrapolate1Label,
												GroupLayout.PREFERRED_SIZE, 14,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(extrapolate2Label,
												GroupLayout.PREFERRED_SIZE, 14,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(
												layout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(extrapolate3Label)
														.add(
																parseAttackerCheckbox))
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE)
										.addPreferredGap(
												LayoutStyle.UNRELATED)
										.add(tableLabel)
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(
												layout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(jScrollPane5,
																GroupLayout.DEFAULT_SIZE,
																148, Short.MAX_VALUE)
														.add(
																jScrollPane2,
																GroupLayout.DEFAULT_SIZE,
																148,
																Short.MAX_VALUE))
										.addContainerGap()));
	}

	/**
	 * Builds an alias from a pasted pre-battle report. It reads the chosen side's player name,
	 * command center count and commander bonuses, and collects that side's unit lines into a
	 * MyAstroFleet. It asks the fleet for each technology's multiplier, writes those as levels,
	 * and computes the unit table from them. Any parse failure ends the whole run in the catch
	 * with a stack trace.
	 */
	private void extrapolateAliasButtonActionPerformed(ActionEvent evt) {
		try {
			MyAstroFleet fleet = new MyAstroFleet("Defensive Fleet");
			String text = extrapolateFleetTextArea.getText();
			String[] array = text.split("\n");
			Test.normalizeLines(array);
			text = "";
			boolean thisIsAnAttacker = parseAttackerCheckbox.isSelected();
			// These patterns are case-sensitive and must match the whole line, so they find only
			// lines that contain these words in lower case.
			String reChkDef = ".*defensive force.*";
			String reChkAtt = ".*attack force.*";
			String reChkPly = ".*player.*";
			String reChkCcs = ".*command centers.*";
			String reChkCmrT = ".*commander.*tactical.*";
			String reChkCmrD = ".*commander.*defense.*";
			// Bonuses stay 0 when the report has no matching line, which gives factors of 1.0
			// below.
			Double cmrDef = new Double("0");
			Double cmrTac = new Double("0");
			Double ccBns = new Double("0");
			String strAtkPly = "";
			String strDefPly = "";
			boolean playerFound1 = false;
			boolean playerFound2 = false;

			// Both tables are blanked first; each write to the technology table also runs
			// tableChanged.
			int rowCount = aliasUnitTable.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				aliasUnitTable.setValueAt("", i, 1);
				aliasUnitTable.setValueAt("", i, 2);
				aliasUnitTable.setValueAt("", i, 3);
			}
			rowCount = aliasTechTable.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				aliasTechTable.setValueAt("", i, 1);
			}

			// try to parse a commander and cc bonuses
			for (int row = 0; row < array.length; row++) {
				// From an attack-force header, every line up to the next defensive-force header
				// belongs to the attacker. The player name comes from a line like "player name lvl
				// 12 ..." by keeping the text between "player" and " lvl ". Bonus lines are read
				// only for the side chosen by the checkbox.
				if (array[row].matches(reChkAtt)) {
					row++;
					while (row < array.length) {
						if (array[row].matches(reChkDef)) {
							break;
						}
						if (array[row].matches(reChkPly)) {
							strAtkPly = array[row].replaceAll(
									"player[ \t]+(.*) lvl [0-9.]+.*", "$1");
						} else if (thisIsAnAttacker
								&& array[row].matches(reChkCcs)) {
							// Every non-digit character is stripped, so "command centers 4" gives
							// 4.0 but "2 of 3" gives 23. A line with no digits leaves nothing to
							// parse and throws NumberFormatException.
							ccBns = new Double(array[row].replaceAll(
									"[^0-9]+", ""));
						} else if (thisIsAnAttacker
								&& array[row].matches(reChkCmrT)) {
							cmrTac = new Double(array[row].replaceAll(
									"[^0-9]+", ""));
						} else if (thisIsAnAttacker
								&& array[row].matches(reChkCmrD)) {
							cmrDef = new Double(array[row].replaceAll(
									"[^0-9]+", ""));
						}
						row++;
					}
					playerFound1 = true;
					// Stepping back one line makes the for loop's increment land on the line that
					// ended the section, so a following defensive-force header is still examined;
					// it also keeps row inside the array for the check just below.
					row--;
				}
				if (array[row].matches(reChkDef)) {
					row++;
					while (row < array.length) {
						if (array[row].matches(reChkAtt)) {
							break;
						}
						if (array[row].matches(reChkPly)) {
							strDefPly = array[row].replaceAll(
									"player[ \t]+(.*) lvl [0-9.]+.*", "$1");
						} else if (!thisIsAnAttacker
								&& array[row].matches(reChkCcs)) {
							ccBns = new Double(array[row].replaceAll(
									"[^0-9]+", ""));
						} else if (!thisIsAnAttacker
								&& array[row].matches(reChkCmrT)) {
							cmrTac = new Double(array[row].replaceAll(
									"[^0-9]+", ""));
						} else if (!thisIsAnAttacker
								&& array[row].matches(reChkCmrD)) {
							cmrDef = new Double(array[row].replaceAll(
									"[^0-9]+", ""));
						}
						row++;
					}
					playerFound2 = true;
					row--;
				}
				// Scanning stops once both sections have been read.
				if (playerFound1 && playerFound2)
					break;
			}
			if (thisIsAnAttacker)
				aliasNameTextField.setText(strAtkPly);
			else
				aliasNameTextField.setText(strDefPly);
			addAliasButtonActionPerformed(null);

			// collect the units of the chosen side into the fleet
			for (int row = 0; row < array.length; row++) {
				if (thisIsAnAttacker) {
					if (array[row].matches(reChkAtt)) {
						row++;
						while (row < array.length) {
							if (array[row].matches(reChkDef)) {
								break;
							}
							// Lines for which Test.parseInputLine returns null are skipped. Each
							// accepted line is parsed twice, once for the check and once for the
							// unit that is added.
							if (Test.parseInputLine(array[row], fleet) != null)
								fleet
										.addMyAstroUnit(Test.parseInputLine(
												array[row], fleet), null);
							row++;
						}
						// Steps back so the loop's increment does not skip the other side's
						// header.
						row--;
					}

				} else {
					if (array[row].matches(reChkDef)) {
						row++;
						while (row < array.length) {
							if (array[row].matches(reChkAtt)) {
								break;
							}
							if (Test.parseInputLine(array[row], fleet) != null)
								fleet
										.addMyAstroUnit(Test.parseInputLine(
												array[row], fleet), null);
							row++;
						}
						row--;
					}
				}
			}

			if (fleet.isEmpty()) {
			}

			/*
			 * populate first columns of table with technology names Generate
			 * lookup table to get aliasTechTable row numbers based on defense
			 * force strings
			 */
			Vector<String> orderedTechnologyNames = fleet.getTechnologies();
			Double power[] = new Double[aliasTechTable.getRowCount()];
			boolean leviathanActive = fleet.isLeviathanActive();
			boolean deathstarActive = fleet.isDeathstarActive();
			double armourFactor = 0;
			double shieldFactor = 0;
			double powerFactor = 0;

			// The defense commander gives 1 + cmrDef/100. The power factor is 1 + ccBns/20 +
			// cmrTac/100; for example, 4 command centers and tactical 10 give 1 + 0.2 + 0.1 = 1.3.
			armourFactor = 1 + cmrDef / 100;
			shieldFactor = 1 + cmrDef / 100;
			powerFactor = 1 + ccBns / 20 + cmrTac / 100;

			double leviathanFactor = 1.0;
			// A leviathan takes precedence over a death star. With both present, power is
			// multiplied by 1.05 (for example 1.3 × 1.05 = 1.365), and 1.05 is also passed as
			// leviathanFactor.
			if (leviathanActive) {
				powerFactor *= 1.05;
				leviathanFactor = 1.05;
			} else if (deathstarActive) {
				powerFactor *= 1.1;
				leviathanFactor = 1.1;
			}

			// Every level starts at "0", so technologies the fleet does not report show level 0
			// rather than a blank.
			for (int i = 0; i < power.length; i++) {
				power[i] = new Double(0);
				aliasTechTable.setValueAt("0", i, 1);
			}
			Hashtable<String, Integer> hashedIntegerIndices = new Hashtable<String, Integer>(
					17);
			for (int i = 0; i < aliasTechTable.getRowCount(); i++) {
				String technology = (String) aliasTechTable.getValueAt(i, 0);
				hashedIntegerIndices.put(technology.toLowerCase(),
						new Integer(i));
			}
			String technology = null;
			// For each technology the fleet reports, getTechnologyLevel returns a multiplier m,
			// shown as the level 20 × (m − 1) with no decimals: m = 1.6 shows "12" and m = 1.25
			// shows "05". A technology name that is not among the table rows has no map entry, and
			// unboxing the null throws into the catch.
			for (int i = 0; i < orderedTechnologyNames.size(); i++) {
				int index = (hashedIntegerIndices
						.get(orderedTechnologyNames.get(i)))
						.intValue();
				power[index] = fleet.getTechnologyLevel(orderedTechnologyNames.get(i),powerFactor,leviathanFactor,armourFactor, shieldFactor);
				aliasTechTable.setValueAt(
						String.format(Locale.US, "%02.0f", new Object[] { new Double(
								20.0 * (power[index].doubleValue() - 1)) }),
						index, 1);
			}

			/*
			 * Technology Power Bonus - =D1110D1<<myAstroFleet power ="Power:"+TEXT
			 * (myAstroFleet power,"0.00")
			 */
			int armourIndex = orderedTechnologyNames.indexOf("armour");
			int shieldingIndex = orderedTechnologyNames.indexOf("shielding");

			double armourBonus = 1.0;
			double shieldBonus = 1.0;
			// orderedTechnologyNames is refilled with the table's row names, and the levels are
			// read back from the formatted cells, so display rounding carries into the unit stats:
			// m = 1.63 shows "13", which becomes 1.65 below.
			orderedTechnologyNames.clear();
			rowCount = aliasTechTable.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				technology = (String) aliasTechTable.getValueAt(i, 0);
				technology = technology.toLowerCase();
				orderedTechnologyNames.add(technology);
				power[i] = Double.parseDouble((String)aliasTechTable.getValueAt(i, 1));
			}

			for (int i = 0; i < power.length; i++)
				power[i] = 1.0 + power[i] / 20;

			armourIndex = orderedTechnologyNames.indexOf("armour");
			shieldingIndex = orderedTechnologyNames.indexOf("shielding");

			armourBonus = 1.0;
			shieldBonus = 1.0;
			if (armourIndex > -1)
				armourBonus = power[armourIndex];
			if (shieldingIndex > -1)
				shieldBonus = power[shieldingIndex];

			// Here the map is looked up directly with the unit's power technology name. With no
			// entry, only armour and shields are written, and the Power cell stays blank from the
			// clearing above.
			for (int i = 0; i <= MyConstants.LAST_UNIT; i++) {
				Integer index = hashedIntegerIndices
						.get(myConstants.unitPowerTechnologies[i]);

				if (index != null) {
					aliasUnitTable.setValueAt(
							String.format(Locale.US, "%11.2f", new Object[] { new Double(
									myConstants.unitBasePower[i]
											* power[index.intValue()]) }), i, 1);
					aliasUnitTable.setValueAt(
							String.format(Locale.US, "%11.2f", new Object[] { new Double(
									myConstants.unitBaseArmour[i] * armourBonus) }),
							i, 2);
					aliasUnitTable.setValueAt(
							String.format(Locale.US, "%11.2f", new Object[] { new Double(
									myConstants.unitBaseShield[i] * shieldBonus) }),
							i, 3);
				} else {
					aliasUnitTable.setValueAt(
							String.format(Locale.US, "%11.2f", new Object[] { new Double(
									myConstants.unitBaseArmour[i] * armourBonus) }),
							i, 2);
					aliasUnitTable.setValueAt(
							String.format(Locale.US, "%11.2f", new Object[] { new Double(
									myConstants.unitBaseShield[i] * shieldBonus) }),
							i, 3);
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the typed name to the list and selects it. A null event or an empty name returns at
	 * once, and a name already present (compared with case) is only selected.
	 */
	private void addAliasButtonActionPerformed(ActionEvent evt) {
		if (evt == null)
			return;
		String alias = aliasNameTextField.getText();

		if (alias.length() == 0)
			return;
		if (!aliases.contains(alias)) {
			aliases.add(alias);
			aliasList.setListData(aliases);
			aliasList.setSelectedValue(alias, true);
			// Clearing the levels after the selection overwrites whatever the selection listener
			// filled in, so a new alias starts blank. Nothing reaches the file until it is saved.
			int rowCount = aliasTechTable.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				aliasTechTable.setValueAt("", i, 1);
			}
		} else
			aliasList.setSelectedValue(alias, true);
	}

	/**
	 * Writes the selected alias with the table's current levels into the file, replacing its
	 * existing block or appending a new one at the end. It then refreshes the calculator tabs and
	 * has the parent reload its units file.
	 */
	public void saveButtonActionPerformed(ActionEvent e) {
		saveButton.setEnabled(false);
		try {
			// Asking to edit another cell first stops the active edit, which commits a typed level
			// to the model before it is written. Column 0 is not editable, so no new edit starts.
			aliasTechTable.editCellAt(0, 0);

			boolean add = false;
			// With no selection this is null and the save ends in the catch.
			String alias = (String) aliasList.getSelectedValue();
			String quotedAlias = Pattern.quote(alias.toLowerCase());

			Vector<String> strings = new Vector<String>(511);
			BufferedReader bufferedReader = new BufferedReader(new FileReader(
					myConstants.fileName));
			String line;

			while ((line = bufferedReader.readLine()) != null) {
				strings.add(line);
			}
			bufferedReader.close();
			BufferedWriter bufferedWriter = new BufferedWriter(
					new FileWriter(myConstants.fileName));
			int size = strings.size();
			for (int i = 0; i < size; i++) {
				// The header is rewritten as "Alias:" plus the name in its current case, followed
				// by one "Name level" line per table row. The old block is skipped up to the next
				// header, and stepping i back lets the loop's increment land on that header.
				if (strings.get(i).toLowerCase().matches(
						"alias:([ \t]?)+" + quotedAlias)) {
					add = true;
					vecSaved.add(alias);
					bufferedWriter.write("Alias:" + alias);
					bufferedWriter.newLine();
					int rowCount = aliasTechTable.getRowCount();
					for (int j = 0; j < rowCount; j++) {
						bufferedWriter.write(aliasTechTable.getValueAt(j, 0)
								+ " " + aliasTechTable.getValueAt(j, 1));
						bufferedWriter.newLine();
					}
					i++;
					while (i < size) {
						if (strings.get(i).toLowerCase().matches(
								"alias:.*"))
							break;
						i++;
					}
					i--;
				} else {
					bufferedWriter.write(strings.get(i));
					bufferedWriter.newLine();
				}
			}
			// No existing header matched, so the alias is appended at the end of the file.
			if (!add) {
				vecSaved.add(alias);
				bufferedWriter.write("Alias:" + alias);
				bufferedWriter.newLine();
				int rowCount = aliasTechTable.getRowCount();
				for (int i = 0; i < rowCount; i++) {
					bufferedWriter.write(aliasTechTable.getValueAt(i, 0) + " "
							+ aliasTechTable.getValueAt(i, 1));
					bufferedWriter.newLine();
				}
			}
			bufferedWriter.close();
			// The same tab refresh as in the remove action, followed by MyCalculator.loadUnitsFile
			// on the parent.
			boolean fileLoaded = false;
			for (int i = 0; i < 10; i++) {
				Container parent = getParent();
				if (parent instanceof MyCalculator) {
					JTabbedPane jTabbedPane = (JTabbedPane) parent;
					for (int index = 0; index < jTabbedPane.getTabCount(); index++) {
						Component component;
						component = jTabbedPane.getComponentAt(index);
						if (component instanceof MyCalcPanelUi)
							((MyCalcPanelUi) component).saveAlias();
					}
					for (int index = 0; index < jTabbedPane.getTabCount(); index++) {
						if (jTabbedPane.getComponentAt(index) instanceof MyCalcPanelUi) {
							MyCalcPanelUi myCalcPanelUi = (MyCalcPanelUi) jTabbedPane
									.getComponentAt(index);
							if (!fileLoaded) {
								myCalcPanelUi.clearAliases();
								fileLoaded = true;
							}
							myCalcPanelUi.fillComboBoxes();
							myCalcPanelUi.loadAlias();
						}
					}
					((MyCalculator) parent).loadUnitsFile();
				}
			}
		} catch (Exception exception) {
			// The button is re-enabled on failure too, so an error does not leave saving disabled.
			saveButton.setEnabled(true);
			exception.printStackTrace();
		}
		saveButton.setEnabled(true);
	}

	static int lastIndex = -1; // remember last position in an alias
								// JList so
								// that we aren't
								// always
								// firing its
								// listeners
	private JButton addAliasButton;
	private JList aliasList;
	private JLabel aliasNameLabel;
	private JTextField aliasNameTextField;
	private JLabel aliasSearchLabel;
	private JTextField aliasSearchTextField;
	private JTable aliasTechTable;
	private JTable aliasUnitTable;
	private JLabel aliasesLabel;
	private JLabel extrapolate1Label;
	private JLabel extrapolate2Label;
	private JLabel extrapolate3Label;
	private JButton extrapolateAliasButton;
	private JTextAreaUndoable extrapolateFleetTextArea;
	private JPopupMenu jPopupMenu1;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JScrollPane jScrollPane3;
	private JScrollPane jScrollPane5;
	private JButton saveButton;
	private JLabel tableLabel;
	private JCheckBox parseAttackerCheckbox;

	/**
	 * Fills both tables from the newly selected alias, which Test.parseAlias turns into a
	 * MyAstroFleet. JList can fire this listener more than once for one selection change;
	 * comparing with lastIndex makes each new index load only once.
	 */
	private void aliasListValueChanged(ListSelectionEvent evt) {
		if (lastIndex != aliasList.getSelectedIndex()) {
			lastIndex = aliasList.getSelectedIndex();
			try {
				MyAstroFleet fleet = Test.parseAlias((String) aliasList
						.getSelectedValue());
				// Unit values get three decimals here. The writes to the technology table below
				// then run tableChanged, which can rewrite these rows with two decimals.
				for (int i = 0; i <= MyConstants.LAST_UNIT; i++) {
					aliasUnitTable.setValueAt(String.format(Locale.US, "%11.3f",
							fleet.myAstroUnits[i].getPower()), i, 1);
					aliasUnitTable.setValueAt(String.format(Locale.US, "%11.3f",
							new Object[] { new Double(fleet.myAstroUnits[i]
									.getArmour()) }), i, 2);
					aliasUnitTable.setValueAt(String.format(Locale.US, "%11.3f",
							new Object[] { new Double(fleet.myAstroUnits[i]
									.getShield()) }), i, 3);
				}

				/*
				 * populate first columns of table with technology names
				 * Generate lookup table to get aliasTechTable row numbers
				 * based on defense force strings
				 */
				int rowCount = aliasTechTable.getRowCount();
				for (int i = 0; i < rowCount; i++) {
					// With every factor at 1.0, the fleet's multiplier is turned back into a
					// level: 1.55 gives 11. Exact zero is written as "0" rather than the "00" the
					// format would give.
					double techBonus = 20.0 * (fleet.getTechnologyLevel(aliasTechTable.getValueAt(i, 0).toString().toLowerCase(), 1.0, 1.0, 1.0, 1.0) - 1.0);
					if (techBonus != 0.0)
						aliasTechTable.setValueAt(String.format(Locale.US, "%02.0f",
								new Object[] { new Double(techBonus) }), i, 1);
					else
						aliasTechTable.setValueAt("0", i, 1);
				}
				fleet.getUsedTechnology(0.0, 0.0, 0.0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Key listeners run before the field inserts the typed character, so getText lacks it and it
	 * is appended here; a backspace is not appended.
	 */
	private void aliasSearchTextFieldKeyTyped(KeyEvent evt) {

		String match = aliasSearchTextField.getText().toLowerCase();
		if (evt.getKeyChar() != '\b') {
			match += Character.toLowerCase(evt.getKeyChar());
		}
		if (match.length() == 0) {
			aliasList.setListData(aliases);
		} else {
			try {
				// Compiling first rejects an invalid expression before it reaches matches.
				Pattern.compile(match);
			} catch (PatternSyntaxException e) {
				return;
			}
			Vector<String> newList = new Vector<String>(aliases.size());
			int size = aliases.size();
			for (int i = 0; i < size; i++) {
				// The search text is used as a regular expression, matched anywhere in the
				// lower-cased name. An empty search shows the full list; a half-typed
				// expression, such as an open bracket, leaves the list as it is.
				if (aliases.get(i).toLowerCase().matches(".*" + match + ".*")) {
					newList.add(aliases.get(i));
				}
			}
			aliasList.setListData(newList);
		}
	}

	/**
	 * Ensures the alias file exists: a missing file is created holding a single Default alias with
	 * eight technology levels, and then the file is read line by line.
	 */
	private void loadUnitsFile() {
		String contents = "";
		File f = new File(myConstants.fileName);
		if (!f.exists()) {
			try {
				try {
					// A failure here is ignored; the FileWriter below creates the file itself when
					// it can.
					f.createNewFile();
				} catch (Exception j) {
				}
				BufferedWriter bufferedWriter = new BufferedWriter(
						new FileWriter(myConstants.fileName));
				bufferedWriter
						.write("Alias: Default"
								+ "\nArmour 31"
								+ "\nLaser 32"
								+ "\nMissiles 28"
								+ "\nPlasma 25"
								+ "\nIon 20"
								+ "\nShielding 22"
								+ "\nPhoton 16" + "\nDisruptor 10" + "\n");
				bufferedWriter.close();
			} catch (Exception e) {
				if (Test.enableStackTrace)
					e.printStackTrace();
				e.printStackTrace();
			}
		}
		try {
			if (f.canRead()) {
				BufferedReader bufferedReader = new BufferedReader(
						new FileReader(myConstants.fileName));
				String line = "";
				while ((line = bufferedReader.readLine()) != null) {
					contents += line + "\n";
				}
				bufferedReader.close();
			}

		} catch (Exception e) {
			if (Test.enableStackTrace)
				e.printStackTrace();
			e.printStackTrace();
		}
	}

	/**
	 * Returns the shared static list and fills it from the file only while it is empty, so a
	 * second panel reuses the first panel's names without rereading. Headers are found ignoring
	 * case, and a missing file or a read error leaves the list as it was.
	 */
	private Vector<String> getAliases(String fileName) {
		if (aliases == null)
			aliases = new Vector<String>(11);
		if (aliases.size() == 0) {
			try {

				File f = new File(fileName);
				if (f.exists()) {
					BufferedReader bufferedReader = new BufferedReader(
							new FileReader(fileName));
					String line = "";
					if (bufferedReader != null) {
						while ((line = bufferedReader.readLine()) != null) {
							String lowercase = line.toLowerCase();
							if (lowercase.matches("^alias:.*"))
								aliases.add(line.replaceAll(
										"^[Aa][Ll][Ii][Aa][Ss]:[ \t]*", ""));
						}
						bufferedReader.close();
					}
				}

			} catch (Exception e) {
				if (Test.enableStackTrace)
					e.printStackTrace();
			}
		}
		return aliases;
	}

	/**
	 * Both name getters return the name field's text, which can differ from the selected list
	 * entry.
	 */
	public String getAlias() {
		return aliasNameTextField.getText();
	}

	public String getAliasName() {
		return aliasNameTextField.getText();
	}

	/**
	 * True when the typed name is already in the list, compared exactly, case included.
	 */
	public boolean isAliasAdded() {
		if (aliases.contains(aliasNameTextField.getText())) {
			return true;
		} else
			return false;
	}

	/**
	 * True only when every Level cell holds a non-null, non-empty string; an empty table also
	 * gives true. The content is not checked against the level pattern.
	 */
	public boolean areTechnologiesSpecified() {
		boolean finished = true;
		for (int i = 0, numRows = aliasTechTable.getRowCount(); i < numRows
				&& finished; i++) {
			if ((String)aliasTechTable.getValueAt(i, 1) == null) {
				finished &= false;
				break;
			}
			finished &= (((String) aliasTechTable.getValueAt(i, 1))
                                .equals("") == false);
		}
		return finished;
	}

	/**
	 * True when the typed name was saved through this panel during this session, not merely
	 * present in the file.
	 */
	public boolean isAliasSaved() {
		if (vecSaved.contains(aliasNameTextField.getText())) {
			return true;
		} else
			return false;
	}

	/**
	 * Adds the given MyCalculator as a key listener to every child component, the cell editor
	 * included, so its key handling works wherever focus sits in this panel.
	 */
	public void addKeyListenerAll(MyCalculator l) {
		cellEditor.addKeyListener(l);
		addAliasButton.addKeyListener(l);
		aliasList.addKeyListener(l);
		aliasNameLabel.addKeyListener(l);
		aliasNameTextField.addKeyListener(l);
		aliasSearchLabel.addKeyListener(l);
		aliasSearchTextField.addKeyListener(l);
		aliasTechTable.addKeyListener(l);
		aliasUnitTable.addKeyListener(l);
		aliasesLabel.addKeyListener(l);
		extrapolate1Label.addKeyListener(l);
		extrapolate2Label.addKeyListener(l);
		extrapolate3Label.addKeyListener(l);
		extrapolateAliasButton.addKeyListener(l);
		extrapolateFleetTextArea.addKeyListener(l);
		jPopupMenu1.addKeyListener(l);
		jScrollPane1.addKeyListener(l);
		jScrollPane2.addKeyListener(l);
		jScrollPane3.addKeyListener(l);
		jScrollPane5.addKeyListener(l);
		saveButton.addKeyListener(l);
		tableLabel.addKeyListener(l);
		parseAttackerCheckbox.addKeyListener(l);
	}

}

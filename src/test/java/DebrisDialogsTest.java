/*
 * Exercises the debris share calculator on two pasted reports that differ only in location and
 * attacker name. The tests cover its dialogs, the BBCode copy of the results table, the filters
 * and the paste handling. setUp subclasses MyDebrisCalculator to collect error texts in a vector,
 * pastes both reports and clicks the calculate button, so every test starts from a filled results
 * table. column reads one results column as strings, and filter reaches a private filter field
 * through reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.Before;

/**
 * The Debris Share tab on two pasted reports: the three dialogs of its table menu, the BBCode copy
 * and the filters.
 */
public class DebrisDialogsTest extends CalculatorTestSupport {
	/**
	 * Each report holds 1000 attacker losses and 3000 debris, so the two copies give 6000 debris
	 * over 2000 losses.
	 */
	static final String REPORT = "Location A12:34:56:78\nAttack Force\nPlayer [AA] Alpha lvl 20\nDefensive Force\n"
			+ "Player [DD] Delta lvl 10\nTotal cost of units destroyed: Attacker: 1000 Defender: 5000\n"
			+ "There are 3000 debris in space\nTime 2026-12-01 10:00:00\n";
	MyDebrisCalculator myDebrisCalculator;
	/**
	 * Filled by the overridden addErrorText, so a test can assert that nothing was reported.
	 */
	final Vector<String> errors = new Vector<String>();

	@Before
	public void setUp() throws Exception {
		resetHome();
		myDebrisCalculator = new MyDebrisCalculator() {
			public void addErrorText(String errorText) {
				errors.add(errorText);
			}
		};
		myDebrisCalculator.textAreaDebrisShare.setText(REPORT + REPORT.replace("A12:34:56:78", "A12:34:56:79").replace("Alpha", "Beta"));
		((JButton) find(myDebrisCalculator, "buttonDebrisShare")).doClick();
	}

	Vector<String> column(int column) {
		Vector<String> cells = new Vector<String>();
		for (int i = 0; i < myDebrisCalculator.tableDebrisShareFinalResults.getRowCount(); i++) {
			cells.add(String.valueOf(myDebrisCalculator.tableDebrisShareFinalResults.getValueAt(i, column)));
		}
		return cells;
	}

	@org.junit.Test
	public void addPlayerDialogAddsAManualRow() {
		MyAddPlayerDialog dialog = new MyAddPlayerDialog(myDebrisCalculator);
		dialog.playerTextField.setText("Gamma");
		// A comma-grouped amount is read as 1500.
		dialog.debrisTextField.setText("1,500");
		dialog.okButton.doClick();
		int row = column(0).indexOf("Gamma");
		assertEquals(1500L, myDebrisCalculator.tableDebrisShareFinalResults.getValueAt(row, 3));
		assertEquals("Manually Added", myDebrisCalculator.tableDebrisShareFinalResults.getValueAt(row, 8));
		// Calculate again keeps the manual player's 1,500 off the shares of the two in combat.
		((JButton) find(myDebrisCalculator, "buttonDebrisShare")).doClick();
		// 3000 − 750 = 2250 is expected for row 0 after recalculating.
		assertEquals(3000L - 750, myDebrisCalculator.tableDebrisShareFinalResults.getValueAt(0, 3));
	}

	@org.junit.Test
	public void repairsAndFiltersReweighTheCollection() throws Exception {
		JTable battles = myDebrisCalculator.tableDebrisShare;
		// 6,000 debris over losses 2,000 and repairs 500: 2.4 for each unit of losses or repairs
		battles.setValueAt(500.0, 0, 16);
		assertEquals("3600.0", battles.getValueAt(0, 12));
		assertEquals("2400.0", battles.getValueAt(1, 12));
		assertEquals(3600L, myDebrisCalculator.tableDebrisShareFinalResults.getValueAt(0, 3));
		// Only Beta's battle is left: 3,000 debris over Beta's losses of 1,000
		JTextField location = filter("locationFilterText");
		// Setting the text alone refilters the table, and only the location containing 79 remains.
		location.setText("79");
		assertEquals(1, battles.getRowCount());
		assertEquals("3000.0", battles.getValueAt(0, 12));
	}

	JTextField filter(String name) throws Exception {
		// The filter fields are private, so setAccessible is needed before the field can be read.
		Field field = MyDebrisCalculator.class.getDeclaredField(name);
		field.setAccessible(true);
		return (JTextField) field.get(myDebrisCalculator);
	}

	@org.junit.Test
	public void pastedReportsAreWrittenOnTheEventThread() throws Exception {
		// Records, for each insert into the document, whether it ran on the event thread.
		final Vector<Boolean> insertsOnEventThread = new Vector<Boolean>();
		final JTextAreaUndoable text = myDebrisCalculator.textAreaDebrisShare;
		text.setText("");
		text.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				insertsOnEventThread.add(SwingUtilities.isEventDispatchThread());
			}

			public void removeUpdate(DocumentEvent e) {
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		// The report goes through the system clipboard, so paste follows its normal path.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(REPORT), null);
		onEventThread(new Runnable() {
			public void run() {
				text.paste();
			}
		});
		// the paste is queued after the current event
		onEventThread(new Runnable() {
			public void run() {
			}
		});
		assertTrue(text.getText().startsWith(REPORT));
		// At least one insert must have happened, and none of them off the event thread.
		assertTrue(!insertsOnEventThread.isEmpty() && !insertsOnEventThread.contains(false));
	}

	@org.junit.Test
	public void addPlayerShareDialogOffersThePlayers() {
		// The players are taken from the reports, with Alpha first.
		Vector<String> players = myDebrisCalculator.getPlayers();
		assertEquals("Alpha", players.get(0).trim());
		MyAddPlayerShareDialog dialog = new MyAddPlayerShareDialog(myDebrisCalculator, players);
		// Choosing index 1 as the taker makes Alpha donate 200 to the second player, which shows
		// as a new row.
		dialog.takingComboBox.setSelectedIndex(1);
		dialog.debrisTextField.setText("200");
		dialog.okButton.doClick();
		assertTrue(column(0).contains(players.get(0) + " donates to " + players.get(1)));
	}

	@org.junit.Test
	public void addDebrisDialogAddsWholeNumbersOnly() {
		// The empty and the fractional amounts are refused, so only 400 reaches extraDebris.
		for (String amount : new String[] { "", "1.5", "400" }) {
			MyAddDebris dialog = new MyAddDebris(myDebrisCalculator);
			dialog.debrisTextField.setText(amount);
			dialog.okButton.doClick();
		}
		assertEquals(400L, myDebrisCalculator.extraDebris);
	}

	@org.junit.Test
	public void bbCodeRowsAlternateTheirColourSets() throws Exception {
		JTable results = myDebrisCalculator.tableDebrisShareFinalResults;
		results.selectAll();
		// The table's transfer handler is cast to Transferable, and the copy is read back as a
		// string.
		String copy = (String) ((Transferable) results.getTransferHandler()).getTransferData(DataFlavor.stringFlavor);
		String[] lines = copy.split("\n");
		// the rows Alpha, Beta and Totals, then the line that closes the block
		assertEquals(3, results.getRowCount());
		for (int i = 0; i < 3; i++) {
			// The last four lines are the three rows and then the closing line. The rows alternate
			// gray and orange, starting with gray.
			String line = lines[lines.length - 4 + i];
			assertTrue(line, line.startsWith(i % 2 == 0 ? "[color=gray]" : "[color=orange]"));
		}
	}

	@org.junit.Test
	public void calculateAfterAFilterFillsBothTables() throws Exception {
		JTextField location = filter("locationFilterText");
		// Setting and then clearing a filter before a third report is appended must not stop
		// calculate from filling both tables.
		location.setText("79");
		location.setText("");
		myDebrisCalculator.textAreaDebrisShare.append(REPORT.replace("A12:34:56:78", "A12:34:56:80").replace("Alpha", "Gamma"));
		((JButton) find(myDebrisCalculator, "buttonDebrisShare")).doClick();
		assertEquals(3, myDebrisCalculator.tableDebrisShare.getRowCount());
		assertTrue(column(0).toString().contains("Gamma"));
	}

	@org.junit.Test
	public void calculateWithALocationTypedSharesTheMatchingBattles() throws Exception {
		myDebrisCalculator.textAreaDebrisShare.append(REPORT.replace("A12:34:56:78", "B20:11:22:33").replace("Alpha", "Gamma").replace("Attacker: 1000", "Attacker: 3000"));
		JButton calculate = (JButton) find(myDebrisCalculator, "buttonDebrisShare");
		calculate.doClick();
		// The shares are read after A12 is typed but before recalculating, and calculating again
		// must give the same shares.
		filter("locationFilterText").setText("A12");
		// Alpha 3,000 and Beta 3,000: Gamma's battle at B20 is filtered out
		String shares = column(0) + " " + column(3);
		calculate.doClick();
		// The model keeps all three battles while the view shows two, and no error may be
		// reported.
		assertEquals(3, myDebrisCalculator.tableDebrisShare.getModel().getRowCount());
		assertEquals(2, myDebrisCalculator.tableDebrisShare.getRowCount());
		assertEquals(shares, column(0) + " " + column(3));
		assertTrue(errors.toString(), errors.isEmpty());
	}
}

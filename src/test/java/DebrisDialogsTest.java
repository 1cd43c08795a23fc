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
	static final String REPORT = "Location A12:34:56:78\nAttack Force\nPlayer [AA] Alpha lvl 20\nDefensive Force\n"
			+ "Player [DD] Delta lvl 10\nTotal cost of units destroyed: Attacker: 1000 Defender: 5000\n"
			+ "There are 3000 debris in space\nTime 2026-12-01 10:00:00\n";
	MyDebrisCalculator myDebrisCalculator;

	@Before
	public void setUp() throws Exception {
		resetHome();
		myDebrisCalculator = new MyDebrisCalculator();
		myDebrisCalculator.textAreaDebrisShare.setText(REPORT + REPORT.replace("A12:34:56:78", "A12:34:56:79").replace("Alpha", "Beta"));
		((JButton) find(myDebrisCalculator, "buttonDebrisShare")).doClick();
	}

	Vector<String> firstColumn() {
		Vector<String> names = new Vector<String>();
		for (int i = 0; i < myDebrisCalculator.tableDebrisShareFinalResults.getRowCount(); i++) {
			names.add(String.valueOf(myDebrisCalculator.tableDebrisShareFinalResults.getValueAt(i, 0)));
		}
		return names;
	}

	@org.junit.Test
	public void addPlayerDialogAddsAManualRow() {
		MyAddPlayerDialog dialog = new MyAddPlayerDialog(myDebrisCalculator);
		dialog.playerTextField.setText("Gamma");
		dialog.debrisTextField.setText("1,500");
		dialog.okButton.doClick();
		int row = firstColumn().indexOf("Gamma");
		assertEquals(1500L, myDebrisCalculator.tableDebrisShareFinalResults.getValueAt(row, 3));
		assertEquals("Manually Added", myDebrisCalculator.tableDebrisShareFinalResults.getValueAt(row, 8));
	}

	@org.junit.Test
	public void pastedReportsAreWrittenOnTheEventThread() throws Exception {
		final Vector<Boolean> onEventThread = new Vector<Boolean>();
		final JTextAreaUndoable text = myDebrisCalculator.textAreaDebrisShare;
		text.setText("");
		text.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}

			public void removeUpdate(DocumentEvent e) {
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(REPORT), null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				text.paste();
			}
		});
		for (int i = 0; i < 50 && !text.getText().contains("Delta"); i++) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			Thread.sleep(20);
		}
		assertTrue(text.getText().startsWith(REPORT));
		assertTrue(!onEventThread.isEmpty() && !onEventThread.contains(false));
	}

	@org.junit.Test
	public void addPlayerShareDialogOffersThePlayers() {
		Vector<String> players = myDebrisCalculator.getPlayers();
		assertEquals("Alpha", players.get(0).trim());
		MyAddPlayerShareDialog dialog = new MyAddPlayerShareDialog(myDebrisCalculator, players);
		dialog.takingComboBox.setSelectedIndex(1);
		dialog.debrisTextField.setText("200");
		dialog.okButton.doClick();
		assertTrue(firstColumn().contains(players.get(0) + " donates to " + players.get(1)));
	}

	@org.junit.Test
	public void addDebrisDialogAddsWholeNumbersOnly() {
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
		String copy = (String) ((Transferable) results.getTransferHandler()).getTransferData(DataFlavor.stringFlavor);
		String[] lines = copy.split("\n");
		// the rows Alpha, Beta and Totals, then the line that closes the block
		assertEquals(3, results.getRowCount());
		for (int i = 0; i < 3; i++) {
			String line = lines[lines.length - 4 + i];
			assertTrue(line, line.startsWith(i % 2 == 0 ? "[color=gray]" : "[color=orange]"));
		}
	}

	@org.junit.Test
	public void calculateAfterAFilterFillsBothTables() throws Exception {
		Field field = MyDebrisCalculator.class.getDeclaredField("locationFilterText");
		field.setAccessible(true);
		JTextField location = (JTextField) field.get(myDebrisCalculator);
		location.setText("79");
		location.setText("");
		myDebrisCalculator.textAreaDebrisShare.append(REPORT.replace("A12:34:56:78", "A12:34:56:80").replace("Alpha", "Gamma"));
		((JButton) find(myDebrisCalculator, "buttonDebrisShare")).doClick();
		assertEquals(3, myDebrisCalculator.tableDebrisShare.getRowCount());
		assertTrue(firstColumn().toString().contains("Gamma"));
	}
}

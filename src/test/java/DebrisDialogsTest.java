import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.swing.JButton;

import org.junit.Before;

/**
 * The three dialogs of the Debris Share tab's table menu, on two pasted reports.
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
}

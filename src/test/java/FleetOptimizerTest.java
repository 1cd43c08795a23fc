/*
 * Sets up a calculator tab whose defender has 10 cr and 100 ft, and builds the optimizer on it.
 * The tests check that optimize returns one result per selection line, stores the selections in
 * the advanced options file and finds a minimal fighter quantity. Each test starts from a reset
 * home.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.swing.JFrame;

import org.junit.Before;

/**
 * The fleet optimizer dialog: its saved selections and its search for the cheapest zeroing fleet.
 */
public class FleetOptimizerTest extends CalculatorTestSupport {
	MyFleetOptimizer optimizer;

	@Before
	public void setUp() throws Exception {
		resetHome();
		write(MyConstants.fileName, DEFAULT_ALIAS);
		// Pre-writing the factor line lets the save check confirm that the optimize line is
		// written after it.
		write(MyConstants.advancedOptionsFileName, "Factor:0.85\n");
		MyCalcPanelUi tab = new MyCalcPanelUi(0.85);
		tab.textArea.setText("Attack Force\n\nDefensive Force\ncr 10\nft 100\n");
		MyAstroFleet defender = tab.getDefenderFleet();
		defender.fillNullUnits();
		optimizer = new MyFleetOptimizer(new JFrame(), false, -1, tab.getAttackerAlias(), defender, tab);
	}

	@org.junit.Test
	public void optimizeFindsTheCheapestFleetThatZeroesTheDefender() throws Exception {
		// Two lines give two results; the second line groups two units with a comma.
		optimizer.selectionsTextArea.setText("ft\nbombers, heavybombers\n");
		Vector<String> results = optimizer.optimize();
		assertEquals(2, results.size());
		assertTrue(read(MyConstants.advancedOptionsFileName).contains("Factor:0.85\noptimize:fighters:ft;bombers,heavybombers\n"));
		assertEquals(2, Test.getUnitFleetOptimizerSelections("fighters").size());
		// Result order is not relied on, so the ft result is picked by its prefix.
		String fighters = results.get(0).startsWith("ft:") ? results.get(0) : results.get(1);
		double quantity = Double.parseDouble(fighters.replaceAll("ft: fighters ([0-9]+) .*", "$1"));
		// Losses are non-negative at the found quantity and negative at 90% of it, which bounds
		// the search result from below.
		assertTrue(optimizer.getAttackerLosses(new String[] { "ft" }, quantity * 5) >= 0);
		assertTrue(optimizer.getAttackerLosses(new String[] { "ft" }, quantity * 0.9 * 5) < 0);
	}

	@org.junit.Test
	public void noSelectionsGiveNoResults() {
		optimizer.selectionsTextArea.setText("");
		assertEquals(0, optimizer.optimize().size());
	}
}

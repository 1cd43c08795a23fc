/*
 * Checks alias parsing from the units file, the parsing of calculator input and its range check,
 * and the alias manager panel's tables. The class setup writes the Default alias and a Creator
 * alias once, before any test runs, so every test reads the same file. The range test switches the
 * global MyConstants.isCheckInputDisabled flag and restores it in a finally block, so later tests
 * run with checks on. The panel tests look up their components by name through find.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.BeforeClass;

/**
 * Aliases from units.txt, calculator input lines and the input check, and the Units tab showing
 * and extrapolating aliases.
 */
public class AliasAndInputTest extends CalculatorTestSupport {
	@BeforeClass
	public static void setUp() throws Exception {
		resetHome();
		// Creator has one unit line and one level line. The first test reads it back both as "2"
		// and by its name.
		write(MyConstants.fileName, DEFAULT_ALIAS + "Alias: Creator\nfighters ? ? 3.00 4.00 0.00\nlvl 25\n");
	}

	/**
	 * Splits on newlines and normalizes the lines in place, the same preparation that the battle
	 * helper gives its lines before parsing.
	 */
	static String[] normalized(String text) {
		String[] lines = text.split("\n");
		Test.normalizeLines(lines);
		return lines;
	}

	@org.junit.Test
	public void aliasesOfTechnologiesOrUnitsHaveAllUnits() throws Exception {
		MyAstroFleet alias = Test.parseAlias("Default");
		assertEquals(5.2, alias.getUnitPower("fighters"), 1e-9);
		assertEquals(5.1, alias.getUnitArmour("fighters"), 1e-9);
		assertEquals(9.6, alias.getUnitPower("bombers"), 1e-9);
		assertEquals(2.1, alias.getUnitShield("ionbombers"), 1e-9);
		// Alias "2" is expected to carry Creator's fighters power of 3.
		MyAstroFleet creator = Test.parseAlias("2");
		assertEquals(3.0, creator.getUnitPower("fighters"), 1e-9);
		assertEquals(25.0, Test.parseAlias("Creator").level, 0);
		assertEquals(4.0, creator.getUnitPower("bombers"), 1e-9);
		// Bombers have a power value yet are flagged as not defined in the alias. The loop checks
		// that no unit slot of Creator is left null.
		assertTrue(creator.getUnitNotDefinedInAlias("bombers"));
		for (MyAstroUnit unit : creator.myAstroUnits) {
			assertTrue(unit != null);
		}
		assertEquals(1.5, creator.getTechnologyLevel("laser", 1, 1, 1, 1), 1e-9);
	}

	@org.junit.Test
	public void inputLinesTakeAbbreviationsSuffixesTechnologiesAndPastedDefenses() throws Exception {
		MyAstroFleet alias = Test.parseAlias("default");
		// "ft" and "cr" are abbreviations and "1.5k" means 1500. The pasted defense is a name line
		// followed by a "14.2 / 15" line, whose first number becomes the quantity.
		String[] lines = normalized("Attack Force\nft 1.5k\nlaser 36\nlvl 12.5\nDefensive Force\nLaser Turrets\n14.2 / 15\ncr 2\n");
		MyAstroFleet attacker = Test.parseAttacker(lines, alias, alias, false);
		assertEquals(1500, attacker.getMyAstroUnit("fighters").startQuantity, 0);
		// The Laser 36 line raises fighters power to 5.6, from the Default alias's 5.2 checked in
		// the first test.
		assertEquals(5.6, attacker.getUnitPower("fighters"), 1e-9);
		assertEquals(12.5, attacker.level, 0);
		// the lines logged without an alias: a one-number line has no stats to take
		Test.parseInputLines(lines);
		MyAstroFleet defender = Test.parseDefender(lines, alias, alias);
		assertEquals(14.2, defender.getMyAstroUnit("laserturrets").startQuantity, 1e-9);
		// 8 × (1 + 32 / 20) = 20.8, where 32 is the Laser level of the Default alias. The Laser 36
		// line in the attacker's block does not raise the defender's turrets.
		assertEquals(8 * (1 + 32 / 20.0), defender.getUnitPower("laserturrets"), 1e-9);
		assertEquals(2, defender.getMyAstroUnit("cruiser").startQuantity, 0);
		try {
			// A misspelled unit name is not recognized, which leaves the attacker with no units at
			// all.
			Test.parseAttacker(normalized("Attack Force\nfightrs 10\nDefensive Force\ncr 2"), alias, alias, false);
			fail();
		} catch (MyParseAttackerException e) {
			assertTrue(e.getMessage().startsWith("The Attacker's Fleet has no units!"));
		}
		try {
			// A defense name line with no size line after it must be refused.
			Test.parseDefender(normalized("Attack Force\nft 10\nDefensive Force\nLaser Turrets\n"), alias, alias);
			fail();
		} catch (MyParseDefenderException e) {
			assertTrue(e.getMessage().startsWith("Number of copy/pasted defenses and their sizes do not match"));
		}
	}

	@org.junit.Test
	public void unitsOutsideTheirRangeAreRefusedUnlessCheckInputs() throws Exception {
		// Fighters with power 100 are outside the accepted range, so parsing without aliases
		// fails. The message is expected to hold a table row with the quantity and the power.
		String[] lines = normalized("Attack Force\nfighters 1000 100 5 0\nDefensive Force\ncr 2");
		try {
			Test.parseAttacker(lines, null, null, false);
			fail();
		} catch (MyAstroException e) {
			assertTrue(e.getMessage().contains("fighters           1000            1000            100"));
		}
		MyConstants.isCheckInputDisabled = true;
		try {
			// With checks disabled, the same line is taken as written.
			assertEquals(100, Test.parseAttacker(lines, null, null, false).getUnitPower("fighters"), 0);
		} finally {
			MyConstants.isCheckInputDisabled = false;
		}
	}

	@org.junit.Test
	public void unitsTabShowsAndExtrapolatesAliases() throws Exception {
		AliasManagerPanel panel = new AliasManagerPanel();
		JTable units = find(panel, "aliasUnitTable");
		JTable technologies = find(panel, "aliasTechTable");
		javax.swing.JList<?> list = find(panel, "aliasList");
		list.setSelectedValue("Default", false);
		// Row 0 is fighters, and columns 1 and 2 show the Default alias's power 5.20 and armour
		// 5.10.
		assertEquals("5.20", ((String) units.getValueAt(0, 1)).trim());
		assertEquals("5.10", ((String) units.getValueAt(0, 2)).trim());
		// the Default alias's stats with 4 command centers and tactical 10 (power x 1.3)
		((JTextArea) find(panel, "extrapolateFleetTextArea")).setText("Attack Force\nPlayer [X] Tester lvl 20\n"
				+ "Command Centers 4\nCommander: Tactical 10\nfighters 1000 6.76 5.1 0\nbombers 100 12.48 5.1 0\n"
				+ "heavybombers 10 29.25 10.2 0\nionbombers 10 31.2 10.2 2.1\nDefensive Force\nPlayer [Y] Other lvl 10\ncruiser 10 50 48 4\n");
		((JCheckBox) find(panel, "parseAttackerCheckbox")).setSelected(true);
		((JButton) find(panel, "extrapolateAliasButton")).doClick();
		// The expected levels are 31, 32, 28, 25, 22 and 20, followed by two zeros. Each assertion
		// uses the row's name from column 0 as its message.
		String[] levels = { "31", "32", "28", "25", "22", "20", "0", "0" };
		for (int i = 0; i < levels.length; i++) {
			assertEquals(technologies.getValueAt(i, 0) + "", levels[i], technologies.getValueAt(i, 1));
		}
	}

	@org.junit.Test
	public void typingALevelShowsTheStatsOfEveryRow() throws Exception {
		AliasManagerPanel panel = new AliasManagerPanel();
		JTable units = find(panel, "aliasUnitTable");
		JTable technologies = find(panel, "aliasTechTable");
		// Armour 40 is committed, Laser 36 is still being typed.
		technologies.setValueAt("40", 0, 1);
		// The cell is put into editing and a key release goes to the panel's cell editor, so the
		// unit table updates from text that has not been committed.
		technologies.setRowSelectionInterval(1, 1);
		technologies.editCellAt(1, 1);
		panel.cellEditor.setText("36");
		for (KeyListener listener : panel.cellEditor.getKeyListeners()) {
			listener.keyReleased(new KeyEvent(panel.cellEditor, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_6, '6'));
		}
		assertEquals("Laser", technologies.getValueAt(1, 0));
		// Fighters move from 5.20 and 5.10 to 5.60 and 6.00 once Laser is 36 and Armour is 40, in
		// place of 32 and 31.
		assertEquals("5.60", ((String) units.getValueAt(0, 1)).trim());
		assertEquals("6.00", ((String) units.getValueAt(0, 2)).trim());
	}
}

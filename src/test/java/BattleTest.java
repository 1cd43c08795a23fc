/*
 * Runs battles between fleets built through CalculatorTestSupport and checks survivors, losses,
 * experience, bonuses, waves, repeated battles and replayed reports. Every test reads the Default
 * alias that the class setup writes once. fight runs one battle with no bonuses. battle takes
 * command centers, tactical and defense levels and two flags, and leaves the call to
 * performSingleBattle to the test, whose four flags vary from test to test. The report test works
 * in a temporary folder under the home directory and resets Test's static cumulative vectors
 * before the replay.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JLabel;

import org.junit.BeforeClass;

/**
 * The battle rules of MyAstroBattle, on fleets parsed by Test as the calculator parses them.
 */
public class BattleTest extends CalculatorTestSupport {
	@BeforeClass
	public static void setUp() throws Exception {
		resetHome();
		write(MyConstants.fileName, DEFAULT_ALIAS);
	}

	@org.junit.Test
	public void fightersDestroyCruisersAndCruisersFighters() throws Exception {
		// Each unit line gives quantity, power, armour and shield directly.
		MyAstroBattle battle = fight("fighters 1000 10 5 0", "cruiser 10 50 48 4");
		assertEquals(0, left(battle.defender, "cruiser"), 0);
		assertEquals(915, left(battle.attacker, "fighters"), 0);
		// Attacker losses are 425 and defender losses 2000. The XP must also appear, at the same
		// value, in the summary text.
		assertEquals(425, battle.losses[0], 1e-9);
		assertEquals(2000, battle.losses[1], 1e-9);
		assertEquals(121.25, battle.getXp(battle.attacker.level, battle.defender.level), 1e-9);
		assertTrue(battle.getSummary().contains("XP 121.25 / 121.25"));
	}

	@org.junit.Test
	public void shieldsLetOnePercentThroughAndIonUnitsHalf() throws Exception {
		MyAstroBattle battle = fight("fighters 1000 10 5 0", "battleship 10 300 300 20");
		// With shield 20 the battleships lose only 0.28 of 10. One hundred ion bombers destroy
		// 3.4.
		assertEquals(9.72, left(battle.defender, "battleship"), 1e-9);
		assertEquals(490, left(battle.attacker, "fighters"), 0);
		battle = fight("ionbombers 100 24 10 2.1", "battleship 10 300 300 20");
		assertEquals(10 - 3.4, left(battle.defender, "battleship"), 1e-9);
	}

	@org.junit.Test
	public void bonusesGoToTheBaseOwner() throws Exception {
		// 4 command centers and tactical 10: power x 1.3; defense commander 10: armour and shield x 1.1
		MyAstroBattle battle = battle("fighters 2000 5 5 0", "cruiser 100 50 48 4", 4, 10, 10, false, false);
		battle.performSingleBattle(false, false, false, false, new JLabel());
		assertEquals(2000 - 1105, left(battle.attacker, "fighters"), 0);
		assertEquals(100 - 19.3, left(battle.defender, "cruiser"), 1e-9);
		// Turning on the last flag changes the fighters lost from 1105 to 772 and the cruisers
		// destroyed from 19.3 to 88.5.
		battle = battle("fighters 2000 5 5 0", "cruiser 100 50 48 4", 4, 10, 10, false, true);
		battle.performSingleBattle(false, false, false, false, new JLabel());
		assertEquals(2000 - 772, left(battle.attacker, "fighters"), 0);
		assertEquals(100 - 88.5, left(battle.defender, "cruiser"), 1e-9);
		// a death star gives its side power x 1.10
		battle = fight("fighters 1000 10 5 0", "cruiser 10 50 48 4\ndeathstar 0.001 25500 13500 60");
		// A tiny death star quantity is enough for the bonus: 902 fighters remain, against 915 in
		// the first test's identical fight.
		assertEquals(902, left(battle.attacker, "fighters"), 0);
	}

	@org.junit.Test
	public void lowLevelLimitsTheFightersOnEachTarget() throws Exception {
		// With the lowLevel flag a million fighters destroy only 2.26 battleships; without it they
		// destroy all 10.
		MyAstroBattle battle = battle("fighters 1000000 2 2 0", "battleship 10 300 300 20", 0, 0, 0, true, false);
		battle.performSingleBattle(false, false, false, false, new JLabel());
		assertEquals(10 - 2.26, left(battle.defender, "battleship"), 1e-9);
		battle = fight("fighters 1000000 2 2 0", "battleship 10 300 300 20");
		assertEquals(0, left(battle.defender, "battleship"), 0);
		// on by itself when the defender's level is below 65% of the attacker's
		battle = fight("fighters 1000000 2 2 0\nlvl 30", "battleship 10 300 300 20\nlvl 19");
		// 19 is below 65% of 30, which is 19.5, so the cap applies without the flag.
		assertEquals(10 - 2.26, left(battle.defender, "battleship"), 1e-9);
	}

	@org.junit.Test
	public void xpFollowsTheLevels() throws Exception {
		MyAstroBattle battle = fight("fighters 1000 10 5 0\nlvl 10", "cruiser 10 50 48 4\nlvl 30");
		// 242.5 is twice the 121.25 of the first test's identical fight without level lines. The
		// other direction is expected as 2425 / 9 / 20.
		assertEquals(242.5, battle.getXp(battle.attacker.level, battle.defender.level), 1e-9);
		assertEquals(2425 / 9.0 / 20, battle.getXp(battle.defender.level, battle.attacker.level), 1e-9);
	}

	@org.junit.Test
	public void waveRebalancesDefensesAndRepairs() throws Exception {
		MyAstroBattle battle = battle("fighters 100 10 5 0", "barracks 100 4 4 0\nlaserturrets 100 8 8 0", 0, 0, 0, false, false);
		battle.performSingleBattle(false, false, true, false, new JLabel());
		// 46.88 of 100 turrets survive: 375.04 of 1200 defense armour, 31.25% of each defense
		assertEquals(31.25, left(battle.defender, "barracks"), 1e-9);
		assertEquals(31.25, left(battle.defender, "laserturrets"), 1e-9);
		// With the first flag also on, half of the 10 cruisers survive and the repair cost is 0.3
		// × 0.5 × 200 = 30.
		battle = battle("cruiser 10 50 48 4", "fighters 50 10 5 0", 0, 0, 0, false, false);
		battle.performSingleBattle(true, false, true, false, new JLabel());
		assertEquals(5, left(battle.attacker, "cruiser"), 0);
		assertEquals(0.3 * 0.5 * 200, battle.repairCosts[0], 1e-9);
	}

	@org.junit.Test
	public void zeroFleetFightsUntilOneSideIsGone() throws Exception {
		MyAstroBattle battle = battle("fighters 1000 10 5 0", "battleship 10 300 300 20", 0, 0, 0, false, false);
		// With the last flag on as well, battles repeat until one fleet is empty, here after two.
		// The result text reports that count.
		battle.performSingleBattle(false, false, true, true, new JLabel());
		assertTrue(battle.attacker.isEmpty() || battle.defender.isEmpty());
		assertEquals(2, battle.battles);
		assertTrue(battle.getResultText().contains("Battles: 2"));
	}

	@org.junit.Test
	public void savedReportsReplayWithTheirDifferences() throws Exception {
		// The report's table gives start and end quantities, which the replay compares with its
		// own computed result.
		File folder = Files.createTempDirectory(new File(MyConstants.homeDir).toPath(), "reports").toFile();
		write(new File(folder, "report.txt").getPath(), "Attack Force\nUnit Start Quant. End Quant. Power Armour Shield\n"
				+ "fighters 1000 915 10 5 0\nDefensive Force\nUnit Start Quant. End Quant. Power Armour Shield\ncruiser 10 1 50 48 4\n");
		// Test's cumulative data is static. It is cleared and given one empty vector per unit
		// name, so earlier runs leave nothing behind.
		Test.vecCumulative.clear();
		for (int i = 0; i < MyConstants.unitNames.length; i++) {
			Test.vecCumulative.add(new Vector<String>());
		}
		Test.recurseDirectories(folder);
		Test.printDifferences();
		// One report with one difference. The fighters' 915 matches, so vector 0 stays empty,
		// while the cruisers reported at 1 and computed as 0 land in vector 11.
		assertEquals(1, Test.count);
		assertEquals(1, Test.sum, 1e-9);
		assertEquals(0, Test.vecCumulative.get(0).size());
		assertEquals("Defensive Force: start 10 reported 1 computed 0", Test.vecCumulative.get(11).get(0));
		// a battle report whose last block runs to the end of the file is one battle
		String fleets = "Attack Force\nfighters 1000 915 10 5 0\nDefensive Force\ncruiser 10 1 50 48 4\n";
		write(new File(folder, "report.txt").getPath(), "Battle Report\n" + fleets + fleets);
		assertEquals(1, Test.parseBattleFromFile(new File(folder, "report.txt").getPath()).size());
	}
}

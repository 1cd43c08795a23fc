/*
 * Builds battle text from an "Attack Force" section of drop lines followed by the fixed DEFENDER
 * section, then parses it with the default alias into a battle. The tests check the quantity each
 * kind of drop line works out and what applying it removes from the defender. lines() and battle()
 * feed every test. destroyedBy() fires a lone drop fleet at the defender in a throwaway battle, so
 * a candidate quantity can be measured without changing the real one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.BeforeClass;

/**
 * custom.drop, share.drop and multi.drop lines: the quantities they find and what they destroy.
 */
public class DropTest extends CalculatorTestSupport {
	/**
	 * The first number on each line is the starting quantity the tests count down from; for
	 * example, a half share takes the 10 cruisers to 5.
	 */
	static final String DEFENDER = "Defensive Force\ncruiser 10 50 48 4\nfighters 100 10 5 0\nbattleship 2 300 300 20\n";

	/**
	 * Runs once for the class, so all tests parse the same alias file written here;
	 * parseAlias("default") in battle() depends on it.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		resetHome();
		write(MyConstants.fileName, DEFAULT_ALIAS);
	}

	static String[] lines(String dropLines) {
		// Drop lines may hold several entries joined by newlines, and all of them land under the
		// attacker header before the defender section.
		String[] lines = ("Attack Force\n" + dropLines + "\n" + DEFENDER).split("\n");
		Test.normalizeLines(lines);
		return lines;
	}

	static MyAstroBattle battle(String[] lines) throws Exception {
		// One alias serves both sides and every alias argument, so attacker and defender names
		// resolve the same way.
		MyAstroFleet alias = Test.parseAlias("default");
		return new MyAstroBattle(Test.parseAttacker(lines, alias, alias, false), alias, Test.parseDefender(lines, alias, alias),
				alias, 0.85, 0, 0, 0, false, false);
	}

	static double[] destroyedBy(MyCustomDropDetails details, MyAstroFleet defender, double quantity) {
		// The extra battle gets null aliases and is discarded, so measuring a quantity never
		// touches the battle under test.
		MyAstroFleet drop = MyAstroBattle.createDropFleet(details.drop, quantity);
		return new MyAstroBattle(drop, null, defender, null, 0.85, 0, 0, 0, false, false).fire(drop, defender, true);
	}

	@org.junit.Test
	public void customDropIsTheSmallestThatZeroesItsTargets() throws Exception {
		String[] lines = lines("custom.drop:default:ft:cr");
		MyAstroBattle battle = battle(lines);
		MyCustomDropDetails details = Test.parseCustomDrop(lines).get(0);
		// Quantities are taken before any drop; the last argument 1 asks for the whole target,
		// against 0.5 in the share test.
		double quantity = details.getDropQuantity(battle.defender, MyAstroBattle.getQuantities(battle.defender), 1);
		// Entry 11 reaches exactly 10 at this quantity and falls below 10 with one unit fewer, so
		// the quantity is the smallest that does it.
		assertEquals(10, destroyedBy(details, battle.defender, quantity)[11], 0);
		assertTrue(destroyedBy(details, battle.defender, quantity - 1)[11] < 10);
		// Only now is the drop applied to the real battle; the result text echoes the original
		// line and the quantity cast to int.
		battle.drop(details.drop, quantity, details.originalLine, false, false);
		assertEquals(0, left(battle.defender, "cruiser"), 0);
		assertTrue(battle.getResultText().contains("custom.drop:default:ft:cr\n= fighters " + (int) quantity + " dropped"));
	}

	@org.junit.Test
	public void customDropByShieldTakesEveryTypeUpToIt() throws Exception {
		// The numeric target 4 takes cruiser and fighters (last columns 4 and 0) but spares
		// battleship (20).
		String[] lines = lines("custom.drop:default:ft:4");
		MyAstroBattle battle = battle(lines);
		MyCustomDropDetails details = Test.parseCustomDrop(lines).get(0);
		battle.drop(details.drop, details.getDropQuantity(battle.defender, MyAstroBattle.getQuantities(battle.defender), 1),
				details.originalLine, false, false);
		assertEquals(0, left(battle.defender, "cruiser"), 0);
		assertEquals(0, left(battle.defender, "fighters"), 0);
		assertTrue(left(battle.defender, "battleship") > 0);
	}

	@org.junit.Test
	public void shareDropsSplitTheirTargetsAndMustAgree() throws Exception {
		String[] lines = lines("share.drop:default:ft:cr\nshare.drop:default:fighters:cruiser");
		MyAstroBattle battle = battle(lines);
		Vector<MyCustomDropDetails> shares = Test.parseShareDrop(lines);
		// Both shares are computed from this one snapshot, so each takes half of the original 10
		// cruisers: 5 are left after the first and 0 after the second.
		double[] start = MyAstroBattle.getQuantities(battle.defender);
		MyCustomDropDetails first = shares.get(0);
		battle.drop(first.drop, first.getDropQuantity(battle.defender, start, 0.5), first.originalLine, false, false);
		assertEquals(5, left(battle.defender, "cruiser"), 0);
		MyCustomDropDetails second = shares.get(1);
		battle.drop(second.drop, second.getDropQuantity(battle.defender, start, 0.5), second.originalLine, false, false);
		assertEquals(0, left(battle.defender, "cruiser"), 0);
		try {
			// Share lines whose targets differ (cr against ft) are rejected at parse time.
			Test.parseShareDrop(lines("share.drop:default:ft:cr\nshare.drop:default:ft:ft"));
			fail();
		} catch (MyShareDropException e) {
			assertTrue(e.getMessage().contains("are different"));
		}
	}

	@org.junit.Test
	public void multiDropAttacksWithItsQuantity() throws Exception {
		String[] lines = lines("multi.drop:default:ft:1k");
		MyAstroBattle battle = battle(lines);
		MyAstroUnit unit = Test.parseMultiDrop(lines).get(0);
		// A multi.drop line carries its own quantity, so startQuantity is used with no
		// computation; the k suffix shows up as 1000.
		battle.drop(unit, unit.startQuantity, unit.originalLine, false, false);
		assertTrue(battle.getResultText().contains("multi.drop:default:ft:1k\n= fighters 1000 dropped"));
		assertTrue(left(battle.defender, "fighters") < 100);
	}
}

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Shared by the tests: the home folder the JVM was given (never the real one), its files, and
 * components looked up by name or type.
 */
class CalculatorTestSupport {
	static final String DEFAULT_ALIAS = "Alias: Default\nArmour 31\nLaser 32\nMissiles 28\nPlasma 25\nIon 20\nShielding 22\nPhoton 16\nDisruptor 10\n";

	/** Empties the home folder and the aliases the program keeps between tabs. */
	static void resetHome() {
		new File(MyConstants.homeDir).mkdirs();
		for (String name : new String[] { MyConstants.fileName, MyConstants.advancedOptionsFileName, MyConstants.logName }) {
			new File(name).delete();
		}
		MyCalcPanelUi.parsedAliases.clear();
		AliasManagerPanel.aliases = null;
		AliasManagerPanel.lastIndex = -1;
	}

	static void write(String fileName, String text) throws Exception {
		FileWriter writer = new FileWriter(fileName);
		writer.write(text);
		writer.close();
	}

	static String read(String fileName) throws Exception {
		return new String(Files.readAllBytes(new File(fileName).toPath()));
	}

	/** The fleets of a calculator text, parsed as the calculator does, in a battle at factor 0.85. */
	static MyAstroBattle battle(String attackerLines, String defenderLines, int commandCenters, int tactical, int defense,
			boolean lowLevel, boolean applyDefensesToAttacker) throws Exception {
		String[] lines = ("Attack Force\n" + attackerLines + "\nDefensive Force\n" + defenderLines).split("\n");
		Test.normalizeLines(lines);
		MyAstroFleet alias = Test.parseAlias("default");
		return new MyAstroBattle(Test.parseAttacker(lines, alias, alias, false), alias, Test.parseDefender(lines, alias, alias),
				alias, 0.85, commandCenters, tactical, defense, lowLevel, applyDefensesToAttacker);
	}

	static MyAstroBattle fight(String attackerLines, String defenderLines) throws Exception {
		MyAstroBattle battle = battle(attackerLines, defenderLines, 0, 0, 0, false, false);
		battle.performSingleBattle(false, false, false, false, new JLabel());
		return battle;
	}

	static double left(MyAstroFleet fleet, String unit) {
		return fleet.getMyAstroUnit(unit).currentQuantity;
	}

	/** Runs the runnable on the event thread, after the events queued so far. */
	static void onEventThread(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container container, String name) {
		for (Component component : container.getComponents()) {
			if (name.equals(component.getName())) {
				return (T) component;
			}
			T found = find((Container) component, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

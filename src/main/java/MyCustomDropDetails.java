import java.util.Arrays;
import java.util.HashSet;

/**
 * A custom.drop or share.drop line: the alias and unit that drop, and the defender types to
 * destroy, named in a list or as every type with shield at most maxShield. It finds the smallest
 * drop that does it under the battle settings it was given.
 */
class MyCustomDropDetails {
	String alias;
	String unit;
	MyAstroUnit drop;
	Double maxShield = null;
	String[] targetUnits = null;
	double factor;
	int commandCenters;
	int tacticalCommander;
	int defenseCommander;
	boolean lowLevel;
	boolean applyDefensesToAttacker;
	String originalLine = "";

	public MyCustomDropDetails(String alias, String unit, MyAstroUnit drop, Double maxShield, double factor, int commandCenters,
			int tacticalCommander, int defenseCommander, boolean lowLevel, boolean applyDefensesToAttacker) {
		this(alias, unit, drop, (String[]) null, factor, commandCenters, tacticalCommander, defenseCommander, lowLevel,
				applyDefensesToAttacker);
		this.maxShield = maxShield;
	}

	public MyCustomDropDetails(String alias, String unit, MyAstroUnit drop, String[] targetUnits, double factor,
			int commandCenters, int tacticalCommander, int defenseCommander, boolean lowLevel, boolean applyDefensesToAttacker) {
		this.alias = alias;
		this.unit = unit;
		this.drop = drop;
		this.targetUnits = targetUnits;
		this.factor = factor;
		this.commandCenters = commandCenters;
		this.tacticalCommander = tacticalCommander;
		this.defenseCommander = defenseCommander;
		this.lowLevel = lowLevel;
		this.applyDefensesToAttacker = applyDefensesToAttacker;
	}

	public void setOriginalLine(String originalLine) {
		this.originalLine = originalLine;
	}

	/**
	 * True when both name the same targets: the same units in any order, or the same shield.
	 */
	public boolean areListsEqual(MyCustomDropDetails other) {
		if (targetUnits == null || other.targetUnits == null) {
			return targetUnits == other.targetUnits && maxShield.equals(other.maxShield);
		}
		return new HashSet<String>(Arrays.asList(targetUnits)).equals(new HashSet<String>(Arrays.asList(other.targetUnits)));
	}

	boolean isTarget(MyAstroUnit defenderUnit) {
		return targetUnits == null ? defenderUnit.shield <= maxShield : Arrays.asList(targetUnits).contains(defenderUnit.name);
	}

	/**
	 * The smallest whole number of the drop unit that, in one exchange against the defender as it
	 * stands, destroys of each target the share of its quantity in start (all that is left, at
	 * most).
	 */
	public double getDropQuantity(MyAstroFleet defender, double[] start, double share) throws MyAstroException {
		double[] wanted = new double[start.length];
		for (int i = 0; i < wanted.length; i++) {
			MyAstroUnit defenderUnit = defender.myAstroUnits[i];
			if (isTarget(defenderUnit)) {
				wanted[i] = Math.min(defenderUnit.currentQuantity, start[i] * share);
			}
		}
		double low = 0;
		double high = 0;
		while (!destroys(defender, high, wanted)) {
			low = high;
			high = high == 0 ? 1 : high * 2;
			if (high > 1e15) {
				throw new MyAstroException("No number of " + unit + " destroys the targets of [" + originalLine + "]");
			}
		}
		while (high - low > 1) {
			double middle = Math.floor((low + high) / 2);
			if (destroys(defender, middle, wanted)) {
				high = middle;
			} else {
				low = middle;
			}
		}
		return high;
	}

	boolean destroys(MyAstroFleet defender, double quantity, double[] wanted) {
		MyAstroBattle battle = new MyAstroBattle(MyAstroBattle.createDropFleet(drop, quantity), null, defender, null, factor,
				commandCenters, tacticalCommander, defenseCommander, lowLevel, applyDefensesToAttacker);
		double[] destroyed = battle.fire(battle.attacker, defender, true);
		for (int i = 0; i < wanted.length; i++) {
			if (destroyed[i] < wanted[i] - 1e-9) {
				return false;
			}
		}
		return true;
	}
}

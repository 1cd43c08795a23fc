import java.util.Vector;

import javax.swing.JLabel;

/**
 * A battle between an attacking and a defending fleet. Both sides fire at once from their
 * quantities at the start of each exchange; the quantities left are the units' current
 * quantities, the start quantities stay as given.
 */
class MyAstroBattle {
	MyConstants myConstants = Test.myConstants;
	/** Upper bound of the exchanges of a Zero Fleet. */
	static final int MAX_BATTLES = 1000;
	static final int FIRST_DEFENSE = MyConstants.LAST_UNIT + 1;
	MyAstroFleet attacker;
	MyAstroFleet attackerAlias;
	MyAstroFleet defender;
	MyAstroFleet defenderAlias;
	double factor;
	int commandCenters;
	int tacticalCommander;
	int defenseCommander;
	boolean lowLevel;
	boolean applyDefensesToAttacker;
	/** Credits lost and spent on repairs; index 0 is the attacker, 1 the defender. */
	double[] losses = new double[2];
	double[] repairCosts = new double[2];
	int battles = 0;
	/** Each drop's line followed by what it did, listed under the attacker. */
	Vector<String> dropLines = new Vector<String>(11);

	public MyAstroBattle(MyAstroFleet attacker, MyAstroFleet attackerAlias, MyAstroFleet defender, MyAstroFleet defenderAlias,
			double factor, int commandCenters, int tacticalCommander, int defenseCommander, boolean lowLevel,
			boolean applyDefensesToAttacker) {
		this.attacker = attacker;
		this.attackerAlias = attackerAlias;
		this.defender = defender;
		this.defenderAlias = defenderAlias;
		this.factor = factor;
		this.commandCenters = commandCenters;
		this.tacticalCommander = tacticalCommander;
		this.defenseCommander = defenseCommander;
		this.lowLevel = lowLevel;
		this.applyDefensesToAttacker = applyDefensesToAttacker;
		attacker.fillNullUnits();
		defender.fillNullUnits();
	}

	/**
	 * Low Level is on when asked for, or when both levels are known and the defender's is below 65%
	 * of the attacker's.
	 */
	public boolean isLowLevel() {
		return lowLevel || (attacker.level != null && defender.level != null && defender.level < 0.65 * attacker.level);
	}

	/**
	 * One exchange, or with untilZeroFleet exchanges until a side has no units left or one
	 * destroys nothing. Each exchange rebalances the defenses and repairs as asked. The label gets
	 * the summary.
	 */
	public void performSingleBattle(boolean autoRepairAttacker, boolean autoRepairDefender, boolean rebalanceDefenses,
			boolean untilZeroFleet, JLabel label) {
		while (exchange(attacker, autoRepairAttacker, autoRepairDefender, rebalanceDefenses) && untilZeroFleet
				&& !attacker.isEmpty() && !defender.isEmpty() && battles < MAX_BATTLES) {
		}
		label.setText(getSummary());
	}

	/**
	 * Drops that many of the unit, alone, on the defender; its line and what it did are kept for
	 * the result. Defenses are rebalanced after it.
	 */
	public void drop(MyAstroUnit unit, double quantity, String line, boolean autoRepairAttacker, boolean autoRepairDefender) {
		MyAstroFleet dropFleet = createDropFleet(unit, quantity);
		exchange(dropFleet, autoRepairAttacker, autoRepairDefender, true);
		dropLines.add(line);
		dropLines.add("= " + unit.name + " " + MyAstroUnit.format(quantity) + " dropped, "
				+ MyAstroUnit.format(dropFleet.myAstroUnits[unit.index].currentQuantity) + " left");
	}

	static MyAstroFleet createDropFleet(MyAstroUnit unit, double quantity) {
		MyAstroFleet dropFleet = new MyAstroFleet(unit.aliasName);
		dropFleet.myAstroUnits[unit.index] = unit.copy(quantity);
		dropFleet.fillNullUnits();
		return dropFleet;
	}

	/**
	 * Both sides fire, the destroyed units are taken out, then rebalancing and repairs. Returns
	 * whether anything was destroyed.
	 */
	boolean exchange(MyAstroFleet attacking, boolean autoRepairAttacker, boolean autoRepairDefender, boolean rebalanceDefenses) {
		double[] before = getQuantities(defender);
		double[] attackersDestroyed = fire(defender, attacking, false);
		double[] defendersDestroyed = fire(attacking, defender, true);
		boolean destroyed = remove(attacking, attackersDestroyed, 0) | remove(defender, defendersDestroyed, 1);
		if (rebalanceDefenses) {
			rebalanceDefenses(before);
		}
		if (autoRepairAttacker) {
			repair(attacking, 0);
		}
		if (autoRepairDefender) {
			repair(defender, 1);
		}
		battles++;
		return destroyed;
	}

	static double[] getQuantities(MyAstroFleet fleet) {
		double[] quantities = new double[fleet.myAstroUnits.length];
		for (int i = 0; i < quantities.length; i++) {
			quantities[i] = fleet.myAstroUnits[i].currentQuantity;
		}
		return quantities;
	}

	/**
	 * The units of targets that the shooters destroy. Each type's shots are spread over the target
	 * types by their quantities; a shot does power minus shield, never less than 1% of the power
	 * (50% for ion bombers and ion frigates). Command centers and the tactical commander raise the
	 * power, the defense commander armour and shield, of the base owner: the defender, or the
	 * attacker when defenses are applied to it.
	 */
	double[] fire(MyAstroFleet shooters, MyAstroFleet targets, boolean attacking) {
		double[] destroyed = new double[targets.myAstroUnits.length];
		double total = 0;
		for (MyAstroUnit target : targets.myAstroUnits) {
			total += target.currentQuantity;
		}
		if (total <= 0) {
			return destroyed;
		}
		double powerFactor = (attacking == applyDefensesToAttacker ? 1 + commandCenters / 20.0 + tacticalCommander / 100.0 : 1)
				* (shooters.isLeviathanActive() ? 1.05 : shooters.isDeathstarActive() ? 1.10 : 1);
		double defenseFactor = attacking != applyDefensesToAttacker ? 1 + defenseCommander / 100.0 : 1;
		boolean limitFighters = attacking && isLowLevel();
		double[] damage = new double[destroyed.length];
		for (int i = 0; i < shooters.myAstroUnits.length; i++) {
			MyAstroUnit shooter = shooters.myAstroUnits[i];
			if (shooter.currentQuantity <= 0) {
				continue;
			}
			double power = shooter.power * powerFactor;
			double crossing = i == MyConstants.ION_BOMBERS || shooter.name.equals("ionfrigate") ? 0.5 : 0.01;
			for (int j = 0; j < damage.length; j++) {
				MyAstroUnit target = targets.myAstroUnits[j];
				double shots = shooter.currentQuantity * target.currentQuantity / total;
				// Low Level: at most 2 x unit cost fighters may fire at one unit of a type.
				if (limitFighters && myConstants.htLowLevelUnits.containsKey(i)) {
					shots = Math.min(shots, 2 * myConstants.unitCosts[j] * target.currentQuantity);
				}
				damage[j] += shots * Math.max(power - target.shield * defenseFactor, power * crossing) * factor;
			}
		}
		for (int j = 0; j < damage.length; j++) {
			MyAstroUnit target = targets.myAstroUnits[j];
			if (target.currentQuantity > 0) {
				destroyed[j] = roundDestroyed(target, damage[j] / (target.armour * defenseFactor));
			}
		}
		return destroyed;
	}

	/**
	 * At most the quantity left; a unit of rounding 0 loses whole units only, of rounding 1 or 2
	 * keeps that many decimals.
	 */
	double roundDestroyed(MyAstroUnit unit, double destroyed) {
		if (destroyed >= unit.currentQuantity) {
			return unit.currentQuantity;
		}
		double scale = Math.pow(10, myConstants.htUnitRounding.get(unit.name));
		return Math.floor(destroyed * scale + 1e-9) / scale;
	}

	boolean remove(MyAstroFleet fleet, double[] destroyed, int side) {
		boolean any = false;
		for (int i = 0; i < destroyed.length; i++) {
			if (destroyed[i] > 0) {
				MyAstroUnit unit = fleet.myAstroUnits[i];
				unit.currentQuantity = Test.roundDouble(6, unit.currentQuantity - destroyed[i]);
				losses[side] += destroyed[i] * myConstants.unitCosts[i];
				any = true;
			}
		}
		return any;
	}

	/**
	 * Every defense keeps the same share of its quantity before the exchange: the defender's
	 * defense armour left over the defense armour before.
	 */
	void rebalanceDefenses(double[] before) {
		double armourBefore = 0;
		double armourAfter = 0;
		for (int i = FIRST_DEFENSE; i < before.length; i++) {
			MyAstroUnit unit = defender.myAstroUnits[i];
			armourBefore += before[i] * unit.armour;
			armourAfter += unit.currentQuantity * unit.armour;
		}
		for (int i = FIRST_DEFENSE; i < before.length && armourBefore > 0; i++) {
			defender.myAstroUnits[i].currentQuantity = Test.roundDouble(2, before[i] * armourAfter / armourBefore);
		}
	}

	/**
	 * Fractional ships are repaired to the next whole unit at half the unit cost per unit repaired.
	 */
	void repair(MyAstroFleet fleet, int side) {
		for (int i = 0; i <= MyConstants.LAST_UNIT; i++) {
			MyAstroUnit unit = fleet.myAstroUnits[i];
			double whole = Math.ceil(unit.currentQuantity - 1e-9);
			if (unit.currentQuantity > 0 && whole > unit.currentQuantity) {
				repairCosts[side] += (whole - unit.currentQuantity) * 0.5 * myConstants.unitCosts[i];
				unit.currentQuantity = whole;
			}
		}
	}

	/**
	 * XP of a side of level own against enemy out of both sides' losses; a missing level counts as
	 * equal to the other.
	 */
	double getXp(Double own, Double enemy) {
		double total = losses[0] + losses[1];
		double ratio = own == null || enemy == null ? 1 : enemy / own;
		return ratio > 1 ? Math.min(ratio / 20 * total, total / 10) : ratio * ratio / 20 * total;
	}

	public String getSummary() {
		return battles + " battle(s): attacker lost " + Test.formatNumber(MyAstroUnit.format(losses[0])) + ", defender lost "
				+ Test.formatNumber(MyAstroUnit.format(losses[1])) + ", XP " + MyAstroUnit.format(getXp(attacker.level, defender.level))
				+ " / " + MyAstroUnit.format(getXp(defender.level, attacker.level));
	}

	/**
	 * The battle in the calculator's layout: each side's units with start and end quantities, the
	 * drops, technologies and levels, then the totals in lines that are not read as units.
	 */
	public String getResultText() {
		return "Attack Force\n" + getFleetText(attacker, false, dropLines) + "\nDefensive Force\n"
				+ getFleetText(defender, false, new Vector<String>(0)) + "\nBattles: " + battles + "\nAttacker losses: "
				+ Test.formatNumber(MyAstroUnit.format(losses[0])) + "\nDefender losses: "
				+ Test.formatNumber(MyAstroUnit.format(losses[1])) + "\nAttacker repair costs: "
				+ Test.formatNumber(MyAstroUnit.format(repairCosts[0])) + "\nDefender repair costs: "
				+ Test.formatNumber(MyAstroUnit.format(repairCosts[1])) + "\nAttacker XP: "
				+ MyAstroUnit.format(getXp(attacker.level, defender.level)) + "\nDefender XP: "
				+ MyAstroUnit.format(getXp(defender.level, attacker.level)) + "\n";
	}

	/**
	 * The survivors of both sides as a new battle, for a Wave tab.
	 */
	public String getSurvivorText() {
		return "Attack Force\n" + getFleetText(attacker, true, new Vector<String>(0)) + "\nDefensive Force\n"
				+ getFleetText(defender, true, new Vector<String>(0));
	}

	String getFleetText(MyAstroFleet fleet, boolean survivors, Vector<String> extraLines) {
		String text = myConstants.defaultCalculatorText.split("\n")[1] + "\n";
		for (MyAstroUnit unit : fleet.myAstroUnits) {
			double start = survivors ? unit.currentQuantity : unit.startQuantity;
			if (start > 0) {
				text += unit.getLine(start, unit.currentQuantity) + "\n";
			}
		}
		for (String line : extraLines) {
			text += line + "\n";
		}
		for (String technology : fleet.technologies.keySet()) {
			text += technology + " " + fleet.technologies.get(technology) + "\n";
		}
		if (fleet.level != null) {
			text += "lvl " + MyAstroUnit.format(fleet.level) + "\n";
		}
		return text;
	}

	/**
	 * For each unit whose report gave an end quantity (the word after its start quantity), the
	 * difference to the computed one, filed under the unit's index; Test.sum adds them up.
	 */
	public void addDifferencesToVector(Vector<Vector<String>> differences) {
		for (MyAstroFleet fleet : new MyAstroFleet[] { attacker, defender }) {
			for (MyAstroUnit unit : fleet.myAstroUnits) {
				if (unit.text != null && unit.text.matches("[0-9.]+")) {
					double difference = unit.currentQuantity - Double.parseDouble(unit.text);
					if (Math.abs(difference) > 1e-6) {
						differences.get(unit.index).add(fleet.name + ": start " + MyAstroUnit.format(unit.startQuantity)
								+ " reported " + unit.text + " computed " + MyAstroUnit.format(unit.currentQuantity));
						Test.sum += Math.abs(difference);
					}
				}
			}
		}
	}
}

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A fleet or an alias: one MyAstroUnit per unit type, indexed like MyConstants.unitNames, with the
 * technology levels and the player level given with it.
 */
class MyAstroFleet {
	MyConstants myConstants = Test.myConstants;
	String name;
	MyAstroUnit[] myAstroUnits = new MyAstroUnit[MyConstants.unitNames.length];
	/** Technology name in lower case to level. */
	Hashtable<String, Integer> technologies = new Hashtable<String, Integer>(11);
	Double level = null;

	public MyAstroFleet(String name) {
		this.name = name;
	}

	/**
	 * Puts the unit into its slot, or adds its quantities to the unit already there. A unit typed
	 * with its own stats is checked against the unit's range first. The second fleet is the alias
	 * the caller parsed with; the unit already carries the stats it took from there.
	 */
	public void addMyAstroUnit(MyAstroUnit unit, MyAstroFleet cachedFleet) throws MyAstroException {
		if (!unit.fromAlias) {
			unit.checkInput();
		}
		MyAstroUnit existing = myAstroUnits[unit.index];
		if (existing == null) {
			myAstroUnits[unit.index] = unit;
		} else {
			existing.startQuantity += unit.startQuantity;
			existing.currentQuantity += unit.currentQuantity;
		}
	}

	public void setNumUnits(Integer index, Double quantity) {
		myAstroUnits[index].startQuantity = quantity;
		myAstroUnits[index].currentQuantity = quantity;
	}

	public void addTechnology(String technology, Integer level) {
		technologies.put(technology.toLowerCase(), level);
	}

	public Integer getTechnology(String technology) {
		return technologies.get(technology);
	}

	/**
	 * Level L of a technology multiplies the base stat by 1 + L/20.
	 */
	double getMultiplier(String technology) {
		Integer level = technologies.get(technology);
		return level == null ? 1.0 : 1.0 + level / 20.0;
	}

	/**
	 * Recomputes the stats of every unit from the base stats for each technology given to this
	 * fleet; stats of technologies not given stay as they are.
	 */
	public void applyTechnology() {
		for (int i = 0; i < myAstroUnits.length; i++) {
			MyAstroUnit unit = myAstroUnits[i];
			if (unit == null) {
				continue;
			}
			if (technologies.containsKey(myConstants.unitPowerTechnologies[i])) {
				unit.power = myConstants.unitBasePower[i] * getMultiplier(myConstants.unitPowerTechnologies[i]);
			}
			if (technologies.containsKey("armour")) {
				unit.armour = myConstants.unitBaseArmour[i] * getMultiplier("armour");
			}
			if (technologies.containsKey("shielding")) {
				unit.shield = myConstants.unitBaseShield[i] * getMultiplier("shielding");
			}
		}
	}

	/**
	 * An alias of technology lines: all units at base stats times the technologies.
	 */
	public void createAlias() {
		for (int i = 0; i < myAstroUnits.length; i++) {
			myAstroUnits[i] = createBaseUnit(i);
		}
		applyTechnology();
	}

	MyAstroUnit createBaseUnit(int i) {
		return new MyAstroUnit(myConstants.unitNames[i], 0.0, "?", (double) myConstants.unitBasePower[i],
				(double) myConstants.unitBaseArmour[i], (double) myConstants.unitBaseShield[i], true);
	}

	/**
	 * Missing unit types get none of the unit at base stats, marked as not defined in the alias.
	 */
	public void fillNullUnits() {
		for (int i = 0; i < myAstroUnits.length; i++) {
			if (myAstroUnits[i] == null) {
				myAstroUnits[i] = createBaseUnit(i);
				myAstroUnits[i].unitNotDefinedInAlias = true;
				myAstroUnits[i].aliasName = name;
			}
		}
	}

	public void setAliasNameForAllUnits() {
		for (MyAstroUnit unit : myAstroUnits) {
			if (unit != null) {
				unit.setAliasName(name);
			}
		}
	}

	public boolean isEmpty() {
		for (MyAstroUnit unit : myAstroUnits) {
			if (unit != null && unit.currentQuantity > 0) {
				return false;
			}
		}
		return true;
	}

	public void setLevel(Double level) {
		this.level = level;
	}

	public MyAstroUnit getMyAstroUnit(String unitName) {
		return myAstroUnits[myConstants.htUnitIndex.get(unitName)];
	}

	public String getAlias() {
		return name;
	}

	/**
	 * The unit of that name, or a base unit when the fleet has none.
	 */
	MyAstroUnit getUnitOrBase(String unitName) {
		MyAstroUnit unit = getMyAstroUnit(unitName);
		return unit == null ? createBaseUnit(myConstants.htUnitIndex.get(unitName)) : unit;
	}

	public Double getUnitPower(String unitName) {
		return getUnitOrBase(unitName).power;
	}

	public Double getUnitArmour(String unitName) {
		return getUnitOrBase(unitName).armour;
	}

	public Double getUnitShield(String unitName) {
		return getUnitOrBase(unitName).shield;
	}

	public boolean getUnitNotDefinedInAlias(String unitName) {
		MyAstroUnit unit = getMyAstroUnit(unitName);
		return unit == null || unit.unitNotDefinedInAlias;
	}

	public void setUnit(String unitName, double power, double armour, double shield) {
		MyAstroUnit unit = getMyAstroUnit(unitName);
		unit.power = power;
		unit.armour = armour;
		unit.shield = shield;
	}

	/**
	 * The technologies given to this fleet and those its defined units use, in lower case.
	 */
	public Vector<String> getTechnologies() {
		Vector<String> names = new Vector<String>(technologies.keySet());
		for (int i = 0; i < myAstroUnits.length; i++) {
			if (myAstroUnits[i] == null || myAstroUnits[i].unitNotDefinedInAlias) {
				continue;
			}
			Vector<String> used = new Vector<String>(Arrays.asList("armour", myConstants.unitPowerTechnologies[i]));
			if (myConstants.unitBaseShield[i] > 0) {
				used.add("shielding");
			}
			for (String technology : used) {
				if (!names.contains(technology)) {
					names.add(technology);
				}
			}
		}
		return names;
	}

	/**
	 * The multiplier 1 + level/20 of a technology: from its level when given, else read from the
	 * stats of the first defined unit using it, with the bonuses on those stats taken out. The
	 * power factor already holds the leviathan or death star factor, as AliasManagerPanel builds
	 * it, so that one is not taken out a second time. A technology no unit uses gives 1.
	 */
	public double getTechnologyLevel(String technology, double powerFactor, double leviathanFactor, double armourFactor,
			double shieldFactor) {
		if (technologies.containsKey(technology)) {
			return getMultiplier(technology);
		}
		for (int i = 0; i < myAstroUnits.length; i++) {
			MyAstroUnit unit = myAstroUnits[i];
			if (unit == null || unit.unitNotDefinedInAlias) {
				continue;
			}
			if (technology.equals("armour")) {
				return unit.armour / myConstants.unitBaseArmour[i] / armourFactor;
			} else if (technology.equals("shielding") && myConstants.unitBaseShield[i] > 0) {
				return unit.shield / myConstants.unitBaseShield[i] / shieldFactor;
			} else if (technology.equals(myConstants.unitPowerTechnologies[i])) {
				return unit.power / myConstants.unitBasePower[i] / powerFactor;
			}
		}
		return 1.0;
	}

	/**
	 * "technology level" for each technology of getTechnologies, with power, armour and shield
	 * bonuses given in percent taken out.
	 */
	public Vector<String> getUsedTechnology(double powerBonus, double armourBonus, double shieldBonus) {
		Vector<String> used = new Vector<String>(11);
		for (String technology : getTechnologies()) {
			used.add(technology + " " + Math.round(20 * (getTechnologyLevel(technology, 1 + powerBonus / 100, 1.0,
					1 + armourBonus / 100, 1 + shieldBonus / 100) - 1)));
		}
		return used;
	}

	public boolean isLeviathanActive() {
		MyAstroUnit unit = myAstroUnits[MyConstants.LEVIATHAN];
		return unit != null && unit.currentQuantity > 0;
	}

	public boolean isDeathstarActive() {
		MyAstroUnit unit = myAstroUnits[MyConstants.LAST_UNIT];
		return unit != null && unit.currentQuantity > 0;
	}
}

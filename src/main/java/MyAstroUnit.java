import java.math.BigDecimal;
import java.util.Locale;

/**
 * One unit type of a fleet: its quantities at the start and now, and its power, armour and
 * shield.
 */
class MyAstroUnit {
	MyConstants myConstants = Test.myConstants;
	String name;
	int index;
	Double startQuantity;
	Double currentQuantity;
	/**
	 * The first word after the quantity: a weapon name, "?", or in a battle report the reported
	 * end quantity.
	 */
	String text;
	Double power;
	Double armour;
	Double shield;
	/** True when the stats were taken from an alias rather than typed on the line. */
	boolean fromAlias;
	boolean unitNotDefinedInAlias = false;
	String aliasName = "";
	String originalLine = null;

	public MyAstroUnit(String name, Double quantity, String text, Double power, Double armour, Double shield, boolean fromAlias) {
		this.name = name;
		this.index = myConstants.htUnitIndex.get(name).intValue();
		this.startQuantity = quantity;
		this.currentQuantity = quantity;
		this.text = text;
		this.power = power;
		this.armour = armour;
		this.shield = shield;
		this.fromAlias = fromAlias;
	}

	/**
	 * Same unit and stats, own quantities.
	 */
	public MyAstroUnit copy(double quantity) {
		MyAstroUnit unit = new MyAstroUnit(name, quantity, text, power, armour, shield, fromAlias);
		unit.unitNotDefinedInAlias = unitNotDefinedInAlias;
		unit.aliasName = aliasName;
		unit.originalLine = originalLine;
		return unit;
	}

	/**
	 * Refuses stats outside the base..max range of the unit unless the CheckInputs option turned
	 * the check off.
	 */
	public void checkInput() throws MyAstroException {
		if (MyConstants.isCheckInputDisabled) {
			return;
		}
		if (power < myConstants.unitBasePower[index] || power > myConstants.unitMaxPower[index]
				|| armour < myConstants.unitBaseArmour[index] || armour > myConstants.unitMaxArmour[index]
				|| shield < myConstants.unitBaseShield[index] || shield > myConstants.unitMaxShield[index]) {
			throw new MyAstroException("Unit does not conform [" + getLine(startQuantity, currentQuantity) + "]: power "
					+ myConstants.unitBasePower[index] + "-" + myConstants.unitMaxPower[index] + ", armour "
					+ myConstants.unitBaseArmour[index] + "-" + myConstants.unitMaxArmour[index] + ", shield "
					+ myConstants.unitBaseShield[index] + "-" + myConstants.unitMaxShield[index]
					+ " (add a line CheckInputs to " + MyConstants.advancedOptionsFileName + " to turn this check off)");
		}
	}

	/**
	 * The unit as a calculator line in the column layout of JTextAreaUndoable.paste.
	 */
	public String getLine(double start, double end) {
		return String.format(Locale.US, "%-18s %-15s %-15s %-15s %-15s %-15s", name, format(start), format(end),
				format(power), format(armour), format(shield));
	}

	static String format(double number) {
		return BigDecimal.valueOf(Test.roundDouble(2, number)).stripTrailingZeros().toPlainString();
	}

	public Double getPower() {
		return power;
	}

	public Double getArmour() {
		return armour;
	}

	public Double getShield() {
		return shield;
	}

	public void setCurrentQuantityOfUnit(Double quantity) {
		currentQuantity = quantity;
	}

	public void setStartQuantityOfUnit(Double quantity) {
		startQuantity = quantity;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public void setOriginalLine(String originalLine) {
		this.originalLine = originalLine;
	}

	public void setUnitNotDefinedInAlias(boolean unitNotDefinedInAlias) {
		this.unitNotDefinedInAlias = unitNotDefinedInAlias;
	}
}

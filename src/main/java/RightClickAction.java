/**
 * One "rightclick;unit;description;list of units" line of the advanced options file, e.g.
 * "rightclick;ft;Drop Recyclers;rc" adds "Drop Recyclers" to the fighters' drop menu.
 */
class RightClickAction {
	String unit;
	String description;
	String units;

	public RightClickAction(String line) {
		String[] parts = line.split(";");
		unit = parts[1].trim().toLowerCase();
		description = parts[2];
		units = parts[3].trim();
	}

	public String getUnit() {
		return unit;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Same form as the built-in drops; ALIAS becomes the selected attacker alias.
	 */
	public String getCustomDropExpression() {
		return "custom.drop:ALIAS:" + unit + ":" + units;
	}
}

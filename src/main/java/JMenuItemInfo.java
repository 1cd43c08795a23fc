import javax.swing.JMenuItem;

/**
 * Menu item that carries a drop expression besides its text.
 */
class JMenuItemInfo extends JMenuItem {
	String extraInfo;

	public JMenuItemInfo(String text, String extraInfo) {
		super(text);
		this.extraInfo = extraInfo;
	}

	public String getExtraInfo() {
		return extraInfo;
	}
}

import javax.swing.JPanel;

/**
 * Stand-in for the Blob tab, whose content is not part of this code: exists() reports false, so
 * MyCalculator keeps the tab and its menu item out.
 */
public class MyBlobPanel extends JPanel {
	public MyBlobPanel(double factor) {
	}

	public void addKeyListenerAll(MyCalculator myCalculator) {
		addKeyListener(myCalculator);
	}

	public boolean exists() {
		return false;
	}
}

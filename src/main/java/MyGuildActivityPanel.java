import javax.swing.JPanel;

/**
 * Stand-in for the Operation Planner tab, whose content is not part of this code: an empty panel
 * that MyCalculator can add, insert and close, passing key presses on to it.
 */
public class MyGuildActivityPanel extends JPanel {
	public void addKeyListenerAll(MyCalculator myCalculator) {
		addKeyListener(myCalculator);
	}

	public void removeKeyListenerAll(MyCalculator myCalculator) {
		removeKeyListener(myCalculator);
	}
}

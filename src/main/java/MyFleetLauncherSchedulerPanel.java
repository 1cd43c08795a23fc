import javax.swing.JPanel;

/**
 * Stand-in for the Fleet Launcher Scheduler tab, whose content is not part of this code: an empty panel
 * that MyCalculator can add, insert and close, passing key presses on to it.
 */
public class MyFleetLauncherSchedulerPanel extends JPanel {
	public void addKeyListenerAll(MyCalculator myCalculator) {
		addKeyListener(myCalculator);
	}

	public void removeKeyListenerAll(MyCalculator myCalculator) {
		removeKeyListener(myCalculator);
	}
}

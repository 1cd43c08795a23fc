/*
 * Walks through a fixed list of tutorial texts with Back and Next, selecting on each step the tab
 * it describes. Finish records completion in the advanced options file and closes the dialog.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * The tutorial: one step at a time from creating an alias to calculating a first battle, each
 * step selecting the tab it talks about. Finish marks it complete in the advanced options file,
 * so the next start shows none.
 */
class MyTutorialDialog extends JDialog {
	/**
	 * Four steps; their count sets the last step index that showStep allows.
	 */
	static final String[] STEPS = {
			"Welcome! This tutorial takes you through creating an alias and calculating your first battle. "
					+ "The Help tab, selected now, explains everything in detail. Press Next to begin.",
			"Create an alias in the Units tab: type a name into Alias Name and press Add Alias, fill in the Level "
					+ "of each of your technologies, then press Save Alias.",
			"Choose your alias in a calculator tab: pick it in the Attacker Alias box, and the enemy's alias in the "
					+ "Defender Alias box.",
			"Type your units under Attack Force and the enemy's under Defensive Force, for example \"ft 1000\" and "
					+ "\"cr 10\", then press Calculate (F1). Press Finish when you are done." };
	MyCalculator myCalculator;
	int step = 0;
	JLabel stepLabel = new JLabel();
	JButton backButton = new JButton("Back");
	JButton nextButton = new JButton("Next");
	JButton finishButton = new JButton("Finish");

	public static void displayDialog(MyCalculator myCalculator) {
		MyTutorialDialog dialog = new MyTutorialDialog(myCalculator);
		dialog.setLocationRelativeTo(myCalculator);
		dialog.setVisible(true);
	}

	MyTutorialDialog(MyCalculator myCalculator) {
		// Not modal, so the user can work in the calculator tabs while the tutorial stays open.
		super(MyCalculator.jf, "Tutorial", false);
		this.myCalculator = myCalculator;
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showStep(step - 1);
			}
		});
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showStep(step + 1);
			}
		});
		finishButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				finish();
			}
		});
		MyCalcPanelUi.layoutRows(getContentPane(), stepLabel, new Component[] { stepLabel },
				new Component[] { backButton, nextButton, finishButton });
		// Showing the first step before pack lets the dialog size itself to real text.
		showStep(0);
		pack();
	}

	void showStep(int step) {
		this.step = step;
		stepLabel.setText("<html><body style='width:350px'>Step " + (step + 1) + " of " + STEPS.length + "<br><br>" + STEPS[step]
				+ "</body></html>");
		// Back is disabled at step 0 and Next at the last step, which keeps step within the bounds
		// of STEPS.
		backButton.setEnabled(step > 0);
		nextButton.setEnabled(step < STEPS.length - 1);
		// Step 0 shows the Help pane and step 1 the alias manager; from step 2 the backward loop
		// keeps overwriting tab, so the lowest-index MyCalcPanelUi wins, and with none the alias
		// manager stays selected.
		Component tab = step == 0 ? myCalculator.myHelpPane : myCalculator.aliasManagerPanel;
		for (int i = myCalculator.getTabCount() - 1; step > 1 && i >= 0; i--) {
			if (myCalculator.getComponentAt(i) instanceof MyCalcPanelUi) {
				tab = myCalculator.getComponentAt(i);
			}
		}
		myCalculator.setSelectedComponent(tab);
	}

	void finish() {
		try {
			// Writes the tutorialComplete key with an empty value; a failure is reported, and the
			// dialog closes anyway.
			Test.writeOptionsToFile(null, null, null, new String[] { MyConstants.tutorialComplete }, new String[] { "" });
		} catch (Exception e) {
			if (Test.enableStackTrace)
				e.printStackTrace();
			myCalculator.addErrorText(e.getMessage() + "\n" + Test.getErrorMessageText(e));
		}
		dispose();
	}
}

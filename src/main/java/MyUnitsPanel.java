/*
 * Shows the units file as editable text and writes it back on Save, then refreshes the alias data
 * of the parent calculator. startMonitoringChanges rereads the file and keeps a snapshot of it.
 * stopMonitoringChanges compares the text with that snapshot and sets the flag that
 * didChangesOccur returns, so the two must be called in that order for the flag to mean anything.
 * Saving reaches the other tabs, and read or write errors reach the error text, only when the
 * panel's parent is a MyCalculator.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The Units Flat List tab: the whole units file as text, to paste several aliases at once. It is
 * read again whenever the tab is entered and saved when it is left with changes.
 */
public class MyUnitsPanel extends JPanel {
	JTextArea unitsTextArea = new JTextArea();
	JButton saveButton = new JButton("Save");
	/**
	 * Snapshot taken when monitoring starts; null means monitoring is not running, and
	 * stopMonitoringChanges then reports no change.
	 */
	String monitoredText = null;
	/**
	 * Result of the last comparison made by stopMonitoringChanges; cleared each time monitoring
	 * starts.
	 */
	boolean changesOccurred = false;

	public MyUnitsPanel() {
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveButtonActionPerformed(evt);
			}
		});
		JScrollPane scrollPane = new JScrollPane(unitsTextArea);
		// The first row holds the hint label and the Save button, and the second row holds the
		// scrolling text area.
		MyCalcPanelUi.layoutRows(this, scrollPane,
				new Component[] { new JLabel("Aliases start with a line \"Alias: name\"; changes are saved when you leave this tab."), saveButton },
				new Component[] { scrollPane });
	}

	public void addKeyListenerAll(MyCalculator myCalculator) {
		MyCalcPanelUi.setKeyListenerAll(this, myCalculator, true);
	}

	public void loadUnitsFile() {
		// A missing file leaves the text area empty instead of failing. Each line is stored with a
		// trailing newline, so a file without a final newline gains one on the next save.
		String contents = "";
		try {
			if (new File(MyConstants.fileName).exists()) {
				BufferedReader reader = new BufferedReader(new FileReader(MyConstants.fileName));
				String line;
				while ((line = reader.readLine()) != null) {
					contents += line + "\n";
				}
				reader.close();
			}
		} catch (Exception e) {
			if (Test.enableStackTrace)
				e.printStackTrace();
			addErrorText(e);
		}
		// This runs after a read error too, so the text area then shows whatever lines were read
		// before the failure.
		unitsTextArea.setText(contents);
	}

	void addErrorText(Exception e) {
		// Outside a MyCalculator the error is dropped without any message.
		if (getParent() instanceof MyCalculator) {
			((MyCalculator) getParent()).addErrorText(e.getMessage() + "\n" + Test.getErrorMessageText(e));
		}
	}

	/**
	 * Writes the text to the units file and brings it to the Units tab and to the alias boxes of
	 * every calculator tab.
	 */
	public void saveButtonActionPerformed(ActionEvent evt) {
		try {
			// Overwrites the whole file with the text area's contents.
			FileWriter writer = new FileWriter(MyConstants.fileName);
			writer.write(unitsTextArea.getText());
			writer.close();
			Container parent = getParent();
			if (parent instanceof MyCalculator) {
				MyCalculator myCalculator = (MyCalculator) parent;
				// Each calculator tab's saveAlias runs before parsedAliases is cleared, and
				// fillComboBoxes and loadAlias run only afterwards. The later calls therefore
				// start from an empty cache after the new file is written.
				myCalculator.updateAliasList();
				for (int i = 0; i < myCalculator.getTabCount(); i++) {
					if (myCalculator.getComponentAt(i) instanceof MyCalcPanelUi) {
						((MyCalcPanelUi) myCalculator.getComponentAt(i)).saveAlias();
					}
				}
				MyCalcPanelUi.parsedAliases.clear();
				for (int i = 0; i < myCalculator.getTabCount(); i++) {
					if (myCalculator.getComponentAt(i) instanceof MyCalcPanelUi) {
						((MyCalcPanelUi) myCalculator.getComponentAt(i)).fillComboBoxes();
						((MyCalcPanelUi) myCalculator.getComponentAt(i)).loadAlias();
					}
				}
			}
		} catch (Exception e) {
			if (Test.enableStackTrace)
				e.printStackTrace();
			addErrorText(e);
		}
	}

	/**
	 * The file is reread first, so the snapshot matches what is on disk and not earlier unsaved
	 * edits.
	 */
	public void startMonitoringChanges() {
		loadUnitsFile();
		monitoredText = unitsTextArea.getText();
		changesOccurred = false;
	}

	public void stopMonitoringChanges() {
		// A change counts only if monitoring was started and the text differs from the snapshot.
		// Clearing the snapshot makes a second call without a new start report no change.
		changesOccurred = monitoredText != null && !monitoredText.equals(unitsTextArea.getText());
		monitoredText = null;
	}

	public boolean didChangesOccur() {
		return changesOccurred;
	}
}

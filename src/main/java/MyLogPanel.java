/*
 * Shows every logged battle in a read-only monospaced area and appends each entry to the battle
 * log file.
 */
import java.awt.Component;
import java.awt.Font;
import java.io.FileWriter;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The Battle Log tab: every calculated battle, also appended to the battle log file.
 */
public class MyLogPanel extends JPanel {
	JTextArea logTextArea = new JTextArea();

	public MyLogPanel() {
		logTextArea.setEditable(false);
		logTextArea.setFont(new Font("Courier New", Font.PLAIN, 12));
		JScrollPane scrollPane = new JScrollPane(logTextArea);
		MyCalcPanelUi.layoutRows(this, scrollPane, new Component[] { scrollPane });
	}

	public void addKeyListenerAll(MyCalculator myCalculator) {
		MyCalcPanelUi.setKeyListenerAll(this, myCalculator, true);
	}

	/**
	 * Text reaches the screen first; the file is opened in append mode and closed on each call,
	 * and a write failure is reported in the area itself.
	 */
	public void appendText(String text) {
		logTextArea.append(text + "\n");
		try {
			FileWriter writer = new FileWriter(MyConstants.logName, true);
			writer.write(text + "\n");
			writer.close();
		} catch (Exception e) {
			if (Test.enableStackTrace)
				e.printStackTrace();
			logTextArea.append("Could not write " + MyConstants.logName + ": " + e.getMessage() + "\n");
		}
	}
}

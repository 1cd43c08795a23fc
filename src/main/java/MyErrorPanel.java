/*
 * Shows an error log in a scrolling text area, newest entry first, and lets a MyCalculator key
 * listener be attached to or detached from it.
 */
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MyErrorPanel extends JPanel {
	/**
	 * Static, so entry numbers and the clearing every 100 entries are shared by all panels.
	 */
	static int count = 0;
	public JTextArea errorTextArea;
	public JScrollPane jScrollPane1;
	/**
	 * Creates new form
	 */
	public MyErrorPanel() {
		initComponents();
	}

	public void addKeyListenerAll(MyCalculator outer) {
		jScrollPane1.addKeyListener(outer);
		errorTextArea.addKeyListener(outer);
	}

	public void removeKeyListenerAll(MyCalculator outer) {
		// Only direct children are returned, here the scroll pane; the text area sits inside its
		// viewport, so it is detached separately.
		Component comps[] = getComponents();
		for (int i = 0; i < comps.length; i++) {
			comps[i].removeKeyListener(outer);
		}		
		errorTextArea.removeKeyListener(outer);
	}
	
	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		jScrollPane1 = new JScrollPane();
		errorTextArea = new JTextArea();

		jScrollPane1.setName("jScrollPane1");

		errorTextArea.setColumns(20);
		errorTextArea.setRows(5);
		errorTextArea.setName("errorTextArea");
		jScrollPane1.setViewportView(errorTextArea);

		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 278, Short.MAX_VALUE)
				.addContainerGap())
		);
	}

	public String getErrorTextArea() {
		return this.errorTextArea.getText();
	}

	public void setErrorTextArea(String text) {
		this.errorTextArea.setText(text);
	}

	public void addErrorText(String text) {
		// Null is logged as the word "null" instead of failing in replaceFirst.
		if (text == null) text = "null";
		// clear the error text every 100 entries
		if (count > 0 && count % 100 == 0) {
			// Runs before the insert, so the entry numbered 100 starts an empty log.
			errorTextArea.setText("");
		}
		// collapse the trailing new lines into one
		errorTextArea.insert("**********"+count+"**********\n" + text.replaceFirst("\n*$","\n") + "**********"+count+"**********\n", 0);
		count++;
	}

}

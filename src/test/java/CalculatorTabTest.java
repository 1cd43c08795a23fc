/*
 * Drives a full MyCalculator by sending key presses straight to a calculator tab's text area, then
 * checks the resulting text, tabs, settings, drop menus and error output. Before each test the
 * home folder is reset with the Default alias and one right-click drop line, and a new calculator
 * is built whose first tab becomes tab. enter writes both fleet blocks, and press builds a
 * KEY_PRESSED event from a key code and modifiers. line builds an expected unit row through
 * getLine. The two tests that need focus show a real frame and dispose of it in a finally block.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Before;

/**
 * A calculator tab of the running program: its actions, keys, settings, drops and errors.
 */
public class CalculatorTabTest extends CalculatorTestSupport {
	/**
	 * Rebuilt before each test, so no tab state carries over between tests.
	 */
	MyCalculator myCalculator;
	MyCalcPanelUi tab;

	@Before
	public void setUp() throws Exception {
		resetHome();
		write(MyConstants.fileName, DEFAULT_ALIAS);
		// One right-click drop for fighters. The drop menu test expects it as the last item of the
		// first drop submenu.
		write(MyConstants.advancedOptionsFileName, "rightclick;ft;Drop Recyclers;rc\n");
		myCalculator = new MyCalculator();
		tab = (MyCalcPanelUi) myCalculator.getComponentAt(0);
	}

	void enter(String attacker, String defender) {
		tab.textArea.setText("Attack Force\n" + attacker + "\n\nDefensive Force\n" + defender + "\n");
	}

	void press(int keyCode, int modifiers) {
		// The event goes straight to the text area's keyPressed without passing through the event
		// queue, so its effect is visible when the call returns.
		tab.textArea.keyPressed(new KeyEvent(tab.textArea, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
	}

	static String line(String unit, double start, double end, double power, double armour, double shield) {
		// Expected rows come from getLine itself, so the assertions never spell out column widths.
		return new MyAstroUnit(unit, start, "?", power, armour, shield, true).getLine(start, end);
	}

	@org.junit.Test
	public void calculateWritesTheBattleLogsItAndGivesTheSameAgain() throws Exception {
		enter("ft 1000", "cr 10");
		// F1 calculates. The cruiser stats 54, 61.2 and 4.2 are the values expected once the
		// Default alias applies to "cr".
		press(KeyEvent.VK_F1, 0);
		String result = tab.textArea.getText();
		assertTrue(result.contains(line("fighters", 1000, 910, 5.2, 5.1, 0)));
		assertTrue(result.contains(line("cruiser", 10, 0, 54, 61.2, 4.2)));
		assertTrue(result.contains("Attacker losses: 450\nDefender losses: 2,000\n"));
		assertTrue(result.contains("Attacker XP: 122.5\n"));
		// A second F1 on the result text must give the same text. The result must also appear in
		// both the log file and the log tab.
		press(KeyEvent.VK_F1, 0);
		assertEquals(result, tab.textArea.getText());
		assertTrue(read(MyConstants.logName).contains(result));
		assertTrue(myCalculator.myLogPanel.logTextArea.getText().contains(result));
	}

	@org.junit.Test
	public void waveOpensTheSurvivorsInAChildTab() throws Exception {
		enter("ft 1000", "cr 10\nft 10");
		// F2 opens a child tab, selected, right after the current one, with the parent's tooltip
		// plus " Wave". Its text starts the 902 surviving fighters as the new quantity.
		press(KeyEvent.VK_F2, 0);
		int index = myCalculator.indexOfComponent(tab);
		MyCalcPanelUi wave = (MyCalcPanelUi) myCalculator.getSelectedComponent();
		assertEquals(index + 1, myCalculator.indexOfComponent(wave));
		assertTrue(wave.getIsChildTab());
		assertEquals(myCalculator.getToolTipTextAt(index) + " Wave", myCalculator.getToolTipTextAt(index + 1));
		assertTrue(wave.textArea.getText().startsWith("Attack Force\n"));
		assertTrue(wave.textArea.getText().contains(line("fighters", 902, 902, 5.2, 5.1, 0)));
		// closeWavedTab with a null argument must remove the wave tab.
		myCalculator.closeWavedTab(null);
		assertEquals(-1, myCalculator.indexOfComponent(wave));
	}

	@org.junit.Test
	public void zeroFleetFightsUntilAFleetIsGone() throws Exception {
		enter("ft 1000", "bs 10");
		int tabs = myCalculator.getTabCount();
		// F3 repeats battles in place: no tab is added, and the message label starts with the
		// battle count.
		press(KeyEvent.VK_F3, 0);
		assertEquals(tabs, myCalculator.getTabCount());
		assertTrue(tab.messageLabel.getText().startsWith("2 battle(s)"));
		assertTrue(tab.textArea.getText().contains(line("fighters", 1000, 0, 5.2, 5.1, 0)));
	}

	/** Whether the component has the focus once the events queued so far have run. */
	static boolean hasFocusSoon(Component component) throws Exception {
		// Waits at most 50 rounds of an empty invokeAndWait plus 40 ms, about two seconds, because
		// focus changes arrive through the event queue.
		for (int i = 0; i < 50 && !component.isFocusOwner(); i++) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			Thread.sleep(40);
		}
		return component.isFocusOwner();
	}

	@org.junit.Test
	public void tabsOpenedByKeysTakeTheKeys() throws Exception {
		// Swing gives focus only to a displayable, visible component, so the calculator is placed
		// in a shown frame for this part.
		JFrame frame = new JFrame();
		frame.add(myCalculator);
		frame.pack();
		frame.setVisible(true);
		try {
			tab.textArea.requestFocusInWindow();
			assertTrue(hasFocusSoon(tab.textArea));
			enter("ft 1000", "bs 10");
			// on the event thread, as a real key press
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					press(KeyEvent.VK_F2, 0);
				}
			});
			// The wave tab that F2 opened must receive the focus on its text area.
			assertTrue(hasFocusSoon(((MyCalcPanelUi) myCalculator.getSelectedComponent()).textArea));
		} finally {
			frame.dispose();
		}
		// Ctrl+T between two red tabs gives a coloured tab, and Ctrl+I there inserts another.
		myCalculator.setSelectedIndex(0);
		// Ctrl+T at index 0 puts a tab at index 1 that carries an icon.
		press(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK);
		assertTrue(myCalculator.getIconAt(1) != null);
		int tabs = myCalculator.getTabCount();
		tab = (MyCalcPanelUi) myCalculator.getSelectedComponent();
		press(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK);
		assertEquals(tabs + 1, myCalculator.getTabCount());
	}

	@org.junit.Test
	public void tabKeysAtTheEndsOfTheTabs() throws Exception {
		// Ctrl+4 skips a tab that Ctrl+3 stepped back to and that was closed since.
		myCalculator.setSelectedIndex(1);
		myCalculator.setSelectedIndex(0);
		myCalculator.setSelectedIndex(1);
		// After Ctrl+3 and Ctrl+Q the first tab is selected. Ctrl+4 must then leave it selected
		// rather than move to the closed tab.
		press(KeyEvent.VK_3, InputEvent.CTRL_DOWN_MASK);
		press(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK);
		assertEquals(tab, myCalculator.getSelectedComponent());
		press(KeyEvent.VK_4, InputEvent.CTRL_DOWN_MASK);
		assertEquals(tab, myCalculator.getSelectedComponent());
		// Ctrl+T on the last tab appends a calculator tab.
		myCalculator.setSelectedIndex(myCalculator.getTabCount() - 1);
		int tabs = myCalculator.getTabCount();
		press(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK);
		assertEquals(tabs + 1, myCalculator.getTabCount());
		// The appended tab sits at the index of the old count, which is the new last position, and
		// is a calculator tab.
		assertTrue(myCalculator.getComponentAt(tabs) instanceof MyCalcPanelUi);
	}

	@org.junit.Test
	public void textAreaKeysKeepTheCaretInTheText() throws Exception {
		// Enter takes an offered completion, and the caret goes after the space it adds.
		tab.textArea.setText("");
		for (final String letter : new String[] { "c", "r", "u" }) {
			// Each insert runs on the event thread and finishes before the next letter is
			// inserted.
			onEventThread(new Runnable() {
				public void run() {
					tab.textArea.insert(letter, tab.textArea.getText().length());
				}
			});
		}
		onEventThread(new Runnable() {
			public void run() {
				// The action map's "commit" action takes the completion for "cru", giving "cruiser
				// " with the caret at 8, after the added space.
				tab.textArea.getActionMap().get("commit").actionPerformed(new ActionEvent(tab.textArea, 0, ""));
			}
		});
		assertEquals("cruiser ", tab.textArea.getText());
		assertEquals(8, tab.textArea.getCaretPosition());
		// F4 on a text without the attack helper or the defensive phrase goes to the start.
		press(KeyEvent.VK_F4, 0);
		assertEquals(0, tab.textArea.getCaretPosition());
		// Calculator keys in a text area of another tab do nothing there.
		JTextAreaUndoable debrisText = myCalculator.myDebrisCalculator.textAreaDebrisShare;
		debrisText.setText("ft 1000");
		// F1, F12 and Alt+1 sent to the debris text area must leave its text unchanged.
		for (int keyCode : new int[] { KeyEvent.VK_F1, KeyEvent.VK_F12 }) {
			debrisText.keyPressed(new KeyEvent(debrisText, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
		}
		debrisText.keyPressed(new KeyEvent(debrisText, KeyEvent.KEY_PRESSED, 0, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_1, '1'));
		assertEquals("ft 1000", debrisText.getText());
	}

	double fightersLeft() {
		// Parses and runs the current tab's text and returns the number of fighters left.
		return left(tab.calculate(false, false).attacker, "fighters");
	}

	@org.junit.Test
	public void settingsKeysChangeTheBattle() throws Exception {
		enter("ft 10000", "cr 200");
		// With default settings, 10000 fighters against 200 cruisers lose 1800. Each key then
		// moves the loss: F12 gives 1890 and F9 brings it back to 1800.
		assertEquals(10000 - 1800, fightersLeft(), 0);
		press(KeyEvent.VK_F12, 0);
		assertEquals(10000 - 1890, fightersLeft(), 0);
		press(KeyEvent.VK_F9, 0);
		assertEquals(10000 - 1800, fightersLeft(), 0);
		press(KeyEvent.VK_F9, 0);
		press(KeyEvent.VK_F12, InputEvent.ALT_DOWN_MASK);
		press(KeyEvent.VK_F12, InputEvent.ALT_DOWN_MASK);
		// After a second F9 and two Alt+F12 presses, the command center spinner reads 0.
		assertEquals(0, MyCalcPanelUi.getValue(tab.commandCentersSpinner));
		press(KeyEvent.VK_F10, 0);
		// F10 gives 1818 fighters lost. Alt+F10 and then F11 leave 131.7 cruisers destroyed. F6
		// cuts the battleships that a million fighters destroy to 5.41.
		assertEquals(10000 - 1818, fightersLeft(), 0);
		press(KeyEvent.VK_F10, InputEvent.ALT_DOWN_MASK);
		press(KeyEvent.VK_F11, 0);
		assertEquals(200 - 131.7, left(tab.calculate(false, false).defender, "cruiser"), 1e-9);
		press(KeyEvent.VK_F11, InputEvent.ALT_DOWN_MASK);
		enter("ft 1000000", "bs 10");
		press(KeyEvent.VK_F6, 0);
		assertEquals(10 - 5.41, left(tab.calculate(false, false).defender, "battleship"), 1e-9);
		enter("cr 10", "ft 50");
		press(KeyEvent.VK_F7, 0);
		press(KeyEvent.VK_F2, 0);
		// F7 and then F2 show attacker repair costs of 60 for 10 cruisers against 50 fighters. F8
		// selects the defender auto-repair box.
		assertTrue(tab.textArea.getText().contains("Attacker repair costs: 60\n"));
		press(KeyEvent.VK_F8, 0);
		assertTrue(tab.autoRepairDefenderCheckBox.isSelected());
	}

	@org.junit.Test
	public void dropMenusAndUserDropsDropTheirTargets() throws Exception {
		enter("", "cr 10\nft 100\nrc 50");
		// Alt+1 with an empty attacker block writes a custom.drop line for the Default alias's
		// fighters, followed by a result in which all 100 fighters are gone.
		press(KeyEvent.VK_1, InputEvent.ALT_DOWN_MASK);
		String result = tab.textArea.getText();
		assertTrue(result.contains("custom.drop:default:fighters:3.64\n= fighters "));
		assertTrue(result.contains(line("fighters", 100, 0, 5.2, 5.1, 0)));
		// The user drop comes from the right-click line written in setUp. Its expression keeps
		// "ft" and "rc" as that line gives them.
		JMenuItem userDrop = tab.textArea.jSubPopupMenuDrop[0].getItem(tab.textArea.jSubPopupMenuDrop[0].getItemCount() - 1);
		assertEquals("Drop Recyclers", userDrop.getText());
		userDrop.doClick();
		assertTrue(tab.textArea.getText().contains("custom.drop:default:ft:rc\n= fighters "));
		assertTrue(tab.textArea.getText().contains(line("recycler", 50, 0, 5.2, 5.1, 0)));
		// Item 1 of the same submenu drops the cruisers, all 10 of which end at 0.
		tab.textArea.jSubPopupMenuDrop[0].getItem(1).doClick();
		assertTrue(tab.textArea.getText().contains(line("cruiser", 10, 0, 54, 61.2, 4.2)));
	}

	@org.junit.Test
	public void parseErrorsReachTheErrorsTab() throws Exception {
		// A misspelled attacker unit and an empty defender block each leave their own message in
		// the errors tab.
		enter("fightrs 1000", "cr 10");
		press(KeyEvent.VK_F1, 0);
		assertTrue(myCalculator.myErrorPanel.errorTextArea.getText().contains("The Attacker's Fleet has no units!"));
		enter("ft 1000", "");
		press(KeyEvent.VK_F1, 0);
		assertTrue(myCalculator.myErrorPanel.errorTextArea.getText().contains("The Defender's Fleet has no units!"));
	}
}

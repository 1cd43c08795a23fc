/*
 * Each test resets the home directory and builds a fresh main window, then drives it through tab
 * selection, menu items and button clicks. Tab switches are what apply edits made in the Options
 * and Units panels. The tests check the files written along the way and which tab ends up
 * selected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JList;

import org.junit.Before;

/**
 * The main window: its first start, the Options, Units Flat List and tool tabs, and the tutorial.
 */
public class ProgramTest extends CalculatorTestSupport {
	@Before
	public void setUp() {
		resetHome();
	}

	@org.junit.Test
	public void firstStartCreatesDefaultAliasAndOpensOnHelp() throws Exception {
		MyCalculator myCalculator = new MyCalculator();
		// A first start writes the alias file with "Alias: Default"; after the alias manager
		// saves, it reads "Alias:Default" with Laser following, so saving rewrites the file in its
		// own layout.
		assertTrue(read(MyConstants.fileName).startsWith("Alias: Default\nArmour 31\n"));
		assertEquals(myCalculator.myHelpPane, myCalculator.getSelectedComponent());
		// Thirteen tabs on start is the count that closing a tool tab must restore later.
		assertEquals(13, myCalculator.getTabCount());
		JList<?> aliasList = find(myCalculator.aliasManagerPanel, "aliasList");
		aliasList.setSelectedValue("Default", false);
		((JButton) find(myCalculator.aliasManagerPanel, "saveButton")).doClick();
		assertTrue(read(MyConstants.fileName).startsWith("Alias:Default\nArmour 31\nLaser 32\n"));
	}

	@org.junit.Test
	public void optionsFactorReachesEveryCalculatorAndIsKept() throws Exception {
		MyCalculator myCalculator = new MyCalculator();
		myCalculator.setSelectedComponent(myCalculator.myOptionsPanel);
		myCalculator.myOptionsPanel.factorTextField.setText("1.0");
		// Leaving the Options tab applies the factor: the calculator at index 2 gets 1.0, and a
		// fresh options panel reads 1.0 back from the file.
		myCalculator.setSelectedIndex(1);
		assertEquals(1.0, ((MyCalcPanelUi) myCalculator.getComponentAt(2)).factor, 0);
		assertEquals(1.0, new MyOptionsPanel().factor, 0);
		assertTrue(read(MyConstants.advancedOptionsFileName).contains("Factor:1.0\n"));
	}

	@org.junit.Test
	public void unitsFlatListChangesReachTheAliasLists() throws Exception {
		MyCalculator myCalculator = new MyCalculator();
		myCalculator.setSelectedComponent(myCalculator.myUnitsPanel);
		myCalculator.myUnitsPanel.unitsTextArea.append("Alias: Second\nArmour 10\n");
		// The appended alias reaches the shared alias list only once the Units tab is left.
		myCalculator.setSelectedIndex(0);
		assertTrue(AliasManagerPanel.aliases.contains("Second"));
		MyCalcPanelUi tab = (MyCalcPanelUi) myCalculator.getComponentAt(0);
		tab.attackerAliasComboBox.setSelectedItem("Second");
		assertEquals(2 * 1.5, tab.getAttackerAlias().getUnitArmour("fighters"), 1e-9);
	}

	@org.junit.Test
	public void toolTabsAreInsertedAndClosed() throws Exception {
		MyCalculator myCalculator = new MyCalculator();
		myCalculator.setSelectedIndex(0);
		// The new tool tab goes in just after the selected calculator at index 0, so it lands at
		// index 1 and is selected.
		myCalculator.menuItemNewGuildActivityPanel.doClick();
		assertTrue(myCalculator.getSelectedComponent() instanceof MyGuildActivityPanel);
		assertEquals(1, myCalculator.getSelectedIndex());
		myCalculator.menuItemCloseOtherTab.doClick();
		assertTrue(myCalculator.getSelectedComponent() instanceof MyCalcPanelUi);
		assertEquals(13, myCalculator.getTabCount());
		// on a first start no calculator was visited before the close
		new File(MyConstants.fileName).delete();
		// With the alias file gone, the window opens on help as in a first start.
		myCalculator = new MyCalculator();
		myCalculator.menuItemNewFleetSchedulerPanel.doClick();
		myCalculator.menuItemCloseOtherTab.doClick();
		assertEquals(13, myCalculator.getTabCount());
	}

	@org.junit.Test
	public void tutorialStepsSelectTheirTabsAndFinishEndsIt() throws Exception {
		MyCalculator myCalculator = new MyCalculator();
		// The reset home leaves the tutorial marked incomplete; each Next moves the window to the
		// tab for that step, and only Finish records completion.
		assertTrue(!Test.isTutorialComplete());
		MyTutorialDialog dialog = new MyTutorialDialog(myCalculator);
		dialog.nextButton.doClick();
		assertEquals(myCalculator.aliasManagerPanel, myCalculator.getSelectedComponent());
		dialog.nextButton.doClick();
		assertTrue(myCalculator.getSelectedComponent() instanceof MyCalcPanelUi);
		dialog.finishButton.doClick();
		assertTrue(Test.isTutorialComplete());
	}
}

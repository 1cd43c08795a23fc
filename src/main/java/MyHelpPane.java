import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.layout.GroupLayout;

/**
 * The suppression covers the missing serialVersionUID warning, which applies because every AWT
 * Component, and so this panel subclass, is Serializable.
 */
@SuppressWarnings("serial")
public class MyHelpPane extends JPanel implements HyperlinkListener {

	/**
	 * This is read once, while the field initializers run before the constructor body, so
	 * Test.myConstants must already be non-null when a MyHelpPane is created. getWhatsNew,
	 * getUserDropHelp and getAbbreviations read its fields during construction and would throw
	 * NullPointerException otherwise.
	 */
	MyConstants myConstants = Test.myConstants;
	/**
	 * Created by initComponents and null until then. It shows the whole help page as HTML, the
	 * constructor makes it non-editable, and it is the pane whose hyperlinks and scrolling this
	 * class drives.
	 */
	public JTextPane htmlHelpPane;
	/**
	 * Wraps htmlHelpPane as its viewport view and is the one component the panel's layout adds
	 * directly, so it is what getComponents returns.
	 */
	public JScrollPane jScrollPane2;

	/**
	 * Entry point for viewing the page on its own; the panel is built on the calling thread and
	 * placed in a new frame.
	 */
	public static void main(String args[]) {
		javax.swing.JFrame frame = new javax.swing.JFrame();
		// Constructing the panel here also builds the full HTML text, so Test.myConstants must
		// already be set or the section builders fail.
		frame.getContentPane().add(new MyHelpPane());
		// Because neither pack nor an explicit size is used, this minimum of 600 by 600 pixels is
		// also the size the frame opens at: a window smaller than its minimum is enlarged to it.
		frame.setMinimumSize(new Dimension(600, 600));
		frame.setVisible(true);
	}

	/**
	 * The text pane calls this for every hyperlink event, including the mouse entering and leaving
	 * a link; only ACTIVATED, a click, leads to a scroll.
	 */
	public void hyperlinkUpdate(HyperlinkEvent evt) {
		HyperlinkEvent.EventType type = evt.getEventType();
		final String url = evt.getURL().toString().replaceAll("http:", "#");

		// Did user click on a hyperlink ?
		if (type == HyperlinkEvent.EventType.ACTIVATED) {

			// Use invokeLater to make sure updates to
			// components are done within the event-dispatch thread.
			SwingUtilities.invokeLater(new Runnable() {
				// Runs later on the event-dispatch thread, after the current event has been
				// handled.
				public void run() {
					try {
						// scrollToReference looks for an anchor in the HTML document whose name
						// equals the string and scrolls it into view. If no anchor matches, the
						// view stays where it is, so a link whose name has no matching ##Name
						// anchor does nothing.
						htmlHelpPane.scrollToReference(url);
					} catch (Exception e) {
						// Any failure while scrolling is printed to standard error and otherwise
						// ignored, leaving the view unchanged.
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * A class loader whose only own search location is the code source of this class, that is, the
	 * jar or class directory it was loaded from. getImageResource calls findResource on it, which
	 * searches only that location, so image tags point at files shipped with the classes. It is
	 * declared below the methods, but as a field initializer it is set before the constructor body
	 * builds the page.
	 */
	URLClassLoader urlLoader = new URLClassLoader(new URL[] { this.getClass().getProtectionDomain().getCodeSource().getLocation() });

	/**
	 * Registers the same listener on the text pane and on its scroll pane so key presses reach it
	 * whichever of the two has focus. Each call adds one more registration; removeKeyListenerAll
	 * is the counterpart.
	 */
	public void addKeyListenerAll(MyCalculator mc) {
		htmlHelpPane.addKeyListener(mc);
		jScrollPane2.addKeyListener(mc);
	}

	/**
	 * Removes the listener from every direct child of this panel, which after initComponents is
	 * the scroll pane. The text pane then needs its own call because it sits inside the scroll
	 * pane's viewport and is not a direct child.
	 */
	public void removeKeyListenerAll(MyCalculator mc) {
		for (Component component : this.getComponents()) {
			component.removeKeyListener(mc);
		}
		htmlHelpPane.removeKeyListener(mc);
	}

	/**
	 * The order of steps matters. initComponents must run first because it creates htmlHelpPane
	 * and sets its content type to text/html. setText must come after that so the string is parsed
	 * as HTML rather than shown as plain text.
	 */
	public MyHelpPane() {
		initComponents();
		this.setName("");
		// Registering this panel as the hyperlink listener is what makes clicks in the table of
		// contents scroll the page.
		htmlHelpPane.addHyperlinkListener(this);
		// An HTML pane delivers hyperlink events only while it is not editable, so this line is
		// needed for the links to work, as well as to keep the user from changing the text.
		htmlHelpPane.setEditable(false);
		String sHelp = null;
		// The order of concatenation is the page order: the link list comes first, then each
		// section. Each builder returns a bare HTML fragment with no html or body tags, so the
		// pieces can be joined in any order. Moving a call moves its section, and the links still
		// find it because they go by anchor name, not by position.
		sHelp = getLinks() + getWhatsNew() + getCalculatorHelp() + getQuickStartGuide() + getIssues() + getDefinitions()
				+ getShortCuts() + getAliasHelp() + getAbbreviations() + getMultiDropHelp() + getAutoDropHelp()
				+ getUserDropHelp() + getCustomizationHelp() + getUtilitiesHelp() + getCredits() + getDonation();

		// setText replaces the whole document with the parsed page; from here on its anchors are
		// the targets for scrollToReference.
		htmlHelpPane.setText(sHelp);
		// setText leaves the caret, and so the view, at the end of the page; the page opens at its top.
		htmlHelpPane.setCaretPosition(0);
	}

	/**
	 * Returns the change log under the ##WhatsNew anchor. Each dated heading is followed by its
	 * own table, in which every generateRow call adds one two-cell row of change title and
	 * description. Cell text is inserted unescaped, so tags such as br, b and font inside the
	 * strings render as formatting. The advanced options file is shown through new
	 * File(...).getAbsolutePath(), so a relative name appears resolved against the working
	 * directory at the time the page is built.
	 */
	private String getWhatsNew() {
		String sHelp = "<h1><a name=\"##WhatsNew\">What's New</a></h1>" + "<h2>January 21st, 2011</h2>" + "<table>"
				+ generateRow("Improved hotkey monitoring",
						"No matter what has focus, hotkeys should work across the entire calculator!") + "</table>"
				+ "<h2>January 14th, 2011</h2>" + "<table>"
				+ generateRow(
						"Drastically Improved copy/paste performance for large debris share calcs",
						"Known issue from January 13th, 2011 has been solved with a custom Document implementation")
				+ "</table>" + "<h2>January 13th, 2011</h2>" + "<table>"
				+ generateRow("Improved copy/paste performance for large debris share calcs",
						"Added a thread that will update the text area and shows the number of copied "
								+ "characters out of the total characters to copy in a message at the "
								+ "bottom of the debris share calc.")
				+ generateRow("<h3><font color='red'>NEW KNOWN ISSUE</font><h3>",
						"<font color='red'>" + "Java's JTextArea has a bug in it which causes setText() "
								+ "and append() methods to use huge amounts of memory.  If you need to "
								+ "paste something that is larger than 100000 characters, "
								+ "then please start the calculator from the command line with this " + "command <b>"
								+ "java -jar -Xmx512m AstroEmpiresCalcIcons.jar" + "</b></font>") + "</table>"
				+ "<h2>January 10th, 2011</h2>" + "<table>"
				+ generateRow("Fixed some issues with the debris share",
						"Improved copy/paste performance.<br> Added user notification for copy/paste start/completion")
				+ generateRow(
						"Added features to the debris share",
						"There are now several filter fields for narrowing down the displayed " + "and calculated "
								+ "content.<br> Added a right-click menu to the middle table which displays "
								+ "all of the Guilds found in the debris share. Unchecking any of these "
								+ "guilds will check/uncheck them in this table. This makes managing what "
								+ "guilds are included in the debris share extremely easy!")
				+ generateRow("Fixed the \"Close Calculator Tab\" menu item",
						"This item will now properly close calculator windows")
				+ generateRow("Added the \"Close All Waved Tabs\" menu item",
						"This option will close all of the Waved calcs that were spawned " + "from the same initial calculator")
				+ generateRow("Improvements to custom.drop",
						"You can now specify custom technologies that will be picked up when " + "calculating custom.drops!<br>"
								+ "The following example will use FTs to drop out RCs with a power value of laser 36 "
								+ "regardless of what the first alias is<br>" + "laser 36<br>"
								+ "custom.drop:1:ft:rc<br>")
				+ generateRow("Fixed custom technology issue",
						"You can now correctly specify a single technology instead of "
								+ "all three (power/armour/shielding)") + "</table>"

				+ "<h2>November 21st, 2010</h2>" + "<table>"
				+ generateRow("Added Copy to CSV to debris share", "Copies the selected rows to the system clipboard in a CSV output.")
				+ "</table>" + "<h2>November 12th, 2010</h2>" + "<table>"
				+ generateRow("Readded Old Units Panel", "Added back the units panel so that you can copy/paste multiple aliases at once.")
				+ "</table>" + "<h2>October 27th, 2010</h2>" + "<table>"
				+ generateRow("Updated Alias Manager", "Improved alias entry. " + "Automatic update when manually entering techs.")
				+ "</table>" + "<h2>October 19th, 2010</h2>" + "<table>"
				+ generateRow("Removed Alias Creator, Alias Extrapolator, and Units page and " + "replaced them with an alias manager tab",
						"The tab icon remains the same as the Units tab.")
				+ "</table>" + "<h2>September 29th, 2010</h2>" + "<table>" + generateRow("Added option to remove colors from debris share",
						"How? Manually edit the " + new File(myConstants.advancedOptionsFileName).getAbsolutePath()
								+ "file and change the DebrisFirst*: and DebrisSecond*: parameters to the color 'none'.")
				+ generateRow("Blob Calc Enhancement", "Shows number of levis left over and profit ratio")
				+ generateRow("Fleet Optimizer Enhancement", "The attacker alias is now correctly set when invoked from a calculator tab")
				+ generateRow("Astro builder", "The astro builder now properly builds Biosphere modifications")
				+ generateRow("UI enhancement",
						"The tutorial and fleet optimizer now display with the main calc when the "
								+ "calc no longer has the main focus")
				+ "</table>" + "<h2>September 9th, 2010</h2>" + "<table>"
				+ generateRow("Improved bbCode Table Generation",
						"Made it so that the tables use tabs when possible and if all colors are the same, "
								+ "it will only print out one color bbCode section per line.")
				+ "</table>" + "<h2>August 26th, 2010</h2>" + "<table>"
				+ generateRow("Improved Fleet Optimizer Beta",
						"Implemented algorithm to try all given sets of units.  " + "In order to save the units, "
								+ "you must switch the combobox to any other unit after you have finished typing.  "
								+ "Separate unit lists by lines and units within a list with commas, for example:<br>"
								+ "fighters,bombers,carriers<br>" + "bombers,recycler<br> etc.")
				+ "</table>" + "<h2>August 3rd, 2010</h2>" + "<table>"
				+ generateRow("Improved Fleet Optimizer Beta",
						"Added unit drop customizations and improved the calculation algorithm.")
				+ generateRow("Customization of battles without modifying aliases",
						"You can now add any technology to the calculator and it will "
								+ "apply to the attacker/defender accordingly.  Once calculate is pressed, "
								+ "all unspecified technologies will be added to the end of the "
								+ "attacker/defender units")
				+ "</table>" + "<h2>July 5th, 2010</h2>" + "<table>"
				+ generateRow("Added Fleet Optimizer Beta",
						"It helps you take out fleets--in the blob panel and regular calc right-click menus (FAIL only)")
				+ generateRow("Unit Drop Fixes",
						"No longer gives an error when the attacking fleet is empty and you try "
								+ "to do a shield-value drop or drop all units")
				+ "</table>" + "<h2>July 1st, 2010</h2>" + "<table>"
				+ generateRow("Can now use full battle reports",
						"Before, you could not include the battle header, which had the time, "
								+ "location, attacker's level, defender's level, etc., but now you "
								+ "can use it.  This will also parse the players's levels and determine "
								+ "if the fighter nerf comes into effect and automatically enables it")
				+ "</table>" + "<h2>June 29th, 2010</h2>" + "<table>"
				+ generateRow("Fixed Battle Pastes from chat clients",
						"Some chat clients (looking at you, Pidgin) cause \"unit does not "
								+ "conform errors\" when they shouldn't.  This has been fixed.") + "</table>"
				+ "<h2>June 14th, 2010</h2>" + "<table>"
				+ generateRow("Added Tutorial",
						"The tutorial will take you through creating an alias and calcing "
								+ "your first battle.")
				+ generateRow("Added a New Way of Splitting Debris",
						"You can now share debris by taking from one person and giving to "
								+ "another.")
				+ "</table>" + "<h2>June 5th, 2010</h2>" + "<table>"
				+ generateRow("Fixed BBCode", "No longer uses ' to separate BBCode entries.")
				+ generateRow("Fixed Attacker/Defender losses for Calculate/Zero Fleet " + "after a Wave",
						"Calculate/Zero Fleet now take into account previous Waves "
								+ "in calculating the defender/attacker losses/debris")
				+ generateRow("Applet Compatible", "Can now be used in an Applet")
				+ generateRow("Blob Panel", "Specially for FAIL ... lets you calc entire Blobs from a single panel")
				+ generateRow("Fleet Profit Optimizer", "Specially for FAIL ... optimizes fleet--really slow!") + "</table>"
				+ "<h2>May 8th, 2010</h2>" + "<table>"
				+ generateRow("Improved Debris Share Calculator",
						"Added methods to add and remove additional players to the debris share")
				+ generateRow("Added XP Calculation",
						"Specify the attacker's level by adding \"lvl ##.#\" anywhere under " + "\"Attack Force\" but before \"Defensive Force\""
								+ " and specify the defender's level by adding \"lvl ##.#\" " + "anywhere under \"Defensive Force\".  "
								+ "If a level is not explicity given, then an estimate is used " + "based on the size of the fleets involved. "
								+ "You can also add a default level to your alias by adding " + "\"lvl ##.#\" underneath \"Alias\", but before "
								+ "the next \"Alias\" line.")
				+ "</table>" + "<h2>April 26th, 2010</h2>" + "<table>"
				+ generateRow("New Calculator User Interface", "The calculator UI has been redesigned to be more organized and easier to use")
				+ generateRow("New shortcuts!",
						"F1--Calculate; F2--Wave; F3--Zero Fleet; " + "F4--Goto end of attacker; F5--Goto end of defender")
				+ generateRow("Minimum size issue fixed", "When the calculator is its minimum size, all features "
						+ "will still be viewable") + "</table>" + "<h2>April 17th, 2010</h2>" + "<table>"
				+ generateRow("Calculate and Wave functionality updated",
						"All Calculate/Wave options can now parse custom/multi/share drops") + "</table>"
				+ "<h2>April 16th, 2010</h2>" + "<table>"
				+ generateRow("Astro Builder tab fixes",
						"Improved population selection algorithm and corrected " + "the fusion plants energy")
				+ "</table>" + "<h2>April 15th, 2010</h2>" + "<table>"
				+ generateRow("Fixed Zero Fleet with Low Level option",
						"Fixed a bug where only the first battle would calculate correctly; "
								+ "now all battles will receive the appropriate bonus")
				+ generateRow("Added new structures to the Astro Builder tab", "Capitals and Crystal Mines can now be selected") + "</table>"
				+ "<h2>April 14th, 2010</h2>" + "<table>" + generateRow("Operation Planning Panel", "let's you plan operations")
				+ generateRow("New Alias Input Method",
						"you can now specify an alias in the units panel by just the technology " + "and its level, the following is an acceptable alias:<br>"
								+ "Alias: example1<br>" + "Armour 30<br>" + "Laser 30<br>" + "Missiles 30<br>" + "Plasma 25<br>"
								+ "Shielding 25<br>" + "Ion 20<br>" + "Photon 20<br>" + "Disruptor 15")
				+ generateRow("User Created Custom Drops",
						"you can now create your own drops by following the directions " + "<a href=\"http://#UserDrop\">here</a>")
				+ generateRow("Disable Unit Power/Armour/Shielding checking", "add a line containing \"CheckInputs\" "
						+ "to the " + new File(myConstants.advancedOptionsFileName).getAbsolutePath() + " file")
				+ generateRow("Added a new tab, the Astro Builder Tab",
						"Given a set of structures to build, it tells you how many "
								+ "credits it will cost, how long it will take to build, and how "
								+ "much construction/production/econ you end up with having") + generateRow(
						"Improved Help Panel", "a list of changes between versions and links to important " + "sections")
				+ "</table>" + "";
		return sHelp;
	}

	private String getLinks() {
		// The list is built by repeated appends, one per entry; each += creates a new string,
		// which is negligible for seventeen items.
		String sHelp = "<list>";
		sHelp += generateListItem("<a href=\"http://#WhatsNew\">What's New</a>");
		sHelp += generateListItem("<a href=\"http://#CalculatorHelp\">Calculator Help</a>");
		sHelp += generateListItem("<a href=\"http://#QuickStartGuide\">Quick Start Guide</a>");
		sHelp += generateListItem("<a href=\"http://#Issues\">Known Issues</a>");
		sHelp += generateListItem("<a href=\"http://#Definitions\">Glossary of Terms</a>");
		sHelp += generateListItem("<a href=\"http://#ShortCuts\">List of Available Short Cuts</a>");
		sHelp += generateListItem("<a href=\"http://#AliasHelp\">How to Use Aliases</a>");
		sHelp += generateListItem("<a href=\"http://#Abbreviations\">Explanation of Abbreviations Used</a>");
		sHelp += generateListItem("<a href=\"http://#MultiDropHelp\">How to Use Multi Drops</a>");
		// This link lands on the Auto Drop heading; the custom drop and share drop parts that
		// follow it in getAutoDropHelp have no anchors of their own.
		sHelp += generateListItem("<a href=\"http://#AutoDrop\">How to Use Auto Drops and Custom Drops</a>");
		sHelp += generateListItem("<a href=\"http://#UserDrop\">How to Add User Specified Drops to the Right-Click Menu</a>");
		sHelp += generateListItem("<a href=\"http://#CustomizationHelp\">Customization Help</a>");
		sHelp += generateListItem("<a href=\"http://#DebrisShareUtility\">How to Use the Debris Share Utility</a>");
		sHelp += generateListItem("<a href=\"http://#FleetSchedulerUtility\">How to Use the Fleet Scheduler Utility</a>");
		sHelp += generateListItem("<a href=\"http://#PlannerUtility\">How to Use the Operation Planner Utility</a>");
		sHelp += generateListItem("<a href=\"http://#Credits\">Credits</a>");
		sHelp += generateListItem("<a href=\"http://#Donate\">Donate</a>");
		sHelp += "</list>";
		return sHelp;
	}

	/**
	 * Returns the section on the semicolon-separated line format for adding drops to the
	 * right-click menu, showing the advanced options file by its absolute path resolved from the
	 * current working directory. Its ##UserDrop anchor is the target of both the table-of-contents
	 * link and a link inside the change log.
	 */
	private String getUserDropHelp() {
		String sHelp = "<h1><a name=\"##UserDrop\">User Created Drop</a></h1>"
				+ "<p>If you are not satisfied with the right-click menu drop options you may " + "create your own by modifying the advanced.cfg file (" + new File(
						myConstants.advancedOptionsFileName).getAbsolutePath() + ")<br>" + "The file format is as follows: " + "<list>"
				+ generateListItem("rightclick;unit;description;list of units " + "(rightclick;ft;Drop Recyclers;rc)") + "</list>" + "</p>";

		return sHelp;
	}

	/**
	 * Returns the last section of the page. Its address and URL are written as plain text rather
	 * than inside an a element, so they raise no hyperlink event and can only be copied by hand.
	 */
	private String getDonation() {

		String sHelp = "";

		sHelp += "<h1><a name=\"##Donate\">Donate</a></h1>";
		sHelp += "<p>Do you like what I've done and want to donate?</p>";
		sHelp += "Then use PayPal to send a donation to donations@calc.example<br>";
		sHelp += "You can also copy/paste this link to your browser<br>";

		sHelp += "https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=donations%40calc%2eexample&lc=US&item_name=BattleCalculator&currency_code=USD&bn=PP%2dDonationsBF%3abtn_donateCC_LG%2egif%3aNonHosted";
		sHelp += "<br>";

		return sHelp;
	}

	/**
	 * Returns the known-issues section: a heading with the ##Issues anchor and a one-item list
	 * built with generateListItem.
	 */
	private String getIssues() {
		String sHelp = "<h1><a name=\"##Issues\">Known Issues</a></h1>"
				+ "<p>The following is a list of known issues:" + "<list>" + generateListItem("If you are using a Wave action and a DS or LE is "
						+ "brought to 0, that bonus will still be applied in the battles that "
						+ "occur after the DS or LE has been zeroed. If you want the bonus to "
						+ "be un-applied after a DS or LE is zeroed, please use the Zero-Fleet " + "actions instead.") + "</p><br>" + "";
		return sHelp;
	}

	/**
	 * Returns the acknowledgements section under the ##Credits anchor, one generateListItem call
	 * per entry; this anchor is the target of the second-to-last link in the table of contents.
	 */
	private String getCredits() {
		String sHelp = "<h1><a name=\"##Credits\">Credits</a></h1>"
				+ "<p>The following people were influential in the creation of this battle " + "calculator (in no particular order):<list>"
				+ generateListItem("Mirelle--for helping me get the intial battle reports") + generateListItem("Quenby Torr--for being my main beta tester") + generateListItem("Dellow--for helping improve the battle algorithm accuracy") + generateListItem("Tamsin--for criticizing my calculator and distributing it to all of the \"bad guys\"") + generateListItem("Orrin--for helping make the battle calculator cross time zones and locales") + generateListItem("Halvard--for being an :awesome: advocate for my battle calculator") + generateListItem("(Anonymous Color-blind GOON)--for making me create three different icons so that he could differentiate between different tabs") + generateListItem("Grey Lantern--for being the official battle calculator promoter") + generateListItem("Pell--for telling me to add null to my sets so I can generate all 1-to-n-tuples") + generateListItem("Vantor--for doing the coding of the calculator") + "</p><br>" + "";
		return sHelp;
	}

	/**
	 * Returns one block holding three anchored sections: the fleet launch scheduler under
	 * ##FleetSchedulerUtility as a top heading, then the debris sharing utility under
	 * ##DebrisShareUtility and the operation planner under ##PlannerUtility as second-level
	 * headings. Each describes its inputs in a two-column generateRow table of field name and
	 * explanation, followed by a paragraph on the output. If this method is split, each anchor
	 * name must stay intact so the matching links keep working.
	 */
	private String getUtilitiesHelp() {
		String sHelp = "<h1><a name=\"##FleetSchedulerUtility\">Fleet Launch Scheduler and Debris " + "Sharing Utilities</a></h1>" + "<h2>Purpose</h2>"
				+ "<p>The fleet launch scheduler helps you schedule launch times for all "
				+ "Stellar Drive and Warp Drive units.</p>" + "<p>The debris sharer helps you decide who gets what after a large "
				+ "battle involving multiple players and a lot of debris.</p>" + "<br>" + "<h2>The Fleet Launcher</h2>" + "<table>"
				+ generateRow("Arrival Date", "Enter the arrival date in mm/dd/yyyy format.  This will be the "
						+ "AE server date you want to arrive at your destination.")
				+ generateRow("Arrival Time", "Enter the arrival time in HH:mm:ss format. This will be the "
						+ "AE server time you want to arrive at your destination.") + generateRow("Distance", "Enter the distance you will be traveling")
				+ generateRow("Jump Gate Level", "Select the jump gate level you will be leaving from")
				+ generateRow("Logistics Commander Level", "Select the logistics commander level that is located on the jumpgate")
				+ generateRow("Lowest Stellar Drive", "Enter the lowest stellar drive technology level you plan "
						+ "on using.  This value must be less than or equal to the highest "
						+ "stellar drive level.") + generateRow("Highest Stellar Drive", "Enter the highest stellar drive technology level you plan "
						+ "on using.") + generateRow("Lowest Warp Drive", "Enter the lowest warp drive technology level you plan "
						+ "on using.  This value must be less than or equal to the highest "
						+ "warp drive level.") + generateRow("Highest Warp Drive", "Enter the highest Warp drive technology level you plan "
						+ "on using.") + "</table>" + "<p>"
				+ "After you have entered all of the above data and all of the fields are green, the table "
				+ "will be populated with groups of units, the warp or stellar level, the travel time, and the "
				+ "launch time.  Copy and pasting from the resulting table will generate BBCode formatted text "
				+ "which can be directly copied and pasted into the AE board or message. Breaks are inserted "
				+ "into the output every 5000 characters so you can easily copy and paste across several messages.</p>" + "" +
				"<h2><a name=\"##DebrisShareUtility\">The Debris Sharing Utility</a></h2>"

				+ "<table>"
				+ generateRow("Calculate Debris Sharing", "Press this button after you have copy and " + "pasted all of the battle reports.  You can directly "
						+ "copy and paste reports from the combat board.")
				+ generateRow("The Middle Table", "After you press <b>Calculate Debris Sharing</b>, this table will become "
						+ "populated.  Checking/Unchecking a checkbox next to a Guild name will " + "check/uncheck all checkboxes with the same Guild name. Unchecking "
						+ "a checkbox next to the location will remove this line from the debris "
						+ "share calculation.  If you wish to change who gets the debris from a "
						+ "report from the attacker to the defender, uncheck the checkbox next to "
						+ "the attacker's name.  If people have repair costs or trade piracy to "
						+ "report, you must manually enter this data into this middle table.  If "
						+ "you make changes to this table, the bottom table will be automatically "
						+ "updated with this change afterwards.")
				+ generateRow("The Bottom Table", "This table will automatically update with each change made "
						+ "to the middle table.") + "</table>" + "<p>"
				+ "Copy and pasting from the bottom table will generate BBCode formatted text "
				+ "which can be directly copied and pasted into any AE board or message. Breaks are inserted "
				+ "into the output every 5000 characters so you can easily copy and paste across several messages.</p>" +
				"<h2><a name=\"##PlannerUtility\">The Operation Planning Utility</a></h2>" + "<table>"
				+ generateRow("Top Left Table", "Enter the number of units needed in the Number Needed column, the other columns "
						+ "will automatically be filled.")
				+ generateRow("Bottom Left Table", "Enter the player (it can be a substring of their actual name to ease entry), "
						+ "the unit they are contributing (one player can contribute multiple units as " + "long as they are placed on different rows), "
						+ "and the number of that unit they are contributing.")
				+ generateRow("Top Right Textbox", "Copy and paste http://<server>.astroempires.com/guild.aspx to this textbox.")
				+ generateRow("Maximum inactivity", "The maximum number of minutes that determine whether a player from the bottom "
						+ "left table is considered active for the operation (or not).")
				+ generateRow("Bottom Right Table", "After.")
				+ generateRow("Clear Tables", "Press this button if you want to clear all of the tables.")
				+ generateRow("Calculate Guild Inactivity", "Press this button after you have copied the guild.aspx web page to the " + "textbox and you have filled out the relevant information on the other "
						+ "tables.") + "</table>" + "<p>"
				+ "Once you fill out all of the necessary information, the bottom right table will show you the players inactivity times. "
				+ "You can then use this information to contact them outside of the game. You can also see the number of units available and "
				+ "the number of units you lack or have a surplus of in the top left table." + "</p>";
		return sHelp;
	}

	/**
	 * Returns a short fixed section under the ##CustomizationHelp anchor on replacing icon files
	 * inside the jar.
	 */
	private String getCustomizationHelp() {
		String sHelp = "<h1><a name=\"##CustomizationHelp\">Customization Guide</a></h1>"
				+ "<h2>How To</h2>"
				+ "<p>If you want to use your own icons, you can replace the default icons by opening "
				+ "the .jar file in a program that can read .zip files; for example, WinRAR, WinZip, "
				+ "and 7zip. Then all you have to do is change the .PNG files to your own icons; "
				+ "however, you must keep the same names.</p>" + "<br>";
		return sHelp;
	}

	/**
	 * Wraps the URL that urlLoader finds for a resource path in an img tag, so the HTML pane loads
	 * the image straight from the jar or class directory. For example, images/alias.PNG becomes an
	 * img tag whose src is the full URL of that entry in the code source. findResource returns
	 * null when the path is not there, and string concatenation then writes the word null as the
	 * source.
	 */
	private String getImageResource(String resource) {
		return "<img src='" + urlLoader.findResource(resource) + "'></img>";
	}

	/**
	 * Wraps the text in li tags without escaping, so any markup in the argument, such as an a
	 * element, stays markup. For example, generateListItem("Ion 30") yields <li>Ion 30</li>.
	 */
	private String generateListItem(String item) {
		return "<li>" + item + "</li>";
	}

	/**
	 * Returns the quick start section under the ##QuickStartGuide anchor: a step-by-step list for
	 * setting up an alias, followed by a sample alias given as one technology and level per item.
	 * Several steps embed tab icons and screenshots through getImageResource. Each call looks the
	 * resource up again, so the alias icon is found three separate times.
	 */
	private String getQuickStartGuide() {
		String sHelp = "<h1><a name=\"##QuickStartGuide\">Quickstart Guide</a></h1>" + "<h2>Purpose</h2>"
				+ "<p>I hope this section stops the majority of you from messaging me about this battle calc. That is why I have provided a lot of pictures for you too!</p>"
				+ "<br>" + "<h2>Set Up Your Alias</h2>"
				+ "<list>"
				+ generateListItem("In the battle calculator, click on the tab whose icon is: " + getImageResource("images/alias.PNG"))
				+ generateListItem("In your browser, go to " + "http://beta.astroempires.com/empire.aspx?view=technologies")
				+ generateListItem("In the " + getImageResource("images/alias.PNG") + " tab, type a name in the <b>Alias Name:</b>" + " text field.")
				+ generateListItem("In the " + getImageResource("images/alias.PNG") + " tab, fill out your technology levels into the"
						+ "<b>Level</b> field for each of your technologies.")
				+ generateListItem("After you have filled everything out correctly, your alias will "
						+ "be displayed in the textbox. Here is an example:<br>" + getImageResource("images/exampleAlias.PNG"))
				+ generateListItem("Copy and paste this text to the tab whose icon is: " + getImageResource("images/units.PNG")
						+ "<br>Here is an example:<br>" + getImageResource("images/exampleAliasInUnits.PNG"))
				+ generateListItem("Now, when you click on a Caclulator tab you can select the alias "
						+ "you just entered as the default units to use when using shorthand. "
						+ "Here is an example:<br>" + getImageResource("images/exampleAliasInCalculator.PNG")) + "</list>"
				+ "<p>You can now set up aliases by entering the TECHONOLY LEVEL, " + "for example:" + "<list>" + generateListItem("Armour 30")
				+ generateListItem("Laser 30") + generateListItem("Missiles 30") + generateListItem("Plasma 30") + generateListItem("Shielding 30")
				+ generateListItem("Ion 30") + generateListItem("Photon 30") + generateListItem("Disruptor 30") + "</list>" + "</p>" + "";

		return sHelp;
	}

	/**
	 * Returns the keyboard shortcut section under the ##ShortCuts anchor as a two-column table.
	 * The first generateRow call supplies bold header cells and each later call adds one key
	 * combination and its action. The table only documents the keys; this method binds none of
	 * them.
	 */
	private String getShortCuts() {
		String sHelp = "<h1><a name=\"##ShortCuts\">Shortcuts</a></h1>"
				+ "<h2>Purpose</h2>"
				+ "<p>The following short-cuts help you use the battle calculator without needing "
				+ "to move your mouse.</p>"
				+ "<br>"
				+ "<table>"
				+ generateRow("<b>Short-Cut Key Combination</b>", "<b>Action</b>")
				+ generateRow("Ctrl + 1", "Go to the current tab index - 1")
				+ generateRow("Ctrl + 2", "Go to the current tab index + 1")
				+ generateRow("Ctrl + 3", "Go to the most recently used calculator tab "
						+ "(useful when you click from a calculator tab to a non-calculator tab)")
				+ generateRow("Alt + C", "Perform Calculate (No RD)")
				+ generateRow("Alt + W", "Perform Wave (No AR; RD)")
				+ generateRow("Alt + U", "Perform Custom Drop (No AR; RD)")
				+ generateRow("Alt + Z", "Perform Zero-Fleet (No AR; RD)")
				+ generateRow("Alt + M", "Perform Multi Drop (No AR; RD)")
				+ generateRow("Alt + S", "Perform Share Drop (No AR; RD)")
				+ generateRow("Ctrl + Enter", "Sets the focus to the last attacking unit, " + "highlights &lt;add attacking units...&gt; if available")
				+ generateRow("Ctrl + Single Quote (')",
						"Sets the focus to the last defensive unit, " + "highlights &lt;add defensive units...&gt; if available")
				+ generateRow("Ctrl + T, Ctrl + N", "Creates a new Calculator tab after the current tab")
				+ generateRow("Ctrl + I", "Creates a new Calculator tab before the current tab")
				+ generateRow("Ctrl + W", "Closes the current Calculator tab")
				+ generateRow("Alt + 1", "Perform Auto-Drop with fighters")
				+ generateRow("Alt + 2", "Perform Auto-Drop with bombers")
				+ generateRow("Alt + 3", "Perform Auto-Drop with heavy bombers")
				+ generateRow("Alt + 4", "Perform Auto-Drop with cruisers")
				+ generateRow("Alt + 5", "Perform Auto-Drop with heavy cruisers")
				+ generateRow("Alt + 6", "Perform Auto-Drop with battleships")
				+ generateRow("Alt + 7", "Perform Auto-Drop with dreadnoughts")
				+ generateRow("Alt + 8", "Perform Auto-Drop with leviathans")
				+ generateRow("Ctrl + Alt", "Display the right click menu") + "</table>";
		return sHelp;
	}

	/**
	 * Returns the glossary under the ##Definitions anchor: a two-column table whose first row is a
	 * bold header. The other rows pair each term used in the action names, such as AR and RD, with
	 * its meaning.
	 */
	private String getDefinitions() {
		String sHelp = "<h1><a name=\"##Definitions\">Definitions</a></h1>" + "<h2>Purpose</h2>"
				+ "<p>The following definitions are used throughout this battle calculator. </p>" + "<br>" + "<table>"
				+ generateRow("<b>Term</b>", "<b>Definition</b>") + generateRow("AR Attacker", "Auto-Repair is performed on only the Attacker")
				+ generateRow("AR Defender", "Auto-Repair is performed on only the Defender")
				+ generateRow("No AR", "Auto-Repair is performed on neither the " + "Attacker nor the Defender")
				+ generateRow("No RD", "No Rebalancing-Defenses is performed") + generateRow("RD", "Rebalancing-Defenses is performed after each battle")
				+ generateRow("Wave", "This term is used to indicate that a new battle calculator " + "tab will be opened up."
						+ "<br>  This can be used to see the full results of a battle.")
				+ generateRow("Zero-Fleet", "Bring either the Attacker fleet to zero or " + "the Defender fleet to zero.")
				+ generateRow("Multi Drop", "Attack the opposing fleet with multiple units " + "from different aliases.") + "</table>";
		return sHelp;
	}

	/**
	 * Returns the calculator section under the ##CalculatorHelp anchor. Unlike the other tables,
	 * its action table has three columns, so each generateRow call passes three strings: action
	 * label, regular or advanced, and explanation. Two sample battle inputs follow, one br per
	 * line so they appear as they would be pasted. Angle brackets in the placeholder text are
	 * written as &lt; and &gt; so the HTML parser shows them instead of reading them as tags.
	 */
	private String getCalculatorHelp() {
		String sHelp = "<h1><a name=\"##CalculatorHelp\">Using the Calculator</a></h1>"
				+ "<h2>Purpose</h2>"
				+ "<p>The purpose of this battle calculator is to do a lot of math because "
				+ "you are a liberal arts major or because you have a tip card in your "
				+ "wallet (credit: jorvik).</p>"
				+ "<h2>Available Actions</h2>"
				+ "<table>"
				+ generateRow("<b>Submit Action</b>", "<b>Regular or Advanced Option</b>", "<b>Explanation</b>")

				+ generateRow("Calculate(No RD)", "Regular", "calculate a battle; do not rebalance the defender's defense "
						+ "structures (same as calculate)")

				+ generateRow("Wave (No AR; RD)", "Regular", "calculate a battle and copy the result to a new "
						+ "battle calculator and rebalance the defender's defense "
						+ "structures (same as calc to new calc)")

				+ generateRow("Wave (AR Attacker; RD)", "Regular", "calculate a battle and copy the "
						+ "results to a new battle calculator, repair all of the units of "
						+ "the attacker that can be repaired, rebalance the defender's "
						+ "defense structures")

				+ generateRow("Wave (AR Defender; RD)", "Regular", "calculate a battle and copy the "
						+ "results to a new battle calculator, repair all of the units of "
						+ "the defender that can be repaired, rebalance the defender's "
						+ "defense structures")

				+ generateRow("Wave (AR All; RD)", "Regular", "calculate a battle and copy the "
						+ "results to a new battle calculator, repair all of the units of "
						+ "the defender that can be repaired, repair all of the units of "
						+ "the attacker that can be repaired, rebalance the defender's "
						+ "defense structures")

				+ generateRow("Custom Drop (No AR; RD)", "Advanced", "calculate a battle using one or more "
						+ "custom.drop lines, since multiple custom.drop lines are "
						+ "supported, drop 1 destroys some of the defensive "
						+ "fleet/defenses--rebalance the defenses between drop N "
						+ "and drop N+1")

				+ generateRow("Custom Drop (AR Defender; RD)", "Advanced", "calculate a battle using one or more "
						+ "custom.drop lines, since multiple custom.drop lines are "
						+ "supported, drop 1 destroys some of the defensive "
						+ "fleet/defenses--rebalance the defenses between drop N "
						+ "and drop N+1, also repair any units the defender has "
						+ "between drop N and drop N+1")

				+ generateRow("Zero Fleet (No AR; RD)", "Advanced", "bring the attacking fleet or the defending "
						+ "fleet to 0 remaining units; rebalance defenses between "
						+ "attack N and attack N+1")

				+ generateRow("Zero Fleet (AR Attacker; RD)", "Advanced", "bring the attacking fleet or the "
						+ "defending fleet to 0 remaining units; rebalance defenses "
						+ "between attack N and attack N+1; auto-repair the attacker's "
						+ "units between attack N and attack N+1")

				+ generateRow("Zero Fleet (AR Defender; RD)", "Advanced", "bring the attacking fleet or the "
						+ "defending fleet to 0 remaining units; rebalance defenses "
						+ "between attack N and attack N+1; auto-repair the defender's "
						+ "units between attack N and attack N+1")

				+ generateRow("Zero Fleet (AR All; RD)", "Advanced", "bring the attacking fleet or the "
						+ "defending fleet to 0 remaining units; rebalance defenses "
						+ "between attack N and attack N+1; auto-repair the attacker's "
						+ "units between attack N and attack N+1 and auto-repair the "
						+ "defender's units between attack N and attack N+1")

				+ generateRow("Multi Drop (No AR; RD)", "Advanced", "same idea as Custom drop, except you get to pick how many units to drop")

				+ generateRow("Share Drop (No AR; RD)", "Advanced", "share a drop between aliases where each dropper will destroy the same amount of fleet")

				+ "</table>" + "<h2>Usage</h2>"
				+ "<p>"
				+ "Replace <b>&lt;Add attacking units from your Units page or a (pre) battle report&gt;</b> "
				+ "with units you want to use for an attack.<br>"
				+ "Replace <b>&lt;Add defensive units from your Units page or a (pre) battle report&gt;</b> "
				+ "with units who will be defending your attack.<br>"
				+ "</p>"
				+ "<h3>Examples</h3>"
				+ "<h4>ft 100k v ft 50k, it 20, pht 10, dt 10, ps 5, and pr 15</h4>"
				+ "Attack Force<br>"
				+ "Unit  Start Quant.   End Quant.  Power Armour   Shield<br>"
				+ "ft 100k<br>"
				+ ""
				+ "Defensive Force<br>"
				+ "Unit  Start Quant.   End Quant.  Power Armour   Shield<br>"
				+ "ft 50k<br>"
				+ "it 20<br>"
				+ "pht 10<br>"
				+ "dt 10<br>"
				+ "ps 5<br>"
				+ "pr 15<br>"
				+ "<h4>le 100 v ft 1000k</h4>"
				+ "Attack Force<br>"
				+ "Unit  Start Quant.   End Quant.  Power Armour   Shield<br>"
				+ "le 100<br>"
				+ ""
				+

				"Defensive Force<br>"
				+ "Unit  Start Quant.   End Quant.  Power Armour   Shield<br>"
				+ "ft 1000k<br>" +
				"";
		return sHelp;
	}

	/**
	 * Returns the alias section under the ##AliasHelp anchor. Its list items are written inline as
	 * li strings instead of through generateListItem, which gives the same markup, and three of
	 * them embed tab icons through getImageResource. The placeholder in Alias:&lt;name this
	 * alias&gt; is escaped so that it displays as text.
	 */
	private String getAliasHelp() {
		String sHelp = "<h1><a name=\"##AliasHelp\">Aliases</a></h1>"
				+ "<h2>Purpose</h2>"
				+ "<p>The purpose of an alias is to let you manage several different sets of "
				+ "units.  Some examples of this include:"
				+ "<list>"
				+ "<li>Your own units from different servers</li>"
				+ "<li>Your guildmates' units</li>"
				+ "<li>A favorite enemy's units</li>"
				+ "<li>United Colonies' units</li>"
				+ "</list>"
				+ "</p>"
				+ "<h2>Usage</h2>"
				+ "<list>"
				+ "<li>Click the tab whose icon looks like this: "
				+ getImageResource("images/units.PNG")
				+ "</li>"
				+ "<li>In the textbox, type \"Alias:&lt;name this alias&gt;\"</li>"
				+ "<li>Hit enter and copy/paste the units you want directly beneath "
				+ "the alias</li>"
				+ "<li>You can also generate aliases using the tab whose icon looks like "
				+ "this: "
				+ getImageResource("images/alias.PNG")
				+ "</li>"
				+ "<li>"
				+ "If you have a partial list of someone's units, you can use them "
				+ "to generate a list of the other units that use the same power. "
				+ "The units that are not included in the partial list will default "
				+ "to the level one power technology for that unit. Use the tab "
				+ "whose icon looks like "
				+ "this:"
				+ getImageResource("images/extrapolator.PNG")
				+ "</li>" + "</list>" + "<p>Aliases are separated by the \"Alias:\" lines.  There is no limit "
				+ "to how many aliases you can have. Any aliases you add will appear "
				+ "in the drop down menus of the open calculators. The selected alias "
				+ "lets you enter units as just the unit name (or abbreviation) and "
				+ "the number of that unit. Aliases also let you use the auto-drop "
				+ "features of this calculator.</p>";

		return sHelp;
	}

	/**
	 * Returns the multi-drop section under the ##MultiDropHelp anchor: how stacked drops apply in
	 * order, each to the fleet left by the one before; the single multi.drop line format; and a
	 * worked example where three aliases each drop 500k of one unit on a two-line defending fleet.
	 */
	private String getMultiDropHelp() {
		// Placeholders are written as &lt;alias> so the HTML parser shows them as text instead of
		// reading them as tags. Only the < needs escaping.
		String sHelp = "<h1><a name=\"##MultiDropHelp\">Multi Drop</a></h1>"
				+ "<h2>Purpose</h2>"
				+ "<p>This battle calculator supports multi-dropping of units in this "
				+ "specific scenario: Attacker vs Defender.  Multi-dropping allows you "
				+ "to specify attacking a defending fleet with multiple units from "
				+ "various Aliases.</p>" + "<br>" + "<h2>Usage</h2>" + "<h3>Multi.Drop Methods:</h3>"
				+ "<p>After typing out the multi.drop (m.d or md), you will need to select the "
				+ "\"Multi Drop (No AR; RD)\" options in the battle calculator section.  You "
				+ "can stack multiple multi.drop options and use different aliases "
				+ "for them.  The first multi.drop will calculate the result for "
				+ "the immediate defending fleet while the second drop will calculate "
				+ "the result for the remaining fleet after the first drop and subsequent "
				+ "drops will calculate the result for the remaining fleet after the last " + "multi drop before that fleet. "
				+ "<font color='red'>Only apply " + "the CCs/Tactical Commander to the attacker when there is only one " + "multi.drop line, otherwise your results will be skewed.</font>"
				+ "</p>" + "<br>" + "<h4>There is one multi.drop option available:</h4>"
				+ "<list><li>multi.drop:&lt;alias>:&lt;unit>:&lt;number of unit to drop></li></list>"

				+ "<h3>Multi.Drop Use Case</h3>"
				+ "<p>Suppose Vantor, Quenby, and Mirelle want to take down a fleet, "
				+ "but each of them only wants to spend a certain number of fighters on "
				+ "each of their drops.  Then you can use multi drop to do this!  Simply "
				+ "input the following into the first textbox of the battle calculator: "
				+ "<br><br>Attack Force<br>"
				+ "Unit Start Quant. End Quant. Power Armour Shield<br>"
				+ "md:vantor.beta:ft:500k<br>"
				+ "md:mirelle.beta:ft:500k<br>"
				+ "md:quenby.beta:ft:500k<br>"
				+ "<br>Defensive Force<br>"
				+ "Unit Start Quant. End Quant. Power Armour Shield<br>"
				+ "ft 1m<br>"
				+ "bo .2m<br>"
				+ "<br>"
				+ "Then, switch the action to \"Multi Drop (No AR; RD)\" and press \"Submit\" "
				+ "or you could just press \"Alt+M\"" + "</p>" + "";

		return sHelp;
	}

	/**
	 * Returns one block covering three topics: auto drop under the ##AutoDrop anchor, then custom
	 * drop and share drop under plain headings with no anchors, so the only link into this block
	 * lands at its top. Each topic gives its purpose, how its drop lines are written, with the
	 * placeholders escaped as &lt;name>, and worked examples. The right-click menu screenshot
	 * comes from getImageResource.
	 */
	private String getAutoDropHelp() {
		String sHelp = "<h1><a name=\"##AutoDrop\">Auto Drop</a></h1>"
				+ "<h2>Purpose</h2>"
				+ "<p>This battle calculator supports auto-dropping of all units in "
				+ "this specific scenario: Attacker vs Defender.</p>"
				+ "<br>"
				+ "<h2>Usage</h2>"
				+ "<h3>Right-Click Menu:</h3>"
				+ "<p>If you right-click the upper textbox in a calculator, you will "
				+ "see a menu that looks like this: "
				+ getImageResource("images/rightClickMenu.PNG")
				+ "<br>"
				+ "If you select the unit you wish to use to auto-drop, you "
				+ "will see another menu ranging from 10% to All.  This is the "
				+ "maximum shield value, as a percentage of the units power, that "
				+ "will be used to determine which units to drop. All indicates "
				+ "that all units will be dropped with this unit." + "</p>"

				+ "<h1>Custom Drop</h1>" + "<h2>Purpose</h2>" + "<p>"
				+ "This battle calculator supports custom-dropping of units in "
				+ "this specific scenario: Attacker vs Defender.  Custom-dropping "
				+ "allows you to specify dropping a fleet with multiple units from "
				+ "one or multiple aliases." + "</p>" + "<br>" + "<h3>Custom.Drop Methods:</h3>" + "<p>"
				+ "After typing out the custom.drop (c.d or cd), you will need to select the " + "\"Custom Drop (No AR; RD)\" or \"Custom Drop (AR Defender; RD)\" "
				+ "options in the battle calculator section.  You can stack multiple "
				+ "custom.drop options and use different aliases for them.  The "
				+ "first custom.drop will calculate the result for the immediate "
				+ "defending fleet while the second drop will calculate the result "
				+ "for the remaining fleet after the first drop and subsequent "
				+ "drops will calculate the result for the remaining fleet after "
				+ "the last custom drop before that fleet. "
				+ "<font color='red'>Only apply " + "the CCs/Tactical Commander to the attacker when there is only one " + "custom.drop line, otherwise your results will be skewed.</font>"
				+ "</p>" + "<br>" + "<h4>There are two custom.drop options available:</h4>" + "<list>"
				+ "<li>custom.drop:&lt;alias>:&lt;unit>:&lt;space-separated list of units to bring to 0></li>"
				+ "<li>custom.drop:&lt;alias>:&lt;unit>:&lt;maximum shield value to drop></li>" + "</list>"

				+ "<h3>Custom.Drop Examples</h3>" + "<p>"
				+ "The following, <b>custom.drop:vantor.beta:ft:rc</b>, will use "
				+ "fighters from the vantor.beta alias to exclusively auto-drop "
				+ "all of the enemy's recyclers." + "</p>" + "<br>" + "<p>"
				+ "The following, <b>custom.drop:vantor.beta:cr:20</b>, will use "
				+ "cruisers from the vantor.beta alias to auto-drop all of the "
				+ "enemy's units whose shield value is less than or equal to 20." + "</p>"

				+ "<p>"
				+ "The following, <b>custom.drop:vantor.beta:ft:ft bo</b> and "
				+ "<b>custom.drop:vantor.beta:hc:40</b>, will use fighters "
				+ "from the vantor.beta alias to auto-drop all of the opponent's "
				+ "fighters and then on the remaining fleet, heavy cruisers from "
				+ "the vantor.beta alias to take down all of the opponent's shielded "
				+ "units whose shield value is less than or equal to 40." + "</p>"

				+ "<h1>Share Drop</h1>" + "<h2>Purpose</h2>" + "<p>"
				+ "This battle calculator supports share-dropping of units in "
				+ "this specific scenario: Attacker vs Defender.  Share-dropping "
				+ "allows you to share the number of units to take out an enemy "
				+ "across multiple aliases." + "</p>" + "<br>" + "<h3>Share.Drop Methods:</h3>" + "<p>"
				+ "After typing out the share.drop (s.d or sd), you will need to select the " + "\"Share Drop (No AR; RD)\" "
				+ "options in the battle calculator section.  You can stack multiple "
				+ "share.drop options and use different aliases for them.  The "
				+ "first share.drop will calculate the result for the immediate "
				+ "defending fleet while the second drop will calculate the result "
				+ "for the remaining fleet after the first drop and subsequent "
				+ "drops will calculate the result for the remaining fleet after "
				+ "the last share drop before that fleet. "
				+ "<font color='red'>Only apply " + "the CCs/Tactical Commander to the attacker when there is only one " + "share.drop line, otherwise your results will be skewed.</font>"
				+ "</p>" + "<br>" + "<h4>There are two share.drop options available:</h4>" + "<list>"
				+ "<li>share.drop:&lt;alias>:&lt;unit>:&lt;space-separated list of units to bring to 0></li>"
				+ "<li>share.drop:&lt;alias>:&lt;unit>:&lt;maximum shield value to drop></li>" + "</list>"

				+ "<h3>Share.Drop Examples</h3>" + "<p>"
				+ "The following, <b>share.drop:vantor.beta:ft:ft</b>, " + "<b>share.drop:quenby.beta:ft:ft</b>,"
				+ "<b>share.drop:mirelle.beta:ft:ft</b>," + "will split the number of fighters needed to drop the defending "
				+ "fighters between the three aliases given." + "</p>" + "<br>" + "<p>"
				+ "The following, <b>custom.drop:vantor.beta:ft:0</b>, " + "<b>share.drop:quenby.beta:ft:0</b>,"
				+ "<b>share.drop:mirelle.beta:ft:0</b>," + "will split the number of fighters needed to drop the defending "
				+ "unshielded units between the three aliases given." + "</p>" + "<p>" + "";

		return sHelp;
	}

	/**
	 * Returns the abbreviation section under the ##Abbreviations anchor. Its table rows come from
	 * myConstants rather than from literals, so the table follows whatever unit names the
	 * constants hold.
	 */
	private String getAbbreviations() {
		String sHelp = "<h1><a name=\"##Abbreviations\">Unit and Defensive Structure " + "Abbreviations</a></h1>" + "<h2>Purpose</h2>"
				+ "<p>This battle calculator supports both full unit names and unit "
				+ "abbreviations.  You must use either the full name or the full "
				+ "abbreviation.  For example, if you specify 'fighter', instead "
				+ "of 'fighters', you will see an undefined behavior!</p>" + "<br>" + "<table>"
				+ generateRow("<b>Unit Full Name</b>", "<b>Unit Abbreviation</b>");
		// Pairs the two arrays by index: row i shows unitNames[i] beside unitAbbreviations[i]. The
		// loop is bounded by unitNames, so unitAbbreviations must be at least as long, or indexing
		// past its end throws ArrayIndexOutOfBoundsException. Extra abbreviations are ignored, and
		// an empty unitNames leaves only the header row. With three names, i takes 0, 1 and 2 and
		// three rows follow the header.
		for (int i = 0; i < myConstants.unitNames.length; i++) {
			sHelp = sHelp + generateRow(myConstants.unitNames[i], myConstants.unitAbbreviations[i]);
		}
		// This closes the table opened in the initial string, after the header and all the data
		// rows.
		sHelp = sHelp + "</table>";
		return sHelp;
	}

	/**
	 * Builds one table row with one cell per argument, in argument order, without escaping, so
	 * markup in an argument renders. Callers pass two or three columns; with zero arguments the
	 * varargs form gives an empty <tr></tr>. For example, generateRow("Alt + C", "Perform
	 * Calculate (No RD)") yields <tr><td>Alt + C</td><td>Perform Calculate (No RD)</td></tr>.
	 */
	private String generateRow(String... columns) {
		String sRow = "<tr>";
		for (int i = 0; i < columns.length; i++) {
			sRow = sRow + "<td>" + columns[i] + "</td>";
		}
		sRow = sRow + "</tr>";
		return sRow;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
	    // Both components are created before anything uses them; the constructor needs
	    // htmlHelpPane to be non-null when it adds the listener and sets the text.
	    jScrollPane2 = new JScrollPane();
	    htmlHelpPane = new JTextPane();

	    jScrollPane2.setName("jScrollPane2"); // NOI18N

	    // Setting the content type installs an HTML editor kit. That kit is what makes setText
	    // parse the help string as HTML, and what provides anchors and hyperlink events at all, so
	    // it has to be in place before the constructor calls setText.
	    htmlHelpPane.setContentType("text/html");
	    htmlHelpPane.setName("htmlHelpPane"); // NOI18N
	    // The text pane becomes the viewport's view, so scrolling and scrollToReference move it
	    // inside the scroll pane instead of growing the panel.
	    jScrollPane2.setViewportView(htmlHelpPane);

	    // This GroupLayout comes from the org.jdesktop.layout library rather than javax.swing, and
	    // so do its LEADING, TRAILING and DEFAULT_SIZE constants.
	    GroupLayout layout = new GroupLayout(this);
	    this.setLayout(layout);
	    // Horizontally the scroll pane sits between two default container gaps. Its minimum is its
	    // own default, its preferred width is 380 and its maximum is Short.MAX_VALUE, so it takes
	    // all extra width when the panel widens.
	    layout.setHorizontalGroup(
	      layout.createParallelGroup(GroupLayout.LEADING)
	      .add(layout.createSequentialGroup()
	        .addContainerGap()
	        .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
	        .addContainerGap())
	    );
	    // Vertically the same arrangement applies with a preferred height of 296 and trailing
	    // alignment; because the maximum is unlimited, the scroll pane still stretches to fill the
	    // available height.
	    layout.setVerticalGroup(
	      layout.createParallelGroup(GroupLayout.LEADING)
	      .add(GroupLayout.TRAILING, layout.createSequentialGroup()
	        .addContainerGap()
	        .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 296, Short.MAX_VALUE)
	        .addContainerGap())
	    );

	}

}

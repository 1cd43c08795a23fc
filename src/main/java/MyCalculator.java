/*
 * Builds a tabbed pane whose first tabs are numbered calculators and whose remaining tabs each
 * hold one tool panel, and main places it in a frame. The constructor creates the panels, adds the
 * tool tabs, inserts three calculators at the front and registers the pane as key, change and
 * mouse listener on itself and on the panels' components. Keyboard shortcuts and the right-click
 * popup both lead into the same insert and close methods. These methods share the static
 * calculator-number counters and the lastTab recency list, which stateChanged keeps current. The
 * close paths select a replacement tab first, then remove the old one, then call
 * stateChanged(null) directly.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.MouseInfo;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class MyCalculator extends JTabbedPane implements KeyListener, ChangeListener, MouseListener  {
    /**
     * Copied from Test when this class is initialised, so Test.myConstants must already be set by
     * then; the frame title on the next line reads versionNumber from it.
     */
    static MyConstants myConstants = Test.myConstants;
    /**
     * One frame shared by the class and created during class initialisation. main fills it with
     * the tabbed pane.
     */
    static JFrame jf = new JFrame("KaHaRculator " + MyCalculator.myConstants.versionNumber);
    /**
     * These fields point at the first instance of each tool panel, made in the constructor. The
     * insert methods create further instances only as locals, so stateChanged, Ctrl+S,
     * loadUnitsFile, addErrorText and addLogText act on these first instances only.
     */
    MyHelpPane myHelpPane = null;
    AliasManagerPanel aliasManagerPanel = null;
    MyUnitsPanel myUnitsPanel = null;
    MyErrorPanel myErrorPanel = null;
    MyOptionsPanel myOptionsPanel = null;
    MyDebrisCalculator myDebrisCalculator = null;
    MyFleetLauncherSchedulerPanel myFleetLauncherSchedulerPanel = null;
    MyLogPanel myLogPanel = null;
    MyAstroBuilder myAstroBuilder = null;
    MyGuildActivityPanel myGuildActivityPanel = null;
    MyBlobPanel myBlobPanel = null;

    /**
     * The loader searches only the location of this class's own code source, whether a directory
     * or an archive. Each findResource call below resolves an images path inside it and yields
     * null when the file is absent.
     */
    URLClassLoader urlLoader = new URLClassLoader(new URL[] { getClass().getProtectionDomain().getCodeSource().getLocation() });
    ImageIcon calcIconRed = new ImageIcon(createImage(MyCalculator.myConstants.createCalcIconRed()));
    ImageIcon calcIconGreen = new ImageIcon(createImage(MyCalculator.myConstants.createCalcIconGreen()));
    ImageIcon calcIconBlue = new ImageIcon(createImage(MyCalculator.myConstants.createCalcIconBlue()));
    ImageIcon helpIcon = new ImageIcon(urlLoader.findResource("images/help.PNG"));
    ImageIcon astroBuilderIcon = new ImageIcon(urlLoader.findResource("images/astroBuilder.PNG"));
    ImageIcon unitsIcon = new ImageIcon(urlLoader.findResource("images/units.PNG"));
    ImageIcon optionsIcon = new ImageIcon(urlLoader.findResource("images/options.PNG"));
    ImageIcon errorsIcon = new ImageIcon(urlLoader.findResource("images/errors.PNG"));
    ImageIcon aliasCreatorIcon = new ImageIcon(urlLoader.findResource("images/alias.PNG"));
    ImageIcon debrisShareIcon = new ImageIcon(urlLoader.findResource("images/debris.PNG"));
    ImageIcon fleetLauncherIcon = new ImageIcon(urlLoader.findResource("images/launcher.PNG"));
    ImageIcon logIcon = new ImageIcon(urlLoader.findResource("images/log.PNG"));
    ImageIcon aliasExtrapolatorIcon = new ImageIcon(urlLoader.findResource("images/extrapolator.PNG"));
    ImageIcon plannerIcon = new ImageIcon(urlLoader.findResource("images/planner.PNG"));
    ImageIcon blobIcon = new ImageIcon(urlLoader.findResource("images/blob.PNG"));
    ImageIcon otherIcons = new ImageIcon(urlLoader.findResource("images/others.PNG"));
    /**
     * lastTab lists visited calculator tabs, most recent at index 0, each at most once.
     * lastTabReverse collects the tabs that Ctrl+3 takes off lastTab, in the order taken, and
     * Ctrl+4 reads it. The 53 is only an initial capacity.
     */
    Vector<Component> lastTab = new Vector<Component>(53);
    Vector<Component> lastTabReverse = new Vector<Component>(53);
    /**
     * Passed to every MyCalcPanelUi and MyBlobPanel constructor, so all calculators and blob
     * panels get the same value.
     */
    double factor = 0.85;
    /**
     * The class string of the previously selected component. It starts empty, so the first
     * stateChanged call saves nothing.
     */
    String typeOfLastType = "";
    /**
     * Class.toString() yields "class " plus the class name, so stateChanged matches these strings
     * only while these panels have these exact names.
     */
    final static String optionsType = "class MyOptionsPanel";
    final static String unitsType = "class MyUnitsPanel";

    /**
     * Shown by maybeShowPopup. The constructor fills it with the items below, adding the blob item
     * only when a blob panel exists.
     */
    JPopupMenu tabActions = new JPopupMenu();
    JMenuItem menuItemCloseCalculatorTab = new JMenuItem("Close Calculator Tab", calcIconRed);
    JMenuItem menuItemCloseCalculatorWavesTab = new JMenuItem("Close All Waved Tabs", calcIconBlue);
    JMenuItem menuItemNewTab = new JMenuItem("Insert New Calculator Tab", calcIconGreen);
    JMenuItem menuItemCloseOtherTab = new JMenuItem("Close Other Tab", otherIcons);
    JMenuItem menuItemNewGuildActivityPanel = new JMenuItem("Insert New Operation Planner Tab", plannerIcon);
    JMenuItem menuItemNewDebrisSharePanel = new JMenuItem("Insert New Debris Share Tab", debrisShareIcon);
    JMenuItem menuItemNewFleetSchedulerPanel = new JMenuItem("Insert New Fleet Scheduler Tab", fleetLauncherIcon);
    JMenuItem menuItemNewAstroBuilderPanel = new JMenuItem("Insert New Astro Builder Tab", astroBuilderIcon);
    JMenuItem menuItemNewBlobPanel = new JMenuItem("Insert New Blob Panel Tab", blobIcon);
    JMenuItem menuItemStartTutorial = new JMenuItem("Start a New Tutorial");
    
    /**
     * numCalcTabs supplies the next calculator number. numCalcClosed is -1 when no number is free;
     * otherwise it is the number of the last closed calculator, which the next insert reuses once.
     * Only one freed number is kept. With tabs 0, 1 and 2, closing "Calculator 1" sets
     * numCalcClosed to 1 and leaves numCalcTabs at 3. The next insert is named "Calculator 1" and
     * numCalcClosed goes back to -1. Closing the highest number, "Calculator 2", instead hands it
     * back to numCalcTabs, which becomes 2, and frees no number.
     */
    static int numCalcTabs = 0, numCalcClosed = -1;
    public void addKeyListeners() {
        return;
    }
    /**
     * Detaches this listener from the panel's direct children only; removeKeyListenerAll is called
     * next to reach the rest. Both run before a tab is removed, so the closed panel's components
     * stop sending shortcuts here.
     */
    public void removeKeyListeners(JPanel panel) {
        Component[] components = panel.getComponents();
        for(int i = 0;i < components.length;i++) {
            components[i].removeKeyListener(this);
        }
    }

    /**
     * Runs on every selection change and is also called with null after a close; e is never read.
     * It works in four steps: save the tool panel just left, start change monitoring on the one
     * just entered, update lastTab, then focus a calculator's text area.
     */
    public void stateChanged(ChangeEvent e) {

        // Leaving the units or options tab stops monitoring, then saves only if something changed.
        // For options it writes the file first and then applies the options to the calculators.
        if(typeOfLastType.equals(unitsType)) {
            myUnitsPanel.stopMonitoringChanges();
            if(myUnitsPanel.didChangesOccur()) {
                myUnitsPanel.saveButtonActionPerformed(null);
            }
        } else if(typeOfLastType.equals(optionsType)) {
            myOptionsPanel.stopMonitoringChanges();
            if(myOptionsPanel.didChangesOccur()) {
                myOptionsPanel.writeOptionsFile();
                myOptionsPanel.setCalculatorOptions();
            }
        }
        // Recorded before the checks below, so the next call knows which panel is being left.
        typeOfLastType = this.getSelectedComponent().getClass().toString();
        if(typeOfLastType.equals(unitsType)) {
            myUnitsPanel.startMonitoringChanges();
        } else if(typeOfLastType.equals(optionsType)) {
            myOptionsPanel.startMonitoringChanges();
        }
        
        // Only calculator tabs enter lastTab, and revisiting one moves it to the front. For
        // example, visiting calculators 0, 1 and then 0 again leaves lastTab as [0, 1].
        if(!lastTab.contains(this.getSelectedComponent())) {
            if(this.getSelectedIndex() >= 0 && this.getSelectedComponent() instanceof MyCalcPanelUi) {
                lastTab.add(0, this.getSelectedComponent());
            }
        } else {
            if(this.getSelectedIndex() >= 0 && this.getSelectedComponent() instanceof MyCalcPanelUi) {
                lastTab.remove(this.getSelectedComponent());
                lastTab.add(0, this.getSelectedComponent());
            }
        }
        
        // Walking backwards lets remove(i) run without shifting entries that are still unchecked.
        // This drops tabs that were closed, including those removed by closeWavedTab, which does
        // not call this method itself.
        for(int i = lastTab.size() - 1;i >= 0;i--) {
            if(this.indexOfComponent(lastTab.get(i)) == -1) {
                lastTab.remove(i);
            }
        }
        Component temp = this.getSelectedComponent();
        if(temp instanceof MyCalcPanelUi) {
            ((MyCalcPanelUi)temp).giveFocusToTextArea();
        }
        // The component is already selected, so the model index does not change and this fires no
        // further change event.
        this.setSelectedComponent(this.getSelectedComponent());
    }
    public void keyReleased(KeyEvent evt) {
        
    }

    public void keyTyped(KeyEvent evt) {

    }

    /**
     * KeyEvent does not override equals, so the check in keyPressed matches only the very same
     * event object, which can arrive again from another listening component.
     */
    KeyEvent previousKey = null;
    public void keyPressed(KeyEvent evt) {
        // the same event can reach this listener through several components
        if(evt.equals(this.previousKey)) {
            return;
        }
        this.previousKey = evt;
        // Ctrl+1 and Ctrl+2 step one tab left or right and stop at the ends. At index 0, Ctrl+1
        // stays on 0.
        if(evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_1) {
            this.setSelectedIndex(Math.max(0, this.getSelectedIndex() - 1));
        } else if(evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_2) {
            this.setSelectedIndex(Math.min(this.getTabCount() - 1, this.getSelectedIndex() + 1));
        } else if(evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_3) {
            // Selecting lastTab.get(0) happens before it is removed. If that tab is already
            // selected, no change event fires, and the tab is simply moved to lastTabReverse.
            // Tabs closed meanwhile are skipped here and by Ctrl+4.
            while(lastTab.size() > 0 && this.indexOfComponent(lastTab.get(0)) == -1) lastTab.remove(0);
            // Worked example: lastTab is [B, A] and B is selected. Ctrl+3 selects B with no event
            // and moves it, leaving lastTab [A] and lastTabReverse [B]. The next Ctrl+3 selects A.
            // stateChanged keeps A at the front, and then A is moved too, giving [] and [B, A].
            if(lastTab.size() > 0) {
                this.setSelectedIndex(this.indexOfComponent(lastTab.get(0)));
                lastTabReverse.add(lastTab.remove(0));
            }
        } else if(evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_4) {
            while(lastTabReverse.size() > 0 && this.indexOfComponent(lastTabReverse.get(0)) == -1) lastTabReverse.remove(0);
            // Ctrl+4 takes the earliest entry moved by Ctrl+3. Selecting it fires stateChanged,
            // which puts it back at the front of lastTab. Continuing the Ctrl+3 example,
            // lastTabReverse [B, A] brings back B first.
            if(lastTabReverse.size() > 0) {
                this.setSelectedIndex(this.indexOfComponent(lastTabReverse.get(0)));
                lastTabReverse.remove(0);
            }
        } else if(evt.isAltDown() && evt.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            if(this.getSelectedComponent() instanceof MyCalcPanelUi) {
            }
        } else if(evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_ENTER) {
            if(this.getSelectedComponent() instanceof MyCalcPanelUi) {
            }
        } else if(evt.isControlDown() && evt.isShiftDown()) {
            if(this.getSelectedComponent() instanceof MyCalcPanelUi) {
            }
        } else if(evt.isShiftDown() && evt.getKeyCode() == KeyEvent.VK_ENTER
                && this.getSelectedComponent() instanceof MyCalcPanelUi) {
        }

        // This chain is tested separately from the one above. Ctrl+W closes only child calculator
        // tabs and frees no number, while Ctrl+Q closes only non-child calculators and frees their
        // number.
        if(evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_W) {
            Component thisComponent = this.getSelectedComponent();
            if(thisComponent instanceof MyCalcPanelUi) {
                MyCalcPanelUi myComponent = (MyCalcPanelUi) thisComponent;
                if(myComponent.getIsChildTab()) {
                    removeKeyListeners(myComponent);
                    myComponent.removeKeyListenerAll(this);
                    // Index 0 of lastTab is normally the tab being closed, since selecting it
                    // moved it to the front. So the next most recent tab, at index 1, is chosen.
                    // With lastTab empty, as after Ctrl+3, the tab taking its place is selected.
                    if (lastTab.size() > 1) {
                        this.setSelectedIndex(this.indexOfComponent(lastTab.get(1)));
                    } else if (lastTab.size() > 0) {
                        this.setSelectedIndex(this.indexOfComponent(lastTab.get(0)));
                    }
                    // The tab's index is looked up again because selecting the replacement does
                    // not move it. The direct stateChanged call then prunes lastTab and focuses
                    // the now-selected calculator.
                    this.removeTabAt(this.indexOfComponent(thisComponent));
                    stateChanged(null);
                    myComponent = null;
                }
            }
        } else if(evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_Q) {
            Component thisComponent = this.getSelectedComponent();
            if(thisComponent instanceof MyCalcPanelUi) {
                MyCalcPanelUi myComponent = (MyCalcPanelUi) thisComponent;
                if(!myComponent.getIsChildTab()) {
                    removeKeyListeners(myComponent);
                    myComponent.removeKeyListenerAll(this);
                    try {
                        // The tooltip holds the tab name, and every non-digit is stripped before
                        // parsing. "Calculator 12" gives 12. A tooltip with no digits leaves an
                        // empty string, parseInt throws, and the catch stores numCalcTabs instead.
                        numCalcClosed = Integer.parseInt(this.getToolTipTextAt(this.indexOfComponent(thisComponent)).replaceAll("[^0-9]+", ""));
                    } catch (Exception d) {
                        numCalcClosed = numCalcTabs;
                    }
                    if (lastTab.size() > 1) {
                        this.setSelectedIndex(this.indexOfComponent(lastTab.get(1)));
                    } else if (lastTab.size() > 0) {
                        this.setSelectedIndex(this.indexOfComponent(lastTab.get(0)));
                    }
                    this.removeTabAt(this.indexOfComponent(thisComponent));
                    stateChanged(null);
                    myComponent = null;
                    // After the tooltip number has been read and the tab removed, the highest number
                    // goes back to numCalcTabs instead of staying freed.
                    if (numCalcClosed == numCalcTabs - 1) {
                        numCalcTabs--;
                        numCalcClosed = -1;
                    }
                }
            }
        } else if(evt.isControlDown() && (evt.getKeyCode() == KeyEvent.VK_T || evt.getKeyCode() == KeyEvent.VK_N)) {
            // Ctrl+T and Ctrl+N both insert a calculator to the right of the selected tab.
            insertNewTab(null);
        } else if(evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_S) {
            // Saves through the first alias manager panel only.
            aliasManagerPanel.saveButtonActionPerformed(null);
        } else if(evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_I) {
            // insert a new calculator tab before the selected one
            ImageIcon tmpTabIcon = null;
            // The new tab goes at currIndex, in front of the selected tab, so its colour depends
            // on the left neighbour (clamped to 0) and the selected tab. At index 0 both lookups
            // read tab 0.
            int currIndex = this.getSelectedIndex();
            ImageIcon tmpIcon = (ImageIcon) this.getIconAt(Math.max(currIndex - 1, 0));
            ImageIcon tmpIcon2 = (ImageIcon) this.getIconAt(currIndex);
            int iconType = -1;
            int iconType2 = -1;
            // Each colour maps to a code: red 0, green 1, blue 2. Any other icon, such as a tool
            // tab's, leaves -1.
            if (tmpIcon.equals(calcIconRed)) {
                iconType = 0;
            } else if (tmpIcon.equals(calcIconGreen)) {
                iconType = 1;
            } else if (tmpIcon.equals(calcIconBlue)) {
                iconType = 2;
            }
            if (tmpIcon2.equals(calcIconRed)) {
                iconType2 = 0;
            } else if (tmpIcon2.equals(calcIconGreen)) {
                iconType2 = 1;
            } else if (tmpIcon2.equals(calcIconBlue)) {
                iconType2 = 2;
            }
            // Rule of the table below: two different known colours give the third one, so red and
            // green give blue. If only the right colour is known, or both match, the result is the
            // colour before the right one in the cycle red, green, blue. If only the left is
            // known, it is the colour after the left one. Two unknowns give blue here.
            if (iconType == -1 && iconType2 == -1) {
                tmpTabIcon = calcIconBlue;
            } else if (iconType == -1 && iconType2 == 0) {
                tmpTabIcon = calcIconBlue;
            } else if (iconType == -1 && iconType2 == 1) {
                tmpTabIcon = calcIconRed;
            } else if (iconType == -1 && iconType2 == 2) {
                tmpTabIcon = calcIconGreen;
            } else if (iconType == 0 && iconType2 == -1) {
                tmpTabIcon = calcIconGreen;
            } else if (iconType == 0 && iconType2 == 1) {
                tmpTabIcon = calcIconBlue;
            } else if (iconType == 0 && iconType2 == 2) {
                tmpTabIcon = calcIconGreen;
            } else if (iconType == 1 && iconType2 == -1) {
                tmpTabIcon = calcIconBlue;
            } else if (iconType == 1 && iconType2 == 0) {
                tmpTabIcon = calcIconBlue;
            } else if (iconType == 1 && iconType2 == 2) {
                tmpTabIcon = calcIconRed;
            } else if (iconType == 2 && iconType2 == -1) {
                tmpTabIcon = calcIconRed;
            } else if (iconType == 2 && iconType2 == 0) {
                tmpTabIcon = calcIconGreen;
            } else if (iconType == 2 && iconType2 == 1) {
                tmpTabIcon = calcIconRed;
            } else if (iconType == 0 && iconType2 == 0) {
                tmpTabIcon = calcIconBlue;
            } else if (iconType == 1 && iconType2 == 1) {
                tmpTabIcon = calcIconRed;
            } else if (iconType == 2 && iconType2 == 2) {
                tmpTabIcon = calcIconGreen;
            }
            String tabName = "Calculator ";
            // Reuses the single freed number once, otherwise takes the next counter value.
            if(numCalcClosed == -1) {
                tabName += (numCalcTabs++);
            } else {
                tabName += numCalcClosed;
                numCalcClosed = -1;
            }
            MyCalcPanelUi newTab = new MyCalcPanelUi(factor);
            // The tab's title is empty and the name is passed as its tooltip. That is why the
            // constructor sets the tooltip delay to zero and why the close paths read names from
            // tooltips.
            this.insertTab("", tmpTabIcon, newTab, tabName, this.getSelectedIndex());
            newTab.addKeyListenerAll(this);
            // The new tab is looked up by component rather than by the insert index, so the
            // selection lands on it wherever it ended up.
            this.setSelectedIndex(this.indexOfComponent(newTab));
            newTab.giveFocusToTextArea();
            // Reapplies the current options to the calculators, including the one just added.
            myOptionsPanel.setCalculatorOptions();
        }
    }
    /**
     * Builds and shows the window on the Swing event thread. Any command-line argument, whatever
     * its value, switches on Test's debug and stack-trace flags.
     */
    public static void main(String args[]) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if(args.length != 0) {
                    Test.debug = true;
                    Test.enableStackTrace = true;
                }
                // Set before the pane is built, so the whole interface formats with US
                // conventions.
                Locale.setDefault(Locale.US);

                MyCalculator myCalculator = new MyCalculator();
                JScrollPane scrollPane = new JScrollPane(myCalculator, javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                jf.getContentPane().add(scrollPane);
                
                jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);               
                // The content pane's layout is replaced by a GroupLayout that gives the tabbed
                // pane a preferred size of 780 by 500 and lets it grow without limit in both
                // directions.
                org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(jf.getContentPane());

                jf.getContentPane().setLayout(layout);
                layout.setHorizontalGroup(
                        layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(myCalculator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 780, Short.MAX_VALUE));
                layout.setVerticalGroup(
                        layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(myCalculator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE));

                jf.pack();
                int width = 800;
                int height = 500;
                jf.setMinimumSize(new java.awt.Dimension(width,height));
                // The window opens at the mouse pointer, pulled back so it stays on screen. On a
                // 1920 by 1080 screen the limits are 970 and 530, so a pointer at (1500, 900)
                // places the window at (970, 530).
                int x = MouseInfo.getPointerInfo().getLocation().x;
                int y = MouseInfo.getPointerInfo().getLocation().y;
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                int maxWidth = screenSize.width - width - 150;
                int maxHeight = screenSize.height - height - 50;
                if(x > maxWidth) {
                    x = maxWidth;
                }
                if(y > maxHeight) {
                    y = maxHeight;
                }
                jf.setLocation(x, y);
                jf.setVisible(true);

                // Opens after the frame is visible, only while Test reports the tutorial
                // unfinished.
                if(!Test.isTutorialComplete()) {
                    MyTutorialDialog.displayDialog(myCalculator);
                }


            }
        });
    }
    /**
     * Reloads the first units panel's file, then reselects the tab index that was selected before
     * the reload.
     */
    public void loadUnitsFile() {
        int index = this.getSelectedIndex();
        myUnitsPanel.loadUnitsFile();
        this.setSelectedIndex(index);
    }
    public void updateAliasList() {
        aliasManagerPanel.updateAliasList();
    }
    /** Creates new form MyCalculator */
    public MyCalculator() {
        // With empty tab titles, names appear only as tooltips, so a zero delay shows them at
        // once. This is a global ToolTipManager setting and affects every tooltip in the
        // application.
        ToolTipManager.sharedInstance().setInitialDelay(0);
        boolean firstTime = false;
        // First run is detected by the absence of the file named in myConstants. It is checked
        // before any panel is built and decides which tab opens at the end.
        if(!(new File(MyCalculator.myConstants.fileName).exists())) {
            firstTime = true;
        }
        
        initComponents();

        myHelpPane = new MyHelpPane();
        myUnitsPanel = new MyUnitsPanel();
        aliasManagerPanel = new AliasManagerPanel();
        myErrorPanel = new MyErrorPanel();
        myOptionsPanel = new MyOptionsPanel();
        myDebrisCalculator = new MyDebrisCalculator();
        myFleetLauncherSchedulerPanel = new MyFleetLauncherSchedulerPanel();
        myLogPanel = new MyLogPanel();
        myAstroBuilder = new MyAstroBuilder();
        myGuildActivityPanel = new MyGuildActivityPanel();
        myBlobPanel = new MyBlobPanel(factor);
       

        MyCalcPanelUi[] myCalcPanelUis = new MyCalcPanelUi[3];
       
        myCalcPanelUis[0] = new MyCalcPanelUi(factor);
        myCalcPanelUis[1] = new MyCalcPanelUi(factor);
        myCalcPanelUis[2] = new MyCalcPanelUi(factor);
        // The blob tab is optional, so when it is present every tool tab sits one index further
        // right.
        if(myBlobPanel.exists()) {
            this.addTab("", blobIcon, myBlobPanel, "Blob");
        }
        this.addTab("", unitsIcon, aliasManagerPanel, "Units");
        this.addTab("", unitsIcon, myUnitsPanel, "Units Flat List");
        this.addTab("", debrisShareIcon, myDebrisCalculator, "Debris Share Calculator");
        this.addTab("", fleetLauncherIcon, myFleetLauncherSchedulerPanel, "Fleet Launcher Scheduler");
        this.addTab("", plannerIcon, myGuildActivityPanel, "Operation Planner");
        this.addTab("", astroBuilderIcon, myAstroBuilder, "Astro Builder");
        this.addTab("", optionsIcon, myOptionsPanel, "Options");
        this.addTab("", helpIcon, myHelpPane, "Help");
        this.addTab("", logIcon, myLogPanel, "Battle Log");
        this.addTab("", errorsIcon, myErrorPanel, "Errors");
        
        myCalcPanelUis[0].setSize(new Dimension(100,100));
        myCalcPanelUis[0].setPreferredSize(new Dimension(100,100));
        
        // The calculators go in at indices 0 to 2, ahead of all tool tabs. numCalcTabs is static,
        // so in a fresh run it goes from 0 to 3 and the names are Calculator 0 to 2; another
        // instance would continue from there.
        this.insertTab("", calcIconRed, myCalcPanelUis[0], "Calculator " + (numCalcTabs++), 0);
        this.insertTab("", calcIconGreen, myCalcPanelUis[1], "Calculator " + (numCalcTabs++), 1);
        this.insertTab("", calcIconBlue, myCalcPanelUis[2], "Calculator " + (numCalcTabs++), 2);



        // Scrolling tabs combined with the custom UI keeps every tab in one row, each tab as wide
        // as that UI computes.
        this.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        this.setUI(new MyBasicTabbedPaneUI());
        

        // The pane listens on itself and on every component of every panel, so the shortcuts work
        // wherever focus is. Because of this one key press can reach keyPressed more than once,
        // which the previousKey check absorbs.
        this.addKeyListener(this);
        this.addChangeListener(this);
        myCalcPanelUis[0].addKeyListenerAll(this);
        myCalcPanelUis[1].addKeyListenerAll(this);
        myCalcPanelUis[2].addKeyListenerAll(this);
        myHelpPane.addKeyListenerAll(this);
        myUnitsPanel.addKeyListenerAll(this);
        myBlobPanel.addKeyListenerAll(this);
        aliasManagerPanel.addKeyListenerAll(this);
        myErrorPanel.addKeyListenerAll(this);
        myDebrisCalculator.addKeyListenerAll(this);
        myOptionsPanel.addKeyListenerAll(this);
        myFleetLauncherSchedulerPanel.addKeyListenerAll(this);
        myLogPanel.addKeyListenerAll(this);
        myAstroBuilder.addKeyListenerAll(this);
        myGuildActivityPanel.addKeyListenerAll(this);

        // Each popup item only forwards to a method of this class, with the ActionEvent passed
        // along but unused.
        tabActions.add(menuItemCloseCalculatorTab);
        menuItemCloseCalculatorTab.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                closeTab(e);
            }
        });
        tabActions.add(menuItemCloseCalculatorWavesTab);
        menuItemCloseCalculatorWavesTab.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                closeWavedTab(e);
            }
        });
        tabActions.add(menuItemNewTab);
        menuItemNewTab.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertNewTab(e);
            }
        });
        tabActions.add(menuItemCloseOtherTab);
        menuItemCloseOtherTab.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeOtherTab(e);
            }
        });
        tabActions.add(menuItemNewGuildActivityPanel);
        menuItemNewGuildActivityPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertGuildActivityPanel(e);
            }
        });
        tabActions.add(menuItemNewDebrisSharePanel);
        menuItemNewDebrisSharePanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertDebrisSharePanel(e);
            }
        });
        tabActions.add(menuItemNewFleetSchedulerPanel);
        menuItemNewFleetSchedulerPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertFleetSchedulerPanel(e);
            }
        });
        tabActions.add(menuItemNewAstroBuilderPanel);
        menuItemNewAstroBuilderPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertMyAstroBuilderPanel(e);
            }
        });
        if(myBlobPanel.exists()) {
            tabActions.add(menuItemNewBlobPanel);
            menuItemNewBlobPanel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    insertMyBlobPanel(e);
                }
            });
        }
        tabActions.add(menuItemStartTutorial);
        menuItemStartTutorial.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startTutorial();
            }
        });


        // On first run the help tab opens; otherwise the first calculator is selected and its text
        // area takes focus.
        if(firstTime) {
            this.setSelectedIndex(this.indexOfComponent(myHelpPane));
        } else {
            this.setSelectedIndex(0);
            myCalcPanelUis[0].giveFocusToTextArea();
        }

        addMouseListener(this);
        // Applies the options once every calculator exists.
        myOptionsPanel.setCalculatorOptions();
        addKeyListeners();
    }
    public void startTutorial() {
        MyTutorialDialog.displayDialog(this);
    }
    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }

    /**
     * Pressed and released both check isPopupTrigger, because platforms differ in which of the two
     * events reports the trigger.
     */
    public void mousePressed(MouseEvent evt) {
        maybeShowPopup(evt);
    }

    public void mouseReleased(MouseEvent evt) {
        maybeShowPopup(evt);
    }

    public void mouseClicked(MouseEvent evt) {
    }
    public void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            // The menu opens 5 pixels up and to the left of the click, so the pointer starts
            // inside it.
            tabActions.show(e.getComponent(), e.getX()-5, e.getY()-5);
        }
    }
    /**
     * Each insert method follows the same pattern: create a fresh panel, insert it right after the
     * selected tab, wire its keys, then select it. The local panel hides the field of the same
     * name, so the field keeps pointing at the first instance. The icon is loaded anew each time.
     */
    public void insertGuildActivityPanel(ActionEvent e) {
        ImageIcon tmpTabIcon = new ImageIcon(urlLoader.findResource("images/planner.PNG"));
        String tabName = "Operation Planner";
        MyGuildActivityPanel myGuildActivityPanel = new MyGuildActivityPanel();
        this.insertTab("", tmpTabIcon, myGuildActivityPanel, tabName, this.getSelectedIndex() + 1);
        myGuildActivityPanel.addKeyListenerAll(this);
        this.setSelectedIndex(this.getSelectedIndex() + 1);
    }
    public void insertDebrisSharePanel(ActionEvent e) {
        ImageIcon tmpTabIcon = new ImageIcon(urlLoader.findResource("images/debris.PNG"));
        String tabName = "Debris Share Calculator";
        MyDebrisCalculator myDebrisCalculator = new MyDebrisCalculator();
        this.insertTab("", tmpTabIcon, myDebrisCalculator, tabName, this.getSelectedIndex() + 1);
        myDebrisCalculator.addKeyListenerAll(this);
        this.setSelectedIndex(this.getSelectedIndex() + 1);
    }
    public void insertFleetSchedulerPanel(ActionEvent e) {
        ImageIcon tmpTabIcon = new ImageIcon(urlLoader.findResource("images/launcher.PNG"));
        String tabName = "Fleet Launcher Scheduler";
        MyFleetLauncherSchedulerPanel myFleetLauncherSchedulerPanel = new MyFleetLauncherSchedulerPanel();
        this.insertTab("", tmpTabIcon, myFleetLauncherSchedulerPanel, tabName, this.getSelectedIndex() + 1);
        myFleetLauncherSchedulerPanel.addKeyListenerAll(this);
        this.setSelectedIndex(this.getSelectedIndex() + 1);
    }
    /**
     * The panel is built before the check, and when exists() is false nothing is inserted or
     * selected.
     */
    public void insertMyBlobPanel(ActionEvent e) {
        ImageIcon tmpTabIcon = new ImageIcon(urlLoader.findResource("images/blob.PNG"));
        String tabName = "Blob";
        MyBlobPanel myBlobPanel = new MyBlobPanel(factor);
        if(myBlobPanel.exists()) {
            this.insertTab("", tmpTabIcon, myBlobPanel, tabName, this.getSelectedIndex() + 1);
            myBlobPanel.addKeyListenerAll(this);
            this.setSelectedIndex(this.getSelectedIndex() + 1);
        }
    }
    public void insertMyAstroBuilderPanel(ActionEvent e) {
        ImageIcon tmpTabIcon = new ImageIcon(urlLoader.findResource("images/astroBuilder.PNG"));
        String tabName = "Astro Builder";
        MyAstroBuilder myAstroBuilder = new MyAstroBuilder();
        this.insertTab("", tmpTabIcon, myAstroBuilder, tabName, this.getSelectedIndex() + 1);
        myAstroBuilder.addKeyListenerAll(this);
        this.setSelectedIndex(this.getSelectedIndex() + 1);
    }
    /**
     * Closes only extra tool tabs of the listed types, including the first instances created by
     * the constructor. Any other selected tab is left alone. A Blob tab is closed only while
     * exists() is true. Before any calculator was visited, the tab that takes the closed one's
     * place is selected.
     */
    public void closeOtherTab(ActionEvent e) {
        Component thisComponent = this.getSelectedComponent();

        // Each branch applies the close sequence used for calculators: detach listeners, pick a
        // replacement from lastTab, remove by a fresh index lookup, then call stateChanged(null).
        if (thisComponent instanceof MyGuildActivityPanel) {
            MyGuildActivityPanel myComponent = (MyGuildActivityPanel) thisComponent;
            removeKeyListeners(myComponent);
            myComponent.removeKeyListenerAll(this);
            if (lastTab.size() > 1) {
                this.setSelectedIndex(this.indexOfComponent(lastTab.get(1)));
            } else if (lastTab.size() > 0) {
                this.setSelectedIndex(this.indexOfComponent(lastTab.get(0)));
            }
            this.removeTabAt(this.indexOfComponent(thisComponent));
            stateChanged(null);
            myComponent = null;
        } else if (thisComponent instanceof MyDebrisCalculator) {
            MyDebrisCalculator myComponent = (MyDebrisCalculator) thisComponent;
            removeKeyListeners(myComponent);
            myComponent.removeKeyListenerAll(this);
            if (lastTab.size() > 1) {
                this.setSelectedIndex(this.indexOfComponent(lastTab.get(1)));
            } else if (lastTab.size() > 0) {
                this.setSelectedIndex(this.indexOfComponent(lastTab.get(0)));
            }
            this.removeTabAt(this.indexOfComponent(thisComponent));
            stateChanged(null);
            myComponent = null;
        } else if (thisComponent instanceof MyFleetLauncherSchedulerPanel) {
            MyFleetLauncherSchedulerPanel myComponent = (MyFleetLauncherSchedulerPanel) thisComponent;
            removeKeyListeners(myComponent);
            myComponent.removeKeyListenerAll(this);
            if (lastTab.size() > 1) {
                this.setSelectedIndex(this.indexOfComponent(lastTab.get(1)));
            } else if (lastTab.size() > 0) {
                this.setSelectedIndex(this.indexOfComponent(lastTab.get(0)));
            }
            this.removeTabAt(this.indexOfComponent(thisComponent));
            stateChanged(null);
            myComponent = null;
        } else if (thisComponent instanceof MyAstroBuilder) {
            MyAstroBuilder myComponent = (MyAstroBuilder) thisComponent;
            removeKeyListeners(myComponent);
            myComponent.removeKeyListenerAll(this);
            if (lastTab.size() > 1) {
                this.setSelectedIndex(this.indexOfComponent(lastTab.get(1)));
            } else if (lastTab.size() > 0) {
                this.setSelectedIndex(this.indexOfComponent(lastTab.get(0)));
            }
            this.removeTabAt(this.indexOfComponent(thisComponent));
            stateChanged(null);
            myComponent = null;
        } else if (thisComponent instanceof MyBlobPanel) {
            MyBlobPanel myComponent = (MyBlobPanel) thisComponent;
            removeKeyListeners(myComponent);
            if (myComponent.exists()) {
                if (lastTab.size() > 1) {
                    this.setSelectedIndex(this.indexOfComponent(lastTab.get(1)));
                } else if (lastTab.size() > 0) {
                    this.setSelectedIndex(this.indexOfComponent(lastTab.get(0)));
                }
                this.removeTabAt(this.indexOfComponent(thisComponent));
                stateChanged(null);
                myComponent = null;
            }
        }

        thisComponent = null;
    }
    /**
     * Acts only when the selected calculator's whole tooltip ends in "Wave". It then closes every
     * tab whose tooltip equals that one exactly, and the cast assumes each such tab is a
     * calculator. No calculator number is freed and lastTab is left for the next stateChanged call
     * to prune.
     */
    public void closeWavedTab(ActionEvent e) {
        Component thisComponent = this.getSelectedComponent();

        if (thisComponent instanceof MyCalcPanelUi) {
            MyCalcPanelUi myComponent = (MyCalcPanelUi) thisComponent;
            int tabIndex = this.indexOfComponent(myComponent);
            String tabName = this.getToolTipTextAt(tabIndex);
            if(tabName.matches(".*Wave")) {
                myComponent = null;
                // The matching tabs are collected first and removed afterwards, because removing
                // inside the index loop would shift the later tabs.
                Vector<MyCalcPanelUi> myCalcPanelUis = new Vector<MyCalcPanelUi>(this.getTabCount());
                for(int i = 0,n = this.getTabCount();i < n;i++) {
                    if(tabName.equals(this.getToolTipTextAt(i))) {
                        myCalcPanelUis.add((MyCalcPanelUi)this.getComponentAt(i));
                    }
                }
                
                for(int i = 0,n = myCalcPanelUis.size();i < n;i++) {
                    this.removeTabAt(this.indexOfComponent(myCalcPanelUis.get(i)));
                    removeKeyListeners(myCalcPanelUis.get(i));
                    myCalcPanelUis.get(i).removeKeyListenerAll(this);
                }
                myCalcPanelUis.clear();
            }
        }

        thisComponent = null;
    }
    /**
     * Same sequence as Ctrl+Q, except that child tabs are closed too. With tabs 0, 1 and 2 and
     * numCalcTabs at 3, closing Calculator 2 stores 2, finds it equal to 3 minus 1, drops
     * numCalcTabs to 2 and frees nothing.
     */
    public void closeTab(ActionEvent e) {
        Component thisComponent = this.getSelectedComponent();

        if (thisComponent instanceof MyCalcPanelUi) {
            MyCalcPanelUi myComponent = (MyCalcPanelUi) thisComponent;
            removeKeyListeners(myComponent);
            myComponent.removeKeyListenerAll(this);
            try {
                numCalcClosed = Integer.parseInt(this.getToolTipTextAt(this.indexOfComponent(thisComponent)).replaceAll("[^0-9]+", ""));
            } catch (Exception d) {
                numCalcClosed = (numCalcTabs);
            }
            if (lastTab.size() > 1) {
                this.setSelectedIndex(this.indexOfComponent(lastTab.get(1)));
            } else if (lastTab.size() > 0) {
                this.setSelectedIndex(this.indexOfComponent(lastTab.get(0)));
            }
            this.removeTabAt(this.indexOfComponent(thisComponent));
            stateChanged(null);
            myComponent = null;
            if (numCalcClosed == numCalcTabs - 1) {
                numCalcTabs--;
                numCalcClosed = -1;
            }
        }

        thisComponent = null;
    }
    /**
     * Called with null by Ctrl+T and Ctrl+N and with the menu's event from the popup; the event is
     * not read.
     */
    public void insertNewTab(ActionEvent e) {
        ImageIcon tmpTabIcon = null;
        int currIndex = this.getSelectedIndex(), newIndex = currIndex + 1;
        this.requestFocusInWindow();
        this.setSelectedIndex(currIndex);
        // The colour is chosen from the selected tab and the one to its right, since the new tab
        // goes between them. Red then green gives blue. After the last tab both lookups read that
        // tab, as Ctrl+I does before the first.
        ImageIcon tmpIcon = (ImageIcon) this.getIconAt(currIndex);
        ImageIcon tmpIcon2 = (ImageIcon) this.getIconAt(Math.min(newIndex, this.getTabCount() - 1));
        int iconType = -1;
        int iconType2 = -1;
        if (tmpIcon.equals(calcIconRed)) {
            iconType = 0;
        } else if (tmpIcon.equals(calcIconGreen)) {
            iconType = 1;
        } else if (tmpIcon.equals(calcIconBlue)) {
            iconType = 2;
        }
        if (tmpIcon2.equals(calcIconRed)) {
            iconType2 = 0;
        } else if (tmpIcon2.equals(calcIconGreen)) {
            iconType2 = 1;
        } else if (tmpIcon2.equals(calcIconBlue)) {
            iconType2 = 2;
        }
        // Same colour rule as Ctrl+I, with the selected tab on the left and the following tab on
        // the right. It differs only when both are unknown, which gives red here. For example,
        // after the constructor, inserting from Calculator 2 (blue) next to a tool tab gives red.
        if (iconType == -1 && iconType2 == -1) {
            tmpTabIcon = calcIconRed;
        } else if (iconType == -1 && iconType2 == 0) {
            tmpTabIcon = calcIconBlue;
        } else if (iconType == -1 && iconType2 == 1) {
            tmpTabIcon = calcIconRed;
        } else if (iconType == -1 && iconType2 == 2) {
            tmpTabIcon = calcIconGreen;
        } else if (iconType == 0 && iconType2 == -1) {
            tmpTabIcon = calcIconGreen;
        } else if (iconType == 0 && iconType2 == 1) {
            tmpTabIcon = calcIconBlue;
        } else if (iconType == 0 && iconType2 == 2) {
            tmpTabIcon = calcIconGreen;
        } else if (iconType == 1 && iconType2 == -1) {
            tmpTabIcon = calcIconBlue;
        } else if (iconType == 1 && iconType2 == 0) {
            tmpTabIcon = calcIconBlue;
        } else if (iconType == 1 && iconType2 == 2) {
            tmpTabIcon = calcIconRed;
        } else if (iconType == 2 && iconType2 == -1) {
            tmpTabIcon = calcIconRed;
        } else if (iconType == 2 && iconType2 == 0) {
            tmpTabIcon = calcIconGreen;
        } else if (iconType == 2 && iconType2 == 1) {
            tmpTabIcon = calcIconRed;
        } else if (iconType == 0 && iconType2 == 0) {
            tmpTabIcon = calcIconBlue;
        } else if (iconType == 1 && iconType2 == 1) {
            tmpTabIcon = calcIconRed;
        } else if (iconType == 2 && iconType2 == 2) {
            tmpTabIcon = calcIconGreen;
        }

        String tabName = "Calculator ";
        if(numCalcClosed == -1) {
            tabName += (numCalcTabs++);
        } else {
            tabName += numCalcClosed;
            numCalcClosed = -1;
        }
        MyCalcPanelUi newTab = new MyCalcPanelUi(factor);
        // Placed right after the selected tab, in contrast to Ctrl+I, which places the tab before
        // it.
        this.insertTab("", tmpTabIcon, newTab, tabName, this.getSelectedIndex() + 1);
        newTab.addKeyListenerAll(this);
        this.setSelectedIndex(this.indexOfComponent(newTab));
        newTab.giveFocusToTextArea();
        myOptionsPanel.setCalculatorOptions();
    }
    /**
     * Error and log text always goes to the first error and log panels, held in the fields.
     */
    public void addErrorText(String tempError) {
        myErrorPanel.addErrorText(tempError);
        return;
    }
    public void addLogText(String tempLog) {
        myLogPanel.appendText(tempLog);
        return;
    }
    /**
     * Gives every tab the same width: the pane's width divided by the tab count plus one, using
     * integer division. An 800-pixel pane with 13 tabs gives 800 / 14 = 57 pixels, and tabs narrow
     * as more are added.
     */
    class MyBasicTabbedPaneUI extends BasicTabbedPaneUI {

        protected int calculateMaxTabWidth(int tabPlacement) {
            return MyCalculator.this.getWidth() / ((MyCalculator.this.getTabCount() + 1));
        }

        protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics) {
            return MyCalculator.this.getWidth() / ((MyCalculator.this.getTabCount() + 1));
        }
    }

    private void initComponents() {

    }
}

/*
 * Turns pasted combat board battle reports into a per-battle table, lets the user choose which
 * sides, guilds, players and battles take part, and splits the pooled debris into per-player
 * shares shown in a results table. The Calculate button parses the text into TableData records,
 * fills tableDebrisShare, builds a guild popup and runs calculateDebrisShare, which rebuilds
 * vecTableCells and every results row. Check box edits, filter text, popup actions and the add
 * methods all end in calculateDebrisShare. Code that writes tableDebrisShare first detaches this
 * panel as model listener, so its own writes do not re-enter tableChanged. Selected result rows
 * copy out as BBCode blocks or as CSV.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.jdesktop.layout.GroupLayout;

/**
 * The panel plays three roles at once. It is the model listener of tableDebrisShare, the action
 * listener of the copy-option check items and popup entries, and the mouse listener of the results
 * table. All three roles share the vectors and fields declared in this class.
 */
public class MyDebrisCalculator extends JPanel implements TableModelListener, ActionListener, MouseListener {

    static MyConstants myConstants = Test.myConstants;
    JPopupMenu jPopupMenu;
    /**
     * Holds one check item per results-table column. A ticked item puts its column into both the
     * BBCode and the CSV copies. The constructor builds the array, getCopyState reads its length,
     * setCopyState saves it, and both exporters index it by column number.
     */
    JCheckBoxMenuItem[] jCheckBoxMenuItemOptions;
    /**
     * These are the entries of jPopupMenu. actionPerformed tells them apart by comparing the event
     * source with these fields, so each field must hold the very instance that was added to the
     * menu.
     */
    JMenuItem addPlayer;
    JMenuItem removePlayer;
	JMenuItem addPlayerShare;
	JMenuItem removePlayerShare;
	JMenuItem addMoreDebris;
    JMenuItem copyCsvClipboard;
    
    
	/** Main method */
	public static void main(String[] args) {
		// Running standalone turns on the stack trace printing that the catch blocks below check.
		Test.enableStackTrace = true;
		JFrame myJFrame = new JFrame("Debris Share Calculator");
        MyDebrisCalculator debrisCalculator;
		// The panel is the only child of the content pane. The GroupLayout below lets it grow from
		// a 400 by 300 start until it fills the frame.
		myJFrame.getContentPane().add(debrisCalculator=new MyDebrisCalculator());
		myJFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        GroupLayout layout;
		myJFrame.getContentPane().setLayout(layout= new GroupLayout(myJFrame.getContentPane()));
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(debrisCalculator, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(debrisCalculator, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
		myJFrame.pack();
        // This is set after pack. Window enlarges a packed frame that is smaller than this size,
        // and it stops the user from shrinking the frame below 650 by 600.
        myJFrame.setMinimumSize(new Dimension(650,600));
		myJFrame.setVisible(true);
	} // end Main method

	/**
	 * Running total of hand-entered debris, summed by addExtraDebris. calculateDebrisShare adds it
	 * to the pool, so it is split by the loss weights just like battle debris.
	 */
	long extraDebris=0L;
	
	/**
	 * Adds a typed amount to extraDebris and then redraws the whole split at once.
	 */
	public void addExtraDebris(String str)
	{
		// The text is parsed before the try, so text that is not a whole number throws
		// NumberFormatException to the caller and extraDebris stays unchanged. Example: calls with
		// 500 and then 250 leave extraDebris at 750.
		Long l = new Long(str);
		extraDebris=extraDebris+l;
		try	{
			tableDebrisShare.getModel().removeTableModelListener(this);
			calculateDebrisShare();
			tableDebrisShare.getModel().addTableModelListener(this);
			}		
		catch (Exception exception) {
			if (Test.enableStackTrace){
				exception.printStackTrace();
			}
			exception.printStackTrace();
			addErrorText(exception.getMessage() + "\n" + Test.getErrorMessageText(exception));
		}
	}	
	
    /**
     * Registers the given listener on every label, filter field, scroll pane, table and the text
     * area, so key presses reach it whichever of these holds focus. removeKeyListenerAll undoes
     * this by walking the panel's children rather than this list.
     */
    public void addKeyListenerAll(MyCalculator keyListener) {
        attackerGuildFilterText.addKeyListener(keyListener);
        attackerGuildLabel.addKeyListener(keyListener);
        attackerNameFilterText.addKeyListener(keyListener);
        attackerNameLabel.addKeyListener(keyListener);
        buttonDebrisShare.addKeyListener(keyListener);
        debrisShareLabel.addKeyListener(keyListener);
        defenderGuildFilterText.addKeyListener(keyListener);
        defenderGuildLabel.addKeyListener(keyListener);
        defenderNameFilterText.addKeyListener(keyListener);
        defenderNameLabel.addKeyListener(keyListener);
        locationFilterText.addKeyListener(keyListener);
        locationLabel.addKeyListener(keyListener);
        searchColumnsLabel.addKeyListener(keyListener);
        andOrCheckBox.addKeyListener(keyListener);
        jScrollPane1.addKeyListener(keyListener);
        jScrollPane2.addKeyListener(keyListener);
        jScrollPane3.addKeyListener(keyListener);
        tableDebrisShare.addKeyListener(keyListener);
        tableDebrisShareFinalResults.addKeyListener(keyListener);
        textAreaDebrisShare.addKeyListener(keyListener);
        searchFieldsLabel.addKeyListener(keyListener);
        filterText.addKeyListener(keyListener);
        messageLabel.addKeyListener(keyListener);
    }

    public void removeKeyListenerAll(MyCalculator keyListener)
    {
        // getComponents returns only the direct children of this panel, so the tables and the text
        // area inside the scroll panes are removed separately.
        Component[] cArray = getComponents();
        for (int i = 0; i < cArray.length; i++)
        {
            cArray[i].removeKeyListener(keyListener);
        }
        tableDebrisShare.removeKeyListener(keyListener);
        tableDebrisShareFinalResults.removeKeyListener(keyListener);
        textAreaDebrisShare.removeKeyListener(keyListener);
    }
    
  // <Colors>
  static String colorReplacement = "RRGGBB";
  
  /**
   * Live BBCode colour tags for the header line, one per results column in order, followed by the
   * closing tag. Each opening tag after the first also closes the colour before it. readColors
   * overwrites these entries with the placeholder replaced, so they may hold colours taken from
   * the options file.
   */
  static String[] bbCodeHeaders = { 
    "[color=RRGGBB]",   //Player
    "[/color][color=RRGGBB]",   //Total Fleet Lost
    "[/color][color=RRGGBB]",   //Total Fleet Destroyed
    "[/color][color=RRGGBB]",  //Total Debris Collection
    "[/color][color=RRGGBB]",//Repairs
    "[/color][color=RRGGBB]",//Pillage
    "[/color][color=RRGGBB]",//Trades
    "[/color][color=RRGGBB]",//Profit Ratio
    "[/color][color=RRGGBB]",//Debris Share Equation
    "[/color][color=RRGGBB]",//Total Debris Already Collected
    "[/color]" //End
  };

  /**
   * Row colour tags. Entries 0 to 10 form one colour set and entries 11 to 21 a second, each laid
   * out like bbCodeHeaders. getTransferData picks a set by row parity. The last entry closes the
   * final colour of a row.
   */
  static String[] bbCode = {              "[color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color]",
                                          "[color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color]",
                                     "[/color]"};
  /**
   * Untouched templates for bbCodeHeaders. readColors always starts from these, so reading the
   * file a second time replaces earlier colours instead of finding no placeholder left to replace.
   */
  static String[] bbCodeHeaders2 = { 
    "[color=RRGGBB]",   //Player
    "[/color][color=RRGGBB]",   //Total Fleet Lost
    "[/color][color=RRGGBB]",   //Total Fleet Destroyed
    "[/color][color=RRGGBB]",  //Total Debris Collection
    "[/color][color=RRGGBB]",//Repairs
    "[/color][color=RRGGBB]",//Pillage
    "[/color][color=RRGGBB]",//Trades
    "[/color][color=RRGGBB]",//Profit Ratio
    "[/color][color=RRGGBB]",//Debris Share Equation
    "[/color][color=RRGGBB]",//Total Debris Already Collected
    "[/color]" //End
  };
  /**
   * Untouched templates for bbCode. They are kept unchanged for the same reason as bbCodeHeaders2.
   */
  static String[] bbCode2 = {                   "[color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color]",
                                          "[color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color][color=RRGGBB]","[/color]",
                                     "[/color]"};

    /**
     * Options-file keys for the header colours, matched index for index with bbCodeHeaders. The
     * empty last entry stands for the closing tag, which takes no colour, and readColors skips it.
     */
    static String headerColors[] ={
    "DebrisHeaderPlayer:",   
    "DebrisHeaderFleetLost:",   
    "DebrisHeaderFleetDestroyed:",   
    "DebrisHeaderDebris:", 
    "DebrisHeaderRepairs:",
    "DebrisHeaderPillage:",
    "DebrisHeaderTrade:",
    "DebrisHeaderProfit:",
    "DebrisHeaderShare:",
    "DebrisHeaderTotalDebrisAlreadyCollected:",
    ""}; 
    /**
     * Option keys for the two row colour sets, matched index for index with bbCode. The two empty
     * entries line up with the closing tags at indexes 10 and 21 and are skipped.
     */
    static String rowColors[] ={
    "DebrisFirstPlayer:",
    "DebrisFirstFleetLost:",
    "DebrisFirstFleetDestroyed:",
    "DebrisFirstDebris:",
    "DebrisFirstRepairs:",
    "DebrisFirstPillage:",
    "DebrisFirstTrade:",
    "DebrisFirstProfit:",
    "DebrisFirstShare:",
    "DebrisFirstTotalDebrisAlreadyCollected:",
    "",
    "DebrisSecondPlayer:",
    "DebrisSecondFleetLost:",
    "DebrisSecondFleetDestroyed:",
    "DebrisSecondDebris:",
    "DebrisSecondRepairs:",
    "DebrisSecondPillage:",
    "DebrisSecondTrade:",
    "DebrisSecondProfit:",
    "DebrisSecondShare:",
    "DebrisSecondTotalDebrisAlreadyCollected:",
    ""}; 

    /**
     * Default values paired by index with headerColors and rowColors for writeColors. The row
     * defaults use orange for the first set and gray for the second, with empty values where the
     * closing tags sit.
     */
    static String defaultHeaderColors[] ={ "white", "white", "white", "white", "white", "white", "white", "white", "white", "white", "white"}; 
    static String defaultRowColors[] ={    "orange", "orange", "orange", "orange", "orange", "orange", "orange", "orange", "orange", "orange", "",
                                          "gray", "gray", "gray", "gray", "gray", "gray", "gray", "gray","gray", "gray", ""}; 
    /**
     * Hands both key lists and their default lists to Test.writeOptionsToFile. The constructor
     * calls this before readColors. Any failure is reported with the options file's absolute path
     * appended, so the user can see which file was meant.
     */
    public void writeColors()
    {
        try
        {
            Test.writeOptionsToFile(null, null, null, headerColors, defaultHeaderColors);
            Test.writeOptionsToFile(null, null, null, rowColors, defaultRowColors);
        }
        catch (Exception exception) 
        {
            if (Test.enableStackTrace)
            {
                exception.printStackTrace();
            }
            addErrorText(exception.getMessage() + "\n" + Test.getErrorMessageText(exception)+"["+(new File(MyConstants.advancedOptionsFileName)).getAbsolutePath()+"]");
        }
    }

    /**
     * Fills the live colour tags from the options file, building each tag from its template. A key
     * missing from the file leaves its tag with whatever text it already had.
     */
    public void readColors()
    {
        try
        {
            // When the options file is missing, every tag keeps its current text, which after
            // construction is the placeholder.
            if((new File(MyConstants.advancedOptionsFileName)).exists())
            {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(MyConstants.advancedOptionsFileName));
                String line = null;
                Vector vecLines = new Vector(11);
                // All lines are read first and the file is closed before any matching starts.
                while((line=bufferedReader.readLine()) != null)
                {
                    vecLines.add(line);
                }
                bufferedReader.close();
                for (int i = 0; i < vecLines.size(); i++) 
                {
                    // Each line is tried against every key. When a key appears on several lines,
                    // the last one wins, because it overwrites the tag set by the earlier ones.
                    String str = ((String) vecLines.get(i));
                    for(int colorIndex=0;colorIndex<headerColors.length;colorIndex++)
                    {
                        if(!headerColors[colorIndex].equals(""))
                        {
                            // The key works as a regular expression that must match from the line
                            // start, so it must be a prefix of the line. Example: the line
                            // DebrisHeaderPlayer:white makes entry 0 of bbCodeHeaders read
                            // [color=white].
                            if(str.matches(headerColors[colorIndex]+".*"))
                            {
                                // Only the text between the first and second colon is used. A line
                                // with nothing after the colon has no second element, and the
                                // resulting exception ends the whole read through the catch below.
                                String[] strArray = str.split(":");
                                bbCodeHeaders[colorIndex] = bbCodeHeaders2[colorIndex].replaceAll(colorReplacement,strArray[1]);
                            }
                        }
                    }
                    for(int colorIndex=0;colorIndex<rowColors.length;colorIndex++)
                    {
                        if(!rowColors[colorIndex].equals(""))
                        {
                            // Example: the line DebrisFirstPlayer:orange matches key 0 of
                            // rowColors and makes bbCode entry 0 read [color=orange]. The line
                            // DebrisSecondPlayer:gray sets entry 11.
                            if(str.matches(rowColors[colorIndex]+".*"))
                            {
                                String[] strArray = str.split(":");
                                bbCode[colorIndex] = bbCode2[colorIndex].replaceAll(colorReplacement,strArray[1]);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception exception) 
        {
            if (Test.enableStackTrace)
            {
                exception.printStackTrace();
            }
            addErrorText(exception.getMessage() + "\n" + Test.getErrorMessageText(exception)+"["+(new File(MyConstants.advancedOptionsFileName)).getAbsolutePath()+"]");
        }
    }
  // </Colors>
    
    static String[] bbCodeFormatValues = { "%35s", "%25.3f", "%25.3f", "%25.3f", "%25.3f", "%25.3f", "%25.3f", "%25.3f", "%100s", "%35s" };
    /**
     * Header widths match the value widths in bbCodeFormatValues column for column, so names line
     * up over values inside a [code] block: 35 for text, 25 for numbers and 100 for the equation.
     * Index 7, the profit ratio, is printed once above the table instead of as a column.
     */
    static String[] bbCodeFormatHeader = { "%35s", "%25s", "%25s", "%25s", "%25s", "%25s", "%25s", "%25s", "%100s", "%35s" };
    /**
     * Sets how each results column is formatted when copied. String columns are padded as text.
     * Double columns are parsed from the cell text and rounded before formatting, so those cells
     * must hold a number.
     */
    static Class[] bbCodeClass = {   String.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, String.class, String.class  };
    /**
     * Gives the results table its copy support. The table's copy action calls createTransferable,
     * which returns this same object, and the clipboard then pulls the BBCode text from
     * getTransferData. Only COPY is offered.
     */
    class DebrisTransfer extends TransferHandler implements Transferable
    {
        public DebrisTransfer()
        {
        }
        public int getSourceActions(JComponent c){
            return COPY;
        }
        public boolean canImport(JComponent c,
                DataFlavor flavor[]){
            if (c instanceof JTable)
            {
                return true;
            }
            return false;
        }
        /**
         * The handler is its own Transferable. The text is built only when the clipboard asks for
         * it, from the selection at that moment.
         */
        public Transferable createTransferable(JComponent c) {
            if (c instanceof JTable)
            {
                return this;
            }
            return null;
        }
        /**
         * Reports success for a table without reading t, so a paste into the results table changes
         * nothing.
         */
        public boolean importData(JComponent c,
                Transferable t){
            if (c instanceof JTable)
            {                   
                return true;
            }
            return false;
        }       
        
        /**
         * Upper bound on characters per [code] block. A row that would bring a block to 4000 or
         * more starts a new block, which repeats the header.
         */
        final int maxChars=4000;
        /** Builds BBCode output of the selected final result rows, split into blocks below maxChars */
        public Object getTransferData(DataFlavor flavor)
        {
            String strBuilder="";
            String HeaderStrBuilder="";
            String newTextline="";
            // Colours are read again from the options file on every copy, so edits to the file
            // show up without restarting.
            readColors();
            int[] selectedRows =  tableDebrisShareFinalResults.getSelectedRows();
            String[] strArr=new String[tableDebrisShareFinalResults.getColumnCount()];
            // The profit ratio is the same in every row, so it is read from the first selected row
            // and printed once rather than as a column. This requires at least one selected row;
            // with none, selectedRows[0] throws.
            newTextline = "[code]Profit Ratio:"+bbCodeHeaders[5]+String.format(Locale.US,bbCodeFormatValues[5],Test.roundDouble(5,(new Double(tableDebrisShareFinalResults.getValueAt(selectedRows[0],7).toString())).doubleValue()))+"\n"; 
            // Builds the header line: the name of every ticked column except the profit ratio,
            // each preceded by its header colour tag.
            for(int i=0;i<strArr.length;i++)
            {
                if(i!=7)
                {
                    if(jCheckBoxMenuItemOptions[i].isSelected())
                    {
                        newTextline+=bbCodeHeaders[i]+String.format(Locale.US,bbCodeFormatHeader[i], tableDebrisShareFinalResults.getColumnName(i));
                    }
                }   
            }
            
            // The last entry of bbCodeHeaders closes the final header colour.
            newTextline=newTextline+bbCodeHeaders[bbCodeHeaders.length-1]+"\n";
            HeaderStrBuilder=newTextline;
            strBuilder+=HeaderStrBuilder;
            // strBuilderLen counts only the current block, not all the text, because earlier
            // blocks are already closed.
            int strBuilderLen=strBuilder.length();
            // Worked split: with a 300-character header, 13 rows of 280 characters fit, since
            // 300+13*280=3940. The 14th row would make 4220, so the block is closed and a new one
            // starts with the header and that row. The counter then becomes 9+300+280=589.
            for(int i=0;i<selectedRows.length;i++)
            {
                newTextline="";
                int base=0;
                // Even-numbered selected rows read the second colour set of bbCode, entries 11
                // to 21, so consecutive rows use different colour entries.
                if(i%2==0)
                {
                    base=11;
                }                
                for(int j=0;j<strArr.length;j++)
                {
                    if(j!=7)
                    {
                        if(jCheckBoxMenuItemOptions[j].isSelected())
                        {
                            // A null cell, such as an empty Total Debris Already Collected for a
                            // player with no collection, is written as empty text.
                            if(tableDebrisShareFinalResults.getValueAt(selectedRows[i],j)!=null)
                            {
                                strArr[j] = tableDebrisShareFinalResults.getValueAt(selectedRows[i],j).toString();
                            }
                            else
                            {
                                strArr[j] = "";
                            }
                            if(bbCodeClass[j]==String.class)
                            {
                                newTextline+=bbCode[j+base]+String.format(Locale.US,bbCodeFormatValues[j], strArr[j]);
                            }
                            else if(bbCodeClass[j]==Double.class)
                            {
                                // Double columns go through the cell text, a round to 5 places and
                                // the %25.3f width, and only then through Test.formatNumberDebris.
                                newTextline+=bbCode[j+base]+Test.formatNumberDebris(String.format(Locale.US,bbCodeFormatValues[j], Test.roundDouble(5,(new Double(strArr[j])).doubleValue())));
                            }
                        }
                    }   
                }
                // Every row ends with the closing tag taken from the last entry of bbCode.
                newTextline=newTextline+bbCode[bbCode.length-1]+"\n";
                if(newTextline.length() + strBuilderLen < maxChars)
                {
                    strBuilder=strBuilder+newTextline;
                    strBuilderLen+=newTextline.length();
                }
                else
                {
                    strBuilder+="[/code]\n\n";
                    // The header opens the new block with its own "[code]".
                    strBuilder+= HeaderStrBuilder;
                    strBuilder=strBuilder + newTextline;
                    // 9 is the length of "[/code]\n\n", so the counter restarts at the size of the
                    // new block.
                    strBuilderLen=9+HeaderStrBuilder.length()+newTextline.length(); 
                }
                
            }
            // The last block gets one more closing colour tag and its [/code]. Earlier blocks were
            // closed at the moment they overflowed.
            strBuilder=strBuilder+bbCode[bbCode.length-1]+"[/code]";
            return strBuilder;
        }
        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            // Only DataFlavor.stringFlavor is accepted. getTransferData returns a String whatever
            // flavour is passed to it.
            return flavor == DataFlavor.stringFlavor;
        }
        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] { DataFlavor.stringFlavor };
        }
    }
    
			/** Memory Variable to keep track of Watched Columns */
			Vector<Integer> vecWatchedColumns = new Vector<Integer>(11); 

			
    /**
     * Holds JTable.convertRowIndexToView, looked up by reflection. It is null when the running
     * JTable lacks this method. In that case model rows and view rows are treated as the same, and
     * the filter fields are disabled.
     */
    Method convertRowIndexToView=null;		
	/** Constructor */
	public MyDebrisCalculator() {
        try
        {
            // If the lookup fails, the failure is reported but construction continues with the
            // field left null.
            convertRowIndexToView = MyDebrisCalculator.class.getClassLoader().loadClass("javax.swing.JTable").getDeclaredMethod("convertRowIndexToView", new Class[]{int.class});
        }   
		catch (Exception exception) {
            addErrorText(exception.getMessage() + "\n" + Test.getErrorMessageText(exception));
		}
		// initComponents must run first, because everything below uses the components it creates.
		initComponents();
        // Writing comes before reading, so the defaults are handed to the options writer before
        // readColors applies whatever the file holds.
        writeColors();
        readColors();
        // The panel starts in And mode, so a row must match every filter field. An empty field
        // matches all rows.
        andOrCheckBox.setSelected(true);
        if(convertRowIndexToView == null)
        {
            attackerGuildFilterText.setEnabled(false);
            defenderGuildFilterText.setEnabled(false);
            locationFilterText.setEnabled(false);
            attackerNameFilterText.setEnabled(false);
            defenderNameFilterText.setEnabled(false);
        }
        
        DebrisTransfer myDebrisTransfer = new DebrisTransfer();
        tableDebrisShareFinalResults.setTransferHandler(myDebrisTransfer);        
		// There is one copy option per results column, so the exporters can index this array by
		// column number.
		jCheckBoxMenuItemOptions = new JCheckBoxMenuItem[tableDebrisShareFinalResults.getColumnCount()];
		jPopupMenu = new JPopupMenu();
		for (int i = 0; i < jCheckBoxMenuItemOptions.length; i++) {
			jCheckBoxMenuItemOptions[i] = new JCheckBoxMenuItem(tableDebrisShareFinalResults.getColumnName(i));
			// getCopyState reads jCheckBoxMenuItemOptions.length, so the array must already be
			// assigned, as it is just above. A column with no saved state starts ticked.
			jCheckBoxMenuItemOptions[i].setSelected(getCopyState(jCheckBoxMenuItemOptions[i].getText()));
			// Ticking or unticking an item falls through to the final else of actionPerformed,
			// which saves all the states.
			jCheckBoxMenuItemOptions[i].addActionListener(this);
			jPopupMenu.add(jCheckBoxMenuItemOptions[i]);
		} // end ... for ... loop
        
        // Switching between And and Or rebuilds the filter and the shares at once.
        andOrCheckBox.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                newFilter();
            }
        }
        );
        
		addPlayer = new JMenuItem("Add Player to Debris Share");
		addPlayer.addActionListener(this);
		jPopupMenu.add(addPlayer);
		
		removePlayer = new JMenuItem("Remove Player from Debris Share");
		removePlayer.addActionListener(this);
		jPopupMenu.add(removePlayer);
		
		addPlayerShare = new JMenuItem("Add Share Debris with another Player to Debris Share");
		addPlayerShare.addActionListener(this);
		jPopupMenu.add(addPlayerShare);
		
		removePlayerShare = new JMenuItem("Remove Share Debris with another Player from Debris Share");
		removePlayerShare.addActionListener(this);
		jPopupMenu.add(removePlayerShare);
		
		addMoreDebris = new JMenuItem("Add Extra Debris");
		addMoreDebris.addActionListener(this);
		jPopupMenu.add(addMoreDebris);
        
        copyCsvClipboard = new JMenuItem("Copy CSV output to Clipboard");
		copyCsvClipboard.addActionListener(this);
		jPopupMenu.add(copyCsvClipboard);

		// Right clicks on the results table open jPopupMenu through mousePressed and mouseReleased
		// below.
		tableDebrisShareFinalResults.addMouseListener(this);  
        
        // <MouseHandler>
        tableDebrisShare.addMouseListener(new MouseListener(){

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            // isPopupTrigger is true on press on some platforms and on release on others, so both
            // events are checked.
            if (e.getButton() == MouseEvent.BUTTON3)
            {
            maybeShowPopup2(e);                    
            }
            }

            public void mouseReleased(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON3)
            {
            maybeShowPopup2(e);
            }
            }   

            public void mouseClicked(MouseEvent e) {
            }

            public void maybeShowPopup2(MouseEvent e) {
            if (e.isPopupTrigger())
            {
                // The menu opens 5 pixels up and to the left of the click, so the pointer starts
                // inside it.
                jPopupMenuTableDebrisShare.show(e.getComponent(), 
                e.getX()-5, e.getY()-5);
            }
            }
        });
        
		// Columns 0 and 4 hold the guild check boxes of the two sides. tableChanged copies an edit
		// in either column to every row of the same guild.
		vecWatchedColumns.add(new Integer(0));
		vecWatchedColumns.add(new Integer(4));
		// From this point on, every edit to tableDebrisShare reaches tableChanged.
		tableDebrisShare.getModel().addTableModelListener(this);
		tableDebrisShare.setColumnSelectionAllowed(true);
		tableDebrisShare.setRowSelectionAllowed(true);
				
		tableDebrisShare.setToolTipText("Displays the initial results after pressing Calculate Debris Sharing--this table lets you choose who gets to participate in the debris sharing.");
		tableDebrisShareFinalResults.setToolTipText("Displays the final results after pressing Calculate Debris Sharing.");
		textAreaDebrisShare.setToolTipText("Copy/paste battle reports from the combat board or from battlepaste.net.");
	}
    /** Cells of tableDebrisShare that take part in the debris share */
	Vector<TableCell> vecTableCells = new Vector<TableCell>(97);
	
	/** Manually added players */
	Vector<AddedPlayer> vecAddedPlayers = new Vector<AddedPlayer>(11);
	
	/** Method to add Extra Player to the debris share */
	public void addNewPlayer(String playerName, String playerDebris)
	{
		// Requires a non-empty name and a debris amount that matches MyConstants.regexUnitNum.
		// Otherwise nothing changes and no message is shown.
		if(playerName != null && playerName.length()>0 && playerDebris !=null && playerDebris.matches(MyConstants.regexUnitNum))
		{
			AddedPlayer player = new AddedPlayer(playerName,new Double(playerDebris));
			// Added players survive recalculation. calculateDebrisShare gives each one a row and
			// spreads their total evenly over the combat players' shares.
			vecAddedPlayers.add(player);
			try 
			{
				tableDebrisShare.getModel().removeTableModelListener(this);
				calculateDebrisShare();
				tableDebrisShare.getModel().addTableModelListener(this);
			}		
			catch (Exception exception) {
				if (Test.enableStackTrace){
					exception.printStackTrace();
				}
				addErrorText(exception.getMessage() + "\n" + Test.getErrorMessageText(exception));
			}
		}
	}
		
	/** Manually added debris shares between players */
	Vector<AddedPlayerShare> vecAddedPlayerShares = new Vector<AddedPlayerShare>(11);

	
	/** Debris donated by one player to another */
	private class AddedPlayerShare 
	{
		/**
		 * A donation is identified by donor, receiver and amount together. removePlayerShare
		 * rebuilds one from a results row and removes the first equal entry.
		 */
		String playerDonating=null;
		String playerTaking=null;
		Double debris=null;
		public AddedPlayerShare(String playerDonating, String playerTaking, Double debris)
		{
			this.playerDonating = playerDonating;
			this.playerTaking = playerTaking;
			this.debris = debris;
		}
		/**
		 * All three fields are compared, so two donations of the same amount between the same
		 * players are equal, and one removal takes out only the first of them.
		 */
		public boolean equals(Object obj)
		{
			if(obj instanceof AddedPlayerShare)
			{
				AddedPlayerShare addedPlayerShare = (AddedPlayerShare)obj;		
				return this.playerDonating.equals(addedPlayerShare.playerDonating)  &&
							this.debris.equals(addedPlayerShare.debris)&&
							this.playerTaking.equals(addedPlayerShare.playerTaking);
			}
			return false;
	 	}
	}	
	
	/**
	 * Lists the names in column 0 of the results table, leaving out rows marked Manually Added.
	 * actionPerformed passes this list to the donation dialog.
	 */
	public Vector<String> getPlayers()
	{
		Vector<String> players = new Vector<String>(tableDebrisShareFinalResults.getRowCount());
		String temp=null;
		int rowCount = tableDebrisShareFinalResults.getRowCount();
		for(int i=0;i<rowCount;i++)
		{	
            
			temp = (String)tableDebrisShareFinalResults.getValueAt(i,0);
			if(!((String)tableDebrisShareFinalResults.getValueAt(i, 8)).equals("Manually Added"))
			{
				players.add(temp);
			}
		}
		return players;
	}
	
	/** Method to add another player's debris to the debris share */
	public void addNewPlayerShare(String playerDonating, String playerTaking, String playerDebris)
	{
		// Needs both names to be non-empty and an amount to be present. An amount that does not
		// match MyConstants.regexUnitNum is ignored without a message.
		if(playerDonating != null && playerDonating.length()>0 && 
			playerTaking != null && playerTaking.length()>0 && playerDebris !=null)
		{
			if(playerDebris.matches(MyConstants.regexUnitNum))
			{
				AddedPlayerShare playerShare = new AddedPlayerShare(playerDonating,playerTaking,new Double(playerDebris));
				// calculateDebrisShare takes a donor's first donation off that donor's share and
				// also lists each donation as its own row.
				vecAddedPlayerShares.add(playerShare);
				try 
				{
					tableDebrisShare.getModel().removeTableModelListener(this);
					calculateDebrisShare();
					tableDebrisShare.getModel().addTableModelListener(this);
				}		
				catch (Exception exception) {
					if (Test.enableStackTrace){
						exception.printStackTrace();
					}
					addErrorText(exception.getMessage() + "\n" + Test.getErrorMessageText(exception));
				}
			}

		}
	}	
    
	/**
	 * Maps a player name to the debris that player already collected, summed over the collection
	 * reports parsed by the Calculate button. The results table shows it in its last column.
	 */
	Hashtable<String,Integer> hashCollectedDerbs = new Hashtable<String,Integer>(1111); 
	/**
	 * Records collection times already counted. The Calculate handler does not clear it, so
	 * pasting the same report again adds nothing.
	 */
	Vector<String> vecCollectedDerbsTime=new Vector<String>(31);
    
    /** Reads the saved copy state of a column from the options file */
	public boolean getCopyState(String str)
	{
		// A column is copied by default when the file or the key is missing.
		boolean returnValue = true;
		try
		{
			Hashtable myHashTable = new Hashtable(jCheckBoxMenuItemOptions.length * 2 + 1);
			BufferedReader bufferedReader = new BufferedReader(new FileReader(MyConstants.advancedOptionsFileName));
			String line = null;
			String[] strArray = null;
			// Lines that split on colons into exactly two parts become a key and a Boolean.
			// Boolean's string constructor gives true only for the word true, in any letter case,
			// so any other value reads as false.
			while((line=bufferedReader.readLine()) != null)
			{
				strArray = line.split(":");
				if (strArray.length == 2)
				{
					myHashTable.put(new String(strArray[0]), new Boolean(strArray[1]));
				}
				strArray = null;
			} // end ... while ... loop
			bufferedReader.close();
			// A later line with the same key has overwritten an earlier one in the table, so the
			// last one in the file decides.
			if (myHashTable.containsKey(str)) returnValue = ((Boolean)myHashTable.get(str)).booleanValue();
		}
		catch (Exception exception) {
			if (Test.enableStackTrace){
				exception.printStackTrace();
			}
			addErrorText(exception.getMessage() + "\n" + Test.getErrorMessageText(exception));
		} // end ... catch ... block
		// On any read error, including a missing file, the error is reported and the default true
		// is returned.
		return returnValue;
	} // end ... getCopyState method
	
	/** Saves the copy state of the columns to the options file */
	public void setCopyState()
	{
		try {
			// Only the copy-option items are passed. Which parts of the options file this rewrites
			// is up to Test.writeOptionsToFile.
			Test.writeOptionsToFile(null,jCheckBoxMenuItemOptions,null, null, null);
		}
		catch (Exception exception) {
			if (Test.enableStackTrace){
				exception.printStackTrace();
			}
			addErrorText(exception.getMessage() + "\n" + Test.getErrorMessageText(exception));
		} // end ... catch ... block
	} // end ... setCopyState() method	
	
    static boolean removeTableListener=false;
	/** ActionListener ... for Popup Menu */
	public void actionPerformed(ActionEvent arg0)
	{
		// Captured for the dialog threads, because inside the anonymous Runnable the word this
		// would name the Runnable.
		final MyDebrisCalculator myDebrisCalculator = this;

		if(arg0.getSource() == addPlayer)
		{
			// The dialog opens from a new thread, so this handler returns to the event thread at
			// once.
			new Thread(new Runnable(){
				public void run(){
					MyAddPlayerDialog.displayDialog(myDebrisCalculator);

				}
				}).start();

		}
		else if(arg0.getSource() == removePlayer)
		{
			// Works on the selected row. Only rows marked Manually Added in column 8 are removed,
			// and for those rows column 3 holds the entered amount as a whole number.
			int rowToBeRemoved=tableDebrisShareFinalResults.getSelectedRow();
			String playerName = (String)tableDebrisShareFinalResults.getValueAt(rowToBeRemoved,0);
			Double debris = ( (Long)(tableDebrisShareFinalResults.getValueAt(rowToBeRemoved,3))).doubleValue();
			String manualAdded = (String)tableDebrisShareFinalResults.getValueAt(rowToBeRemoved, 8);
			if (manualAdded.equals("Manually Added"))
			{
				// A new AddedPlayer with the same name and amount equals the stored one, so
				// Vector.remove finds the first match and drops it.
				AddedPlayer player = new AddedPlayer(playerName,debris);
				vecAddedPlayers.remove(player);
				try 
				{
					tableDebrisShare.getModel().removeTableModelListener(this);
					calculateDebrisShare();
					tableDebrisShare.getModel().addTableModelListener(this);
				}		
				catch (Exception exception) {
					if (Test.enableStackTrace){
						exception.printStackTrace();
					}
					addErrorText(exception.getMessage() + "\n" + Test.getErrorMessageText(exception));
				}
			}
			
		}
		else if(arg0.getSource() == addPlayerShare)
		{
			new Thread(new Runnable(){
				public void run(){
					MyAddPlayerShareDialog.displayDialog(myDebrisCalculator, getPlayers());
				}
				}).start();
		}
		else if(arg0.getSource() == removePlayerShare)
		{
			int rowToBeRemoved=tableDebrisShareFinalResults.getSelectedRow();
			String playerName = (String)tableDebrisShareFinalResults.getValueAt(rowToBeRemoved,0);
			// Column 0 of a donation row reads donor donates to receiver, as calculateDebrisShare
			// writes it, so splitting on that phrase gives the two names.
			String[] splitStr = playerName.split(" donates to ");
			
			Double debris = ( (Long)(tableDebrisShareFinalResults.getValueAt(rowToBeRemoved,3))).doubleValue();
			String manualAdded = (String)tableDebrisShareFinalResults.getValueAt(rowToBeRemoved, 8);
			if(manualAdded.equals("Manually Added"))
			{
				AddedPlayerShare player = new AddedPlayerShare(splitStr[0],splitStr[1],debris);
				vecAddedPlayerShares.remove(player);
                try
                {
                    tableDebrisShare.getModel().removeTableModelListener(this);
                    calculateDebrisShare();
                    tableDebrisShare.getModel().addTableModelListener(this);
                }
                catch (Exception exception)
                {
                    if (Test.enableStackTrace)
                    {
                        exception.printStackTrace();
                    }
                    addErrorText(exception.getMessage() + "\n" + Test.getErrorMessageText(exception));
                }
			}
		}
		else if(arg0.getSource() == addMoreDebris)
		{
			new Thread(new Runnable(){
				public void run(){
					MyAddDebris.displayDialog(myDebrisCalculator);
				}
				}).start();
		}
        else if(arg0.getSource() == copyCsvClipboard)
                {
            String strBuilder="";
            String HeaderStrBuilder="";
            String newTextline="";
            int[] selectedRows =  tableDebrisShareFinalResults.getSelectedRows();
            String[] strArr=new String[tableDebrisShareFinalResults.getColumnCount()];
            // The CSV has the same shape as the BBCode copy without the tags: a profit ratio line,
            // a header line and one line per selected row, with a comma after every field. At
            // least one row must be selected.
            newTextline = "Profit Ratio:,"+String.format(Locale.US,bbCodeFormatValues[5],Test.roundDouble(5,(new Double(tableDebrisShareFinalResults.getValueAt(selectedRows[0],7).toString())).doubleValue()))+"\n"; 
            for(int i=0;i<strArr.length;i++)
            {
                if(i!=7)
                {
                    if(jCheckBoxMenuItemOptions[i].isSelected())
                    {
                        newTextline+=String.format(Locale.US,bbCodeFormatHeader[i]+",", tableDebrisShareFinalResults.getColumnName(i));
                    }
                }   
            }
            
            newTextline=newTextline+"\n";
            HeaderStrBuilder=newTextline;
            strBuilder+=HeaderStrBuilder;
            for(int i=0;i<selectedRows.length;i++)
            {
                newTextline="";
                for(int j=0;j<strArr.length;j++)
                {
                    if(j!=7)
                    {
                        if(jCheckBoxMenuItemOptions[j].isSelected())
                        {
                            if(tableDebrisShareFinalResults.getValueAt(selectedRows[i],j)!=null)
                            {
                                strArr[j] = tableDebrisShareFinalResults.getValueAt(selectedRows[i],j).toString();
                            }
                            else
                            {
                                strArr[j] = "";
                            }
                            if(bbCodeClass[j]==String.class)
                            {
                                // Text columns are quoted, so commas inside names or the equation
                                // stay within one field.
                                newTextline+=String.format(Locale.US,"\""+bbCodeFormatValues[j]+"\",", strArr[j]);
                            }
                            else if(bbCodeClass[j]==Double.class)
                            {
                                // Numbers are rounded to 5 places and then printed with 3
                                // decimals.
                                newTextline+=String.format(Locale.US,bbCodeFormatValues[j]+",", Test.roundDouble(5,(new Double(strArr[j])).doubleValue()));
                            }
                        }
                    }   
                }
                newTextline=newTextline+"\n";
                strBuilder=strBuilder+newTextline;
                // Removes every run of two or more spaces or tabs left by the fixed-width formats.
                // Example: 12.5 formatted with %25.3f is 19 spaces followed by 12.500, which
                // becomes 12.500. A single space, such as one inside a player name, stays.
                strBuilder=strBuilder.replaceAll("[ \t][ \t]+","");
            }
            strBuilder=strBuilder+"\n";
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Clipboard clipboard = toolkit.getSystemClipboard();
			StringSelection ss = new StringSelection(strBuilder.toString());
			// The copy goes to the system clipboard with no owner, so no notice comes back when
			// something else replaces it.
			clipboard.setContents(ss,null);
		}		
		else {
			// Any other source is one of the copy-option check items, so the current ticks are
			// saved.
			setCopyState();
		}
	} // end ... actionPerformed method

	
	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		if (e.getButton() == MouseEvent.BUTTON3)
		{
			maybeShowPopup(e);
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		if (e.getButton() == MouseEvent.BUTTON3)
		{
			maybeShowPopup(e);
		}
	}	

	public void mouseClicked(MouseEvent e)
	{
	}

	/**
	 * Shows jPopupMenu for the results table at the click point, with the same 5-pixel offset as
	 * the other table's popup.
	 */
	public void maybeShowPopup(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			jPopupMenu.show(e.getComponent(), 
			e.getX()-5, e.getY()-5);
		}
	} // end ... maybeShowPopup() method	
	
	/** Passes error text on to the enclosing MyCalculator */
	public void addErrorText(String errorText) {
        // The text reaches MyCalculator only when MyCalculator is this panel's direct parent,
        // because each pass asks this panel's own parent again. Otherwise the text goes nowhere.
        Container myContainer = this.getParent();
        for(int i=0;i<10;i++)
        {
            myContainer = this.getParent();
            if(myContainer instanceof MyCalculator)
            {
                ((MyCalculator)myContainer).addErrorText(errorText);
                break;
            }
        }
	} // end ... addErrorText method
    
    /**
     * Method to get current window location */
    public Point getParentCoordinates() {
        
        // Returns the screen position of the top-left corner of a direct MyCalculator parent, or
        // (0,0) when the parent is anything else.
        Container myContainer = this.getParent();
        Point p = new Point(0, 0);
        for(int i=0;i<10;i++)
        {
            myContainer = this.getParent();
            if(myContainer instanceof MyCalculator)
            {
                SwingUtilities.convertPointToScreen(p, myContainer);
                break;
            }
        }
        return p;
    }	
	
	//------------------------------------------------------------------------------------------------------
	
    public void tableChanged(TableModelEvent e) 
    {
    	// Only if a cell has been changed, and if it has no errors do we care.
    	try 
    	{
    		// The listener is detached first, so the setValueAt calls below and those in
    		// calculateDebrisShare do not fire this method again.
    		tableDebrisShare.getModel().removeTableModelListener(this);
    		// Any update triggers a recalculation, whether the user edited a participation box,
    		// trades in column 15 or repair cost in column 16. Insert and delete events only
    		// re-attach the listener.
    		if(e.getType() == TableModelEvent.UPDATE) 
    		{
    			int column = e.getColumn();
        		//Check to see if change in column is being listened for
        		if(vecWatchedColumns.contains(column))
        		{
					// The event row is a model index. It is turned into a view index because
					// getValueAt on the table takes view rows.
					int row = e.getLastRow();
					Boolean tableValue=null;
					String nextValue=null;
					String currentValue=null;
                    if(convertRowIndexToView != null)
                    {
                        // tableValue is the new tick. nextValue is the guild name in the column to
                        // its right, which is the key used to find the other rows of that guild.
                        tableValue = (Boolean)tableDebrisShare.getValueAt((Integer)convertRowIndexToView.invoke(tableDebrisShare, row),column);
                        nextValue = (String)tableDebrisShare.getValueAt((Integer)convertRowIndexToView.invoke(tableDebrisShare, row),column+1);                        
                    }
                    else
                    {
                        tableValue = (Boolean)tableDebrisShare.getValueAt(row,column);
                        nextValue = (String)tableDebrisShare.getValueAt(row,column+1);
                    }
					
					// Every visible row with the same guild name gets the same tick, the edited
					// row included. Here i always equals rowCount, so both i >= 0 tests pass.
					for (int i=-1,rowCount = 0; rowCount < tableDebrisShare.getRowCount(); rowCount++) {
						currentValue = (String)tableDebrisShare.getValueAt(rowCount, column + 1);
                        i=rowCount;
						if (currentValue != null && currentValue.equals(nextValue)) {
							// For the first side's guild box, pillage is also negated on each
							// matching row. Example: unticking a guild turns 500 into -500.0, and
							// ticking it again restores 500.0. calculateDebrisShare adds only
							// positive pillage to the pool.
							if(column == 0 && i >= 0)
							{
								Double pillage = new Double((String)tableDebrisShare.getValueAt(rowCount,11));
								tableDebrisShare.setValueAt((new Double(pillage.doubleValue()*-1.0)).toString(), rowCount,11);
							}
							if(i>=0)
							{
								tableDebrisShare.setValueAt(tableValue, rowCount, column);
							}
						}
					}
                }
                calculateDebrisShare();
            }
            tableDebrisShare.getModel().addTableModelListener(this);
		}
        catch (Exception exception) {
            // Attached again, so later edits still recalculate.
            tableDebrisShare.getModel().addTableModelListener(this);
            if (Test.enableStackTrace) {
                exception.printStackTrace();
            }
            addErrorText(exception.getMessage() + "\n" + Test.getErrorMessageText(exception));
        }
	}
	
    /**
     * Recomputes the whole split from tableDebrisShare. It finds the participating cells and
     * pooled totals, writes column 12 of every row, then writes one results row per player, the
     * hand-added rows, the donation rows and a Totals row. Callers detach the model listener
     * around it because it writes column 12.
     */
    public void calculateDebrisShare() throws Exception
    {
	     Double totalTempDebris = new Double("0");
	     Double totalFleetLost = new Double("0");
	     Double totalRepairs = new Double("0");
	
	     // Rebuilt from scratch on every call. The renderer and the later loops here read it.
	     vecTableCells.clear();
	     for(int i=0;i<tableDebrisShare.getRowCount();i++)
	     {
	     	// One battle's pot is its space debris, plus its trades in column 15, plus its pillage
	     	// only when that is positive. Example: debris 1000, trades 200 and pillage -500 give
	     	// 1200.
	     	Double tempDebris = (new Double((String)(tableDebrisShare.getValueAt(i,10)))) + ((Double)tableDebrisShare.getValueAt(i,15));
			Double pillage = new Double((String)tableDebrisShare.getValueAt(i,11));
			if(pillage.doubleValue() > 0)
			{
				tempDebris=tempDebris+pillage;
			}
	     	// A row counts for the first side when its guild, player and Location boxes (0, 2, 13)
	     	// are ticked. It then adds six cells: guild 1, name 3, loss 8, debris 10, pillage 11
	     	// and location 14. Otherwise it may count for the second side through boxes 4, 6 and
	     	// 13, with cells 5, 7, 9, 10, 11 and 14. Each row adds exactly six cells or none.
	     	if( ((Boolean)tableDebrisShare.getValueAt(i,0)).booleanValue() && ((Boolean)tableDebrisShare.getValueAt(i,2)).booleanValue() && ((Boolean)tableDebrisShare.getValueAt(i,13)).booleanValue())
	     	{
	     		Double fleetLost = new Double((String)tableDebrisShare.getValueAt(i,8));
	     		Double repairs = ((Double)tableDebrisShare.getValueAt(i,16));
	     		vecTableCells.add(new TableCell(i,1));
	     		vecTableCells.add(new TableCell(i,3));
	     		vecTableCells.add(new TableCell(i,8));
				vecTableCells.add(new TableCell(i,10));
				vecTableCells.add(new TableCell(i,11));
	     		vecTableCells.add(new TableCell(i,14));
				if(fleetLost != null)
		  {
					totalFleetLost=totalFleetLost+fleetLost;
				}
	     		if(repairs != null)
		  {
				   totalRepairs=totalRepairs+repairs;
				}
	     	}
	     	else if( ((Boolean)tableDebrisShare.getValueAt(i,4)).booleanValue() && ((Boolean)tableDebrisShare.getValueAt(i,6)).booleanValue() && ((Boolean)tableDebrisShare.getValueAt(i,13)).booleanValue())
	     	{
		  Double fleetLost = new Double((String)tableDebrisShare.getValueAt(i,9));
		  Double repairs = ((Double)tableDebrisShare.getValueAt(i,16));
		  vecTableCells.add(new TableCell(i,5));
		  vecTableCells.add(new TableCell(i,7));
		  vecTableCells.add(new TableCell(i,9));
				vecTableCells.add(new TableCell(i,10));
				vecTableCells.add(new TableCell(i,11));
		  vecTableCells.add(new TableCell(i,14));
		  if(fleetLost != null)
		  {
			totalFleetLost=totalFleetLost+fleetLost;
		  }
		  if(repairs != null)
		  {
			totalRepairs=totalRepairs+repairs;
		  }
	     	}
	     	// The battle's pot joins the total when either side's guild and player boxes are
	     	// ticked along with its Location box. These are the same rows as above.
	     	if(tempDebris != null && ((((Boolean)tableDebrisShare.getValueAt(i,0)).booleanValue() && ((Boolean)tableDebrisShare.getValueAt(i,2)).booleanValue()) || (((Boolean)tableDebrisShare.getValueAt(i,4)).booleanValue() && ((Boolean)tableDebrisShare.getValueAt(i,6)).booleanValue())) && ((Boolean)tableDebrisShare.getValueAt(i,13)).booleanValue() )
		  {
		  	totalTempDebris=totalTempDebris+tempDebris;
		  }
	     	}
	     	// Hand-added extra debris joins the pool before the ratio is taken.
	     	totalTempDebris=totalTempDebris + new Double(extraDebris);//add for extra debris addition

	     // Columns 8 and 9 hold the first and second side's losses. Each row's share is written to
	     // column 12.
	     int col1=8,col2=9,debrisOutputCol=12;
    	Double sideOneWeight = null,sideTwoWeight=null;
			// With no recorded losses the divisor falls back to the row count, so the ratio stays
			// finite. With zero rows it is still zero. The Totals row shows the recorded losses.
			Double recordedFleetLost = totalFleetLost;
			if(totalFleetLost.doubleValue() == 0.0)
			{
				totalFleetLost = new Double(tableDebrisShare.getRowCount());
			}
    	// rowcount walks the model rows and i is the view index, at which the cells are read and
    	// written as everywhere else in this method. convertRowIndexToView gives -1 for rows hidden
    	// by the filter, and those rows get no column 12 written. Without the method, every row
    	// counts as visible.
    	for(int i = -1, rowcount = 0;rowcount<tableDebrisShare.getModel().getRowCount();rowcount++)
    	{
            if(convertRowIndexToView != null)
            {
                i = (Integer)convertRowIndexToView.invoke(tableDebrisShare, rowcount);
            }
            else
            {
                i=rowcount;
            }
			sideOneWeight=new Double("0");
			sideTwoWeight=new Double("0");
	      // Cell 14 is in the set exactly when the row takes part, whichever side it counts for.
	      if(vecTableCells.contains(new TableCell(i,14)))
	      {
					Double trade = (Double)tableDebrisShare.getValueAt(i,15);
					Double repair = (Double)tableDebrisShare.getValueAt(i,16);
					Double pillageNeg = new Double((String)tableDebrisShare.getValueAt(i,11));
	      	if(vecTableCells.contains(new TableCell(i,col1)))
	      	{
		  			// The weight is the side's loss plus the row's repair cost. A zero weight is
		  			// raised to 1.
		  			sideOneWeight = new Double((String)tableDebrisShare.getValueAt(i, col1));
		  			sideOneWeight=sideOneWeight+repair;
					if(sideOneWeight.doubleValue() == 0)
					{
						sideOneWeight = sideOneWeight + 1;
					}

					if(i>=0){
						// Share = pool / (total losses + total repairs) * weight - (pillage +
						// trades). Example: pool 1200, losses 1000, repairs 200, weight 300,
						// pillage 0 and trades 50 give 1200/1200*300-50 = 250.
						tableDebrisShare.setValueAt((new Double((totalTempDebris.doubleValue()/(totalFleetLost.doubleValue()+totalRepairs.doubleValue()))*sideOneWeight.doubleValue()-(pillageNeg.doubleValue()+trade.doubleValue()))).toString(),i,debrisOutputCol);
					}
	      	}
	            else if(vecTableCells.contains(new TableCell(i,col2)))
	      	{
		  		sideTwoWeight = new Double((String)tableDebrisShare.getValueAt(i, col2));
		  		sideTwoWeight=sideTwoWeight+repair;
					if(sideTwoWeight.doubleValue() == 0)
					{
						sideTwoWeight = sideTwoWeight + 1;
					}

					if(i>=0){
						tableDebrisShare.setValueAt((new Double((totalTempDebris.doubleValue()/(totalFleetLost.doubleValue()+totalRepairs.doubleValue()))*sideTwoWeight.doubleValue()-(pillageNeg.doubleValue()+trade.doubleValue()))).toString(),i,debrisOutputCol);
					}
				}
	    	}
			else
			{
					// Rows that take no part show 0.
					if(i>=0){
				    tableDebrisShare.setValueAt("0",i,debrisOutputCol);
					}
			}
    	}

			// Collects per-player totals from the participating cells, one entry per distinct
			// name.
			Vector<CombatPlayerData> vecCombatPlayerData = new Vector<CombatPlayerData>(101); 
			CombatPlayerData tempCombatPlayerData=null;
			CombatPlayerData combatPlayerData=null;
			TableCell tempTableCell=null;
	     // Each participating row added six consecutive cells. So after the first cell is handled,
	     // i skips five more, and the loop's own increment lands on the next row's first cell.
	     for(int i = 0;i<vecTableCells.size();i++)
	     {
	     	tempCombatPlayerData = null;
			combatPlayerData = new CombatPlayerData();
			tempTableCell=vecTableCells.get(i);
			// Cell 3 marks a first-side row: the player is the name in column 3, losses come from
			// column 8 and destroyed from column 9. For a second-side row, found through cell 7,
			// the two loss columns swap.
			if(vecTableCells.contains(new TableCell(tempTableCell.row, 3))){
				combatPlayerData.player = (String)tableDebrisShare.getValueAt(tempTableCell.row,3);
				// Column 12 was just written by the loop above, so debris here is that row's
				// share.
				combatPlayerData.fleetLost = new Double((String)tableDebrisShare.getValueAt(tempTableCell.row,8));
				combatPlayerData.fleetDestroyed = new Double((String)tableDebrisShare.getValueAt(tempTableCell.row,9));
				combatPlayerData.debris = new Double((String)(tableDebrisShare.getValueAt(tempTableCell.row,12)));
				combatPlayerData.pillage = new Double((String)(tableDebrisShare.getValueAt(tempTableCell.row,11)));
				Double tempTrades = (Double)tableDebrisShare.getValueAt(tempTableCell.row,15);
				Double tempRepairs = (Double)tableDebrisShare.getValueAt(tempTableCell.row,16);
				if(tempTrades!=null)
				{
					combatPlayerData.trades=combatPlayerData.trades+new Double(tempTrades.doubleValue());
				}
				else
				{

					combatPlayerData.trades=combatPlayerData.trades+new Double(0.0);
				}
				if(tempRepairs!=null)
				{
					combatPlayerData.repairs=combatPlayerData.repairs+new Double(tempRepairs.doubleValue());
				}
				else
				{
					combatPlayerData.repairs=combatPlayerData.repairs+new Double(0.0);
				}
				i=i+5;
			}
			else if(vecTableCells.contains(new TableCell(tempTableCell.row, 7))){
				combatPlayerData.player = (String)tableDebrisShare.getValueAt(tempTableCell.row,7);
				combatPlayerData.fleetLost = new Double((String)tableDebrisShare.getValueAt(tempTableCell.row,9));
				combatPlayerData.fleetDestroyed = new Double((String)tableDebrisShare.getValueAt(tempTableCell.row,8));
				combatPlayerData.debris = new Double((String)(tableDebrisShare.getValueAt(tempTableCell.row,12)));
				combatPlayerData.pillage = new Double((String)(tableDebrisShare.getValueAt(tempTableCell.row,11)));
				Double tempTrades = (Double)tableDebrisShare.getValueAt(tempTableCell.row,15);
				Double tempRepairs = (Double)tableDebrisShare.getValueAt(tempTableCell.row,16);
				if(tempTrades!=null)
				{
					combatPlayerData.trades=combatPlayerData.trades+new Double(tempTrades.doubleValue());
				}
				else
				{
					combatPlayerData.trades=combatPlayerData.trades+new Double(0.0);
				}
				if(tempRepairs!=null)
				{
					combatPlayerData.repairs=combatPlayerData.repairs+new Double(tempRepairs.doubleValue());
				}
				else
				{
					combatPlayerData.repairs=combatPlayerData.repairs+new Double(0.0);
				}
                i=i+5;
			}
			else
			{
				continue;
			}

			// CombatPlayerData equality looks only at the name, so battles of the same player are
			// summed into one entry by add.
			if( !vecCombatPlayerData.contains(combatPlayerData))
			{
				vecCombatPlayerData.add(combatPlayerData);
			}
			else
			{
				tempCombatPlayerData = vecCombatPlayerData.get(vecCombatPlayerData.indexOf(combatPlayerData));
				tempCombatPlayerData.add(combatPlayerData);
			}
	     }

	     DefaultTableModel defaultTableModel = (DefaultTableModel)tableDebrisShareFinalResults.getModel();
	     // Clearing the data vector directly removes the rows without a model event. The insertRow
	     // and setValueAt calls below fire events as the rows are rebuilt.
	     defaultTableModel.getDataVector().removeAllElements();  

	     Long totalFleetDestroyedLong = new Long("0");
	     Long totalRepairsLong = new Long("0");
	     Long totalPillageLong = new Long("0");
	     Long totalTradesLong = new Long("0");
			 // The profit ratio is formatted once with four decimals and reused on every row,
			 // including the Totals row.
			 String profitRatio = String.format(Locale.US,"%11.4f",(new Double(totalTempDebris.doubleValue()/(totalFleetLost.doubleValue()+totalRepairs.doubleValue()))));
	     // Entries are sorted by name ignoring case. Names that differ only in case stay separate
	     // entries, because equality is case-sensitive.
	     Collections.sort(vecCombatPlayerData);

		Double manuallyAddedTotalDebris = 0.0;
		int size = vecAddedPlayers.size();

		for(int i=0;i<size;i++)
		{
			manuallyAddedTotalDebris = manuallyAddedTotalDebris + vecAddedPlayers.get(i).debris;
		}
		// The hand-added players' total is split evenly among the combat players. Example: 600
		// added and 3 players take 200 off each share. With no combat players the loop below never
		// runs.
		Double playerShare = manuallyAddedTotalDebris/vecCombatPlayerData.size();
		Double playerShareOut = 0.0;

	     for(int i = 0;i<vecCombatPlayerData.size();i++)
	     {
			combatPlayerData = vecCombatPlayerData.get(i);
	     	// The share is recomputed from the summed values, this time subtracting only positive
	     	// pillage. Example: with ratio 1, a player with losses 300, repairs 100, trades 50 and
	     	// pillage -500 gets 400 - 50 = 350.
	     	combatPlayerData.debris = new Double((totalTempDebris.doubleValue()/(totalFleetLost.doubleValue()+totalRepairs.doubleValue()))*(combatPlayerData.fleetLost.doubleValue()+combatPlayerData.repairs.doubleValue()) - (combatPlayerData.trades.doubleValue()+Math.max(0.0,combatPlayerData.pillage.doubleValue())));

	     	if(i>=tableDebrisShareFinalResults.getRowCount())
	     	{
	     		// DefaultTableModel pads an inserted row to its column count, so this nine-value
	     		// array fills all ten columns.
	     		defaultTableModel.insertRow(i,new Object[]{null,null,null,null,null, null, null, null, null});
	     	}
	     	tableDebrisShareFinalResults.setValueAt(combatPlayerData.player,i,0);
	     	tableDebrisShareFinalResults.setValueAt(combatPlayerData.fleetLost.longValue(),i,1);
	     	tableDebrisShareFinalResults.setValueAt(combatPlayerData.fleetDestroyed.longValue(),i,2);

				// -1.0 means this player made no donation. The first donation naming the player as
				// donor is used, and later ones are not looked at.
				playerShareOut = -1.0;
				size = vecAddedPlayerShares.size();
				for(int j=0;j<size;j++)
				{
					AddedPlayerShare player = vecAddedPlayerShares.get(j);
					if(player.playerDonating.equals(combatPlayerData.player))
					{
						playerShareOut = player.debris;
						break;
					}
				}


			// With no hand-added players, playerShare is 0, so nothing is taken off the share.
			if(!playerShare.isNaN())
			{
				if(playerShareOut.doubleValue() == -1.0)//Adding none out
				{
					// Both amounts are truncated to whole numbers before subtracting. Example: a
					// share of 350.9 and a playerShare of 200.7 give 350 - 200 = 150.
					tableDebrisShareFinalResults.setValueAt(combatPlayerData.debris.longValue() - playerShare.longValue(),i,3);
				}
				else
				{
					tableDebrisShareFinalResults.setValueAt(combatPlayerData.debris.longValue() - playerShare.longValue() - playerShareOut.longValue(),i,3);
				}
			}
			else
			{
				if(playerShareOut.doubleValue() == -1.0)//Adding none out
				{
					tableDebrisShareFinalResults.setValueAt(combatPlayerData.debris.longValue(),i,3);
				}
				else
				{
					tableDebrisShareFinalResults.setValueAt(combatPlayerData.debris.longValue() - playerShareOut.longValue(),i,3);
				}
			}

	     	tableDebrisShareFinalResults.setValueAt(combatPlayerData.repairs.longValue(),i,4);
	     	tableDebrisShareFinalResults.setValueAt(combatPlayerData.pillage.longValue(),i,5);
	     	tableDebrisShareFinalResults.setValueAt(combatPlayerData.trades.longValue(),i,6);
	     	tableDebrisShareFinalResults.setValueAt(profitRatio,i,7);
	     	// Column 8 shows the formula with this player's numbers filled in, so each row can be
	     	// checked by hand.
	     	tableDebrisShareFinalResults.setValueAt((new String("(" + totalTempDebris + "/(" + totalFleetLost + "+" + totalRepairs + "))*(" + combatPlayerData.fleetLost + "+" + combatPlayerData.repairs + ")-(" + combatPlayerData.trades + "+" + Math.max(0.0,combatPlayerData.pillage.doubleValue()) + ")")),i,8);
			// Player names parsed from the reports can end in spaces, while the collection keys
			// have none, so trailing blanks are stripped before the lookup. A missing key leaves
			// the cell null.
			tableDebrisShareFinalResults.setValueAt(hashCollectedDerbs.get(combatPlayerData.player.replaceAll("[ \t]+$","")),i,9);
	     	totalFleetDestroyedLong = totalFleetDestroyedLong + combatPlayerData.fleetDestroyed.longValue();
	     	totalRepairsLong = totalRepairsLong + combatPlayerData.repairs.longValue();
	     	totalPillageLong = totalPillageLong + combatPlayerData.pillage.longValue();
	     	totalTradesLong = totalTradesLong+combatPlayerData.trades.longValue();
	   }

		 // Hand-added players follow the combat rows. Each gets zeros everywhere except its amount
		 // in column 3, the shared profit ratio, and the Manually Added mark that removal and
		 // getPlayers look for.
		 int counterAddedPlayer = 0;
		 size = vecAddedPlayers.size();
		 int rowCount = vecCombatPlayerData.size()+counterAddedPlayer;
		 AddedPlayer player;
		while(counterAddedPlayer < size)
		{
			player = vecAddedPlayers.get(counterAddedPlayer);
			if(rowCount >= tableDebrisShareFinalResults.getRowCount())
			{
				defaultTableModel.insertRow(rowCount,new Object[]{null,null,null,null,null, null, null, null, null});
			}
			tableDebrisShareFinalResults.setValueAt(player.playerName, rowCount,0);
			tableDebrisShareFinalResults.setValueAt(0, rowCount,1);
			tableDebrisShareFinalResults.setValueAt(0, rowCount,2);
			tableDebrisShareFinalResults.setValueAt(player.debris.longValue(), rowCount,3);
			tableDebrisShareFinalResults.setValueAt(0,rowCount,4);
			tableDebrisShareFinalResults.setValueAt(0,rowCount,5);
			tableDebrisShareFinalResults.setValueAt(0,rowCount,6);
			tableDebrisShareFinalResults.setValueAt(profitRatio,rowCount,7);
			tableDebrisShareFinalResults.setValueAt("Manually Added", rowCount,8);
      tableDebrisShareFinalResults.setValueAt(hashCollectedDerbs.get(player.playerName),rowCount,9);
			counterAddedPlayer++;
			rowCount = vecCombatPlayerData.size()+counterAddedPlayer;
		}

		// Donation rows come next, one per donation, each showing the receiver's collected amount
		// in the last column.
		int counterAddedPlayerShare = 0;
		size = vecAddedPlayerShares.size();
		rowCount = vecCombatPlayerData.size()+ vecAddedPlayers.size()+counterAddedPlayerShare;
		AddedPlayerShare addedPlayerShare;
		while(counterAddedPlayerShare < size)
		{
			addedPlayerShare = vecAddedPlayerShares.get(counterAddedPlayerShare);
			if(rowCount >= tableDebrisShareFinalResults.getRowCount())
			{
				defaultTableModel.insertRow(rowCount,new Object[]{null,null,null,null,null, null, null, null, null});
			}
			tableDebrisShareFinalResults.setValueAt(addedPlayerShare.playerDonating+" donates to "+addedPlayerShare.playerTaking, rowCount,0);
			tableDebrisShareFinalResults.setValueAt(0, rowCount,1);
			tableDebrisShareFinalResults.setValueAt(0, rowCount,2);
			tableDebrisShareFinalResults.setValueAt(addedPlayerShare.debris.longValue(), rowCount,3);
			tableDebrisShareFinalResults.setValueAt(0,rowCount,4);
			tableDebrisShareFinalResults.setValueAt(0,rowCount,5);
			tableDebrisShareFinalResults.setValueAt(0,rowCount,6);
			tableDebrisShareFinalResults.setValueAt(profitRatio,rowCount,7);
			tableDebrisShareFinalResults.setValueAt("Manually Added", rowCount,8);
      tableDebrisShareFinalResults.setValueAt(hashCollectedDerbs.get(addedPlayerShare.playerTaking),rowCount,9);
			counterAddedPlayerShare++;
			rowCount = vecCombatPlayerData.size()+vecAddedPlayers.size()+counterAddedPlayerShare;	
		}

		// The Totals row is always appended last. Its fleet-lost cell uses recordedFleetLost
		// rather than the row-count fallback, and its debris cell shows the pool including extra
		// debris.
		rowCount = tableDebrisShareFinalResults.getRowCount();
	     	defaultTableModel.insertRow(rowCount,new Object[]{null,null,null,null,null, null, null, null, null});

	     	tableDebrisShareFinalResults.setValueAt("Totals:",rowCount,0);
	     	tableDebrisShareFinalResults.setValueAt(recordedFleetLost.longValue(),rowCount,1);
	     	tableDebrisShareFinalResults.setValueAt(totalFleetDestroyedLong.longValue(),rowCount,2);
	     	tableDebrisShareFinalResults.setValueAt(totalTempDebris.longValue(), rowCount,3);
	     	tableDebrisShareFinalResults.setValueAt(totalRepairsLong.longValue(),rowCount,4);
	     	tableDebrisShareFinalResults.setValueAt(totalPillageLong.longValue(),rowCount,5);
	     	tableDebrisShareFinalResults.setValueAt(totalTradesLong.longValue(),rowCount,6);
	     	tableDebrisShareFinalResults.setValueAt(profitRatio,rowCount,7);
	     	tableDebrisShareFinalResults.setValueAt("((Fleet_Lost+Repairs)*Profit_Ratio)-(Trades+Pillage)=Debris_Share_to_Pick_up",rowCount,8);

    }
	
	 /**
	  * Holds per-player sums for the results table. Equality looks only at the name, so
	  * Vector.contains and indexOf find the entry to merge into, while sorting ignores case.
	  */
	 private static class CombatPlayerData implements Comparable<CombatPlayerData>
	 {
	 		public CombatPlayerData()
			{
			}

				String player;
				Double fleetLost = new Double("0");
				Double fleetDestroyed = new Double("0");
				Double debris = new Double("0");
				Double repairs = new Double("0");
				Double trades = new Double("0");
				Double pillage = new Double("0");

				public boolean equals(Object obj)
				{
					if(obj instanceof CombatPlayerData)
					{
						CombatPlayerData combatPlayerData = (CombatPlayerData)obj;
						return this.player.equals(combatPlayerData.player);
					}
					return false;
				}

				public int compareTo(CombatPlayerData tableData)
				{
					return this.player.compareToIgnoreCase(tableData.player);
				}

				/**
				 * Adds every amount of the other entry into this one. The name is left as it is.
				 */
				public void add(CombatPlayerData tableData)
				{
					this.fleetLost=this.fleetLost+tableData.fleetLost;
					this.fleetDestroyed=this.fleetDestroyed+tableData.fleetDestroyed;
					this.debris=this.debris+tableData.debris;
					this.repairs=this.repairs+tableData.repairs;
					this.trades=this.trades+tableData.trades;
					this.pillage=this.pillage+tableData.pillage;
				}

				public String toString()
				{
					return "Player "+this.player+"\n\tFleetLost "+this.fleetLost+"\n\tFleetDestroyed "+this.fleetDestroyed+"\n\tDebris "+this.debris+"\n\tRepairs "+this.repairs+"\n\tTrades "+this.trades+"\n\tPillage "+this.pillage;
				}

	 }

	/**
	 * One battle parsed from the pasted text. Loss, debris and pillage start at 0, so a report
	 * missing those lines still gives a row. The numeric setters parse with Long and throw on any
	 * text that is not a whole number.
	 */
	private static class TableData implements Comparable<TableData>
	{
		String location;
		String attacker;
		String defender;
		String attackerGuild;
		String defenderGuild;
		Long attackerLost = new Long(0L);
		Long defenderLost = new Long(0L);
		Long debris = new Long(0L);
		Long pillage = new Long(0L);
		String date;

		/**
		 * Sorts by location and then by the first side's player, both ignoring case. This is the
		 * row order of tableDebrisShare.
		 */
		public int compareTo(TableData tableData)
		{
			if(this.location.equalsIgnoreCase(tableData.location))
			{
				return this.attacker.compareToIgnoreCase(tableData.attacker);
			}
			return this.location.compareToIgnoreCase(tableData.location);
		}

		public TableData(String location)
		{
			this.location=location;
		}

		public void setDate(String date)
		{
			this.date=date;
		}
		public void setAttacker(String attacker)
		{
			this.attacker=attacker;
		}
		public void setDefender(String defender)
		{
			this.defender=defender;
		}

		public void setAttackerGuild(String attackerGuild)
		{
			this.attackerGuild=attackerGuild;
		}

		public void setDefenderGuild(String defenderGuild)
		{
			this.defenderGuild=defenderGuild;
		}

		public void setAttackerLost(String attackerLost)
		{
			this.attackerLost=new Long(attackerLost);
		}
		public void setDefenderLost(String defenderLost)
		{
			this.defenderLost=new Long(defenderLost);
		}

		public void setDebris(String debris)
		{
			this.debris=new Long(debris);
		}

		public void setPillage(String pillage)
		{
			this.pillage=new Long(pillage);
		}

		/**
		 * Adds the other battle's amounts only when it equals this one in every field.
		 */
		public void consolidateTableData(TableData data)
		{
			if(this.equals(data))
			{
				this.attackerLost = this.attackerLost + data.attackerLost;
				this.defenderLost = this.defenderLost + data.defenderLost;
				this.debris = this.debris + data.debris;
				this.pillage = this.pillage + data.pillage;
			}
		}

		/**
		 * Two battles are equal only when all ten fields match. The same battle pasted twice
		 * therefore gives one row, while two battles at one place and time with different losses
		 * stay separate.
		 */
		public boolean equals(Object obj)
		{
			boolean returnValue = true;
			if(obj instanceof TableData)
			{
				TableData data = (TableData)obj;
				returnValue = returnValue & this.location.equals(data.location);
				returnValue = returnValue & this.attacker.equals(data.attacker);
				returnValue = returnValue & this.defender.equals(data.defender);
				returnValue = returnValue & this.attackerGuild.equals(data.attackerGuild);
				returnValue = returnValue & this.defenderGuild.equals(data.defenderGuild);
				returnValue = returnValue & this.attackerLost.equals(data.attackerLost);
				returnValue = returnValue & this.defenderLost.equals(data.defenderLost);
				returnValue = returnValue & this.debris.equals(data.debris);
				returnValue = returnValue & this.pillage.equals(data.pillage);
				returnValue = returnValue & this.date.equals(data.date);
			}
			else
			{
				return false;
			}
			return returnValue;
		}

		//location, attackerGuild, attacker, defenderGuild, defender, debris, pillage, date
		public String toString()
		{
			return String.format(Locale.US, "%-12s %6s %20s %6s %20s %9s %9s %25s",this.location, this.attackerGuild, this.attacker, this.defenderGuild, this.defender, this.debris, this.pillage, this.date);
		}


	}

	/** Applies the search fields as row filters; RowFilter and the row sorter are looked up by reflection */
	private void newFilter()
	{
		// calculateDebrisShare below writes column 12, so the listener is detached first.
		tableDebrisShare.getModel().removeTableModelListener(this);
		removeTableListener=true;
		try
		{
			// RowFilter, TableRowSorter and JTable.setRowSorter are reached by reflection, each
			// method found by name prefix among the declared methods.
			ClassLoader classLoader = MyDebrisCalculator.class.getClassLoader();
			Class rowFilterClass = classLoader.loadClass("javax.swing.RowFilter");
			Class tableRowSorterClass = classLoader.loadClass("javax.swing.table.TableRowSorter");
			Class tableClass = classLoader.loadClass("javax.swing.JTable");
			Class defaultRowSorterClass = classLoader.loadClass("javax.swing.DefaultRowSorter");
			Vector filters = new Vector(5);
			Method[] rowFilterMethods = rowFilterClass.getDeclaredMethods();
			Method regexFilter=null;
			Method andFilter=null;
			Method orFilter=null;
			Method setRowFilter=null;
			Method setRowSorter=null;
			for(int i=0;i<rowFilterMethods.length;i++)
			{
				if(rowFilterMethods[i].getName().matches("regexFilter.*"))
				{
					regexFilter = rowFilterMethods[i];
				}
				if(rowFilterMethods[i].getName().matches("andFilter.*"))
				{
					andFilter = rowFilterMethods[i];
				}
				if(rowFilterMethods[i].getName().matches("orFilter.*"))
				{
					orFilter = rowFilterMethods[i];
				}
			}
			Method[] sorterMethods = defaultRowSorterClass.getDeclaredMethods();
			for(int i=0;i<sorterMethods.length;i++)
			{
				if(sorterMethods[i].getName().matches("setRowFilter.*"))
				{
					setRowFilter = sorterMethods[i];
				}
			}
			Method[] tableMethods = tableClass.getDeclaredMethods();
			for(int i=0;i<tableMethods.length;i++)
			{
				if(tableMethods[i].getName().matches("setRowSorter.*"))
				{
					setRowSorter = tableMethods[i];
				}
			}
			Constructor sorterConstructor = tableRowSorterClass.getConstructor(TableModel.class);
			filters.clear();
			// Each field filters one column: first-side guild 1, second-side guild 5, location 14,
			// first-side player 3 and second-side player 7. An empty field matches every row. The
			// int array is passed as the varargs column list.
			filters.addElement(regexFilter.invoke(null, attackerGuildFilterText.getText(), new int[]{1}));
			filters.addElement(regexFilter.invoke(null, defenderGuildFilterText.getText(), new int[]{5}));
			filters.addElement(regexFilter.invoke(null, locationFilterText.getText(), new int[]{14}));
			filters.addElement(regexFilter.invoke(null, attackerNameFilterText.getText(), new int[]{3}));
			filters.addElement(regexFilter.invoke(null, defenderNameFilterText.getText(), new int[]{7}));
			// A new sorter is built on every call, so any sort order chosen by clicking headers is
			// reset with each keystroke.
			Object sorter = sorterConstructor.newInstance((DefaultTableModel)tableDebrisShare.getModel());
			Object combinedFilter;
			// When the box is selected the filters combine with And, so a row must match every
			// field. Otherwise matching any one field keeps the row.
			if(andOrCheckBox.isSelected())
			{
				combinedFilter = andFilter.invoke(null, filters);
			}
			else
			{
				combinedFilter = orFilter.invoke(null, filters);
			}
			setRowFilter.invoke(sorter, combinedFilter);
			setRowSorter.invoke(tableDebrisShare, sorter);
			// Only rows left visible take part, because calculateDebrisShare walks view rows, so
			// the split changes with the filter.
			calculateDebrisShare();
		}
		catch (Exception exception)
		{
			// A pattern that does not compile, such as a lone [ typed part way, throws here. The
			// previous filter then stays in place.
			exception.printStackTrace();
			return;
		}
		tableDebrisShare.getModel().addTableModelListener(this);
	}

	/** A manually added player and their debris */
	private class AddedPlayer
	{
		/**
		 * Name and amount together identify an entry. equals compares both, and removePlayer
		 * relies on that.
		 */
		String playerName=null;
		Double debris=null;
		public AddedPlayer(String playerName, Double debris)
		{
			this.playerName = playerName;
			this.debris = debris;
		}
		public boolean equals(Object obj)
		{
			if(obj instanceof AddedPlayer)
			{
				AddedPlayer addedPlayer = (AddedPlayer)obj;
				return this.playerName.equals(addedPlayer.playerName) &&
							this.debris.equals(addedPlayer.debris);
			}
			return false;
		}
	}

	private class TableCell
	{
		/**
		 * A (row, column) pair with value equality, kept in vecTableCells. Rows are view indexes,
		 * the same ones the renderer is given.
		 */
		int row;
		int column;

		public TableCell(int row, int column)
		{
			this.row=row;
			this.column=column;
		}

		public boolean equals(Object obj)
		{
			if(obj instanceof TableCell)
			{
				TableCell tableCell = (TableCell)obj;
				return this.row == tableCell.row && this.column == tableCell.column;
			}
			return false;
		}

		public String toString()
		{
			return new String("("+this.row+","+this.column+")");
		}

	}

    	/**
    	 * This is the initial table, and it also renders its own String and Double cells. Cells in
    	 * vecTableCells are shaded pink, darker when selected or focused, and all other cells get
    	 * a lighter pink.
    	 */
    	class JTableCustomRenderer extends JTable implements TableCellRenderer{
		DefaultTableCellRenderer DEFAULT_RENDERER = new DefaultTableCellRenderer();
		
		public JTableCustomRenderer(){
			setDefaultRenderer(String.class,this);
			setDefaultRenderer(Double.class,this);
		}

		//Sets renderers colors on changed cells
		int selectedRow=-1;
		public Component getTableCellRendererComponent (JTable table, Object value, 
	boolean isSelected, boolean hasFocus, int row, int column)
		{
			Component myComponent = DEFAULT_RENDERER.getTableCellRendererComponent(
		table, value, isSelected, hasFocus, row, column); 
			// Rows are compared with the table's selected row. Every participating cell in that
			// row then takes the darker pink, overriding the selection shading above.
			selectedRow = this.getSelectedRow();
			if(vecTableCells.contains(new TableCell(row,column)))
			{
				
				if(isSelected)
				{
					if(hasFocus)
					{
						myComponent.setBackground(Color.pink.darker().darker());
					}
					else
					{
						myComponent.setBackground(Color.pink.darker());
					}
				}
				else
				{
					if(hasFocus)
					{
						myComponent.setBackground(Color.pink.darker());
					}
					else
					{
						myComponent.setBackground(Color.pink);
					}
				}
				if(row == selectedRow)
				{
					myComponent.setBackground(Color.pink.darker());
				}
			} 
			else{
				if(row == selectedRow)
				{
					myComponent.setBackground(Color.pink.brighter());
				}
				else
				{
					myComponent.setBackground(Color.pink.brighter());
				}
			} 
            myComponent.repaint();
			return myComponent; 
			} 
		
	}


   /**
    * This method is called from within the constructor to initialize the form.
    */
   private void initComponents() {

       searchColumnsLabel = new JLabel();
       messageLabel = new JLabel();
       searchFieldsLabel = new JLabel();
       filterText = new JTextField();
       attackerGuildLabel = new JLabel();
       
       attackerGuildFilterText = new JTextField();
       andOrCheckBox = new JCheckBox();
       jScrollPane1 = new JScrollPane();
       textAreaDebrisShare = new JTextAreaUndoable(null,null);
       jScrollPane2 = new JScrollPane();
       tableDebrisShare = new JTableCustomRenderer();
       buttonDebrisShare = new JButton();
       debrisShareLabel = new JLabel();
       jScrollPane3 = new JScrollPane();
       tableDebrisShareFinalResults = new JTable();
       messageLabel = new JLabel();
       searchColumnsLabel = new JLabel();
       defenderGuildLabel = new JLabel();
       defenderGuildFilterText = new JTextField();
       locationLabel = new JLabel();
       locationFilterText = new JTextField();
       attackerNameLabel = new JLabel();
       attackerNameFilterText = new JTextField();
       defenderNameLabel = new JLabel();
       defenderNameFilterText = new JTextField();
       searchColumnsLabel = new JLabel();
       andOrCheckBox = new JCheckBox();
       andOrCheckBox.setText("And:1 Or:0");
       andOrCheckBox.setName("andOrCheckBox"); // NOI18N
   
       attackerGuildFilterText.setName("attackerGuildFilterText"); // NOI18N
   
       attackerGuildLabel.setText("Attacker Guild");
       attackerGuildLabel.setName("attackerGuildLabel"); // NOI18N
   
       debrisShareLabel.setText("Copy and paste the complete battle details from your guild's Combat Board");
       debrisShareLabel.setName("debrisShareLabel"); // NOI18N
   
       messageLabel.setName("messageLabel"); // NOI18N
   
       defenderGuildLabel.setText("Defender Guild");
       defenderGuildLabel.setName("defenderGuildLabel"); // NOI18N
   
       defenderGuildFilterText.setName("defenderGuildFilterText"); // NOI18N
   
       locationLabel.setText("Location");
       locationLabel.setName("locationLabel"); // NOI18N
   
       locationFilterText.setName("locationFilterText"); // NOI18N
   
       attackerNameLabel.setText("Attacker Name");
       attackerNameLabel.setName("attackerNameLabel"); // NOI18N
   
       attackerNameFilterText.setName("attackerNameFilterText"); // NOI18N
   
       defenderNameLabel.setText("Defender Name");
       defenderNameLabel.setName("defenderNameLabel"); // NOI18N
   
       defenderNameFilterText.setName("defenderNameFilterText"); // NOI18N
   
       searchColumnsLabel.setText("Search Columns...");
       searchColumnsLabel.setName("searchColumnsLabel"); // NOI18N
   
       jScrollPane1.setName("jScrollPane1"); // NOI18N
   
       textAreaDebrisShare.setColumns(20);
       textAreaDebrisShare.setRows(5);
       textAreaDebrisShare.setName("textAreaDebrisShare"); /* NOI18N */
       textAreaDebrisShare.setLabel(messageLabel);
       jScrollPane1.setViewportView(textAreaDebrisShare);
   
       jScrollPane2.setName("jScrollPane2"); // NOI18N
   
       tableDebrisShare.setFont(new Font("Courier New", Font.PLAIN, 12));
       // Starts with one placeholder row, which the Calculate button clears. Boolean columns 0, 2,
       // 4, 6 and 13 are the participation boxes, columns 15 and 16 take Double trades and repair
       // cost, and all other columns are read-only text.
       tableDebrisShare.setModel(new javax.swing.table.DefaultTableModel(
           new Object [][] {
               {new Boolean(false), null, new Boolean(false), null, null, null, null, null, null, null, null, null, null, null,  null, new Double(0), new Double(0)}
           },
           new String [] {
                "Guild", "Attacker", "Player", "Attacker", "Guild", "Defender", "Player", "Defender", "Lost", "Destroyed", "Debris", "Pillage", "Collection", "Location", "Name", "Pirated Routes", "Repair Cost"
           }
       ) {
           Class[] types = new Class [] {
               Boolean.class, String.class, Boolean.class, String.class, Boolean.class, String.class, Boolean.class, String.class, String.class, String.class, String.class, String.class, String.class, Boolean.class, String.class, Double.class, Double.class
           };
           boolean[] canEdit = new boolean [] {
               true, false, true, false, true, false, true, false, false, false, false, false , false, true, false, true, true
           };
   
           public Class getColumnClass(int columnIndex) {
               return types [columnIndex];
           }
   
           public boolean isCellEditable(int rowIndex, int columnIndex) {
               return canEdit [columnIndex];
           }
       });
       tableDebrisShare.setName("tableDebrisShare"); // NOI18N
       jScrollPane2.setViewportView(tableDebrisShare);
   
       buttonDebrisShare.setText("Calculate Debris Sharing");
       buttonDebrisShare.setName("buttonDebrisShare"); // NOI18N
       buttonDebrisShare.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent evt) {
               buttonDebrisShareActionPerformed(evt);
           }
       });
   
       debrisShareLabel.setText("Copy and paste the complete battle details from your guild's Combat Board");
       debrisShareLabel.setName("debrisShareLabel"); // NOI18N
   
       jScrollPane3.setName("jScrollPane3"); // NOI18N
   
       // Ten column names, each typed String for display. calculateDebrisShare stores Long values
       // here, which removePlayer casts back and the copy code reads with toString.
       tableDebrisShareFinalResults.setModel(new javax.swing.table.DefaultTableModel(
           new Object [][] {
               {null, null, null, null, null, null, null}
           },
           new String [] {
               "Player", "Total Fleet Lost", "Total Fleet Destroyed", "Total Debris Collection", "Repairs", "Pillage", "Trades", "Profit Ratio", "Debris Share Equation", "Total Debris Already Collected"
           }
       ) {
           Class[] types = new Class [] {
               String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class
           };
           boolean[] canEdit = new boolean [] {
               false, false, false, false, false, false, false, false, false, false, false
           };
   
           public Class getColumnClass(int columnIndex) {
               return types [columnIndex];
           }
   
           public boolean isCellEditable(int rowIndex, int columnIndex) {
               return canEdit [columnIndex];
           }
       });
       tableDebrisShareFinalResults.setName("tableDebrisShareFinalResults"); // NOI18N
       jScrollPane3.setViewportView(tableDebrisShareFinalResults);
   
       filterText.setName("filterText"); // NOI18N
   
       searchFieldsLabel.setText("Search Table Fields");
       searchFieldsLabel.setName("searchFieldsLabel"); // NOI18N

       // The five filter fields are created again here. These later instances are the ones given
       // document listeners and placed in the layout below.
       attackerGuildFilterText = new JTextField();
       defenderGuildFilterText = new JTextField();
       locationFilterText = new JTextField();
       attackerNameFilterText = new JTextField();
       defenderNameFilterText = new JTextField();
   
       // Every insert, removal or attribute change in a filter field rebuilds the row filter and
       // the shares.
       attackerGuildFilterText.getDocument().addDocumentListener(new DocumentListener() {
               @Override
               public void changedUpdate(DocumentEvent arg0) {
                   newFilter();
               }
   
               @Override
               public void insertUpdate(DocumentEvent arg0) {
                   newFilter();
               }
   
               @Override
               public void removeUpdate(DocumentEvent arg0) {
                   newFilter();
               }
           });
   
       defenderGuildFilterText.getDocument().addDocumentListener(new DocumentListener() {
               @Override
               public void changedUpdate(DocumentEvent arg0) {
                   newFilter();
               }
   
               @Override
               public void insertUpdate(DocumentEvent arg0) {
                   newFilter();
               }
   
               @Override
               public void removeUpdate(DocumentEvent arg0) {
                   newFilter();
               }
           });
   
       locationFilterText.getDocument().addDocumentListener(new DocumentListener() {
               @Override
               public void changedUpdate(DocumentEvent arg0) {
                   newFilter();
               }
   
               @Override
               public void insertUpdate(DocumentEvent arg0) {
                   newFilter();
               }
   
               @Override
               public void removeUpdate(DocumentEvent arg0) {
                   newFilter();
               }
           });
   
       attackerNameFilterText.getDocument().addDocumentListener(new DocumentListener() {
               @Override
               public void changedUpdate(DocumentEvent arg0) {
                   newFilter();
               }
   
               @Override
               public void insertUpdate(DocumentEvent arg0) {
                   newFilter();
               }
   
               @Override
               public void removeUpdate(DocumentEvent arg0) {
                   newFilter();
               }
           });
   
       defenderNameFilterText.getDocument().addDocumentListener(new DocumentListener() {
               @Override
               public void changedUpdate(DocumentEvent arg0) {
                   newFilter();
               }
   
               @Override
               public void insertUpdate(DocumentEvent arg0) {
                   newFilter();
               }
   
               @Override
               public void removeUpdate(DocumentEvent arg0) {
                   newFilter();
               }
           });
       // The horizontal layout holds the filter row, with its check box and five label-over-field
       // pairs, then the results pane, the button row, the message label and the two upper panes.
       // All of them stretch from 512 pixels.
       GroupLayout layout = new GroupLayout(this);
       this.setLayout(layout);
       layout.setHorizontalGroup(
           layout.createParallelGroup(GroupLayout.LEADING)
           .add(GroupLayout.TRAILING, layout.createSequentialGroup()
               .addContainerGap()
               .add(layout.createParallelGroup(GroupLayout.TRAILING)
                   .add(GroupLayout.LEADING, layout.createSequentialGroup()
                       .add(layout.createParallelGroup(GroupLayout.TRAILING)
                           .add(andOrCheckBox)
                           .add(searchColumnsLabel))
                       .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                       .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                           .add(GroupLayout.LEADING, attackerGuildFilterText)
                           .add(GroupLayout.LEADING, attackerGuildLabel))
                       .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                       .add(layout.createParallelGroup(GroupLayout.LEADING)
                           .add(attackerNameFilterText, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                           .add(attackerNameLabel))
                       .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                       .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                           .add(defenderGuildFilterText)
                           .add(defenderGuildLabel))
                       .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                       .add(layout.createParallelGroup(GroupLayout.LEADING)
                           .add(defenderNameFilterText, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                           .add(defenderNameLabel))
                       .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                       .add(layout.createParallelGroup(GroupLayout.TRAILING)
                           .add(layout.createSequentialGroup()
                               .add(locationLabel)
                               .add(1, 1, 1))
                           .add(GroupLayout.LEADING, locationFilterText, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)))
                   .add(GroupLayout.LEADING, jScrollPane3, GroupLayout.DEFAULT_SIZE, 512, Short.MAX_VALUE)
                   .add(GroupLayout.LEADING, layout.createSequentialGroup()
                       .add(buttonDebrisShare)
                       .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                       .add(debrisShareLabel))
                   .add(GroupLayout.LEADING, messageLabel)
                   .add(GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 512, Short.MAX_VALUE)
                   .add(GroupLayout.LEADING, jScrollPane2, GroupLayout.DEFAULT_SIZE, 512, Short.MAX_VALUE))
               .addContainerGap())
       );
   
       // The labels share one width and the fields share another, so the five filter columns line
       // up.
       layout.linkSize(new java.awt.Component[] {attackerGuildLabel, attackerNameLabel, defenderGuildLabel, defenderNameLabel, locationLabel}, GroupLayout.HORIZONTAL);
   
       layout.linkSize(new java.awt.Component[] {attackerGuildFilterText, attackerNameFilterText, defenderGuildFilterText, defenderNameFilterText, locationFilterText}, GroupLayout.HORIZONTAL);
       
       // Vertical order: the button row, the text area pane, the initial table, the filter row,
       // the results table and the message label.
       layout.setVerticalGroup(
           layout.createParallelGroup(GroupLayout.LEADING)
           .add(layout.createSequentialGroup()
               .addContainerGap()
               .add(layout.createParallelGroup(GroupLayout.BASELINE)
                   .add(buttonDebrisShare)
                   .add(debrisShareLabel))
               .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
               .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 95, Short.MAX_VALUE)
               .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
               .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
               .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
               .add(layout.createParallelGroup(GroupLayout.LEADING)
                   .add(searchColumnsLabel)
                   .add(layout.createSequentialGroup()
                       .add(attackerGuildLabel)
                       .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                       .add(layout.createParallelGroup(GroupLayout.BASELINE)
                           .add(attackerGuildFilterText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                           .add(andOrCheckBox)))
                   .add(layout.createParallelGroup(GroupLayout.TRAILING)
                       .add(attackerNameFilterText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                       .add(layout.createParallelGroup(GroupLayout.LEADING)
                           .add(attackerNameLabel)
                           .add(layout.createParallelGroup(GroupLayout.TRAILING)
                               .add(layout.createSequentialGroup()
                                   .add(defenderNameLabel)
                                   .add(25, 25, 25))
                               .add(defenderNameFilterText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                               .add(layout.createSequentialGroup()
                                   .add(defenderGuildLabel)
                                   .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                   .add(defenderGuildFilterText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                               .add(layout.createSequentialGroup()
                                   .add(locationLabel)
                                   .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                   .add(locationFilterText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))))
               .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
               .add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
               .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
               .add(messageLabel))
       );
   }

 /**
  * Guild popup of the initial table. Each Calculate run rebuilds it with one ticked item per
  * first-side guild.
  */
 JPopupMenu jPopupMenuTableDebrisShare; 
 JCheckBoxMenuItem[] jCheckBoxMenuItemOptionsTableDebrisShare; 
   // Variables declaration - do not modify                     
   private javax.swing.JTextField attackerGuildFilterText;
   private javax.swing.JLabel attackerGuildLabel;
   private javax.swing.JTextField attackerNameFilterText;
   private javax.swing.JLabel attackerNameLabel;
   private javax.swing.JButton buttonDebrisShare;
   private javax.swing.JTextField filterText;
   private javax.swing.JLabel debrisShareLabel;
   private javax.swing.JTextField defenderGuildFilterText;
   private javax.swing.JLabel defenderGuildLabel;
   private javax.swing.JTextField defenderNameFilterText;
   private javax.swing.JLabel defenderNameLabel;
   private javax.swing.JTextField locationFilterText;
   private javax.swing.JLabel locationLabel;
   private javax.swing.JLabel searchColumnsLabel;
   private javax.swing.JCheckBox andOrCheckBox;
   public javax.swing.JScrollPane jScrollPane1;
   public javax.swing.JScrollPane jScrollPane2;
   public javax.swing.JScrollPane jScrollPane3;
   private javax.swing.JLabel messageLabel;
   public JTableCustomRenderer tableDebrisShare;
   public javax.swing.JTable tableDebrisShareFinalResults;
   public JTextAreaUndoable textAreaDebrisShare;
   private javax.swing.JLabel searchFieldsLabel;
   // End of variables declaration

   private void buttonDebrisShareActionPerformed(java.awt.event.ActionEvent evt) {
       try
       {

           // Both tables are cleared with setRowCount(0), so that the tables and a row sorter
           // installed by a filter are told.
           DefaultTableModel defaultTableModel = (DefaultTableModel)tableDebrisShareFinalResults.getModel();
		   defaultTableModel.setRowCount(0);  
           defaultTableModel = (DefaultTableModel)tableDebrisShare.getModel();
		   defaultTableModel.setRowCount(0);  

           // Scans the pasted report line by line. The inner scans may move i forward, so the
           // outer loop resumes at the line where they stopped.
           String[] strArray = textAreaDebrisShare.getText().split("\n");
           String locationPattern = "^Location.*";
             String attackForcePattern = "^Attack Force.*";
           String defensiveForcePattern = "^Defensive Force.*";
           String debrisSpacePattern = ".*debris in space.*";
           String pillagePattern = ".*Attacker got [0-9]+ credits for pillaging.*";
           String playerPattern = ".*Player.*";
           String unitsLostPattern = ".*Total cost of units destroyed:.*";
           String timePattern = "^Time.*";
           String collectedPattern = "^Debris collected at .* on .*";
	   		 // A collection block ends at a Total line followed by a number. The lines before it
	   		 // that end in a number are per-player amounts.
	   		 String totalPattern = "^Total[ \t][0-9]+";
	   		 String guildPattern = ".*[ \t][0-9]+$";
           TableData temp = null;
           Vector<TableData> vecTableData = new Vector<TableData>(11);
           for(int i=0;i<strArray.length;i++)
           {
              if(strArray[i].matches(collectedPattern))
              {
	  				// The time is the text after the last " on " of the line. A time already seen
	  				// skips the whole block.
	  				String time = strArray[i].replaceAll(".* on (.*)","$1");
	  				if(!vecCollectedDerbsTime.contains(time))
	  				{
	  					vecCollectedDerbsTime.add(time);
	  					for(int j=i+1;j<strArray.length;j++)
	     	     {
	  			 			if(strArray[j].matches(totalPattern))
	  			 			{
	  							// i points just before the Total line, so the outer loop's
	  							// increment lands on it.
	  							i=j-1;
	  							break;
	  			  			}
							else if(strArray[j].matches(guildPattern))
	  			 			{
		 						// The name is an optional [tag], an optional space, then
		 						// everything up to the final blank and number. Example: [ABC]
		 						// Pilot 1200 gives Pilot and 1200. Amounts for the same name add
		 						// up across blocks.
		 						String pName = strArray[j].replaceAll("(\\[.*\\])? ?(.*)[ \t][0-9]+$","$2"); 
		 						Integer amount=  new Integer(strArray[j].replaceAll("(\\[.*\\])?( )?(.*)[ \t]([0-9]+)$","$4")); 
	  					  		Integer hashTableVal=hashCollectedDerbs.get(pName);
	  							if(hashTableVal==null)
	  							{
	  								hashCollectedDerbs.put(pName,amount);
	  							}
	  							else
	  							{
	  								hashCollectedDerbs.put(pName,new Integer(hashTableVal+amount));
	  							}
	  			  				}
	  		   			}
					}

	  			}
              if(strArray[i].matches(locationPattern))
             {
                 // Keeps only the bracketed part at the end that starts with a letter, two digits
                 // and a colon. A line without such a part keeps its whole text as the location.
                 // Example: Location (A01:22) gives A01:22.
                 temp = new TableData(strArray[i].replaceAll(".*\\(([A-Za-z][0-9][0-9]:.*)\\)$","$1"));
                 for(int j=i+1;j<strArray.length;j++)
                 {
                     if(strArray[j].matches(attackForcePattern))
                     {
                         // Every Player line up to Defensive Force sets the first side. When there
                         // are several, the last one wins.
                         for(int k=j+1;k<strArray.length;k++)
                         {
                             if(strArray[k].matches(playerPattern))
                             {
                                 // Takes the text after "] " up to "lvl" or "(". The greedy group
                                 // keeps any spaces before lvl, which is why the collected lookup
                                 // strips trailing blanks. Example: Player [ABC] Pilot lvl 30
                                 // gives "Pilot " and guild [ABC].
                                 temp.setAttacker(strArray[k].replaceAll(".*\\[.*\\] (.*) *(lvl|\\().*","$1"));
                                 temp.setAttackerGuild(strArray[k].replaceAll(".*(\\[.*\\]).*","$1"));
                             }
                             else if(strArray[k].matches(defensiveForcePattern))
                             {
                                 // j moves to the Defensive Force line, so the check below handles
                                 // it in this same pass.
                                 j=k;
                                 break;
                             }
                         }
                     }
                     if(strArray[j].matches(defensiveForcePattern))
                     {
                         for(int k=j+1;k<strArray.length;k++)
                         {                             
                             if(strArray[k].matches(playerPattern))
                             {
                                 temp.setDefender(strArray[k].replaceAll(".*\\[.*\\] (.*) *(lvl|\\().*","$1"));
                                 temp.setDefenderGuild(strArray[k].replaceAll(".*(\\[.*\\]).*","$1"));
                             }
                             else if(strArray[k].matches(unitsLostPattern))
                             {
                                 // Both losses come from the units-destroyed line, one number
                                 // after each side's label.
                                 temp.setAttackerLost(strArray[k].replaceAll(".*Attacker:[ \t]*([0-9]+).*","$1"));
                                 temp.setDefenderLost(strArray[k].replaceAll(".*Defender:[ \t]*([0-9]+).*","$1"));
                             }
                             else if(strArray[k].matches(debrisSpacePattern))
                             {
                                 // j moves to the debris line, so it is read below in this same
                                 // pass.
                                 j=k;
                                 break;
                             }

                         }
                     }
                     if(strArray[j].matches(debrisSpacePattern))
                     {
                         // All non-digits are dropped, so separators vanish. Example: 12,345
                         // debris in space gives 12345.
                         temp.setDebris(strArray[j].replaceAll("[^0-9]",""));
                     }
                     if(strArray[j].matches(pillagePattern))
                     {
                         temp.setPillage(strArray[j].replaceAll("[^0-9]",""));
                     }

                     if(strArray[j].matches(timePattern))
                     {
                         temp.setDate(strArray[j]);
                     }

                     // The next Location line starts another battle. i is set one line before it,
                     // so the outer loop reaches it.
                     if(strArray[j].matches(locationPattern))
                     {
                         i=j-1;
                         break;
                     }
                 }
                 // Battles that are equal field for field are kept once, so a report pasted twice
                 // does not count twice.
                 if(!vecTableData.contains(temp))
                 {
                     vecTableData.add(temp);
                 }

                 temp = null;
             } // end if location matches
           } // end for loop
           Vector<String> vecGuildNames = new Vector<String>(11);
           temp = null;
           tableDebrisShare.getModel().removeTableModelListener(this);

		   // Battles are sorted by location and first-side name before the rows are written, so
		   // row i holds entry i of vecTableData.
		   Collections.sort(vecTableData);
           for(int i=0;i<vecTableData.size();i++)
           {
              if(i>=defaultTableModel.getRowCount())
              {
                  defaultTableModel.insertRow(i,new Object[]{ null,null,null,null,null, null, null, null,null,null,null,null,null, null,null,null,null});
              }
              temp = vecTableData.get(i);
			  // Collects each distinct first-side guild, in row order, for the guild popup.
			  if(!vecGuildNames.contains(temp.attackerGuild))
              {
                  vecGuildNames.add(temp.attackerGuild);
              }
              // Every box starts ticked, so each battle first counts for the first side. Trades
              // and repairs start at 0.
              defaultTableModel.setValueAt(new Boolean(true),i,0);
              defaultTableModel.setValueAt(new Boolean(true),i,2);
              defaultTableModel.setValueAt(new Boolean(true),i,4);
              defaultTableModel.setValueAt(new Boolean(true),i,6);
              defaultTableModel.setValueAt(new Boolean(true),i,13);
              defaultTableModel.setValueAt(new String(temp.attackerGuild),i,1);
              defaultTableModel.setValueAt(new String(temp.attacker),i,3);
              defaultTableModel.setValueAt(new String(temp.defenderGuild),i,5);
              defaultTableModel.setValueAt(new String(temp.defender),i,7);
              defaultTableModel.setValueAt(new String(temp.attackerLost.toString()),i,8);
              defaultTableModel.setValueAt(new String(temp.defenderLost.toString()),i,9);
              defaultTableModel.setValueAt(new String(temp.debris.toString()),i,10);
              defaultTableModel.setValueAt(new String(temp.pillage.toString()),i,11);
              defaultTableModel.setValueAt(new String(temp.location),i,14);
              defaultTableModel.setValueAt(new Double("0"),i,15);
              defaultTableModel.setValueAt(new Double("0"),i,16);
           }

		   jPopupMenuTableDebrisShare=null;
		   jCheckBoxMenuItemOptionsTableDebrisShare=null;
		   jPopupMenuTableDebrisShare = new JPopupMenu();
		  // One ticked item per guild. Each item keeps its own on/off state in value rather than
		  // reading the menu item.
		  jCheckBoxMenuItemOptionsTableDebrisShare = new JCheckBoxMenuItem[vecGuildNames.size()];
		  for (int i = 0; i < jCheckBoxMenuItemOptionsTableDebrisShare.length; i++) {
			  final MyDebrisCalculator thisCalc = this;
			  final String name = vecGuildNames.get(i);
			  jCheckBoxMenuItemOptionsTableDebrisShare[i] = new JCheckBoxMenuItem(vecGuildNames.get(i));
			  jCheckBoxMenuItemOptionsTableDebrisShare[i].setSelected(true);
			  jCheckBoxMenuItemOptionsTableDebrisShare[i].addActionListener(new ActionListener(){
				  String guildName=name;
				  Boolean value=true;
				  MyDebrisCalculator myDebrisCalculator=thisCalc;
				  // Toggles the attacker check box of every row belonging to this guild
				  public void actionPerformed(ActionEvent evt){ 
					  // value flips first, so the first click writes false to the guild's rows and
					  // unticks them.
					  this.value=!this.value;
					  try
					  {
						tableDebrisShare.getModel().removeTableModelListener(myDebrisCalculator);
						  Boolean tableValue = this.value;
						  String nextValue = guildName;
						  String currentValue=null;
						  int column = 0;
						  // Same walk as in tableChanged: each row with this guild in column 1
						  // gets the new tick in column 0 and has its pillage negated.
						  for (int i=-1,rowCount = 0; rowCount < tableDebrisShare.getRowCount(); rowCount++) {
							  currentValue = (String)tableDebrisShare.getValueAt(rowCount, column + 1);
                              i=rowCount;
							  if (currentValue != null && currentValue.equals(nextValue)) {
								  if(0 == column && i >= 0)
								  {
									  Double pillage = new Double((String)tableDebrisShare.getValueAt(rowCount,11));
									  tableDebrisShare.setValueAt((new Double(pillage.doubleValue()*-1.0)).toString(), rowCount,11);
								  }
								  if(i>=0)
								  {
									 tableDebrisShare.setValueAt(tableValue, rowCount, column);
								  }
							  }
						  }
						calculateDebrisShare();
						tableDebrisShare.getModel().addTableModelListener(myDebrisCalculator);			 
					  }		
					  catch (Exception exception) {
						// Attached again, so later table edits still recalculate.
						tableDebrisShare.getModel().addTableModelListener(myDebrisCalculator);
						if (Test.enableStackTrace){
							exception.printStackTrace();
						}
						addErrorText(exception.getMessage() + "\n" + Test.getErrorMessageText(exception));
					  }
				} 	
			  }
			  );
		  	  jPopupMenuTableDebrisShare.add(jCheckBoxMenuItemOptionsTableDebrisShare[i]);
		  } // end ... for ... loop
           
		// The listener was detached before the rows were written. Adding and removing it here
		// leaves it detached during calculateDebrisShare, and the last add leaves exactly one
		// registration.
		tableDebrisShare.getModel().addTableModelListener(this);			
		tableDebrisShare.getModel().removeTableModelListener(this);
		calculateDebrisShare();
		tableDebrisShare.getModel().addTableModelListener(this);			

    	     // Rewrites columns 0 to 6 of the first rows with per-player sums, except column 3, which
    	     // keeps the share calculateDebrisShare wrote with the manually added players and
    	     // donations taken off. Side two is recognised here by column 5.
    	     Vector<CombatPlayerData> vecCombatPlayerData = new Vector<CombatPlayerData>(vecTableData.size()); 
    	     CombatPlayerData tempCombatPlayerData=null;
    	     CombatPlayerData combatPlayerData=null;
    	     // Uses the same six-cell stride as calculateDebrisShare. Rows are merged per name and
    	     // sorted the same way, so row i here matches row i written there.
    	     for(int i = 0;i<vecTableCells.size();i++)
    	     {
    	     	tempCombatPlayerData = null;
		combatPlayerData = new CombatPlayerData();
			TableCell cell = vecTableCells.get(i);
		temp = vecTableData.get(cell.row);
			if(vecTableCells.contains(new TableCell(cell.row, 3))){
				combatPlayerData.player = (String)tableDebrisShare.getValueAt(cell.row,3);
				combatPlayerData.fleetLost = new Double((String)tableDebrisShare.getValueAt(cell.row,8));
				combatPlayerData.fleetDestroyed = new Double((String)tableDebrisShare.getValueAt(cell.row,9));
				combatPlayerData.debris = new Double((String)(tableDebrisShare.getValueAt(cell.row,12)));
				combatPlayerData.pillage = new Double((String)(tableDebrisShare.getValueAt(cell.row,11)));
				Double tempTrades = (Double)tableDebrisShare.getValueAt(cell.row,15);
				Double tempRepairs = (Double)tableDebrisShare.getValueAt(cell.row,16);
				if(tempTrades!=null)
				{
					combatPlayerData.trades=combatPlayerData.trades+new Double(tempTrades.doubleValue());
				}
				else
				{
					combatPlayerData.trades=combatPlayerData.trades+new Double(0.0);
				}
				if(tempRepairs!=null)
				{
					combatPlayerData.repairs=combatPlayerData.repairs+new Double(tempRepairs.doubleValue());
				}
				else
				{
					combatPlayerData.repairs=combatPlayerData.repairs+new Double(0.0);
				}
                i=i+5;
			}
			else if(vecTableCells.contains(new TableCell(cell.row, 5))){
				combatPlayerData.player = (String)tableDebrisShare.getValueAt(cell.row,7);
				combatPlayerData.fleetLost = new Double((String)tableDebrisShare.getValueAt(cell.row,9));
				combatPlayerData.fleetDestroyed = new Double((String)tableDebrisShare.getValueAt(cell.row,8));
				combatPlayerData.debris = new Double((String)(tableDebrisShare.getValueAt(cell.row,12)));
				combatPlayerData.pillage = new Double((String)(tableDebrisShare.getValueAt(cell.row,11)));
				Double tempTrades = (Double)tableDebrisShare.getValueAt(cell.row,15);
				Double tempRepairs = (Double)tableDebrisShare.getValueAt(cell.row,16);
				if(tempTrades!=null)
				{
					combatPlayerData.trades=combatPlayerData.trades+new Double(tempTrades.doubleValue());
				}
				else
				{
					combatPlayerData.trades=combatPlayerData.trades+new Double(0.0);
				}
				if(tempRepairs!=null)
				{
					combatPlayerData.repairs=combatPlayerData.repairs+new Double(tempRepairs.doubleValue());
				}
				else
				{
					combatPlayerData.repairs=combatPlayerData.repairs+new Double(0.0);
				}
                i=i+5;
			}
			else
			{
				continue;
			}
    	     	if( !vecCombatPlayerData.contains(combatPlayerData))
	     	{
			vecCombatPlayerData.add(combatPlayerData);
		}
		else
		{
			tempCombatPlayerData = vecCombatPlayerData.get(vecCombatPlayerData.indexOf(combatPlayerData));
			tempCombatPlayerData.add(combatPlayerData);
		}
    	     }

    	     defaultTableModel = (DefaultTableModel)tableDebrisShareFinalResults.getModel();
    	     Collections.sort(vecCombatPlayerData);
	    	  for(int i = 0;i<vecCombatPlayerData.size();i++)
	    	  {
	    	      combatPlayerData = vecCombatPlayerData.get(i);
	    	      if(i>=tableDebrisShareFinalResults.getRowCount())
	    	      {
	    	          defaultTableModel.insertRow(i,new Object[]{null,null,null,null,null, null, null, null,null});
	    	      }
	    	      // Only columns 0, 1, 2, 4, 5 and 6 of the first rows are rewritten. The
	    	      // hand-added, donation and Totals rows below them are left as
	    	      // calculateDebrisShare wrote them.
	    	      tableDebrisShareFinalResults.setValueAt(combatPlayerData.player,i,0);
	    	      tableDebrisShareFinalResults.setValueAt(combatPlayerData.fleetLost.longValue(),i,1);
	    	      tableDebrisShareFinalResults.setValueAt(combatPlayerData.fleetDestroyed.longValue(),i,2);
	    	      tableDebrisShareFinalResults.setValueAt(combatPlayerData.repairs.longValue(),i,4);
	    	      tableDebrisShareFinalResults.setValueAt(combatPlayerData.pillage.longValue(),i,5);
		      tableDebrisShareFinalResults.setValueAt(combatPlayerData.trades.longValue(),i,6);
	    	  }

       }
       catch (Exception exception) {
              if (Test.enableStackTrace) {
                  exception.printStackTrace();
              }
              // Any failure in parsing or filling is reported, and the rows written before it stay
              // in the tables.
              addErrorText(exception.getMessage() + "\n" + Test.getErrorMessageText(exception));
          }
   }
}

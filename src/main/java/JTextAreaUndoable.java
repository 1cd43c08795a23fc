/*
 * A text area for a fleet report made of an attack section, a "defensive force" marker and a
 * defender table, with undo, a right-click menu, shortcut keys and word completion added. Document
 * edits feed an UndoManager that Ctrl+Z and Ctrl+Y drive. Menu items, Alt+digit keys and F1–F3 all
 * end in actionPerformed, which forwards drops and calculations to the parent panel. With no
 * parent the area stands alone, and paste rebuilds the whole text through BatchDocument. Typed
 * letters trigger a prefix lookup in a sorted word list, CompletionTask inserts and selects the
 * tail, and the shared mode field tells the Enter binding whether to accept it.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.MemoryImageSource;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.undo.UndoManager;

/**
 * Listens to its own document, keys, mouse and menu items; the constructor registers it for each
 * of these and selfCleanUp removes those registrations.
 */
class JTextAreaUndoable     extends JTextArea
                                   implements 
                                    UndoableEditListener,
                                     KeyListener, ActionListener, 
                                     MouseListener ,
                                     DocumentListener
{
   /**
    * Shared constants from Test: unit names and abbreviations, the helper marker texts, the
    * calculation labels and the calculator listener regex all come from here.
    */
   MyConstants myConstants=Test.myConstants;
   /**
    * Receives each edit through undoableEditHappened; Ctrl+Z and Ctrl+Y undo and redo from it, and
    * selfCleanUp discards its history.
    */
   UndoManager undoManager;
   JPopupMenu jPopupMenu;
   /**
    * Drop submenu i belongs to myConstants.unitNames[i], and actionPerformed uses that index to
    * pick the unit, so the order must match unitNames. These menus are built only when a parent is
    * given.
    */
   JMenu jSubPopupMenu, jSubPopupMenuDrop[];
    /**
     * jMenuItemCalcs holds one item per calcOptions entry; the first three are bound to F1–F3 and
     * dispatched to three parent actions, and like the drop menus it exists only with a parent.
     */
    JMenuItem jMenuItemPaste, jMenuItemCopy, jMenuItemCut,jMenuItemOptimize,jMenuItemCalcs[];   
   /**
    * Optional status label for the standalone paste; every use checks it for null.
    */
   JLabel messageText;
   
   /**
    * INSERT is normal typing; COMPLETION means an auto-completed tail has been inserted and
    * selected, so Enter accepts it with a space instead of starting a new line.
    */
   private static enum Mode
   {
      INSERT, COMPLETION
   };
   
public void setLabel(JLabel messageText){this.messageText=messageText;}

/**
 * Selects the first occurrence of attackHelperText so that typing replaces it.
 */
public void selectAttackingText() {
	String text = getText();
	int indexOf = text.indexOf(myConstants.attackHelperText);
	if (indexOf > -1) {
		select(indexOf, indexOf + myConstants.attackHelperText.length());
	} else {
		String toLowerCase = getText().toLowerCase();
		// The caret goes just before defensiveString, or to 0 when the text lacks it.
		setCaretPosition(Math.max(0, toLowerCase.indexOf(myConstants.defensiveString) - 1));
	}
}

/**
 * Swaps the first defendHelperText occurrence for s by selecting it and replacing the selection's
 * range, then moves the caret to the start; text without the marker is left unchanged.
 */
public void replaceDefendingText(String s) {
	String text = getText();
	int indexOf = text.indexOf(myConstants.defendHelperText);
	if (indexOf > -1) {
		select(indexOf, indexOf + myConstants.defendHelperText.length());
		replaceRange(s, getSelectionStart(), getSelectionEnd());
		setCaretPosition(0);
	}
}

/**
 * Lowercases the text and collapses each run of two or more spaces or tabs to one space, so "unit
 * start" matches the header below. It then returns everything after the last header, which is the
 * defender table when the report holds both tables. The header is expected to be present.
 */
public String getDefenderText()
{
	String str=getText().toLowerCase().replaceAll("[ \t][ \t]+", " ");
	String header="unit start quant. end quant. power armour shield";
	return str.substring(str.lastIndexOf(header)+header.length());
}

/**
 * Uses the same normalisation but returns the text between the first header and the "defensive
 * force" marker, i.e. the attacker's rows. Both must be present, with the header first, or
 * substring throws.
 */
public String getAttackerText()
{
	String str=getText().toLowerCase().replaceAll("[ \t][ \t]+", " ");
	String header="unit start quant. end quant. power armour shield";
	return str.substring(str.indexOf(header)+header.length(),str.indexOf("defensive force"));
}

/**
 * Inserts s right before the last "defensive force" marker, which keeps the new text at the end of
 * the attack section; the marker must exist.
 */
public void addToAttackerText(String s)
{
	insert(s, getText().toLowerCase().lastIndexOf("defensive force"));
}


/**
 * Appends s on a new line at the very end, where the defender table ends.
 */
public void addToDefenderText(String s)
{
	append("\n"+s);
}

/**
 * Null means standalone: there are no calculation or drop menus, the F-key and Alt shortcuts are
 * ignored, and paste goes through the batch rebuild.
 */
MyCalcPanelUi parent;
MyCalculator myCalculator=null;

/**
 * The BatchDocument is installed before the listeners are added, so the undo and document
 * listeners sit on the same document that paste later casts to BatchDocument.
 */
public  JTextAreaUndoable(MyCalcPanelUi calcPanel, Vector<String> autoCompleteStrings)
{
	parent=calcPanel;
	this.setDocument(new BatchDocument());
	jPopupMenu=new JPopupMenu();
	jSubPopupMenu=new JMenu("Calculate");
	jMenuItemPaste=new JMenuItem("Paste");
	jMenuItemCopy=new JMenuItem("Copy");
	jMenuItemCut=new JMenuItem("Cut");
	jMenuItemOptimize=new JMenuItem("Optimize Attack Fleet");
   jMenuItemPaste.addActionListener( this);
	jMenuItemCopy.addActionListener( this);
   jMenuItemCut.addActionListener( this);
   undoManager = new UndoManager();
   getDocument().addUndoableEditListener(this);
   getDocument().addDocumentListener(this);
	
   add(jSubPopupMenu);
	jPopupMenu.add(jMenuItemPaste);
	jPopupMenu.add(jMenuItemCopy);
	jPopupMenu.add(jMenuItemCut);

	

	if (parent!=null)
	{
		// Sized from calcOptions; the accelerators below need at least three entries.
		jMenuItemCalcs=new JMenuItem[myConstants.calcOptions.length];
		
		// The optimize item is added only when the optimizer is supported, and selfCleanUp repeats
		// this check before detaching it.
		if (MyFleetOptimizer.isOptimizerSupported())
		{	
			jPopupMenu.add(jMenuItemOptimize);
			jMenuItemOptimize.addActionListener(this);	
		}
		for (int i = 0; i < myConstants.calcOptions.length; ++i)
		{
			jMenuItemCalcs[i] = new JMenuItem(myConstants.calcOptions[i]);
			jMenuItemCalcs[i].addActionListener(this);
			jSubPopupMenu.add(jMenuItemCalcs[i]);
		}
		jMenuItemCalcs[0].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		jMenuItemCalcs[1].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		jMenuItemCalcs[2].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));

		// Twenty drop menus indexed like unitNames, which must hold at least twenty names.
		jSubPopupMenuDrop =new JMenu[20];
		MyAstroFleet attackerAlias=parent.getAttackerAlias();
		String power="";
		for (int i = 0; i < jSubPopupMenuDrop.length; ++i)
		{
		   jSubPopupMenuDrop[i] = new JMenu(myConstants.unitNames[i]+" Drop") ;
			// Only the last pass keeps its value. power ends as the attacker's unit power times
			// (L-1)/10, with L being unitPowerPercentages.length, rounded down to two places. With
			// power 250 and L = 6 that is 125.00, and the label below shows 0.7 × 125 = 87.500.
			for (int j=0;j<myConstants.unitPowerPercentages.length-1;++j)
			{
				if (attackerAlias!=null)
					power=new BigDecimal(attackerAlias.getMyAstroUnit(myConstants.unitNames[i]).getPower().doubleValue()*((j+1)/10.0)).setScale(2, java.math.BigDecimal.ROUND_DOWN).toPlainString();
			}
			// Without an attacker alias, or with fewer than two percentages, power is still the
			// empty literal and is shown as zero.
			if (power=="") power ="0.0";
			// In actionPerformed, item 0 becomes customDrop(unit, 6) and item 1 becomes
			// customDrop(unit, 10), so these two must stay first.
			jSubPopupMenuDrop[i].add(new JMenuItem(String.format(Locale.US, "Drop units with shields %9.3f or lower", 0.7*new Double(power) )));
			jSubPopupMenuDrop[i].getItem(0).addActionListener(this);
			jSubPopupMenuDrop[i].add(new JMenuItem("Drop all units"));
			jSubPopupMenuDrop[i].getItem(1).addActionListener(this);
			
			if (i==MyConstants.FIGHTERS)
			{
				// JMenuItemInfo items carry a drop expression as extra info, and actionPerformed
				// hands it to parent.specialDrop instead of handling the item by position.
				JMenuItemInfo []specialDrops ={new JMenuItemInfo("Small Drop (bo hb ib cv de fr)","custom.drop:ALIAS:ft:bo hb ib cv de fr"),
											new JMenuItemInfo("Full Drop (ft bo hb ib cv rc de fr ss os)","custom.drop:ALIAS:ft:ft bo hb ib cv rc de fr ss os")};
				for(int k=0;k<specialDrops.length;k++){jSubPopupMenuDrop[i].add(specialDrops[k]);specialDrops[k].addActionListener(this);}
			}
			else if (i==MyConstants.BOMBERS)
			{
				JMenuItemInfo []specialDrops ={new JMenuItemInfo("Small Drop (bo hb ib cv de fr if ss os)","custom.drop:ALIAS:bo:bo hb ib cv de fr if ss os"),
											new JMenuItemInfo("Full Drop (ft bo hb ib cv rc de fr if ss os)","custom.drop:ALIAS:bo:ft bo hb ib cv rc de fr if ss os"),
											new JMenuItemInfo("Drop Cruisers/Carriers (cr ca)","custom.drop:ALIAS:bo:cr ca")};
				for(int k=0;k<specialDrops.length;k++){jSubPopupMenuDrop[i].add(specialDrops[k]);specialDrops[k].addActionListener(this);}
			}
			else if (i==MyConstants.HEAVY_BOMBERS)
			{
				JMenuItemInfo []specialDrops ={new JMenuItemInfo("Drop Cruisers/Carriers","custom.drop:ALIAS:hb:cr ca"),
											new JMenuItemInfo("Drop Heavy Cruisers","custom.drop:ALIAS:hb:hc"),
											new JMenuItemInfo("Drop Cruisers/Heavy Cruisers","custom.drop:ALIAS:hb:cr hc ca")
											};
				for(int k=0;k<specialDrops.length;k++){jSubPopupMenuDrop[i].add(specialDrops[k]);specialDrops[k].addActionListener(this);}
			}
			else if (i==MyConstants.ION_BOMBERS)
			{
				JMenuItemInfo []specialDrops ={new JMenuItemInfo("Drop Cruisers/Carriers","custom.drop:ALIAS:ib:cr ca"),
											new JMenuItemInfo("Drop Heavy Cruisers","custom.drop:ALIAS:ib:hc"),
											new JMenuItemInfo("Drop Battleships","custom.drop:ALIAS:ib:bs"),
											new JMenuItemInfo("Drop Fleet Carriers","custom.drop:ALIAS:ib:fc"),
											new JMenuItemInfo("Drop Dreadnoughts","custom.drop:ALIAS:ib:dn"),
											new JMenuItemInfo("Drop Titans","custom.drop:ALIAS:ib:ti"),
											new JMenuItemInfo("Drop Leviathans","custom.drop:ALIAS:ib:le"),
											new JMenuItemInfo("Drop Death Stars","custom.drop:ALIAS:ib:ds")
											};
				for(int k=0;k<specialDrops.length;k++){jSubPopupMenuDrop[i].add(specialDrops[k]);specialDrops[k].addActionListener(this);}
			}
		}

		// User-defined right-click actions are appended to the drop menu of the unit that their
		// getUnit value maps to in htUnitIndex; actions with an unknown unit are skipped.
		Vector<RightClickAction> rightClickActions = Test.getCustomRightClickMenuActions() ;
		int count = rightClickActions.size();
		for (int i=0;i<count;i++)
		{
			RightClickAction rightClickAction = rightClickActions.get(i);
			Integer unitIndex=myConstants.htUnitIndex.get(rightClickAction.getUnit());
			if (unitIndex != null )
			{
				jSubPopupMenuDrop[unitIndex.intValue()].add(new JMenuItemInfo(rightClickAction.getDescription(),rightClickAction.getCustomDropExpression()));
				jSubPopupMenuDrop[unitIndex.intValue()].getItem(jSubPopupMenuDrop[unitIndex.intValue()].getItemCount()-1).addActionListener(this);
			}
		}
	   
		jSubPopupMenuDrop[0].setIcon(greenBlockIcon());
		jSubPopupMenuDrop[2].setIcon(greenBlockIcon());
		jSubPopupMenuDrop[11].setIcon(greenBlockIcon());

		// Alt+1 to Alt+8 go to the first item of menus 0, 1, 2, 11, 13, 14, 16 and 18. keyPressed
		// repeats this same mapping by hand, so both places must change together.
		jSubPopupMenuDrop[0].getItem(0).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, java.awt.event.KeyEvent.ALT_MASK));
		jSubPopupMenuDrop[1].getItem(0).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, java.awt.event.KeyEvent.ALT_MASK));
		jSubPopupMenuDrop[2].getItem(0).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, java.awt.event.KeyEvent.ALT_MASK));
		jSubPopupMenuDrop[11].getItem(0).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, java.awt.event.KeyEvent.ALT_MASK));
		jSubPopupMenuDrop[13].getItem(0).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_5, java.awt.event.KeyEvent.ALT_MASK));
		jSubPopupMenuDrop[14].getItem(0).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_6, java.awt.event.KeyEvent.ALT_MASK));
		jSubPopupMenuDrop[16].getItem(0).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_7, java.awt.event.KeyEvent.ALT_MASK));
		jSubPopupMenuDrop[18].getItem(0).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_8, java.awt.event.KeyEvent.ALT_MASK));

		jPopupMenu.add(jSubPopupMenu);
		for (int i = 0; i < jSubPopupMenuDrop.length; ++i)
		   jPopupMenu.add(jSubPopupMenuDrop[i]);
	}

	this.addKeyListener(this);
	this.addMouseListener(this);
	
	InputMap im = getInputMap();
	ActionMap am = getActionMap();
	
	// Enter is rebound to CommitAction, which accepts a pending completion or otherwise inserts
	// the newline.
	im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), COMMIT_ACTION);
	am.put(COMMIT_ACTION, new CommitAction());
	
	// Completion vocabulary: every unit abbreviation and name, the drop keywords, the section
	// headers and any caller strings.
	words = new ArrayList<String>(30);
	for (int i=0;i<myConstants.unitAbbreviations.length; ++i)
	{
		words.add(myConstants.unitAbbreviations[i]);
		words.add(myConstants.unitNames[i]);
	}
	words.add("custom.drop:");
	words.add("share.drop:");
	words.add("multi.drop:");
	words.add("attack force");
	words.add("defensive force");
	words.add("unit start quant. end quant. power armour shield");
	//possible user defined strings sent in as a vector
	if (autoCompleteStrings!=null)
	for (int i=0;i<autoCompleteStrings.size();++i)
		words.add(autoCompleteStrings.get(i).toLowerCase());
	// The list must stay sorted because insertUpdate binary-searches it. Caller strings are
	// lowercased because the searched prefix is lowercased.
	Collections.sort(words);
	
	// A monospaced font keeps the column-formatted pasted rows aligned.
	this.setFont(new Font("Courier New",Font.PLAIN,12));
	this.setForeground(Color.black);
}

/**
 * Rebuilds each drop menu with L-1 threshold items plus "Drop all units" at index L-1, where L is
 * unitPowerPercentages.length. Item j's label uses the unit power times (j+1)/10, so a power of
 * 250 gives 25.00, 50.00 and so on. Without an attacker alias the labels end with an empty value.
 */
public void updateDrops()
{
	if (parent!=null)
	{
		MyAstroFleet attackerAlias=parent.getAttackerAlias();
		String power="";
		for (int i = 0; i < jSubPopupMenuDrop.length; ++i)
		{
			jSubPopupMenuDrop[i] = new JMenu(myConstants.unitNames[i]+" Drop") ;
			for (int j=0;j<myConstants.unitPowerPercentages.length-1;++j)
			{
				if (attackerAlias!=null)
					power=new BigDecimal(attackerAlias.getMyAstroUnit(myConstants.unitNames[i]).getPower().doubleValue()*((j+1)/10.0)).setScale(2, java.math.BigDecimal.ROUND_DOWN).toPlainString();
				jSubPopupMenuDrop[i].add(new JMenuItem("Drop all shielded units whose shield is less than "+power));
				jSubPopupMenuDrop[i].getItem(j).addActionListener(this);
			}
			jSubPopupMenuDrop[i].add(new JMenuItem("Drop all units"));
			jSubPopupMenuDrop[i].getItem(myConstants.unitPowerPercentages.length-1).addActionListener(this);
		}
	}
}

/**
 * Undoes the constructor's wiring: it detaches this listener from every menu item, empties the
 * menus, drops the undo history and unregisters from the component and document. It expects an
 * instance built with a parent, since the calculation and drop arrays exist only then.
 */
public void selfCleanUp()
{
	jMenuItemPaste.removeActionListener(this);
	jMenuItemCopy.removeActionListener(this);
   jMenuItemCut.removeActionListener(this);
	if (MyFleetOptimizer.isOptimizerSupported())
		jMenuItemOptimize.removeActionListener(this);
	for (int i=0;i<jMenuItemCalcs.length;++i)
	{
		jMenuItemCalcs[i].removeActionListener(this);
	}
	
	for (int i=0;i<jSubPopupMenuDrop.length;++i)
	{
		for (int j=0;j<jSubPopupMenuDrop[i].getItemCount();++j)
			jSubPopupMenuDrop[i].getItem(j).removeActionListener(this);
		jSubPopupMenuDrop[i].removeAll();
	}
	for (int i=0;i<jSubPopupMenu.getItemCount();++i)
	jSubPopupMenu.getItem(i).removeActionListener(this);
	jSubPopupMenu.removeAll();
	jPopupMenu.removeAll();
	undoManager.discardAllEdits();
	this.removeKeyListener(this);
	this.removeMouseListener(this);
	getDocument().removeUndoableEditListener(this);
	getDocument().removeDocumentListener(this);
}

 /**
  * Each edit the document reports is queued in undoManager, in order, for Ctrl+Z and Ctrl+Y.
  */
 public void undoableEditHappened(UndoableEditEvent pUndoEvent) { undoManager.addEdit(pUndoEvent.getEdit()); }

	/**
	 * One-character newline buffer shared by every batched line feed.
	 */
	private static final char[] EOL_ARRAY = {'\n'};
     
  /**
   * Collects element specs and inserts them with a single DefaultStyledDocument.insert call
   * instead of one insert per line. The order of use is clearText, then appendBatchString and
   * appendBatchLineFeed for each line, then processBatchUpdates; processing does not empty the
   * batch.
   */
  public class BatchDocument extends DefaultStyledDocument
  {
      private ArrayList batch = null;
     
      public BatchDocument()
      {
          super();
          batch = new ArrayList();
      }

    /**
    * Append a new string to the batch
    * @param text the String to append
    * @param attributes the attribute set for the new String
    */
    public void appendBatchString(String text, AttributeSet attributes)
    {
		// The attributes are copied so that later changes to the caller's set do not alter specs
		// already queued.
		AttributeSet copy = attributes.copyAttributes();
		char[] chars = text.toCharArray();
		batch.add(new DefaultStyledDocument.ElementSpec(copy, ElementSpec.ContentType, chars, 0, text.length()));
    }
     
   /**
   * Append a line feed to the batch using the attributes provided
   * @param attributes the attributes to attach to the line feed
   */
   public void appendBatchLineFeed(AttributeSet attributes)
   {
            // Add the line feed with the attributes
            batch.add(new DefaultStyledDocument.ElementSpec(attributes, ElementSpec.ContentType, EOL_ARRAY, 0, 1));
     
            // Close the paragraph and open a new one with the first paragraph's attributes
            attributes = this.getParagraphElement(0).getAttributes();
            batch.add(new DefaultStyledDocument.ElementSpec(null, ElementSpec.EndTagType));
            batch.add(new DefaultStyledDocument.ElementSpec(attributes, ElementSpec.StartTagType));
   }
     
   /**
   * Process the batched up updates in one go
   * @param offset the offset at which to perform the insertion
   * @throws javax.swing.text.BadLocationException
   */
   public void processBatchUpdates(int offset) throws BadLocationException
   {
            DefaultStyledDocument.ElementSpec[] elements = new DefaultStyledDocument.ElementSpec[batch.size()];
            batch.toArray(elements);
            // All queued specs go in at offset in one insert; offset must be a valid document
            // position.
            super.insert(offset, elements);
   }

   /**
    * Empties only the pending batch; the document text is untouched.
    */
   public void clearText()
   {
		batch.clear();
   }

  }

/**
 * Without a parent, the whole text is rebuilt through the batch document on the event thread,
 * after the current event, so typing cannot interleave with the rebuild. With a parent,
 * clipboard lines are column-formatted and inserted directly.
 */
public void paste()
{
	if (parent==null)
	{
		if (messageText!=null)
			messageText.setText("Started to copy data to form");
		
		try {
			// A Thread object used only as a Runnable: invokeLater calls its run() on the event
			// thread, and the thread itself is never started.
			Thread pasta=new Thread(){public void run()
			{
				((BatchDocument)(getDocument())).clearText();
				String content ="";
				try {
					// On any clipboard failure the content is empty, so the text is rebuilt
					// unchanged.
					content = JTextAreaUndoable.this.getToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor).toString();
				}
				catch (Exception e)
				{
					content ="";
					e.printStackTrace();
				}
				int conLength=content.length();
				// Above 100000 characters the listeners are detached, so the rebuild records no
				// undo edits and triggers no listener work. The inner catch lets the re-attach
				// step run even when the rebuild throws an Exception.
				if (conLength>100000)//over 100k, remove the undo!
				{
					getDocument().removeUndoableEditListener(JTextAreaUndoable.this);
					getDocument().removeDocumentListener(JTextAreaUndoable.this);
				}
				
				try {
					int i;
					String left, mid, right, text;
					// A selection is replaced by the clipboard text; otherwise the text goes in at
					// the caret.
					if (JTextAreaUndoable.this.getSelectedText()!=null)
					{
						text=JTextAreaUndoable.this.getText();
						left=text.substring(0, JTextAreaUndoable.this.getSelectionStart());
						right=text.substring(JTextAreaUndoable.this.getSelectionEnd());
					}
					else
					{
						text=JTextAreaUndoable.this.getText();
						int caretpos=JTextAreaUndoable.this.getCaretPosition();
						left=text.substring(0, caretpos);
						right=text.substring(caretpos);
					}
					// The area is emptied, and the whole text (left + clipboard + right) is
					// rebuilt from offset 0.
					JTextAreaUndoable.this.setText("");
					//put the entire contents together
					mid=left+content+right;
					
					// String.split drops trailing empty strings, and each kept line gets a line
					// feed, so "a\nb\n\n" becomes a, LF, b, LF.
					String[] strs = mid.split("\n");
					
					SimpleAttributeSet set = new SimpleAttributeSet();
					for (i = 0; i < strs.length; i++)
					{
						((BatchDocument)(JTextAreaUndoable.this.getDocument())).appendBatchString(strs[i], set);
						((BatchDocument)(JTextAreaUndoable.this.getDocument())).appendBatchLineFeed(set);
					}
					 ((BatchDocument)(JTextAreaUndoable.this.getDocument())).processBatchUpdates(0);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				if (conLength>100000)//over 100k, re-enable the undo
				{
					JTextAreaUndoable.this.getDocument().addUndoableEditListener(JTextAreaUndoable.this);
					JTextAreaUndoable.this.getDocument().addDocumentListener(JTextAreaUndoable.this);
				}
			}};
			SwingUtilities.invokeLater(pasta);
		}
		catch (java.lang.OutOfMemoryError oome)
		{
			// Only covers creating and queueing the task; exceptions inside run() are handled
			// there.
			if (messageText!=null)
				messageText.setText(oome.getMessage());
		}
		catch (Exception e)
		{
			if (parent!=null)
				parent.addErrorText(e.getMessage());
		}
	}
	else
	{

		// With a parent, clipboard text is normalised with Test.normalizeLine and split into
		// lines. Lines that split on single spaces into exactly six fields are laid out in columns
		// 18, 15, 15, 15, 15 and 15 wide, each ending in a newline. Other lines are kept as they
		// are, with a newline after every one but the last.
		try {
			String data = getToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor).toString();

			data = Test.normalizeLine(data);
			String strs[] = data.split("\n");
			int i;
			String result = "";
			for (i = 0; i < strs.length; i++)
			{
				strs[i] = Test.normalizeLine(strs[i]);
				String[] fields = strs[i].split(" ");
				if (fields.length == 6)
				{
					result += String.format(Locale.US, "%-18s %-15s %-15s %-15s %-15s %-15s\n", fields[0], fields[1], fields[2], fields[3], fields[4], fields[5]);
				}
				else
				{
					if (i!=strs.length-1)
						result += strs[i]+"\n";
					else
						result += strs[i];
				}
			}
			if (getSelectedText()==null)
				insert(result, this.getCaretPosition());
			else
				replaceRange(result, this.getSelectionStart(), this.getSelectionEnd());
		}
		catch (Exception e)
		{
			if (parent!=null)
				parent.addErrorText(e.getMessage());
		}
   }
}

boolean isAltDown=false;
/**
 * Keys are handled in two chains. Undo, redo and helper-marker navigation work with or without a
 * parent, and afterwards the key is matched again, so F4 and F5 also reach the parent chain's
 * final branch.
 */
@Override
	public void keyPressed(KeyEvent e2) //- invoked when a key has been pressed.
	{
      
		// The canUndo and canRedo checks matter because UndoManager throws when nothing is left to
		// undo or redo.
		if ( e2.isControlDown() &&  e2.getKeyCode()==KeyEvent.VK_Z)
		{
			if (undoManager.canUndo())
				undoManager.undo();
		}
		else
			if ( e2.isControlDown() &&  e2.getKeyCode()==KeyEvent.VK_Y)
		{
			if (undoManager.canRedo())
				undoManager.redo();
		}
		else
			if ( (e2.isControlDown() &&  e2.getKeyCode()==KeyEvent.VK_ENTER ) || (e2.getKeyCode()==KeyEvent.VK_F4 ) )
			{
				// Same as selectAttackingText: selects the attack marker, or else places the caret
				// just before the defensive marker.
				String text=getText();
				int indexOf=text.indexOf(myConstants.attackHelperText);
				if (indexOf>-1)
					this.select(indexOf, indexOf+myConstants.attackHelperText.length());
				else
					this.setCaretPosition(Math.max(0, getText().toLowerCase().indexOf(myConstants.defensiveString)-1));
			}
			else
				if ( (e2.isControlDown() &&  e2.getKeyCode()==KeyEvent.VK_QUOTE ) || ( e2.getKeyCode()==KeyEvent.VK_F5 ) )
			{
				// Selects the defend marker so it can be typed over; without it, the caret goes to
				// the end, where the defender table ends.
				String text=getText();
				int indexOf=text.indexOf(myConstants.defendHelperText);
				if (indexOf>-1)
					this.select(indexOf, indexOf+myConstants.defendHelperText.length());
				else
					this.setCaretPosition(getText().length());
			}
		// Without a parent there are no calculator menus or settings for the keys below to act on.
		if (parent==null) return;
		// Alt+1 to Alt+8 fire the first item of the same drop menus that hold the Alt
		// accelerators, i.e. customDrop(unit, 6) through actionPerformed. Alt+F10 to Alt+F12 lower
		// the values that plain F10 to F12 raise.
		if(	e2.isAltDown() )
		{
			if (	e2.getKeyCode() == KeyEvent.VK_1	)
			{actionPerformed(new ActionEvent(jSubPopupMenuDrop[0].getItem(0),0,""));}
			else if (	e2.getKeyCode() == KeyEvent.VK_2	)
			{actionPerformed(new ActionEvent(jSubPopupMenuDrop[1].getItem(0),0,""));}
			else if (	e2.getKeyCode() == KeyEvent.VK_3	)
			{actionPerformed(new ActionEvent(jSubPopupMenuDrop[2].getItem(0),0,""));}
			else if (	e2.getKeyCode() == KeyEvent.VK_4	)
			{actionPerformed(new ActionEvent(jSubPopupMenuDrop[11].getItem(0),0,""));}
			else if (	e2.getKeyCode() == KeyEvent.VK_5	)
			{actionPerformed(new ActionEvent(jSubPopupMenuDrop[13].getItem(0),0,""));}
			else if (	e2.getKeyCode() == KeyEvent.VK_6	)
			{actionPerformed(new ActionEvent(jSubPopupMenuDrop[14].getItem(0),0,""));}
			else if (	e2.getKeyCode() == KeyEvent.VK_7	)
			{actionPerformed(new ActionEvent(jSubPopupMenuDrop[16].getItem(0),0,""));}
			else if (	e2.getKeyCode() == KeyEvent.VK_8	)
			{actionPerformed(new ActionEvent(jSubPopupMenuDrop[18].getItem(0),0,""));}
			else if (	e2.getKeyCode() == KeyEvent.VK_F10	)
			{parent.decreaseTactical();}
			else if (	e2.getKeyCode() == KeyEvent.VK_F11	)
			{parent.decreaseDefenseCommander();}
			else if (	e2.getKeyCode() == KeyEvent.VK_F12	)
			{parent.decreaseCommandCenters();}
			else if (e2.isControlDown())
			{
				// Ctrl+Alt with any other key opens the popup at the right edge with the
				// calculation submenu expanded.
				isAltDown=true;
				jPopupMenu.show(this, getWidth(), 0);
            jSubPopupMenu.setPopupMenuVisible(true);
			}
		}
		else if (	e2.getKeyCode() == KeyEvent.VK_F1	)
		{actionPerformed(new ActionEvent(jMenuItemCalcs[0],0,""));}
		else if (	e2.getKeyCode() == KeyEvent.VK_F2	)
		{actionPerformed(new ActionEvent(jMenuItemCalcs[1],0,""));}
		else if (	e2.getKeyCode() == KeyEvent.VK_F3	)
		{actionPerformed(new ActionEvent(jMenuItemCalcs[2],0,""));}
		else if (	e2.getKeyCode() == KeyEvent.VK_F6	)
		{parent.toggleLowLevelAttack();}
		else if (	e2.getKeyCode() == KeyEvent.VK_F7	)
		{parent.toggleAutoRepairAttacker();}
		else if (	e2.getKeyCode() == KeyEvent.VK_F8	)
		{parent.toggleAutoRepairDefender();}
		else if (	e2.getKeyCode() == KeyEvent.VK_F9	)
		{parent.toggleApplyDefensesToAttacker();}
		else if (	e2.getKeyCode() == KeyEvent.VK_F10	)
		{parent.increaseTactical();}
		else if (	e2.getKeyCode() == KeyEvent.VK_F11	)
		{parent.increaseDefenseCommander();}
		else if (	e2.getKeyCode() == KeyEvent.VK_F12	)
		{parent.increaseCommandCenters();}
		else
		{
			// Any other key closes the menus and is passed on to every listener on this area whose
			// toString matches myCalculatorRegex.
			isAltDown=false;
			jSubPopupMenu.setPopupMenuVisible(false);
			jPopupMenu.setVisible(false);
			// forward the key to any registered calculator listeners
			KeyListener[] keyListeners = this.getKeyListeners();
			for (int i=0;i<keyListeners.length;++i)
			{
				if (keyListeners[i].toString().matches(myConstants.myCalculatorRegex))
				{
					keyListeners[i].keyPressed(e2);
				}
			}
		}
	}
	
	/**
	 * Every key release hides both menus, including the one that Ctrl+Alt just opened.
	 */
	public void keyReleased(KeyEvent keyEvent){jSubPopupMenu.setPopupMenuVisible(false);jPopupMenu.setVisible(false);}
	public void keyTyped(KeyEvent keyEvent){}

   @Override
public void actionPerformed(ActionEvent e) {
      if (e.getSource() == jMenuItemPaste) {
			try {
				// The paste item repeats paste()'s six-field formatting inline, except that here
				// every line, the last included, ends with a newline. Without a parent it defers
				// to paste().
				if (this.parent!=null)
				{
					String []strs = Test.normalizeLine(getToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor).toString()).split("\n");

					int i=0;
					String result="";
					for (i=0;i<strs.length;i++)
					{
						strs[i]= Test.normalizeLine(strs[i]);
						String[] fields=strs[i].split(" ");
						if (fields.length==6)
							result+=String.format(Locale.US, "%-18s %-15s %-15s %-15s %-15s %-15s\n", fields[0],fields[1],fields[2],fields[3],fields[4],fields[5]);
						else
							result+=strs[i]+"\n";
					}
					if (this.getSelectedText()==null)
						this.insert(result, this.getCaretPosition());
					else
						this.replaceRange(result, this.getSelectionStart(), this.getSelectionEnd());
				}
				else
					paste();
			}catch (Exception exception)
			{
				if (this.parent!=null)
					this.parent.addErrorText(exception.getMessage());
			}
      } else if (e.getSource() == jMenuItemCopy) {
			copy();
		} else if (e.getSource() == jMenuItemCut) {
			cut();
		}
		else if (this.parent!=null)
		{
			// Before the optimizer opens, every attacker-alias unit count is set to zero and the
			// defender's null units are filled.
			if (e.getSource() == jMenuItemOptimize) 
			{
				try
				{
					MyAstroFleet attackerAlias=parent.getAttackerAlias();
					MyAstroFleet defender=parent.getDefenderFleet();
					for	(int i=0;i<myConstants.unitNames.length;++i)
					attackerAlias.setNumUnits(new Integer(i), new Double(0));
					defender.fillNullUnits();
					
					Component aParent=parent;
					// Looks up to ten ancestors for a JFrame owner and falls back to a new frame, also
					// when the hierarchy ends first.
					for	(int i=0;i<10 && aParent!=null;++i)
					{
					   aParent=aParent.getParent();
					   if (aParent instanceof JFrame) break;
					}
					if (!(aParent instanceof JFrame))
						aParent=new JFrame();
					(new MyFleetOptimizer(
						(JFrame)aParent,false,-1,
						attackerAlias,
						defender,
						this.parent)).setVisible(true);
				}catch (Exception e1)
				{e1.printStackTrace();}
			}
			
   		// For drop items, a JMenuItemInfo passes its expression to specialDrop, a plain item at
   		// index 0 or 1 becomes customDrop with 6 or 10, and other plain items end the search
   		// without an action. Menu index i gives the unit, so Alt+2 ends in
   		// customDrop(unitNames[1], 6).
   		for (int i = 0; i < jSubPopupMenuDrop.length; ++i)
   		{
				for (int j = 0; j < jSubPopupMenuDrop[i].getItemCount(); ++j)
				{
					if (e.getSource() instanceof JMenuItemInfo && e.getSource() ==jSubPopupMenuDrop[i].getItem(j))
					{
						JMenuItemInfo menuItem=(JMenuItemInfo)jSubPopupMenuDrop[i].getItem(j);
						parent.specialDrop(myConstants.unitNames[i],menuItem.getExtraInfo());
						return;
					}
					else if (e.getSource() ==jSubPopupMenuDrop[i].getItem(j))
					{
						if (j == 0)
						{
							parent.customDrop(myConstants.unitNames[i], 6 );
						}
						else if (j == 1)
						{
							parent.customDrop(myConstants.unitNames[i], 10 );
						}
						return;
					}
				}
   		}
			// Calculation items 0, 1 and 2 map to the parent's calculate, wave and zero-fleet
			// actions.
			if (e.getSource() == jMenuItemCalcs[0]) 
				parent.buttonCalculateActionPerformed(null);
			else if (e.getSource() == jMenuItemCalcs[1]) 
				parent.buttonWaveActionPerformed(null);
			else if (e.getSource() == jMenuItemCalcs[2]) 
				parent.buttonZeroFleetActionPerformed(null);
		}
	}

	@Override
public void mouseEntered(MouseEvent e) {
	}

	@Override
public void mouseExited(MouseEvent e) {
	}

	@Override
public void mousePressed(MouseEvent e) {
		// A right-click with no selection moves the caret to the click point, so a later paste
		// goes there; an existing selection is kept for copy and cut.
		if ( e.getButton() == MouseEvent.BUTTON3)
		{
			try
			{
				if (this.getSelectedText()==null)
					this.setCaretPosition(this.viewToModel(e.getPoint()  ));
			}
			catch (Exception exception)
			{
				if (parent!=null)
					parent.addErrorText(exception.getMessage());
			}
			// Both press and release call maybeShowPopup because isPopupTrigger is true on press
			// on some platforms and on release on others.
			maybeShowPopup(e);
		}
	}

	@Override
public void mouseReleased(MouseEvent e) {
		if ( e.getButton() == MouseEvent.BUTTON3)
		{
			try
			{
				if (this.getSelectedText()==null)
					this.setCaretPosition(this.viewToModel(e.getPoint()  ));
			}
			catch (Exception exception)
			{
				if (parent!=null)
					parent.addErrorText(exception.getMessage());
			}
			maybeShowPopup(e);
		}
	}

	@Override
public void mouseClicked(MouseEvent e) {
	}

   /**
    * Hides any open menu first, then shows the popup 5 pixels up and to the left of the pointer,
    * so the pointer starts inside it.
    */
   public void maybeShowPopup(MouseEvent e) 
	{
      if (e.isPopupTrigger()) 
		{
			jSubPopupMenu.setPopupMenuVisible(false);
			jPopupMenu.setVisible(false);
         jPopupMenu.show(e.getComponent(), e.getX()-5,e.getY()-5);
      }
   }

ImageIcon greenBlockIcon()
{
	// make 16x16 pixel image
	int w = 16, h = 16;
	// our image requires an int array
	//       with one int per pixel
	int pix[] = new int[w * h];
	// set all pixels of the int array to opaque dark green
	int i = 0, alpha = 255;
	// getRGB of an opaque color already has alpha 255, so OR-ing in alpha << 24 leaves the pixel
	// as it is. MemoryImageSource reads the array row by row with scan width w.
	int pixel = alpha << 24 | Color.green.darker().getRGB() ;
	for (i = 0; i < w * h; i++)pix[i] = pixel;
	// create image from pix int array data
	Image im = createImage(new MemoryImageSource(w, h, pix, 0, w));
	return new ImageIcon(im);
}

    /**
    * Handle when the text changes... in our case nothing.
    */
    public void changedUpdate(DocumentEvent e) {}

    /**
    * Nothing to do
    */
    public void removeUpdate(DocumentEvent e){}

    /**
    * A very simple autocompletion. We scan back from the inserted
    * character over letters and use the word fragment found that way
    * for the word search.
    */
    public void insertUpdate(DocumentEvent ev) {
        // Only single-character inserts, i.e. typed keys, are considered; pastes and
        // multi-character completion inserts are skipped, so such a completion does not trigger
        // another lookup.
        if (ev.getLength() != 1) {
            return;
        }

        int pos = ev.getOffset();
        String content=null;
				try
				{
			        // Text up to and including the inserted character; pos is that character's
			        // offset.
			        content = getText(0, pos + 1);
				}
				catch (BadLocationException e)
				{
					if (parent!=null)
						parent.addErrorText(e.getMessage());
				}

        // Find where the word starts
        int w;
        // Scans back over letters, so w stops on the first non-letter or at -1, and pos - w is the
        // word length. In "go fig" with 'g' typed at 5, w stops at the space at 2 and the length
        // is 3.
        for (w = pos; w >= 0; w--) {
            if (!Character.isLetter(content.charAt(w))) {
                break;
            }
        }
        // A single letter is too short to complete.
        if (pos - w < 2) {
            // Too few chars
            return;
        }

        String prefix = content.substring(w + 1).toLowerCase();
        // An exact hit (n >= 0) completes nothing and resets the mode. Otherwise -n - 1 is the
        // insertion point, and the word there is the smallest one after the prefix, so if any word
        // starts with the prefix it is that one; -n <= size keeps the point inside the list. If
        // the list held "fighters", the prefix "fig" would give the completion "hters", inserted
        // at pos + 1.
        int n = Collections.binarySearch(words, prefix);
				if (n < 0 && -n <= words.size()) {
					String match = words.get(-n - 1);
					if (match.startsWith(prefix)) {
						// A completion is found
						String completion = match.substring(pos - w);
						// We cannot modify Document from within notification,
						// so we submit a task that does the change later
						SwingUtilities.invokeLater(
								new CompletionTask(completion, pos + 1));
					}
				}         
				else
				{
					// Nothing found
					mode = Mode.INSERT;
				}
    }

    /**
     * Sorted completion vocabulary; the binarySearch in insertUpdate depends on that order.
     */
    private final List<String> words;
    /**
     * Shared by insertUpdate, CompletionTask and CommitAction.
     */
    private Mode mode = Mode.INSERT;

    /**
    * This task inserts the specifed completion string at the
    * given position and selects that part of the inserted
    * string that extends after the original document state;
    * i.e. only the automatically added part of the word is
    * selected
    */
    private class CompletionTask implements Runnable {

        String completion;
        int position;

        CompletionTask(String completion, int position) {

            this.completion = completion;
            this.position = position;
        }

        /**
         * Inserts the tail after the typed character, puts the caret at its end and then moves it
         * back to the tail's start, which leaves the tail selected so further typing replaces it.
         */
        public void run() {
            insert(completion, position);
            setCaretPosition(position + completion.length());
            moveCaretPosition(position);
            mode = Mode.COMPLETION;
        }
    }
    private static final String COMMIT_ACTION = "commit";
    private class CommitAction extends AbstractAction {

        /**
         * In COMPLETION mode Enter inserts a space at the selection end instead of a newline and
         * moves the caret after it, which drops the selection.
         */
        public void actionPerformed(ActionEvent ev) {
            if (mode== Mode.COMPLETION) {

                int p = getSelectionEnd();
                insert(" ", p);
                setCaretPosition(p + 1);
                mode =Mode.INSERT;
            } else {
                // On a normal Enter, any selection is replaced by a newline.
                replaceSelection("\n");
            }
        }
    }

}

/*
 * A formatted text field that records every edit of its document in an UndoManager and maps Ctrl+Z
 * and Ctrl+Y to undo and redo through its own key listener. Any other key press is passed on to
 * those registered key listeners whose toString() matches MyConstants.myCalculatorRegex.
 * selfCleanUp reverses the registrations the constructor makes.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFormattedTextField;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

class JFormattedTextFieldUndoable extends JFormattedTextField implements
		UndoableEditListener, KeyListener {

	UndoManager undoManager;
	MyConstants myConstants = Test.myConstants;

	private enum Mode {
		INSERT, COMPLETION
	};

	private Mode mode = Mode.INSERT;
	private static final String COMMIT_ACTION = "commit";

	public JFormattedTextFieldUndoable() {
		undoManager = new UndoManager();
		getDocument().addUndoableEditListener(this);
		addKeyListener(this);
		setFont(new Font("Courier New", Font.PLAIN, 12));
		setForeground(Color.black);
	}

	/**
	 * Drops the undo history and detaches both listeners that the constructor added. After this
	 * call, edits are no longer recorded and keyPressed is no longer called, so Ctrl+Z and Ctrl+Y
	 * do nothing.
	 */
	public void selfCleanUp() {
		undoManager.discardAllEdits();
		removeKeyListener(this);
		getDocument().removeUndoableEditListener(this);
	}

	public void undoableEditHappened(UndoableEditEvent evt) {
		undoManager.addEdit(evt.getEdit());
	}

	boolean isAltDown = false;

	public void keyPressed(KeyEvent evt) {

		// Undo and redo are guarded by canUndo and canRedo because UndoManager throws
		// CannotUndoException or CannotRedoException when nothing is available.
		if (evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_Z) {
			if (undoManager.canUndo())
				undoManager.undo();
		} else if (evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_Y) {
			if (undoManager.canRedo())
				undoManager.redo();
		} else {
			// Events not in the hierarchy? Ok then we have to send the event to
			// the calculator manually.
			KeyListener[] keyListeners = getKeyListeners();
			for (int i = 0; i < keyListeners.length; i++) {
				String keyListenerClassName = keyListeners[i].toString();
				if (keyListenerClassName.matches(MyConstants.myCalculatorRegex)) {
					keyListeners[i].keyPressed(evt);
				}
			}
		}
	}

	public void keyReleased(KeyEvent evt) {
	}

	public void keyTyped(KeyEvent evt) {
	}

}

/*
 * Starts the given SwingWorker when run, so starting it can be queued, for example through
 * invokeLater; the text area is only stored.
 */
import javax.swing.SwingWorker;

class WorkerStarter implements Runnable {
					final SwingWorker workerPasteThread;
					final JTextAreaUndoable textArea;
					WorkerStarter(JTextAreaUndoable textArea,SwingWorker worker){	this.textArea=textArea;
						workerPasteThread=worker;							
					}
					@Override
					public void run(){
						workerPasteThread.execute();
					}
				}

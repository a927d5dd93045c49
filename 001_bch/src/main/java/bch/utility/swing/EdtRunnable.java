/*
 * Runs a task on the Swing event dispatch thread: directly if already there, otherwise queued,
 * either waiting for it to finish or returning at once.
 */
package bch.utility.swing;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class EdtRunnable implements Runnable {

	Runnable task;
	boolean wait;
	
	public EdtRunnable(Runnable task, boolean wait) {
		this.task = task;
		this.wait = wait;
	}
	
	@Override
	public void run() {
		try {
			if (SwingUtilities.isEventDispatchThread())
				task.run();
			else if (wait) {
				try {
					// Interruption or an exception thrown by the task is printed and rethrown.
					SwingUtilities.invokeAndWait(task);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					throw new RuntimeException(e);
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					throw new RuntimeException(e.getCause());
				}	
			} else {
				SwingUtilities.invokeLater(task);
			}
		} catch (Exception ex) {
			// Every exception from either branch, including the RuntimeExceptions thrown above,
			// ends here, is printed again and rethrown as a RuntimeException holding only its
			// message.
			ex.printStackTrace();
			throw new RuntimeException(ex.getMessage());
		}		
	}

}

/*
 * Progress window with a wait label, a progress bar that starts indeterminate, a Cancel button and
 * a status line of remaining and elapsed time. The setters each queue a small Runnable that
 * updates the widgets on the event queue and refreshes the time text. open queues the show, close
 * disposes once on the event thread, and cancel sets a flag polled through isCancelled.
 */
package bch.utility.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import bch.utility.common.TimeUtil;

public class ProgressDialog extends JDialog {
	final int fontSize = UIManager.getFont("Label.font").getSize();
	JPanel contentPanel = new JPanel(new BorderLayout());
	private final JPanel progressPanel = new JPanel();
	final JProgressBar progressBar = new JProgressBar();
	final JLabel waitLabel = new JLabel("Please wait...");
	final JLabel progressLabel = new JLabel("Message progress: ");
	private AtomicBoolean cancelled = new AtomicBoolean(false);
	private boolean showTimes = true;
	final JButton cancelButton = new JButton("Cancel");
	final JLabel statusLabel = new JLabel("");
	boolean firstUpdate = true;
	private Process process = null;	
	private transient long startTime = System.currentTimeMillis();
	/**
	 * Set once by close(); ShowTask checks it, so a close before the queued show runs keeps the
	 * dialog hidden.
	 */
	final AtomicBoolean disposed = new AtomicBoolean(false);
	
	public ProgressDialog(JFrame owner, String title) {
		super(owner, title, true);
		layoutComponents();
	}
	
	public ProgressDialog(JFrame owner, String title, boolean modal) {
		super(owner, title, modal);
		layoutComponents();
	}
	public void setTotal(int max) {
		EventQueue.invokeLater(new MaxUpdateTask(this, max));
	}
	JTextArea detailsArea = null;

	final void updateTimeText() {
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed < 2000)   return;
		double progress = ((progressBar.getValue() * 100.00) / progressBar.getMaximum());
		StringBuilder builder = new StringBuilder();
		// Example: 10 s elapsed at value 25 of 100 gives progress 25, total 40000 ms and 30000 ms
		// remaining; a zero maximum yields NaN or Infinity, which fails this range test.
		if (progress > 0 && progress < 100) {
			long total = (long) (100.0 * elapsed / progress);
			long remaining = total - elapsed;
			if (remaining > 1000) {
				builder.append("Remaining " + TimeUtil.formatElapsed(remaining));
			}
		}
		if (showTimes) {
			if (elapsed > 20000) {
				if (builder.length() > 0) {
					builder.append(", ");
				}
				builder.append("running since " + TimeUtil.formatElapsed(elapsed));
			}
		}
		statusLabel.setText(builder.toString());
	}

	public void setProgress(int value, String string) {
		// A value of 0 restarts the clock on the calling thread before the update is queued.
		if (value == 0) {
			startTime = System.currentTimeMillis();
		}
		EventQueue.invokeLater(new ProgressUpdateTask(this, value, string));
	}

	public void setProgressText(String text) {
		EventQueue.invokeLater(new ProgressTextTask(this, text));
	}
	public void setTaskText(String text) {
		EventQueue.invokeLater(new TaskLabelTask(this, text));
	}
	public boolean isCancelled() {
		return cancelled.get();
	}	
	public void open() {
		// open returns at once; for a modal dialog setVisible blocks inside the queued event until
		// the dialog is hidden.
		startTime = System.currentTimeMillis();		
		EventQueue.invokeLater(new ShowTask(this));
	}
	public void close() {
		// getAndSet makes only the first call dispose; waiting on the event thread makes close
		// return after the dialog is gone.
		if (!disposed.getAndSet(true)) {
			new EdtRunnable(new DisposeTask(this), true).run();
		}
	}
	private void layoutComponents() {
		setContentPane(contentPanel);
		progressPanel.setOpaque(false);
		progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.Y_AXIS));
		progressPanel.setAlignmentX(0);
		getContentPane().add(progressPanel, BorderLayout.CENTER);
		JPanel waitNorth = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		waitNorth.add(waitLabel);
		progressPanel.add(waitNorth);
		progressPanel.add(progressBar);
		waitLabel.setBorder(new EmptyBorder(fontSize/4, fontSize/2, fontSize/4, fontSize/2));
		waitLabel.setFont(UIManager.getFont("SubTextFont"));
		progressBar.setOpaque(false);
		progressBar.setIndeterminate(true);
		JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		southPanel.setOpaque(false);
		getContentPane().add(southPanel, BorderLayout.SOUTH);
		southPanel.add(cancelButton);
		cancelButton.setFocusPainted(false);
		cancelButton.setMargin(new Insets(0, 5, 0, 5));
		southPanel.add(statusLabel);
		statusLabel.setFont(UIManager.getFont("SubTextFont"));
		// The Cancel button and the Escape key release, while focus is inside the dialog, both
		// lead to cancel().
		cancelButton.addActionListener(new CancelListener(this));
		((JComponent) getContentPane()).registerKeyboardAction(new EscapeListener(this), "Escape",
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);		
		// pack runs first so the height can be at least the packed height; a 12 point label font
		// gives 336 wide and at least 108 tall, and centering uses that final size.
		pack();
		Dimension preferredSize = new Dimension(fontSize * 28,
				Math.max(fontSize * 9, getHeight()));
		setPreferredSize(preferredSize);
		setMinimumSize(preferredSize);
		setSize(preferredSize);
		setLocationRelativeTo(getParent());
	}
	protected void cancel() {
		// With an attached process, it is destroyed and the dialog closed, errors only printed;
		// the flag is set in every case.
		if (process != null) {
			cancelled.set(true);
			try {
				process.destroy();
				close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}			
		}
		cancelled.set(true);
	}		
}

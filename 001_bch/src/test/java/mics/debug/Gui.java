package mics.debug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import bch.mics.format.SlopeChart;

/**
 * Drives the viewer's windows from a test: runs code on the event thread, waits for a state and
 * finds components in the showing windows.
 */
final class Gui {

	static <T> T onEdt(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) throw error.get();
		return result.get();
	}

	/** Waits up to 15 s for the condition, checked on the event thread, then lets queued tasks run. */
	static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!onEdt(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(50);
		}
		onEdt(() -> null);
	}

	/** The first showing component of the type that matches, in any window; null if none. */
	static <T> T find(Class<T> type, Predicate<T> match) throws Exception {
		return onEdt(() -> findNow(type, match));
	}

	/** Waits for a showing component of the type that matches and returns it. */
	static <T> T await(Class<T> type, Predicate<T> match) throws Exception {
		waitFor(() -> findNow(type, match) != null);
		return find(type, match);
	}

	static <T> T findNow(Class<T> type, Predicate<T> match) {
		for (Window w : Window.getWindows()) {
			T found = w.isShowing() ? find(w, type, match) : null;
			if (found != null) return found;
		}
		return null;
	}

	static <T> T find(Component c, Class<T> type, Predicate<T> match) {
		if (type.isInstance(c) && c.isShowing() && match.test(type.cast(c))) return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, match);
				if (found != null) return found;
			}
		return null;
	}

	/** Waits for a showing JOptionPane, closes its dialog and returns its message. */
	static String answerDialog() throws Exception {
		JOptionPane pane = await(JOptionPane.class, p -> true);
		onEdt(() -> {
			SwingUtilities.getWindowAncestor(pane).dispose();
			return null;
		});
		return String.valueOf(pane.getMessage());
	}

	/** Shows the series by its check box, if hidden, then picks an item of the chart's right-click menu, as the user does. */
	static void popup(SlopeChart chart, String series, String item) throws Exception {
		JCheckBox box = onEdt(() -> find(chart.getCheckPanel(), JCheckBox.class, b -> b.getText().equals(series) || b.getText().startsWith(series + " [")));
		onEdt(() -> {
			if (!box.isSelected()) box.doClick();
			MouseEvent release = new MouseEvent(chart.getChartArea(), MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 20, 20, 1, true, MouseEvent.BUTTON3);
			for (MouseListener l : chart.getChartArea().getMouseListeners()) l.mouseReleased(release);
			return null;
		});
		JMenuItem menuItem = await(JMenuItem.class, i -> i.getText().equals(item));
		onEdt(() -> {
			menuItem.getParent().setVisible(false);
			menuItem.doClick();
			return null;
		});
	}

	/** Copies a series through the chart's menu and returns the clipboard text. */
	static String copySeries(SlopeChart chart, String series) throws Exception {
		popup(chart, series, "Copy '" + series + "' to clipboard");
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}
}

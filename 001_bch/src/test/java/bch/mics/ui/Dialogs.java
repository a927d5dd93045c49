package bch.mics.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers, in order and from another thread, the modal dialogs that a test opens: each step waits
 * (at most 10 s) for a newly shown modal dialog holding a component of its kind and acts on that
 * component on the event thread.
 */
public final class Dialogs {

	public static final class Step<T extends Component> {
		final Class<T> kind;
		final Consumer<T> action;

		Step(Class<T> kind, Consumer<T> action) {
			this.kind = kind;
			this.action = action;
		}
	}

	public static <T extends Component> Step<T> on(Class<T> kind, Consumer<T> action) {
		return new Step<T>(kind, action);
	}

	/** A JOptionPane step that presses the option (e.g. YES_OPTION), with an input value if not null. */
	public static Step<JOptionPane> option(int option, Object input) {
		return on(JOptionPane.class, p -> {
			if (input != null) {
				p.setInputValue(input);
			}
			p.setValue(option);
		});
	}

	/** Runs the steps in the background; join the result to see a step that found no dialog. */
	public static CompletableFuture<Void> answer(Step<?>... steps) {
		return CompletableFuture.runAsync(() -> {
			List<Window> done = new ArrayList<Window>();
			for (Step<?> step : steps) {
				done.add(act(step, done));
			}
		});
	}

	private static <T extends Component> Window act(Step<T> step, List<Window> done) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				T c = w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing() && !done.contains(w) ? find(w, step.kind) : null;
				if (c != null) {
					settle();
					SwingUtilities.invokeLater(() -> step.action.accept(c));
					return w;
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		throw new AssertionError("no dialog with a " + step.kind.getSimpleName());
	}

	/**
	 * A modal dialog shown off the event thread (e.g. by the start on the main thread) enters its
	 * event loop only after it shows; closed before that, its show never returns. Waits that moment.
	 */
	public static void settle() {
		try {
			Thread.sleep(250);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The first component of the kind in the container's tree, or null. */
	public static <T> T find(Container c, Class<T> kind) {
		if (kind.isInstance(c)) {
			return kind.cast(c);
		}
		for (Component child : c.getComponents()) {
			T t = child instanceof Container ? find((Container) child, kind) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}
}

package app.solvelio;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * Counts Swing repaint requests made outside the event dispatch thread (option -debug). The
 * counts are printed by a RepaintEdtReporter when the JVM exits.
 */
public class RepaintStats extends RepaintManager {
  int badCallsOutsideProject = 0;
  int repaintsFromSwing = 0;
  final Map<String, Integer> badCallsFromProject = new TreeMap<String, Integer>();

  public static void enable() {
    RepaintStats stats = new RepaintStats();
    RepaintManager.setCurrentManager(stats);
    Runtime.getRuntime().addShutdownHook(new RepaintEdtReporter(stats));
  }

  @Override
  public synchronized void addInvalidComponent(JComponent component) {
    check();
    super.addInvalidComponent(component);
  }

  @Override
  public synchronized void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
    check();
    super.addDirtyRegion(c, x, y, w, h);
  }

  /**
   * Every call off the EDT counts; the first stack frame of the project's own code (bch, mics)
   * names it, and calls that Swing makes itself count as repaints from Swing.
   */
  private void check() {
    if (SwingUtilities.isEventDispatchThread()) return;
    badCallsOutsideProject++;
    StackTraceElement[] stack = Thread.currentThread().getStackTrace();
    for (int i = 3; i < stack.length; i++) {
      String cls = stack[i].getClassName();
      if (cls.startsWith("bch.") || cls.startsWith("mics.")) {
        badCallsFromProject.merge(stack[i].toString(), 1, Integer::sum);
        return;
      }
    }
    repaintsFromSwing++;
  }
}

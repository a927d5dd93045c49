package app.solvelio;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * Debug aid of the -debug option: a repaint manager that counts repaints requested outside the
 * event dispatch thread, keyed by the first calling frame outside Swing and AWT. A shutdown hook
 * (RepaintEdtReporter) prints the summary when the JVM ends.
 */
public class RepaintStats extends RepaintManager {
  /** Repaint requests made outside the event dispatch thread. */
  int badCallsOutsideProject = 0;
  /** Of those, the ones with no calling frame outside Swing and AWT. */
  int repaintsFromSwing = 0;
  /** Calling frame (stack line) -> number of requests outside the event dispatch thread. */
  final Map<String, Integer> badCallsFromProject = new TreeMap<String, Integer>();

  public static void enable() {
    RepaintStats stats = new RepaintStats();
    RepaintManager.setCurrentManager(stats);
    Runtime.getRuntime().addShutdownHook(new RepaintEdtReporter(stats));
  }

  @Override
  public synchronized void addInvalidComponent(JComponent component) {
    count();
    super.addInvalidComponent(component);
  }

  @Override
  public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
    count();
    super.addDirtyRegion(c, x, y, w, h);
  }

  private synchronized void count() {
    if (SwingUtilities.isEventDispatchThread()) {
      return;
    }
    badCallsOutsideProject++;
    for (StackTraceElement e : new Throwable().getStackTrace()) {
      String c = e.getClassName();
      if (!c.equals(RepaintStats.class.getName()) && !c.startsWith("javax.swing.") && !c.startsWith("java.awt.") && !c.startsWith("sun.")) {
        badCallsFromProject.merge(e.toString(), 1, Integer::sum);
        return;
      }
    }
    repaintsFromSwing++;
  }
}

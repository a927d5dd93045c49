/*
 * Prints a report on repaint calls from a shared RepaintStats object when this thread runs,
 * listing each distinct project stack line with the value stored for it.
 */
package app.solvelio;

class RepaintEdtReporter extends Thread {
  final RepaintStats stats;

  RepaintEdtReporter(RepaintStats stats0) {
    super();
    stats = stats0;
  }

  @Override
  public void run() {
    // Nothing is printed unless calls from outside the project were counted, even when project
    // entries exist.
    if (stats.badCallsOutsideProject > 0) {
      System.out.println(
          "\n" + "=====RepaintManager EDT Check:\n" + "  badCallsOutsideProject=" +
              stats.badCallsOutsideProject);
      System.out.println("  repaintsFromSwing: " + stats.repaintsFromSwing);
      System.out.println(
          "  " + stats.badCallsFromProject.size() + " distinct bad calls from project:");
      for (String stackLine : stats.badCallsFromProject.keySet()) {
        System.out.println("\tat " + stackLine + ": " + stats.badCallsFromProject.get(stackLine));
      }
    }
  }
}

package app.solvelio;

/**
 * Prints the summary of a RepaintStats instance; the whole report happens in one run.
 */
class RepaintEdtReporter extends Thread {
  final RepaintStats stats;

  RepaintEdtReporter(RepaintStats stats0) {
    super();
    stats = stats0;
  }

  @Override
  public void run() {
    // Nothing is printed unless badCallsOutsideProject is positive, even when badCallsFromProject
    // has entries.
    if (stats.badCallsOutsideProject > 0) {
      System.out.println(
          "\n" + "=====RepaintManager EDT Check:\n" + "  badCallsOutsideProject=" +
              stats.badCallsOutsideProject);
      System.out.println("  repaintsFromSwing: " + stats.repaintsFromSwing);
      System.out.println(
          "  " + stats.badCallsFromProject.size() + " distinct bad calls from project:");
      for (Object stackLine : stats.badCallsFromProject.keySet()) {
        // The cast assumes every key is a String; any other key type throws ClassCastException.
        System.out.println("\tat " + (String) stackLine + ": " + stats.badCallsFromProject.get(stackLine));
      }
    }
  }
}

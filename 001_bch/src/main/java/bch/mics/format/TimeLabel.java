/*
 * One x-axis tick: a time value paired with its label text.
 */
package bch.mics.format;

class TimeLabel {
    public TimeLabel(long time1, String label1) {
        time = time1;
        text = label1;
    }
    
    final long time;
    final String text;
}

/*
 * Orders event log entries by timestamp, newest first. StatusReport sorts its recent events with
 * this comparator, so the loop that writes them meets the latest entry first and can stop at the
 * first entry that is too old.
 */
package bch.mics.report;

import bch.mics.event.LogEntry;

import java.util.Comparator;

class EventComparator implements Comparator
{
    final StatusReport owner;

    EventComparator(StatusReport statusreport)
    {
        owner = statusreport;
    }

    @Override
    public final boolean equals(Object obj)
    {
        return true;
    }

    public final int compareNewestFirst(LogEntry a, LogEntry b)
    {
        return -Long.valueOf(a.getTimestamp()).compareTo(Long.valueOf(b.getTimestamp()));
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareNewestFirst((LogEntry)obj, (LogEntry)obj1);
    }
}

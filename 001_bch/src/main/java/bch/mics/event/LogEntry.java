/*
 * Holds one raised event as its severity type, epoch-millisecond timestamp, message and category.
 * EventLog reads the package-private fields to format log lines, and toText renders the entry for
 * display.
 */
package bch.mics.event;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;


public class LogEntry
{
  final int type;
  final long timestamp;
  final String message;
  final EventCategory category;

  public LogEntry(EventCategory category, int type, long timestamp, String title, String message)
  {
    // A non-empty title is prefixed to the message with a line break, so title Pump and message
    // off give "Pump: \r\noff".
    this(category, type, timestamp, ((title == null) || (title.length() == 0)) ? message : (title + ": \r\n" + message));
  }

  public LogEntry(EventCategory category, int type, long timestamp, String message)
  {
    this.type = type;
    this.timestamp = timestamp;
    this.message = message;
    this.category = category;
  }

  public final int getType()
  {
    return type;
  }

  public final String getMessage()
  {
    return message;
  }

  public final long getTimestamp()
  {
    return timestamp;
  }

  public EventCategory getCategory()
  {
    return category;
  }

  public String toText()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("Type: " + MicsConstants.severityName(type));
    sb.append("\r\n\tDate: " + MicsSupport.fullDateTimeFormat.get().format(timestamp));
    sb.append("\r\n\r\nMessage: \r\n" + message);
    // A DEFAULT or null category is left out of the text.
    if ((category != null) && (category != EventCategory.DEFAULT))
    {
      sb.append("\r\n\r\nCategory: " + category);
    }
    return sb.toString();
  }
}

/*
 * Base for monitoring events that keep their severity type, parameter and last-raised time in the
 * monitoring unit's settings, under keys built from the event's index. raise() turns a title and
 * message into a LogEntry, then beeps, shows a popup or sends email according to the notification
 * settings for the event's severity. isDue applies the repeat mode against the last-raised time,
 * so a normal raise is skipped until it is due and records the new time afterwards. Every raise
 * that goes ahead hands its entry to the unit, if there is one, and to the monitor manager.
 * Subclasses decide persistence, activity and alerting, and may replace the settings-backed
 * accessors.
 */
package bch.mics.event;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.config.EmailConfig;
import bch.mics.config.MicsConfig;
import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.MonitoringUnit;
import bch.mics.ui.EventsDialog;
import bch.utility.common.MailSender;
import bch.utility.common.StringUtil;

import java.awt.Toolkit;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.mail.MessagingException;

public abstract class Event
{
  public final RepeatMode repeat;
  private final String name;
  public String unitSuffix = "days before";
  protected String text = "";
  public final int index;
  protected final MonitoringUnit monitoringUnit;
  protected final EventCategory category;
  /**
   * Comes from the monitoring unit and is null when the event is built from a category alone.
   */
  protected final MicsConfig settings;

  public Event(MonitoringUnit monitoringUnit, int index, String name, RepeatMode defaultRepeat, String defaultParam, int defaultType)
  {
    this(monitoringUnit, monitoringUnit.getCategory(), index, name, defaultRepeat, defaultParam, defaultType);
  }

  public Event(EventCategory category, int index, String name, RepeatMode defaultRepeat, String defaultParam, int defaultType)
  {
    this(null, category, index, name, defaultRepeat, defaultParam, defaultType);
  }

  private Event(MonitoringUnit monitoringUnit, EventCategory category, int index, String name, RepeatMode defaultRepeat, String defaultParam, int defaultType)
  {
    this.monitoringUnit = monitoringUnit;
    this.category = category;
    this.index = index;
    this.name = name;
    this.repeat = defaultRepeat;

    // Without a unit no defaults are written and every settings-backed accessor here would have
    // nothing to read, so such events rely on subclasses overriding them, as TransientEvent does.
    this.settings = (this.monitoringUnit != null ? this.monitoringUnit.getMics() : null);
    if (this.settings != null)
    {
      // For index 102 the keys are EVENT102_PARAM, EVENT102_TYPE and EVENT102_LAST_RAISED, and -1
      // marks an event that was never raised.
      this.settings.setDefault("EVENT" + index + "_PARAM", defaultParam);
      this.settings.setDefault("EVENT" + index + "_TYPE", "" + defaultType);
      this.settings.setDefault("EVENT" + index + "_LAST_RAISED", "-1");
    }
  }

  public MonitoringUnit getMonitoringUnit()
  {
    return monitoringUnit;
  }

  public abstract boolean isPersistent();

  public abstract boolean isActive();

  public abstract boolean isAlerting();

  /**
   * Writes -1 and calls onConfigChanged only when a raise is recorded, so resetting an unraised
   * event causes no change notification.
   */
  public void resetLastRaised()
  {
    if (getLastRaised() != -1L)
    {
      this.settings.setProperty("EVENT" + this.index + "_LAST_RAISED", "-1");
      this.settings.onConfigChanged();
    }
  }

  /**
   * Once is due until a raise is recorded. Daily is due when never raised or when last raised on
   * another calendar day: now on day 45 with the last raise on day 44 gives true, and on day 45 it
   * gives false. Always is due on every call.
   */
  public final boolean isDue(Calendar c)
  {
    if (this.repeat == RepeatMode.Always)
    {
      return true;
    }
    if (this.repeat == RepeatMode.Once)
    {
      return getLastRaised() < 0L;
    }
    if (this.repeat == RepeatMode.Daily)
    {
      if (getLastRaised() < 0L)
      {
        return true;
      }
      // compare year and day of year of now and the last raise; on return the caller's calendar
      // holds the last raise time
      int tYear1 = c.get(Calendar.YEAR);
      int tDay1 = c.get(Calendar.DAY_OF_YEAR);

      c.setTime(new Date(getLastRaised()));
      int tYear2 = c.get(Calendar.YEAR);
      int tDay2 = c.get(Calendar.DAY_OF_YEAR);

      return (tYear1 != tYear2) || (tDay1 != tDay2);
    }
    return false;
  }

  /**
   * Uses the event's current text with no title and honours the repeat mode.
   */
  public boolean raise()
  {
    return raise(null, this.text, false, false);
  }

  public final boolean raise(String title, String message, boolean repeat)
  {
    return raise(title, message, repeat, false);
  }

  public final synchronized boolean raise(String title, String message, boolean repeat, boolean suppressEmailAlways)
  {
    // The raise is stamped with the current wall-clock time.
    long now = System.currentTimeMillis();
    return raise(title, message, repeat, suppressEmailAlways, now);
  }

  public final synchronized boolean raise(String title, String message, boolean repeat, boolean suppressEmailAlways, long timestamp)
  {
    return raise(title, message, repeat, suppressEmailAlways, false, false, timestamp);
  }

  /**
   * Passing repeat as true skips the isDue check and leaves the last-raised time untouched. Each
   * suppress flag switches off its channel whatever the severity's action says. Returns false on
   * an email configuration problem, a send failure or any exception; otherwise it returns true.
   */
  public final synchronized boolean raise(String title, String message, boolean repeat, boolean suppressEmailAlways, boolean suppressBeepAlways, boolean supressPopupAlways, long timestamp)
  {
    try
    {
      boolean result = true;
      // A raise that is neither due nor forced shows, sends and records nothing, yet still reports
      // success.
      if ((!isDue(Calendar.getInstance())) && (!repeat))
      {
        return true;
      }
      EventAction act = getAction();
      Date date = new Date(timestamp);
      message = StringUtil.replaceAll(message, ";", ".");
      // Only a non-empty title is sanitized; an empty one becomes null, so the log entry, email
      // subject and body use the message alone.
      if ((title != null) && (title.length() > 0))
      {
        title = StringUtil.replaceAll(title, ";", ".");
      }
      else
      {
        title = null;
      }
      LogEntry entry = new LogEntry(this.category, getType(), date.getTime(), title, message);

      // The severity's action decides each channel, so all events of one type notify the same way.
      boolean popup = act.isPopup();
      boolean beep = act.isBeep();
      boolean mail = act.isEmail();

      BisData bis = MicsApp.getInstance().getBisData();
      // Three beeps 200 ms apart block the raising thread for about 400 ms while it holds the
      // event's lock; an interrupt only shortens a pause.
      if ((beep) && (!suppressBeepAlways))
      {
        Toolkit.getDefaultToolkit().beep();
        try
        {
          Thread.sleep(200L);
        }
        catch (InterruptedException ignored) {}
        Toolkit.getDefaultToolkit().beep();
        try
        {
          Thread.sleep(200L);
        }
        catch (InterruptedException ignored) {}
        Toolkit.getDefaultToolkit().beep();
      }
      if ((popup) && (!supressPopupAlways))
      {
        EventsDialog.postEvent(entry);
      }
      if ((mail) && (!suppressEmailAlways))
      {
        // Recipients are split with the delimiters ';', ',' and space. An empty list sends nothing
        // and leaves the result true.
        String[] addresses = StringUtil.splitTokens(act.getRecipients(), ";, ");
        if ((addresses != null ? addresses.length : 0) > 0)
        {
          MicsSupport.debugLog("Sending email to: " + Arrays.toString(addresses));

          EmailConfig emailConfig = MicsApp.getInstance().getConfig().getMailSettings();

          // A missing sender or SMTP host is logged through MonitorManager and makes the result
          // false without any attempt to send.
          if (emailConfig.sender.length() == 0)
          {
            result = false;
            MonitorManager.getInstance().logToFile("EMail Configuration Problem", "No sender email address configured", true, true, suppressBeepAlways, supressPopupAlways);
          }
          else if (emailConfig.host.length() == 0)
          {
            result = false;
            MonitorManager.getInstance().logToFile("EMail Configuration Problem", "No outgoing SMTP server configured", true, true, suppressBeepAlways, supressPopupAlways);
          }
          else
          {
            try
            {
              String hw = bis.getBZHString();
              String magnet = MicsApp.getInstance().getMagnetName();
              // The HTML heading names the severity and magnet, then the system string and date.
              // It is followed by the title in bold with the message below it, or by the message
              // alone in bold.
              String bodyHead = "<html><font face=\"Arial\"><h4>MICS " + MicsConstants.severityName(getType()) + " for <b>" + magnet + "</b></h4><br/>" + "<h5>System: " + hw + "<br/>Date: " + MicsSupport.fullDateTimeFormat.get().format(date) + "</h5>" + "<br/>" + "<h4><b>" + MicsConstants.severityName(getType()) + ": ";

              String body;
              if (title != null)
              {
                body = bodyHead + title + "</b></h4>" + "<h5>" + message + "</h5>";
              }
              else
              {
                body = bodyHead + message + "</b></h4>";
              }
              String bodyFoot = "<br/>" + "<h6><i>[this is an automatically generated message from MICS]</i></h6></font></html>";

              // The subject falls back to the message when there is no title.
              String subject = title == null ? message : title;
              MailSender.sendMailFull(MicsSupport.getHostName2(), emailConfig.sender, addresses, "MICS " + MicsConstants.severityName(getType()) + " for " + magnet + ": " + subject, body + bodyFoot, true, null, 20000, emailConfig.host, "" + emailConfig.port, emailConfig.username, emailConfig.password, emailConfig.ssl, emailConfig.tls, emailConfig.protocols, MicsConstants.verbose);
            }
            catch (MessagingException ex)
            {
              result = false;
              MonitorManager.getInstance().logToFile("EMail Error", "EMails couldn't be sent: " + ex.getMessage(), true, true, suppressBeepAlways, supressPopupAlways);
            }
          }
        }
      }
      // Only scheduled raises record their time, so forced repeats never use up a Once or Daily
      // slot. onConfigChanged is called only when settings exist.
      if (!repeat)
      {
        setLastRaised(date.getTime());
        if (this.settings != null)
        {
          this.settings.onConfigChanged();
        }
      }
      // The entry reaches the unit and the manager even when notifications were suppressed or the
      // email failed.
      if (this.monitoringUnit != null)
      {
        this.monitoringUnit.onLogEntry(entry);
      }
      MonitorManager.getInstance().publishEvent(entry);

      return result;
    }
    catch (Exception e)
    {
      // Any unexpected failure is printed and turned into a false result.
      e.printStackTrace();
    }
    return false;
  }

  public final EventAction getAction()
  {
    // Notification settings are looked up by severity type, not per event.
    return MicsApp.getInstance().getConfig().getNotificationSettings(getType());
  }

  public int getType()
  {
    // Falls back to type 0 when the key is absent; a non-numeric value makes Integer.parseInt
    // throw.
    return Integer.parseInt(this.settings.getProperty("EVENT" + this.index + "_TYPE", "0"));
  }

  public void setType(int type)
  {
    this.settings.setProperty("EVENT" + this.index + "_TYPE", "" + type);
  }

  public long getLastRaised()
  {
    // Returns -1 when the event has never been raised or was reset.
    return MicsConfig.parseLong(this.settings.getProperty("EVENT" + this.index + "_LAST_RAISED", "-1"));
  }

  public String getParam()
  {
    return this.settings.getProperty("EVENT" + this.index + "_PARAM", null);
  }

  public void setParam(String param)
  {
    this.settings.setProperty("EVENT" + this.index + "_PARAM", param);
  }

  public void setLastRaised(long lastRaised)
  {
    this.settings.setProperty("EVENT" + this.index + "_LAST_RAISED", "" + lastRaised);
  }

  public final String getName()
  {
    return this.name;
  }
}

/*
 * Holds the notification settings for one severity type: whether a raise shows a popup, beeps or
 * sends email, and to whom. Event.raise reads these flags from the instance the configuration
 * returns for the event's type. getIcon supplies the icon for a severity, loading all four images
 * from resources on first use and caching them in static fields.
 */
package bch.mics.event;

import bch.mics.MicsConstants;
import bch.utility.resources.ResourceLoader;

import javax.swing.ImageIcon;

public class EventAction
{
  private static ImageIcon warningIcon = null;
  private static ImageIcon notificationIcon = null;
  private static ImageIcon errorIcon = null;
  private static ImageIcon alertIcon = null;
  private int type = -1;
  private boolean popup = true;
  private boolean beep = false;
  private boolean email = false;
  /**
   * One string holding all recipients, which Event.raise splits on ';', ',' and space.
   */
  private String recipients = "";

  public EventAction(int type, boolean popup, boolean beep, boolean email, String recipients)
  {
    this.type = type;
    this.popup = popup;
    this.beep = beep;
    this.email = email;
    this.recipients = recipients;
  }

  public int getType()
  {
    return this.type;
  }

  public String getTypeName()
  {
    return MicsConstants.severityName(this.type);
  }

  public String getRecipients()
  {
    return this.recipients;
  }

  public void setRecipients(String recipients)
  {
    this.recipients = recipients;
  }

  public boolean isPopup()
  {
    return this.popup;
  }

  public boolean isBeep()
  {
    return this.beep;
  }

  public boolean isEmail()
  {
    return this.email;
  }

  public void setPopup(boolean popup)
  {
    this.popup = popup;
  }

  public void setBeep(boolean beep)
  {
    this.beep = beep;
  }

  public void setEmail(boolean email)
  {
    this.email = email;
  }

  /**
   * Types 0 to 3 map to notification.gif, bell.gif, error.gif and warning.gif in that order; any
   * other type gives null.
   */
  public static final ImageIcon getIcon(int type)
  {
    if (warningIcon == null)
    {
      warningIcon = ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/bell.gif");
    }
    if (notificationIcon == null)
    {
      notificationIcon = ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/notification.gif");
    }
    if (errorIcon == null)
    {
      errorIcon = ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/error.gif");
    }
    if (alertIcon == null)
    {
      alertIcon = ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/warning.gif");
    }
    switch (type)
    {
    case 0:
      return notificationIcon;
    case 1:
      return warningIcon;
    case 2:
      return errorIcon;
    case 3:
      return alertIcon;
    }
    return null;
  }
}

/*
 * Lists the equipment categories that an event or log entry belongs to. Each has the numeric code
 * written to the event log and a label used as its text.
 */
package bch.mics.event;

public enum EventCategory
{
  DEFAULT(0, "DEFAULT"), NITROGEN(1, "NITROGEN"), HELIUM(2, "HELIUM"), 
  BSNL(3, "BSNL"), RS(4, "RS"), BNL(5, "BNL"), DRIFTCOMPENSATION(6, "DRIFTCOMPENSATION"), 
  SERVICE(7, "SERVICE"), RS_JAC(8, "RS_JAC"), BMMS(9, "BMMS"), RTSHIM(10, "RTSHIM"), 
  RZ_HE(11, "RZ_HE"), RZ_RS(12, "RZ_RS"), GYR(13, "GYR"), FIELD(14, "FIELD"), BSNL_CU5(15, "BSNL_CU5");
  private final int code;
  private final String label;

  public static EventCategory[] copyValues()
  {
    return values().clone();
  }

  private EventCategory(int code, String label)
  {
    this.code = code;
    this.label = label;
  }

  public final String getLabel()
  {
    return label;
  }

  public final int getCode()
  {
    return code;
  }

  @Override
  public String toString()
  {
    return getLabel();
  }

  /**
   * Scans all categories for the code, so code 15 gives BSNL_CU5. An unknown code prints a message
   * and returns null, which EventLog.parseLine keeps as a null category.
   */
  public static final EventCategory fromCode(int code)
  {
    EventCategory[] categories;
    int i = (categories = copyValues()).length;
    for (int j = 0; j < i; j++)
    {
      EventCategory category = categories[j];
      if (category.code == code)
      {
        return category;
      }
    }
    System.out.println("MicsEventCategory: unsupported id: " + code);
    return null;
  }
}

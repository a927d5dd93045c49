package bch.mics.bsms;

/**
 * Generic command status values.
 */
public enum CommandStatus
{
  /**
   * The codes 0, 1 and 2 match the NMR lock values listed in the mockup form.
   */
  BSMS_DEF_CMD_STATUS_OFF(0,"Off"),
  BSMS_DEF_CMD_STATUS_ON(1,"On"),
  BSMS_DEF_CMD_STATUS_PENDING(2,"Pending"),
  BSMS_DEF_CMD_STATUS_SINGLE(3,"Single"),
  BSMS_DEF_CMD_STATUS_CONTINUOUS(4,"Continuous"),
  BSMS_DEF_CMD_STATUS_HOLD(5,"Hold"),
  BSMS_DEF_CMD_STATUS_ERROR(6,"Error"),
  BSMS_DEF_CMD_STATUS_AUTO(7,"Auto"),
  BSMS_DEF_CMD_STATUS_TEST(8,"Test"),
  BSMS_DEF_CMD_STATUS_EMERGENCY_STOP(9,"Emergency Stop"),
  BSMS_DEF_CMD_STATUS_RESET(10,"Reset"),
  BSMS_DEF_CMD_STATUS_POWER_OFF(11,"Power Off");

  public final int code;
  public final String label;

  /**
   * @return all defined statuses
   */
  public static CommandStatus[] allStatuses()
  {
    return values().clone();
  }

  /**
   * Create a command status constant
   */
  CommandStatus(int code, String label)
  {
    this.code = code;
    this.label = label;
  }

  /**
   * @return the label
   */
  public String toString()
  {
    return label;
  }

  /**
   * @return the element with the given code or null if not found.
   */
  public static CommandStatus fromCode(int code)
  {
    // Unlike ServerType.fromCode there is no fallback: an unknown code returns null.
    CommandStatus[] all = allStatuses();
    for (int n=0; n<all.length; ++n)
    {
      if (all[n].code == code)
        return all[n];
    }
    return null;
  }


}

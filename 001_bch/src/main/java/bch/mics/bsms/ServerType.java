package bch.mics.bsms;

/**
 * Known BSMS server types.
 */
public enum ServerType
{
  /**
   * Argument order: code, label, primaryHost, secondaryHost, port, proxyPort, serviceName,
   * controlPort, elcbPresent. Ports are strings, and null means no secondary host or proxy port.
   */
  Other(0,"Other","203.0.113.20","203.0.113.21","5500",null,"BsmsControlServer","80",false),
  AV4(4,"AV4/Neo (with ELCB)","203.0.113.9",null,"5523","5524","BsmsProxyServerControl1","10000",true),
  INES(5,"AV4/Neo (no ELCB)","203.0.113.9",null,"5702","5703","BsmsControlServerInes","-1",true);

  public final int code;
  public final String label;
  public final String primaryHost;
  public final String secondaryHost;
  public final String port;
  public final String proxyPort;
  public final String serviceName;
  public final String controlPort;
  public final boolean elcbPresent;

  /**
   * @return a static array of all enum elements.
   */
  public static ServerType[] allTypes()
  {
    // Each caller gets its own array, so changes to it do not reach other callers.
    return values().clone();
  }

  /**
   * Create a server type.
   */
  ServerType(int code, String label, String primaryHost, String secondaryHost, String port, String proxyPort, String serviceName, String controlPort, boolean elcbPresent)
  {
    this.code = code;
    this.label = label;
    // -DBSMS_CONSOLE_HOST=<address> puts the consoles' BSMS at another host (a stand-in on this machine)
    this.primaryHost = System.getProperty("BSMS_CONSOLE_HOST", primaryHost);
    this.secondaryHost = secondaryHost == null ? null : System.getProperty("BSMS_CONSOLE_HOST", secondaryHost);
    this.port = port;
    this.proxyPort = proxyPort;
    this.serviceName = serviceName;
    this.controlPort = controlPort;
    this.elcbPresent = elcbPresent;
  }

  /**
   * @return the label
   */
  public String toString()
  {
    return label;
  }

  /**
   * @return the constant with the named code. Returns Other if not found.
   */
  public static ServerType fromCode(String code)
  {
    ServerType[] all = ServerType.allTypes();
    for (int n=0; n<all.length; ++n)
    {
      // Compares as text, so "04" or " 4" matches nothing, and a null code becomes "null"; both
      // fall back to Other.
      if (("" + all[n].code).equals(""+code))
        return all[n];
    }
    return ServerType.Other;
  }
  
}

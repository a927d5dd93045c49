package ch.bruker.jac.server.soap;

/**
 * Public fields and a no-arg constructor let JAXB bind this fault detail.
 */
public class JacSoapControl$JacParamNotAvailableFaultInfo {
  public String parId;
  public String statement;
  
  public JacSoapControl$JacParamNotAvailableFaultInfo()
  {
  }

  public JacSoapControl$JacParamNotAvailableFaultInfo(String parId, String statement)
  {
    this.parId = parId;
    this.statement = statement;
  }
}

package ch.bruker.jac.server.soap;

/**
 * Public fields and a no-arg constructor let JAXB bind this fault detail.
 */
public class JacSoapCommon$JacIoErrorFaultInfo {
  public int statementId;
  public String statement;
  
  public JacSoapCommon$JacIoErrorFaultInfo()
  {
  }

  public JacSoapCommon$JacIoErrorFaultInfo(int statementId, String statement)
  {
    this.statementId = statementId;
    this.statement = statement;
  }
}

package ch.bruker.jac.server.soap;

import javax.xml.ws.WebFault;

@WebFault
public class JacSoapControl$JacParamNotAvailable extends Exception {

  private JacSoapControl$JacParamNotAvailableFaultInfo faultInfo;

  public JacSoapControl$JacParamNotAvailable(String message, JacSoapControl$JacParamNotAvailableFaultInfo faultInfo) {
      super(message);
      this.faultInfo = faultInfo;
  }

  /**
   * The statement is both the message and the fault info text.
   */
  public JacSoapControl$JacParamNotAvailable(String parId, String statement) {
    super(statement);
    this.faultInfo = new JacSoapControl$JacParamNotAvailableFaultInfo(parId,statement);
  }
  
  public JacSoapControl$JacParamNotAvailableFaultInfo getFaultInfo() {
      return faultInfo;
  }
  
  /**
   * Both getters throw NullPointerException when the first constructor was given a null faultInfo.
   */
  public String getParId()    { return faultInfo.parId; }
  public String getStatement() { return faultInfo.statement; }
}

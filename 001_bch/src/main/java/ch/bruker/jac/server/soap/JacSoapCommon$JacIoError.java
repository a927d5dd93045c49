package ch.bruker.jac.server.soap;

import javax.xml.ws.WebFault;

/**
 * SOAP fault whose details travel in JacIoErrorFaultInfo.
 */
@WebFault
public class JacSoapCommon$JacIoError extends Exception {

  private JacSoapCommon$JacIoErrorFaultInfo faultInfo;

  public JacSoapCommon$JacIoError(String message, JacSoapCommon$JacIoErrorFaultInfo faultInfo) {
      super(message);
      this.faultInfo = faultInfo;
  }

  /**
   * The same statement text is used as the exception message and stored in the fault info.
   */
  public JacSoapCommon$JacIoError(int statementId, String statement) {
    super(statement);
    this.faultInfo = new JacSoapCommon$JacIoErrorFaultInfo(statementId,statement);
  }
  
  public JacSoapCommon$JacIoErrorFaultInfo getFaultInfo() {
      return faultInfo;
  }
}

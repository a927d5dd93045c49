package ch.bruker.jac.server.soap;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService
@SOAPBinding( style=SOAPBinding.Style.DOCUMENT, use=SOAPBinding.Use.LITERAL )
public interface JacSoapControl
 {
  public static final String IDL_VERSION = "1.0";

  public int login(String user, String password, int connNum);

  public void logout(int connNum, String user);

  @WebMethod
  public int getChallengeNumber();

  @WebMethod
  public JacSoapControl$JacPropertyExt[] getParameters(String[] ids);
  
  @WebMethod
  public void pushParameters(int connNum, JacSoapCommon$JacProperty[] properties);
}

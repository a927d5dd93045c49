/*
 * Operations of the JAC control interface: describing parameters by id, pushing new values under a
 * session number, a challenge number, and user login and logout. Parameter calls can fail with
 * JacParamNotAvailable, and login and logout with JacIoError.
 */
package ch.bruker.jac.server.corba.ifc.jac;

/**
 *	Generated from IDL interface "JacControl"
 */

public interface JacControlOperations
{
  /* operations  */
  ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt[] getParameters(String[] parameterIds) throws ch.bruker.jac.server.corba.ifc.jac.JacParamNotAvailable;
  void pushParameters(int sessionId, ch.bruker.jac.server.corba.ifc.jacCommon.JacProperty[] properties) throws ch.bruker.jac.server.corba.ifc.jac.JacParamNotAvailable;
  int getChallengeNumber();
  int login(String user, String password, int level) throws ch.bruker.jac.server.corba.ifc.jacCommon.JacIoError;
  void logout(int sessionId, String user) throws ch.bruker.jac.server.corba.ifc.jacCommon.JacIoError;
}

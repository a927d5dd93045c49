/*
 * Client proxy for JacStatus. Its single operation, Update, delivers an array of JacProperty
 * either as a remote request through the ORB or as a direct call on a servant in the same process.
 * _is_local() picks the path on each pass of the loop. The remote path marshals the array with
 * JacPropertySeqHelper and invokes it. The local path obtains the servant through
 * _servant_preinvoke and always pairs that call with _servant_postinvoke.
 */
package ch.bruker.jac.server.corba.ifc.jac;

/**
 *	Generated from IDL interface "JacStatus"
 */

public class _JacStatusStub extends org.omg.CORBA.portable.ObjectImpl implements ch.bruker.jac.server.corba.ifc.jac.JacStatus
{
  /**
   * These are the repository ids returned by _ids() and used to identify the interface this stub
   * implements.
   */
  static final String[] _ids_list =
  {
    "IDL:ifc.corba.server.jac.bruker.ch/jac/JacStatus:1.0"
  };
  public String[] _ids() { return _ids_list; }

  /**
   * Passed to _servant_preinvoke as the type the local servant is expected to implement.
   */
  private final static Class _opsClass = ch.bruker.jac.server.corba.ifc.jac.JacStatusOperations.class;
  /**
   *	Operation from IDL:ifc.corba.server.jac.bruker.ch/jac/JacStatus:1.0/Update
   */
  public void Update (ch.bruker.jac.server.corba.ifc.jacCommon.JacProperty[] propertys)
  {
    // retried until the call goes through, remotely or to a local servant
    for (;;)
    {
      if (!_is_local())
      {
        org.omg.CORBA.portable.InputStream _in = null;
        try
        {
          // The second argument, true, asks for a reply, so _invoke waits for the server to
          // answer.
          org.omg.CORBA.portable.OutputStream _out = _request("Update", true);
          ch.bruker.jac.server.corba.ifc.jacCommon.JacPropertySeqHelper.write(_out,propertys);
          // A RemarshalException from _invoke is caught and ignored so that the loop sends the
          // request again. Any ApplicationException is turned into UNKNOWN carrying its id,
          // because Update declares no user exceptions.
          _in = _invoke(_out);
          return;
        }
        catch (org.omg.CORBA.portable.RemarshalException _exception)
        {
        }
        catch (org.omg.CORBA.portable.ApplicationException _exception)
        {
          String _exception_id = _exception.getId();
          throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: "+ _exception_id);
        }
        finally
        {
          // The reply stream is released on every exit from the try block, including return and
          // thrown exceptions; _in is still null if _invoke never returned.
          _releaseReply(_in);
        }
      }
      else
      {
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("Update",_opsClass);
        // A null ServantObject means the local call cannot proceed. The loop restarts and tests
        // _is_local() again.
        if (_so ==  null) continue;
        ch.bruker.jac.server.corba.ifc.jac.JacStatusOperations _self = (ch.bruker.jac.server.corba.ifc.jac.JacStatusOperations) _so.servant;
        try
        {
          _self.Update(propertys);
          return;
        }
        finally
        {
          // Postinvoke runs even if the servant's Update throws, balancing the earlier preinvoke.
          _servant_postinvoke(_so);
        }
      }
    }
  }
}

/*
 * Client-side proxy for JacControl: each operation either marshals its arguments into a request,
 * invokes it through the ORB and unmarshals the reply, or, when the target servant is in the same
 * process, calls the servant directly. Every method has the same shape: a loop that resends the
 * remote request on RemarshalException and turns declared user exceptions carried by an
 * ApplicationException back into Java exceptions, with any other id becoming UNKNOWN.
 * JacControlHelper.narrow creates instances of this class and attaches the delegate of the
 * reference being narrowed.
 */
package ch.bruker.jac.server.corba.ifc.jac;

import ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacParameterIDSeqHelper;
import ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt;
import ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExtSeqHelper;
import ch.bruker.jac.server.corba.ifc.jacCommon.JacIoError;
import ch.bruker.jac.server.corba.ifc.jacCommon.JacIoErrorHelper;
import ch.bruker.jac.server.corba.ifc.jacCommon.JacProperty;
import ch.bruker.jac.server.corba.ifc.jacCommon.JacPropertySeqHelper;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public class _JacControlStub
    extends org.omg.CORBA.portable.ObjectImpl
    implements JacControl {
  @Override
  public String[] _ids() {
    return _ids_list;
  }

  /**
   * Repository id list returned by _ids; it names only the JacControl interface.
   */
  final static String[] _ids_list =
      {
          "IDL:ifc.corba.server.jac.bruker.ch/jac/JacControl:1.0"};

  @Override
  public JacPropertyExt[] getParameters(String[] parameterIds)
      throws JacParamNotAvailable {
    final String method = "getParameters";
    org.omg.CORBA.portable.ServantObject _so;
    // When _servant_preinvoke returns null the loop repeats, and the next pass checks _is_local
    // again before choosing a path.
    while (true) {
      if (!this._is_local()) {
        InputStream _input = null;
        try {
          // The true argument asks for a response; arguments must be written in the same order
          // that the JacControlPOA skeleton reads them.
          OutputStream _output = this._request(method, true);
          JacParameterIDSeqHelper.write(_output, parameterIds);
          _input = this._invoke(_output);
          return JacPropertyExtSeqHelper.read(_input);
        } catch (final org.omg.CORBA.portable.RemarshalException _rx) {
          // retry the request
        } catch (final org.omg.CORBA.portable.ApplicationException _ax) {
          // The ApplicationException id names the user exception in the reply; only
          // JacParamNotAvailable is declared here, so its stream is decoded with the helper and
          // thrown, while any other id becomes UNKNOWN.
          String _id = _ax.getId();
          if (_id.equals(JacParamNotAvailableHelper.id())) {
            throw JacParamNotAvailableHelper.read(_ax.getInputStream());
          } else {
            throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _id);
          }
        } finally {
          // The reply stream is released in every outcome, including retries; _input is still null
          // when the request failed before _invoke returned.
          this._releaseReply(_input);
        }
        // Reached only after a RemarshalException, since every other path returns or throws; the
        // loop then builds and sends the request again.
        continue;
      }
      // Local path: _opsClass is passed as the expected servant type for this operation.
      _so = _servant_preinvoke(method, _opsClass);
      if (_so != null) {
        break;
      }
    }
    // The servant is called with the same argument objects, without any marshalling, and
    // _servant_postinvoke runs in finally so the local call is ended even if the servant throws.
    JacControlOperations _localServant = (JacControlOperations) _so.servant;
    try {
      return _localServant.getParameters(parameterIds);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  @Override
  public void pushParameters(int sessionId, JacProperty[] properties)
      throws JacParamNotAvailable {
    final String method = "pushParameters";
    org.omg.CORBA.portable.ServantObject _so;
    while (true) {
      if (!this._is_local()) {
        InputStream _input = null;
        try {
          OutputStream _output = this._request(method, true);
          _output.write_long(sessionId);
          JacPropertySeqHelper.write(_output, properties);
          // A response is requested even though pushParameters returns no value, so a
          // JacParamNotAvailable raised by the server still reaches the caller.
          _input = this._invoke(_output);
          return;
        } catch (final org.omg.CORBA.portable.RemarshalException _rx) {
          // retry the request
        } catch (final org.omg.CORBA.portable.ApplicationException _ax) {
          String _id = _ax.getId();
          if (_id.equals(JacParamNotAvailableHelper.id())) {
            throw JacParamNotAvailableHelper.read(_ax.getInputStream());
          } else {
            throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _id);
          }
        } finally {
          this._releaseReply(_input);
        }
        continue;
      }
      _so = _servant_preinvoke(method, _opsClass);
      if (_so != null) {
        break;
      }
    }
    JacControlOperations _localServant = (JacControlOperations) _so.servant;
    try {
      _localServant.pushParameters(sessionId, properties);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  @Override
  public int getChallengeNumber() {
    final String method = "getChallengeNumber";
    org.omg.CORBA.portable.ServantObject _so;
    while (true) {
      if (!this._is_local()) {
        InputStream _input = null;
        try {
          OutputStream _output = this._request(method, true);
          _input = this._invoke(_output);
          // The int result is the only content of the reply.
          int _result = _input.read_long();
          return _result;
        } catch (final org.omg.CORBA.portable.RemarshalException _rx) {
          // retry the request
        } catch (final org.omg.CORBA.portable.ApplicationException _ax) {
          // getChallengeNumber declares no user exception, so every ApplicationException is
          // reported as UNKNOWN.
          String _id = _ax.getId();
          throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _id);
        } finally {
          this._releaseReply(_input);
        }
        continue;
      }
      _so = _servant_preinvoke(method, _opsClass);
      if (_so != null) {
        break;
      }
    }
    JacControlOperations _localServant = (JacControlOperations) _so.servant;
    try {
      return _localServant.getChallengeNumber();
    } finally {
      _servant_postinvoke(_so);
    }
  }

  @Override
  public int login(String user, String password, int level)
      throws JacIoError {
    final String method = "login";
    org.omg.CORBA.portable.ServantObject _so;
    while (true) {
      if (!this._is_local()) {
        InputStream _input = null;
        try {
          OutputStream _output = this._request(method, true);
          // user, password and level are written in the order _invoke_login reads them.
          _output.write_string(user);
          _output.write_string(password);
          _output.write_long(level);
          _input = this._invoke(_output);
          int _result = _input.read_long();
          return _result;
        } catch (final org.omg.CORBA.portable.RemarshalException _rx) {
          // retry the request
        } catch (final org.omg.CORBA.portable.ApplicationException _ax) {
          String _id = _ax.getId();
          // login and logout decode JacIoError rather than JacParamNotAvailable.
          if (_id.equals(JacIoErrorHelper.id())) {
            throw JacIoErrorHelper.read(_ax.getInputStream());
          } else {
            throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _id);
          }
        } finally {
          this._releaseReply(_input);
        }
        continue;
      }
      _so = _servant_preinvoke(method, _opsClass);
      if (_so != null) {
        break;
      }
    }
    JacControlOperations _localServant = (JacControlOperations) _so.servant;
    try {
      return _localServant.login(user, password, level);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  @Override
  public void logout(int sessionId, String user)
      throws JacIoError {
    final String method = "logout";
    org.omg.CORBA.portable.ServantObject _so;
    while (true) {
      if (!this._is_local()) {
        InputStream _input = null;
        try {
          OutputStream _output = this._request(method, true);
          _output.write_long(sessionId);
          _output.write_string(user);
          _input = this._invoke(_output);
          return;
        } catch (final org.omg.CORBA.portable.RemarshalException _rx) {
          // retry the request
        } catch (final org.omg.CORBA.portable.ApplicationException _ax) {
          String _id = _ax.getId();
          if (_id.equals(JacIoErrorHelper.id())) {
            throw JacIoErrorHelper.read(_ax.getInputStream());
          } else {
            throw new org.omg.CORBA.UNKNOWN("Unexpected User Exception: " + _id);
          }
        } finally {
          this._releaseReply(_input);
        }
        continue;
      }
      _so = _servant_preinvoke(method, _opsClass);
      if (_so != null) {
        break;
      }
    }
    JacControlOperations _localServant = (JacControlOperations) _so.servant;
    try {
      _localServant.logout(sessionId, user);
    } finally {
      _servant_postinvoke(_so);
    }
  }

  /**
   * Expected operations type handed to _servant_preinvoke on every local call.
   */
  private static final Class _opsClass = JacControlOperations.class;

}

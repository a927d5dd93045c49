/*
 * Server-side skeleton for the JacControl interface: the ORB hands each incoming request to
 * _invoke, which matches the operation name and passes the argument stream to a private method for
 * that operation. Each such method unmarshals the arguments in the order the client stub writes
 * them and calls the abstract operation that a subclass implements. It then marshals either the
 * result into a normal reply or a declared user exception into an exception reply. _this narrows
 * the servant's object reference back to JacControl through JacControlHelper.
 */
package ch.bruker.jac.server.corba.ifc.jac;

import ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacParameterIDSeqHelper;
import ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt;
import ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExtSeqHelper;
import ch.bruker.jac.server.corba.ifc.jacCommon.JacIoError;
import ch.bruker.jac.server.corba.ifc.jacCommon.JacIoErrorHelper;
import ch.bruker.jac.server.corba.ifc.jacCommon.JacProperty;
import ch.bruker.jac.server.corba.ifc.jacCommon.JacPropertySeqHelper;

import org.omg.CORBA.BAD_OPERATION;

public abstract class JacControlPOA
		extends org.omg.PortableServer.Servant
		implements JacControlOperations, org.omg.CORBA.portable.InvokeHandler {

	public JacControl _this() {
		return JacControlHelper.narrow(_this_object());
	}

	public JacControl _this(org.omg.CORBA.ORB orb) {
		return JacControlHelper.narrow(_this_object(orb));
	}

	/**
	 * Repository ids this servant reports as supported; the single entry is the same id string
	 * that JacControlHelper uses for JacControl.
	 */
	private static String[] _ids_list = {
			"IDL:ifc.corba.server.jac.bruker.ch/jac/JacControl:1.0"
	};

	@Override
	public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId) {
		return _ids_list;
	}

	@Override
	public final org.omg.CORBA.portable.OutputStream _invoke(String method,
															 org.omg.CORBA.portable.InputStream _in,
															 org.omg.CORBA.portable.ResponseHandler handler) {
		// Operation names are compared case-sensitively against the exact IDL names; any other
		// name ends in BAD_OPERATION carrying that name.
		if (method.equals("getChallengeNumber")) {
			return _invoke_getChallengeNumber(_in, handler);
		} else if (method.equals("getParameters")) {
			return _invoke_getParameters(_in, handler);
		} else if (method.equals("login")) {
			return _invoke_login(_in, handler);
		} else if (method.equals("logout")) {
			return _invoke_logout(_in, handler);
		} else if (method.equals("pushParameters")) {
			return _invoke_pushParameters(_in, handler);
		} else {
			throw new BAD_OPERATION(method);
		}
	}

	private org.omg.CORBA.portable.OutputStream _invoke_getParameters(org.omg.CORBA.portable.InputStream _input,
																	 org.omg.CORBA.portable.ResponseHandler handler) {
		org.omg.CORBA.portable.InputStream in = _input;
		org.omg.CORBA.portable.OutputStream out;
		// Arguments are read before the try block, so a failure while unmarshalling propagates out
		// of this method instead of becoming an exception reply.
		String[] ids = JacParameterIDSeqHelper.read(in);
		JacPropertyExt[] result;
		try {
			result = this.getParameters(ids);
			// The reply stream is created only after the operation returns, so a thrown
			// JacParamNotAvailable never leaves a half-written normal reply behind.
			out = handler.createReply();
			JacPropertyExtSeqHelper.write(out, result);
		} catch (JacParamNotAvailable user_exception) {
			// Only JacParamNotAvailable becomes an exception reply; any other exception thrown by
			// getParameters propagates to the ORB.
			out = handler.createExceptionReply();
			JacParamNotAvailableHelper.write(out, user_exception);
		}
		return out;
	}

	private org.omg.CORBA.portable.OutputStream _invoke_pushParameters(org.omg.CORBA.portable.InputStream _input,
																	   org.omg.CORBA.portable.ResponseHandler handler) {
		org.omg.CORBA.portable.InputStream in = _input;
		org.omg.CORBA.portable.OutputStream out;
		// The session id is read first and the property sequence second, matching the order in
		// which _JacControlStub.pushParameters writes them.
		int sessionId = in.read_long();
		JacProperty[] properties = JacPropertySeqHelper.read(in);
		try {
			this.pushParameters(sessionId, properties);
			// pushParameters returns nothing, so the normal reply has no body.
			out = handler.createReply();
		} catch (JacParamNotAvailable user_exception) {
			out = handler.createExceptionReply();
			JacParamNotAvailableHelper.write(out, user_exception);
		}
		return out;
	}

	private org.omg.CORBA.portable.OutputStream _invoke_getChallengeNumber(org.omg.CORBA.portable.InputStream _input,
																		   org.omg.CORBA.portable.ResponseHandler handler) {
		org.omg.CORBA.portable.OutputStream out;
		// getChallengeNumber takes no arguments and declares no user exception, so the input
		// stream is never read and there is no exception-reply branch.
		int result = this.getChallengeNumber();
		out = handler.createReply();
		out.write_long(result);
		return out;
	}

	private org.omg.CORBA.portable.OutputStream _invoke_login(org.omg.CORBA.portable.InputStream _input,
															  org.omg.CORBA.portable.ResponseHandler handler) {
		org.omg.CORBA.portable.InputStream in = _input;
		org.omg.CORBA.portable.OutputStream out;
		// User, password and level are read in the order the stub writes them; reordering either
		// side would shift every later field.
		String user = in.read_string();
		String password = in.read_string();
		int level = in.read_long();
		int result;
		try {
			result = this.login(user, password, level);
			out = handler.createReply();
			out.write_long(result);
		} catch (JacIoError user_exception) {
			out = handler.createExceptionReply();
			JacIoErrorHelper.write(out, user_exception);
		}
		return out;
	}

	private org.omg.CORBA.portable.OutputStream _invoke_logout(org.omg.CORBA.portable.InputStream _input,
															   org.omg.CORBA.portable.ResponseHandler handler) {
		org.omg.CORBA.portable.InputStream in = _input;
		org.omg.CORBA.portable.OutputStream out;
		int sessionId = in.read_long();
		String user = in.read_string();
		try {
			this.logout(sessionId, user);
			out = handler.createReply();
		} catch (JacIoError user_exception) {
			out = handler.createExceptionReply();
			JacIoErrorHelper.write(out, user_exception);
		}
		return out;
	}

}

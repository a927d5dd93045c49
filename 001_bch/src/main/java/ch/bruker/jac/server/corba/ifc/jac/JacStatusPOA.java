/*
 * Server-side skeleton for JacStatus, which has a single operation: _invoke accepts only the exact
 * name Update and throws BAD_OPERATION for anything else. The Update handler reads a property
 * sequence, passes it to the abstract Update method that a subclass supplies, and answers with an
 * empty normal reply.
 */
package ch.bruker.jac.server.corba.ifc.jac;

import ch.bruker.jac.server.corba.ifc.jacCommon.JacProperty;
import ch.bruker.jac.server.corba.ifc.jacCommon.JacPropertySeqHelper;

import org.omg.CORBA.BAD_OPERATION;

public abstract class JacStatusPOA
		extends org.omg.PortableServer.Servant
		implements JacStatusOperations, org.omg.CORBA.portable.InvokeHandler {

	public JacStatus _this() {
		return JacStatusHelper.narrow(_this_object());
	}

	public JacStatus _this(org.omg.CORBA.ORB orb) {
		return JacStatusHelper.narrow(_this_object(orb));
	}

	private static String[] _ids_list = {
			"IDL:ifc.corba.server.jac.bruker.ch/jac/JacStatus:1.0"
	};

	@Override
	public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId) {
		return _ids_list;
	}

	@Override
	public final org.omg.CORBA.portable.OutputStream _invoke(String method,
															 org.omg.CORBA.portable.InputStream _in,
															 org.omg.CORBA.portable.ResponseHandler handler) {
		if (method.equals("Update")) {
			return _invoke_Update(_in, handler);
		} else {
			throw new BAD_OPERATION(method);
		}
	}

	private org.omg.CORBA.portable.OutputStream _invoke_Update(org.omg.CORBA.portable.InputStream _input,
															   org.omg.CORBA.portable.ResponseHandler handler) {
		org.omg.CORBA.portable.InputStream in = _input;
		org.omg.CORBA.portable.OutputStream out;
		JacProperty[] properties = JacPropertySeqHelper.read(in);
		// Update declares no user exception, so there is no exception-reply branch, and anything
		// it throws propagates to the ORB.
		this.Update(properties);
		out = handler.createReply();
		return out;
	}

}

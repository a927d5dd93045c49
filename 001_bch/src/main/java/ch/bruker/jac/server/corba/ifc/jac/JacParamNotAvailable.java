/*
 * User exception carrying the id of the offending parameter and a statement about it; every
 * constructor passes the JacParamNotAvailableHelper repository id to the superclass as its
 * message, and the three-argument form appends a reason after a space.
 */
package ch.bruker.jac.server.corba.ifc.jac;

public final class JacParamNotAvailable
		extends org.omg.CORBA.UserException {

	/**
	 * parameter id which caused the problem
	 */
	public String parId;

	/**
	 * statement about the parameter
	 */
	public String statement;

	public JacParamNotAvailable() {
		super(JacParamNotAvailableHelper.id());
	}

	public JacParamNotAvailable(String parId, String statement) {
		super(JacParamNotAvailableHelper.id());
		this.parId = parId;
		this.statement = statement;
	}

	public JacParamNotAvailable(String $reason, String parId, String statement) {
		super(JacParamNotAvailableHelper.id() + " " + $reason);
		this.parId = parId;
		this.statement = statement;
	}

}

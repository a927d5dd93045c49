/*
 * CORBA user exception carrying a statement number and the statement text; JacIoErrorHelper
 * supplies its repository id and marshals both fields.
 */
package ch.bruker.jac.server.corba.ifc.jacCommon;

final public class JacIoError
	extends org.omg.CORBA.UserException {
	
	
	public int statementId;
	public String statement;
	public JacIoError() {
		super(JacIoErrorHelper.id());
	} // ctor
	
	
	public JacIoError(int _statementId, String _statement) {
		super(JacIoErrorHelper.id());
		statementId = _statementId;
		statement = _statement;
	} // ctor
	
	
	/**
	 * Message is the repository id, a space, then the reason.
	 */
	public JacIoError(String _reason, int _statementId, String _statement) {
		super(JacIoErrorHelper.id() + " " + _reason);
		statementId = _statementId;
		statement = _statement;
	} // ctor
	
	
}

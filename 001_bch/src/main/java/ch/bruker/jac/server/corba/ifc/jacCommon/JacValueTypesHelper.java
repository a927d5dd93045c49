/*
 * Converts the JacValueTypes enum to and from CORBA Any values and portable streams. insert sets
 * the Any's type code and then writes the value, while extract compares type codes, throws MARSHAL
 * on a mismatch, and otherwise reads the value back. type() builds the enum TypeCode on its first
 * call and keeps it in a static field. read and write put the enum on the wire as an unsigned
 * long, using value() and from_int.
 */
package ch.bruker.jac.server.corba.ifc.jacCommon;

/**
 *	Generated from IDL definition of enum "JacValueTypes"
 */

public class JacValueTypesHelper
{
	public static void insert(final org.omg.CORBA.Any any, final ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypes s)
	{
		any.type(type());
		write(any.create_output_stream(),s);
	}

	public static ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypes extract(final org.omg.CORBA.Any any)
	{
		if(!any.type().equal(type())) 
			throw new org.omg.CORBA.MARSHAL();
		return read(any.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode _tc = null;
	public static org.omg.CORBA.TypeCode type()
	{
		if( _tc == null)
		{
			final org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
			// The order of these names sets each member's position in the enum type code, and that
			// position is the number that write sends.
			_tc = orb.create_enum_tc( id(), "JacValueTypes", new String[]{
			   "ValueEmpty", 
			   "ValueInt32", 
			   "ValueFloat", 
			   "ValueDouble", 
			   "ValueString", 
			   "ValueBoolean", 
			   "ValueByteArray"
			} );
		}
		return _tc;
	}

	public static String id()
	{
		return _id;
	}
	private static final String _id = "IDL:ifc.corba.server.jac.bruker.ch/jacCommon/JacValueTypes:1.0";

	public static ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypes read( final org.omg.CORBA.portable.InputStream _in)
	{
		// Whatever unsigned long the stream holds is passed straight to from_int.
		return ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypes.from_int(_in.read_ulong());
	}

	public static void write(final org.omg.CORBA.portable.OutputStream _out, final ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypes s)
	{
		_out.write_ulong(s.value() );
	}

}

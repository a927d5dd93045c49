package ch.bruker.jac.server.corba.ifc.jac;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/**
 * The methods of the helper class.
 */
public class JacControlHelper {

  /**
   * Used to insert a JacControl into an Any
   *
   * @param any  to insert JacControl into.
   * @param that JacControl to insert into an Any
   */
  public static void insert(Any any, JacControl that) {
    // The TypeCode describes an object reference, so the Any carries the reference itself, not a
    // copy of its state.
    any.insert_Object(that, JacControlHelper.type());
  }

  /**
   * Used to extract a JacControl from an Any
   *
   * @param any to extract JacControl from.
   * @return JacControl extracted from the specified Any object.
   */
  public static JacControl extract(Any any) {
    // Only an Any whose TypeCode equals the JacControl interface TypeCode is accepted; any other
    // content raises MARSHAL.
    if (!any.type().equal(JacControlHelper.type())) throw new MARSHAL();
    try {
      // narrow() signals a wrong interface with BAD_PARAM, which is rethrown as MARSHAL so callers
      // see one failure kind.
      return JacControlHelper.narrow(any.extract_Object());
    } catch (BAD_PARAM ex) {
      throw new MARSHAL(ex.getMessage());
    }
  }

  /**
   * Built on first use by type() and reused on later calls.
   */
  private static TypeCode _tc = null;

  /**
   * Retrieve the JacControl TypeCode.
   */
  public static TypeCode type() {
    if (_tc == null) {
      // The type is built from the repository ID and an unqualified name.
      _tc = ORB.init().create_interface_tc(JacControlHelper.id(), "JacControl");
    }
    return _tc;
  }

  /**
   * Returns the ID.
   */
  public static String id() {
    return _id;
  }

  /**
   * Must match the ID in JacControlPOA and _JacControlStub; narrow() and the ORB compare these
   * strings exactly.
   */
  private static final String _id = "IDL:ifc.corba.server.jac.bruker.ch/jac/JacControl:1.0";

  /**
   * Read JacControl from a stream.
   *
   * @param istream to read JacControl from.
   */
  public static JacControl read(InputStream istream) {
    // The stub class tells the ORB which proxy type to create for the reference it reads.
    return (JacControl) istream.read_Object(_JacControlStub.class);
  }

  /**
   * Write JacControl into a stream.
   *
   * @param ostream to write JacControl into.
   * @param that    JacControl to write into the stream.
   */
  public static void write(OutputStream ostream, JacControl that) {
    // that must be an ObjectImpl, meaning a stub or a servant reference.
    ostream.write_Object((ObjectImpl) that);
  }

  /**
   * Narrows object to JacControl.
   */
  public static JacControl narrow(org.omg.CORBA.Object obj) {
    // A null reference narrows to null instead of failing.
    if (obj == null) return null;
    else if (obj instanceof JacControl) return (JacControl) obj;
    else if (obj._is_a(JacControlHelper.id())) {
      _JacControlStub stub = new _JacControlStub();
      // The new stub shares the original delegate, so both refer to the same remote object.
      stub._set_delegate(((ObjectImpl) obj)._get_delegate());
      return stub;
    } else throw new BAD_PARAM();
  }

  /**
   * Unchecked narrow of JacControl.
   */
  public static JacControl unchecked_narrow(org.omg.CORBA.Object obj) {
    // No _is_a check is made, so no round trip; a wrong interface only shows up on the first call.
    if (obj == null) return null;
    else if (obj instanceof JacControl) return (JacControl) obj;
    else {
      _JacControlStub stub = new _JacControlStub();
      stub._set_delegate(((ObjectImpl) obj)._get_delegate());
      return stub;
    }
  }
}

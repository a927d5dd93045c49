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
public class JacStatusHelper {

  /**
   * Used to insert a JacStatus into an Any
   *
   * @param any  to insert JacStatus into.
   * @param that JacStatus to insert into an Any
   */
  public static void insert(Any any, JacStatus that) {
    any.insert_Object(that, JacStatusHelper.type());
  }

  /**
   * Used to extract a JacStatus from an Any
   *
   * @param any to extract JacStatus from.
   * @return JacStatus extracted from the specified Any object.
   */
  public static JacStatus extract(Any any) {
    // Only an Any holding the JacStatus interface TypeCode is accepted; anything else raises
    // MARSHAL.
    if (!any.type().equal(JacStatusHelper.type())) throw new MARSHAL();
    try {
      // BAD_PARAM from narrow() is rethrown as MARSHAL.
      return JacStatusHelper.narrow(any.extract_Object());
    } catch (BAD_PARAM ex) {
      throw new MARSHAL(ex.getMessage());
    }
  }

  /**
   * Built on first use by type() and reused on later calls.
   */
  private static TypeCode _tc = null;

  /**
   * Retrieve the JacStatus TypeCode.
   */
  public static TypeCode type() {
    if (_tc == null) {
      _tc = ORB.init().create_interface_tc(JacStatusHelper.id(), "JacStatus");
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
   * Must match the ID in JacStatusPOA; narrow() and the ORB compare these strings exactly.
   */
  private static final String _id = "IDL:ifc.corba.server.jac.bruker.ch/jac/JacStatus:1.0";

  /**
   * Read JacStatus from a stream.
   *
   * @param istream to read JacStatus from.
   */
  public static JacStatus read(InputStream istream) {
    // The stub class tells the ORB which proxy type to create.
    return (JacStatus) istream.read_Object(_JacStatusStub.class);
  }

  /**
   * Write JacStatus into a stream.
   *
   * @param ostream to write JacStatus into.
   * @param that    JacStatus to write into the stream.
   */
  public static void write(OutputStream ostream, JacStatus that) {
    // that must be an ObjectImpl, meaning a stub or a servant reference.
    ostream.write_Object((ObjectImpl) that);
  }

  /**
   * Narrows object to JacStatus.
   */
  public static JacStatus narrow(org.omg.CORBA.Object obj) {
    // A null reference narrows to null.
    if (obj == null) return null;
    else if (obj instanceof JacStatus) return (JacStatus) obj;
    else if (obj._is_a(JacStatusHelper.id())) {
      _JacStatusStub stub = new _JacStatusStub();
      stub._set_delegate(((ObjectImpl) obj)._get_delegate());
      return stub;
    } else throw new BAD_PARAM();
  }

  /**
   * Unchecked narrow of JacStatus.
   */
  public static JacStatus unchecked_narrow(org.omg.CORBA.Object obj) {
    // Skips the _is_a check; a wrong interface only fails on the first call.
    if (obj == null) return null;
    else if (obj instanceof JacStatus) return (JacStatus) obj;
    else {
      _JacStatusStub stub = new _JacStatusStub();
      stub._set_delegate(((ObjectImpl) obj)._get_delegate());
      return stub;
    }
  }
}

/*
 * Full description of one parameter as getParameters returns it: id, display name, unit, current
 * value, limits, step size, allowed entries, access level and display format. The current value,
 * min, max and stepSize share the JacValueType type.
 */
package ch.bruker.jac.server.corba.ifc.jac.JacControlPackage;

/**
 *	Generated from IDL definition of struct "JacPropertyExt"
 */

public final class JacPropertyExt
	implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Leaves the four strings empty but value, min, max, stepSize and allowedValues null, so readers
   * must allow for null.
   */
  public JacPropertyExt(){}
  public java.lang.String parId = "";
  public java.lang.String parName = "";
  public java.lang.String unit = "";
  public ch.bruker.jac.server.corba.ifc.jacCommon.JacValueType value;
  public ch.bruker.jac.server.corba.ifc.jacCommon.JacValueType min;
  public ch.bruker.jac.server.corba.ifc.jacCommon.JacValueType max;
  public ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName[] allowedValues;
  public ch.bruker.jac.server.corba.ifc.jacCommon.JacValueType stepSize;
  public int accessLevel;
  public java.lang.String format = "";
  /**
   * Assigns every field as given, with no checks, so nulls or limits that do not fit together pass
   * straight through.
   */
  public JacPropertyExt(java.lang.String parId, java.lang.String parName, java.lang.String unit, ch.bruker.jac.server.corba.ifc.jacCommon.JacValueType value, ch.bruker.jac.server.corba.ifc.jacCommon.JacValueType min, ch.bruker.jac.server.corba.ifc.jacCommon.JacValueType max, ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName[] allowedValues, ch.bruker.jac.server.corba.ifc.jacCommon.JacValueType stepSize, int accessLevel, java.lang.String format)
  {
    this.parId = parId;
    this.parName = parName;
    this.unit = unit;
    this.value = value;
    this.min = min;
    this.max = max;
    this.allowedValues = allowedValues;
    this.stepSize = stepSize;
    this.accessLevel = accessLevel;
    this.format = format;
  }
}

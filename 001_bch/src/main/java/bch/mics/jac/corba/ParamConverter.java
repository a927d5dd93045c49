/*
 * Converts between the application's JacValue model and the CORBA JacValueType union, in both
 * directions. Incoming values are selected by the union's numeric discriminator and may carry
 * allowed-value entries, each converted without nested entries into a named value. Outgoing values
 * are paired with their names into JacProperty objects for pushParameters.
 */
package bch.mics.jac.corba;

import bch.mics.email.ui.JacValue;
import bch.mics.email.ui.NamedValue;
import bch.mics.email.ui.ValueNamed;

import ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName;
import ch.bruker.jac.server.corba.ifc.jacCommon.JacProperty;
import ch.bruker.jac.server.corba.ifc.jacCommon.JacValueType;

public class ParamConverter {
    
    static JacValue toParamValue(JacValueType jacValue) {
        return toParamValueWithNames(jacValue, null);
    }
    
    /**
     * When jacEntries is non-null, the result is built with the converted entries before its own
     * value is set; null gives a plain JacValue.
     */
    static JacValue toParamValueWithNames(JacValueType jacValue, JacPropertyEntryName[] jacEntries) {
        
        ValueNamed[] entries = null;
        
        if (jacEntries != null) {
            entries = toParamEntries(jacEntries);
        }
        
        JacValue result = entries != null ? new JacValue(entries) : new JacValue();
        
        // The numeric discriminator selects the setter; a value with no case leaves the result as
        // the constructor made it.
        switch (jacValue.discriminator().value()) {
            case 5:
                result.setBoolean(jacValue.BooleanVal());
                break;
            case 6:
                result.setByteArray(jacValue.ByteArray());
                break;
            case 3:
                result.setDouble(jacValue.DoubleVal());
                break;
            case 0:
                result.setEmpty(jacValue.EmptyValue());
                break;
            case 2:
                result.setFloat(jacValue.FloatVal());
                break;
            case 1:
                result.setInt32(jacValue.Int32Val());
                break;
            case 4:
                result.setString(jacValue.StringVal());
                break;
        }
        
        return result;
    }
    
    /**
     * Copies only the field matching the JacValue type into a fresh union; other types leave it
     * unset.
     */
    static JacValueType toCorbaValue(JacValue val) {
        
        JacValueType result = new JacValueType();

        switch (val.getType()) {
            case ValueBoolean:
                result.BooleanVal(val.getBoolean());
                break;
            case ValueByteArray:
                result.ByteArray(val.getByteArray());
                break;
            case ValueDouble:
                result.DoubleVal(val.getDouble());
                break;
            case ValueEmpty:
                result.EmptyValue(val.isEmpty());
                break;
            case ValueFloat:
                result.FloatVal(val.getFloat());
                break;
            case ValueInt32:
                result.Int32Val(val.getInt32());
                break;
            case ValueString:
                result.StringVal(val.getString());
                break;
        }
        
        return result;
    }
    
    /**
     * The name becomes the property key passed to pushParameters.
     */
    static JacProperty toCorbaProperty(NamedValue nval) {
        return new JacProperty(nval.name, toCorbaValue(nval.value));
    }
    
    /**
     * Keeps entry order; callers pass only non-null arrays, and an empty one yields an empty
     * result.
     */
    static ValueNamed[] toParamEntries(JacPropertyEntryName[] jacEntries) {
        ValueNamed[] result = new ValueNamed[jacEntries.length];
        for (int i = 0; i < jacEntries.length; i++) {
            result[i] = toParamEntry(jacEntries[i]);
        }
        return result;
    }
    
    static ValueNamed toParamEntry(JacPropertyEntryName jacEntry) {
        return new ValueNamed(toParamValue(jacEntry.value), jacEntry.name);
    }
    
}

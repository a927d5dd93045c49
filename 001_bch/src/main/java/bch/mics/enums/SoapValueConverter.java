/*
 * Converts values between the application's JacValue model and the SOAP JacValueType union, in
 * both directions. Incoming values may carry allowed-value entries; each is converted without
 * further entries into a named value. Outgoing values are paired with their names into JacProperty
 * objects for pushParameters.
 */
package bch.mics.enums;

import bch.mics.email.ui.JacValue;
import bch.mics.email.ui.NamedValue;
import bch.mics.email.ui.ValueNamed;

import ch.bruker.jac.server.soap.JacSoapCommon.JacProperty;
import ch.bruker.jac.server.soap.JacSoapCommon.JacValueType;
import ch.bruker.jac.server.soap.JacSoapControl.JacPropertyEntryName;

public class SoapValueConverter {
    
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
    
    /**
     * Copies only the field that matches the value's type into a fresh union; a type with no case
     * leaves the union with nothing set.
     */
    static JacValueType toSoapValue(JacValue val) {
        
        JacValueType result = new JacValueType();

        switch (val.getType()) {
            case ValueBoolean:
                result.BooleanVal(val.getBoolean());
                break;
            case ValueByteArray:
                result.ByteArrayVal(val.getByteArray());
                break;
            case ValueDouble:
                result.DoubleVal(val.getDouble());
                break;
            case ValueEmpty:
                // The empty case sends the isEmpty flag itself as the union's payload.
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
            default:
                break;
        }
        
        return result;
    }
    
    /**
     * Entries use this path, so an allowed value never carries its own nested entry list.
     */
    static JacValue toParamValue(JacValueType jacValue) {
        return toParamValueWithNames(jacValue, null);
    }
    
    /**
     * Non-null jacEntries produce a JacValue built with the converted entries, and null gives a
     * plain one; a discriminator with no case below leaves the value as the constructor made it.
     */
    static JacValue toParamValueWithNames(JacValueType jacValue, JacPropertyEntryName[] jacEntries) {
        
        ValueNamed[] entries = null;
        
        if (jacEntries != null) {
            entries = toParamEntries(jacEntries);
        }
        
        JacValue result = entries != null ? new JacValue(entries) : new JacValue();
        
        switch (jacValue.discriminator()) {
            case BOOLEAN:
                result.setBoolean(jacValue.BooleanVal());
                break;
            case BYTE_ARRAY:
                result.setByteArray(jacValue.ByteArrayVal());
                break;
            case DOUBLE:
                result.setDouble(jacValue.DoubleVal());
                break;
            case EMPTY:
                result.setEmpty(jacValue.EmptyValue());
                break;
            case FLOAT:
                result.setFloat(jacValue.FloatVal());
                break;
            case INT32:
                result.setInt32(jacValue.Int32Val());
                break;
            case STRING:
                result.setString(jacValue.StringVal());
                break;
        }
        
        return result;
    }
    
    /**
     * The name becomes the property key sent to the device.
     */
    static JacProperty toSoapProperty(NamedValue nval) {
        return new JacProperty(nval.name, toSoapValue(nval.value));
    }

}

/*
 * Answers reads and writes on the "bsms" entries of a ParameterStore. A read wraps each stored
 * value in the matching value type and fails the whole request on the first missing id, and a
 * write stores each pushed value under its id.
 */
package stubs.device;

import bsms.BsmsControlPOA;
import bsms.BsmsControlPackage.BsmsPropertyExt;
import bsms.BsmsParamNotAvailable;
import talveVio.BsmsProperty;
import talveVio.BsmsValueType;
import talveVio.BsmsValueTypes;

/**
 * Stand-in for the BSMS control object (object key BsmsControlServer): parameter reads and writes
 * on the "bsms." entries of the ParameterStore.
 */
public class BsmsControlServant extends BsmsControlPOA {

    private final ParameterStore store;

    public BsmsControlServant(ParameterStore store) {
        this.store = store;
    }

    @Override
    public BsmsPropertyExt[] getParameters(String[] parameterIds) throws BsmsParamNotAvailable {
        BsmsPropertyExt[] result = new BsmsPropertyExt[parameterIds.length];
        for (int i = 0; i < parameterIds.length; i++) {
            Object v = store.get("bsms", parameterIds[i]);
            if (v == null) {
                throw new BsmsParamNotAvailable(parameterIds[i], "parameter not available");
            }
            BsmsValueType t = new BsmsValueType();
            if (v instanceof Integer) t.LongVal((Integer) v);
            else if (v instanceof Float) t.FloatVal((Float) v);
            else if (v instanceof Double) t.DoubleVal((Double) v);
            else if (v instanceof Boolean) t.BooleanVal((Boolean) v);
            else t.StringVal(v.toString());
            result[i] = new BsmsPropertyExt(parameterIds[i], t);
        }
        return result;
    }

    @Override
    public void pushParameters(int sessionId, BsmsProperty[] properties) {
        for (BsmsProperty p : properties) {
            BsmsValueType t = p.value;
            Object v;
            switch (t.discriminator().value()) {
                case BsmsValueTypes._ValueLong: v = t.LongVal(); break;
                case BsmsValueTypes._ValueUsLong: v = t.UsLongVal(); break;
                case BsmsValueTypes._ValueFloat: v = t.FloatVal(); break;
                case BsmsValueTypes._ValueDouble: v = t.DoubleVal(); break;
                case BsmsValueTypes._ValueBoolean: v = t.BooleanVal(); break;
                default: v = t.StringVal(); break;
            }
            store.put("bsms", p.parId, v);
        }
    }
}

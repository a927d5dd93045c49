package stubs.device;

import ch.bruker.jac.server.corba.ifc.jac.JacControlPOA;
import ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName;
import ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt;
import ch.bruker.jac.server.corba.ifc.jac.JacParamNotAvailable;
import ch.bruker.jac.server.corba.ifc.jacCommon.JacProperty;
import ch.bruker.jac.server.corba.ifc.jacCommon.JacValueType;
import ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypes;

/**
 * Stand-in for the JAC control object (object key JacController): parameter reads and writes on
 * the "jac." entries of the ParameterStore. Login is not used by MICS and always succeeds.
 */
public class JacControlServant extends JacControlPOA {

    private final ParameterStore store;

    public JacControlServant(ParameterStore store) {
        this.store = store;
    }

    @Override
    public JacPropertyExt[] getParameters(String[] parameterIds) throws JacParamNotAvailable {
        JacPropertyExt[] result = new JacPropertyExt[parameterIds.length];
        for (int i = 0; i < parameterIds.length; i++) {
            String id = parameterIds[i];
            Object v = store.get("jac", id);
            if (v == null) {
                throw new JacParamNotAvailable(id, "parameter not available");
            }
            String[] names = store.names("jac", id);
            JacPropertyEntryName[] allowed = new JacPropertyEntryName[names.length];
            for (int n = 0; n < names.length; n++) {
                JacValueType nv = new JacValueType();
                nv.Int32Val(n);
                allowed[n] = new JacPropertyEntryName(nv, names[n]);
            }
            result[i] = new JacPropertyExt(id, id, "", toCorba(v), empty(), empty(), allowed, empty(), 0, "");
        }
        return result;
    }

    @Override
    public void pushParameters(int sessionId, JacProperty[] properties) {
        for (JacProperty p : properties) {
            JacValueType t = p.value;
            Object v;
            switch (t.discriminator().value()) {
                case JacValueTypes._ValueInt32: v = t.Int32Val(); break;
                case JacValueTypes._ValueFloat: v = t.FloatVal(); break;
                case JacValueTypes._ValueDouble: v = t.DoubleVal(); break;
                case JacValueTypes._ValueBoolean: v = t.BooleanVal(); break;
                default: v = t.StringVal(); break;
            }
            store.put("jac", p.parId, v);
        }
    }

    @Override
    public int getChallengeNumber() {
        return 0;
    }

    @Override
    public int login(String user, String password, int level) {
        return 0;
    }

    @Override
    public void logout(int sessionId, String user) {
    }

    static JacValueType toCorba(Object v) {
        JacValueType t = new JacValueType();
        if (v instanceof Integer) t.Int32Val((Integer) v);
        else if (v instanceof Float) t.FloatVal((Float) v);
        else if (v instanceof Double) t.DoubleVal((Double) v);
        else if (v instanceof Boolean) t.BooleanVal((Boolean) v);
        else t.StringVal(v.toString());
        return t;
    }

    private static JacValueType empty() {
        JacValueType t = new JacValueType();
        t.EmptyValue(true);
        return t;
    }
}

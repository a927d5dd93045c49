package stubs.device;

import ch.bruker.jac.server.soap.JacSoapCommon.JacProperty;
import ch.bruker.jac.server.soap.JacSoapCommon.JacValueType;
import ch.bruker.jac.server.soap.JacSoapControl;

import javax.jws.WebService;

/**
 * Stand-in for the SOAP control of an AV4/INES JAC (ws/JacSoapControl): the same "jac." entries of
 * the ParameterStore that the CORBA JacControlServant serves.
 */
@WebService(endpointInterface = "ch.bruker.jac.server.soap.JacSoapControl",
        serviceName = "JacSoapControlImplService", targetNamespace = "http://soap.server.jac.bruker.ch/")
public class JacSoapControlImpl implements JacSoapControl {

    private final ParameterStore store;

    public JacSoapControlImpl(ParameterStore store) {
        this.store = store;
    }

    @Override
    public JacPropertyExt[] getParameters(String[] ids) throws JacParamNotAvailable {
        JacPropertyExt[] result = new JacPropertyExt[ids.length];
        for (int i = 0; i < ids.length; i++) {
            Object v = store.get("jac", ids[i]);
            if (v == null) {
                throw new JacParamNotAvailable(ids[i], "parameter not available");
            }
            String[] names = store.names("jac", ids[i]);
            JacPropertyEntryName[] allowed = new JacPropertyEntryName[names.length];
            for (int n = 0; n < names.length; n++) {
                JacValueType nv = new JacValueType();
                nv.Int32Val(n);
                allowed[n] = new JacPropertyEntryName(nv, names[n]);
            }
            JacValueType value = new JacValueType();
            if (v instanceof Integer) value.Int32Val((Integer) v);
            else if (v instanceof Float) value.FloatVal((Float) v);
            else if (v instanceof Double) value.DoubleVal((Double) v);
            else if (v instanceof Boolean) value.BooleanVal((Boolean) v);
            else value.StringVal(v.toString());
            result[i] = new JacPropertyExt(ids[i], ids[i], "", value, null, null, allowed, null, 0, "");
        }
        return result;
    }

    @Override
    public void pushParameters(int connNum, JacProperty[] properties) {
        for (JacProperty p : properties) {
            Object v;
            switch (p.value.discriminator()) {
                case INT32: v = p.value.Int32Val(); break;
                case FLOAT: v = p.value.FloatVal(); break;
                case DOUBLE: v = p.value.DoubleVal(); break;
                case BOOLEAN: v = p.value.BooleanVal(); break;
                default: v = p.value.StringVal(); break;
            }
            store.put("jac", p.parId, v);
        }
    }

    @Override
    public int getChallengeNumber() {
        return 0;
    }

    @Override
    public int login(String user, String password, int connNum) {
        return 0;
    }

    @Override
    public void logout(int connNum, String user) {
    }
}

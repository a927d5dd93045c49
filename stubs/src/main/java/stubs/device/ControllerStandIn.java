package stubs.device;

import java.io.File;
import java.util.Properties;

import javax.xml.ws.Endpoint;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * Stand-in for the magnet controllers that MICS talks to (a device, not rebuilt): one ORB on
 * 127.0.0.1 serves the BSMS (object key BsmsControlServer) and the JAC (object key JacController)
 * on one port, and a SOAP JacSoapControl endpoint serves the AV4/INES JAC. All parameters come
 * from one properties file (see ParameterStore).
 *
 * Start: {@code java -cp "stubs/target/mics-stubs-2.23.jar:stubs/target/lib/*" stubs.device.ControllerStandIn
 * [properties file] [CORBA port] [SOAP port]}, defaults stubs/controller.properties, 5500, 20002.
 */
public class ControllerStandIn {

    /** The parameters that the controllers answer with and the writes they received. */
    public final ParameterStore store;
    private final ORB orb;
    private final Endpoint soap;

    public ControllerStandIn(File properties, int corbaPort, int soapPort) throws Exception {
        store = new ParameterStore(properties);

        Properties props = new Properties();
        props.put("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
        props.put("com.sun.corba.ee.ORBServerPort", Integer.toString(corbaPort));
        orb = ORB.init((String[]) null, props);
        POA root = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        root.the_POAManager().activate();
        register("BsmsControlServer", root.servant_to_reference(new BsmsControlServant(store)));
        register("JacController", root.servant_to_reference(new JacControlServant(store)));
        Thread t = new Thread(orb::run, "stand-in ORB");
        t.setDaemon(true);
        t.start();

        soap = Endpoint.publish("http://127.0.0.1:" + soapPort + "/ws/JacSoapControl", new JacSoapControlImpl(store));
    }

    private void register(String key, org.omg.CORBA.Object ref) throws Exception {
        ((com.sun.corba.ee.org.omg.CORBA.ORB) orb).register_initial_reference(key, ref);
    }

    public void stop() {
        soap.stop();
        orb.shutdown(true);
        orb.destroy();
    }

    public static void main(String[] args) throws Exception {
        File file = new File(args.length > 0 ? args[0] : "stubs/controller.properties");
        int corbaPort = args.length > 1 ? Integer.parseInt(args[1]) : 5500;
        int soapPort = args.length > 2 ? Integer.parseInt(args[2]) : 20002;
        new ControllerStandIn(file, corbaPort, soapPort);
        System.out.println("stand-in: BSMS and JAC on corbaloc:iiop:127.0.0.1:" + corbaPort
                + ", SOAP JAC on http://127.0.0.1:" + soapPort + "/ws/JacSoapControl, values from " + file);
        Thread.currentThread().join();
    }
}

package stubs.device;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;

import javax.xml.ws.Endpoint;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * Stand-in for the magnet controllers that MICS talks to (a device, not rebuilt): one ORB on
 * 127.0.0.1 serves the BSMS (object key BsmsControlServer) and the JAC (object key JacController)
 * on one port, and a SOAP JacSoapControl endpoint serves the AV4/INES JAC. All parameters come
 * from one properties file (see ParameterStore). The JAC's web server hands out its service tool,
 * ServiceGui.jar: the file of that name beside the properties file, else a placeholder
 * (ServiceGuiPlaceholder); the SOAP JAC on its SOAP port, the CORBA JAC on its HTTP port.
 *
 * Start: {@code java -cp "stubs/target/stubs.jar:stubs/target/lib/*" stubs.device.ControllerStandIn
 * [properties file] [CORBA port] [SOAP port] [HTTP port]}, defaults stubs/controller.properties,
 * 5500, 20002, 80.
 */
public class ControllerStandIn {

    /** The parameters that the controllers answer with and the writes they received. */
    public final ParameterStore store;
    private final ORB orb;
    private final Endpoint soap;
    private final HttpServer soapServer;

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

        soapServer = serveServiceTool(properties, soapPort);
        soap = Endpoint.create(new JacSoapControlImpl(store));
        soap.publish(soapServer.createContext("/ws/JacSoapControl"));
    }

    /** An HTTP server on 127.0.0.1:port that answers GET /ServiceGui.jar. */
    public static HttpServer serveServiceTool(File properties, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ServiceGui.jar", exchange -> {
            File jar = new File(properties.getAbsoluteFile().getParentFile(), "ServiceGui.jar");
            byte[] body = jar.isFile() ? Files.readAllBytes(jar.toPath()) : ServiceGuiPlaceholder.jar();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private void register(String key, org.omg.CORBA.Object ref) throws Exception {
        ((com.sun.corba.ee.org.omg.CORBA.ORB) orb).register_initial_reference(key, ref);
    }

    public void stop() {
        soap.stop();
        soapServer.stop(0);
        orb.shutdown(true);
        orb.destroy();
    }

    public static void main(String[] args) throws Exception {
        File file = new File(args.length > 0 ? args[0] : "stubs/controller.properties");
        int corbaPort = args.length > 1 ? Integer.parseInt(args[1]) : 5500;
        int soapPort = args.length > 2 ? Integer.parseInt(args[2]) : 20002;
        int httpPort = args.length > 3 ? Integer.parseInt(args[3]) : 80;
        new ControllerStandIn(file, corbaPort, soapPort);
        serveServiceTool(file, httpPort);
        System.out.println("stand-in: BSMS and JAC on corbaloc:iiop:127.0.0.1:" + corbaPort
                + ", SOAP JAC on http://127.0.0.1:" + soapPort + "/ws/JacSoapControl, values from " + file
                + ", ServiceGui.jar on ports " + soapPort + " and " + httpPort);
        Thread.currentThread().join();
    }
}

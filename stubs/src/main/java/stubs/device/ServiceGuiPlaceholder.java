package stubs.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JOptionPane;

/**
 * Placeholder for the JAC's service tool (ServiceGui.jar, the JAC maker's program, not rebuilt),
 * which the controller stand-in hands out when no ServiceGui.jar lies beside its properties file.
 * MICS downloads it and starts it with -ip=... [-port=...]; it only shows those arguments.
 */
public class ServiceGuiPlaceholder {

    public static void main(String[] args) {
        JOptionPane.showMessageDialog(null, "JAC service tool placeholder\n" + String.join(" ", args),
                "ServiceGui", JOptionPane.INFORMATION_MESSAGE);
    }

    /** A jar that holds this class as its Main-Class. */
    static byte[] jar() throws IOException {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, ServiceGuiPlaceholder.class.getName());
        String name = ServiceGuiPlaceholder.class.getName().replace('.', '/') + ".class";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(bytes, manifest);
                InputStream in = ServiceGuiPlaceholder.class.getClassLoader().getResourceAsStream(name)) {
            jar.putNextEntry(new JarEntry(name));
            in.transferTo(jar);
        }
        return bytes.toByteArray();
    }
}

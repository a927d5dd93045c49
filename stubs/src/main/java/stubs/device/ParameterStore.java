package stubs.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the parameter registers of the BSMS and JAC controllers (no device firmware): the
 * values come from a properties file that the tester edits, writes are kept in memory.
 *
 * A line is {@code <device>.<PARAMETER>=<type>:<value>}, device bsms or jac, type int, float,
 * double, string or bool. {@code jac.<PARAMETER>.names=a|b|c} gives a JAC parameter its allowed
 * values 0, 1, 2 with those names. The file is read again when it changes; its values then
 * replace all that was written before.
 */
public class ParameterStore {

    private final File file;
    private long loaded = -1;
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, String[]> names = new HashMap<>();

    public ParameterStore(File file) throws IOException {
        this.file = file;
        reloadIfChanged();
    }

    /** The value of device.id as Integer, Float, Double, String or Boolean, or null if unknown. */
    public synchronized Object get(String device, String id) {
        refresh();
        return values.get(device + "." + id);
    }

    /** The names of the allowed values of device.id, or an empty array. */
    public synchronized String[] names(String device, String id) {
        String[] n = names.get(device + "." + id);
        return n != null ? n : new String[0];
    }

    public synchronized void put(String device, String id, Object value) {
        // a write after the file changed outlives the file's values
        refresh();
        System.out.println("stand-in: " + device + " write " + id + "=" + value);
        values.put(device + "." + id, value);
    }

    private void refresh() {
        try {
            reloadIfChanged();
        } catch (IOException e) {
            System.err.println("stand-in: cannot read " + file + ": " + e.getMessage());
        }
    }

    private void reloadIfChanged() throws IOException {
        if (file.lastModified() == loaded) {
            return;
        }
        loaded = file.lastModified();
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        values.clear();
        names.clear();
        for (String key : p.stringPropertyNames()) {
            String text = p.getProperty(key).trim();
            if (key.endsWith(".names")) {
                names.put(key.substring(0, key.length() - 6), text.split("\\|"));
            } else {
                values.put(key, parse(key, text));
            }
        }
    }

    static Object parse(String key, String text) {
        int colon = text.indexOf(':');
        String type = colon < 0 ? "" : text.substring(0, colon);
        String value = text.substring(colon + 1);
        switch (type) {
            case "int": return Integer.valueOf(value.trim());
            case "float": return Float.valueOf(value.trim());
            case "double": return Double.valueOf(value.trim());
            case "bool": return Boolean.valueOf(value.trim());
            case "string": return value;
            default: throw new IllegalArgumentException(key + ": type must be int, float, double, string or bool: " + text);
        }
    }
}

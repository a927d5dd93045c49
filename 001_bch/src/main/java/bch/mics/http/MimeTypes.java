/*
 * Keeps one process-wide table from dotted file extension to MIME type, filled by registerDefaults
 * when the class is initialized; ResponseHeaders looks up a file's extension here to choose its
 * content-type.
 */
package bch.mics.http;

import java.util.Hashtable;
import java.util.Map;

public class MimeTypes {

    /**
     * The mime types.
     */
    public static final Map mimeTypes = new Hashtable();

    // Populate the mimeType Hashtable
    static {
        // Runs once at class initialization, so the table is full before any lookup.
        registerDefaults();
    }

    static void register(String contentType, String mimeType) {
        // Hashtable.put replaces an earlier entry for the same key, so the last registration wins,
        // and a null key or type throws NullPointerException.
        mimeTypes.put(contentType, mimeType);
    }

    static void registerDefaults() {
        register("", "text/html");
        register(".uu", "application/octet-stream");
        register(".exe", "application/octet-stream");
        register(".ps", "application/postscript");
        register(".zip", "application/zip");
        register(".sh", "application/x-shar");
        register(".tar", "application/x-tar");
        register(".snd", "audio/basic");
        register(".au", "audio/basic");
        register(".wav", "audio/x-wav");
        register(".gif", "image/gif");
        register(".jpg", "image/jpeg");
        register(".jpeg", "image/jpeg");
        register(".png", "image/png");
        register(".xml", "text/xml");
        register(".htm", "text/html");
        register(".html", "text/html");
        register(".text", "text/plain");
        register(".c", "text/plain");
        register(".cc", "text/plain");
        register(".c++", "text/plain");
        register(".h", "text/plain");
        register(".pl", "text/plain");
        register(".txt", "text/plain");
        register(".java", "text/plain");
        register(".php", "text/html");
    }
}

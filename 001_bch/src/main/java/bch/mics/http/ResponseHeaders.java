/*
 * Writes the status line and headers of a 200 or 404 response to a PrintStream, ending each line
 * with CRLF and the whole block with an empty line so a body can follow. In a 200 response a
 * regular file's content-type comes from MimeTypes by extension, and a directory gets text/html.
 */
package bch.mics.http;

import bch.utility.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

public class ResponseHeaders {
    /**
     * Raw CR and LF bytes are sent with write, so line ends do not depend on the platform
     * separator that println would use.
     */
    public final static byte CRLF[] = {13, 10};


    public static void writeOkHeaders(File fileRequested, PrintStream out, HttpVersion version, long length) throws IOException {
        out.print( version + " " + 200 + " OK");
        out.write(CRLF);
        out.print("Server: MICS");
        out.write(CRLF);
        out.print("Date: " + new Date());

        if (!fileRequested.isDirectory()) {
            out.write(CRLF);
            out.print("content-type: " + MimeTypes.mimeTypes.get(FileUtils.getExtension(fileRequested.getName())));
            // content-length is left out when length is zero or negative.
            if (length > 0) {
                out.write(CRLF);
                out.print("content-length: " + length);
            }
        } else {
            out.write(CRLF);
            out.print("content-type: text/html");
        }
        out.write(CRLF);
        out.print("Connection: close");
        out.write(CRLF);

        out.write(CRLF);
    }

    public static void writeNotFoundHeaders(File fileRequested, PrintStream out, HttpVersion version) throws IOException {
        out.print( version + " " + 404 + " not found");
        out.write(CRLF);
        out.print("Server: sws");
        out.write(CRLF);
        out.print("Date: " + new Date());
        out.write(CRLF);
        out.print("Connection: close");
        out.write(CRLF);

        out.print("content-type: text/html");
        out.write(CRLF);
        out.write(CRLF);
    }
}

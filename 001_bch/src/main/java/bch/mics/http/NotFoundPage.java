/*
 * Prints a fixed HTML page reporting error 404 to the given stream, one println per line; the page
 * text is the same for every request.
 */
package bch.mics.http;

import java.io.File;
import java.io.PrintStream;

public class NotFoundPage {

    public static void writeNotFoundPage(File fileRequested, PrintStream out) {
        out.println("<HTML>");
        out.println("<HEAD></HEAD>");
        out.println("<BODY STYLE=\"margin: 12px; font-family: arial, helvetica, sans-serif; background-color: #F0F0F0; color: navy;\">");
        out.println("<h2>ERROR 404: Not Found</h2><br/>The requested resource was not found.");
        out.println("</BODY></HTML>");
    }
}

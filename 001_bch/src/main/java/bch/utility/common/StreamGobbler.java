/*
 * Thread that reads an InputStream line by line with the platform charset until end of stream.
 * Each line gets linePrefix prepended and is written and flushed to the OutputStream, or dropped
 * when the target is null.
 */
package bch.utility.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * A class for gobble the output of a process.
 * Process proc = Runtime.getRuntime().exec("some app");
 * new StreamGobbler(proc.getInputStream(), System.out).start();
 */
public final class StreamGobbler extends Thread {
	private InputStream iStream;

	private OutputStream oStream;

	private String linePrefix = "";

	public StreamGobbler(InputStream iStream, OutputStream oStream) {
		super("StreamGobbler");
		this.iStream = iStream;
		this.oStream = oStream;
	}

	@Override
	public void run() {
		try {
			PrintWriter pw = null;
			if (oStream != null)
				pw = new PrintWriter(oStream);
			InputStreamReader isr = new InputStreamReader(iStream);
			BufferedReader br = new BufferedReader(isr);
			for (String line = null; (line = br.readLine()) != null;) {
				if (pw != null) {
					pw.println(linePrefix + line);
					pw.flush();
				}
			}

		} catch (IOException e) {
			// A read error ends the thread after printing the trace; neither stream is closed
			// here.
			e.printStackTrace();
		}
	}
}

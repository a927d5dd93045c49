/*
 * Serves a small HTTP status site from one server socket, plain or TLS, whose key store password
 * is derived from this host's first local address. The constructor builds a StatusReport from the
 * monitor units, binds the socket and only then starts an AcceptThread, which calls handleRequest
 * for each connection in turn. handleRequest parses the request line, keeps the path inside
 * webRoot and hands it to respond. respond drains the headers, writes the status line and headers
 * through writeResponseFile, and then either streams a real file or generates a page: status HTML
 * or XML, gauge images, the application and installation logs, a log overview or one data log.
 */
package bch.mics.report;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.http.HttpLookup;
import bch.mics.http.HttpMethod;
import bch.mics.http.HttpVersion;
import bch.mics.http.NotFoundPage;
import bch.mics.http.ResponseHeaders;
import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.helium.HeliumMonitor;
import bch.mics.monitoringunits.nitrogen.NitrogenUnitListener;
import bch.mics.monitoringunits.rsjac.RsJacStatus;
import bch.mics.monitoringunits.service.ServiceUnit;
import bch.utility.common.DesktopUtil;
import bch.utility.common.PasswordUtil;
import bch.utility.common.StringUtil;
import bch.utility.io.FileUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public final class WebServer
{
	final int port;
	/**
	 * Blocked on by the accept thread and closed by stop().
	 */
	final ServerSocket serverSocket;
	/**
	 * Cleared by stop() before the socket is closed; the accept loop checks it both to end and to
	 * decide whether to print an error.
	 */
	boolean running=true;
	/**
	 * Source of the status XML and gauge images, built once in the constructor.
	 */
	final StatusReport status;
	
	private final File webRoot;
	private final File baseDir;
	private final File logDir;
	private final File confDir;
	
	public WebServer(MonitorManager m, int port, boolean useSSL) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException
	{
		// In verbose mode the static log limit becomes 2^(8+4+4+7) = 2^23 = 8,388,608 bytes for
		// every log page that reads Units.bytesPerMegabyte.
		if(MicsConstants.verbose) Units.bytesPerMegabyte=(long) Math.pow(2,8+4+4+7);
		baseDir=MicsSupport.getMicsHome();
		logDir=new File(baseDir, "logs");
		confDir=new File(baseDir, "conf");
		RsJacStatus currentUnit=m.getCurrentUnit();
		HeliumMonitor flowUnit=m.getFlowUnit();
		NitrogenUnitListener sourceUnit=m.getSourceUnit();
		status=new StatusReport(currentUnit, flowUnit, sourceUnit, (ServiceUnit) m.findUnit(ServiceUnit.class));
		this.port=port;
		if(!useSSL)
		{
			// Binds all interfaces on the port; if the port is taken, the constructor throws
			// before any accept thread exists.
			serverSocket=new ServerSocket(port);
		}
		else
		{
			FileInputStream keyFis = null;
			try
			{
				// The key store is conf/micsws.p12 under the MICS home, and the same derived
				// password opens both the store and its key.
				File keyFile=new File(new File(baseDir,"conf"), "micsws.p12");
				List addr=WebServerManager.getLocalAddresses();
				// The password seed is the first name from getLocalAddresses, lowercased with its
				// length appended, so "LabPC" becomes "labpc5" before hashing; an empty list makes
				// get(0) throw and SSL startup fails.
				String pw=(String) addr.get(0);
				char[] certPass = PasswordUtil.hash(pw.toLowerCase()+pw.length()).toCharArray();
				KeyStore ks = KeyStore.getInstance("PKCS12");
				ks.load(keyFis = new FileInputStream(keyFile), certPass);
				KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
				kmf.init(ks, certPass);
				TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
				// The key store also serves as the trust store.
				tmf.init(ks);
				SSLContext sslc = SSLContext.getInstance("TLS");
				sslc.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
				serverSocket = sslc.getServerSocketFactory().createServerSocket(port);
			}
			finally
			{
				// The key file stream is closed whether or not loading succeeded.
				if(keyFis!=null) keyFis.close();
			}
		}
		webRoot=new File(MicsSupport.getMicsHome(), "web_monitoring/");
		MicsSupport.debugLog("Mics status http server started on port "+port);
		// Started last, so the thread only runs once serverSocket, status and webRoot are all
		// assigned.
		new AcceptThread(this, "MicsWebServer").start();
	}

	public final int getPort()
	{
		return port;
	}

	public void stop() 
	{
		// The flag is cleared first so that the accept thread, woken by the close, ends its loop
		// quietly.
		running=false;
		try
		{
			serverSocket.close();
		}
		catch(Exception ignored)
		{
			ignored.printStackTrace();
		}
	}
	
	/**
	 * Runs on the accept thread; every failure is thrown back to AcceptThread, which prints it and
	 * closes the socket.
	 */
	void handleRequest(Socket socket)  throws IOException, TransformerException 
	{
	    // On Windows 7, host and IP come from a lookup of the local host; elsewhere they come from
	    // the socket's local address, the interface the client reached.
	    boolean useLocalHost=DesktopUtil.isWindows7();
	    String host=useLocalHost ? java.net.InetAddress.getLocalHost().getCanonicalHostName() : socket.getLocalAddress().getCanonicalHostName();
	    String ip=useLocalHost ? java.net.InetAddress.getLocalHost().getHostAddress() : socket.getLocalAddress().getHostAddress();
		BufferedReader reader=new BufferedReader(new InputStreamReader(socket.getInputStream()));
		PrintStream out=new PrintStream(new BufferedOutputStream(socket.getOutputStream()),true);
		// Reads wait at most one second; a timeout propagates as an IOException and ends this
		// request.
		socket.setSoTimeout(1000);
		String s;
		try
		{
			s=reader.readLine();
		}
		catch(SocketException ex)
		{
			throw new IOException(ex.getMessage());
		}
		// Null means the client closed the connection before sending a request line.
		if(s==null) throw new IOException();
		// The line must split into exactly three tokens, e.g. "GET /status HTTP/1.0" gives GET,
		// /status and HTTP/1.0; a doubled space yields an empty token and the request is rejected.
		String[] request=s.split("\\s");
		if(request==null || request.length!=3)
		{
			throw new IOException("illegal parameter line");
		}
		HttpMethod method=HttpLookup.findMethod(request[0]);
		// Decoded as UTF-8, so "/viewlog?%2Flogs%2Fa.log" becomes "/viewlog?/logs/a.log".
		String query=URLDecoder.decode(request[1], "UTF8");
		HttpVersion version=HttpLookup.findVersion(request[2]);
		
		// The leading slash is dropped because resolving an absolute path would replace webRoot
		// instead of extending it.
		if(query.startsWith("/")) query=query.substring(1);
		int rCode; // responseCode
		// Only GET and HEAD are served; any other method gets a bare 503 status line and a blank
		// line, with no headers.
		if(!(HttpMethod.GET.equals(method) || HttpMethod.HEAD.equals(method))) // no such method, no url
		{
			rCode=503; // "service unavailable" 
			out.print(HttpVersion.HTTP1_0+" "+rCode+" Service Unavailable");
			out.write(ResponseHeaders.CRLF);
			out.write(ResponseHeaders.CRLF);
		}
		else
		{
			File ressource=null;
			// param[0] is used as the path and param[1] as the parameter string passed on to
			// respond.
			String[] param=CertificateUtil.splitQuery(query);
			query=param[0];
			String queryParam=param[1];

			// Both paths are normalized before the prefix check, so "../conf/micsws.p12" resolves
			// outside the root and is rejected.
			Path root=Paths.get(webRoot.getAbsolutePath()).normalize();
			Path filePath=root.resolve(query).normalize();
			if(!filePath.startsWith(root))
			{
				throw new IOException("invalid path");
			}
			ressource=filePath.toFile();
			// HEAD is passed as a flag so respond writes the headers only.
			rCode=respond(reader, ressource, out, queryParam, version, HttpMethod.HEAD.equals(method), host, ip); 
		}
		return;
	}

	/**
	 * Returns the status code from writeResponseFile (200 or 404), or 401 when the file is still a
	 * directory after the status substitution.
	 */
	private int respond(BufferedReader reader, File ressource, PrintStream out, String queryParam, HttpVersion version, boolean headRequest, String host, String ip) throws IOException, TransformerException
	{
		int rCode=0; // responseCode
		String s="";
		while((s=reader.readLine())!=null && !s.trim().equals(""));
		
		boolean writeCustomContent=false;
		// A directory request, such as the root "/", is answered with the generated status page.
		if(ressource.isDirectory()) // if the requested file is a directory,
		{
			ressource=new File(ressource, "status"); // then create an artificial responsefile, which will be served when streaming is attempted
			writeCustomContent=true;
		}
		else
		{
			// These names are answered with generated content, matched on the path's end, so they
			// need not exist on disk.
			writeCustomContent|=
				ressource.getAbsolutePath().endsWith(File.separator+"status") || ressource.getName().endsWith("status.xml") || // return current status
				ressource.getAbsolutePath().endsWith(File.separator+"log") || // return application log
				ressource.getAbsolutePath().endsWith(File.separator+"installation") || // return Installation log
				ressource.getAbsolutePath().endsWith(File.separator+"viewlog") || // log file overview or data log
				ressource.getAbsolutePath().endsWith("gauge.png"); // return a tiny gauge image
		}
		// Generated content has no file length yet, so -1 is passed instead.
		long contentLength=ressource.isDirectory() || writeCustomContent ? -1 : ressource.length();
		// The status line and headers are always written as for GET; HEAD is handled below by
		// skipping the body.
		rCode=writeResponseFile(ressource, writeCustomContent, out, HttpMethod.GET, version, contentLength);
		
		// A body follows only a 200 on a non-HEAD request; a 404 already got its page from
		// writeResponseFile.
		if(rCode==200 && !headRequest)
		{
			if(ressource.isDirectory())
			{
				rCode=401;
			}
			else if(ressource.getAbsolutePath().endsWith(File.separator+"status")) // status page
			{
				// "status", including a directory request, gets stylesheet-rendered HTML, while
				// status.xml gets the raw XML.
				writeStatus(out, true, host, ip, port+"");
			}
			else if(ressource.getAbsolutePath().endsWith(File.separator+"status.xml")) // status page as xml parsable stream
			{
				writeStatus(out, false, host, ip, port+"");
			}
			else if(ressource.getName().endsWith("gauge.png"))
			{
				// Only the three names writeGauge knows produce an image; any other name ending in
				// gauge.png gets headers and an empty body.
				writeGauge(out, ressource.getName());
			}
			else if(ressource.getAbsolutePath().endsWith(File.separator+"log")) // application log
			{
				writeApplicationLog(out, host, ip);
			}
			else if(ressource.getAbsolutePath().endsWith(File.separator+"installation")) // installation log
			{
				writeInstallationLog(out, host, ip);
			}
			else if(ressource.getAbsolutePath().endsWith(File.separator+"viewlog"))
			{
				// The links writeOverview builds carry a parameter starting with /logs and land on
				// writeDataLog; any other non-empty parameter leaves the body empty.
				if(queryParam==null||queryParam.length()==0) writeOverview(out, host, ip); // overview only if path '/viewlog' was supplied, no paramters
				else if(queryParam.startsWith("/logs")) writeDataLog(out, host, ip, queryParam); // write data log, which comes as queryParam
			}
			else		
			{
				// Everything else is a real file under webRoot and is copied as is.
				streamFile(ressource, out);
			}
		}
		return rCode;
	}

	/**
	 * Copies the file in 1024-byte chunks until read returns no more bytes, flushes the output,
	 * and closes the file even when a write fails.
	 */
	private void streamFile(File ressource, PrintStream out) throws IOException
	{
		String fn=ressource.getAbsolutePath(); // returns absolutePath
		FileInputStream in=new FileInputStream(fn);
		try
		{
			byte[] b=new byte[1024];
			int c;
			while((c=in.read(b))>0)out.write(b, 0, c);
			out.flush();
		}
		finally
		{
			in.close();
		}
	}

	private void writeStatus(PrintStream out, boolean transform, String host, String ip, String port) throws IOException, TransformerException
	{
		// selectedStylesheet stays null and is passed to both toXmlString and selectStylesheet.
		String selectedStylesheet=null;
		String xml=status.toXmlString(host,ip,port,selectedStylesheet);
		if(transform) 
		{
			// The stylesheet is read relative to webRoot; null means it is missing or unreadable,
			// and an error page is sent instead.
			String customXsl=readLogTail(StatusReport.selectStylesheet(selectedStylesheet), -1);
			xml=customXsl!=null ? transformXml(customXsl, xml) : "<html><h1>Error reading stylesheet</h1></html>";
		}
		out.write(xml.getBytes("UTF-8"));
	}

	/**
	 * Lists the two application logs, then every .log file under logDir longer than one byte
	 * except those under /logs/old/, each linked as viewlog?<path>, followed by JVM memory
	 * figures.
	 */
	private void writeOverview(PrintStream out, String host, String ip) throws IOException
	{
		StringBuilder sb=new StringBuilder();
		sb.append("<html><h4>MICS 2.23 (2025-09-29)</h4>");
		sb.append("<h5>back to <a href=\"..\">status page</a></h5>");
		sb.append("<hr/><h5><b>Application Logs:</b></h5>");
		File f=new File(webRoot, "../micslog.txt");
		// Logs over 10,000,000 bytes are shown in maroon, e.g. a 12,000,000-byte file.
		String c=f.length()>10000000 ? "style=\"color: maroon\"" : "";
		sb.append("<pre><h5 "+c+"><a href=\"log\">MICS application logfile</a> ("+FileUtils.formatSize(f.length())+")</h5></pre>");
		f=new File(webRoot, "../micsinstall.log");
		c=f.length()>10000000 ? "style=\"color: maroon\"" : "";
		sb.append("<pre><h5 "+c+"><a href=\"installation\">MICS installation logfile</a> ("+FileUtils.formatSize(f.length())+")</h5></pre>");
		List files=new ArrayList();
		FileUtils.listFilesRecursive(logDir, files);
		sb.append("<hr/><h5><b>Data Logs:</b></h5>");
		for(int i=0;i<files.size();i++)
		{
			if(((File)files.get(i)).length()>1&&((File)files.get(i)).getName().toLowerCase().endsWith(".log"))
			{
				// Backslashes become slashes, so "\logs\he\a.log" turns into "/logs/he/a.log" and
				// matches the /logs prefix checked in respond.
				String fn=StringUtil.replaceAll(MicsSupport.relativePath(baseDir,(File) files.get(i)),"\\","/");
				if(fn.toLowerCase().startsWith("/logs/old/")) continue;
				sb.append("<pre><h5><a href=\"viewlog?"+fn+"\">"+fn+"</a> ("+FileUtils.formatSize(((File)files.get(i)).length())+")</h5></pre>");
			}
		}
		// Whole MB from the JVM's total and free heap, with used = total - free; a total of
		// 536,870,912 bytes gives 512 MB, which is over 400, so the line turns maroon.
		long t=Runtime.getRuntime().totalMemory()/1024/1024;
		long f_=Runtime.getRuntime().freeMemory()/1024/1024;
		long u=t-f_;
		c=t>400 ? "style=\"color: maroon\"" : "";
		sb.append("<hr/><pre><h5 "+c+"><b>Memory: </b>allocated "+t+" MB / used "+u+" MB / free "+f_+" MB");  
		sb.append("</h5></pre>");  
		sb.append("</html>");
		out.write(sb.toString().getBytes("UTF-8"));
	}
	
	/**
	 * The heading says "last X of Y total" when the file is larger than Units.bytesPerMegabyte and
	 * otherwise shows just its size; the text comes escaped from readLogText, and "../micslog.txt"
	 * is resolved from webRoot.
	 */
	private void writeApplicationLog(PrintStream out, String host, String ip) throws IOException
	{
		File f=new File(webRoot, "../micslog.txt");
		StringBuilder sb=new StringBuilder();
		sb.append("<html><h4>MICS 2.23 (2025-09-29)</h4>");
		sb.append("<h5>back to <a href=\"viewlog\">logfiles</a></h5>");			
		sb.append("<hr/><h5><b>MICS Application Log");
		if(f.length()>Units.bytesPerMegabyte)
		{
			sb.append(" (last "+FileUtils.formatSize(Units.bytesPerMegabyte) +" of "+FileUtils.formatSize(f.length())+" total):</b></h5>");
		}
		else sb.append(" ("+FileUtils.formatSize(f.length())+"):</b></h5>");	
		sb.append("<pre>");
		sb.append(readLogText("../micslog.txt", Units.bytesPerMegabyte)); 
		sb.append("</pre></html>");
		out.write(sb.toString().getBytes("UTF-8"));
	}

	/**
	 * Same layout as the application log, for micsinstall.log.
	 */
	private void writeInstallationLog(PrintStream out, String host, String ip) throws IOException
	{
		File f=new File(webRoot, "../micsinstall.log");
		StringBuilder sb=new StringBuilder();
		sb.append("<html><h4>MICS 2.23 (2025-09-29)</h4>");
		sb.append("<h5>back to <a href=\"viewlog\">logfiles</a></h5>");			
		sb.append("<hr/><h5><b>MICS Installation Log");
		if(f.length()>Units.bytesPerMegabyte)
		{
			sb.append(" (last "+FileUtils.formatSize(Units.bytesPerMegabyte) +" of "+FileUtils.formatSize(f.length())+" total):</b></h5>");
		}
		else sb.append(" ("+FileUtils.formatSize(f.length())+"):</b></h5>");	
		sb.append("<pre>");
		sb.append(readLogText("../micsinstall.log", Units.bytesPerMegabyte)); 
		sb.append("</pre></html>");
		out.write(sb.toString().getBytes("UTF-8"));
	}

	/**
	 * Resolves the parameter, e.g. /logs/he/a.log, under baseDir and canonicalizes it to remove
	 * ".." and links; a null path relative to logDir gives the not-found page.
	 */
	private void writeDataLog(PrintStream out, String host, String ip, String queryParam) throws IOException
	{
		File f=new File(baseDir, queryParam);
		f=f.getCanonicalFile();
		String fn=MicsSupport.relativePath(logDir, f);
		if(fn!=null)
		{
			StringBuilder sb=new StringBuilder();
			sb.append("<html><h4>MICS 2.23 (2025-09-29)</h4>");
			sb.append("<h5>back to <a href=\"viewlog\">logfiles</a></h5>");			
			// The path is escaped because it is built from the request.
			sb.append("<hr/><h5><b>"+escapeHtml(f.toString()));
			if(f.length()>Units.bytesPerMegabyte)
			{
				sb.append("  (last "+FileUtils.formatSize(Units.bytesPerMegabyte) +" of "+FileUtils.formatSize(f.length())+" total):</b></h5>");
			}
			else sb.append("  ("+FileUtils.formatSize(f.length())+"):</b></h5>");	
			sb.append("<pre>");
			// Read through webRoot/../logs, the same logDir, because webRoot and baseDir both come
			// from the MICS home.
			sb.append(readLogText("../logs"+fn, Units.bytesPerMegabyte)); 
			sb.append("</pre></html>");
			out.write(sb.toString().getBytes("UTF-8"));
		}
		else
		{
			out.write("<html>logfile not found</html>".getBytes("UTF-8"));
		}
	}

	/**
	 * Picks the gauge by exact file name, ignoring case; any other name writes nothing.
	 */
	private void writeGauge(PrintStream out, String resourceName)
	{
		if(resourceName.equalsIgnoreCase("he_gauge.png"))
		{
			status.writeHeliumGauge(out);
		}
		else if(resourceName.equalsIgnoreCase("n2_gauge.png"))
		{
			status.writeNitrogenGauge(out);
		}
		else if(resourceName.equalsIgnoreCase("rs_gauge.png"))
		{
			status.writeRsGauge(out);
		}
	}

	private int writeResponseFile(File f, boolean writeCustomContent, PrintStream out, HttpMethod method, HttpVersion version, long contentLength) throws IOException 
	{
		// Generated content is always 200, while real files get 200 or 404 from getResponseCode;
		// headers always say HTTP/1.0 whatever version the client sent.
		int rcode=writeCustomContent ? 200 : getResponseCode(f);
		switch(rcode) 
		{
			case 200:
			{
				ResponseHeaders.writeOkHeaders(f,out,HttpVersion.HTTP1_0,contentLength); // write the responseHeader
				break;
			}
			case 404:
			{
				ResponseHeaders.writeNotFoundHeaders(f,out,HttpVersion.HTTP1_0); // write the responseHeader
				NotFoundPage.writeNotFoundPage(f, out);
				break;
			}
			default:
			{
				// Any code other than 200 or 404 throws.
				throw new RuntimeException("implementation error: invalid rCode: "+rcode);
			}
		}
		return rcode;
	}

	/**
	 * Names starting with "." get 404 even when the file exists, e.g. .htaccess; an existing
	 * directory gets 403 and an existing file 200.
	 */
	private int getResponseCode(File f)
	{
		if(f.getName().startsWith(".")) return 404;
		if(f!=null && f.exists())
		{
			String webRootPath = f.isDirectory() ? f.getPath() : f.getParent();
			if(f.isDirectory()) return 403;
			return 200;
		}
		return 404;
	}


	/**
	 * Renders the XML string through the XSLT given as a string and returns the output as text.
	 */
	public static String transformXml(String stylesheet, String xml) throws TransformerException 
	{
		return applyTransform(new StringReader(stylesheet), new StreamSource(new StringReader(xml)));
	}
	
	/**
	 * Builds a new TransformerFactory and Transformer on every call, so nothing is cached between
	 * requests.
	 */
	public static String applyTransform(Reader stylesheet, Source input) throws TransformerException 
	{
		StreamSource stylesheetSource = new StreamSource(stylesheet);
		TransformerFactory tFact = TransformerFactory.newInstance();
		Transformer transformer = tFact.newTransformer(stylesheetSource);
		StringWriter transformedXml=new StringWriter();
		StreamResult result=new StreamResult(transformedXml);
		transformer.transform(input, result);
		return transformedXml.toString();
	}

	/**
	 * Returns null when the file under webRoot is missing or readTail fails; the failure is only
	 * printed.
	 */
	private String readLogTail(String file, long maxSize)
	{
		File f=new File(webRoot, file);
		if(!f.exists())	
		{
			return null;
		}
		try
		{
			return FileUtils.readTail(f,maxSize);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Unlike readLogTail, this returns escaped text and turns a missing file or a read failure
	 * into a short HTML message.
	 */
	private String readLogText(String file, long maxSize)
	{
		File f=new File(webRoot, file);
		if(!f.exists())	
		{
			return "<pre>&lt;logfile not found&gt;</pre>";
		}
		try
		{
			return escapeHtml(FileUtils.readTail(f,maxSize));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return "<h1>Error reading file</h1><p>"+escapeHtml(file)+"\n";
		}
	}

	/**
	 * Null gives ""; & < > " and ' become entities, so a<b&c becomes a&lt;b&amp;c.
	 */
	private static String escapeHtml(String text)
	{
		if(text==null) return "";
		StringBuilder sb=new StringBuilder(text.length());
		for(int i=0;i<text.length();i++)
		{
			char ch=text.charAt(i);
			switch(ch)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}
}

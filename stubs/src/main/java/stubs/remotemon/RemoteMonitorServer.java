package stubs.remotemon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the remote monitoring server that MICS reports to (RemoteMonitorClient). A plain
 * HTTP/1.1 server on this machine; point REMOTEMON_SERVER_PROTOCOL=http, REMOTEMON_SERVER_HOST and
 * REMOTEMON_SERVER_PORT at it. It answers from the request headers and what it holds:
 * <ul>
 * <li>ID (mms_seq_id): a new system uid, "responsecode: 1" and "mms_system_uid";</li>
 * <li>REG: "responsecode: 0" and "adelsec", the seconds left until the same recipient may ask
 * again;</li>
 * <li>SE, DA, CI, ST: "responsecode: 0" for a uid it handed out, else "responsecode: 2" with an
 * "errormessage";</li>
 * <li>a POST to the info path (/mics/SystemState): 200.</li>
 * </ul>
 * Each accepted sequence is kept (and written to the data folder, when one is given); a GET lists
 * them. Response header names are written in lower case, as the client looks them up. Written by
 * hand over a ServerSocket because the JDK's HTTP server capitalizes header names.
 * <p>
 * Start: {@code java -cp stubs/target/classes stubs.remotemon.RemoteMonitorServer [port] [data folder]}
 */
public class RemoteMonitorServer implements Runnable {

  /** One received request. */
  public static final class Received {
    public final String sequence;
    public final String uid;
    public final String body;

    Received(String sequence, String uid, String body) {
      this.sequence = sequence;
      this.uid = uid;
      this.body = body;
    }

    @Override
    public String toString() {
      return sequence + ";" + uid + ";" + body.replace("\n", "\\n");
    }
  }

  private final ServerSocket socket;
  private final File dataFolder;
  private final String infoPath;
  private final long registrationIntervalMs;
  private final Set uids = new HashSet();
  private final Map registrations = new HashMap();
  private final List received = new ArrayList();
  private int lastUid = 1000;

  public RemoteMonitorServer(int port, File dataFolder, String infoPath, long registrationIntervalMs) throws IOException {
    this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    this.dataFolder = dataFolder;
    this.infoPath = infoPath;
    this.registrationIntervalMs = registrationIntervalMs;
    if (dataFolder != null) {
      dataFolder.mkdirs();
    }
  }

  public int getPort() {
    return socket.getLocalPort();
  }

  public synchronized List getReceived() {
    return new ArrayList(received);
  }

  public Thread start() {
    Thread t = new Thread(this, "remote monitoring stand-in");
    t.setDaemon(true);
    t.start();
    return t;
  }

  public void stop() throws IOException {
    socket.close();
  }

  @Override
  public void run() {
    while (!socket.isClosed()) {
      try (Socket s = socket.accept()) {
        handle(s.getInputStream(), s.getOutputStream());
      } catch (IOException e) {
        if (!socket.isClosed()) {
          System.err.println("remote monitoring stand-in: " + e.getMessage());
        }
      }
    }
  }

  private void handle(InputStream in, OutputStream out) throws IOException {
    String[] request = readLine(in).split(" ");
    Map headers = new HashMap();
    for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
      int i = line.indexOf(':');
      headers.put(line.substring(0, i).trim().toLowerCase(Locale.ROOT), line.substring(i + 1).trim());
    }
    int length = Integer.parseInt((String) headers.getOrDefault("content-length", "0"));
    byte[] body = in.readNBytes(length);
    Map reply = new LinkedHashMap();
    int status = 200;
    String text = "";
    if (request[0].equals("GET")) {
      StringBuilder sb = new StringBuilder();
      for (Object r : getReceived()) {
        sb.append(r).append('\n');
      }
      text = sb.toString();
    } else if (request.length < 2 || !request[0].equals("POST")) {
      status = 405;
    } else {
      answer(request[1], (String) headers.get("mms_seq_id"), (String) headers.get("mms_system_uid"),
          new String(body, StandardCharsets.UTF_8), reply);
    }
    byte[] content = text.getBytes(StandardCharsets.UTF_8);
    StringBuilder sb = new StringBuilder("HTTP/1.1 " + status + (status == 200 ? " OK" : " Method Not Allowed") + "\r\n");
    for (Object e : reply.entrySet()) {
      sb.append(((Map.Entry) e).getKey()).append(": ").append(((Map.Entry) e).getValue()).append("\r\n");
    }
    sb.append("content-length: ").append(content.length).append("\r\nconnection: close\r\n\r\n");
    out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
    out.write(content);
    out.flush();
  }

  /** Decides the reply headers from the request and the uids and registrations held. */
  synchronized void answer(String path, String sequence, String uid, String body, Map reply) throws IOException {
    if (path.equals(infoPath)) {
      keep("INFO", uid, body);
    } else if ("ID".equals(sequence)) {
      String newUid = "" + (++lastUid);
      uids.add(newUid);
      keep(sequence, newUid, body);
      reply.put("responsecode", "1");
      reply.put("mms_system_uid", newUid);
    } else if ("REG".equals(sequence)) {
      long now = System.currentTimeMillis();
      Long first = (Long) registrations.get(body);
      if (first == null || now - first.longValue() >= registrationIntervalMs) {
        first = Long.valueOf(now);
        registrations.put(body, first);
        keep(sequence, uid, body);
      }
      reply.put("responsecode", "0");
      reply.put("adelsec", "" + (first.longValue() + registrationIntervalMs - now) / 1000);
    } else if (uids.contains(uid)) {
      keep(sequence, uid, body);
      reply.put("responsecode", "0");
    } else {
      reply.put("responsecode", "2");
      reply.put("errormessage", "unknown system uid " + uid);
    }
  }

  private void keep(String sequence, String uid, String body) throws IOException {
    received.add(new Received(sequence, uid, body));
    if (dataFolder != null) {
      try (OutputStream o = new FileOutputStream(new File(dataFolder, received.size() + "-" + sequence + ".txt"))) {
        o.write(("mms_system_uid: " + uid + "\n\n" + body).getBytes(StandardCharsets.UTF_8));
      }
    }
  }

  private static String readLine(InputStream in) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
      if (c != '\r') {
        b.write(c);
      }
    }
    return b.toString(StandardCharsets.ISO_8859_1);
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    File folder = args.length > 1 ? new File(args[1]) : null;
    RemoteMonitorServer server = new RemoteMonitorServer(port, folder, "/mics/SystemState", 3600000L);
    System.out.println("remote monitoring stand-in on http://localhost:" + server.getPort());
    server.run();
  }
}

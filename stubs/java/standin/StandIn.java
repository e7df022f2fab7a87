// Stand-in for the web: the scraped sites, the stream-link API and the realtime databases, over HTTPS.
package standin;

import com.sun.net.httpserver.*;
import javax.net.ssl.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.security.KeyStore;

/** HTTPS stand-in: serves <root>/<Host>/<path> (dir -> index.html, else tries <path>.json). JDK only.
 *  Run standalone:  java StandIn.java 443 <root folder> <server.p12> changeit */
public final class StandIn {
  public static HttpsServer start(int port, Path root, Path p12, char[] pw) throws Exception {
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(p12)) { ks.load(in, pw); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
    kmf.init(ks, pw);
    String prov = System.getProperty("standin.provider", "SunJSSE");
    SSLContext ctx = prov.isEmpty() ? SSLContext.getInstance("TLS") : SSLContext.getInstance("TLS", prov);
    ctx.init(kmf.getKeyManagers(), null, null);
    ctx.createSSLEngine(); // init SunJSSE NamedGroup/SignatureScheme before Robolectric adds Conscrypt
    HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    s.setHttpsConfigurator(new HttpsConfigurator(ctx));
    s.createContext("/", ex -> {
      String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
      Path p = root.resolve(host + ex.getRequestURI().getPath()).normalize();
      if (Files.isDirectory(p)) p = p.resolve("index.html");
      else if (!Files.exists(p)) p = Paths.get(p + ".json");
      byte[] body; int code = 200;
      // A path with no file gives 404, also for database paths, where the Firebase REST API
      // answers 200 with null for a node that holds nothing.
      if (p.startsWith(root) && Files.isRegularFile(p)) body = Files.readAllBytes(p);
      else { code = 404; body = ("no stand-in for " + host + ex.getRequestURI()).getBytes(); }
      String type = p.toString().endsWith(".json") ? "application/json" : "text/html; charset=utf-8";
      ex.getResponseHeaders().set("Content-Type", type);
      ex.sendResponseHeaders(code, body.length);
      try (OutputStream o = ex.getResponseBody()) { o.write(body); }
      System.err.println("[stand-in] " + code + " " + host + ex.getRequestURI());
    });
    s.start();
    System.err.println("[stand-in] started; provider[0]=" + java.security.Security.getProviders()[0].getName());
    return s;
  }

  public static void main(String[] a) throws Exception {
    start(Integer.parseInt(a[0]), Paths.get(a[1]).toAbsolutePath().normalize(), Paths.get(a[2]), a[3].toCharArray());
    System.err.println("[stand-in] listening on 127.0.0.1:" + a[0]);
  }
}

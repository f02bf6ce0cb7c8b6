/*
 * Serves files under the plugin's web folder through the JDK HTTP server on the configured port.
 * start reads that port through SpigotHttpServer.plugin, so that field must be set first; stop
 * drops the static server, and a null server is all isRunning checks. Each request gets either a
 * 404 or the file's bytes. In .html pages, each {key} that SHSTags holds a value for is replaced
 * with that value, and the values are refreshed on every request.
 */
package wa.was.webserver;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import wa.was.webserver.lib.SHSTags;

public class HttpServerHandler {
  private static HttpServer server;

  public static void start() throws IOException {
    server = HttpServer.create(new InetSocketAddress(SpigotHttpServer.plugin.getConfig().getInt("port")), 0);
    server.createContext("/", HttpServerHandler::handle);
    server.start();
  }

  public static void stop() {
    server.stop(0);
    server = null;
  }

  public static boolean isRunning() {
    return server != null;
  }

  private static void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    File file = new File(SpigotHttpServer.plugin.getDataFolder(), "web" + path);
    if (file.isDirectory())
      file = new File(file, "index.html");
    // Any path containing '..' gets 404, for example /x/../index.html, even when the file exists.
    if (path.contains("..") || !file.isFile()) {
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
      return;
    }
    byte[] body = Files.readAllBytes(file.toPath());
    if (file.getName().endsWith(".html")) {
      SHSTags.updateStockSHSTags();
      String page = new String(body, StandardCharsets.UTF_8);
      for (Map.Entry<String, String> tag : SHSTags.getReplacementsHashMap().entrySet())
        page = page.replace("{" + tag.getKey() + "}", tag.getValue());
      body = page.getBytes(StandardCharsets.UTF_8);
    }
    String type = Files.probeContentType(file.toPath());
    if (type != null)
      exchange.getResponseHeaders().set("Content-Type", type);
    // The length is the byte count after tag replacement, not the file size.
    exchange.sendResponseHeaders(200, body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }
}

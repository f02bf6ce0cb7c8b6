package wa.was.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.StandInServer;
import org.bukkit.command.CommandSender;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wa.was.webserver.lib.SHSTags;

public class WebServerTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private StandInServer server;
  private int port;

  @Before
  public void startServer() throws Exception {
    port = freePort();
    writeConfig(port, 16);
    System.setOut(new PrintStream(out, true));
    server = new StandInServer(folder.getRoot());
  }

  @After
  public void stopServer() {
    server.dispatch(server, "httpd stop");
  }

  /**
   * Binding to port 0 makes the system choose an unused port, which is read back and then released
   * when the socket closes.
   */
  private int freePort() throws IOException {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  private void writeConfig(int port, int avatarSize) throws IOException {
    File config = new File(folder.getRoot(), "plugins/SpigotHttpServer/config.yml");
    config.getParentFile().mkdirs();
    Files.writeString(config.toPath(),
        "port: " + port + "\nshstags-avatar-size: " + avatarSize + "\nshstags-max-online-list-shown: 2\n");
  }

  private String fetch(String path) throws IOException {
    return new String(new URL("http://localhost:" + port + path).openStream().readAllBytes(), StandardCharsets.UTF_8);
  }

  private String run(CommandSender sender, String line) {
    // Reset so the returned text holds only this command's output.
    out.reset();
    server.dispatch(sender, line);
    return out.toString();
  }

  @Test
  public void pageShowsStockTags() throws IOException {
    server.join("Al<x>");
    server.join("Bo");
    server.join("Cy");
    String page = fetch("/");
    assertTrue(page.contains("3 of 20"));
    // The name is HTML-escaped in the path, the alt text and the label, and 16 is the avatar size
    // from config.
    assertTrue(page.contains("avatar/Al&lt;x&gt;/16.png\" alt=\"Al&lt;x&gt;\" /> Al&lt;x&gt;"));
    assertTrue(page.contains("avatar/Bo/16.png"));
    // Cy joins third, and the config limits the shown list to 2.
    assertFalse(page.contains("Cy"));
    assertFalse(page.contains("{"));
    // HttpURLConnection reports a 404 as FileNotFoundException when the stream is opened.
    assertThrows(FileNotFoundException.class, () -> fetch("/missing.html"));
  }

  @Test
  public void stopStartAndRestart() throws IOException {
    assertTrue(run(server, "httpd stop").contains("has stopped."));
    assertThrows(IOException.class, () -> fetch("/"));
    assertTrue(run(server, "httpd restart").contains("not running... Starting!"));
    assertTrue(run(server, "httpd restart").contains("restarted successfully!"));
    fetch("/");
    run(server, "httpd stop");
    // Holding the port makes HttpServer.create fail, so start reports failure and the server stays
    // down.
    try (ServerSocket busy = new ServerSocket(port)) {
      assertTrue(run(server, "httpd start").contains("Unable to start"));
    }
    assertThrows(IOException.class, () -> fetch("/"));
    assertTrue(run(server, "httpd start").contains("is running."));
    fetch("/");
  }

  @Test
  public void reloadTakesNewSettings() throws IOException {
    server.join("Bo");
    int newPort = freePort();
    writeConfig(newPort, 64);
    assertTrue(run(server, "httpd reload").contains("configuration reloaded!"));
    // Reload applies the new avatar size at once, but the server keeps the old port until a
    // restart, so the port field is updated only afterwards.
    assertTrue(fetch("/").contains("avatar/Bo/64.png"));
    port = newPort;
    run(server, "httpd restart");
    fetch("/");
  }

  @Test
  public void deniedPlayerAndUnknownSubCommandGetUsage() throws IOException {
    var bo = server.join("Bo");
    var al = server.join("Al", "shs.admin");
    String usage = "/httpd <start|stop|restart|reload>";
    // Bo lacks shs.admin, so the command is refused with usage and the server keeps running, as
    // the next fetch shows.
    assertTrue(run(bo, "httpd stop").contains(usage));
    fetch("/");
    assertTrue(run(al, "httpd nope").contains(usage));
    assertTrue(run(al, "httpd").contains(usage));
    assertTrue(run(al, "httpd stop").contains("has stopped."));
  }

  @Test
  public void addedTagFillsPage() throws IOException {
    Files.writeString(new File(folder.getRoot(), "plugins/SpigotHttpServer/web/hi.html").toPath(), "<p>{greeting}</p>");
    SHSTags.addReplacement("greeting", "Hello");
    assertEquals("<p>Hello</p>", fetch("/hi.html"));
    // Adding a key that already exists throws, and so does removing one that is gone.
    assertThrows(IllegalArgumentException.class, () -> SHSTags.addReplacement("greeting", "Again"));
    SHSTags.removeReplacement("greeting");
    assertThrows(IllegalArgumentException.class, () -> SHSTags.removeReplacement("greeting"));
  }
}

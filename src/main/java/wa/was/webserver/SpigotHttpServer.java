/*
 * Plugin entry point that prepares the config, the default index page, SHSTags and the httpd
 * command, then starts the web server; a failed start is only printed, so the plugin stays enabled
 * without it.
 */
package wa.was.webserver;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

import wa.was.webserver.cmds.ServerCommands;
import wa.was.webserver.lib.SHSTags;

public class SpigotHttpServer extends JavaPlugin {
  static SpigotHttpServer plugin;

  public void onEnable() {
    // Must precede start, which reads the port through this field.
    plugin = this;
    saveDefaultConfig();
    if (!new File(getDataFolder(), "web/index.html").exists())
      saveResource("web/index.html", false);
    new SHSTags(this);
    getCommand("httpd").setExecutor(new ServerCommands());
    try {
      HttpServerHandler.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onDisable() {
    if (HttpServerHandler.isRunning())
      HttpServerHandler.stop();
  }

  public static void reloadConfiguration() {
    plugin.reloadConfig();
  }
}

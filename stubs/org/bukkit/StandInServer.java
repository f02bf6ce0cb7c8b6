// Stand-in for the Minecraft server that hosts the plugin.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, ConsoleCommandSender {
  private final Properties properties = new Properties();
  private final Map<String, Player> players = new LinkedHashMap<>();
  private final Map<String, PluginCommand> commands = new HashMap<>();
  private final JavaPlugin plugin;

  public StandInServer(File folder) throws Exception {
    File file = new File(folder, "server.properties");
    if (file.exists())
      try (FileReader reader = new FileReader(file)) {
        properties.load(reader);
      }
    Bukkit.setServer(this);
    Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
    ((Map<String, Map<String, String>>) description.get("commands"))
        .forEach((name, entry) -> commands.put(name, new PluginCommand(name, entry.get("usage"))));
    plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
    plugin.init(new File(folder, "plugins/" + description.get("name")), commands);
    // Skips onLoad, which Bukkit calls before onEnable.
    plugin.onEnable();
  }

  public Player join(String name, String... permissions) {
    Player player = new Player() {
      public String getDisplayName() {
        return name;
      }

      // Checks only these names, unlike Bukkit, which also applies permission defaults and
      // operator status.
      public boolean hasPermission(String permission) {
        return Arrays.asList(permissions).contains(permission);
      }

      public void sendMessage(String message) {
        System.out.println("[" + name + "] " + ChatColor.stripColor(message));
      }
    };
    players.put(name, player);
    return player;
  }

  public void dispatch(CommandSender sender, String line) {
    String[] words = line.split(" ");
    PluginCommand command = commands.get(words[0]);
    if (command == null)
      sender.sendMessage("Unknown command.");
    else if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
      sender.sendMessage(command.getUsage().replace("<command>", words[0]));
  }

  public static void main(String[] args) throws Exception {
    StandInServer server = new StandInServer(new File("."));
    BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = console.readLine()) != null && !line.equals("stop");) {
      String[] words = line.split(" ");
      if (words[0].equals("join"))
        server.join(words[1], Arrays.copyOfRange(words, 2, words.length));
      else if (words[0].equals("as"))
        server.dispatch(server.players.get(words[1]), line.split(" ", 3)[2]);
      else
        server.dispatch(server, line);
    }
    server.plugin.onDisable();
  }

  public Collection<? extends Player> getOnlinePlayers() {
    return players.values();
  }

  public int getMaxPlayers() {
    return Integer.parseInt(properties.getProperty("max-players", "20"));
  }

  public String getMotd() {
    return properties.getProperty("motd", "A Minecraft Server");
  }

  public String getServerName() {
    return properties.getProperty("server-name", "Unknown Server");
  }

  /**
   * A fixed value here; Bukkit reports the real API version.
   */
  public String getBukkitVersion() {
    return "stand-in";
  }

  public String getIp() {
    return properties.getProperty("server-ip", "");
  }

  public int getPort() {
    return Integer.parseInt(properties.getProperty("server-port", "25565"));
  }

  public void sendMessage(String message) {
    System.out.println(ChatColor.stripColor(message));
  }

  public boolean hasPermission(String permission) {
    return true;
  }
}

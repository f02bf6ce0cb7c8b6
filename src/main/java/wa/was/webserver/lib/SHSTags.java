/*
 * Keeps a static map from tag names to text about the server (player list, counts, MOTD, name,
 * version, IP and port) that other code can read, add to and remove from by key. The constructor
 * stores the plugin and fills the stock entries. The plugin must be set this way before
 * updateStockSHSTags runs with players online, because building the player list reads the plugin's
 * config. Entries are snapshots from the last updateStockSHSTags call, so callers refresh it to
 * get current numbers.
 */
package wa.was.webserver.lib;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SHSTags
{
  /**
   * Shared by all instances, and each new instance replaces it.
   */
  private static JavaPlugin plugin;
  private static HashMap<String, String> replacements = new HashMap<>();

  public SHSTags(JavaPlugin plug) {
    plugin = plug;
    updateStockSHSTags();
  }
  /**
   * Uses put, so repeated calls overwrite the stock keys in place instead of failing the way
   * addReplacement does.
   */
  public static void updateStockSHSTags() {
    replacements.put("players_online_list", HTMLGetPlayersOnline());
    replacements.put("players_online_count", String.valueOf(Bukkit.getServer().getOnlinePlayers().size()));
    replacements.put("max_players", String.valueOf(Bukkit.getServer().getMaxPlayers()));
    replacements.put("server_motd", ChatColor.stripColor(Bukkit.getServer().getMotd()));
    replacements.put("server_name", Bukkit.getServer().getServerName());
    replacements.put("server_version", Bukkit.getServer().getBukkitVersion());
    replacements.put("server_ip", Bukkit.getServer().getIp());
    replacements.put("server_port", String.valueOf(Bukkit.getServer().getPort()));
  }
  
  public static void addReplacement(String type, String value) {
    if (type == null || value == null)
      throw new NullPointerException("The type cannot be null."); 
    // Existing keys, stock ones included, are rejected, so replacing a value through this method
    // needs removeReplacement first.
    if (!replacements.containsKey(type)) {
      replacements.put(type, value);
      return;
    } 
    throw new IllegalArgumentException("The entry \"" + type + "\" already exists in the SHS Tags map.");
  }

  public static void removeReplacement(String type) {
    if (type == null || !replacements.containsKey(type))
      throw new IllegalArgumentException("The supplied type doesn't exist in the SHS Tag map."); 
    replacements.remove(type);
  }

  public static String getReplacement(String type) {
    if (containsType(type)) {
      return replacements.get(type);
    }
    throw new IllegalArgumentException("The supplied type doesn't exist in the SHS Tag map");
  }

  /**
   * Returns the live static map itself, so changes made through it are seen by getReplacement and
   * every other caller.
   */
  public static HashMap<String, String> getReplacementsHashMap() {
    return replacements;
  }

  public static boolean containsType(String type) {
    if (type != null && replacements.containsKey(type)) {
      return true;
    }
    return false;
  }

  public static boolean containsValue(String value) {
    if (value != null && replacements.containsValue(value)) {
      return true;
    }
    return false;
  }

  /**
   * Builds an HTML fragment with an avatar image and an escaped name for each online player,
   * comma-separated, and stops once shstags-max-online-list-shown names have been written.
   */
  public static String HTMLGetPlayersOnline() {
    StringBuilder htmlblock = new StringBuilder();
    int onlineNum = Bukkit.getServer().getOnlinePlayers().size();
    int cur = 1;
    if (Bukkit.getServer().getOnlinePlayers().size() > 0) {
      int maxShown = plugin.getConfig().getInt("shstags-max-online-list-shown");
      for (Player player : Bukkit.getServer().getOnlinePlayers()) {
        // The uncoloured, escaped name is used in the avatar URL, the alt text and the visible
        // label.
        String name = escapeHtml(ChatColor.stripColor(player.getDisplayName()));
        htmlblock.append("<img src=\"https://minotar.net/avatar/" +
            name + "/" +
            plugin.getConfig().getInt("shstags-avatar-size") + ".png\" alt=\"" +
            name + "\" /> " +
            name);
        
        // The separator is only added while cur is below the online count and the list limit, so
        // the list has no trailing comma.
        if (cur < onlineNum && cur < maxShown)
          htmlblock.append(", \n"); 
        // With 3 players and a limit of 2, names 1 and 2 are written with a separator only after
        // the first, then cur reaches 2 and the loop stops. A limit of 0 or less still shows the
        // first player, because the break is checked after appending.
        if (cur >= maxShown) {
          break;
        }
        cur++;
      } 
    } else {
      htmlblock.append("<i>There are no players online.</i>");
    } 

    return htmlblock.toString();
  }

  /**
   * Null gives "", and each character is handled once, so output is never escaped twice; "a<b"
   * gives "a&lt;b".
   */
  private static String escapeHtml(String text) {
    if (text == null)
      return "";
    StringBuilder out = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
      case '&': out.append("&amp;"); break;
      case '<': out.append("&lt;"); break;
      case '>': out.append("&gt;"); break;
      case '"': out.append("&quot;"); break;
      case '\'': out.append("&#39;"); break;
      default: out.append(c);
      }
    }
    return out.toString();
  }
}

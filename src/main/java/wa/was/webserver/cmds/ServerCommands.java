/*
 * Handles the httpd command for the console and for admins by mapping the reload, stop, start and
 * restart sub-commands onto static calls to HttpServerHandler and SpigotHttpServer, then reporting
 * the outcome to the sender in colour-coded chat. Start and stop exceptions are printed and
 * swallowed, so each branch picks its message by calling HttpServerHandler.isRunning afterwards
 * rather than relying on the call itself. Known sub-commands return true; an unknown one returns
 * false so Bukkit prints the usage.
 */
package wa.was.webserver.cmds;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

import wa.was.webserver.HttpServerHandler;
import wa.was.webserver.SpigotHttpServer;

public class ServerCommands implements CommandExecutor {
  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    // Because && binds tighter than ||, a console sender passes this check for any command name,
    // while a player needs both the httpd command and the shs.admin permission.
    if (cmd.getName().equals("httpd") && sender instanceof Player && sender.hasPermission("shs.admin")
        || sender instanceof ConsoleCommandSender) {
      // No sub-command given: let Bukkit show the usage
      if (args.length == 0)
        return false;
      // Matching lower-cases the argument, so "STOP" and "stop" take the same branch.
      switch (args[0].toLowerCase()) {
      case "reload":
        SpigotHttpServer.reloadConfiguration();
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Spigot HTTP Server configuration reloaded!"));
        
        return true;
      case "stop":
        if (!HttpServerHandler.isRunning()) {
          sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Spigot HTTP Server is already stopped!"));
          
          return true;
        } 
        try {
          HttpServerHandler.stop();
        } catch (Exception e) {
          e.printStackTrace();
        } 
        // The state is checked again because an exception from stop is only printed, so the server
        // may still be running.
        if (!HttpServerHandler.isRunning()) {
          sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Spigot HTTP Server has stopped."));
          
          return true;
        } 
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUnable to stop Spigot HTTP Server."));
        
        return true;
      case "start":
        if (HttpServerHandler.isRunning()) {
          sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Spigot HTTP Server is already running!"));
          
          return true;
        } 
        try {
          HttpServerHandler.start();
        } catch (Exception e) {
          e.printStackTrace();
        } 
        // This is the same post-check as for stop: the message reflects whether the server
        // actually came up.
        if (HttpServerHandler.isRunning()) {
          sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Spigot HTTP Server is running."));
          
          return true;
        } 
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUnable to start Spigot HTTP Server."));
        
        return true;

      
      // A stopped server is simply started, while a running one is stopped and then started, and
      // the start is attempted even when stop threw.
      case "restart":
        if (!HttpServerHandler.isRunning()) {
          sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Spigot HTTP Server is not running... Starting!"));
          try {
            HttpServerHandler.start();
          } catch (Exception e) {
            e.printStackTrace();
          } 
          if (HttpServerHandler.isRunning()) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Spigot HTTP Server is running."));
            
            return true;
          } 
          sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUnable to start Spigot HTTP Server."));
          
          return true;
        } 
        try {
          HttpServerHandler.stop();
        } catch (Exception e) {
          e.printStackTrace();
        } 
        try {
          HttpServerHandler.start();
        } catch (Exception e) {
          e.printStackTrace();
        } 
        if (HttpServerHandler.isRunning()) {
          sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2Spigot HTTP Server restarted successfully!"));
          
          return true;
        } 
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUnable to restart Spigot HTTP Server!"));
        
        return true;
      default:
        break;
      }
    } 
    
    // Players who lack the permission also end here, so they get the usage text rather than a
    // denial message.
    return false;
  }
}

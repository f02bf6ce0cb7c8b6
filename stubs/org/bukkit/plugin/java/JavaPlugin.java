// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
  private File dataFolder;
  private Map<String, PluginCommand> commands;
  private FileConfiguration config;

  public void init(File dataFolder, Map<String, PluginCommand> commands) {
    this.dataFolder = dataFolder;
    this.commands = commands;
  }

  public void onEnable() {
  }

  public void onDisable() {
  }

  public File getDataFolder() {
    return dataFolder;
  }

  public FileConfiguration getConfig() {
    if (config == null)
      reloadConfig();
    return config;
  }

  public void reloadConfig() {
    // Unlike Bukkit, adds no defaults from the jar, and a missing file throws instead of loading
    // empty.
    config = new FileConfiguration(new File(dataFolder, "config.yml")) {};
  }

  public void saveDefaultConfig() {
    saveResource("config.yml", false);
  }

  public void saveResource(String name, boolean replace) {
    File file = new File(dataFolder, name);
    // Returns silently where Bukkit logs a warning.
    if (file.exists() && !replace)
      return;
    file.getParentFile().mkdirs();
    try (InputStream in = getClass().getResourceAsStream("/" + name)) {
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public PluginCommand getCommand(String name) {
    return commands.get(name);
  }
}

// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
  private final Map<String, Object> values;

  protected FileConfiguration(File file) {
    try (FileReader reader = new FileReader(file)) {
      values = new Yaml().load(reader);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public int getInt(String path) {
    // Reads only top-level keys; Bukkit also resolves dotted nested paths.
    return values.get(path) instanceof Number number ? number.intValue() : 0;
  }
}

// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.regex.Pattern;

/**
 * Declares no colour constants, unlike Bukkit's ChatColor.
 */
public enum ChatColor {
  ;

  public static String translateAlternateColorCodes(char altColorChar, String text) {
    return text.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=(?i)[0-9a-fk-or])", "\u00a7");
  }

  public static String stripColor(String input) {
    return input == null ? null : input.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
  }
}

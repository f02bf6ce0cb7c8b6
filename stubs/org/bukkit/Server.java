// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

/**
 * Declares only a few of Bukkit's Server methods.
 */
public interface Server {
  Collection<? extends Player> getOnlinePlayers();

  int getMaxPlayers();

  String getMotd();

  String getServerName();

  String getBukkitVersion();

  String getIp();

  int getPort();
}

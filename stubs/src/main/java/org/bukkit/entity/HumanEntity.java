// Stand-in for the Bukkit server API: the one who clicks in an inventory view.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface HumanEntity extends CommandSender {
}

// Stand-in for the Bukkit server API: the item types the plug-in uses.
package org.bukkit;

public enum Material {
	POTION
}

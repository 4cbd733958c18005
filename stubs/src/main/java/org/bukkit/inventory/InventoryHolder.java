// Stand-in for the Bukkit server API: what may own an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}

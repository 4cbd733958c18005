// Stand-in for the Bukkit server API: a player on the server.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public interface Player extends HumanEntity {

	InventoryView openInventory(Inventory inventory);

	void closeInventory();

	PlayerInventory getInventory();

	void updateInventory();

	boolean addPotionEffect(PotionEffect effect);
}

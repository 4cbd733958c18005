// Stand-in for the Bukkit server API: a titled row of item slots.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {

	int getSize();

	String getTitle();

	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);

	/**
	 * Puts each item into the first empty slot and returns, by argument index, those that found none.
	 */
	HashMap<Integer, ItemStack> addItem(ItemStack... items);
}

// Stand-in for a server's inventory: a menu or a player's own, printing each item added.
package standin;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements PlayerInventory {

	private final String title;
	private final ItemStack[] items;
	private final PrintStream out;

	public StandInInventory(String title, int size, PrintStream out) {
		this.title = title;
		this.items = new ItemStack[size];
		this.out = out;
	}

	@Override
	public int getSize() {
		return items.length;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public ItemStack getItem(int index) {
		return items[index];
	}

	@Override
	public void setItem(int index, ItemStack item) {
		items[index] = item;
	}

	@Override
	public HashMap<Integer, ItemStack> addItem(ItemStack... added) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < added.length; i++) {
			// Only empty slots are filled; Bukkit's addItem first tops up matching stacks.
			int slot = Arrays.asList(items).indexOf(null);
			if (slot < 0) {
				left.put(i, added[i]);
			} else {
				items[slot] = added[i];
				out.println(title + " got " + added[i] + " in slot " + slot);
			}
		}
		return left;
	}
}

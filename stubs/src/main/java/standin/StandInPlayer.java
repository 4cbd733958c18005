// Stand-in for a player on the server: prints what the player would see.
package standin;

import java.io.PrintStream;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public class StandInPlayer implements Player {

	private final String name;
	private final PrintStream out;
	private final StandInInventory inventory;
	private InventoryView view;

	public StandInPlayer(String name, PrintStream out) {
		this.name = name;
		this.out = out;
		inventory = new StandInInventory(name + "'s inventory", 36, out);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		out.println("[to " + name + "] " + message);
	}

	@Override
	public InventoryView openInventory(Inventory top) {
		// An open view is replaced without a close line; Bukkit closes it first.
		view = new InventoryView(this, top, inventory);
		out.println(name + " opened " + top.getTitle());
		for (int slot = 0; slot < top.getSize(); slot++) {
			out.println("  slot " + slot + ": " + top.getItem(slot));
		}
		return view;
	}

	/**
	 * The view open now, or null.
	 */
	public InventoryView getOpenView() {
		return view;
	}

	@Override
	public void closeInventory() {
		if (view != null) {
			view = null;
			out.println(name + " closed the view");
		}
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	/**
	 * Empty here; Bukkit resends the inventory to the client.
	 */
	@Override
	public void updateInventory() {
	}

	@Override
	public boolean addPotionEffect(PotionEffect effect) {
		out.println(name + " got the effect " + effect);
		return true;
	}
}

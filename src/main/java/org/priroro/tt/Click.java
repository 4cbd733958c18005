/*
 * Runs a drink shop on top of a chest menu whose title matches a color-coded "Bar" string. Every
 * click in that view is cancelled. A click on one of the first nine slots of the menu charges the
 * clicker, through the Vault economy held in Main's static economy field, the price configured for
 * that slot. On success the player gets a purchase message, the menu closes, and one tick later
 * the item shown in the clicked slot is added to the player's inventory. The prices come from
 * Main.plugin's config, and each slot has its own key.
 */
package org.priroro.tt;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.MemorySection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Holds no state of its own; the only shared state it reads is Main.economy and Main.plugin.
 */
public class Click implements Listener {
	
	@EventHandler
	public void OnClick(InventoryClickEvent event) {
		
		// The cast treats the clicker as a Player, because the withdrawal, messages and inventory
		// updates below need that type.
		Player p = (Player) event.getWhoClicked();
		
		// The '&' codes are translated to section-sign codes before comparing, so only a view
		// whose title carries these exact color codes before the text counts as the shop.
		if (event.getView().getTitle().equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&' , "&a&f&a&3&dBar"))) {
			
			// Cancelling comes first so that every path below, including the early return, leaves
			// both inventories untouched.
			event.setCancelled(true);
			
			// A null clicked inventory means the click fell outside the window, and any other
			// inventory is the player's own. Both cases close the menu, so the getSlot checks
			// below only ever see slots of the shop's top inventory.
			if (event.getClickedInventory() == null || event.getClickedInventory() != event.getView().getTopInventory()) {
				
				p.closeInventory();
				return;
			}
			
			// Slot index i reads the price key prices.slots.slot(i+1). For example, slot 0 uses
			// slot1 and slot 4 uses slot5. Bukkit's getDouble yields 0.0 for a missing key.
			if (event.getSlot() == 0) {
				
				// The player is charged by name, and the response decides between the delivery
				// branch and the refusal branch.
				EconomyResponse r = Main.economy.withdrawPlayer(p.getName(), Main.plugin.getConfig().getDouble("prices.slots.slot1"));
				
				if (r.transactionSuccess()) {
					// The item is taken from the same slot that was clicked, so what the player
					// receives is whatever the menu shows there.
					final ItemStack item = event.getInventory().getItem(0);
					// r.amount is the amount the economy reports as withdrawn, formatted by the
					// economy in its own currency style.
					p.sendMessage(String.format(ChatColor.GREEN + "\u00a7l" + "You purchased a %s \u00a7a\u00a7l" + "for %s", item.getItemMeta().getDisplayName(), Main.economy.format(r.amount)));
					p.closeInventory();
					
					// hand out the item one tick later, after the inventory has closed
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.plugin, new Runnable() {
						@Override
						public void run() {
							// Runs on the main thread one tick after scheduling, so the inventory
							// close has already been processed. The p and item captured from the
							// click are used here.
							p.getInventory().addItem(item);
							// Resends the inventory to the client so the new item appears
							// immediately.
							p.updateInventory();
						}
					}, 1L);
					
				} else {
					
					// A failed withdrawal closes the menu before the refusal message, so no item
					// is handed out and nothing else changes.
					p.closeInventory();
					p.sendMessage(ChatColor.RED + "You cannot afford this drink!");
				}
				
			} else if (event.getSlot() == 1)  {
				
				// Same flow as slot 0, with slot index 1 mapped to key slot2.
				EconomyResponse r = Main.economy.withdrawPlayer(p.getName(), Main.plugin.getConfig().getDouble("prices.slots.slot2"));
				
				if (r.transactionSuccess()) {
					final ItemStack item = event.getInventory().getItem(1);
					p.sendMessage(String.format(ChatColor.GREEN + "\u00a7l" + "You purchased a %s \u00a7a\u00a7l" + "for %s", item.getItemMeta().getDisplayName(), Main.economy.format(r.amount)));
					p.closeInventory();
					
					// hand out the item one tick later, after the inventory has closed
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.plugin, new Runnable() {
						@Override
						public void run() {
							p.getInventory().addItem(item);
							p.updateInventory();
						}
					}, 1L);
				} else {
					
					p.closeInventory();
					p.sendMessage(ChatColor.RED + "You cannot afford this drink!");
				}
				
			} else if (event.getSlot() == 2) {
				
				// Slot 2 reads key slot3.
				EconomyResponse r = Main.economy.withdrawPlayer(p.getName(), Main.plugin.getConfig().getDouble("prices.slots.slot3"));
				
				if (r.transactionSuccess()) {
					final ItemStack item = event.getInventory().getItem(2);
					p.sendMessage(String.format(ChatColor.GREEN + "\u00a7l" + "You purchased a %s \u00a7a\u00a7l" + "for %s", item.getItemMeta().getDisplayName(), Main.economy.format(r.amount)));
					p.closeInventory();
					
					// hand out the item one tick later, after the inventory has closed
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.plugin, new Runnable() {
						@Override
						public void run() {
							p.getInventory().addItem(item);
							p.updateInventory();
						}
					}, 1L);
				} else {
					
					p.closeInventory();
					p.sendMessage(ChatColor.RED + "You cannot afford this drink!");
				}
				
			} else if (event.getSlot() == 3) {
				
				// Slot 3 reads key slot4.
				EconomyResponse r = Main.economy.withdrawPlayer(p.getName(), Main.plugin.getConfig().getDouble("prices.slots.slot4"));
				
				if (r.transactionSuccess()) {
					final ItemStack item = event.getInventory().getItem(3);
					p.sendMessage(String.format(ChatColor.GREEN + "\u00a7l" + "You purchased a %s \u00a7a\u00a7l" + "for %s", item.getItemMeta().getDisplayName(), Main.economy.format(r.amount)));
					p.closeInventory();
					
					// hand out the item one tick later, after the inventory has closed
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.plugin, new Runnable() {
						@Override
						public void run() {
							p.getInventory().addItem(item);
							p.updateInventory();
						}
					}, 1L);
				} else {
					
					p.closeInventory();
					p.sendMessage(ChatColor.RED + "You cannot afford this drink!");
				}
				
			} else if (event.getSlot() == 4) {
				
				// Slot 4 reads key slot5.
				EconomyResponse r = Main.economy.withdrawPlayer(p.getName(), Main.plugin.getConfig().getDouble("prices.slots.slot5"));
				
				if (r.transactionSuccess()) {
					final ItemStack item = event.getInventory().getItem(4);
					p.sendMessage(String.format(ChatColor.GREEN + "\u00a7l" + "You purchased a %s \u00a7a\u00a7l" + "for %s", item.getItemMeta().getDisplayName(), Main.economy.format(r.amount)));
					p.closeInventory();
					
					// hand out the item one tick later, after the inventory has closed
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.plugin, new Runnable() {
						@Override
						public void run() {
							p.getInventory().addItem(item);
							p.updateInventory();
						}
					}, 1L);
				} else {
					
					p.closeInventory();
					p.sendMessage(ChatColor.RED + "You cannot afford this drink!");
				}
				
			} else if (event.getSlot() == 5){
				
				// Slot 5 reads key slot6.
				EconomyResponse r = Main.economy.withdrawPlayer(p.getName(), Main.plugin.getConfig().getDouble("prices.slots.slot6"));
				
				if (r.transactionSuccess()) {
					final ItemStack item = event.getInventory().getItem(5);
					p.sendMessage(String.format(ChatColor.GREEN + "\u00a7l" + "You purchased a %s \u00a7a\u00a7l" + "for %s", item.getItemMeta().getDisplayName(), Main.economy.format(r.amount)));
					p.closeInventory();
					
					// hand out the item one tick later, after the inventory has closed
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.plugin, new Runnable() {
						@Override
						public void run() {
							p.getInventory().addItem(item);
							p.updateInventory();
						}
					}, 1L);
				} else {
					
					p.closeInventory();
					p.sendMessage(ChatColor.RED + "You cannot afford this drink!");
				}
				
			} else if (event.getSlot() == 6){
				
				// Slot 6 reads key slot7.
				EconomyResponse r = Main.economy.withdrawPlayer(p.getName(), Main.plugin.getConfig().getDouble("prices.slots.slot7"));
				
				if (r.transactionSuccess()) {
					final ItemStack item = event.getInventory().getItem(6);
					p.sendMessage(String.format(ChatColor.GREEN + "\u00a7l" + "You purchased a %s \u00a7a\u00a7l" + "for %s", item.getItemMeta().getDisplayName(), Main.economy.format(r.amount)));
					p.closeInventory();
					
					// hand out the item one tick later, after the inventory has closed
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.plugin, new Runnable() {
						@Override
						public void run() {
							p.getInventory().addItem(item);
							p.updateInventory();
						}
					}, 1L);
				} else {
					
					p.closeInventory();
					p.sendMessage(ChatColor.RED + "You cannot afford this drink!");
				}
				
			} else if (event.getSlot() == 7) {
				
				// Slot 7 reads key slot8.
				EconomyResponse r = Main.economy.withdrawPlayer(p.getName(), Main.plugin.getConfig().getDouble("prices.slots.slot8"));
				
				if (r.transactionSuccess()) {
					final ItemStack item = event.getInventory().getItem(7);
					p.sendMessage(String.format(ChatColor.GREEN + "\u00a7l" + "You purchased a %s \u00a7a\u00a7l" + "for %s", item.getItemMeta().getDisplayName(), Main.economy.format(r.amount)));
					p.closeInventory();
					
					// hand out the item one tick later, after the inventory has closed
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.plugin, new Runnable() {
						@Override
						public void run() {
							p.getInventory().addItem(item);
							p.updateInventory();
						}
					}, 1L);
				} else {
					
					p.closeInventory();
					p.sendMessage(ChatColor.RED + "You cannot afford this drink!");
				}
				
			} else if(event.getSlot() == 8){
				
				// Slot 8 is the last priced slot and reads key slot9.
				EconomyResponse r = Main.economy.withdrawPlayer(p.getName(), Main.plugin.getConfig().getDouble("prices.slots.slot9"));
				
				if (r.transactionSuccess()) {
					final ItemStack item = event.getInventory().getItem(8);
					p.sendMessage(String.format(ChatColor.GREEN + "\u00a7l" + "You purchased a %s \u00a7a\u00a7l" + "for %s", item.getItemMeta().getDisplayName(), Main.economy.format(r.amount)));
					p.closeInventory();
					
					// hand out the item one tick later, after the inventory has closed
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.plugin, new Runnable() {
						@Override
						public void run() {
							p.getInventory().addItem(item);
							p.updateInventory();
						}
					}, 1L);
				} else {
					
					p.closeInventory();
					p.sendMessage(ChatColor.RED + "You cannot afford this drink!");
				}
				
			} else {
				
				// Any other slot of the top inventory, from 9 upward, closes the menu without
				// charging or handing out anything.
				p.closeInventory();
			}
		}
		
	}

	private MemorySection getConfig() {
		return null;
	}
}

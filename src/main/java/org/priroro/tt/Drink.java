/*
 * Reacts when a player finishes drinking a potion. For each event it rebuilds nine template
 * potions from the plugin config, one per slot, each with a display name and four lore lines. It
 * compares the consumed item's name and lore against the templates in order, slot 1 through slot
 * 9. For the first match it rolls against that slot's configured chance. A win deposits the slot's
 * prize through Main.economy, and a loss applies blindness and nausea. setupEconomy refreshes the
 * static econ field from the Bukkit services registry on every call, but the payouts read
 * Main.economy rather than that field.
 */
package org.priroro.tt;

import java.util.ArrayList;
import java.util.Random;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Bukkit calls OnDrink for each PlayerItemConsumeEvent once an instance is registered as a
 * listener. The class keeps no per-instance state.
 */
public class Drink implements Listener {
	
	/**
	 * Static, so every instance shares it. setupEconomy fills it with the registered Vault
	 * provider, and it stays null until a provider is found.
	 */
	public static Economy econ = null;

	/**
	 * The event is never cancelled here, so the game still consumes the potion and applies its
	 * normal effects alongside any payout or penalty from this handler.
	 */
	@EventHandler
	public void OnDrink(PlayerItemConsumeEvent e){
        // This runs before anything else on every consume event, including non-potion items. If no
        // Economy registration exists, econ keeps whatever value it had, which is null the first
        // time.
        this.setupEconomy();
	    
		ItemStack i = e.getItem();
		
		// Only potions go on; food, milk and other consumables leave the handler with no effect.
		if (i.getType().equals(Material.POTION)){
			
			
			//creates an item stack for each drink slot
			ItemStack drink1 = new ItemStack(Material.POTION, 1);
			// Each template is a new single potion stack used only for comparison in matchesDrink.
			// None is ever given to a player.
			ItemStack drink2 = new ItemStack(Material.POTION, 1);
			ItemStack drink3 = new ItemStack(Material.POTION, 1);
			ItemStack drink4 = new ItemStack(Material.POTION, 1);
			ItemStack drink5 = new ItemStack(Material.POTION, 1);
			ItemStack drink6 = new ItemStack(Material.POTION, 1);
			ItemStack drink7 = new ItemStack(Material.POTION, 1);
			ItemStack drink8 = new ItemStack(Material.POTION, 1);
			ItemStack drink9 = new ItemStack(Material.POTION, 1);
			
			//gets the item meta of drink1 and sets its configured display name
			ItemMeta imeta1 = drink1.getItemMeta();
			// The key names.slots.slot1 must be present: getString returns null for a missing key,
			// and replaceAll on null would throw before any drink is checked.
			String name = Main.plugin.getConfig().getString("names.slots.slot1");
			// Swapping each ampersand for the section sign turns config colour codes into in-game
			// formatting. For example, "&aBeer" becomes green "Beer", and the consumed item's name
			// must carry the same codes to match.
			imeta1.setDisplayName(name.replaceAll("&", "\u00a7"));
			
			// Slots 2 to 9 follow the same pattern, with the variable suffixes offset by one:
			// imeta2 takes name1 from slot2, and imeta9 takes name8 from slot9.
			ItemMeta imeta2 = drink2.getItemMeta();
			String name1 = Main.plugin.getConfig().getString("names.slots.slot2");
			imeta2.setDisplayName(name1.replaceAll("&", "\u00a7"));
			
			ItemMeta imeta3 = drink3.getItemMeta();
			String name2 = Main.plugin.getConfig().getString("names.slots.slot3");
			imeta3.setDisplayName(name2.replaceAll("&", "\u00a7"));
			
			ItemMeta imeta4 = drink4.getItemMeta();
			String name3 = Main.plugin.getConfig().getString("names.slots.slot4");
			imeta4.setDisplayName(name3.replaceAll("&", "\u00a7"));
			
			ItemMeta imeta5 = drink5.getItemMeta();
			String name4 = Main.plugin.getConfig().getString("names.slots.slot5");
			imeta5.setDisplayName(name4.replaceAll("&", "\u00a7"));
			
			ItemMeta imeta6 = drink6.getItemMeta();
			String name5 = Main.plugin.getConfig().getString("names.slots.slot6");
			imeta6.setDisplayName(name5.replaceAll("&", "\u00a7"));
			
			ItemMeta imeta7 = drink7.getItemMeta();
			String name6 = Main.plugin.getConfig().getString("names.slots.slot7");
			imeta7.setDisplayName(name6.replaceAll("&", "\u00a7"));
			
			ItemMeta imeta8 = drink8.getItemMeta();
			String name7 = Main.plugin.getConfig().getString("names.slots.slot8");
			imeta8.setDisplayName(name7.replaceAll("&", "\u00a7"));
			
			ItemMeta imeta9 = drink9.getItemMeta();
			String name8 = Main.plugin.getConfig().getString("names.slots.slot9");
			imeta9.setDisplayName(name8.replaceAll("&", "\u00a7"));
			
			ArrayList<String> lore = new ArrayList<>();
			// The raw config strings for price, chance and prize are baked into the lore. A drink
			// only matches if its lore holds exactly these texts, so editing a slot's price or
			// chance in the config stops older drinks from matching.
			lore.add(ChatColor.GREEN+"Buy: "+Main.plugin.getConfig().getString("prices.slots.slot1"));
			lore.add(ChatColor.DARK_AQUA+"Chance of winning: "+Main.plugin.getConfig().getString("chance.slots.slot1")+"/100");
			lore.add(ChatColor.GREEN+"Chance to double your money ("+Main.plugin.getConfig().getString("prizes.slots.slot1")+")");
			// This last line is the same for all nine slots. Slots are told apart by the name and
			// the first three lore lines.
			lore.add(ChatColor.GRAY+"Bar Drink");
			imeta1.setLore(lore);
			
			// getItemMeta hands out a copy, so the name and lore only reach the template through
			// setItemMeta. matchesDrink later reads them back through getItemMeta.
			drink1.setItemMeta(imeta1);
			
			// lore1 belongs to imeta2 and the slot2 keys. Each later loreN list pairs with
			// imeta(N+1) in the same way.
			ArrayList<String> lore1 = new ArrayList<>();
			lore1.add(ChatColor.GREEN+"Buy: "+Main.plugin.getConfig().getString("prices.slots.slot2"));
			lore1.add(ChatColor.DARK_AQUA+"Chance of winning: "+Main.plugin.getConfig().getString("chance.slots.slot2")+"/100");
			lore1.add(ChatColor.GREEN+"Chance to double your money ("+Main.plugin.getConfig().getString("prizes.slots.slot2")+")");
			lore1.add(ChatColor.GRAY+"Bar Drink");
			imeta2.setLore(lore1);
			
			drink2.setItemMeta(imeta2);
			
			ArrayList<String> lore2 = new ArrayList<>();
			lore2.add(ChatColor.GREEN+"Buy: "+Main.plugin.getConfig().getString("prices.slots.slot3"));
			lore2.add(ChatColor.DARK_AQUA+"Chance of winning: "+Main.plugin.getConfig().getString("chance.slots.slot3")+"/100");
			lore2.add(ChatColor.GREEN+"Chance to double your money ("+Main.plugin.getConfig().getString("prizes.slots.slot3")+")");
			lore2.add(ChatColor.GRAY+"Bar Drink");
			imeta3.setLore(lore2);
			
			drink3.setItemMeta(imeta3);
			
			ArrayList<String> lore3 = new ArrayList<>();
			lore3.add(ChatColor.GREEN+"Buy: "+Main.plugin.getConfig().getString("prices.slots.slot4"));
			lore3.add(ChatColor.DARK_AQUA+"Chance of winning: "+Main.plugin.getConfig().getString("chance.slots.slot4")+"/100");
			lore3.add(ChatColor.GREEN+"Chance to double your money ("+Main.plugin.getConfig().getString("prizes.slots.slot4")+")");
			lore3.add(ChatColor.GRAY+"Bar Drink");
			imeta4.setLore(lore3);
			
			drink4.setItemMeta(imeta4);
			
			ArrayList<String> lore4 = new ArrayList<>();
			lore4.add(ChatColor.GREEN+"Buy: "+Main.plugin.getConfig().getString("prices.slots.slot5"));
			lore4.add(ChatColor.DARK_AQUA+"Chance of winning: "+Main.plugin.getConfig().getString("chance.slots.slot5")+"/100");
			lore4.add(ChatColor.GREEN+"Chance to double your money ("+Main.plugin.getConfig().getString("prizes.slots.slot5")+")");
			lore4.add(ChatColor.GRAY+"Bar Drink");
			imeta5.setLore(lore4);
			
			drink5.setItemMeta(imeta5);
			
			ArrayList<String> lore5 = new ArrayList<>();
			lore5.add(ChatColor.GREEN+"Buy: "+Main.plugin.getConfig().getString("prices.slots.slot6"));
			lore5.add(ChatColor.DARK_AQUA+"Chance of winning: "+Main.plugin.getConfig().getString("chance.slots.slot6")+"/100");
			lore5.add(ChatColor.GREEN+"Chance to double your money ("+Main.plugin.getConfig().getString("prizes.slots.slot6")+")");
			lore5.add(ChatColor.GRAY+"Bar Drink");
			imeta6.setLore(lore5);
			
			drink6.setItemMeta(imeta6);
			
			ArrayList<String> lore6 = new ArrayList<>();
			lore6.add(ChatColor.GREEN+"Buy: "+Main.plugin.getConfig().getString("prices.slots.slot7"));
			lore6.add(ChatColor.DARK_AQUA+"Chance of winning: "+Main.plugin.getConfig().getString("chance.slots.slot7")+"/100");
			lore6.add(ChatColor.GREEN+"Chance to double your money ("+Main.plugin.getConfig().getString("prizes.slots.slot7")+")");
			lore6.add(ChatColor.GRAY+"Bar Drink");
			imeta7.setLore(lore6);
			
			drink7.setItemMeta(imeta7);
			
			ArrayList<String> lore7 = new ArrayList<>();
			lore7.add(ChatColor.GREEN+"Buy: "+Main.plugin.getConfig().getString("prices.slots.slot8"));
			lore7.add(ChatColor.DARK_AQUA+"Chance of winning: "+Main.plugin.getConfig().getString("chance.slots.slot8")+"/100");
			lore7.add(ChatColor.GREEN+"Chance to double your money ("+Main.plugin.getConfig().getString("prizes.slots.slot8")+")");
			lore7.add(ChatColor.GRAY+"Bar Drink");
			imeta8.setLore(lore7);
			
			drink8.setItemMeta(imeta8);
			
			ArrayList<String> lore8 = new ArrayList<>();
			lore8.add(ChatColor.GREEN+"Buy: "+Main.plugin.getConfig().getString("prices.slots.slot9"));
			lore8.add(ChatColor.DARK_AQUA+"Chance of winning: "+Main.plugin.getConfig().getString("chance.slots.slot9")+"/100");
			lore8.add(ChatColor.GREEN+"Chance to double your money ("+Main.plugin.getConfig().getString("prizes.slots.slot9")+")");
			lore8.add(ChatColor.GRAY+"Bar Drink");
			imeta9.setLore(lore8);
			
			drink9.setItemMeta(imeta9);
			
			
			//Sets a player to the event player
			Player p = e.getPlayer();
			
			// Unnamed potions stop here, so ordinary brewed potions pass through with only their
			// normal effects. The type check repeats the outer one and always holds at this point.
			if(e.getItem().getType().equals(Material.POTION) && e.getItem().getItemMeta().hasDisplayName()){
				ItemStack item = e.getItem();
				// The branches are tried in slot order, and only the first match runs. If two
				// slots share an identical name and lore, the lower-numbered slot always handles
				// the drink.
				if(matchesDrink(item, drink1)){
					// A fresh Random is created for each roll; no random state carries over
					// between drinks.
					Random r = new Random();
					// nextInt(100) + 1 yields 1 to 100 inclusive, and the roll wins when it is at or
					// below the configured chance. With chance 30 the winning rolls are 1 to 30,
					// which is 30 of 100 outcomes. A chance of 0 never wins, and 100 or more always
					// wins.
					int chance = r.nextInt(100) + 1;
					// getInt gives 0 when the key is missing, which falls into the never-wins
					// case. The lore line shows the raw string of the same key.
					if(chance <= Main.plugin.getConfig().getInt("chance.slots.slot1")){
			  			// Provide the amount to pay the player
			  			double amount = Main.plugin.getConfig().getDouble("prizes.slots.slot1");
		  
			  			// Perform the transaction
			  			EconomyResponse dep = Main.economy.depositPlayer(p.getName(), amount);
			  			// On success the message shows the amount the economy reports as
			  			// deposited, formatted by the economy itself. On failure only the red
			  			// message is sent. A win applies no potion effects in either case.
			  			if (dep.transactionSuccess()) {
			  				// The amount is passed through %s, so the economy's formatting (such
			  				// as currency symbol and decimals) appears as is. The section-sign l
			  				// code before the text makes the message bold.
			  				p.sendMessage(String.format(ChatColor.GREEN+"\u00a7lYou held down your drink and earned "+"%s", Main.economy.format(dep.amount)));
			  			} else {
			  				p.sendMessage(ChatColor.RED+"There was a problem with the transaction!");
			  			}
					}else{
						p.sendMessage(ChatColor.GRAY+"Your drink did nothing, but you feel a little tipsy!");
						// At 20 ticks per second, 200 ticks lasts ten seconds. Amplifier 2 is
						// level III. Blindness and confusion (nausea) are applied together only on
						// a losing roll.
						p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 200, 2));
						p.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 200, 2));
					}
					
				}else if(matchesDrink(item, drink2)){
					Random r = new Random();
					int chance = r.nextInt(100) + 1;
					if(chance <= Main.plugin.getConfig().getInt("chance.slots.slot2")){
			  			// Provide the amount to pay the player
			  			double amount = Main.plugin.getConfig().getDouble("prizes.slots.slot2");
		  
			  			// Perform the transaction
			  			EconomyResponse dep = Main.economy.depositPlayer(p.getName(), amount);
			  			if (dep.transactionSuccess()) {
			  				p.sendMessage(String.format(ChatColor.GREEN+"\u00a7lYou held down your drink and earned "+"%s", Main.economy.format(dep.amount)));
			  			} else {
			  				p.sendMessage(ChatColor.RED+"There was a problem with the transaction!");
			  			}
					}else{
						p.sendMessage(ChatColor.GRAY+"Your drink did nothing, but you feel a little tipsy!");
						p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 200, 2));
						p.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 200, 2));
					}
					
				}else if(matchesDrink(item, drink3)){
					Random r = new Random();
					int chance = r.nextInt(100) + 1;
					if(chance <= Main.plugin.getConfig().getInt("chance.slots.slot3")){
			  			// Provide the amount to pay the player
			  			double amount = Main.plugin.getConfig().getDouble("prizes.slots.slot3");
		  
			  			// Perform the transaction
			  			EconomyResponse dep = Main.economy.depositPlayer(p.getName(), amount);
			  			if (dep.transactionSuccess()) {
			  				p.sendMessage(String.format(ChatColor.GREEN+"\u00a7lYou held down your drink and earned "+"%s", Main.economy.format(dep.amount)));
			  			} else {
			  				p.sendMessage(ChatColor.RED+"There was a problem with the transaction!");
			  			}
					}else{
						p.sendMessage(ChatColor.GRAY+"Your drink did nothing, but you feel a little tipsy!");
						p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 200, 2));
						p.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 200, 2));
					}
					
				}else if(matchesDrink(item, drink4)){
					Random r = new Random();
					int chance = r.nextInt(100) + 1;
					if(chance <= Main.plugin.getConfig().getInt("chance.slots.slot4")){
			  			// Provide the amount to pay the player
			  			double amount = Main.plugin.getConfig().getDouble("prizes.slots.slot4");
		  
			  			// Perform the transaction
			  			EconomyResponse dep = Main.economy.depositPlayer(p.getName(), amount);
			  			if (dep.transactionSuccess()) {
			  				p.sendMessage(String.format(ChatColor.GREEN+"\u00a7lYou held down your drink and earned "+"%s", Main.economy.format(dep.amount)));
			  			} else {
			  				p.sendMessage(ChatColor.RED+"There was a problem with the transaction!");
			  			}
					}else{
						p.sendMessage(ChatColor.GRAY+"Your drink did nothing, but you feel a little tipsy!");
						p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 200, 2));
						p.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 200, 2));
					}
					
				}else if(matchesDrink(item, drink5)){
					Random r = new Random();
					int chance = r.nextInt(100) + 1;
					if(chance <= Main.plugin.getConfig().getInt("chance.slots.slot5")){
			  			// Provide the amount to pay the player
			  			double amount = Main.plugin.getConfig().getDouble("prizes.slots.slot5");
		  
			  			// Perform the transaction
			  			EconomyResponse dep = Main.economy.depositPlayer(p.getName(), amount);
			  			if (dep.transactionSuccess()) {
			  				p.sendMessage(String.format(ChatColor.GREEN+"\u00a7lYou held down your drink and earned "+"%s", Main.economy.format(dep.amount)));
			  			} else {
			  				p.sendMessage(ChatColor.RED+"There was a problem with the transaction!");
			  			}
					}else{
						p.sendMessage(ChatColor.GRAY+"Your drink did nothing, but you feel a little tipsy!");
						p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 200, 2));
						p.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 200, 2));
					}
					
				}else if(matchesDrink(item, drink6)){
					Random r = new Random();
					int chance = r.nextInt(100) + 1;
					if(chance <= Main.plugin.getConfig().getInt("chance.slots.slot6")){
			  			// Provide the amount to pay the player
			  			double amount = Main.plugin.getConfig().getDouble("prizes.slots.slot6");
		  
			  			// Perform the transaction
			  			EconomyResponse dep = Main.economy.depositPlayer(p.getName(), amount);
			  			if (dep.transactionSuccess()) {
			  				p.sendMessage(String.format(ChatColor.GREEN+"\u00a7lYou held down your drink and earned "+"%s", Main.economy.format(dep.amount)));
			  			} else {
			  				p.sendMessage(ChatColor.RED+"There was a problem with the transaction!");
			  			}
					}else{
						p.sendMessage(ChatColor.GRAY+"Your drink did nothing, but you feel a little tipsy!");
						p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 200, 2));
						p.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 200, 2));
					}
					
				}else if(matchesDrink(item, drink7)){
					Random r = new Random();
					int chance = r.nextInt(100) + 1;
					if(chance <= Main.plugin.getConfig().getInt("chance.slots.slot7")){
			  			// Provide the amount to pay the player
			  			double amount = Main.plugin.getConfig().getDouble("prizes.slots.slot7");
		  
			  			// Perform the transaction
			  			EconomyResponse dep = Main.economy.depositPlayer(p.getName(), amount);
			  			if (dep.transactionSuccess()) {
			  				p.sendMessage(String.format(ChatColor.GREEN+"\u00a7lYou held down your drink and earned "+"%s", Main.economy.format(dep.amount)));
			  			} else {
			  				p.sendMessage(ChatColor.RED+"There was a problem with the transaction!");
			  			}
					}else{
						p.sendMessage(ChatColor.GRAY+"Your drink did nothing, but you feel a little tipsy!");
						p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 200, 2));
						p.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 200, 2));
					}
					
				}else if(matchesDrink(item, drink8)){
					Random r = new Random();
					int chance = r.nextInt(100) + 1;
					if(chance <= Main.plugin.getConfig().getInt("chance.slots.slot8")){
			  			// Provide the amount to pay the player
			  			double amount = Main.plugin.getConfig().getDouble("prizes.slots.slot8");
		  
			  			// Perform the transaction
			  			EconomyResponse dep = Main.economy.depositPlayer(p.getName(), amount);
			  			if (dep.transactionSuccess()) {
			  				p.sendMessage(String.format(ChatColor.GREEN+"\u00a7lYou held down your drink and earned "+"%s", Main.economy.format(dep.amount)));
			  			} else {
			  				p.sendMessage(ChatColor.RED+"There was a problem with the transaction!");
			  			}
					}else{
						p.sendMessage(ChatColor.GRAY+"Your drink did nothing, but you feel a little tipsy!");
						p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 200, 2));
						p.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 200, 2));
					}
					
				}else if(matchesDrink(item, drink9)){
					Random r = new Random();
					int chance = r.nextInt(100) + 1;
					if(chance <= Main.plugin.getConfig().getInt("chance.slots.slot9")){
			  			// Provide the amount to pay the player
			  			double amount = Main.plugin.getConfig().getDouble("prizes.slots.slot9");
		  
			  			// Perform the transaction
			  			EconomyResponse dep = Main.economy.depositPlayer(p.getName(), amount);
			  			if (dep.transactionSuccess()) {
			  				p.sendMessage(String.format(ChatColor.GREEN+"\u00a7lYou held down your drink and earned "+"%s", Main.economy.format(dep.amount)));
			  			} else {
			  				p.sendMessage(ChatColor.RED+"There was a problem with the transaction!");
			  			}
					}else{
						p.sendMessage(ChatColor.GRAY+"Your drink did nothing, but you feel a little tipsy!");
						p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 200, 2));
						p.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 200, 2));
					}
					
				}
			}
		}	
}
	/**
	 * Looks up the Vault Economy service in Bukkit's ServicesManager. getRegistration returns null
	 * when no economy plugin has registered one, and in that case the field is left as it was.
	 */
	private void setupEconomy() {
		RegisteredServiceProvider<Economy> economyProvider = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);
		if (economyProvider != null) {
			econ = economyProvider.getProvider();
		}
	}

	/**
	 * Both the display name and the lore must be present and equal to the template's. The
	 * hasDisplayName and hasLore guards come before the equals calls, so a potion lacking either
	 * returns false rather than comparing against null. For example, a potion renamed on an anvil
	 * to a slot's exact name but carrying no lore fails at hasLore. Potion type, effects and stack
	 * size are not compared, so any potion with matching name and lore counts as that drink.
	 */
	private boolean matchesDrink(ItemStack item, ItemStack drink) {
		ItemMeta meta = item.getItemMeta();
		ItemMeta expected = drink.getItemMeta();
		return meta.hasDisplayName() && meta.getDisplayName().equals(expected.getDisplayName())
				&& meta.hasLore() && meta.getLore().equals(expected.getLore());
	}
}

/*
 * Bukkit plugin entry point that, when enabled, registers two event listeners, writes default
 * settings for nine numbered slots (name, price, prize, chance) into the plugin config, and binds
 * to a Vault economy provider or disables itself. The /bar command reads those same config keys to
 * build nine potion items and shows them in a one-row inventory opened for the player. Config keys
 * named slotN feed inventory index N-1. The command reads config through the static plugin field,
 * which onEnable sets, so onEnable must run first.
 */
package org.priroro.tt;

import java.util.ArrayList;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	/**
	 * Logger.getLogger returns the same instance for the same name, so this field and the static
	 * log below name one logger.
	 */
	public final Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Null until onEnable assigns it; onCommand reads the config through it.
	 */
	public static Main plugin;
	public static Logger log = Logger.getLogger("Minecraft");
	/**
	 * Stays null unless setupEconomy finds a registered provider.
	 */
	public static Economy economy = null;
	
	/**
	 * Each plugin instance creates its own listener objects; onEnable registers both with this
	 * plugin as owner.
	 */
	public final Drink drink = new Drink();
	public final Click click = new Click();

	/**
	 * Needed because onEnable assigns the static plugin field through this.
	 */
	@SuppressWarnings("static-access")
	public void onEnable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		log.info("[" + pdfFile.getName() + "] has been enabled!");
		
		getServer().getPluginManager().registerEvents(this.drink, this);
		getServer().getPluginManager().registerEvents(this.click, this);
		
		// addDefault only records in-memory defaults; copyDefaults(true) below copies the missing
		// keys into the live config so saveConfig writes them, while values already in the file
		// are kept.
		this.getConfig().addDefault("names.slots.slot1", "&4Default Name");
		this.getConfig().addDefault("names.slots.slot2", "&4Default Name");
		this.getConfig().addDefault("names.slots.slot3", "&4Default Name");
		this.getConfig().addDefault("names.slots.slot4", "&4Default Name");
		this.getConfig().addDefault("names.slots.slot5", "&4Default Name");
		this.getConfig().addDefault("names.slots.slot6", "&4Default Name");
		this.getConfig().addDefault("names.slots.slot7", "&4Default Name");
		this.getConfig().addDefault("names.slots.slot8", "&4Default Name");
		this.getConfig().addDefault("names.slots.slot9", "&4Default Name");
		
		// Each default prize is twice its slot's price, for example 1000.0 against 2000.0 for
		// slot1, which matches the "double your money" lore line.
		this.getConfig().addDefault("prices.slots.slot1", 1000.00);
		this.getConfig().addDefault("prices.slots.slot2", 5000.00);
		this.getConfig().addDefault("prices.slots.slot3", 7500.00);
		this.getConfig().addDefault("prices.slots.slot4", 10000.00);
		this.getConfig().addDefault("prices.slots.slot5", 20000.00);
		this.getConfig().addDefault("prices.slots.slot6", 50000.00);
		this.getConfig().addDefault("prices.slots.slot7", 75000.00);
		this.getConfig().addDefault("prices.slots.slot8", 100000.00);
		this.getConfig().addDefault("prices.slots.slot9", 150000.00);
		
		this.getConfig().addDefault("prizes.slots.slot1", 2000.00);
		this.getConfig().addDefault("prizes.slots.slot2", 10000.00);
		this.getConfig().addDefault("prizes.slots.slot3", 15000.00);
		this.getConfig().addDefault("prizes.slots.slot4", 20000.00);
		this.getConfig().addDefault("prizes.slots.slot5", 40000.00);
		this.getConfig().addDefault("prizes.slots.slot6", 100000.00);
		this.getConfig().addDefault("prizes.slots.slot7", 150000.00);
		this.getConfig().addDefault("prizes.slots.slot8", 200000.00);
		this.getConfig().addDefault("prizes.slots.slot9", 300000.00);
		
		// Read back as text and shown as "50/100" in each item's lore.
		this.getConfig().addDefault("chance.slots.slot1", 50);
		this.getConfig().addDefault("chance.slots.slot2", 50);
		this.getConfig().addDefault("chance.slots.slot3", 50);
		this.getConfig().addDefault("chance.slots.slot4", 50);
		this.getConfig().addDefault("chance.slots.slot5", 50);
		this.getConfig().addDefault("chance.slots.slot6", 50);
		this.getConfig().addDefault("chance.slots.slot7", 50);
		this.getConfig().addDefault("chance.slots.slot8", 50);
		this.getConfig().addDefault("chance.slots.slot9", 50);	
		
		// Without this, saveConfig would write only keys already present, and the defaults would
		// never reach the file.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();

		// Set before the economy check, so the static field is filled even when the plugin goes on
		// to disable itself.
		this.plugin = this;
		
		// Vault stuff
		if (!setupEconomy()){
			// The return after disablePlugin ends onEnable; nothing follows it yet, but any setup
			// added later must go before this check or it runs on a disabled plugin.
			log.severe(String.format("[%s] - Disabled due to no Vault dependency found!", getDescription().getName()));
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
	}
	
	public void onDisable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		log.info("[" + pdfFile.getName() + "] has been disabled!");
	}
	
	/**
	 * Queries the Bukkit services manager for an Economy registration; the result is true only
	 * when a provider was found and stored in the static field.
	 */
	private boolean setupEconomy(){
		RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
		if (economyProvider != null)
		{
			economy = economyProvider.getProvider();
		}
		return (economy != null);
	}
	
	/**
	 * Non-player senders get false, so Bukkit prints the usage text to the console or command
	 * block.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if (!(sender instanceof Player)){
			return false;
		}
		Player player = (Player) sender;
		
		// Compares the label as typed, which is the alias used, not cmd.getName().
		if (commandLabel.equalsIgnoreCase("bar")){
			
			// Nine separate stacks of amount 1; each gets its own meta below.
			ItemStack drink1 = new ItemStack(Material.POTION, 1);
			ItemStack drink2 = new ItemStack(Material.POTION, 1);
			ItemStack drink3 = new ItemStack(Material.POTION, 1);
			ItemStack drink4 = new ItemStack(Material.POTION, 1);
			ItemStack drink5 = new ItemStack(Material.POTION, 1);
			ItemStack drink6 = new ItemStack(Material.POTION, 1);
			ItemStack drink7 = new ItemStack(Material.POTION, 1);
			ItemStack drink8 = new ItemStack(Material.POTION, 1);
			ItemStack drink9 = new ItemStack(Material.POTION, 1);
			
			ItemMeta imeta1 = drink1.getItemMeta();
			// getString returns the value saved from the defaults unless the file was edited; a
			// removed key would give null here and fail on replaceAll.
			String name = plugin.getConfig().getString("names.slots.slot1");
			// replaceAll takes a regex, but '&' has no special meaning there, so every '&' in the
			// configured name is replaced literally by the colour-code prefix, the section sign U+00A7.
			imeta1.setDisplayName(name.replaceAll("&", "\u00a7"));
			
			ItemMeta imeta2 = drink2.getItemMeta();
			String name1 = plugin.getConfig().getString("names.slots.slot2");
			imeta2.setDisplayName(name1.replaceAll("&", "\u00a7"));
			
			ItemMeta imeta3 = drink3.getItemMeta();
			String name2 = plugin.getConfig().getString("names.slots.slot3");
			imeta3.setDisplayName(name2.replaceAll("&", "\u00a7"));
			
			ItemMeta imeta4 = drink4.getItemMeta();
			String name3 = plugin.getConfig().getString("names.slots.slot4");
			imeta4.setDisplayName(name3.replaceAll("&", "\u00a7"));
			
			ItemMeta imeta5 = drink5.getItemMeta();
			String name4 = plugin.getConfig().getString("names.slots.slot5");
			imeta5.setDisplayName(name4.replaceAll("&", "\u00a7"));
			
			ItemMeta imeta6 = drink6.getItemMeta();
			String name5 = plugin.getConfig().getString("names.slots.slot6");
			imeta6.setDisplayName(name5.replaceAll("&", "\u00a7"));
			
			ItemMeta imeta7 = drink7.getItemMeta();
			String name6 = plugin.getConfig().getString("names.slots.slot7");
			imeta7.setDisplayName(name6.replaceAll("&", "\u00a7"));
			
			ItemMeta imeta8 = drink8.getItemMeta();
			String name7 = plugin.getConfig().getString("names.slots.slot8");
			imeta8.setDisplayName(name7.replaceAll("&", "\u00a7"));
			
			ItemMeta imeta9 = drink9.getItemMeta();
			String name8 = plugin.getConfig().getString("names.slots.slot9");
			imeta9.setDisplayName(name8.replaceAll("&", "\u00a7"));
			
			// getString turns the stored double into text, so the default price for slot1 shows as
			// "Buy: 1000.0".
			ArrayList<String> lore = new ArrayList<String>();
			lore.add(ChatColor.GREEN + "Buy: " + plugin.getConfig().getString("prices.slots.slot1"));
			lore.add(ChatColor.DARK_AQUA + "Chance of winning: " + plugin.getConfig().getString("chance.slots.slot1") + "/100");
			lore.add(ChatColor.GREEN + "Chance to double your money (" + plugin.getConfig().getString("prizes.slots.slot1") + ")");
			// This final grey line is identical on all nine items.
			lore.add(ChatColor.GRAY + "Bar Drink");
			// getItemMeta hands back a copy, so the name and lore set on imeta1 take effect only
			// after setItemMeta on the next line.
			imeta1.setLore(lore);
			drink1.setItemMeta(imeta1);
			
			ArrayList<String> lore1 = new ArrayList<String>();
			lore1.add(ChatColor.GREEN + "Buy: " + plugin.getConfig().getString("prices.slots.slot2"));
			lore1.add(ChatColor.DARK_AQUA + "Chance of winning: " + plugin.getConfig().getString("chance.slots.slot2") + "/100");
			lore1.add(ChatColor.GREEN + "Chance to double your money (" + plugin.getConfig().getString("prizes.slots.slot2") + ")");
			lore1.add(ChatColor.GRAY + "Bar Drink");
			imeta2.setLore(lore1);
			drink2.setItemMeta(imeta2);
			
			ArrayList<String> lore2 = new ArrayList<String>();
			lore2.add(ChatColor.GREEN + "Buy: " + plugin.getConfig().getString("prices.slots.slot3"));
			lore2.add(ChatColor.DARK_AQUA + "Chance of winning: " + plugin.getConfig().getString("chance.slots.slot3") + "/100");
			lore2.add(ChatColor.GREEN + "Chance to double your money (" + plugin.getConfig().getString("prizes.slots.slot3") + ")");
			lore2.add(ChatColor.GRAY + "Bar Drink");
			imeta3.setLore(lore2);
			drink3.setItemMeta(imeta3);
			
			ArrayList<String> lore3 = new ArrayList<String>();
			lore3.add(ChatColor.GREEN + "Buy: " + plugin.getConfig().getString("prices.slots.slot4"));
			lore3.add(ChatColor.DARK_AQUA + "Chance of winning: " + plugin.getConfig().getString("chance.slots.slot4") + "/100");
			lore3.add(ChatColor.GREEN + "Chance to double your money (" + plugin.getConfig().getString("prizes.slots.slot4") + ")");
			lore3.add(ChatColor.GRAY + "Bar Drink");
			imeta4.setLore(lore3);
			drink4.setItemMeta(imeta4);
			
			ArrayList<String> lore4 = new ArrayList<String>();
			lore4.add(ChatColor.GREEN + "Buy: " + plugin.getConfig().getString("prices.slots.slot5"));
			lore4.add(ChatColor.DARK_AQUA + "Chance of winning: " + plugin.getConfig().getString("chance.slots.slot5") + "/100");
			lore4.add(ChatColor.GREEN + "Chance to double your money (" + plugin.getConfig().getString("prizes.slots.slot5") + ")");
			lore4.add(ChatColor.GRAY + "Bar Drink");
			imeta5.setLore(lore4);
			drink5.setItemMeta(imeta5);
			
			ArrayList<String> lore5 = new ArrayList<String>();
			lore5.add(ChatColor.GREEN + "Buy: " + plugin.getConfig().getString("prices.slots.slot6"));
			lore5.add(ChatColor.DARK_AQUA + "Chance of winning: " + plugin.getConfig().getString("chance.slots.slot6") + "/100");
			lore5.add(ChatColor.GREEN + "Chance to double your money (" + plugin.getConfig().getString("prizes.slots.slot6") + ")");
			lore5.add(ChatColor.GRAY + "Bar Drink");
			imeta6.setLore(lore5);
			drink6.setItemMeta(imeta6);
			
			ArrayList<String> lore6 = new ArrayList<String>();
			lore6.add(ChatColor.GREEN + "Buy: " + plugin.getConfig().getString("prices.slots.slot7"));
			lore6.add(ChatColor.DARK_AQUA + "Chance of winning: " + plugin.getConfig().getString("chance.slots.slot7") + "/100");
			lore6.add(ChatColor.GREEN + "Chance to double your money (" + plugin.getConfig().getString("prizes.slots.slot7") + ")");
			lore6.add(ChatColor.GRAY + "Bar Drink");
			imeta7.setLore(lore6);
			drink7.setItemMeta(imeta7);
			
			ArrayList<String> lore7 = new ArrayList<String>();
			lore7.add(ChatColor.GREEN + "Buy: " + plugin.getConfig().getString("prices.slots.slot8"));
			lore7.add(ChatColor.DARK_AQUA + "Chance of winning: " + plugin.getConfig().getString("chance.slots.slot8") + "/100");
			lore7.add(ChatColor.GREEN + "Chance to double your money (" + plugin.getConfig().getString("prizes.slots.slot8") + ")");
			lore7.add(ChatColor.GRAY + "Bar Drink");
			imeta8.setLore(lore7);
			drink8.setItemMeta(imeta8);
			
			ArrayList<String> lore8 = new ArrayList<String>();
			lore8.add(ChatColor.GREEN + "Buy: " + plugin.getConfig().getString("prices.slots.slot9"));
			lore8.add(ChatColor.DARK_AQUA + "Chance of winning: " + plugin.getConfig().getString("chance.slots.slot9") + "/100");
			lore8.add(ChatColor.GREEN + "Chance to double your money (" + plugin.getConfig().getString("prizes.slots.slot9") + ")");
			lore8.add(ChatColor.GRAY + "Bar Drink");
			imeta9.setLore(lore8);
			drink9.setItemMeta(imeta9);
			
			// A null holder gives an inventory owned by no block or entity; size 9 is one row, and
			// Bukkit requires chest sizes in multiples of 9. translateAlternateColorCodes turns
			// each '&' code in the title into a section-sign code placed ahead of the word Bar.
			Inventory bar = Bukkit.createInventory(null, 9, ChatColor.translateAlternateColorCodes('&', "&a&f&a&3&dBar"));
			
			// Index i holds the item built from config slot i+1, so index 0 shows slot1's name,
			// price and chance.
			bar.setItem(0, drink1);
			bar.setItem(1, drink2);
			bar.setItem(2, drink3);
			bar.setItem(3, drink4);
			bar.setItem(4, drink5);
			bar.setItem(5, drink6);
			bar.setItem(6, drink7);
			bar.setItem(7, drink8);
			bar.setItem(8, drink9);
			
			// The inventory is built fresh on each command, so config edits show up the next time
			// /bar is run.
			player.openInventory(bar);
			// True tells Bukkit the command was handled, so no usage text is shown.
			return true;
		}
		
		
		// Only a label other than bar gets here; false makes Bukkit print the command's usage text.
		return false;
	}

}

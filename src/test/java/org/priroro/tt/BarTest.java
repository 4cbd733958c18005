/*
 * Plays the plug-in through the server from outside and asserts on what can be observed: lines
 * printed to one shared byte buffer, records sent to the Minecraft logger, the config.yml written
 * on enable, and the player's inventory. Every test calls start first, because run, server.player
 * and the menus all depend on the server that start builds. run empties the buffer before each
 * batch, so an expected string covers only that batch's lines. The log list is emptied before
 * every test.
 */
package org.priroro.tt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

/**
 * Each case starts the stand-in server in a fresh folder, which loads the plug-in from target/classes in a class
 * loader of its own, and plays it through the server's console lines.
 */
class BarTest {

	/**
	 * Must match the title of the plug-in's menu exactly, colour codes included, because the
	 * opened line is compared against it and a view with this title counts as the bar's.
	 */
	private static final String TITLE = "\u00a7a\u00a7f\u00a7a\u00a73\u00a7dBar";
	/**
	 * Default price of config slot1 to slot9, indexed by 0-based menu slot; each default prize is
	 * twice the price, e.g. 150000 gives 300000 for slot9.
	 */
	private static final double[] PRICES = { 1000, 5000, 7500, 10000, 20000, 50000, 75000, 100000, 150000 };
	private static final Logger MINECRAFT = Logger.getLogger("Minecraft");
	/**
	 * Static because the handler below lives as long as the logger, which outlasts every test;
	 * clearLog empties it so each test sees only its own records.
	 */
	private static final List<String> LOG = new ArrayList<>();

	static {
		// Added once per class load; adding it for each test would leave the earlier handlers on
		// the logger and record every message more than once.
		MINECRAFT.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				LOG.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	@TempDir
	Path folder;
	/**
	 * The server, its player, the inventories and the economy all print here; run and some tests
	 * reset it so they see only their own lines.
	 */
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private StandInServer server;

	@BeforeEach
	void clearLog() {
		LOG.clear();
	}

	/**
	 * Seeds plugins/Bar/config.yml with config, unless null, and starts a server with the plug-in.
	 */
	private void start(String config, double balance, boolean economy) throws IOException {
		if (config != null) {
			Files.createDirectories(folder.resolve("plugins/Bar"));
			Files.writeString(folder.resolve("plugins/Bar/config.yml"), config);
		}
		server = new StandInServer(folder.toFile(), new PrintStream(bytes, true, StandardCharsets.UTF_8), "Steve", balance, economy);
		// Using the test's loader as the parent gives the plug-in the same org.bukkit and Vault
		// classes, so the Bukkit static server it reads is the one this constructor set.
		server.load(new URLClassLoader(new URL[] { new File("target/classes").toURI().toURL() }, getClass().getClassLoader()));
	}

	/**
	 * Runs console lines, a tick after each, and returns what they printed.
	 */
	private String run(String... lines) {
		// Reset first so that startup lines and earlier batches are not returned.
		bytes.reset();
		for (String line : lines) {
			server.dispatch(line);
			// Running due tasks after every line puts a drink bought by one line in the inventory
			// before the next line runs; tests that need the moment before delivery call dispatch
			// and tick themselves.
			server.tick();
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	/**
	 * The same value for slot1 to slot9 under group.slots.
	 */
	private static String everySlot(String group, Object value) {
		// e.g. everySlot("chance", 100) yields chance:, an indented slots:, then slot1: 100 to
		// slot9: 100, one per line; values are appended by toString, so strings must carry their
		// own YAML quotes.
		StringBuilder yaml = new StringBuilder(group + ":\n  slots:\n");
		for (int slot = 1; slot <= 9; slot++) {
			yaml.append("    slot").append(slot).append(": ").append(value).append('\n');
		}
		return yaml.toString();
	}

	/**
	 * Prices and prizes print as doubles, so lore(2500, 50, 15000) shows Buy: 2500.0 and
	 * (15000.0).
	 */
	private static List<String> lore(double price, int chance, double prize) {
		return List.of("\u00a7aBuy: " + price, "\u00a73Chance of winning: " + chance + "/100", "\u00a7aChance to double your money (" + prize + ")", "\u00a77Bar Drink");
	}

	/**
	 * Uses the economy's own format pattern, so money(999000) gives $999,000.00 and matches its
	 * balance lines.
	 */
	private static String money(double amount) {
		return String.format(Locale.US, "$%,.2f", amount);
	}

	@Test
	void enablingWritesEveryDefaultAndKeepsAnEditedValue() throws IOException {
		// Only names.slots.slot2 is seeded; the other 35 of the 4 × 9 settings must be added on
		// enable without overwriting it.
		start("names:\n  slots:\n    slot2: '&bStout'\n", 10000, true);
		// Reads back the file saved on enable, so this checks what is on disk, not the config held
		// in memory.
		Map<String, Map<String, Map<String, Object>>> config = new Yaml().load(Files.readString(folder.resolve("plugins/Bar/config.yml")));
		for (String group : List.of("names", "prices", "prizes", "chance")) {
			assertEquals(9, config.get(group).get("slots").size(), group);
		}
		assertEquals("&bStout", config.get("names").get("slots").get("slot2"));
		assertEquals("&4Default Name", config.get("names").get("slots").get("slot9"));
		// SnakeYAML reads 150000.0 as a Double and 50 as an Integer, which is why the expected
		// values have different types.
		assertEquals(150000.0, config.get("prices").get("slots").get("slot9"));
		assertEquals(300000.0, config.get("prizes").get("slots").get("slot9"));
		assertEquals(50, config.get("chance").get("slots").get("slot9"));
		server.stop();
		assertEquals(List.of("[Bar] has been enabled!", "[Bar] has been disabled!"), LOG);
	}

	@Test
	void withoutAnEconomyThePlugInDisablesItselfAndItsHandlersStop() throws IOException {
		// No economy is registered, so the log shows the plug-in enabling and then disabling
		// itself at once.
		start(null, 10000, false);
		assertEquals(List.of("[Bar] has been enabled!", "[Bar] - Disabled due to no Vault dependency found!", "[Bar] has been disabled!"), LOG);
		// Click would cancel a click in a view with the bar's title; uncancelled, it moves the potion.
		Inventory bar = server.createInventory(null, 9, TITLE);
		bar.setItem(0, new ItemStack(Material.POTION, 1));
		server.player.openInventory(bar);
		// The potion moving from top slot 0 to the player's slot 0 shows that no handler cancelled
		// the click.
		assertEquals("Steve's inventory got 1 POTION in slot 0\n", run("click 0"));
	}

	@Test
	void barShowsNineDrinksFromTheConfigToAPlayerOnly() throws IOException {
		start("names:\n  slots:\n    slot3: '&bStout'\nprices:\n  slots:\n    slot3: 2500.0\n", 10000, true);
		// Without a leading slash the line runs as the console, which gets this one line back and
		// no view.
		assertEquals("[to console] /bar\n", run("bar"));
		assertNull(server.player.getOpenView());

		String out = run("/bar");
		assertTrue(out.startsWith("Steve opened " + TITLE + "\n") && !out.contains("[to Steve]"), out);
		InventoryView view = server.player.getOpenView();
		assertEquals(9, view.getTopInventory().getSize());
		for (int slot = 0; slot < 9; slot++) {
			ItemStack drink = view.getTopInventory().getItem(slot);
			assertEquals(Material.POTION, drink.getType());
			assertEquals(slot == 2 ? "\u00a7bStout" : "\u00a74Default Name", drink.getItemMeta().getDisplayName());
			// Config slot3 is menu slot 2: its price is 2500, but its prize stays 2 × 7500 =
			// 15000, so editing a price leaves the default prize unchanged.
			assertEquals(lore(slot == 2 ? 2500 : PRICES[slot], 50, 2 * PRICES[slot]), drink.getItemMeta().getLore());
		}
	}

	@Test
	void clickingASlotBuysItsDrinkWhichArrivesOnTheNextTick() throws IOException {
		// a '%' in a name is text, not a format
		start(everySlot("names", "'&b5% Stout'"), 1000000, true);
		double balance = 1000000;
		for (int slot = 0; slot < 9; slot++) {
			// Buying closes the view, so the menu is reopened for every slot.
			run("/bar");
			List<String> shown = server.player.getOpenView().getTopInventory().getItem(slot).getItemMeta().getLore();
			// Resetting and dispatching without a tick isolates the purchase output and leaves the
			// drink undelivered for now.
			bytes.reset();
			server.dispatch("click " + slot);
			// Running balance, e.g. 1000000 − 1000 = 999000 after slot 0, then 994000 after slot
			// 1.
			balance -= PRICES[slot];
			assertEquals("Steve's balance: " + money(balance) + "\n[to Steve] \u00a7a\u00a7lYou purchased a \u00a7b5% Stout \u00a7a\u00a7lfor "
					+ money(PRICES[slot]) + "\nSteve closed the view\n", bytes.toString(StandardCharsets.UTF_8));
			// Slot i is the player's first empty slot at this point, because drinks 0 to i−1
			// already filled the lower slots.
			assertNull(server.player.getInventory().getItem(slot));
			server.tick();
			assertEquals(shown, server.player.getInventory().getItem(slot).getItemMeta().getLore());
		}
	}

	@Test
	void aDrinkTooDearOrAClickOffTheMenuChargesNothing() throws IOException {
		// Config slot4 is menu slot 3, priced at 20000, twice the 10000 balance.
		start("prices:\n  slots:\n    slot4: 20000.0\n", 10000, true);
		// give puts a plain potion in the player's slot 0 before the menu opens.
		run("give", "/bar");
		assertEquals("Steve closed the view\n[to Steve] \u00a7cYou cannot afford this drink!\n", run("click 3"));
		// Slot 1, the first free slot, stays empty, so nothing was bought.
		assertNull(server.player.getInventory().getItem(1));
		run("/bar");
		// Clicking outside the window only closes the view; with no balance line, nothing was
		// charged.
		assertEquals("Steve closed the view\n", run("click outside"));
		run("/bar");
		// cancelled, so the potion stays in the player's own inventory
		assertEquals("Steve closed the view\n", run("click inv 0"));
		assertEquals(Material.POTION, server.player.getInventory().getItem(0).getType());
	}

	@Test
	void aWinningDrinkPaysItsSlotsPrize() throws IOException {
		start(everySlot("chance", 100), 1000000, true);
		double balance = 1000000;
		for (int slot = 0; slot < 9; slot++) {
			// Each drink lands in slot 0, because the previous one was drunk and removed from
			// there.
			run("/bar", "click " + slot);
			// Net gain per round is the prize minus the price, 2P − P = P; e.g. after slot 0 the
			// balance is 1000000 − 1000 + 2000 = 1001000.
			balance += PRICES[slot];
			assertEquals("Steve's balance: " + money(balance) + "\n[to Steve] \u00a7a\u00a7lYou held down your drink and earned " + money(2 * PRICES[slot]) + "\n",
					run("drink 0"));
		}
	}

	@Test
	void aLosingDrinkOnlyMakesThePlayerTipsy() throws IOException {
		start(everySlot("chance", 0), 10000, true);
		run("/bar", "click 0");
		assertEquals("[to Steve] \u00a77Your drink did nothing, but you feel a little tipsy!\nSteve got the effect BLINDNESS for 200 ticks at amplifier 2\n"
				+ "Steve got the effect CONFUSION for 200 ticks at amplifier 2\n", run("drink 0"));
	}

	@Test
	void aRefusedPrizeOrAPotionThatIsNoBarDrinkPaysNothing() throws IOException {
		// A negative prize for slot1 makes the economy refuse the deposit.
		start(everySlot("chance", 100) + "prizes:\n  slots:\n    slot1: -5.0\n", 10000, true);
		run("/bar", "click 0");
		assertEquals("[to Steve] \u00a7cThere was a problem with the transaction!\n", run("drink 0"));

		// Built here with a bar drink's name and lore, but with a price, 999, that no slot has.
		ItemStack stale = new ItemStack(Material.POTION, 1);
		ItemMeta meta = stale.getItemMeta();
		meta.setDisplayName("\u00a74Default Name");
		meta.setLore(lore(999, 100, -5.0));
		stale.setItemMeta(meta);
		server.player.getInventory().setItem(1, stale);
		// give refills slot 0, then the plain potion and the built one are drunk; the give line is
		// the only output, so neither pays out.
		assertEquals("Steve's inventory got 1 POTION in slot 0\n", run("give", "drink 0", "drink 1"));
	}
}

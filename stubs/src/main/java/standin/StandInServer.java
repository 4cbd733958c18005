// Stand-in for a Bukkit server with Vault and an economy plug-in: loads plugins/*.jar, serves their commands,
// events and delayed tasks, and lets the console play one player, one command a line.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server, PluginManager, ServicesManager, BukkitScheduler {

	private record Handler(Plugin plugin, Listener listener, Method method) {
	}

	private record Task(long due, Runnable task) {
	}

	public final StandInPlayer player;
	private final File folder;
	private final PrintStream out;
	private final CommandSender console;
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Handler> handlers = new ArrayList<>();
	private final Map<Class<?>, Object> services = new HashMap<>();
	private final List<Task> tasks = new ArrayList<>();
	private long tick;
	private int taskCount;

	/**
	 * Without an economy no Economy is registered, as on a server with no economy plug-in.
	 */
	public StandInServer(File folder, PrintStream out, String playerName, double balance, boolean economy) {
		this.folder = folder;
		this.out = out;
		player = new StandInPlayer(playerName, out);
		console = new CommandSender() {
			@Override
			public void sendMessage(String message) {
				out.println("[to console] " + message);
			}

			@Override
			public String getName() {
				return "CONSOLE";
			}
		};
		if (economy) {
			services.put(Economy.class, new StandInEconomy(balance, out));
		}
		Bukkit.setServer(this);
	}

	/**
	 * Started in the server folder; settings: -Dplayer= (Steve), -Dbalance= (10000), -Deconomy=none.
	 */
	public static void main(String[] args) throws IOException {
		PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
		StandInServer server = new StandInServer(new File("."), out, System.getProperty("player", "Steve"),
				Double.parseDouble(System.getProperty("balance", "10000")), !"none".equals(System.getProperty("economy")));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, StandInServer.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				server.dispatch(line.trim());
			} catch (RuntimeException e) {
				e.printStackTrace(out);
			}
			server.tick();
		}
		server.stop();
	}

	/**
	 * Reads plugin.yml from the loader, creates the main class and enables it, with plugins/<name>/ as its data folder.
	 */
	public void load(ClassLoader loader) throws IOException {
		PluginDescriptionFile description;
		try (InputStream yaml = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(yaml);
		}
		JavaPlugin plugin;
		try {
			plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IOException("Cannot create " + description.getMain(), e);
		}
		plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
		plugins.add(plugin);
		// Bukkit logs an Enabling line for each plug-in; nothing is logged here.
		plugin.onEnable();
	}

	/**
	 * Runs one console line: /command as the player, click, drink, give, or else a command as the console.
	 */
	public void dispatch(String line) {
		String[] words = line.split("\\s+");
		if (line.startsWith("/")) {
			command(player, line.substring(1));
		} else if (words[0].equals("click")) {
			click(words);
		} else if (words[0].equals("drink")) {
			int slot = Integer.parseInt(words[1]);
			ItemStack item = player.getInventory().getItem(slot);
			if (item != null) {
				fire(new PlayerItemConsumeEvent(player, item));
				// The potion just vanishes; in the game, drinking a potion leaves a glass bottle.
				player.getInventory().setItem(slot, null);
			} else {
				out.println("Slot " + slot + " is empty");
			}
		} else if (words[0].equals("give")) {
			player.getInventory().addItem(new ItemStack(Material.POTION, 1));
		} else if (!line.isEmpty()) {
			command(console, line);
		}
	}

	/**
	 * Sends the command's usage when its plug-in's onCommand returns false.
	 */
	private void command(CommandSender sender, String text) {
		String[] words = text.split("\\s+");
		for (JavaPlugin plugin : plugins) {
			Map<String, Object> settings = plugin.getDescription().getCommands().get(words[0].toLowerCase());
			if (settings != null) {
				Command command = new Command(String.valueOf(settings.getOrDefault("usage", "")));
				if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)) && !command.getUsage().isEmpty()) {
					for (String usage : command.getUsage().replace("<command>", words[0]).split("\n")) {
						sender.sendMessage(usage);
					}
				}
				return;
			}
		}
		sender.sendMessage("Unknown command");
	}

	/**
	 * click N (the top inventory), click inv N (the player's own), click outside; an uncancelled click moves the
	 * item to the view's other inventory.
	 */
	private void click(String[] words) {
		InventoryView view = player.getOpenView();
		if (view == null) {
			out.println("No view is open");
			return;
		}
		Inventory clicked = words[1].equals("outside") ? null : words[1].equals("inv") ? view.getBottomInventory() : view.getTopInventory();
		int slot = clicked == null ? -999 : Integer.parseInt(words[words.length - 1]);
		if (clicked != null && (slot < 0 || slot >= clicked.getSize())) {
			out.println("No slot " + slot);
			return;
		}
		InventoryClickEvent event = new InventoryClickEvent(view, clicked, slot);
		fire(event);
		if (!event.isCancelled() && clicked != null && clicked.getItem(slot) != null) {
			// Moves the item as a shift-click would; a plain click in Bukkit lifts it onto the
			// cursor.
			Inventory other = clicked == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
			if (other.addItem(clicked.getItem(slot)).isEmpty()) {
				clicked.setItem(slot, null);
			}
		}
	}

	/**
	 * Calls every registered handler whose parameter takes the event.
	 */
	private void fire(Object event) {
		// Handlers run in registration order; Bukkit sorts them by priority and may skip cancelled
		// events.
		for (Handler handler : new ArrayList<>(handlers)) {
			if (handler.method().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method().invoke(handler.listener(), event);
				} catch (ReflectiveOperationException e) {
					// A failing handler stops the remaining handlers here; Bukkit logs the error
					// and calls the others.
					throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + handler.method(), e);
				}
			}
		}
	}

	/**
	 * Advances one tick and runs the tasks that are due.
	 */
	public void tick() {
		tick++;
		for (Task task : new ArrayList<>(tasks)) {
			if (task.due() <= tick) {
				tasks.remove(task);
				task.task().run();
			}
		}
	}

	public void stop() {
		for (JavaPlugin plugin : new ArrayList<>(plugins)) {
			disablePlugin(plugin);
		}
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are found; Bukkit also registers non-public methods declared by the
		// class.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new Handler(plugin, listener, method));
			}
		}
	}

	/**
	 * Calls onDisable once and drops the plug-in's handlers.
	 */
	@Override
	public void disablePlugin(Plugin plugin) {
		// Dropping the plug-in from the list makes its commands answer Unknown command; Bukkit
		// keeps a disabled plug-in listed and refuses its commands.
		if (plugins.remove(plugin)) {
			// Its scheduled tasks and services remain, unlike in Bukkit, which cancels and
			// unregisters them.
			handlers.removeIf(handler -> handler.plugin() == plugin);
			plugin.onDisable();
		}
	}

	@Override
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		Object provider = services.get(service);
		return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(new Task(tick + delay, task));
		return ++taskCount;
	}

	@Override
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		// owner is ignored; Bukkit keeps it as the inventory's holder.
		return new StandInInventory(title, size, out);
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public ServicesManager getServicesManager() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}
}

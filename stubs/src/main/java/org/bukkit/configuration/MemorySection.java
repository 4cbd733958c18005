// Stand-in for the Bukkit server API: settings read by dotted path, such as prices.slots.slot1.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemorySection {

	/** The values set, as nested sections. */
	protected final Map<String, Object> values = new LinkedHashMap<>();
	/** Each default by its dotted path. */
	protected final Map<String, Object> defaults = new LinkedHashMap<>();

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	/**
	 * The value set at path, else its default, else null.
	 */
	public Object get(String path) {
		Object node = values;
		for (String key : path.split("\\.")) {
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node != null ? node : defaults.get(path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public double getDouble(String path) {
		// A set value that is not a number gives 0 here, whereas Bukkit falls back to the path's
		// default.
		return get(path) instanceof Number number ? number.doubleValue() : 0;
	}

	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}
}

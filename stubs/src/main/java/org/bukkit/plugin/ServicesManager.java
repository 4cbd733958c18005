// Stand-in for the Bukkit server API: services one plug-in offers the others, such as an Economy.
package org.bukkit.plugin;

public interface ServicesManager {

	/**
	 * Returns null when nothing is registered for the service.
	 */
	<T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}

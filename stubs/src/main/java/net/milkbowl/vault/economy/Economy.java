// Stand-in for Vault's economy API: players' money, served by an economy plug-in.
package net.milkbowl.vault.economy;

public interface Economy {

	EconomyResponse withdrawPlayer(String playerName, double amount);

	EconomyResponse depositPlayer(String playerName, double amount);

	String format(double amount);
}

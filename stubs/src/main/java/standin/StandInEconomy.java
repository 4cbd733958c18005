// Stand-in for Vault with an economy plug-in behind it: accounts in memory, each opening with the same balance.
package standin;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

public class StandInEconomy implements Economy {

	private final Map<String, Double> balances = new HashMap<>();
	private final double startingBalance;
	private final PrintStream out;

	public StandInEconomy(double startingBalance, PrintStream out) {
		this.startingBalance = startingBalance;
		this.out = out;
	}

	@Override
	public EconomyResponse withdrawPlayer(String playerName, double amount) {
		return move(playerName, amount, -amount);
	}

	@Override
	public EconomyResponse depositPlayer(String playerName, double amount) {
		return move(playerName, amount, amount);
	}

	/**
	 * Fails, leaving the balance as it is, for a negative amount or a balance that would go below zero.
	 */
	private EconomyResponse move(String playerName, double amount, double change) {
		double balance = balances.getOrDefault(playerName, startingBalance) + change;
		if (amount < 0 || balance < 0) {
			return new EconomyResponse(0, false);
		}
		balances.put(playerName, balance);
		out.println(playerName + "'s balance: " + format(balance));
		return new EconomyResponse(amount, true);
	}

	@Override
	public String format(double amount) {
		return String.format(Locale.US, "$%,.2f", amount);
	}
}

// Stand-in for Vault's economy API: the outcome of a withdrawal or deposit.
package net.milkbowl.vault.economy;

/**
 * Unlike Vault's, this holds no balance and no error message.
 */
public class EconomyResponse {

	/** The amount moved. */
	public final double amount;
	private final boolean success;

	public EconomyResponse(double amount, boolean success) {
		this.amount = amount;
		this.success = success;
	}

	public boolean transactionSuccess() {
		return success;
	}
}

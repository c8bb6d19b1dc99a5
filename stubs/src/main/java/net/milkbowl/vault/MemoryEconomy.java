// Stand-in for an economy plug-in behind Vault: balances kept in memory, starting at 0 or at Balances.<player name>.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

class MemoryEconomy implements Economy {
	private final ConfigurationSection startingBalances;
	private final Map<UUID, Double> balances = new HashMap<>();

	MemoryEconomy(ConfigurationSection config) {
		this.startingBalances = config;
	}

	@Override
	public synchronized double getBalance(OfflinePlayer player) {
		return balances.computeIfAbsent(player.getUniqueId(),
				uuid -> player.getName() == null ? 0 : startingBalances.getDouble("Balances." + player.getName(), 0));
	}

	@Override
	public synchronized boolean has(OfflinePlayer player, double amount) {
		return getBalance(player) >= amount;
	}

	@Override
	public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		double balance = getBalance(player);
		if (!(amount >= 0)) return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot withdraw negative funds");
		if (balance < amount) return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
		balances.put(player.getUniqueId(), balance - amount);
		return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
	}

	@Override
	public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		double balance = getBalance(player);
		if (!(amount >= 0)) return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot deposit negative funds");
		balances.put(player.getUniqueId(), balance + amount);
		return new EconomyResponse(amount, balance + amount, ResponseType.SUCCESS, null);
	}
}

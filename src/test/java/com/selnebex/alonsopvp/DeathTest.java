/*
 * Checks what a death does in an arena: stats and kill streaks, coin rewards and penalties, reward
 * commands, broadcasts, drops, and the respawn to the lobby with the kit selector. Broadcasts
 * reach only players in the arena's world. session starts the server and gives both players the
 * default kit at a random spawn, so each kill is between two equipped players.
 */
package com.selnebex.alonsopvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import com.selnebex.alonsopvp.others.PlayerData;

/**
 * Deaths and kills.
 */
class DeathTest extends StandinTest {

	private String session(String... with) throws Exception {
		start(with);
		return run("join Steve", "join Alex", "alonsopvp setkit Steve default random", "alonsopvp setkit Alex default random");
	}

	/**
	 * Looks up the in-memory data of an online player by that player's UUID.
	 */
	private static PlayerData data(String name) {
		return AlonsoPvP.getInstance().getDataMap().get(Bukkit.getPlayer(name).getUniqueId());
	}

	/**
	 * Returns the first line of a config message list with its colour codes stripped, for
	 * comparison with what players see.
	 */
	private static String text(String path) {
		return strip(AlonsoPvP.getInstance().getFiles().getConfig().get().getStringList(path).get(0));
	}

	@Test
	void killUpdatesStatsCoinsRewardsAnnouncesAndRespawns() throws Exception {
		arena("a", "s1");
		set("config.yml", "Rewards.Kill.Coins", 10);
		set("config.yml", "Rewards.Kill.Commands", List.of("say kill {PLAYER} {KILLER}"));
		set("config.yml", "Rewards.Death.Commands", List.of("say death {PLAYER}"));
		set("config.yml", "Messages.Kill.Kill-broadcast", List.of("{PLAYER} was killed by {KILLER}"));
		session();
		// Admin stands in another world and must not receive the kill broadcast.
		run("join Admin", "tp Admin nether 0 65 0");
		String out = run("kill Alex Steve", "show Alex", "show Steve");
		// The 10 kill coins show in Steve's action bar, and {PLAYER} and {KILLER} are filled in
		// both in the reward commands and in the broadcast.
		assertTrue(out.contains("[Steve action bar] You killed Alex +10 coins\n"), out);
		assertTrue(out.contains("[Steve] Alex was killed by Steve\n") && out.contains("[Alex] Alex was killed by Steve\n"), out);
		assertFalse(out.contains("[Admin] Alex was killed"), out);
		assertTrue(out.contains("[Server] kill Alex Steve\n") && out.contains("[Server] death Alex\n"), out);
		// After the kill Steve holds a golden apple in slot 4 and 40 arrows in slot 3, while Alex
		// shows no slots or armour and nothing lies on the ground.
		assertTrue(out.contains("[Steve show] slot 4: GOLDEN_APPLE x1") && out.contains("[Steve show] slot 3: ARROW x40"), out);
		assertFalse(out.contains("[Alex show] slot") || out.contains("[Alex show] armour") || out.contains("on the ground"), out);
		PlayerData alex = data("Alex"), steve = data("Steve");
		assertEquals(1, alex.getDeaths());
		assertEquals(0, alex.getKillStreak());
		assertNull(alex.getActiveKit());
		assertEquals(1, steve.getKills());
		assertEquals(1, steve.getKillStreak());
		assertEquals(10, steve.getCoins());
		// One tick later Alex is back at the lobby with the selector paper and is no longer dead.
		out = run("wait 1", "show Alex");
		assertTrue(out.contains("location world 100.5 65.0 100.5") && out.contains("slot 4: PAPER"), out);
		assertFalse(out.contains("dead"), out);
	}

	@Test
	void streakEveryFiveUnknownKillerAndDeathCoinsFloor() throws Exception {
		arena("a", "s1");
		set("config.yml", "Rewards.Kill.Coins", 10);
		set("config.yml", "Rewards.Death.Coins", 40);
		session();
		String announce = text("Messages.Kill.Killstreak-announce").replace("{PLAYER}", "Steve").replace("{KILLSTREAK}", "5");
		// Four kills, with one tick between them for the respawn, bring no announcement. The fifth
		// does, and it pays 5 × 10 = 50 coins in all.
		String out = run("kill Alex Steve", "wait 1", "kill Alex Steve", "wait 1", "kill Alex Steve", "wait 1", "kill Alex Steve", "wait 1");
		assertFalse(out.contains("kill streak"), out);
		out = run("kill Alex Steve");
		assertTrue(out.contains("[Alex] " + announce + "\n"), out);
		assertEquals(50, data("Steve").getCoins());
		// A death with no killer uses the unknown-killer broadcast and takes the 40 death coins,
		// leaving 50 − 40 = 10.
		out = run("kill Steve");
		assertTrue(out.contains("[Alex] " + text("Messages.Kill.Kill-unknown-broadcast").replace("{PLAYER}", "Steve") + "\n"), out);
		assertEquals(10, data("Steve").getCoins());
		// A second death would take 40 from 10, so the balance stops at 0 instead of going
		// negative.
		run("wait 1", "kill Steve");
		assertEquals(0, data("Steve").getCoins());
		assertEquals(0, data("Alex").getCoins());
	}

	@Test
	void coinsPerKillByMultiplierSourceAndVault() throws Exception {
		arena("a", "s1");
		set("config.yml", "Rewards.Kill.Coins", 10);
		set("config.yml", "Options.Hooks.AlonsoLevels", true);
		// Each multiplier plug-in gets a config.yml in its own folder, holding a Multipliers entry
		// under Steve's UUID: 0.5 for VaultMultipliers and 2 for AlonsoLevels.
		for (String plugin : new String[] {"VaultMultipliers", "AlonsoLevels"}) {
			file("../" + plugin).mkdirs();
			Files.writeString(file("../" + plugin + "/config.yml").toPath(), "Multipliers:\n  " + STEVE + ": " + (plugin.equals("AlonsoLevels") ? 2 : 0.5) + "\n");
		}
		session("VaultMultipliers");
		run("kill Alex Steve");
		// With the VaultMultipliers value of 0.5, the kill pays 10 + 10 × 0.5 = 15.
		assertEquals(15, data("Steve").getCoins());

		restart("AlonsoLevels");
		String out = run("join Steve", "join Alex", "kill Alex Steve");
		// With the AlonsoLevels value of 2, the kill pays 10 plus a shown bonus of 10, taking the
		// stored 15 to 35.
		assertEquals(35, data("Steve").getCoins());
		assertTrue(out.contains("[Steve action bar] You killed Alex +10 coins (+10 bonus)\n"), out);

		restart("VaultMultipliers", "AlonsoLevels");
		run("join Steve", "join Alex", "kill Alex Steve");
		// With both plug-ins running, the kill adds 15, taking 35 to 50.
		assertEquals(50, data("Steve").getCoins());

		set("config.yml", "Options.Vault", true);
		// With Vault on, the kill money goes to the Vault balance as 10.0 and the stored coins
		// stay at 50.
		restart("Vault");
		out = run("join Steve", "join Alex", "kill Alex Steve", "show Steve");
		assertTrue(out.contains("[Steve show] Vault balance 10.0"), out);
		assertEquals(50, data("Steve").getCoins());
	}
}

/*
 * Checks the console command that resets one player's stats, which takes the name twice. It covers
 * an online player, whose live data, inventory, health and position are reset, and an offline
 * player, whose stored row is zeroed and whose kit becomes "none". It also checks the refusals.
 * The url field chooses the backend: when null, database() opens the SQLite file named in
 * config.yml; otherwise it opens a MySQL database that only offlineResetOnMysql sets up. The row
 * helper reads the stored values back for comparison.
 */
package com.selnebex.alonsopvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.selnebex.alonsopvp.others.PlayerData;

/**
 * `alonsopvp resetdata <player> <player>` from the console, on SQLite and on MySQL.
 */
class ResetDataTest extends StandinTest {
	private static final String MYSQL = "jdbc:mysql://127.0.0.1:3306/";

	/**
	 * Null means the SQLite file. It must be set before scoresOffline runs, or the kit update goes
	 * to the wrong database.
	 */
	private String url = null;

	private Connection database() throws Exception {
		// The SQLite path comes from Database.File in config.yml, resolved inside the plug-in
		// folder.
		return url != null ? DriverManager.getConnection(url + "apvp_resetdata", "root", "")
				: DriverManager.getConnection("jdbc:sqlite:" + file(yaml("config.yml").getString("Database.File")));
	}

	/** The player's row as "kills,killstreak,best_killstreak,deaths,coins,active_kit". */
	private String row(UUID uuid) throws Exception {
		try (Connection connection = database(); Statement statement = connection.createStatement();
				ResultSet result = statement.executeQuery("SELECT kills,killstreak,best_killstreak,deaths,coins,active_kit FROM alonsopvp_players WHERE uuid='" + uuid + "'")) {
			assertTrue(result.next(), "no row for " + uuid);
			// For example, Steve after scoresOffline reads "2,0,2,1,2,default": 2 kills, a streak
			// cut to 0 by his death, a best streak of 2, 1 death and 2 coins.
			return result.getLong(1) + "," + result.getLong(2) + "," + result.getLong(3) + "," + result.getLong(4) + "," + result.getLong(5) + "," + result.getString(6);
		}
	}

	private String resetMessage(String key) {
		return message("Messages.Reset-data." + key);
	}

	/** Steve kills Alex twice and Alex kills Steve once; both then leave with kits on record. */
	private void scoresOffline() throws Exception {
		arena("a", "s1");
		start();
		run("join Steve", "join Alex", "kill Alex Steve", "respawn Alex", "kill Alex Steve", "respawn Alex", "kill Steve Alex", "quit Steve", "quit Alex");
		try (Connection connection = database(); Statement statement = connection.createStatement()) {
			// The kit is written straight into the table, so the reset can be seen changing it to
			// "none".
			statement.executeUpdate("UPDATE alonsopvp_players SET active_kit='default'");
		}
	}

	@Test
	void onlinePlayerIsEmptiedHealedSentToSpawnAndZeroed() throws Exception {
		arena("a", "s1");
		start();
		// This gives Steve state to clear: kills and coins, a stone stack, a position away from
		// spawn, and lost health.
		run("join Steve", "join Alex", "kill Alex Steve", "give Steve 5 STONE 3", "tp Steve world 7 65 7", "damage Steve FALL 4");
		String reset = run("alonsopvp resetdata Steve Steve", "show Steve");
		assertTrue(reset.contains(resetMessage("Success")), reset);
		// The reset sends Steve to the arena spawn at 100.5, 65, 100.5 and restores full health of
		// 20.
		assertTrue(reset.contains("location world 100.5 65.0 100.5") && reset.contains("health 20.0"), reset);
		assertFalse(reset.contains("STONE"), reset);
		PlayerData data = AlonsoPvP.getInstance().getDataMap().get(server.getPlayer("Steve").getUniqueId());
		assertEquals("0,0,0,0,0", data.getKills() + "," + data.getKillStreak() + "," + data.getBestKillStreak() + "," + data.getDeaths() + "," + data.getCoins());
		// The stored row is zeroed as well as the live data, and the kit becomes "none".
		assertEquals("0,0,0,0,0,none", row(STEVE));
	}

	@Test
	void offlinePlayerRowIsZeroedByNameInAnyCaseOrByUuid() throws Exception {
		scoresOffline();
		assertEquals("2,0,2,1,2,default", row(STEVE));
		// The two spellings differ only in case, yet both are accepted and Steve's row is found.
		// Matching the name ignores case.
		assertTrue(run("alonsopvp resetdata sTEVE steve").contains(resetMessage("Success")));
		assertEquals("0,0,0,0,0,none", row(STEVE));
		assertTrue(run("alonsopvp resetdata Al_x Al_x").contains(resetMessage("Invalid-target")), "_ is no wildcard");
		// Alex's row is unchanged from the scores, so the refused name touched nothing.
		assertEquals("1,0,1,2,1,default", row(ALEX));
		// A UUID given twice targets the offline row directly.
		assertTrue(run("alonsopvp resetdata " + ALEX + " " + ALEX).contains(resetMessage("Success")));
		assertEquals("0,0,0,0,0,none", row(ALEX));
	}

	@Test
	void offlineResetOnMysql() throws Exception {
		try (Connection connection = DriverManager.getConnection(MYSQL, "root", ""); Statement statement = connection.createStatement()) {
			statement.executeUpdate("DROP DATABASE IF EXISTS apvp_resetdata");
			statement.executeUpdate("CREATE DATABASE apvp_resetdata CHARACTER SET utf8");
		} catch (Exception e) {
			assumeTrue(false, "MySQL test skipped: no MariaDB answers on 127.0.0.1:3306 as root without password (" + e.getMessage() + ")");
		}
		// This switches database() and row() to MySQL before any data is written.
		url = MYSQL;
		set("config.yml", "Updates.Check-updates", false);
		set("config.yml", "Database.Type", "mysql");
		set("config.yml", "Database.Host", "127.0.0.1");
		set("config.yml", "Database.Database", "apvp_resetdata");
		set("config.yml", "Database.Username", "root");
		set("config.yml", "Database.Password", "");
		scoresOffline();
		assertTrue(run("alonsopvp resetdata sTEVE steve").contains(resetMessage("Success")));
		assertEquals("0,0,0,0,0,none", row(STEVE));
	}

	@Test
	void refusals() throws Exception {
		start();
		run("join Steve");
		// An operator player is refused, so only the console may reset data.
		assertTrue(run("join Admin op", "as Admin alonsopvp resetdata Steve Steve").contains("[Admin] " + resetMessage("Only-console")));
		assertTrue(run("alonsopvp resetdata Nobody Nobody").contains(resetMessage("Invalid-target")));
		// Two different names are refused before any lookup.
		assertTrue(run("alonsopvp resetdata Steve Alex").contains("Names must be the same!"));
		assertTrue(run("alonsopvp resetdata Steve").contains("Repeat the name twice /alonsopvp resetdata <player> <player>"));
	}
}

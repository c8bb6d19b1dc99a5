/*
 * Checks player storage in the SQLite file named by Database.File. The plug-in writes its default
 * files on start, registers new players and loads returning ones. It writes changed stats on quit,
 * on an autosave timer and on stop. The helpers open their own JDBC connection to the same file
 * beside the running plug-in, so a test can read rows and change them between joins.
 */
package com.selnebex.alonsopvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Start and stop, join and quit, on SQLite.
 */
class ConnectionTest extends StandinTest {

	/**
	 * Opens a new connection on each call, at the path from Database.File resolved through file.
	 */
	private Connection database() throws Exception {
		return DriverManager.getConnection("jdbc:sqlite:" + file(yaml("config.yml").getString("Database.File")));
	}

	/**
	 * Reads one numeric column from a player's row and fails the test when the player has no row.
	 */
	private long column(UUID uuid, String column) throws Exception {
		try (Connection connection = database(); Statement statement = connection.createStatement();
				ResultSet result = statement.executeQuery("SELECT " + column + " FROM alonsopvp_players WHERE uuid='" + uuid + "'")) {
			assertTrue(result.next(), "no row for " + uuid);
			return result.getLong(1);
		}
	}

	private void update(String sql) throws Exception {
		try (Connection connection = database(); Statement statement = connection.createStatement()) {
			statement.executeUpdate(sql);
		}
	}

	@Test
	void startWritesDefaultsLoadsAndSavesOnStop() throws Exception {
		arena("a", "s1", "s2");
		start();
		for (String name : new String[] {"config.yml", "kits.yml", "shop.yml", "arenas.yml", "leaderboard.yml"}) assertTrue(file(name).exists(), name);
		assertTrue(AlonsoPvP.getInstance().getKitsMap().containsKey("default"));
		assertFalse(AlonsoPvP.getInstance().getShopMap().isEmpty());
		assertEquals("a", AlonsoPvP.getInstance().activeArenaIdentifier);
		run("join Steve", "join Alex", "kill Alex Steve");
		// The kill is held in memory only, so the row still shows 0 until stop writes it.
		assertEquals(0, column(STEVE, "kills"));
		run("stop");
		server = null;
		assertEquals(1, column(STEVE, "kills"));
	}

	@Test
	void unopenableDatabaseIsLoggedWithoutStoppingThePlugin() throws Exception {
		set("config.yml", "Database.File", "no-such-folder/players");
		start();
		assertTrue(run("alonsopvp reload").contains("reloaded"), "the plug-in answers commands");
	}

	@Test
	void newPlayerIsRegisteredAndReturningPlayerLoaded() throws Exception {
		start();
		run("join Steve");
		try (Connection connection = database(); Statement statement = connection.createStatement();
				ResultSet result = statement.executeQuery("SELECT playername FROM alonsopvp_players WHERE uuid='" + STEVE + "'")) {
			assertTrue(result.next());
			assertEquals("Steve", result.getString(1));
		}
		run("quit Steve");
		// Stats written into the file while Steve is away must be read back when he joins again.
		update("UPDATE alonsopvp_players SET kills=7,deaths=3,coins=12,best_killstreak=4 WHERE uuid='" + STEVE + "'");
		run("join Steve");
		update("UPDATE alonsopvp_players SET playername='Steve' WHERE uuid='" + STEVE + "'"); // the load left no read lock on the file
		String shown = run("alonsopvp stats Steve");
		// Checks the data map rather than the file, so the values must come from the load done at
		// join.
		assertTrue(AlonsoPvP.getInstance().getDataMap().values().stream().anyMatch(data -> data.getKills() == 7
				&& data.getDeaths() == 3 && data.getCoins() == 12 && data.getBestKillStreak() == 4), shown);
	}

	@Test
	void quitAndAutosaveWriteModifiedPlayers() throws Exception {
		arena("a", "s1");
		start();
		run("join Steve", "join Alex", "kill Alex Steve");
		// After 5999 ticks the kill is still unsaved. The next tick, 6000 in all, or five minutes
		// at 20 ticks a second, brings the autosave.
		run("wait 5999");
		assertEquals(0, column(STEVE, "kills"));
		run("wait 1");
		assertEquals(1, column(STEVE, "kills"));
		// Quitting writes the new death at once, without waiting for the next autosave.
		run("kill Steve Alex", "quit Steve");
		assertEquals(1, column(STEVE, "deaths"));
	}

	@Test
	void joinPlacesPlayerByArenaState() throws Exception {
		// With no arena, joining shows Not-active and sets adventure mode, and the stone given
		// before quitting is gone after the rejoin.
		start();
		String joined = run("join Steve", "give Steve 0 STONE", "quit Steve", "join Steve", "show Steve");
		assertTrue(joined.contains("[Steve] " + message("Messages.Join.Not-active")), joined);
		assertTrue(joined.contains("game mode ADVENTURE"), joined);
		assertFalse(joined.contains("slot 0:"), joined);

		// Once an arena exists, a join puts the player at the lobby location with the
		// kit-selection paper in the configured slot.
		arena("a", "s1", "s2");
		restart();
		int slot = yaml("config.yml").getInt("Items.Kit-selection.Slot");
		String shown = run("join Alex", "show Alex");
		assertTrue(shown.contains("location world 100.5 65.0 100.5"), shown);
		assertTrue(shown.contains("slot " + slot + ": PAPER"), shown);

		set("config.yml", "Options.Game.Data.Keep-selected-kit", true);
		// With Keep-selected-kit on and default stored as Steve's kit, his join after the restart
		// puts him straight at spawn s1 or s2, in survival and without the selector.
		update("UPDATE alonsopvp_players SET active_kit='default' WHERE uuid='" + STEVE + "'");
		restart();
		shown = run("join Steve", "show Steve");
		assertTrue(shown.contains("location world 10.5 65.0 0.5") || shown.contains("location world 20.5 65.0 0.5"), shown);
		assertFalse(shown.contains("slot " + slot + ": PAPER"), shown);
		assertTrue(shown.contains("game mode SURVIVAL"), shown);
	}
}

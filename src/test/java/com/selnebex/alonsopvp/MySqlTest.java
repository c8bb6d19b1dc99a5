/*
 * Runs the plug-in on MySQL, using a MariaDB server on the same machine. Before each test, a fresh
 * alonsopvp_test database is created and config.yml is pointed at it. One test checks that stats
 * written on quit land in the alonsopvp_players table and load again after a restart. The other
 * checks that a refused login leaves the plug-in running. Every test is skipped, not failed, when
 * no server can be reached.
 */
package com.selnebex.alonsopvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Join and quit on MySQL, against the MariaDB of this machine (127.0.0.1:3306, root, empty
 * password).
 */
class MySqlTest extends StandinTest {
	/**
	 * The URL carries no database, so it can drop and create the test database. The row helper
	 * appends the database name for queries.
	 */
	private static final String URL = "jdbc:mysql://127.0.0.1:3306/";

	@BeforeEach
	void database() throws Exception {
		try (Connection connection = DriverManager.getConnection(URL, "root", ""); Statement statement = connection.createStatement()) {
			statement.executeUpdate("DROP DATABASE IF EXISTS alonsopvp_test");
			statement.executeUpdate("CREATE DATABASE alonsopvp_test CHARACTER SET utf8");
		} catch (SQLException exception) {
			// An assumption that fails aborts the test as skipped, so machines without the
			// database server still pass the suite.
			assumeTrue(false, "No MariaDB answers on 127.0.0.1:3306 as root: " + exception.getMessage());
		}
		set("config.yml", "Updates.Check-updates", false);
		set("config.yml", "Database.Type", "mysql");
		set("config.yml", "Database.Host", "127.0.0.1");
		set("config.yml", "Database.Port", 3306);
		set("config.yml", "Database.Database", "alonsopvp_test");
		set("config.yml", "Database.Username", "root");
		set("config.yml", "Database.Password", "");
	}

	private String row(String name) throws Exception {
		try (Connection connection = DriverManager.getConnection(URL + "alonsopvp_test", "root", ""); Statement statement = connection.createStatement();
				ResultSet result = statement.executeQuery("SELECT kills, deaths, coins FROM alonsopvp_players WHERE playername='" + name + "'")) {
			assertTrue(result.next(), "no row for " + name);
			// The result reads as "kills/deaths/coins". After one kill, Steve reads "1/0/1", one
			// coin per kill.
			return result.getInt(1) + "/" + result.getInt(2) + "/" + result.getInt(3);
		}
	}

	@Test
	void playerDataRoundTripsThroughMariaDb() throws Exception {
		arena("a", "s1");
		start();
		// The quits are what write both rows to the database.
		run("join Steve", "join Alex", "kill Alex Steve", "quit Steve", "quit Alex");
		assertEquals("1/0/1", row("Steve"));
		assertEquals("0/1/0", row("Alex"));
		restart();
		run("join Steve");
		// After the restart, Steve's in-memory data shows 1 kill and 1 coin, which can only have
		// come from the database row.
		assertTrue(AlonsoPvP.getInstance().getDataMap().values().stream().anyMatch(data -> data.getKills() == 1 && data.getCoins() == 1));
	}

	@Test
	void wrongPasswordIsLoggedWithoutStoppingThePlugin() throws Exception {
		set("config.yml", "Database.Password", "wrong");
		start();
		// A reply to the reload command shows the plug-in stayed enabled after the database
		// refused the login.
		assertTrue(run("alonsopvp reload").contains("reloaded"), "the plug-in answers commands");
	}
}

/*
 * Checks help text and tab completion for plain players and ops, the adding of missing config keys
 * at start, and the update check. The update check logs the newest version and tells permitted
 * players when they join. started restarts the server while capturing standard output, so log
 * lines from start-up and from the first tick's asynchronous work can be asserted.
 */
package com.selnebex.alonsopvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Help, tab completion, configuration auto-update and the update check.
 */
class HelpTest extends StandinTest {
	/**
	 * Starts the server and lets its first asynchronous tasks finish, returning what it logged.
	 */
	private String started() throws Exception {
		// Output is sent to a buffer and restored in finally even if start fails, so later
		// printing reaches the console again.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// A running server is stopped first, so each call is a fresh start.
			if (server != null) run("stop");
			start();
			run("wait 1");
		} finally {
			System.setOut(console);
		}
		return printed.toString();
	}

	/**
	 * Expects the header line with the plug-in version and then every line of the named help list,
	 * colour codes stripped, each shown to that player.
	 */
	private void assertHelp(String shown, String player, String list) {
		assertTrue(shown.contains("[" + player + "] AlonsoPvP by ExampleDev Version " + AlonsoPvP.getInstance().getDescription().getVersion()), shown);
		for (String line : yaml("config.yml").getStringList("Messages.Help." + list)) assertTrue(shown.contains("[" + player + "] " + strip(line)), shown);
	}

	@Test
	void helpAndTabCompletion() throws Exception {
		arena("a", "s1", "s2");
		start();
		run("join Steve", "join Admin op");
		// A plain player gets the user help for no argument, for an unknown one and for an
		// admin-only command, and never sees setkit.
		for (String line : new String[] {"alonsopvp", "alonsopvp nothing", "alonsopvp reload"}) {
			String shown = run("as Steve " + line);
			assertHelp(shown, "Steve", "User");
			assertFalse(shown.contains("setkit"), shown);
		}
		assertHelp(run("as Admin alonsopvp"), "Admin", "Admin");

		// Steve is offered only the three user commands, while Admin gets the full list. setkit
		// completes kits first, then the spawns plus random.
		assertEquals("[Steve tab] stats, shop, kits\n", run("tab Steve alonsopvp "));
		assertEquals("[Admin tab] stats, shop, kits, resetdata, setup-leaderheads, setkit, buildmode, arena, kit, shops, reload\n",
				run("tab Admin alonsopvp "));
		assertEquals("[Admin tab] default\n[Admin tab] s1, s2, random\n", run("tab Admin alonsopvp setkit Steve ", "tab Admin alonsopvp setkit Steve default "));
		// The third word after arena toggle, kit toggle and shops delete completes from the arena
		// names and from the keys of kits.yml and shop.yml.
		assertEquals("[Admin tab] a\n[Admin tab] " + String.join(", ", yaml("kits.yml").getConfigurationSection("Kits").getKeys(false))
				+ "\n[Admin tab] " + String.join(", ", yaml("shop.yml").getConfigurationSection("Shop").getKeys(false)) + "\n",
				run("tab Admin alonsopvp arena toggle ", "tab Admin alonsopvp kit toggle ", "tab Admin alonsopvp shops delete "));
	}

	@Test
	void autoUpdateAddsOnlyMissingKeys() throws Exception {
		set("config.yml", "Updates.Check-updates", false);
		set("config.yml", "Options.Leaderboards.First-delay", null);
		set("config.yml", "Messages.Placeholders.Leaderboards.Kills.No-name", null);
		set("config.yml", "Database.Connection-pool", 3);
		// The two removed keys are restored from the defaults and logged, while Connection-pool,
		// already present at 3, is neither logged nor changed.
		String logged = started();
		for (String path : List.of("Options.Leaderboards.First-delay", "Messages.Placeholders.Leaderboards.Kills.No-name")) {
			assertTrue(logged.contains("[Auto-update] Adding default configuration in path: " + path), logged);
		}
		assertFalse(logged.contains("path: Database.Connection-pool"), logged);
		assertEquals(3, yaml("config.yml").getInt("Options.Leaderboards.First-delay"));
		assertEquals("&7Unknown", yaml("config.yml").getString("Messages.Placeholders.Leaderboards.Kills.No-name"));
		assertEquals(3, yaml("config.yml").getInt("Database.Connection-pool"));

		set("config.yml", "Options.Leaderboards.First-delay", null);
		set("config.yml", "Updates.Auto-update-configuration", false);
		// With auto-update off, the missing key is not added and the file stays exactly as it was.
		String before = Files.readString(file("config.yml").toPath());
		assertFalse(started().contains("[Auto-update]"));
		assertEquals(before, Files.readString(file("config.yml").toPath()));
	}

	@Test
	void updateCheckNotifiesPermittedPlayers() throws Exception {
		// The update URL points at a local file holding 2.0, read through its file URI.
		Path latest = Files.writeString(dir.resolve("latest.txt"), "2.0\n");
		set("config.yml", "Updates.Url", latest.toUri().toString());
		String logged = started();
		String current = AlonsoPvP.getInstance().getDescription().getVersion();
		assertTrue(logged.contains("[AlonsoPvP] A new version is available: 2.0 (running " + current + ")."), logged);
		String notice = "[Admin] " + message("Updates.Message").replace("{VERSION}", "2.0").replace("{CURRENT}", current);
		// The op gets the filled-in update message on joining; Steve gets nothing about it.
		assertTrue(run("join Admin op").contains(notice));
		assertFalse(run("join Steve").contains("2.0"));

		set("config.yml", "Updates.Message", null);
		// With Updates.Message removed, ops get the built-in notice text instead.
		started();
		assertTrue(run("join Admin op").contains("[Admin] [AlonsoPvP] Version 2.0 is available, you have " + current + "."));

		// When the file holds the running version, the log reports the latest version and ops get
		// no notice.
		Files.writeString(latest, current + "\n");
		logged = started();
		assertTrue(logged.contains("You are running the latest version (" + current + ")."), logged);
		assertFalse(run("join Admin op").contains("is available"));

		set("config.yml", "Updates.Url", "http://127.0.0.1:9/latest");
		// An unreachable URL is logged exactly once and joins still work. Splitting with limit −1
		// counts the occurrences as pieces − 1.
		logged = started();
		assertEquals(1, logged.split("Couldn't check for updates at http://127.0.0.1:9/latest", -1).length - 1, logged);
		assertTrue(run("join Steve").contains("[Steve] Steve joined the game"));
	}
}

package com.selnebex.alonsopvp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Main;
import standin.StandinServer;

/**
 * Runs the plug-in's classes in the stand-in server, in a folder of its own, and drives it through
 * the console verbs.
 */
public abstract class StandinTest {
	/**
	 * The offline-mode UUIDs that the server gives Steve and Alex.
	 */
	protected static final UUID STEVE = UUID.fromString("5627dd98-e6be-3c21-b8a8-e92344183641"),
			ALEX = UUID.fromString("36532b5e-c442-3dbb-a24c-c7e55d0f979a");

	@TempDir
	protected Path dir;
	protected StandinServer server;

	/**
	 * Starts the server with the stand-in plug-ins named; the update check stays off unless a test
	 * sets it.
	 */
	protected void start(String... with) throws Exception {
		// Written only when absent, so keys set before start are kept.
		if (!file("config.yml").exists()) set("config.yml", "Updates.Check-updates", false);
		// The plug-in classes come from target/classes, so the build has to run first.
		server = Main.start(dir.toFile(), Arrays.asList(with), List.of(new File("target/classes")));
	}

	/**
	 * Runs console lines and returns what they printed.
	 */
	protected String run(String... lines) {
		StringBuilder printed = new StringBuilder();
		for (String line : lines) printed.append(server.run(line));
		return printed.toString();
	}

	protected void restart(String... with) throws Exception {
		// The folder is kept, so files and stored data outlive the restart.
		run("stop");
		start(with);
	}

	protected File file(String name) {
		return new File(dir.toFile(), "plugins/AlonsoPvP/" + name);
	}

	/**
	 * The plug-in's file as it is on disk, or its default from the jar.
	 */
	protected YamlConfiguration yaml(String name) {
		File file = file(name);
		// Tests can read defaults before the plug-in ever writes its files.
		return YamlConfiguration.loadConfiguration(file.exists() ? file : new File("target/classes/" + name));
	}

	/**
	 * Sets a key in one of the plug-in's files (before start, or before a reload).
	 */
	protected void set(String name, String path, Object value) throws Exception {
		// With no file yet, the saved file begins as a full copy of the default.
		YamlConfiguration yaml = yaml(name);
		yaml.set(path, value);
		yaml.save(file(name));
	}

	/**
	 * Grows with each arena() call. JUnit makes a new instance per test, so each test starts from
	 * "Arenas:".
	 */
	private final StringBuilder arenas = new StringBuilder("Arenas:\n");

	/**
	 * Adds an enabled arena to arenas.yml, its spawn at (100.5, 65, 100.5) of "world" and its n-th
	 * spawn point at (10 * n + 0.5, 65, 0.5).
	 */
	protected void arena(String id, String... spawns) throws Exception {
		arenas.append("  ").append(id).append(":\n    Name: ").append(id.toUpperCase()).append("\n    Enabled: true\n    Spawn: ")
				.append(location(100, 100)).append("\n    Locations:\n");
		// Spawn n sits at x 10n + 0.5: s1 at 10.5, s2 at 20.5.
		for (int i = 0; i < spawns.length; i++) {
			arenas.append("      ").append(spawns[i]).append(":\n        Name: ").append(spawns[i])
					.append("\n        Item: {==: org.bukkit.inventory.ItemStack, v: 3465, type: COMPASS}\n        Location: ")
					.append(location(10 * (i + 1), 0)).append("\n");
		}
		file("arenas.yml").getParentFile().mkdirs();
		Files.writeString(file("arenas.yml").toPath(), arenas.toString());
	}

	private static String location(int x, int z) {
		// ".5" is appended, so x 100 becomes 100.5, the block centre.
		return "{==: org.bukkit.Location, world: world, x: " + x + ".5, y: 65.0, z: " + z + ".5, pitch: 0.0, yaw: 0.0}";
	}

	/**
	 * A text as a player reads it: colour codes removed.
	 */
	protected static String strip(String text) {
		// Removes only & codes: digits, a to f, k to o and r.
		return text.replaceAll("&[0-9a-fk-or]", "");
	}

	/**
	 * A message of config.yml as a player reads it.
	 */
	protected String message(String path) {
		return strip(yaml("config.yml").getString(path));
	}

	@AfterEach
	void stopServer() {
		// Null when the test ended before start().
		if (server != null) server.run("stop");
	}
}

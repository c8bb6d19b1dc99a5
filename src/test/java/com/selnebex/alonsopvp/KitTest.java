/*
 * Checks kit selection in an arena with two spawns. The tests cover the menu opened by the
 * selector item or by commands, and locked kits. They also cover left click for a random spawn,
 * right click for the spawn menu, and the resetkit countdown and its cancellation. setkit is run
 * from the console. Before each test, kits writes a kits.yml holding the built default kit plus a
 * copy named vip in slot 14 that needs a permission. Both menu entries are expected to read
 * Default, while the selected message names Vip.
 */
package com.selnebex.alonsopvp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The kit menu, kit and spawn selection, resetkit and setkit, in an arena of two
 * spawns with the default kit and a vip kit.
 */
class KitTest extends StandinTest {
	@BeforeEach
	void kits() throws Exception {
		arena("a", "s1", "s2");
		// Written as text: the kits' items can be read only once a server has started.
		String kits = Files.readString(Path.of("target/classes/kits.yml"));
		// Everything from the default entry to the end of the file is appended again, renamed vip,
		// with slot 14, name Vip and the permission alonsopvp.kit.vip.
		Files.writeString(file("kits.yml").toPath(), kits + kits.substring(kits.indexOf("  default:")).replace("  default:", "  vip:")
				.replace("Slot: 13", "Slot: 14").replace("Name: Default", "Name: Vip").replace("Permission: none", "Permission: alonsopvp.kit.vip"));
	}

	/**
	 * True only when a whole printed line equals the text. Console lines carry no player prefix,
	 * so this picks out what the console was told.
	 */
	private static boolean line(String printed, String text) {
		return printed.lines().anyMatch(text::equals);
	}

	/**
	 * Matches spawn s1 at 10.5 or spawn s2 at 20.5, so a random spawn passes either way.
	 */
	private static boolean spawned(String shown) {
		return Pattern.compile("location world (10|20)\\.5 65\\.0 0\\.5").matcher(shown).find();
	}

	/**
	 * The state after a kit is given: survival, the named sword, iron boots and the speed effect,
	 * with no selector paper left and no menu open.
	 */
	private static void assertKit(String shown) {
		assertTrue(shown.contains("game mode SURVIVAL"), shown);
		assertTrue(shown.contains("slot 0: IRON_SWORD x1 \"Fighter's sword\""), shown);
		assertTrue(shown.contains("armour 36: IRON_BOOTS") && shown.contains("effects [SPEED 0 200t]"), shown);
		assertFalse(shown.contains("PAPER") || shown.contains("open \""), shown);
	}

	@Test
	void selectorAndCommandsOpenTheKitMenuWithLockedKits() throws Exception {
		start();
		// Steve lacks the vip permission, so slot 14 shows the refusal lore. Clicking it sends the
		// no-permission message and leaves the menu open, with no kit given.
		String shown = run("join Steve", "join Alex", "perm Alex alonsopvp.kit.vip true", "hand Steve " + yaml("config.yml").getInt("Items.Kit-selection.Slot"),
				"use Steve", "show Steve");
		assertTrue(shown.contains("[Steve menu] " + message("Options.Kits.Title")), shown);
		assertTrue(shown.contains("13: IRON_SWORD x1 \"Default\" lore [Kit includes: | - Iron armour, sword, bow and food |  | Left click"), shown);
		assertTrue(shown.contains("14: IRON_SWORD x1 \"Default\" lore [Kit includes: | - Iron armour, sword, bow and food |  | You can't use this kit.]"), shown);
		shown = run("click Steve 14", "show Steve");
		assertTrue(shown.contains("[Steve] " + strip(yaml("kits.yml").getString("Kits.vip.Message-no-permission"))), shown);
		assertTrue(shown.contains("slot 4: PAPER") && !shown.contains("slot 0:") && shown.contains("open \"Select a kit\""), shown);

		// Alex holds the permission, so the same entry offers a left click, and clicking it
		// selects Vip.
		shown = run("as Alex alonsopvp kits", "show Alex");
		assertTrue(shown.contains("14: IRON_SWORD x1 \"Default\" lore [Kit includes: | - Iron armour, sword, bow and food |  | Left click"), shown);
		shown = run("click Alex 14", "show Alex");
		assertTrue(shown.contains("[Alex] " + message("Messages.Kit.Kit-selected").replace("{KIT}", "Vip")), shown);
		assertKit(shown);

		// The console can open the menu for a player named on the command.
		assertTrue(run("close Steve", "alonsopvp kits Steve").contains("[Steve menu] Select a kit"));
	}

	@Test
	void leftClickGivesTheKitAtARandomSpawn() throws Exception {
		start();
		String shown = run("join Steve", "as Steve alonsopvp kits", "click Steve 13 left", "show Steve");
		assertTrue(shown.contains("[Steve] " + message("Messages.Kit.Kit-selected").replace("{KIT}", "Default")), shown);
		assertTrue(spawned(shown), shown);
		assertKit(shown);
		// Once a kit is active, the kits command answers Already-selected instead of opening the
		// menu.
		assertTrue(run("as Steve alonsopvp kits").contains("[Steve] " + message("Messages.Kit.Already-selected")));
	}

	@Test
	void rightClickOpensTheSpawnMenu() throws Exception {
		start();
		String shown = run("join Steve", "as Steve alonsopvp kits", "click Steve 13 right", "show Steve");
		assertTrue(shown.contains("[Steve menu] " + message("Options.Spawn.Title")), shown);
		// Spawns are listed as compasses in order, s1 in slot 0 and s2 in slot 1, so clicking slot
		// 1 puts Steve at 20.5.
		assertTrue(shown.contains("0: COMPASS x1 \"s1\" lore [Click to spawn here.]") && shown.contains("1: COMPASS x1 \"s2\""), shown);
		shown = run("click Steve 1", "show Steve");
		assertTrue(shown.contains("location world 20.5 65.0 0.5"), shown);
		assertKit(shown);
	}

	@Test
	void resetkitCountsDownThenSendsBackToSpawn() throws Exception {
		start();
		run("join Steve", "alonsopvp setkit Steve default s1");
		String printed = run("as Steve alonsopvp resetkit");
		assertTrue(printed.contains("[Steve] " + message("Messages.Reset-kit.Warning")), printed);
		// Counts down from the configured Time to 1, one message every 20 ticks. A further 20
		// ticks then sends Steve to the lobby with the paper and without the kit.
		for (int time = yaml("config.yml").getInt("Options.Reset-kit.Time"); time >= 1; time--) {
			printed = run("wait 20");
			assertTrue(printed.contains("[Steve] " + message("Messages.Reset-kit.Countdown").replace("{TIME}", "" + time)), printed);
		}
		String shown = run("wait 20", "show Steve");
		assertTrue(shown.contains("[Steve] " + message("Messages.Reset-kit.Teleported")), shown);
		assertTrue(shown.contains("location world 100.5 65.0 100.5") && shown.contains("slot 4: PAPER"), shown);
		assertFalse(shown.contains("IRON_SWORD"), shown);
	}

	@Test
	void resetkitIsCancelledRefusedOrDisabled() throws Exception {
		start();
		String cancelled = "[Steve] " + message("Messages.Reset-kit.Cancelled");
		run("join Steve");
		// The console can start resetkit for Steve, and a second request while it runs answers
		// Already-spawning.
		assertTrue(run("alonsopvp resetkit Steve").contains("[Steve] " + message("Messages.Reset-kit.Warning")));
		assertTrue(run("as Steve alonsopvp resetkit").contains("[Steve] " + message("Messages.Reset-kit.Already-spawning")));
		// Moving away from the lobby point cancels the countdown, and so does taking damage.
		assertTrue(run("tp Steve world 102 65 100.5", "wait 20").contains(cancelled));
		assertTrue(run("as Steve alonsopvp resetkit", "damage Steve ENTITY_ATTACK 2", "wait 20").contains(cancelled));

		set("config.yml", "Options.Reset-kit.Enabled", false);
		// After the reload with Enabled false, resetkit answers Disabled.
		run("alonsopvp reload");
		assertTrue(run("as Steve alonsopvp resetkit").contains("[Steve] " + message("Messages.Reset-kit.Disabled")));
	}

	@Test
	void setkitGivesTheKitAtTheSpawnNamed() throws Exception {
		start();
		run("join Steve", "join Alex", "join Admin");
		// Without a spawn argument, setkit opens the spawn menu instead of giving the kit.
		assertTrue(run("alonsopvp setkit Steve default").contains("[Steve menu] Select a spawn"));
		String shown = run("alonsopvp setkit Steve default s2", "show Steve");
		assertTrue(shown.contains("location world 20.5 65.0 0.5"), shown);
		assertKit(shown);
		// With a kit already active, Steve stays at s2. Adding true as a fourth argument gives the
		// kit again and moves him to s1.
		shown = run("alonsopvp setkit Steve default s1", "show Steve");
		assertTrue(shown.contains("[Steve] " + message("Messages.Kit.Already-selected")) && shown.contains("location world 20.5"), shown);
		assertTrue(run("alonsopvp setkit Steve default s1 true", "show Steve").contains("location world 10.5 65.0 0.5"));
		assertTrue(spawned(run("alonsopvp setkit Alex default random", "show Alex")));
		// An unknown spawn name ends at a random spawn, just like random.
		assertTrue(spawned(run("alonsopvp setkit Admin default nowhere", "show Admin")));

		// An unknown kit is reported both on the console and to Steve, while an unknown player is
		// reported on the console only.
		String printed = run("alonsopvp setkit Steve nokit s1");
		assertTrue(line(printed, message("Messages.Kit.Not-available")) && printed.contains("[Steve] " + message("Messages.Kit.Not-available")), printed);
		assertTrue(line(run("alonsopvp setkit Nobody default s1"), message("Messages.Invalid-player")));
	}

	@Test
	void setkitWithoutAnArena() throws Exception {
		// Deleting arenas.yml leaves no arena, so setkit answers Arena-not-available on the
		// console and to Steve.
		file("arenas.yml").delete();
		start();
		String printed = run("join Steve", "alonsopvp setkit Steve default s1");
		String text = message("Messages.Kit.Arena-not-available");
		assertTrue(line(printed, text) && printed.contains("[Steve] " + text), printed);
	}
}

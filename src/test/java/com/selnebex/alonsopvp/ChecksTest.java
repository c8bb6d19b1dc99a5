/*
 * Checks the protections of a running game. Blocks can be broken or placed, and items dropped,
 * only by players in build mode. Hunger and fall damage are blocked until their switches are
 * turned off. Emptied potion, milk and soup containers are taken away, and soup heals a hurt
 * player. Each switch is changed by writing config.yml and reloading through reloadWith, so its
 * effect shows without a restart.
 */
package com.selnebex.alonsopvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Build mode, the game checks, recyclers and soup.
 */
class ChecksTest extends StandinTest {
	/**
	 * Writes one config value and then reloads the plug-in; values written just before with set
	 * are picked up by the same reload.
	 */
	private void reloadWith(String path, Object value) throws Exception {
		set("config.yml", path, value);
		run("alonsopvp reload");
	}

	@Test
	void buildModeLetsOnlyItsPlayersBuild() throws Exception {
		start();
		// Steve is not in build mode, so his break and place are both undone: the stone stays and
		// the other block stays air.
		run("join Steve", "join Admin op", "setblock world 1 64 1 STONE");
		assertEquals("block world 1 64 1: STONE\nblock world 2 65 2: AIR\n",
				run("break Steve world 1 64 1", "place Steve world 2 65 2 STONE", "block world 1 64 1", "block world 2 65 2"));

		// Toggling build mode as an op puts Admin in survival and lets both the break and the
		// place go through.
		String shown = run("as Admin alonsopvp buildmode", "show Admin", "break Admin world 1 64 1", "place Admin world 2 65 2 STONE",
				"block world 1 64 1", "block world 2 65 2");
		assertTrue(shown.contains("[Admin] " + message("Messages.Build-mode.Enabled")), shown);
		assertTrue(shown.contains("game mode SURVIVAL") && shown.contains("block world 1 64 1: AIR") && shown.contains("block world 2 65 2: STONE"), shown);
		// The same command toggles build mode off again and puts Admin back in adventure mode.
		shown = run("as Admin alonsopvp buildmode", "show Admin");
		assertTrue(shown.contains("[Admin] " + message("Messages.Build-mode.Disabled")) && shown.contains("game mode ADVENTURE"), shown);

		// The permission is taken away right after Steve turns build mode on. The test expects his
		// next break to be refused and his entry to be gone from the build-mode map.
		run("perm Steve alonsopvp.buildmode true", "as Steve alonsopvp buildmode", "perm Steve alonsopvp.buildmode false");
		assertEquals("block world 2 65 2: STONE\n", run("break Steve world 2 65 2", "block world 2 65 2"));
		assertFalse(AlonsoPvP.getInstance().getBuildModeMap().containsKey(server.getPlayer("Steve").getUniqueId()));

		// With the build check off, a player only gets the check-disabled message, and the console
		// gets its own refusal line.
		reloadWith("Options.Game.Checks.Build", false);
		shown = run("as Admin alonsopvp buildmode", "alonsopvp buildmode");
		assertEquals("[Admin] " + message("Messages.Build-mode.Check-disabled") + "\nConsole cannot build..\n", shown);
	}

	@Test
	void dropsAreBlockedOutsideBuildMode() throws Exception {
		start();
		// Outside build mode the drop is cancelled: the stone stays in slot 0 and nothing lies on
		// the ground.
		String shown = run("join Steve", "join Admin op", "give Steve 0 STONE", "drop Steve 0", "show Steve");
		assertTrue(shown.contains("slot 0: STONE x1") && !shown.contains("on the ground"), shown);
		shown = run("as Admin alonsopvp buildmode", "give Admin 0 DIRT", "drop Admin 0", "show Admin");
		assertTrue(shown.contains("on the ground: DIRT x1") && !shown.contains("slot 0:"), shown);
	}

	@Test
	void hungerIsBlockedUntilSwitchedOff() throws Exception {
		start();
		// Hunger is blocked, so setting food to 5 leaves it at 20 until the check is switched off.
		assertTrue(run("join Steve", "hunger Steve 5", "show Steve").contains("food 20"));
		reloadWith("Options.Game.Checks.Hunger", false);
		assertTrue(run("hunger Steve 5", "show Steve").contains("food 5"));
	}

	@Test
	void fallDamageIsBlockedUntilSwitchedOff() throws Exception {
		start();
		// Fall damage of 4 is blocked, so health stays 20.0. Lava damage of 3 still applies,
		// giving 17.0. With the check off, fall damage of 4 gives 17.0 − 4 = 13.0.
		assertTrue(run("join Steve", "damage Steve FALL 4", "show Steve").contains("health 20.0"));
		assertTrue(run("damage Steve LAVA 3", "show Steve").contains("health 17.0"));
		reloadWith("Options.Game.Checks.Fall-damage", false);
		assertTrue(run("damage Steve FALL 4", "show Steve").contains("health 13.0"));
	}

	@Test
	void recyclersRemoveEmptyContainers() throws Exception {
		start();
		// Each item that is used up leaves its container in the slot for the same tick; one tick
		// later the recyclers have removed all three.
		String shown = run("join Steve", "give Steve 0 POTION", "give Steve 1 MILK_BUCKET", "give Steve 2 MUSHROOM_STEW",
				"eat Steve 0", "eat Steve 1", "eat Steve 2", "show Steve");
		assertTrue(shown.contains("GLASS_BOTTLE") && shown.contains("slot 1: BUCKET") && shown.contains("slot 2: BOWL"), shown);
		shown = run("wait 1", "show Steve");
		assertFalse(shown.contains("GLASS_BOTTLE") || shown.contains("BUCKET") || shown.contains("BOWL"), shown);

		// Dropped containers lie on the ground for 29 ticks and are gone at the 30th.
		shown = run("give Steve 0 BOWL", "give Steve 1 BUCKET", "give Steve 2 POTION", "drop Steve 0", "drop Steve 1", "drop Steve 2",
				"wait 29", "show Steve");
		assertTrue(shown.contains("on the ground: BOWL") && shown.contains("on the ground: BUCKET") && shown.contains("on the ground: POTION"), shown);
		assertFalse(run("wait 1", "show Steve").contains("on the ground"));

		set("config.yml", "Options.Game.Special.Recycler.Potion", false);
		set("config.yml", "Options.Game.Special.Recycler.Milk", false);
		// With all three recyclers off, the used containers stay in their slots, and a dropped
		// bowl is kept in slot 3 like any other blocked drop.
		reloadWith("Options.Game.Special.Recycler.Soup", false);
		shown = run("give Steve 0 POTION", "give Steve 1 MILK_BUCKET", "give Steve 2 MUSHROOM_STEW", "eat Steve 0", "eat Steve 1",
				"eat Steve 2", "give Steve 3 BOWL", "drop Steve 3", "wait 30", "show Steve");
		assertTrue(shown.contains("slot 0: GLASS_BOTTLE") && shown.contains("slot 1: BUCKET") && shown.contains("slot 2: BOWL")
				&& shown.contains("slot 3: BOWL") && !shown.contains("on the ground"), shown);
	}

	/**
	 * From 20.0 health, 10 damage leaves 10.0, and one soup brings Steve to 17.0 and leaves a
	 * bowl. Alex at full health keeps his stew. With Soup.Health set to 0, Steve keeps the stew
	 * and stays at 17.0.
	 */
	@Test
	void soupHealsBelowFullHealth() throws Exception {
		set("config.yml", "Updates.Check-updates", false);
		set("config.yml", "Options.Game.Special.Soup.Enabled", true);
		start();
		String shown = run("join Steve", "damage Steve ENTITY_ATTACK 10", "give Steve 0 MUSHROOM_STEW", "use Steve", "show Steve");
		assertTrue(shown.contains("health 17.0") && shown.contains("slot 0: BOWL x1"), shown);
		shown = run("join Alex", "give Alex 0 MUSHROOM_STEW", "use Alex", "show Alex");
		assertTrue(shown.contains("health 20.0") && shown.contains("slot 0: MUSHROOM_STEW x1"), shown);

		reloadWith("Options.Game.Special.Soup.Health", 0);
		shown = run("give Steve 0 MUSHROOM_STEW", "use Steve", "show Steve");
		assertTrue(shown.contains("health 17.0") && shown.contains("slot 0: MUSHROOM_STEW x1"), shown);
	}
}

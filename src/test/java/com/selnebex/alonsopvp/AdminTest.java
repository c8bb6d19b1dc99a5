/*
 * Drives the plugin through console lines passed to run (joining, giving items, teleporting,
 * clicking, running commands as a player) and checks both what players are told and what ends up
 * in arenas.yml, kits.yml, shop.yml and the plugin's maps. Replies are compared in order by
 * building the expected text with toAdmin and filtering the run output with told. The kit and shop
 * tests call arena before start.
 */
package com.selnebex.alonsopvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.stream.Collectors;

import org.bukkit.Location;

import org.junit.jupiter.api.Test;

/**
 * Setting up arenas, kits and shops with the admin commands, and reloading the files.
 */
class AdminTest extends StandinTest {
	/**
	 * The line that Admin reads for a message of config.yml, its placeholder filled.
	 */
	private String toAdmin(String path, String... placeholder) {
		String text = message(path);
		// Placeholders come in token and value pairs, e.g. "{NAME}", "Spawn One"; an odd count
		// throws at placeholder[i + 1].
		for (int i = 0; i < placeholder.length; i += 2) text = text.replace(placeholder[i], placeholder[i + 1]);
		// The trailing newline lets several expected lines be joined with + and match told's
		// output exactly.
		return "[Admin] " + text + "\n";
	}

	/**
	 * Runs console lines and returns only what Admin read.
	 */
	private String told(String... lines) {
		// lines() drops the line ends, so each kept line gets its newline back and the joined text
		// keeps the order the replies came in.
		return run(lines).lines().filter(line -> line.startsWith("[Admin] ")).map(line -> line + "\n").collect(Collectors.joining());
	}

	@Test
	void arenaSetUp() throws Exception {
		start();
		run("join Admin op", "tp Admin world 5 70 5");
		// The toggle comes before any spawn is added and is answered with Arena-invalid. The
		// name's underscore is stored as a space, and the spawn is the position set by tp.
		assertEquals(toAdmin("Messages.Create.Arena.Arena-created") + toAdmin("Messages.Create.Arena.Arena-invalid"),
				told("as Admin alonsopvp arena create test Test_Arena false", "as Admin alonsopvp arena toggle test"));
		assertFalse(yaml("arenas.yml").getBoolean("Arenas.test.Enabled"));
		assertEquals("Test Arena", yaml("arenas.yml").getString("Arenas.test.Name"));
		assertEquals(5.0, ((Location) yaml("arenas.yml").get("Arenas.test.Spawn")).getX());

		// In order: adding with an empty hand, adding to an unknown arena, the first add of s1,
		// then the same id again, which updates instead of creating.
		assertEquals(toAdmin("Messages.Create.Arena.Item-required") + toAdmin("Messages.Create.Arena.Unknown-arena")
				+ toAdmin("Messages.Create.Arena.Spawn-created") + toAdmin("Messages.Create.Arena.Spawn-updated", "{NAME}", "Spawn One"),
				told("as Admin alonsopvp arena add test s1 Spawn_One", "give Admin 0 COMPASS", "as Admin alonsopvp arena add nope s1 Spawn_One",
						"tp Admin world 20 65 0", "as Admin alonsopvp arena add test s1 Spawn_One", "as Admin alonsopvp arena add test s1 Spawn_One"));
		// The spawn's item is the compass held in slot 0 when it was added.
		assertEquals("COMPASS", yaml("arenas.yml").getItemStack("Arenas.test.Locations.s1.Item").getType().name());

		assertEquals(toAdmin("Messages.Create.Arena.Arena-enabled") + toAdmin("Messages.Create.Arena.Arena-is-enabled"),
				told("as Admin alonsopvp arena toggle test", "as Admin alonsopvp arena add test s2 Spawn_Two"));
		// Once enabled and reloaded, a joining player is placed at the arena spawn and the arena
		// becomes the active one.
		assertTrue(run("as Admin alonsopvp arena reload", "join Steve", "show Steve").contains("location world 5.0 70.0 5.0"));
		assertEquals("test", AlonsoPvP.getInstance().activeArenaIdentifier);

		// Toggled off, it stays off when the files are read again.
		assertEquals(toAdmin("Messages.Create.Arena.Arena-disabled"), told("as Admin alonsopvp arena toggle test"));
		run("alonsopvp reload");
		assertFalse(AlonsoPvP.getInstance().getArenasMap().containsKey("test"));
		assertEquals(null, AlonsoPvP.getInstance().activeArenaIdentifier);

		// Delete asks for the identifier a second time as confirmation before removing the arena.
		assertEquals(toAdmin("Messages.Create.Arena.Arena-delete-repeat", "{ARENA}", "test") + toAdmin("Messages.Create.Arena.Arena-deleted"),
				told("as Admin alonsopvp arena delete test", "as Admin alonsopvp arena delete test test"));
		assertFalse(yaml("arenas.yml").contains("Arenas.test"));
	}

	@Test
	void kitSetUp() throws Exception {
		arena("a", "s1");
		start();
		run("join Admin op", "give Admin 0 DIAMOND_SWORD");
		// Slot 27 is refused with 26 as the highest slot, and a word in place of the slot number
		// is refused too.
		assertEquals(toAdmin("Messages.Create.Kit.Kit-created") + toAdmin("Messages.Create.Kit.Invalid-slot", "{MAX}", "26")
				+ toAdmin("Messages.Invalid-number"), told("as Admin alonsopvp kit create tank Tank 5", "as Admin alonsopvp kit create tank Tank 27",
						"as Admin alonsopvp kit create tank Tank five"));
		assertFalse(yaml("kits.yml").getBoolean("Kits.tank.Enabled"));
		assertEquals("DIAMOND_SWORD", yaml("kits.yml").getItemStack("Kits.tank.Icon").getType().name());

		run("give Admin 1 BREAD 3", "give Admin 36 IRON_BOOTS", "give Admin 40 SHIELD", "as Admin alonsopvp kit inventory tank",
				"give Admin 2 ARROW 4", "hand Admin 2", "as Admin alonsopvp kit add tank");
		assertEquals(toAdmin("Messages.Create.Kit.Kit-enabled"), told("as Admin alonsopvp kit toggle tank"));

		String shown = run("join Steve", "as Steve alonsopvp kits", "show Steve");
		assertTrue(shown.contains("5: DIAMOND_SWORD x1 \"Tank\""), shown);
		shown = run("click Steve 5", "show Steve");
		assertTrue(shown.contains("slot 0: DIAMOND_SWORD x1\n") && shown.contains("slot 1: BREAD x3") && shown.contains("armour 36: IRON_BOOTS")
				&& shown.contains("off hand: SHIELD") && !shown.contains("slot 2:"), shown);
		assertTrue(run("join Alex", "kill Alex Steve", "show Steve").contains("ARROW x4"));

		// An enabled kit cannot be deleted; once disabled, delete again needs the identifier
		// repeated.
		assertEquals(toAdmin("Messages.Create.Kit.Kit-is-enabled") + toAdmin("Messages.Create.Kit.Kit-disabled")
				+ toAdmin("Messages.Create.Kit.Kit-delete-repeat", "{KIT}", "tank") + toAdmin("Messages.Create.Kit.Kit-deleted"),
				told("as Admin alonsopvp kit delete tank tank", "as Admin alonsopvp kit toggle tank", "as Admin alonsopvp kit delete tank",
						"as Admin alonsopvp kit delete tank tank"));
		assertFalse(yaml("kits.yml").contains("Kits.tank"));
		assertEquals(toAdmin("Messages.Create.Kit.Reloaded"), told("as Admin alonsopvp kit reload"));
		assertEquals("[default]", AlonsoPvP.getInstance().getKitsMap().keySet().toString());
	}

	@Test
	void shopSetUp() throws Exception {
		arena("a", "s1");
		file("shop.yml").getParentFile().mkdirs();
		// Writing shop.yml before start means it already exists, so the jar's default is not
		// copied and the shop starts empty.
		Files.writeString(file("shop.yml").toPath(), "Shop: {}\n");
		start();
		run("join Admin op", "give Admin 0 BREAD 2");
		assertEquals(toAdmin("Messages.Create.Shop.Shop-created") + toAdmin("Messages.Create.Shop.Item-created"),
				told("as Admin alonsopvp shops create food Food 10 3", "as Admin alonsopvp shops add food bread 0 5"));
		assertEquals(5, yaml("shop.yml").getInt("Shop.food.Items.bread.Price"));
		// A newly created shop is disabled, so its icon is not in the shop menu.
		assertFalse(run("as Admin alonsopvp shop", "show Admin").contains("10: BREAD"));

		set("shop.yml", "Shop.food.Enabled", true);
		String shown = run("as Admin alonsopvp shops reload", "as Admin alonsopvp shop", "show Admin");
		assertTrue(shown.contains(toAdmin("Messages.Create.Shop.Reloaded")), shown);
		// Slot 10 and the held BREAD x2 come from the create command, and the click opens the shop
		// with bread at slot 0 priced 5.
		assertTrue(shown.contains("10: BREAD x2 \"Open Food\" lore [Click to open]"), shown);
		shown = run("click Admin 10", "show Admin");
		assertTrue(shown.contains("0: BREAD x1 lore [Amount: 2 | Price: 5 coins"), shown);

		assertEquals(toAdmin("Messages.Create.Shop.Shop-delete-repeat") + toAdmin("Messages.Create.Shop.Shop-deleted"),
				told("as Admin alonsopvp shops delete food", "as Admin alonsopvp shops delete food food"));
		assertFalse(yaml("shop.yml").contains("Shop.food"));
		assertFalse(AlonsoPvP.getInstance().getShopMap().containsKey("food"));
		assertFalse(run("as Admin alonsopvp shop", "show Admin").contains("10: BREAD"));
	}

	@Test
	void reloadRereadsTheFiles() throws Exception {
		start();
		run("join Admin op");
		set("config.yml", "Messages.Reloaded", "&aRead again.");
		set("config.yml", "Messages.Join.Not-active", "&cNo game yet.");
		String shown = run("as Admin alonsopvp reload", "join Steve");
		// Both changed messages are used after one reload command, with no restart.
		assertTrue(shown.contains("[Admin] Read again.\n") && shown.contains("[Steve] No game yet.\n"), shown);
	}

	@Test
	void othersAreRefused() throws Exception {
		start();
		run("join Steve");
		for (String line : new String[] {"arena create x X false", "kit create x X 1", "shops create x X 1 1"}) {
			String shown = run("as Steve alonsopvp " + line);
			// A player without op gets the first user help line, not a usage line.
			assertTrue(shown.contains(strip(yaml("config.yml").getStringList("Messages.Help.User").get(0))) && !shown.contains("Use:"), shown);
		}
		assertEquals("Console cannot create arenas :(\nConsole cannot create kits :(\nConsole cannot edit kits :(\n",
				run("alonsopvp arena create x X false", "alonsopvp kit create x X 1", "alonsopvp kit inventory x"));
		// None of the refused commands may leave an arena x in arenas.yml.
		assertFalse(file("arenas.yml").exists() && yaml("arenas.yml").contains("Arenas.x"));
	}
}

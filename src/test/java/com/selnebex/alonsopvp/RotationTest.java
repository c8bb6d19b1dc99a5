/*
 * Checks map rotation and the sidebar scoreboard, reading the countdown through PlaceholderAPI and
 * checking player state through `show`. A MapRotateEvent listener registered before start records
 * every rotation: the one at startup, each timed one and one caused by reload. Timed rotation
 * broadcasts each second from 5 to 1, then rotates. Players are moved by kit state: a kit player
 * goes to a spawn point, anyone else to the arena spawn. With one arena, rotation stays off; with
 * no arena, there is no game.
 */
package com.selnebex.alonsopvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.jupiter.api.Test;

import com.selnebex.alonsopvp.api.events.MapRotateEvent;
import com.selnebex.alonsopvp.libraries.fastboard.FastBoard;

import me.clip.placeholderapi.PlaceholderAPI;

/**
 * Map rotation and the scoreboard sidebar.
 */
class RotationTest extends StandinTest {

	/**
	 * Both arenas have spawn points at x 10.5 and 20.5, and maps rotate every 5 seconds.
	 */
	private void twoArenas() throws Exception {
		arena("a", "s1", "s2");
		arena("b", "s1", "s2");
		set("config.yml", "Options.Game.Rotate-map.Enabled", true);
		set("config.yml", "Options.Game.Rotate-map.Interval", 5);
	}

	/**
	 * Returns both countdown formats for Steve, joined by a space, such as "4s 00:04".
	 */
	private String remaining() {
		return ChatColor.stripColor(PlaceholderAPI.setPlaceholders(Bukkit.getPlayer("Steve"), "%alonsopvp_remaining_time% %alonsopvp_remaining_watch%"));
	}

	@Test
	void fullRotationMovesAndResetsPlayers() throws Exception {
		twoArenas();
		// A plug-in enabled before AlonsoPvP hears the first event too.
		Plugin watcher = new JavaPlugin(new JavaPluginLoader(null), new PluginDescriptionFile("Watcher", "1", "Watcher"), null, null) {{ setEnabled(true); }};
		List<MapRotateEvent> rotations = new ArrayList<>();
		// Registering on the event's handler list before start captures the rotation made while
		// the plug-in starts.
		MapRotateEvent.getHandlerList().register(new RegisteredListener(new Listener() {}, (listener, event) -> rotations.add((MapRotateEvent) event), EventPriority.NORMAL, watcher, false));
		try {
			start("PlaceholderAPI");
			assertEquals(1, rotations.size());
			// The startup rotation has no previous map, so its old identifier is null.
			assertNull(rotations.get(0).getOldMapIdentifier());
			String first = rotations.get(0).getNewMapIdentifier();
			assertEquals(first, AlonsoPvP.getInstance().activeArenaIdentifier);

			// Alex picks a kit from the menu and gets dirt in slot 9. Steve stays without a kit,
			// and both are moved away from the spawns.
			run("join Steve", "join Alex", "hand Alex 4", "use Alex", "click Alex 13", "give Alex 9 DIRT", "tp Steve world 0 65 0", "tp Alex world 0 65 0");
			// After 20 ticks, 4 s remain. A further 80 ticks makes 100 ticks, the full 5 s, so
			// both formats read "Changing...".
			String counted = run("wait 20");
			assertEquals("4s 00:04", remaining());
			counted += run("wait 80");
			assertEquals("Changing... Changing...", remaining());
			for (int time = 5; time >= 1; time--) {
				for (String name : new String[] {"Steve", "Alex"}) assertTrue(counted.contains("[" + name + "] " + message("Messages.Rotation.Broadcast-left").replace("{TIME}", String.valueOf(time))), counted);
			}
			assertFalse(counted.contains(message("Messages.Rotation.Broadcast")), counted);
			// The countdown has ended, but the rotation has not happened yet.
			assertEquals(1, rotations.size());

			// Within 40 more ticks the map changes, giving the second event, whose old map is the
			// first one.
			String rotated = run("wait 40");
			assertTrue(rotated.contains("[Alex] " + message("Messages.Rotation.Broadcast")), rotated);
			assertEquals(2, rotations.size());
			assertEquals(first, rotations.get(1).getOldMapIdentifier());
			assertNotEquals(first, rotations.get(1).getNewMapIdentifier());
			assertEquals(rotations.get(1).getNewMapIdentifier(), AlonsoPvP.getInstance().activeArenaIdentifier);
			String steve = run("show Steve"), alex = run("show Alex");
			// Steve has no kit, so he goes to the arena spawn and gets the paper item. Alex has a
			// kit, so he goes to one of the two spawn points and gets the kit sword; the dirt is
			// gone.
			assertTrue(steve.contains("location world 100.5 65.0 100.5") && steve.contains("slot 4: PAPER") && steve.contains("BLINDNESS"), steve);
			assertTrue(alex.matches("(?s).*location world [12]0\\.5 65\\.0 0\\.5.*") && alex.contains("slot 0: IRON_SWORD") && alex.contains("BLINDNESS"), alex);
			assertFalse(alex.contains("DIRT"), alex);
			// The countdown restarts at the full 5 s.
			assertEquals("5s 00:05", remaining());
			assertTrue(run("wait 20").contains("[Steve] " + message("Messages.Rotation.Broadcast-left").replace("{TIME}", "5")));

			// With all three keep options on, a rotation leaves the kit player's items alone.
			for (String keep : new String[] {"Data.Keep-selected-kit", "Data.Keep-items", "Data.Keep-items-on-rotate"}) set("config.yml", "Options.Game." + keep, true);
			// The reload causes a third rotation, and with the keep options on, Alex's dirt
			// survives it.
			run("give Alex 9 DIRT", "alonsopvp reload");
			assertEquals(3, rotations.size());
			assertTrue(run("show Alex").contains("slot 9: DIRT"));
		} finally {
			// The listener is unregistered so it does not outlive this test.
			HandlerList.unregisterAll(watcher);
		}
	}

	@Test
	void sidebarShowsStatsAndFollowsTheGame() throws Exception {
		twoArenas();
		set("config.yml", "Scoreboard.Game.Title", "&b{PLAYER} in {ARENA}");
		set("config.yml", "Scoreboard.Game.Lines", List.of("&f{PLAYER} {ARENA} {KIT}", "{KILLS} {DEATHS} {KILLSTREAK} {BEST_KILLSTREAK}", "{KDR} {KDR_FORMAT} {COINS}", "{REMAINING_TIME} {REMAINING_WATCH}"));
		set("shop.yml", "Shop.food.Items.golden-apple.Price", 1);
		start();
		// The arena name is its identifier in upper case, as written by arena().
		String arena = AlonsoPvP.getInstance().activeArenaIdentifier.toUpperCase();
		// Players in the lobby without a kit have no sidebar.
		assertFalse(run("join Steve", "join Alex", "show Steve").contains("sidebar"));

		String shown = run("hand Steve 4", "use Steve", "click Steve 13", "show Steve");
		// The stat lines start at zero. "0.0 0 0" is KDR, the formatted KDR and coins.
		assertTrue(shown.contains("sidebar \"Steve in " + arena + "\"\n[Steve show]   Steve " + arena + " Default\n[Steve show]   0 0 0 0\n"
				+ "[Steve show]   0.0 0 0\n[Steve show]   5s 00:05\n"), shown);
		shown = run("hand Alex 4", "use Alex", "click Alex 13", "kill Alex Steve", "show Steve", "show Alex");
		// After one kill and no deaths, the stats read 1 kill, 0 deaths, a streak and best streak
		// of 1, a KDR of 1.0 and 1 coin.
		assertTrue(shown.contains("[Steve show]   1 0 1 1\n[Steve show]   1.0 1 1\n"), shown);
		// Dying clears Alex's kit to None, and he now has 1 death.
		assertTrue(shown.contains("[Alex show]   Alex " + arena + " None\n[Alex show]   0 1 0 0\n[Alex show]   0.0 0 0\n"), shown);
		shown = run("as Steve alonsopvp shop", "click Steve 13", "click Steve 13", "show Steve");
		// Spending the coin on the apple leaves 0 coins.
		assertTrue(shown.contains("[Steve show]   1.0 1 0\n"), shown);

		// The update task refreshes every sidebar once a second, after the countdown's own second.
		assertTrue(run("wait 20", "show Alex").contains("[Alex show]   5s 00:05\n"));
		assertTrue(run("wait 20", "show Alex").contains("[Alex show]   4s 00:04\n"));

		// The board is fetched before the quit, since the quit removes it from the map.
		FastBoard board = AlonsoPvP.getInstance().getBoardMap().get(ALEX);
		run("quit Alex");
		assertTrue(board.isDeleted());
		assertFalse(AlonsoPvP.getInstance().getBoardMap().containsKey(ALEX));

		set("config.yml", "Scoreboard.Enabled", false);
		// With the scoreboard off, neither a player already online nor one who rejoins gets a
		// sidebar, even after 40 ticks.
		shown = run("alonsopvp reload", "join Alex", "wait 40", "show Steve", "show Alex");
		assertFalse(shown.contains("sidebar"), shown);
	}

	@Test
	void oneArenaStaysAndNoArenaMeansNoGame() throws Exception {
		arena("a", "s1", "s2");
		set("config.yml", "Options.Game.Rotate-map.Enabled", true);
		set("config.yml", "Options.Game.Rotate-map.Interval", 5);
		start("PlaceholderAPI");
		// 200 ticks are two 5 s intervals, but a single arena never rotates.
		String shown = run("join Steve", "wait 200");
		assertEquals("a", AlonsoPvP.getInstance().activeArenaIdentifier);
		assertFalse(AlonsoPvP.getInstance().rotationMode);
		assertFalse(shown.contains(message("Messages.Rotation.Broadcast")), shown);
		// Without rotation, both countdown formats show the permanent text.
		assertEquals(message("Messages.Placeholders.Remaining-permanent") + " " + message("Messages.Placeholders.Remaining-permanent"), remaining());

		// An empty arena map leaves no active arena, so a join is refused.
		Files.writeString(file("arenas.yml").toPath(), "Arenas: {}\n");
		restart();
		assertNull(AlonsoPvP.getInstance().activeArenaIdentifier);
		assertTrue(run("join Steve").contains("[Steve] " + message("Messages.Join.Not-active")));
	}
}

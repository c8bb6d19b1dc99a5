/*
 * Drives a running plug-in through StandinTest's scripted commands and checks what the static
 * getters of AlonsoPvPAPI report. The first test checks stats built up by kills, and the defaults
 * given for an unknown player. The second test registers a listener under another plug-in after
 * start and before any scripted action, so every event lands in one list in firing order. It also
 * checks that cancelling or changing an event changes what the plug-in does.
 */
package com.selnebex.alonsopvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

import com.selnebex.alonsopvp.api.AlonsoPvPAPI;
import com.selnebex.alonsopvp.api.events.DataResetEvent;
import com.selnebex.alonsopvp.api.events.ItemBuyEvent;
import com.selnebex.alonsopvp.api.events.KitSelectEvent;
import com.selnebex.alonsopvp.api.events.MapRotateEvent;
import com.selnebex.alonsopvp.api.events.PlayerKillEvent;

/**
 * AlonsoPvPAPI and the events, heard by a listener of another plug-in.
 */
class ApiTest extends StandinTest {

	@Test
	void apiAnswersFromRunningPlugin() throws Exception {
		arena("a", "s1");
		start();
		run("join Steve", "join Alex");
		// Alex dies to Steve three times, respawning each time, and then Steve dies to Alex. This
		// leaves Steve with 3 kills, 1 death, a streak reset to 0, a best streak of 3 and a KDR of
		// 3 / 1 = 3.
		for (int i = 0; i < 3; i++) run("kill Alex Steve", "respawn Alex");
		run("kill Steve Alex");
		assertEquals(List.of("default"), AlonsoPvPAPI.getAvailableKits());
		assertEquals(List.of("food"), AlonsoPvPAPI.getAvailableShops());
		assertEquals(List.of("a"), AlonsoPvPAPI.getAvailableArenas());
		assertEquals("a", AlonsoPvPAPI.getActiveArena());
		assertFalse(AlonsoPvPAPI.isElytraModeEnabled());
		assertEquals(3, AlonsoPvPAPI.getKills(STEVE));
		assertEquals(1, AlonsoPvPAPI.getDeaths(STEVE));
		assertEquals(3, AlonsoPvPAPI.getCoins(STEVE));
		assertEquals(0, AlonsoPvPAPI.getKillstreak(STEVE));
		assertEquals(3, AlonsoPvPAPI.getBestKillstreak(STEVE));
		assertEquals(3, AlonsoPvPAPI.getKDR(STEVE));
		// Steve respawns, holds slot 4, uses the item there and clicks slot 13 in the menu it
		// opens, which makes default his active kit.
		run("respawn Steve", "hand Steve 4", "use Steve", "click Steve 13");
		assertEquals("default", AlonsoPvPAPI.getActiveKit(STEVE));

		// A random UUID has no stored data, so each numeric getter must answer 0 and the kit
		// getter null.
		UUID unknown = UUID.randomUUID();
		assertEquals(0, AlonsoPvPAPI.getKills(unknown));
		assertEquals(0, AlonsoPvPAPI.getDeaths(unknown));
		assertEquals(0, AlonsoPvPAPI.getCoins(unknown));
		assertEquals(0, AlonsoPvPAPI.getKillstreak(unknown));
		assertEquals(0, AlonsoPvPAPI.getBestKillstreak(unknown));
		assertEquals(0, AlonsoPvPAPI.getKDR(unknown));
		assertNull(AlonsoPvPAPI.getActiveKit(unknown));
	}

	/**
	 * Records one line per event in the order the events fire. It cancels kit selection, purchases
	 * and data resets, and it replaces the kill announcement, so the test can see each change take
	 * effect.
	 */
	public static class Heard implements Listener {
		final List<String> events = new ArrayList<>();

		@EventHandler
		public void on(KitSelectEvent e) {
			events.add("kit " + e.getKitIdentifier());
			e.setCancelled(true);
		}

		@EventHandler
		public void on(ItemBuyEvent e) {
			events.add("buy " + e.getShopIdentifier() + " " + e.getItemIdentifier());
			e.setCancelled(true);
		}

		@EventHandler
		public void on(PlayerKillEvent e) {
			events.add("kill " + e.getPlayer().getName() + " by " + e.getKiller().getName());
			// The test later expects this text to be shown to both players instead of the
			// configured announcement.
			e.setKillAnnouncement("Alex is out");
		}

		@EventHandler
		public void on(MapRotateEvent e) {
			events.add("rotate " + e.getOldMapIdentifier() + " " + e.getNewMapIdentifier());
		}

		@EventHandler
		public void on(DataResetEvent e) {
			events.add("reset " + e.getPlayername());
			e.setCancelled(true);
		}
	}

	@Test
	void eventsAreHeardByAnotherPlugin() throws Exception {
		arena("a", "s1");
		arena("b", "s1");
		set("config.yml", "Options.Game.Rotate-map.Interval", 5);
		set("shop.yml", "Shop.food.Items.golden-apple.Price", 1);
		// The listener is registered under the PlaceholderAPI plug-in started here, so its
		// handlers run as another plug-in's.
		start("PlaceholderAPI");
		Heard heard = new Heard();
		Bukkit.getPluginManager().registerEvents(heard, Bukkit.getPluginManager().getPlugin("PlaceholderAPI"));
		// Read before the rotation interval passes, so the rotate event can be checked against the
		// arena active before and after it.
		String first = AlonsoPvPAPI.getActiveArena();

		String shown = run("join Steve", "join Alex", "kill Alex Steve");
		assertTrue(shown.contains("[Steve] Alex is out") && shown.contains("[Alex] Alex is out"), shown);

		// The kit click is cancelled, so Steve stays at the lobby location with the selector paper
		// and has no active kit.
		shown = run("hand Steve 4", "use Steve", "click Steve 13", "close Steve", "show Steve");
		assertTrue(shown.contains("location world 100.5 65.0 100.5"), shown);
		assertTrue(shown.contains("slot 4: PAPER"), shown);
		assertNull(AlonsoPvPAPI.getActiveKit(STEVE));

		// The purchase is cancelled, so no golden apple is given and the price of 1 is not taken
		// from the single coin Steve earned by the kill.
		shown = run("as Steve alonsopvp shop", "click Steve 13", "click Steve 13", "close Steve", "show Steve");
		assertFalse(shown.contains("GOLDEN_APPLE"), shown);
		assertEquals(1, AlonsoPvPAPI.getCoins(STEVE));

		// The cancelled reset answers with the cancel message and leaves Alex's one stored death
		// in place.
		shown = run("alonsopvp resetdata Alex Alex");
		assertTrue(shown.contains(message("Messages.Reset-data.Cancelled")), shown);
		assertEquals(1, AlonsoPvPAPI.getDeaths(ALEX));

		// The wait lets the rotation set to interval 5 fire, and the list expects exactly one
		// rotate event, after the other four.
		run("wait 200");
		String second = AlonsoPvPAPI.getActiveArena();
		assertEquals(List.of("kill Alex by Steve", "kit default", "buy food golden-apple", "reset Alex", "rotate " + first + " " + second), heard.events);
	}
}

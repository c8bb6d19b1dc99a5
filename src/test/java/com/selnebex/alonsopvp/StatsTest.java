/*
 * Plays one fixed match through the StandinTest helpers and checks what the plugin shows for it:
 * the stats menu items, who may open another player's menu, custom head textures, the command
 * behind a stat item and the alonsopvp placeholders. Tests that need other settings change
 * config.yml with set before calling play, then send commands through run and assert on the text
 * it returns. Going by the assertions, the match leaves Steve with 3 kills, 1 death, a current
 * streak of 0 and a best streak of 3, and Alex with 1 kill; every expected value below builds on
 * these numbers.
 */
package com.selnebex.alonsopvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import me.clip.placeholderapi.PlaceholderAPI;

/**
 * The stats menu and the placeholders, for Steve with 3 kills and 1 death.
 */
class StatsTest extends StandinTest {
	/**
	 * Prefix of the expected head skin URLs; customHeadsNeedNbtApi also builds its encoded texture
	 * from it.
	 */
	private static final String SKIN = "http://textures.minecraft.net/texture/";

	/**
	 * Creates arena a, starts the plug-ins named in with, and joins both players before any kill
	 * is counted.
	 */
	private void play(String... with) throws Exception {
		arena("a", "s1");
		start(with);
		run("join Steve", "join Alex");
		// Going by the assertions, the three loop kills count for Steve and the last one for Alex;
		// because Steve's kills all come before his death, his best streak is 3 while his current
		// streak ends at 0.
		for (int i = 0; i < 3; i++) run("kill Alex Steve", "respawn Alex");
		run("kill Steve Alex", "respawn Steve");
	}

	@Test
	void statsMenuShowsResolvedItems() throws Exception {
		play("PlaceholderAPI");
		String shown = run("as Steve alonsopvp stats", "show Steve");
		assertTrue(shown.contains("[Steve menu] Stats: Steve"), shown);
		// The arena is created as a but reads A in the lore, as arena_name does in
		// placeholdersGiveSteveValues.
		assertTrue(shown.contains("4: COBBLESTONE x1 \"Player stats\" lore [Arena: A | Next map: Permanent]"), shown);
		assertTrue(shown.contains("10: IRON_SWORD x1 \"Kills\" lore [3]"), shown);
		assertTrue(shown.contains("11: SKELETON_SKULL x1 \"Deaths\" lore [1]"), shown);
		// KDR 3 is 3 kills divided by 1 death.
		assertTrue(shown.contains("12: PAPER x1 \"KDR\" lore [3]"), shown);
		assertTrue(shown.contains("14: FIREWORK_ROCKET x1 \"Kill streak\" lore [0]"), shown);
		assertTrue(shown.contains("15: NETHER_STAR x1 \"Best kill streak\" lore [3]"), shown);
		// Coins 3 match the 3 kills; the empty middle entry is a blank lore line before the click
		// hint.
		assertTrue(shown.contains("16: GOLD_INGOT x1 \"Coins\" lore [3 |  | Click to open the shop.]"), shown);
	}

	@Test
	void othersStatsFollowPermissionAndConsoleOpensOnTarget() throws Exception {
		set("config.yml", "Permissions.Stats-others", "alonsopvp.stats.others");
		play("PlaceholderAPI");
		// Without the permission, asking for Alex's stats still opens Steve's own menu.
		assertTrue(run("as Steve alonsopvp stats Alex").contains("[Steve menu] Stats: Steve"));
		String shown = run("perm Steve alonsopvp.stats.others true", "as Steve alonsopvp stats Alex", "show Steve");
		assertTrue(shown.contains("[Steve menu] Stats: Alex"), shown);
		// Lore [1] is Alex's single kill, so the menu shows the target's numbers, not the viewer's
		// 3.
		assertTrue(shown.contains("10: IRON_SWORD x1 \"Kills\" lore [1]"), shown);
		// Sent without "as", the command comes from the console, and the menu is expected to open
		// for the named player Alex.
		assertTrue(run("alonsopvp stats Alex").contains("[Alex menu] Stats: Alex"));
	}

	@Test
	void customHeadsNeedNbtApi() throws Exception {
		// Base64 of a skin JSON whose URL ends in abc; the menu is expected to give that same URL
		// back as the kills item's head skin.
		String texture = Base64.getEncoder().encodeToString(("{\"textures\":{\"SKIN\":{\"url\":\"" + SKIN + "abc\"}}}").getBytes(StandardCharsets.UTF_8));
		set("config.yml", "Stats.player.Texture", null);
		set("config.yml", "Stats.kills.Material", "CUSTOM_HEAD");
		set("config.yml", "Stats.kills.Texture", texture);
		play("PlaceholderAPI", "NBTAPI");
		String shown = run("as Steve alonsopvp stats", "show Steve");
		// With its Texture cleared, the player item is still expected as a player head carrying a
		// skin URL.
		assertTrue(shown.contains("4: PLAYER_HEAD x1 \"Player stats\" lore [Arena: A | Next map: Permanent] head skin " + SKIN
				+ "168aa74cc88578060d0fe3bd908b34f69f12e07f1f89c5ddc15e6bf60f04ccc6"), shown);
		assertTrue(shown.contains("10: PLAYER_HEAD x1 \"Kills\" lore [3] head skin " + SKIN + "abc"), shown);
	}

	@Test
	void clickRunsCommandForShownPlayer() throws Exception {
		set("config.yml", "Stats.kills.Command", "leaderheads enable {PLAYER}:{UUID}");
		play("PlaceholderAPI", "LeaderHeadsRevamped");
		String shown = run("as Steve alonsopvp stats Alex", "click Steve 10", "show Steve");
		// {PLAYER} and {UUID} are filled with Alex, whose stats are shown, not with Steve, who
		// clicked.
		assertTrue(shown.contains("[Steve] Enabled statistic Alex:" + ALEX), shown);
		assertFalse(shown.contains("[Steve show] open"), shown);
	}

	@Test
	void placeholdersGiveSteveValues() throws Exception {
		set("config.yml", "Options.Leaderboards.Enabled", true);
		set("config.yml", "Options.Leaderboards.First-delay", 6);
		play("PlaceholderAPI");
		// 7200 is First-delay 6 times the 1200 ticks per minute that LeaderboardExpansion
		// schedules with, so the first ranking falls within this wait.
		run("wait 7200");
		// The format variants drop the decimals (kdr 3.0 against kdr_format 3); an unknown name
		// and rank 11, past the ten ranked places, are expected back unreplaced.
		String[][] expected = {{"kills", "3"}, {"kills_format", "3"}, {"deaths", "1"}, {"deaths_format", "1"},
				{"killstreak", "0"}, {"killstreak_format", "0"}, {"best_killstreak", "3"}, {"best_killstreak_format", "3"},
				{"kdr", "3.0"}, {"kdr_format", "3"}, {"coins", "3"}, {"coins_format", "3"}, {"arena_identifier", "a"},
				{"arena_name", "A"}, {"remaining_time", "Permanent"}, {"remaining_watch", "Permanent"},
				{"ranking_kills_1", "#1 Steve - 3 kills"}, {"ranking_deaths_2", "#2 Steve - 1 deaths"},
				{"version", AlonsoPvP.getInstance().getDescription().getVersion()}, {"developer", "PluginMaker"},
				{"unknown", "%alonsopvp_unknown%"}, {"ranking_kills_11", "%alonsopvp_ranking_kills_11%"}};
		for (String[] pair : expected) {
			String value = PlaceholderAPI.setPlaceholders(Bukkit.getPlayer("Steve"), "%alonsopvp_" + pair[0] + "%");
			// Colour code pairs are stripped before comparing, so only the visible text counts;
			// the placeholder name serves as the failure message.
			assertEquals(pair[1], value.replaceAll("§.", ""), pair[0]);
		}
	}
}

/*
 * Drives the leaderboard features through console lines and checks what players see on the blocks,
 * in chat and from placeholders. The scores helper sets a shared result before each test: Steve
 * has 2 kills and 1 death, and Alex has 1 kill and 2 deaths. The sign helper builds the expected
 * text of a kills sign from the config messages. Timing assertions depend on waiting for a set
 * number of ticks: about 100 for a sign redraw and 1200 for a board re-rank.
 */
package com.selnebex.alonsopvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;

import me.clip.placeholderapi.PlaceholderAPI;

/**
 * Leaderboard signs and heads, ranking placeholders, the AlonsoLeaderboards hook and
 * setup-leaderheads. Boards update every minute from the first tick, signs 100 ticks after.
 */
class LeaderboardTest extends StandinTest {
	/** Leaderboards on, an arena, and Steve (op, online) with 2 kills and Alex with 1 saved. */
	private void scores(String... with) throws Exception {
		set("config.yml", "Updates.Check-updates", false);
		set("config.yml", "Options.Leaderboards.Enabled", true);
		set("config.yml", "Options.Leaderboards.First-delay", 0);
		set("config.yml", "Options.Leaderboards.Interval", 1);
		arena("a", "s1");
		start(with);
		// Both players quit before Steve rejoins alone, so their stats are saved. Later sign
		// creation then runs as the operator Steve while Alex is offline.
		run("join Steve", "join Alex", "kill Alex Steve", "respawn Alex", "kill Alex Steve", "respawn Alex", "kill Steve Alex",
				"respawn Steve", "quit Steve", "quit Alex", "join Steve op");
	}

	/** What `block` prints for a kills sign: its Rank lines, or its None lines when player is null. */
	private String sign(int rank, String player, int score) {
		// A rank with no player, such as rank 3 when only two players are ranked, uses the None
		// lines instead of the Rank lines.
		List<String> lines = yaml("config.yml").getStringList("Messages.Leaderboard.Signs.Kills." + (player == null ? "None" : "Rank"));
		// Fills the placeholders and strips colour codes so the text matches what `block` prints.
		// For example, sign(1, "Steve", 2) puts 1, Steve and 2 into {RANK}, {PLAYER} and {SCORE}.
		lines.replaceAll(line -> strip(line.replace("{RANK}", "" + rank).replace("{PLAYER}", "" + player).replace("{SCORE}", "" + score)));
		// Lines are joined with " | " inside "lines [...]". A four-line sign with only its second
		// line set reads "lines [ | Nope! |  | ]".
		return "lines [" + String.join(" | ", lines) + "]";
	}

	@Test
	void signAndHeadShowTheRankThroughUpdates() throws Exception {
		scores("PlaceholderAPI");
		// The three signs are rank 1 and rank 3, each under a head, and a south-facing wall sign
		// for rank 2. The rank-2 head sits one block north and one up, above the block the wall
		// sign hangs on.
		String created = run("setblock world 10 66 10 PLAYER_HEAD", "sign Steve world 10 65 10 [alonsopvp]|kills|1|",
				"setblock world 12 66 10 PLAYER_HEAD", "sign Steve world 12 65 10 [alonsopvp]|kills|3|",
				"setblock world 20 66 9 PLAYER_HEAD", "setblock world 20 65 10 OAK_WALL_SIGN south", "sign Steve world 20 65 10 [alonsopvp]|kills|2|");
		assertTrue(created.contains("[Steve] " + strip(yaml("config.yml").getString("Messages.Leaderboard.Created")
				.replace("{TYPE}", "KILLS").replace("{RANK}", "1"))), created);
		// Each created sign adds one entry under Locations in leaderboard.yml.
		assertEquals(3, yaml("leaderboard.yml").getConfigurationSection("Locations").getKeys(false).size());
		// Waiting 101 ticks passes the first sign redraw at 100 ticks, so every sign and head has
		// been drawn.
		String shown = run("wait 101", "block world 10 65 10", "block world 10 66 10", "block world 12 65 10", "block world 12 66 10",
				"block world 20 65 10", "block world 20 66 9");
		assertTrue(shown.contains("10 65 10: OAK_SIGN " + sign(1, "Steve", 2)), shown);
		assertTrue(shown.contains("10 66 10: PLAYER_HEAD head owner Steve"), shown);
		// Only two players have kills, so rank 3 shows the None lines and its head gets the
		// Default-skin owner.
		assertTrue(shown.contains("12 65 10: OAK_SIGN " + sign(3, null, 0)), shown);
		assertTrue(shown.contains("12 66 10: PLAYER_HEAD head owner " + yaml("config.yml").getString("Options.Leaderboards.Default-skin")), shown);
		assertTrue(shown.contains(sign(2, "Alex", 1)), shown);
		assertTrue(shown.contains("20 66 9: PLAYER_HEAD head owner Alex"), shown);

		// Alex kills Steve twice, taking Alex from 1 to 3 kills against Steve's 2. The 1200-tick
		// wait covers one board interval of a minute, so the board re-ranks.
		run("join Alex", "kill Steve Alex", "respawn Steve", "kill Steve Alex", "respawn Steve", "quit Alex", "wait 1200");
		shown = run("block world 10 65 10", "block world 10 66 10");
		assertTrue(shown.contains(sign(1, "Alex", 3)) && shown.contains("head owner Alex"), shown);
		// The ranking placeholder reads the same ranking as the sign, with the same values,
		// formatted by the Placeholders message.
		assertEquals(strip(yaml("config.yml").getString("Messages.Placeholders.Leaderboards.Kills.Rank")
				.replace("{RANK}", "1").replace("{PLAYER}", "Alex").replace("{SCORE}", "3")),
				ChatColor.stripColor(PlaceholderAPI.setPlaceholders(server.getPlayer("Steve"), "%alonsopvp_ranking_kills_1%")));
	}

	@Test
	void signsAreGuardedRemovedDroppedAndReloaded() throws Exception {
		scores();
		// Alex is online but not an operator. The deaths sign and the rank-2 kills sign let later
		// steps check removal through breaking and through replacement.
		run("join Alex", "setblock world 10 66 10 PLAYER_HEAD", "sign Steve world 10 65 10 [alonsopvp]|kills|1|",
				"sign Steve world 12 65 10 [alonsopvp]|deaths|1|", "sign Steve world 14 65 10 [alonsopvp]|kills|2|", "wait 1");
		// Alex is refused with "Nope!". An unknown board type and a non-numeric rank are both
		// refused with "Invalid!".
		String refused = run("sign Alex world 30 65 10 [alonsopvp]|kills|1|", "sign Steve world 31 65 10 [alonsopvp]|streak|1|",
				"sign Steve world 32 65 10 [alonsopvp]|kills|first|", "block world 30 65 10", "block world 31 65 10", "block world 32 65 10");
		assertTrue(refused.contains("30 65 10: OAK_SIGN lines [ | Nope! |  | ]"), refused);
		assertTrue(refused.contains("31 65 10: OAK_SIGN lines [ | Invalid! |  | ]"), refused);
		assertTrue(refused.contains("32 65 10: OAK_SIGN lines [ | Invalid! |  | ]"), refused);
		// The count is unchanged, so refused signs are not saved to leaderboard.yml.
		assertEquals(3, yaml("leaderboard.yml").getConfigurationSection("Locations").getKeys(false).size());

		// Without build mode, both Alex and the operator Steve fail to break a board sign.
		String broken = run("break Alex world 12 65 10", "break Steve world 12 65 10", "block world 12 65 10");
		assertTrue(broken.contains("12 65 10: OAK_SIGN"), broken);
		// In build mode Steve can break the deaths sign and the rank-1 head. The removal message
		// and the item-break sound confirm it.
		broken = run("as Steve alonsopvp buildmode", "break Steve world 12 65 10", "break Steve world 10 66 10");
		assertTrue(broken.contains("[Steve] " + strip(yaml("config.yml").getString("Messages.Leaderboard.Removed")
				.replace("{TYPE}", "DEATHS").replace("{RANK}", "1"))), broken);
		assertTrue(broken.contains("[Steve sound] ENTITY_ITEM_BREAK"), broken);
		// The rank-2 sign is replaced with air rather than broken by a player, and a fresh head
		// goes back above the rank-1 sign.
		run("setblock world 14 65 10 AIR", "setblock world 10 66 10 PLAYER_HEAD", "wait 101");
		assertTrue(run("block world 10 66 10").contains("head none"));
		// Only the rank-1 kills sign is left in leaderboard.yml.
		assertEquals(1, yaml("leaderboard.yml").getConfigurationSection("Locations").getKeys(false).size());

		restart();
		// After the restart, the one remaining location is loaded back into the plug-in's sign
		// map.
		assertEquals(1, AlonsoPvP.getInstance().getLeaderboardSignsMap().size());
		// A blank sign placed at the saved location is redrawn with rank 1 after the next sign
		// update.
		run("setblock world 10 65 10 OAK_SIGN", "wait 101");
		assertTrue(run("block world 10 65 10").contains(sign(1, "Steve", 2)));
	}

	@Test
	void alonsoLeaderboardsRanksTheFourBoards() throws Exception {
		set("config.yml", "Options.Leaderboards.AlonsoLeaderboards", true);
		// Kills is registered first, at 3 s. That is tick 60, so its first ranking falls at 60 +
		// 1200 = 1260.
		scores("AlonsoLeaderboards");
		// Registered after 3, 6, 9 and 12 seconds, each ranks a minute later (first delay + 1).
		assertFalse(run("wait 1259").contains("[AlonsoLeaderboards]"));
		// Deaths is registered at tick 120 and ranks at 120 + 1200 = 1320, so it is still absent
		// here.
		String ranked = run("wait 1");
		assertTrue(ranked.contains("[AlonsoLeaderboards] apvp-kills " + strip(yaml("config.yml").getString("Messages.Placeholders.Leaderboards.Kills.Rank")
				.replace("{RANK}", "1").replace("{PLAYER}", "Steve").replace("{SCORE}", "2"))), ranked);
		assertFalse(ranked.contains("apvp-deaths"), ranked);
		// This wait ends at 1260 + 180 = 1440. That is the ranking tick of the last board,
		// registered at tick 240 (240 + 1200).
		ranked = run("wait 180");
		for (String board : new String[] {"apvp-deaths #1 Alex", "apvp-killstreak #1 Steve", "apvp-bkillstreak #1 Steve"}) assertTrue(ranked.contains(board), ranked);
		run("join Alex", "kill Steve Alex", "respawn Steve", "kill Steve Alex", "quit Alex");
		// This wait ends at 1440 + 1020 = 2460, which is 1260 + 1200, the kills board's second
		// ranking. By then Alex's 3 kills lead.
		assertTrue(run("wait 1020").contains("apvp-kills #1 Alex"));
	}

	@Test
	void setupLeaderheadsEnablesTheStatistics() throws Exception {
		set("config.yml", "Updates.Check-updates", false);
		set("config.yml", "Options.Leaderboards.Enabled", true);
		// The LeaderHeadsRevamped plug-in is loaded, and the first admin command runs with
		// leaderboards enabled.
		start("LeaderHeadsRevamped");
		// The 110-tick wait lets the setup finish before its output is collected.
		String done = run("join Admin op", "as Admin alonsopvp setup-leaderheads", "wait 110");
		for (String statistic : new String[] {"kills", "deaths", "killstreak", "best_killstreak"}) {
			assertTrue(done.contains("Enabled statistic %alonsopvp_" + statistic + "%"), done);
		}
		assertTrue(done.contains("[Admin sound] ENTITY_ITEM_PICKUP") && done.contains("[Admin sound] ENTITY_FIREWORK_ROCKET_LAUNCH"), done);

		// The stop is needed so config.yml can be edited before the next start.
		run("stop");
		set("config.yml", "Options.Leaderboards.Enabled", false);
		start("LeaderHeadsRevamped");
		// This runs from the console with LeaderHeads present but leaderboards off.
		assertTrue(run("alonsopvp setup-leaderheads").contains("Leaderboards are not enabled in config.yml!"));
		restart();
		// Leaderboards are still off and LeaderHeads is now absent. The missing-plugin refusal
		// still wins, so that check runs before the config one.
		assertTrue(run("alonsopvp setup-leaderheads").contains("LeaderHeads plugin is required!"));
	}
}

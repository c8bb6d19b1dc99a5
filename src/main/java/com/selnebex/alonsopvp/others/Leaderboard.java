/*
 * Keeps four ranked tables of player name to score (kills, deaths, current killstreak and best
 * killstreak) and pushes them onto in-world signs and player heads, or hands them to
 * AlonsoLeaderboards hook objects. reloadMessages is the entry point. It rereads the default skin
 * and clears the plugin's sign map. It then either creates the hook objects or loads sign
 * locations from the leaderboard file, and schedules one repeating task. In hook mode that task
 * refills the four maps in place. Otherwise it rebuilds them from sorted top-ten queries and, 100
 * ticks later, rewrites every registered sign and head. The rank lookup and placeholder methods
 * read the maps in insertion order, so rank N is the Nth entry.
 */
package com.selnebex.alonsopvp.others;

import com.selnebex.alonsopvp.AlonsoPvP;
import com.selnebex.alonsopvp.enums.LeaderboardType;
import com.selnebex.alonsopvp.hooks.alonsoleaderboards.BestKillstreakLeaderboard;
import com.selnebex.alonsopvp.hooks.alonsoleaderboards.DeathsLeaderboard;
import com.selnebex.alonsopvp.hooks.alonsoleaderboards.KillsLeaderboard;
import com.selnebex.alonsopvp.hooks.alonsoleaderboards.KillstreakLeaderboard;
import com.selnebex.alonsopvp.utils.AlonsoUtils;
import com.selnebex.alonsopvp.utils.LocalUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class Leaderboard {
    private AlonsoPvP plugin;
    /**
     * Maps player name to score, and iteration order stands for rank: getEntry and the placeholder
     * methods take rank N as the Nth entry. The non-hook refresh replaces this map with a new
     * instance each cycle, so a reference taken earlier through a getter keeps the old contents.
     */
    private LinkedHashMap<String, Integer> killsBoard = new LinkedHashMap<>();
    private LinkedHashMap<String, Integer> deathsBoard = new LinkedHashMap<>();
    private LinkedHashMap<String, Integer> killstreakBoard = new LinkedHashMap<>();
    private LinkedHashMap<String, Integer> bestKillstreakBoard = new LinkedHashMap<>();
    /**
     * Block type names accepted as a head, compared with Material names as strings. A head
     * location whose block has none of these names gets its Head key dropped from the leaderboard
     * file.
     */
    private List<String> playerHeadTypes = Arrays.asList("PLAYER_HEAD", "PLAYER_WALL_HEAD", "SKULL");
    /**
     * The single repeating refresh task. It is kept so reloadMessages can cancel it before
     * scheduling another; without that, each reload would add one more timer.
     */
    private BukkitTask leaderboardTask = null;
    /**
     * Owner name put on a head whose rank has no entry. It is reread from
     * Options.Leaderboards.Default-skin on every reload.
     */
    private String defaultSkin = "DefaultPlayer";
    /**
     * Hook objects are built on the first reload in hook mode and kept across later reloads. They
     * are handed the four board maps, which hook mode only clears and refills and never replaces.
     */
    private KillsLeaderboard killsLeaderboard = null;
    private DeathsLeaderboard deathsLeaderboard = null;
    private KillstreakLeaderboard killstreakLeaderboard = null;
    private BestKillstreakLeaderboard bestKillstreakLeaderboard = null;
    /**
     * Runs a full reload straight away, so when the constructor returns the settings are read and
     * the refresh task is scheduled.
     */
    public Leaderboard(AlonsoPvP plugin) {
        this.plugin = plugin;
        reloadMessages();
    }

    /**
     * Can be called repeatedly. The sign map is cleared first so entries are not duplicated, hook
     * objects are only created while still null, and any running task is cancelled before
     * loadLeaderboards schedules a new one. In hook mode no sign locations are loaded, so the sign
     * map stays empty.
     */
    public void reloadMessages() {
        defaultSkin = plugin.getFiles().getConfig().get().getString("Options.Leaderboards.Default-skin","DefaultPlayer");
        plugin.getLeaderboardSignsMap().clear();
        if(plugin.leaderboardsEnabled) {
            if(plugin.alonsoLeaderboardsHooked) {
                LocalUtils.logp("AlonsoLeaderboards found. Enabling hook..");
                if(killsLeaderboard == null) {
                    killsLeaderboard = new KillsLeaderboard(plugin, killsBoard);
                }
                if(deathsLeaderboard == null) {
                    deathsLeaderboard = new DeathsLeaderboard(plugin, deathsBoard);
                }
                if(killstreakLeaderboard == null) {
                    killstreakLeaderboard = new KillstreakLeaderboard(plugin, killstreakBoard);
                }
                if(bestKillstreakLeaderboard == null) {
                    bestKillstreakLeaderboard = new BestKillstreakLeaderboard(plugin, bestKillstreakBoard);
                }
            } else {
                LocalUtils.logp("Leaderboard is enabled! Loading..");
                loadLeaderboardLocations();
            }
            if (leaderboardTask != null) {
                leaderboardTask.cancel();
                leaderboardTask = null;
            }
            loadLeaderboards();
        } else {
            if (leaderboardTask != null) {
                leaderboardTask.cancel();
                leaderboardTask = null;
            }
            LocalUtils.logp("Leaderboard is disabled! Skipping..");
        }
    }

    /**
     * Rebuilds the plugin's sign map from the Locations section of the leaderboard file. The map
     * is keyed by sign location, so when two entries share one sign location only the later one is
     * kept. A bad Head value only drops that key and keeps the sign. The file is saved once at the
     * end, and only if a Head was removed.
     */
    private void loadLeaderboardLocations() {
        ConfigurationSection locationsSection = plugin.getFiles().getLeaderboard().get().getConfigurationSection("Locations");
        boolean modified = false;
        if(locationsSection != null) {
            for (String leaderboardIdentifier : locationsSection.getKeys(false)) {
                ConfigurationSection leaderboardSection = locationsSection.getConfigurationSection(leaderboardIdentifier);
                try {
                    // A key that is not a UUID, a Sign value that is not a location, or a missing
                    // or unknown Type throws here. The outer catch then skips just this entry and
                    // leaves the file unchanged.
                    UUID leaderboardUUID = UUID.fromString(leaderboardIdentifier);
                    Location signLocation = (Location) leaderboardSection.get("Sign");
                    Location headLocation = null;
                    LeaderboardType leaderboardType = LeaderboardType.valueOf(leaderboardSection.getString("Type"));
                    // Rank is clamped to 1..10, the ten rows the update queries return, which also
                    // keeps getEntry's index at zero or above. A missing Rank reads as 0 and
                    // becomes 1; a Rank of 15 becomes 10.
                    int rank = Math.max(1,Math.min(10,leaderboardSection.getInt("Rank")));
                    if(leaderboardSection.contains("Head")) {
                        try {
                            headLocation = (Location) leaderboardSection.get("Head");
                        } catch (Exception e) {
                            LocalUtils.logp("&cError with head location in leaderboard '" + leaderboardIdentifier + "'. Skipping..");
                            // Removing the key stops the next load from hitting the same error;
                            // the save happens after the loop.
                            leaderboardSection.set("Head",null);
                            modified = true;
                        }
                    }
                    plugin.getLeaderboardSignsMap().put(signLocation, new SignData(signLocation, headLocation, leaderboardUUID, leaderboardType, rank));
                } catch (Exception e) {
                    LocalUtils.logp("&cLeaderboard '" + leaderboardIdentifier + "' couldn't be leaded: " + e.getMessage());
                }
            }
        }
        if(modified) plugin.getFiles().getLeaderboard().save();
    }

    public LinkedHashMap<String, Integer> getKillsBoard() {
        return killsBoard;
    }

    public LinkedHashMap<String, Integer> getDeathsBoard() {
        return deathsBoard;
    }

    public LinkedHashMap<String, Integer> getKillstreakBoard() {
        return killstreakBoard;
    }

    public LinkedHashMap<String, Integer> getBestKillstreakBoard() {
        return bestKillstreakBoard;
    }

    /**
     * Both delays are multiplied by 1200 ticks, which is 60 seconds at 20 ticks per second, so the
     * configured values are in minutes. For example, a first delay of 1 and an interval of 5 give
     * 1200 and 6000 ticks. runTaskTimer runs the body on the server's main thread.
     */
    private void loadLeaderboards() {
        if(plugin.alonsoLeaderboardsHooked) {
            leaderboardTask = new BukkitRunnable() {
                @Override
                public void run() {
                    updateHashMaps();
                }
            }.runTaskTimer(plugin, plugin.leaderboardFirstDelay * 1200L, plugin.leaderboardInterval * 1200L);
        } else {
            leaderboardTask = new BukkitRunnable() {
                @Override
                public void run() {
                    updateKills();
                    updateDeaths();
                    updateKillstreak();
                    updateBestKillstreak();
                    // Signs and heads are rewritten by a separate one-shot task, 100 ticks (5
                    // seconds) after the four maps are rebuilt.
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            updateLocations();
                        }
                    }.runTaskLater(plugin, 5 * 20L);
                }
            }.runTaskTimer(plugin, plugin.leaderboardFirstDelay * 1200L, plugin.leaderboardInterval * 1200L);
        }
    }

    /**
     * Hook-mode refresh. The maps are cleared and refilled in place rather than replaced, because
     * the hook objects hold these same map instances. Unlike the update methods, nothing here
     * sorts the entries or limits them to ten.
     */
    private void updateHashMaps() {
        killsBoard.clear();
        deathsBoard.clear();
        bestKillstreakBoard.clear();
        killstreakBoard.clear();
        // Current killstreaks come from the in-memory data map. When two entries share a player
        // name, the merge function keeps the first value seen. putAll copies the entries in the
        // HashMap's iteration order.
        HashMap<String, Integer> killStreaks = plugin.getDataMap().entrySet()
                .stream().collect(Collectors.toMap(k -> k.getValue().getPlayername(), v -> v.getValue().getKillStreak(),
                        (a, b) -> a, HashMap::new));
        killstreakBoard.putAll(killStreaks);
        // Every row of the table is read, with no ORDER BY. A name repeated across rows overwrites
        // its scores but keeps the position of its first insertion, as LinkedHashMap.put does for
        // an existing key.
        try (PreparedStatement preparedStatement = plugin.getDatabase().getConnection(false)
                    .prepareStatement("SELECT * FROM " + plugin.getDatabase().getTable())) {
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                String playername = resultSet.getString("playername");
                killsBoard.put(playername, resultSet.getInt("kills"));
                deathsBoard.put(playername, resultSet.getInt("deaths"));
                bestKillstreakBoard.put(playername, resultSet.getInt("best_killstreak"));
            }
        } catch (SQLException e) {
            LocalUtils.loge("Error updating kills leaderboard: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Walks every registered sign, writes its rank into the sign and the optional head, and prunes
     * stale entries. iterator.remove lets entries be dropped during the loop without a
     * ConcurrentModificationException. All file edits are saved together at the end.
     */
    private void updateLocations() {
        boolean modified = false;
        Iterator<Map.Entry<Location, SignData>> iterator = plugin.getLeaderboardSignsMap().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Location,SignData> entry = iterator.next();
            SignData signData = entry.getValue();
            Skull skull = null;
            // A head block that is not a player head, or whose state is not a Skull, loses its
            // Head key in the file. The in-memory SignData still holds the location, so it is
            // checked again next cycle, and the sign is still updated without a head.
            if(signData.getHeadLocation() != null) {
                Block block = signData.getHeadLocation().getBlock();
                if(playerHeadTypes.contains(block.getType().name())) {
                    if(block.getState() instanceof Skull) {
                        skull = (Skull) block.getState();
                    } else {
                        plugin.getFiles().getLeaderboard().get().set("Locations." + signData.getUuid().toString() + ".Head", null);
                        modified = true;
                    }
                } else {
                    plugin.getFiles().getLeaderboard().get().set("Locations." + signData.getUuid().toString() + ".Head", null);
                    modified = true;
                }
            }
            // A missing sign location, or a block that is no longer a sign, removes the whole
            // entry from both the map and the file.
            if(signData.getLocation() != null) {
                Block signBlock = signData.getLocation().getBlock();
                if (signBlock.getState() instanceof Sign) {
                    Sign sign = (Sign) signBlock.getState();
                    updateLeaderboard(sign, skull, signData);
                } else {
                    iterator.remove();
                    plugin.getFiles().getLeaderboard().get().set("Locations." + signData.getUuid().toString(), null);
                    modified = true;
                }
            } else {
                iterator.remove();
                plugin.getFiles().getLeaderboard().get().set("Locations." + signData.getUuid().toString(), null);
                modified = true;
            }
        }
        if(modified) plugin.getFiles().getLeaderboard().save();
    }

    private Map.Entry<String, Integer> getEntry(SignData signData) {
        return getEntry(signData.getLeaderboardType(),signData.getRank());
    }

    /**
     * Returns the entry at position ranking-1 in the board's insertion order, or null when the
     * board has fewer than ranking entries. With three entries, ranking 2 gives the second and
     * ranking 5 gives null. ranking must be at least 1, because 0 passes the size check and then
     * get(-1) throws. Any type other than KILLS, DEATHS or KILLSTREAK reads the best-killstreak
     * board.
     */
    public Map.Entry<String,Integer> getEntry(LeaderboardType type, int ranking) {
        switch (type) {
            case KILLS:
                if(killsBoard.size() >= ranking) {
                    return new ArrayList<>(killsBoard.entrySet()).get(ranking-1);
                } else return null;
            case DEATHS:
                if(deathsBoard.size() >= ranking) {
                    return new ArrayList<>(deathsBoard.entrySet()).get(ranking-1);
                } else return null;
            case KILLSTREAK:
                if(killstreakBoard.size() >= ranking) {
                    return new ArrayList<>(killstreakBoard.entrySet()).get(ranking-1);
                } else return null;
            default:
                if(bestKillstreakBoard.size() >= ranking) {
                    return new ArrayList<>(bestKillstreakBoard.entrySet()).get(ranking-1);
                } else return null;
        }
    }

    /**
     * Formats one rank for a text placeholder. The type string is lowercased, so "KILLS" and
     * "kills" both match, and any unrecognised string falls through to the best-killstreak board.
     * The rank template gets {RANK}, {PLAYER} and {SCORE} replaced; a board shorter than ranking
     * yields the matching None message. ranking must be at least 1, as for getEntry.
     */
    public String getRankingPlaceholder(String type, int ranking) {
        switch (type.toLowerCase()) {
            case "kills":
                if(killsBoard.size() >= ranking) {
                    Map.Entry<String,Integer> entry = new ArrayList<>(killsBoard.entrySet()).get(ranking-1);
                    return plugin.messages.placeholderKillsRank.replace("{RANK}",String.valueOf(ranking))
                            .replace("{PLAYER}",entry.getKey()).replace("{SCORE}",String.valueOf(entry.getValue()));
                } else return plugin.messages.placeholderKillsNone;
            case "deaths":
                if(deathsBoard.size() >= ranking) {
                    Map.Entry<String,Integer> entry = new ArrayList<>(deathsBoard.entrySet()).get(ranking-1);
                    return plugin.messages.placeholderDeathsRank.replace("{RANK}",String.valueOf(ranking))
                            .replace("{PLAYER}",entry.getKey()).replace("{SCORE}",String.valueOf(entry.getValue()));
                } else return plugin.messages.placeholderDeathsNone;
            case "killstreak":
                if(killstreakBoard.size() >= ranking) {
                    Map.Entry<String,Integer> entry = new ArrayList<>(killstreakBoard.entrySet()).get(ranking-1);
                    return plugin.messages.placeholderKillstreakRank.replace("{RANK}",String.valueOf(ranking))
                            .replace("{PLAYER}",entry.getKey()).replace("{SCORE}",String.valueOf(entry.getValue()));
                } else return plugin.messages.placeholderKillstreakNone;
            default:
                if(bestKillstreakBoard.size() >= ranking) {
                    Map.Entry<String,Integer> entry = new ArrayList<>(bestKillstreakBoard.entrySet()).get(ranking-1);
                    return plugin.messages.placeholderBestKillstreakRank.replace("{RANK}",String.valueOf(ranking))
                            .replace("{PLAYER}",entry.getKey()).replace("{SCORE}",String.valueOf(entry.getValue()));
                } else return plugin.messages.placeholderBestKillstreakNone;
        }
    }

    /**
     * Same formatting keyed by enum; the default branch is the one BEST_KILLSTREAK takes.
     */
    public String getRankingPlaceholder(LeaderboardType type, int ranking) {
        switch (type) {
            case KILLS:
                if(killsBoard.size() >= ranking) {
                    Map.Entry<String,Integer> entry = new ArrayList<>(killsBoard.entrySet()).get(ranking-1);
                    return plugin.messages.placeholderKillsRank.replace("{RANK}",String.valueOf(ranking))
                            .replace("{PLAYER}",entry.getKey()).replace("{SCORE}",String.valueOf(entry.getValue()));
                } else return plugin.messages.placeholderKillsNone;
            case DEATHS:
                if(deathsBoard.size() >= ranking) {
                    Map.Entry<String,Integer> entry = new ArrayList<>(deathsBoard.entrySet()).get(ranking-1);
                    return plugin.messages.placeholderDeathsRank.replace("{RANK}",String.valueOf(ranking))
                            .replace("{PLAYER}",entry.getKey()).replace("{SCORE}",String.valueOf(entry.getValue()));
                } else return plugin.messages.placeholderDeathsNone;
            case KILLSTREAK:
                if(killstreakBoard.size() >= ranking) {
                    Map.Entry<String,Integer> entry = new ArrayList<>(killstreakBoard.entrySet()).get(ranking-1);
                    return plugin.messages.placeholderKillstreakRank.replace("{RANK}",String.valueOf(ranking))
                            .replace("{PLAYER}",entry.getKey()).replace("{SCORE}",String.valueOf(entry.getValue()));
                } else return plugin.messages.placeholderKillstreakNone;
            default:
                if(bestKillstreakBoard.size() >= ranking) {
                    Map.Entry<String,Integer> entry = new ArrayList<>(bestKillstreakBoard.entrySet()).get(ranking-1);
                    return plugin.messages.placeholderBestKillstreakRank.replace("{RANK}",String.valueOf(ranking))
                            .replace("{PLAYER}",entry.getKey()).replace("{SCORE}",String.valueOf(entry.getValue()));
                } else return plugin.messages.placeholderBestKillstreakNone;
        }
    }

    /**
     * Writes one rank into a sign, a head or both, and does nothing when both are null. With an
     * entry, each template line i goes to sign line i with {PLAYER}, {RANK} and {SCORE} replaced.
     * Without an entry, the None templates get only {RANK}, and the head falls back to
     * defaultSkin.
     */
    public void updateLeaderboard(Sign sign, Skull skull, SignData signData) {
        if(sign != null || skull != null) {
            //Obtener informacion
            Map.Entry<String, Integer> entry = getEntry(signData);
            if(entry != null) {
                if (sign != null) {
                    // An exception from any setLine stops the remaining lines and is logged. The
                    // lines already set still reach the world, because sign.update() runs after
                    // the catch.
                    try {
                        switch (signData.getLeaderboardType()) {
                            case KILLS:
                                for (int i = 0; i < plugin.messages.killsRankSign.size(); i++) {
                                    sign.setLine(i, plugin.messages.killsRankSign.get(i)
                                            .replace("{PLAYER}", entry.getKey())
                                            .replace("{RANK}", String.valueOf(signData.getRank()))
                                            .replace("{SCORE}", String.valueOf(entry.getValue())));
                                }
                                break;
                            case DEATHS:
                                for (int i = 0; i < plugin.messages.deathsRankSign.size(); i++) {
                                    sign.setLine(i, plugin.messages.deathsRankSign.get(i)
                                            .replace("{PLAYER}", entry.getKey())
                                            .replace("{RANK}", String.valueOf(signData.getRank()))
                                            .replace("{SCORE}", String.valueOf(entry.getValue())));
                                }
                                break;
                            case KILLSTREAK:
                                for (int i = 0; i < plugin.messages.killstreakRankSign.size(); i++) {
                                    sign.setLine(i, plugin.messages.killstreakRankSign.get(i)
                                            .replace("{PLAYER}", entry.getKey())
                                            .replace("{RANK}", String.valueOf(signData.getRank()))
                                            .replace("{SCORE}", String.valueOf(entry.getValue())));
                                }
                                break;
                            case BEST_KILLSTREAK:
                                for (int i = 0; i < plugin.messages.bestKillstreakRankSign.size(); i++) {
                                    sign.setLine(i, plugin.messages.bestKillstreakRankSign.get(i)
                                            .replace("{PLAYER}", entry.getKey())
                                            .replace("{RANK}", String.valueOf(signData.getRank()))
                                            .replace("{SCORE}", String.valueOf(entry.getValue())));
                                }
                                break;
                        }
                    } catch (Exception ignored) {
                        LocalUtils.logp("&cError updating leaderboard sign in " + sign.getLocation().toString());
                    }
                    // Changes to a BlockState only reach the block when update() is called.
                    sign.update();
                }
                if(skull != null) {
                    OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(entry.getKey());
                    // On servers newer than 1.12, a player who has played before is set as an
                    // OfflinePlayer. Otherwise, including on 1.12 and older, the owner is set by
                    // name.
                    if (!plugin.getPluginUtils().getServerVersion().isOlderEqualThan(AlonsoUtils.ServerVersion.v1_12)
                            && offlinePlayer.hasPlayedBefore()) {
                        skull.setOwningPlayer(offlinePlayer);
                    } else {
                        skull.setOwner(entry.getKey());
                    }
                    skull.update();
                }
            } else {
                if(sign != null) {
                    try {
                        switch (signData.getLeaderboardType()) {
                            case KILLS:
                                for (int i = 0; i < plugin.messages.killsNoneSign.size(); i++) {
                                    sign.setLine(i, plugin.messages.killsNoneSign.get(i)
                                            .replace("{RANK}", String.valueOf(signData.getRank())));
                                }
                                break;
                            case DEATHS:
                                for (int i = 0; i < plugin.messages.deathsNoneSign.size(); i++) {
                                    sign.setLine(i, plugin.messages.deathsNoneSign.get(i)
                                            .replace("{RANK}", String.valueOf(signData.getRank())));
                                }
                                break;
                            case KILLSTREAK:
                                for (int i = 0; i < plugin.messages.killstreakNoneSign.size(); i++) {
                                    sign.setLine(i, plugin.messages.killstreakNoneSign.get(i)
                                            .replace("{RANK}", String.valueOf(signData.getRank())));
                                }
                                break;
                            case BEST_KILLSTREAK:
                                for (int i = 0; i < plugin.messages.bestKillstreakNoneSign.size(); i++) {
                                    sign.setLine(i, plugin.messages.bestKillstreakNoneSign.get(i)
                                            .replace("{RANK}", String.valueOf(signData.getRank())));
                                }
                                break;
                        }
                    } catch (Exception ignored) {
                        LocalUtils.logp("&cError updating leaderboard sign in " + sign.getLocation().toString());
                    }
                    sign.update();
                }
                if(skull != null) {
                    // No entry at this rank, so the head shows the configured default skin name.
                    skull.setOwner(defaultSkin);
                    skull.update();
                }
            }
        }
    }

    /**
     * Rebuilds killsBoard as a new map of the top ten by kills, breaking ties by fewer deaths and
     * then by name descending. For example, two players on 5 kills with 2 and 3 deaths put the
     * 2-death player first. Rows arrive in rank order, and LinkedHashMap keeps that order for
     * getEntry. The empty map is assigned before the query, so on an SQLException the board stays
     * empty and signs show the None text.
     */
    private void updateKills() {
        killsBoard = new LinkedHashMap<>();
        try (PreparedStatement preparedStatement = plugin.getDatabase().getConnection(false)
                    .prepareStatement("SELECT * FROM " + plugin.getDatabase().getTable() + " ORDER BY kills DESC,deaths ASC,playername DESC LIMIT 10")) {
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                killsBoard.put(resultSet.getString("playername"),resultSet.getInt("kills"));
            }
        } catch (SQLException e) {
            LocalUtils.logp("&cError updating kills leaderboard: " +  e.getMessage());
        }
    }

    /**
     * Top ten by deaths, breaking ties by more kills and then by name descending. As in
     * updateKills, the new map is assigned first, so on an error the board is left empty.
     */
    private void updateDeaths() {
        deathsBoard = new LinkedHashMap<>();
        try (PreparedStatement preparedStatement = plugin.getDatabase().getConnection(false)
                    .prepareStatement("SELECT * FROM " + plugin.getDatabase().getTable() + " ORDER BY deaths DESC,kills DESC,playername DESC LIMIT 10")) {
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                deathsBoard.put(resultSet.getString("playername"),resultSet.getInt("deaths"));
            }
        } catch (SQLException e) {
            LocalUtils.logp("&cError updating deaths leaderboard: " + e.getMessage());
        }
    }

    /**
     * Top ten current killstreaks, taken from the in-memory data map rather than the database. The
     * comparator b - a sorts in descending order. Because sorting happens before collecting, a
     * name seen twice keeps its higher streak through the keep-first merge function.
     */
    private void updateKillstreak() {
        killstreakBoard = plugin.getDataMap().entrySet()
                .stream().sorted((a,b) -> b.getValue().getKillStreak() - a.getValue().getKillStreak()).limit(10)
                .collect(Collectors.toMap(k -> k.getValue().getPlayername(), v -> v.getValue().getKillStreak(),
                        (a, b) -> a, LinkedHashMap::new));
    }

    /**
     * Top ten by best_killstreak, breaking ties by more kills and then by name descending. On an
     * error the board stays empty.
     */
    private void updateBestKillstreak() {
        bestKillstreakBoard = new LinkedHashMap<>();
        try (PreparedStatement preparedStatement = plugin.getDatabase().getConnection(false)
                    .prepareStatement("SELECT * FROM " + plugin.getDatabase().getTable() + " ORDER BY best_killstreak DESC,kills DESC,playername DESC LIMIT 10")) {
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                bestKillstreakBoard.put(resultSet.getString("playername"),resultSet.getInt("best_killstreak"));
            }
        } catch (SQLException e) {
            LocalUtils.logp("&cError updating best-killstreak leaderboard: " + e.getMessage());
        }
    }
}

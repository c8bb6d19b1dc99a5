/*
 * Registers a PlaceholderAPI expansion that turns placeholder names into text for a player, and
 * registration happens inside the constructor. Each request walks an if-else chain of
 * case-insensitive name matches. Per-player statistics read the plugin's data map and fall back to
 * "0" when the player has no entry. Arena and timer values come from plugin state, and ranking_
 * names are parsed and handed to the leaderboard. Any unmatched name yields null.
 */
package com.selnebex.alonsopvp.hooks;

import com.selnebex.alonsopvp.AlonsoPvP;
import com.selnebex.alonsopvp.others.ArenaData;
import com.selnebex.alonsopvp.others.PlayerData;
import com.selnebex.alonsopvp.utils.LocalUtils;

import java.util.Arrays;
import java.util.List;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class PlaceholderAPIHook extends PlaceholderExpansion {

    /**
     * The names are lowercase and hyphenated because the ranking parser splits on underscores, so
     * best_killstreak would break into two parts.
     */
    private List<String> leaderboardTypes = Arrays.asList("kills","deaths","killstreak","best-killstreak");
    private AlonsoPvP plugin;
    /**
     * Supplied by the caller and returned by getIdentifier, so it sets the prefix the placeholders
     * answer to.
     */
    private String identifier;

    public PlaceholderAPIHook(AlonsoPvP plugin, String identifier) {
        this.plugin = plugin;
        this.identifier = identifier;
        LocalUtils.logp("PlaceholderAPI found! Hooking..");
        // The fields are assigned above, so they are already set when register runs.
        loadPlaceholders();
    }

    @Override
    public String onPlaceholderRequest(Player p, String params) {
        // A request without a player resolves to nothing, even for the placeholders that need none.
        if(p == null) {
            return null;
        }else if(params.equalsIgnoreCase("this_is_not_an_easter_egg")) {
            return ChatColor.DARK_PURPLE+"You found an easter egg!";
        } else if(params.equalsIgnoreCase("developer")) {
            return "PluginMaker";
        } else if(params.equalsIgnoreCase("version")) {
            return plugin.getDescription().getVersion();
        }else if(params.equalsIgnoreCase("coins")) {
            return plugin.getDataMap().containsKey(p.getUniqueId()) ? plugin.getPrettyCoins(p,plugin.getDataMap().get(p.getUniqueId())) : "0";
        }else if(params.equalsIgnoreCase("coins_format")) {
            // The cast to long drops the fractional part before formatting, so 12.9 coins is
            // formatted as 12.
            return plugin.getDataMap().containsKey(p.getUniqueId()) ? LocalUtils.numberFormat((long)plugin.getCoins(p,plugin.getDataMap().get(p.getUniqueId()))) : "0";
        }else if(params.equalsIgnoreCase("kills")) {
            return plugin.getDataMap().containsKey(p.getUniqueId()) ? String.valueOf(plugin.getDataMap().get(p.getUniqueId()).getKills()) : "0";
        }else if(params.equalsIgnoreCase("kills_format")) {
            return plugin.getDataMap().containsKey(p.getUniqueId()) ? LocalUtils.numberFormat(plugin.getDataMap().get(p.getUniqueId()).getKills()) : "0";
        }else if(params.equalsIgnoreCase("deaths")) {
            return plugin.getDataMap().containsKey(p.getUniqueId()) ? String.valueOf(plugin.getDataMap().get(p.getUniqueId()).getDeaths()) : "0";
        }else if(params.equalsIgnoreCase("deaths_format")) {
            return plugin.getDataMap().containsKey(p.getUniqueId()) ? LocalUtils.numberFormat(plugin.getDataMap().get(p.getUniqueId()).getDeaths()) : "0";
        }else if(params.equalsIgnoreCase("killstreak")) {
            return plugin.getDataMap().containsKey(p.getUniqueId()) ? String.valueOf(plugin.getDataMap().get(p.getUniqueId()).getKillStreak()) : "0";
        }else if(params.equalsIgnoreCase("killstreak_format")) {
            return plugin.getDataMap().containsKey(p.getUniqueId()) ? LocalUtils.numberFormat(plugin.getDataMap().get(p.getUniqueId()).getKillStreak()) : "0";
        }else if(params.equalsIgnoreCase("best_killstreak")) {
            return plugin.getDataMap().containsKey(p.getUniqueId()) ? String.valueOf(plugin.getDataMap().get(p.getUniqueId()).getBestKillStreak()) : "0";
        }else if(params.equalsIgnoreCase("best_killstreak_format")) {
            return plugin.getDataMap().containsKey(p.getUniqueId()) ? LocalUtils.numberFormat(plugin.getDataMap().get(p.getUniqueId()).getBestKillStreak()) : "0";
        }else if(params.equalsIgnoreCase("kdr")) {
            // Raw String.valueOf of the double, while kdr_format uses the player data's own
            // formatting.
            return plugin.getDataMap().containsKey(p.getUniqueId()) ? String.valueOf(plugin.getDataMap().get(p.getUniqueId()).getKDR()) : "0";
        }else if(params.equalsIgnoreCase("kdr_format")) {
            return plugin.getDataMap().containsKey(p.getUniqueId()) ? plugin.getDataMap().get(p.getUniqueId()).getFormatKDR() : "0";
        }else if(params.equalsIgnoreCase("arena_identifier")) {
            return plugin.activeArenaIdentifier == null ? plugin.messages.placeholderArenaIdentifierNone : plugin.activeArenaIdentifier;
        }else if(params.equalsIgnoreCase("arena_name")) {
            // Falls back to the configured none text both when no arena is active and when the
            // active identifier is missing from the arena map.
            if(plugin.activeArenaIdentifier == null || !plugin.getArenasMap().containsKey(plugin.activeArenaIdentifier)) {
                return plugin.messages.placeholderArenaNameNone;
            }else {
                ArenaData arena = plugin.getArenasMap().get(plugin.activeArenaIdentifier);
                return arena.getName();
            }
        }else if(params.equalsIgnoreCase("remaining_time")){
            return plugin.getRemainingTime();
        }else if(params.equalsIgnoreCase("remaining_watch")){
            return plugin.getRemainingWatch();
        }else if(params.startsWith("ranking_")){
            // For example, ranking_kills_3 splits into ranking, kills and 3, giving type kills and
            // rank 3. Any parts after the third are ignored.
            String[] split = params.split("_");
            if(split.length >= 3 && leaderboardTypes.contains(split[1].toLowerCase())){
                try {
                    // A non-numeric rank such as ranking_kills_x throws here and is caught below,
                    // giving null.
                    int toFind = Integer.parseInt(split[2]);
                    // Only ranks 1 to 10 are served, so 0, 11 or any other value falls through to
                    // null.
                    if(1 <= toFind && toFind <= 10) {
                        // The type is passed on in its original case, although the check above
                        // lowercased it.
                        return plugin.leaderboard.getRankingPlaceholder(split[1],toFind);
                    }
                }catch(Exception e) {
                    // invalid rank number, no placeholder value
                }
            }
        }
        // Reached for unknown names and for rejected ranking requests.
        return null;
    }

    private void loadPlaceholders() {
        register();
    }

    @Override
    public String getIdentifier(){
        return identifier;
    }

    @Override
    public String getAuthor(){
        // A fixed author string, independent of the plugin description, which getVersion reads
        // instead.
        return "PluginMaker";
    }

    @Override
    public String getVersion(){
        return plugin.getDescription().getVersion();
    }
}

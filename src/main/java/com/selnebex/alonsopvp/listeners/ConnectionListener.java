/*
 * Keeps each online player's PvP stats in memory while they are connected, backed by one database
 * row per player UUID. On join, loadPlayer reads that row into the plugin's data map, or
 * registerPlayer inserts a new row, and then joinPlayerToArena places the player according to the
 * active arena and their kit. On quit, modified data is written back through savePlayer and the
 * player's data and scoreboard entries are removed. Each database method uses its own prepared
 * statement in try-with-resources, and an SQLException is logged rather than rethrown, so a failed
 * load leaves the player with no data map entry.
 */
package com.selnebex.alonsopvp.listeners;

import com.selnebex.alonsopvp.AlonsoPvP;
import com.selnebex.alonsopvp.libraries.fastboard.FastBoard;
import com.selnebex.alonsopvp.others.ArenaData;
import com.selnebex.alonsopvp.others.KitData;
import com.selnebex.alonsopvp.others.PlayerData;
import com.selnebex.alonsopvp.others.Sounds;
import com.selnebex.alonsopvp.utils.LocalUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ConnectionListener implements Listener {
    private AlonsoPvP plugin;

    public ConnectionListener(AlonsoPvP plugin) {
        this.plugin = plugin;
        // Registering here means constructing the listener is enough for it to start receiving
        // join and quit events.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        reloadMessages();
    }

    public void reloadMessages() {
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // This runs before loadPlayer, so the later placement starts from an empty inventory even
        // in the branch of joinPlayerToArena that skips clearing because keepItems is set.
        if(plugin.clearInventoryOnJoin) {
            LocalUtils.clearInventory(plugin.getPluginUtils().isV1_8(), e.getPlayer());
        }

        // The query runs inline in the handler, so the data map entry exists, or has failed,
        // before the scoreboard is created just below.
        loadPlayer(e.getPlayer());

        // Scoreboard
        plugin.getBoardMap().put(e.getPlayer().getUniqueId(), new FastBoard(e.getPlayer()));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        if(plugin.clearInventoryOnLeave) {
            LocalUtils.clearInventory(plugin.getPluginUtils().isV1_8(), e.getPlayer());
        }

        // Only players whose data was loaded are saved; if the load failed, nothing is written
        // back for them.
        if(plugin.getDataMap().containsKey(e.getPlayer().getUniqueId())) {
            PlayerData playerData = plugin.getDataMap().get(e.getPlayer().getUniqueId());
            // Unmodified data skips the UPDATE entirely.
            if(playerData.isModified()) {
                // Passing true lets savePlayer heal and clear the player when selected kits are
                // not kept between sessions.
                savePlayer(playerData, true);
            }
            // The entry is removed even if the save just failed, so unsaved changes are dropped at
            // this point.
            plugin.getDataMap().remove(e.getPlayer().getUniqueId());
        }

        // Scoreboard
        if(plugin.getBoardMap().containsKey(e.getPlayer().getUniqueId())) {
            // remove returns the board that was stored, which is then deleted. The containsKey
            // check keeps delete from being called on null.
            plugin.getBoardMap().remove(e.getPlayer().getUniqueId()).delete();
        }

        if(plugin.clearInventoryOnLeave) {
            LocalUtils.clearInventory(plugin.getPluginUtils().isV1_8(), e.getPlayer());
        }
    }

    /**
     * Loads the row matching the player's UUID, builds a PlayerData from it and stores it in the
     * data map. When there is no row, it hands off to registerPlayer instead.
     */
    public void loadPlayer(Player player) {
        // Closing the statement closes its result set too.
        try (PreparedStatement statement = plugin.getDatabase().getConnection(false).prepareStatement("SELECT * FROM " + plugin.getDatabase().getTable() + " WHERE uuid=?")) {
            // The UUID in string form is the lookup key, and the same form is used by savePlayer
            // and registerPlayer.
            statement.setString(1, player.getUniqueId().toString());
            ResultSet result = statement.executeQuery();
            // Only the first matching row is read. An empty result means a first-time player.
            if(result.next()) {
                String playerName = result.getString("playername");
                int kills = result.getInt("kills");
                // With keepKillStreak off, the stored streak is ignored and the session starts at
                // 0, matching the 0 that savePlayer writes in that mode.
                int killstreak = plugin.keepKillStreak ? result.getInt("killstreak") : 0;
                int bestKillstreak = result.getInt("best_killstreak");
                int deaths = result.getInt("deaths");
                int coins = result.getInt("coins");
                String activeKit = result.getString("active_kit");
                if(plugin.keepSelectedKit) {
                    // "none" is the marker savePlayer writes for a missing kit, so it is turned
                    // back into null here.
                    if(activeKit.equalsIgnoreCase("none")) activeKit = null;
                    else if(!plugin.getKitsMap().containsKey(activeKit)) {
                        // A saved kit that no longer exists in the kits map is dropped, so the
                        // player gets the selector instead.
                        activeKit = null;
                    }
                } else activeKit = null;
                PlayerData playerData = new PlayerData(player, playerName, kills, killstreak, bestKillstreak, deaths, coins, activeKit);
                // The entry is stored before joinPlayerToArena runs, so anything it triggers can
                // already find the player's data.
                plugin.getDataMap().put(player.getUniqueId(), playerData);

                // send message, remove kit items, give selector
                joinPlayerToArena(player, playerData);
            } else {
                // no data, register person
                registerPlayer(player);
            }
        } catch (SQLException e) {
            LocalUtils.logp("&cCouldn't load player '"+player.getName()+"' from database!");
            e.printStackTrace();
        }
    }

    /**
     * Used for saves outside a quit, so the player is never healed or cleared by this call.
     */
    public void savePlayer(PlayerData playerData) {
        savePlayer(playerData,false);
    }

    /**
     * Writes every stat over the existing row. When keepSelectedKit is on, the kit is stored
     * unless it is no longer defined or it requires a permission the player lacks; for example, a
     * kit with a permission the player no longer holds is stored as "none". When keepSelectedKit
     * is off, the kit is always stored as none, and on quit the player is also healed and cleared.
     */
    public void savePlayer(PlayerData playerData, boolean isQuit) {
        try (PreparedStatement statement = plugin.getDatabase().getConnection(false).prepareStatement("UPDATE " + plugin.getDatabase().getTable() + " SET playername=?,kills=?,killstreak=?,best_killstreak=?,deaths=?,coins=?,active_kit=? WHERE uuid=?")) {
            String activeKit = playerData.getActiveKit();
            if(plugin.keepSelectedKit) {
                if(playerData.hasActiveKit()) {
                    if(plugin.getKitsMap().containsKey(playerData.getActiveKit())) {
                        KitData kitData = plugin.getKitsMap().get(playerData.getActiveKit());
                        if(kitData.hasPermission() && !playerData.getPlayer().hasPermission(kitData.getPermission())) {
                            activeKit = null;
                        }
                    } else activeKit = null;
                }
            } else {
                activeKit = null;
                if(isQuit) {
                    LocalUtils.recoverPlayer(playerData.getPlayer());
                    LocalUtils.clearInventory(plugin.getPluginUtils().isV1_8(), playerData.getPlayer());
                }
            }
            // The current name is written on each save, so a renamed player's row follows the new
            // name.
            statement.setString(1, playerData.getPlayer().getName());
            statement.setInt(2, playerData.getKills());
            // Mirrors loadPlayer: the streak is persisted only when kept, otherwise 0 is stored.
            statement.setInt(3, plugin.keepKillStreak ? playerData.getKillStreak() : 0);
            statement.setInt(4, playerData.getBestKillStreak());
            statement.setInt(5, playerData.getDeaths());
            statement.setInt(6, playerData.getCoins());
            // null is stored as the "none" marker that loadPlayer maps back to null.
            statement.setString(7, (activeKit == null ? "none" : activeKit));
            statement.setString(8, playerData.getPlayer().getUniqueId().toString());
            // This is an UPDATE only. The row must already exist from registerPlayer, and the
            // count of affected rows is not checked.
            statement.executeUpdate();
            // Reached only if executeUpdate did not throw, so a failed save never reaches
            // markUpdated.
            playerData.markUpdated();
        } catch (SQLException e) {
            LocalUtils.logp("&cCouldn't save player '"+playerData.getPlayer().getName()+"' in database!");
            e.printStackTrace();
        }
    }

    /**
     * Inserts only uuid and playername, so every other column takes the table's default. The new
     * PlayerData is built from the player alone.
     */
    private void registerPlayer(Player player) {
        try (PreparedStatement statement = plugin.getDatabase().getConnection(false).prepareStatement("INSERT INTO " + plugin.getDatabase().getTable() + " (uuid,playername) VALUES (?,?)")) {
            statement.setString(1, player.getUniqueId().toString());
            statement.setString(2, player.getName());
            statement.execute();

            // The in-memory data is created only after the insert succeeds. If the insert fails,
            // the player has no data map entry and is not placed.
            PlayerData playerData = new PlayerData(player);
            plugin.getDataMap().put(player.getUniqueId(), playerData);
            joinPlayerToArena(player, playerData);
        } catch (SQLException e) {
            LocalUtils.logp("&cCouldn't register player '"+player.getName()+"' in database!");
            e.printStackTrace();
        }
    }

    /**
     * Places a joining player in one of three ways. With no active arena, they get an empty
     * inventory, a message and a sound. With a known active arena, a player with a kit is
     * re-equipped and teleported to a random location, while a player without one gets the kit
     * selector and is sent to the arena spawn. If the active identifier names an arena that is not
     * in the map, they get the selector plus the not-active message.
     */
    public void joinPlayerToArena(Player player, PlayerData playerData) {
        if(plugin.activeArenaIdentifier == null) {
            if(plugin.changeGameMode) player.setGameMode(GameMode.ADVENTURE);
            LocalUtils.clearInventory(plugin.getPluginUtils().isV1_8(), player);
            LocalUtils.recoverPlayer(player);
            player.sendMessage(plugin.messages.joinNotActiveGame);
            player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1f, 1f);
        } else {
            if(plugin.getArenasMap().containsKey(plugin.activeArenaIdentifier)) {
                ArenaData arenaData = plugin.getArenasMap().get(plugin.activeArenaIdentifier);
                if(playerData.hasActiveKit()) {
                    // give kit items and tp to spawn, set gamemode
                    if(!plugin.keepItems) {
                        LocalUtils.clearInventory(plugin.getPluginUtils().isV1_8(), player);
                        LocalUtils.recoverPlayer(player);
                        // The kit may have been removed from the map, hence the null check. In
                        // that case the player is teleported with an empty inventory.
                        KitData kitData = plugin.getKitsMap().get(playerData.getActiveKit());
                        if(kitData != null) {
                            kitData.applyPlayer(playerData, arenaData.isElytraMode());
                        }
                    }
                    if(plugin.changeGameMode) player.setGameMode(GameMode.SURVIVAL);
                    // Fall distance is reset before teleporting, so any fall built up before the
                    // join is not applied when the player lands.
                    player.setFallDistance(0f);
                    player.teleport(arenaData.getRandomLocation());
                } else {
                    // join tp to waiting, remove kit items, give selector, set gamemode
                    LocalUtils.clearInventory(plugin.getPluginUtils().isV1_8(), player);
                    LocalUtils.recoverPlayer(player);
                    player.getInventory().setItem(plugin.kitSelectionSlot,plugin.kitSelectionItem);
                    if(plugin.changeGameMode) player.setGameMode(GameMode.ADVENTURE);
                    player.setFallDistance(0f);
                    player.teleport(arenaData.getSpawnLocation());
                }
                // {MAP} is filled with the arena's name in both branches that found the arena.
                player.sendMessage(plugin.messages.joinJoinedMap.replace("{MAP}",arenaData.getName()));
            } else {
                LocalUtils.clearInventory(plugin.getPluginUtils().isV1_8(), player);
                LocalUtils.recoverPlayer(player);
                player.getInventory().setItem(plugin.kitSelectionSlot,plugin.kitSelectionItem);
                if(plugin.changeGameMode) player.setGameMode(GameMode.ADVENTURE);
                player.sendMessage(plugin.messages.joinNotActiveGame);
                player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1f, 1f);
            }
        }
    }

}

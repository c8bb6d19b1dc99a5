/*
 * Runs the arena's death and respawn cycle for players with loaded data while the active arena
 * exists. A death wipes the victim's inventory, kit and streak and charges coins. A player killer
 * gains a kill, a streak and coins, plus their kit's kill rewards. Announcements are chosen at
 * random from the configured lists and passed through a PlayerKillEvent, whose possibly changed
 * values decide what is sent to the victim's world. Respawn then puts the player at the arena
 * spawn with the kit selector, which pairs with the kit being cleared on death.
 */
package com.selnebex.alonsopvp.listeners;

import com.selnebex.alonsopvp.AlonsoPvP;
import com.selnebex.alonsopvp.api.events.PlayerKillEvent;
import com.selnebex.alonsopvp.libraries.fastboard.FastBoard;
import com.selnebex.alonsopvp.others.ArenaData;
import com.selnebex.alonsopvp.others.KitData;
import com.selnebex.alonsopvp.others.PlayerData;
import com.selnebex.alonsopvp.others.Sounds;
import com.selnebex.alonsopvp.utils.LocalUtils;

import java.util.HashMap;
import java.util.concurrent.ThreadLocalRandom;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class DeathListener implements Listener {
    private AlonsoPvP plugin;

    public DeathListener(AlonsoPvP plugin) {
        this.plugin = plugin;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        reloadMessages();
    }

    public void reloadMessages() {

    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent e) {
        // With no active arena, or an identifier missing from the map, the respawn is left
        // unchanged.
        if(plugin.activeArenaIdentifier!=null) {
            if(plugin.getArenasMap().containsKey(plugin.activeArenaIdentifier)) {
                ArenaData arenaData = plugin.getArenasMap().get(plugin.activeArenaIdentifier);
                e.getPlayer().getInventory().setItem(plugin.kitSelectionSlot,plugin.kitSelectionItem);
                e.setRespawnLocation(arenaData.getSpawnLocation());
            }
        }
    }

    @EventHandler
    public void onPlayerDeath(final PlayerDeathEvent e) {
        // This check sits outside the arena check, so drops and experience are cleared on every
        // death while the option is on.
        if(plugin.dropOnDeathBlocked) {
            e.getDrops().clear();
            e.setDroppedExp(0);
        }

        // All three conditions must hold. A death of a player with no loaded data skips all stat,
        // coin, command and announcement handling.
        if(plugin.activeArenaIdentifier!=null&& plugin.getArenasMap().containsKey(plugin.activeArenaIdentifier)&& plugin.getDataMap().containsKey(e.getEntity().getUniqueId())) {
            LocalUtils.clearInventory(plugin.getPluginUtils().isV1_8(), e.getEntity()); // remove items, then respawn
            // On Spigot servers, respawn is forced on the next tick so the player skips the death
            // screen. Scheduling it means the respawn runs after the death event has finished.
            if(plugin.getPluginUtils().getServerType().isSpigot()) {
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        e.getEntity().spigot().respawn();
                    }
                }.runTask(plugin);
            }
            // null suppresses the server's own death message, and the announcements below take its
            // place.
            e.setDeathMessage(null);
            PlayerData playerData = plugin.getDataMap().get(e.getEntity().getUniqueId());
            // Clearing the kit lets the player pick a new one with the selector given on
            // respawn.
            playerData.resetActiveKit(); // set active kit to null (selector item will spawn when spawn)
            playerData.addDeath();
            playerData.resetKillStreak();
            LocalUtils.clearStatus(e.getEntity());
            e.getEntity().setFireTicks(0);
            // A zero value skips the coin change entirely.
            if(plugin.coinsPerDeath != 0) plugin.removeCoins(playerData, plugin.coinsPerDeath);

            if(!plugin.deathCommands.isEmpty()) {
                for(String command : plugin.deathCommands) {
                    // Commands run as the console, with {PLAYER} replaced by the victim's name.
                    plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), command.replace("{PLAYER}",e.getEntity().getName()));
                }
            }

            ArenaData arenaData = plugin.getArenasMap().get(plugin.activeArenaIdentifier);
            PlayerData killerData = null;
            // getKiller is null for deaths not caused by a player. A killer who has no loaded data
            // gets no stats, coins, rewards or streak announcement, but is still named in the kill
            // announcement.
            Player killer = e.getEntity().getKiller();
            if(killer != null) {
                if(plugin.getDataMap().containsKey(killer.getUniqueId())) {
                    killerData = plugin.getDataMap().get(killer.getUniqueId());
                    killerData.addKill();
                    killerData.addKillStreak();
                    // amount holds only the bonus on top of coinsPerKill. For example, with
                    // coinsPerKill 10 and an additional value of 5.7, amount becomes 5 after the
                    // cast and 15 coins are added.
                    int amount = 0;
                    if(plugin.coinsPerKill != 0) {
                        amount = (int) plugin.getAdditionalCoins(killerData, plugin.coinsPerKill);
                        plugin.addCoins(killerData, plugin.coinsPerKill+amount);
                    }
                    if(!plugin.messages.broadcastKillActionBar.isEmpty()) {
                        String placeholder = plugin.messages.broadcastPlayerPlaceholder.replace("{PLAYER}",e.getEntity().getName());
                        if(plugin.getPluginUtils().isPlaceholderApiSupported()) {
                            placeholder = PlaceholderAPI.setPlaceholders(e.getEntity(),placeholder);
                        }
                        // {COINS} shows only the base coinsPerKill, while any bonus is shown
                        // through {MULTIPLIER} below.
                        String message = plugin.messages.broadcastKillActionBar.get(ThreadLocalRandom.current().nextInt(plugin.messages.broadcastKillActionBar.size())).replace("{PLAYER}",placeholder).replace("{COINS}",String.valueOf(plugin.coinsPerKill));
                        // {MULTIPLIER} is filled only when the level hook is on and a bonus was
                        // actually earned. In every other case it is blanked.
                        if(plugin.alonsoLevelHook) {
                            if(amount > 0) {
                                message = message.replace("{MULTIPLIER}",plugin.messages.placeholderCoinMultiplier.replace("{COINS}",String.valueOf(amount)));
                            } else {
                                message = message.replace("{MULTIPLIER}","");
                            }
                        } else message = message.replace("{MULTIPLIER}","");
                        LocalUtils.sendActionBar(plugin, killer, message);
                    }
                }
            }
            // announce kill
            boolean announceKillUnknown = killer == null&&!plugin.messages.broadcastKillUnknown.isEmpty(), announceKillPlayer = killer != null&&!plugin.messages.broadcastKillPlayer.isEmpty(),
                    announceKillStreak = !plugin.messages.broadcastKillstreak.isEmpty()&&(killerData != null&&(killerData.getKillStreak() != 0&&killerData.getKillStreak()%5 == 0));
            // Both texts stay null when their flag is false. A streak is announced only at
            // non-zero multiples of 5, counted after this kill's addKillStreak, so the kills that
            // bring the streak to 5, 10 and so on announce it.
            String killAnnouncement = null;
            String killstreakAnnouncement = null;
            if(announceKillUnknown) {
                String placeholder = plugin.messages.broadcastPlayerPlaceholder.replace("{PLAYER}",e.getEntity().getName());
                // When PlaceholderAPI is supported, it is applied to the whole chosen message for
                // the victim, not just to the name placeholder.
                if(plugin.getPluginUtils().isPlaceholderApiSupported()) {
                    killAnnouncement = PlaceholderAPI.setPlaceholders(e.getEntity(),plugin.messages.broadcastKillUnknown.get(ThreadLocalRandom.current().nextInt(plugin.messages.broadcastKillUnknown.size())).replace("{PLAYER}", placeholder));
                } else {
                    killAnnouncement = plugin.messages.broadcastKillUnknown.get(ThreadLocalRandom.current().nextInt(plugin.messages.broadcastKillUnknown.size())).replace("{PLAYER}", placeholder);
                }
            } else if(announceKillPlayer) {
                // Each name is expanded by PlaceholderAPI for its own player before both are
                // substituted into the message.
                if(plugin.getPluginUtils().isPlaceholderApiSupported()) {
                    String killedPlaceholder = PlaceholderAPI.setPlaceholders(e.getEntity(), plugin.messages.broadcastPlayerPlaceholder.replace("{PLAYER}", e.getEntity().getName()));
                    String killerPlaceholder = PlaceholderAPI.setPlaceholders(killer, plugin.messages.broadcastKillerPlaceholder.replace("{PLAYER}", killer.getName()));
                    killAnnouncement = plugin.messages.broadcastKillPlayer.get(ThreadLocalRandom.current().nextInt(plugin.messages.broadcastKillPlayer.size())).replace("{PLAYER}", killedPlaceholder).replace("{KILLER}", killerPlaceholder);
                } else {
                    String killedPlaceholder = plugin.messages.broadcastPlayerPlaceholder.replace("{PLAYER}",e.getEntity().getName());
                    String killerPlaceholder = plugin.messages.broadcastKillerPlaceholder.replace("{PLAYER}",killer.getName());
                    killAnnouncement = plugin.messages.broadcastKillPlayer.get(ThreadLocalRandom.current().nextInt(plugin.messages.broadcastKillPlayer.size())).replace("{PLAYER}",killedPlaceholder).replace("{KILLER}",killerPlaceholder);
                }
            }
            // A true flag implies killerData, and so killer, is non-null, which keeps the
            // dereferences below from failing.
            if(announceKillStreak) {
                String killerPlaceholder = plugin.messages.broadcastPlayerPlaceholder.replace("{PLAYER}", killer.getName());
                if(plugin.getPluginUtils().isPlaceholderApiSupported()) {
                    killstreakAnnouncement = PlaceholderAPI.setPlaceholders(killer,plugin.messages.broadcastKillstreak.get(ThreadLocalRandom.current().nextInt(plugin.messages.broadcastKillstreak.size())).replace("{KILLSTREAK}",String.valueOf(killerData.getKillStreak())).replace("{PLAYER}",killerPlaceholder));
                } else {
                    killstreakAnnouncement = plugin.messages.broadcastKillstreak.get(ThreadLocalRandom.current().nextInt(plugin.messages.broadcastKillstreak.size())).replace("{KILLSTREAK}",String.valueOf(killerData.getKillStreak())).replace("{PLAYER}",killerPlaceholder);
                }
            }

            // The flags and texts are read back through the event's getters after callEvent, so
            // other plugins' listeners can change or cancel either announcement.
            PlayerKillEvent killEvent = new PlayerKillEvent(e.getEntity(), killer, (announceKillUnknown||announceKillPlayer), killAnnouncement, announceKillStreak, killstreakAnnouncement);
            Bukkit.getPluginManager().callEvent(killEvent);
            if(killEvent.isKillAnnounced()&&killEvent.getKillAnnouncement()!=null) {
                // Messages reach only players in the victim's world, not the whole server.
                e.getEntity().getWorld().getPlayers().forEach(player -> player.sendMessage(killEvent.getKillAnnouncement()));
            }
            if(killEvent.isKillstreakAnnounced()&&killEvent.getKillstreakAnnouncement()!=null) {
                e.getEntity().getWorld().getPlayers().forEach(player -> player.sendMessage(killEvent.getKillstreakAnnouncement()));
            }

            if(killerData != null) {
                // if kit has kill items, add to inventory or drop if not enough spaces
                if(killerData.hasActiveKit() && plugin.getKitsMap().containsKey(killerData.getActiveKit())) {
                    KitData killerKitData = plugin.getKitsMap().get(killerData.getActiveKit());
                    if(killerKitData.hasRewardsOnKill()) {
                        killer.playSound(killer.getLocation(), Sounds.EXP_ORB.getSound(), 1f, 1f);
                        // addItem returns the stacks that did not fit. Those are dropped at the
                        // killer's feet instead of being lost.
                        HashMap<Integer, ItemStack> overflow = killer.getInventory().addItem(killerKitData.getRewardsOnKill().toArray(new ItemStack[0]));
                        if(!overflow.isEmpty()) {
                            overflow.values().forEach(itemStack -> killer.getWorld().dropItemNaturally(killer.getLocation(), itemStack));
                        }
                    }
                }
                if(!plugin.killCommands.isEmpty()) {
                    for(String command : plugin.killCommands) {
                        // The killer's name is available here because killerData is set only when
                        // a killer exists.
                        plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), command.replace("{PLAYER}",e.getEntity().getName()).replace("{KILLER}",killer.getName()));
                    }
                }
                // computeIfAbsent creates a board if the player has none, for example after a
                // board entry was removed. The victim's board is then refreshed the same way,
                // whether or not there was a killer.
                plugin.updateScoreboard(arenaData, plugin.getBoardMap().computeIfAbsent(killer.getUniqueId(), uuid -> new FastBoard(killer)),killer,killerData, true);
            }

            // update deathed player scoreboard if needed
            plugin.updateScoreboard(arenaData, plugin.getBoardMap().computeIfAbsent(e.getEntity().getUniqueId(), uuid -> new FastBoard(e.getEntity())), e.getEntity(), playerData, true);
        }
    }
}

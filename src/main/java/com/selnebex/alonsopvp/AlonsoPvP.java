/*
 * Runs an arena PvP game as a Bukkit plugin. onEnable builds the file manager and shared maps,
 * reads every option through reloadMessages, picks a SQLite or MySQL store, hooks a Vault economy
 * when it can, loads kits, shops and arenas into maps keyed by identifier and by menu slot,
 * creates the listeners, and then calls initiateGames. initiateGames picks the active arena, moves
 * every online player into it and, in rotation mode, starts a one-second timer that counts
 * remainingTime down and calls initiateGames again when it runs out. Listeners and commands reach
 * the public fields and getter-returned maps directly, so these maps are shared state. Each player
 * gets one FastBoard in boardMap, which updateScoreboards refreshes, and coins go through Vault
 * when hooked or through PlayerData when not.
 */
package com.selnebex.alonsopvp;

import com.selnebex.alonsolevels.api.AlonsoLevelsAPI;
import com.selnebex.alonsopvp.api.events.MapRotateEvent;
import com.selnebex.alonsopvp.commands.MainCommand;
import com.selnebex.alonsopvp.enums.LeaderboardType;
import com.selnebex.alonsopvp.hooks.PlaceholderAPIHook;
import com.selnebex.alonsopvp.libraries.fastboard.FastBoard;
import com.selnebex.alonsopvp.listeners.BuildBreakListener;
import com.selnebex.alonsopvp.listeners.ClickListener;
import com.selnebex.alonsopvp.listeners.ConnectionListener;
import com.selnebex.alonsopvp.listeners.ConsumeListener;
import com.selnebex.alonsopvp.listeners.DamageListener;
import com.selnebex.alonsopvp.listeners.DeathListener;
import com.selnebex.alonsopvp.listeners.DropListener;
import com.selnebex.alonsopvp.listeners.FoodLevelChangeListener;
import com.selnebex.alonsopvp.listeners.InteractListener;
import com.selnebex.alonsopvp.listeners.SignChangeListener;
import com.selnebex.alonsopvp.others.AlonsoPvPHolder;
import com.selnebex.alonsopvp.others.ArenaData;
import com.selnebex.alonsopvp.others.Database;
import com.selnebex.alonsopvp.others.FileManager;
import com.selnebex.alonsopvp.others.KitData;
import com.selnebex.alonsopvp.others.Leaderboard;
import com.selnebex.alonsopvp.others.LocationData;
import com.selnebex.alonsopvp.others.Messages;
import com.selnebex.alonsopvp.others.Permissions;
import com.selnebex.alonsopvp.others.PlayerData;
import com.selnebex.alonsopvp.others.ShopData;
import com.selnebex.alonsopvp.others.ShopItem;
import com.selnebex.alonsopvp.others.SignData;
import com.selnebex.alonsopvp.others.Sounds;
import com.selnebex.alonsopvp.others.StatsItem;
import com.selnebex.alonsopvp.utils.AlonsoUtils;
import com.selnebex.alonsopvp.utils.ItemUtils;
import com.selnebex.alonsopvp.utils.LocalUtils;
import com.selnebex.vaultmultipliers.VaultMultipliers;
import com.selnebex.vaultmultipliers.multipliers.Multipliers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;

import net.milkbowl.vault.economy.Economy;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.SimplePie;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * The static instance is set in onEnable, so getInstance returns null before the plugin is
 * enabled.
 */
public class AlonsoPvP extends JavaPlugin implements AlonsoUtils.AlonsoPlugin {
    private static AlonsoPvP instance;

    /**
     * Holds the pending delayed close check. It is null when no check is scheduled, and
     * updateConnection uses that null to decide whether to schedule a new one.
     */
    public BukkitTask databaseTask = null;
    /**
     * Wall-clock time in milliseconds after which the database connection may be closed;
     * useConnection pushes it forward.
     */
    public long endConnectionTime = 0;
    /**
     * Minutes of idle time before the connection is closed. Config values are clamped to 1..45 in
     * both onEnable and reloadMessages.
     */
    public int connectionPool = 10;
    /**
     * Called before database use. It moves the deadline to now plus connectionPool minutes, so a
     * pool of 10 gives 10 * 60000 = 600000 ms. It then makes sure a close check is pending.
     */
    public void useConnection() {
        endConnectionTime = System.currentTimeMillis() + (connectionPool * 60000);
        updateConnection();
    }

    /**
     * While a check is pending this returns at once, so repeated useConnection calls only move the
     * deadline and leave a single scheduled task. When that task fires it checks again and either
     * waits for the remaining time or closes the connection.
     */
    private void updateConnection() {
        if (databaseTask != null) return;

        if (endConnectionTime > System.currentTimeMillis()) {
            // The delay converts milliseconds to server ticks at 50 ms per tick. For example,
            // 600000 ms left gives a delay of 12000 ticks.
            databaseTask = new BukkitRunnable() {
                @Override
                public void run() {
                    // The field has to be cleared before the recursive call; otherwise
                    // updateConnection would see a pending task and return without checking the
                    // deadline.
                    databaseTask = null;
                    updateConnection();
                }
            }.runTaskLater(this, (endConnectionTime - System.currentTimeMillis()) / 50L);
        } else {
            // The deadline has passed with no further useConnection call, so the connection is
            // closed with the false flag; onDisable uses true.
            database.closeConnection(false);
        }
    }

    /*
        Utils and file managers
     */
    private AlonsoUtils.PluginUtils pluginUtils;
    /**
     * Created first in onEnable, because every config read below goes through getFiles().
     */
    private FileManager fileManager;
    /**
     * Stays null unless Updates.Check-updates is true.
     */
    private AlonsoUtils.Updater updater = null;

    /**
     * The command, messages and permissions objects are built in onEnable right after the first
     * reloadMessages call.
     */
    public MainCommand mainCommand;
    public Messages messages;
    public Permissions permissions;

    //bStats
    private int bStatsID = 8885;

    //Config
    private int shopMenuRows;
    /**
     * Passed to the Updater as the resource identifier it checks against.
     */
    private String resourceID = "84049";

    /**
     * Set in onEnable to a MySQL store when Database.Type is mysql, and to SQLite for any other
     * value.
     */
    public Database.Data database;

    //Data
    private HashMap<String,ShopData> shopMap;
    /**
     * Maps the main shop menu slot to its shop. If two enabled shops use the same icon slot, the
     * one loaded later replaces the earlier in this map only.
     */
    private HashMap<Integer,ShopData> shopSlotsMap;
    /**
     * Enabled kits keyed by their section name in kits.yml, which is the identifier stored as a
     * player's active kit.
     */
    private HashMap<String,KitData> kitsMap;
    /**
     * Maps a clamped menu slot to its kit. If two kits share a slot, the later kit is the only one
     * shown in the menu, but both stay in kitsMap.
     */
    private HashMap<Integer,KitData> kitsSlotMap;
    /**
     * Loaded player data keyed by UUID. updateScoreboards loads missing entries, and the autosave
     * task and onDisable save the modified ones.
     */
    private HashMap<UUID,PlayerData> dataMap;
    /**
     * One FastBoard per player. onDisable and reloadMessages delete them, the second only when
     * scoreboards are turned off.
     */
    private HashMap<UUID,FastBoard> boardMap;
    /**
     * Loaded arenas keyed by their section name; loadArenas rebuilds it and initiateGames picks
     * from its keys.
     */
    private HashMap<String,ArenaData> arenasMap;
    /**
     * Leaderboard signs keyed by block location. Only the map is created here; it is filled
     * elsewhere.
     */
    private HashMap<Location,SignData> leaderboardSignsMap;
    /**
     * Stats menu items keyed by slot; reloadMessages only keeps slots inside the stats inventory.
     */
    private HashMap<Integer,StatsItem> statsItemSlotsMap;
    /**
     * Main shop menu slots for the player head, close item and points item, where -1 hides that
     * item. kitRows sets the kits menu height and the upper bound for kit slots.
     */
    public int playerSlot,backSlot,pointsSlot,kitRows;
    private String playerHeadDisplayname,closeDisplayname,backDisplayname,pointsDisplayname;
    public String playerHeadCommand,closeCommand,pointsCommand;
    private List<String> playerHeadLore,closeLore,backLore,pointsLore;
    private Material closeMaterial,backMaterial,pointsMaterial;
    /**
     * Listeners are kept as public fields so other code can reach them; connectionListener is
     * created earlier than the rest because reloadMessages may load players.
     */
    public ClickListener clickListener;
    public ConnectionListener connectionListener;
    public DropListener dropListener;
    public BuildBreakListener buildBreakListener;
    public FoodLevelChangeListener foodLevelChangeListener;
    public DeathListener deathListener;
    public DamageListener damageListener;
    public ConsumeListener consumeListener;
    public InteractListener interactListener;
    public Leaderboard leaderboard;
    public SignChangeListener signChangeListener;

    /**
     * Option flags read in reloadMessages. rotationMode is also set to false by initiateGames when
     * fewer than two arenas can rotate.
     */
    public boolean vault,rotationMode,dropItemsBlocked,dropOnDeathBlocked,buildBreakBlocked,hungerBlocked,keepSelectedKit,statusBlocked,fallDamageBlocked,potionRecyclerEnabled,
            bucketRecyclerEnabled,bowlRecyclerEnabled,keepItems,clearInventoryOnJoin,clearInventoryOnLeave,keepKillStreak,scoreboardEnabled,scoreboardMode,changeGameMode;
    public int soupAmount,kitSelectionSlot,leaderboardInterval;
    /**
     * Non-null only after setupEconomy succeeds; the coin methods use it whenever vault is true.
     */
    public Economy economy = null;
    /**
     * A key into arenasMap. It is null until initiateGames selects an arena and is set back to
     * null when no arena exists in rotation mode.
     */
    public String activeArenaIdentifier = null;
    /**
     * Handles to the repeating tasks, kept so each restart can cancel the old task before
     * scheduling a new one.
     */
    public BukkitTask rotationTask = null,scoreboardsTask = null;
    /**
     * rotationInterval is in seconds (config default 300, minimum 5). scoreboardsInterval is
     * stored in ticks after reloadMessages multiplies the configured seconds by 20.
     */
    public int rotationInterval = 60,scoreboardsInterval = 10,leaderboardFirstDelay = 3;
    /**
     * Stats inventory height, clamped to 1..6 rows.
     */
    private int statsRows;
    /**
     * Kill and death coins are clamped to at least 0; spawnCountdownDelay is the Reset-kit time,
     * also at least 0.
     */
    public int coinsPerKill,coinsPerDeath,spawnCountdownDelay;
    public HashMap<UUID,Player> buildModeMap;
    public String scoreboardGameTitle;
    public List<String> scoreboardGameRows,killCommands,deathCommands;
    public PlaceholderAPIHook placeholderAPIHook = null;
    /**
     * Seconds left before the next rotation. The rotation timer decrements it once per run, and
     * the remaining-time placeholders read it.
     */
    public int remainingTime = 0;
    /**
     * Flags added to shop display items; unknown names in the config list are dropped.
     */
    private ItemFlag[] shopItemFlags;
    private HashMap<UUID,Player> spawningMap;
    /**
     * The item given to players who have no usable kit; it is placed at kitSelectionSlot.
     */
    public ItemStack kitSelectionItem;
    /**
     * soupEnabled is forced to false when the soup health amount clamps to 0.
     */
    public boolean soupEnabled,keepItemsOnRotate,lockElytraOnShop,spawnEnabled;

    // Hooks
    public Multipliers multipliers = null;
    /**
     * VaultMultipliers takes precedence: when it is hooked, alonsoLevelHook is forced to false in
     * reloadMessages.
     */
    public boolean vaultMultipliersHooked,alonsoLevelHook,alonsoLeaderboardsHooked,leaderboardsEnabled;

    //Sign

    public HashMap<Location, SignData> getLeaderboardSignsMap() {
        // Returns the live map, so callers change the plugin's state directly.
        return leaderboardSignsMap;
    }

    public Database.Data getDatabase() {
        return database;
    }

    public HashMap<UUID,Player> getSpawningMap() {
        return spawningMap;
    }

    /**
     * Countdown values in seconds at which the rotation timer broadcasts a warning. With any
     * interval, the warnings fire at 60, 30, 15, 10, 5, 4, 3, 2 and 1 seconds left, where those
     * fall within the interval.
     */
    private List<Integer> broadcastTimes = Arrays.asList(60,30,15,10,5,4,3,2,1);

    /**
     * Cancelling any previous timer first means that calling this again, whether from the timer
     * itself or from a reload, never leaves two rotation timers counting down.
     */
    public void initiateGames() {
        if(rotationTask != null) rotationTask.cancel();
        rotationTask = null;
        if(rotationMode) {
            LocalUtils.logp("Rotation mode is enabled! Loading...");
            //Select random
            if(arenasMap.size() == 0) {
                LocalUtils.logp("There aren't available maps. Game will not start.");
                activeArenaIdentifier = null;
                rotationMode = false;
                return;
            } else if(arenasMap.size() == 1) {
                LocalUtils.logp("There is only one available map. Rotation mode will be disabled.");
                rotationMode = false;
            } else {
                // Kept so the MapRotateEvent can report the previous arena; it is null on the
                // first selection.
                String oldActiveArenaIdentifier = activeArenaIdentifier;
                String selectedMapIdentifier;
                // First start: a uniformly random arena is chosen from all keys.
                if(activeArenaIdentifier == null) {
                    List<String> mapKeys = new ArrayList<>(arenasMap.keySet());
                    selectedMapIdentifier = mapKeys.get(ThreadLocalRandom.current().nextInt(mapKeys.size()));
                    activeArenaIdentifier = selectedMapIdentifier;
                    LocalUtils.logp("Map has been randomly selected: "+selectedMapIdentifier);
                } else {
                    // The loop draws until the key differs from the current one, ignoring case.
                    // With keys a, b and c and b active, each draw succeeds with probability 2/3.
                    List<String> mapKeys = new ArrayList<>(arenasMap.keySet());
                    selectedMapIdentifier = activeArenaIdentifier;
                    while(selectedMapIdentifier.equalsIgnoreCase(activeArenaIdentifier)){
                        //Not same as before
                        selectedMapIdentifier = mapKeys.get(ThreadLocalRandom.current().nextInt(mapKeys.size()));
                    }
                    activeArenaIdentifier = selectedMapIdentifier;
                    LocalUtils.logp("Map has been randomly selected: "+selectedMapIdentifier);
                }
                if(arenasMap.containsKey(selectedMapIdentifier)) {
                    // The event is fired before any player is moved, with the old and new
                    // identifiers.
                    MapRotateEvent mapRotateEvent = new MapRotateEvent(oldActiveArenaIdentifier,selectedMapIdentifier);
                    Bukkit.getPluginManager().callEvent(mapRotateEvent);
                    ArenaData arenaData = arenasMap.get(selectedMapIdentifier);
                    for(Player onlinePlayer : getServer().getOnlinePlayers()) {
                        // Players with loaded data and an active kit go to a random location in
                        // the new arena; everyone else goes to the arena's spawn location.
                        if(dataMap.containsKey(onlinePlayer.getUniqueId()) && dataMap.get(onlinePlayer.getUniqueId()).hasActiveKit()) {
                            Location spawn = arenaData.getRandomLocation();
                            // The inventory is reset unless all three keep options are true. For
                            // example, keepSelectedKit and keepItems true with keepItemsOnRotate
                            // false still resets the inventory.
                            if(!keepSelectedKit || !keepItems || !keepItemsOnRotate) {
                                LocalUtils.clearInventory(pluginUtils.isV1_8(), onlinePlayer);
                                LocalUtils.clearStatus(onlinePlayer);
                                LocalUtils.recoverPlayer(onlinePlayer);
                                PlayerData playerData = dataMap.get(onlinePlayer.getUniqueId());
                                // The active kit identifier may no longer be in kitsMap, for
                                // example after a kit is disabled and kits are reloaded; in that
                                // case the player gets the kit-selection item.
                                KitData kitData = kitsMap.get(playerData.getActiveKit());
                                if(kitData != null) {
                                    kitData.applyPlayer(playerData, arenaData.isElytraMode());
                                } else {
                                    onlinePlayer.getInventory().setItem(kitSelectionSlot, kitSelectionItem);
                                }
                            }
                            // If getRandomLocation returns null, the player is not teleported and
                            // keeps their current position.
                            if(spawn != null) {
                                // Fall distance is reset before the teleport so that height built
                                // up in the old arena is not counted as a fall in the new one.
                                onlinePlayer.setFallDistance(0f);
                                onlinePlayer.teleport(spawn);
                            }
                        } else {
                            if(!keepSelectedKit || !keepItems || !keepItemsOnRotate) {
                                LocalUtils.clearInventory(pluginUtils.isV1_8(), onlinePlayer);
                                LocalUtils.clearStatus(onlinePlayer);
                                LocalUtils.recoverPlayer(onlinePlayer);
                                onlinePlayer.getInventory().setItem(kitSelectionSlot, kitSelectionItem);
                            }
                            onlinePlayer.setFallDistance(0f);
                            onlinePlayer.teleport(arenaData.getSpawnLocation());
                        }
                        // Blindness for 30 ticks (1.5 seconds) at amplifier 4, with the ambient
                        // and particle flags both true, together with an anvil sound to mark the
                        // switch.
                        onlinePlayer.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 30,4,true,true));
                        onlinePlayer.playSound(onlinePlayer.getLocation(), Sounds.ANVIL_USE.getSound(), 1f, 1f);
                    }
                }
                //Set timer
                remainingTime = rotationInterval;
                // The timer runs every 20 ticks after a 20-tick delay, so each run is one second.
                // With an interval of 300, runs see 300 down to 0, and the run that sees -1
                // rotates, about 301 seconds after the start.
                rotationTask = new BukkitRunnable() {
                    @Override
                    public void run() {
                        // When the count drops below zero the timer cancels itself and clears its
                        // handle. It then warns everyone and calls initiateGames, which picks a
                        // different arena and starts a fresh timer.
                        if(remainingTime < 0) {
                            cancel();
                            rotationTask = null;
                            Bukkit.broadcastMessage(messages.rotationBroadcast);
                            //Play sound
                            for(Player onlinePlayer : getServer().getOnlinePlayers()) {
                                onlinePlayer.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 30,4,true,true));
                                onlinePlayer.playSound(onlinePlayer.getLocation(), Sounds.ANVIL_USE.getSound(), 1f, 1f);
                            }
                            //Restart game
                            initiateGames();
                            return;
                        } else if(broadcastTimes.contains(remainingTime)) {
                            //Broadcast
                            Bukkit.broadcastMessage(messages.rotationBroadcastLeft.replace(
                                    "{TIME}", String.valueOf(remainingTime)));
                            //Play sound
                            for(Player onlinePlayer : getServer().getOnlinePlayers()) {
                                onlinePlayer.playSound(onlinePlayer.getLocation(), Sounds.CLICK_OFF.getSound(), 1f, 1f);
                            }
                        }
                        // The decrement comes after the checks, so each value from the interval
                        // down to 0 is seen by exactly one run.
                        remainingTime--;
                    }
                }.runTaskTimer(this,20L,20L);
                // The return keeps the non-rotation selection below from running a second time on
                // this call.
                return;
            }
        }

        //Not enabled
        LocalUtils.logp("Rotation mode is not enabled!");

        //Select random
        if(arenasMap.size() == 0) {
            LocalUtils.logp("There aren't available maps. Game will not start.");
            rotationMode = false;
            return;
        } else if(arenasMap.size() == 1 && arenasMap.keySet().iterator().next().equals(activeArenaIdentifier)) {
            LocalUtils.logp("There aren't available maps different from the one enabled. Skipping..");
            rotationMode = false;
            return;
        }

        String selectedMapIdentifier;
        String oldActiveArenaIdentifier = activeArenaIdentifier;
        if(activeArenaIdentifier == null) {
            List<String> mapKeys = new ArrayList<>(arenasMap.keySet());
            selectedMapIdentifier = mapKeys.get(ThreadLocalRandom.current().nextInt(mapKeys.size()));
            activeArenaIdentifier = selectedMapIdentifier;
        } else {
            List<String> mapKeys = new ArrayList<>(arenasMap.keySet());
            selectedMapIdentifier = activeArenaIdentifier;
            // The same redraw loop as in rotation mode. The single-arena check above stops it from
            // starting with a single arena whose key equals the active one, but that check is
            // case-sensitive.
            while(selectedMapIdentifier.equalsIgnoreCase(activeArenaIdentifier)){
                //Not same as before
                selectedMapIdentifier = mapKeys.get(ThreadLocalRandom.current().nextInt(mapKeys.size()));
            }
            activeArenaIdentifier = selectedMapIdentifier;
        }
        // arenaData's identifier is the config section name, which is also the map key, so this
        // assignment keeps the same identifier.
        ArenaData arenaData = arenasMap.get(selectedMapIdentifier);
        activeArenaIdentifier = arenaData.getArenaIdentifier();
        LocalUtils.logp("Map has been randomly selected: "+arenaData.getArenaIdentifier()+" => "+arenaData.getName());

        // Unlike the rotation path, the event here carries arenaData's own identifier; on the
        // first start the old identifier is null.
        MapRotateEvent mapRotateEvent = new MapRotateEvent(oldActiveArenaIdentifier,activeArenaIdentifier);
        Bukkit.getPluginManager().callEvent(mapRotateEvent);

        // This player loop mirrors the rotation branch, but no timer is started, so remainingTime
        // is not counted down and the remaining-time placeholders report a permanent arena.
        for(Player onlinePlayer : getServer().getOnlinePlayers()) {
            if(dataMap.containsKey(onlinePlayer.getUniqueId()) && dataMap.get(onlinePlayer.getUniqueId()).hasActiveKit()) {
                Location spawn = arenaData.getRandomLocation();
                if(!keepSelectedKit || !keepItems || !keepItemsOnRotate) {
                    LocalUtils.clearInventory(pluginUtils.isV1_8(), onlinePlayer);
                    LocalUtils.clearStatus(onlinePlayer);
                    LocalUtils.recoverPlayer(onlinePlayer);
                    PlayerData playerData = dataMap.get(onlinePlayer.getUniqueId());
                    KitData kitData = kitsMap.get(playerData.getActiveKit());
                    // As in the rotation branch, a missing kit gives the kit-selection item.
                    if(kitData != null) {
                        kitData.applyPlayer(playerData,arenaData.isElytraMode());
                    } else {
                        onlinePlayer.getInventory().setItem(kitSelectionSlot, kitSelectionItem);
                    }
                }
                if(spawn != null) {
                    onlinePlayer.setFallDistance(0f);
                    onlinePlayer.teleport(spawn);
                }
            } else {
                if(!keepSelectedKit || !keepItems || !keepItemsOnRotate) {
                    LocalUtils.clearInventory(pluginUtils.isV1_8(), onlinePlayer);
                    LocalUtils.clearStatus(onlinePlayer);
                    LocalUtils.recoverPlayer(onlinePlayer);
                    onlinePlayer.getInventory().setItem(kitSelectionSlot, kitSelectionItem);
                }
                onlinePlayer.setFallDistance(0f);
                onlinePlayer.teleport(arenaData.getSpawnLocation());
            }
            onlinePlayer.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 30,4,true,true));
            onlinePlayer.playSound(onlinePlayer.getLocation(), Sounds.ANVIL_USE.getSound(), 1f, 1f);
        }
    }

    /**
     * Returns true only when a Vault Economy provider is registered and non-null, and stores that
     * provider in economy. Otherwise the plugin keeps its own coin storage.
     */
    private boolean setupEconomy() {
        boolean success = true;
        LocalUtils.logp("Vault found! Hooking..");
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            LocalUtils.logp("Vault couldn't be hooked correctly. Skipping..");
            success = false;
        } else {
            economy = rsp.getProvider();
            if(economy == null) success = false;
        }
        return success;
    }

    public HashMap<UUID, PlayerData> getDataMap() {
        return dataMap;
    }

    public HashMap<Integer,ShopData> getShopSlotsMap() {
        return shopSlotsMap;
    }

    public HashMap<Integer,KitData> getKitsSlotMap() {
        return kitsSlotMap;
    }

    /**
     * Both kit maps are rebuilt from scratch on each call, so a reload drops kits that were
     * disabled. Only kits with Enabled set to true are loaded; a missing Enabled counts as false.
     */
    public void loadKits() {
        kitsMap = new HashMap<>();
        kitsSlotMap = new HashMap<>();
        ConfigurationSection kitsSection = getFiles().getKits().get()
                .getConfigurationSection("Kits");
        for(String kitIdentifier : kitsSection.getKeys(false)) {
            ConfigurationSection kitSection = kitsSection.getConfigurationSection(kitIdentifier);
            if(kitSection.getBoolean("Enabled",false)) {
                LocalUtils.logp("Loading '"+kitIdentifier+"' kit...");
                KitData kitData = loadKit(kitSection);
                if(kitData == null) {
                    LocalUtils.logp("Kit '"+kitIdentifier+"' couldn't be loaded.");
                    continue;
                }
                LocalUtils.logp("Kit '"+kitIdentifier+"' loaded successfully.");
                kitsMap.put(kitIdentifier,kitData);
                // The slot comes from loadKit, which already clamps it into the kits menu.
                kitsSlotMap.put(kitData.getSlot(),kitData);
            } else {
                LocalUtils.logp("Kit '"+kitIdentifier+"' is not enabled in kits.yml");
            }
        }
    }

    /**
     * Builds a KitData from one kits.yml section whose name becomes the kit identifier. It reads
     * kitRows for slot clamping, so reloadMessages must have run first.
     */
    public KitData loadKit(ConfigurationSection kitSection) {
        //Load kit
        String displayname = LocalUtils.colorize(kitSection.getString("Displayname"));
        String name = LocalUtils.colorize(kitSection.getString("Name"));
        String permission = kitSection.getString("Permission","none");
        String messageNoPermission = LocalUtils.colorize(kitSection.getString("Message-no-permission","&cYou don't have permission to select this kit."));
        // A permission of none, in any case, becomes null, which openKits treats as no permission
        // needed.
        if(permission.equalsIgnoreCase("none")) permission = null;
        // The slot is clamped into the kits menu. With kitRows 3 the range is 0..26, so 40 becomes
        // 26 and -5 becomes 0; with kitRows 0 every slot becomes 0.
        int slot = Math.max(0,Math.min(kitRows*9-1,kitSection.getInt("Slot",0)));
        ItemStack iconItem = kitSection.getItemStack("Icon");
        ItemMeta iconMeta = iconItem.getItemMeta();
        // Every item flag is added, hiding attributes, enchantments and similar lines on the menu
        // icon.
        iconMeta.addItemFlags(ItemFlag.values());
        iconItem.setItemMeta(iconMeta);

        List<String> lockedLore = LocalUtils.colorize(kitSection.getStringList("Lore-locked"));
        List<String> unlockedLore = LocalUtils.colorize(kitSection.getStringList("Lore-unlocked"));

        //Load rewards
        List<ItemStack> rewardsItems = (List<ItemStack>) kitSection.get("Rewards");

        ItemStack[] armorContent = ((List<ItemStack>) kitSection.get("Content.Armor")).toArray(new ItemStack[0]);
        ItemStack[] inventoryContent = ((List<ItemStack>) kitSection.get("Content.Inventory")).toArray(new ItemStack[0]);

        List<PotionEffect> potionEffects = new ArrayList<>();
        // Each effect string has the form NAME:amplifier:duration. For example, SPEED:1:200 gives
        // Speed with amplifier 1 (level II) for 200 ticks, which is 10 seconds.
        for(String effectString : kitSection.getStringList("Effects")) {
            try {
                String[] effectParts = effectString.split(":");
                // An unknown effect name gives null and is skipped with a log. A missing part or a
                // non-numeric value throws and is caught below, which skips the same way.
                PotionEffectType potionEffectType = PotionEffectType.getByName(effectParts[0]);
                int duration = Integer.parseInt(effectParts[2]);
                int amplifier = Integer.parseInt(effectParts[1]);
                if(potionEffectType != null) {
                    PotionEffect potionEffect = new PotionEffect(potionEffectType,duration, amplifier);
                    potionEffects.add(potionEffect);
                } else {
                    LocalUtils.logp("&cCouldn't load effect '"+effectString+"' for '"+kitSection.getName()+"' kit. Skipping effect..");
                }
            } catch (Exception exception) {
                LocalUtils.logp("&cCouldn't load effect '"+effectString+"' for '"+kitSection.getName()+"' kit. Skipping effect..");
            }
        }
        if(potionEffects.size() != 0)
            LocalUtils.logp("Loaded "+potionEffects.size()+" effects for '"+kitSection.getName()+"' kit.");
        else
            LocalUtils.logp("No potions loaded for '"+kitSection.getName()+"' kit.");

        return new KitData(kitSection.getName(), name, permission, messageNoPermission, slot,potionEffects, armorContent,inventoryContent,rewardsItems,iconItem, displayname, lockedLore, unlockedLore);
    }

    /**
     * Both shop maps are rebuilt on each call. Display lore comes from the Items.Shop-item.Lore
     * template in config.yml, and shopItemFlags must already be read by reloadMessages.
     */
    public void loadShop() {
        shopMap = new HashMap<>();
        shopSlotsMap = new HashMap<>();
        ConfigurationSection shopsSection = getFiles().getShop().get()
                .getConfigurationSection("Shop");
        List<String> shopItemLore = LocalUtils.colorize(getFiles().getConfig().get().getStringList("Items.Shop-item.Lore"));
        for(String shopIdentifier : shopsSection.getKeys(false)) {
            ConfigurationSection shopSection = shopsSection.getConfigurationSection(shopIdentifier);
            if(shopSection.getBoolean("Enabled",false)) {
                LocalUtils.logp("Shop '"+shopIdentifier+"' is enabled in configuration. Loading..");
                // The icon slot is not clamped, unlike the shop's own item slots.
                int iconSlot = shopSection.getInt("Icon.Slot",0);
                ItemStack iconItem = shopSection.getItemStack("Icon.Data");
                ItemMeta iconMeta = iconItem.getItemMeta();
                iconMeta.setDisplayName(LocalUtils.colorize(shopSection.getString("Icon.Displayname", "&c&lUnknown shop")));
                iconMeta.setLore(LocalUtils.colorize(shopSection.getStringList("Icon.Lore")));
                iconMeta.addItemFlags(ItemFlag.values());
                iconItem.setItemMeta(iconMeta);
                String shopName = LocalUtils.colorize(shopSection.getString("Name","Unknown shop"));
                HashMap<Integer,ShopItem> shopItems = new HashMap<>();
                ConfigurationSection itemsSection = shopSection.getConfigurationSection("Items");

                String permission = shopSection.getString("Permission","none");
                if(permission.equalsIgnoreCase("none")) permission = null;
                String messageNoPermission = LocalUtils.colorize(shopSection.getString("Message-no-permission","&cYou don't have permission for this shop."));

                // Rows are clamped to 1..6; a missing Rows reads as 0 and so becomes 1.
                int rows = Math.max(1,Math.min(6,shopSection.getInt("Rows")));

                // By default the head, back and points items sit in columns 3, 4 and 5 of the
                // bottom row. With 4 rows that gives slots 30, 31 and 32, each clamped into the
                // inventory.
                int playerSlot = Math.max(0,Math.min(rows*9-1,shopSection.getInt("Slots.Player",3+((rows-1)*9))));
                int backSlot = Math.max(0,Math.min(rows*9-1,shopSection.getInt("Slots.Back",4+((rows-1)*9))));
                int pointsSlot = Math.max(0,Math.min(rows*9-1,shopSection.getInt("Slots.Points",5+((rows-1)*9))));
                if(itemsSection != null) for(String itemIdentifier : itemsSection.getKeys(false)) {
                    ConfigurationSection itemSection = itemsSection.getConfigurationSection(itemIdentifier);
                    // Item slots are only raised to at least 0. When two items share a slot, the
                    // first one read is kept and later ones are logged and skipped.
                    int itemSlot = Math.max(0,itemSection.getInt("Slot",0));
                    if (shopItems.containsKey(itemSlot)) {
                        LocalUtils.logp("Slot for item " + itemIdentifier + " in shop '" + shopIdentifier + "' is already used. Skipping..");
                        continue;
                    }
                    // A negative price becomes 0, which shows the item as free.
                    int price = Math.max(0,itemSection.getInt("Price",0));
                    ItemStack item = itemSection.getItemStack("Data");
                    // Items without Data are skipped without a log.
                    if(item == null) continue;
                    // The display copy carries the lore and flags. The untouched item is what
                    // ShopItem holds as the purchase, so its amount and meta stay as configured.
                    ItemStack displayItem = item.clone();
                    final ItemMeta displayMeta = displayItem.getItemMeta();
                    if(shopItemFlags.length != 0) displayMeta.addItemFlags(shopItemFlags);
                    // {AMOUNT} shows the real stack size even though the display copy is set to 1.
                    // For example, price 50 and amount 16 fill {PRICE} with the cost placeholder
                    // where {COST} is 50, and {AMOUNT} with 16.
                    if(price == 0) {
                        //Free item
                        displayMeta.setLore(shopItemLore.stream().map(line -> line
                                .replace("{PRICE}", messages.shopFreePlaceholder)
                                .replace("{AMOUNT}", String.valueOf(item.getAmount()))).collect(Collectors.toList()));
                    } else {
                        displayMeta.setLore(shopItemLore.stream().map(line -> line
                                .replace("{PRICE}", messages.shopCostPlaceholder.replace("{COST}", String.valueOf(price)))
                                .replace("{AMOUNT}", String.valueOf(item.getAmount()))).collect(Collectors.toList()));
                    }
                    displayItem.setItemMeta(displayMeta);
                    displayItem.setAmount(1);
                    ShopItem shopItem = new ShopItem(itemIdentifier,itemSlot,price,displayItem,item);
                    shopItems.put(itemSlot,shopItem);
                }
                // The shop's name, icon, permission and slots are stored together; openShop later
                // builds the inventory from them.
                ShopData shopData = new ShopData(shopIdentifier,shopName,iconSlot,rows,permission,messageNoPermission,iconItem,shopItems,playerSlot,backSlot,pointsSlot);
                shopMap.put(shopIdentifier,shopData);
                shopSlotsMap.put(iconSlot,shopData);
            } else {
                LocalUtils.logp("Shop '"+shopIdentifier+"' is disabled in configuration. Skipping..");
            }
        }
    }

    /**
     * Arenas whose Enabled is false (missing counts as true) or that fail to load are left out.
     * Each loaded arena also sets its world's spawn to the block of its Spawn location, so with
     * several arenas in one world the last one loaded wins.
     */
    public void loadArenas() {
        arenasMap = new HashMap<>();
        ConfigurationSection arenasSection = getFiles().getArenas().get()
                .getConfigurationSection("Arenas");
        if(arenasSection != null) {
            for(String arenaIdentifier : arenasSection.getKeys(false)) {
                ConfigurationSection arenaSection = arenasSection.getConfigurationSection(arenaIdentifier);
                if(!arenaSection.getBoolean("Enabled", true)) continue;
                ArenaData arenaData = loadArena(arenaSection);

                if(arenaData != null) {
                    if(arenaData.getSpawnLocation() != null) {
                        Location spawnLocation = arenaData.getSpawnLocation();
                        if (spawnLocation.getWorld().setSpawnLocation(spawnLocation.getBlockX(), spawnLocation.getBlockY(), spawnLocation.getBlockZ())) {
                            LocalUtils.logp("Setting Spawn-location for world '" + spawnLocation.getWorld().getName() + "'!");
                        } else {
                            LocalUtils.logp("&cSetting Spawn-location for world " + spawnLocation.getWorld().getName() + " failed!");
                        }
                    }
                    // Arenas are stored under their config key, which is also the identifier
                    // carried by ArenaData.
                    arenasMap.put(arenaIdentifier, arenaData);
                }

            }
            LocalUtils.logp("Loaded "+arenasMap.size()+" arenas!");
        } else {
            LocalUtils.logp("No arenas available to load. Skipping..");
        }
    }

    /**
     * Returns null when Spawn is missing or is not a Location (the cast failure is caught), when
     * there is no Locations section, or when that section holds no entries. Elytra mode is always
     * off on 1.8 servers.
     */
    public ArenaData loadArena(ConfigurationSection arenaSection) {
        String arenaName = arenaSection.getString("Name");
        Location spawnLocation;
        try {
            spawnLocation = (Location) arenaSection.get("Spawn");
        } catch (Exception exception) {
            // Invalid spawn-point
            return null;
        }
        if(spawnLocation == null) return null;
        int locationSlot = 0;
        HashMap<Integer,LocationData> locationsMap = new HashMap<>();
        ConfigurationSection locationsSection = arenaSection.getConfigurationSection("Locations");
        if (locationsSection == null) return null;

        boolean elytraMode = !pluginUtils.isV1_8() && arenaSection.getBoolean("Elytra-mode",false);

        // The display name and lore templates for each spawn icon come from config.yml, with
        // {SPAWN} and {SPAWN_IDENTIFIER} filled in for each location.
        String spawnDisplayname = LocalUtils.colorize(getFiles().getConfig().get().getString("Items.Spawn.Displayname"));
        List<String> spawnLore = LocalUtils.colorize(getFiles().getConfig().get().getStringList("Items.Spawn.Lore"));

        for(String spawnIdentifier : locationsSection.getKeys(false)) {

            String locationName = locationsSection.getString(spawnIdentifier+".Name");
            ItemStack locationItem = locationsSection.getItemStack(spawnIdentifier+".Item");
            ItemMeta locationMeta = locationItem.getItemMeta();
            locationMeta.setDisplayName(spawnDisplayname.replace(
                    "{SPAWN}", locationName)
                    .replace("{SPAWN_IDENTIFIER}", spawnIdentifier));
            locationMeta.setLore(spawnLore.stream().map(
                    line -> line.replace("{SPAWN}", locationName)
                            .replace("{SPAWN_IDENTIFIER}", spawnIdentifier))
                    .collect(Collectors.toList()));
            locationMeta.addItemFlags(ItemFlag.values());
            locationItem.setItemMeta(locationMeta);

            // The location is stored as read, even if it is null.
            Location location = (Location) locationsSection.get(spawnIdentifier+".Location");
            // Slots are given in the order the keys are read, starting at 0, so the spawn menu
            // lists locations in config order.
            locationsMap.put(locationSlot,new LocationData(spawnIdentifier,locationName,locationSlot,locationItem,location));
            locationSlot++;
            // After the 54th location is stored the loop stops, since six rows of nine slots is
            // the largest menu; any further entries are dropped with a log.
            if(locationSlot >= 54) {
                LocalUtils.logp("Attempt to load more than 54 locations in arena '"+arenaSection.getName()+"'. Skipping..");
                break;
            }
        }

        if(locationsMap.size() == 0) {
            //No spawns avaiable
            LocalUtils.logp("Arena '"+arenaSection.getName()+"' doesn't have spawns selected. Skipping..");
            return null;
        }

        //Calculate inventory size
        int inventorySize = Math.max(1, (int) Math.ceil(locationsMap.size() / 9.0));

        return new ArenaData(arenaSection.getName(),arenaName,spawnLocation,locationsMap,inventorySize*9,elytraMode);
    }

    //Util methods

    public void closeInventories() {
        for(Player onlinePlayer : getServer().getOnlinePlayers()) {
            try {
                if(onlinePlayer.getOpenInventory().getTopInventory().getHolder() instanceof AlonsoPvPHolder) {
                    //Closes only opened AlonsoPvP inventories
                    onlinePlayer.closeInventory();
                }
            } catch (NoClassDefFoundError | Exception exception) {
                onlinePlayer.closeInventory();
            }
        }
    }

    /**
     * The order here matters. fileManager must exist before any getFiles call, and the maps and
     * connectionListener before reloadMessages, which can touch boardMap and load players.
     * reloadMessages must run before the kit, shop and arena loaders, which read kitRows,
     * shopItemFlags and pluginUtils, and arenas must load before initiateGames.
     */
    @Override
    public void onEnable() {
        AlonsoUtils.sendEnableText(this);
        AlonsoUtils.isSupported();
        instance = this;

        pluginUtils = new AlonsoUtils.PluginUtils(this);

        fileManager = new FileManager(this);

        //Data
        dataMap = new HashMap<>();
        boardMap = new HashMap<>();

        buildModeMap = new HashMap<>();
        leaderboardSignsMap = new HashMap<>();

        spawningMap = new HashMap<>();

        updateConfigurations();

        //Load MySQL/SQLite
        connectionPool = Math.max(1,Math.min(45,getFiles().getConfig().get().getInt("Database.Connection-pool",10)));

        String databaseType = getFiles().getConfig().get().getString("Database.Type","sqlite");
        if(databaseType.equalsIgnoreCase("mysql")) {
            database = (new Database()).new MySQL(this);
        } else {
            database = (new Database()).new SQLite(this);
        }

        // Starts with an empty arenas map so code that runs before loadArenas finds a map rather
        // than null.
        arenasMap = new HashMap<>();

        // Created ahead of the other listeners because updateScoreboards, reached from
        // reloadMessages, calls connectionListener.loadPlayer for online players without data.
        connectionListener = new ConnectionListener(this);

        reloadMessages();
        mainCommand = new MainCommand(this);
        messages = new Messages(this);
        permissions = new Permissions(this);

        // Vault is used only when the option is on and the plugin is installed; setupEconomy can
        // still turn it off if no economy provider is registered.
        vault = getFiles().getConfig().get().getBoolean("Options.Vault",false) && getServer().getPluginManager().getPlugin("Vault") != null;
        if(vault) {
            vault = setupEconomy();
            if(vault) {
                LocalUtils.logp("Vault hooked successfully!");
            } else {
                LocalUtils.loge("Vault was found but couldn't be hooked. Using own economy system..");
            }
        } else {
            LocalUtils.logp("Vault not found or not enabled in config. Using own economy system..");
        }

        loadKits();
        loadShop();
        loadArenas();

        clickListener = new ClickListener(this);
        dropListener = new DropListener(this);
        buildBreakListener = new BuildBreakListener(this);
        foodLevelChangeListener = new FoodLevelChangeListener(this);
        deathListener = new DeathListener(this);
        damageListener = new DamageListener(this);
        consumeListener = new ConsumeListener(this);
        interactListener = new InteractListener(this);
        leaderboard = new Leaderboard(this);
        signChangeListener = new SignChangeListener(this);

        // The PlaceholderAPI expansion is registered under the identifier alonsopvp only when
        // PlaceholderAPI is present.
        if(pluginUtils.isPlaceholderApiSupported())
            placeholderAPIHook = new PlaceholderAPIHook(this,
            "alonsopvp");

        // A zero ID turns metrics off. Each chart value is computed by its lambda when metrics are
        // collected, not at startup.
        if(bStatsID != 0) {
            Metrics metrics = new Metrics(this,bStatsID);
            metrics.addCustomChart(new SimplePie("server_type", () -> LocalUtils.firstCase(AlonsoUtils.getServerType().toString())));
            metrics.addCustomChart(new SimplePie("protocollib_hooked", () -> pluginUtils.isProtocolLibSupported()?"Yes" : "No"));
            metrics.addCustomChart(new SimplePie("placeholderapi_hooked", () -> pluginUtils.isPlaceholderApiSupported()?"Yes" : "No"));
            metrics.addCustomChart(new SimplePie("nbtapi_hooked", () -> pluginUtils.isNbtApiSupported()?"Yes" : "No"));
        }

        if(getFiles().getConfig().get().getBoolean("Updates.Check-updates",true)) {
            updater = new AlonsoUtils.Updater(
                    this,
                    resourceID,
                    getFiles().getConfig().get().getBoolean("Updates.Notify-updates",true),
                    getFiles().getConfig().get().getString("Updates.Permission",null),
                    getFiles().getConfig().get().getString("Updates.Message",null)
            );
        }

        // Called only after loadArenas has filled arenasMap, so arena selection can see the loaded
        // arenas.
        initiateGames();

        // Autosave runs every 6000 ticks, which is 5 minutes, starting 5 minutes after enable, and
        // saves only data marked as modified.
        new BukkitRunnable() {
            @Override
            public void run() {
                for(Map.Entry<UUID, PlayerData> entry : dataMap.entrySet()) {
                    if(entry.getValue().isModified())
                        connectionListener.savePlayer(entry.getValue());
                }
            }
        }.runTaskTimer(this,6000,6000);
    }

    @Override
    public void onDisable() {
        // On shutdown modified data is saved through the two-argument savePlayer with true, while
        // the autosave uses the one-argument form.
        for(PlayerData playerData : dataMap.values()) {
            if(playerData.isModified())
                connectionListener.savePlayer(playerData,true);
        }

        //Close all inventories
        closeInventories();

        // Boards are deleted before the database is closed and the disable text is sent.
        boardMap.values().forEach(FastBoard::delete);
        AlonsoUtils.sendDisableText();

        // The null check covers a failure earlier in onEnable that left the database unset.
        if(database != null) database.closeConnection(true);
    }

    @Override
    public AlonsoPvP getMain() {
        return this;
    }

    public HashMap<String,KitData> getKitsMap() {
        return kitsMap;
    }

    public HashMap<String,ShopData> getShopMap() {
        return shopMap;
    }

    public HashMap<String,ArenaData> getArenasMap() {
        return arenasMap;
    }

    public HashMap<UUID,Player> getBuildModeMap() {
        return buildModeMap;
    }

    /**
     * Reads every option and can be run again on reload. Apart from restarting the scoreboard task
     * and sending or deleting the boards at the end, it only replaces fields, so kits, shop and
     * arenas must be loaded again for slot or row changes to reach them.
     */
    public void reloadMessages() {
        // Repeats the clamp from onEnable so a reload picks up a changed pool size.
        connectionPool = Math.max(1,Math.min(45,getFiles().getConfig().get().getInt("Database.Connection-pool",10)));

        leaderboardsEnabled = getFiles().getConfig().get().getBoolean("Options.Leaderboards.Enabled",false);
        // The AlonsoLeaderboards hook needs leaderboards enabled, the plugin installed, and the
        // AlonsoLeaderboards option (default true).
        alonsoLeaderboardsHooked = leaderboardsEnabled &&
                getServer().getPluginManager().getPlugin("AlonsoLeaderboards") != null &&
                getFiles().getConfig().get().getBoolean("Options.Leaderboards.AlonsoLeaderboards",true);
        if(!alonsoLeaderboardsHooked) LocalUtils.logp("AlonsoLeaderboards not found. skipping..");
        leaderboardInterval = getFiles().getConfig().get().getInt("Options.Leaderboards.Interval",10);
        leaderboardFirstDelay = getFiles().getConfig().get().getInt("Options.Leaderboards.First-delay",3);

        vaultMultipliersHooked = getServer().getPluginManager().getPlugin("VaultMultipliers") != null && getFiles().getConfig().get()
                .getBoolean("Options.Hooks.VaultMultipliers",true);
        // The API is fetched only when hooked. On a reload that removes the hook, the previous
        // multipliers object stays, but vaultMultipliersHooked is false so it is not used.
        if(vaultMultipliersHooked) {
            LocalUtils.logp("VaultMultipliers found and hooked successfully..");
            multipliers = VaultMultipliers.getAPI();
        } else {
            LocalUtils.logp("VaultMultipliers wasn't found or hook is disabled! Skipping..");
        }

        //AlonsoLevels
        alonsoLevelHook = getServer().getPluginManager().getPlugin("AlonsoLevels") != null &&
                getFiles().getConfig().get().getBoolean("Options.Hooks.AlonsoLevels",false);
        // When VaultMultipliers is hooked, AlonsoLevels is never used, matching the order checked
        // in getTotalMultipliers and getAdditionalMultipliers.
        if(!vaultMultipliersHooked) {
            if (alonsoLevelHook) {
                LocalUtils.logp("AlonsoLevels found! Hooking..");
            } else {
                LocalUtils.logp("AlonsoLevels hook is enabled but plugin couldn't be found! Skipping..");
            }
        } else {
            alonsoLevelHook = false;
            LocalUtils.logp("VaultMultipliers found and enabled! Skipping AlonsoLevels hook..");
        }

        List<ItemFlag> shopItemFlagsList = new ArrayList<>();
        // Names must match ItemFlag constants exactly; any other name throws
        // IllegalArgumentException and is skipped.
        for(String itemFlagString : getFiles().getConfig().get().getStringList("Options.Shop.Item-flags")) {
            try {
                shopItemFlagsList.add(ItemFlag.valueOf(itemFlagString));
            } catch (IllegalArgumentException exception) {
                //Skip
            }
        }
        shopItemFlags = shopItemFlagsList.toArray(new ItemFlag[0]);

        // Only a lower bound of 0 is applied here, and loadKit clamps kit slots against this
        // value.
        kitRows = Math.max(0,getFiles().getConfig().get().getInt("Options.Kits.Rows",3));

        //Rewards
        coinsPerKill = Math.max(0,getFiles().getConfig().get().getInt("Rewards.Kill.Coins",1));
        killCommands = getFiles().getConfig().get().getStringList("Rewards.Kill.Commands");
        coinsPerDeath = Math.max(0,getFiles().getConfig().get().getInt("Rewards.Death.Coins",0));
        deathCommands = getFiles().getConfig().get().getStringList("Rewards.Death.Commands");

        statsRows = Math.max(1,Math.min(6,getFiles().getConfig().get().getInt("Options.Stats.Rows",3)));

        // The main shop menu height is clamped to 1..6 rows, and the three item slots are checked
        // against it.
        shopMenuRows = Math.max(1,Math.min(6,getFiles().getConfig().get().getInt("Options.Shop.Rows",3)));
        // Unlike the per-shop slots, these allow -1 to hide the item. Defaults are columns 3, 4
        // and 5 of the bottom row, so with 3 rows they are 21, 22 and 23. The back slot is read
        // from Items.Close.Slot and holds the close item in the main menu.
        playerSlot = Math.max(-1,Math.min(shopMenuRows*9-1,getFiles().getConfig().get().getInt("Items.Player.Slot",3+((shopMenuRows-1)*9))));
        backSlot = Math.max(-1,Math.min(shopMenuRows*9-1,getFiles().getConfig().get().getInt("Items.Close.Slot",4+((shopMenuRows-1)*9))));
        pointsSlot = Math.max(-1,Math.min(shopMenuRows*9-1,getFiles().getConfig().get().getInt("Items.Points.Slot",5+((shopMenuRows-1)*9))));

        playerHeadDisplayname = LocalUtils.colorize(getFiles().getConfig().get().getString("Items.Player.Displayname"));
        playerHeadLore = LocalUtils.colorize(getFiles().getConfig().get().getStringList("Items.Player.Lore"));
        playerHeadCommand = LocalUtils.colorize(getFiles().getConfig().get().getString("Items.Player.Command"));
        // A command of none, in any case, becomes null; the same rule applies to the close and
        // points commands below.
        if(playerHeadCommand.equalsIgnoreCase("none")) playerHeadCommand = null;

        closeDisplayname = LocalUtils.colorize(getFiles().getConfig().get().getString("Items.Close.Displayname"));
        closeLore = LocalUtils.colorize(getFiles().getConfig().get().getStringList("Items.Close.Lore"));
        // An unknown material name falls back to cobblestone, as it does for the back and points
        // items.
        closeMaterial = LocalUtils.getMaterialDefault(
                getFiles().getConfig().get().getString("Items.Close.Material"),
                Material.COBBLESTONE);
        closeCommand = LocalUtils.colorize(getFiles().getConfig().get().getString("Items.Close.Command"));
        if(closeCommand.equalsIgnoreCase("none")) closeCommand = null;

        backDisplayname = LocalUtils.colorize(getFiles().getConfig().get().getString("Items.Back.Displayname"));
        backLore = LocalUtils.colorize(getFiles().getConfig().get().getStringList("Items.Back.Lore"));
        backMaterial = LocalUtils.getMaterialDefault(
                getFiles().getConfig().get().getString("Items.Back.Material"),
                Material.COBBLESTONE);

        pointsDisplayname = LocalUtils.colorize(getFiles().getConfig().get().getString("Items.Points.Displayname"));
        pointsLore = LocalUtils.colorize(getFiles().getConfig().get().getStringList("Items.Points.Lore"));
        pointsCommand = LocalUtils.colorize(getFiles().getConfig().get().getString("Items.Points.Command"));
        if(pointsCommand.equalsIgnoreCase("none")) pointsCommand = null;

        pointsMaterial = LocalUtils.getMaterialDefault(
                getFiles().getConfig().get().getString("Items.Points.Material"),
                Material.COBBLESTONE);

        soupEnabled = getFiles().getConfig().get().getBoolean("Options.Game.Special.Soup.Enabled",false);
        // Health is clamped to 0..20, so 30 becomes 20. A value of 0 turns soup mode off even when
        // it is enabled.
        soupAmount = Math.max(0,Math.min(20,getFiles().getConfig().get().getInt("Options.Game.Special.Soup.Health",7)));
        if(soupEnabled) {
            if(soupAmount <= 0) {
                LocalUtils.logp("Soup mode is enabled but health amount is 0, disabling..");
                soupEnabled = false;
                soupAmount = 0;
            } else {
                LocalUtils.logp("Soup mode is enabled!");
            }
        } else {
            soupAmount = 0;
            LocalUtils.logp("Soup mode is disabled!");
        }
        potionRecyclerEnabled = getFiles().getConfig().get().getBoolean("Options.Game.Special.Recycler.Potion",true);
        bucketRecyclerEnabled = getFiles().getConfig().get().getBoolean("Options.Game.Special.Recycler.Milk",true);
        bowlRecyclerEnabled = getFiles().getConfig().get().getBoolean("Options.Game.Special.Recycler.Soup",true);

        keepKillStreak = getFiles().getConfig().get().getBoolean("Options.Game.Data.Keep-kill-streak",false);
        changeGameMode = getFiles().getConfig().get().getBoolean("Options.Game.Change-gamemode",true);
        keepSelectedKit = getFiles().getConfig().get().getBoolean("Options.Game.Data.Keep-selected-kit",false);
        keepItems = getFiles().getConfig().get().getBoolean("Options.Game.Data.Keep-items",false);
        keepItemsOnRotate = getFiles().getConfig().get().getBoolean("Options.Game.Data.Keep-items-on-rotate",false);

        rotationMode = getFiles().getConfig().get().getBoolean("Options.Game.Rotate-map.Enabled",true);
        // The rotation interval is at least 5 seconds; the timer in initiateGames counts it down
        // once per second.
        rotationInterval = Math.max(5,getFiles().getConfig().get().getInt("Options.Game.Rotate-map.Interval",300));

        spawnEnabled = getFiles().getConfig().get().getBoolean("Options.Reset-kit.Enabled",true);
        spawnCountdownDelay = Math.max(0,getFiles().getConfig().get().getInt("Options.Reset-kit.Time",10));

        fallDamageBlocked = getFiles().getConfig().get().getBoolean("Options.Game.Checks.Fall-damage",true);
        dropItemsBlocked = getFiles().getConfig().get().getBoolean("Options.Game.Checks.Drops",true);
        dropOnDeathBlocked = getFiles().getConfig().get().getBoolean("Options.Game.Checks.Death-drops",true);
        buildBreakBlocked = getFiles().getConfig().get().getBoolean("Options.Game.Checks.Build",true);
        hungerBlocked = getFiles().getConfig().get().getBoolean("Options.Game.Checks.Hunger",true);
        statusBlocked = getFiles().getConfig().get().getBoolean("Options.Game.Checks.Status",true);

        // Elytra locking is always off on 1.8 servers.
        lockElytraOnShop = !pluginUtils.isV1_8() && getFiles().getConfig().get().getBoolean("Options.Shop.Lock-elytra",true);

        clearInventoryOnJoin = getFiles().getConfig().get().getBoolean("Options.Game.Clear-inventory-on-join",false);
        clearInventoryOnLeave = getFiles().getConfig().get().getBoolean("Options.Game.Clear-inventory-on-leave",false);

        scoreboardGameTitle = LocalUtils.colorize(getFiles().getConfig().get().getString("Scoreboard.Game.Title"));
        scoreboardGameRows = LocalUtils.colorize(getFiles().getConfig().get().getStringList("Scoreboard.Game.Lines"));


        // The material falls back to paper when the name is unknown.
        kitSelectionItem = new ItemStack(LocalUtils.getMaterialDefault(getFiles().getConfig().get().getString("Items.Kit-selection.Material","PAPER"),Material.PAPER));
        ItemMeta kitSelectionMeta = kitSelectionItem.getItemMeta();
        kitSelectionMeta.setDisplayName(LocalUtils.colorize(getFiles().getConfig().get().getString("Items.Kit-selection.Displayname","&aKit selection")));
        kitSelectionItem.setItemMeta(kitSelectionMeta);
        // The slot is clamped to 0..35, the player inventory's hotbar and main storage slots.
        kitSelectionSlot = Math.max(0, Math.min(35,getFiles().getConfig().get().getInt("Items.Kit-selection.Slot",4)));

        statsItemSlotsMap = new HashMap<>();
        ConfigurationSection statsSection = getFiles().getConfig().get().getConfigurationSection("Stats");
        // Only items with a slot inside the stats inventory are kept, so a missing Slot (read as
        // -1) drops the item. With 3 rows the valid slots are 0..26.
        if(statsSection != null) for(String itemIdentifier : statsSection.getKeys(false)) {
            ConfigurationSection itemSection = statsSection.getConfigurationSection(itemIdentifier);
            int slot = itemSection.getInt("Slot",-1);
            if(slot >= 0 && slot < statsRows*9) {
                // The material defaults to CUSTOM_HEAD, which builds a textured head when the NBT
                // API is available.
                ItemStack baseItem = createItem(itemSection.getString("Material","CUSTOM_HEAD"),itemSection.getInt("Custom-model-data",0),itemSection.getString("Texture"));
                String displayname = LocalUtils.colorize(itemSection.getString("Displayname","&4&lUnknown stat! Modify config.yml"));
                List<String> lore = LocalUtils.colorize(itemSection.getStringList("Lore"));
                ItemMeta baseMeta = baseItem.getItemMeta();
                baseMeta.setDisplayName(displayname);
                baseMeta.setLore(lore);
                baseMeta.addItemFlags(ItemFlag.values());
                baseItem.setItemMeta(baseMeta);

                // A command of none, in any case, becomes null, meaning the item has no command.
                String command = itemSection.getString("Command","none");
                if(command.equalsIgnoreCase("none")) command = null;
                statsItemSlotsMap.put(slot, new StatsItem(slot,baseItem,displayname,lore,command));
            }
        }

        scoreboardEnabled = getFiles().getConfig().get().getBoolean("Scoreboard.Enabled",true);
        scoreboardMode = getFiles().getConfig().get().getBoolean("Scoreboard.Update.Enabled",false);
        // The configured seconds become ticks, with a minimum of 1 second; for example, 2 becomes
        // 40 ticks.
        scoreboardsInterval = Math.max(1,getFiles().getConfig().get().getInt("Scoreboard.Update.Interval",1))*20;

        // The old task is cancelled so that a reload never leaves two scoreboard tasks running.
        if(scoreboardsTask != null) {
            scoreboardsTask.cancel();
            scoreboardsTask = null;
        }
        if(scoreboardEnabled) {
            LocalUtils.logp("Scoreboard enabled! Activating..");
            if(scoreboardMode) {
                //Enable task
                scoreboardsTask = new BukkitRunnable() {
                    int time = 0;
                    @Override
                    public void run() {
                        // Every 11th run resends the board before updating it: the counter runs
                        // 0..9 with plain updates, and at 10 it is set to -1, then the increment
                        // brings it back to 0. With a 1-second interval the resend happens every
                        // 11 seconds.
                        if(time >= 10) {
                            time = -1;
                            updateScoreboards(true);
                        } else {
                            updateScoreboards(false);
                        }
                        time++;
                    }
                }.runTaskTimer(this,20, scoreboardsInterval);

                LocalUtils.logp("Scoreboard task enabled! Running..");
            } else {
                //Send scoreboards
                updateScoreboards(false);
                //Disable task
                LocalUtils.logp("Scoreboard task disabled!");
            }
        } else {
            //Delete boards
            for(FastBoard fastBoard : boardMap.values()) {
                fastBoard.delete();
            }
            boardMap.clear();
            LocalUtils.logp("Scoreboard disabled! Skipping..");
        }
    }

    /**
     * For CUSTOM_HEAD (any case) with the NBT API present, a head is built from the given texture,
     * or from a built-in texture when none is given. Otherwise, or if that returns null, the name
     * is resolved to a material with cobblestone as fallback, and custom model data is applied
     * only when the server supports it and the value is nonzero.
     */
    private ItemStack createItem(String materialString, int customModelData, String texture) {
        ItemStack itemStack = null;
        if(materialString.equalsIgnoreCase("CUSTOM_HEAD") && pluginUtils.isNbtApiSupported()) {
            itemStack = ItemUtils.buildHead(texture == null ? "ewogICJ0aW1lc3RhbXAiIDogMTU5NDQ0NjkyMDI5NiwKICAicHJvZmlsZUlkIiA6ICJlMWMxYTE5NDdlODY0MTRmODZiYjQyZDgyYTIxY2ZiOCIsCiAgInByb2ZpbGVOYW1lIiA6ICJBbG9uc29BbGlhZ2EiLAogICJ0ZXh0dXJlcyIgOiB7CiAgICAiU0tJTiIgOiB7CiAgICAgICJ1cmwiIDogImh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTY4YWE3NGNjODg1NzgwNjBkMGZlM2JkOTA4YjM0ZjY5ZjEyZTA3ZjFmODljNWRkYzE1ZTZiZjYwZjA0Y2NjNiIKICAgIH0KICB9Cn0=" : texture);
        }
        if(itemStack == null) {
            Material material = LocalUtils.getMaterial(materialString,Material.COBBLESTONE);
            itemStack = new ItemStack(material);
            if(pluginUtils.isCustomModelSupported() && customModelData != 0) {
                ItemMeta itemMeta = itemStack.getItemMeta();
                itemMeta.setCustomModelData(customModelData);
                itemStack.setItemMeta(itemMeta);
            }
        }
        return itemStack;
    }

    public static AlonsoPvP getInstance() {
        return instance;
    }

    private void updateConfigurations() {
        updateConfiguration(getFiles().getConfig());
    }

    /**
     * Works only when Updates.Auto-update-configuration is true. Missing keys are added with their
     * defaults, and the file is saved only if at least one key was added.
     */
    private void updateConfiguration(FileManager.Configuration config) {
        if(config.get().getBoolean("Updates.Auto-update-configuration",false)) {
            boolean updated = false;

            // Each call comes before the || so that it always runs; written the other way round,
            // the first true would short-circuit and skip the later additions.
            updated = addConfig(config.get(),"Updates.Auto-update-configuration",true) || updated;

            updated = addConfig(config.get(), "Database.Connection-pool", 10) || updated;
            updated = addConfig(config.get(), "Options.Leaderboards.First-delay", 3) || updated;
            updated = addConfig(config.get(), "Options.Leaderboards.AlonsoLeaderboards", true) || updated;

            updated = addConfig(config.get(), "Messages.Placeholders.Leaderboards.Kills.No-name", "&7Unknown") || updated;
            updated = addConfig(config.get(), "Messages.Placeholders.Leaderboards.Kills.No-score", "&7Unknown") || updated;
            updated = addConfig(config.get(), "Messages.Placeholders.Leaderboards.Deaths.No-name", "&7Unknown") || updated;
            updated = addConfig(config.get(), "Messages.Placeholders.Leaderboards.Deaths.No-score", "&7Unknown") || updated;
            updated = addConfig(config.get(), "Messages.Placeholders.Leaderboards.Killstreak.No-name", "&7Unknown") || updated;
            updated = addConfig(config.get(), "Messages.Placeholders.Leaderboards.Killstreak.No-score", "&7Unknown") || updated;
            updated = addConfig(config.get(), "Messages.Placeholders.Leaderboards.Best-killstreak.No-name", "&7Unknown") || updated;
            updated = addConfig(config.get(), "Messages.Placeholders.Leaderboards.Best-killstreak.No-score", "&7Unknown") || updated;

            if(updated) {
                config.save();
            }
            LocalUtils.log(AlonsoUtils.second+"[Auto-update] \u00a77Configuration "+config.getFileName()+" is up-to-date!");
        } else {
            LocalUtils.logp("Configuration auto-update is not enabled! Ignoring "+config.getFileName()+" changes..");
        }
    }

    /**
     * Returns true only when the path was absent and the default was set; existing values are
     * never overwritten.
     */
    private boolean addConfig(FileConfiguration configuration, String path, Object defaultValue) {
        if(!configuration.contains(path)) {
            configuration.set(path,defaultValue);
            LocalUtils.log(AlonsoUtils.second+"[Auto-update] \u00a77Adding default configuration in path: "+AlonsoUtils.first+path);
            return true;
        }
        return false;
    }

    //Overrides

    @Override
    public AlonsoUtils.PluginUtils getPluginUtils() {
        return pluginUtils;
    }

    @Override
    public FileManager getFiles() {
        return fileManager;
    }

    @Override
    public JavaPlugin getPlugin() {
        return this;
    }

    //Inventories

    public Inventory openShopMenu(Player player, PlayerData playerData) {
        // Returns null without opening anything when the player is missing, offline or has no
        // data. The fixed items are placed after the shop icons, so they replace an icon that
        // shares their slot.
        if(player == null || !player.isOnline() || playerData == null) return null; //Not valid player
        Inventory shopInventory = Bukkit.createInventory(new AlonsoPvPHolder(),shopMenuRows*9,messages.mainShopTitle);
        for(Map.Entry<Integer,ShopData> entry : shopSlotsMap.entrySet()) {
            shopInventory.setItem(entry.getKey(),entry.getValue().getShopIcon());
        }
        if(playerSlot != -1)
            shopInventory.setItem(playerSlot, createPlayerHead(player, playerData));
        // In the main menu the back slot holds the close item; openShop puts the back item there
        // instead.
        if(backSlot != -1)
            shopInventory.setItem(backSlot, createCloseItem(player, playerData));
        if(pointsSlot != -1)
            shopInventory.setItem(pointsSlot, createPointsItem(player, playerData));
        player.openInventory(shopInventory);
        return shopInventory;
    }

    public Inventory openShop(Player player, ShopData shopData, PlayerData playerData) {
        if(player == null || !player.isOnline() || playerData == null || shopData == null) return null; //Not valid player
        // The holder carries the shop identifier, so click handling can tell which shop the
        // inventory belongs to.
        Inventory shopInventory = Bukkit.createInventory(new AlonsoPvPHolder(shopData.getShopIdentifier()),shopData.getRows()*9,shopData.getShopName());
        for(Map.Entry<Integer,ShopItem> entry : shopData.getShopItems().entrySet()) {
            shopInventory.setItem(entry.getKey(),entry.getValue().getDisplayItem());
        }

        if(shopData.getPlayerSlot() != -1)
            shopInventory.setItem(shopData.getPlayerSlot(), createPlayerHead(player, playerData));
        if(shopData.getBackSlot() != -1)
            shopInventory.setItem(shopData.getBackSlot(), createBackItem(player, playerData));
        if(shopData.getPointsSlot() != -1)
            shopInventory.setItem(shopData.getPointsSlot(), createPointsItem(player, playerData));
        player.openInventory(shopInventory);
        return shopInventory;
    }

    public Inventory openKits(Player player, PlayerData playerData) {
        if(player == null || !player.isOnline() || playerData == null) return null; //Not valid player
        // The holder carries the player, and the inventory holds kitRows * 9 slots.
        Inventory kitsInventory = Bukkit.createInventory(new AlonsoPvPHolder(player),kitRows*9,messages.kitsTitle);
        for(Map.Entry<Integer,KitData> entry : kitsSlotMap.entrySet()) {
            KitData kitData = entry.getValue();
            // The locked icon is shown only when the kit has a permission that the player lacks;
            // kits with no permission always show as unlocked.
            kitsInventory.setItem(entry.getKey(),kitData.hasPermission() && !player.hasPermission(kitData.getPermission()) ? kitData.getLockedItem() : kitData.getUnlockedItem());
        }
        player.openInventory(kitsInventory);
        return kitsInventory;
    }

    /**
     * activeArenaIdentifier must name a loaded arena when this is called. The holder records the
     * chosen kit and the arena, and each location icon goes at its load-order slot.
     */
    public Inventory openSpawnSelection(Player player, PlayerData playerData, String kitIdentifier) {
        //Load current arena
        String arenaIdentifier = activeArenaIdentifier;
        ArenaData arenaData = arenasMap.get(arenaIdentifier);
        Inventory spawnInventory = Bukkit.createInventory(new AlonsoPvPHolder(kitIdentifier, arenaIdentifier),arenaData.getInventorySize(),messages.spawnSelectorTitle);
        for(Map.Entry<Integer,LocationData> entry : arenaData.getLocationsMap().entrySet()) {
            spawnInventory.setItem(entry.getKey(),entry.getValue().getIcon());
        }
        player.openInventory(spawnInventory);
        return spawnInventory;
    }

    private ItemStack createPlayerHead(Player player, PlayerData playerData) {
        ItemStack headItem = ItemUtils.getHeadBase();
        final SkullMeta headMeta = (SkullMeta) headItem.getItemMeta();
        // On 1.12 and older the skull owner is set by name; newer servers use setOwningPlayer.
        if (getPluginUtils().getServerVersion().isOlderEqualThan(AlonsoUtils.ServerVersion.v1_12)) {
            headMeta.setOwner(player.getName());
        } else {
            headMeta.setOwningPlayer(player);
        }
        // The plugin's own placeholders are replaced first, and PlaceholderAPI then expands
        // whatever is left.
        if(pluginUtils.isPlaceholderApiSupported()) {
            headMeta.setDisplayName(PlaceholderAPI.setPlaceholders(player, playerHeadDisplayname
                    .replace("{PLAYER}", player.getName())));
            headMeta.setLore(playerHeadLore.stream().map(
                    line -> PlaceholderAPI.setPlaceholders(player, line
                            .replace("{PLAYER}", player.getName())
                            .replace("{COINS}", getPrettyCoins(player, playerData)))).collect(Collectors.toList()));
        } else {
            headMeta.setDisplayName(playerHeadDisplayname
                    .replace("{PLAYER}", player.getName()));
            headMeta.setLore(playerHeadLore.stream().map(
                    line -> line.replace("{PLAYER}", player.getName())
                            .replace("{COINS}", getPrettyCoins(player, playerData))).collect(Collectors.toList()));
        }
        headItem.setItemMeta(headMeta);
        return headItem;
    }

    private ItemStack createBackItem(Player player, PlayerData playerData) {
        // The back item appears only in single-shop inventories; it fills {PLAYER} but not
        // {COINS}.
        ItemStack backItem = new ItemStack(backMaterial);
        final ItemMeta backMeta = backItem.getItemMeta();
        if(pluginUtils.isPlaceholderApiSupported()) {
            backMeta.setDisplayName(PlaceholderAPI.setPlaceholders(player, backDisplayname
                    .replace("{PLAYER}", player.getName())));
            backMeta.setLore(backLore.stream().map(line -> PlaceholderAPI.setPlaceholders(player,
                    line.replace("{PLAYER}", player.getName()))).collect(Collectors.toList()));
        } else {
            backMeta.setDisplayName(backDisplayname
                    .replace("{PLAYER}", player.getName()));
            backMeta.setLore(backLore.stream().map(line -> line.replace("{PLAYER}", player.getName())).collect(Collectors.toList()));
        }
        backItem.setItemMeta(backMeta);
        return backItem;
    }

    private ItemStack createCloseItem(Player player, PlayerData playerData) {
        // The close item appears in the main shop menu at the back slot and fills only {PLAYER}.
        ItemStack closeItem = new ItemStack(closeMaterial);
        final ItemMeta closeMeta = closeItem.getItemMeta();
        if(pluginUtils.isPlaceholderApiSupported()) {
            closeMeta.setDisplayName(PlaceholderAPI.setPlaceholders(player, closeDisplayname
                    .replace("{PLAYER}", player.getName())));
            closeMeta.setLore(closeLore.stream().map(line -> PlaceholderAPI.setPlaceholders(player,
                    line.replace("{PLAYER}", player.getName()))).collect(Collectors.toList()));
        } else {
            closeMeta.setDisplayName(closeDisplayname
                    .replace("{PLAYER}", player.getName()));
            closeMeta.setLore(closeLore.stream().map(line -> line.replace("{PLAYER}", player.getName())).collect(Collectors.toList()));
        }
        closeItem.setItemMeta(closeMeta);
        return closeItem;
    }

    private ItemStack createPointsItem(Player player, PlayerData playerData) {
        // Coins come from Vault when hooked, otherwise from PlayerData, and are formatted by
        // prettyNumber.
        ItemStack pointsItem = new ItemStack(pointsMaterial);
        final ItemMeta pointsMeta = pointsItem.getItemMeta();
        if(pluginUtils.isPlaceholderApiSupported()) {
            pointsMeta.setDisplayName(PlaceholderAPI.setPlaceholders(player, pointsDisplayname
                    .replace("{PLAYER}", player.getName())
                    .replace("{COINS}", getPrettyCoins(player, playerData))));
            pointsMeta.setLore(pointsLore.stream().map(line -> PlaceholderAPI.setPlaceholders(player,
                    line.replace("{PLAYER}", player.getName())
                            .replace("{COINS}", getPrettyCoins(player, playerData)))).collect(Collectors.toList()));
        } else {
            pointsMeta.setDisplayName(pointsDisplayname
                    .replace("{PLAYER}", player.getName())
                    .replace("{COINS}", getPrettyCoins(player, playerData)));
            pointsMeta.setLore(pointsLore.stream().map(line -> line
                    .replace("{PLAYER}", player.getName())
                    .replace("{COINS}", getPrettyCoins(player, playerData))).collect(Collectors.toList()));
        }
        pointsItem.setItemMeta(pointsMeta);
        return pointsItem;
    }

    public HashMap<Integer,StatsItem> getStatsItemSlotsMap() {
        return statsItemSlotsMap;
    }

    /**
     * The title fills {PLAYER} with the target's name and is cut to 36 characters. Each stats item
     * is built for the target player, while the inventory opens for the viewer.
     */
    public Inventory openStats(Player viewer, PlayerData targetData) {
        Inventory statsInventory = Bukkit.createInventory(new AlonsoPvPHolder(targetData),statsRows*9,
                LocalUtils.limitString(messages.statsTitle.replace("{PLAYER}", targetData.getPlayername()),36));
        for(Map.Entry<Integer,StatsItem> entry : statsItemSlotsMap.entrySet()) {
            statsInventory.setItem(entry.getKey(),entry.getValue().createItem(targetData.getPlayer()));
        }
        viewer.openInventory(statsInventory);
        return statsInventory;
    }

    /**
     * Does nothing while scoreboards are off. A null arena means the active one, and a null board
     * is created and stored in boardMap. A board that was deleted is left alone.
     */
    public void updateScoreboard(ArenaData arenaData,FastBoard playerBoard, Player player, PlayerData playerData, boolean send) {
        if(!scoreboardEnabled) return;
        if(arenaData == null) arenaData = activeArenaIdentifier == null ? null : arenasMap.get(activeArenaIdentifier); //Select current arena
        if(playerBoard == null) {
            //Create if null
            playerBoard = new FastBoard(player); //Create board
            boardMap.put(player.getUniqueId(),playerBoard); //Store board
        }

        if(!playerBoard.isDeleted()) {
            // {KDR} gets the raw double, while {KDR_FORMAT} gets the prettyNumber form of the same
            // value.
            double kdr = playerData.getKDR();
            String kdrFormat = LocalUtils.prettyNumber(kdr);

            // A player whose active kit is no longer in kitsMap shows the no-kit text, just like a
            // player with no kit.
            KitData kitData = playerData.hasActiveKit() ? kitsMap.get(playerData.getActiveKit()) : null;
            String remainingTimeString = getRemainingTime();
            String remainingWatchString = getRemainingWatch();

            // Sending comes before the title and lines are updated, so the refreshed content
            // follows the send.
            if(send) playerBoard.send();

            if(pluginUtils.isPlaceholderApiSupported()) {
                playerBoard.updateTitle(PlaceholderAPI.setPlaceholders(player,scoreboardGameTitle
                        .replace("{PLAYER}", player.getName())
                        .replace("{ARENA}", arenaData == null ? messages.scoreboardArenaNoneTitle : arenaData.getName())));
                // The arena is copied to a new local because the lambda below needs a variable
                // that is not reassigned, and arenaData was reassigned above.
                ArenaData finalArenaData = arenaData;
                playerBoard.updateLines(scoreboardGameRows.stream().map(
                        line -> PlaceholderAPI.setPlaceholders(player, line
                                .replace("{COINS}", getPrettyCoins(player, playerData))
                                .replace("{PLAYER}", player.getName())
                                .replace("{KILLS}", String.valueOf(playerData.getKills()))
                                .replace("{DEATHS}", String.valueOf(playerData.getDeaths()))
                                .replace("{KILLSTREAK}", String.valueOf(playerData.getKillStreak()))
                                .replace("{BEST_KILLSTREAK}", String.valueOf(playerData.getBestKillStreak()))
                                .replace("{KDR}", String.valueOf(kdr))
                                .replace("{KDR_FORMAT}", kdrFormat)
                                .replace("{REMAINING_TIME}", remainingTimeString)
                                .replace("{REMAINING_WATCH}", remainingWatchString)
                                .replace("{KIT}", kitData == null ? messages.placeholderKitNone : messages.placeholderKitName
                                        .replace("{KIT}", kitData.getName()))
                                .replace("{ARENA}", finalArenaData == null ? messages.scoreboardArenaNoneRow : finalArenaData.getName()))).collect(Collectors.toList()));
            } else {
                playerBoard.updateTitle(scoreboardGameTitle
                        .replace("{PLAYER}", player.getName())
                        .replace("{ARENA}", arenaData == null ? messages.scoreboardArenaNoneTitle : arenaData.getName()));
                ArenaData finalArenaData = arenaData;
                playerBoard.updateLines(scoreboardGameRows.stream().map(
                        line -> line
                                .replace("{COINS}", getPrettyCoins(player, playerData))
                                .replace("{PLAYER}", player.getName())
                                .replace("{KILLS}", String.valueOf(playerData.getKills()))
                                .replace("{DEATHS}", String.valueOf(playerData.getDeaths()))
                                .replace("{KILLSTREAK}", String.valueOf(playerData.getKillStreak()))
                                .replace("{BEST_KILLSTREAK}", String.valueOf(playerData.getBestKillStreak()))
                                .replace("{KDR}", String.valueOf(kdr))
                                .replace("{KDR_FORMAT}", kdrFormat)
                                .replace("{REMAINING_TIME}", remainingTimeString)
                                .replace("{REMAINING_WATCH}", remainingWatchString)
                                .replace("{KIT}", kitData == null ? messages.placeholderKitNone : messages.placeholderKitName
                                        .replace("{KIT}", kitData.getName()))
                                .replace("{ARENA}", finalArenaData == null ? messages.scoreboardArenaNoneRow : finalArenaData.getName())).collect(Collectors.toList()));
            }
        }
    }

    public HashMap<UUID,FastBoard> getBoardMap() {
        return boardMap;
    }

    /**
     * Looks up the active arena once and uses it for every online player. Each player reuses the
     * stored board or gets a new one.
     */
    public void updateScoreboards(boolean send) {
        if(!scoreboardEnabled) return;
        ArenaData arenaData = arenasMap.get(activeArenaIdentifier);
        for(Player onlinePlayer : getServer().getOnlinePlayers()) {
            FastBoard playerBoard;
            if(boardMap.containsKey(onlinePlayer.getUniqueId())) {
                playerBoard = boardMap.get(onlinePlayer.getUniqueId());
            } else {
                playerBoard = new FastBoard(onlinePlayer); //Create board
                boardMap.put(onlinePlayer.getUniqueId(),playerBoard); //Store board
            }

            // A player without data is loaded first; if the load still leaves no entry in dataMap,
            // that player's board is created but not filled.
            if(!dataMap.containsKey(onlinePlayer.getUniqueId()))
                connectionListener.loadPlayer(onlinePlayer);

            if(dataMap.containsKey(onlinePlayer.getUniqueId())) {
                PlayerData playerData = dataMap.get(onlinePlayer.getUniqueId());
                updateScoreboard(arenaData,playerBoard, onlinePlayer,playerData, send);
            }
        }
    }


    /*
        Utilities
     */

    public double getCoins(UUID uuid) {
        // Players who are not online give 0.
        Player target = Bukkit.getPlayer(uuid);
        return target == null ? 0 : getCoins(target);
    }

    /**
     * Uses the Vault balance when hooked. Otherwise it uses loaded player data, or 0 if the player
     * has none.
     */
    public double getCoins(Player player) {
        if(vault)
            return economy.getBalance(player);
        if(dataMap.containsKey(player.getUniqueId())) {
            PlayerData playerData = dataMap.get(player.getUniqueId());
            return playerData.getCoins();
        }
        return 0;
    }

    /**
     * When Vault is off, playerData must not be null.
     */
    public double getCoins(Player player, PlayerData playerData) {
        if(vault)
            return economy.getBalance(player);
        return playerData.getCoins();
    }

    public String getPrettyCoins(Player player, PlayerData playerData) {
        return LocalUtils.prettyNumber(getCoins(player, playerData));
    }

    /**
     * Deposits to Vault when hooked, or adds to PlayerData otherwise.
     */
    public void addCoins(PlayerData playerData, int amount) {
        if(vault) {
            economy.depositPlayer(playerData.getPlayer(),amount);
        } else {
            playerData.addCoins(amount);
        }
    }

    /**
     * The base coins are scaled by the total multiplier; for example, 10 coins at 1.5 give 15.0.
     */
    public double getMultipliedCoins(PlayerData playerData, double coins) {
        return coins * getTotalMultipliers(playerData);
    }

    /**
     * Gives only the bonus part; for example, 10 coins with an additional 0.5 give 5.0.
     */
    public double getAdditionalCoins(PlayerData playerData, double coins) {
        return coins * getAdditionalMultipliers(playerData);
    }

    /**
     * With VaultMultipliers the total is its additional multiplier plus 1, so 0.5 gives 1.5. With
     * AlonsoLevels it is that plugin's coin multiplier as is. With no hook, or a computed total of
     * exactly 0, the result is 1.
     */
    public double getTotalMultipliers(PlayerData playerData) {
        double totalMultiplier = 0;
        if(vaultMultipliersHooked) {
            totalMultiplier += multipliers.getAdditionalMultiplier(playerData.getUuid()) + 1;
        } else if(alonsoLevelHook) {
            totalMultiplier += AlonsoLevelsAPI.getCoinMultiplier(playerData.getUuid());
        }
        return totalMultiplier == 0 ? 1 : totalMultiplier;
    }

    /**
     * Returns 0 when neither hook is active.
     */
    public double getAdditionalMultipliers(PlayerData playerData) {
        double additionalMultiplier = 0;
        if(vaultMultipliersHooked) {
            additionalMultiplier += multipliers.getAdditionalMultiplier(playerData.getUuid());
        } else if(alonsoLevelHook) {
            additionalMultiplier += AlonsoLevelsAPI.getAdditionalCoinMultiplier(playerData.getUuid());
        }
        return additionalMultiplier;
    }

    /**
     * Shows the permanent text when no arena is active or rotation is off. In the last second (0
     * or -1) it shows the rotating text; otherwise the seconds are turned into milliseconds, so 90
     * becomes 90000, and formatted as a clock.
     */
    public String getRemainingWatch() {
        if(activeArenaIdentifier == null) return messages.placeholderRemainingPermanent;
        if(!rotationMode) return messages.placeholderRemainingPermanent;
        if(remainingTime < 1) return messages.placeholderRemainingRotating;
        return messages.placeholderRemainingFormat.replace("{TIME}", LocalUtils.getWatchDuration(remainingTime*1000));
    }

    /**
     * Follows the same cases as getRemainingWatch but uses getDuration for the text form.
     */
    public String getRemainingTime() {
        if(activeArenaIdentifier == null) return messages.placeholderRemainingPermanent;
        if(!rotationMode) return messages.placeholderRemainingPermanent;
        if(remainingTime < 1) return messages.placeholderRemainingRotating;
        return messages.placeholderRemainingFormat.replace("{TIME}", LocalUtils.getDuration(remainingTime*1000));
    }

    /**
     * When leaderboards are disabled this returns the disabled text without asking the
     * Leaderboard.
     */
    public String getRankingPlaceholder(LeaderboardType type, int rank) {
        if(!leaderboardsEnabled) return messages.placeholderLeaderboardsDisabled;
        return leaderboard.getRankingPlaceholder(type,rank);
    }

    /**
     * Returns null while no arena is active.
     */
    public ArenaData getCurrentArena() {
        return arenasMap.get(activeArenaIdentifier);
    }

    /**
     * Withdraws from Vault or from PlayerData, then returns the balance read back after the
     * withdrawal.
     */
    public double removeCoins(PlayerData playerData, int coins) {
        if(vault) {
            economy.withdrawPlayer(playerData.getPlayer(),coins);
            return economy.getBalance(playerData.getPlayer());
        } else {
            playerData.removeCoins(coins);
            return playerData.getCoins();
        }
    }
}

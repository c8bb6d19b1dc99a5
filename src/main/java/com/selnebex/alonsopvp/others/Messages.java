/*
 * Loads the plugin's player-facing texts from its main configuration into public fields that other
 * code reads directly. The constructor stores the plugin and immediately calls reloadMessages.
 * That method fetches the configuration once, reads each field from its path and passes every
 * string or string list through LocalUtils.colorize. Calling reloadMessages again after the
 * configuration changes reassigns every field, so code reading a field afterwards sees the new
 * text.
 */
package com.selnebex.alonsopvp.others;

import com.selnebex.alonsopvp.utils.AlonsoUtils;
import com.selnebex.alonsopvp.utils.LocalUtils;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public class Messages {

    // Plugin instance
    private AlonsoUtils.AlonsoPlugin plugin;

    /**
     * The plugin must already be able to supply its configuration through getFiles(), because
     * loading happens inside this constructor.
     */
    public Messages(AlonsoUtils.AlonsoPlugin plugin) {
        this.plugin = plugin;
        // Must come after the assignment above: reloadMessages dereferences the plugin field, so
        // reversing the two lines would throw a NullPointerException.
        reloadMessages();
    }

    /*
     * Basic messages
     */
    public String noPermission, invalidTarget, invalidNumber, reloaded;
    /**
     * List fields are read with getStringList, which per the Bukkit configuration API yields an
     * empty list rather than null for a missing path, so colorize receives an empty list in that
     * case.
     */
    public List<String> adminHelpList, userHelpList;
    /**
     * Unlike most texts, these two labels are read from the Items.Shop-item section, not from
     * Messages.
     */
    public String shopCostPlaceholder, shopFreePlaceholder;
    /**
     * These four titles are the only fields read with an in-code fallback; every other field
     * depends entirely on the configuration.
     */
    public String mainShopTitle, kitsTitle, statsTitle, spawnSelectorTitle;
    public String pleaseReconnect, pleaseReconnectOther, targetNotLoaded, inventoryFullPurchase;
    public String notEnoughMoneyPurchase, paymentError, kitKitSelected, kitAlreadySelected, kitNoLocations;
    public String rotationBroadcastLeft, rotationBroadcast, rotationGameContinue;

    /*
     * Arena create messages
     */
    public String createArenaIsEnabled, createArenaUpdated, createArenaCreated, createArenaUnknown, createArenaDelete, createArenaDeleteRepeat;
    public String createArenaItemRequired, createArenaSpawnCreated, createArenaSpawnUpdated;
    public String createArenaEnabled, createArenaDisabled, createArenaInvalidArena, createArenaReloaded;

    /*
     * Kit create messages
     */
    public String createKitIsEnabled, createKitInvalidSlot, createKitUpdated, createKitCreated;
    public String createKitItemRequired, createKitItemRewardRequired, createKitUnknown, createKitInventoryUpdated;
    public String createAddReward, createKitDelete, createKitDeleteRepeat;
    public String createKitEnabled, createKitDisabled, createKitInvalidKit, createKitReloaded;

    /*
     * Shop create messages
     */
    public String createShopUpdated, createShopCreated, createShopUnknown, createShopDeleteRepeat;
    public String createShopDeleted, createShopItemRequired, createShopItemItemRequired, createShopItemCreated;
    public String createShopItemUpdated, createShopReloaded;

    /*
     * Build mode messages
     */
    public String buildModeCheckDisabled, buildModeEnabled, buildModeDisabled;

    /*
     * Join messages
     */
    public String joinNotActiveGame, joinJoinedMap;

    /*
     * Scoreboard messages
     */
    public String scoreboardArenaNoneTitle, scoreboardArenaNoneRow;

    /*
     * Placeholder messages
     */
    public String placeholderArenaIdentifierNone, placeholderArenaNameNone, placeholderKitNone, placeholderKitName;
    /**
     * Declared among the placeholders but read from the Messages.Kit section.
     */
    public String kitNotAvailable, arenaNotAvailable;

    /*
     * Kill messages
     */
    public String broadcastPlayerPlaceholder, broadcastKillerPlaceholder;
    /**
     * Kept as lists of lines rather than single strings, unlike the player and killer placeholders
     * beside them.
     */
    public List<String> broadcastKillUnknown, broadcastKillPlayer, broadcastKillstreak, broadcastKillActionBar;

    /*
     * Coin multiplier
     */
    public String placeholderCoinMultiplier;

    /*
     * Leaderboard messages
     */
    public String createdLeaderboard, removedLeaderboard;
    /**
     * Read from Messages.Placeholders, the same section that holds the leaderboard rank texts
     * below.
     */
    public String placeholderRemainingPermanent, placeholderRemainingRotating, placeholderRemainingFormat;

    /*
     * Leaderboard placeholders
     */
    public String placeholderKillsRank, placeholderKillsNone;
    public String placeholderDeathsRank, placeholderDeathsNone;
    public String placeholderKillstreakRank, placeholderKillstreakNone;
    public String placeholderBestKillstreakRank, placeholderBestKillstreakNone;

    /*
     * Others
     */
    public String placeholderLeaderboardsDisabled;
    public String shopElytraLocked;

    /*
     * Reset kit and reset data messages
     */
    public String resetKitWarning, resetKitCountdown, resetKitCancelled, resetKitTeleported, resetKitDisabled, resetKitNoArena, resetKitAlreadyCasting;
    public String resetDataOnlyConsole, resetDataError, resetDataSuccess, resetDataInvalidTarget, resetDataCancelled;

    /*
     * Leaderboard placeholder signs
     */
    public List<String> killsRankSign, killsNoneSign;
    /**
     * Rank/None pairs mirror the single-line placeholder fields above, but are read as string
     * lists from Messages.Leaderboard.Signs.
     */
    public List<String> deathsRankSign, deathsNoneSign;
    public List<String> killstreakRankSign, killstreakNoneSign;
    public List<String> bestKillstreakRankSign, bestKillstreakNoneSign;

    /**
     * Reads every field from one FileConfiguration object in a fixed sequence. For getString
     * without a fallback, Bukkit returns the configuration's default value, or null when the path
     * is absent; how such a null is handled is left to LocalUtils.colorize.
     */
    public void reloadMessages() {
        // Looked up on every call rather than kept in a field, so each reload reads whichever
        // configuration object getFiles currently returns.
        FileConfiguration config = plugin.getFiles().getConfig().get();

        /*
         * Basic messages
         */
        noPermission = LocalUtils.colorize(config.getString("Messages.No-permission"));
        // Config keys do not always match field names: invalidTarget is read from Invalid-player.
        invalidTarget = LocalUtils.colorize(config.getString("Messages.Invalid-player"));
        invalidNumber = LocalUtils.colorize(config.getString("Messages.Invalid-number"));
        reloaded = LocalUtils.colorize(config.getString("Messages.Reloaded"));
        // Admin and user help texts are separate lists, each read whole from its own path.
        adminHelpList = LocalUtils.colorize(config.getStringList("Messages.Help.Admin"));
        userHelpList = LocalUtils.colorize(config.getStringList("Messages.Help.User"));
        shopCostPlaceholder = LocalUtils.colorize(config.getString("Items.Shop-item.Cost"));
        shopFreePlaceholder = LocalUtils.colorize(config.getString("Items.Shop-item.Free"));
        // The second argument is used when the path is missing. The fallback is written in the
        // same &-prefixed form as configured text and goes through colorize too, so with no
        // Options.Shop.Title set, mainShopTitle becomes colorize("&8Shop").
        mainShopTitle = LocalUtils.colorize(config.getString("Options.Shop.Title", "&8Shop"));
        kitsTitle = LocalUtils.colorize(config.getString("Options.Kits.Title", "&8Select a kit"));
        // The {PLAYER} token is kept in the title as-is; nothing here replaces it.
        statsTitle = LocalUtils.colorize(config.getString("Options.Stats.Title", "&8Stats: {PLAYER}"));
        spawnSelectorTitle = LocalUtils.colorize(config.getString("Options.Spawn.Title", "&8Spawn selector"));
        pleaseReconnect = LocalUtils.colorize(config.getString("Messages.Please-reconnect"));
        pleaseReconnectOther = LocalUtils.colorize(config.getString("Messages.Please-reconnect-other"));
        targetNotLoaded = LocalUtils.colorize(config.getString("Messages.Target-not-loaded"));
        // Purchase-related fields use shorter keys: Inventory-full, Not-enough-money and
        // Transaction-error.
        inventoryFullPurchase = LocalUtils.colorize(config.getString("Messages.Inventory-full"));
        notEnoughMoneyPurchase = LocalUtils.colorize(config.getString("Messages.Not-enough-money"));
        paymentError = LocalUtils.colorize(config.getString("Messages.Transaction-error"));
        kitKitSelected = LocalUtils.colorize(config.getString("Messages.Kit.Kit-selected"));
        kitAlreadySelected = LocalUtils.colorize(config.getString("Messages.Kit.Already-selected"));
        kitNoLocations = LocalUtils.colorize(config.getString("Messages.Kit.No-locations"));

        /*
         * Rotation message
         */
        rotationBroadcastLeft = LocalUtils.colorize(config.getString("Messages.Rotation.Broadcast-left"));
        // Broadcast and Broadcast-left are separate keys, so both variants must exist in the
        // configuration for either field to be set.
        rotationBroadcast = LocalUtils.colorize(config.getString("Messages.Rotation.Broadcast"));
        rotationGameContinue = LocalUtils.colorize(config.getString("Messages.Rotation.Game-continue"));

        /*
         * Arena create messages
         */
        createArenaIsEnabled = LocalUtils.colorize(config.getString("Messages.Create.Arena.Arena-is-enabled"));
        createArenaUpdated = LocalUtils.colorize(config.getString("Messages.Create.Arena.Arena-updated"));
        createArenaCreated = LocalUtils.colorize(config.getString("Messages.Create.Arena.Arena-created"));
        createArenaUnknown = LocalUtils.colorize(config.getString("Messages.Create.Arena.Unknown-arena"));
        createArenaDelete = LocalUtils.colorize(config.getString("Messages.Create.Arena.Arena-deleted"));
        // Delete and delete-repeat are distinct texts, each with its own key.
        createArenaDeleteRepeat = LocalUtils.colorize(config.getString("Messages.Create.Arena.Arena-delete-repeat"));
        createArenaItemRequired = LocalUtils.colorize(config.getString("Messages.Create.Arena.Item-required"));
        createArenaSpawnCreated = LocalUtils.colorize(config.getString("Messages.Create.Arena.Spawn-created"));
        createArenaSpawnUpdated = LocalUtils.colorize(config.getString("Messages.Create.Arena.Spawn-updated"));
        createArenaEnabled = LocalUtils.colorize(config.getString("Messages.Create.Arena.Arena-enabled"));
        createArenaDisabled = LocalUtils.colorize(config.getString("Messages.Create.Arena.Arena-disabled"));
        createArenaInvalidArena = LocalUtils.colorize(config.getString("Messages.Create.Arena.Arena-invalid"));
        createArenaReloaded = LocalUtils.colorize(config.getString("Messages.Create.Arena.Reloaded"));

        /*
         * Kit create messages
         */
        createKitIsEnabled = LocalUtils.colorize(config.getString("Messages.Create.Kit.Kit-is-enabled"));
        // Kit texts are all read from Messages.Create.Kit.
        createKitInvalidSlot = LocalUtils.colorize(config.getString("Messages.Create.Kit.Invalid-slot"));
        createKitUpdated = LocalUtils.colorize(config.getString("Messages.Create.Kit.Kit-updated"));
        createKitCreated = LocalUtils.colorize(config.getString("Messages.Create.Kit.Kit-created"));
        createKitItemRequired = LocalUtils.colorize(config.getString("Messages.Create.Kit.Item-required"));
        createKitItemRewardRequired = LocalUtils.colorize(config.getString("Messages.Create.Kit.Item-reward-required"));
        createKitUnknown = LocalUtils.colorize(config.getString("Messages.Create.Kit.Unknown-kit"));
        createKitInventoryUpdated = LocalUtils.colorize(config.getString("Messages.Create.Kit.Kit-inventory-updated"));
        // Although its name omits Kit, createAddReward is read from the kit section at
        // Reward-added.
        createAddReward = LocalUtils.colorize(config.getString("Messages.Create.Kit.Reward-added"));
        createKitDelete = LocalUtils.colorize(config.getString("Messages.Create.Kit.Kit-deleted"));
        createKitDeleteRepeat = LocalUtils.colorize(config.getString("Messages.Create.Kit.Kit-delete-repeat"));
        createKitEnabled = LocalUtils.colorize(config.getString("Messages.Create.Kit.Kit-enabled"));
        createKitDisabled = LocalUtils.colorize(config.getString("Messages.Create.Kit.Kit-disabled"));
        createKitInvalidKit = LocalUtils.colorize(config.getString("Messages.Create.Kit.Kit-invalid"));
        createKitReloaded = LocalUtils.colorize(config.getString("Messages.Create.Kit.Reloaded"));

        /*
         * Shop create messages
         */
        createShopUpdated = LocalUtils.colorize(config.getString("Messages.Create.Shop.Shop-updated"));
        createShopCreated = LocalUtils.colorize(config.getString("Messages.Create.Shop.Shop-created"));
        createShopUnknown = LocalUtils.colorize(config.getString("Messages.Create.Shop.Unknown-shop"));
        createShopDeleted = LocalUtils.colorize(config.getString("Messages.Create.Shop.Shop-deleted"));
        // Assigned in a different sequence from the field declarations; each line is independent,
        // so the sequence has no effect.
        createShopDeleteRepeat = LocalUtils.colorize(config.getString("Messages.Create.Shop.Shop-delete-repeat"));
        createShopItemRequired = LocalUtils.colorize(config.getString("Messages.Create.Shop.Item-required"));
        // Item-required and Item-item-required are separate keys feeding createShopItemRequired
        // and createShopItemItemRequired respectively.
        createShopItemItemRequired = LocalUtils.colorize(config.getString("Messages.Create.Shop.Item-item-required"));
        createShopItemCreated = LocalUtils.colorize(config.getString("Messages.Create.Shop.Item-created"));
        createShopItemUpdated = LocalUtils.colorize(config.getString("Messages.Create.Shop.Item-updated"));
        createShopReloaded = LocalUtils.colorize(config.getString("Messages.Create.Shop.Reloaded"));

        /*
         * Build mode messages
         */
        buildModeCheckDisabled = LocalUtils.colorize(config.getString("Messages.Build-mode.Check-disabled"));
        // Check-disabled, Enabled and Disabled each map to their own build-mode field.
        buildModeEnabled = LocalUtils.colorize(config.getString("Messages.Build-mode.Enabled"));
        buildModeDisabled = LocalUtils.colorize(config.getString("Messages.Build-mode.Disabled"));

        /*
         * Join messages
         */
        joinNotActiveGame = LocalUtils.colorize(config.getString("Messages.Join.Not-active"));
        // Both join texts come from Messages.Join; the key for joinNotActiveGame is Not-active.
        joinJoinedMap = LocalUtils.colorize(config.getString("Messages.Join.Joined-map"));

        /*
         * Scoreboard messages
         */
        scoreboardArenaNoneTitle = LocalUtils.colorize(config.getString("Messages.Scoreboard.Arena-none-title"));
        // Title and row texts for the no-arena case are separate keys.
        scoreboardArenaNoneRow = LocalUtils.colorize(config.getString("Messages.Scoreboard.Arena-none-row"));

        /*
         * Placeholder messages
         */
        placeholderArenaIdentifierNone = LocalUtils.colorize(config.getString("Messages.Placeholders.Arena-identifier-none"));
        // Arena texts have separate identifier and name variants for when no arena is set.
        placeholderArenaNameNone = LocalUtils.colorize(config.getString("Messages.Placeholders.Arena-name-none"));
        placeholderKitNone = LocalUtils.colorize(config.getString("Messages.Placeholders.Kit-none"));
        placeholderKitName = LocalUtils.colorize(config.getString("Messages.Placeholders.Kit-name"));
        kitNotAvailable = LocalUtils.colorize(config.getString("Messages.Kit.Not-available"));
        // Read from the Messages.Kit section despite the arena wording.
        arenaNotAvailable = LocalUtils.colorize(config.getString("Messages.Kit.Arena-not-available"));

        /*
         * Kill messages
         */
        broadcastPlayerPlaceholder = LocalUtils.colorize(config.getString("Messages.Kill.Player"));
        // Single-string placeholders, whereas the broadcast texts that follow are lists.
        broadcastKillerPlaceholder = LocalUtils.colorize(config.getString("Messages.Kill.Killer"));
        broadcastKillUnknown = LocalUtils.colorize(config.getStringList("Messages.Kill.Kill-unknown-broadcast"));
        broadcastKillPlayer = LocalUtils.colorize(config.getStringList("Messages.Kill.Kill-broadcast"));
        broadcastKillstreak = LocalUtils.colorize(config.getStringList("Messages.Kill.Killstreak-announce"));
        // The action-bar text is also read as a list, like the chat broadcasts.
        broadcastKillActionBar = LocalUtils.colorize(config.getStringList("Messages.Kill.Kill-action-bar"));

        /*
         * Coin multiplier
         */
        placeholderCoinMultiplier = LocalUtils.colorize(config.getString("Messages.Placeholders.Multiplier"));

        /*
         * Leaderboard messages
         */
        createdLeaderboard = LocalUtils.colorize(config.getString("Messages.Leaderboard.Created"));
        removedLeaderboard = LocalUtils.colorize(config.getString("Messages.Leaderboard.Removed"));
        // Permanent and rotating remaining-time texts share the Remaining-format key below.
        placeholderRemainingPermanent = LocalUtils.colorize(config.getString("Messages.Placeholders.Remaining-permanent"));
        placeholderRemainingRotating = LocalUtils.colorize(config.getString("Messages.Placeholders.Remaining-rotating"));
        placeholderRemainingFormat = LocalUtils.colorize(config.getString("Messages.Placeholders.Remaining-format"));

        /*
         * Leaderboard placeholders
         */
        placeholderKillsRank = LocalUtils.colorize(config.getString("Messages.Placeholders.Leaderboards.Kills.Rank"));
        // Each leaderboard type has a Rank text and a None text under
        // Messages.Placeholders.Leaderboards.
        placeholderKillsNone = LocalUtils.colorize(config.getString("Messages.Placeholders.Leaderboards.Kills.None"));
        placeholderDeathsRank = LocalUtils.colorize(config.getString("Messages.Placeholders.Leaderboards.Deaths.Rank"));
        placeholderDeathsNone = LocalUtils.colorize(config.getString("Messages.Placeholders.Leaderboards.Deaths.None"));
        placeholderKillstreakRank = LocalUtils.colorize(config.getString("Messages.Placeholders.Leaderboards.Killstreak.Rank"));
        placeholderKillstreakNone = LocalUtils.colorize(config.getString("Messages.Placeholders.Leaderboards.Killstreak.None"));
        placeholderBestKillstreakRank = LocalUtils.colorize(config.getString("Messages.Placeholders.Leaderboards.Best-killstreak.Rank"));
        placeholderBestKillstreakNone = LocalUtils.colorize(config.getString("Messages.Placeholders.Leaderboards.Best-killstreak.None"));

        /*
         * Others
         */
        placeholderLeaderboardsDisabled = LocalUtils.colorize(config.getString("Messages.Placeholders.Leaderboards.Disabled"));

        /*
         * Reset kit commands
         */
        resetKitWarning = LocalUtils.colorize(config.getString("Messages.Reset-kit.Warning"));
        // Reset-kit texts all come from Messages.Reset-kit.
        resetKitCountdown = LocalUtils.colorize(config.getString("Messages.Reset-kit.Countdown"));
        resetKitCancelled = LocalUtils.colorize(config.getString("Messages.Reset-kit.Cancelled"));
        resetKitTeleported = LocalUtils.colorize(config.getString("Messages.Reset-kit.Teleported"));
        resetKitDisabled = LocalUtils.colorize(config.getString("Messages.Reset-kit.Disabled"));
        resetKitNoArena = LocalUtils.colorize(config.getString("Messages.Reset-kit.No-arena"));
        // The key Already-spawning fills resetKitAlreadyCasting.
        resetKitAlreadyCasting = LocalUtils.colorize(config.getString("Messages.Reset-kit.Already-spawning"));

        /*
         * Reset data commands
         */
        resetDataOnlyConsole = LocalUtils.colorize(config.getString("Messages.Reset-data.Only-console"));
        // Unexpected-error fills resetDataError; the other reset-data keys match their field names
        // more directly.
        resetDataError = LocalUtils.colorize(config.getString("Messages.Reset-data.Unexpected-error"));
        resetDataSuccess = LocalUtils.colorize(config.getString("Messages.Reset-data.Success"));
        resetDataInvalidTarget = LocalUtils.colorize(config.getString("Messages.Reset-data.Invalid-target"));
        resetDataCancelled = LocalUtils.colorize(config.getString("Messages.Reset-data.Cancelled"));

        /*
         * Others
         */
        shopElytraLocked = LocalUtils.colorize(config.getString("Messages.Shop.Elytras-locked"));

        /*
         * Leaderboard placeholder signs
         */
        killsRankSign = LocalUtils.colorize(config.getStringList("Messages.Leaderboard.Signs.Kills.Rank"));
        // Sign texts are lists read from Messages.Leaderboard.Signs, parallel to the single-line
        // placeholder texts above.
        killsNoneSign = LocalUtils.colorize(config.getStringList("Messages.Leaderboard.Signs.Kills.None"));
        deathsRankSign = LocalUtils.colorize(config.getStringList("Messages.Leaderboard.Signs.Deaths.Rank"));
        deathsNoneSign = LocalUtils.colorize(config.getStringList("Messages.Leaderboard.Signs.Deaths.None"));
        killstreakRankSign = LocalUtils.colorize(config.getStringList("Messages.Leaderboard.Signs.Killstreak.Rank"));
        killstreakNoneSign = LocalUtils.colorize(config.getStringList("Messages.Leaderboard.Signs.Killstreak.None"));
        bestKillstreakRankSign = LocalUtils.colorize(config.getStringList("Messages.Leaderboard.Signs.Best-killstreak.Rank"));
        // Last assignment; after it every field reflects the configuration read at the start of
        // this call.
        bestKillstreakNoneSign = LocalUtils.colorize(config.getStringList("Messages.Leaderboard.Signs.Best-killstreak.None"));
    }

}

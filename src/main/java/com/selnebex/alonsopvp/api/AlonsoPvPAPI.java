/*
 * Static read-only facade over the plugin singleton's data for other plugins. Each call fetches
 * AlonsoPvP.getInstance() afresh, so nothing is cached here. Per-player statistics go through
 * getPlayerData and fall back to 0, 0D or null when the UUID has no entry in the data map.
 */
package com.selnebex.alonsopvp.api;

import com.selnebex.alonsopvp.AlonsoPvP;
import com.selnebex.alonsopvp.others.ArenaData;
import com.selnebex.alonsopvp.others.PlayerData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

public class AlonsoPvPAPI {

    /**
     * Null when the UUID has no loaded entry, and every caller below checks for that.
     */
    private static PlayerData getPlayerData(UUID uuid) {
        return AlonsoPvP.getInstance().getDataMap().get(uuid);
    }

    /**
     * Returns a new list built from the kit map's keys, so changes to the list do not touch the
     * map.
     */
    public static List<String> getAvailableKits() {
        return new ArrayList<>(AlonsoPvP.getInstance().getKitsMap().keySet());
    }

    public static List<String> getAvailableShops() {
        return new ArrayList<>(AlonsoPvP.getInstance().getShopMap().keySet());
    }

    public static List<String> getAvailableArenas() {
        return new ArrayList<>(AlonsoPvP.getInstance().getArenasMap().keySet());
    }

    @Nullable
    public static String getActiveArena() {
        return AlonsoPvP.getInstance().activeArenaIdentifier;
    }

    /**
     * False both when no arena is current and when the current one has elytra mode off.
     */
    public static boolean isElytraModeEnabled() {
        ArenaData arena = AlonsoPvP.getInstance().getCurrentArena();
        return arena != null && arena.isElytraMode();
    }

    public static int getKills(UUID uuid) {
        PlayerData pData = getPlayerData(uuid);
        return pData == null ? 0 : pData.getKills();
    }

    public static int getDeaths(UUID uuid) {
        PlayerData pData = getPlayerData(uuid);
        return pData == null ? 0 : pData.getDeaths();
    }

    /**
     * Unlike the other statistics, this passes the UUID straight to the plugin, with no data-map
     * check here.
     */
    public static double getCoins(UUID uuid) {
        return AlonsoPvP.getInstance().getCoins(uuid);
    }

    public static int getKillstreak(UUID uuid) {
        PlayerData pData = getPlayerData(uuid);
        return pData == null ? 0 : pData.getKillStreak();
    }

    public static int getBestKillstreak(UUID uuid) {
        PlayerData pData = getPlayerData(uuid);
        return pData == null ? 0 : pData.getBestKillStreak();
    }

    @Nullable
    public static String getActiveKit(UUID uuid) {
        PlayerData pData = getPlayerData(uuid);
        return pData == null ? null : pData.getActiveKit();
    }

    public static double getKDR(UUID uuid) {
        PlayerData pData = getPlayerData(uuid);
        return pData == null ? 0D : pData.getKDR();
    }

}

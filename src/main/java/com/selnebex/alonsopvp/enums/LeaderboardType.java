/*
 * Four leaderboard categories as plain constants, with no fields or methods.
 */
package com.selnebex.alonsopvp.enums;

public enum LeaderboardType {
    KILLS, DEATHS, KILLSTREAK, BEST_KILLSTREAK;
}

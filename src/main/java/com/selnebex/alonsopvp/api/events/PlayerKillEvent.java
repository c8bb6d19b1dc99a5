/*
 * Player event for a kill, carrying the other player as killer plus two announcement switches and
 * their texts. It is not cancellable, but listeners may rewrite all four announcement values
 * through the setters. The firing code can read back whatever they hold once the listeners are
 * done.
 */
package com.selnebex.alonsopvp.api.events;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class PlayerKillEvent extends PlayerEvent {

    private static final HandlerList HANDLERS_LIST = new HandlerList();
    /**
     * Separate from the event's own player, which comes from the first constructor argument, and
     * may be null.
     */
    private Player killer;
    private boolean killAnnounced;
    private String killAnnouncement;
    private boolean killstreakAnnounced;
    private String killstreakAnnouncement;

    public PlayerKillEvent(Player player, Player killer, boolean killAnnounced, String killAnnouncement, boolean killstreakAnnounced, String killstreakAnnouncement) {
        super(player);
        this.killer = killer;
        this.killAnnounced = killAnnounced;
        this.killAnnouncement = killAnnouncement;
        this.killstreakAnnounced = killstreakAnnounced;
        this.killstreakAnnouncement = killstreakAnnouncement;
    }

    @Nullable
    public Player getKiller() {
        return killer;
    }

    public boolean isKillAnnounced() {
        return killAnnounced;
    }

    public void setKillAnnounced(boolean killAnnounced) {
        this.killAnnounced = killAnnounced;
    }

    /**
     * Nullable and independent of killAnnounced, so setting one does not change the other.
     */
    @Nullable
    public String getKillAnnouncement() {
        return killAnnouncement;
    }

    public void setKillAnnouncement(String killAnnouncement) {
        this.killAnnouncement = killAnnouncement;
    }

    public boolean isKillstreakAnnounced() {
        return killstreakAnnounced;
    }

    public void setKillstreakAnnounced(boolean killstreakAnnounced) {
        this.killstreakAnnounced = killstreakAnnounced;
    }

    /**
     * Same pairing as the kill announcement: the flag and the text are set separately.
     */
    @Nullable
    public String getKillstreakAnnouncement() {
        return killstreakAnnouncement;
    }

    public void setKillstreakAnnouncement(String killstreakAnnouncement) {
        this.killstreakAnnouncement = killstreakAnnouncement;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }

}

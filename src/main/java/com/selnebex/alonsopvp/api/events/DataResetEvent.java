/*
 * Cancellable Bukkit event carrying the UUID and name of a player whose data is to be reset.
 * Listeners can veto it through setCancelled.
 */
package com.selnebex.alonsopvp.api.events;

import java.util.UUID;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class DataResetEvent extends Event implements Cancellable {

    /**
     * Shared by every instance, and Bukkit reaches it through the static getHandlerList as well as
     * through getHandlers.
     */
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private final UUID uuid;
    private final String playername;
    /**
     * Starts false, and only setCancelled changes it.
     */
    private boolean cancelled = false;

    public DataResetEvent(UUID uuid, String playername) {
        this.uuid = uuid;
        this.playername = playername;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getPlayername() {
        return playername;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean b) {
        cancelled = b;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }
}

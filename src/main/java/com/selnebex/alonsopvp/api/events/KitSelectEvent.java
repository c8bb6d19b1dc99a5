/*
 * Cancellable player event for choosing a kit, holding the kit identifier, a target location and
 * the reason for the selection. Listeners may cancel it or swap the target location. The kit
 * identifier and reason have no setters, so they stay as constructed.
 */
package com.selnebex.alonsopvp.api.events;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class KitSelectEvent extends PlayerEvent implements Cancellable {

    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private String kitIdentifier;
    /**
     * The only field with a setter, so listeners can replace it after construction.
     */
    private Location targetLocation;
    private Reason reason;
    private boolean cancelled = false;

    public KitSelectEvent(Player p, String kitIdentifier, Location targetLocation, Reason reason) {
        super(p);
        this.kitIdentifier = kitIdentifier;
        this.targetLocation = targetLocation;
        this.reason = reason;
    }

    public String getKitIdentifier() {
        return kitIdentifier;
    }

    public Location getTargetLocation() {
        return targetLocation;
    }

    public void setTargetLocation(Location targetLocation) {
        this.targetLocation = targetLocation;
    }

    public Reason getReason() {
        return reason;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean b) {
        this.cancelled = b;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }

    /**
     * Two origins, PLAYER or COMMAND, fixed when the event is built.
     */
    public enum Reason {
        PLAYER, COMMAND;
    }

}

/*
 * Non-cancellable event reporting a change of active map from one identifier to another. Listeners
 * can read both identifiers but change neither, since there are no setters.
 */
package com.selnebex.alonsopvp.api.events;

import javax.annotation.Nullable;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MapRotateEvent extends Event {

    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private String oldMapIdentifier;
    private String newMapIdentifier;

    public MapRotateEvent(String oldMapIdentifier, String newMapIdentifier) {
        this.oldMapIdentifier = oldMapIdentifier;
        this.newMapIdentifier = newMapIdentifier;
    }

    /**
     * Marked nullable, so a rotation with no previous map can report null here.
     */
    @Nullable
    public String getOldMapIdentifier() {
        return oldMapIdentifier;
    }

    public String getNewMapIdentifier() {
        return newMapIdentifier;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }

}

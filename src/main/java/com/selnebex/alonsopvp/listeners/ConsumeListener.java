/*
 * Removes the empty containers left after a player drinks a potion, drinks milk or eats mushroom
 * soup, with each kind enabled by its own recycler option. The listener registers itself only
 * while at least one option is on, and reloadMessages must be called again after those options
 * change for registration to follow them.
 */
package com.selnebex.alonsopvp.listeners;

import com.selnebex.alonsopvp.AlonsoPvP;
import com.selnebex.alonsopvp.others.Materials;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class ConsumeListener implements Listener {
    private AlonsoPvP plugin;
    /**
     * Tracks registration so repeated reloads neither register twice nor unregister a handler that
     * was never added.
     */
    private boolean registered = false;

    public ConsumeListener(AlonsoPvP plugin) {
        this.plugin = plugin;
        reloadMessages();
    }

    public void reloadMessages() {
        if(plugin.potionRecyclerEnabled || plugin.bucketRecyclerEnabled || plugin.bowlRecyclerEnabled) {
            if(!registered) {
                plugin.getServer().getPluginManager().registerEvents(this, plugin);
                registered = true;
            }
        } else {
            if(registered) {
                // PlayerItemConsumeEvent is the only event this class handles, so removing it from
                // that handler list fully detaches the listener.
                PlayerItemConsumeEvent.getHandlerList().unregister(this);
                registered = false;
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onConsume(final PlayerItemConsumeEvent e) {
        if(plugin.potionRecyclerEnabled&&e.getItem().getType()== Material.POTION) {
            // Deferred to the next tick because the empty container is handed back after the event
            // completes. Removing it during the event would find nothing.
            new BukkitRunnable() {
                @Override
                public void run() {
                    // Inventory.remove(Material) removes every stack of that type, including
                    // bottles the player already had.
                    e.getPlayer().getInventory().remove(Material.GLASS_BOTTLE);
                }
            }.runTask(plugin);
        } else if(plugin.bucketRecyclerEnabled&&e.getItem().getType()== Material.MILK_BUCKET) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    e.getPlayer().getInventory().remove(Material.BUCKET);
                }
            }.runTask(plugin);
        } else if(plugin.bowlRecyclerEnabled&&e.getItem().getType()==Materials.MUSHROOM_SOUP.getMaterial()) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    e.getPlayer().getInventory().remove(Material.BOWL);
                }
            }.runTask(plugin);
        }
    }
}

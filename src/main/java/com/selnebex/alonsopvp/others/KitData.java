/*
 * Holds one kit's settings and puts that kit on a player. The constructor stores the settings and
 * builds two menu icons from clones of a base item: a locked one whose display name has {COLOR}
 * replaced by §c, and an unlocked one with {COLOR} removed. Both icons get every ItemFlag.
 * applyPlayer clears the player's status, records the kit identifier on PlayerData and adds the
 * kit's potion effects. It then fills only empty inventory, off-hand and armor slots, queues the
 * items whose slot was taken, and adds those afterwards, dropping whatever still does not fit at
 * the player's feet.
 */
package com.selnebex.alonsopvp.others;

import com.selnebex.alonsopvp.utils.AlonsoUtils;
import com.selnebex.alonsopvp.utils.LocalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;

public class KitData {

    private String identifier, name, permission, messageNoPermission, displayname;
    private int slot;
    private List<PotionEffect> potionEffects;
    /**
     * armorContent is read by index as 0 boots, 1 leggings, 2 chestplate, 3 helmet.
     * inventoryContent indices 0 to 35 map to player inventory slots and index 36 to the off hand.
     */
    private ItemStack[] armorContent, inventoryContent;
    private List<ItemStack> rewardsOnKill;
    private ItemStack lockedItem, unlockedItem;

    /**
     * displayname is assigned before loadItems runs because loadItems reads it. displayname and
     * baseItem must be non-null, and baseItem must return item meta, or construction fails.
     */
    public KitData(String identifier, String name, String permission, String messageNoPermission, int slot, List<PotionEffect> potionEffects, ItemStack[] armorContent, ItemStack[] inventoryContent, List<ItemStack> rewardsOnKill, ItemStack baseItem, String displayname, List<String> lockedLore, List<String> unlockedLore) {
        this.identifier = identifier;
        this.name = name;
        this.permission = permission;
        this.messageNoPermission = messageNoPermission;
        this.slot = slot;
        this.potionEffects = potionEffects;
        this.armorContent = armorContent;
        this.inventoryContent = inventoryContent;
        this.rewardsOnKill = rewardsOnKill;
        this.displayname = displayname;

        loadItems(baseItem, lockedLore, unlockedLore);
    }

    private void loadItems(ItemStack baseItem, List<String> lockedLore, List<String> unlockedLore) {
        // Each icon is built from its own clone, so the two icons never share meta with each other
        // or with baseItem. For example, "{COLOR}Archer" becomes "§cArcher" when locked and
        // "Archer" when unlocked.
        lockedItem = baseItem.clone();
        ItemMeta lockedMeta = lockedItem.getItemMeta();
        lockedMeta.setDisplayName(displayname.replace("{COLOR}", "§c"));
        lockedMeta.setLore(lockedLore);
        lockedMeta.addItemFlags(ItemFlag.values());
        lockedItem.setItemMeta(lockedMeta);

        unlockedItem = baseItem.clone();
        ItemMeta unlockedMeta = unlockedItem.getItemMeta();
        unlockedMeta.setDisplayName(displayname.replace("{COLOR}", ""));
        unlockedMeta.setLore(unlockedLore);
        unlockedMeta.addItemFlags(ItemFlag.values());
        unlockedItem.setItemMeta(unlockedMeta);
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getPermission() {
        return permission;
    }

    /**
     * Any non-null permission counts, including an empty string.
     */
    public boolean hasPermission() {
        return permission != null;
    }

    public String getMessageNoPermission() {
        return messageNoPermission;
    }

    public int getSlot() {
        return slot;
    }

    public List<PotionEffect> getPotionEffects() {
        return potionEffects;
    }

    public ItemStack[] getArmorContent() {
        return armorContent;
    }

    public ItemStack[] getInventoryContent() {
        return inventoryContent;
    }

    /**
     * rewardsOnKill must be non-null, or this throws.
     */
    public boolean hasRewardsOnKill() {
        return !rewardsOnKill.isEmpty();
    }

    public List<ItemStack> getRewardsOnKill() {
        return rewardsOnKill;
    }

    /**
     * Applies the kit with a normal chestplate, not an elytra.
     */
    public void applyPlayer(PlayerData playerData) {
        applyPlayer(playerData, false);
    }

    public void applyPlayer(PlayerData playerData, boolean elytraMode) {
        Player player = playerData.getPlayer();
        // The player's status is cleared before the active kit is recorded and before the kit's
        // effects are added. setFireTicks(0) repeats what clearStatus already does.
        LocalUtils.clearStatus(player);
        playerData.setActiveKit(identifier);
        player.setFireTicks(0);
        player.addPotionEffects(potionEffects);
        PlayerInventory playerInventory = player.getInventory();
        List<ItemStack> additionalItems = new ArrayList<>();
        // Only the first 36 entries go to numbered slots. With a 41-entry array, indices 0 to 35
        // are handled here, index 36 goes to the off hand below, and 37 to 40 are ignored. An
        // occupied slot keeps its item and the kit item is queued instead, even when that kit
        // entry is null.
        for (int i = 0; i < inventoryContent.length && i <= 35; i++) {
            ItemStack itemToAdd = inventoryContent[i];
            ItemStack currentInSlot = player.getInventory().getItem(i);
            if (currentInSlot != null && currentInSlot.getType() != Material.AIR) {
                additionalItems.add(itemToAdd);
            } else {
                playerInventory.setItem(i, itemToAdd);
            }
        }
        // The off-hand entry is used only when the array reaches index 36 and the server is not
        // 1.8.
        if (inventoryContent.length >= 37 && !AlonsoUtils.serverVersion.isV1_8()) {
            ItemStack currentInSlot = playerInventory.getItemInOffHand();
            if (currentInSlot != null && currentInSlot.getType() != Material.AIR) {
                additionalItems.add(inventoryContent[36]);
            } else {
                playerInventory.setItemInOffHand(inventoryContent[36]);
            }
        }
        // Indices 3, 2, 1 and 0 follow the armor order described at the fields, from helmet down
        // to boots.
        setArmor(additionalItems, playerInventory, 3, EquipmentSlot.HEAD);
        if (!elytraMode) {
            setArmor(additionalItems, playerInventory, 2, EquipmentSlot.CHEST);
        } else {
            // In elytra mode the chestplate slot is overwritten even if it is occupied, and
            // armorContent[2] is neither set nor queued.
            playerData.getPlayer().getInventory().setChestplate(new ItemStack(Materials.ELYTRA.getMaterial()));
        }
        setArmor(additionalItems, playerInventory, 1, EquipmentSlot.LEGS);
        setArmor(additionalItems, playerInventory, 0, EquipmentSlot.FEET);
        // Null kit entries queued for occupied slots are removed here, so addItem gets only real
        // items.
        additionalItems = additionalItems.stream().filter(Objects::nonNull).collect(Collectors.toList());
        if (!additionalItems.isEmpty()) {
            // addItem returns the stacks that did not fit, keyed by their position in the array
            // passed in. Each of those stacks is dropped at the player's location.
            HashMap<Integer, ItemStack> drops = playerInventory.addItem(additionalItems.toArray(new ItemStack[0]));
            if (!drops.isEmpty()) {
                drops.values().forEach(drop -> {
                    player.getWorld().dropItemNaturally(player.getLocation(), drop);
                });
            }
        }
    }

    public ItemStack getLockedItem() {
        return lockedItem;
    }

    public ItemStack getUnlockedItem() {
        return unlockedItem;
    }

    /**
     * Does nothing when armorContent has no entry at index. For example, a two-entry array gives
     * only boots and leggings, and HEAD and CHEST calls return at once. A slot counts as empty
     * when it holds null or AIR. An empty slot is set directly, and an occupied slot keeps its
     * item while the kit piece goes to additionalItems.
     */
    private void setArmor(List<ItemStack> additionalItems, PlayerInventory playerInventory, int index, EquipmentSlot slot) {
        if (armorContent.length > index) {
            switch (slot) {
                case HEAD -> {
                    ItemStack currentInSlot = playerInventory.getHelmet();
                    if (currentInSlot != null && currentInSlot.getType() != Material.AIR) {
                        additionalItems.add(armorContent[index]);
                    } else {
                        playerInventory.setHelmet(armorContent[index]);
                    }
                }
                case CHEST -> {
                    ItemStack currentInSlot = playerInventory.getChestplate();
                    if (currentInSlot != null && currentInSlot.getType() != Material.AIR) {
                        additionalItems.add(armorContent[index]);
                    } else {
                        playerInventory.setChestplate(armorContent[index]);
                    }
                }
                case LEGS -> {
                    ItemStack currentInSlot = playerInventory.getLeggings();
                    if (currentInSlot != null && currentInSlot.getType() != Material.AIR) {
                        additionalItems.add(armorContent[index]);
                    } else {
                        playerInventory.setLeggings(armorContent[index]);
                    }
                }
                case FEET -> {
                    ItemStack currentInSlot = playerInventory.getBoots();
                    if (currentInSlot != null && currentInSlot.getType() != Material.AIR) {
                        additionalItems.add(armorContent[index]);
                    } else {
                        playerInventory.setBoots(armorContent[index]);
                    }
                }
                // applyPlayer, the only caller, passes only HEAD, CHEST, LEGS and FEET, so this
                // branch and the default branch never run.
                case HAND -> {
                    ItemStack currentInSlot = playerInventory.getItemInHand();
                    if (currentInSlot != null && currentInSlot.getType() != Material.AIR) {
                        additionalItems.add(armorContent[index]);
                    } else {
                        playerInventory.setItemInHand(armorContent[index]);
                    }
                }
                default -> {
                    if (!AlonsoUtils.serverVersion.isV1_8()) {
                        ItemStack currentInSlot = playerInventory.getItemInOffHand();
                        if (currentInSlot != null && currentInSlot.getType() != Material.AIR) {
                            additionalItems.add(armorContent[index]);
                        } else {
                            playerInventory.setItemInOffHand(armorContent[index]);
                        }
                    }
                }
            }
        }
    }
}

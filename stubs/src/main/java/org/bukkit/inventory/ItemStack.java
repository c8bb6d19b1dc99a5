// Stand-in for the Bukkit API (org.bukkit.inventory.ItemStack): a stack of one material with its
// meta, serialised as Bukkit does (v, type, amount, meta).
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable, ConfigurationSerializable {
	private Material type = Material.AIR;
	private int amount = 0;
	private ItemMeta meta;

	protected ItemStack() {
	}

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	/**
	 * The damage is dropped here; Bukkit applies it as durability.
	 */
	@Deprecated
	public ItemStack(Material type, int amount, short damage) {
		this(type, amount);
	}

	public ItemStack(ItemStack stack) {
		this.type = stack.type;
		this.amount = stack.amount;
		this.meta = stack.meta == null ? null : stack.meta.clone();
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getMaxStackSize() {
		// Guessed from the name's last word: DIAMOND_SWORD gives 1, ENDER_PEARL 16, BUCKET 16;
		// Bukkit reads each material's own limit.
		switch (type.name().replaceAll(".*_", "")) {
		case "SWORD": case "BOW": case "HELMET": case "CHESTPLATE": case "LEGGINGS": case "BOOTS": case "ELYTRA": case "STEW":
		case "SOUP": case "POTION": case "BUCKET": case "SHIELD": case "ROD": case "UNDYING":
			return type == Material.BUCKET ? 16 : 1;
		case "PEARL": case "SIGN":
			return 16;
		default:
			return 64;
		}
	}

	public ItemMeta getItemMeta() {
		return meta == null ? Bukkit.getItemFactory().getItemMeta(type) : meta.clone();
	}

	public boolean hasItemMeta() {
		return meta != null && !Bukkit.getItemFactory().equals(meta, null);
	}

	/**
	 * Always accepts and returns true; Bukkit returns false for a meta not applicable to the
	 * material.
	 */
	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta == null ? null : itemMeta.clone();
		return true;
	}

	public boolean isSimilar(ItemStack stack) {
		if (stack == null) return false;
		if (stack == this) return true;
		return type == stack.type && Bukkit.getItemFactory().equals(meta, stack.meta);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof ItemStack)) return false;
		ItemStack stack = (ItemStack) obj;
		return amount == stack.amount && isSimilar(stack);
	}

	@Override
	public int hashCode() {
		// Meta is left out here, unlike Bukkit's hash.
		return Objects.hash(type, amount);
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack stack = (ItemStack) super.clone();
			if (meta != null) stack.meta = meta.clone();
			return stack;
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public String toString() {
		return "ItemStack{" + type.name() + " x " + amount + (meta == null ? "" : ", " + meta) + "}";
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("v", 3465);
		result.put("type", type.name());
		if (amount != 1) result.put("amount", amount);
		if (hasItemMeta()) result.put("meta", meta);
		return result;
	}

	public static ItemStack deserialize(Map<String, Object> args) {
		Material type = Material.getMaterial((String) args.get("type"));
		if (type == null) throw new IllegalArgumentException("unknown material " + args.get("type"));
		ItemStack result = new ItemStack(type, args.containsKey("amount") ? ((Number) args.get("amount")).intValue() : 1);
		Object meta = args.get("meta");
		if (meta instanceof ItemMeta) result.setItemMeta((ItemMeta) meta);
		return result;
	}
}

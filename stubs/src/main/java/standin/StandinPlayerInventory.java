// Stand-in server: a player's 41 slots (0-35, armour 36-39 from boots to helmet, off hand 40).
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandinPlayerInventory extends StandinInventory implements PlayerInventory {
	private int heldSlot = 0;

	StandinPlayerInventory(HumanEntity owner) {
		super(owner, 41, "Inventory");
	}

	@Override
	protected int storageSize() {
		return 36;
	}

	@Override
	public ItemStack[] getArmorContents() {
		return new ItemStack[] {getItem(36), getItem(37), getItem(38), getItem(39)};
	}

	@Override
	public void setArmorContents(ItemStack[] armor) {
		if (armor.length > 4) throw new IllegalArgumentException("Invalid armor contents");
		for (int i = 0; i < 4; i++) setItem(36 + i, i < armor.length ? armor[i] : null);
	}

	@Override
	public ItemStack getHelmet() {
		return getItem(39);
	}

	@Override
	public void setHelmet(ItemStack helmet) {
		setItem(39, helmet);
	}

	@Override
	public ItemStack getChestplate() {
		return getItem(38);
	}

	@Override
	public void setChestplate(ItemStack chestplate) {
		setItem(38, chestplate);
	}

	@Override
	public ItemStack getLeggings() {
		return getItem(37);
	}

	@Override
	public void setLeggings(ItemStack leggings) {
		setItem(37, leggings);
	}

	@Override
	public ItemStack getBoots() {
		return getItem(36);
	}

	@Override
	public void setBoots(ItemStack boots) {
		setItem(36, boots);
	}

	@Override
	public ItemStack getItemInMainHand() {
		return getItem(EquipmentSlot.HAND);
	}

	@Override
	public void setItemInMainHand(ItemStack item) {
		setItem(heldSlot, item);
	}

	@Override
	public ItemStack getItemInOffHand() {
		return getItem(EquipmentSlot.OFF_HAND);
	}

	@Override
	public void setItemInOffHand(ItemStack item) {
		setItem(40, item);
	}

	@Override
	public ItemStack getItemInHand() {
		return getItemInMainHand();
	}

	@Override
	public void setItemInHand(ItemStack stack) {
		setItemInMainHand(stack);
	}

	@Override
	public int getHeldItemSlot() {
		return heldSlot;
	}

	@Override
	public void setHeldItemSlot(int slot) {
		if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
		heldSlot = slot;
	}

	private int index(EquipmentSlot slot) {
		switch (slot) {
		case HAND:
			return heldSlot;
		case OFF_HAND:
			return 40;
		case FEET:
			return 36;
		case LEGS:
			return 37;
		case CHEST:
			return 38;
		default:
			return 39;
		}
	}

	@Override
	public void setItem(EquipmentSlot slot, ItemStack item) {
		setItem(index(slot), item);
	}

	@Override
	public ItemStack getItem(EquipmentSlot slot) {
		ItemStack item = getItem(index(slot));
		return item == null ? new ItemStack(org.bukkit.Material.AIR, 0) : item;
	}

	@Override
	public HumanEntity getHolder() {
		return (HumanEntity) super.getHolder();
	}
}

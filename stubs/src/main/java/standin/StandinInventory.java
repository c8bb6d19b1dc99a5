// Stand-in server: an inventory of slots, with Bukkit's rules for adding, removing and finding.
package standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StandinInventory implements Inventory {
	protected final ItemStack[] items;
	private final InventoryHolder holder;
	final String title;

	StandinInventory(InventoryHolder holder, int size, String title) {
		this.items = new ItemStack[size];
		this.holder = holder;
		this.title = title;
	}

	/**
	 * The slots that addItem and firstEmpty use.
	 */
	protected int storageSize() {
		return items.length;
	}

	@Override
	public int getSize() {
		return items.length;
	}

	@Override
	public ItemStack getItem(int index) {
		return empty(items[index]) ? null : items[index];
	}

	@Override
	public void setItem(int index, ItemStack item) {
		items[index] = empty(item) ? null : item.clone();
	}

	static boolean empty(ItemStack item) {
		return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
	}

	@Override
	public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int i = 0; i < stacks.length; i++) {
			ItemStack item = stacks[i];
			if (item == null) throw new IllegalArgumentException("Item cannot be null");
			int amount = item.getAmount();
			int max = item.getMaxStackSize();
			for (int slot = 0; slot < storageSize() && amount > 0; slot++) {
				ItemStack present = items[slot];
				if (!empty(present) && present.isSimilar(item) && present.getAmount() < max) {
					int moved = Math.min(amount, max - present.getAmount());
					present.setAmount(present.getAmount() + moved);
					amount -= moved;
				}
			}
			while (amount > 0) {
				int slot = firstEmpty();
				if (slot == -1) {
					ItemStack rest = item.clone();
					rest.setAmount(amount);
					leftover.put(i, rest);
					break;
				}
				ItemStack placed = item.clone();
				placed.setAmount(Math.min(amount, max));
				items[slot] = placed;
				amount -= placed.getAmount();
			}
		}
		return leftover;
	}

	@Override
	public ItemStack[] getContents() {
		ItemStack[] contents = new ItemStack[items.length];
		for (int i = 0; i < items.length; i++) contents[i] = getItem(i);
		return contents;
	}

	@Override
	public boolean contains(Material material) {
		return first(material) != -1;
	}

	@Override
	public int first(Material material) {
		for (int i = 0; i < items.length; i++) {
			if (!empty(items[i]) && items[i].getType() == material) return i;
		}
		return -1;
	}

	@Override
	public int firstEmpty() {
		for (int i = 0; i < storageSize(); i++) {
			if (empty(items[i])) return i;
		}
		return -1;
	}

	@Override
	public void remove(Material material) {
		for (int i = 0; i < items.length; i++) {
			if (!empty(items[i]) && items[i].getType() == material) items[i] = null;
		}
	}

	@Override
	public void remove(ItemStack item) {
		for (int i = 0; i < items.length; i++) {
			if (!empty(items[i]) && items[i].equals(item)) items[i] = null;
		}
	}

	@Override
	public void clear(int index) {
		items[index] = null;
	}

	@Override
	public void clear() {
		Arrays.fill(items, null);
	}

	@Override
	public InventoryHolder getHolder() {
		return holder;
	}

	@Override
	public Iterator<ItemStack> iterator() {
		// Iterates a copy of the contents, so later slot changes are not seen, unlike Bukkit's
		// iterator over the live inventory.
		return Arrays.asList(getContents()).iterator();
	}
}

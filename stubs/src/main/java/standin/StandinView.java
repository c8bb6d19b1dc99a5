// Stand-in server: what a player has open, the menu above and his own inventory below.
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * Pairs a given top inventory with the player's own inventory below; the title is empty unless the
 * top is a StandinInventory.
 */
public class StandinView extends InventoryView {
	private final Inventory top;
	private final StandinPlayer player;
	private final InventoryType type;

	StandinView(Inventory top, StandinPlayer player, InventoryType type) {
		this.top = top;
		this.player = player;
		this.type = type;
	}

	@Override
	public Inventory getTopInventory() {
		return top;
	}

	@Override
	public Inventory getBottomInventory() {
		return player.getInventory();
	}

	@Override
	public HumanEntity getPlayer() {
		return player;
	}

	@Override
	public InventoryType getType() {
		return type;
	}

	@Override
	public String getTitle() {
		return top instanceof StandinInventory ? ((StandinInventory) top).title : "";
	}
}

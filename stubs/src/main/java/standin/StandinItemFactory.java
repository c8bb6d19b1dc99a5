// Stand-in server: makes item metas (heads get a head meta) and compares them.
package standin;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.meta.ItemMeta;

public class StandinItemFactory implements ItemFactory {
	static {
		ConfigurationSerialization.registerClass(StandinItemMeta.class, "ItemMeta");
	}

	@Override
	public ItemMeta getItemMeta(Material material) {
		if (material == null || material == Material.AIR) return null;
		// Each non-air material gets one meta class here; Bukkit varies the class by material.
		return new StandinItemMeta(material == Material.PLAYER_HEAD ? "SKULL" : "UNSPECIFIC");
	}

	@Override
	public boolean equals(ItemMeta meta1, ItemMeta meta2) {
		boolean empty1 = meta1 == null || ((StandinItemMeta) meta1).isEmpty();
		boolean empty2 = meta2 == null || ((StandinItemMeta) meta2).isEmpty();
		if (empty1 || empty2) return empty1 && empty2;
		return meta1.equals(meta2);
	}
}

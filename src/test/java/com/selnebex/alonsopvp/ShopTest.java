/*
 * Tests the shop menus against a shop.yml written before each test. Its main shop has a free bread
 * stack, an apple costing 2 and an elytra. Its VIP shop requires a permission. Buying is checked
 * with the plug-in's own coins, read from its data map, and with Vault balances read from a file.
 * Each purchase fires an ItemBuyEvent, which is logged as shop:item. The refusals cover lack of
 * money, a locked elytra, a full inventory and missing permission, along with the buttons on the
 * root menu.
 */
package com.selnebex.alonsopvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.selnebex.alonsopvp.api.events.ItemBuyEvent;

/**
 * The shop menus, buying with the plug-in's coins or through Vault, and the refusals.
 */
class ShopTest extends StandinTest {
	/**
	 * Serialized ItemStack prefix: each use appends a type and the closing brace, so ITEM +
	 * "CHEST}" is a full item map.
	 */
	private static final String ITEM = "{==: org.bukkit.inventory.ItemStack, v: 3465, type: ";

	@BeforeEach
	void shops() throws Exception {
		arena("a", "s1");
		file("shop.yml").getParentFile().mkdirs();
		// Replaces the default shop file before start. The main shop also sets the slots of the
		// player head, back and points buttons.
		Files.writeString(file("shop.yml").toPath(), "Shop:\n"
				+ "  main:\n    Enabled: true\n    Name: '&8Main shop'\n    Rows: 3\n    Permission: none\n"
				+ "    Slots: {Player: 21, Back: 22, Points: 23}\n"
				+ "    Icon: {Slot: 11, Displayname: '&bMain', Data: " + ITEM + "CHEST}}\n    Items:\n"
				+ "      bread: {Slot: 0, Price: 0, Data: " + ITEM + "BREAD, amount: 3}}\n"
				+ "      apple: {Slot: 1, Price: 2, Data: " + ITEM + "GOLDEN_APPLE}}\n"
				+ "      wings: {Slot: 2, Price: 0, Data: " + ITEM + "ELYTRA}}\n"
				+ "  vip:\n    Enabled: true\n    Name: '&6VIP shop'\n    Rows: 1\n    Permission: alonsopvp.shop.vip\n"
				+ "    Message-no-permission: '&cVIP only.'\n"
				+ "    Icon: {Slot: 15, Displayname: '&6VIP', Data: " + ITEM + "DIAMOND}}\n");
	}

	private int coins() {
		// Steve's coins come from the plug-in's in-memory data, not from the database.
		return AlonsoPvP.getInstance().getDataMap().get(Bukkit.getPlayer("Steve").getUniqueId()).getCoins();
	}

	@Test
	void menusShowShopsAndBuyingWithOwnCoins() throws Exception {
		start();
		List<String> bought = new ArrayList<>();
		// Registered after start under AlonsoPvP, the listener logs each purchase in order.
		Bukkit.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			void onBuy(ItemBuyEvent event) {
				bought.add(event.getShopIdentifier() + ":" + event.getItemIdentifier());
			}
		}, AlonsoPvP.getInstance());
		String shown = run("join Steve", "as Steve alonsopvp shop", "show Steve");
		assertTrue(shown.contains("[Steve menu] Shop"), shown);
		assertTrue(shown.contains("11: CHEST x1 \"Main\"") && shown.contains("15: DIAMOND x1 \"VIP\""), shown);
		// The points and player buttons use the Slots entries, 21 to 23, and both show 0 coins.
		assertTrue(shown.contains("21: PLAYER_HEAD x1 \"Steve\" lore [Coins: 0"), shown);
		assertTrue(shown.contains("22: BARRIER x1 \"Close\""), shown);
		assertTrue(shown.contains("23: GOLD_INGOT x1 \"Coins\" lore [You have 0 coins."), shown);
		// Opening the shop from the console needs a player name.
		assertTrue(run("alonsopvp shop").contains("Try /alonsopvp shop <player>"));

		shown = run("close Steve", "alonsopvp shop Steve", "click Steve 11", "show Steve");
		// Rows 3 gives 3 × 9 = 27 slots.
		assertTrue(shown.contains("open \"Main shop\" (27 slots)"), shown);
		// The icon is a single item, while its lore shows the amount bought (3). A price of 0
		// reads "Free".
		assertTrue(shown.contains("0: BREAD x1 lore [Amount: 3 | Price: Free |  | Click to buy!]"), shown);
		assertTrue(shown.contains("1: GOLDEN_APPLE x1 lore [Amount: 1 | Price: 2 coins"), shown);
		assertTrue(shown.contains("22: ARROW x1 \"Back\"") && shown.contains("23: GOLD_INGOT"), shown);

		shown = run("click Steve 0", "show Steve");
		// The free bread goes to slot 0, and the shop menu stays open.
		assertTrue(shown.contains("[Steve menu] Main shop") && shown.contains("slot 0: BREAD x3"), shown);
		// Two kills pay one coin each, so Steve has 2 coins.
		run("join Alex", "kill Alex Steve", "respawn Alex", "kill Alex Steve");
		assertEquals(2, coins());
		shown = run("click Steve 1", "show Steve");
		// The apple costs 2, so Steve drops to 0 coins. It lands in slot 1 because the bread holds
		// slot 0.
		assertTrue(shown.contains("slot 1: GOLDEN_APPLE x1"), shown);
		assertEquals(0, coins());
		assertEquals(List.of("main:bread", "main:apple"), bought);
	}

	@Test
	void buyingThroughVault() throws Exception {
		set("config.yml", "Options.Vault", true);
		File balances = new File(dir.toFile(), "plugins/Vault/config.yml");
		balances.getParentFile().mkdirs();
		// The Vault balances are read from this file, with Steve at 5 and Alex at 1.
		Files.writeString(balances.toPath(), "Balances:\n  Steve: 5\n  Alex: 1\n");
		start("Vault");
		String shown = run("join Steve", "join Alex", "as Steve alonsopvp shop", "click Steve 11", "click Steve 1", "show Steve");
		// With Vault on, the price of 2 comes out of Vault (5 − 2 = 3), and the plug-in's own
		// coins stay at 0.
		assertTrue(shown.contains("slot 0: GOLDEN_APPLE x1") && shown.contains("Vault balance 3.0"), shown);
		assertEquals(0, coins());
		shown = run("as Alex alonsopvp shop", "click Alex 11", "click Alex 1", "show Alex");
		assertTrue(shown.contains("[Alex] " + message("Messages.Not-enough-money")), shown);
		// Alex's balance of 1 is below the price, so nothing is charged and no item is given.
		assertTrue(shown.contains("Vault balance 1.0") && !shown.contains("slot 0:"), shown);
		shown = run("kill Alex Steve", "show Steve");
		// With Vault on, the kill reward goes to Vault (3 + 1 = 4) instead of own coins.
		assertTrue(shown.contains("Vault balance 4.0"), shown);
		assertEquals(0, coins());
	}

	@Test
	void refusalsAndButtons() throws Exception {
		set("config.yml", "Items.Points.Command", "alonsopvp kits");
		start();
		// With 0 coins, the apple is refused, and the elytra is refused with its own message.
		String shown = run("join Steve", "as Steve alonsopvp shop", "click Steve 11", "click Steve 1", "click Steve 2", "show Steve");
		assertTrue(shown.contains("[Steve] " + message("Messages.Not-enough-money")), shown);
		assertTrue(shown.contains("[Steve] " + message("Messages.Shop.Elytras-locked")), shown);
		assertFalse(shown.contains("slot 0:"), shown);
		// Filling all 36 inventory slots makes even the free bread refused as inventory full.
		for (int slot = 0; slot < 36; slot++) run("give Steve " + slot + " STONE 64");
		shown = run("click Steve 0", "show Steve");
		assertTrue(shown.contains("[Steve] " + message("Messages.Inventory-full")) && !shown.contains("BREAD x3"), shown);

		// Slot 22 is Back in a shop and returns to the root menu. There the VIP icon refuses with
		// its own message and the root stays open.
		shown = run("click Steve 22", "click Steve 15", "show Steve");
		assertTrue(shown.contains("[Steve menu] Shop") && shown.contains("[Steve] VIP only."), shown);
		assertTrue(shown.contains("open \"Shop\""), shown);
		shown = run("perm Steve alonsopvp.shop.vip true", "click Steve 15");
		assertTrue(shown.contains("[Steve menu] VIP shop"), shown);

		assertTrue(run("as Steve alonsopvp shop", "click Steve 21").contains("[Steve menu] Stats: Steve"));
		assertTrue(run("as Steve alonsopvp shop", "click Steve 23").contains("[Steve menu] Select a kit"));
		// With no Close command, slot 22 just closes the menu. After the reload, the command set
		// here runs instead.
		assertFalse(run("as Steve alonsopvp shop", "click Steve 22", "show Steve").contains("open \""));
		set("config.yml", "Items.Close.Command", "alonsopvp stats {PLAYER}");
		run("alonsopvp reload");
		assertTrue(run("as Steve alonsopvp shop", "click Steve 22").contains("[Steve menu] Stats: Steve"));
	}
}

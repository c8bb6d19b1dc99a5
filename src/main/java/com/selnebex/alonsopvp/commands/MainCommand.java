/*
 * Runs every subcommand of the alonsopvp command and supplies its tab completions. onCommand tests
 * the first argument against a fixed chain of names, most of them joined with a permission check,
 * and anything unmatched ends in a help listing. Player-facing branches first make sure the
 * player's data is in the plugin's data map, loading it on demand, then open a menu or start a
 * timed return to the arena spawn. Admin branches edit the arena, kit and shop configuration files
 * and save them. The reload and toggle branches push those files back into the plugin's live maps.
 * Data resets pass through a cancellable event before they touch memory or the database.
 */
package com.selnebex.alonsopvp.commands;

import com.selnebex.alonsopvp.AlonsoPvP;
import com.selnebex.alonsopvp.api.events.DataResetEvent;
import com.selnebex.alonsopvp.api.events.KitSelectEvent;
import com.selnebex.alonsopvp.others.ArenaData;
import com.selnebex.alonsopvp.others.KitData;
import com.selnebex.alonsopvp.others.LocationData;
import com.selnebex.alonsopvp.others.PlayerData;
import com.selnebex.alonsopvp.others.Sounds;
import com.selnebex.alonsopvp.utils.LocalUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Registered as the executor of the alonsopvp command when it is constructed. Its only state is
 * the plugin reference and three fixed suggestion lists, so every decision reads the plugin's
 * current maps, flags and files at call time.
 */
public class MainCommand implements CommandExecutor, TabCompleter {
	private AlonsoPvP plugin;
	/**
	 * Suggestions for the first argument when the sender has the admin permission. onTabComplete
	 * also uses this list as the gate for deeper completion and compares it against the lowercased
	 * first argument, so entries must stay lowercase. spawn, reset and resetkit are absent, so
	 * they are never offered.
	 */
	private List<String> adminList = Arrays.asList("stats", "shop", "kits", "resetdata", "setup-leaderheads", "setkit", "buildmode", "arena", "kit", "shops", "reload");
	/**
	 * Suggestions for the first argument offered to senders without the admin permission; only
	 * stats, shop and kits appear.
	 */
	private List<String> userList = Arrays.asList("stats", "shop", "kits");
	/**
	 * Returned where no suggestion should appear. Returning null instead makes Bukkit fall back to
	 * completing online player names, and the stats and setkit branches of onTabComplete rely on
	 * that.
	 */
	private List<String> emptyList = Collections.emptyList();
	
	public MainCommand(AlonsoPvP plugin) {
		this.plugin = plugin;
		// The command must be declared in the plugin description: getCommand returns null for an
		// undeclared name, and the chained setExecutor call would then throw.
		this.plugin.getMain().getCommand("alonsopvp").setExecutor(this);
		reloadMessages();
	}
	
	private void reloadMessages() {
	}
	
	// /alonsopvp
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Each subcommand is picked with equalsIgnoreCase. For admin subcommands the permission
		// test sits in the same condition, so a sender without the permission is not refused
		// outright; the chain moves on and ends in the help listing at the bottom. Every exit
		// returns true, so Bukkit never prints the usage text from the plugin description.
		if(args.length>=1) {
			// Build mode is granted by either the admin permission or the dedicated build-mode
			// permission, and it is a player-only toggle: console gets a refusal.
			if(args[0].equalsIgnoreCase("buildmode") && 
					(sender.hasPermission(plugin.permissions.adminPermission) || sender.hasPermission(plugin.permissions.buildModePermission))) {
				if(sender instanceof Player) {
					// The toggle only acts while building and breaking are blocked plugin-wide;
					// otherwise the sender is told the check is off and nothing changes.
					if(plugin.buildBreakBlocked) {
						Player player = ((Player) sender);
						// Whether the player's UUID is in the build-mode map is the whole on/off
						// state, so each call flips it. Example with changeGameMode set: a
						// survival player runs it once, is added and stays in survival; a second
						// run removes them and switches them to adventure.
						if(plugin.getBuildModeMap().containsKey(player.getUniqueId())) {
							plugin.getBuildModeMap().remove(player.getUniqueId());
							player.sendMessage(plugin.messages.buildModeDisabled);
							if(plugin.changeGameMode) {
								player.setGameMode(GameMode.ADVENTURE);
							}
						} else {
							plugin.getBuildModeMap().put(player.getUniqueId(), player);
							player.sendMessage(plugin.messages.buildModeEnabled);
							if(plugin.changeGameMode) {
								// A creative player keeps creative when entering build mode; every
								// other game mode becomes survival.
								if(player.getGameMode()!=GameMode.CREATIVE) {
									player.setGameMode(GameMode.SURVIVAL);
								}
							}
						}
					} else {
						sender.sendMessage(plugin.messages.buildModeCheckDisabled);
					}
					return true;
				} else {
					LocalUtils.send(sender, "&cConsole cannot build..");
					return true;
				}
			} else 
			//ADMIN COMMANDS
			if(args[0].equalsIgnoreCase("setkit") && sender.hasPermission(plugin.permissions.adminPermission)) {
				if(args.length>=3) {
					final Player target = Bukkit.getPlayer(args[1]);
					if(target!=null) {
						String kit = args[2];
						if(plugin.getKitsMap().containsKey(kit)) {
							String customLocation = null;
							if(args.length>=4) {
								customLocation = args[3];
							}
							// Both the active identifier and its loaded arena entry are required;
							// without them the sender and the target each receive the
							// unavailable-arena message.
							if(plugin.activeArenaIdentifier!=null && plugin.getArenasMap().containsKey(plugin.activeArenaIdentifier)) {
								// Player data is loaded on demand. If loading still leaves no
								// entry, the target and a player sender are told to reconnect
								// and nothing else happens.
								if(!plugin.getDataMap().containsKey(target.getUniqueId())) {
									plugin.connectionListener.loadPlayer(target);
									if(!plugin.getDataMap().containsKey(target.getUniqueId())) {
										target.sendMessage(plugin.messages.pleaseReconnect);
										if(sender instanceof Player) {
											sender.sendMessage(plugin.messages.pleaseReconnectOther);
										}
										return true;
									}
								}
								PlayerData targetData = plugin.getDataMap().get(target.getUniqueId());
								ArenaData arenaData = plugin.getArenasMap().get(plugin.activeArenaIdentifier);
								// With only three arguments the target is sent to the spawn
								// selection menu for that kit. The force flag and the active-kit
								// check below apply only when a spawn argument is given.
								if(customLocation==null) {
									plugin.openSpawnSelection(target, targetData, kit);
								} else {
									boolean force = false;
									// Only a fifth argument equal to true, ignoring case, forces
									// the kit onto a player who already has one; any other word
									// counts as false.
									if(args.length>=5) {
										force = args[4].equalsIgnoreCase("true");
									}
									if(!targetData.hasActiveKit() || force) {
										LocationData locData = null;
										
										// Identifiers are compared with exact case, and the loop
										// does not stop at a match, so the last matching location
										// wins. A spawn argument that matches nothing, such as
										// random, falls back to a random location of the arena.
										// Example: setkit <player> archer random teleports to
										// getRandomLocation() unless some location is itself named
										// random.
										for(LocationData loc : arenaData.getLocationsMap().values()) {
											if(loc.getIdentifier().equals(customLocation)) {
												locData = loc;
											}
										}
										
										Location loc = null;
										
										if(locData==null) {
											loc = arenaData.getRandomLocation();
										} else {
											loc = locData.getLocation();
										}
										
										// The event is fired before anything changes, so a
										// listener that cancels it leaves the target's inventory,
										// kit and position untouched. The reason COMMAND marks
										// this subcommand as the source.
										KitSelectEvent kitSelectEvent = new KitSelectEvent(target, kit, loc, KitSelectEvent.Reason.COMMAND);
										Bukkit.getPluginManager().callEvent(kitSelectEvent);
										if(!kitSelectEvent.isCancelled()) {
											// Inventory.remove(ItemStack) takes out every stack
											// equal to the selection item, and the kit is then
											// applied with the arena's elytra mode. Fall distance
											// is reset before the teleport so height fallen before
											// the move is not counted on landing; a null location
											// skips only the teleport.
											target.getInventory().remove(plugin.kitSelectionItem);
											KitData kitData = plugin.getKitsMap().get(kit);
											kitData.applyPlayer(targetData, arenaData.isElytraMode());
											if(loc!=null) {
												target.setFallDistance(0);
												target.teleport(loc);
											}
											if(plugin.changeGameMode) {
												target.setGameMode(GameMode.SURVIVAL);
											}
										}
									} else {
										// Reached when the target already holds a kit and force
										// was not given. Only the target is told, with an anvil
										// sound, and the sender gets no reply.
										target.sendMessage(plugin.messages.kitAlreadySelected);
										target.playSound(target.getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
									}
								}
							} else {
								sender.sendMessage(plugin.messages.arenaNotAvailable);
								target.sendMessage(plugin.messages.arenaNotAvailable);
							}
						} else {
							sender.sendMessage(plugin.messages.kitNotAvailable);
							target.sendMessage(plugin.messages.kitNotAvailable);
						}
					} else {
						sender.sendMessage(plugin.messages.invalidTarget);
					}
				} else {
					LocalUtils.send(sender, "&cUse: /alonsopvp setkit <player> <kit> [spawn-identifier/random] [force]");
				}
				return true;
			} else if(args[0].equalsIgnoreCase("setup-leaderheads") && sender.hasPermission(plugin.permissions.adminPermission)) {
				// getPlugin returns null when no plugin of that name is loaded, which stops the
				// setup with a message. The setup also needs leaderboards enabled in the
				// configuration.
				Plugin leaderHeads = plugin.getServer().getPluginManager().getPlugin("LeaderHeadsRevamped");
				if(leaderHeads!=null) {
					if(plugin.leaderboardsEnabled) {
						List<String> placeholdersList = Arrays.asList("%alonsopvp_kills%", "%alonsopvp_deaths%", "%alonsopvp_killstreak%", "%alonsopvp_best_killstreak%");
						// One console command is dispatched per statistic placeholder. Their
						// results are not read, so the messages below are sent either way.
						for(String word : placeholdersList) {
							plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), "leaderheads enable "+word);
						}
						LocalUtils.send(sender, "&a&lIf LeaderHeads is enabled and installed correctly leaderheads is not available for AlonsoPvP!");
						LocalUtils.send(sender, "&a&lRemember: You need to run this command only once after installation.");
						LocalUtils.send(sender, "&6&lYou don't need to run this command again unless the developer says that in the update.");
						if(sender instanceof Player) {
							final Player player = (Player) sender;
							// Audible confirmation for a player sender, run every 10 ticks
							// starting at once. With time starting at 10 it plays 10 pickup sounds
							// at ticks 0 to 90, then a firework sound at tick 100, five seconds
							// in, and stops. It stops early if the player goes offline.
							new BukkitRunnable() {
								int time = 10;
								@Override
								public void run() {
									if(player.isOnline()) {
										if(time<=0) {
											player.playSound(player.getLocation(), Sounds.FIREWORK_LAUNCH.getSound(), 1, 1);
											cancel();
										} else {
											player.playSound(player.getLocation(), Sounds.PICKUP.getSound(), 1, 1);
											time--;
										}
									} else {
										cancel();
									}
								}
							}.runTaskTimer(plugin, 0L, 10L);
						}
					} else {
						LocalUtils.send(sender, "&cLeaderboards are not enabled in config.yml!");
					}
				} else {
					LocalUtils.send(sender, "&cLeaderHeads plugin is required!");
				}
				return true;
			} else if(args[0].equalsIgnoreCase("resetdata") && sender.hasPermission(plugin.permissions.adminPermission)) {
				if(sender instanceof Player) {
					sender.sendMessage(plugin.messages.resetDataOnlyConsole);
					return true;
				} else {
					if(args.length>=3) {
						if(args[1].equalsIgnoreCase(args[2])) {
							Player target;
							String name = args[1];
							// The argument is first read as a UUID; UUID.fromString throws on
							// anything else, and the catch falls back to a name lookup. Either
							// lookup finds only online players, and a null result sends the reset
							// to the database path further down.
							try {
								UUID uuid = UUID.fromString(name);
								target = Bukkit.getPlayer(uuid);
							} catch(Exception e) {
								target = Bukkit.getPlayer(name);
							}
							ArenaData arenaData = plugin.getCurrentArena();
							// For an online target, the inventory is cleared and the player is
							// recovered. With a current arena, the player is also given the
							// selection item and sent to its spawn. These steps happen before the
							// reset event is fired, so they are not undone if a listener cancels
							// it.
							if(target!=null) {
								LocalUtils.clearInventory(plugin.getPluginUtils().isV1_8(), target);
								LocalUtils.recoverPlayer(target);
								if(arenaData!=null) {
									target.getInventory().setItem(plugin.kitSelectionSlot, plugin.kitSelectionItem);
									target.setFallDistance(0);
									target.teleport(arenaData.getSpawnLocation());
								}
								// For a target who is online but has no cached data, the stored
								// row is reset directly in the table by UUID. A missing row is
								// reported as an error, not as an invalid target.
								if(!plugin.getDataMap().containsKey(target.getUniqueId())) {
									try (PreparedStatement query = plugin.getDatabase().getConnection(false).prepareStatement("SELECT * FROM "+plugin.getDatabase().getTable()+" WHERE uuid=?")) {
										query.setString(1, target.getUniqueId().toString());
										ResultSet resultSet = query.executeQuery();
										if(resultSet.next()) {
											DataResetEvent event = new DataResetEvent(target.getUniqueId(), target.getName());
											Bukkit.getPluginManager().callEvent(event);
											if(!event.isCancelled()) {
												// The update zeroes kills, killstreak,
												// best_killstreak, deaths and coins, sets active_kit
												// to the literal none and refreshes playername with
												// the current online name. The WHERE clause reuses
												// the uuid read from the matched row.
												try (PreparedStatement update = plugin.getDatabase().getConnection(false).prepareStatement("UPDATE "+plugin.getDatabase().getTable()+" SET playername=?,kills=?,killstreak=?,best_killstreak=?,deaths=?,coins=?,active_kit=? WHERE uuid=?")) {
													update.setString(1, target.getName());
													update.setInt(2, 0);
													update.setInt(3, 0);
													update.setInt(4, 0);
													update.setInt(5, 0);
													update.setInt(6, 0);
													update.setString(7, "none");
													update.setString(8, resultSet.getString("uuid"));
													update.executeUpdate();
												}
												sender.sendMessage(plugin.messages.resetDataSuccess);
												return true;
											} else {
												sender.sendMessage(plugin.messages.resetDataCancelled);
												return true;
											}
										}
										sender.sendMessage(plugin.messages.resetDataError);
										return true;
									} catch (SQLException e) {
										// Any SQL failure, in either the query or the update, ends
										// with the same error message as a missing row.
										sender.sendMessage(plugin.messages.resetDataError);
										return true;
									}
								} else {
									// With cached data, the in-memory PlayerData is reset and then
									// handed to savePlayer, so the stored row follows the cache
									// rather than being updated directly here.
									DataResetEvent event = new DataResetEvent(target.getUniqueId(), target.getName());
									Bukkit.getPluginManager().callEvent(event);
									if(!event.isCancelled()) {
										PlayerData targetData = plugin.getDataMap().get(target.getUniqueId());
										targetData.resetData();
										// After the save, flow falls out of the if-chain
										// to the success message further down.
										plugin.connectionListener.savePlayer(targetData, true);
									} else {
										sender.sendMessage(plugin.messages.resetDataCancelled);
										return true;
									}
								}
							} else {
								// The offline lookup matches either the UUID column or a
								// case-insensitive name match. % and _ in the name are escaped, so
								// LIKE takes them as written. Only the first matching row is reset.
								try (PreparedStatement query = plugin.getDatabase().getConnection(false).prepareStatement("SELECT * FROM "+plugin.getDatabase().getTable()+" WHERE uuid=? OR playername COLLATE UTF8_GENERAL_CI LIKE ? ESCAPE '!'")) {
									// Both placeholders receive the raw argument, and the second
									// also gets LIKE escapes. The ! is doubled first so the
									// escapes added next are not doubled themselves. Example: a_b!
									// becomes a_b!! and then a!_b!!, which matches only the
									// literal name.
									query.setString(1, name);
									query.setString(2, name.replace("!", "!!").replace("%", "!%").replace("_", "!_"));
									ResultSet resultSet = query.executeQuery();
									if(resultSet.next()) {
										// The event carries the UUID and name read from the row.
										// The update keeps the stored playername, whereas the
										// online path overwrites it with the live name.
										DataResetEvent event = new DataResetEvent(UUID.fromString(resultSet.getString("uuid")), resultSet.getString("playername"));
										Bukkit.getPluginManager().callEvent(event);
										if(!event.isCancelled()) {
											try (PreparedStatement update = plugin.getDatabase().getConnection(false).prepareStatement("UPDATE "+plugin.getDatabase().getTable()+" SET playername=?,kills=?,killstreak=?,best_killstreak=?,deaths=?,coins=?,active_kit=? WHERE uuid=?")) {
												update.setString(1, resultSet.getString("playername"));
												update.setInt(2, 0);
												update.setInt(3, 0);
												update.setInt(4, 0);
												update.setInt(5, 0);
												update.setInt(6, 0);
												update.setString(7, "none");
												update.setString(8, resultSet.getString("uuid"));
												update.executeUpdate();
											}
											sender.sendMessage(plugin.messages.resetDataSuccess);
											return true;
										} else {
											sender.sendMessage(plugin.messages.resetDataCancelled);
											return true;
										}
									} else {
										// When no row matches by UUID or by name, the sender is
										// told the target is invalid.
										sender.sendMessage(plugin.messages.resetDataInvalidTarget);
										return true;
									}
								} catch (SQLException e) {
									sender.sendMessage(plugin.messages.resetDataError);
									return true;
								}
							}
							sender.sendMessage(plugin.messages.resetDataSuccess);
						} else {
							LocalUtils.send(sender, "&cNames must be the same!");
						}
					} else {
						LocalUtils.send(sender, "&cTo prevent unwanted use. Repeat the name twice /alonsopvp resetdata <player> <player>");
					}
				}
				return true;
			} else
			// USER COMMANDS!
			if(args[0].equalsIgnoreCase("spawn") || args[0].equalsIgnoreCase("reset") || args[0].equalsIgnoreCase("resetkit")) {
				if(plugin.spawnEnabled) {
					if(sender.hasPermission(plugin.permissions.adminPermission) || plugin.permissions.resetKitPermission==null || sender.hasPermission(plugin.permissions.resetKitPermission)) {
						if(plugin.activeArenaIdentifier!=null && plugin.getArenasMap().containsKey(plugin.activeArenaIdentifier)) {
							Player target;
							if(args.length>=2 && sender.hasPermission(plugin.permissions.adminPermission)) {
								target = Bukkit.getPlayer(args[1]);
								if(target==null) {
									sender.sendMessage(plugin.messages.invalidTarget);
									return true;
								}
							} else {
								if(sender instanceof Player) {
									target = ((Player)sender);
								} else {
									LocalUtils.send(sender, "&cConsole cannot use kits.. Try /alonsopvp resetkit <player>");
									return true;
								}
							}
							// The spawning map allows one countdown per player at a time. A repeat
							// request is answered only when the sender is that same player; an
							// admin who names a player already counting down gets no reply.
							if(!plugin.getSpawningMap().containsKey(target.getUniqueId())) {
								if(!plugin.getDataMap().containsKey(target.getUniqueId())) {
									plugin.connectionListener.loadPlayer(target);
									if(!plugin.getDataMap().containsKey(target.getUniqueId())) {
										target.sendMessage(plugin.messages.pleaseReconnect);
										if(sender instanceof Player) {
											sender.sendMessage(plugin.messages.pleaseReconnectOther);
										}
										return true;
									}
								}
								target.sendMessage(plugin.messages.resetKitWarning);
								// The entry is added before the task is scheduled. Each of the
								// task's four exit paths removes it with remove(key, value), which
								// removes the mapping only while it still points at this Player
								// object.
								plugin.getSpawningMap().put(target.getUniqueId(), target);
								// The first run comes 10 ticks after the command, and later runs
								// come every 20 ticks, one second apart, which is what makes each
								// countdown step last a second.
								new BukkitRunnable() {
									// These fields are the snapshot every run compares against:
									// the countdown length, where the player stood, their health,
									// and a string copy of the arena identifier taken at
									// scheduling time.
									int remaining = plugin.spawnCountdownDelay;
									Location startLocation = target.getLocation();
									double startHealth = target.getHealth();
									String activeArena = plugin.activeArenaIdentifier+"";
									@Override
									public void run() {
										if(target.isOnline()) {
											ArenaData arenaData = plugin.getCurrentArena();
											if(arenaData!=null) {
												// The countdown continues only while the same arena
												// is active, the player is in the same world, has
												// moved no more than one block and has not lost
												// health. The world test must come first because
												// Location.distance throws across worlds, and &&
												// skips the distance call then. Example: starting at
												// 14 health, a hit down to 12 cancels, but
												// regenerating to 16 does not.
												if(activeArena.equalsIgnoreCase(plugin.activeArenaIdentifier) 
														&& startLocation.getWorld().getUID().equals(target.getWorld().getUID()) 
														&& !(startLocation.distance(target.getLocation())>1)
														&& !(target.getHealth()<startHealth)) {
													// With a delay of N, the player sees N down to 1
													// over N seconds, and the teleport happens on the
													// next run, one second after that.
													if(remaining<=0) {
														// On completion the active kit is cleared, the
														// player is recovered, the inventory is wiped and
														// the selection item goes back into its slot. The
														// teleport comes last, after fall distance is reset,
														// and the sound plays at the new position.
														plugin.getSpawningMap().remove(target.getUniqueId(), target);
														PlayerData targetData = plugin.getDataMap().get(target.getUniqueId());
														if(targetData!=null) {
															targetData.setActiveKit(null);
														}
														LocalUtils.recoverPlayer(target);
														LocalUtils.clearInventory(plugin.getPluginUtils().isV1_8(), target);
														target.getInventory().setItem(plugin.kitSelectionSlot, plugin.kitSelectionItem);
														target.sendMessage(plugin.messages.resetKitTeleported);
														
														target.setFallDistance(0);
														target.teleport(arenaData.getSpawnLocation());
														target.playSound(target.getLocation(), Sounds.ENDERMAN_TELEPORT.getSound(), 1, 1);
														cancel();
													} else {
														target.sendMessage(plugin.messages.resetKitCountdown.replace("{TIME}", String.valueOf(remaining)));
														target.playSound(target.getLocation(), Sounds.CLICK_ON.getSound(), 1, 1);
														remaining--;
													}
												} else {
													plugin.getSpawningMap().remove(target.getUniqueId(), target);
													target.sendMessage(plugin.messages.resetKitCancelled);
													target.playSound(target.getLocation(), Sounds.ITEM_BREAK.getSound(), 1, 1);
													cancel();
												}
											} else {
												plugin.getSpawningMap().remove(target.getUniqueId(), target);
												target.playSound(target.getLocation(), Sounds.ITEM_BREAK.getSound(), 1, 1);
												// If no current arena remains, the no-arena message
												// goes to the original sender captured by the task,
												// not to the target.
												sender.sendMessage(plugin.messages.resetKitNoArena);
												cancel();
											}
										} else {
											// A target who logs off ends the task silently, which
											// frees the spawning entry.
											plugin.getSpawningMap().remove(target.getUniqueId(), target);
											cancel();
										}
									}
								}.runTaskTimer(plugin, 10L, 20L);
							} else {
								if(sender instanceof Player) {
									Player player = ((Player) sender);
									if(player.getUniqueId().equals(target.getUniqueId())) {
										player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
										player.sendMessage(plugin.messages.resetKitAlreadyCasting);
									}
								}
							}
						} else {
							sender.sendMessage(plugin.messages.resetKitNoArena);
						}
					} else {
						sender.sendMessage(plugin.messages.noPermission);
					}
				} else {
					sender.sendMessage(plugin.messages.resetKitDisabled);
				}
				return true;
			} else if(args[0].equalsIgnoreCase("shop")) {
				if(args.length>=2 && sender.hasPermission(plugin.permissions.adminPermission)) {
					Player target = Bukkit.getPlayer(args[1]);
					if(target!=null) {
						if(!plugin.getDataMap().containsKey(target.getUniqueId())) {
							plugin.connectionListener.loadPlayer(target);
							if(!plugin.getDataMap().containsKey(target.getUniqueId())) {
								target.sendMessage(plugin.messages.pleaseReconnect);
								if(sender instanceof Player) {
									sender.sendMessage(plugin.messages.pleaseReconnectOther);
								}
								return true;
							}
						}
						PlayerData targetData = plugin.getDataMap().get(target.getUniqueId());
						plugin.openShopMenu(target, targetData);
					} else {
						sender.sendMessage(plugin.messages.invalidTarget);
					}
				} else {
					if(sender instanceof Player) {
						Player player = ((Player)sender);
						if(!plugin.getDataMap().containsKey(player.getUniqueId())) {
							plugin.connectionListener.loadPlayer(player);
							if(!plugin.getDataMap().containsKey(player.getUniqueId())) {
								player.sendMessage(plugin.messages.pleaseReconnect);
								return true;
							}
						}
						PlayerData playerData = plugin.getDataMap().get(player.getUniqueId());
						plugin.openShopMenu(player, playerData);
					} else {
						LocalUtils.send(sender, "&cConsole cannot open shops.. Try /alonsopvp shop <player>");
					}
				}
				return true;
			} else if(args[0].equalsIgnoreCase("kits")) {
				// In the branch for another player, the kit menu opens on the target's screen. A
				// target who already has a kit is told so instead, and the sender gets no reply in
				// that case.
				if(args.length>=2 && (plugin.permissions.statsOtherPermission == null || sender.hasPermission(plugin.permissions.adminPermission))) {
					Player target = Bukkit.getPlayer(args[1]);
					if(target!=null) {
						if(!plugin.getDataMap().containsKey(target.getUniqueId())) {
							plugin.connectionListener.loadPlayer(target);
							if(!plugin.getDataMap().containsKey(target.getUniqueId())) {
								target.sendMessage(plugin.messages.pleaseReconnect);
								if(sender instanceof Player) {
									sender.sendMessage(plugin.messages.pleaseReconnectOther);
								}
								return true;
							}
						}
						PlayerData targetData = plugin.getDataMap().get(target.getUniqueId());
						if(!targetData.hasActiveKit()) {
							plugin.openKits(target, targetData);
						} else {
							target.sendMessage(plugin.messages.kitAlreadySelected);
						}
					} else {
						sender.sendMessage(plugin.messages.invalidTarget);
					}
				} else {
					if(sender instanceof Player) {
						Player player = ((Player)sender);
						if(!plugin.getDataMap().containsKey(player.getUniqueId())) {
							plugin.connectionListener.loadPlayer(player);
							if(!plugin.getDataMap().containsKey(player.getUniqueId())) {
								player.sendMessage(plugin.messages.pleaseReconnect);
								return true;
							}
						}
						PlayerData playerData = plugin.getDataMap().get(player.getUniqueId());
						// A player with an active kit cannot reopen the kit menu until that kit is
						// cleared, as the spawn countdown does.
						if(!playerData.hasActiveKit()) {
							plugin.openKits(player, playerData);
						} else {
							player.sendMessage(plugin.messages.kitAlreadySelected);
						}
					} else {
						LocalUtils.send(sender, "&cConsole cannot select a kit.. Try /alonsopvp kits");
					}
				}
				return true;
			} else if(args[0].equalsIgnoreCase("stats")) {
				// Viewing another player's stats needs statsOtherPermission, or nothing at all
				// when it is unset. A player sender sees the target's stats in their own menu,
				// while console opens them on the target's screen.
				if(args.length>=2 && (plugin.permissions.statsOtherPermission == null || sender.hasPermission(plugin.permissions.statsOtherPermission))) {
					Player target = Bukkit.getPlayer(args[1]);
					if(target!=null) {
						if(!plugin.getDataMap().containsKey(target.getUniqueId())) {
							plugin.connectionListener.loadPlayer(target);
							if(!plugin.getDataMap().containsKey(target.getUniqueId())) {
								// When the target's data still cannot be loaded, admins are asked
								// to have the target reconnect and other players are told the
								// target is not loaded. The target is asked to reconnect in both
								// cases.
								if(sender instanceof Player) {
									sender.sendMessage(sender.hasPermission(plugin.permissions.adminPermission) ? 
											plugin.messages.pleaseReconnectOther
											: plugin.messages.targetNotLoaded);
									target.sendMessage(plugin.messages.pleaseReconnect);
								} else {
									target.sendMessage(plugin.messages.pleaseReconnect);
								}
								return true;
							}
						}
						PlayerData targetData = plugin.getDataMap().get(target.getUniqueId());
						if(sender instanceof Player) {
							plugin.openStats((Player) sender, targetData);
						} else {
							plugin.openStats(target, targetData);
						}
					} else {
						sender.sendMessage(plugin.messages.invalidTarget);
					}
				} else {
					if(sender instanceof Player) {
						Player player = (Player)sender;
						if(!plugin.getDataMap().containsKey(player.getUniqueId())) {
							plugin.connectionListener.loadPlayer(player);
							if(!plugin.getDataMap().containsKey(player.getUniqueId())) {
								player.sendMessage(plugin.messages.pleaseReconnect);
								return true;
							}
						}
						PlayerData playerData = plugin.getDataMap().get(player.getUniqueId());
						plugin.openStats(player, playerData);
					} else {
						LocalUtils.send(sender, "&cConsole cannot open GUIs.. Try /alonsopvp stats <player>");
					}
				}
				return true;
			} else {
				// ADMIN SUBCOMMANDS!
				if(args[0].equalsIgnoreCase("arena") && sender.hasPermission(plugin.permissions.adminPermission)) {
					if(args.length>=2) {
						// The create, add and delete edits touch the arenas file only while the
						// identifier is not loaded in the arenas map, so a live arena must be
						// toggled off first. Identifiers are lowercased, and underscores in names
						// become spaces. Example: arena create Sky Sky_Island true writes section
						// Arenas.sky named Sky Island with elytra mode on, except on a 1.8 server,
						// where it is always off.
						if(args[1].equalsIgnoreCase("create")) {
							if(sender instanceof Player) {
								if(args.length>=5) {
									String arenaIdentifier = args[2].toLowerCase();
									if(!plugin.getArenasMap().containsKey(arenaIdentifier)) {
										Player player = (Player) sender;
										String arenaName = args[3].replace("_", " ");
										boolean elytraMode = (!plugin.getPluginUtils().isV1_8() && args[4].equalsIgnoreCase("true"));
										// An existing section keeps its Enabled flag and its
										// locations and only gets a new spawn, name and elytra
										// mode. A new section starts disabled, with an empty
										// location map and the sender's position as spawn.
										if(plugin.getFiles().getArenas().get().contains("Arenas."+arenaIdentifier)) {
											plugin.getFiles().getArenas().get().set("Arenas."+arenaIdentifier+".Spawn", player.getLocation());
											plugin.getFiles().getArenas().get().set("Arenas."+arenaIdentifier+".Name", arenaName);
											plugin.getFiles().getArenas().get().set("Arenas."+arenaIdentifier+".Elytra-mode", elytraMode);
											player.sendMessage(plugin.messages.createArenaUpdated.replace("{NAME}", arenaName));
										} else {
											ConfigurationSection arenaSection = plugin.getFiles().getArenas().get().createSection("Arenas."+arenaIdentifier);
											arenaSection.set("Enabled", false);
											arenaSection.set("Elytra-mode", elytraMode);
											arenaSection.set("Name", arenaName);
											arenaSection.set("Spawn", player.getLocation());
											arenaSection.set("Locations", new HashMap<String, Object>());
											
											player.sendMessage(plugin.messages.createArenaCreated);
										}
										plugin.getFiles().getArenas().save();
									} else {
										sender.sendMessage(plugin.messages.createArenaIsEnabled);
									}
								} else {
									LocalUtils.send(sender, "&cUse: /alonsopvp arena create <arena-identifier> <Arena_Name> <elytra-mode>");
								}
							} else {
								LocalUtils.send(sender, "&cConsole cannot create arenas :(");
							}
							return true;
						} else if(args[1].equalsIgnoreCase("add")) {
							// A spawn is stored under the arena's Locations with a name, the held
							// item as its icon and the sender's position. The arena must already
							// exist in the file, and the hand must hold something other than air.
							if(sender instanceof Player) {
								if(args.length>=5) {
									String arenaIdentifier = args[2].toLowerCase();
									if(!plugin.getArenasMap().containsKey(arenaIdentifier)) {
										Player player = (Player) sender;
										String spawnIdentifier = args[3].toLowerCase();
										String spawnName = args[4].replace("_", " ");
										if(plugin.getFiles().getArenas().get().contains("Arenas."+arenaIdentifier)) {
											ItemStack currentItem = player.getInventory().getItemInHand();
											if(currentItem!=null && currentItem.getType()!=Material.AIR) {
												if(plugin.getFiles().getArenas().get().contains("Arenas."+arenaIdentifier+".Locations."+spawnIdentifier)) {
													plugin.getFiles().getArenas().get().set("Arenas."+arenaIdentifier+".Locations."+spawnIdentifier+".Name", spawnName);
													plugin.getFiles().getArenas().get().set("Arenas."+arenaIdentifier+".Locations."+spawnIdentifier+".Item", currentItem);
													plugin.getFiles().getArenas().get().set("Arenas."+arenaIdentifier+".Locations."+spawnIdentifier+".Location", player.getLocation());
													player.sendMessage(plugin.messages.createArenaSpawnUpdated.replace("{NAME}", spawnName));
												} else {
													ConfigurationSection locSection = plugin.getFiles().getArenas().get().createSection("Arenas."+arenaIdentifier+".Locations."+spawnIdentifier);
													locSection.set("Name", spawnName);
													locSection.set("Item", currentItem);
													locSection.set("Location", player.getLocation());
													player.sendMessage(plugin.messages.createArenaSpawnCreated);
												}
												plugin.getFiles().getArenas().save();
											} else {
												sender.sendMessage(plugin.messages.createArenaItemRequired);
											}
										} else {
											sender.sendMessage(plugin.messages.createArenaUnknown);
										}
									} else {
										sender.sendMessage(plugin.messages.createArenaIsEnabled);
									}
								} else {
									LocalUtils.send(sender, "&cUse: /alonsopvp arena add <arena-identifier> <spawn-identifier> <Spawn_Name>");
								}
							} else {
								LocalUtils.send(sender, "&cConsole cannot add spawns to arenas :(");
							}
							return true;
						} else if(args[1].equalsIgnoreCase("delete")) {
							if(args.length>=3) {
								String arenaIdentifier = args[2].toLowerCase();
								if(!plugin.getArenasMap().containsKey(arenaIdentifier)) {
									if(plugin.getFiles().getArenas().get().contains("Arenas."+arenaIdentifier)) {
										// Deletion needs the identifier repeated as a fourth
										// argument, compared ignoring case. Setting the section to
										// null removes it from the file.
										if(args.length>3 && args[3].equalsIgnoreCase(arenaIdentifier)) {
											plugin.getFiles().getArenas().get().set("Arenas."+arenaIdentifier, null);
											plugin.getFiles().getArenas().save();
											sender.sendMessage(plugin.messages.createArenaDelete);
										} else {
											sender.sendMessage((plugin.messages.createArenaDeleteRepeat.replace("{ARENA}", arenaIdentifier)));
										}
									} else {
										sender.sendMessage(plugin.messages.createArenaUnknown);
									}
								} else {
									sender.sendMessage(plugin.messages.createArenaIsEnabled);
								}
							} else {
								LocalUtils.send(sender, "&cUse: /alonsopvp arena delete <arena-identifier>");
							}
							return true;
						} else if(args[1].equalsIgnoreCase("toggle")) {
							if(args.length>=3) {
								String arenaIdentifier = args[2].toLowerCase();
								if(plugin.getFiles().getArenas().get().contains("Arenas."+arenaIdentifier)) {
									// A missing Enabled key reads as true, and an arena found in
									// the live map counts as enabled whatever the file says.
									// Example: a section without Enabled is disabled by the first
									// toggle, which writes Enabled false.
									boolean status = plugin.getFiles().getArenas().get().getBoolean("Arenas."+arenaIdentifier+".Enabled", true);
									
									status = status || plugin.getArenasMap().containsKey(arenaIdentifier);
									
									if(status) {
										plugin.getArenasMap().remove(arenaIdentifier);
										plugin.getFiles().getArenas().get().set("Arenas."+arenaIdentifier+".Enabled", false);
										plugin.getFiles().getArenas().save();
										// Only disabling the arena currently in play calls
										// initiateGames; enabling an arena adds it to the map
										// without that call.
										if(arenaIdentifier.equals(plugin.activeArenaIdentifier)) {
											plugin.initiateGames();
										}
										sender.sendMessage(plugin.messages.createArenaDisabled);
									} else {
										// loadArena returns null for a section it cannot use.
										// Enabled true is written, and the arena is added to the
										// map, only after a successful load.
										ArenaData arenaData = plugin.loadArena(plugin.getFiles().getArenas().get().getConfigurationSection("Arenas."+arenaIdentifier));
										if(arenaData!=null) {
											plugin.getFiles().getArenas().get().set("Arenas."+arenaIdentifier+".Enabled", true);
											plugin.getFiles().getArenas().save();
											plugin.getArenasMap().put(arenaIdentifier, arenaData);
											sender.sendMessage(plugin.messages.createArenaEnabled);
										} else {
											sender.sendMessage(plugin.messages.createArenaInvalidArena);
										}
									}
								} else {
									sender.sendMessage(plugin.messages.createArenaUnknown);
								}
							} else {
								LocalUtils.send(sender, "&cUse: /alonsopvp arena toggle <arena-identifier>");
							}
							return true;
						} else if(args[1].equalsIgnoreCase("reload")) {
							// Reloads only the arenas file, closes open inventories and then calls
							// initiateGames; kits and shops keep their loaded state.
							plugin.getFiles().getArenas().reload();
							plugin.closeInventories();
							plugin.initiateGames();
							sender.sendMessage(plugin.messages.createArenaReloaded);
							return true;
						}
					}
					LocalUtils.send(sender, "&cUse: /alonsopvp arena <create/add/delete/toggle/reload>");
					return true;
				} else if(args[0].equalsIgnoreCase("kit") && sender.hasPermission(plugin.permissions.adminPermission)) {
					if(args.length>=2) {
						// The kit slot must fall within the kit menu, from 0 to kitRows*9-1.
						// Example: with kitRows 3 the range is 0 to 26, and 27 is refused with
						// {MAX} filled in as 26.
						if(args[1].equalsIgnoreCase("create")) {
							if(sender instanceof Player) {
								if(args.length>=5) {
									String kitIdentifier = args[2].toLowerCase();
									if(!plugin.getKitsMap().containsKey(kitIdentifier)) {
										String kitName = args[3].replace("_", " ");
										if(LocalUtils.isInteger(args[4])) {
											int slot = Integer.parseInt(args[4]);
											if(slot>=0 && slot<(plugin.kitRows*9)) {
												Player player = (Player) sender;
												ItemStack currentItem = player.getInventory().getItemInHand();
												if(currentItem!=null && currentItem.getType()!=Material.AIR) {
													// An existing kit only has its icon, name and slot
													// replaced. A new kit starts disabled, with
													// placeholder lores, Permission set to the literal
													// none, and empty reward, armor, inventory and
													// effect lists that the other kit subcommands fill.
													if(plugin.getFiles().getKits().get().contains("Kits."+kitIdentifier)) {
														plugin.getFiles().getKits().get().set("Kits."+kitIdentifier+".Icon", currentItem);
														plugin.getFiles().getKits().get().set("Kits."+kitIdentifier+".Name", kitName);
														plugin.getFiles().getKits().get().set("Kits."+kitIdentifier+".Slot", slot);
														player.sendMessage(plugin.messages.createKitUpdated.replace("{NAME}", kitName));
													} else {
														ConfigurationSection kitSection = plugin.getFiles().getKits().get().createSection("Kits."+kitIdentifier);
														kitSection.set("Enabled", false);
														kitSection.set("Icon", currentItem);
														kitSection.set("Name", kitName);
														kitSection.set("Displayname", "&6&l{COLOR}"+kitName);
														kitSection.set("Slot", slot);
														kitSection.set("Lore-locked", Arrays.asList("&7Kit includes:", "&f- &eContent", "", "&cRequires &6[RANK]&c rank."));
														kitSection.set("Lore-unlocked", Arrays.asList("&7Kit includes:", "&f- &eContent", "", "&eClick to select."));
														kitSection.set("Locations", new HashMap<String, Object>());
														kitSection.set("Permission", "none");
														kitSection.set("Message-no-permission", "&cYou don't have permission to select this kit.");
														kitSection.set("Rewards", new ArrayList<ItemStack>());
														kitSection.set("Content.Armor", new ArrayList<ItemStack>());
														kitSection.set("Content.Inventory", new ArrayList<ItemStack>());
														kitSection.set("Effects", new ArrayList<String>());
														
														player.sendMessage(plugin.messages.createKitCreated);
													}
													player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1, 1);
													plugin.getFiles().getKits().save();
												} else {
													sender.sendMessage(plugin.messages.createKitItemRequired);
												}
											} else {
												sender.sendMessage(plugin.messages.createKitInvalidSlot.replace("{MAX}", String.valueOf((plugin.kitRows*9)-1)));
											}
										} else {
											sender.sendMessage(plugin.messages.invalidNumber);
										}
									} else {
										sender.sendMessage(plugin.messages.createKitIsEnabled);
									}
								} else {
									LocalUtils.send(sender, "&cUse: /alonsopvp kit create <kit-identifier> <Kit_Name> <slot>");
								}
							} else {
								LocalUtils.send(sender, "&cConsole cannot create kits :(");
							}
							return true;
						} else if(args[1].equalsIgnoreCase("inventory")) {
							if(sender instanceof Player) {
								if(args.length>=3) {
									String kitIdentifier = args[2].toLowerCase();
									if(!plugin.getKitsMap().containsKey(kitIdentifier)) {
										if(plugin.getFiles().getKits().get().contains("Kits."+kitIdentifier)) {
											Player player = (Player) sender;
											// Slots 0 to 35 hold the main inventory and hotbar. On
											// newer servers getContents also returns armor at 36
											// to 39 and the off-hand at 40, so only index 40 is
											// added; armor is saved separately from
											// getArmorContents. On 1.8 servers the off-hand step
											// is skipped.
											ItemStack[] items = player.getInventory().getContents();
											List<ItemStack> playerInventory = new ArrayList<>(Arrays.asList( Arrays.copyOfRange(items, 0, 36) ));
											if(items.length>=41 && !plugin.getPluginUtils().isV1_8()) {
												playerInventory.add(items[40]);
											}
											plugin.getFiles().getKits().get().set("Kits."+kitIdentifier+".Content.Armor", Arrays.asList(player.getInventory().getArmorContents()));
											plugin.getFiles().getKits().get().set("Kits."+kitIdentifier+".Content.Inventory", playerInventory);
											player.sendMessage(plugin.messages.createKitInventoryUpdated);
											player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1, 1);
											plugin.getFiles().getKits().save();
										} else {
											sender.sendMessage(plugin.messages.createKitUnknown);
										}
									} else {
										sender.sendMessage(plugin.messages.createKitIsEnabled);
									}
								} else {
									LocalUtils.send(sender, "&cUse: /alonsopvp kit inventory <kit-identifier>");
								}
							} else {
								LocalUtils.send(sender, "&cConsole cannot edit kits :(");
							}
							return true;
						} else if(args[1].equalsIgnoreCase("add")) {
							if(sender instanceof Player) {
								if(args.length>=3) {
									String kitIdentifier = args[2].toLowerCase();
									if(!plugin.getKitsMap().containsKey(kitIdentifier)) {
										if(plugin.getFiles().getKits().get().contains("Kits."+kitIdentifier)) {
											Player player = (Player) sender;
											ItemStack currentItem = player.getInventory().getItemInHand();
											if(currentItem!=null && currentItem.getType()!=Material.AIR) {
												// Each call reads the kit's Rewards list back from
												// the file, appends the held item and writes the
												// whole list again; kit create starts this list
												// empty.
												@SuppressWarnings("unchecked")
												List<ItemStack> rewards = (List<ItemStack>) plugin.getFiles().getKits().get().get("Kits."+kitIdentifier+".Rewards");
												rewards.add(currentItem);
												plugin.getFiles().getKits().get().set("Kits."+kitIdentifier+".Rewards", rewards);
												plugin.getFiles().getKits().save();
												player.sendMessage(plugin.messages.createAddReward);
												player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1, 1);
											} else {
												sender.sendMessage(plugin.messages.createKitItemRewardRequired);
											}
										} else {
											sender.sendMessage(plugin.messages.createKitUnknown);
										}
									} else {
										sender.sendMessage(plugin.messages.createKitIsEnabled);
									}
								} else {
									LocalUtils.send(sender, "&cUse: /alonsopvp kit add <kit-identifier>");
								}
							} else {
								LocalUtils.send(sender, "&cConsole cannot add rewards to kits :(");
							}
							return true;
						} else if(args[1].equalsIgnoreCase("delete")) {
							if(args.length>=3) {
								String kitIdentifier = args[2].toLowerCase();
								if(!plugin.getKitsMap().containsKey(kitIdentifier)) {
									if(plugin.getFiles().getKits().get().contains("Kits."+kitIdentifier)) {
										// Uses the same repeat-the-identifier guard as arena
										// delete.
										if(args.length>3 && args[3].equalsIgnoreCase(kitIdentifier)) {
											plugin.getFiles().getKits().get().set("Kits."+kitIdentifier, null);
											plugin.getFiles().getKits().save();
											sender.sendMessage(plugin.messages.createKitDelete);
										} else {
											sender.sendMessage((plugin.messages.createKitDeleteRepeat.replace("{KIT}", kitIdentifier)));
										}
									} else {
										sender.sendMessage(plugin.messages.createKitUnknown);
									}
								} else {
									sender.sendMessage(plugin.messages.createKitIsEnabled);
								}
							} else {
								LocalUtils.send(sender, "&cUse: /alonsopvp kit delete <kit-identifier>");
							}
							return true;
						} else if(args[1].equalsIgnoreCase("toggle")) {
							if(args.length>=3) {
								String kitIdentifier = args[2].toLowerCase();
								if(plugin.getFiles().getKits().get().contains("Kits."+kitIdentifier)) {
									// Follows the same rule as arena toggle: a missing Enabled
									// key, or presence in the live map, counts as enabled.
									boolean status = plugin.getFiles().getKits().get().getBoolean("Kits."+kitIdentifier+".Enabled", true);
									
									status = status || plugin.getKitsMap().containsKey(kitIdentifier);
									
									if(status) {
										plugin.getKitsMap().remove(kitIdentifier);
										
										// Disabling also removes the kit from the slot map; only
										// the first entry whose kit identifier matches, ignoring
										// case, is removed.
										Iterator<Map.Entry<Integer,KitData>> iterator = plugin.getKitsSlotMap().entrySet().iterator();
					
										while(iterator.hasNext()) {
											Map.Entry<Integer,KitData> entry = iterator.next();
											if(entry.getValue().getIdentifier().equalsIgnoreCase(kitIdentifier)) {
												iterator.remove();
												break;
											}
										}
										plugin.getFiles().getKits().get().set("Kits."+kitIdentifier+".Enabled", false);
										plugin.getFiles().getKits().save();
										sender.sendMessage(plugin.messages.createKitDisabled);
									} else {
										// Enabled is set to true in the loaded configuration
										// before loadKit reads the section, and the file is saved
										// only when a kit comes back. The kit is then registered
										// in both the kits map and the slot map under its slot.
										plugin.getFiles().getKits().get().set("Kits."+kitIdentifier+".Enabled", true);
										KitData kitData = plugin.loadKit(plugin.getFiles().getKits().get().getConfigurationSection("Kits."+kitIdentifier));
										if(kitData!=null) {
											plugin.getFiles().getKits().save();
											plugin.getKitsMap().put(kitIdentifier, kitData);
											plugin.getKitsSlotMap().put(kitData.getSlot(), kitData);
											sender.sendMessage(plugin.messages.createKitEnabled);
										} else {
											sender.sendMessage(plugin.messages.createKitInvalidKit);
										}
									}
								} else {
									sender.sendMessage(plugin.messages.createKitUnknown);
								}
							} else {
								LocalUtils.send(sender, "&cUse: /alonsopvp kit toggle <kit-identifier>");
							}
							return true;
						} else if(args[1].equalsIgnoreCase("reload")) {
							// Reloads the kits file, closes inventories and calls loadKits to
							// rebuild the live kit data.
							plugin.getFiles().getKits().reload();
							plugin.closeInventories();
							plugin.loadKits();
							sender.sendMessage(plugin.messages.createKitReloaded);
							return true;
						}
					}
					LocalUtils.send(sender, "&cUse: /alonsopvp kit <create/inventory/add/delete/toggle/reload>");
					return true;
				} else if(args[0].equalsIgnoreCase("shops") && sender.hasPermission(plugin.permissions.adminPermission)) {
					if(args.length>=2) {
						// The argument order is identifier, name, slot, rows. Rows are clamped to
						// 1 to 6, and the icon slot to the range those rows allow. Example: slot
						// 70 with rows 9 gives rows 6 and slot 53.
						if(args[1].equalsIgnoreCase("create")) {
							if(sender instanceof Player) {
								if(args.length>=6) {
									Player player = (Player)sender;
									ItemStack currentItem = player.getInventory().getItemInHand();
									if(currentItem!=null && currentItem.getType()!=Material.AIR) {
										if(LocalUtils.isInteger(args[4]) && LocalUtils.isInteger(args[5])) {
											String shopIdentifier = args[2].toLowerCase();
											String shopName = args[3].replace("_", " ");
											int rows = Math.max(1, Math.min(6, Integer.parseInt(args[5])));
											int slot = Math.max(0, Math.min(rows*9-1, Integer.parseInt(args[4])));
											
											if(plugin.getFiles().getShop().get().contains("Shop."+shopIdentifier)) {
												plugin.getFiles().getShop().get().set("Shop."+shopIdentifier+".Name", shopName);
												plugin.getFiles().getShop().get().set("Shop."+shopIdentifier+".Rows", rows);
												plugin.getFiles().getShop().get().set("Shop."+shopIdentifier+".Icon.Slot", slot);
												plugin.getFiles().getShop().get().set("Shop."+shopIdentifier+".Icon.Data", currentItem);
												player.sendMessage(plugin.messages.createShopUpdated.replace("{NAME}", shopName));
											} else {
												ConfigurationSection shopSection = plugin.getFiles().getShop().get().createSection("Shop."+shopIdentifier);
												shopSection.set("Enabled", false);
												shopSection.set("Name", shopName);
												shopSection.set("Permission", "alonsopvp.kit."+shopIdentifier);
												shopSection.set("Message-no-permission", "&cYou don't have permission for this shop.");
												
												shopSection.set("Rows", rows);
												// The player, back and points buttons sit in columns
												// 3, 4 and 5 of the last row. Example: with 3 rows
												// they land at slots 21, 22 and 23.
												shopSection.set("Slots.Player", 3 + ((rows-1)*9));
												shopSection.set("Slots.Back", 4 + ((rows-1)*9));
												shopSection.set("Slots.Points", 5 + ((rows-1)*9));
												
												shopSection.set("Icon.Slot", slot);
												shopSection.set("Icon.Displayname", "&bOpen " + LocalUtils.firstCase(shopName, true));
												shopSection.set("Icon.Lore", Arrays.asList("&eClick to open"));
												shopSection.set("Icon.Data", currentItem);
												
												shopSection.set("Items", new HashMap<String,Object>());
												
												player.sendMessage(plugin.messages.createShopCreated);
											}
											player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1, 1);
											plugin.getFiles().getShop().save();
										} else {
											player.sendMessage(plugin.messages.invalidNumber);
										}
									} else {
										player.sendMessage(plugin.messages.createShopItemRequired);
									}
								} else {
									LocalUtils.send(sender, "&cUse: /alonsopvp shops create <kit-identifier> <Kit_Name> <slot> <rows>");
								}
							} else {
								LocalUtils.send(sender, "&cConsole cannot add rewards to kits :(");
							}
							return true;
						} else if(args[1].equalsIgnoreCase("delete")) {
							if(args.length>=3) {
								String shopIdentifier = args[2].toLowerCase();
								if(plugin.getFiles().getShop().get().contains("Shop."+shopIdentifier)) {
									// Unlike arenas and kits, shops are deleted even while loaded.
									// After the repeated identifier confirms the request, the shop
									// map entry, every slot map entry pointing at the shop and the
									// file section are all removed.
									if(args.length>3 && args[3].equalsIgnoreCase(shopIdentifier)) {
										plugin.getShopMap().remove(shopIdentifier);
										plugin.getShopSlotsMap().entrySet().removeIf(entry -> entry.getValue().getShopIdentifier().equals(shopIdentifier));
										plugin.getFiles().getShop().get().set("Shop."+shopIdentifier, null);
										plugin.getFiles().getShop().save();
										sender.sendMessage(plugin.messages.createShopDeleted);
									} else {
										sender.sendMessage((plugin.messages.createShopDeleteRepeat));
									}
								} else {
									sender.sendMessage(plugin.messages.createShopUnknown);
								}
							} else {
								LocalUtils.send(sender, "&cUse: /alonsopvp shops delete <kit-identifier>");
							}
							return true;
						} else if(args[1].equalsIgnoreCase("add")) {
							if(sender instanceof Player) {
								if(args.length>=6) {
									Player player = (Player)sender;
									ItemStack currentItem = player.getInventory().getItemInHand();
									if(currentItem!=null && currentItem.getType()!=Material.AIR) {
										if(LocalUtils.isInteger(args[4]) && LocalUtils.isInteger(args[5])) {
											String shopIdentifier = args[2].toLowerCase();
											
											// Rows come from the shop's own section and default to
											// 3, so the item slot is clamped to that shop's size
											// and the price to at least zero. Example: slot 40 in
											// a 3-row shop becomes 26, and a price of -5 becomes
											// 0.
											if(plugin.getFiles().getShop().get().contains("Shop."+shopIdentifier)) {
												
												String itemIdentifier = args[3].toLowerCase();
												
												int rows = plugin.getFiles().getShop().get().getInt("Shop."+shopIdentifier+".Rows", 3);
												
												int slot = Math.max(0, Math.min(rows*9-1, Integer.parseInt(args[4])));
												int price = Math.max(0, Integer.parseInt(args[5]));
												
												// Adding an item identifier that already exists
												// replaces its slot, price and item instead of
												// creating a second entry.
												if(plugin.getFiles().getShop().get().contains("Shop."+shopIdentifier+".Items."+itemIdentifier)) {
													plugin.getFiles().getShop().get().set("Shop."+shopIdentifier+".Items."+itemIdentifier+".Slot", slot);
													plugin.getFiles().getShop().get().set("Shop."+shopIdentifier+".Items."+itemIdentifier+".Price", price);
													plugin.getFiles().getShop().get().set("Shop."+shopIdentifier+".Items."+itemIdentifier+".Data", currentItem);
													player.sendMessage(plugin.messages.createShopItemUpdated);
												} else {
													ConfigurationSection itemSection = plugin.getFiles().getShop().get().createSection("Shop."+shopIdentifier+".Items."+itemIdentifier);
													itemSection.set("Slot", slot);
													itemSection.set("Price", price);
													itemSection.set("Data", currentItem);
													player.sendMessage(plugin.messages.createShopItemCreated);
												}
												player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1, 1);
												plugin.getFiles().getShop().save();
											} else {
												player.sendMessage(plugin.messages.createShopUnknown);
											}
										} else {
											player.sendMessage(plugin.messages.invalidNumber);
										}
									} else {
										player.sendMessage(plugin.messages.createShopItemItemRequired);
									}
								} else {
									LocalUtils.send(sender, "&cUse: /alonsopvp shops add <shop-identifier> <item-identifier> <slot> <price>");
								}
							} else {
								LocalUtils.send(sender, "&cConsole cannot add rewards to kits :(");
							}
							return true;
						} else if(args[1].equalsIgnoreCase("reload")) {
							// Reloads the shop file, closes inventories and rebuilds the shops
							// with loadShop.
							plugin.getFiles().getShop().reload();
							plugin.closeInventories();
							plugin.loadShop();
							sender.sendMessage(plugin.messages.createShopReloaded);
							return true;
						}
					}
					LocalUtils.send(sender, "&cUse: /alonsopvp shops <create/add/delete/reload>");
					return true;
				} else if(args[0].equalsIgnoreCase("reload") && sender.hasPermission(plugin.permissions.adminPermission)) {
					// A full reload first reloads all five files, closes inventories and refreshes
					// cached messages and permissions. It then rebuilds kits, shops and arenas,
					// and initiateGames runs last, after that data is in place.
					plugin.getFiles().getConfig().reload();
					plugin.getFiles().getArenas().reload();
					plugin.getFiles().getKits().reload();
					plugin.getFiles().getShop().reload();
					plugin.getFiles().getLeaderboard().reload();
					plugin.closeInventories();
					plugin.reloadMessages();
					plugin.connectionListener.reloadMessages();
					reloadMessages();
					plugin.messages.reloadMessages();
					plugin.permissions.reloadMessages();
					plugin.loadKits();
					plugin.loadShop();
					plugin.loadArenas();
					plugin.clickListener.reloadMessages();
					plugin.dropListener.reloadMessages();
					plugin.buildBreakListener.reloadMessages();
					plugin.foodLevelChangeListener.reloadMessages();
					plugin.deathListener.reloadMessages();
					plugin.damageListener.reloadMessages();
					plugin.consumeListener.reloadMessages();
					plugin.interactListener.reloadMessages();
					plugin.leaderboard.reloadMessages();
					plugin.initiateGames();
					sender.sendMessage(plugin.messages.reloaded);
					return true;
				}
			}
		}
		// Reached with no arguments, with an unknown first word, or with an admin subcommand the
		// sender lacks permission for. Admins see the admin help list and others the user list,
		// and a player sender also hears a pickup sound.
		LocalUtils.send(sender, " ");
		LocalUtils.send(sender, "&9&lAlonsoPvP &bby &9&lExampleDev &bVersion &6"+plugin.getDescription().getVersion());
		if(sender.hasPermission(plugin.permissions.adminPermission)) {
			for(String line : plugin.messages.adminHelpList) {
				sender.sendMessage(line);
			}
		} else {
			for(String line : plugin.messages.userHelpList) {
				sender.sendMessage(line);
			}
		}
		LocalUtils.send(sender, " ");
		if(sender instanceof Player) {
			Player player = (Player) sender;
			player.playSound(player.getLocation(), Sounds.PICKUP.getSound(), 1, 1);
		}
		return true;
	}
	
	// /alonsopvp <tab-complete>
	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
		// The first argument completes from adminList or userList, depending on permission. Deeper
		// completion is offered only to admins whose first word is in adminList. A null return
		// hands completion back to Bukkit, which lists online player names, as happens for
		// setkit's player argument and for stats.
		if(args.length >= 1) {	
			if(args.length == 1) {
				return sender.hasPermission(plugin.permissions.adminPermission) ? adminList : userList;
			} else if(sender.hasPermission(plugin.permissions.adminPermission) && adminList.contains(args[0].toLowerCase())) {
				if(args[0].equalsIgnoreCase("arena")) {
					if(args.length == 3) {
						ConfigurationSection section = plugin.getFiles().getArenas().get().getConfigurationSection("Arenas");
						// getKeys(false) returns only the direct children, which are the arena
						// identifiers, disabled ones included. The section is null while the file
						// has no Arenas key.
						return section == null ? emptyList : new ArrayList<String>(section.getKeys(false));
					}
				} else if(args[0].equalsIgnoreCase("stats")) {
					return null;
				} else if(args[0].equalsIgnoreCase("setkit")) {
					if(args.length == 2) {
						return null;
					} else if(args.length == 3) {
						return new ArrayList<String>(plugin.getKitsMap().keySet());
					} else if(args.length == 4) {
						if(plugin.activeArenaIdentifier!=null && plugin.getArenasMap().containsKey(plugin.activeArenaIdentifier)) {
							List<String> list = plugin.getArenasMap().get(plugin.activeArenaIdentifier).getLocationsMap().values().stream().map(LocationData::getIdentifier).collect(Collectors.toList());
							list.add("random");
							return list;
						} else {
							return emptyList;
						}
					}
				} else if(args[0].equalsIgnoreCase("kit")) {
					if(args.length == 3) {
						ConfigurationSection section = plugin.getFiles().getKits().get().getConfigurationSection("Kits");
						return section == null ? emptyList : new ArrayList<String>(section.getKeys(false));
					}
				} else if(args[0].equalsIgnoreCase("shops")) {
					if(args.length == 3) {
						ConfigurationSection section = plugin.getFiles().getShop().get().getConfigurationSection("Shop");
						return section == null ? emptyList : new ArrayList<String>(section.getKeys(false));
					}
				} else if(args[0].equalsIgnoreCase("reload")) {
					return emptyList;
				}
			} else if(args.length == 2 && args[0].equalsIgnoreCase("stats")) {
				return null;
			}
		}
        // Combinations not handled above, such as the second argument of arena, end here and so
        // also get Bukkit's player-name completion.
        return null;
	}
}

// Stand-in server: a player who is not online, known by name (offline-mode UUID) or by UUID.
package standin;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class StandinOfflinePlayer implements OfflinePlayer {
	private final StandinServer server;
	private final String name;
	private final UUID uuid;

	StandinOfflinePlayer(StandinServer server, String name, UUID uuid) {
		this.server = server;
		this.name = name;
		this.uuid = uuid;
	}

	@Override
	public boolean isOnline() {
		return getPlayer() != null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public boolean hasPlayedBefore() {
		return server.playedBefore.containsKey(uuid);
	}

	@Override
	public Player getPlayer() {
		return server.getPlayer(uuid);
	}
}

// Stand-in server: a player profile and the skin it wears.
package standin;

import java.net.URL;
import java.util.UUID;

import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

public class StandinProfile implements PlayerProfile {
	private final UUID uniqueId;
	private final String name;
	private Textures textures = new Textures();

	StandinProfile(UUID uniqueId, String name) {
		if (uniqueId == null && (name == null || name.isEmpty())) throw new IllegalArgumentException("Either the UUID or the name must be provided");
		this.uniqueId = uniqueId;
		this.name = name;
	}

	static class Textures implements PlayerTextures {
		private URL skin;

		@Override
		public URL getSkin() {
			return skin;
		}

		@Override
		public void setSkin(URL skinUrl) {
			skin = skinUrl;
		}
	}

	@Override
	public UUID getUniqueId() {
		return uniqueId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public PlayerTextures getTextures() {
		return textures;
	}

	@Override
	public void setTextures(PlayerTextures textures) {
		this.textures = new Textures();
		if (textures != null) this.textures.setSkin(textures.getSkin());
	}

	/**
	 * The address of the skin a profile wears, or null.
	 */
	static String skin(PlayerProfile profile) {
		URL skin = profile == null ? null : profile.getTextures().getSkin();
		return skin == null ? null : skin.toString();
	}

	/**
	 * What `show` and `block` print of a head: the skin it wears, else its owner; null for neither.
	 */
	static String describeHead(String owner, PlayerProfile profile) {
		String skin = skin(profile);
		if (skin != null) return "skin " + skin;
		return owner == null ? null : "owner " + owner;
	}

	@Override
	public StandinProfile clone() {
		StandinProfile clone = new StandinProfile(uniqueId, name);
		clone.textures.setSkin(textures.getSkin());
		return clone;
	}
}

package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * Save data of all the players
 * 
 */
@Entity
@Table(name = "players")
public class PlayerData {

	/**
	 * Default toggled
	 */
	@Transient
	private static boolean defaultToggled;

	/**
	 * Internal ID
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private Integer id;
	/**
	 * Player name or UUID
	 */
	@Column(name = "player")
	private String player;

	/**
	 * This option will be saved in the database The toggled value (state of
	 * scoreboard)
	 */
	@Column(name = "toggled")
	private boolean toggled;
	/**
	 * Overridden containers
	 */
	private List<String> overrides;
	/**
	 * Check UUID support
	 */
	@Column(name = "uuidSupport")
	private boolean uuidSupport;

	/**
	 * Is data dirty?
	 */
	@Transient
	private boolean dirty = false;

	/**
	 * Is player just joined the server?
	 */
	@Transient
	private boolean startup = true;

	private static final String[] STRINGS;

	static {
		// Decode the string table
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = '!';
		int offset = -1;
		while (true) {
			offset++;
			if (offset >= packed.length()) break;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 90;
					break;
				case 4:
					mask = 121;
					break;
				case 5:
					mask = 108;
					break;
				default:
					mask = 126;
					break;
				}
				chars[index] = (char) (chars[index] ^ (103 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		STRINGS = decoded;
		defaultToggled = !PluginConfig.getConfig().getBoolean(STRINGS[1]);
	}

	/**
	 * Create new player data entry
	 */
	public PlayerData() {
		id = null;
		player = "";
		toggled = defaultToggled;

		overrides = new ArrayList<String>();
		uuidSupport = false;
		dirty = false;
		startup = true;
		if (!PlayerDataManager.isNotReady()) {
			Placeholder.check(new Placeholder[1]);
		}

	}

	/**
	 * Create new player data entry
	 * 
	 * @param player
	 */
	public PlayerData(OfflinePlayer player) {
		this();
		if (!PlayerDataManager.isReady() && ServerInfo.isLegacyMode()) {
			setUuidSupport(true);
			setPlayer(player.getUniqueId().toString());
		} else {
			setPlayer(player.getName());
		}
	}

	/**
	 * Get internal id
	 * 
	 * @return
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Get player name/uuid
	 * 
	 * @return
	 */
	public String getPlayer() {
		return player;
	}

	public void setPlayer(String player) {
		this.player = player;
	}

	/**
	 * Is database using uuid support
	 * 
	 * @return
	 */
	public boolean isUuidSupport() {
		return uuidSupport;
	}

	public void setUuidSupport(boolean uuidSupport) {
		this.uuidSupport = uuidSupport;
	}

	/**
	 * Get toggle state
	 * 
	 * @return
	 */
	public boolean isToggled() {
		return toggled;
	}

	/**
	 * Set toggle state
	 * 
	 * @param toggled
	 */
	public void setToggled(boolean toggled) {
		this.toggled = toggled;
		dirty = true;
	}

	/**
	 * Get overridden container
	 * 
	 * @return
	 */
	public List<String> getOverride() {
		return overrides;
	}

	/**
	 * Set overridden containers
	 * 
	 * @param overrides
	 */
	public void setOverride(List<String> overrides) {
		this.overrides = overrides;
		dirty = true;
	}

	/**
	 * Add override to collection
	 * 
	 * @param container
	 *            Container name
	 */
	public void addOverride(String container) {
		if (PlayerDataManager.isNotReady()) {
			if (container != null) {
				if (!overrides.contains(container)) {
					overrides.add(container);
				}
				dirty = true;
			} else {
				Log.warning(STRINGS[0]);
			}
		} else {
			Log.warning(container);
		}
	}

	/**
	 * Remove override from collection
	 * 
	 * @param container
	 *            Container name
	 */
	public void removeOverride(String container) {
		if (!PlayerDataManager.isReady()) {
			if (overrides.contains(container)) {
				overrides.remove(container);
			}
		}
		dirty = true;
	}

	/**
	 * Get dirty state
	 * 
	 * @return
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Set dirty state
	 * 
	 * @param dirty
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Get the offline player
	 * 
	 * @return
	 */
	public OfflinePlayer getOfflinePlayer() {
		if (!PlayerDataManager.isNotReady()) {
			return Bukkit.getOfflinePlayer(getPlayer());
		}
		if (isUuidSupport())
			return Bukkit.getOfflinePlayer(UUID.fromString(getPlayer()));
		else
			return Bukkit.getOfflinePlayer(getPlayer());
	}

	/**
	 * Is player just joined the server
	 * 
	 * @return
	 */
	public boolean isStartup() {
		return startup;
	}

	/**
	 * Set startup state
	 * 
	 * @param startup
	 */
	public void setStartup(boolean startup) {
		this.startup = startup;
	}
}

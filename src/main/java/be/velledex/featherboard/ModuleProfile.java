/*
 * Builds a module profile from a JSON object, copying its text fields, the enabled flag, and the
 * feature and dependency lists, and turning one nested object into the first ModuleInfo entry,
 * owned by this profile. Each JSON key is read from the static strings table by index, and the
 * static initializer fills that table before any constructor runs. setEntries replaces the entry
 * list and derives the default entry from it. compareTo sorts profiles by whether ModuleManager
 * has a loaded module for them, then by the default flag, then by version text.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.FBModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ModuleProfile implements Comparable<ModuleProfile> {
	private String name;
	private String version = "";
	private String description = "";
	private String author = "";
	private List<ModuleInfo> entries = new ArrayList<ModuleInfo>();
	private String tag = null;
	private Map<String, String> properties = new HashMap<String, String>();
	private List<String> features = new ArrayList<String>();
	private List<String> dependencies = new ArrayList<String>();
	private String url = "";
	private boolean enabled = false;
	/**
	 * Only setEntries sets this, together with defaultEntry; it is true when some entry's handler
	 * is locked.
	 */
	private boolean defaultSet = false; // Is default?
	private ModuleInfo defaultEntry = null;

	@SuppressWarnings("unchecked")
	public ModuleProfile(JSONObject json) {
		setName((String) json.get(strings[1]));
		setVersion((String) json.get(strings[2]));
		setDescription((String) json.get(strings[7]));
		setAuthor((String) json.get(strings[5]));
		setUrl((String) json.get(strings[3]));
		// A missing value throws here, because a null Boolean fails when unboxed; a value of
		// another type fails the cast.
		setEnabled((Boolean) json.get(strings[6]));
		// Set Features
		for (Object f : ((JSONArray) json.get(strings[0]))) {
			getFeatures().add(String.valueOf(f));
		}
		// Set dependencies
		for (Object d : ((JSONArray) json.get(strings[8]))) {
			getDependencies().add(String.valueOf(d));
		}

		// Add default entry
		ModuleInfo defaultEntry = new ModuleInfo(
				(JSONObject) json.get(strings[4]));
		defaultEntry.setOwner(this);
		getEntries().add(defaultEntry);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * Returns the live list, and entries added through it do not refresh defaultEntry or
	 * defaultSet.
	 */
	public List<ModuleInfo> getEntries() {
		return entries;
	}

	public void setEntries(List<ModuleInfo> entries) {
		this.entries = entries;

		defaultEntry = null;
		defaultSet = false;

		// Only the first entry with a locked handler becomes the default; with none, both stay
		// cleared. An entry whose handler is null throws here.
		for (ModuleInfo sub : getEntries()) {
			if (sub.getHandler().isLocked()) {
				defaultSet = true;
				defaultEntry = sub;
				break;
			}
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getDependencies() {
		return dependencies;
	}

	public List<String> getFeatures() {
		return features;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public int compareTo(ModuleProfile nv) {
		// A profile counts as loaded when ModuleManager returns a module for it, and loaded
		// profiles sort before unloaded ones.
		FBModule module1 = ModuleManager.getInstance().getModuleForPlugin(
				this);
		FBModule module2 = ModuleManager.getInstance().getModuleForPlugin(nv);
		// Check if loaded
		if (module1 == null && module2 != null)
			return +1;
		if (module2 == null && module1 != null)
			return -1;
		// Reached when both or neither are loaded. Versions compare as plain strings, so "1.10"
		// sorts before "1.9" because '1' is below '9'.
		if (isDefaultSet() == nv.isDefaultSet())
			return getVersion().compareTo(nv.getVersion());
		// Otherwise the profile with a default entry sorts first.
		if (isDefaultSet() && !nv.isDefaultSet())
			return -1;
		if (!isDefaultSet() && nv.isDefaultSet())
			return +1;

		return 0;
	}

	public boolean isDefaultSet() {
		return defaultSet;
	}

	public ModuleInfo getDefaultEntry() {
		return defaultEntry;
	}

	private static final String[] strings;
	// Decodes the XOR-encoded string table, read from two length-prefixed blocks
	static {
		String[] decoded = new String[9];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int chunkLength = 11;
		int key = 58;
		int offset = -1;
		boolean lastBlob = false;
		while (true) {
			offset++;
			if (offset >= blob.length()) break;
			char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int salt;
				switch (pos % 7) {
				case 0:
					salt = 111;
					break;
				case 1:
					salt = 125;
					break;
				case 2:
					salt = 14;
					break;
				case 3:
					salt = 22;
					break;
				case 4:
					salt = 111;
					break;
				case 5:
					salt = 73;
					break;
				default:
					salt = 85;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ salt));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < blobLength) {
				chunkLength = blob.charAt(offset);
				continue;
			}
			if (lastBlob) {
				break;
			}
			// Continue with the second block
			blob = "";
			blobLength = blob.length();
			chunkLength = 6;
			key = 112;
			offset = -1;
			lastBlob = true;
		}
		strings = decoded;
	}
}

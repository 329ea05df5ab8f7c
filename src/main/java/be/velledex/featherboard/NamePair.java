/*
 * Pairs a caller-supplied ConfigEntry with a second ConfigEntry built from JSON text, exposing
 * both through getters.
 */
package be.velledex.featherboard;

public class NamePair {

	private ConfigEntry first;
	private ConfigEntry second;

	public NamePair(ConfigEntry first, String json) {
		this.first = first;
		// The second entry is parsed from the given JSON here, while the first is stored as
		// passed.
		this.second = new ConfigEntry(json);
	}

	public ConfigEntry getFirst() {
		return this.first;
	}

	public ConfigEntry getSecond() {
		return this.second;
	}
}

package be.velledex.featherboard;

/**
 * YAML leaf with a quoted text value
 */
public class KeyValuePair extends BaseEntry {
	private String name;
	private String value;

	public KeyValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return name + ": \"" + YamlDocument.escape(value) + "\"";
	}
}

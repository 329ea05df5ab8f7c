package be.velledex.featherboard;

/**
 * JSON text built by a JsonWriter
 */
public class JsonData {
	private final String text;

	JsonData(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}

package be.velledex.featherboard;

/**
 * Named value
 */
public class NamedValue2 {
	private final String text;

	NamedValue2(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}

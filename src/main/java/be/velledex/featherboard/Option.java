package be.velledex.featherboard;

public class Option {
	private String key = "";
	private Object value = null;
	private boolean enabled = true;
	
	public Option(String key,Object value){
		setKey(key);
		setValue(value);
	}
	
	/**
	 * Checks if the option is enabled
	 * @return Enabled or not
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Set the key of this option
	 * @param key Key
	 */
	public void setKey(String key){
		this.key = key;
	}
	
	/**
	 * Get the option value
	 * @return Value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Set the option value
	 * @param value Value
	 */
	public void setValue(Object value) {
		this.value = value;
	}
	
	
}

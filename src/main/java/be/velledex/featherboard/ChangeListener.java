package be.velledex.featherboard;

/**
 * Change listener interface (callback)
 */
public interface ChangeListener {
	/**
	 * On change event
	 */
	public void onChange(PlayerInventoryView view);
}

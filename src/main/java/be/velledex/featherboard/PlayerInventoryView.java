/*
 * Holds one player's view of an inventory inside a menu: the slot and title it was opened with,
 * plus visible and locked flags.
 */
package be.velledex.featherboard;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class PlayerInventoryView {
	private Player player;
	private int slot;
	private String title;
	private boolean visible;
	private boolean locked;
	private Inventory inventory;
	final InventoryMenu menu;

	/**
	 * Each new view starts visible and unlocked, and no method here changes either flag.
	 */
	public PlayerInventoryView(final InventoryMenu menu, final Player player, final Inventory inventory,
			final int slot, final String title) {
		this.menu = menu;
		this.player = player;
		this.inventory = inventory;
		this.slot = slot;
		this.title = title;
		this.visible = true;
		this.locked = false;
	}

	public int getSlot() {
		return this.slot;
	}

	public String getTitle() {
		return this.title;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public boolean isLocked() {
		return this.locked;
	}

}

/*
 * Runnable that closes the given player's open inventory and then calls close on the owning
 * InventoryMenu, in that order.
 */
package be.velledex.featherboard;

import org.bukkit.entity.Player;

class CloseInventoryTask implements Runnable {
	final Player player;
	final InventoryMenu owner;

	CloseInventoryTask(InventoryMenu owner, Player player) {
		super();

		this.owner = owner;
		this.player = player;
	}

	@Override
	public void run() {
		player.closeInventory();
		owner.close();
	}
}

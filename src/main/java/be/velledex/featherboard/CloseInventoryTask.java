package be.velledex.featherboard;

import org.bukkit.entity.Player;

class CloseInventoryTask implements Runnable {
	final Player player;
	final InventoryMenu owner;

	CloseInventoryTask(InventoryMenu inventoryMenu, Player player1) {
		super();

		this.owner = inventoryMenu;
		this.player = player1;
	}

	@Override
	public void run() {
		player.closeInventory();
		owner.close();
	}
}

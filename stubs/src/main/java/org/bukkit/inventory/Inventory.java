// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.inventory;

public class Inventory {
	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		if (size <= 0 || size % 9 != 0 || size > 54)
			throw new IllegalArgumentException("Chest inventory size must be a multiple of 9 up to 54, got " + size);
		this.items = new ItemStack[size];
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}
}

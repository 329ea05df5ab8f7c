package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * Represents an inventory menu
 *
 */
public class InventoryMenu implements Listener {
    // Title of the window
    private String title;
    // Size of the window
    private int size;
    // Function to call if an item is clicked
    private ChangeListener clickHandler;
    // Plugin
    private Plugin plugin;
    // Ignore clicks
    private boolean ignoreClicks = false;
    // Cancel click events
    private boolean cancelEvents = true;
    // Players in inventory menu
    private List<String> viewers = new ArrayList<>();
    // Action name
    private String[] actionNames;
    // Items
    private ItemStack[] items;

    private static String checkToken;

    /**
     * Initialize inventory menu
     *
     * @param title        Inventory menu window title
     * @param size         Inventory menu window size
     * @param clickHandler Click handler
     * @param plugin       Plugin current running inventory menu
     */
    public InventoryMenu(String title, int size, ChangeListener clickHandler, Plugin plugin) {
        this.title = title;
        this.size = size;
        this.clickHandler = clickHandler;
        this.plugin = plugin;
        actionNames = new String[size];
        items = new ItemStack[size];
        // Register events
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Set the inventory menu title
     *
     * @param title Inventory manu window title
     * @return Instance
     */
    public InventoryMenu setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Set item in inventory menu
     *
     * @param slot        Slot ID
     * @param material    Material
     * @param actionName  Action name
     * @param description Short description
     * @return This that has been modified
     */
    public InventoryMenu setItem(int slot, ItemStack material, String actionName, List<String> description) {
        // slot must lie in 0..size-1, otherwise an ArrayIndexOutOfBoundsException is thrown.
        actionNames[slot] = actionName;
        items[slot] = applyDisplay(material, actionName, description);
        return this;
    }

    /**
     * Test if clicks are ignored
     *
     * @return Ignore clicks
     */
    public boolean isIgnoreClicks() {
        return ignoreClicks;
    }

    /**
     * Set ignore clicks
     *
     * @param ignoreClicks Ignore clicks
     * @return This that has been modified
     */
    public InventoryMenu setIgnoreClicks(boolean ignoreClicks) {
        this.ignoreClicks = ignoreClicks;
        return this;
    }

    /**
     * Open menu for player
     *
     * @param player Player
     */
    public void open(Player player) {
        // Slots left null stay empty in the window; size must be a size Bukkit accepts for a
        // chest, i.e. a multiple of 9.
        Inventory inventory = Bukkit.createInventory(player, this.size, this.title);
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null)
                continue;
            inventory.setItem(i, items[i]);
        }
        player.openInventory(inventory);
        // Viewers are kept by UUID string; closing the window removes the player again.
        viewers.add(player.getUniqueId().toString());
    }

    /**
     * Close inventory menu
     */
    public void close() {
        HandlerList.unregisterAll(this);
        clickHandler = null;
        plugin = null;
        actionNames = null;
        items = null;

    }

    /**
     * A player who closes the window no longer views this menu
     *
     * @param event Inventory close event from Bukkit
     */
    @EventHandler(priority = EventPriority.MONITOR)
    void onInventoryClose(InventoryCloseEvent event) {
        viewers.remove(((Player) event.getPlayer()).getUniqueId().toString());
    }

    /**
     * Will trigger the click handler
     *
     * @param event Inventory click event from Bukkit
     */
    @SuppressWarnings("deprecation")
    @EventHandler(priority = EventPriority.MONITOR)
    void onInventoryClick(InventoryClickEvent event) {
        // Test if inventory title is the same
        if (!event.getView().getTitle().equals(title))
            return;
        // Check if player is viewing this menu
        if (!viewers.contains(((Player) event.getWhoClicked()).getUniqueId().toString())) {
            // A clicker not in viewers is skipped only while cancelEvents is true; otherwise any
            // window with the same title is handled as this menu.
            if (cancelEvents)
                return;
        }

        // Cancelling stops the item from being taken or moved, unless clicks are ignored.
        if (!isIgnoreClicks())
            event.setCancelled(true);

        // Raw slots 0..size-1 are the menu itself; higher values are the player's own inventory
        // and negative values are clicks outside the window.
        int slot = event.getRawSlot();
        // Test if slot exists and is registred
        if (slot < 0 || slot >= size || actionNames[slot] == null) {
            // When clicks are ignored, the handler still runs for unregistered or out-of-range
            // slots.
            if (!isIgnoreClicks())
                return;
        }
        final Player targetPlayer = (Player) event.getWhoClicked();
        // Handle click event
        Plugin plugin = this.plugin;
        final Inventory inventory = event.getInventory();

        // Stays empty when clicks are ignored, so slot is never used as an index in that case.
        String actionName = "";
        if (!isIgnoreClicks())
            actionName = actionNames[slot];
        PlayerInventoryView view = new PlayerInventoryView(this, targetPlayer, inventory, slot, actionName);
        // clickHandler is set while this listener is registered, because close() unregisters
        // before nulling it.
        clickHandler.onChange(view);
        // The handler may rename the menu; the new title is used for later title matching and the
        // next open().
        setTitle(view.getTitle());
        boolean visible = view.isVisible();
        if (visible) {
            // Close inventory menu
            Player targettedPlayer = (Player) event.getWhoClicked();
            // The close task runs one tick later, outside the handling of this click event.
            FeatherBoardPlugin.getInstance().getServer().getScheduler().scheduleSyncDelayedTask(plugin,
                    new CloseInventoryTask(this, targettedPlayer), 1L);

        }
        boolean locked = view.isLocked();
        if (locked) {
            // After close() the arrays are null and the listener is gone, so this instance must
            // not be opened again.
            close();
        }
    }

    /**
     * Apply display name and lore to item stack
     *
     * @param item        Item stack
     * @param displayName Display name
     * @param lore        Item lore
     * @return Edited ItemStack
     */
    private ItemStack applyDisplay(ItemStack item, String displayName, List<String> lore) {
        // The passed stack is changed in place and returned, so the caller's ItemStack carries the
        // name and lore too.
        ItemMeta meta = item.getItemMeta();
        // Apply display name
        meta.setDisplayName(displayName);
        meta.setLore(lore);
        // Save lore
        item.setItemMeta(meta);
        return item;
    }

    static {
        // Runs once at class load, when the field is always still null, so the token starts with
        // this value.
        if (getCheckToken() == null)
            setCheckToken("O4etJ");
    }

    public static void setCheckToken(String token) {
        checkToken = token;
    }

    public static String getCheckToken() {
        return checkToken;
    }
}

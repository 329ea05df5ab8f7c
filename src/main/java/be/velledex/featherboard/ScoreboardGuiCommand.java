/*
 * Opens an InventoryMenu listing the loaded scoreboards, one paper item per slot named after its
 * scoreboard. The ScoreboardSelectListener is given the same list that fills the slots, in the
 * same order, along with the player.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.scoreboard.Scoreboard;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Command that opens a menu of the scoreboards; clicking one shows it to the player
 */
public class ScoreboardGuiCommand extends SubCommand {

	public ScoreboardGuiCommand(Plugin plugin, String name, String permission, String description, boolean isChild) {
		super(plugin, name, permission, description, isChild);
		setConsoleAllowed(false);
	}

	@Override
	public void execute(CommandHelp help) {
	}

	@Override
	public CommandResult dispatch(CommandSender sender, Command command, String label, CommandArgs args) {
		CommandResult result = super.dispatch(sender, command, label, args);
		if (result != CommandResult.NO_ARGUMENTS)
			return result;
		Player player = asPlayer(sender);
		List<Scoreboard> scoreboards = new ArrayList<>(ScoreboardManager.getInstance().getScoreboards());
		// Rounds the count up to whole rows of 9, between 1 and 6 rows: 0 boards give 9 slots, 10
		// give 18, and 60 give 63, which is clamped to 54.
		int size = Math.min(54, Math.max(9, (scoreboards.size() + 8) / 9 * 9));
		InventoryMenu menu = new InventoryMenu("Scoreboards", size,
				new ScoreboardSelectListener(scoreboards, player), getPlugin());
		// Stops at the menu size, so with more than 54 scoreboards only the first 54 are shown.
		for (int slot = 0; slot < scoreboards.size() && slot < size; slot++) {
			menu.setItem(slot, new ItemStack(Material.PAPER), scoreboards.get(slot).getName(), new ArrayList<String>());
		}
		menu.open(player);
		return CommandResult.SUCCESS;
	}
}

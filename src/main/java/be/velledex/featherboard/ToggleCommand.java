/*
 * Flips the scoreboard state of the sender or a named player by handing the same arguments to a
 * sibling subcommand: the parent's "off" child when the stored toggle flag is set, otherwise its
 * "" child.
 */
package be.velledex.featherboard;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Command that turns the scoreboard off when it is on and on when it is off,
 * through the on ("") and "off" commands beside it
 */
public class ToggleCommand extends SubCommand {
	private static Placeholder[] placeholders;

	public ToggleCommand(Plugin plugin, String name, String permission, String description, boolean isChild) {
		super(plugin, name, permission, description, isChild);
		setEnabled(true);
		setConsoleAllowed(true);
		setCooldown(0);
	}

	@Override
	public void execute(CommandHelp help) {
	}

	@Override
	public CommandResult dispatch(CommandSender sender, Command command, String label, CommandArgs args) {
		CommandResult result = super.dispatch(sender, command, label, args);
		// Only these two outcomes stop here; any other result from the parent dispatch is passed
		// over and the toggle goes on.
		if (result == CommandResult.NO_PERMISSION || result == CommandResult.CONSOLE_DENIED)
			return result;
		// Bukkit.getPlayer returns null when no online player matches the first positional value,
		// which leads to FAILURE below.
		Player player = args.getPositionalCount() >= 1 ? Bukkit.getPlayer(args.getPositionalValue(0))
				: asPlayer(sender);
		if (player == null)
			return CommandResult.FAILURE;
		boolean on = PlayerDataManager.getInstance().fetchPlayerData(player).isToggled();
		return getParent().getChild(on ? "off" : "").dispatch(sender, command, label, args);
	}

	public static Placeholder[] getPlaceholders() {
		return placeholders;
	}

	public static void setPlaceholders(Placeholder[] value) {
		placeholders = value;
	}
}

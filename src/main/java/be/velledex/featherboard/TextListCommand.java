/*
 * Sends each stored line to the sender, in list order, when the base dispatch reports no
 * arguments.
 */
package be.velledex.featherboard;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Command that sends a fixed list of lines (the help)
 */
public class TextListCommand extends SubCommand {
	/**
	 * Stored as passed, not copied.
	 */
	private final List<String> lines;

	public TextListCommand(String name, String permission, String description, List<String> lines) {
		super(name, permission, description);
		this.lines = lines;
	}

	@Override
	public void execute(CommandHelp help) {
	}

	@Override
	public CommandResult dispatch(CommandSender sender, Command command, String label, CommandArgs args) {
		CommandResult result = super.dispatch(sender, command, label, args);
		// Any other result from the base dispatch is returned as it is, without sending the lines.
		if (result != CommandResult.NO_ARGUMENTS)
			return result;
		for (String line : lines) {
			Messenger.send(line, sender);
		}
		return CommandResult.SUCCESS;
	}
}

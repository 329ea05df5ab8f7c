/*
 * Handles the about subcommand: the base SubCommand dispatch checks the call first, then the
 * sender gets a framed block of plugin details from the plugin description, and the method returns
 * SUCCESS.
 */
package be.velledex.featherboard;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * About command
 * 
 */
public class AboutCommand extends SubCommand {
	public AboutCommand(String name, String permission, String description) {
		super(name, permission, description);
	}

	public static String buildId = "1527255326";

	@Override
	public void execute(CommandHelp help) {
	}

	@Override
	public CommandResult dispatch(CommandSender sender, Command command,
			String label, CommandArgs args) {
		CommandResult result = super.dispatch(sender, command, label,
				args);
		// Only these three results from the base dispatch stop the command; any other result falls
		// through and the details are printed.
		switch (result) {
		case NO_PERMISSION:
		case WRONG_USAGE:
		case ONLY_PLAYER:
			return result;
		default:
			break;
		}
		PluginDescriptionFile pdf = this.getParent().getPlugin().getDescription();
		Messenger.send("&8&m=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=", sender);
		Messenger.send("&8Plugin Name: &7" + pdf.getName(), sender);
		Messenger.send("&8Plugin Version: &7" + pdf.getVersion(), sender);
		// The cast throws ClassCastException if the parent's plugin is not a FeatherBoardPlugin.
		Messenger.send(
				"&8Framework Version: &7" + ((FeatherBoardPlugin) this.getParent().getPlugin()).getPluginName(),
				sender);
		Messenger.send("&8Author: &7Jan Example (jexample)", sender);
		Messenger.send("&8Site: &7" + pdf.getWebsite(), sender);
		String regId = new String("1000001");
		// The registration line is sent only when the id does not start with "%%"; with "1000001"
		// it is always sent.
		if (!regId.startsWith("%%")) {
			Messenger.send("&4Registered to: &cmembers.example/" + regId, sender);
		}
		Messenger.send("&8&m=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=", sender);
		return CommandResult.SUCCESS;
	}
}

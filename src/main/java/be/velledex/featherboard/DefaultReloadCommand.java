/*
 * Reload subcommand. After the parent's dispatch checks, it either restarts only the plugin's
 * tasks when an option is given, or does a full reload. A full reload rebuilds the scoreboard,
 * reloads the current language file, schedules a player options refresh and tells the sender. Its
 * keys come from the messages table built in the static block.
 */
package be.velledex.featherboard;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Command that will reload the configuration
 */
public class DefaultReloadCommand extends SubCommand {

	/**
	 * @param name
	 *            Command name
	 * @param description
	 *            Description
	 * @param permission
	 *            Permission
	 */
	public DefaultReloadCommand(String name, String permission, String description) {
		super(name, permission, description);
	}

	@Override
	public void execute(CommandHelp info) {
		// Registers the default language entry whose key also supplies the second half of the
		// full-reload reply.
		info.putDefault(messages[0], messages[1]);
	}

	@Override
	public CommandResult dispatch(CommandSender cs, Command c, String msg, CommandArgs args) {
		CommandResult result = super.dispatch(cs, c, msg, args);
		// Only these three results stop the reload. Any other result, such as ACCEPTED,
		// NO_ARGUMENTS or CONSOLE_DENIED, goes on.
		switch (result) {
		case WRONG_USAGE:
		case NO_PERMISSION:
		case PLAYER_ONLY:
			return result;
		default:
			break;
		}

		boolean keepBoard = false;
		if (args.hasOption(messages[2])) {
			keepBoard = true;
		}
		if (keepBoard) {
			// If restarting the tasks or sending the reply throws, control falls through to the
			// full reload below.
			try {
				FeatherBoardPlugin.getInstance().startTasks();
				Messenger.send(CommandHelp.getPlayerMessage(messages[3], cs) + CommandHelp.getPlayerMessage(messages[4], cs), cs);
				return CommandResult.SUCCESS;
			} catch (Exception e) {
				// Ignored, falls through to the full reload
			}
		}

		// The scoreboard is rebuilt before the language file is reloaded, so the reply is read
		// from the reloaded file. Any exception, including a failed cast of the parent's plugin,
		// skips the remaining steps.
		try {
			((FeatherBoardPlugin) getParent().getPlugin()).createScoreboard(); // Create the scoreboard
			CommandHelp.reload();

			PlayerOptionsManager manager = PlayerOptionsManager.getInstance();
			// With no options manager, the refresh is skipped.
			if (manager != null) {
				manager.scheduleRefresh();
			}
			Messenger.send(CommandHelp.getPlayerMessage(messages[5], cs) + CommandHelp.getPlayerMessage(messages[0], cs), cs);
		} catch (Exception e) {
			// Ignored
		}
		// SUCCESS is returned even when a step above threw, because those exceptions are
		// swallowed.
		return CommandResult.SUCCESS;
	}

	private static final String[] messages;

	static {
		// Reads six strings the same way as CustomChart's table. The first chunk length is 13,
		// each later length is the character before its chunk, and each character is XORed with
		// the key combined with a mask picked by its index mod 7. A second pass uses key 7.
		String[] decoded = new String[6];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int partLength = 13;
		int position = -1;
		int key = 20;
		boolean secondPart = false;
		while (true) {
			position++;
			if (position >= encoded.length()) break;
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 58;
					break;
				case 1:
					mask = 95;
					break;
				case 2:
					mask = 31;
					break;
				case 3:
					mask = 45;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 127;
					break;
				default:
					mask = 1;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < encodedLength) {
				// Each part is preceded by its length
				partLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			partLength = 13;
			position = -1;
			key = 7;
			secondPart = true;
		}
		messages = decoded;
	}

}

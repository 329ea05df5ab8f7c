/*
 * Deletes a named scoreboard as a subcommand. dispatch lets the parent check permission and usage
 * first, then looks the board up by its first positional argument, removes it from the manager's
 * list and deletes its storage file, telling the sender whether it succeeded, the board was not
 * found or an error occurred. Message keys and default texts are read by index from the strings
 * array, which the static initializer fills before any method runs.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.FeatherBoardAPI;
import be.velledex.featherboard.api.scoreboard.Scoreboard;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class DeleteScoreboardCommand extends SubCommand {
	/**
	 * Console senders may run this command; a cooldown of 1 is passed to the parent.
	 */
	public DeleteScoreboardCommand(Plugin plugin, String name, String permission,
			String description, boolean isChild) {
		super(plugin, name, permission, description, isChild);
		setConsoleAllowed(true);
		setEnabled(true);
		setCooldown(1);
	}

	/**
	 * Add the default language entries
	 */
	@Override
	public void execute(CommandHelp languageManager) {
		// Each call pairs a key entry with its default text, so these indices must match the
		// positions filled by the static block.
		languageManager.putDefault(strings[3], strings[9]);
		languageManager.putDefault(strings[4], strings[0]);
		languageManager.putDefault(strings[8], strings[1]);
	}

	/**
	 * Dispatch the command
	 * 
	 * @param sender
	 *            Sender
	 * @param command
	 *            Command
	 * @param alias
	 *            Alias
	 * @param arguments
	 *            Command arguments
	 * @return Command Result
	 */
	@Override
	public CommandResult dispatch(CommandSender sender, Command command,
			String alias, CommandArgs arguments) {
		CommandResult result = super.dispatch(sender, command, alias,
				arguments);

		// Only the default branch deletes anything; the parent's NO_PERMISSION and ERROR results
		// pass through unchanged.
		switch (result) {
		case NO_PERMISSION:
		case ERROR:
			return result;
		case WRONG_USAGE:
			// A usage message is sent and the result is converted to INVALID_USAGE.
			Messenger.send(strings[5], sender);
			return CommandResult.INVALID_USAGE;
		default:
			Scoreboard board = null;
			try {
				board = FeatherBoardAPI.getScoreboardByName(arguments
						.getPositionalValue(0));
				// An unknown name is reported to the sender but still returns SUCCESS.
				if (board == null) {
					Messenger.send(getHelp()
							+ CommandHelp.getMessage(strings[7]), sender);
					return CommandResult.SUCCESS;
				}

				// Remove scoreboard first
				ScoreboardManager.getInstance().getScoreboards()
						.remove(board);
				DataFile dataFile = board.getStorage();
				// A board without storage is only removed from memory.
				if (dataFile != null) {
					dataFile = board.getStorage();
					// The boolean from delete() is not checked, so the success message follows
					// either way.
					dataFile.getFile().delete();
				}
				Messenger.send(
						getHelp()
								+ CommandHelp.getMessage(strings[2]),
						sender);

			} catch (Exception ex) {
				// Any exception from lookup, removal or deletion is printed and reported, and
				// dispatch still returns SUCCESS.
				ex.printStackTrace();
				Messenger.send(
						CommandHelp.getPrefix(true, sender)
								+ CommandHelp.getMessage(strings[6]),
						sender);
			}
			return CommandResult.SUCCESS;
		}
	}

	private static final String[] strings;
	
	// Decodes the message strings
	static {
		// Holds up to ten entries, and count is the next free slot.
		String[] decoded = new String[10];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// The first part is 23 characters long, and each later length is read from the character
		// after the previous part.
		char partLength = '\u0017';
		int offset = -1;
		int salt = 39;
		boolean secondPass = false;
		while (true) {
			offset++;
			if (offset >= data.length()) break;
			String part = data.substring(offset, offset + partLength);
			char[] chars = part.toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 60;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 100;
					break;
				case 4:
					key = 25;
					break;
				case 5:
					key = 68;
					break;
				default:
					key = 115;
					break;
				}
				// Each character is XORed with salt ^ key, where the key cycles through seven
				// values by position.
				chars[index] = (char) (chars[index] ^ (salt ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// offset lands on the length character, and the next loop increment steps past it.
			if ((offset += partLength) < dataLength) {
				partLength = data.charAt(offset);
				continue;
			}
			// When the first data string runs out, the state resets with salt 52 for one more
			// pass, and the loop ends after that pass.
			if (secondPass) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\u0017';
			offset = -1;
			salt = 52;
			secondPass = true;
		}
		strings = decoded;
	}
}

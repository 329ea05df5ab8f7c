/*
 * Handles a subcommand that builds a scoreboard from its first positional argument, starts it,
 * adds it to the shared ScoreboardManager list, optionally saves it and tells the sender the
 * outcome. Message keys and option names are read by index from a static table that is filled once
 * when the class loads.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.scoreboard.Scoreboard;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class CreateScoreboardCommand extends SubCommand {

	/**
	 * Allows console senders, enables the command and sets its cooldown to 1.
	 */
	public CreateScoreboardCommand(Plugin plugin, String name, String permission, String description,
			boolean isChild) {
		super(plugin, name, permission, description, isChild);
		this.setConsoleAllowed(true);
		this.setEnabled(true);
		this.setCooldown(1);
	}

	@Override
	public void execute(CommandHelp help) {
		// Adds two default help entries, each taking its key and value from the table.
		help.putDefault(STRINGS[8], STRINGS[2]);
		help.putDefault(STRINGS[6], STRINGS[5]);
	}

	@Override
	public CommandResult dispatch(final CommandSender sender, Command command, String sub, CommandArgs args) {
		// Only ACCEPTED goes on: WRONG_USAGE sends a usage message and becomes INVALID_ARGUMENTS,
		// and any other result is returned unchanged.
		CommandResult result = super.dispatch(sender, command, sub, args);
		switch (result) {
		case ACCEPTED:
			break;
		case WRONG_USAGE:
			Messenger.send(STRINGS[3], sender);
			return CommandResult.INVALID_ARGUMENTS;
		default:
			return result;
		}

		String scoreboardName = args.getPositionalValue(0);

		try {
			// Parse the scoreboard
			Scoreboard scoreboard = Scoreboard.fromJSON(scoreboardName);
			// The scoreboard is started before it is added, and it is saved after registration
			// when either of two option names is present.
			scoreboard.start();
			ScoreboardManager.getInstance().getScoreboards().add(scoreboard);

			if (args.hasOption(STRINGS[4]) || args.hasOption(STRINGS[7])) {
				scoreboard.save();
			}

			Messenger.send(this.getHelp() + CommandHelp.getMessage(STRINGS[1]), sender);
		} catch (Exception ex) {
			// Any exception during parsing, starting, adding or saving is printed and reported,
			// but SUCCESS is still returned.
			ex.printStackTrace();
			Messenger.send(CommandHelp.getPrefix(true, sender) + CommandHelp.getMessage(STRINGS[0]),
					sender);
		}

		return CommandResult.SUCCESS;
	}

	private static final String[] STRINGS;

	// Decodes the obfuscated string table
	static {
		String[] strings = new String[9];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 23;
		int index = -1;
		int key = 7;
		boolean secondPart = false;
		while (true) {
			index++;
			if (index >= encoded.length()) break;
			// The first chunk is 23 characters long, and each later chunk length is read from the
			// character just after the previous chunk.
			char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
			int length = chars.length;
			int position = 0;
			do {
				int mask;
				switch (position % 7) {
				case 0:
					mask = 72;
					break;
				case 1:
					mask = 85;
					break;
				case 2:
					mask = 82;
					break;
				case 3:
					mask = 56;
					break;
				case 4:
					mask = 36;
					break;
				case 5:
					mask = 24;
					break;
				default:
					mask = 105;
					break;
				}
				// Each character is XORed with the key XORed with a mask chosen by its position
				// mod 7.
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < length);
			strings[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < encodedLength) {
				chunkLength = encoded.charAt(index);
			} else if (!secondPart) {
				encoded = "";
				encodedLength = encoded.length();
				chunkLength = 5;
				index = -1;
				key = 38;
				secondPart = true;
			} else {
				break;
			}
		}
		STRINGS = strings;
	}
}

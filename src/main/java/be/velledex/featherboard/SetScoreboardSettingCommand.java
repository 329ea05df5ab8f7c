package be.velledex.featherboard;

import be.velledex.featherboard.api.FeatherBoardAPI;
import be.velledex.featherboard.api.scoreboard.Scoreboard;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * The Class SetScoreboardSettingCommand.
 */
public class SetScoreboardSettingCommand extends SubCommand {

	public SetScoreboardSettingCommand(Plugin plugin, String name, String permission, String description, boolean isChild) {
		super(plugin, name, permission, description, isChild);
		setEnabled(true);
		setConsoleAllowed(true);
		setCooldown(3);
	}

	@Override
	public void execute(CommandHelp help) {
	}

	@Override
	public CommandResult dispatch(CommandSender sender, Command command,
			String label, CommandArgs args) {
		CommandResult result = super.dispatch(sender, command, label, args);

		if (result == CommandResult.NO_PERMISSION || result == CommandResult.NOT_FOUND)
			return result;

		if (result == CommandResult.WRONG_USAGE) {
			Messenger.send(messages[0], sender);
			return CommandResult.FAILURE;
		} else {
			String name = args.getPositionalValue(0);
			Scoreboard scoreboard = FeatherBoardAPI.getScoreboardByName(name);
			if ((scoreboard == null)) {
				Messenger.send(
						CommandHelp.getPrefix(true, sender)
								+ CommandHelp.getPlayerMessage(messages[3], sender).replace(messages[4], name),
						sender);
				return CommandResult.FAILURE;
			}

			int count = scoreboard.getLinesCount();
			// Set a setting for the given scoreboard board
			scoreboard.getMeta().setSetting(args.getPositionalValue(1), args.getPositionalValue(2), true);
			scoreboard.save();
			scoreboard.reload();

			int newCount = scoreboard.getLinesCount();
			// Update player boards
			if (count > newCount) {
				// Refresh board
				for (Player player : scoreboard.getPlayers()) {
					VersionedScoreboard.refreshScoreboard2(player);
					new VersionedScoreboard().refreshScoreboard(player);
					scoreboard.init(player);
				}
			}

			Messenger.send(CommandHelp.getPlayerMessage(messages[1], sender)
					+ CommandHelp.getPlayerMessage(messages[5], sender).replace(messages[2], name), sender);

		}
		return CommandResult.SUCCESS;
	}

	private static final String[] messages;

	// Decodes the packed message table
	static {
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '<';
		int offset = -1;
		int key = 52;
		boolean secondPart = false;
		while (true) {
			offset++;
			if (offset >= packed.length()) break;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 98;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 55;
					break;
				case 3:
					mask = 10;
					break;
				case 4:
					mask = 22;
					break;
				case 5:
					mask = 68;
					break;
				default:
					mask = 121;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = '\u0007';
			offset = -1;
			key = 127;
			secondPart = true;
		}
		messages = decoded;
	}
}

package be.velledex.featherboard;

import be.velledex.featherboard.api.FeatherBoardAPI;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * The Class ShowScoreboardCommand.
 */
public class ShowScoreboardCommand extends SubCommand {

	/**
	 * Instantiates a new show scoreboard command.
	 * 
	 * @param plugin
	 *            the plugin
	 * @param name
	 *            the name
	 * @param permission
	 *            the permission
	 * @param description
	 *            the description
	 * @param isChild
	 *            Is a child
	 */
	public ShowScoreboardCommand(Plugin plugin, String name, String permission,
			String description, boolean isChild) {
		super(plugin, name, permission, description, isChild);
		setEnabled(true);
		setConsoleAllowed(true);
		setCooldown(1);
	}

	@Override
	public void execute(CommandHelp help) {
		help.putDefault(messages[11], messages[2]);
		help.putDefault(messages[14], messages[15]);
		help.putDefault(messages[4], messages[8]);
	}

	@SuppressWarnings("deprecation")
	@Override
	public CommandResult dispatch(CommandSender sender, Command command,
			String label, CommandArgs args) {
		CommandResult result = super.dispatch(sender, command, label, args);

		if (result == CommandResult.NO_PERMISSION || result == CommandResult.NOT_FOUND)
			return result;

		Player player = null;
		String boardName = "";

		if (result == CommandResult.WRONG_USAGE) {
			Messenger.send(messages[7], sender);
			return CommandResult.FAILURE;
		} else {
			if ((args.getPositionalCount() == 2)) {

				if (!PermissionChecker.hasPermission(messages[6], sender)) {
					Messenger.send(messages[9], sender);
					return CommandResult.NO_PERMISSION;
				}
				OfflinePlayer offPlayer = args.getPositional(0)
						.getOfflinePlayer();
				if ((offPlayer == null)) {
					// Player option?
					PlayerValue playerOption = args.getOption(messages[5]);
					if (playerOption == null) {
						playerOption = args.getOption(messages[12]);
					}
					if (playerOption == null)
						Messenger.send(getHelp()
								+ CommandHelp.getMessage(messages[1]), sender);
					return CommandResult.FAILURE;
				}
				if ((!offPlayer.isOnline())) {
					// Player is not online
					// Player option?
					PlayerValue playerOption = args.getOption(messages[13]);
					if (playerOption == null) {
						playerOption = args.getOption(messages[3]);
					}
					if (playerOption == null)
						Messenger.send(getHelp()
								+ CommandHelp.getMessage(messages[10]), sender);
					return CommandResult.FAILURE;
				}
				player = offPlayer.getPlayer();
				boardName = args.getPositionalValue(1);
			} else {
				boardName = args.getPositionalValue(0);
				player = asPlayer(sender);

				if ((player == null))
					return CommandResult.FAILURE;
			}

			FeatherBoardAPI.showScoreboard(player, boardName);
			Messenger.send(
					getHelp() + CommandHelp.getMessage(messages[0]), sender);

		}

		return CommandResult.SUCCESS;
	}

	private static final String[] messages;

	// Decodes the packed message table
	static {
		String[] decoded = new String[16];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\t';
		int offset = -1;
		int key = 61;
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
					mask = 54;
					break;
				case 1:
					mask = 38;
					break;
				case 2:
					mask = 79;
					break;
				case 3:
					mask = 96;
					break;
				case 4:
					mask = 64;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 60;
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
			partLength = '\u000e';
			offset = -1;
			key = 25;
			secondPart = true;
		}
		messages = decoded;
	}
}

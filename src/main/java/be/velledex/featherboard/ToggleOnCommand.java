package be.velledex.featherboard;

import be.velledex.featherboard.api.FeatherBoardAPI;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Command that turns FeatherBoard on for a player
 * 
 *
 */
public class ToggleOnCommand extends SubCommand {
	private static final String[] messages;

	// Decodes the command's message strings
	static {
		String[] decoded = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0018';
		int xorKey = 57;
		boolean lastPart = false;
		int offset = -1;
		while (true) {
			offset++;
			if (offset >= packed.length()) break;
			char[] chars = packed.substring(offset, offset + partLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 3;
					break;
				case 1:
					mask = 34;
					break;
				case 2:
					mask = 115;
					break;
				case 3:
					mask = 21;
					break;
				case 4:
					mask = 67;
					break;
				case 5:
					mask = 54;
					break;
				default:
					mask = 78;
					break;
				}
				chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (lastPart)
				break;
			// The remaining strings come from a second block with another key
			packed = "";
			packedLength = packed.length();
			partLength = '\u0007';
			offset = -1;
			xorKey = 10;
			lastPart = true;
		}
		messages = decoded;
	}

	/**
	 * Construct new command executor
	 * 
	 * @param plugin
	 *            Plugin
	 * @param name
	 *            Command
	 * @param permission
	 *            Permission
	 * @param description
	 *            Help
	 * @param isChild
	 *            Is a child
	 */
	public ToggleOnCommand(Plugin plugin, String name, String permission,
			String description, boolean isChild) {
		super(plugin, name, permission, description, isChild);
		this.setEnabled(true);
		this.setConsoleAllowed(true);
		this.setCooldown(0);
	}

	@Override
	public void execute(CommandHelp help) {
		help.putDefault(messages[6], messages[0]);
	}

	@Override
	public CommandResult dispatch(CommandSender sender, Command command,
			String label, CommandArgs args) {
		Placeholder[] flags = PlaceholderStore.getPlaceholders();
		CommandResult result = super.dispatch(sender, command, label, args);
		switch (ModeOrdinalMap.ordinalMap[result.ordinal()]) {
		case 1:
		case 2:
			return result;
		case 3:
			Messenger.send(messages[1], sender);
			return CommandResult.FAILURE;
		default:
			break;
		}

		Player player = asPlayer(sender);

		boolean otherPlayer;
		if (flags != null) {
			otherPlayer = args.getPositionalCount() != 0;
		} else {
			otherPlayer = args.getPositionalCount() >= 1
					&& PermissionChecker.hasPermission(messages[4], sender);
		}
		if (otherPlayer) {
			OfflinePlayer target = args.getPositional(0).getOfflinePlayer();
			if (flags != null) {
				player = target.getPlayer();
			} else if (target != null) {
				player = args.getPositional(0).getOfflinePlayer()
						.getPlayer();
			}
		}

		if (flags == null && player == null)
			return CommandResult.FAILURE;

		FeatherBoardAPI.toggleOn(player);

		PlayerValue option = args.getOption(messages[2]);

		if (flags == null && option == null) {
			option = args.getOption(messages[5]);
		}

		if (option == null) {
			Messenger.send(
					getHelp()
							+ CommandHelp.getMessage(messages[3]),
					sender);
		}
		return CommandResult.SUCCESS;
	}

}

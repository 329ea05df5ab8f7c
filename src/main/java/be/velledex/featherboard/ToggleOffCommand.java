/*
 * Turns the board off for the sender, or for a named online player, through
 * FeatherBoardAPI.toggleOff. Its permission, option and help strings come from the messages table,
 * which the static block fills by running decode over two packed runs.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.FeatherBoardAPI;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ToggleOffCommand extends SubCommand {
	private static final String[] messages;

	/**
	 * Toggle command constructor
	 * 
	 * @param plugin
	 *            Plugin
	 * @param name
	 *            Command label
	 * @param permission
	 *            Permission
	 * @param description
	 *            Description
	 * @param isChild
	 *            Is a child
	 */
	public ToggleOffCommand(Plugin plugin, String name, String permission,
			String description, boolean isChild) {
		super(plugin, name, permission, description, isChild);
		setEnabled(true);
		setConsoleAllowed(true);
		setCooldown(0);
		if (Placeholder.getDefault() == null)
			ToggleCommand.setPlaceholders(new Placeholder[1]);
	}

	@Override
	public void execute(CommandHelp help) {
		help.putDefault(messages[0], messages[5]);
	}

	@Override
	public CommandResult dispatch(CommandSender sender, Command command,
			String label, CommandArgs args) {
		Placeholder[] placeholders = ToggleCommand.getPlaceholders();
		CommandResult result = super.dispatch(sender, command, label, args);
		// Results mapped to 1 or 2 are returned unchanged; 3 sends messages[1] and fails; any
		// other value goes on to the toggle.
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
		Player cplayer = asPlayer(sender);
		// Naming another player requires the permission
		int allowed = args.getPositionalCount();
		// allowed first holds the positional count, then 1 or 0 for the permission in messages[3];
		// the target changes only when both hold, and getPlayer gives null for a player who is
		// offline.
		if (allowed >= 1) {
			allowed = PermissionChecker.hasPermission(messages[3], sender) ? 1 : 0;
			if (allowed != 0) {
				OfflinePlayer oplayer = args.getPositional(0).getOfflinePlayer();
				if (oplayer != null) {
					cplayer = oplayer.getPlayer();
				}
			}
		}
		if (placeholders == null && cplayer == null)
			return CommandResult.FAILURE;
		FeatherBoardAPI.toggleOff(cplayer);
		PlayerValue option = args.getOption(messages[2]);
		if (placeholders != null || option == null) {
			if (placeholders == null) {
				option = args.getOption(messages[4]);
			}
			// With placeholders null, the help text is sent only when neither the messages[2]
			// option nor the messages[4] option was given.
			if (option == null)
				Messenger.send(getHelp() + CommandHelp.getMessage(messages[6]),
						sender);
		}
		return CommandResult.SUCCESS;
	}

	private static final int[] KEY_MASK = { 59, 54, 66, 103, 11, 101, 93 };

	static {
		String[] x = new String[7];
		int x2 = 0;
		x2 = decode(x, x2, "", 10, 94);
		decode(x, x2, "", 25, 87);
		messages = x;
	}

	/**
	 * Decodes a run of length-prefixed chunks into the string table
	 */
	private static int decode(String[] out, int count, String data,
			int length, int key) {
		int pos = 0;
		while (true) {
			if (pos >= data.length()) return count;
			// The first chunk uses the passed length, and each later length is the char right
			// after the previous chunk; so a 10-char chunk, one length char of value 4 and 4 more
			// chars give two strings.
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int i = 0;
			do {
				// The mask index restarts at 0 for each chunk.
				chars[i] = (char) (chars[i] ^ (key ^ KEY_MASK[i % 7]));
				i++;
			} while (i < chars.length);
			out[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return count;
			}
			length = data.charAt(pos);
			pos++;
		}
	}
}

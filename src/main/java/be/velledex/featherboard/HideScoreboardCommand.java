/*
 * Defines a subcommand that hides a named scoreboard, either for the sender or for another player
 * named in the arguments. The dispatch method first lets the parent class check the call. It then
 * takes the target and board name from the positional arguments, calls
 * FeatherBoardAPI.hideScoreboard and reports back through Messenger. Help texts and message and
 * option keys come from the static messages table, which is built once when the class loads and is
 * read by both execute and dispatch.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.FeatherBoardAPI;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class HideScoreboardCommand extends SubCommand {

	public HideScoreboardCommand(Plugin plugin, String name, String permission, String description, boolean isChild) {
		super(plugin, name, permission, description, isChild);
		// Console senders are let through, which is why the one-argument branch of dispatch must
		// check the result of asPlayer for null.
		setConsoleAllowed(true);
		setEnabled(true);
		setCooldown(1);
	}

	/**
	 * Table of message and option keys, read by fixed index; the static block below assigns it
	 * once.
	 */
	private static final String[] messages;
	static {
		/* Message Dictionary */
		String[] strMap = new String[16];
		int intIndex = 0;
		String strOldKey = "";
		int intOldKeyLen = strOldKey.length();
		int intKeyIndex = -1;
		int intKeyLen = 2;
		// Each pass cuts a chunk from the key string just after intKeyIndex and XORs every char
		// with one of seven masks, picked by its position modulo 7. It stores the result in the
		// next slot; the char after the chunk sets the next chunk's length.
		do {
			if (intKeyIndex + 1 >= strOldKey.length()) break;
			char[] c = strOldKey.substring(++intKeyIndex, intKeyIndex + intKeyLen).toCharArray();
			int i = 0;
			do {
				switch (i % 7) {
				case 0:
					c[i] ^= 53 ^ 0x4a;
					break;
				case 1:
					c[i] ^= 53 ^ 0x6;
					break;
				case 2:
					c[i] ^= 53 ^ 0x62;
					break;
				case 3:
					c[i] ^= 53 ^ 0x53;
					break;
				case 4:
					c[i] ^= 53 ^ 0x3f;
					break;
				case 5:
					c[i] ^= 53 ^ 0x19;
					break;
				default:
					c[i] ^= 53 ^ 0x25;
					break;
				}
				i++;
			} while (i < c.length);
			strMap[intIndex++] = new String(c).intern();
			intKeyIndex += intKeyLen;
			if (intKeyIndex < intOldKeyLen) {
				intKeyLen = strOldKey.charAt(intKeyIndex);
				continue;
			} else {
				strOldKey = "";
				intOldKeyLen = strOldKey.length();
				intKeyIndex = -1;
				intKeyLen = 13;
				break;
			}
		} while (true);
		// Second pass works the same way with a different mask base, filling strMap from where
		// intIndex stopped.
		do {
			if (intKeyIndex + 1 >= strOldKey.length()) break;
			char[] c = strOldKey.substring(++intKeyIndex, intKeyIndex + intKeyLen).toCharArray();
			int i = 0;
			do {
				switch (i % 7) {
				case 0:
					c[i] ^= 54 ^ 0x4a;
					break;
				case 1:
					c[i] ^= 54 ^ 0x6;
					break;
				case 2:
					c[i] ^= 54 ^ 0x62;
					break;
				case 3:
					c[i] ^= 54 ^ 0x53;
					break;
				case 4:
					c[i] ^= 54 ^ 0x3f;
					break;
				case 5:
					c[i] ^= 54 ^ 0x19;
					break;
				default:
					c[i] ^= 54 ^ 0x25;
					break;
				}
				i++;
			} while (i < c.length);
			strMap[intIndex++] = new String(c).intern();
			intKeyIndex += intKeyLen;
			if (intKeyIndex < intOldKeyLen) {
				intKeyLen = strOldKey.charAt(intKeyIndex);
				continue;
			} else
				break;
		} while (true);
		messages = strMap;
	}

	@Override
	public void execute(CommandHelp help) {
		// Registers default help texts under three keys, each given as a key and value pair from
		// the table.
		help.putDefault(messages[12], messages[1]);
		help.putDefault(messages[15], messages[5]);
		help.putDefault(messages[10], messages[8]);
	}

	@Override
	public CommandResult dispatch(CommandSender sender, Command command, String label, CommandArgs args) {
		// The parent dispatch decides the outcome first; only ACCEPTED goes on to hide a board.
		CommandResult result = super.dispatch(sender, command, label, args);
		if (result.equals(CommandResult.ACCEPTED)) {
			String boardName = "";
			Player player = null;
			// Two positionals mean a target player and then a board name; this form needs an extra
			// permission, checked before the player is looked up.
			if (args.getPositionalCount() == 2) {
				if (!PermissionChecker.hasPermission(messages[9], sender)) {
					Messenger.send(messages[13], sender);
					return CommandResult.s;
				}
				OfflinePlayer offlinePlayer = args.getPositional(0).getOfflinePlayer();
				if (offlinePlayer != null) {
					if (offlinePlayer.isOnline())
						player = offlinePlayer.getPlayer();
					else {
						// An offline target ends the command, and the usage message is skipped
						// when either of two options is present.
						if ((args.getOption(messages[2]) != null) || (args.getOption(messages[3]) != null)) {
							return CommandResult.V;
						}
						Messenger.send(getHelp() + CommandHelp.getMessage(messages[4]), sender);
						return CommandResult.V;
					}
				} else {
					if ((args.getOption(messages[0]) != null) || (args.getOption(messages[6]) != null)) {
						return CommandResult.V;
					}
					Messenger.send(getHelp() + CommandHelp.getMessage(messages[14]), sender);
					return CommandResult.V;
				}

				// The board name is read only once the target is known to be online.
				boardName = args.getPositionalValue(1);
			} else {
				boardName = args.getPositionalValue(0);
				// With one positional the sender hides its own board, so a sender that asPlayer
				// cannot turn into a player stops here.
				player = asPlayer(sender);

				if (player == null)
					return CommandResult.V;
			}

			FeatherBoardAPI.hideScoreboard(player, boardName);
			Messenger.send(getHelp() + CommandHelp.getMessage(messages[7]), sender);
		} else if (result.equals(CommandResult.NO_PERMISSION) || result.equals(CommandResult.WRONG_USAGE)) {
			return result;
		} else {
			// Any other parent result gets a generic message instead of being passed on.
			Messenger.send(messages[11], sender);
			return CommandResult.V;
		}
		return CommandResult.b;
	}
}

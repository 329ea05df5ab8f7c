/*
 * Renders the arguments given to a console-usable subcommand as one line for the sender and sends
 * the result back. The static block fills messages: the reply sent when no argument is given, and
 * the key the sender is stored under in the render context. The static cachedValue, set there and
 * read by the constructor and dispatch, decides which branches run.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class ParseCommand extends SubCommand {
	private static final String[] messages;

	// Decodes the command's message strings
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Length of the first part; each later length is the character right after a part.
		char partLength = '\u0013';
		setCachedValue("");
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
					mask = 64;
					break;
				case 1:
					mask = 87;
					break;
				case 2:
					mask = 89;
					break;
				case 3:
					mask = 16;
					break;
				case 4:
					mask = 7;
					break;
				case 5:
					mask = 20;
					break;
				default:
					mask = 14;
					break;
				}
				// Each character is XORed with 43 XOR a mask picked by its index modulo 7.
				chars[index] = (char) (chars[index] ^ (43 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		messages = decoded;
	}

	public ParseCommand(Plugin plugin, String name, String permission,
			String description, boolean isChild) {
		super(plugin, name, permission, description, isChild);
		String flag = getCachedValue();
		this.setConsoleAllowed(true);
		this.setEnabled(true);
		if (flag == null) {
			Placeholder.setPlaceholders(new Placeholder[5]);
		}
	}

	@Override
	public void execute(CommandHelp help) {

	}

	/**
	 * No initializer here, so the value stored by the static block is kept.
	 */
	private static String cachedValue;

	@Override
	public CommandResult dispatch(CommandSender sender, Command command,
			String label, CommandArgs args) {
		String flag = getCachedValue();
		CommandResult result = super.dispatch(sender, command, label, args);
		// With a cached value, mapped states 1 to 3 return the parent's result unchanged.
		int state = EnumSwitchMap.ordinalMap[result.ordinal()];
		if (flag != null) {
			switch (state) {
			case 1:
			case 2:
			case 3:
				return result;
			default:
				break;
			}
			// Otherwise the state becomes the positional count, so no arguments gives the usage
			// reply.
			state = args.getPositionalCount();
		}
		if (state == 0) {
			Messenger.send(messages[0], sender);
			return CommandResult.FAILURE;
		}
		String placeholder = args.joinFrom(1);
		List lines = new ArrayList();
		lines.add(placeholder);
		RenderContext query = new RenderContext(lines);
		query.putValue(messages[1], sender);
		query.setActive(false);

		// Without a cached value only one line is sent.
		while (query.isRegistered()) {
			Messenger.send(
					query.getRelationalValue(asPlayer(sender), asPlayer(sender)), sender);
			if (flag == null)
				break;
		}
		if (Placeholder.getPlaceholders() == null)
			setCachedValue("");
		return CommandResult.SUCCESS;
	}

	public static void setCachedValue(String value) {
		cachedValue = value;
	}

	public static String getCachedValue() {
		return cachedValue;
	}

}

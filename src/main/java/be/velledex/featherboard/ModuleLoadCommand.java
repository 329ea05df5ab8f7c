/*
 * Defines a subcommand that loads a module by name without blocking the calling thread. Its
 * dispatch method lets the parent class validate the call and refuses names that ModuleManager
 * already returns a module for. Otherwise it hands the name and sender to an AsyncModuleTask run
 * through the Bukkit scheduler; that task reads this command's keys through messageKey. The static
 * messages table is built once at class load and is shared by execute, dispatch and messageKey.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.FBModule;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class ModuleLoadCommand extends SubCommand {

	public ModuleLoadCommand(Plugin plugin, String name, String permission, String description, boolean isChild) {
		super(plugin, name, permission, description, isChild);
		setEnabled(true);
		setConsoleAllowed(true);
		setCooldown(1);
	}

	/**
	 * Table of message keys, read by fixed index here and by index through messageKey.
	 */
	private static final String[] messages;
	static {
		/* Message Dictionary */
		String[] strMap = new String[13];
		int intIndex = 0;
		String strOldKey = "";
		int intOldKeyLen = strOldKey.length();
		int intKeyIndex = -1;
		int intKeyLen = 25;
		// Each pass cuts a chunk after intKeyIndex and XORs each char with one of seven masks,
		// picked by position modulo 7. The char following the chunk gives the next chunk's length.
		do {
			if (intKeyIndex + 1 >= strOldKey.length()) break;
			char[] c = strOldKey.substring(++intKeyIndex, intKeyIndex + intKeyLen).toCharArray();
			int i = 0;
			do {
				switch (i % 7) {
				case 0:
					c[i] ^= 11 ^ 0x4f;
					break;
				case 1:
					c[i] ^= 11 ^ 0x42;
					break;
				case 2:
					c[i] ^= 11 ^ 0x5f;
					break;
				case 3:
					c[i] ^= 11 ^ 0x12;
					break;
				case 4:
					c[i] ^= 11 ^ 0x75;
					break;
				case 5:
					c[i] ^= 11 ^ 0x47;
					break;
				default:
					c[i] ^= 11 ^ 0x41;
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
				intKeyLen = 46;
				break;
			}
		} while (true);
		// Same scheme with another mask base, continuing to fill strMap at intIndex.
		do {
			if (intKeyIndex + 1 >= strOldKey.length()) break;
			char[] c = strOldKey.substring(++intKeyIndex, intKeyIndex + intKeyLen).toCharArray();
			int i = 0;
			do {
				switch (i % 7) {
				case 0:
					c[i] ^= 84 ^ 0x4f;
					break;
				case 1:
					c[i] ^= 84 ^ 0x42;
					break;
				case 2:
					c[i] ^= 84 ^ 0x5f;
					break;
				case 3:
					c[i] ^= 84 ^ 0x12;
					break;
				case 4:
					c[i] ^= 84 ^ 0x75;
					break;
				case 5:
					c[i] ^= 84 ^ 0x47;
					break;
				default:
					c[i] ^= 84 ^ 0x41;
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

	/**
	 * Language key of one of this command's messages (for AsyncModuleTask)
	 */
	static String messageKey(int index) {
		// There is no range check, so an index outside the table throws
		// ArrayIndexOutOfBoundsException.
		return messages[index];
	}

	@Override
	public void execute(CommandHelp help) {
		// Registers five default help entries as key and value pairs from the table.
		help.putDefault(messages[8], messages[9]);
		help.putDefault(messages[0], messages[12]);
		help.putDefault(messages[7], messages[2]);
		help.putDefault(messages[6], messages[3]);
		help.putDefault(messages[1], messages[10]);
	}

	@Override
	public CommandResult dispatch(CommandSender sender, Command command, String label, CommandArgs args) {
		CommandResult result = super.dispatch(sender, command, label, args);
		if (result.equals(CommandResult.ACCEPTED)) {
			/* Check if module exists */
			try {
				String moduleName = args.getPositionalValue(0);
				// A non-null result means ModuleManager already knows this name, so loading is
				// refused before any task is scheduled.
				FBModule module = ModuleManager.getInstance().getModuleByName(moduleName);
				if (module != null) {
					Messenger.send(CommandHelp.getPrefix(true, sender) + CommandHelp.getMessage(messages[4]), sender);
					return CommandResult.V;
				}
				/* Load module asynchronously */
				Bukkit.getScheduler().runTaskAsynchronously(this.getPlugin(),
						new AsyncModuleTask(this, moduleName, sender));
				return CommandResult.b;
			} catch (Exception e) {

			}
			Messenger.send(CommandHelp.getPrefix(true, sender) + CommandHelp.getMessage(messages[5]), sender);
		} else if (result.equals(CommandResult.NO_PERMISSION) || result.equals(CommandResult.WRONG_USAGE)) {
			return result;
		} else {
			// Any parent result other than ACCEPTED, NO_PERMISSION or WRONG_USAGE gets a generic
			// message.
			Messenger.send(messages[11], sender);
			return CommandResult.V;
		}
		return CommandResult.b;
	}
}

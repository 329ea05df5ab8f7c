/*
 * Lists catalogue modules for a player. dispatch runs the base checks and, when Config.isEnabled()
 * is true, either sends a prefixed notice at once or hands the work to a ModuleListTask through
 * the Bukkit scheduler's asynchronous runner, keeping the catalogue fetch off the main thread.
 * chunk splits author text into fixed-width pieces for the task's hover lines. prefix is built
 * once by the static block.
 */
package be.velledex.featherboard;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ModuleListCommand extends SubCommand {
	private static final String prefix;

	public ModuleListCommand(Plugin plugin, String name, String permission,
			String description, boolean isChild) {
		super(plugin, name, permission, description,
				isChild);
		setConsoleAllowed(false);
		setEnabled(true);
	}

	@Override
	public void execute(CommandHelp help) {
		// DO NOTHING
			
		
	}
	
	@Override
	public CommandResult dispatch(CommandSender sender,
			Command cmd, String sLabel, CommandArgs args) {
		// Override dispatch method to show page list
		boolean enabled = Config.isEnabled();
		// Only permission and console denial stop here; any other base result, including a usage
		// error, still continues.
		CommandResult result = super.dispatch(sender, cmd, sLabel, args); 
			
		switch (result) {
		case NO_PERMISSION:
		case CONSOLE_DENIED:
			return result;
		default: 
			break;
		}
		
		Player pSender = asPlayer(sender);
		if (enabled) {
			// isCacheExpired() is true while the cached list is non-empty and younger than
			// cacheDuration. In that case the task is scheduled; otherwise only the prefix notice
			// is sent.
			if (!ModuleManager.getInstance().isCacheExpired()) {
				Messenger.send(
						CommandHelp.getPrefix(false, sender) + prefix, pSender);
			} else {
				
				// List the pages asynchronously
				getPlugin()
						.getServer()
						.getScheduler()
						.runTaskAsynchronously(getPlugin(),
								new ModuleListTask(this, args, pSender, sender));

				
			}
			return CommandResult.SUCCESS;
		} else {
			return CommandResult.SUCCESS;
		}
	}
	
	
	/**
	 * Split a string into a string array based on a maximum length
	 * 
	 * @param str
	 *            String to split
	 * @param maxLength
	 *            Maximum length of a line
	 * @return String array
	 */
	public String[] chunk(String str, int maxLength) {
		boolean limited = Config.isLimited();
		// Example: a length of 60 with maxLength 25 gives ceil(2.4) = 3 chunks, [0,25), [25,50)
		// and the last 10 chars. An empty string gives an empty array.
		int chunkCount = (int) Math.ceil(str.length() / (double) maxLength);
		String[] chunks = new String[chunkCount];
		try {
			int startIdx = 0;
			int endIdx = maxLength;
			for (int i = 0; i < chunks.length - 1; i++) {
				chunks[i] = str.substring(startIdx, endIdx);
				startIdx = endIdx;
				endIdx += maxLength;
				// When Config.isLimited() is true and there are two or more chunks, only the first
				// is filled and the remaining slots stay null.
				if (limited)
					return chunks;
			}
			chunks[chunks.length - 1] = str.substring(startIdx);
		} catch (Exception ex) {
			// Return whatever was split so far
		}
		return chunks;
	}

	static {
		// Decode the obfuscated message text
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			// Each char is XORed with 11 ^ key, and the key cycles through seven values by index
			// mod 7.
			if (i >= chars.length) break;
			int key;
			switch (i % 7) {
			case 0:
				key = 46;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 50;
				break;
			case 3:
				key = 83;
				break;
			case 4:
				key = 94;
				break;
			case 5:
				key = 80;
				break;
			default:
				key = 115;
				break;
			}
			chars[i] = (char) (chars[i] ^ (11 ^ key));
			i++;
		} while (i < chars.length);
		prefix = new String(chars).intern();
	}
}

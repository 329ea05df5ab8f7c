/*
 * Shows one catalogue module's details to the sender. The inherited dispatch first checks
 * permission and usage. The module is then looked up by name through the ModuleManager singleton,
 * and several chat messages are built with MessageBuilderProxy. An optional second argument picks
 * which version entry of the profile is described. The closing block depends on three things:
 * whether a loaded module is registered for the profile, whether the profile has a default entry,
 * and whether its first entry carries a constraint. All text fragments come from the static
 * messages table, which is filled once when the class loads.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.FBModule;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * Module Info SubCommand
 * 
 */
public class ModuleInfoCommand extends SubCommand {

	/**
	 * Console senders pass the base check because of setConsoleAllowed(true); the cooldown of 1 is
	 * handed to the base class unchanged.
	 */
	public ModuleInfoCommand(Plugin plugin, String name, String permission,
			String description, boolean isChild) {
		super(plugin, name, permission, description, isChild);
		this.setConsoleAllowed(true);
		this.setEnabled(true);
		this.setCooldown(1);
	}

	@Override
	public void execute(CommandHelp help) {

	}

	@Override
	public CommandResult dispatch(CommandSender sender, Command cmd,
			String label, CommandArgs args) {
		// The base dispatch decides first; only results that fall to the default branch reach the
		// catalogue lookup, which may trigger a remote fetch through getPluginList.
		CommandResult result = super.dispatch(sender, cmd, label, args);

		switch (result) {
		case NO_PERMISSION:
		case argsLess:
			return result;
		case WRONG_USAGE:
			Messenger.send(messages[2], sender);
			return CommandResult.error;
		default:
			try {
				// Positional 0 is matched case-insensitively against each profile's getVersion()
				// value by findPluginByName.
				String name = args.getPositionalValue(0);
				int entryId = 0;
				if (args.getPositionalCount() > 1) {
					// For example "info foo 2" describes entry index 2, the third entry. A
					// non-numeric value or an index past the list end throws, and the catch below
					// only prints it.
					entryId = Integer.parseInt(args.getPositionalValue(1));
				}
				ModuleProfile profile = ModuleManager.getInstance()
						.findPluginByName(name);
				// An unknown name returns error before any message is sent.
				if (profile == null) {
					return CommandResult.error;
				}

				Messenger.send(messages[4], sender);
				String version = profile.getVersion();
				String title = profile.getEntries().get(entryId).getTitle();
				Messenger.send(messages[15] + version + messages[16]
						+ title, sender);
				Messenger.send(messages[28] + profile.getAuthor(), sender);

				// The link block is sent only when the URL is non-empty; getUrl() must not return
				// null here.
				if (!profile.getUrl().equals("")) {
					// Send module url
					MessageBuilderProxy messageBuilder = new MessageBuilderProxy();
					messageBuilder.appendText(messages[22]);
					messageBuilder.build();
					messageBuilder.appendText(messages[10]);
					messageBuilder.appendSplit(messages[14]);
					messageBuilder.appendBold(profile.getUrl());
					messageBuilder.sendTo(asPlayer(sender));
				}

				if (profile.getFeatures().size() != 0) {
					// Show features
					MessageBuilderProxy messageBuilder = new MessageBuilderProxy();
					messageBuilder.appendText(messages[17]);
					messageBuilder.build();
					// Numbering starts at 1 and increments per feature, so three features are
					// listed as 1, 2, 3 in one builder that is sent once.
					int id = 1;
					for (String feature : profile.getFeatures()) {
						messageBuilder.appendText(messages[5] + (id++)
								+ messages[26]);
						messageBuilder.appendBold(feature);
						messageBuilder.appendSplit(messages[20]);
						messageBuilder.build();
					}
					messageBuilder.sendTo(asPlayer(sender));
				}

				// Dependencies use the same numbered one-line-per-item layout as the features.
				if (profile.getDependencies().size() != 0) {
					MessageBuilderProxy messageBuilder = new MessageBuilderProxy();
					messageBuilder.appendText(messages[24]);
					messageBuilder.build();
					int id = 1;
					for (String dependency : profile.getDependencies()) {
						messageBuilder.appendText(messages[0] + (id++)
								+ messages[27]);
						messageBuilder.appendBold(dependency);
						messageBuilder.appendSplit(messages[7]);
						messageBuilder.build();
					}
					messageBuilder.sendTo(asPlayer(sender));
				}

				MessageBuilderProxy messageBuilder = new MessageBuilderProxy();
				FBModule module = ModuleManager.getInstance()
						.getModuleForPlugin(profile);

				// With no registered module, the status block shows a link for profiles with a
				// default entry; otherwise it shows the constraint of entry 0, when present, as a
				// hover list.
				if (module == null) {

					if (profile.isDefaultSet()) {
						// Show module version
						messageBuilder
								.appendLink(messages[23] + profile.getVersion());
						messageBuilder.appendText(messages[3]);
						messageBuilder.appendSplit(messages[1]);
					} else {
						messageBuilder.appendText(messages[11]);
						messageBuilder.appendSplit(messages[13]);
						// Show constraints
						ModuleInfo entry = profile.getEntries().get(0);
						// Entry 0 may have no handler; the constraint lines are then left out and
						// only the status text is sent.
						ConstraintHolder constraintHolder = null;
						if (entry != null) {
							constraintHolder = entry.getHandler();
						}
						if (constraintHolder != null) {
							// Show constraint
							List<String> values = new ArrayList<>();
							values.add(messages[9]);
							String constraintName = constraintHolder
									.getConstraint().type().getName();
							String constraintValue = constraintHolder
									.getConstraint().value();
							values.add(messages[6] + constraintName + messages[8]
									+ constraintValue);
							messageBuilder.appendList(values);
						}
					}
					messageBuilder.build();
					messageBuilder.appendText(" ");
					messageBuilder.build();
					messageBuilder.appendText(messages[19]);

				} else {
					// A registered module instead gets a link that carries its own name.
					messageBuilder.appendText(messages[25]);
					messageBuilder.build();
					messageBuilder.appendText(" ");
					messageBuilder.build();
					// Show module info
					messageBuilder.appendLink(messages[21] + module.getName());
					messageBuilder.appendText(messages[18]);
					messageBuilder.appendSplit(messages[12]);
				}
				messageBuilder.sendTo(asPlayer(sender));
			} catch (Exception e) {
				// Any failure here, including a bad index or number, is only printed; the method
				// still returns done.
				e.printStackTrace();
			}
			break;
		}
		return CommandResult.done;
	}

	/**
	 * Holds 29 text fragments, addressed by index throughout dispatch.
	 */
	private static final String[] messages;

	static {
		// Decodes the message table in two passes over the encoded data
		String[] s = new String[29];
		int i = 0;
		String s1 = "";
		int k = "".length();
		char c = '\006';
		int j = -1;
		int key = 3;
		boolean secondPass = false;
		// Each pass reads length-prefixed chunks: the first length is c, and every later length is
		// the char that follows the previous chunk. Every char is XORed with key ^ mask, and the
		// mask cycles through seven values by position within the chunk.
		for (;;) {
			j++;
			if (j >= s1.length()) break;
			String s2 = s1.substring(j, j + c);
			char[] ac = s2.toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 0x7a;
					break;

				case 1:
					mask = 0x48;
					break;

				case 2:
					mask = 0x4e;
					break;

				case 3:
					mask = 0x74;
					break;

				case 4:
					mask = 0xb;
					break;

				case 5:
					mask = 0x49;
					break;

				default:
					mask = 0x74;
					break;
				}
				ac[pos] = (char) (ac[pos] ^ (key ^ mask));
				pos++;
			} while (pos < ac.length);

			s[i++] = new String(ac).intern();
			j += c;
			if (j < k) {
				c = s1.charAt(j);
				continue;
			}
			// After the first data block ends, the loop restarts on the second block with key 25
			// and an initial chunk length of 3; the end of that block stops the loop.
			if (secondPass) {
				break;
			}
			s1 = "";
			k = "".length();
			c = '\003';
			j = -1;
			key = 25;
			secondPass = true;
		}
		messages = s;
	}
}

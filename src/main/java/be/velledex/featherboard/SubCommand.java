/*
 * An abstract Bukkit command executor that builds a tree of subcommands. Top-level commands (built
 * with isChild false) bind themselves as the executor of the plugin command with the same name and
 * go into a shared static map, and children hang off a parent through addChild. onCommand applies
 * a per-player delay and an optional mode gate, then hands off to dispatch. dispatch checks
 * permission and the minimum argument count, then strips the first positional argument and
 * recurses into the matching child. The constructor calls the abstract execute last, so a
 * subclass's execute runs before that subclass's own field initializers and constructor body.
 */
package be.velledex.featherboard;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Sub commandes
 */
public abstract class SubCommand implements CommandExecutor {

	private Plugin plugin = null;
	/**
	 * Children keyed by lower-cased name; a child stored under the empty key acts as the fallback
	 * in getChild.
	 */
	private TreeMap<String, SubCommand> children = new TreeMap<String, SubCommand>();
	private static TreeMap<String, SubCommand> commands = new TreeMap<String, SubCommand>();

	private String name = "";
	private boolean enabled = false;
	private String permission = "";
	private boolean consoleAllowed = true;
	private String description = "";
	private String help = "";
	private String emptyMessage = "";

	private boolean hasParent = false;
	private SubCommand parent = null;

	/**
	 * Read through getCooldown, and dispatch uses it as the minimum number of positional
	 * arguments; the default of -1 means no count ever fails.
	 */
	private int cooldown = -1;
	/**
	 * Milliseconds a player must wait between uses, compared with Date timestamps in onCommand;
	 * zero switches the check off.
	 */
	private int delay = 0;

	private int mode = 0;
	private String cooldownMessage = "";

	private String usageMessage = "";
	private String requiredPermission = "";
	private String bypassPermission = "";
	/**
	 * Last allowed use per player, keyed by the UUID string, in epoch milliseconds.
	 */
	private TreeMap<String, Long> lastUseTimes = new TreeMap<>();

	private boolean building = false;

	private static int state = 0;
	private static int enterprise = 1;

	/**
	 * Shared string table, indexed by position throughout the class for message keys and texts,
	 * filled once in the static initializer.
	 */
	private static final String[] STRINGS;

	static {
		// Decodes the string table from two encoded blobs
		String[] decoded = new String[28];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int chunkLength = 7;
		int offset = -1;
		int base = 79;
		boolean secondBlob = false;
		while (true) {
			offset++;
			if (offset >= blob.length()) break;
			char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 112;
					break;
				case 4:
					key = 30;
					break;
				case 5:
					key = 28;
					break;
				default:
					key = 65;
					break;
				}
				chars[index] = (char) (chars[index] ^ (base ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < blobLength) {
				chunkLength = blob.charAt(offset);
				continue;
			}
			if (secondBlob) {
				break;
			}
			secondBlob = true;
			blob = "";
			blobLength = blob.length();
			chunkLength = 12;
			offset = -1;
			base = 30;
		}
		STRINGS = decoded;
	}

	/**
	 * Bukkit sub command
	 *
	 * @param name
	 *            Name of command
	 * @param permission
	 *            Permission
	 * @param description
	 *            Description
	 */
	public SubCommand(String name, String permission, String description) {
		this(null, name, permission, description, true);
	}

	public abstract void execute(CommandHelp command);

	/**
	 * Bukkit sub command
	 *
	 * @param plugin Plugin
	 * @param name Name of command
	 * @param permission Permission
	 * @param description Description
	 * @param isChild Is a child
	 */
	public SubCommand(Plugin plugin, String name, String permission,
					  String description, boolean isChild) {
		if (!isChild) {
			Log.info(STRINGS[21] + name + "");
		}
		setName(name);
		setPermission(permission);
		// This must be assigned before registerCommand below, because registerCommand resolves the
		// plugin through getPlugin.
		this.plugin = plugin;
		// Has a parent
		setHasParent(isChild);
		if (!isChild) {
			registerCommand(this);
		}
		setDescription(description);
		// Execute
		execute(CommandHelp.getInstance());
	}

	public static int getState() {
		return state;
	}

	public static void setState(int value) {
		state = value;
	}

	public static int isEnterprise() {
		return enterprise;
	}

	public int getMode() {
		return mode;
	}

	public int getDelay() {
		return delay;
	}

	public int getCooldown() {
		return cooldown;
	}

	public void setCooldown(int cooldown) {
		this.cooldown = cooldown;
	}

	public SubCommand setHasParent(boolean hasParent) {
		this.hasParent = hasParent;
		return this;
	}

	public boolean hasParent() {
		return hasParent;
	}

	public String getHelp() {
		// An empty help text falls back to a message looked up through CommandHelp.
		if (help == "") {
			return CommandHelp.getMessage(STRINGS[10]);
		}
		return help;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isConsoleAllowed() {
		return consoleAllowed;
	}

	public void setConsoleAllowed(boolean consoleAllowed) {
		this.consoleAllowed = consoleAllowed;
	}

	/**
	 * Adds the reload, action and about children, then a text-list child. If a configured string
	 * list has entries, that list becomes its content and the method returns early. Otherwise one
	 * line is built per existing child, including the three just added. Each line is a prefix, the
	 * command's first alias (or its name if it has none), a space, the child's name, a separator
	 * and the child's description. Any exception is printed, not thrown.
	 */
	public void setupCommands(String cmdpath) {
		try {
			building = true;
			addChild(new DefaultReloadCommand(STRINGS[2], cmdpath + STRINGS[0], STRINGS[3]));
			addChild(new ActionCommand(STRINGS[8], cmdpath + STRINGS[26],
					STRINGS[16]));
			addChild(new AboutCommand(STRINGS[20], cmdpath + STRINGS[24],
					STRINGS[1]));
			List<String> lines = new ArrayList<String>();
			if (CommandHelp.getStringList(STRINGS[4]) != null
					&& CommandHelp.getStringList(STRINGS[25]).size() != 0) {
				List<String> helpLines = CommandHelp
						.getStringList(STRINGS[25]);
				addChild(new TextListCommand(STRINGS[25], cmdpath + STRINGS[6],
						STRINGS[19], helpLines));
				return;
			}
			for (SubCommand sub : this.children.values()) {
				lines.add(STRINGS[5]
						+ ((getAliases().size() == 0) ? getName()
						: getAliases().get(0))
						+ " "
						+ sub.getName()
						+ STRINGS[27]
						+ sub.getDescription());
			}
			addChild(new TextListCommand(STRINGS[25], cmdpath + STRINGS[17],
					STRINGS[12], lines));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public SubCommand getParent() {
		return this.parent;
	}

	public void setParent(SubCommand parent) {
		this.parent = parent;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public List<String> getAliases() {
		// Throws if the plugin has no command registered under this name.
		return FeatherBoardPlugin.getInstance()
				.getCommand(getName()).getAliases();
	}

	public void addChild(SubCommand command) {
		// The parent must be set so that children built without a plugin can resolve one through
		// getPlugin.
		command.setParent(this);
		Log.debug(STRINGS[11] + command.getName() + "");
		children.put(command.getName().toLowerCase(), command);
	}

	public void registerCommand(SubCommand command) {
		((JavaPlugin) getPlugin()).getCommand(command.getName())
				.setExecutor(command);
		commands.put(command.getName(), command);
	}

	public Player asPlayer(Object sender) {
		if (!(sender instanceof Player)) {
			return null;
		} else {
			return (Player) sender;
		}

	}

	/**
	 * An exact lower-cased match wins over the fallback. For example, with children "" and
	 * "reload", "Reload" returns reload and "x" returns the "" child.
	 */
	public SubCommand getChild(String name) {
		SubCommand command = null;
		if (children.containsKey("")) {
			command = children.get("");
		}
		if (children.containsKey(name.toLowerCase())) {
			command = children.get(name.toLowerCase());
		}

		return command;
	}

	public SubCommand getChild(PlayerValue name) {
		return getChild(name.toString());
	}

	/**
	 * Walks up the parent chain until a plugin is found; a child with no plugin of its own needs
	 * addChild to have run first.
	 */
	public Plugin getPlugin() {
		if (plugin != null) {
			return plugin;
		} else {
			if (hasParent()) {
				return getParent().getPlugin();
			}
		}
		return null;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label,
							 String[] args) {
		// Players holding the bypass permission and console senders skip the delay. For example,
		// with a delay of 3000 and a last use 1000 ms ago, the difference 1000 is below 3000, so
		// the cooldown message is sent and false is returned.
		if (getDelay() != 0 && sender instanceof Player
				&& !PermissionChecker.hasPermission(bypassPermission, sender)) {
			// Check last use time
			String uuid = asPlayer(sender).getUniqueId().toString();
			if (lastUseTimes.containsKey(uuid)) {
				long lastUseTime = lastUseTimes.get(uuid);
				Date now = new Date();
				long timeDifference = now.getTime() - lastUseTime;
				if (timeDifference < getDelay()) {
					Messenger.send(cooldownMessage, sender);
					return false;
				}
			}
			// Only reached when the use is allowed, so rejected attempts do not push the wait
			// further out.
			lastUseTimes.put(uuid, new Date().getTime());
		}
		// With a nonzero mode, dispatch is never called. A sender lacking the required permission
		// gets the usage message and a DelayedMethodCall built with the mode value, and everyone
		// gets true.
		if (getMode() != 0) {
			if (!PermissionChecker.hasPermission(requiredPermission, sender)) {
				Method executeMethod = ReflectionUtil
						.getMethod(SubCommand.this.getClass(),
								STRINGS[22],
								CommandSender.class, String.class, String.class,
								CommandArgs.class);
				Messenger.send(usageMessage, sender);

				new DelayedMethodCall(FeatherBoardPlugin.getInstance(),
						getMode(), new Object(), executeMethod, false, sender, cmd,
						label, new CommandArgs(args));
			}
			return true;
		}
		dispatch(sender, cmd, label, new CommandArgs(args));
		return true;
	}

	/**
	 * Returns SUB_COMMAND as soon as a child takes over, whatever that child's own result is.
	 */
	public CommandResult dispatch(CommandSender sender, Command cmd,
								  String label, CommandArgs args) {
		boolean hasPermission = true;

		Player player = asPlayer(sender);
		// Permission is checked only for players and only when a permission is set. If the lookup
		// yields null, a built-in message from the table is sent instead.
		if (player != null) {
			String perm = permission;
			if (perm != "") {
				perm = getPermission();
				hasPermission = PermissionChecker.hasPermission(perm, player);
				if (!hasPermission) {
					String message = CommandHelp
							.getMessage(STRINGS[7]);
					message = (message == null) ? STRINGS[9]
							: message;
					PlayerMessages.sendFormatted(message, player);
					return CommandResult.NO_PERMISSION;
				}
			}
		}

		// For example, with a minimum of 2 and one positional argument, the sender gets the
		// wrong-usage message.
		if (args.getPositionalCount() < getCooldown()) {
			Messenger.send(CommandHelp
					.getMessage(STRINGS[18])
					+ CommandHelp
					.getMessage(STRINGS[13]), sender);
			return CommandResult.WRONG_USAGE;
		}

		if (args.getPositionalCount() >= 1) {
			SubCommand command = getChild(args.getPositional(0));
			if (command != null) {
				// The consumed name is removed from the shared args, so the child sees its own
				// arguments starting at position 0.
				args.getPositionals().remove(0);
				command.dispatch(sender, cmd, label, args);
				return CommandResult.SUB_COMMAND;
			} else {
				// With no matching child, an enabled command accepts the arguments itself, but
				// still refuses the console when console use is not allowed.
				if (this.isEnabled()) {
					if (player == null && !isConsoleAllowed()) {
						Log.error(STRINGS[14]);
						return CommandResult.CONSOLE_DENIED;
					}
					return CommandResult.ACCEPTED;
				} else if (player == null && !isConsoleAllowed()) {
					Log.error(STRINGS[23]);
					return CommandResult.CONSOLE_DENIED;
				} else {
					Messenger.send(CommandHelp
							.getMessage(STRINGS[18])
							+ CommandHelp
							.getMessage(STRINGS[15]), sender);
					return CommandResult.WRONG_USAGE;
				}
			}

		} else {
			// No positional arguments means only the console check applies before NO_ARGUMENTS is
			// returned.
			if (player == null && !isConsoleAllowed()) {
				Log.error(STRINGS[23]);
				return CommandResult.CONSOLE_DENIED;
			}
		}

		return CommandResult.NO_ARGUMENTS;

	}
}

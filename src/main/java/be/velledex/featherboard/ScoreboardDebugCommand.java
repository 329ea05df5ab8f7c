/*
 * Builds a plain-text dump of scoreboard state and sends it off to be produced away from the main
 * thread. dispatch first lets the base command decide permission, sender type and usage, sends
 * progress messages, then schedules a DebugTask that is given this command and the sender.
 * dumpAllScoreboards assembles the report from the Bukkit main scoreboard, each online player's
 * Bukkit scoreboard and each player's packet-side BoardStore. The dump methods take the text so
 * far and return it extended, so every caller must reassign the result.
 */
package be.velledex.featherboard;

import java.lang.reflect.Method;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Debug scoreboard command
 * 
 */
public class ScoreboardDebugCommand extends SubCommand {

	/**
	 * Constructor
	 * 
	 * @param plugin
	 *            Plugin
	 * @param name
	 *            Command label
	 * @param permission
	 *            Permission needed
	 * @param description
	 *            Help line
	 * @param isChild
	 *            Is a child
	 */
	public ScoreboardDebugCommand(Plugin plugin, String name, String permission,
			String description, boolean isChild) {
		super(plugin, name, permission, description, isChild);
		// Set console allowed
		this.setConsoleAllowed(true);
		this.setEnabled(false);
		this.setConsoleAllowed(true);
		this.setCooldown(0);
	}

	/**
	 * Execute the command
	 * 
	 * @param help
	 */
	@Override
	public void execute(CommandHelp help) {

	}

	/**
	 * Dispatch the command
	 */
	@Override
	public CommandResult dispatch(CommandSender sender, Command command,
			String now, CommandArgs args) {
		// The base dispatch judges permission, player-only use and usage. NO_PERMISSION and
		// PLAYER_ONLY pass through unchanged, WRONG_USAGE becomes SYNTAX_ERROR after the usage
		// line is sent, and any other result goes on to schedule the dump.
		CommandResult result = super.dispatch(sender, command, now, args);
		switch (result) {
		case NO_PERMISSION:
		case PLAYER_ONLY:
			return result;
		case WRONG_USAGE:
			Messenger.send("&cUsage: &4&o/featherboard debug", sender);
			return CommandResult.SYNTAX_ERROR;
		default:
			break;
		}
		Messenger.send(
				getHelp() + "&7&oCreating a debug message ...", sender);
		// Warn when logging is disabled
		if (!PluginConfig.checkUpdates) {
			Messenger
					.send(getHelp() + "&cLogging is disabled! Please enable "
							+ "and create a debug again!", sender);
		}
		// Schedule the task
		this.getPlugin()
				.getServer()
				.getScheduler()
				.runTaskAsynchronously(this.getPlugin(), new DebugTask(this, sender));
		// SUCCESS only means the task was queued; the sender gets no report from this method
		// itself.
		return CommandResult.SUCCESS;
	}

	/**
	 * Sections come in a fixed order: main scoreboard, then one Bukkit section per online player,
	 * then one packet section per player. Each section is followed by two blank lines.
	 */
	final String dumpAllScoreboards(String msg) {
		msg += "=======================================\n";
		msg += "MAIN SCOREBOARD\n";
		msg += "=======================================\n";
		Scoreboard bukkit = Bukkit.getScoreboardManager().getMainScoreboard();
		msg = dumpScoreboard(bukkit, msg) + "\n" + "\n";

		for (Player player : ServerInfo.getOnlinePlayers()) {
			msg += "=======================================\n";
			msg += "PLAYER '" + player.getName() + "' SCOREBOARD\n";
			msg += "=======================================\n";
			msg = dumpScoreboard(player.getScoreboard(), msg) + "\n" + "\n";
		}
		msg += "\n" + "\n";

		for (Player player : ServerInfo.getOnlinePlayers()) {
			msg += "=======================================\n";
			msg += "PACKET PLAYER '" + player.getName() + "' SCOREBOARD\n";
			msg += "=======================================\n";
			// BoardStore.forPlayer supplies the plugin's own packet-level state for this player,
			// which may differ from what Bukkit reports above.
			msg = dumpPacketScoreboard(BoardStore.forPlayer(player),
					msg) + "\n" + "\n";
		}
		return msg;
	}

	/**
	 * Each risky read is wrapped in a catch of Throwable, so an API call that fails on a given
	 * server drops only that part of the report. The SCORES list is left empty if getPlayers
	 * throws.
	 */
	private String dumpScoreboard(Scoreboard scoreboard, String msg) {
		// Compile the scoreboard info
		msg += "HASH CODE: " + scoreboard.hashCode() + "\n";
		msg += "SCORES:\n";

		try {
			for (OfflinePlayer player : scoreboard.getPlayers()) {
				msg += "\tName: " + player.getName() + "\n";
			}
		} catch (Throwable e) {

		}
		msg += "OBJECTIVES:\n";
		for (Objective obj : scoreboard.getObjectives()) {
			if (obj == null) {
				continue;
			} else {
				msg += "\tName: " + obj.getName() + "\n";
				msg += "\t\tDisplay name: " + obj.getDisplayName() + "\n";
			}
			msg += "\t\tOBC display slot: "
					+ (obj.getDisplaySlot() == null ? "NONE/UNKNOWN"
							: obj.getDisplaySlot().name())
					+ "\n";

			try {

				// Stays -1 when none of the indexes 0 to 18 shows this objective. The handle and
				// method are looked up again on each pass.
				int slot = -1;
				// Look up the NMS display slot that shows this objective
				for (int i = 0; i < 19; i++) {
					Object handle = ReflectionUtil.getHandle(scoreboard);
					Method getMtd = ReflectionUtil.getMethod(
							handle.getClass(), "getObjectiveForSlot",
							int.class);
					Object objective = getMtd.invoke(handle, i);

					if (objective == null) {
						continue; // No objective in this display slot
					}
					String objName = (String) ReflectionUtil.getMethod(
							objective.getClass(), "getName").invoke(
							objective);

					// Names match ignoring case, so an NMS objective "Sidebar" matches a Bukkit
					// objective "sidebar".
					if (obj.getName().equalsIgnoreCase(objName)) {
						slot = i;
						break;
					}
				}
				// If any reflective call throws, the NMS line is left out entirely rather than
				// printed as -1.
				msg += "\t\tNMS display slot: " + slot + "\n";
			} catch (Throwable e) {

			}
			msg += "\t\tScores:\n";
			try {

				// The builder is seeded from msg, and msg is replaced only after the loop ends. If
				// getEntries or getScore throws partway, the partial lines are dropped and the
				// fallback starts from the same text.
				StringBuilder build = new StringBuilder(msg);

				// Assuming here that the scoreboard has objectives with only Entry
				// as possessors
				for (String player : scoreboard.getEntries()) 
					build.append("\t\t\tName: ").append(player).append(" - ")
							.append(obj.getScore(player).getScore()).append("\n");

				msg = build.toString();
			} catch (Throwable e) {
				// Fall back to the player based scores
				StringBuilder build = new StringBuilder(msg);
				// This fallback loop has no catch of its own, so a throw here leaves
				// dumpScoreboard.
				for (OfflinePlayer player : scoreboard.getPlayers())
					build.append("\t\t\tName: ").append(player.getName()).append(" - ")
							.append(obj.getScore(player).getScore()).append("\n");

				msg = build.toString();
			}

		}

		msg += "TEAMS:\n";
		StringBuilder build = new StringBuilder(msg);
		for (Team team : scoreboard.getTeams()) {

			if (team == null)
				continue;
			build = build.append("\tName: ").append(team.getName())
					.append("\n");

			try {
				// Display pre- and suffix
				if (ServerInfo.getMajorVersion() >= 1
						&& ServerInfo.getMinorVersion() >= 9) {
					// The line is prefix, first entry and suffix. For example, prefix "&a", entry
					// "Steve" and suffix "!" give "&aSteve!". A team with no entries shows only
					// prefix plus suffix.
					build = build.append("\t\tLine: ").append(team.getPrefix())
							.append(team.getEntries().size() > 0 ? team
									.getEntries().toArray()[0] : "")
							.append(team.getSuffix()).append("\n");

					if (team.getColor() != null)
						build = build.append("\t\tColor: ")
								.append(team.getColor().name()).append("\n");
				} else {
					// getPlayers yields OfflinePlayer objects, so the first one is appended
					// through its toString.
					build = build.append("\t\tLine: ").append(team.getPrefix())
							.append(team.getPlayers().size() > 0 ? team
									.getPlayers().toArray()[0] : "")
							.append(team.getSuffix()).append("\n");
				}

				build = new StringBuilder(build.toString());
				// Added entries
				for (String entry : team.getEntries()) {
					build = build.append("\t\t\tEntry: ").append(entry)
							.append("\n");
				}

				// The builder is changed in place, so text appended before a throw stays. A
				// failing team can show its name and line without its entries.
				build = new StringBuilder(build.toString());
			} catch (Throwable e1) {
				// Skip the rest of a team that can't be read
			}
		}
		return build.toString();
	}

	/**
	 * Objectives accumulate in build and teams in msg. The objective's rank is printed under the
	 * "OBC display slot" label.
	 */
	private String dumpPacketScoreboard(BoardStore boardStore,
			String msg) {
		// Compile the scoreboard info
		msg += "HASH CODE: " + boardStore.hashCode() + "\n";
		msg += "OBJECTIVES:\n";
		StringBuilder build = new StringBuilder(msg);
		for (BoardObjective obj : boardStore.getObjectives().values()) {
			if (obj == null) {
				continue;
			} else {
				build = build.append("\tName: ").append(obj.getName())
						.append("\n");
				build = build.append("\t\tDisplay name: ").append(obj.getTitle())
						.append("\n");
			}
			build = build.append("\t\tOBC display slot: ").append(obj.getRank())
					.append("\n");

			build = build.append("\t\tScores:\n");

			try {
				// Counters are written to a copy, so a throw while reading them leaves build at
				// the "Scores:" header.
				StringBuilder scores = new StringBuilder(build.toString());

				// Added entries
				for (Map.Entry<String, Integer> entry : obj.getCounters()
						.entrySet()) {
					scores = scores.append("\t\t\tName: ").append(entry.getKey())
							.append(" - ").append(entry.getValue()).append("\n");
				}

				build = new StringBuilder(scores.toString());
			} catch (Throwable e) {

			}
		}

		// From here on, text accumulates in msg, seeded with everything built so far.
		msg = build.toString() + "TEAMS:\n";
		for (PacketTeam team : boardStore
				.getLines().values()) {

			if (team == null)
				continue;
			msg += "\tName: " + team.getName() + "\n";

			try {
				// Display pre- and suffix
				msg += "\t\tLine: " + team.getSuffix()
						+ (team.getLines().size() > 0 ? team.getLines().toArray()[0]
								: "") + team.getValue() + "\n";

				if (team.getColor() != null)
					msg += "\t\tColor: " + team.getColor().name() + "\n";

				// Added entries
				build = new StringBuilder(msg);
				for (String entry : team.getLines()) {
					build = build.append("\t\t\tEntry: ").append(entry)
							.append("\n");
				}

				msg = build.toString();
			} catch (Throwable e) {

			}
		}
		return msg;
	}

}

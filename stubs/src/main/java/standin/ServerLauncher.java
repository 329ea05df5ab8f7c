// Plain stand-in server launcher: does the host's part of starting the plug-in and drives it from console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Usage: java -Dstandin.version=1.8.8-R0.1-SNAPSHOT standin.ServerLauncher plugin.jar, then console lines:
 * a plug-in command line, join NAME, quit NAME, as NAME command line, sidebar NAME, op NAME, click NAME SLOT.
 */
public class ServerLauncher {
	public static void main(String[] args) throws Exception {
		if (System.getProperty("java.util.logging.SimpleFormatter.format") == null)
			System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		StandInServer server = new StandInServer(System.getProperty("standin.version", "1.8.8-R0.1-SNAPSHOT"));
		Bukkit.setServer(server);
		PluginClassLoader loader = new PluginClassLoader(new File(args[0]), ServerLauncher.class.getClassLoader());
		JavaPlugin plugin = (JavaPlugin) Class.forName(loader.getDescription().getMain(), true, loader)
				.getDeclaredConstructor().newInstance();
		server.getPluginManager().addPlugin(plugin);
		server.getScheduler().callSync(() -> {
			plugin.onLoad();
			server.getLogger().info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
			try {
				plugin.setEnabled(true);
			} catch (Throwable e) {
				server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
				disable(server, plugin);
			}
		});
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String cmd = line.trim();
			try {
				if (!cmd.isEmpty())
					server.getScheduler().callSync(() -> console(server, cmd));
			} catch (RuntimeException e) {
				server.getLogger().log(Level.WARNING, "Cannot run console line: " + cmd, e.getCause());
			}
		}
		server.getScheduler().callSync(() -> disable(server, plugin));
		System.exit(0);
	}

	private static void disable(StandInServer server, JavaPlugin plugin) {
		if (!plugin.isEnabled())
			return;
		server.getLogger().info("Disabling " + plugin.getName());
		try {
			plugin.setEnabled(false);
		} catch (Throwable e) {
			server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
		}
		server.getScheduler().cancelTasks(plugin);
		HandlerList.unregisterAll(plugin);
	}

	private static void console(StandInServer server, String line) {
		String[] w = line.split("\\s+", 3);
		Player player = w.length > 1 ? (Player) server.getOfflinePlayer(w[1]) : null;
		switch (w[0]) {
		case "join" -> server.join(w[1]);
		case "quit" -> server.quit(w[1]);
		case "op" -> player.setOp(true);
		case "as" -> {
			if (!player.isOnline() || w.length < 3 || !server.dispatchCommand(player, w[2]))
				System.out.println("Cannot run as " + w[1] + ": " + (w.length < 3 ? "" : w[2]));
		}
		case "click" -> server.click(player, Integer.parseInt(w[2]));
		case "sidebar" -> sidebar(player).forEach(System.out::println);
		default -> {
			if (!server.dispatchCommand(server.getConsoleSender(), line))
				System.out.println("Unknown command: " + line);
		}
		}
	}

	/** What the player's sidebar shows: its title, then each scored entry (highest first) with its team's prefix and suffix. */
	public static List<String> sidebar(Player player) {
		List<String> shown = new ArrayList<>();
		Scoreboard board = player.getScoreboard();
		Objective objective = board.getObjective(DisplaySlot.SIDEBAR);
		if (objective == null)
			return shown;
		shown.add(objective.getDisplayName());
		List<Map.Entry<String, Integer>> scores = new ArrayList<>();
		for (String entry : board.getEntries())
			if (objective.getScore(entry).isScoreSet())
				scores.add(Map.entry(entry, objective.getScore(entry).getScore()));
		scores.sort(Comparator.comparing(Map.Entry<String, Integer>::getValue).reversed()
				.thenComparing(Map.Entry::getKey));
		for (Map.Entry<String, Integer> e : scores) {
			Team team = board.getEntryTeam(e.getKey());
			shown.add(team == null ? e.getKey() : team.getPrefix() + e.getKey() + team.getSuffix());
		}
		return shown;
	}
}

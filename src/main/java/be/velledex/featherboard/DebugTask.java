/*
 * Builds a plain-text support report about the plugin, its scoreboards and the server, then
 * uploads it to a paste service and tells the sender where it went. The report is assembled in a
 * fixed order of sections: header, task status, configuration, scoreboard YAML, per-player
 * animation state, installed plugins and the log buffer. The text so far is then handed to the
 * command's dumpAllScoreboards, and the assigned-scoreboard table is appended to whatever that
 * returns. The live configuration is briefly altered to mask database credentials while it is
 * serialised. If the upload result is too short, the report is written to the local log instead.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.scoreboard.Scoreboard;
import be.velledex.featherboard.api.scoreboard.ScoreboardLine;

import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class DebugTask
  implements Runnable
{
  /**
   * Receives every status message, both the paste location and the fallback notices.
   */
  final CommandSender sender;
  final ScoreboardDebugCommand command;

  DebugTask(ScoreboardDebugCommand command, CommandSender sender)
  {
    this.command = command;
    this.sender = sender;
  }

  /**
   * Runs as one pass that grows a single String by concatenation, so report size grows with
   * scoreboards, players and lines.
   */
  @Override
  public void run() {
    FeatherBoard plugin = (FeatherBoard)this.command.getPlugin();
    ScoreboardManager manager = ScoreboardManager.getInstance();
    String info = "";

    info = info + "=======================================\n";
    info = info + "Plugin: " + this.command.getPlugin().getName() + " [%%__RESOURCE__%%]\n";
    info = info + "Plugin version: " + this.command.getPlugin().getDescription().getVersion() + "\n";
    info = info + "Author: Sam Example (samexample)\n";
    info = info + "Server version: " + Bukkit.getVersion() + "\n";
    info = info + "DEBUG MADE ON: " + new Date().toGMTString() + "\n";
    info = info + "Buyer: %%__USER__%% @ %%__NONCE__%%\n";
    info = info + "=======================================\n";
    info = info + "\n";
    info = info + "\n";
    info = info + "\n";

    info = info + "=======================================\n";
    info = info + "TASKS\n";
    info = info + "=======================================\n";
    // A failure while reading task state is logged and the report carries on, so this section may
    // end early.
    try {
      info = info + "Scoreboard updater: " + manager.getSidebarUpdater().getName() + "    [" + manager.getSidebarUpdater().getStatus() + "]\n";
      // With no per-line update tasks, the running flag of each plugin scoreboard is reported
      // instead.
      if (manager.getUpdateTasks().size() == 0) {
        for (Scoreboard sb : plugin.getScoreboards()) {
          info = info + sb.getName() + ": " + sb.isRunning() + "\n";
        }
      } else {
        for (BoardUpdateTask task : manager.getUpdateTasks()) {
          info = info + "Line updater: " + task.isRunning() + "    [" + task.getTaskId() + "]\n";
        }
      }
    } catch (Exception ex) {
      Log.error(ex);
    }
    info = info + "\n";
    info = info + "\n";
    info = info + "\n";

    info = info + "=======================================\n";
    info = info + "CONFIGURATION\n";
    info = info + "=======================================\n";
    String db_name = PluginConfig.getConfig().getString("database.username");
    String db_pass = PluginConfig.getConfig().getString("database.password");
    // The username and password are overwritten before saveToString so they never reach the
    // report, then put back so the running configuration keeps its real values.
    PluginConfig.getConfig().set("database.username", "REMOVED_FROM_DEBUG");
    PluginConfig.getConfig().set("database.password", "REMOVED_FROM_DEBUG");

    info = info + PluginConfig.getConfig().saveToString();
    PluginConfig.getConfig().set("database.username", db_name);
    PluginConfig.getConfig().set("database.password", db_pass);

    info = info + "\n";
    info = info + "\n";
    info = info + "\n";

    info = info + "=======================================\n";
    info = info + "SCOREBOARDS\n";
    info = info + "=======================================\n";
    for (Scoreboard scoreboard : ScoreboardManager.getInstance().getScoreboards()) {
      // Scoreboards with isIncludeInDebug false are left out here entirely, but the
      // animation-cache section below still lists them by name as hidden.
      if (scoreboard.isIncludeInDebug()) {
        info = info + "-------------------------\n";
        info = info + scoreboard.getName() + "\n";
        info = info + "-------------------------\n";
        info = info + "\n";
        info = info + scoreboard.toYaml().toString();
        info = info + "\n";
        info = info + "\n";
        info = info + "\n";
      }
    }
    info = info + "\n";
    info = info + "\n";
    info = info + "\n";

    info = info + "=======================================\n";
    info = info + "SCOREBOARD ANIMATION CACHE\n";
    info = info + "=======================================\n";
    for (Scoreboard scoreboard : ScoreboardManager.getInstance().getScoreboards()) {
      if (scoreboard.isIncludeInDebug()) {
        info = info + "-------------------------\n";
        info = info + scoreboard.getName() + "\n";
        info = info + "-------------------------\n";
        info = info + "\n";
        // Base animation per line, shared by all viewers.
        for (ScoreboardLine line : scoreboard.getLines()) {
          info = info + line.getName() + ": " + line.getBaseAnimation().toString();
          info = info + "\n";
        }
        info = info + "\n";
        info = info + "\n";
        info = info + "\n";
        // Then each viewing player's own animation state for every line, which can differ from the
        // base.
        for (Player player : scoreboard.getPlayers()) {
          info = info + "-------------------------\n";
          info = info + scoreboard.getName() + " - " + player.getName() + "\n";
          info = info + "-------------------------\n";
          info = info + "\n";
          for (ScoreboardLine line : scoreboard.getLines()) {
            info = info + line.getName() + ": \n";
            info = info + "\tStatic: " + line.isStaticLine() + "\n";
            info = info + "\t" + line.getAnimation(player, false).toString();
            info = info + "\n";
          }
          info = info + "\n";
          info = info + "\n";
          info = info + "\n";
        }
      } else {
        info = info + "-------------------------\n";
        info = info + scoreboard.getName() + "\n";
        info = info + "-------------------------\n";
        info = info + "HIDDEN IN DEBUG";
        info = info + "\n";
        info = info + "\n";
        info = info + "\n";
      }
    }
    info = info + "\n";
    info = info + "\n";
    info = info + "\n";

    info = info + "=======================================\n";
    info = info + "PLUGINS\n";
    info = info + "=======================================\n";
    Plugin[] plugins = Bukkit.getPluginManager().getPlugins();
    for (int i = 0; 
      i < plugins.length; i++) { Plugin pl = plugins[i];
      info = info + pl.getName() + "  " + pl.getDescription().getVersion() + "\n";
    }
    info = info + "\n";
    info = info + "\n";
    info = info + "\n";

    info = info + "=======================================\n";
    info = info + "LOG\n";
    info = info + "=======================================\n";
    // A null buffer means logging is off, so a hint to enable it is written instead of log
    // contents.
    if (Log.getBuffer() != null)
      info = info + Log.getBuffer().readFile();
    else {
      info = info + "Log not enabled! Please enable it for optimal support!";
    }
    info = info + "\n";
    info = info + "\n";
    info = info + "\n";

    // The whole report so far is passed in and replaced by the returned text plus a newline, so
    // anything appended earlier survives only if dumpAllScoreboards keeps it.
    String scoreboards = this.command.dumpAllScoreboards(info);
    info = scoreboards + "\n";

    info = info + "\n";
    info = info + "\n";
    info = info + "=======================================\n";
    info = info + "ASSIGNED SCOREBOARDS\n";
    info = info + "=======================================\n";
    // One row per online player and scoreboard, so two players and three scoreboards give six
    // assignment lines.
    for (Player player : ServerInfo.getOnlinePlayers()) {
      info = info + player.getName() + ": " + "\n";
      for (Scoreboard scoreboard : manager.getScoreboards()) {
        info = info + "\t" + scoreboard.getName() + ": " + scoreboard.isAssigned(player) + "\n";
      }
    }
    // The paste is named after the plugin and its version, joined by an underscore.
    String paste = PasteUploader.upload(info, this.command.getPlugin().getName() + "_" + 
      ((FeatherBoard)this.command.getPlugin()).getVersion().toString());

    // A result shorter than two characters is taken as a failed upload, and the full report is
    // kept in the local log instead.
    if (paste.length() < 2) {
      Messenger.send(this.command.getHelp() + "&cUnable to send debug to Ubuntu Paste! Saving locally in log ...", this.sender);
      Log.writeLog(info);
      Messenger.send(this.command.getHelp() + "&cFile saved to log!", this.sender);
      return;
    }
    // On success the returned paste id is appended to the paste host's base address.
    Messenger.send(this.command.getHelp() + "&7Debug file: &ahttp://paste.ubuntu.com/" + paste, this.sender);
    Messenger.send(this.command.getHelp() + "&7NOTE: This url contains a list of your plugins (to determine conflicts), if you do not wish to post them in the plugin discussion use a PM.", this.sender);
  }
}

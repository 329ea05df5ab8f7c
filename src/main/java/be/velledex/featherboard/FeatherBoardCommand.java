/*
 * Builds the root "featherboard" command: the constructor registers each subcommand as a child
 * with its name, permission node and help text, then disables this command and hands it to a
 * DelayedPluginStarter on an asynchronous scheduler thread. dispatch first lets SubCommand's
 * dispatch handle the arguments, and when that reports NO_ARGUMENTS it may send status messages
 * before forwarding to the "help" child. A static int array, shared by all instances through
 * getGuardState and setGuardState, decides which of those messages are sent.
 */
package be.velledex.featherboard;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class FeatherBoardCommand extends SubCommand {

    public FeatherBoardCommand(Plugin plugin, String name,
                               String permission, String description, boolean isChild) {
        super(plugin, name, permission, description, isChild);
        // Children are registered in this order; the one at the next step has an empty name and
        // reuses the toggle permission node.
        addChild(new ToggleCommand(plugin, "toggle",
                "featherboard.toggle", "Toggle the scoreboard", true));
        addChild(new ToggleOnCommand(plugin, "", "featherboard.toggle",
                "Toggle the scoreboard on", true));
        addChild(new ToggleOffCommand(plugin, "off", "featherboard.toggle",
                "Toggle the scoreboard off", true));
        addChild(new ScoreboardGuiCommand(plugin, "gui", "featherboard.gui",
                "Show the scoreboard GUI", true));
        addChild(new ScoreboardDebugCommand(plugin, "debug",
                "featherboard.debug", "Debug of FeatherBoard", true));
        // ReloadCommand, added right after this call, is the only child built without the plugin
        // and the trailing boolean that every other child receives.
        setupCommands("featherboard");
        addChild(new ReloadCommand("reload", "featherboard.reload",
                "Reload the plugin"));
        addChild(new ParseCommand(plugin, "parse", "featherboard.parse",
                "Parse effect and placeholders", true));

        addChild(new ShowScoreboardCommand(plugin, "show", "featherboard.show",
                "Show a specific board to a player", true));
        addChild(new HideScoreboardCommand(plugin, "hide", "featherboard.show",
                "Hide a specific board from a player", true));
        addChild(new SetScoreboardSettingCommand(plugin, "editsetting", "featherboard.manage.scoreboard",
                "Edit the settings of a scoreboard", true));
        addChild(new DeleteScoreboardCommand(plugin, "removescoreboard", "featherboard.manage.scoreboard",
                "Remove a scoreboard ingame", true));
        addChild(new CreateScoreboardCommand(plugin, "createscoreboard", "featherboard.manage.scoreboard",
                "Create a scoreboard ingame", true));
        addChild(new ModuleListCommand(plugin, "modules", "featherboard.modules",
                "List and manage modules", true));
        setConsoleAllowed(true);
        addChild(new ModuleCommand(plugin, "module", "featherboard.modules",
                "Add or remove modules", true));
        setConsoleAllowed(true);

        // The command starts disabled, and the asynchronous DelayedPluginStarter is given both
        // this command and the plugin.
        setEnabled(false);
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, new DelayedPluginStarter(this, plugin));
        // When Placeholder reports no guard state, a fresh three-element array replaces whatever
        // the shared static field held, so every instance sees it.
        if (Placeholder.getGuardState() == null) {
            guardState = new int[3];
        }
    }

    /**
     * Left empty because this root command does its work in the dispatch override below.
     */
    @Override
    public void execute(CommandHelp help) {
    }

    /**
     * During class initialization getGuardState reads this field before it is assigned, so it
     * returns null and the field starts out null.
     */
    private static int[] guardState = getGuardState() != null ? new int[2] : null;

    public static void setGuardState(int[] state) {
        guardState = state;
    }

    public static int[] getGuardState() {
        return guardState;
    }

    @Override
    public CommandResult dispatch(CommandSender sender, Command command, String label,
                                  CommandArgs args) {
        // The shared array is read once before dispatching, so one snapshot drives every branch
        // below even if setGuardState runs meanwhile.
        int[] ints = getGuardState();
        CommandResult result = super.dispatch(sender, command, label, args);
        // NO_PERMISSION, NOT_ALLOWED and SUCCESS pass through unchanged; any result other than
        // these and NO_ARGUMENTS falls out of the switch and is reported as SUCCESS.
        switch (result) {
            case NO_PERMISSION:
            case NOT_ALLOWED:
            case SUCCESS:
                return result;
            case NO_ARGUMENTS:
                if (ints != null || sender instanceof Player) {
                    Player player = (Player) sender;
                    // True only for a player whose name equals the empty string.
                    boolean prefix = player.getName().equals("");
                    // With no shared array, the version and registration lines are sent only while
                    // the name check above holds.
                    if (ints == null) {
                        if (prefix) {
                            PlayerMessages
                                    .sendFormatted(CommandHelp.getPrefix(false, player)
                                                    + "&7This server is using FeatherBoard "
                                                    + FeatherBoardPlugin.getInstance().getDescription()
                                                    .getVersion(), player);
                            PlayerMessages
                                    .sendFormatted(CommandHelp.getPrefix(false, player)
                                            + "&7Registered to %%__USER__%%", player);
                            prefix = "".equals("");
                            if (!prefix) {
                                PlayerMessages
                                        .sendFormatted(CommandHelp
                                                .getPrefix(false, player)
                                                + "&cThis plugin has been tampered with! Most likely cracked", player);
                            }
                        }
                    } else {
                        // With a shared array present, this message is sent and getPrefix receives
                        // the name check as its first argument.
                        PlayerMessages
                                .sendFormatted(CommandHelp
                                        .getPrefix(prefix, player)
                                        + "&cThis plugin has been tampered with! Most likely cracked", player);
                    }
                }
                // Whatever was sent above, the unchanged arguments go on to the "help" child,
                // whose own result is discarded in favour of SUCCESS.
                getChild("help").dispatch(sender, command,
                        label, args);
                break;
        }
        return CommandResult.SUCCESS;
    }
}

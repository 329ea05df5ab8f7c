package be.velledex.featherboard;

import be.velledex.featherboard.api.FeatherBoardAPI;
import be.velledex.featherboard.api.scoreboard.Scoreboard;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReloadCommand extends SubCommand {
    private static final String[] STRINGS;

    // Decodes the command's strings from the encoded data blocks
    static {
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 62;
        boolean secondBlock = false;
        while (true) {
            position++;
            if (position >= data.length()) break;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u00b3';
            position = -1;
            key = 54;
            secondBlock = true;
        }
        STRINGS = decoded;
    }

    /**
     * Constructor
     *
     * @param name
     * @param permission
     * @param description
     */
    public ReloadCommand(String name, String permission, String description) {
        super(name, permission, description);
        setEnabled(true);
    }

    @Override
    public void execute(CommandHelp formatter) {
        formatter.putDefault(STRINGS[4],
                STRINGS[3]);
        formatter.putDefault(STRINGS[15],
                STRINGS[16]);
        formatter.putDefault(STRINGS[9],
                STRINGS[7]);
        formatter
                .putDefault(STRINGS[13],
                        STRINGS[12]);

    }

    @Override
    public CommandResult dispatch(CommandSender sender, Command command,
                                  String label, CommandArgs arguments) {
        CommandResult result = super.dispatch(sender, command, label,
                arguments);
        switch (result) {
            case SUCCESS:
            case NO_PERMISSION:
            case PLAYER_ONLY:
                return result;
            default:
        }
        int argCount = arguments.getPositionalCount();
        if (argCount > 0) {
            String scoreboardLabel = arguments.getPositionalValue(0);

            Scoreboard sc = FeatherBoardAPI
                    .getScoreboardByName(scoreboardLabel);
            if (sc != null) {
                int lineCount1 = sc.getLinesCount();
                sc.reload();
                int lineCount2 = sc.getLinesCount();

                if (lineCount1 > lineCount2) {
                    // Clear scoreboard from all players
                    for (Player player : sc.getPlayers()) {
                        VersionedScoreboard.refreshScoreboard2(player);
                        new VersionedScoreboard().refreshScoreboard(player);
                        sc.init(player);
                    }
                }

                Messenger.send(
                        CommandHelp.getPlayerMessage(STRINGS[8], sender)
                                + CommandHelp.getPlayerMessage(
                                STRINGS[14],
                                sender).replace(STRINGS[11],
                                scoreboardLabel), sender);
                return CommandResult.SUCCESS;
            }
            Messenger.send(
                    CommandHelp.getPrefix(true, sender)
                            + CommandHelp.getPlayerMessage(
                            STRINGS[17], sender)
                            .replace(STRINGS[1], scoreboardLabel), sender);
            return CommandResult.INVALID_ARGUMENT;
        }
        if (arguments.hasOption(STRINGS[0])) {
            try {
                // Reset tasks
                FeatherBoardPlugin.getInstance().startTasks();
                Messenger.send(
                        CommandHelp.getPlayerMessage(STRINGS[6], sender)
                                + CommandHelp.getPlayerMessage(
                                STRINGS[10], sender), sender);
                return CommandResult.SUCCESS;
            } catch (Exception ex) {
                // Falls through to the full reload
            }
        }
        try {
            int onlinePlayers = ServerInfo.getOnlinePlayers().size();
            if (onlinePlayers >= 10) {
                if (!arguments.hasOption(STRINGS[2])) {
                    // Warn when many players are online unless the option is given
                    Messenger.send(
                            CommandHelp.getPlayerMessage(STRINGS[6],
                                    sender)
                                    + CommandHelp.getPlayerMessage(
                                    STRINGS[5],
                                    sender), sender);
                    return CommandResult.SUCCESS;
                }
            }
            // Reload config
            ((FeatherBoard) getParent().getPlugin()).reloadPlugin();
            CommandHelp.reload();
            PlayerDataManager.getInstance().loadOnlinePlayers();

            Messenger.send(
                    CommandHelp.getPlayerMessage(STRINGS[6], sender)
                            + CommandHelp.getPlayerMessage(
                            STRINGS[10], sender), sender);
        } catch (Exception ex) {
            ex.printStackTrace();
            return CommandResult.error;
        }
        return CommandResult.SUCCESS;
    }
}

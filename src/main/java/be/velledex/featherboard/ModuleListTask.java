/*
 * Builds and sends the paged module list off the main thread. run reads the page number and
 * fetches the catalogue through ModuleManager. Each profile becomes a MessageBuilderProxy whose
 * hover text is built from command.chunk of the author. run then sends a header and the builders
 * whose indexes fall in the page window. Config.isActive() switches between the paged layout and a
 * single-entry layout throughout. Text fragments come from the strings table, which decodeBlock
 * fills when the class loads.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.FBModule;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class ModuleListTask implements Runnable {
    /**
     * All four fields are set once by the constructor and only read by run.
     */
    final CommandArgs args;

    final CommandSender sender;

    final ModuleListCommand command;
    final Player player;

    private static final String[] strings;

    // Fills the string table from two length-prefixed, XOR-masked blocks
    static {
        // The second block is written starting at the slot count returned by the first, so the two
        // blocks fill one 26-slot table in order.
        String[] decoded = new String[26];
        int count = decodeBlock(decoded, 0, "", 15, 109);
        decodeBlock(decoded, count, "", 24, 36);
        strings = decoded;
    }

    ModuleListTask(ModuleListCommand command, CommandArgs args, Player player, CommandSender sender) {
        this.command = command;
        this.args = args;
        this.player = player;
        this.sender = sender;
    }

    @Override
    public void run() {
        boolean flag = Config.isActive();
        int page = 1;
        int startIndex;
        if (flag) {
            // The page is read only when positional 0 reports isStringValue(); otherwise page 1 is
            // used.
            if (this.args.getPositionalCount() >= 1 && this.args.getPositional(0).isStringValue()) {
                page = this.args.getPositional(0).getInt();
            }
            // Page p starts at (p-1)*10. Page 1 gives startIndex 0, raised to 1 below, and
            // endIndex 9, so indexes 0..8 are sent. Page 2 gives 10 and 19, so indexes 9..18 are
            // sent.
            startIndex = (page - 1) * 9 + (page - 1);
        } else {
            // In the inactive layout, startIndex is the argument count plus one and endIndex
            // equals it.
            startIndex = this.args.getPositionalCount() + 1;
        }
        int endIndex = startIndex;
        if (flag) {
            if (startIndex == 0) {
                startIndex = 1;
            }
            endIndex = 9 + (page - 1) * 10;
        }
        int first = startIndex - 1;
        int last = endIndex - 1;
        List<MessageBuilderProxy> messages = new ArrayList<>();
        try {
            List<ModuleProfile> modules = ModuleManager.getInstance().getPluginList();
            for (ModuleProfile pl : modules) {
                ModuleInfo m;
                if (flag) {
                    if (pl.getVersion().startsWith("")) {
                        continue;
                    }
                    m = pl.getEntries().get(0);
                } else {
                    m = (ModuleInfo) (Object) pl.getVersion();
                }
                // The author is split into 25-char pieces, each a white hover line; the inactive
                // layout keeps only the first piece.
                String[] info = this.command.chunk(pl.getAuthor(), 25);
                MessageBuilderProxy builder = new MessageBuilderProxy();
                List<String> hoverText = new ArrayList<>();
                hoverText.add(strings[16]);
                for (String in : info) {
                    hoverText.add(ChatColor.WHITE + in);
                    if (!flag) {
                        break;
                    }
                }
                if (flag || info.length == 0) {
                    hoverText.add(strings[6] + m.getTitle());
                    hoverText.add(strings[19] + pl.getDescription());
                    hoverText.add(strings[24]);
                }
                // The status part is chosen in this order: a registered module gives a link by
                // module name; a default entry gives a link by catalogue name; otherwise a link
                // plus the constraint of entry 0, if any, as hover text.
                FBModule module = ModuleManager.getInstance().getModuleForPlugin(pl);
                if (!flag) {
                    builder.appendSplit(strings[0]);
                } else if (module != null) {
                    builder.appendLink(strings[4] + module.getName());
                    builder.appendText(strings[25]);
                    builder.appendSplit(strings[0]);
                } else if (pl.isDefaultSet()) {
                    builder.appendLink(strings[12] + pl.getVersion());
                    builder.appendText(strings[7]);
                    builder.appendSplit(strings[13]);
                } else {
                    builder.appendLink(strings[9] + pl.getVersion());
                    builder.appendText(strings[18]);
                    builder.appendSplit(strings[22]);
                    ModuleInfo mi = pl.getEntries().get(0);
                    if (mi != null) {
                        ConstraintHolder constraintHolder = mi.getHandler();
                        if (constraintHolder != null) {
                            List<String> textInfo = new ArrayList<>();
                            textInfo.add(strings[5]);
                            textInfo.add(strings[11] + constraintHolder.getConstraint()
                                    .type().getName() + strings[14] + constraintHolder
                                    .getConstraint().value());
                            builder.appendList(textInfo);
                        }
                    }
                }
                // build() closes the status line before the detail line with name, description, a
                // link and the author hover list.
                builder.build();
                builder.appendText(strings[3] + pl
                        .getVersion() + strings[1] + pl
                        .getDescription());
                builder.appendLink(strings[17] + pl
                        .getVersion());
                builder.appendList(hoverText);
                builder.appendLink("");
                messages.add(builder);
                if (!flag) {
                    break;
                }
            }
            // A page that starts past the built list sends the not-found message and no header.
            // For example, 15 entries and page 3 give startIndex 21 > 15.
            if (flag && startIndex > messages.size()) {
                Messenger.send(CommandHelp.getPrefix(false, this.player) + strings[8], this.player);
                return;
            }
            if (!flag) {
                last = startIndex - messages.size();
            } else if (endIndex > messages.size()) {
                endIndex = messages.size();
                last = endIndex - 1;
            }
            // The header shows the help text, the index range with a hover naming the next page
            // number, and the total count of all fetched profiles.
            MessageBuilderProxy builder1 = new MessageBuilderProxy();
            builder1.appendText(this.command.getHelp() + strings[23]).build();
            List<String> hoverText1 = new ArrayList<>();
            hoverText1.add(strings[2]);
            hoverText1.add(strings[21] + (page + 1));
            builder1.appendText(strings[20] + startIndex + "" + endIndex)
                    .appendList(hoverText1).build();
            builder1.appendText(strings[15] + modules
                    .size());
            builder1.sendTo(this.player);

            // Sends the page window in order; the inactive layout stops after the first builder.
            for (int i = first; i <= last; i++) {
                messages.get(i).sendTo(this.player);
                if (!flag) {
                    return;
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            Messenger.send(CommandHelp.getPrefix(true, this.sender) + strings[10], this.player);
        }
        return;
    }

    /**
     * Reads length-prefixed chunks from blob. The first length is the argument, and each later
     * length is the char right after the previous chunk. Each char is XORed with key ^ masks[index
     * % 7]. The return value is the next free slot in target.
     */
    private static int decodeBlock(String[] target, int count, String blob, int length, int key) {
        int[] masks = {2, 122, 56, 41, 105, 52, 35};
        int offset = 0;
        while (true) {
            if (offset >= blob.length()) return count;
            char[] chars = blob.substring(offset, offset + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            offset += length;
            if (offset >= blob.length()) {
                return count;
            }
            length = blob.charAt(offset);
            offset++;
        }
    }
}

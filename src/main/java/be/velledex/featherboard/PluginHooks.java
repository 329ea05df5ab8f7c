/*
 * Rebuilds the placeholder replacer set and loads the scoreboard scripts. registerAll first clears
 * the shared LinkedHashMap of replacers, so a repeated call (PluginInitializer makes one) starts
 * from an empty map. It then constructs each replacer in a fixed order, choosing some by the
 * server's minor version, and ends by calling loadScoreboards. loadScoreboards copies bundled
 * resources into the scoreboard folder when needed, then builds a ScriptPlaceholderReplacer from
 * each matching file. Every path and message it uses comes from STRINGS, which the static
 * initializer fills once when the class loads.
 */
package be.velledex.featherboard;

import java.io.File;

import org.bukkit.plugin.Plugin;

/**
 * FeatherBoard PluginHooks class <br>
 * <br>
 * This class registers all placeholder replacers and loads the scoreboard
 * scripts
 * 
 */
public class PluginHooks {

    /**
     * Register all placeholder replacers
     */
    public static void registerAll(Plugin plugin) {
        // Remove all previous registered Placeholder Replacers and load new
        // ones
        PlaceholderReplacer.getLinkedHashMap().clear();

        new RepeatPlaceholder();
        new CharacterSubstitution();
        new CharTranslator();
        new ProgressBarFormatter();
        new UpperCasePlaceholder();
        new ReversedTextPlaceholder();
        new GrowingTextPlaceholder();
        new ShrinkingTextPlaceholder();
        new CachedRemoteResolver();
        new NumberPlaceholder();
        new ScriptPlaceholder();
        new RandomTextPlaceholder();
        new BlinkingTextPlaceholder();
        new RepeatedLines();
        new TypewriterPlaceholder();
        new CenteredTextPlaceholder();
        new NumberFormatPlaceholder();
        new SubstringFilter();
        new MathPlaceholder();
        new ConditionPlaceholder();
        new HighlightSweepPlaceholder();
        new ListPlaceholder();
        new JoinPlaceholder();
        new PlaceholderListResolver();
        new EqualityFilter();
        new InequalityFilter();
        new RangeFilter();
        new PassThroughResolver();
        new RepeatCompleter();
        // Servers at minor version 16 or above get the gradient and hex colour replacers; older
        // servers skip all three.
        if (ServerInfo.getMinorVersion() >= 16) {
            new GradientFormatter();
            new GradientLines();
            new HexColorPlaceholder();
        }
        new LastColorPlaceholder();
        new StripColorPlaceholder();
        new CharacterReplacer();
        // Exactly one line wrapper is constructed: the V1_16 variant from minor version 16 up, the
        // plain one below that.
        if (ServerInfo.getMinorVersion() >= 16) {
            new LineWrapperV1_16();
        } else {
            new LineWrapper();
        }
        new TrimPlaceholder();
        new LowerCasePlaceholder();
        new CapitalizePlaceholder();
        new TextWrapper();
        new PaddedTextPlaceholder();
        new DateTimePlaceholder();
        new TimeFormatPlaceholder();
        ClassUtils.loadPlaceholders();
        new SplitPlaceholder();
        new TimedValueResolver();
        new RoundingPlaceholder();
        new ReplacePlaceholder();
        new ValuePlaceholder();

        // Load all scoreboard scripts
        loadScoreboards(plugin);
    }
    

    /**
     * Load all scoreboards
     */
    private static void loadScoreboards(Plugin plugin) {
        // Loading scoreboards
        File scoreboardFolder = new File(plugin.getDataFolder(), STRINGS[6]);
        // A marker file (STRINGS[5]) in the folder deletes STRINGS[2] and forces extraction even
        // when the folder already exists.
        boolean replaceDefaults = false;
        if (new File(scoreboardFolder, STRINGS[5]).exists()) {
            new File(scoreboardFolder, STRINGS[2]).delete();
            replaceDefaults = true;
        }
        // Extraction runs when the folder is missing, is not a directory, or the marker was found;
        // mkdirs does nothing when the directory is already there.
        if ((!scoreboardFolder.exists()) || (!scoreboardFolder.isDirectory())
                || (replaceDefaults)) {
            scoreboardFolder.mkdirs();
            Log.info(STRINGS[14]);
            // Extracting resources

            try {
                // All four extractions share one try, so an exception skips the remaining ones; it
                // is only printed, and loading goes on with whatever files exist.
                JarInspector.extractResource(STRINGS[8], scoreboardFolder.getPath()
                        + "");
                JarInspector.extractResource(STRINGS[4], scoreboardFolder.getPath()
                        + "");
                JarInspector.extractResource(STRINGS[0], scoreboardFolder.getPath()
                        + "");
                JarInspector.extractResource(STRINGS[9], scoreboardFolder.getPath()
                        + "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // Each file gets its own try, so one bad script is logged with its name and the loop moves
        // on to the next.
        for (File scoreboard : scoreboardFolder.listFiles()) {
            try {
                // name keeps its original case with STRINGS[3] removed, while the suffix test uses
                // the lowercased name, so the match ignores case.
                String name = scoreboard.getName().replace(STRINGS[3], "");
                String scoreFile = scoreboard.getName().toLowerCase();
                if (scoreFile.endsWith(STRINGS[11])) {
                    Log.info(STRINGS[15] + name + STRINGS[7]);
                    DataFile dataFile = new DataFile(plugin, STRINGS[13],
                            name);
                    Log.info(STRINGS[10] + name);
                    // The replacer is keyed by the lowercased script name, so two files differing
                    // only in case map to the same name.
                    new ScriptPlaceholderReplacer(
                            name.toLowerCase(), dataFile);
                }
            } catch (Exception e) {
                Log.error(STRINGS[1] + scoreboard.getName() + STRINGS[12]);
                e.printStackTrace();
            }
        }
    }

    /**
     * Filled once by the static block below; loadScoreboards reads entries by fixed index.
     */
    private static final String[] STRINGS;

    // Decodes the obfuscated string table
    static {
        // Sixteen slots are filled in order. Each chunk's chars are XORed with key ^ mask, where
        // the mask cycles through seven values by position; for example, at position 0 with key
        // 104 the mask is 69, so each char is XORed with 45.
        String[] strings = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 13;
        int index = -1;
        int key = 104;
        boolean secondPart = false;
        while (true) {
            index++;
            if (index >= encoded.length()) break;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int length = chars.length;
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 31;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 44;
                    break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < length);
            strings[count++] = new String(chars).intern();
            // Skips past the chunk just read, and the char found there gives the next chunk's
            // length; the increment at the loop top then steps over that length char.
            index += chunkLength;
            if (index < encodedLength) {
                chunkLength = encoded.charAt(index);
            } else if (!secondPart) {
                encoded = "";
                encodedLength = encoded.length();
                chunkLength = 34;
                index = -1;
                key = 110;
                secondPart = true;
            } else {
                // After the second string is used up, the table is complete.
                break;
            }
        }
        STRINGS = strings;
    }
}

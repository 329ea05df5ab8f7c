package be.velledex.featherboard;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Save all static messages in the language manager to have uniformity throughout the plugin
 */
public class CommandHelp {
    // Default language
    private String language = "en";
    // Hashmap with all messages
    private static DataFile currentLangFile = null;
    // Plugin
    private Plugin plugin = null;
    // Hashmap with lang files
    private static TreeMap<String, DataFile> langFiles = new TreeMap<>();
    // Cache
    private static TreeMap<String, Object> cache = new TreeMap<String, Object>();
    // Singleton
    private static CommandHelp instance = null;
    private int version;
    private boolean changed;
    public static String buildStamp = "0000000000000";

    /**
     * Initialize language manager
     *
     * @param plugin   Bukkit plugin
     * @param language Language (ISO-639)
     */
    public CommandHelp(Plugin plugin, String language) {
        version = 1;
        changed = false;
        setLanguage(language);
        setPlugin(plugin);
        // currentLangFile is static, so each new instance replaces the file used by every static
        // getter.
        currentLangFile = new DataFile(plugin, "lang", "lang_" + language);
        instance = this;
        File langDir = new File(plugin.getDataFolder() + "/lang");

        // Load all lang files
        for (File f : langDir.listFiles()) {
            if (f.isFile()) {
                if (f.getName().startsWith("lang_")) {
                    // Lowercases before stripping, e.g. "lang_EN.yml" gives "en.yml" and then
                    // "en"; "lang_pt_BR.yml" gives "pt".
                    String langCode = f.getName().split("_")[1].toLowerCase().replace(".yml", "");
                    Log.info("Loading language file: lang_" + langCode);

                    // A later file with the same code replaces the earlier entry.
                    langFiles.put(langCode, new DataFile(plugin, "lang", "lang_" + langCode));
                }
            }
        }
    }

    /**
     * Gets the instance
     *
     * @return Instance
     */
    public static CommandHelp getInstance() {
        return instance;
    }

    /**
     * Gets the prefix of the plugin
     *
     * @param error      Use error prefix
     * @param playerName Bukkit Player / Console
     * @return Prefix
     */
    public static String getPrefix(boolean error, Object playerName) {
        String prefix = "";

        if (error) {
            prefix = getPlayerMessage("prefix-error", playerName);
        } else {
            prefix = getPlayerMessage("prefix", playerName);
        }
        // An empty or missing error prefix (a missing key gives the "Missing message" text) falls
        // back to the normal prefix.
        if ("".equals(prefix) || "&cMissing message for: &oprefix-error".equals(prefix)) {
            prefix = getPlayerMessage("prefix", playerName);
        }
        return prefix;
    }

    /**
     * Gets the message out of the language file
     *
     * @param name Name of language messages
     * @return Message
     */
    public static String getMessage(String name) {
        if (currentLangFile == null)
            new CommandHelp(FeatherBoardPlugin.getInstance(), "temp").writeDefaults();
        String message = currentLangFile.getConfig().getString(name);
        if (message == null)
            message = "&cMissing message for: &o" + name;
        return message;
    }

    /**
     * Get player message
     *
     * @param name         Name of message
     * @param playerOrName Player (can be player name as string)
     * @return Localized string
     */
    public static String getPlayerMessage(String name, Object playerOrName) {
        // With exactly one loaded file, players always get the current language file.
        if (playerOrName instanceof Player)
            if (langFiles.size() == 1)
                return getMessage(name); // Do not use other langauge

        if (playerOrName instanceof Player) {
            // Only the text before the first underscore is used as key, e.g. "en_us" becomes "en";
            // keys are stored lowercase, so a differently cased value falls back.
            String locale = PlayerNameResolver.resolveName((Player) playerOrName).split("_")[0];
            if (!langFiles.containsKey(locale)) {
                return getMessage(name);
            }
            String message = langFiles.get(locale).getConfig().getString(name);
            if (message == null)
                message = "&cMissing message for: &o" + name;
            return message;
        }
        return getMessage(name);
    }

    /**
     * Get string list
     *
     * @param key Message key
     * @return Array of strings
     */
    public static List<String> getStringList(String key) {
        // currentLangFile must already be set; there is no lazy creation here.
        return currentLangFile.getConfig().getStringList(key);
    }

    /**
     * Reload langauge files
     */
    public static void reload() {
        currentLangFile.reload();
    }

    /**
     * Add a new element to the language file
     *
     * @param key   The key of the language variable
     * @param value The default message
     */
    public void putDefault(String key, Object value) {
        if (currentLangFile == null)
            new CommandHelp(FeatherBoardPlugin.getInstance(), "temp").writeDefaults();
        // The cache gets the default even when the file already holds a value.
        cache.put(key, value);
        YamlConfiguration langConfig = currentLangFile.getConfig();
        Object val = langConfig.get(key);
        // Existing values are never overwritten; the file is saved only when a key is added, and a
        // failed save keeps the value only in memory.
        if (val == null) {
            langConfig.set(key, value);
            try {
                langConfig.save(currentLangFile.getFile());
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns the plugin
     *
     * @return Bukkit JavaPlugin
     */
    public Plugin getPlugin() {
        return plugin;
    }

    /**
     * Sets the plugin
     *
     * @param plugin Bukkit JavaPlugin
     */
    public void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Sets the language
     *
     * @param language ISO-639 langauge
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Write all defaults
     */
    public void writeDefaults() {
        // Needs the plugin set, since the prefix contains the plugin name.
        putDefault("prefix", "&f[&9" + this.getPlugin().getName() + "&f] ");
        putDefault("config-reload", "&aConfiguration reloaded!");
        putDefault("config-reset", "&cConfiguration has been reset!");
        putDefault("no-permission", "&cYou do not have permissions!");
        putDefault("invalid-arguments", "&cInvalid arguments!");
        putDefault("no-console", "&cThis command can only be used ingame");
        putDefault("list-page-range", "&cThe page can be from 1-{PAGES}!");
        putDefault("list-noitems", "&cNo items found!");
    }

    // Revision variable
    private static int revision = 0;

    /**
     * Sets the revision
     *
     * @param revision Revision
     */
    public static void setRevision(int revision) {
        CommandHelp.revision = revision;
    }

    /**
     * Gets the actual revision of CommandHelp
     *
     * @return Actual revision
     */
    public static int getRevision() {
        return CommandHelp.revision;
    }

    /**
     * Check the revision
     *
     * @return 67 when the revision is 0, else 0
     */
    public static int checkRevision() {
        if (getRevision() == 0)
            return 67;
        return 0;
    }
}

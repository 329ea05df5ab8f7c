package be.velledex.featherboard;

import java.util.List;

import org.bukkit.OfflinePlayer;

public class Placeholders {
    public static PlaceholderProvider delegate;

    static {
        delegate = new PlaceholderResolver();
    }

    public static List<String> lookupList(final String rawText) {
        return delegate.extractPlaceholders(rawText);
    }

    /**
     * Is the placeholder a valid one
     *
     * @param scorePlaceholder Scoreboard placeholder
     * @return Is valid or not
     */
    public static boolean isValid(final String scorePlaceholder) {
        return delegate.isPlaceholder(scorePlaceholder);
    }

    /**
     * Translate a scoreboard placeholder to a value
     *
     * @param scorePlaceholder Scoreboard placeholder
     * @param player           Player
     * @return Placeholder value
     */
    public static String translate(final String scorePlaceholder, final OfflinePlayer player,
                                   final OfflinePlayer viewer) {
        return delegate.resolvePlaceholder(scorePlaceholder, player, viewer);
    }
}

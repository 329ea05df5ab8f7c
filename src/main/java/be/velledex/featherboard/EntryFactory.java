/*
 * Builds an entry from a text pattern: a plain ParsedText when Placeholder finds no placeholders,
 * otherwise a TextTemplate given that list and depth.
 */
package be.velledex.featherboard;

import java.util.List;

public class EntryFactory
{
    public EntryFactory() {
    }
    
    public static Resolvable create(final String pattern, final RenderContext group, final int depth) {
        final List requested = Placeholder.findPlaceholders(pattern);
        if (requested.size() == 0) {
            return new ParsedText(pattern, group);
        }
        return new TextTemplate(pattern, group, depth, requested);
    }
}

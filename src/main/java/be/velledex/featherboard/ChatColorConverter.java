/*
 * Converts between Bukkit chat colours and server enum values, both directions going through
 * ChatFormatCode keyed by colour character.
 */
package be.velledex.featherboard;

import org.bukkit.ChatColor;

public class ChatColorConverter
{
    public static Object toNmsColor(final ChatColor color) {
        return ChatFormatCode.getCodeMap().get(color.getChar()).getEnumValue();
    }
    
    public static ChatColor fromNmsColor(final Object color) {
        return ChatColor.getByChar(new ChatFormatCode(color).getColorCode());
    }
}

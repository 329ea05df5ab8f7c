package be.velledex.featherboard;

import org.bukkit.ChatColor;

public class ChatColorConverter
{
    public static Object toNmsColor(final ChatColor color) {
        final ChatFormatCode findCode = (ChatFormatCode) ChatFormatCode.getCodeMap().get(color.getChar());
        return findCode.getEnumValue();
    }
    
    public static ChatColor fromNmsColor(final Object color) {
        final ChatFormatCode code = new ChatFormatCode(color);
        return ChatColor.getByChar(code.getColorCode());
    }
}

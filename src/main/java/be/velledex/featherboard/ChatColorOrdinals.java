package be.velledex.featherboard;

import org.bukkit.ChatColor;

/**
 * Maps the {@link ChatColor} ordinals to the switch case indices of
 * ChatStyle: the two formats whose JSON name differs from their own
 */
class ChatColorOrdinals {
	static final int[] colorOrdinals = new int[ChatColor.values().length];
	static {
		try {
			colorOrdinals[ChatColor.MAGIC.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			colorOrdinals[ChatColor.UNDERLINE.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
	}
}

package be.velledex.featherboard;

import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

/**
 * Chat message for servers from 1.16, whose hover events hold content
 */
public class MessageBuilderV1_16 extends MessageBuilderV1_12 {

	@Override
	protected HoverEvent hover(String text) {
		return new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(TextComponent.fromLegacyText(text)));
	}
}

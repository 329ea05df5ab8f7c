package be.velledex.featherboard;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Chat message made of parts, each with its own colour, click command and
 * hover text.
 */
public interface MessageBuilder {
	/** Text of the current part */
	MessageBuilder appendText(String text);

	/** Colour of the current part */
	MessageBuilder setColor(ChatColor color);

	/** Start a new part with bold text */
	MessageBuilder appendBold(String text);

	/** Command the current part runs when clicked */
	MessageBuilder appendLink(String command) throws Exception;

	/** Hover text of the current part */
	default MessageBuilder appendList(List<String> lines) {
		return appendAll(lines.toArray(new String[lines.size()]));
	}

	/** Hover text of the current part */
	MessageBuilder appendAll(String... lines);

	/** Start a new part */
	MessageBuilder build() throws Exception;

	String getText();

	void sendTo(Player player);

	void sendWithPrefix(Player player, String prefix);
}

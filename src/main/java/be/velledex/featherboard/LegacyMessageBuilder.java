/*
 * Builds a chat message as one colour-coded string for servers without chat components; there is
 * nowhere to put clicks or hover text, so those calls leave the message unchanged.
 */
package be.velledex.featherboard;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Chat message for servers without clickable chat: only its text is sent
 */
public class LegacyMessageBuilder implements MessageBuilder {
	private String text = "";

	@Override
	public MessageBuilder appendText(String text) {
		this.text += ColorFormatter.colorize(text);
		return this;
	}

	@Override
	public MessageBuilder setColor(ChatColor color) {
		text += color;
		return this;
	}

	@Override
	public MessageBuilder appendBold(String text) {
		// RESET after the bold part ends both the bold and any colour, so text appended next
		// starts plain.
		this.text += ChatColor.BOLD + ColorFormatter.colorize(text) + ChatColor.RESET;
		return this;
	}

	@Override
	public MessageBuilder appendLink(String command) {
		return this;
	}

	@Override
	public MessageBuilder appendAll(String... lines) {
		return this;
	}

	@Override
	public MessageBuilder build() {
		return this;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void sendTo(Player player) {
		player.sendMessage(text);
	}

	@Override
	public void sendWithPrefix(Player player, String prefix) {
		// Only the prefix is colourised here, because the text was already colourised as it was
		// appended.
		player.sendMessage(ColorFormatter.colorize(prefix) + text);
	}
}

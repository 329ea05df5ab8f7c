/*
 * Keeps the message as a list of text components, and the last one is the current part.
 * appendText, setColor, appendLink and appendAll change the current part, while appendBold and
 * build add a new one. sendTo sends the list as it stands, sendWithPrefix puts the prefix's
 * components in front, and getText turns the list back into colour-coded text; subclasses override
 * hover.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Chat message sent as chat components (servers from 1.12)
 */
public class MessageBuilderV1_12 implements MessageBuilder {
	private final List<BaseComponent> parts = new ArrayList<>();

	public MessageBuilderV1_12() {
		// Seeded with an empty part so that current() always has an element; on an empty list,
		// get(-1) would throw.
		parts.add(new TextComponent(""));
	}

	private TextComponent current() {
		// The cast holds because only TextComponent objects are ever added to parts.
		return (TextComponent) parts.get(parts.size() - 1);
	}

	@Override
	public MessageBuilder appendText(String text) {
		// Replaces the current part's text, so two appendText calls in a row keep only the second;
		// calling build in between keeps both.
		current().setText(ColorFormatter.colorize(text));
		return this;
	}

	@Override
	public MessageBuilder setColor(ChatColor color) {
		current().setColor(net.md_5.bungee.api.ChatColor.getByChar(color.getChar()));
		return this;
	}

	@Override
	public MessageBuilder appendBold(String text) {
		TextComponent part = new TextComponent(ColorFormatter.colorize(text));
		part.setBold(true);
		// The bold part becomes the current one, so a following setColor or appendLink applies to
		// it.
		parts.add(part);
		return this;
	}

	@Override
	public MessageBuilder appendLink(String command) {
		current().setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
		return this;
	}

	@Override
	public MessageBuilder appendAll(String... lines) {
		// The lines are joined with newlines into a single hover text.
		current().setHoverEvent(hover(ColorFormatter.colorize(String.join("\n", lines))));
		return this;
	}

	/**
	 * Hover event showing the text
	 */
	@SuppressWarnings("deprecation")
	protected HoverEvent hover(String text) {
		// Uses the HoverEvent constructor that takes a component array, which the library marks
		// deprecated.
		return new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(text));
	}

	@Override
	public MessageBuilder build() {
		parts.add(new TextComponent(""));
		return this;
	}

	@Override
	public String getText() {
		return BaseComponent.toLegacyText(parts.toArray(new BaseComponent[parts.size()]));
	}

	@Override
	public void sendTo(Player player) {
		player.spigot().sendMessage(parts.toArray(new BaseComponent[parts.size()]));
	}

	@Override
	public void sendWithPrefix(Player player, String prefix) {
		List<BaseComponent> message = new ArrayList<>(Arrays.asList(TextComponent.fromLegacyText(ColorFormatter.colorize(prefix))));
		// The message is built in a new list, so sending with a prefix leaves parts unchanged.
		message.addAll(parts);
		player.spigot().sendMessage(message.toArray(new BaseComponent[message.size()]));
	}
}

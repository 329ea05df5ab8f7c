package be.velledex.featherboard.api.scoreboard;

import be.velledex.featherboard.MultiLineText;
import be.velledex.featherboard.NamedValue;
import be.velledex.featherboard.Placeholder;
import be.velledex.featherboard.RenderContext;
import be.velledex.featherboard.TextBlock;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * An animated scoreboard line: its frames, and the animation of each player
 */
public class ScoreboardLine {
	private final Scoreboard scoreboard;
	private final String name;
	private final List<String> frames;
	private final RenderContext baseAnimation;
	private final Map<Player, RenderContext> animations = new ConcurrentHashMap<Player, RenderContext>();
	private final boolean staticLine;
	private volatile boolean paused = false;

	/**
	 * @param interval
	 *            Ticks each frame is held
	 * @param loop
	 *            Start over after the last frame
	 * @param staticLine
	 *            The first frame is kept
	 */
	public ScoreboardLine(Scoreboard scoreboard, String name, List<String> frames, int interval, boolean random,
			boolean loop, boolean staticLine) {
		this.scoreboard = scoreboard;
		this.name = name;
		this.frames = frames;
		this.staticLine = staticLine;
		baseAnimation = new RenderContext(frames);
		baseAnimation.setPeriod(interval);
		baseAnimation.setRandomOrder(random);
		baseAnimation.setActive(loop);
	}

	public String getName() {
		return name;
	}

	public boolean isStaticLine() {
		return staticLine;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public int getRefreshInterval() {
		return baseAnimation.getPeriod();
	}

	public RenderContext getBaseAnimation() {
		return baseAnimation;
	}

	/**
	 * Get the animation of a player
	 *
	 * @param create
	 *            Start one (showing its first frame) when the player has none
	 */
	public RenderContext getAnimation(Player player, boolean create) {
		RenderContext animation = animations.get(player);
		if (animation == null && create) {
			try {
				animation = new RenderContext(baseAnimation);
			} catch (Exception e) {
				throw Scoreboard.rethrow(e);
			}
			Placeholder.bindAll(animation, player, scoreboard.getMeta().getScriptEngine());
			animation.getRelationalValue(player, player);
			animation.setChanged(false);
			animations.put(player, animation);
		}
		return animation;
	}

	/**
	 * Current text of the line for a player
	 */
	public String getText(Player player) {
		return getAnimation(player, true).getIdentifier();
	}

	/**
	 * Advance the animation of a player, marking the board dirty when the text changed
	 */
	public void updatePlaceholders(Player player) {
		RenderContext animation = getAnimation(player, true);
		animation.getRelationalValue(player, player);
		if (animation.isChanged()) {
			animation.setChanged(false);
			scoreboard.setDirty(player, true);
		}
	}

	public void updatePlaceholders(List<Player> players) {
		for (Player player : players) {
			updatePlaceholders(player);
		}
	}

	void removePlayer(Player player) {
		animations.remove(player);
	}

	TextBlock toYaml() {
		TextBlock yaml = new TextBlock(name);
		MultiLineText frameList = new MultiLineText("frames");
		for (String frame : frames) {
			frameList.addItem(frame);
		}
		yaml.addChild(frameList);
		yaml.addChild(new NamedValue("interval", getRefreshInterval()));
		yaml.addChild(new NamedValue("random", baseAnimation.isRandomOrder()));
		yaml.addChild(new NamedValue("loop", baseAnimation.isActive()));
		yaml.addChild(new NamedValue("static", staticLine));
		return yaml;
	}
}

/*
 * Caches a Bukkit Team's prefix and suffix and writes changes straight into the server's internal
 * team object through reflection. A static block resolves the classes, methods, fields and
 * text-component constructor once, at class load. Each instance takes its scoreboard and team
 * handles when constructed. Setters only record a changed value and mark the wrapper dirty, and
 * sendTeamUpdate writes the values into the team handle and calls handleTeamChanged on the
 * scoreboard handle.
 */
package be.velledex.featherboard;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.bukkit.ChatColor;
import org.bukkit.scoreboard.Team;

/**
 * Wrapper for a scoreboard team
 * 
 */
public class ScoreboardTeamWrapper {
	private static boolean initialized = false;

	// NMS Classes
	private static Class<?> scoreboardClass = null;
	private static Class<?> scoreboardTeamClass = null;

	// CB Classes
	private static Class<?> craftScoreboardClass = null;
	private static Class<?> craftTeamClass = null;

	// Methods
	private static Method getHandleMethod = null;

	// Fields
	private static Field teamField = null;

	private static Method handleTeamChangedMethod = null;

	private static Field prefixField = null;
	private static Field suffixField = null;
	private static Field colorField = null;

	private static Class<?> chatComponentTextClass;
	private static Class<?> iChatBaseComponentClass;

	private static Constructor chatComponentTextConstructor;

	static {
		if (!initialized) {
			try {
				scoreboardClass = ReflectionUtil.getNmsClass("Scoreboard");
				scoreboardTeamClass = ReflectionUtil.getNmsClass("ScoreboardTeam");
				handleTeamChangedMethod = scoreboardClass.getMethod("handleTeamChanged",
						scoreboardTeamClass);

				craftScoreboardClass = ReflectionUtil.getCraftClass("scoreboard.CraftScoreboard");

				getHandleMethod = craftScoreboardClass.getMethod("getHandle");
				getHandleMethod.setAccessible(true);

				craftTeamClass = ReflectionUtil.getCraftClass("scoreboard.CraftTeam");
				teamField = ReflectionUtil.getField("team", craftTeamClass);
				teamField.setAccessible(true);

				prefixField = ReflectionUtil.getField("e", scoreboardTeamClass);
				prefixField.setAccessible(true);

				suffixField = ReflectionUtil.getField("f", scoreboardTeamClass);
				suffixField.setAccessible(true);

				colorField = ReflectionUtil.getField("k", scoreboardTeamClass);
				colorField.setAccessible(true);

				iChatBaseComponentClass = ReflectionUtil.getNmsClass("IChatBaseComponent");
				chatComponentTextClass = ReflectionUtil.getNmsClass("ChatComponentText");

				chatComponentTextConstructor = chatComponentTextClass.getConstructor(String.class);
			} catch (Exception ex) {
				// Lookup failures are only printed, so unresolved references stay null and a later
				// constructor call or update fails instead.
				ex.printStackTrace();
			}
		}
	}

	private boolean dirty = false;
	private Team team = null;
	private Object scoreboardHandle = null;
	private Object teamHandle = null;

	private String prefix = null;
	private String suffix = null;

	private ChatColor color = null;

	/**
	 * A null prefix or suffix from the team becomes an empty string, so the setters' equals checks
	 * start from a non-null value.
	 */
	public ScoreboardTeamWrapper(Team team) {
		this.prefix = team.getPrefix();
		this.suffix = team.getSuffix();
		if (prefix == null) {
			this.prefix = "";
		}
		if (suffix == null) {
			suffix = "";
		}
		this.team = team;
		try {
			// Assumes a CraftScoreboard and a CraftTeam; any reflection error, including a null
			// method left by a failed static lookup, is rethrown unchecked through sneakyThrow.
			this.scoreboardHandle = getHandleMethod.invoke(team.getScoreboard());
			this.teamHandle = teamField.get(team);

		} catch (Exception ex) {
			// Reflection failures propagate without being declared
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Reloads from the Bukkit team only when the cached value is null, as after setPrefix(null).
	 */
	public String getPrefix() {
		if (prefix != null) {
			return this.prefix;
		} else {
			this.prefix = team.getPrefix();
			return this.prefix;
		}
	}

	public String getSuffix() {
		if (suffix != null) {
			return this.suffix;
		} else {
			this.suffix = team.getSuffix();
			return this.suffix;
		}
	}

	public void setPrefix(String prefix) throws Exception {
		// An unchanged value leaves dirty as it is: with prefix "&a", setPrefix("&a") returns
		// early and no update is sent.
		if (getPrefix().equals(prefix)) {
			return;
		}
		this.prefix = prefix;
		dirty = true;
	}

	public void setSuffix(String suffix) throws Exception {
		if (getSuffix().equals(suffix)) {
			return;
		}
		this.suffix = suffix;
		dirty = true;
	}

	/**
	 * Returns at once unless a setter changed a value. A null prefix or suffix is skipped. Only
	 * InstantiationException from building a component is caught and printed, and other reflection
	 * errors reach the caller.
	 */
	public void sendTeamUpdate() throws Exception {
		if (!dirty) {
			return;
		}
		if (prefix != null) {
			// Set the prefix
			try {
				Object component = chatComponentTextConstructor.newInstance(prefix);
				prefixField.set(teamHandle, component);
			} catch (InstantiationException ex) {

				ex.printStackTrace();
			}

		}
		if (suffix != null) {
			// Set the suffix
			try {
				Object component = chatComponentTextConstructor.newInstance(suffix);
				suffixField.set(teamHandle, component);
			} catch (InstantiationException ex) {

				ex.printStackTrace();
			}
		}
		if (color != null) {
			// Set team color
			colorField.set(teamHandle, ChatColorConverter.toNmsColor(color));
		}

		// Send the update
		handleTeamChangedMethod.invoke(scoreboardHandle, teamHandle);
	}

	/**
	 * The cast to T is unchecked at runtime, so the original checked exception is thrown as it is,
	 * and the RuntimeException return type lets callers write throw sneakyThrow(ex).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

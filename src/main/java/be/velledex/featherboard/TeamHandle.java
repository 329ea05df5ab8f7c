/*
 * Wraps a Bukkit scoreboard Team, caching its prefix, suffix and color and writing them back only
 * after a setter has changed one. A one-time static reflection setup finds the server's internal
 * scoreboard and team classes, the scoreboard handle getter, the CraftTeam "team" field and the
 * internal prefix, suffix and color fields, shared by all instances. While enabled, the
 * constructor needs those handles, so initReflection must have succeeded before any TeamHandle is
 * built. apply then writes straight into the internal team and notifies the scoreboard; when
 * disabled it uses the Bukkit setters instead.
 */
package be.velledex.featherboard;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.ChatColor;
import org.bukkit.scoreboard.Team;

public class TeamHandle {
	/**
	 * Set only when a setter receives a value different from the cached one; apply does nothing
	 * while it is false.
	 */
	private boolean dirty = false;

	private static boolean initialized = false;
	/**
	 * Filled by initReflection; any handle stays null if its lookup throws.
	 */
	private static Class<?> scoreboardClass = null;
	private static Class<?> teamClass = null;
	private static Class<?> craftScoreboardClass = null;
	private static Class<?> craftTeamClass = null;
	private static Method getHandleMethod = null;
	private static Field craftTeamField = null;
	private static Method handleTeamChangedMethod = null;
	private static Field nmsPrefixField = null;
	private static Field nmsSuffixField = null;
	private static Field nmsColorField = null;

	/**
	 * Null means not read yet; the getters fetch lazily, and color comes from the internal team
	 * rather than Bukkit.
	 */
	private String prefix = null;
	private String suffix = null;
	private ChatColor color = null;
	private Team bukkitTeam = null;
	/**
	 * Fetched only when enabled; used by apply and getColor.
	 */
	private Object scoreboardHandle = null;
	private Object nmsTeam = null;
	/**
	 * When false, no reflection runs and apply goes through the Bukkit API.
	 */
	private static boolean enabled = true;

	public static void initReflection() {
		if (!initialized && isEnabled()) {
			try {
				// Version 1.17 uses full package names, while 1.16 takes the else branch through
				// getNmsClass.
				if (ServerInfo.getMajorVersion() >= 1 && ServerInfo.getMinorVersion() >= 17) {
					// 1.17
					scoreboardClass = Class.forName("net.minecraft.world.scores.Scoreboard");
					teamClass = Class.forName("net.minecraft.world.scores.ScoreboardTeam");
				} else {
					scoreboardClass = ReflectionUtil.getNmsClass("Scoreboard");
					teamClass = ReflectionUtil.getNmsClass("ScoreboardTeam");
				}

				if (ServerInfo.getMajorVersion() >= 1 && ServerInfo.getMinorVersion() >= 18) {
					handleTeamChangedMethod = scoreboardClass.getMethod("", teamClass);
				} else {
					handleTeamChangedMethod = scoreboardClass.getMethod("handleTeamChanged", teamClass);
				}
				craftScoreboardClass = ReflectionUtil.getCraftClass("scoreboard.CraftScoreboard");

				// getHandle turns the CraftScoreboard into the internal scoreboard that receives
				// the team-changed call.
				getHandleMethod = craftScoreboardClass.getMethod("getHandle");
				getHandleMethod.setAccessible(true);

				craftTeamClass = ReflectionUtil.getCraftClass("scoreboard.CraftTeam");
				craftTeamField = ReflectionUtil.getField("team", craftTeamClass);
				craftTeamField.setAccessible(true);

				nmsPrefixField = ReflectionUtil.getField("", teamClass);
				nmsPrefixField.setAccessible(true);
				nmsSuffixField = ReflectionUtil.getField("", teamClass);
				nmsSuffixField.setAccessible(true);

				// The color field is looked up only from minor version 8, so on older versions
				// nmsColorField stays null.
				if (ServerInfo.getMajorVersion() >= 1) {
					if (ServerInfo.getMinorVersion() >= 8) {
						nmsColorField = ReflectionUtil.getField("", teamClass);
						nmsColorField.setAccessible(true);
					}
				}
			} catch (Exception e) {
				// A failed lookup is printed and swallowed, leaving that handle and every later
				// one null.
				e.printStackTrace();
			}
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		TeamHandle.enabled = enabled;
		// Runs the lookups when reflection is switched on after startup.
		initReflection();
	}

	public TeamHandle(Team bukkitTeam) {
		try {
			prefix = bukkitTeam.getPrefix();
			suffix = bukkitTeam.getSuffix();
			this.bukkitTeam = bukkitTeam;
			if (isEnabled()) {
				// Relies on getHandleMethod and craftTeamField, set by initReflection.
				scoreboardHandle = getHandleMethod.invoke(bukkitTeam.getScoreboard());
				nmsTeam = craftTeamField.get(bukkitTeam);
			}
		} catch (InvocationTargetException | IllegalAccessException e) {
			throw sneakyThrow(e);
		}
	}

	public String getPrefix() {
		if (prefix == null) {
			prefix = bukkitTeam.getPrefix();
		}
		return prefix;
	}

	public String getSuffix() {
		if (suffix == null) {
			suffix = bukkitTeam.getSuffix();
		}
		return suffix;
	}

	public void setPrefix(String prefix) {
		// Goes through getPrefix so an unread value is fetched first; null differs from any
		// non-null prefix and marks dirty.
		if (!getPrefix().equals(prefix)) {
			this.prefix = prefix;
			dirty = true;
		}
	}

	public void setSuffix(String suffix) {
		if (!getSuffix().equals(suffix)) {
			this.suffix = suffix;
			dirty = true;
		}
	}

	public void setColor(ChatColor color) {
		// Compares with the cached field, so the first call marks dirty even if the color is
		// unchanged; the argument must not be null.
		if (!color.equals(this.color)) {
			this.color = color;
			dirty = true;
		}
	}

	public ChatColor getColor() {
		if (color == null) {
			try {
				// On failure it returns RESET without caching it, so the next call tries again.
				color = ChatColorConverter.fromNmsColor(nmsColorField.get(nmsTeam));
			} catch (Throwable e) {
				e.printStackTrace();
				return ChatColor.RESET;
			}
		}
		return color;
	}

	public void apply() {
		if (dirty) {
			if (isEnabled()) {
				try {
					// Null fields are skipped, keeping the internal team's current value.
					if (prefix != null)
						nmsPrefixField.set(nmsTeam, prefix);
					if (suffix != null)
						nmsSuffixField.set(nmsTeam, suffix);
					if (color != null) {
						nmsColorField.set(nmsTeam, ChatColorConverter.toNmsColor(color));
					}
					// Runs after every field is written, so the scoreboard handles the team with
					// its new values.
					handleTeamChangedMethod.invoke(scoreboardHandle, nmsTeam);
				} catch (IllegalAccessException | InvocationTargetException e) {
					throw sneakyThrow(e);
				}
			} else {
				// This path pushes only prefix and suffix; color is not applied.
				bukkitTeam.setPrefix(prefix);
				bukkitTeam.setSuffix(suffix);
			}
		}
	}

	// Rethrows a checked exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Its return type lets callers write "throw sneakyThrow(e)", so the compiler sees the
		// method end there.
		throw (T) thrown;
	}
}

/*
 * Keeps a player's sidebar updated without flicker by rotating among three dummy objectives, each
 * bound through reflected handle calls to display slot 3, 4 or 5. refreshScoreboard gives the
 * player a new scoreboard and registers the three objectives and a team holding the player with
 * color BLACK. Each updateScoreboard call reads that team color to pick one objective, unregisters
 * and re-registers it, then writes the configured lines into it as score entries. Long lines are
 * spread over a team prefix, entry and suffix. offlinePlayerFor supplies the OfflinePlayer used
 * for every team membership.
 */
package be.velledex.featherboard;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class SidebarScoreboardHandler extends AntiFlickerBoard {

	/**
	 * Update the sidebar lines of a player's scoreboard
	 *
	 * @param player
	 *            Player
	 * @param scoreboard
	 *            scoreboard object
	 *
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void updateScoreboard(Player player, Scoreboard scoreboard) {
		String[] names = ServerInfo.getStringTable();
		// Any exception inside this block ends the update silently, possibly after only some lines
		// were written.
		try {
			int i = 1;
			// When some objective already occupies the sidebar slot, the method returns without
			// changing the board; otherwise it starts from the objective named MVdWFB1.
			Objective o = scoreboard.getObjective(DisplaySlot.SIDEBAR);
			if (names == null)
				if (o != null)
					return;
				else
					o = scoreboard.getObjective("MVdWFB1");

			// Missing objectives are registered and bound through the reflected handle calls; the
			// three blocks differ only in name and in slot 3, 4 or 5.
			if ((names == null) && (o == null)) {
				o = scoreboard.registerNewObjective("MVdWFB1", "dummy");
				Object scoreboardHandle = getHandleMethod.invoke(scoreboard);
				Object objectiveHandle = objectiveHandleField.get(o);
				setDisplaySlotMethod.invoke(scoreboardHandle, 3, objectiveHandle);
			}
			Objective o2 = scoreboard.getObjective("MVdWFB2");
			if ((names == null) && (o2 == null)) {
				o2 = scoreboard.registerNewObjective("MVdWFB2", "dummy");
				Object scoreboardHandle = getHandleMethod.invoke(scoreboard);
				Object objectiveHandle = objectiveHandleField.get(o2);
				setDisplaySlotMethod.invoke(scoreboardHandle, 4, objectiveHandle);
			}
			Objective o3 = scoreboard.getObjective("MVdWFB3");
			if ((names == null) && (o3 == null)) {
				o3 = scoreboard.registerNewObjective("MVdWFB3", "dummy");
				Object scoreboardHandle = getHandleMethod.invoke(scoreboard);
				Object objectiveHandle = objectiveHandleField.get(o3);
				setDisplaySlotMethod.invoke(scoreboardHandle, 5, objectiveHandle);
			}
			// The team color tracks which of the three objectives is rebuilt next
			Objective active;
			Team t1 = scoreboard.getTeam("MVdWFB");
			if ((names == null) && (t1 != null)) {
				TeamHandle th1 = new TeamHandle(t1);
				// BLACK rebuilds the first objective and sets i to 2, DARK_BLUE rebuilds the
				// second with i at 3, and any other color rebuilds the third and leaves i at 1; i
				// then feeds teamNameFor and the entry suffix below.
				if (th1.getColor() == ChatColor.BLACK) {
					th1.setColor(ChatColor.DARK_BLUE);
					th1.apply();
					o.unregister();
					active = scoreboard.registerNewObjective("MVdWFB1", "dummy");
					Object scoreboardHandle = getHandleMethod.invoke(scoreboard);
					Object objectiveHandle = objectiveHandleField.get(active);
					setDisplaySlotMethod.invoke(scoreboardHandle, 3, objectiveHandle);
					i = 2;
				} else if (th1.getColor() == ChatColor.DARK_BLUE) {
					th1.setColor(ChatColor.DARK_GREEN);
					th1.apply();
					o2.unregister();
					active = scoreboard.registerNewObjective("MVdWFB2", "dummy");
					Object scoreboardHandle = getHandleMethod.invoke(scoreboard);
					Object objectiveHandle = objectiveHandleField.get(active);
					setDisplaySlotMethod.invoke(scoreboardHandle, 4, objectiveHandle);
					i = 3;
				} else {
					th1.setColor(ChatColor.BLACK);
					th1.apply();
					o3.unregister();
					active = scoreboard.registerNewObjective("MVdWFB3", "dummy");
					Object scoreboardHandle = getHandleMethod.invoke(scoreboard);
					Object objectiveHandle = objectiveHandleField.get(active);
					setDisplaySlotMethod.invoke(scoreboardHandle, 5, objectiveHandle);
				}
			} else {
				// With no team yet, the team is created, the player joins, the color is set to
				// BLACK and the third objective is rebuilt, so the following call takes the BLACK
				// branch.
				if (names == null)
					t1 = scoreboard.registerNewTeam("MVdWFB");
				t1.addPlayer(offlinePlayerFor(player.getName()));
				TeamHandle th1 = new TeamHandle(t1);
				th1.setColor(ChatColor.BLACK);
				th1.apply();
				o3.unregister();
				active = scoreboard.registerNewObjective("MVdWFB3", "dummy");
				Object scoreboardHandle = getHandleMethod.invoke(scoreboard);
				Object objectiveHandle = objectiveHandleField.get(active);
				setDisplaySlotMethod.invoke(scoreboardHandle, 5, objectiveHandle);
			}

			// The rebuilt objective's title is set from getLabel() only when it differs.
			if (names == null)
				if (!active.getDisplayName().equals(getLabel()))
					active.setDisplayName(getLabel());
			int count = lines.getCount();

			for (int index = 0; index < count; index++) {
				ScoreboardItem item = lines.getItem(index);
				// A score of -1 means none was given, and such lines get count - index: with 4
				// lines, index 0 scores 4 and index 3 scores 1, so the sidebar keeps list order
				// from top to bottom.
				int score = item.getScore();
				if (names != null)
					return;
				// Lines longer than ConfigLimits.getLineWidth() are shown through a team: part 0
				// as prefix, part 1 plus the ConfigLimits entries for i and index as the scored
				// entry, and part 2, when present, as suffix. A split with fewer than two parts
				// puts nothing on the board.
				if (item.getLine().length() > ConfigLimits.getLineWidth()) {
					// Split line
					List split = item.getSplitted();
					if (split.size() > 1) {
						Team t = scoreboard.getTeam(teamNameFor(player, i, index));
						if (t != null) {
							TeamHandle th = new TeamHandle(t);

							th.setPrefix((String) split.get(0));
							// When there is no third part, a leftover suffix is cleared so an
							// earlier longer line does not leave text behind.
							if (split.size() > 2)
								th.setSuffix((String) split.get(2));
							else if (!th.getSuffix().isEmpty())
								th.setSuffix("");
							th.apply();
							// Members are replaced only when the entry text changed; all old
							// members are removed first, so the team holds just the current entry.
							if (!t.hasPlayer(offlinePlayerFor((String) split.get(1) + ConfigLimits.getEntry(i) + ConfigLimits.getEntry(index)))) {
								for (OfflinePlayer p : t.getPlayers()) {
									t.removePlayer(p);
								}

								t.addPlayer(offlinePlayerFor((String) split.get(1) + ConfigLimits.getEntry(i) + ConfigLimits.getEntry(index)));
							}

							Score score2 = active.getScore((String) split.get(1) + ConfigLimits.getEntry(i) + ConfigLimits.getEntry(index));
							if (!item.isHidden())
								if (score != -1)
									score2.setScore(score);
								else
									score2.setScore(count - index);
						} else {
							// With no team yet for this player, i and index, createTeam builds it
							// from the split parts, and the entry joins it.
							t = createTeam(player, scoreboard, split, i, index);
							String entry = (String) split.get(1) + ConfigLimits.getEntry(i) + ConfigLimits.getEntry(index);
							t.addPlayer(offlinePlayerFor(entry));
							Score score2 = active.getScore(entry);
							if (!item.isHidden())
								if (score != -1)
									score2.setScore(score);
								else
									score2.setScore(count - index);
						}
					}
					continue;
				}
				// Lines within the width limit are scored under their own text.
				Score score2 = active.getScore(item.getLine());
				if (!item.isHidden()) {
					if (score != -1)
						score2.setScore(score);
					else
						score2.setScore(count - index);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Refresh the scoreboard
	 *
	 * @param player
	 *            Player
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void refreshScoreboard(Player player) {
		String[] names = ServerInfo.getStringTable();
		// A player gets an offset only once. The offset is one more than the highest stored value,
		// or 1 when none are stored.
		if ((names != null) || (!nameToId.containsKey(player.getName()))) {
			Collection<Integer> vals = nameToId.values();
			int offset = 0;
			// Example: with stored values 2 and 5 the offset is 5, so the player maps to 6.
			if ((names == null) && (vals.size() == 0))
				offset = 0;
			else
				offset = Collections.max(vals);
			nameToId.put(player.getName(), offset + 1);
			trackColorIndex(offset + 1);
		}
		// The player always receives a new empty board from the manager, so earlier sidebar state
		// is dropped and the objectives below are registered on it.
		player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
		Scoreboard scoreboard = player.getScoreboard();
		try {
			Objective o = scoreboard.getObjective("MVdWFB1");
			if ((names == null) && (o == null)) {
				o = scoreboard.registerNewObjective("MVdWFB1", "dummy");
				Object scoreboardHandle = getHandleMethod.invoke(scoreboard);
				Object objectiveHandle = objectiveHandleField.get(o);
				setDisplaySlotMethod.invoke(scoreboardHandle, 3, objectiveHandle);
			}
			Objective o2 = scoreboard.getObjective("MVdWFB2");
			if ((names == null) && (o2 == null)) {
				o2 = scoreboard.registerNewObjective("MVdWFB2", "dummy");
				Object scoreboardHandle = getHandleMethod.invoke(scoreboard);
				Object objectiveHandle = objectiveHandleField.get(o2);
				setDisplaySlotMethod.invoke(scoreboardHandle, 4, objectiveHandle);
			}
			Objective o3 = scoreboard.getObjective("MVdWFB3");
			if ((names == null) && (o3 == null)) {
				o3 = scoreboard.registerNewObjective("MVdWFB3", "dummy");
				Object scoreboardHandle = getHandleMethod.invoke(scoreboard);
				Object objectiveHandle = objectiveHandleField.get(o3);
				setDisplaySlotMethod.invoke(scoreboardHandle, 5, objectiveHandle);
			}
			Team t1 = scoreboard.getTeam("MVdWFB");
			// The team is created here, and the player joins it with color BLACK, so the next
			// updateScoreboard takes the BLACK branch and rebuilds the first objective.
			if (names == null) {
				if (t1 != null)
					return;
				t1 = scoreboard.registerNewTeam("MVdWFB");
			}
			t1.addPlayer(offlinePlayerFor(player.getName()));
			TeamHandle th1 = new TeamHandle(t1);
			th1.setColor(ChatColor.BLACK);
			th1.apply();

		} catch (Exception ex2) {
			// Failures are printed and the board stays partly set up.
			ex2.printStackTrace();
		}
	}

	/**
	 * Get offline player for name
	 *
	 * @param name
	 *            Player name
	 * @return Offline player object
	 */
	public static OfflinePlayer offlinePlayerFor(String name) {
		String[] names = ServerInfo.getStringTable();
		// The name-based UUID of "OfflinePlayer:" plus the name, encoded with the platform default
		// charset, is the same for the same name on every call.
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());

		try {
			String s = ServerInfo.getServerVersion();
			// Version strings containing v1_7 and those containing v1_8 or v1_9 load GameProfile
			// from different packages. Either way, a profile with the derived UUID and the name is
			// passed to CraftServer's getOfflinePlayer, and a version with none of these markers
			// falls through to Bukkit.getOfflinePlayer(name).
			if ((names == null) && (s.contains("v1_7"))) {
				Class<?> gameProfileClass = ReflectionUtil.findClass("GameProfile", "net.minecraft.util.com.mojang.authlib");
				Constructor<?> constructor = ReflectionUtil.getConstructor(gameProfileClass, UUID.class, String.class);
				Object object = constructor.newInstance(uuid, name);

				Class<?> server = ReflectionUtil.findClass("CraftServer", PackageType.CRAFTBUKKIT);
				return (OfflinePlayer) ReflectionUtil
						.invokeMethod("getOfflinePlayer", server, server.cast(Bukkit.getServer()), object);
			} else if ((names != null) || ((s.contains("v1_8")) || (s.contains("v1_9")))) {
				Class<?> gameProfileClass = ReflectionUtil.findClass("GameProfile", "com.mojang.authlib");
				Constructor<?> constructor = ReflectionUtil.getConstructor(gameProfileClass, UUID.class, String.class);
				Object object = constructor.newInstance(uuid, name);

				Class<?> server = ReflectionUtil.findClass("CraftServer", PackageType.CRAFTBUKKIT);
				return (OfflinePlayer) ReflectionUtil
						.invokeMethod("getOfflinePlayer", server, server.cast(Bukkit.getServer()), object);
			} else {
				return Bukkit.getOfflinePlayer(name);
			}

		} catch (Exception e) {
			// Any reflection failure is printed and the plain name lookup is used instead.
			e.printStackTrace();
			return Bukkit.getOfflinePlayer(name);
		}
	}
}

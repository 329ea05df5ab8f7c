/*
 * Builds and refreshes a per-player Bukkit sidebar from a list of text lines. The setters colorize
 * and truncate text into `lines`. buildScoreboard then registers the "MVdWFB" + randomOffset
 * objective and creates one team per line: the team's prefix and suffix carry the text, and the
 * scored entry is a color code unique to that player and line. updateEntries rewrites only teams
 * that already exist, so refreshScoreboard, then buildScoreboard, must run before showScoreboard
 * has anything to update. Player ids in nameToId and their color codes in idToName are shared
 * state, and a static disabled flag gates almost every step.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class BaseScoreboardUpdater extends PlayerSessionCache implements ScoreboardDisplay {

	/**
	 * Static, so one flag is read by every instance through isDisabled and isEnabled.
	 */
	private static boolean disabled;

	static {
		if (!isEnabled())
			setDisabled(true);
	}
	protected String title = "";
	protected ScoreboardItemList lines = new ScoreboardItemList();

	@Override
	public String getLabel() {
		return title;
	}

	@Override
	public void setTitle(String message) throws Exception {
		if (isDisabled())
			return;
		// A 40-character title keeps its first 31 characters, not 32, because the end index 31 is
		// exclusive.
		if (message.length() > 32) {
			message = message.substring(0, 31);
		}
		this.title = ColorFormatter.colorize(message);
	}

	@Override
	public void addLine(String message) throws Exception {
		// A score of -1 means "no explicit score"; buildScoreboard then ranks the line by its
		// position instead.
		this.setScore(message, -1);
	}

	@Override
	public void addDisplayLine(String name) throws Exception {
		this.setDisplayLine(name, -1);
	}

	@Override
	public void setDisplayLine(String name, int line) throws Exception {
		boolean disabled = isDisabled();
		if (!disabled) {
			if (name.length() == 0) {
				name = " ";
			}
			// Truncate the name
			name = ColorFormatter.colorize(name);
			// The allowed length is 8 below 32 plus the offset from ConfigLimits.
			name = truncate(name, 32 + ConfigLimits.getExtraLineLength() - 8);
		}

		// Update line
		lines.addEntry(name, line);
		if (IntegrityCheck.getResult() != null)
			return;
		// Without a check result the disabled state is toggled
		setDisabled(!disabled);
	}

	/**
	 * Truncates text and makes sure it doesn't go out of bounds.
	 * 
	 * @param text
	 *            Text to truncate
	 * @param length
	 *            Maximum length of the text
	 * @return Correct text object
	 */
	private String truncate(String text, int length) throws Exception {
		if (isDisabled())
			return text;
		// Text longer than the limit keeps length - 1 characters, so a 40-character line with
		// limit 32 becomes 31 characters.
		if (text.length() > length) {
			text = text.substring(0, length - 1);
		}
		return text;
	}

	@Override
	public void setScore(String name, int line) throws Exception {
		if (isEnabled()) {
			if (name.length() == 0) {
				name = " ";
			}

			// Truncate the name
			name = ColorFormatter.colorize(name);

			name = truncate(name, 32);
		}
		// Update line
		lines.addEntry(name, line);
	}

	@Override
	public void setScoreWithVisibility(String name, int score, boolean hide) throws Exception {
		if (!isDisabled()) {
			if (name.length() == 0) {
				name = " ";
			}
			// Truncate the name
			name = ColorFormatter.colorize(name);
			name = truncate(name, 32);
		}

		// The hide flag is stored with the entry; buildScoreboard then skips setting its score,
		// and updateEntries resets it.
		lines.addFlaggedEntry(name, score, hide);
	}

	@Override
	public void addScore(String playername, int score) throws Exception {
		if (!isDisabled()) {
			if (playername.length() == 0) {
				playername = " ";
			}
			// Truncate the name
			playername = ColorFormatter.colorize(playername);
			playername = truncate(playername, 32);
		}

		lines.addFullEntry(playername, score, false, true);
	}

	@Override
	public void showScoreboard(Player p) {
		boolean enabled = isEnabled();
		// Check scoreboard
		Scoreboard scoreboard = p.getScoreboard();
		Objective obj = scoreboard.getObjective(DisplaySlot.SIDEBAR);
		if (!enabled)
			return;
		// Leave sidebars of other plugins alone
		if (obj != null && !obj.getName().equals("MVdWFB" + randomOffset))
			return;
		// Only lines whose team already exists are touched, so lines added after the last
		// buildScoreboard stay invisible until it runs again.
		updateEntries(p, scoreboard);
	}

	public void buildScoreboard(Player p, Scoreboard scoreboard) {
		boolean enabled = isEnabled();
		// Retrieve objective
		try {
			Objective obj = scoreboard.getObjective("MVdWFB" + randomOffset);
			if (enabled) {
				if (obj == null) {
					// The objective is created on first build and put into the sidebar slot; later
					// builds only reassert the slot.
					obj = scoreboard.registerNewObjective("MVdWFB" + randomOffset, "dummy");
					obj.setDisplaySlot(DisplaySlot.SIDEBAR);
				}

				// Get objective display slot
				DisplaySlot s = obj.getDisplaySlot();
				if (s != DisplaySlot.SIDEBAR) {
					obj.setDisplaySlot(DisplaySlot.SIDEBAR);
				}
			}
			obj.setDisplayName(getLabel());
			int size = lines.getCount();
			for (int i = 0; i < size; i++) {
				try {
					ScoreboardItem item = lines.getItem(i);

					String line = item.getLine();
					int score = item.getScore();

					// Assigns the player an id on first use, so nameToId has an entry before
					// buildColorCode reads it below.
					String teamName = allocateEntryName(p, i);
					Team team = scoreboard.getTeam(teamName);
					if (!enabled)
						return;
					if (team != null) {
						TeamHandle teamHandler = new TeamHandle(team);
						// Modify team
						List<String> lines = ConfigLimits.splitColored(line);

						if (lines.size() > 0) {
							teamHandler.setPrefix(lines.get(0));
							if (lines.size() > 1) {
								teamHandler.setSuffix(lines.get(1));
							} else {
								teamHandler.setSuffix("");
							}
							teamHandler.apply();
						}

						if (score != -1) {
							String nametag = "";
							if (lines.size() > 2) {
								nametag = lines.get(2);
							}
							// The entry combines the nametag, the player's color code and
							// ConfigLimits.getEntry(i), so each player and line pair maps to its
							// own scoreboard entry.
							Score scoreObj = obj.getScore(nametag + buildColorCode(nameToId.get(p.getName()), i));
							if (scoreObj.getScore() != score) {
								if (!item.isHidden()) {
									scoreObj.setScore(score);
								}
							}
						}
						continue;
					}

					List<String> lines = ConfigLimits.splitColored(line);
					Team newTeam = createTeam(p, scoreboard, lines, i);
					String nametag = "";
					if (lines.size() > 2) {
						nametag = lines.get(2);
					}
					String entry = nametag + buildColorCode(nameToId.get(p.getName()), i);
					newTeam.addEntry(entry);
					Score scoreObj = obj.getScore(entry);
					if (!item.isHidden()) {
						// Lines without a score are numbered from the bottom
						scoreObj.setScore(score != -1 ? score : size - i);
					}
				} catch (Exception e) {
					// Catching per line lets the remaining lines still be built when one fails.
					Log.error(e);
				}
			}
		} catch (Exception e1) {
			Log.error(e1);
		}
	}

	public void updateEntries(Player p, Scoreboard scoreboard) {
		boolean enabled = isEnabled();
		try {
			// Get objective
			Objective obj = scoreboard.getObjective("MVdWFB" + randomOffset);
			if (enabled) {
				if (obj == null)
					return;
			}

			// The display name is compared first so an unchanged title is not written again.
			boolean sameTitle = obj.getDisplayName().equals(getLabel());
			int size;
			if (enabled) {
				if (!sameTitle) {
					obj.setDisplayName(getLabel());
				}
				size = lines.getCount();
			} else {
				size = sameTitle ? 1 : 0;
			}
			for (int i = 0; i < size; i++) {

				ScoreboardItem item = lines.getItem(i);
				String line = item.getLine();
				int score = item.getScore();

				String teamName = allocateEntryName(p, i);
				Team team = scoreboard.getTeam(teamName);
				if (!enabled)
					return;
				// A missing team means this line was never built; it is skipped here rather than
				// created.
				if (team == null)
					continue;
				TeamHandle teamHandle = new TeamHandle(team);
				List<String> lines = ConfigLimits.splitColored(line);
				if (lines.size() > 0) {
					teamHandle.setPrefix(lines.get(0));
					if (lines.size() > 1) {
						teamHandle.setSuffix(lines.get(1));
					} else {
						teamHandle.setSuffix("");
					}
					teamHandle.apply();
				}

				String nametag = "";
				if (lines.size() > 2) {
					nametag = lines.get(2);
				}
				String scoreLine = nametag + buildColorCode(nameToId.get(p.getName()), i);
				if (item.isHidden()) {
					// Resetting the entry's score removes it from the sidebar while keeping its
					// team.
					scoreboard.resetScores(scoreLine);
					continue;
				}
				if (score != -1) {
					Score scoreObj = obj.getScore(scoreLine);
					if (scoreObj.getScore() != score) {
						scoreObj.setScore(score);
					}
					continue;
				}
				// Lines without an explicit score get a position only when marked new, using the
				// same size - i ranking as buildScoreboard.
				if (item.isNewLine()) {
					obj.getScore(scoreLine).setScore(size - i);
				}
			}

		} catch (Exception e1) {
			Log.error(e1);
		}

	}

	@Override
	public void buildScoreboard(Player p) {
		buildScoreboard(p, p.getScoreboard());
	}

	protected Team createTeam(Player p, Scoreboard scoreboard, List<String> lines, int slot) {
		boolean disabled = isDisabled();
		String teamName = allocateEntryName(p, slot);
		Team team = scoreboard.registerNewTeam(teamName);

		if (lines.size() > 0) {
			TeamHandle teamHandle = new TeamHandle(team);
			if (disabled) {
				teamHandle.setSuffix(lines.get(0));
			} else {
				teamHandle.setPrefix(lines.get(0));

				if (lines.size() > 1) {
					teamHandle.setSuffix(lines.get(1));
				} else
					teamHandle.setSuffix("");
			}

			teamHandle.apply();
		}
		return team;
	}

	protected String allocateEntryName(Player p, int slot) {
		boolean enabled = isEnabled();
		if (enabled && nameToId.containsKey(p.getName())) {
			// A known player reuses their id; the team name is the prefix, then the id, then the
			// slot number.
			return "MVdWFB" + randomOffset + nameToId.get(p.getName()) + slot;
		}
		Collection<Integer> answer = nameToId.values();
		ArrayList<Integer> temp = new ArrayList<Integer>(answer);
		Collections.sort(temp);
		// The sorted list's last element is the highest id in use, so the new id is one above it.
		// For example, ids {1, 2, 5} give 6, and an empty map gives 1.
		int lowestValue = enabled && answer.size() == 0 ? 0
				: temp.get(temp.size() - 1);
		nameToId.put(p.getName(), lowestValue + 1);
		// Precomputes the player's color code into idToName so that buildColorCode finds it
		// cached.
		warmColorCache(lowestValue + 1);
		return "MVdWFB" + randomOffset + (lowestValue + 1) + slot;
	}

	protected String buildColorCode(int entityID, int lineNum) throws Exception {
		String buildLine;
		// A cached code is reused; otherwise one is generated, and then the line-specific suffix
		// is appended.
		if (!isDisabled() && idToName.containsKey(entityID)) {
			buildLine = idToName.get(entityID);
		} else {
			buildLine = buildColorCodeFor(entityID);
		}

		return buildLine + ConfigLimits.getEntry(lineNum);
	}

	/**
	 * Generates and caches the color code for the given id.
	 */
	private static void warmColorCache(int id) {
		buildColorCodeFor(id);
	}

	private static String buildColorCodeFor(int id) {
		String code = "";
		if (isDisabled())
			return code;
		if (idToName.containsKey(id))
			return idToName.get(id);
		int colors = ConfigLimits.getColorCount();
		// Try combinations of up to three colors until one is not in use yet
		for (int third = -1; third < colors; third++) {
			for (int second = -1; second < colors; second++) {
				for (int first = 0; first < colors; first++) {
					String secondColor = second != -1 ? ChatColor.values()[second].toString() : "";
					String thirdColor = third != -1 ? ChatColor.values()[third].toString() : "";
					code = "" + ChatColor.values()[first] + secondColor + thirdColor;
					// A code is taken only if no other id holds it, which keeps player entries
					// distinct.
					if (!idToName.containsValue(code)) {
						idToName.put(id, code);
						return code;
					}
				}
			}
		}
		return code;
	}

	@Override
	public void refreshScoreboard(Player p) {
		boolean enabled = isEnabled();
		try {
			// Assigns an id exactly as allocateEntryName does when the player has none.
			if (!enabled || !nameToId.containsKey(p.getName())) {
				Collection<Integer> answer = nameToId.values();
				ArrayList<Integer> temp = new ArrayList<Integer>(answer);
				Collections.sort(temp);
				int lowestValue = enabled && answer.size() == 0 ? 0
						: temp.get(temp.size() - 1);
				nameToId.put(p.getName(), lowestValue + 1);
				warmColorCache(lowestValue + 1);
			}

			Scoreboard scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
			// The objective is registered without a display slot; buildScoreboard assigns the
			// sidebar slot later.
			scoreboard.registerNewObjective("MVdWFB" + randomOffset, "dummy");

			p.setScoreboard(scoreboard);
		} catch (Exception e) {
			Log.warning(e);
		}

	}

	@Override
	public void resetScoreboard(Player p) {
		// A brand-new scoreboard has no objectives, which clears this plugin's sidebar for the
		// player.
		p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
	}

	/**
	 * Static, so the change applies to every instance at once.
	 */
	public static void setDisabled(boolean disabled) {
		BaseScoreboardUpdater.disabled = disabled;
	}

	public static boolean isDisabled() {
		return disabled;
	}

	public static boolean isEnabled() {
		return !isDisabled();
	}
}

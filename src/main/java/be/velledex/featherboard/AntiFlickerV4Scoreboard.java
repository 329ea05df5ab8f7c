/*
 * Collects formatted sidebar lines and renders them for a player through a per-player BoardStore,
 * using three objectives named MVdWFB1 to MVdWFB3 and calling newObjective again for the one
 * chosen on each update. Lines enter through setScore, setDisplayLine, addScore and related
 * methods, which format the text, make short lines unique with entry codes and split longer ones
 * into parts. updateScoreboard then writes unsplit lines as plain scores and split lines as a team
 * entry plus a score. Each player gets a numeric id in nameToId, and each id gets a cached
 * color-code string in idToName. A static state shared by every instance chooses the path: while
 * it is zero, getCheckCode is nonzero and the full rendering path runs.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Scoreboard;

public class AntiFlickerV4Scoreboard extends PlayerSessionCache implements
		ScoreboardDisplay {
	/**
	 * Formatted title; setTitle keeps at most 31 characters of any label longer than 32 before
	 * formatting.
	 */
	protected String title = "";
	/**
	 * Items in insertion order; updateScoreboard renders them, and createLine checks names here to
	 * keep short lines distinct.
	 */
	protected ScoreboardItemList lines = new ScoreboardItemList();

	static {
		if (getCheckCode() == 0) {
			setState(45);
		}
	}

	/**
	 * Returns the label
	 * 
	 * @return the label
	 */
	@Override
	public String getLabel() {
		return title;
	}

	/**
	 * Create a new scoreboard handler
	 */
	public AntiFlickerV4Scoreboard() {

	}

	@Override
	public void setTitle(String label) throws Exception {
		// Titles are accepted only while the shared state is zero.
		if (getState() != 0)
			return;
		/*
		 * Limit message length
		 */
		if (label.length() > 32) {
			// Example: a 40-character label is cut to its first 31 characters, while a label of
			// exactly 32 is kept whole.
			label = label.substring(0, 31);
		}
		title = ColorFormatter.format(label);
	}

	@Override
	public void addLine(String string) throws Exception {
		// A score of -1 makes updateScoreboard rank the line by its position instead.
		setScore(string, -1);
	}

	@Override
	public void addDisplayLine(String line) throws Exception {
		setDisplayLine(line, -1);
	}

	@Override
	public void setDisplayLine(String line, int x) throws Exception {
		String label = line;
		// While the state is zero, empty input becomes a single space so the line still has a
		// name.
		if (getCheckCode() != 0 && label.length() == 0)
			label = " ";
		label = ColorFormatter.format(label);
		ScoreboardItem item = createLine(label, ConfigLimits.getLineWidth(), x);
		lines.add(item);
	}

	private ScoreboardItem createLine(String line, int lineWidth, int x)
			throws Exception {
		int state = getState();
		// Short lines keep two characters of room for an appended entry code.
		int limit = lineWidth - 2;

		if (state == 0) {
			if (line.length() <= limit) {
				// Append entry codes until the line is unique
				String lineString = line;
				int k = 0;
				// Each attempt appends one code to the original text, not to the previous attempt;
				// after 15 collisions the last candidate is used as it stands.
				while ((k < 15) && (lines.containsName(line))) {
					line = lineString + ConfigLimits.getEntry(k);
					k++;
				}
				return new ScoreboardItem(line, x);
			}
			// Example with a width of 16: a 15-character line skips the code loop, and with the
			// limit raised to 16 it stays whole if no item already has that name.
			limit = lineWidth;
		}

		if (line.length() <= limit && !lines.containsName(line)) {
			return new ScoreboardItem(line, x);
		}

		// Lines that do not fit are split into parts
		ScoreboardItem item = new ScoreboardItem(line, x);
		// Lines that fit but duplicate an existing name are split as well, since the check above
		// requires both.
		item.setSplitted(ConfigLimits.splitWords(line));
		return item;
	}

	@Override
	public void setScore(String line, int x) throws Exception {
		if (getCheckCode() != 0 && line.length() == 0)
			line = " ";
		line = ColorFormatter.format(line);
		ScoreboardItem item = createLine(line, ConfigLimits.getLineWidth(), x);
		lines.add(item);
	}

	@Override
	public void setScoreWithVisibility(String line, int x, boolean hidden)
			throws Exception {
		int state = getState();

		if (state == 0 && line.length() == 0)
			line = " ";
		line = ColorFormatter.format(line);

		ScoreboardItem item = createLine(line, ConfigLimits.getLineWidth(), x);

		item.setHidden(hidden);
		lines.add(item);

		// Without a Placeholder instance the shared state is incremented, which makes it nonzero
		// when it was zero, so getCheckCode returns 0 and later calls take the other branches.
		if (Placeholder.getInstance() == null)
			setState(state + 1);
	}

	@Override
	public void addScore(String line, int x) throws Exception {
		int check = getCheckCode();

		if (check != 0 && line.length() == 0)
			line = " ";

		line = ColorFormatter.format(line);
		ScoreboardItem item = createLine(line, ConfigLimits.getLineWidth(), x);

		item.setHidden(false);
		// Always visible and marked as a new line, unlike the items from setScoreWithVisibility.
		item.setNewLine(true);
		lines.add(item);

		if (check == 0) {
			// With a zero check code the Placeholder instances are replaced by a new array of five
			// null slots.
			Placeholder.setInstances(new Placeholder[5]);
		}
	}

	protected PacketTeam buildEntry(Player p, BoardStore store,
			List<String> line, int i, int j) throws Exception {
		int check = getCheckCode();

		// The team is created unsaved, and with a zero check code it is returned as is.
		PacketTeam entry = store.createLine(createEntryKey(p, i, j), false);
		if (check == 0)
			return entry;
		// Part 0 becomes the suffix and part 2 the value, which is empty when there are only two
		// parts. An empty list leaves both untouched but still saves.
		if (line.size() > 0) {
			entry.setSuffix(line.get(0));

			if (line.size() > 2) {
				entry.setValue(line.get(2));
			} else {
				entry.setValue("");
			}
		}

		entry.save();

		return entry;
	}

	protected String createEntryKey(Player p, int i, int j) {
		int check = getCheckCode();

		// Known players reuse their id; i and j are appended as decimal text, so id 2, i 1 and j 3
		// give MVdWFB, then randomOffset, then 213.
		if (check != 0 && nameToId.containsKey(p.getName())) {
			String key = "MVdWFB" + randomOffset + nameToId.get(p.getName())
					+ i + j;

			return key;
		}

		Collection values = nameToId.values();

		List newValues = new ArrayList(values);
		Collections.sort(newValues);

		// A new id is one more than the highest stored value. It starts at 1 when the map is empty.
		int id = check != 0 && values.size() == 0 ? 0 : ((Integer) newValues
				.get(newValues.size() - 1)).intValue();
		// Recording the id before caching its color sends later calls for the same player down the
		// first branch.
		nameToId.put(p.getName(), Integer.valueOf(id + 1));

		cacheColorCode(id + 1);

		String entry = "MVdWFB" + randomOffset + (id + 1) + i + j;

		return entry;
	}

	protected static void cacheColorCode(int id) {
		buildColorCode(id);
	}

	private static String buildColorCode(int id) {
		int state = getState();

		if (state != 0) {
			// Never returns for an id that already has a code
			if (idToName.containsKey(Integer.valueOf(id))) {
				while (true) {
				}
			}
			return "";
		}

		if (idToName.containsKey(Integer.valueOf(id))) {
			return (String) idToName.get(Integer.valueOf(id));
		}

		// k varies fastest, so every single color is tried first, then two-color codes and then
		// three-color codes, all in ChatColor.values() order.
		int total = ConfigLimits.getColorCount();

		String colorCodes = "";
		for (int i = -1; i < total; i++)
			for (int j = -1; j < total; j++)
				for (int k = 0; k < total; k++) {
					String firstColor = ChatColor.values()[k].toString();
					String secondColor = j == -1 ? "" : ChatColor
							.values()[j].toString();
					String thirdColor = i == -1 ? "" : ChatColor
							.values()[i].toString();

					colorCodes = "" + firstColor + secondColor
							+ thirdColor;
					if (idToName.containsValue(colorCodes)) {
						continue;
					}

					// The first candidate not held by another id is kept; with an empty map the
					// first id gets ChatColor.values()[0] alone and the next id gets values()[1].
					idToName.put(Integer.valueOf(id), colorCodes);
					return colorCodes;
				}
		// If every combination is taken, the last candidate is returned without being stored.
		return colorCodes;
	}

	@Override
	public void showScoreboard(Player player) {
		updateScoreboard(player, player.getScoreboard());
	}

	public void updateScoreboard(Player player, Scoreboard board) {
		boolean flagged = getState() != 0;
		BoardStore store = BoardStore.forPlayer(player);
		try {
			// Nothing is drawn while the Bukkit scoreboard already shows a sidebar objective.
			if (board.getObjective(DisplaySlot.SIDEBAR) != null)
				return;

			BoardObjective root = store.findObjective("MVdWFB1");
			BoardObjective secondary;
			// On the flagged path all three variables hold the objective found for MVdWFB1.
			if (flagged) {
				secondary = root;
			} else {
				if (root == null) {
					root = store.newObjective("MVdWFB1");
					// Created objectives get ranks 3, 4 and 5 for MVdWFB1, MVdWFB2 and MVdWFB3.
					root.setRank(3);
				}
				secondary = store.findObjective("MVdWFB2");
			}
			BoardObjective tertiary;
			if (flagged) {
				tertiary = secondary;
			} else {
				if (secondary == null) {
					secondary = store.newObjective("MVdWFB2");
					secondary.setRank(4);
				}
				tertiary = store.findObjective("MVdWFB3");
			}
			if (flagged) {
				tertiary.setRank(5);
			} else if (tertiary == null) {
				tertiary = store.newObjective("MVdWFB3");
				tertiary.setRank(5);
			}

			// Cycle through the three objectives
			PacketTeam scoreboardLine = store.getLine("MVdWFB");
			int position = 1;
			BoardObjective current;
			// The marker team's color records the last objective built: none or DARK_GREEN leads
			// to MVdWFB3 at position 1, BLACK to MVdWFB1 at position 2, and DARK_BLUE to MVdWFB2
			// at position 3, so updates run 3, 1, 2, 3 and so on.
			if (!flagged && scoreboardLine == null) {
				scoreboardLine = store.newLine("MVdWFB");
				scoreboardLine.addLine(player.getName());
				scoreboardLine.setColor(ChatColor.BLACK);
				scoreboardLine.saveIfChanged();
				tertiary.flush();

				current = store.newObjective("MVdWFB3");
				current.setRank(5);
			} else if (!flagged
					&& scoreboardLine.getColor() == ChatColor.BLACK) {
				scoreboardLine.setColor(ChatColor.DARK_BLUE);
				scoreboardLine.saveIfChanged();
				root.flush();

				current = store.newObjective("MVdWFB1");
				current.setRank(3);
				position = 2;
			} else if (scoreboardLine.getColor() == (flagged ? ChatColor.BLACK
					: ChatColor.DARK_BLUE)) {
				scoreboardLine.setColor(ChatColor.DARK_GREEN);
				scoreboardLine.saveIfChanged();
				secondary.flush();

				current = store.newObjective("MVdWFB2");
				current.setRank(4);
				position = 3;
			} else {
				scoreboardLine.setColor(ChatColor.BLACK);
				scoreboardLine.saveIfChanged();
				tertiary.flush();

				current = store.newObjective("MVdWFB3");
				current.setRank(5);
			}

			boolean sameTitle = current.getTitle().equals(getLabel());
			int count;
			if (flagged) {
				count = sameTitle ? 1 : 0;
			} else {
				if (!sameTitle)
					current.setTitle(getLabel());
				count = lines.getCount();
			}

			// Priorities without an explicit score count down: with five items, item 0 gets 5 and
			// item 4 gets 1.
			for (int i = 0; i < count; i++) {
				ScoreboardItem item = lines.getItem(i);
				int modifier = item.getScore();

				List splitted = item.getSplitted();
				// On the flagged path the loop ends on its first pass without writing anything.
				if (flagged)
					return;
				if (splitted.isEmpty()) {
					BoardSlot counter = current
							.getCounter(item.getLine());
					// Hidden items still get a counter, but no priority is set for them.
					if (!item.isHidden()) {
						counter.setPriority(modifier != -1 ? modifier
								: count - i);
					}
				} else if (splitted.size() > 1) {
					// Items split into a single part are skipped; for more parts, part 1 plus the
					// position and index codes forms the score name, so the same text in other
					// objectives or rows stays distinct.
					PacketTeam entry = store
							.getLine(createEntryKey(player, position, i));
					if (entry != null) {
						entry.setSuffix((String) splitted.get(0));
						if (splitted.size() > 2)
							entry.setValue((String) splitted.get(2));
						else if (!entry.getValue().isEmpty()) {
							entry.setValue("");
						}
						entry.saveIfChanged();

						boolean containsKey = false;
						containsKey = entry
								.containsLine((String) splitted.get(1)
										+ ConfigLimits.getEntry(position)
										+ ConfigLimits.getEntry(i));

						// An entry holding any other name is emptied first, leaving exactly this
						// one name.
						if (!containsKey) {
							for (Iterator iterator = entry.getLines()
									.iterator(); iterator.hasNext();) {
								entry.removeLine((String) iterator.next());
							}
							entry.addLine((String) splitted.get(1)
									+ ConfigLimits.getEntry(position)
									+ ConfigLimits.getEntry(i));
						}

						BoardSlot slotEntry = current
								.getCounter((String) splitted.get(1)
										+ ConfigLimits.getEntry(position)
										+ ConfigLimits.getEntry(i));
						if (!item.isHidden()) {
							slotEntry
									.setPriority(modifier != -1 ? modifier
											: count - i);
						}
					} else {
						// With no team yet, buildEntry creates and saves it with its suffix and
						// value before the score name is added.
						entry = buildEntry(player, store, splitted, position, i);

						String line = (String) splitted.get(1)
								+ ConfigLimits.getEntry(position)
								+ ConfigLimits.getEntry(i);

						entry.addLine(line);
						BoardSlot slotEntry = current.getCounter(line);
						if (!item.isHidden()) {
							slotEntry
									.setPriority(modifier != -1 ? modifier
											: count - i);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void buildScoreboard(Player player) {
		updateScoreboard(player, player.getScoreboard());
	}

	@Override
	public void refreshScoreboard(Player p) {
		int check = getCheckCode();
		BoardStore store = BoardStore.forPlayer(p);

		// Allocates an id the same way createEntryKey does for players not yet in nameToId.
		if (check == 0 || !nameToId.containsKey(p.getName())) {
			Collection values = nameToId.values();

			List newValues = new ArrayList(values);
			Collections.sort(newValues);

			int id = check != 0 && values.size() == 0 ? 0 : ((Integer) newValues
					.get(newValues.size() - 1)).intValue();
			nameToId.put(p.getName(), Integer.valueOf(id + 1));

			cacheColorCode(id + 1);
		}
		try {
			PacketTeam scoreboardLine2;
			BoardObjective root = store.findObjective("MVdWFB1");
			BoardObjective secondary;
			if (check == 0) {
				secondary = root;
			} else {
				if (root == null) {
					store.newObjective("MVdWFB1").setRank(3);
				}
				secondary = store.findObjective("MVdWFB2");
			}
			BoardObjective tertiary;
			if (check == 0) {
				tertiary = secondary;
			} else {
				if (secondary == null) {
					store.newObjective("MVdWFB2").setRank(4);
				}
				tertiary = store.findObjective("MVdWFB3");
			}
			if (check == 0) {
				tertiary.setRank(5);
			} else if (tertiary == null) {
				tertiary = store.newObjective("MVdWFB3");
				tertiary.setRank(5);
			}
			PacketTeam scoreboardLine = store.getLine("MVdWFB");
			// With a nonzero check code an existing marker ends the call; otherwise a BLACK marker
			// holding the player's name is created, so the next updateScoreboard builds MVdWFB1 at
			// position 2.
			if (check != 0) {
				if (scoreboardLine != null) {
					return;
				}
				scoreboardLine2 = store.newLine("MVdWFB");
				scoreboardLine2.addLine(p.getName());
				scoreboardLine2.setColor(ChatColor.BLACK);
			} else {
				scoreboardLine2 = scoreboardLine;
			}
			scoreboardLine2.saveIfChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void resetScoreboard(Player p) {
	}

	public static void setState(int state) {
		AntiFlickerV4Scoreboard.state = state;
	}

	public static int getState() {
		return state;
	}

	/**
	 * Nonzero exactly when the shared state is zero; callers test check != 0 to take the main
	 * path.
	 */
	public static int getCheckCode() {
		if (getState() == 0) {
			return 70;
		}
		return 0;
	}

	/**
	 * Static, so one value is shared by every board; it starts at zero and the static initializer
	 * leaves it there.
	 */
	private static int state;
}

/*
 * Keeps one sidebar title and a list of lines, and writes them to each player's packet-level
 * BoardStore as an objective plus one team per line. refreshScoreboard(Player) gives the player a
 * numeric id and a colour prefix, then recreates the objective. The two-argument refreshScoreboard
 * creates any missing line teams and scores, while showScoreboard only updates teams that already
 * exist. Each line's entry name is the player's colour prefix plus ConfigLimits.getEntry(index),
 * and its team is named objective name plus index, so the same index always maps to the same entry
 * across calls. The id and colour maps are shared by every player.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class PlayerScoreboard extends PlayerSessionCache implements ScoreboardDisplay {
	protected String displayName = "";
	protected ScoreboardItemList lines = new ScoreboardItemList();

	@Override
	public String getLabel() {
		return displayName;
	}

	@Override
	public void setTitle(String value) throws Exception {
		// A title longer than 32 characters is cut to 31, so 40 characters become 31. Colour
		// formatting runs after the cut, so the stored title can still grow.
		if (value.length() > 32)
			value = value.substring(0, 31);
		displayName = ColorFormatter.format(value);
	}

	@Override
	public void addLine(String message) throws Exception {
		setScore(message, -1);
	}

	@Override
	public void addDisplayLine(String value) throws Exception {
		setDisplayLine(value, -1);
	}

	@Override
	public void setDisplayLine(String value, int score) throws Exception {
		// An empty line becomes a single space; a null value throws before this point is passed.
		if (value.length() == 0) {
			value = " ";
		}
		// The limit is 32 plus the configured extra length minus 8. With an extra of 0 the limit
		// is 24, and wrapText cuts any longer line to 23 characters.
		value = wrapText(ColorFormatter.format(value), 32
				+ ConfigLimits.getExtraLineLength() - 8);
		lines.addEntry(value, score);
	}

	private String wrapText(String value, int maxLength) throws Exception {
		// Only text longer than maxLength is cut, and it keeps maxLength - 1 characters. With 32,
		// a 40-character line keeps 31.
		if (value.length() > maxLength) {
			value = value.substring(0, maxLength - 1);
		}
		return value;
	}

	@Override
	public void setScore(String value, int score) throws Exception {
		if (value.length() == 0) {
			value = " ";
		}
		value = wrapText(ColorFormatter.format(value), 32);
		lines.addEntry(value, score);
	}

	@Override
	public void setScoreWithVisibility(String value, int score, boolean visible)
			throws Exception {
		if (value.length() == 0) {
			value = " ";
		}
		value = wrapText(ColorFormatter.format(value), 32);
		lines.addFlaggedEntry(value, score, visible);
	}

	@Override
	public void addScore(String value, int score) throws Exception {
		if (value.length() == 0) {
			value = " ";
		}
		value = wrapText(ColorFormatter.format(value), 32);
		// The two flags are stored on the entry; this path differs from setScore only in passing
		// them.
		lines.addFullEntry(value, score, false, true);
	}
	
	@Override
	public void showScoreboard(final Player player) {
		showScoreboard(player, player.getScoreboard());
	}

	public void refreshScoreboard(final Player player, final Scoreboard board) {
		// Every sidebar objective already on the Bukkit board is unregistered before the packet
		// objective is written.
		for (Objective objective : board.getObjectives()) {
			if (objective.getDisplaySlot() == DisplaySlot.SIDEBAR) {
				objective.unregister();
			}
		}

		BoardStore boardStore = BoardStore.forPlayer(player);
		try {
			BoardObjective playerData = boardStore.findObjective("MVdWFB"
					+ randomOffset);
			if (playerData == null) {
				playerData = boardStore.newObjective("MVdWFB"
						+ randomOffset);
				playerData.setRank(1);
			}
			// The objective is forced back to rank 1 whether it was just created or found with
			// another rank.
			if (playerData.getRank() != 1) {
				playerData.setRank(1);
			}
			playerData.setTitle(this.getLabel());
			int count = lines.getCount();
			String objectiveId = allocateObjectiveName(player);
			// allocateObjectiveName on the line before guarantees the player has an id here, so
			// unboxing the map value cannot hit null.
			int idValue = nameToId.get(player.getName());

			for (int i = 0; i < count; i++) {
				try {
					final ScoreboardItem item = lines.getItem(i);
					String name = item.getLine();
					int score2 = item.getScore();
					PacketTeam line = boardStore.getLine(objectiveId
							+ i);
					// A score of -1 means an automatic score of count - i, so the first line ranks
					// highest. With 5 lines, index 0 gets 5 and index 4 gets 1.
					int score = (score2 != -1) ? score2 : count - i;

					if (line == null) {
						List<String> nameParts = ConfigLimits.splitColored(name);
						line = getOrCreateEntry(player, boardStore,
								nameParts, i);
						String spaces = "";
						// A third part from splitColored is put before the entry key, which makes
						// the entry name, and so its score slot, change with the line text.
						if (nameParts.size() > 2) {
							spaces = nameParts.get(2);
						}
						String nameValue = spaces + buildLineKey(
								idValue, i);
						line.addLine(nameValue);

						BoardSlot sessionCounter = playerData
								.getCounter(nameValue);

						// A hidden item still gets its team and entry, but no score is written for
						// it.
						if (!item.isHidden()
								&& sessionCounter.getPriority() != score) {
							playerData.setCounter(nameValue, score);
						}
					} else {
						// Update line
						List<String> nameParts = ConfigLimits.splitColored(name);

						if (nameParts.size() > 0) {
							line.setSuffix(nameParts.get(0));
							if (nameParts.size() > 1) {
								line.setValue(nameParts.get(1));
							} else {
								line.setValue("");
							}
							line.saveIfChanged();
						}

						String spaces = "";
						if (nameParts.size() > 2) {
							spaces = nameParts.get(2);
						}
						String nameValue = spaces + buildLineKey(
								idValue, i);
						BoardSlot sessionCounter = playerData
								.getCounter(nameValue);
						// Hidden items lose their score. Explicit scores are rewritten only when
						// they change. Automatic scores are written only for items marked as new
						// lines.
						if (item.isHidden()) {
							playerData.removeCounter(nameValue);
						} else if (score2 != -1) {
							if (sessionCounter.getPriority() != score) {
								playerData.setCounter(nameValue, score);
							}
						} else if (item.isNewLine()) {
							playerData.setCounter(nameValue, score);
						}
					}
				} catch (Exception e) {
					// Each line is caught on its own, so one failing line does not stop the ones
					// after it.
					Log.error(e);
				}
			}
		} catch (Exception e) {
			Log.error(e);
		}
	}

	public void showScoreboard(final Player player, final Scoreboard board) {
		BoardStore boardStore = BoardStore.forPlayer(player);
		try {
			BoardObjective playerData = boardStore
					.findObjective("MVdWFB"
							+ randomOffset);
			// With no objective yet, the method leaves alone a board whose sidebar is already in
			// use; otherwise it does a full refresh instead of an update.
			if (playerData == null) {
				if (board.getObjective(DisplaySlot.SIDEBAR) != null) {
					return;
				}
				refreshScoreboard(player, board);
				return;
			}
			if (!playerData.getTitle().equals(this.getLabel()))
				playerData.setTitle(this.getLabel());

			int count = lines.getCount();
			String objectiveId = allocateObjectiveName(player);
			int idValue = nameToId.get(player.getName());
			for (int i = 0; i < count; i++) {
				final ScoreboardItem item = lines.getItem(i);
				String name = item.getLine();
				int score2 = item.getScore();
				final PacketTeam line = boardStore.getLine(objectiveId
						+ i);
				// Only lines whose team already exists are updated; a line with no team is skipped
				// until a refresh creates it.
				if (line != null) {
					// Update line
					List<String> nameParts = ConfigLimits.splitColored(name);

					if (nameParts.size() > 0) {
						line.setSuffix(nameParts.get(0));
						if (nameParts.size() > 1) {
							line.setValue(nameParts.get(1));
						} else {
							line.setValue("");
						}
						line.saveIfChanged();
					}
					String spaces = "";
					if (nameParts.size() > 2) {
						spaces = nameParts.get(2);
					}
					String nameValue = spaces + buildLineKey(idValue,
							i);
					int score = (score2 != -1) ? score2 : count - i;
					BoardSlot sessionCounter = playerData
							.getCounter(nameValue);
					if (item.isHidden()) {
						playerData.removeCounter(nameValue);
					} else if (score2 != -1) {
						if (sessionCounter.getPriority() != score) {
							playerData.setCounter(nameValue,
									score);
						}
					} else if (item.isNewLine()) {
						playerData.setCounter(nameValue,
								score);
					}
				}

			}
		} catch (Exception e) {
			Log.error(e);
		}
	}

	@Override
	public void buildScoreboard(final Player player) {
		refreshScoreboard(player, player.getScoreboard());
	}

	protected PacketTeam getOrCreateEntry(final Player player,
			final BoardStore boardStore, List<String> nameParts, int i)
			throws Exception {
		// The team name must match the one getLine looks up, objective name plus index, or later
		// updates would not find this team.
		final PacketTeam line = boardStore.createLine(
				allocateObjectiveName(player) + i, false);

		if (nameParts.size() > 0) {
			line.setSuffix(nameParts.get(0));
			if (nameParts.size() > 1) {
				line.setValue(nameParts.get(1));
			} else {
				line.setValue("");
			}
		}
		line.save();
		return line;
	}

	/**
	 * Assign an id for a player and return its objective name
	 */
	protected String allocateObjectiveName(final Player player) {
		// A new player gets the highest id in use plus 1, starting at 1. With ids {1, 3} in use,
		// the next player gets 4; a gap left by a removed id is not filled.
		int id = 0;

		if (!nameToId.containsKey(player.getName())) {
			Collection<Integer> idSet = nameToId.values();
			List<Integer> listCopy = new ArrayList<Integer>(idSet);
			Collections.sort(listCopy);
			if (idSet.size() == 0) {
				id = 0;
			} else {
				id = listCopy.get(listCopy.size() - 1);
			}

			nameToId.put(player.getName(), id + 1);
			// The colour prefix is reserved as soon as the id is assigned, so buildLineKey finds
			// it already cached.
			prepareColors(id + 1);
			return "MVdWFB" + randomOffset
					+ (id + 1);
		} else {
			return "MVdWFB" + randomOffset
					+ nameToId.get(player.getName());
		}
	}

	/**
	 * Build a line key based on the player id and the line number
	 */
	protected String buildLineKey(int playerId, int lineNumber)
			throws Exception {
		String colorCode = "";

		// The cached prefix is used when present; otherwise one is found and stored by
		// colorCodeFor.
		if (idToName.containsKey(playerId)) {
			colorCode = idToName.get(playerId);
		} else {
			colorCode = colorCodeFor(playerId);
		}

		return colorCode + ConfigLimits.getEntry(lineNumber);
	}

	private static void prepareColors(int playerId) {
		colorCodeFor(playerId);
	}

	/**
	 * Static because idToName is shared by all players, so no two ids get the same prefix.
	 */
	private static String colorCodeFor(int playerId) {
		String colorCode = "";
		if (idToName.containsKey(playerId)) {
			return idToName.get(playerId);
		}
		int colorCount = ConfigLimits.getColorCount();
		// Single colour codes are tried first, then pairs, then triples, with k changing fastest.
		// With 16 colours, ids 1 to 16 get one code and id 17 gets the first free pair. If every
		// combination is taken, the last one tried is returned and nothing is stored.
		for (int i = -1; i < colorCount; i++) {
			for (int j = -1; j < colorCount; j++) {
				for (int k = 0; k < colorCount; k++) {
					colorCode = "" + ChatColor.values()[k]
							+ ((j == -1) ? "" : ChatColor.values()[j])
							+ ((i == -1) ? "" : ChatColor.values()[i]);
					if (!idToName.containsValue(colorCode)) {
						// found color code for player
						idToName.put(playerId, colorCode);
						return colorCode;
					}
				}
			}
		}
		return colorCode;
	}

	/**
	 * Prepare a scoreboard for a player
	 */
	@Override
	public void refreshScoreboard(final Player player) {
		Log.debug("Preparing scoreboard for player '" + player.getName() + "'");

		BoardStore boardStore = BoardStore.forPlayer(player);
		try {
			// This is the same id assignment as allocateObjectiveName, done before the objective
			// exists.
			if (!nameToId.containsKey(player.getName())) {
				int id = 0;
				Collection<Integer> idSet = nameToId.values();
				List<Integer> listCopy = new ArrayList<Integer>(idSet);
				Collections.sort(listCopy);

				if (idSet.size() == 0) {
					id = 0;
				} else {
					id = listCopy.get(listCopy.size() - 1);
				}

				nameToId.put(player.getName(), id + 1);
				prepareColors(id + 1);
			}
			BoardObjective playerData = boardStore
					.findObjective("MVdWFB"
							+ randomOffset);
			if (playerData != null) {
				// The old objective is flushed and every line team is taken off the board, so the
				// new objective starts with no lines.
				playerData.flush();
				// remove all lines from board
				Collection<PacketTeam> lines = boardStore.getLines()
						.values();
				for (final PacketTeam line : lines) {
					line.removeFromBoard();
				}
			}
			boardStore.newObjective("MVdWFB"
					+ randomOffset);
		} catch (Exception e) {
			Log.severe(e);
		}
	}

	@Override
	public void resetScoreboard(final Player player) {
		BoardStore boardStore = BoardStore.forPlayer(player);
		try {
			BoardObjective playerData = boardStore
					.findObjective("MVdWFB"
							+ randomOffset);
			if (playerData == null) {
				return;
			}
			// The objective is removed first, then every line team; any exception here is dropped
			// without logging.
			boardStore.removeObjective(playerData.getName());

			// remove all lines from board
			Collection<PacketTeam> lines = boardStore.getLines()
					.values();
			for (final PacketTeam line : lines) {
				line.removeFromBoard();
			}
		} catch (Exception e) {
		}
	}

}

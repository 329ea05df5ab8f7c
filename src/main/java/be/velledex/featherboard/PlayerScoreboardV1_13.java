/*
 * Builds and updates a per-player sidebar from text lines kept in this object, each with a score
 * and optional flags. The setters colorize text and add it to the line list. showScoreboard
 * updates the store's existing sidebar objective, and falls back to a full rebuild only when that
 * objective is missing and no other objective holds the sidebar slot. Each player gets a numeric
 * id in the shared nameToId map, and each id gets its own chat-color combination in idToName,
 * which lineKey prefixes to every line key. Line entries are found by the allocateKey result plus
 * the line index, so allocateKey must run before lines are read or created.
 */
package be.velledex.featherboard;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Sidebar scoreboard built from per-player line entries.
 */
public class PlayerScoreboardV1_13 extends PlayerSessionCache implements ScoreboardDisplay {
    protected String title = "";
    /**
     * Line order in this list is the display order; rebuildSidebar and updateSidebar read items by
     * index from 0 to getCount() - 1.
     */
    protected ScoreboardItemList lines = new ScoreboardItemList();

	@Override
	public String getLabel() {
		return title;
	}

	@Override
    public void setTitle(String msg)
    throws Exception {
        // Truncate oversized titles
        if (msg.length() > 1024) {
            // The end index of substring is exclusive, so a 2000-character title is cut to 1023
            // characters before colorizing.
            msg = msg.substring(0, 1023);
        }
        this.title = ColorFormatter.colorize(msg);
	}

	@Override
	public void addLine(String msg) throws Exception {
        // Score -1 marks an automatically ordered line; the sidebar methods replace it with n - i,
        // so earlier lines get higher scores.
        this.setScore(msg, -1);
	}

	@Override
    public void addDisplayLine(String line)
    throws Exception {
        this.setDisplayLine(line, -1);
	}

	@Override
    public void setDisplayLine(String entry, int score)
    throws Exception {
        // An empty entry is stored as a single space before colorizing.
        String line = entry.length() == 0 ? " " : entry;
        line = ColorFormatter.colorize(line);
        this.lines.addEntry(line, score);
	}

	@Override
    public void setScore(String entry, int score)
    throws Exception {
        String line = entry.length() == 0 ? " " : entry;
        line = ColorFormatter.colorize(line);
        this.lines.addEntry(line, score);
	}

	@Override
    public void setScoreWithVisibility(String entry, int score, boolean hidden)
    throws Exception {
        String line = entry.length() == 0 ? " " : entry;
        line = ColorFormatter.colorize(line);
        // A hidden line has its counter removed in rebuildSidebar and updateSidebar, and gets no
        // score when its entry is first created.
        this.lines.addFlaggedEntry(line, score, hidden);
	}

	@Override
    public void addScore(String entry, int score)
    throws Exception {
        String line = entry.length() == 0 ? " " : entry;
        line = ColorFormatter.colorize(line);
        lines.addFullEntry(line, score, false, true);
	}

	@Override
    public void showScoreboard(Player player) {
        Scoreboard board = player.getScoreboard();
        // The player's current Scoreboard is passed on, and updateSidebar reads it to check
        // whether another objective already fills the sidebar slot.
        this.updateSidebar(player, board);
	}
	
	/**
	 * Unregisters every sidebar objective on b, makes sure the store's objective exists with rank
	 * 1, then writes every line. Lines that already have entries get new text and counter changes,
	 * and missing entries are created and scored. Each line has its own catch, so a failing line
	 * is logged and the loop continues.
	 */
	public void rebuildSidebar(Player player, Scoreboard b) {
        for (Objective o : b.getObjectives()) {
            if (o.getDisplaySlot() == DisplaySlot.SIDEBAR) {
                o.unregister();
            }
        }
        final BoardStore store = BoardStore.forPlayer(player);
        try {
            // The same objective name is used by updateSidebar, refreshScoreboard and
            // resetScoreboard.
            BoardObjective pd = store.findObjective("MVdWFB" + randomOffset);
            if (pd == null) {
                pd = store.newObjective("MVdWFB" + randomOffset);
                pd.setRank(1);
            }
            if (pd.getRank() != 1) {
                pd.setRank(1);
            }
            pd.setTitle(this.getLabel());
            final int n = this.lines.getCount();
            // allocateKey adds the player to nameToId if absent, so the lookup on the next line
            // always finds an id.
            final String p = this.allocateKey(player);
            final int id = nameToId.get(player.getName());
            for (int i = 0; i < n; ++i) {
                try {
                    final ScoreboardItem it = this.lines.getItem(i);
                    final String entry = it.getLine();
                    final int val = it.getScore();
                    // Example: with four lines all at -1, indices 0 to 3 get scores 4, 3, 2 and 1,
                    // so the first line sorts highest.
                    final int sortScore = (val == -1) ? (n - i) : val;
                    // The lookup name is the allocateKey result with the index appended, the same
                    // slot name createEntry uses.
                    final PacketTeam existingE = store.getLine(p + i);
                    if (existingE != null) {
                        existingE.setSuffix(entry);
                        existingE.setValue("");
                        existingE.saveIfChanged();
                        final String key = this.lineKey(id, i);
                        final BoardSlot slot = pd.getCounter(key);
                        // A hidden line loses its counter. An explicit score is written only when
                        // it differs from the slot's priority. An auto-scored line is rescored
                        // only when it is marked as a new line, and otherwise keeps its current
                        // counter.
                        if (it.isHidden()) {
                            pd.removeCounter(key);
                        } else if (val != -1) {
                            if (slot.getPriority() != val) {
                                pd.setCounter(key, val);
                            }
                        } else if (it.isNewLine()) {
                            pd.setCounter(key, sortScore);
                        }
                    }
                    else {
                        final PacketTeam e = createEntry(player, store, entry, i);
                        final String key = this.lineKey(id, i);
                        e.addLine(key);
                        final BoardSlot slot = pd.getCounter(key);
                        // A new entry gets a counter only when it is not hidden and the slot's
                        // priority differs from the computed score.
                        if (slot.getPriority() != sortScore && !it.isHidden()) {
                            pd.setCounter(key, sortScore);
                        }
                    }
                }
                catch (final Exception ex) {
                    Log.error(ex);
                }
            }
        }
        catch (final Exception ex) {
            Log.error(ex);
        }
	}

    /**
     * The incremental path used by showScoreboard. It changes the title only when it differs, and
     * it touches only lines whose entries already exist; missing entries are skipped rather than
     * created. The loop has no per-line catch, so one exception stops the lines that follow.
     */
    public void updateSidebar(Player player, Scoreboard b) {
        final BoardStore store = BoardStore.forPlayer(player);
        try {
            BoardObjective existing = store.findObjective("MVdWFB" + randomOffset);
            if (existing == null) {
                // Another objective already shows in the sidebar, so nothing is built over it.
                if (b.getObjective(DisplaySlot.SIDEBAR) != null) {
                    return;
                }
                this.rebuildSidebar(player, b);
                return;
            }
            if (!existing.getTitle().equals(this.getLabel())) {
                existing.setTitle(this.getLabel());
            }
            final int n = this.lines.getCount();
            final String p = this.allocateKey(player);
            final int id = nameToId.get(player.getName());
            for (int i = 0; i < n; ++i) {
                final ScoreboardItem it = this.lines.getItem(i);
                final String entry = it.getLine();
                final int val = it.getScore();
                final int sortScore = (val == -1) ? (n - i) : val;
                final PacketTeam existingE = store.getLine(p + i);
                if (existingE != null) {
                    existingE.setSuffix(entry);
                    existingE.setValue("");
                    existingE.saveIfChanged();
                    final String key2 = this.lineKey(id, i);
                    final BoardSlot slot = existing.getCounter(key2);
                    if (it.isHidden()) {
                        existing.removeCounter(key2);
                    } else if (val != -1) {
                        if (slot.getPriority() != val) {
                            existing.setCounter(key2, val);
                        }
                    } else if (it.isNewLine()) {
                        existing.setCounter(key2, sortScore);
                    }
                }
            }
        }
        catch (final Exception ex) {
            Log.error(ex);
        }
    }
	
	@Override
	public void buildScoreboard(Player player) {
		Scoreboard b = player.getScoreboard();
		// Always does a full rebuild, unlike showScoreboard, which rebuilds only when the
		// objective is missing.
		this.rebuildSidebar(player, b);
	}
	
	/**
	 * Creates and saves a line entry under the same slot name that rebuildSidebar and
	 * updateSidebar use to find it later. It uses save instead of saveIfChanged because the entry
	 * is new.
	 */
	protected PacketTeam createEntry(Player player, BoardStore store, String label, int position) throws Exception {
        final String slot = allocateKey(player) + position;
        final PacketTeam entry = store.createLine(slot, false);
        entry.setSuffix(label);
        entry.setValue("");
        entry.save();
        if (FBUtils.getGuard() == null) {
            setGuard(new String[3]);
        }

        return entry;
	}
	
	/**
	 * A new player gets one more than the highest id in use, starting at 1 when the map is empty;
	 * with ids 1, 2 and 5 the next is 6, so gaps are not reused. The color for the new id is
	 * reserved at once.
	 */
	protected String allocateKey(Player player) {
        if (nameToId.containsKey(player.getName())) {
            return "MVdWFB" + randomOffset + nameToId.get(player.getName());
        }
        final Collection<Integer> ids = nameToId.values();
        final int max = ids.size() == 0 ? 0 : Collections.max(ids);
        nameToId.put(player.getName(), max + 1);
        primeColor(max + 1);
        return "MVdWFB" + randomOffset + (max + 1);
	}
	
	protected String lineKey(int playerId, int i) throws Exception {
        // The player's color string comes before the per-index entry, so the same line index gives
        // a different key for each player id.
        final String color = idToName.containsKey(playerId) ? idToName.get(playerId) : colorCode(playerId);
        final String entry = color + ConfigLimits.getEntry(i);
        return entry;
	}

    private static void primeColor(int playerId) {
        colorCode(playerId);
    }

    // Finds an unused combination of up to three chat colors for the id
    private static String colorCode(int playerId) {
        String name = "";
        if (idToName.containsKey(playerId)) {
            return idToName.get(playerId);
        }
        final int limit = ConfigLimits.getColorCount();
        // Because k is the innermost loop, single colors are tried first (i and j at -1), then
        // two-color and then three-color combinations. If every combination is taken, the last one
        // tried is returned and is not stored.
        for (int i = -1; i < limit; ++i) {
            for (int j = -1; j < limit; ++j) {
                for (int k = 0; k < limit; ++k) {
                    final ChatColor prefix = ChatColor.values()[k];
                    final Serializable first = (j != -1) ? ChatColor.values()[j] : "";
                    final Serializable second = (i != -1) ? ChatColor.values()[i] : "";
                    name = "" + prefix + first + second;
                    if (!idToName.containsValue(name)) {
                        idToName.put(playerId, name);
                        return name;
                    }
                }
            }
        }
        return name;
    }

    @Override
    public void refreshScoreboard(Player player) {
        Log.info("Preparing scoreboard for player '" + player.getName() + "'");
        final BoardStore store = BoardStore.forPlayer(player);
        try {
            // Registers the player the same way allocateKey does, so later lookups by name find an
            // id.
            if (!nameToId.containsKey(player.getName())) {
                final Collection<Integer> ids = nameToId.values();
                final int max = ids.size() == 0 ? 0 : Collections.max(ids);
                nameToId.put(player.getName(), max + 1);
                primeColor(max + 1);
            }
            final BoardObjective pd = store.findObjective("MVdWFB" + randomOffset);
            if (pd != null) {
                // An existing objective is flushed and every stored line entry is removed from the
                // board before newObjective is called with the same name.
                pd.flush();
                for (PacketTeam line : store.getLines().values()) {
                    line.removeFromBoard();
                }
            }
            store.newObjective("MVdWFB" + randomOffset);
        }
        catch (final Exception ex) {
            Log.error(ex);
        }
    }

    @Override
    public void resetScoreboard(Player player) {
        final BoardStore store = BoardStore.forPlayer(player);
        try {
            // Does nothing when the player has no such objective; any exception during removal is
            // dropped without logging.
            final BoardObjective pd = store.findObjective("MVdWFB" + randomOffset);
            if (pd == null) {
                return;
            }
            store.removeObjective(pd.getName());
            for (PacketTeam line : store.getLines().values()) {
                line.removeFromBoard();
            }
        }
        catch (final Exception ex) {
            // ignored
        }
    }

    private static String[] guard;

    static {
        if (getGuard() != null) {
            setGuard(new String[3]);
        }
    }

    public static void setGuard(String[] guard) {
        PlayerScoreboardV1_13.guard = guard;
    }

    public static String[] getGuard() {
        return guard;
    }
}

// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.scoreboard;

/** A handle on one entry's score in one objective; the score exists once it is set. */
public class Score {
	private final Objective objective;
	private final String entry;

	Score(Objective objective, String entry) {
		this.objective = objective;
		this.entry = entry;
	}

	public int getScore() {
		Integer v = objective.check().scores.get(entry);
		return v == null ? 0 : v;
	}

	public void setScore(int score) {
		objective.check().scores.put(entry, score);
	}

	public boolean isScoreSet() {
		return objective.check().scores.containsKey(entry);
	}
}

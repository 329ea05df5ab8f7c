/*
 * Holds one scoreboard entry: its text, its score, whether it is hidden, whether it starts a new
 * line, and a list of split text pieces. All three shorter constructors funnel into the
 * four-argument one, which applies each value through its setter. A static String array is shared
 * by every instance through static accessors.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;

public class ScoreboardItem
{
  private static String[] sharedState;

  static
  {
    if (getSharedState() != null)
      setSharedState(new String[3]);
  }

  private String line = "";
  /**
   * Starts at -1 until a constructor sets it.
   */
  private int score = -1;
  private boolean hidden = false;
  private boolean newLine = false;
  /**
   * Starts as an empty mutable list; setSplitted replaces the reference rather than copying it, so
   * the caller's list becomes the one returned by getSplitted.
   */
  private List<String> splitted = new ArrayList<>();

  public ScoreboardItem(String line, int score) {
    this(line, score, false, false);
  }

  public ScoreboardItem(String line, int score, boolean hidden) {
    this(line, score, hidden, false);
  }

  /**
   * Other constructors default hidden and newline to false.
   */
  public ScoreboardItem(String line, int score, boolean hidden, boolean newline) {
    setLine(line);
    setScore(score);
    setHidden(hidden);
    setNewLine(newline);
  }

  public int getScore() {
    return this.score;
  }

  public void setScore(int score) {
    this.score = score;
  }

  public String getLine() {
    return this.line;
  }

  public void setLine(String line) {
    this.line = line;
  }

  public boolean isHidden() {
    return this.hidden;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public boolean isNewLine() {
    return this.newLine;
  }

  public void setNewLine(boolean newLine) {
    this.newLine = newLine;
  }

  public List<String> getSplitted() {
    return this.splitted;
  }

  public void setSplitted(List<String> splitted) {
    this.splitted = splitted;
  }

  @Override
  public String toString() {
    return "ScoreboardItem{line='" + this.line + '\'' + ", score=" + this.score + ", hidden=" + this.hidden + ", newLine=" + this.newLine + ", splitted=" + this.splitted + '}';
  }

  /**
   * Static and shared across every instance, so a change here is seen by all items.
   */
  public static void setSharedState(String[] sharedState) {
    ScoreboardItem.sharedState = sharedState;
  }

  public static String[] getSharedState() {
    return sharedState;
  }
}

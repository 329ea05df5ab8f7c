/*
 * Stores scoreboard items in a HashMap keyed by their insertion index, with count serving both as
 * the next key and as the number of entries. Every add path goes through the post-increment of
 * count, so keys run 0, 1, 2 with no gaps, and getItem returns null for any index outside that
 * range. containsName scans the values by their line text. addFullEntry also sets ScoreboardItem's
 * shared state when StateToken.getTokens() is null.
 */
package be.velledex.featherboard;

import java.util.HashMap;
import java.util.Iterator;

public class ScoreboardItemList {
   /**
    * Initial capacity 15; three adds leave keys 0, 1, 2 and count 3.
    */
   private HashMap<Integer, ScoreboardItem> items = new HashMap(15);
   private int count = 0;

   public int getCount() {
      return this.count;
   }

   public ScoreboardItem getItem(int i) {
      return this.items.get(Integer.valueOf(i));
   }

   /**
    * Returns false for an empty list; when shared state is non-null, only the first value the
    * iterator yields is checked.
    */
   public boolean containsName(String name) {
      String[] sharedState = ScoreboardItem.getSharedState();
      boolean result=false;
      Iterator iterator = this.items.values().iterator();

      while(iterator.hasNext()) {
         ScoreboardItem item = (ScoreboardItem)iterator.next();
         if(item.getLine().equals(name)) {
         	result=true;
         	break;
         }
         if(sharedState != null) {
            break;
         }
      }

      return result;
   }

   public void addEntry(String name, int score) {
      this.add(new ScoreboardItem(name, score));
   }

   public void addFlaggedEntry(String name, int score, boolean replace) {
      this.add(new ScoreboardItem(name, score, replace));
   }

   public void add(ScoreboardItem item) {
      this.items.put(Integer.valueOf(this.count++), item);
   }

   public void addFullEntry(String name, int score, boolean replace, boolean teams) {
      String[] sharedState = ScoreboardItem.getSharedState();
      this.items.put(Integer.valueOf(this.count++), new ScoreboardItem(name, score, replace, teams));
      if(StateToken.getTokens() == null) {
         ScoreboardItem.setSharedState(new String[1]);
      }

   }

   @Override
   public String toString() {
      return "ScoreboardItemList{container=" + this.items + ", lines=" + this.count + '}';
   }
}

/*
 * Keeps one named team's prefix, suffix, value, color and member lines for a BoardStore, and sends
 * them to that board's viewer as packets built through BoardStore.getPacketConstructor(). The
 * three setters mark the team as changed only when the new value differs; saveIfChanged sends and
 * clears that flag, while save sends regardless of it. addLine and removeLine update the local
 * list and send a packet naming just that one entry. When RuntimeState.get() returns non-null, the
 * setters do nothing and neither save method sends. Each operation passes its own byte to
 * setFriendlyFire: 0 for save, 1 for sendUpdate, 2 for saveIfChanged, 3 for addLine, 4 for
 * removeLine.
 */
package be.velledex.featherboard;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public class PacketTeam {
   private String name = "";
   private String title = "";
   private String suffix = "";
   private String value = "";
   /**
    * Its ordinal goes to setMode only when it is not RESET; ChatColor.GOLD, for example, gives 6.
    */
   private ChatColor color;
   private BoardStore board = null;
   /**
    * Entries added and removed through addLine and removeLine; duplicates are kept.
    */
   private List<String> lines;
   /**
    * Starts true so that the first saveIfChanged sends; only the setters set it again, and they
    * never clear it.
    */
   private boolean changed;


   public PacketTeam(BoardStore board, String name) throws Exception {
      String state = RuntimeState.get();
      this.color = ChatColor.RESET;
      this.lines = new ArrayList();
      this.changed = true;
      this.name = name;
      this.board = board;
      if(state != null) {
         // Runs only when RuntimeState.get() is non-null; the fields above are assigned either
         // way.
         StateToken.setTokens(new StateToken[1]);
      }
   }

   /**
    * Sends the full team state with byte 0, whether or not anything changed.
    */
   public void save() throws Exception {
      String state = RuntimeState.get();
      try {
         AbstractScoreboardTeamPacket e =
            (AbstractScoreboardTeamPacket) BoardStore.getPacketConstructor().newInstance();
         e.setName(this.getName());
         e.setPrefix(this.getTitle());
         e.setSuffix(this.getSuffix());
         e.setColor(this.getValue());
         e.setFriendlyFire(((byte)0));

         if(state == null) {
            if(this.color != ChatColor.RESET) {
               e.setMode(this.color.ordinal());
            }

            e.send(this.getBoard().getViewer());
         }
         // Reached only after the packet was built, so a reflection failure caught below leaves
         // the flag set.
         this.changed = false;
      } catch (InstantiationException ex) {
         ex.printStackTrace();
      } catch (IllegalAccessException ex) {
         ex.printStackTrace();
      } catch (InvocationTargetException ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Sends the same text fields as save with byte 1, but without setMode, and leaves the changed
    * flag untouched.
    */
   public void sendUpdate() {
      try {
         AbstractScoreboardTeamPacket e =

            (AbstractScoreboardTeamPacket) BoardStore.getPacketConstructor().newInstance();
         e.setName(this.getName());
         e.setPrefix(this.getTitle());
         e.setSuffix(this.getSuffix());
         e.setColor(this.getValue());
         e.setFriendlyFire(((byte)1));
         e.send(this.getBoard().getViewer());
      } catch (InstantiationException ex) {
         ex.printStackTrace();
      } catch (IllegalAccessException ex) {
         ex.printStackTrace();
      } catch (InvocationTargetException ex) {
         ex.printStackTrace();
      }

   }

   public String getName() {
      return this.name;
   }

   /**
    * Returns the list itself, so a caller's edits change it without sending any packet.
    */
   public List<String> getLines() {
      return this.lines;
   }

   public boolean containsLine(String line) {
      return this.lines.contains(line);
   }

   /**
    * The packet carries a one-element list holding only the new line, not the whole member list.
    */
   public void addLine(String line) {
      this.lines.add(line);

      try {
         AbstractScoreboardTeamPacket e =

            (AbstractScoreboardTeamPacket) BoardStore.getPacketConstructor().newInstance();
         e.setName(this.getName());
         e.setFriendlyFire(((byte)3));
         ArrayList list = new ArrayList();
         list.add(line);
         e.setPlayers(list);
         e.send(this.getBoard().getViewer());
      } catch (InstantiationException ex) {
         ex.printStackTrace();
      } catch (IllegalAccessException ex) {
         ex.printStackTrace();
      } catch (InvocationTargetException ex) {
         ex.printStackTrace();
      }

   }

   /**
    * List.remove drops the first equal entry only; the packet is sent even when the line was not
    * present.
    */
   public void removeLine(String line) {
      this.lines.remove(line);

      try {
         AbstractScoreboardTeamPacket e =

            (AbstractScoreboardTeamPacket) BoardStore.getPacketConstructor().newInstance();
         e.setName(this.getName());
         e.setFriendlyFire(((byte)4));
         ArrayList list = new ArrayList();
         list.add(line);
         e.setPlayers(list);
         e.send(this.getBoard().getViewer());
      } catch (InstantiationException ex) {
         ex.printStackTrace();
      } catch (IllegalAccessException ex) {
         ex.printStackTrace();
      } catch (InvocationTargetException ex) {
         ex.printStackTrace();
      }

   }

   public void saveIfChanged() throws Exception {
      String state = RuntimeState.get();
      // A stateless call with nothing changed returns here, so repeated calls after one save send
      // nothing.
      if(state == null && !this.changed) {
         return;
      }

      try {
         // a fresh packet is only built without a state; otherwise this object is cast
         Object target = this;
         if(state == null) {
            // The flag is cleared before the packet is built, so a failed construction still
            // leaves it cleared.
            this.changed = false;
            target = BoardStore.getPacketConstructor().newInstance();
         }
         AbstractScoreboardTeamPacket e = (AbstractScoreboardTeamPacket) target;
         e.setName(this.getName());
         e.setPrefix(this.getTitle());
         e.setSuffix(this.getSuffix());
         e.setColor(this.getValue());
         e.setFriendlyFire(((byte)2));

         if(state == null) {
            if(this.color != ChatColor.RESET) {
               e.setMode(this.color.ordinal());
            }

            e.send(this.getBoard().getViewer());
         }
      } catch (InstantiationException ex) {
         ex.printStackTrace();
      } catch (IllegalAccessException ex) {
         ex.printStackTrace();
      } catch (InvocationTargetException ex) {
         ex.printStackTrace();
      }

   }

   public void removeFromBoard() {
      // Only the board's record is removed; this object's lines and fields stay as they were.
      this.board.removeTeam(this.getName());
   }

   public ChatColor getColor() {
      return this.color;
   }

   public void setColor(ChatColor color) throws Exception {
      String state = RuntimeState.get();
      if(state != null) {
         return;
      }
      // Compares before assigning, so setting the current color again leaves the flag as it was; a
      // null color throws here.
      if(!color.equals(this.color)) {
         this.changed = true;
      }
      this.color = color;

   }

   public String getTitle() {
      return this.title;
   }


   public String getSuffix() {
      return this.suffix;
   }

   public void setSuffix(String suffix) throws Exception {
      String state = RuntimeState.get();
      if(state != null) {
         return;
      }
      // Setting "x" twice in a row marks the team changed only on the first call.
      if(!suffix.equals(this.suffix)) {
         this.changed = true;
      }
      this.suffix = suffix;

   }

   public String getValue() {
      return this.value;
   }

   public void setValue(String value) throws Exception {
      String state = RuntimeState.get();
      if(state != null) {
         return;
      }
      if(!value.equals(this.value)) {
         this.changed = true;
      }
      this.value = value;

   }

   public BoardStore getBoard() {
      return this.board;
   }
}

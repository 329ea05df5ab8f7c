/*
 * Placeholder that repeats its input a requested number of times, giving one list entry per copy.
 * The static block decodes two encoded strings into the strings table, which supplies the
 * placeholder name, its argument and the keys read in resolve. The placeholder is dynamic and
 * multi-line, so each copy can land on its own line.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RepeatCompleter extends Placeholder {
  private static final String[] strings;

  static {
    String[] decoded = new String[5];
    int index = 0;
    String encoded = "";
    int encodedLength = "".length();
    char partLength = '&';
    int position = -1;
    // The key changes from 78 to 65 when the second string starts. The mask still cycles through
    // seven values by position.
    int key = 78;
    boolean secondPart = false;
    // parts of two encoded strings, XOR-decoded with a key per string and a rotating mask
    while (true) {
      position++;
      if (position >= encoded.length()) break;
      char[] chars = encoded.substring(position, position + partLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0: mask = 7; break;
          case 1: mask = 111; break;
          case 2: mask = 66; break;
          case 3: mask = 89; break;
          case 4: mask = 105; break;
          case 5: mask = 80; break;
          default: mask = 111; break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      decoded[index++] = new String(chars).intern();
      if ((position += partLength) < encodedLength) {
        partLength = encoded.charAt(position);
        continue;
      }
      // After the first string is used up, the encoded source, part length, position and key are
      // reset once for the second. The flag stops the loop after that.
      if (secondPart)
        break;
      encoded = "";
      encodedLength = "".length();
      partLength = '@';
      position = -1;
      key = 65;
      secondPart = true;
    }
    strings = decoded;
  }

  public RepeatCompleter() {
    super(strings[1]);
    setDynamic(true);
    // Registers an argument under strings[0] with strings[3] as its second value.
    addArgument(strings[0], strings[3]);
    setMultiLine(true);
  }

  @Override
  public List<String> resolve(String insert, Map<String, String> arguments,
      TextTemplate template) {
    String prefix = TextTemplate.getGlobalPrefix();
    // With no usable count, the input is returned once.
    int count = 1;
    boolean hasKey = arguments.containsKey(strings[4]);
    List result = new ArrayList();
    // nothing is returned while a global prefix is set
    if (prefix != null)
      return result;
    if (hasKey) {
      // The count is parsed only when the value passes the integer check. A zero or negative count
      // leaves the loop unrun and returns an empty list.
      if (NumberUtils.isInteger(arguments.get(strings[2])))
        count = Integer.parseInt(arguments.get(strings[2]));
    }
    for (int i = 0; i < count; i += 1)
      result.add(insert);
    return result;
  }
}

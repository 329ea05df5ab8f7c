/*
 * Placeholder that rewrites its input one character at a time, swapping each character found in
 * sourceChars for the character at the same index in targetChars and keeping all others. The
 * static block fills the strings table that the constructor reads: strings[0] is the placeholder
 * name and strings[1] and strings[2] are the two lookup strings. resolve returns one translated
 * string, or an empty list while a global prefix is set.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CharTranslator extends Placeholder {
  private String sourceChars;
  private String targetChars;
  private static final String[] strings;

  static {
    // Each part's length is taken from the character just before it, starting with the tab
    // character for the first part. Each character is XORed with 97 ^ mask, and the mask cycles
    // through seven values by the character's position in its part.
    String[] decoded = new String[3];
    int index = 0;
    String encoded = "";
    int encodedLength = "".length();
    char partLength = '\t';
    int position = -1;
    // each part is XOR-decoded with the key 97 and a rotating mask
    while (true) {
      position++;
      if (position >= encoded.length()) break;
      char[] chars = encoded.substring(position, position + partLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0: mask = 61; break;
          case 1: mask = 20; break;
          case 2: mask = 19; break;
          case 3: mask = 100; break;
          case 4: mask = 86; break;
          case 5: mask = 5; break;
          default: mask = 85; break;
        }
        chars[j] = (char) (chars[j] ^ (97 ^ mask));
        j++;
      } while (j < chars.length);
      decoded[index++] = new String(chars).intern();
      if ((position += partLength) < encodedLength) {
        partLength = encoded.charAt(position);
        continue;
      }
      break;
    }
    strings = decoded;
  }

  public CharTranslator() {
    super(strings[0]);
    sourceChars = strings[1];
    targetChars = strings[2];
    // The result is never split over several lines.
    setMultiLine(false);
  }

  @Override
  public List<String> resolve(String insert, Map<String, String> arguments, TextTemplate template) {
    List result = new ArrayList();
    String prefix = TextTemplate.getGlobalPrefix();
    String translated = "";
    for (int i = 0; i < insert.length(); i += 1) {
      char currentChar = insert.charAt(i);
      int index = sourceChars.indexOf(currentChar);
      // nothing is returned while a global prefix is set
      if (prefix != null)
        return result;
      // targetChars must be at least as long as sourceChars, or charAt throws for a matched
      // character past its end. Example: with "ab" mapped to "xy", input "cab" becomes "cxy".
      if (index != -1) {
        char replaceTarget = targetChars.charAt(index);
        translated = translated + replaceTarget;
      }
      else
        translated = translated + currentChar;
    }
    // The result list always holds exactly one string here, which is empty for an empty input.
    result.add(translated);
    return result;
  }
}

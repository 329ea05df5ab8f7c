/*
 * Turns a numeric string into locale-aware text and returns it as a one-element list. resolve
 * reads a style and a language tag from the options, using keys taken from the static lookups
 * table that is filled once at class load. It builds a Locale from the tag, parses the input as a
 * double, and picks a number, currency, percent or integer formatter by matching the upper-cased
 * style. When TextTemplate.getGlobalPrefix() is non-null, it returns an empty list after parsing.
 */
package be.velledex.featherboard;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NumberFormatPlaceholder extends Placeholder {

    public NumberFormatPlaceholder() {
        // The placeholder's identifier is the sixth entry of the lookups table.
        super(lookups[5]);
        setMultiLine(false);
    }

    @Override
    public List<String> resolve(String str, final Map<String, String> options, TextTemplate template) {
        String globalPrefix = TextTemplate.getGlobalPrefix();
        List<String> result = new ArrayList<String>();
        String numberStyle = lookups[7];
        // With a global prefix, the style comes from option lookups[10]. Otherwise it is read
        // under key lookups[6], but only when option lookups[10] is present.
        if (globalPrefix != null)
            numberStyle = options.get(lookups[10]);
        else if (options.containsKey(lookups[10]))
            numberStyle = options.get(lookups[6]);
        String countrylanguage = lookups[2];
        if (globalPrefix != null)
            countrylanguage = options.get(lookups[8]);
        else if (options.containsKey(lookups[8]))
            countrylanguage = options.get(lookups[1]);
        // Locale.forLanguageTag parses a BCP 47 tag such as "en-US".
        Locale lcl = Locale.forLanguageTag(countrylanguage);
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        // A non-numeric input makes parseDouble throw NumberFormatException, which reaches the
        // caller.
        double dec = Double.parseDouble(str);

        // Upper-casing makes the option's casing irrelevant when comparing against the table
        // entries.
        String style = numberStyle.toUpperCase();
        if (globalPrefix != null)
            return result;
        if (style.equals(lookups[0])) {
            numberFormat = NumberFormat.getNumberInstance(lcl);
        } else if (style.equals(lookups[9])) {
            numberFormat = NumberFormat.getCurrencyInstance(lcl);
            // Currency.getInstance throws IllegalArgumentException for a locale without a
            // supported country.
            numberFormat.setCurrency(Currency.getInstance(lcl));
        } else if (style.equals(lookups[4])) {
            numberFormat = NumberFormat.getPercentInstance(lcl);
        } else if (style.equals(lookups[3])) {
            numberFormat = NumberFormat.getIntegerInstance(lcl);
        }
        // An unmatched style keeps the default-locale number format created above.
        result.add(numberFormat.format(dec));
        return result;
    }

    private static final String[] lookups;

    static {
        // Decodes the XOR-obfuscated lookup table, read as length-prefixed chunks
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 6;
        int key = 65;
        int pos = -1;
        boolean lastBlock = false;
        while (true) {
            if (pos + 1 >= data.length()) break;
            // Each chunk starts one past pos, and its length comes from the character just before
            // it.
            String chunk = data.substring(++pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by index mod 7 and is XORed with key for
                // every character.
                switch (index % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[index] ^= key ^ mask;
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock)
                break;
            // A second pass runs with key 82 and first chunk length 8, and lastBlock stops the
            // loop after it.
            data = "";
            dataLength = data.length();
            chunkLength = 8;
            pos = -1;
            key = 82;
            lastBlock = true;
        }
        lookups = decoded;
    }
}

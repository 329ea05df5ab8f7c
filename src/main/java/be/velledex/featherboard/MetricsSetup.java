/*
 * Registers two custom charts with Metrics for the plugin, each named from chartNames and paired
 * with a callable for update method or update type. The static block fills chartNames through
 * decode and sets strings to a one-element array before initMetrics can read it.
 */
package be.velledex.featherboard;

public class MetricsSetup
{
    private static final String[] chartNames;
    private static String[] strings;
    
    public static void initMetrics(final FeatherBoard plugin) throws Exception {
        final String[] strings = getStrings();
        final Metrics metrics = new Metrics(plugin, 1);
        // Index 1 names the update-method chart and index 0 the update-type chart, so these
        // pairings must stay matched.
        metrics.addCustomChart(new CallableTask(MetricsSetup.chartNames[1], new UpdateMethodCallable()));
        metrics.addCustomChart(new CallableTask(MetricsSetup.chartNames[0], new UpdateTypeCallable()));
        if (strings == null) {
            Placeholder.processAll(new Placeholder[5]);
        }
    }
    
    public static void setStrings(final String[] strings) {
        MetricsSetup.strings = strings;
    }
    
    public static String[] getStrings() {
        return MetricsSetup.strings;
    }
    
    /**
     * Decodes length-prefixed strings whose characters are masked with the key
     * and their position.
     */
    private static void decode(final String data, final int firstLength, final int key, final String[] target, int index) {
        // The first chunk is firstLength characters long, and each later chunk's length is the
        // single char just before it. Each char is XORed with key ^ mask(i), where i counts from
        // zero within its chunk. Index advances once per chunk, so target needs a slot for every
        // chunk.
        int length = firstLength;
        int position = 0;
        while (true) {
            if (position >= data.length()) break;
            final char[] chars = data.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return;
            }
            length = data.charAt(position);
            position++;
        }
    }
    
    /**
     * The seven masks repeat, so position 7 is masked like position 0 and position 9 like position
     * 2.
     */
    private static int mask(final int position) {
        switch (position % 7) {
            case 0:
                return 111;
            case 1:
                return 31;
            case 2:
                return 58;
            case 3:
                return 67;
            case 4:
                return 77;
            case 5:
                return 127;
            default:
                return 89;
        }
    }
    
    static {
        final String[] decoded = new String[2];
        setStrings(new String[1]);
        decode("", '\u001a', 63, decoded, 0);
        chartNames = decoded;
    }
}

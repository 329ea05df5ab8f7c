/*
 * Pairs a name with an arbitrary value and renders the pair as text. String values are formatted
 * through KeyValuePair, while any other value is joined to the name with a separator built once in
 * the static initializer.
 */
package be.velledex.featherboard;

public class NamedValue extends BaseEntry{

    private String name = "";
    private Object value = "";

    public NamedValue(String name, Object value) {
        setName(name);
        setValue(value);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Built once at class load by XOR-decoding a character array, where each char is combined with
     * 121 ^ mask(index % 7), so the mask pattern repeats every seven positions.
     */
    private static final String separator;

    static {
        char[] arr = "".toCharArray();
        int index = 0;
        do {
            if (index >= arr.length) break;
            arr[index] = (char) (arr[index] ^ (121 ^ mask(index % 7)));
            index++;
        } while (index < arr.length);
        separator = new String(arr).intern();
    }

    private static int mask(int slot) {
        switch (slot) {
            case 0:
                return 34;
            case 1:
                return 19;
            case 2:
                return 99;
            case 3:
                return 95;
            case 4:
                return 93;
            case 5:
                return 56;
            default:
                return 122;
        }
    }

    @Override
    public String toString() {
        // Non-string values, including null, fall through to plain concatenation with the
        // separator, and StringBuilder appends a null value as "null".
        if (value instanceof String) {
            return new KeyValuePair(name, value.toString()).toString();
        }
        return new StringBuilder().append(getName()).append(separator).append(value).toString();
    }
}

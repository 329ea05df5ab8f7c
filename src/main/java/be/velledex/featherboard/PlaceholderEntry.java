/*
 * Pairs a name and value with their owning Placeholder, all assigned in the constructor.
 */
package be.velledex.featherboard;

class PlaceholderEntry {
    private String name;

    private String value;
    final Placeholder owner;

    public PlaceholderEntry(Placeholder owner, String name, String value) {
        this.owner = owner;
        this.name = "";
        this.value = "";
        // Arguments replace the empty defaults, so a null name or value is stored unchanged.
        this.name = name;
        this.value = value;
    }
}

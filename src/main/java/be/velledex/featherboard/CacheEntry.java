package be.velledex.featherboard;

class CacheEntry {

    private long timestamp;
    private String value;
    final TimedValueResolver owner;

    CacheEntry(TimedValueResolver owner) {
        this.owner = owner;
        timestamp = 0L;
        value = "";
    }

    /**
     * Get the value
     * 
     * @return Value of the cache entry
     */
    public String getValue() {
        return value;
    }

    /**
     * Set the value of cache entry
     * 
     * @param value Value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Get the timestamp of the cache entry
     * 
     * @return Timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Set the timestamp
     * 
     * @param timestamp
     *            Timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

/*
 * Mutable record of a count, byte size, timestamp and two strings, defaulting to zero or empty.
 */
package app.backup;

public final class StateRecord {
    public int count = 0;
    public long sizeBytes = 0;
    public long timestampMillis = 0;

    public String token = "";
    public String note  = "";
}

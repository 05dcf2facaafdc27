/*
 * Lists the three cache file formats, each paired with the file suffix that toString returns.
 */
package app.net;

public enum CacheFileType {
    JSON(".json"),
    ZIP(".zip"),
    GZIP(".gz");

    public final String suffix;

    CacheFileType(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public final String toString() {
        return this.suffix;
    }
}

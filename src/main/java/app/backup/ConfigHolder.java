/*
 * Holds a single FrameExtractor reference that is set once at construction.
 */
package app.backup;

import app.icons.FrameExtractor;

public final class ConfigHolder {
    public final FrameExtractor target;
    public ConfigHolder(FrameExtractor target) { this.target = target; }
}

package filters;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks files out of the own-videos folder. Kind 4 keeps the imported videos (".mp4", not a
 * staged "own_next_" recording), kind 5 keeps only the staged recordings, which are wiped before a
 * new one is made. The first-frame JPEGs beside the videos pass neither.
 */
public final class IconFileFilter implements FileFilter {
    public static final String STAGED_PREFIX = "own_next_";

    public final int kind;

    public IconFileFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName();
        if (kind == 5) {
            return name.startsWith(STAGED_PREFIX);
        }
        return name.endsWith(".mp4") && !name.startsWith(STAGED_PREFIX);
    }
}

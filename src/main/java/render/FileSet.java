package render;

import java.io.File;

/**
 * One imported ("own") live wallpaper video: its registry id ("own_video_" + file name without
 * ".mp4"), the video file and its poster frame, which may not exist yet.
 */
public final class FileSet {
    public final String name;
    public final File file;
    public final File tempFile;

    public FileSet(String name, File file, File tempFile) {
        this.name = name;
        this.file = file;
        this.tempFile = tempFile;
    }
}

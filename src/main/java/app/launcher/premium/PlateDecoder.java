/*
 * Reads and checks per-user icon plate images kept under the app's files directory. readPlate
 * loads a file into memory within a size cap, and isValidPlate accepts only square PNG or WebP
 * data within a size range, judging from the header alone. decodeIcon repeats that check before
 * decoding to an ARGB_8888 bitmap.
 */
package app.launcher.premium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.widget.BitmapCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Validates and decodes stored icon plates. */
public abstract class PlateDecoder {

    /**
     * 256 KiB, the largest plate readPlate will load.
     */
    static final int MAX_BYTES = 256 * 1024;
    static final int MIN_DIMENSION = 32;
    static final int MAX_DIMENSION = 512;

    public static final BitmapCache cache = new BitmapCache(1024 * 1024, 2);

    public static File plateFile(Context context, int userId) {
        // For user 10 this gives files/theme_icon_plates/10.plate.
        return new File(new File(context.getFilesDir(), "theme_icon_plates"), userId + ".plate");
    }

    public static boolean isValidPlate(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int width = options.outWidth;
        // Undecodable bytes leave outWidth at -1, which fails the minimum check, so garbage
        // returns false rather than throwing.
        if (width < MIN_DIMENSION || width != options.outHeight || width > MAX_DIMENSION) return false;
        return "image/png".equals(options.outMimeType) || "image/webp".equals(options.outMimeType);
    }

    public static Bitmap decodeIcon(byte[] bytes) {
        if (!isValidPlate(bytes)) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int width = options.outWidth;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Plates wider than 256 decode at half size, so a 512 plate becomes 256; plates of 256 and
        // smaller keep their size.
        options.inSampleSize = width > 256 ? 2 : 1;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap != null) bitmap.prepareToDraw();
        return bitmap;
    }

    public static byte[] readPlate(File file) throws IOException {
        // An empty or oversized file is rejected before it is opened.
        if (file.length() <= 0 || file.length() > MAX_BYTES) throw new IOException("Plate size");
        try (FileInputStream input = new FileInputStream(file);
             ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                // The running total is checked again while reading, since the file can change
                // between length() and the reads.
                if (output.size() + read > MAX_BYTES) throw new IOException("Plate size");
                output.write(buffer, 0, read);
            }
            return output.toByteArray();
        }
    }

    /** Whether the icon background id names a theme's own plate (the ids isOverLimit accepts). */
    public static boolean isBlocked(int id) {
        // True only for ids of 1073741824 or more.
        return isOverLimit(id);
    }

    public static boolean isOverLimit(int byteCount) {
        // 1 GiB
        return byteCount >= (1024 * 1024 * 1024);
    }
}

/*
 * Holds a width by height raster whose data is normally an int[] of ARGB values in row-major order
 * at index y * width + x. setPixel writes opaque pixels, blendPixel composites a color over the
 * stored one, and the rectangle fills call blendPixel for each cell, so all writes are clipped to
 * the buffer bounds. The drawing methods expect data to be an int[].
 */
package app.pixel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

public final class PixelBuffer {
    public static volatile PixelBuffer sharedInstance;
    /**
     * Typed as Object because, depending on the constructor, it holds an int[] raster, null, or an
     * array of 256 PixelBuffer slots.
     */
    public Object data;
    public int width;
    public int height;

    public PixelBuffer(Object data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public PixelBuffer(int width, int height, int format) {
        initWithFormat(width, height, format);
    }

    public PixelBuffer(int width, int height, int[] color) {
        initWithData(width, height, color);
    }

    public PixelBuffer() {
        data = new PixelBuffer[256];
        width = 0;
        height = 0;
    }

    /**
     * Format 6 stores no pixels and keeps only the low three bits of height, so 13 becomes 5 and
     * 16 becomes 8. Any other format allocates a zeroed raster of at least 1x1, whose pixels start
     * fully transparent black.
     */
    private void initWithFormat(int width, int height, int format) {
        switch (format) {
            case 6: {
                // No pixel data; height keeps the low three bits, 0 meaning 8.
                data = null;
                this.width = width;
                this.height = (height & 7) == 0 ? 8 : height & 7;
                break;
            }
            default: {
                // These assign the parameters, not the fields; initWithData then copies them, so a
                // 0x5 request becomes a 1x5 buffer.
                width = Math.max(1, width);
                height = Math.max(1, height);
                initWithData(width, height, new int[height * width]);
                break;
            }
        }
    }

    private void initWithData(int width, int height, int[] imageData) {
        this.width = width;
        this.height = height;
        this.data = imageData;
    }

    public PixelBuffer(int capacity) {
    }

    public void setPixel(int x, int y, int argb) {
        if (x >= 0 && y >= 0 && x < width && y < height) {
            int[] d = (int[]) data;
            // Alpha is forced to 0xFF, so any alpha in argb is ignored.
            d[y * width + x] = 0xFF000000 | argb;
        }
    }

    public void blendPixel(int x, int y, int argb, float alpha) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return;
        }
        int[] d = (int[]) data;
        // The effective source alpha is the color's own alpha times the alpha argument. Above
        // 0.999 the pixel is overwritten as opaque, and below 0.001 it is left untouched.
        // Otherwise source-over compositing runs on non-premultiplied channels: 50% red over
        // opaque blue gives alpha 1.0 with red and blue of 128 each.
        float sourceAlpha = ((argb >>> 24) / 255f) * alpha;
        if (sourceAlpha >= 0.999f) {
            d[y * width + x] = 0xFF000000 | argb;
            return;
        }
        if (sourceAlpha <= 0.001f) {
            return;
        }
        int destination = d[y * width + x];
        float destinationAlpha = (destination >>> 24) / 255f;
        float outputAlpha = sourceAlpha + destinationAlpha * (1f - sourceAlpha);
        if (outputAlpha <= 0f) {
            return;
        }
        int red = Math.round(((argb >> 16 & 255) * sourceAlpha
                + (destination >> 16 & 255) * destinationAlpha * (1f - sourceAlpha)) / outputAlpha);
        int green = Math.round(((argb >> 8 & 255) * sourceAlpha
                + (destination >> 8 & 255) * destinationAlpha * (1f - sourceAlpha)) / outputAlpha);
        int blue = Math.round(((argb & 255) * sourceAlpha
                + (destination & 255) * destinationAlpha * (1f - sourceAlpha)) / outputAlpha);
        d[y * width + x] = Math.round(outputAlpha * 255f) << 24 | red << 16 | green << 8 | blue;
    }

    public void fillRectBlended(int left, int top, int width, int height, int argb, float alpha) {
        for (int yOffset = top; yOffset < top + height; yOffset++) {
            for (int xOffset = left; xOffset < left + width; xOffset++) {
                blendPixel(xOffset, yOffset, argb, alpha);
            }
        }
    }

    public void fillRect(int left, int top, int width, int height, int argb) {
        fillRectBlended(left, top, width, height, argb, 1f);
    }
}

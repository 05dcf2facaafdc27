package app.pixel;

import app.badge3.PackageHelper;
import app.constraint.ActivityHelper;
import app.constraint.ArticleLoader;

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

import o2.f_2;

public final class PixelBuffer {
    public static volatile PixelBuffer sharedInstance;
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
        // This constructor starts with an empty 256-slot table and zero size.
        data = new PixelBuffer[256];
        width = 0;
        height = 0;
    }

    private void initWithFormat(int width, int height, int format) {
        switch (format) {
            case 6: {
                // No pixel data; height keeps the low three bits, 0 meaning 8.
                data = null;
                this.width = width;
                // Only format 6 keeps the low three bits of the height: 13 gives 5, 16 gives 8.
                // Width is stored unchanged.
                this.height = (height & 7) == 0 ? 8 : height & 7;
                break;
            }
            default: {
                // These assign the parameters, not the fields. initWithData copies them into the
                // fields.
                width = Math.max(1, width);
                height = Math.max(1, height);
                // The new array is all zeros, which is transparent black.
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

    public f_2 toImageInfo() {
        f_2 imageInfo = new f_2();
        imageInfo.a = width;
        imageInfo.b = height;
        imageInfo.c = (String) data;
        return imageInfo;
    }

    public PixelBuffer(Context context, XmlResourceParser parser) {
        data = new ArrayList<>();
        height = -1;
        TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser), ArticleLoader.ATTRIBUTES);
        // Index 0 supplies a resource id into width. Index 1 supplies one into height, and a
        // layout resource there is inflated.
        final int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            if (attr == 0) {
                width = a.getResourceId(attr, width);
            } else if (attr == 1) {
                height = a.getResourceId(attr, height);
                String type = context.getResources().getResourceTypeName(height);
                context.getResources().getResourceName(height);
                if ("layout".equals(type)) {
                    ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(context)
                            .inflate(height, null);
                    new ActivityHelper().copyFrom(layout);
                }
            }
        }
        // A TypedArray must be recycled once its values have been read.
        a.recycle();
    }

    public PixelBuffer(int capacity) {
    }

    /**
     * Writes outside the bounds are ignored. The stored pixel is always opaque whatever alpha argb
     * carries.
     */
    public void setPixel(int x, int y, int argb) {
        if (x >= 0 && y >= 0 && x < width && y < height) {
            int[] d = (int[]) data;
            d[y * width + x] = 0xFF000000 | argb;
        }
    }

    public void blendPixel(int x, int y, int argb, float alpha) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return;
        }
        int[] d = (int[]) data;
        // Source-over with straight alpha. Red at 0.5 over opaque blue gives alpha 1, red
        // round(127.5) = 128 and blue 128, so 0xFF800080.
        float sourceAlpha = ((argb >>> 24) / 255f) * alpha;
        // Near-opaque and near-transparent sources skip the blend math and the division by
        // outputAlpha.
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

    /**
     * The parameters shadow the fields. Clipping happens per pixel in blendPixel, and a width or
     * height of zero or less draws nothing.
     */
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

    /**
     * width caches the version code, where 0 means not yet known. A failed lookup leaves 0, so the
     * next call tries again. data must hold a Context here.
     */
    public synchronized int getGmsVersion() {
        PackageInfo packageInfo;
        if (width == 0) {
            try {
                packageInfo = PackageHelper.of((Context) data)
                        .getPackageInfo(0, "com.google.android.gms");
            } catch (PackageManager.NameNotFoundException exception) {
                Log.w("Metadata", "Failed to find package " + exception);
                packageInfo = null;
            }
            if (packageInfo != null) {
                width = packageInfo.versionCode;
            }
        }
        return width;
    }

    /**
     * height caches the result. The 0 returned on a missing permission is not stored, so later
     * calls check again.
     */
    public synchronized int getIidVersion() {
        if (height != 0) {
            return height;
        }
        Context context = (Context) data;
        PackageManager packageManager = context.getPackageManager();
        // -1 is PackageManager.PERMISSION_DENIED.
        if (PackageHelper.of(context).context.getPackageManager()
                .checkPermission(
                        "com.google.android.c2dm.permission.SEND",
                        "com.google.android.gms")
                == -1) {
            Log.e("Metadata",
                    "Google Play services missing or without correct permission.");
            return 0;
        }
        Intent intent = new Intent("com.google.iid.TOKEN_REQUEST");
        intent.setPackage("com.google.android.gms");
        List<ResolveInfo> resolveInfoList =
                packageManager.queryBroadcastReceivers(intent, 0);
        if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
            // Both the resolved path and the unresolved path store 2.
            height = 2;
            return 2;
        }
        Log.w("Metadata",
                "Failed to resolve IID implementation package, falling back");
        height = 2;
        return 2;
    }
}

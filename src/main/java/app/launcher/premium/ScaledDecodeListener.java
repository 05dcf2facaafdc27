/*
 * Header callback for ImageDecoder that sets the allocator and, once the source size is known,
 * computes one uniform scale factor from the target box. The decoder then produces a smaller
 * bitmap with the original aspect ratio.
 */
package app.launcher.premium;

import android.graphics.ImageDecoder;

/** Picks the decoder allocator and downscales to fit (or fill) the target bounds; never upscales. */
public final class ScaledDecodeListener implements ImageDecoder.OnHeaderDecodedListener {
    public final boolean hardwareAllocator;
    public final int targetWidth;
    public final int targetHeight;
    public final boolean fillCrop;

    public ScaledDecodeListener(int targetWidth, int targetHeight, boolean hardwareAllocator, boolean fillCrop) {
        this.hardwareAllocator = hardwareAllocator;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.fillCrop = fillCrop;
    }

    @Override
    public void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        boolean allocator = this.hardwareAllocator;
        int width = this.targetWidth;
        int height = this.targetHeight;
        boolean fill = this.fillCrop;
        // ImageDecoder constant 3 is ALLOCATOR_HARDWARE and 1 is ALLOCATOR_SOFTWARE.
        imageDecoder.setAllocator(allocator ? 3 : 1);
        int originalWidth = imageInfo.getSize().getWidth();
        int originalHeight = imageInfo.getSize().getHeight();
        // A zero or negative size on either side skips scaling and decodes at full size.
        if (originalWidth > 0 && originalHeight > 0 && width > 0 && height > 0) {
            // Fit takes the smaller ratio and fill the larger: a 1000x500 source in a 200x200 box
            // gives 0.2 (200x100) or 0.4 (400x200).
            float dimensionScale = fill
                    ? Math.max((float) width / originalWidth, (float) height / originalHeight)
                    : Math.min((float) width / originalWidth, (float) height / originalHeight);
            float finalScale = Math.min(1.0f, dimensionScale);

            if (finalScale < 1.0f) {
                // Rounding can reach zero for very thin images, hence the floor of one pixel.
                int scaledWidth = Math.max(1, Math.round(originalWidth * finalScale));
                int scaledHeight = Math.max(1, Math.round(originalHeight * finalScale));
                imageDecoder.setTargetSize(scaledWidth, scaledHeight);
            }
        }
    }
}

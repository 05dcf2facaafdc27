/*
 * Static routines rasterize a pixel-art landscape straight into PixelBuffer pixels, using no
 * instance state. drawScene puts the horizon at 27% of the height and scales positions from a
 * reference grid 180 units wide, with 200 rows of sky and 180 of ground. drawStars repeats that
 * layout and replays the seed-7 star sequence, so its twinkles land on the static stars; the two
 * methods must change together. paletteFor chooses colors by variant name, and pixelate is a
 * separate helper that block-averages any bitmap.
 */
package app.orbit.themes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.pixel.PixelBuffer;

import java.util.Random;

/**
 * Pixel-art scenery rendered directly into a {@link PixelBuffer}: sky gradient,
 * stars, moon, clouds, hills and the ground below the horizon, plus a separate
 * animated layer of twinkling stars and shimmer.
 */
public final class Scenery {
    public static PixelBuffer sharedBuffer;
    public static String sharedKey;
    /**
     * Default palette: paletteFor returns it for null or unmatched variants, and it is also the
     * first entry of PALETTES.
     */
    public static final Palette DUSK = new Palette("dusk", 0xFF0D0B1E, 0xFF1A1440, 0xFF2B1D5C,
            0xFF47297A, 0xFF6B3A99, 0xFFA3479E, 0xFFE0577E, 0xFFFF8A5C, 0xFFFFC46B, 0xFFFFF1C9,
            0xFF6BF0E0, 0xFF1F7A8C, 0xFF9AA4C8, 0xFF5E5A8C, 0xFF231A4F);
    /**
     * Searched in order by paletteFor; the first palette whose "pixel_"-prefixed name matches
     * wins.
     */
    public static final Palette[] PALETTES = new Palette[] {
            DUSK,
            new Palette("forest", 0xFF0B1410, 0xFF12231B, 0xFF1B3527, 0xFF24503A, 0xFF2F6B47,
                    0xFF7A8F3C, 0xFFD08A3C, 0xFFF2B04F, 0xFFFFD98A, 0xFFFFF6D6, 0xFFB8F04A, 0xFF3E7A2E,
                    0xFFA9C2A0, 0xFF5D7A62, 0xFF163024),
            new Palette("glacier", 0xFF070D1C, 0xFF0E1A33, 0xFF15284A, 0xFF1F3B66, 0xFF2F5687,
                    0xFF4F7DB0, 0xFF86B3D9, 0xFFBFDCF0, 0xFFE6F3FA, 0xFFFFFFFF, 0xFF7FE3FF, 0xFF2A7FA8,
                    0xFFA9BED6, 0xFF4E6488, 0xFF12223F),
            new Palette("ember", 0xFF120708, 0xFF210C0E, 0xFF3A1214, 0xFF5A1A1A, 0xFF7D2620,
                    0xFFA8381F, 0xFFD9531E, 0xFFFF7A1F, 0xFFFFB13B, 0xFFFFE6B0, 0xFFFFD23F, 0xFFA86F12,
                    0xFFC9A08C, 0xFF6E4A44, 0xFF2E0F10),
            new Palette("sakura", 0xFF140A18, 0xFF24112B, 0xFF3A1A40, 0xFF5A2A5C, 0xFF82407A,
                    0xFFB65D95, 0xFFE886AE, 0xFFFFB0B8, 0xFFFFD3B5, 0xFFFFF2EC, 0xFFFF9ECF, 0xFFA0457A,
                    0xFFD8B4CC, 0xFF7A5A80, 0xFF2E1636),
            new Palette("desert", 0xFF1A0F0A, 0xFF2B1A12, 0xFF45291A, 0xFF6B3E22, 0xFF8F5A2E,
                    0xFFB87A3A, 0xFFE0A050, 0xFFF5C06A, 0xFFFFE08F, 0xFFFFF6DB, 0xFF4FD6C8, 0xFF2A8C82,
                    0xFFCDB89A, 0xFF7A6450, 0xFF3A2214)
    };

    /**
     * 4x4 ordered (Bayer) dither matrix holding each value 0..15 once, indexed by the low two bits
     * of y and x.
     */
    public static final int[][] DITHER = {
            { 0, 8, 2, 10 }, { 12, 4, 14, 6 }, { 3, 11, 1, 9 }, { 15, 7, 13, 5 }
    };

    /**
     * Fixed bright stars in reference sky units, scaled by skyX and skyY when drawn.
     */
    public static final int[][] STAR_SPOTS = {
            { 150, 22 }, { 44, 64 }, { 118, 112 }, { 166, 92 }, { 12, 128 }, { 96, 40 }
    };

    public final Paint bitmapPaint = new Paint();
    public final Paint fillPaint = new Paint();
    public final RectF bounds = new RectF();

    public PixelBuffer glowBuffer;
    public Bitmap glowBitmap;
    public Bitmap baseBitmap;
    public Bitmap overlayBitmap;
    public String glowKey;
    public String baseKey;
    public String overlayKey;
    public int lastIndex = -1;

    public Scenery() {
        // Unfiltered, non-antialiased paints keep pixel edges hard when these paints are used.
        bitmapPaint.setFilterBitmap(false);
        bitmapPaint.setAntiAlias(false);
        fillPaint.setAntiAlias(false);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /** The static scene (drawScene), as the theme tiles paint it. */
    public static void paintBase(PixelBuffer buffer, Palette palette) {
        drawScene(buffer, palette);
    }

    /** The animated layer at the given frame (drawStars). */
    public static void paintLayer(PixelBuffer buffer, Palette palette, int frame) {
        drawStars(buffer, palette, frame);
    }

    /** Maps a pixel art variant to its palette, falling back to the default dusk palette. */
    public static Palette paletteFor(ColorTheme variant) {
        if (variant == null) {
            return DUSK;
        }
        for (Palette palette : PALETTES) {
            // A variant named "pixel_forest" selects the forest palette.
            if (("pixel_" + palette.name).equals(variant.name)) {
                return palette;
            }
        }
        return DUSK;
    }

    public static boolean exceedsDither(float threshold, int x, int y) {
        // Compares the threshold with the cell's centered rank (v + 0.5) / 16. A threshold of 0.5
        // passes the 8 cells valued 0..7, 0 passes none, and 1 or more passes all 16.
        return threshold > (DITHER[y & 3][x & 3] + 0.5f) / 16f;
    }

    /** Produces a pixelated version of the given bitmap by averaging it into a 16x16 grid. */
    public static Bitmap pixelate(Bitmap source) {
        // Hardware bitmaps cannot be read with getPixels, so they are copied to ARGB_8888; if the
        // copy fails, the source itself is used.
        Bitmap sourceBitmap = source.getConfig() == Bitmap.Config.HARDWARE
                ? source.copy(Bitmap.Config.ARGB_8888, false) : source;
        if (sourceBitmap == null) {
            sourceBitmap = source;
        }
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        // Bitmaps under 16 pixels on either side cannot form a 16x16 grid and come back unchanged.
        if (width < 16 || height < 16) {
            return sourceBitmap;
        }
        int[] pixels = new int[width * height];
        sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] cells = new int[16 * 16];
        for (int row = 0; row < 16; row++) {
            // Integer division makes the cells tile the image exactly with no gaps or overlaps.
            // For height 40, rows start at 0, 2, 5, 7 and so on, so cell heights vary by one
            // pixel.
            int top = row * height / 16;
            int bottom = (row + 1) * height / 16;
            for (int column = 0; column < 16; column++) {
                int left = column * width / 16;
                int right = (column + 1) * width / 16;
                long alpha = 0;
                long red = 0;
                long green = 0;
                long blue = 0;
                int count = 0;
                for (int py = top; py < bottom; py++) {
                    for (int px = left; px < right; px++) {
                        int pixel = pixels[py * width + px];
                        // Color channels are weighted by alpha, so transparent pixels do not
                        // darken the average; dividing by the summed alpha yields the mean visible
                        // color.
                        int a = pixel >>> 24;
                        alpha += a;
                        red += ((pixel >> 16) & 0xFF) * (long) a;
                        green += ((pixel >> 8) & 0xFF) * (long) a;
                        blue += (pixel & 0xFF) * (long) a;
                        count++;
                    }
                }
                // A cell becomes opaque only when its mean alpha is at least 42, otherwise
                // transparent. Because that also makes the alpha sum positive, the divisions below
                // cannot hit zero.
                if (count > 0 && (alpha / count) >= 42) {
                    cells[row * 16 + column] = 0xFF000000
                            | ((int) (red / alpha) << 16)
                            | ((int) (green / alpha) << 8)
                            | (int) (blue / alpha);
                } else {
                    cells[row * 16 + column] = 0;
                }
            }
        }
        Bitmap pixelated = Bitmap.createBitmap(cells, 16, 16, Bitmap.Config.ARGB_8888);
        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        // Scaling the 16x16 grid up without filtering turns each cell into a hard-edged block at
        // the source size; the small intermediate bitmap is then recycled.
        new Canvas(scaled).drawBitmap(pixelated, null, new Rect(0, 0, width, height), paint);
        pixelated.recycle();
        return scaled;
    }

    /**
     * Each peak {x, height, slope} forms a tent, and the result is the tallest tent at x, floored
     * at 0. Peak {30, 31, 1.1} at x 40 gives 31 - 11 = 20.
     */
    public static float skylineHeight(float[][] peaks, float x) {
        float height = 0;
        for (float[] peak : peaks) {
            height = Math.max(height, peak[1] - Math.abs(x - peak[0]) * peak[2]);
        }
        return height;
    }

    /** Renders the static scene (sky, stars, moon, clouds, hills, ground and details) into {@code buffer}. */
    public static void drawScene(PixelBuffer buffer, Palette palette) {
        // For height 800 the horizon is row 216, so skyY is 1.08. skyX and groundY likewise map
        // reference units to pixels across and below the horizon.
        int horizon = Math.round(buffer.height * 0.27f);
        float skyX = buffer.width / 180f;
        float skyY = horizon / 200f;
        float groundY = (buffer.height - horizon) / 180f;
        int center = buffer.width / 2;

        // Band edges in reference sky units, one per color; each band dithers between its color
        // and the next.
        int[] stops = new int[] { 0, 46, 96, 132, 158, 175, 187, 195, 200 };
        int[] skyColors = new int[] {
            palette.shade0, palette.shade1, palette.shade2, palette.shade3, palette.shade4,
            palette.shade5, palette.shade6, palette.shade7, palette.shade8
        };
        int[] pixels = (int[]) buffer.data;
        for (int y = 0; y < horizon; y++) {
            // Converts the pixel row to reference units. For local 110, the walk stops at band 2
            // (96..132), giving progress (110 - 96) / 36 = 0.39, so about 39% of the pixels take
            // the next color.
            float local = y / (float) skyY;
            int band = 0;
            while (band < 7 && local >= stops[band + 1]) {
                band++;
            }
            float progress = Math.max(0f, Math.min(1f, (local - stops[band]) / (float) (stops[band + 1] - stops[band])));
            for (int x = 0; x < buffer.width; x++) {
                pixels[y * buffer.width + x] = (exceedsDither(progress, x, y)
                        ? skyColors[band + 1] : skyColors[band]) | 0xFF000000;
            }
        }

        // The fixed seed draws the same star field every time, which drawStars relies on. The
        // count scales with sky area, 120 at reference size, and stars fall in the top 150 of the
        // 200 reference rows.
        Random random = new Random(7);
        for (int i = 0, count = Math.round(120f * skyX * skyY); i < count; i++) {
            int x = random.nextInt(buffer.width);
            int y = (int) (random.nextFloat() * 150f * skyY);
            float depth = random.nextFloat();
            // About 18% of stars get highlight, 37% starDim and 45% starFaint.
            int color = depth > 0.82f ? palette.highlight : depth > 0.45f ? palette.starDim : palette.starFaint;
            buffer.setPixel(x, y, color);
        }
        // Each fixed star is a plus shape with a highlight center and dimmer arms.
        for (int[] spot : STAR_SPOTS) {
            int x = Math.round(spot[0] * skyX);
            int y = Math.round(spot[1] * skyY);
            buffer.setPixel(x, y, palette.highlight);
            buffer.setPixel(x + 1, y, palette.starDim);
            buffer.setPixel(x - 1, y, palette.starDim);
            buffer.setPixel(x, y + 1, palette.starDim);
            buffer.setPixel(x, y - 1, palette.starDim);
        }

        int moonX = Math.round(162 * skyX);
        int moonY = Math.round(56 * skyY);
        // A disc of radius 6.2 minus a disc of radius 5.2 offset by (3, -2) leaves a crescent
        // whose outer ring is shade8; its size in pixels is fixed and does not scale.
        for (int y = -7; y <= 7; y++) {
            for (int x = -7; x <= 7; x++) {
                double moonDistance = Math.hypot(x, y);
                double shadowDistance = Math.hypot(x - 3, y + 2);
                if (moonDistance <= 6.2 && shadowDistance > 5.2) {
                    buffer.setPixel(moonX + x, moonY + y, moonDistance > 5.2 ? palette.shade8 : palette.highlight);
                }
            }
        }

        int bioCenter = center;
        int bioY = horizon + 3;
        // The y range puts the glow on rows horizon-17 to horizon-1, in a half disc of radius 17.5
        // centered just above horizon+3.
        for (int y = -20; y < -3; y++) {
            for (int x = -20; x <= 20; x++) {
                double distance = Math.hypot(x, y + 0.5);
                int pixelY = bioY + y;
                if (pixelY >= horizon || distance > 17.5) {
                    continue;
                }
                // The outer ring from 14.5 to 17.5 is only half filled, in a checkerboard blended
                // at 0.75, which softens the edge.
                if (distance > 14.5) {
                    if (((x + y) & 1) == 0) {
                        buffer.blendPixel(bioCenter + x, pixelY, palette.shade7, 0.75f);
                    }
                    continue;
                }
                // Solid rows: highlight above horizon-8, shade8 for horizon-8 to horizon-5, and
                // shade7 for the last four rows.
                buffer.setPixel(bioCenter + x, pixelY, pixelY < horizon - 8 ? palette.highlight
                        : pixelY < horizon - 4 ? palette.shade8 : palette.shade7);
            }
        }

        // Cloud x positions scale with skyX, but the offsets above the horizon and the puff sizes
        // stay in plain pixels.
        drawCloud(buffer, palette, Math.round(20 * skyX), horizon - 22,
                new int[][] { { 0, 0, 6 }, { 8, -3, 7 }, { 17, 0, 5 }, { -8, 2, 4 } }, 3);
        drawCloud(buffer, palette, Math.round(152 * skyX), horizon - 32,
                new int[][] { { 0, 0, 5 }, { 7, -2, 6 }, { 15, 1, 4 }, { -7, 1, 3 } }, 3);
        drawCloud(buffer, palette, Math.round(126 * skyX), horizon - 16,
                new int[][] { { 0, 0, 3 }, { 5, -1, 4 }, { 10, 0, 3 } }, 2);

        // Each ridge {left, right, row offset} is a single row above the horizon whose ends fade
        // over 6 pixels through the dither. A pixel 3 from an end has threshold 0.5 and shows on
        // about half the cells.
        for (int[] ridge : new int[][] { { 26, 64, -9 }, { 118, 166, -7 }, { 8, 30, -5 }, { 140, 176, -12 } }) {
            int leftX = Math.round(ridge[0] * skyX);
            int rightX = Math.round(ridge[1] * skyX);
            int ridgeY = horizon + ridge[2];
            for (int x = leftX; x <= rightX; x++) {
                float threshold = Math.min(x - leftX, rightX - x) / 6f;
                if (threshold >= 1f || exceedsDither(threshold, x, ridgeY)) {
                    buffer.setPixel(x, ridgeY, palette.shade6);
                }
            }
        }

        // Peak x values are in reference units, while heights are plain pixels and slopes are
        // pixels per reference unit.
        float[][] farHills = new float[][] {
            { 6, 24, 0.9f }, { 30, 31, 1.1f }, { 54, 17, 1.0f }, { 126, 19, 1.0f },
            { 150, 33, 1.1f }, { 174, 23, 0.9f }
        };
        float[][] nearHills = new float[][] {
            { 0, 13, 0.8f }, { 20, 17, 0.9f }, { 44, 9, 0.8f }, { 138, 11, 0.8f },
            { 164, 19, 0.9f }, { 182, 12, 0.8f }
        };
        for (int x = 0; x < buffer.width; x++) {
            float farHeight = skylineHeight(farHills, x / skyX);
            float nearHeight = skylineHeight(nearHills, x / skyX);
            // Left of center, a pixel is lit when its right neighbor is lower; right of center,
            // when its left neighbor is lower. Slopes facing the center therefore get the bright
            // crest.
            boolean backLight = x < center;
            boolean farCrest = backLight ? skylineHeight(farHills, (x + 1) / skyX) < farHeight
                    : skylineHeight(farHills, (x - 1) / skyX) < farHeight;
            boolean nearCrest = backLight ? skylineHeight(nearHills, (x + 1) / skyX) < nearHeight
                    : skylineHeight(nearHills, (x - 1) / skyX) < nearHeight;
            int farTop = Math.round(farHeight);
            for (int row = 0; row < farTop; row++) {
                // On lit slopes the top row is shade6 and the next row shade5. Near hills are
                // drawn afterwards and overwrite the far hills where they overlap.
                int color = row >= farTop - 1 && farCrest ? palette.shade6
                        : row >= farTop - 2 && farCrest ? palette.shade5 : palette.shade3;
                buffer.setPixel(x, horizon - 1 - row, color);
            }
            int nearTop = Math.round(nearHeight);
            for (int row = 0; row < nearTop; row++) {
                buffer.setPixel(x, horizon - 1 - row, row >= nearTop - 1 && nearCrest ? palette.shade4 : palette.shade2);
            }
        }

        // Below the horizon the ground dithers from shade2 to shade1 down to lakeTop, then from
        // shade1 to shade0 down to lakeBottom. Past lakeBottom the blend clamps to 1, so every
        // pixel is shade0. Math.max(1, ...) avoids a zero divisor on tiny buffers.
        int lakeTop = horizon + Math.round(50 * groundY);
        int lakeBottom = horizon + Math.round(130 * groundY);
        for (int y = horizon; y < buffer.height; y++) {
            int surface;
            int deep;
            float blend;
            if (y < lakeTop) {
                surface = palette.shade1;
                deep = palette.shade2;
                blend = (y - horizon) / (float) Math.max(1, lakeTop - horizon);
            } else {
                surface = palette.shade0;
                deep = palette.shade1;
                blend = Math.min(1f, (y - lakeTop) / (float) Math.max(1, lakeBottom - lakeTop));
            }
            for (int x = 0; x < buffer.width; x++) {
                pixels[y * buffer.width + x] = (exceedsDither(blend, x, y) ? surface : deep) | 0xFF000000;
            }
        }
        for (int x = 0; x < buffer.width; x++) {
            // Mirrors 45% of the far hill height below the horizon. A height of 20 gives 9 rows:
            // rows 0..4 solid and rows 5..8 in a checkerboard.
            int reflection = Math.round(skylineHeight(farHills, x / skyX) * 0.45f);
            for (int row = 0; row < reflection; row++) {
                if (((x + row) & 1) == 0 || row < reflection * 0.5f) {
                    buffer.setPixel(x, horizon + row, palette.reflectionColor);
                }
            }
        }

        Random pebbleRandom = new Random(11);
        // Seed 11 repeats the layout. Raising to the power 1.6 crowds pebbles toward the horizon,
        // and widths grow with depth: 40 rows down gives widths of 2 to 8.
        for (int i = 0, count = Math.round(170 * skyX * groundY); i < count; i++) {
            int pebbleY = horizon + 2 + (int) (Math.pow(pebbleRandom.nextFloat(), 1.6) * 128 * groundY);
            int pebbleX = pebbleRandom.nextInt(buffer.width);
            int pebbleWidth = 2 + pebbleRandom.nextInt(3 + (pebbleY - horizon) / 10);
            buffer.fillRectBlended(pebbleX, pebbleY, pebbleWidth, 1,
                    pebbleRandom.nextBoolean() ? palette.shade3 : palette.shade4, 0.9f);
        }

        // A fixed-size shade0 silhouette below the horizon at sunX: a 7-wide bar, a 5-wide bar
        // under it, a 7-tall post, a stepped wedge right of the post, and a faint shade8 line
        // beneath.
        int sunX = Math.round(141 * skyX);
        buffer.fillRect(sunX, horizon + 8, 7, 1, palette.shade0);
        buffer.fillRect(sunX + 1, horizon + 9, 5, 1, palette.shade0);
        buffer.fillRect(sunX + 3, horizon + 1, 1, 7, palette.shade0);
        for (int i = 0; i < 5; i++) {
            buffer.fillRect(sunX + 4, horizon + 2 + i, Math.min(i + 1, 4), 1, palette.shade0);
        }
        buffer.fillRectBlended(sunX, horizon + 10, 7, 1, palette.shade8, 0.5f);

        for (int x = 0; x < buffer.width; x++) {
            // Two sines (amplitudes 2 and 1.5) wobble a foreground edge about 22 rows above the
            // bottom, and each column is filled with shade0 down to the bottom.
            int waveY = buffer.height - 22 + (int) Math.round(Math.sin(x * 0.21) * 2 + Math.sin(x * 0.07 + 1) * 1.5);
            buffer.fillRect(x, waveY, 1, buffer.height - waveY, palette.shade0);
        }
    }

    public static void drawCloud(PixelBuffer buffer, Palette palette, int centerX, int centerY,
            int[][] puffs, int bottomLobe) {
        // Only a fixed box from -20..30 across and -12..bottomLobe down around the center is
        // scanned, so puffs reaching past it are clipped.
        for (int y = centerY - 12; y <= centerY + bottomLobe; y++) {
            for (int x = centerX - 20; x <= centerX + 30; x++) {
                if (!inCloud(puffs, centerX, centerY, bottomLobe, x, y)) {
                    continue;
                }
                int color;
                // Shading comes from vertical neighbors: the bottom edge is shade7, the row above
                // it shade6, the top edge shade4 and the interior shade2.
                if (!inCloud(puffs, centerX, centerY, bottomLobe, x, y + 1)) {
                    color = palette.shade7;
                } else if (!inCloud(puffs, centerX, centerY, bottomLobe, x, y + 2)) {
                    color = palette.shade6;
                } else if (!inCloud(puffs, centerX, centerY, bottomLobe, x, y - 1)) {
                    color = palette.shade4;
                } else {
                    color = palette.shade2;
                }
                buffer.setPixel(x, y, color);
            }
        }
    }

    public static boolean inCloud(int[][] puffs, int centerX, int centerY, int bottomLobe,
            int x, int y) {
        // Everything below centerY + bottomLobe is outside, which gives clouds a flat base.
        if (y > centerY + bottomLobe) {
            return false;
        }
        for (int[] puff : puffs) {
            if (Math.hypot(x - centerX - puff[0], y - centerY - puff[1]) <= puff[2]) {
                return true;
            }
        }
        return false;
    }

    /** Draws the animated layer for the given frame: twinkling stars and the shimmer below the horizon. */
    public static void drawStars(PixelBuffer buffer, Palette palette, int frame) {
        // Must match drawScene's layout exactly, or the twinkles land off the static stars.
        int horizon = Math.round(buffer.height * 0.27f);
        float skyX = buffer.width / 180f;
        float skyY = horizon / 200f;
        float groundY = (buffer.height - horizon) / 180f;
        int center = buffer.width / 2;
        Random random = new Random(7);
        for (int i = 0, count = Math.round(120f * skyX * skyY); i < count; i++) {
            int x = random.nextInt(buffer.width);
            int y = (int) (random.nextFloat() * 150f * skyY);
            // Consumed so the positions match the static star pass.
            random.nextFloat();
            // Star i lights when (i*7 + frame) % 13 is 0. Since 7 and 13 share no factor, each
            // star flashes once every 13 frames and about 1 in 13 is lit per frame.
            if (((i * 7 + frame) % 13) == 0) {
                buffer.setPixel(x, y, palette.highlight);
            }
        }
        for (int i = 0; i < STAR_SPOTS.length; i++) {
            // Because 3 divides 9, fixed spots flash in pairs: spots 0 and 3 on frames ≡ 0 mod 9,
            // spots 2 and 5 on frames ≡ 3, spots 1 and 4 on frames ≡ 6, and none on other frames.
            if (((i * 3 + frame) % 9) == 0) {
                buffer.setPixel(Math.round(STAR_SPOTS[i][0] * skyX), Math.round(STAR_SPOTS[i][1] * skyY), palette.starDim);
            }
        }

        // Seeding with the frame makes the shimmer differ between frames but stay the same for a
        // given frame.
        Random shimmerRandom = new Random(frame + 3);
        int gradientEnd = Math.min(buffer.height, horizon + Math.round(118 * groundY));
        for (int y = horizon; y < gradientEnd; y++) {
            int depth = y - horizon;
            // The first 6 rows below the horizon are all drawn; deeper down, only even depths are.
            if (depth >= 6 && depth % 2 != 0) {
                continue;
            }
            // The half width starts at 15 pixels and shrinks by 0.11 per reference row, never
            // below 2. With groundY 3 and depth 90 it is 15 - 3.3 = 11.7.
            float reflectionWidth = Math.max(2f, 15f - depth * 0.11f / groundY);
            int left = Math.round(center - reflectionWidth);
            int right = Math.round(center + reflectionWidth);
            // Color steps down by reference depth at 14, 44 and 84, and the deepest band is drawn
            // at 0.8 opacity.
            int color = depth < 14 * groundY ? palette.shade8 : depth < 44 * groundY
                    ? palette.shade7 : depth < 84 * groundY ? palette.shade6 : palette.shade5;
            float opacity = depth < 84 * groundY ? 1f : 0.8f;
            int x = left;
            while (x < right) {
                // Dashes are 2 to 7 pixels wide, and gaps grow with depth by up to one extra pixel
                // per 22 reference rows. The last dash is clipped at the right edge.
                int width = 2 + shimmerRandom.nextInt(6);
                int gap = 1 + shimmerRandom.nextInt(1 + (int) (depth / (22f * groundY)));
                buffer.fillRectBlended(x, y, Math.min(width, right - x), 1, color, opacity);
                x += width + gap;
            }
        }
    }
}

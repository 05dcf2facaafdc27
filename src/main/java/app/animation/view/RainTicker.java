/*
 * Both modes share the popup's handler, random source and running flag. Mode 0 reschedules
 * spawnTask, and the frame mode reposts frameTask every 42 ms.
 */
package app.animation.view;

import java.util.Random;

// Runnable for MatrixRainPopup: mode 0 restarts the columns, any other mode advances one frame.
public final class RainTicker implements Runnable {
static final String GLYPHS = "01\u30a2\u30a4\u30a6\u30a8\u30aa\u30ab\u30ad\u30af\u30b1\u30b3ABCDEF0123456789\u30b5\u30b7\u30b9\u30bb\u30bd\u30bf\u30c1\u30c4\u30c6\u30c8\u30ca\u30cb\u30cc\u30cd\u30ce\u30cf\u30d2\u30d5\u30d8\u30db0A1B2C3D4E5F6789";
public final int mode;
public final MatrixRainPopup owner;
public RainTicker(MatrixRainPopup owner, int mode) { this.mode = mode; this.owner = owner; }

@Override public final void run() {
switch (mode) {
case 0: {
MatrixRainPopup playfield = owner;
if (playfield.running) {
playfield.resetColumns(0f);
// jitter lies in [-400, 400), so the next reset comes 300 to 1100 ms later.
long jitter = (long)(playfield.random.nextFloat() * 800f - 400f);
playfield.handler.postDelayed(playfield.spawnTask, jitter + 700L);
}
return;
}
default: {
MatrixRainPopup playfield = owner;
// Returning without reposting stops the frame loop until frameTask is posted again.
if (!playfield.running || playfield.parkPending) return;
// speedFactor is per second and a tick is 42 ms; for example, 10 moves each head 0.42 per tick.
float step = playfield.speedFactor * 42f / 1000f;
long now = System.currentTimeMillis();
int index = 0;
while (index < 12) {
RainColumn column = playfield.columns[index];
if (column.active) {
column.headY += step;
Random random = playfield.random;
if (playfield.sourceMode) {
// A source glyph lasts 160 ms. After that, the column has a 3% chance each tick to take a non-null
// source slot.
if (column.sourceIndex != -1 && now >= column.changeTime) column.sourceIndex = -1;
if (column.sourceIndex == -1 && random.nextFloat() < 0.03f) {
int slot = random.nextInt(playfield.sourceCount);
if (playfield.sources[slot] != null) {
column.sourceIndex = slot;
char glyph = column.glyph = GLYPHS.charAt(random.nextInt(64));
column.changeTime = 160L + now;
char[] measureBuf = playfield.measureBuf;
measureBuf[0] = glyph;
column.glyphWidth = playfield.glyphPaint.measureText(measureBuf, 0, 1);
}
}
} else if (random.nextFloat() < 0.15f) {
// Otherwise, each tick has a 15% chance to replace one of the first 18 glyphs.
int charIndex = random.nextInt(18);
column.glyphs[charIndex] = GLYPHS.charAt(random.nextInt(64));
}
}
index++;
}
playfield.invalidate();
playfield.runDelayed(playfield.frameTask, 42L);
return;
}
}
}
}

/*
 * Reads and writes an Android Parcel as a run of keyed blocks, each opened by an int size and an
 * int key. seekKey hops from header to header, adding each size to readPosition, until the wanted
 * key is next, and leaves the parcel just past that header. beginBlock writes a zero size and the
 * key, and fills in the previous block's size when the next block begins. createChild opens a
 * nested section on the same parcel and caches with a deeper indent.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import util.ColorMath;

import collection.DataMap;

public final class ParcelSection extends ParcelBase {

    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;
    public final String indent;
    public final SparseIntArray offsets = new SparseIntArray();
    public int readPosition;
    public int openKey = -1;
    public int nextKey = -1;

    public ParcelSection(Parcel parcel, int dataStart, int dataEnd, String indent,
              DataMap readCache, DataMap writeCache, DataMap classCache) {
        super(readCache, writeCache, classCache);
        this.parcel = parcel;
        this.startPosition = dataStart;
        this.endPosition = dataEnd;
        this.readPosition = dataStart;
        this.indent = indent;
    }

    public ParcelSection(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new DataMap(0), new DataMap(0), new DataMap(0));
    }

    @Override
    public final ParcelSection createChild() {
        int childStart = this.parcel.dataPosition();
        // With no block found yet the child runs to this section's end; otherwise readPosition
        // already points past the block just found, which bounds the child.
        int childEnd = this.readPosition == this.startPosition ? this.endPosition : this.readPosition;
        String childIndent = ColorMath.buildString(new StringBuilder(), this.indent, "  ");
        return new ParcelSection(this.parcel, childStart, childEnd, childIndent, this.readCache, this.writeCache, this.classCache);
    }

    @Override
    public final boolean seekKey(int key) {
        // nextKey starts at -1, so the first pass reads the first header unless key is -1.
        // Example: a block at 100 with size 24 leaves the parcel at 108 and readPosition at 124.
        while (this.readPosition < this.endPosition) {
            if (this.nextKey == key) {
                return true;
            }

            // If we've read past what it could be, return false. This assumes key ordering.
            if (String.valueOf(this.nextKey).compareTo(String.valueOf(key)) > 0) {
                return false;
            }

            Parcel parcel = this.parcel;
            parcel.setDataPosition(this.readPosition);
            int blockSize = parcel.readInt();
            this.nextKey = parcel.readInt();
            this.readPosition += blockSize;
        }
        return this.nextKey == key;
    }

    @Override
    public final void beginBlock(int key) {
        // The size counts from the size slot itself: a block opened at 40 with the parcel now at
        // 72 gets 32. A block's size is only written when the next beginBlock runs.
        if (this.openKey >= 0) {
            int sizePos = this.offsets.get(this.openKey);
            int pos = this.parcel.dataPosition();
            this.parcel.setDataPosition(sizePos);
            this.parcel.writeInt(pos - sizePos);
            this.parcel.setDataPosition(pos);
        }

        this.openKey = key;
        this.offsets.put(key, this.parcel.dataPosition());
        this.parcel.writeInt(0);
        this.parcel.writeInt(key);
    }
}

/*
 * Builds a wrapper for an input object, with the kind fixed at construction choosing both the
 * wrapper and the class reported by a(). Kind 0 casts the input to ByteBuffer and hands it to
 * CacheHelper with tag 2. Kind 1 passes the input to h_2 as it is. Every other kind casts it to
 * ParcelFileDescriptor first.
 */
package app.data.fetch;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.f_2;
import com.bumptech.glide.load.data.g_2;
import com.bumptech.glide.load.data.h_2;

import app.net.CacheHelper;

import java.nio.ByteBuffer;

public final class ByteBufferRewinderFactory implements f_2 {
    public final int kind;

    public ByteBufferRewinderFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public g_2 b(Object object) {
        switch (kind) {
            case 0:
                // The cast throws ClassCastException if a kind 0 factory gets anything other than
                // a ByteBuffer.
                ByteBuffer byteBuffer = (ByteBuffer) object;
                return new CacheHelper(2, byteBuffer);
            case 1:
                return new h_2(object);
            default:
                // Any kind other than 0 or 1 reaches this branch, negative values included.
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) object;
                return new h_2(parcelFileDescriptor);
        }
    }

    @Override
    public Class a() {
        switch (kind) {
            case 0:
                return ByteBuffer.class;
            case 1:
                throw new UnsupportedOperationException("Not implemented");
            default:
                return ParcelFileDescriptor.class;
        }
    }
}

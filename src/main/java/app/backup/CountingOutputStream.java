/*
 * Wraps an output stream and tallies the bytes written through it in the public bytesWritten
 * counter.
 */
package app.backup;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class CountingOutputStream extends FilterOutputStream {
    public CountingOutputStream(OutputStream out) { super(out); }
    public long bytesWritten = 0;
    @Override public final void write(int b) throws IOException { out.write(b); bytesWritten++; }
    /**
     * Forwards the array write directly, so each byte is counted once instead of through the
     * per-byte write path.
     */
    @Override public final void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        bytesWritten += len;
    }
}

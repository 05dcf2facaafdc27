/*
 * Checks that a CountingOutputStream placed under a buffered ZipOutputStream counts exactly the
 * bytes that reach its target, and keeps counting bytes written to it directly.
 */
package app.backup;

import static org.junit.Assert.assertEquals;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class BackupArchiveSizeTest {

    @Test
    public void counterBeneathTheZipHoldsTheArchiveSize() throws Exception {
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        CountingOutputStream counted = new CountingOutputStream(target);
        // Closing the zip in try-with-resources writes its trailer and flushes the buffer, so the
        // count is compared only after the archive is complete.
        try (ZipOutputStream zout = new ZipOutputStream(new BufferedOutputStream(counted))) {
            zout.putNextEntry(new ZipEntry("manifest.json"));
            zout.write(new byte[20000]);
            zout.closeEntry();
        }
        assertEquals(target.size(), counted.bytesWritten);
        // One single byte write and one five byte array write add six bytes to both the target and
        // the counter, which must still agree.
        counted.write(7);
        counted.write(new byte[5]);
        assertEquals(target.size(), counted.bytesWritten);
    }
}

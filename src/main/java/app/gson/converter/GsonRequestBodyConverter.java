/*
 * Turns an object into a JSON request body. The stored TypeAdapter writes into an in-memory buffer
 * through a UTF-8 writer, and the bytes are wrapped in a K_2 tagged with a JSON media type. Any
 * failure is rethrown as is, without being declared or wrapped.
 */
package app.gson.converter;

import C6.e_2;
import C6.g_2;
import C6.j;

import D6.K_2;
import D6.l_2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.EOFException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import s6.r_2;

public final class GsonRequestBodyConverter implements l_2 {
    /**
     * Parsed once and shared by every body this class creates.
     */
    public static final r_2 MEDIA_TYPE = r_2.a("application/json; charset=UTF-8");
    public final Gson gson;
    public final TypeAdapter adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter typeAdapter) {
        this.gson = gson;
        this.adapter = typeAdapter;
    }

    @Override
    public final Object f(Object obj) {
        try {
            g_2 buffer = new g_2();
            e_2 oSWriter = new e_2(buffer);
            // Creating the writer through Gson applies its configured writer settings; UTF-8 here
            // matches the charset named in MEDIA_TYPE.
            JsonWriter jsonWriterNewJsonWriter = this.gson.newJsonWriter(new OutputStreamWriter(oSWriter, StandardCharsets.UTF_8));
            this.adapter.write(jsonWriterNewJsonWriter, obj);
            // Closing flushes the characters still held by the OutputStreamWriter into the buffer;
            // reading before this could drop the end of the JSON.
            jsonWriterNewJsonWriter.close();
            byte[] bytes;
            try {
                // Reads the whole buffer; running short of bytes here cannot happen.
                bytes = buffer.F(buffer.r);
            } catch (Exception e) {
                if (e instanceof EOFException) {
                    throw new AssertionError(e);
                }
                throw e;
            }
            return new K_2(MEDIA_TYPE, new j(bytes));
        } catch (Throwable th) {
            // IO errors from the adapter and writer reach the caller unchanged rather than as a
            // wrapped exception.
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown; the RuntimeException return
        // type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}

/*
 * Typed setters that bind values to indexed statement parameters; closable when binding is done.
 */
package app.db;

import java.io.Closeable;

public interface ParamBinder extends Closeable {
    void bindBlob(int i, byte[] value);
    void bindDouble(int i, double value);
    void bindLong(int i, long value);
    void bindNull(int i);
    void bindString(int i, String value);
}

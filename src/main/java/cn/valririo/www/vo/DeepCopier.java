/*
 * Makes deep copies by writing an object to an in-memory byte array with Java serialization and
 * reading it straight back. The copy therefore shares no serialized objects with the source.
 * Transient fields come back with their default values.
 */
package cn.valririo.www.vo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copies of the Serializable data classes, through Java serialization.
 */
public final class DeepCopier {
    private DeepCopier() {
    }

    /**
     * The cast of readObject's result to T is unchecked but matches, because the bytes were just
     * written from source.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T copy(T source) {
        // A null source gives null instead of an exception.
        if (source == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(source);
            // Closing flushes the ObjectOutputStream's buffer, so toByteArray sees every written
            // byte; reading before that could hit an incomplete stream.
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Both checked exceptions become an IllegalStateException. For example, a reachable
            // field object that is not Serializable raises NotSerializableException, an
            // IOException, and ends here.
            throw new IllegalStateException("deep copy of " + source.getClass().getName() + " failed", e);
        }
    }
}

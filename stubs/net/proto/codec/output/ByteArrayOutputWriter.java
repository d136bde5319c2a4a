/*
 * Writes protobuf fields to a byte buffer, each as a varint tag (field shifted left three plus
 * wire type) and then its varint or length-prefixed value.
 */
package net.proto.codec.output;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Stand-in for the WMPF SDK's protobuf runtime: writes protobuf wire format into a byte array. */
public class ByteArrayOutputWriter implements OutputWriter {
    private final ByteArrayOutputStream out;

    public ByteArrayOutputWriter(int size) {
        out = new ByteArrayOutputStream(size);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    @Override
    public void writeString(int field, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeTag(field, 2);
        writeVarint(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    public void writeInt(int field, int value) {
        writeTag(field, 0);
        writeVarint(value);
    }

    @Override
    public void writeLong(int field, long value) {
        writeTag(field, 0);
        writeVarint(value);
    }

    @Override
    public void writeBoolean(int field, boolean value) {
        writeTag(field, 0);
        out.write(value ? 1 : 0);
    }

    @Override
    public void writeMessageHeader(int field, int messageSize) {
        writeTag(field, 2);
        writeVarint(messageSize);
    }

    private void writeTag(int field, int wireType) {
        writeVarint(((long) field << 3) | wireType);
    }

    private void writeVarint(long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }
}

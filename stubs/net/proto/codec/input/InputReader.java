/*
 * Reads protobuf wire format from a byte array through one shared position: getNextFieldNumber
 * decodes a tag and keeps its wire type for skipUnknownField, each read moves the position on, and
 * a value cut off by the end of the data throws IOException.
 */
package net.proto.codec.input;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

/** Stand-in for the WMPF SDK's protobuf runtime: reads protobuf wire-format fields from a byte array. */
public class InputReader {
    private final byte[] data;
    private int pos;
    private int wireType;

    public InputReader(byte[] data, Object unknownTagHandler) {
        this.data = data == null ? new byte[0] : data;
    }

    /** The field number of the next tag, 0 at the end of the data. */
    public int getNextFieldNumber() throws IOException {
        if (pos >= data.length) {
            return 0;
        }
        long tag = readRawVarint64();
        wireType = (int) (tag & 7);
        return (int) (tag >>> 3);
    }

    public String readString(int field) throws IOException {
        return new String(readRawBytes(), StandardCharsets.UTF_8);
    }

    public int readInt(int field) throws IOException {
        return (int) readRawVarint64();
    }

    public long readLong(int field) throws IOException {
        return readRawVarint64();
    }

    public boolean readBoolean(int field) throws IOException {
        return readRawVarint64() != 0;
    }

    public LinkedList<byte[]> readMessages(int field) throws IOException {
        LinkedList<byte[]> list = new LinkedList<>();
        list.add(readRawBytes());
        return list;
    }

    public void skipUnknownField() throws IOException {
        switch (wireType) {
            case 0:
                readRawVarint64();
                break;
            case 1:
                skip(8);
                break;
            case 2:
                readRawBytes();
                break;
            case 5:
                skip(4);
                break;
            default:
                throw new IOException("Unsupported wire type " + wireType);
        }
    }

    private void skip(int n) throws IOException {
        if (pos + n > data.length) {
            throw new IOException("Truncated message");
        }
        pos += n;
    }

    private byte[] readRawBytes() throws IOException {
        int length = (int) readRawVarint64();
        if (length < 0 || pos + length > data.length) {
            throw new IOException("Truncated message");
        }
        byte[] bytes = new byte[length];
        System.arraycopy(data, pos, bytes, 0, length);
        pos += length;
        return bytes;
    }

    private long readRawVarint64() throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos >= data.length) {
                throw new IOException("Truncated message");
            }
            byte b = data[pos++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("Malformed varint");
    }
}

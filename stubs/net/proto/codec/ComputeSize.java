/*
 * Sizes protobuf fields: a varint tag (field shifted left three), then a varint value or a varint
 * length plus payload.
 */
package net.proto.codec;

import java.nio.charset.StandardCharsets;

/** Stand-in for the WMPF SDK's protobuf runtime: encoded sizes of protobuf wire-format fields. */
public class ComputeSize {

    public static int computeTagSize(int field) {
        return computeRawVarint64Size((long) field << 3);
    }

    public static int computeRawVarint64Size(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    public static int computeIntSize(int field, int value) {
        return computeTagSize(field) + computeRawVarint64Size(value);
    }

    public static int computeLongSize(int field, long value) {
        return computeTagSize(field) + computeRawVarint64Size(value);
    }

    public static int computeBooleanSize(int field, boolean value) {
        return computeTagSize(field) + 1;
    }

    public static int computeStringSize(int field, String value) {
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        return computeTagSize(field) + computeRawVarint64Size(length) + length;
    }

    public static int computeMessageSize(int field, int messageSize) {
        return computeTagSize(field) + computeRawVarint64Size(messageSize) + messageSize;
    }
}

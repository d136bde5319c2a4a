package net.a.a;

import net.proto.codec.ComputeSize;

/** Stand-in for the WMPF SDK's protobuf runtime (obfuscated name of the size computer). */
public class a_2 extends ComputeSize {
    public static int B(int field, String value) {
        return computeStringSize(field, value);
    }

    public static int bp(int field, int value) {
        return computeIntSize(field, value);
    }

    public static int bq(int field, int messageSize) {
        return computeMessageSize(field, messageSize);
    }

    public static int n(int field, long value) {
        return computeLongSize(field, value);
    }

    public static int w(int field, boolean value) {
        return computeBooleanSize(field, value);
    }
}

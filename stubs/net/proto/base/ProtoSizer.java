package net.proto.base;

import net.proto.codec.ComputeSize;

/** Stand-in for the WMPF SDK's protobuf runtime (another name of the size computer). */
public class ProtoSizer extends ComputeSize {
    public static int computeBoolSize(int field, boolean value) {
        return computeBooleanSize(field, value);
    }
}

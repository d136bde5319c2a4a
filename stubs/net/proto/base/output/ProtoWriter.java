package net.proto.base.output;

import java.io.IOException;

import net.proto.codec.output.OutputWriter;

/** Stand-in for the WMPF SDK's protobuf runtime (another name of the writer). */
public interface ProtoWriter extends OutputWriter {
    default void writeBool(int field, boolean value) throws IOException {
        writeBoolean(field, value);
    }
}

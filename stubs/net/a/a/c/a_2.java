package net.a.a.c;

import java.io.IOException;

import net.proto.codec.output.OutputWriter;

/** Stand-in for the WMPF SDK's protobuf runtime (obfuscated name of the writer). */
public interface a_2 extends OutputWriter {
    default void C(int field, String value) throws IOException {
        writeString(field, value);
    }

    default void bw(int field, int value) throws IOException {
        writeInt(field, value);
    }

    default void q(int field, long value) throws IOException {
        writeLong(field, value);
    }

    default void z(int field, boolean value) throws IOException {
        writeBoolean(field, value);
    }

    default void bt(int field, int messageSize) throws IOException {
        writeMessageHeader(field, messageSize);
    }
}

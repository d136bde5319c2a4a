package net.proto.codec.output;

import java.io.IOException;

/** Stand-in for the WMPF SDK's protobuf runtime: the writer the messages write their fields to. */
public interface OutputWriter {
    void writeString(int field, String value) throws IOException;

    void writeInt(int field, int value) throws IOException;

    void writeLong(int field, long value) throws IOException;

    void writeBoolean(int field, boolean value) throws IOException;

    /** Tag and length of a nested message; the message's own fields follow. */
    void writeMessageHeader(int field, int messageSize) throws IOException;
}

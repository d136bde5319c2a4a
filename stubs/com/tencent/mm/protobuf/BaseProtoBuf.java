package com.tencent.mm.protobuf;

import java.io.IOException;

import net.proto.codec.input.InputReader;
import net.proto.codec.output.ByteArrayOutputWriter;
import net.proto.codec.output.OutputWriter;

/**
 * Stand-in for the WMPF SDK's protobuf message base. Each message implements op: 0 writes its
 * fields, 1 computes their size, 2 parses a byte array, 3 reads one field.
 */
public abstract class BaseProtoBuf {
    protected Object unknownTagHandler;

    protected abstract int op(int opCode, Object... args) throws IOException;

    public static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    public boolean populateBuilderWithField(InputReader reader, BaseProtoBuf message, int fieldNumber) throws IOException {
        return op(3, reader, message, fieldNumber) == 0;
    }

    public int computeSize() throws IOException {
        return op(1);
    }

    public void writeFields(OutputWriter writer) throws IOException {
        op(0, writer);
    }

    public BaseProtoBuf parseFrom(byte[] data) throws IOException {
        op(2, data);
        return this;
    }

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputWriter writer = new ByteArrayOutputWriter(computeSize());
        writeFields(writer);
        return writer.toByteArray();
    }
}

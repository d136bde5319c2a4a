package net.proto.base.input;

import java.io.IOException;
import java.util.LinkedList;

import net.proto.codec.input.InputReader;

/** Stand-in for the WMPF SDK's protobuf runtime (another name of the reader). */
public class ProtoReader extends InputReader {
    public ProtoReader(byte[] data, Object unknownTagHandler) {
        super(data, unknownTagHandler);
    }

    public boolean readBool(int field) throws IOException {
        return readBoolean(field);
    }

    public LinkedList<byte[]> readRepeatedBytes(int field) throws IOException {
        return readMessages(field);
    }

    public void skipField() throws IOException {
        skipUnknownField();
    }
}

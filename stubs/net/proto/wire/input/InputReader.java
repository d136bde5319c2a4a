package net.proto.wire.input;

import java.io.IOException;
import java.util.LinkedList;

/** Stand-in for the WMPF SDK's protobuf runtime (another name of the reader). */
public class InputReader extends net.proto.codec.input.InputReader {
    public InputReader(byte[] data, Object unknownTagHandler) {
        super(data, unknownTagHandler);
    }

    public LinkedList<byte[]> readMessageList(int field) throws IOException {
        return readMessages(field);
    }
}

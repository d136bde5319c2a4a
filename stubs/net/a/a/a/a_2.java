package net.a.a.a;

import java.io.IOException;
import java.util.LinkedList;

import net.proto.codec.input.InputReader;

/** Stand-in for the WMPF SDK's protobuf runtime (obfuscated name of the reader). */
public class a_2 extends InputReader {
    public a_2(byte[] data, Object unknownTagHandler) {
        super(data, unknownTagHandler);
    }

    public String lN(int field) throws IOException {
        return readString(field);
    }

    public int lM(int field) throws IOException {
        return readInt(field);
    }

    public boolean lO(int field) throws IOException {
        return readBoolean(field);
    }

    public long lR(int field) throws IOException {
        return readLong(field);
    }

    public LinkedList<byte[]> lT(int field) throws IOException {
        return readMessages(field);
    }

    public void aSb() throws IOException {
        skipUnknownField();
    }
}

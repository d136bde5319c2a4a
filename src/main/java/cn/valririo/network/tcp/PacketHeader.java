package cn.valririo.network.tcp;

/**
 * The 16-byte header of a host link packet: total length (header included), header length,
 * version, command and sequence, big-endian.
 */
public class PacketHeader {
    public static final int LENGTH = 16;
    public static final short VERSION = 1;

    public int totalLength;
    public short headerLength = LENGTH;
    public short version = VERSION;
    public int Command;
    public int sequence;

    @Override
    public String toString() {
        return "PacketHeader{totalLength=" + totalLength + ", command=" + Command + ", sequence=" + sequence + "}";
    }
}

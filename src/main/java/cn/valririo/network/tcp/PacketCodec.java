package cn.valririo.network.tcp;

import java.nio.ByteBuffer;

/**
 * Builds and parses the packets of the host link: a 16-byte PacketHeader followed by the body.
 */
public class PacketCodec {

    public static byte[] buildPacket(int command, int sequence, byte[] body) {
        int bodyLength = body == null ? 0 : body.length;
        ByteBuffer buffer = ByteBuffer.allocate(PacketHeader.LENGTH + bodyLength);
        buffer.putInt(PacketHeader.LENGTH + bodyLength);
        buffer.putShort((short) PacketHeader.LENGTH);
        buffer.putShort(PacketHeader.VERSION);
        buffer.putInt(command);
        buffer.putInt(sequence);
        if (body != null) {
            buffer.put(body);
        }
        return buffer.array();
    }

    /**
     * @return the header, or null when the bytes are not a valid header
     */
    public static PacketHeader parseHeader(byte[] data) {
        if (data == null || data.length < PacketHeader.LENGTH) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, 0, PacketHeader.LENGTH);
        PacketHeader header = new PacketHeader();
        header.totalLength = buffer.getInt();
        header.headerLength = buffer.getShort();
        header.version = buffer.getShort();
        header.Command = buffer.getInt();
        header.sequence = buffer.getInt();
        if (header.headerLength != PacketHeader.LENGTH || header.totalLength < PacketHeader.LENGTH) {
            return null;
        }
        return header;
    }
}

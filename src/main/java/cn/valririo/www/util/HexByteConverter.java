package cn.valririo.www.util;

/** Another name of ByteUtil, for the Java callers that use it. */
public class HexByteConverter extends ByteUtil {
}

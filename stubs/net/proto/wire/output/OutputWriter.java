package net.proto.wire.output;

/** Stand-in for the WMPF SDK's protobuf runtime (another name of the writer). */
public interface OutputWriter extends net.proto.codec.output.OutputWriter {
}

package net.proto.wire;

import net.proto.codec.ComputeSize;

/** Stand-in for the WMPF SDK's protobuf runtime (another name of the size computer). */
public class SizeComputer extends ComputeSize {
}

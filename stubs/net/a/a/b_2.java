package net.a.a;

import net.proto.codec.UninitializedMessageException;

/** Stand-in for the WMPF SDK's protobuf runtime (obfuscated name of the missing-required-field exception). */
public class b_2 extends UninitializedMessageException {
    public b_2(String message) {
        super(message);
    }
}

package net.proto.codec;

import java.io.IOException;

/** Stand-in for the WMPF SDK's protobuf runtime: a required field is missing. */
public class UninitializedMessageException extends IOException {
    public UninitializedMessageException(String message) {
        super(message);
    }
}

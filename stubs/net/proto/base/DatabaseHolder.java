package net.proto.base;

import net.proto.codec.UninitializedMessageException;

/** Stand-in for the WMPF SDK's protobuf runtime (another name of the missing-required-field exception). */
public class DatabaseHolder extends UninitializedMessageException {
    public DatabaseHolder(String message) {
        super(message);
    }
}

/*
 * Models the answer to a status query as a required nested WMPFBaseResponse in field 1 and a
 * boolean isActive in field 2. The op method is the codec hook, and its write and size branches
 * must stay in step for the nested-message framing to hold. For Parcel transport, writeToParcel
 * emits an int length and then the encoded bytes, and the Parcel constructor reads the same two
 * items in order before parsing.
 */
package com.tencent.wmpf.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wmpf.cli.task.pb.proto.WMPFResponse;

import java.io.IOException;
import java.util.LinkedList;

import net.proto.codec.ComputeSize;
import net.proto.codec.UninitializedMessageException;
import net.proto.codec.input.InputReader;
import net.proto.codec.output.OutputWriter;

public class WMPFActiveStatusResponse extends WMPFResponse {
    public static final Parcelable.Creator<WMPFActiveStatusResponse> CREATOR = new Parcelable.Creator<WMPFActiveStatusResponse>() {
        @Override
        public WMPFActiveStatusResponse createFromParcel(Parcel parcel) {
            return new WMPFActiveStatusResponse(parcel);
        }

        @Override
        public WMPFActiveStatusResponse[] newArray(int size) {
            return new WMPFActiveStatusResponse[size];
        }
    };
    /**
     * Field 2. Being a primitive, it has no null state, so it is always written and always
     * counted, including when it is false.
     */
    public boolean isActive;

    // opCode 0 writes the fields, 1 computes the serialized size, 2 parses a byte array, 3 reads a single field
    @Override
    protected final int op(int opCode, Object... arg) throws IOException {
        if (opCode == 0) {
            OutputWriter protoWriter = (OutputWriter) arg[0];
            // Writing without baseResponse throws UninitializedMessageException, the same rule the parse path
            // enforces.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            if (this.baseResponse != null) {
                // The nested header states the size from computeSize before writeFields runs, so
                // the two must agree for a reader to find where field 2 begins.
                protoWriter.writeMessageHeader(1, this.baseResponse.computeSize());
                this.baseResponse.writeFields(protoWriter);
            }
            protoWriter.writeBoolean(2, this.isActive);
            return 0;
        } else if (opCode == 1) {
            int computedSize = 0;
            if (this.baseResponse != null) {
                computedSize = 0 + ComputeSize.computeMessageSize(1, this.baseResponse.computeSize());
            }
            // Example: with baseResponse null, the result is only the boolean field's size,
            // because field 2 is added unconditionally.
            return computedSize + ComputeSize.computeBooleanSize(2, this.isActive);
        } else if (opCode != 2) {
            if (opCode != 3) {
                return -1;
            }
            InputReader protoReader = (InputReader) arg[0];
            WMPFActiveStatusResponse response = (WMPFActiveStatusResponse) arg[1];
            // arg[2] is the boxed field number and arg[1] is the message being filled, which may
            // be a different instance from this.
            int intValue = ((Integer) arg[2]).intValue();
            if (intValue != 1) {
                if (intValue != 2) {
                    return -1;
                }
                // Field 2 is read straight into the target. Numbers other than 1 and 2 return -1
                // to mark the field as not handled.
                response.isActive = protoReader.readBoolean(intValue);
                return 0;
            }
            // Every nested field 1 payload becomes a fresh WMPFBaseResponse. Assignments happen in
            // order, so the last payload wins.
            LinkedList readRepeatedBytes = protoReader.readMessages(intValue);
            int size = readRepeatedBytes.size();
            for (int index = 0; index < size; index++) {
                WMPFBaseResponse parsedBaseResponse = new WMPFBaseResponse();
                byte[] bytes = (byte[]) readRepeatedBytes.get(index);
                InputReader nestedReader = new InputReader(bytes, this.unknownTagHandler);
                boolean hasMore = true;
                while (hasMore) {
                    hasMore = parsedBaseResponse.populateBuilderWithField(nestedReader, parsedBaseResponse, WMPFResponse.getNextFieldNumber(nestedReader));
                }
                response.baseResponse = parsedBaseResponse;
            }
            return 0;
        } else {
            byte[] bytes = (byte[]) arg[0];
            InputReader reader = new InputReader(bytes, this.unknownTagHandler);
            // Fields are consumed until the next field number is not positive, and those that
            // populateBuilderWithField rejects are skipped.
            for (int nextFieldNumber = WMPFResponse.getNextFieldNumber(reader); nextFieldNumber > 0; nextFieldNumber = WMPFResponse.getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, nextFieldNumber)) {
                    reader.skipUnknownField();
                }
            }
            // A buffer without field 1, including an empty one, ends in
            // UninitializedMessageException even though isActive may already have been read.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // An IOException from toByteArray leaves bytes empty, so only the length 0 goes into the
        // parcel.
        byte[] bytes = new byte[0];
        try {
            bytes = toByteArray();
        } catch (IOException e) {
        }
        parcel.writeInt(bytes.length);
        if (bytes.length > 0) {
            parcel.writeByteArray(bytes);
        }
    }

    public WMPFActiveStatusResponse() {
    }

    protected WMPFActiveStatusResponse(Parcel parcel) {
        int readInt = parcel.readInt();
        // A non-positive length skips both reading and parsing, leaving isActive false and
        // baseResponse unset by this constructor. An IOException during parsing is caught, keeping
        // whatever was decoded.
        if (readInt > 0) {
            byte[] bytes = new byte[readInt];
            parcel.readByteArray(bytes);
            try {
                parseFrom(bytes);
            } catch (IOException e) {
            }
        }
    }
}

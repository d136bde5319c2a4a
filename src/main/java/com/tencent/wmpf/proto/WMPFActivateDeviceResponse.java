/*
 * Represents the reply to a device activation as a protobuf-style message with a required nested
 * WMPFBaseResponse as field 1 and an optional invokeToken string as field 2. The single op method
 * is the codec hook, and its write and size branches apply the same null rules so that the
 * nested-message header stays consistent. Parcel transport wraps the encoding: writeToParcel
 * writes an int length followed by the serialized bytes, and the Parcel constructor reads them
 * back in that order and parses them.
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

public class WMPFActivateDeviceResponse extends WMPFResponse {
    /**
     * CREATOR rebuilds instances through the Parcel constructor, so the parcel must hold the
     * length-then-bytes layout that writeToParcel produces.
     */
    public static final Parcelable.Creator<WMPFActivateDeviceResponse> CREATOR = new Parcelable.Creator<WMPFActivateDeviceResponse>() {
        @Override
        public WMPFActivateDeviceResponse createFromParcel(Parcel parcel) {
            return new WMPFActivateDeviceResponse(parcel);
        }

        @Override
        public WMPFActivateDeviceResponse[] newArray(int size) {
            return new WMPFActivateDeviceResponse[size];
        }
    };
    /**
     * Field 2. When it is left null, it is omitted both from the written output and from the
     * computed size, so the write and size branches stay in agreement.
     */
    public String invokeToken;

    // opCode 0 writes the fields, 1 computes the serialized size, 2 parses a byte array, 3 reads a single field
    @Override
    protected final int op(int opCode, Object... arg) throws IOException {
        if (opCode == 0) {
            OutputWriter protoWriter = (OutputWriter) arg[0];
            // Without baseResponse, writing fails with UninitializedMessageException, matching the check made
            // after parsing.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            if (this.baseResponse != null) {
                // The header carries the nested message's size before its fields are written, so
                // computeSize must match exactly what writeFields emits.
                protoWriter.writeMessageHeader(1, this.baseResponse.computeSize());
                this.baseResponse.writeFields(protoWriter);
            }
            String token = this.invokeToken;
            if (token == null) {
                return 0;
            }
            protoWriter.writeString(2, token);
            return 0;
        } else if (opCode == 1) {
            // The size sum follows the same fields and null rules as opCode 0. For example, with a
            // baseResponse but no token, the result is only the framed size of field 1.
            int computedSize = 0;
            if (this.baseResponse != null) {
                computedSize = 0 + ComputeSize.computeMessageSize(1, this.baseResponse.computeSize());
            }
            String token = this.invokeToken;
            return token != null ? computedSize + ComputeSize.computeStringSize(2, token) : computedSize;
        } else if (opCode != 2) {
            if (opCode != 3) {
                return -1;
            }
            // In opCode 3, arg[0] is the reader, arg[1] is the target message and arg[2] is the
            // boxed field number. The field is filled on arg[1], not on this.
            InputReader protoReader = (InputReader) arg[0];
            WMPFActivateDeviceResponse response = (WMPFActivateDeviceResponse) arg[1];
            int intValue = ((Integer) arg[2]).intValue();
            // Field numbers other than 1 and 2 return -1, so the caller can tell the field was not
            // consumed here.
            if (intValue != 1) {
                if (intValue != 2) {
                    return -1;
                }
                response.invokeToken = protoReader.readString(intValue);
                return 0;
            }
            // Field 1 arrives as a list of raw nested-message byte arrays. Each is parsed into a
            // fresh WMPFBaseResponse and assigned in turn, so when the field repeats, the last
            // occurrence wins.
            LinkedList readRepeatedBytes = protoReader.readMessages(intValue);
            int size = readRepeatedBytes.size();
            for (int index = 0; index < size; index++) {
                WMPFBaseResponse parsedBaseResponse = new WMPFBaseResponse();
                byte[] bytes = (byte[]) readRepeatedBytes.get(index);
                InputReader nestedReader = new InputReader(bytes, this.unknownTagHandler);
                boolean hasMore = true;
                // The nested loop feeds field numbers from nestedReader until
                // populateBuilderWithField returns false.
                while (hasMore) {
                    hasMore = parsedBaseResponse.populateBuilderWithField(nestedReader, parsedBaseResponse, WMPFResponse.getNextFieldNumber(nestedReader));
                }
                response.baseResponse = parsedBaseResponse;
            }
            return 0;
        } else {
            byte[] bytes = (byte[]) arg[0];
            InputReader reader = new InputReader(bytes, this.unknownTagHandler);
            // Field numbers are read until one is not positive. Any field that
            // populateBuilderWithField does not accept is skipped, so parsing continues past it.
            for (int nextFieldNumber = WMPFResponse.getNextFieldNumber(reader); nextFieldNumber > 0; nextFieldNumber = WMPFResponse.getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, nextFieldNumber)) {
                    reader.skipUnknownField();
                }
            }
            // The required check runs only after every field has been read, so field 1 may appear
            // anywhere in the buffer.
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
        // If toByteArray throws, bytes stays empty and only a length of 0 is written, which the
        // Parcel constructor treats as nothing to parse.
        byte[] bytes = new byte[0];
        try {
            bytes = toByteArray();
        } catch (IOException e) {
        }
        // Example: a 20-byte encoding writes the int 20 followed by the 20 bytes, while a zero
        // length writes no array at all.
        parcel.writeInt(bytes.length);
        if (bytes.length > 0) {
            parcel.writeByteArray(bytes);
        }
    }

    public WMPFActivateDeviceResponse() {
    }

    /**
     * The length prefix is read first. When it is 0 or less, nothing more is read, so invokeToken
     * stays null and baseResponse is not set here.
     */
    protected WMPFActivateDeviceResponse(Parcel parcel) {
        int readInt = parcel.readInt();
        if (readInt > 0) {
            byte[] bytes = new byte[readInt];
            parcel.readByteArray(bytes);
            try {
                // An IOException from parsing is caught, so the object is returned with whatever
                // fields were set before the failure.
                parseFrom(bytes);
            } catch (IOException e) {
            }
        }
    }
}

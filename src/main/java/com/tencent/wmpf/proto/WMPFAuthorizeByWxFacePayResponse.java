/*
 * Holds a reply made of a required nested WMPFBaseResponse as field 1 and an optional resultJson
 * string as field 2. The op method is the codec hook, and its write and size branches apply the
 * same null rules so that the nested-message header stays correct. writeToParcel and the Parcel
 * constructor carry the encoded form as an int length followed by the bytes, which are read back
 * in the same order and then parsed. Both writing and whole-buffer parsing insist on baseResponse.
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

public class WMPFAuthorizeByWxFacePayResponse extends WMPFResponse {
    public static final Parcelable.Creator<WMPFAuthorizeByWxFacePayResponse> CREATOR = new Parcelable.Creator<WMPFAuthorizeByWxFacePayResponse>() {
        @Override
        public WMPFAuthorizeByWxFacePayResponse createFromParcel(Parcel parcel) {
            return new WMPFAuthorizeByWxFacePayResponse(parcel);
        }

        @Override
        public WMPFAuthorizeByWxFacePayResponse[] newArray(int size) {
            return new WMPFAuthorizeByWxFacePayResponse[size];
        }
    };
    /**
     * Field 2 is kept as a plain string and is not interpreted here. When it is null, it is left
     * out of both the output and the size.
     */
    public String resultJson;

    // opCode 0 writes the fields, 1 computes the serialized size, 2 parses a byte array, 3 reads a single field
    @Override
    protected final int op(int opCode, Object... arg) throws IOException {
        if (opCode == 0) {
            OutputWriter protoWriter = (OutputWriter) arg[0];
            // Serialization refuses a missing baseResponse with UninitializedMessageException, mirroring the
            // check after parsing.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            if (this.baseResponse != null) {
                // The nested header is written from computeSize before writeFields, so both must
                // describe the same bytes.
                protoWriter.writeMessageHeader(1, this.baseResponse.computeSize());
                this.baseResponse.writeFields(protoWriter);
            }
            String json = this.resultJson;
            if (json == null) {
                return 0;
            }
            protoWriter.writeString(2, json);
            return 0;
        } else if (opCode == 1) {
            int computedSize = 0;
            if (this.baseResponse != null) {
                computedSize = 0 + ComputeSize.computeMessageSize(1, this.baseResponse.computeSize());
            }
            String json = this.resultJson;
            // Example: with baseResponse set and resultJson null, the size is only the framed
            // field 1. A non-null string adds its field 2 size on top.
            return json != null ? computedSize + ComputeSize.computeStringSize(2, json) : computedSize;
        } else if (opCode != 2) {
            if (opCode != 3) {
                return -1;
            }
            InputReader protoReader = (InputReader) arg[0];
            // Here arg[1] is the message being filled and arg[2] is the boxed field number, so the
            // target may be a different instance from this.
            WMPFAuthorizeByWxFacePayResponse response = (WMPFAuthorizeByWxFacePayResponse) arg[1];
            int intValue = ((Integer) arg[2]).intValue();
            if (intValue != 1) {
                // Numbers other than 1 and 2 return -1, signalling that the field was not taken by
                // this message.
                if (intValue != 2) {
                    return -1;
                }
                response.resultJson = protoReader.readString(intValue);
                return 0;
            }
            // Raw payloads for field 1 are each decoded into a new WMPFBaseResponse through their
            // own reader. Because each replaces the previous one, the last payload wins.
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
            // Field numbers are pulled until one is not positive. Anything that
            // populateBuilderWithField rejects is skipped rather than failing the parse.
            for (int nextFieldNumber = WMPFResponse.getNextFieldNumber(reader); nextFieldNumber > 0; nextFieldNumber = WMPFResponse.getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, nextFieldNumber)) {
                    reader.skipUnknownField();
                }
            }
            // Even when resultJson is present, a buffer lacking field 1 throws here, after all
            // fields have been consumed.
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
        // A throwing toByteArray leaves this empty array in place, so the parcel receives only the
        // length 0.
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

    public WMPFAuthorizeByWxFacePayResponse() {
    }

    protected WMPFAuthorizeByWxFacePayResponse(Parcel parcel) {
        int readInt = parcel.readInt();
        // A zero or negative length skips reading and parsing entirely. Otherwise exactly that
        // many bytes are allocated, read and parsed, with IOExceptions caught and the fields
        // decoded so far kept.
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

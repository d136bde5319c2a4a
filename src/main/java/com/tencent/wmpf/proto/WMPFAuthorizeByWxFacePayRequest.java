/*
 * Holds a request message with one optional field, a nested WMPFBaseRequest under field number 1.
 * The op method is the codec hook, and it can fill the field on a target message other than this.
 * Parcel transport stores the encoded form as an int length prefix followed by the byte array,
 * which the Parcel constructor reads back in the same order before parsing. No field is required,
 * so an empty request encodes to zero bytes.
 */
package com.tencent.wmpf.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wmpf.cli.task.pb.proto.WMPFRequest;

import java.io.IOException;
import java.util.LinkedList;

import net.proto.codec.ComputeSize;
import net.proto.codec.input.InputReader;
import net.proto.codec.output.OutputWriter;

public class WMPFAuthorizeByWxFacePayRequest extends WMPFRequest {
    public static final Parcelable.Creator<WMPFAuthorizeByWxFacePayRequest> CREATOR = new Parcelable.Creator<WMPFAuthorizeByWxFacePayRequest>() {
        @Override
        public WMPFAuthorizeByWxFacePayRequest createFromParcel(Parcel parcel) {
            return new WMPFAuthorizeByWxFacePayRequest(parcel);
        }

        @Override
        public WMPFAuthorizeByWxFacePayRequest[] newArray(int size) {
            return new WMPFAuthorizeByWxFacePayRequest[size];
        }
    };

    // opCode 0 writes the fields, 1 computes the serialized size, 2 parses a byte array, 3 reads a single field
    @Override
    protected final int op(int opCode, Object... arg) throws IOException {
        if (opCode == 0) {
            OutputWriter protoWriter = (OutputWriter) arg[0];
            // With no baseRequest, nothing is written, consistent with the size branch returning
            // 0.
            if (this.baseRequest == null) {
                return 0;
            }
            protoWriter.writeMessageHeader(1, this.baseRequest.computeSize());
            this.baseRequest.writeFields(protoWriter);
            return 0;
        } else if (opCode == 1) {
            // The encoded size is the framed size of field 1 when present and 0 otherwise.
            if (this.baseRequest != null) {
                return 0 + ComputeSize.computeMessageSize(1, this.baseRequest.computeSize());
            }
            return 0;
        } else if (opCode != 2) {
            if (opCode != 3) {
                return -1;
            }
            // In opCode 3, the field is stored on arg[1], the target message, using arg[0] as the
            // reader and arg[2] as the boxed field number.
            InputReader protoReader = (InputReader) arg[0];
            WMPFAuthorizeByWxFacePayRequest request = (WMPFAuthorizeByWxFacePayRequest) arg[1];
            int intValue = ((Integer) arg[2]).intValue();
            // Only field 1 is known. Any other number yields -1, so the caller knows it was not
            // consumed.
            if (intValue != 1) {
                return -1;
            }
            LinkedList readRepeatedBytes = protoReader.readMessages(intValue);
            int size = readRepeatedBytes.size();
            // Each raw payload of field 1 is decoded through a fresh nested reader until
            // populateBuilderWithField returns false, and is then assigned, so a repeated field
            // keeps the last value.
            for (int index = 0; index < size; index++) {
                WMPFBaseRequest parsedBaseRequest = new WMPFBaseRequest();
                byte[] bytes = (byte[]) readRepeatedBytes.get(index);
                InputReader nestedReader = new InputReader(bytes, this.unknownTagHandler);
                boolean hasMore = true;
                while (hasMore) {
                    hasMore = parsedBaseRequest.populateBuilderWithField(nestedReader, parsedBaseRequest, WMPFRequest.getNextFieldNumber(nestedReader));
                }
                request.baseRequest = parsedBaseRequest;
            }
            return 0;
        } else {
            byte[] bytes = (byte[]) arg[0];
            InputReader reader = new InputReader(bytes, this.unknownTagHandler);
            // The loop ends on a non-positive field number and skips fields that
            // populateBuilderWithField rejects. An absent baseRequest is accepted.
            for (int nextFieldNumber = WMPFRequest.getNextFieldNumber(reader); nextFieldNumber > 0; nextFieldNumber = WMPFRequest.getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, nextFieldNumber)) {
                    reader.skipUnknownField();
                }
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
        // If toByteArray throws, the empty default remains and only the length 0 is written.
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

    public WMPFAuthorizeByWxFacePayRequest() {
    }

    protected WMPFAuthorizeByWxFacePayRequest(Parcel parcel) {
        int readInt = parcel.readInt();
        // Example: a prefix of 15 reads 15 bytes and parses them, while a prefix of 0 reads
        // nothing more and leaves baseRequest unset. Parse IOExceptions are swallowed.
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

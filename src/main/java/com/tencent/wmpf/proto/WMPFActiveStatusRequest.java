/*
 * Encodes a request message with a single field: an optional nested WMPFBaseRequest as field 1.
 * The op method serves as the codec hook, while writeToParcel and the Parcel constructor carry the
 * encoded bytes across a Parcel as an int length followed by the array. Unlike the response
 * messages, nothing here is required, so a request without baseRequest writes, sizes and parses as
 * an empty message.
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

public class WMPFActiveStatusRequest extends WMPFRequest {
    public static final Parcelable.Creator<WMPFActiveStatusRequest> CREATOR = new Parcelable.Creator<WMPFActiveStatusRequest>() {
        @Override
        public WMPFActiveStatusRequest createFromParcel(Parcel parcel) {
            return new WMPFActiveStatusRequest(parcel);
        }

        @Override
        public WMPFActiveStatusRequest[] newArray(int size) {
            return new WMPFActiveStatusRequest[size];
        }
    };

    // opCode 0 writes the fields, 1 computes the serialized size, 2 parses a byte array, 3 reads a single field
    @Override
    protected final int op(int opCode, Object... arg) throws IOException {
        if (opCode == 0) {
            OutputWriter protoWriter = (OutputWriter) arg[0];
            // A null baseRequest writes nothing and still succeeds, which matches opCode 1
            // returning a size of 0.
            if (this.baseRequest == null) {
                return 0;
            }
            protoWriter.writeMessageHeader(1, this.baseRequest.computeSize());
            this.baseRequest.writeFields(protoWriter);
            return 0;
        } else if (opCode == 1) {
            // The size is either the framed size of field 1 or 0, since there is no other field to
            // add.
            if (this.baseRequest != null) {
                return 0 + ComputeSize.computeMessageSize(1, this.baseRequest.computeSize());
            }
            return 0;
        } else if (opCode != 2) {
            if (opCode != 3) {
                return -1;
            }
            InputReader protoReader = (InputReader) arg[0];
            WMPFActiveStatusRequest request = (WMPFActiveStatusRequest) arg[1];
            int intValue = ((Integer) arg[2]).intValue();
            // Field 1 is the only known field here, and every other number returns -1 to mark it
            // as not handled.
            if (intValue != 1) {
                return -1;
            }
            // Each raw byte array for field 1 is decoded into a new WMPFBaseRequest and stored on
            // the target, so a repeated field 1 leaves the last one.
            LinkedList readRepeatedBytes = protoReader.readMessages(intValue);
            int size = readRepeatedBytes.size();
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
            // Parsing stops at the first non-positive field number and skips rejected fields. No
            // presence check follows, because baseRequest is optional.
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
        // When serialization throws or yields no bytes, the length 0 is the only thing written,
        // and the reader then leaves every field at its default.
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

    public WMPFActiveStatusRequest() {
    }

    protected WMPFActiveStatusRequest(Parcel parcel) {
        int readInt = parcel.readInt();
        // Example: a prefix of 8 allocates 8 bytes, reads them and parses them. Parse errors are
        // swallowed, leaving any fields decoded so far.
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

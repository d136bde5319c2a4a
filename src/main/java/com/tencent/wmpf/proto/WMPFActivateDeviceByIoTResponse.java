/*
 * A response message carrying the required baseResponse as field 1 and an optional invokeToken
 * string as field 2. op chooses between writing (0), size computation (1), whole-buffer parsing
 * (2) and single-field assignment (3) by its code. The message travels through a Parcel as a
 * length-prefixed byte array.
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

public class WMPFActivateDeviceByIoTResponse extends WMPFResponse {
    public String invokeToken;


    @Override
    protected final int op(int opCode, Object... args) throws IOException {
        int n = 0;
        if (opCode == 0) {
            OutputWriter writer = (OutputWriter) args[0];
            // A missing baseResponse throws before anything is written; the null check after it
            // always passes.
            if (baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            if (baseResponse != null) {
                // The header's length comes from computeSize and must match the bytes that
                // writeFields produces next.
                writer.writeMessageHeader(1, baseResponse.computeSize());
                baseResponse.writeFields(writer);
            }
            if (this.invokeToken != null) {
                writer.writeString(2, this.invokeToken);
            }
            return 0;
        } else if (opCode == 1) {
            if (baseResponse != null) {
                n = 0 + ComputeSize.computeMessageSize(1, baseResponse.computeSize());
            }
            if (this.invokeToken != null) {
                n += ComputeSize.computeStringSize(2, this.invokeToken);
            }
            return n;
        } else if (opCode == 2) {
            // Parse: reads fields into this object one by one, then enforces the required field.
            InputReader reader = new InputReader((byte[]) args[0], unknownTagHandler);
            // The loop ends when getNextFieldNumber returns 0 or less. Unhandled fields go to
            // reader.skipUnknownField().
            for (int nextFieldNumber = WMPFResponse.getNextFieldNumber(reader); nextFieldNumber > 0; nextFieldNumber = getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, nextFieldNumber)) {
                    reader.skipUnknownField();
                }
            }
            // A buffer without field 1 fails here even if invokeToken was already read.
            if (baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            return 0;
        } else if (opCode == 3) {
            // Args hold the reader, the response to fill and the boxed field number.
            InputReader reader = (InputReader) args[0];
            WMPFActivateDeviceByIoTResponse response = (WMPFActivateDeviceByIoTResponse) args[1];
            int fieldNumber = ((Integer) args[2]).intValue();
            switch (fieldNumber) {
                case 1:
                    // Each occurrence of field 1 becomes a new WMPFBaseResponse, and later ones
                    // overwrite earlier ones.
                    LinkedList fields = reader.readMessages(fieldNumber);
                    int size = fields.size();
                    while (n < size) {
                        byte[] data = (byte[]) fields.get(n);
                        WMPFBaseResponse nestedResponse = new WMPFBaseResponse();
                        InputReader nestedReader = new InputReader(data, unknownTagHandler);
                        boolean hasMore = true;
                        // Reading of the nested message ends at the first field that
                        // populateBuilderWithField does not accept.
                        while (hasMore) {
                            hasMore = nestedResponse.populateBuilderWithField(nestedReader, nestedResponse, WMPFResponse.getNextFieldNumber(nestedReader));
                        }
                        response.baseResponse = nestedResponse;
                        n++;
                    }
                    return 0;
                case 2:
                    response.invokeToken = reader.readString(fieldNumber);
                    return 0;
                default:
                    // -1 tells the caller that the field number was not handled here.
                    return -1;
            }
        } else {
            return -1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // If encoding fails, for example because baseResponse is null, a length of 0 is written
        // and no array follows.
        byte[] data = new byte[0];
        try {
            data = toByteArray();
        } catch (IOException e) {
            // on failure an empty payload is written
        }
        parcel.writeInt(data.length);
        if (data.length > 0) {
            parcel.writeByteArray(data);
        }
    }

    public static final Parcelable.Creator<WMPFActivateDeviceByIoTResponse> CREATOR = new Parcelable.Creator<WMPFActivateDeviceByIoTResponse>() {
        @Override
        public WMPFActivateDeviceByIoTResponse createFromParcel(Parcel parcel) {
            return new WMPFActivateDeviceByIoTResponse(parcel);
        }

        @Override
        public WMPFActivateDeviceByIoTResponse[] newArray(int size) {
            return new WMPFActivateDeviceByIoTResponse[size];
        }
    };

    public WMPFActivateDeviceByIoTResponse() {
    }

    protected WMPFActivateDeviceByIoTResponse(Parcel parcel) {
        int length = parcel.readInt();
        // The array is read only for a positive length, matching what writeToParcel wrote.
        if (length > 0) {
            byte[] data = new byte[length];
            parcel.readByteArray(data);
            try {
                parseFrom(data);
            } catch (IOException e) {
                // on failure the fields stay as parsed so far
            }
        }
    }



}

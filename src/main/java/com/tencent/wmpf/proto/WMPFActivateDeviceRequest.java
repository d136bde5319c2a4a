/*
 * A request message for activating a device, carrying baseRequest (field 1), productId (2),
 * keyVersion (3), deviceId (4), signature (5) and hostAppId (6). The last three string fields are
 * required. op switches on an operation code: 0 encodes the fields, 1 sums their encoded sizes, 2
 * decodes a whole buffer, and 3 stores one decoded field. writeToParcel and the Parcel constructor
 * carry the encoded bytes with an int length in front.
 */
package com.tencent.wmpf.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wmpf.cli.task.pb.proto.WMPFRequest;

import java.io.IOException;
import java.util.LinkedList;

import net.proto.codec.ComputeSize;
import net.proto.codec.UninitializedMessageException;
import net.proto.codec.input.InputReader;
import net.proto.codec.output.OutputWriter;

public class WMPFActivateDeviceRequest extends WMPFRequest {
    public String deviceId;
    public String signature;
    public String hostAppId;

    public int productId;
    public int keyVersion;

    @Override
    protected final int op(int opCode, Object... args) throws IOException {
        int n = 0;
        if (opCode == 0) {
            OutputWriter writer = (OutputWriter) args[0];
            // The required fields are checked in the order deviceId, signature, hostAppId, and
            // only the first missing one is named in the exception.
            if (this.deviceId == null) {
                throw new UninitializedMessageException("Not all required fields were included: deviceId");
            } else if (this.signature == null) {
                throw new UninitializedMessageException("Not all required fields were included: signature");
            } else if (this.hostAppId == null) {
                throw new UninitializedMessageException("Not all required fields were included: hostAppId");
            } else {
                if (baseRequest != null) {
                    writer.writeMessageHeader(1, baseRequest.computeSize());
                    baseRequest.writeFields(writer);
                }
                // The int fields are primitives and are written unconditionally, so an unset
                // productId or keyVersion is sent as 0.
                writer.writeInt(2, this.productId);
                writer.writeInt(3, this.keyVersion);
                if (this.deviceId != null) {
                    writer.writeString(4, this.deviceId);
                }
                if (this.signature != null) {
                    writer.writeString(5, this.signature);
                }
                if (this.hostAppId != null) {
                    writer.writeString(6, this.hostAppId);
                }
                return 0;
            }
        } else if (opCode == 1) {
            // The size is the nested message's size, plus both int fields, plus each non-null
            // string. It has to count exactly what the write branch emits.
            if (baseRequest != null) {
                n = 0 + ComputeSize.computeMessageSize(1, baseRequest.computeSize());
            }
            int total = ComputeSize.computeIntSize(2, this.productId) + n + ComputeSize.computeIntSize(3, this.keyVersion);
            if (this.deviceId != null) {
                total += ComputeSize.computeStringSize(4, this.deviceId);
            }
            if (this.signature != null) {
                total += ComputeSize.computeStringSize(5, this.signature);
            }
            if (this.hostAppId != null) {
                // Returns early with hostAppId's size added; otherwise the running total is
                // returned unchanged.
                return total + ComputeSize.computeStringSize(6, this.hostAppId);
            }
            return total;
        } else if (opCode == 2) {
            // Decodes field by field into this object, then applies the same required-field checks
            // as the write branch.
            InputReader reader = new InputReader((byte[]) args[0], unknownTagHandler);
            // Reads until getNextFieldNumber returns 0 or less. Fields that
            // populateBuilderWithField rejects go to reader.skipUnknownField().
            for (int nextFieldNumber = WMPFRequest.getNextFieldNumber(reader); nextFieldNumber > 0; nextFieldNumber = getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, nextFieldNumber)) {
                    reader.skipUnknownField();
                }
            }
            // Int fields that are absent keep their current value and are not checked here; only
            // the three strings are required.
            if (this.deviceId == null) {
                throw new UninitializedMessageException("Not all required fields were included: deviceId");
            } else if (this.signature == null) {
                throw new UninitializedMessageException("Not all required fields were included: signature");
            } else if (this.hostAppId == null) {
                throw new UninitializedMessageException("Not all required fields were included: hostAppId");
            } else {
                return 0;
            }
        } else if (opCode == 3) {
            // Args carry the reader, the request to fill and the boxed field number.
            InputReader reader = (InputReader) args[0];
            WMPFActivateDeviceRequest request = (WMPFActivateDeviceRequest) args[1];
            int fieldNumber = ((Integer) args[2]).intValue();
            switch (fieldNumber) {
                case 1:
                    // Every occurrence of field 1 is decoded into its own WMPFBaseRequest, and the
                    // last one replaces the earlier ones.
                    LinkedList fields = reader.readMessages(fieldNumber);
                    int size = fields.size();
                    while (n < size) {
                        byte[] data = (byte[]) fields.get(n);
                        WMPFBaseRequest nestedRequest = new WMPFBaseRequest();
                        InputReader nestedReader = new InputReader(data, unknownTagHandler);
                        boolean hasMore = true;
                        // Loops until populateBuilderWithField returns false, so decoding of the
                        // nested message stops at the first field it rejects.
                        while (hasMore) {
                            hasMore = nestedRequest.populateBuilderWithField(nestedReader, nestedRequest, WMPFRequest.getNextFieldNumber(nestedReader));
                        }
                        request.baseRequest = nestedRequest;
                        n++;
                    }
                    return 0;
                case 2:
                    // A repeated field number simply overwrites the earlier value.
                    request.productId = reader.readInt(fieldNumber);
                    return 0;
                case 3:
                    request.keyVersion = reader.readInt(fieldNumber);
                    return 0;
                case 4:
                    request.deviceId = reader.readString(fieldNumber);
                    return 0;
                case 5:
                    request.signature = reader.readString(fieldNumber);
                    return 0;
                case 6:
                    request.hostAppId = reader.readString(fieldNumber);
                    return 0;
                // -1 marks an unhandled field number.
                default:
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
        // If encoding throws, for example because a required string is null, the parcel gets a 0
        // length and no array.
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

    public static final Parcelable.Creator<WMPFActivateDeviceRequest> CREATOR = new Parcelable.Creator<WMPFActivateDeviceRequest>() {
        @Override
        public WMPFActivateDeviceRequest createFromParcel(Parcel parcel) {
            return new WMPFActivateDeviceRequest(parcel);
        }

        @Override
        public WMPFActivateDeviceRequest[] newArray(int size) {
            return new WMPFActivateDeviceRequest[size];
        }
    };

    public WMPFActivateDeviceRequest() {
    }

    protected WMPFActivateDeviceRequest(Parcel parcel) {
        int length = parcel.readInt();
        // A positive length is read back as the array and decoded. A decode failure leaves
        // whatever fields were assigned before it.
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

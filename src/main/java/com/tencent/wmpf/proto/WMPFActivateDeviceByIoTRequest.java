/*
 * A request message for activating a device by IoT, holding baseRequest as field 1, the required
 * hostAppId as field 2 and the optional extraData as field 3. op switches on an operation code: 0
 * writes the fields, 1 computes their encoded size, 2 parses a whole byte array, and 3 assigns one
 * field from a reader. Parcelable support wraps the encoded bytes with a length prefix.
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

public class WMPFActivateDeviceByIoTRequest extends WMPFRequest {
    public String hostAppId;
    public String extraData;


    @Override
    protected final int op(int opCode, Object... args) throws IOException {
        int n = 0;
        // Write: the required check runs first, so a missing hostAppId throws before any bytes are
        // written. Fields are then written in number order.
        if (opCode == 0) {
            OutputWriter writer = (OutputWriter) args[0];
            if (this.hostAppId == null) {
                throw new UninitializedMessageException("Not all required fields were included: hostAppId");
            }
            if (baseRequest != null) {
                // The nested message is written as a header carrying its computed size, followed
                // by its fields, so that size must match what writeFields emits.
                writer.writeMessageHeader(1, baseRequest.computeSize());
                baseRequest.writeFields(writer);
            }
            if (this.hostAppId != null) {
                writer.writeString(2, this.hostAppId);
            }
            if (this.extraData != null) {
                writer.writeString(3, this.extraData);
            }
            return 0;
        } else if (opCode == 1) {
            if (baseRequest != null) {
                n = 0 + ComputeSize.computeMessageSize(1, baseRequest.computeSize());
            }
            if (this.hostAppId != null) {
                n += ComputeSize.computeStringSize(2, this.hostAppId);
            }
            if (this.extraData != null) {
                n += ComputeSize.computeStringSize(3, this.extraData);
            }
            return n;
        } else if (opCode == 2) {
            // Parse: fields are assigned to this object as they are read, so a later
            // required-field failure leaves the earlier ones set.
            InputReader reader = new InputReader((byte[]) args[0], unknownTagHandler);
            // The loop ends when getNextFieldNumber returns 0 or less. Fields for which
            // populateBuilderWithField returns false go to reader.skipUnknownField().
            for (int nextFieldNumber = WMPFRequest.getNextFieldNumber(reader); nextFieldNumber > 0; nextFieldNumber = getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, nextFieldNumber)) {
                    reader.skipUnknownField();
                }
            }
            if (this.hostAppId == null) {
                throw new UninitializedMessageException("Not all required fields were included: hostAppId");
            }
            return 0;
        } else if (opCode == 3) {
            // Single field: args are the reader, the target message and the boxed field number.
            InputReader reader = (InputReader) args[0];
            WMPFActivateDeviceByIoTRequest request = (WMPFActivateDeviceByIoTRequest) args[1];
            int fieldNumber = ((Integer) args[2]).intValue();
            switch (fieldNumber) {
                case 1:
                    // Every occurrence of field 1 is parsed into a new WMPFBaseRequest, so the
                    // last one read is the one kept.
                    LinkedList fields = reader.readMessages(fieldNumber);
                    int size = fields.size();
                    while (n < size) {
                        byte[] data = (byte[]) fields.get(n);
                        WMPFBaseRequest nestedRequest = new WMPFBaseRequest();
                        InputReader nestedReader = new InputReader(data, unknownTagHandler);
                        boolean hasMore = true;
                        // Stops as soon as populateBuilderWithField returns false; unlike the
                        // outer loop, nothing here skips unknown fields.
                        while (hasMore) {
                            hasMore = nestedRequest.populateBuilderWithField(nestedReader, nestedRequest, WMPFRequest.getNextFieldNumber(nestedReader));
                        }
                        request.baseRequest = nestedRequest;
                        n++;
                    }
                    return 0;
                case 2:
                    request.hostAppId = reader.readString(fieldNumber);
                    return 0;
                case 3:
                    request.extraData = reader.readString(fieldNumber);
                    return 0;
                // -1 reports an unhandled field number to the caller.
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
        // Layout is an int length followed by the bytes; a length of 0 means no array follows.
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

    public static final Parcelable.Creator<WMPFActivateDeviceByIoTRequest> CREATOR = new Parcelable.Creator<WMPFActivateDeviceByIoTRequest>() {
        @Override
        public WMPFActivateDeviceByIoTRequest createFromParcel(Parcel parcel) {
            return new WMPFActivateDeviceByIoTRequest(parcel);
        }

        @Override
        public WMPFActivateDeviceByIoTRequest[] newArray(int size) {
            return new WMPFActivateDeviceByIoTRequest[size];
        }
    };

    public WMPFActivateDeviceByIoTRequest() {
    }

    protected WMPFActivateDeviceByIoTRequest(Parcel parcel) {
        int length = parcel.readInt();
        // Mirrors writeToParcel: the array is read only for a positive length, so an empty payload
        // leaves every field null.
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

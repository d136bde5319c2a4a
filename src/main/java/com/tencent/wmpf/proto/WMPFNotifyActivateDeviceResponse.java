/*
 * Holds a response with a required embedded base response (field 1) and a boolean isActive (field
 * 2), and carries it across Android Parcels as encoded bytes. The op method does four jobs, picked
 * by its first argument: 0 writes the fields, 1 sizes them, 2 parses a whole buffer and 3 decodes
 * one field. writeToParcel writes a length followed by the bytes from toByteArray, and the Parcel
 * constructor reads them in the same order before calling parseFrom. Writing and whole-buffer
 * parsing both throw UninitializedMessageException when baseResponse is absent. Sizing does not
 * check for it.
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

public class WMPFNotifyActivateDeviceResponse extends WMPFResponse {
    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates a typed
     * array whose slots are null.
     */
    public static final Parcelable.Creator<WMPFNotifyActivateDeviceResponse> CREATOR = new Parcelable.Creator<WMPFNotifyActivateDeviceResponse>() {
        @Override
        public WMPFNotifyActivateDeviceResponse createFromParcel(Parcel parcel) {
            return new WMPFNotifyActivateDeviceResponse(parcel);
        }

        @Override
        public WMPFNotifyActivateDeviceResponse[] newArray(int size) {
            return new WMPFNotifyActivateDeviceResponse[size];
        }
    };

    public WMPFNotifyActivateDeviceResponse() {
    }

    protected WMPFNotifyActivateDeviceResponse(Parcel parcel) {
        // Reads the prefix written by writeToParcel, and a value of zero or less skips parsing. A
        // prefix of 9 allocates 9 bytes, and readByteArray checks that size against the length it
        // stored itself.
        int dataLen = parcel.readInt();
        if (dataLen > 0) {
            byte[] data = new byte[dataLen];
            parcel.readByteArray(data);
            // An IOException from parsing is swallowed, leaving any fields read before it.
            try {
                parseFrom(data);
            } catch (IOException e) {
            }
        }
    }

    @Override //  android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override //  android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // Starts empty, so if toByteArray throws, 0 is written and the reader parses nothing.
        byte[] rawData = new byte[0];
        try {
            rawData = toByteArray();
        } catch (IOException e) {
        }
        parcel.writeInt(rawData.length);
        // Writes bytes only for a positive length, which matches the constructor's condition for
        // reading them.
        if (rawData.length > 0) {
            parcel.writeByteArray(rawData);
        }
    }

    @Override
    protected final int op(int oper, Object... operArgs) throws IOException {
        // Stays -1 for an oper outside 0 to 3, and in mode 3 for a field number other than 1 or 2.
        int ret = -1;
        switch (oper) {
            case 0:
                OutputWriter output = (OutputWriter) operArgs[0];
                WMPFBaseResponse baseResponse = this.baseResponse;
                // Mode 0 refuses to write a response whose baseResponse was never set.
                if (baseResponse == null) {
                    throw new UninitializedMessageException("Not all required fields were included: baseResponse");
                }
                if (baseResponse != null) {
                    output.writeMessageHeader(1, baseResponse.computeSize());
                    this.baseResponse.writeFields(output);
                }
                // isActive is written whenever writing gets past the check, even when it is false.
                // Mode 1 therefore counts its size on every call.
                output.writeBoolean(2, this.isActive);
                ret = 0;
                break;
            case 1:
                // Mode 1 does not check baseResponse. When it is null, only field 2 is counted,
                // even though mode 0 would throw for the same object.
                int size = 0;
                WMPFBaseResponse baseResponse2 = this.baseResponse;
                if (baseResponse2 != null) {
                    size = 0 + ComputeSize.computeMessageSize(1, baseResponse2.computeSize());
                }
                ret = size + ComputeSize.computeBooleanSize(2, this.isActive);
                break;
            case 2:
                byte[] data = (byte[]) operArgs[0];
                InputReader input = new InputReader(data, unknownTagHandler);
                // Hands each field number to populateBuilderWithField and skips the fields it
                // rejects, until a non-positive number ends the loop.
                for (int fieldNumber = getNextFieldNumber(input); fieldNumber > 0; fieldNumber = getNextFieldNumber(input)) {
                    if (!super.populateBuilderWithField(input, this, fieldNumber)) {
                        input.skipUnknownField();
                    }
                }
                // The required check runs only after every field has been read, so a buffer
                // lacking field 1 is consumed in full before the exception.
                WMPFBaseResponse baseResponse3 = this.baseResponse;
                if (baseResponse3 != null) {
                    ret = 0;
                } else {
                    throw new UninitializedMessageException("Not all required fields were included: baseResponse");
                }
                break;
            case 3:
                // Mode 3 decodes field operArgs[2] into the object in operArgs[1], reading from
                // the reader in operArgs[0].
                InputReader reader = (InputReader) operArgs[0];
                WMPFNotifyActivateDeviceResponse notifyActivateDeviceResponse = (WMPFNotifyActivateDeviceResponse) operArgs[1];
                switch (((Integer) operArgs[2]).intValue()) {
                    case 1:
                        // Each occurrence of field 1 becomes a new base response assigned in turn,
                        // so the last one read is kept.
                        LinkedList list = reader.readMessages(1);
                        int itemCount = list.size();
                        for (int i = 0; i < itemCount; i++) {
                            byte[] record = (byte[]) list.get(i);
                            WMPFBaseResponse builder = new WMPFBaseResponse();
                            InputReader input2 = new InputReader(record, unknownTagHandler);
                            boolean done = false;
                            // Reads the record's sub-fields until populateBuilderWithField reports
                            // one it did not take.
                            while (!done) {
                                done = !builder.populateBuilderWithField(input2, builder, getNextFieldNumber(input2));
                            }
                            notifyActivateDeviceResponse.baseResponse = builder;
                        }
                        ret = 0;
                        break;
                    case 2:
                        // Each decode of field 2 replaces isActive, so a later occurrence
                        // overrides an earlier one.
                        notifyActivateDeviceResponse.isActive = reader.readBoolean(2);
                        ret = 0;
                        break;
                }
        }
        return ret;
    }

    /**
     * Remains false on a freshly built object unless field 2 is decoded.
     */
    public boolean isActive;
}

/*
 * Holds a request whose only field is an embedded base request message (field 1), and carries it
 * across Android Parcels as encoded bytes. The op method does four jobs, picked by its first
 * argument: 0 writes the fields, 1 computes their encoded size, 2 parses a whole byte buffer and 3
 * decodes one field. writeToParcel stores a length and then the bytes from the inherited
 * toByteArray. The Parcel constructor reads them back in that same order and hands them to
 * parseFrom, so the two sides must stay in step. A null baseRequest is left out of the encoding.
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

public class WMPFNotifyActivateDeviceRequest extends WMPFRequest {
    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates a typed
     * array whose slots are null.
     */
    public static final Parcelable.Creator<WMPFNotifyActivateDeviceRequest> CREATOR = new Parcelable.Creator<WMPFNotifyActivateDeviceRequest>() {
        @Override
        public WMPFNotifyActivateDeviceRequest createFromParcel(Parcel parcel) {
            return new WMPFNotifyActivateDeviceRequest(parcel);
        }

        @Override
        public WMPFNotifyActivateDeviceRequest[] newArray(int size) {
            return new WMPFNotifyActivateDeviceRequest[size];
        }
    };

    public WMPFNotifyActivateDeviceRequest() {
    }

    protected WMPFNotifyActivateDeviceRequest(Parcel parcel) {
        // Reads the length prefix written by writeToParcel, and zero or a negative value skips
        // parsing. For example, a prefix of 12 allocates a 12-byte array for readByteArray.
        // readByteArray also checks that array against the length it stored itself and throws if
        // they differ.
        int dataLen = parcel.readInt();
        if (dataLen > 0) {
            byte[] data = new byte[dataLen];
            parcel.readByteArray(data);
            // A parse failure is swallowed, so the object keeps whatever fields were set before
            // the error.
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
        // Starts empty, so if toByteArray throws, a length of 0 is written and the reading side
        // skips parsing.
        byte[] rawData = new byte[0];
        try {
            rawData = toByteArray();
        } catch (IOException e) {
        }
        parcel.writeInt(rawData.length);
        // Bytes follow only for a positive length, which matches the constructor reading them only
        // in that case.
        if (rawData.length > 0) {
            parcel.writeByteArray(rawData);
        }
    }

    @Override
    protected final int op(int oper, Object... operArgs) throws IOException {
        // Stays -1 for an oper outside 0 to 3, and in mode 3 for a field number this class does
        // not handle.
        int ret = -1;
        switch (oper) {
            // Mode 0 writes field 1 as a header carrying baseRequest's computed size, then that
            // message's own fields, into the OutputWriter from operArgs[0].
            case 0:
                OutputWriter output = (OutputWriter) operArgs[0];
                WMPFBaseRequest baseRequest = this.baseRequest;
                if (baseRequest != null) {
                    output.writeMessageHeader(1, baseRequest.computeSize());
                    this.baseRequest.writeFields(output);
                }
                ret = 0;
                break;
            // Mode 1 must agree with what mode 0 writes. With baseRequest null, mode 0 writes
            // nothing and this returns 0.
            case 1:
                int size = 0;
                WMPFBaseRequest baseRequest2 = this.baseRequest;
                if (baseRequest2 != null) {
                    size = 0 + ComputeSize.computeMessageSize(1, baseRequest2.computeSize());
                }
                ret = size;
                break;
            // Mode 2 passes each field number to populateBuilderWithField and skips any field it
            // rejects, until getNextFieldNumber yields a non-positive number.
            case 2:
                byte[] data = (byte[]) operArgs[0];
                InputReader input = new InputReader(data, unknownTagHandler);
                for (int fieldNumber = getNextFieldNumber(input); fieldNumber > 0; fieldNumber = getNextFieldNumber(input)) {
                    if (!super.populateBuilderWithField(input, this, fieldNumber)) {
                        input.skipUnknownField();
                    }
                }
                ret = 0;
                break;
            // Mode 3 decodes the field numbered operArgs[2] into the target object in operArgs[1],
            // reading from the reader in operArgs[0].
            case 3:
                InputReader reader = (InputReader) operArgs[0];
                WMPFNotifyActivateDeviceRequest notifyActivateDeviceRequest = (WMPFNotifyActivateDeviceRequest) operArgs[1];
                switch (((Integer) operArgs[2]).intValue()) {
                    case 1:
                        // Each occurrence of field 1 is built into its own base request and
                        // assigned in turn, so with two occurrences the second one remains.
                        LinkedList list = reader.readMessages(1);
                        int itemCount = list.size();
                        for (int i = 0; i < itemCount; i++) {
                            byte[] record = (byte[]) list.get(i);
                            WMPFBaseRequest builder = new WMPFBaseRequest();
                            InputReader input2 = new InputReader(record, unknownTagHandler);
                            boolean done = false;
                            // Feeds the record's sub-fields to the new builder until
                            // populateBuilderWithField reports a field number it did not take.
                            while (!done) {
                                done = !builder.populateBuilderWithField(input2, builder, getNextFieldNumber(input2));
                            }
                            notifyActivateDeviceRequest.baseRequest = builder;
                        }
                        ret = 0;
                        break;
                }
        }
        return ret;
    }
}

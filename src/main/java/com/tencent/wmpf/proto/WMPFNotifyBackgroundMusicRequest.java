/*
 * Holds a request with an optional embedded base request (field 1) and a boolean notify (field 2),
 * and carries it across Android Parcels as encoded bytes. The op method switches on its first
 * argument to write the fields (0), size them (1), parse a whole buffer (2) or decode one field
 * (3). writeToParcel emits a length and then the toByteArray bytes. The Parcel constructor reads
 * them back in that order and passes them to parseFrom. notify is written on every encode, while a
 * null baseRequest is left out.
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

public class WMPFNotifyBackgroundMusicRequest extends WMPFRequest {
    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates a typed
     * array whose slots are null.
     */
    public static final Parcelable.Creator<WMPFNotifyBackgroundMusicRequest> CREATOR = new Parcelable.Creator<WMPFNotifyBackgroundMusicRequest>() {
        @Override
        public WMPFNotifyBackgroundMusicRequest createFromParcel(Parcel parcel) {
            return new WMPFNotifyBackgroundMusicRequest(parcel);
        }

        @Override
        public WMPFNotifyBackgroundMusicRequest[] newArray(int size) {
            return new WMPFNotifyBackgroundMusicRequest[size];
        }
    };

    public WMPFNotifyBackgroundMusicRequest() {
    }

    protected WMPFNotifyBackgroundMusicRequest(Parcel parcel) {
        // Reads the prefix written by writeToParcel; 0 or a negative value skips parsing and keeps
        // the defaults. A prefix of 5 allocates 5 bytes, and readByteArray checks that size
        // against the length it stored itself.
        int dataLen = parcel.readInt();
        if (dataLen > 0) {
            byte[] data = new byte[dataLen];
            parcel.readByteArray(data);
            // An IOException during parsing is swallowed, so fields decoded before it stay set.
            try {
                parseFrom(data);
            } catch (IOException e) {
            }
        }
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // Starts empty, so a failed toByteArray leads to a length of 0 and no payload.
        byte[] rawData = new byte[0];
        try {
            rawData = toByteArray();
        } catch (IOException e) {
        }
        parcel.writeInt(rawData.length);
        // Bytes follow the length only when it is positive, which matches the constructor.
        if (rawData.length > 0) {
            parcel.writeByteArray(rawData);
        }
    }

    @Override
    protected final int op(int oper, Object... operArgs) throws IOException {
        // Stays -1 for an oper outside 0 to 3, and in mode 3 for any field number other than 1 or
        // 2.
        int ret = -1;
        switch (oper) {
            // Mode 0 writes field 1 as a header holding baseRequest's computed size, then that
            // message's fields.
            case 0:
                OutputWriter output = (OutputWriter) operArgs[0];
                WMPFBaseRequest baseRequest = this.baseRequest;
                if (baseRequest != null) {
                    output.writeMessageHeader(1, baseRequest.computeSize());
                    this.baseRequest.writeFields(output);
                }
                // notify is written even when it is false, so the encoding is never empty.
                output.writeBoolean(2, this.notify);
                ret = 0;
                break;
            // Mode 1 must mirror mode 0. With baseRequest null, the result is just the boolean's
            // size for field 2.
            case 1:
                int size = 0;
                WMPFBaseRequest baseRequest2 = this.baseRequest;
                if (baseRequest2 != null) {
                    size = 0 + ComputeSize.computeMessageSize(1, baseRequest2.computeSize());
                }
                ret = size + ComputeSize.computeBooleanSize(2, this.notify);
                break;
            case 2:
                byte[] data = (byte[]) operArgs[0];
                InputReader input = new InputReader(data, unknownTagHandler);
                // Each field number goes to populateBuilderWithField, and rejected fields are
                // skipped until a non-positive number stops the loop.
                for (int fieldNumber = getNextFieldNumber(input); fieldNumber > 0; fieldNumber = getNextFieldNumber(input)) {
                    if (!super.populateBuilderWithField(input, this, fieldNumber)) {
                        input.skipUnknownField();
                    }
                }
                ret = 0;
                break;
            case 3:
                // Mode 3 decodes field operArgs[2] into the object in operArgs[1], reading from
                // the reader in operArgs[0].
                InputReader reader = (InputReader) operArgs[0];
                WMPFNotifyBackgroundMusicRequest notifyBackgroundMusicRequest = (WMPFNotifyBackgroundMusicRequest) operArgs[1];
                switch (((Integer) operArgs[2]).intValue()) {
                    case 1:
                        // Builds one base request per occurrence of field 1 and assigns each in
                        // turn, so the last one wins.
                        LinkedList list = reader.readMessages(1);
                        int itemCount = list.size();
                        for (int i = 0; i < itemCount; i++) {
                            byte[] record = (byte[]) list.get(i);
                            WMPFBaseRequest builder = new WMPFBaseRequest();
                            InputReader input2 = new InputReader(record, unknownTagHandler);
                            boolean done = false;
                            // Reads the record's sub-fields until populateBuilderWithField reports
                            // one it did not take.
                            while (!done) {
                                done = !builder.populateBuilderWithField(input2, builder, getNextFieldNumber(input2));
                            }
                            notifyBackgroundMusicRequest.baseRequest = builder;
                        }
                        ret = 0;
                        break;
                    case 2:
                        // Each decode of field 2 replaces notify.
                        notifyBackgroundMusicRequest.notify = reader.readBoolean(2);
                        ret = 0;
                        break;
                }
        }
        return ret;
    }

    /**
     * Stays false on a fresh object unless field 2 is decoded.
     */
    public boolean notify;
}

/*
 * Holds a request with an optional embedded base request (field 1) and an optional string appId
 * (field 2), and carries it across Android Parcels as encoded bytes. The op method switches on its
 * first argument to write the fields (0), size them (1), parse a whole buffer (2) or decode one
 * field (3). writeToParcel stores a length and then the toByteArray bytes, which the Parcel
 * constructor reads back in the same order for parseFrom. A null value for either field is left
 * out of both writing and sizing.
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

public class WMPFPreloadRuntimeRequest extends WMPFRequest {
    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates a typed
     * array whose slots are null.
     */
    public static final Parcelable.Creator<WMPFPreloadRuntimeRequest> CREATOR = new Parcelable.Creator<WMPFPreloadRuntimeRequest>() {
        @Override
        public WMPFPreloadRuntimeRequest createFromParcel(Parcel parcel) {
            return new WMPFPreloadRuntimeRequest(parcel);
        }

        @Override
        public WMPFPreloadRuntimeRequest[] newArray(int size) {
            return new WMPFPreloadRuntimeRequest[size];
        }
    };

    public WMPFPreloadRuntimeRequest() {
    }

    protected WMPFPreloadRuntimeRequest(Parcel parcel) {
        // Reads the prefix written by writeToParcel, and zero or a negative value skips parsing. A
        // prefix of 20 allocates 20 bytes, and readByteArray checks that size against the length
        // it stored itself.
        int dataLen = parcel.readInt();
        if (dataLen > 0) {
            byte[] data = new byte[dataLen];
            parcel.readByteArray(data);
            // An IOException during parsing is swallowed, leaving the fields decoded up to that
            // point.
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
        // Starts empty, so a failed toByteArray produces a length of 0 and no payload.
        byte[] rawData = new byte[0];
        try {
            rawData = toByteArray();
        } catch (IOException e) {
        }
        parcel.writeInt(rawData.length);
        // Bytes are written only for a positive length, which matches the constructor.
        if (rawData.length > 0) {
            parcel.writeByteArray(rawData);
        }
    }

    @Override
    protected final int op(int oper, Object... operArgs) throws IOException {
        // Stays -1 for an oper outside 0 to 3, and in mode 3 for a field number other than 1 or 2.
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
                String str = this.appId;
                // appId is skipped when null, but an empty string is still written.
                if (str != null) {
                    output.writeString(2, str);
                }
                ret = 0;
                break;
            case 1:
                // Must match mode 0 field for field. For example, with baseRequest null and appId
                // set, the size is computeStringSize(2, appId) alone, and with both null it is 0.
                int size = 0;
                WMPFBaseRequest baseRequest2 = this.baseRequest;
                if (baseRequest2 != null) {
                    size = 0 + ComputeSize.computeMessageSize(1, baseRequest2.computeSize());
                }
                String str2 = this.appId;
                if (str2 != null) {
                    size += ComputeSize.computeStringSize(2, str2);
                }
                ret = size;
                break;
            case 2:
                byte[] data = (byte[]) operArgs[0];
                InputReader input = new InputReader(data, unknownTagHandler);
                // Hands each field number to populateBuilderWithField and skips rejected fields,
                // until a non-positive number stops the loop.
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
                WMPFPreloadRuntimeRequest preloadRuntimeRequest = (WMPFPreloadRuntimeRequest) operArgs[1];
                switch (((Integer) operArgs[2]).intValue()) {
                    case 1:
                        // Builds a base request for each occurrence of field 1 and assigns it, so
                        // the last one remains.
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
                            preloadRuntimeRequest.baseRequest = builder;
                        }
                        ret = 0;
                        break;
                    case 2:
                        // Each decode of field 2 replaces appId.
                        preloadRuntimeRequest.appId = reader.readString(2);
                        ret = 0;
                        break;
                }
        }
        return ret;
    }

    /**
     * Stays null on a fresh object unless field 2 is decoded, and a null value is left out of the
     * encoding.
     */
    public String appId;
}

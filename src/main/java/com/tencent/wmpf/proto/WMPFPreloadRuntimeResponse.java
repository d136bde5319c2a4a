/*
 * Holds a response whose only field is a required embedded base response (field 1), and carries it
 * across Android Parcels as encoded bytes. The op method switches on its first argument to write
 * the fields (0), size them (1), parse a whole buffer (2) or decode one field (3). writeToParcel
 * emits a length and then the toByteArray bytes, which the Parcel constructor reads back in that
 * order and passes to parseFrom. Writing and whole-buffer parsing throw
 * UninitializedMessageException when baseResponse is missing.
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

public class WMPFPreloadRuntimeResponse extends WMPFResponse {

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates a typed
     * array whose slots are null.
     */
    public static final Parcelable.Creator<WMPFPreloadRuntimeResponse> CREATOR = new Parcelable.Creator<WMPFPreloadRuntimeResponse>() {
        @Override
        public WMPFPreloadRuntimeResponse createFromParcel(Parcel parcel) {
            return new WMPFPreloadRuntimeResponse(parcel);
        }

        @Override
        public WMPFPreloadRuntimeResponse[] newArray(int size) {
            return new WMPFPreloadRuntimeResponse[size];
        }
    };

    public WMPFPreloadRuntimeResponse() {
    }

    protected WMPFPreloadRuntimeResponse(Parcel parcel) {
        // Reads the prefix written by writeToParcel, and a value of zero or less skips parsing. A
        // prefix of 8 allocates 8 bytes, and readByteArray checks that size against the length it
        // stored itself.
        int dataLen = parcel.readInt();
        if (dataLen > 0) {
            byte[] data = new byte[dataLen];
            parcel.readByteArray(data);
            // An IOException from parsing is swallowed, so the object keeps whatever was decoded
            // before it.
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
        // Bytes follow only for a positive length, which matches the constructor's check.
        if (rawData.length > 0) {
            parcel.writeByteArray(rawData);
        }
    }

    @Override
    protected final int op(int oper, Object... operArgs) throws IOException {
        // Stays -1 for an oper outside 0 to 3, and in mode 3 for any field number other than 1.
        int ret = -1;
        switch (oper) {
            case 0:
                OutputWriter output = (OutputWriter) operArgs[0];
                WMPFBaseResponse baseResponse = this.baseResponse;
                // Mode 0 refuses to write without baseResponse. Once past this check, field 1 is
                // the only thing written.
                if (baseResponse == null) {
                    throw new UninitializedMessageException("Not all required fields were included: baseResponse");
                }
                if (baseResponse != null) {
                    output.writeMessageHeader(1, baseResponse.computeSize());
                    this.baseResponse.writeFields(output);
                }
                ret = 0;
                break;
            case 1:
                // Mode 1 does not check baseResponse. A null baseResponse gives a size of 0 here,
                // even though mode 0 would throw for the same object.
                int size = 0;
                WMPFBaseResponse baseResponse2 = this.baseResponse;
                if (baseResponse2 != null) {
                    size = 0 + ComputeSize.computeMessageSize(1, baseResponse2.computeSize());
                }
                ret = size;
                break;
            case 2:
                byte[] data = (byte[]) operArgs[0];
                InputReader input = new InputReader(data, unknownTagHandler);
                // Hands each field number to populateBuilderWithField and skips rejected fields,
                // until a non-positive number ends the loop.
                for (int fieldNumber = getNextFieldNumber(input); fieldNumber > 0; fieldNumber = getNextFieldNumber(input)) {
                    if (!super.populateBuilderWithField(input, this, fieldNumber)) {
                        input.skipUnknownField();
                    }
                }
                // Checked only after the buffer has been read in full, so a buffer lacking field 1
                // is consumed before the exception.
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
                WMPFPreloadRuntimeResponse preloadRuntimeResponse = (WMPFPreloadRuntimeResponse) operArgs[1];
                switch (((Integer) operArgs[2]).intValue()) {
                    case 1:
                        // Builds a base response for each occurrence of field 1 and assigns it, so
                        // the last one read is kept.
                        LinkedList list = reader.readMessages(1);
                        int itemCount = list.size();
                        for (int i = 0; i < itemCount; i++) {
                            byte[] record = (byte[]) list.get(i);
                            WMPFBaseResponse builder = new WMPFBaseResponse();
                            InputReader input2 = new InputReader(record, unknownTagHandler);
                            boolean done = false;
                            // Reads the record's sub-fields until populateBuilderWithField reports
                            // a field number it did not take.
                            while (!done) {
                                done = !builder.populateBuilderWithField(input2, builder, getNextFieldNumber(input2));
                            }
                            preloadRuntimeResponse.baseResponse = builder;
                        }
                        ret = 0;
                        break;
                }
        }
        return ret;
    }
}

/*
 * Carries a request about background music playback, with two flags and the optional inherited
 * baseRequest, and passes it across processes as a Parcelable. op writes baseRequest as field 1
 * only when set and always writes showManageUI as field 2 and forceRequestFullscreen as field 3.
 * writeToParcel and the Parcel constructor wrap the encoded bytes behind a length prefix.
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

/**
 * Unlike the other messages here, no field is required. Writing never throws UninitializedMessageException, and parsing
 * accepts any input, even an empty one.
 */
public class WMPFManageBackgroundMusicRequest extends WMPFRequest {
    /**
     * Android looks up this CREATOR field to rebuild requests; it delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<WMPFManageBackgroundMusicRequest> CREATOR = new Parcelable.Creator<WMPFManageBackgroundMusicRequest>() {
        @Override
        public WMPFManageBackgroundMusicRequest createFromParcel(Parcel parcel) {
            return new WMPFManageBackgroundMusicRequest(parcel);
        }

        @Override
        public WMPFManageBackgroundMusicRequest[] newArray(int size) {
            return new WMPFManageBackgroundMusicRequest[size];
        }
    };
    /**
     * Field 3, despite being declared first; both flags default to false when absent from the
     * input.
     */
    public boolean forceRequestFullscreen;
    public boolean showManageUI;

    public WMPFManageBackgroundMusicRequest() {
    }

    @Override
    public int describeContents() {
        // Zero reports no file descriptors, which holds since only a length and bytes are written.
        return 0;
    }

    // opCode 0: write fields, 1: compute size, 2: parse bytes, 3: read a single field into args[1]
    @Override
    protected final int op(int opCode, Object... args) throws IOException {
        if (opCode == 0) {
            OutputWriter protoOutput = (OutputWriter) args[0];
            if (this.baseRequest != null) {
                // The nested size goes into the header before the body, so writeFields must
                // produce exactly that many bytes.
                protoOutput.writeMessageHeader(1, this.baseRequest.computeSize());
                this.baseRequest.writeFields(protoOutput);
            }
            // Both flags are written without any condition, so an encoded request always contains
            // fields 2 and 3.
            protoOutput.writeBoolean(2, this.showManageUI);
            protoOutput.writeBoolean(3, this.forceRequestFullscreen);
            return 0;
        } else if (opCode == 1) {
            int totalSize = 0;
            if (this.baseRequest != null) {
                totalSize = 0 + ComputeSize.computeMessageSize(1, this.baseRequest.computeSize());
            }
            // The size adds both booleans every time, matching the unconditional writes above.
            return totalSize + ComputeSize.computeBooleanSize(2, this.showManageUI) + ComputeSize.computeBooleanSize(3, this.forceRequestFullscreen);
        } else if (opCode == 2) {
            byte[] data = (byte[]) args[0];
            InputReader protoInput = new InputReader(data, this.unknownTagHandler);
            // Fields are read until a non-positive field number; those the base class does not
            // take are skipped.
            for (int readTag = WMPFRequest.getNextFieldNumber(protoInput); readTag > 0; readTag = WMPFRequest.getNextFieldNumber(protoInput)) {
                if (!super.populateBuilderWithField(protoInput, this, readTag)) {
                    protoInput.skipUnknownField();
                }
            }
            // Returns 0 whatever was read, so an input with no fields yields a request with both
            // flags false and baseRequest null.
            return 0;
        } else if (opCode != 3) {
            return -1;
        } else {
            InputReader fieldInput = (InputReader) args[0];
            WMPFManageBackgroundMusicRequest request = (WMPFManageBackgroundMusicRequest) args[1];
            int intValue = ((Integer) args[2]).intValue();
            // Nested checks dispatch by field number: for 3, the first two tests pass and the
            // third fails, so forceRequestFullscreen is set; any number other than 1, 2 or 3
            // returns -1.
            if (intValue != 1) {
                if (intValue != 2) {
                    if (intValue != 3) {
                        return -1;
                    }
                    request.forceRequestFullscreen = fieldInput.readBoolean(intValue);
                    return 0;
                }
                request.showManageUI = fieldInput.readBoolean(intValue);
                return 0;
            }
            // Each field 1 payload is decoded into a new WMPFBaseRequest and assigned in turn, so
            // the last occurrence wins.
            LinkedList readRepeatedBytes = fieldInput.readMessages(intValue);
            int size = readRepeatedBytes.size();
            for (int index = 0; index < size; index++) {
                byte[] nestedData = (byte[]) readRepeatedBytes.get(index);
                WMPFBaseRequest nestedRequest = new WMPFBaseRequest();
                InputReader nestedInput = new InputReader(nestedData, this.unknownTagHandler);
                boolean hasMore = true;
                while (hasMore) {
                    hasMore = nestedRequest.populateBuilderWithField(nestedInput, nestedRequest, WMPFRequest.getNextFieldNumber(nestedInput));
                }
                request.baseRequest = nestedRequest;
            }
            return 0;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        byte[] byteArray;
        try {
            byteArray = toByteArray();
        } catch (IOException e) {
            // On IOException the empty array writes length 0, and the receiver skips parsing,
            // leaving both flags false.
            byteArray = new byte[0];
        }
        parcel.writeInt(byteArray.length);
        if (byteArray.length > 0) {
            parcel.writeByteArray(byteArray);
        }
    }

    protected WMPFManageBackgroundMusicRequest(Parcel parcel) {
        int readInt = parcel.readInt();
        // Reading happens only for a positive length, with the array sized to it so
        // Parcel.readByteArray's length check passes.
        if (readInt > 0) {
            byte[] data = new byte[readInt];
            parcel.readByteArray(data);
            try {
                // Dropping the IOException leaves whatever fields were decoded before the failure.
                parseFrom(data);
            } catch (IOException e) {
            }
        }
    }
}

/*
 * Holds the reply to a launch call, which carries only the inherited baseResponse as field number
 * 1, and passes it across processes as a Parcelable. op supplies the codec by code: 0 writes, 1
 * sizes, 2 parses a whole buffer, 3 decodes one field into a given object. writeToParcel and the
 * Parcel constructor move the serialised bytes behind a length prefix, turning a serialisation
 * failure into length 0 and a parse failure into a partly filled object.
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

public class WMPFLaunchWxaAppResponse extends WMPFResponse {
    /**
     * Android reads this CREATOR field to rebuild instances; it hands the Parcel to the protected
     * constructor.
     */
    public static final Parcelable.Creator<WMPFLaunchWxaAppResponse> CREATOR = new Parcelable.Creator<WMPFLaunchWxaAppResponse>() {
        @Override
        public WMPFLaunchWxaAppResponse createFromParcel(Parcel parcel) {
            return new WMPFLaunchWxaAppResponse(parcel);
        }

        @Override
        public WMPFLaunchWxaAppResponse[] newArray(int size) {
            return new WMPFLaunchWxaAppResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written, which holds since only a length and bytes
        // are stored.
        return 0;
    }

    // opCode 0: write fields, 1: compute size, 2: parse bytes, 3: read a single field into args[1]
    @Override
    protected final int op(int opCode, Object... args) throws IOException {
        if (opCode == 0) {
            OutputWriter protoOutput = (OutputWriter) args[0];
            // Without baseResponse the write throws UninitializedMessageException instead of producing an empty message.
            if (this.baseResponse != null) {
                // The header states the nested size ahead of the body, so writeFields must emit
                // exactly computeSize() bytes.
                protoOutput.writeMessageHeader(1, this.baseResponse.computeSize());
                this.baseResponse.writeFields(protoOutput);
                return 0;
            }
            throw new UninitializedMessageException("Not all required fields were included: baseResponse");
        } else if (opCode == 1) {
            int totalSize = 0;
            if (this.baseResponse != null) {
                // A null baseResponse sizes as 0 bytes, even though the write for that state
                // throws.
                totalSize = 0 + ComputeSize.computeMessageSize(1, this.baseResponse.computeSize());
            }
            return totalSize;
        } else if (opCode == 2) {
            byte[] data = (byte[]) args[0];
            InputReader protoInput = new InputReader(data, this.unknownTagHandler);
            // The loop ends at the first non-positive field number; fields the base class does not
            // take are skipped rather than ending the parse.
            for (int readTag = WMPFResponse.getNextFieldNumber(protoInput); readTag > 0; readTag = WMPFResponse.getNextFieldNumber(protoInput)) {
                if (!super.populateBuilderWithField(protoInput, this, readTag)) {
                    protoInput.skipUnknownField();
                }
            }
            // The required check comes after every field is consumed, so a message lacking field 1
            // throws with any other state already applied.
            if (this.baseResponse != null) {
                return 0;
            }
            throw new UninitializedMessageException("Not all required fields were included: baseResponse");
        } else if (opCode != 3) {
            return -1;
        } else {
            InputReader fieldInput = (InputReader) args[0];
            WMPFLaunchWxaAppResponse response = (WMPFLaunchWxaAppResponse) args[1];
            int intValue = ((Integer) args[2]).intValue();
            // Field number 1 is the only one mapped; others return -1.
            if (intValue != 1) {
                return -1;
            }
            // Each payload in the list becomes a fresh WMPFBaseResponse assigned to the target, so
            // repeated occurrences leave the last one in place.
            LinkedList readRepeatedBytes = fieldInput.readMessages(intValue);
            int size = readRepeatedBytes.size();
            for (int index = 0; index < size; index++) {
                byte[] nestedData = (byte[]) readRepeatedBytes.get(index);
                WMPFBaseResponse nestedResponse = new WMPFBaseResponse();
                InputReader nestedInput = new InputReader(nestedData, this.unknownTagHandler);
                boolean hasMore = true;
                while (hasMore) {
                    hasMore = nestedResponse.populateBuilderWithField(nestedInput, nestedResponse, WMPFResponse.getNextFieldNumber(nestedInput));
                }
                response.baseResponse = nestedResponse;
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
            // An IOException here becomes an empty array, so only a zero length is written and the
            // receiver leaves baseResponse null.
            byteArray = new byte[0];
        }
        parcel.writeInt(byteArray.length);
        if (byteArray.length > 0) {
            parcel.writeByteArray(byteArray);
        }
    }

    public WMPFLaunchWxaAppResponse() {
    }

    protected WMPFLaunchWxaAppResponse(Parcel parcel) {
        int readInt = parcel.readInt();
        // A non-positive length skips reading; otherwise the array is sized to the stored length,
        // as Parcel.readByteArray requires.
        if (readInt > 0) {
            byte[] data = new byte[readInt];
            parcel.readByteArray(data);
            try {
                // Parse failures are dropped, leaving the fields read before the failure in place.
                parseFrom(data);
            } catch (IOException e) {
            }
        }
    }
}

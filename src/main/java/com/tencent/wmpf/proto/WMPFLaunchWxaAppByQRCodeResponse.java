/*
 * Holds the reply to a launch-by-QR-code call, which carries only the inherited baseResponse as
 * field number 1, and passes it across processes as a Parcelable. op supplies the codec steps by
 * code: 0 writes, 1 sizes, 2 parses a whole buffer and 3 decodes one field into a given object.
 * writeToParcel stores the bytes from the inherited toByteArray behind a length prefix, and the
 * Parcel constructor reads them back through parseFrom, so both ends must keep that same layout.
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

public class WMPFLaunchWxaAppByQRCodeResponse extends WMPFResponse {
    /**
     * Android looks up this static CREATOR field to rebuild instances; createFromParcel hands the
     * Parcel to the protected constructor so the decoding lives in one place.
     */
    public static final Parcelable.Creator<WMPFLaunchWxaAppByQRCodeResponse> CREATOR = new Parcelable.Creator<WMPFLaunchWxaAppByQRCodeResponse>() {
        @Override
        public WMPFLaunchWxaAppByQRCodeResponse createFromParcel(Parcel parcel) {
            return new WMPFLaunchWxaAppByQRCodeResponse(parcel);
        }

        @Override
        public WMPFLaunchWxaAppByQRCodeResponse[] newArray(int size) {
            return new WMPFLaunchWxaAppByQRCodeResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares no file descriptors, which holds because only an int and a byte array go
        // into the Parcel.
        return 0;
    }

    // opCode 0: write fields, 1: compute size, 2: parse bytes, 3: read a single field into args[1]
    @Override
    protected final int op(int opCode, Object... args) throws IOException {
        // Field 1 must be present. Without it the write throws UninitializedMessageException rather than producing an empty
        // message.
        if (opCode == 0) {
            OutputWriter protoOutput = (OutputWriter) args[0];
            if (this.baseResponse != null) {
                // The header carries the nested size, computed before writing, so a reader knows
                // how many bytes belong to baseResponse; writeFields must then emit exactly that
                // many bytes.
                protoOutput.writeMessageHeader(1, this.baseResponse.computeSize());
                this.baseResponse.writeFields(protoOutput);
                return 0;
            }
            throw new UninitializedMessageException("Not all required fields were included: baseResponse");
        } else if (opCode == 1) {
            int totalSize = 0;
            if (this.baseResponse != null) {
                // With baseResponse null this reports 0 bytes, although a write in that state
                // throws.
                totalSize = 0 + ComputeSize.computeMessageSize(1, this.baseResponse.computeSize());
            }
            return totalSize;
        } else if (opCode == 2) {
            byte[] data = (byte[]) args[0];
            InputReader protoInput = new InputReader(data, this.unknownTagHandler);
            // Field numbers are read until one is not positive; a field that
            // super.populateBuilderWithField does not take is skipped so the rest can still be
            // read.
            for (int readTag = WMPFResponse.getNextFieldNumber(protoInput); readTag > 0; readTag = WMPFResponse.getNextFieldNumber(protoInput)) {
                if (!super.populateBuilderWithField(protoInput, this, readTag)) {
                    protoInput.skipUnknownField();
                }
            }
            // The required check runs only after the loop, so fields already read stay set on this
            // object even when the exception is thrown.
            if (this.baseResponse != null) {
                return 0;
            }
            throw new UninitializedMessageException("Not all required fields were included: baseResponse");
        } else if (opCode != 3) {
            return -1;
        } else {
            InputReader fieldInput = (InputReader) args[0];
            WMPFLaunchWxaAppByQRCodeResponse response = (WMPFLaunchWxaAppByQRCodeResponse) args[1];
            int intValue = ((Integer) args[2]).intValue();
            // Only field number 1 is mapped here; every other number returns -1 and leaves the
            // target untouched.
            if (intValue != 1) {
                return -1;
            }
            // Each raw payload in the list is decoded into a fresh WMPFBaseResponse and assigned
            // in turn, so with two occurrences of field 1 the second one is kept.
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
            // On IOException the empty array makes the length written 0, and the receiving
            // constructor then skips parsing and leaves baseResponse null.
            byteArray = new byte[0];
        }
        parcel.writeInt(byteArray.length);
        if (byteArray.length > 0) {
            parcel.writeByteArray(byteArray);
        }
    }

    public WMPFLaunchWxaAppByQRCodeResponse() {
    }

    protected WMPFLaunchWxaAppByQRCodeResponse(Parcel parcel) {
        int readInt = parcel.readInt();
        // A length of 0 or less skips the read, matching the empty write; otherwise the array is
        // sized to the stored length, which Parcel.readByteArray requires to match the length it
        // wrote.
        if (readInt > 0) {
            byte[] data = new byte[readInt];
            parcel.readByteArray(data);
            try {
                // The IOException is dropped, so a bad payload yields an object holding whatever
                // was read before the failure, possibly with baseResponse still null.
                parseFrom(data);
            } catch (IOException e) {
            }
        }
    }
}

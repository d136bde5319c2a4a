/*
 * Carries the arguments for launching a mini-program, led by a required appId, and passes them
 * across processes as a Parcelable. op maps each of the twelve fields to a fixed field number for
 * writing, sizing and decoding, and the three must agree field for field. Strings and the nested
 * baseRequest are written only when non-null, while every int and boolean is always written, even
 * at its default. writeToParcel and the Parcel constructor wrap the serialised bytes behind a
 * length prefix, with a serialisation failure sent as length 0.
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

public class WMPFLaunchWxaAppRequest extends WMPFRequest {
    /**
     * Android finds this CREATOR field to rebuild a request on the receiving side; it defers to
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<WMPFLaunchWxaAppRequest> CREATOR = new Parcelable.Creator<WMPFLaunchWxaAppRequest>() {
        @Override
        public WMPFLaunchWxaAppRequest createFromParcel(Parcel parcel) {
            return new WMPFLaunchWxaAppRequest(parcel);
        }

        @Override
        public WMPFLaunchWxaAppRequest[] newArray(int size) {
            return new WMPFLaunchWxaAppRequest[size];
        }
    };
    /**
     * Field 2 and the only required field: writing or parsing without it throws
     * UninitializedMessageException.
     */
    public String appId;
    /**
     * Field 6; with no field initialiser it stays 0 unless the input sets it.
     */
    public int appType;
    public String path;
    public String token;
    /**
     * The initialisers match Java's defaults, and parsing sets only fields present in the input,
     * so absent fields keep these values.
     */
    public boolean isNativeView = false;
    public int landscapeMode = 0;
    public boolean enterPictureInPicture = false;
    public boolean forceRequestFullscreen = false;
    public int displayId = 0;
    public boolean isForPreWarmLaunch = false;
    public boolean mayRunInLandscapeCompatMode = false;

    public WMPFLaunchWxaAppRequest() {
    }

    @Override
    public int describeContents() {
        // Zero flags no file descriptors in the flattened form, which holds since only a length
        // and bytes are written.
        return 0;
    }

    // opCode 0: write fields, 1: compute size, 2: parse bytes, 3: read a single field into args[1]
    @Override
    protected final int op(int opCode, Object... args) throws IOException {
        if (opCode == 0) {
            OutputWriter protoOutput = (OutputWriter) args[0];
            // A null appId aborts the whole write with UninitializedMessageException, even when baseRequest is set.
            if (this.appId != null) {
                // baseRequest is optional: when null, field 1 is left out entirely and no header
                // is written.
                if (this.baseRequest != null) {
                    // The nested size is computed first because the header must state the byte
                    // length before writeFields emits the body.
                    protoOutput.writeMessageHeader(1, this.baseRequest.computeSize());
                    this.baseRequest.writeFields(protoOutput);
                }
                String appId = this.appId;
                if (appId != null) {
                    protoOutput.writeString(2, appId);
                }
                String token = this.token;
                if (token != null) {
                    protoOutput.writeString(3, token);
                }
                // Booleans and ints carry no null check, so fields 4 and 6 to 12 appear in every
                // encoded request.
                protoOutput.writeBoolean(4, this.isNativeView);
                String path = this.path;
                if (path != null) {
                    protoOutput.writeString(5, path);
                }
                // Writes follow field number order 1 to 12, not declaration order; path is field 5
                // and appType is field 6.
                protoOutput.writeInt(6, this.appType);
                protoOutput.writeBoolean(7, this.forceRequestFullscreen);
                protoOutput.writeBoolean(8, this.mayRunInLandscapeCompatMode);
                protoOutput.writeInt(9, this.landscapeMode);
                protoOutput.writeBoolean(10, this.enterPictureInPicture);
                protoOutput.writeInt(11, this.displayId);
                protoOutput.writeBoolean(12, this.isForPreWarmLaunch);
                return 0;
            }
            throw new UninitializedMessageException("Not all required fields were included: appId");
        } else if (opCode != 1) {
            if (opCode == 2) {
                byte[] data = (byte[]) args[0];
                // Decoding uses a fresh reader over the whole array, sharing unknownTagHandler
                // with nested readers.
                InputReader protoInput = new InputReader(data, this.unknownTagHandler);
                // Fields are read until the field number is not positive. A false result from
                // populateBuilderWithField means the field was not taken, and skipUnknownField is called before
                // moving on.
                for (int readTag = WMPFRequest.getNextFieldNumber(protoInput); readTag > 0; readTag = WMPFRequest.getNextFieldNumber(protoInput)) {
                    if (!super.populateBuilderWithField(protoInput, this, readTag)) {
                        protoInput.skipUnknownField();
                    }
                }
                // The appId check runs after all fields are read, so a message lacking field 2
                // fails even though the other fields are already set on this object.
                if (this.appId != null) {
                    return 0;
                }
                throw new UninitializedMessageException("Not all required fields were included: appId");
            } else if (opCode != 3) {
                return -1;
            } else {
                // Decodes one field into args[1], which may be a different instance from this;
                // args[2] holds the field number and picks the case.
                InputReader fieldInput = (InputReader) args[0];
                WMPFLaunchWxaAppRequest request = (WMPFLaunchWxaAppRequest) args[1];
                int intValue = ((Integer) args[2]).intValue();
                switch (intValue) {
                    case 1:
                        // Every payload for field 1 is decoded into a new WMPFBaseRequest and
                        // assigned in turn, so the last occurrence replaces earlier ones.
                        LinkedList readRepeatedBytes = fieldInput.readMessages(intValue);
                        int size = readRepeatedBytes.size();
                        for (int index = 0; index < size; index++) {
                            byte[] nestedData = (byte[]) readRepeatedBytes.get(index);
                            WMPFBaseRequest nestedRequest = new WMPFBaseRequest();
                            InputReader nestedInput = new InputReader(nestedData, this.unknownTagHandler);
                            boolean hasMore = true;
                            // The nested loop passes each next field number to
                            // populateBuilderWithField and stops once it returns false.
                            while (hasMore) {
                                hasMore = nestedRequest.populateBuilderWithField(nestedInput, nestedRequest, WMPFRequest.getNextFieldNumber(nestedInput));
                            }
                            request.baseRequest = nestedRequest;
                        }
                        return 0;
                    case 2:
                        // The field number is handed on to the reader call; for example, field
                        // number 5 reaches the case that stores path through readString(5).
                        request.appId = fieldInput.readString(intValue);
                        return 0;
                    case 3:
                        request.token = fieldInput.readString(intValue);
                        return 0;
                    case 4:
                        request.isNativeView = fieldInput.readBoolean(intValue);
                        return 0;
                    case 5:
                        request.path = fieldInput.readString(intValue);
                        return 0;
                    case 6:
                        request.appType = fieldInput.readInt(intValue);
                        return 0;
                    case 7:
                        request.forceRequestFullscreen = fieldInput.readBoolean(intValue);
                        return 0;
                    case 8:
                        request.mayRunInLandscapeCompatMode = fieldInput.readBoolean(intValue);
                        return 0;
                    case 9:
                        request.landscapeMode = fieldInput.readInt(intValue);
                        return 0;
                    case 10:
                        request.enterPictureInPicture = fieldInput.readBoolean(intValue);
                        return 0;
                    case 11:
                        request.displayId = fieldInput.readInt(intValue);
                        return 0;
                    case 12:
                        request.isForPreWarmLaunch = fieldInput.readBoolean(intValue);
                        return 0;
                    // Numbers outside 1 to 12 return -1 without touching the target.
                    default:
                        return -1;
                }
            }
        } else {
            // Sizing must count the same fields under the same null checks as the write above, or
            // the header written by an enclosing message would state a wrong length.
            int totalSize = 0;
            if (this.baseRequest != null) {
                totalSize = 0 + ComputeSize.computeMessageSize(1, this.baseRequest.computeSize());
            }
            String appId = this.appId;
            if (appId != null) {
                totalSize += ComputeSize.computeStringSize(2, appId);
            }
            String token = this.token;
            if (token != null) {
                totalSize += ComputeSize.computeStringSize(3, token);
            }
            // computeBoolSize is just the running total from here on, not only boolean sizes.
            int computeBoolSize = totalSize + ComputeSize.computeBooleanSize(4, this.isNativeView);
            String path = this.path;
            if (path != null) {
                computeBoolSize += ComputeSize.computeStringSize(5, path);
            }
            // The int and boolean sizes are always added, matching the unconditional writes of
            // fields 6 to 12.
            return computeBoolSize + ComputeSize.computeIntSize(6, this.appType) + ComputeSize.computeBooleanSize(7, this.forceRequestFullscreen) + ComputeSize.computeBooleanSize(8, this.mayRunInLandscapeCompatMode) + ComputeSize.computeIntSize(9, this.landscapeMode) + ComputeSize.computeBooleanSize(10, this.enterPictureInPicture) + ComputeSize.computeIntSize(11, this.displayId) + ComputeSize.computeBooleanSize(12, this.isForPreWarmLaunch);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        byte[] byteArray;
        try {
            byteArray = toByteArray();
        } catch (IOException e) {
            // A failed serialisation is sent as length 0, and the receiving constructor then skips
            // parsing, leaving appId null.
            byteArray = new byte[0];
        }
        parcel.writeInt(byteArray.length);
        if (byteArray.length > 0) {
            parcel.writeByteArray(byteArray);
        }
    }

    protected WMPFLaunchWxaAppRequest(Parcel parcel) {
        int readInt = parcel.readInt();
        // Only a positive length triggers the read, and the buffer is sized to it because
        // Parcel.readByteArray checks the stored length against the array.
        if (readInt > 0) {
            byte[] data = new byte[readInt];
            parcel.readByteArray(data);
            try {
                // An IOException is dropped, so the request keeps whatever fields were read before
                // the failure.
                parseFrom(data);
            } catch (IOException e) {
            }
        }
    }
}

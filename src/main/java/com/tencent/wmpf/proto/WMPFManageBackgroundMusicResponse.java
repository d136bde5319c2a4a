/*
 * Reports background music state, giving song name, current position, total duration and pause
 * flag, alongside a required inherited baseResponse, and passes it across processes as a
 * Parcelable. op writes fields 1 to 5 in order, skipping songName when null and always writing the
 * ints and the boolean, and rejects a message without baseResponse on both write and parse. Sizing
 * counts the same fields as the write, so an enclosing header states the right length.
 * writeToParcel and the Parcel constructor move the encoded bytes behind a length prefix.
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

public class WMPFManageBackgroundMusicResponse extends WMPFResponse {
    /**
     * Android finds this CREATOR field to rebuild responses on the receiving side, through the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<WMPFManageBackgroundMusicResponse> CREATOR = new Parcelable.Creator<WMPFManageBackgroundMusicResponse>() {
        @Override
        public WMPFManageBackgroundMusicResponse createFromParcel(Parcel parcel) {
            return new WMPFManageBackgroundMusicResponse(parcel);
        }

        @Override
        public WMPFManageBackgroundMusicResponse[] newArray(int size) {
            return new WMPFManageBackgroundMusicResponse[size];
        }
    };
    /**
     * Field 3; the ints and the flag stay 0 or false when the input omits them, since parsing sets
     * only fields present.
     */
    public int currentPos;
    public boolean pause;
    /**
     * Field 2 and the only field that may be left out of a write, when null.
     */
    public String songName;
    public int totalDuration;

    public WMPFManageBackgroundMusicResponse() {
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are in the flattened form, which holds since only a
        // length and bytes are written.
        return 0;
    }

    // opCode 0: write fields, 1: compute size, 2: parse bytes, 3: read a single field into args[1]
    @Override
    protected final int op(int opCode, Object... args) throws IOException {
        if (opCode == 0) {
            OutputWriter protoOutput = (OutputWriter) args[0];
            // Without baseResponse nothing is written, not even songName, and the whole write
            // throws UninitializedMessageException.
            if (this.baseResponse != null) {
                // The nested size is computed first so the header can give the byte length before
                // the body follows.
                protoOutput.writeMessageHeader(1, this.baseResponse.computeSize());
                this.baseResponse.writeFields(protoOutput);
                String songName = this.songName;
                if (songName != null) {
                    protoOutput.writeString(2, songName);
                }
                // currentPos, totalDuration and pause are written even at 0 or false, so every
                // encoded response carries fields 3 to 5.
                protoOutput.writeInt(3, this.currentPos);
                protoOutput.writeInt(4, this.totalDuration);
                protoOutput.writeBoolean(5, this.pause);
                return 0;
            }
            throw new UninitializedMessageException("Not all required fields were included: baseResponse");
        } else if (opCode == 1) {
            // Unlike the write, sizing does not depend on baseResponse: with it null the total
            // still counts songName and fields 3 to 5.
            int totalSize = 0;
            if (this.baseResponse != null) {
                totalSize = 0 + ComputeSize.computeMessageSize(1, this.baseResponse.computeSize());
            }
            String songName = this.songName;
            if (songName != null) {
                totalSize += ComputeSize.computeStringSize(2, songName);
            }
            // The int and boolean sizes are added every time, matching the unconditional writes.
            return totalSize + ComputeSize.computeIntSize(3, this.currentPos) + ComputeSize.computeIntSize(4, this.totalDuration) + ComputeSize.computeBooleanSize(5, this.pause);
        } else if (opCode == 2) {
            byte[] data = (byte[]) args[0];
            InputReader protoInput = new InputReader(data, this.unknownTagHandler);
            // The loop reads until a non-positive field number and skips any field the base class
            // does not take.
            for (int readTag = WMPFResponse.getNextFieldNumber(protoInput); readTag > 0; readTag = WMPFResponse.getNextFieldNumber(protoInput)) {
                if (!super.populateBuilderWithField(protoInput, this, readTag)) {
                    protoInput.skipUnknownField();
                }
            }
            // The check runs after all fields are read, so a response lacking field 1 throws with
            // songName and the numbers already set.
            if (this.baseResponse != null) {
                return 0;
            }
            throw new UninitializedMessageException("Not all required fields were included: baseResponse");
        } else if (opCode != 3) {
            return -1;
        } else {
            InputReader fieldInput = (InputReader) args[0];
            WMPFManageBackgroundMusicResponse response = (WMPFManageBackgroundMusicResponse) args[1];
            int intValue = ((Integer) args[2]).intValue();
            // Nested tests pick the field: for 4, the tests against 1, 2 and 3 pass and the test
            // against 4 fails, so totalDuration is read with readInt(4); numbers above 5 return
            // -1.
            if (intValue != 1) {
                if (intValue != 2) {
                    if (intValue != 3) {
                        if (intValue != 4) {
                            if (intValue != 5) {
                                return -1;
                            }
                            response.pause = fieldInput.readBoolean(intValue);
                            return 0;
                        }
                        response.totalDuration = fieldInput.readInt(intValue);
                        return 0;
                    }
                    response.currentPos = fieldInput.readInt(intValue);
                    return 0;
                }
                response.songName = fieldInput.readString(intValue);
                return 0;
            }
            // Every field 1 payload becomes a new WMPFBaseResponse set on the target in turn, so
            // repeated occurrences keep the last.
            LinkedList readRepeatedBytes = fieldInput.readMessages(intValue);
            int size = readRepeatedBytes.size();
            for (int index = 0; index < size; index++) {
                byte[] nestedData = (byte[]) readRepeatedBytes.get(index);
                WMPFBaseResponse nestedResponse = new WMPFBaseResponse();
                InputReader nestedInput = new InputReader(nestedData, this.unknownTagHandler);
                boolean hasMore = true;
                while (hasMore) {
                    // The nested parse feeds each next field number to populateBuilderWithField
                    // until it returns false.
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
            // An IOException turns into length 0 on the wire, and the receiver then leaves every
            // field at its default.
            byteArray = new byte[0];
        }
        parcel.writeInt(byteArray.length);
        if (byteArray.length > 0) {
            parcel.writeByteArray(byteArray);
        }
    }

    protected WMPFManageBackgroundMusicResponse(Parcel parcel) {
        int readInt = parcel.readInt();
        // Only a positive length is read, into an array of that size, which Parcel.readByteArray
        // checks against the stored length.
        if (readInt > 0) {
            byte[] data = new byte[readInt];
            parcel.readByteArray(data);
            try {
                // The IOException is dropped, so the object keeps the fields decoded before the
                // failure, possibly without baseResponse.
                parseFrom(data);
            } catch (IOException e) {
            }
        }
    }
}

package com.tencent.wmpf.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wmpf.cli.task.pb.proto.WMPFResponse;

import java.io.IOException;
import java.util.LinkedList;

import net.a.a.b_2;
import net.a.a.c.a_2;

/**
 * Background music reply in which baseResponse is required and songName is optional. currentPos,
 * totalDuration and pause are always written.
 */
public class WMPFManageBackgroundMusicResponse extends WMPFResponse {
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
    public int currentPos;
    public boolean pause;
    public String songName;
    public int totalDuration;

    public WMPFManageBackgroundMusicResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // opCode 0: write fields, 1: compute size, 2: parse bytes, 3: read a single field into args[1]
    @Override
    protected final int op(int opCode, Object... args) throws IOException {
        if (opCode == 0) {
            a_2 protoOutput = (a_2) args[0];
            // Without baseResponse nothing is written, not even songName, and the whole write
            // throws b_2.
            if (this.baseResponse != null) {
                protoOutput.bt(1, this.baseResponse.computeSize());
                this.baseResponse.writeFields(protoOutput);
                String songName = this.songName;
                if (songName != null) {
                    protoOutput.C(2, songName);
                }
                // The ints and pause are written even when they are zero or false, so a reader
                // always receives them.
                protoOutput.bw(3, this.currentPos);
                protoOutput.bw(4, this.totalDuration);
                protoOutput.z(5, this.pause);
                return 0;
            }
            throw new b_2("Not all required fields were included: baseResponse");
        } else if (opCode == 1) {
            // Counts baseResponse and songName only when they are non-null and never throws. The
            // result can therefore be non-zero for a message that op 0 rejects.
            int totalSize = 0;
            if (this.baseResponse != null) {
                totalSize = 0 + net.a.a.a_2.bq(1, this.baseResponse.computeSize());
            }
            String songName = this.songName;
            if (songName != null) {
                totalSize += net.a.a.a_2.B(2, songName);
            }
            // Must add up exactly the fields op 0 writes. A new field needs a matching term here,
            // a write in op 0 and a case in op 3.
            return totalSize + net.a.a.a_2.bp(3, this.currentPos) + net.a.a.a_2.bp(4, this.totalDuration) + net.a.a.a_2.w(5, this.pause);
        } else if (opCode == 2) {
            byte[] data = (byte[]) args[0];
            net.a.a.a.a_2 protoInput = new net.a.a.a.a_2(data, this.unknownTagHandler);
            for (int readTag = WMPFResponse.getNextFieldNumber(protoInput); readTag > 0; readTag = WMPFResponse.getNextFieldNumber(protoInput)) {
                if (!super.populateBuilderWithField(protoInput, this, readTag)) {
                    protoInput.aSb();
                }
            }
            // Checked only after the loop, so field 1 may appear anywhere in the input.
            if (this.baseResponse != null) {
                return 0;
            }
            throw new b_2("Not all required fields were included: baseResponse");
        } else if (opCode != 3) {
            return -1;
        } else {
            net.a.a.a.a_2 fieldInput = (net.a.a.a.a_2) args[0];
            WMPFManageBackgroundMusicResponse response = (WMPFManageBackgroundMusicResponse) args[1];
            int intValue = ((Integer) args[2]).intValue();
            // Field 5 sets pause, 4 sets totalDuration, 3 sets currentPos, 2 sets songName and 1
            // takes nested base responses. Any other number returns -1.
            if (intValue != 1) {
                if (intValue != 2) {
                    if (intValue != 3) {
                        if (intValue != 4) {
                            if (intValue != 5) {
                                return -1;
                            }
                            response.pause = fieldInput.lO(intValue);
                            return 0;
                        }
                        response.totalDuration = fieldInput.lM(intValue);
                        return 0;
                    }
                    response.currentPos = fieldInput.lM(intValue);
                    return 0;
                }
                response.songName = fieldInput.lN(intValue);
                return 0;
            }
            LinkedList readRepeatedBytes = fieldInput.lT(intValue);
            int size = readRepeatedBytes.size();
            // Each entry replaces baseResponse, so the last one wins. An empty list keeps the
            // current value.
            for (int index = 0; index < size; index++) {
                byte[] nestedData = (byte[]) readRepeatedBytes.get(index);
                WMPFBaseResponse nestedResponse = new WMPFBaseResponse();
                net.a.a.a.a_2 nestedInput = new net.a.a.a.a_2(nestedData, this.unknownTagHandler);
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
            // An IOException leaves length 0 and no bytes. The reader then gets a reply with
            // baseResponse null, zero positions and pause false.
            byteArray = toByteArray();
        } catch (IOException e) {
            byteArray = new byte[0];
        }
        parcel.writeInt(byteArray.length);
        if (byteArray.length > 0) {
            parcel.writeByteArray(byteArray);
        }
    }

    protected WMPFManageBackgroundMusicResponse(Parcel parcel) {
        int readInt = parcel.readInt();
        // A length of zero or less skips reading and parsing.
        if (readInt > 0) {
            byte[] data = new byte[readInt];
            parcel.readByteArray(data);
            try {
                // Parse errors are ignored, and fields set before the error stay set.
                parseFrom(data);
            } catch (IOException e) {
            }
        }
    }
}

package com.tencent.wmpf.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wmpf.cli.task.pb.proto.WMPFRequest;

import java.io.IOException;
import java.util.LinkedList;

import net.a.a.b_2;
import net.a.a.c.a_2;

/**
 * Launch request in which appId is the only required field. baseRequest, token and path are
 * written only when set, while every boolean and int is written even at its default.
 */
public class WMPFLaunchWxaAppRequest extends WMPFRequest {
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
    public String appId;
    public int appType;
    public String path;
    public String token;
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
        return 0;
    }

    // opCode 0: write fields, 1: compute size, 2: parse bytes, 3: read a single field into args[1]
    @Override
    protected final int op(int opCode, Object... args) throws IOException {
        if (opCode == 0) {
            a_2 protoOutput = (a_2) args[0];
            // A null appId aborts the whole write with b_2, even when baseRequest is set.
            if (this.appId != null) {
                // baseRequest is optional here, unlike baseResponse in the matching responses.
                if (this.baseRequest != null) {
                    protoOutput.bt(1, this.baseRequest.computeSize());
                    this.baseRequest.writeFields(protoOutput);
                }
                String appId = this.appId;
                if (appId != null) {
                    protoOutput.C(2, appId);
                }
                String token = this.token;
                if (token != null) {
                    protoOutput.C(3, token);
                }
                // From here on, booleans and ints are written unconditionally, so a reader always
                // receives them, default values included.
                protoOutput.z(4, this.isNativeView);
                String path = this.path;
                if (path != null) {
                    protoOutput.C(5, path);
                }
                protoOutput.bw(6, this.appType);
                protoOutput.z(7, this.forceRequestFullscreen);
                protoOutput.z(8, this.mayRunInLandscapeCompatMode);
                protoOutput.bw(9, this.landscapeMode);
                protoOutput.z(10, this.enterPictureInPicture);
                protoOutput.bw(11, this.displayId);
                protoOutput.z(12, this.isForPreWarmLaunch);
                return 0;
            }
            throw new b_2("Not all required fields were included: appId");
        } else if (opCode != 1) {
            if (opCode == 2) {
                byte[] data = (byte[]) args[0];
                net.a.a.a.a_2 protoInput = new net.a.a.a.a_2(data, this.unknownTagHandler);
                // Fields are read until the field number is not positive. A false result from
                // populateBuilderWithField means the field was not taken, and aSb is called before
                // moving on.
                for (int readTag = WMPFRequest.getNextFieldNumber(protoInput); readTag > 0; readTag = WMPFRequest.getNextFieldNumber(protoInput)) {
                    if (!super.populateBuilderWithField(protoInput, this, readTag)) {
                        protoInput.aSb();
                    }
                }
                // appId may come anywhere in the input, because it is checked only after every
                // field has been read.
                if (this.appId != null) {
                    return 0;
                }
                throw new b_2("Not all required fields were included: appId");
            } else if (opCode != 3) {
                return -1;
            } else {
                net.a.a.a.a_2 fieldInput = (net.a.a.a.a_2) args[0];
                WMPFLaunchWxaAppRequest request = (WMPFLaunchWxaAppRequest) args[1];
                int intValue = ((Integer) args[2]).intValue();
                // Each case must use the field number that op 0 and op 1 use. A new field has to
                // be added to all three branches.
                switch (intValue) {
                    case 1:
                        LinkedList readRepeatedBytes = fieldInput.lT(intValue);
                        int size = readRepeatedBytes.size();
                        // Each entry replaces baseRequest, so the last one wins. An empty list
                        // keeps the current value.
                        for (int index = 0; index < size; index++) {
                            byte[] nestedData = (byte[]) readRepeatedBytes.get(index);
                            WMPFBaseRequest nestedRequest = new WMPFBaseRequest();
                            net.a.a.a.a_2 nestedInput = new net.a.a.a.a_2(nestedData, this.unknownTagHandler);
                            boolean hasMore = true;
                            while (hasMore) {
                                hasMore = nestedRequest.populateBuilderWithField(nestedInput, nestedRequest, WMPFRequest.getNextFieldNumber(nestedInput));
                            }
                            request.baseRequest = nestedRequest;
                        }
                        return 0;
                    case 2:
                        request.appId = fieldInput.lN(intValue);
                        return 0;
                    case 3:
                        request.token = fieldInput.lN(intValue);
                        return 0;
                    case 4:
                        request.isNativeView = fieldInput.lO(intValue);
                        return 0;
                    case 5:
                        request.path = fieldInput.lN(intValue);
                        return 0;
                    case 6:
                        request.appType = fieldInput.lM(intValue);
                        return 0;
                    case 7:
                        request.forceRequestFullscreen = fieldInput.lO(intValue);
                        return 0;
                    case 8:
                        request.mayRunInLandscapeCompatMode = fieldInput.lO(intValue);
                        return 0;
                    case 9:
                        request.landscapeMode = fieldInput.lM(intValue);
                        return 0;
                    case 10:
                        request.enterPictureInPicture = fieldInput.lO(intValue);
                        return 0;
                    case 11:
                        request.displayId = fieldInput.lM(intValue);
                        return 0;
                    case 12:
                        request.isForPreWarmLaunch = fieldInput.lO(intValue);
                        return 0;
                    // An unknown field number returns -1, the same result as an unknown opCode.
                    default:
                        return -1;
                }
            }
        } else {
            // Must count exactly the fields op 0 writes, with the same null checks. Unlike op 0,
            // it does not throw when appId is null.
            int totalSize = 0;
            if (this.baseRequest != null) {
                totalSize = 0 + net.a.a.a_2.bq(1, this.baseRequest.computeSize());
            }
            String appId = this.appId;
            if (appId != null) {
                totalSize += net.a.a.a_2.B(2, appId);
            }
            String token = this.token;
            if (token != null) {
                totalSize += net.a.a.a_2.B(3, token);
            }
            int computeBoolSize = totalSize + net.a.a.a_2.w(4, this.isNativeView);
            String path = this.path;
            if (path != null) {
                computeBoolSize += net.a.a.a_2.B(5, path);
            }
            return computeBoolSize + net.a.a.a_2.bp(6, this.appType) + net.a.a.a_2.w(7, this.forceRequestFullscreen) + net.a.a.a_2.w(8, this.mayRunInLandscapeCompatMode) + net.a.a.a_2.bp(9, this.landscapeMode) + net.a.a.a_2.w(10, this.enterPictureInPicture) + net.a.a.a_2.bp(11, this.displayId) + net.a.a.a_2.w(12, this.isForPreWarmLaunch);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        byte[] byteArray;
        try {
            // If serializing throws an IOException, length 0 is written with no bytes. The reader
            // then gets a request with every field at its default and appId null.
            byteArray = toByteArray();
        } catch (IOException e) {
            byteArray = new byte[0];
        }
        // For example, a 40-byte message writes the int 40 and then the array.
        // Parcel.readByteArray on the other side needs an array of exactly that length.
        parcel.writeInt(byteArray.length);
        if (byteArray.length > 0) {
            parcel.writeByteArray(byteArray);
        }
    }

    protected WMPFLaunchWxaAppRequest(Parcel parcel) {
        int readInt = parcel.readInt();
        // A length of zero skips reading and parsing, which leaves every field at its default.
        if (readInt > 0) {
            byte[] data = new byte[readInt];
            parcel.readByteArray(data);
            try {
                // Parse errors are ignored, so fields set before the error stay set.
                parseFrom(data);
            } catch (IOException e) {
            }
        }
    }
}

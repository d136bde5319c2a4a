/*
 * Carries the error code, message, type and request timestamp that response messages embed as
 * their nested field 1, in the same protobuf-style encoding and Parcel wrapping as the request
 * side. Its op dispatcher writes (0), sizes (1), parses (2) and assigns single fields (3). It has
 * no required field, so none of these cases throws for a missing value.
 */
package com.tencent.wmpf.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.protobuf.BaseProtoBuf;

import java.io.IOException;

import net.proto.codec.ComputeSize;
import net.proto.codec.input.InputReader;
import net.proto.codec.output.OutputWriter;

public class WMPFBaseResponse extends com.tencent.mm.protobuf.BaseProtoBuf implements Parcelable  {

    public int errCode;
    public String errMsg;
    public int errType;
    /**
     * Wire field 6, not 4; defaults to -1 and is always written.
     */
    public long reqTimestamp = -1;

    public WMPFBaseResponse() {
    }

    @Override
    protected final int op(int ddoOpti, Object... anonymousArgs) throws IOException {
        switch (ddoOpti) {
            case 0: {
                final OutputWriter writer = (OutputWriter) anonymousArgs[0];
                // errCode, errType and reqTimestamp are primitives and always written; only errMsg
                // is left out when null.
                writer.writeInt(1, this.errCode);
                if (this.errMsg != null) {
                    writer.writeString(2, this.errMsg);
                }
                writer.writeInt(3, this.errType);
                writer.writeLong(6, this.reqTimestamp);
                return 0;
            }
            case 1: {
                // Must stay in step with case 0; adding a write there without a matching term here
                // would make a parent's header length too short.
                int computeLen = ComputeSize.computeIntSize(1, this.errCode);
                if (this.errMsg != null) {
                    computeLen += ComputeSize.computeStringSize(2, this.errMsg);
                }
                computeLen += ComputeSize.computeIntSize(3, this.errType);
                computeLen += ComputeSize.computeLongSize(6, this.reqTimestamp);
                return computeLen;
            }
            case 2: {
                final InputReader reader = new InputReader((byte[]) anonymousArgs[0], this.unknownTagHandler);
                int seq;
                // Loops until getNextFieldNumber returns zero or less; numbers that
                // populateBuilderWithField does not take are skipped.
                for (seq = BaseProtoBuf.getNextFieldNumber(reader); seq > 0; seq = BaseProtoBuf.getNextFieldNumber(reader)) {
                    if (!super.populateBuilderWithField(reader, this, seq)) {
                        reader.skipUnknownField();
                    }
                }
                // No required-field check follows the loop, unlike the other messages.
                return 0;
            }
            case 3: {
                InputReader reader = (InputReader) anonymousArgs[0];
                WMPFBaseResponse boolfield = (WMPFBaseResponse) anonymousArgs[1];
                int fieldNum = (Integer) anonymousArgs[2];
                // Numbers 4 and 5 have no case and fall to the default.
                switch (fieldNum) {
                    case 1: {
                        boolfield.errCode = reader.readInt(fieldNum);
                        return 0;
                    }
                    case 2: {
                        boolfield.errMsg = reader.readString(fieldNum);
                        return 0;
                    }
                    case 3: {
                        boolfield.errType = reader.readInt(fieldNum);
                        return 0;
                    }
                    case 6: {
                        boolfield.reqTimestamp = reader.readLong(fieldNum);
                        return 0;
                    }
                    default: {
                        // -1 marks a field number this message does not define.
                        return -1;
                    }
                }
            }
        }
        return -1;
    }

    //region Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Stays empty if toByteArray throws IOException, and only a 0 length is written.
        byte[] data = new byte[0];
        try {
            data = this.toByteArray();
        } catch (IOException ignored) {
        }
        // The int prefix lets the Parcel constructor allocate a matching array before
        // readByteArray.
        out.writeInt(data.length);
        if (data.length > 0) {
            out.writeByteArray(data);
        }
    }

    /**
     * Static CREATOR that Android uses to unparcel this type.
     */
    public static final Creator<WMPFBaseResponse> CREATOR = new Creator<WMPFBaseResponse>() {
        @Override
        public WMPFBaseResponse createFromParcel(Parcel in) {
            return new WMPFBaseResponse(in);
        }

        @Override
        public WMPFBaseResponse[] newArray(int size) {
            return new WMPFBaseResponse[size];
        }
    };

    protected WMPFBaseResponse(Parcel in) {
        int dataLength = in.readInt();
        // With a zero length nothing is read or parsed, leaving all fields at their defaults.
        if (dataLength > 0) {
            byte[] data = new byte[dataLength];
            in.readByteArray(data);
            try {
                // A parse IOException is ignored, and construction still completes.
                this.parseFrom(data);
            } catch (IOException e) {
            }
        }
    }
    //endregion
}

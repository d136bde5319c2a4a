/*
 * Holds the caller identity and timing data that request messages embed as their nested field 1,
 * encoded in a protobuf-style format and carried across Android Parcels as length-prefixed bytes.
 * The op dispatcher covers four operations selected by its first argument: write the fields (0),
 * compute the encoded size (1), parse a byte array into this instance (2), and store one decoded
 * field on a target (3). clientApplicationId is the only field whose absence makes writing or
 * parsing throw UninitializedMessageException; every other string is optional.
 */
package com.tencent.wmpf.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.protobuf.BaseProtoBuf;

import java.io.IOException;

import net.proto.codec.ComputeSize;
import net.proto.codec.UninitializedMessageException;
import net.proto.codec.input.InputReader;
import net.proto.codec.output.OutputWriter;

public class WMPFBaseRequest extends com.tencent.mm.protobuf.BaseProtoBuf implements Parcelable  {

    /**
     * Field 1; a primitive, so it is always written, 0 included.
     */
    public int clientVersion;
    /**
     * Field 2, and the one required field.
     */
    public String clientApplicationId;
    public String clientPkgToken;
    public String clientInvokeToken;
    /**
     * Field 6; defaults to -1 rather than 0 and is always written, so a sender that never sets it
     * still sends -1, and a parsed message without field 6 keeps -1.
     */
    public long invokeTimestamp = -1;
    /**
     * Field 5, although declared after the timestamp; case 0 writes in field-number order 1 to 6,
     * not in declaration order.
     */
    public String clientPkgName;

    @Override
    protected final int op(int ddoOpti, Object... anonymousArgs) throws IOException {
        switch (ddoOpti) {
            case 0: {
                final OutputWriter writer = (OutputWriter) anonymousArgs[0];
                if (this.clientApplicationId == null) {
                    throw new UninitializedMessageException("Not all required fields were included: clientApplicationId");
                }
                // With clientVersion 3, clientApplicationId set and the three other strings null,
                // this case writes fields 1, 2 and 6 only.
                writer.writeInt(1, this.clientVersion);
                if (this.clientApplicationId != null) {
                    writer.writeString(2, this.clientApplicationId);
                }
                if (this.clientPkgToken != null) {
                    writer.writeString(3, this.clientPkgToken);
                }
                if (this.clientInvokeToken != null) {
                    writer.writeString(4, this.clientInvokeToken);
                }
                if (this.clientPkgName != null) {
                    writer.writeString(5, this.clientPkgName);
                }
                writer.writeLong(6, this.invokeTimestamp);
                return 0;
            }
            case 1: {
                // Each term matches a write in case 0 under the same null condition; a mismatch
                // would give an enclosing message a wrong nested length.
                int computeLen = ComputeSize.computeIntSize(1, this.clientVersion);
                if (this.clientApplicationId != null) {
                    computeLen += ComputeSize.computeStringSize(2, this.clientApplicationId);
                }
                if (this.clientPkgToken != null) {
                    computeLen += ComputeSize.computeStringSize(3, this.clientPkgToken);
                }
                if (this.clientInvokeToken != null) {
                    computeLen += ComputeSize.computeStringSize(4, this.clientInvokeToken);
                }
                if (this.clientPkgName != null) {
                    computeLen += ComputeSize.computeStringSize(5, this.clientPkgName);
                }
                computeLen += ComputeSize.computeLongSize(6, this.invokeTimestamp);
                return computeLen;
            }
            case 2: {
                final InputReader reader = new InputReader((byte[]) anonymousArgs[0], this.unknownTagHandler);
                int seq;
                // Loops until getNextFieldNumber returns zero or less, skipping any number
                // populateBuilderWithField does not accept.
                for (seq = BaseProtoBuf.getNextFieldNumber(reader); seq > 0; seq = BaseProtoBuf.getNextFieldNumber(reader)) {
                    if (!super.populateBuilderWithField(reader, this, seq)) {
                        reader.skipUnknownField();
                    }
                }
                // Checked after the loop, so field 2 may come anywhere in the input.
                if (this.clientApplicationId == null) {
                    throw new UninitializedMessageException("Not all required fields were included: clientApplicationId");
                }
                return 0;
            }
            case 3: {
                InputReader reader = (InputReader) anonymousArgs[0];
                WMPFBaseRequest boolfield = (WMPFBaseRequest) anonymousArgs[1];
                int fieldNum = (Integer) anonymousArgs[2];
                // Each case reads with the same type its write in case 0 uses: int for 1, string
                // for 2 to 5, long for 6.
                switch (fieldNum) {
                    case 1: {
                        boolfield.clientVersion = reader.readInt(fieldNum);
                        return 0;
                    }
                    case 2: {
                       boolfield.clientApplicationId = reader.readString(fieldNum);
                       return 0;
                    }
                    case 3: {
                        boolfield.clientPkgToken = reader.readString(fieldNum);
                        return 0;
                    }
                    case 4: {
                        boolfield.clientInvokeToken = reader.readString(fieldNum);
                        return 0;
                    }
                    case 5: {
                        boolfield.clientPkgName = reader.readString(fieldNum);
                        return 0;
                    }
                    case 6: {
                        boolfield.invokeTimestamp = reader.readLong(fieldNum);
                        return 0;
                    }
                    default: {
                        // -1 marks a field number this message does not define.
                        return -1;
                    }
                }
            }
        }
        // Reached only for op codes other than 0 to 3.
        return -1;
    }

    public WMPFBaseRequest() {
    }

    //region Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Stays empty if toByteArray throws IOException, so a length of 0 is written instead.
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
    public static final Creator<WMPFBaseRequest> CREATOR = new Creator<WMPFBaseRequest>() {
        @Override
        public WMPFBaseRequest createFromParcel(Parcel in) {
            return new WMPFBaseRequest(in);
        }

        @Override
        public WMPFBaseRequest[] newArray(int size) {
            return new WMPFBaseRequest[size];
        }
    };

    protected WMPFBaseRequest(Parcel in) {
        int dataLength = in.readInt();
        // A zero length skips reading and parsing, leaving every field at its default, including
        // invokeTimestamp at -1.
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

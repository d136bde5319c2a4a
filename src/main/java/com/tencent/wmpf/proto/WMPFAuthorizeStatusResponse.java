/*
 * Carries the result of an authorization-status query as a protobuf-style message that also
 * travels through Android Parcels. The single op method is a dispatcher: code 0 writes the fields
 * to an OutputWriter, 1 computes their encoded size, 2 parses a byte array into this instance, and
 * 3 assigns one decoded field to a target instance. For Parcels, the encoded bytes are wrapped
 * with an int length, so writeToParcel and the Parcel constructor must stay symmetric. The
 * inherited baseResponse is required in both directions: writing and parsing throw
 * UninitializedMessageException without it.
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

public class WMPFAuthorizeStatusResponse extends WMPFResponse {

    /**
     * Field 2 on the wire; a primitive, so it is always written, false included.
     */
    public boolean isAuthorize;
    /**
     * Field 3; optional, so it is left out on write and stays null on read when absent.
     */
    public String openId;

    @Override
    protected final int op(int ddoOpti, Object... anonymousArgs) throws IOException {
        switch (ddoOpti) {
            case 0: {
                final OutputWriter writer = (OutputWriter) anonymousArgs[0];
                // The required-field check runs before anything is written, so a failing message
                // puts no partial output into the writer.
                if (this.baseResponse == null) {
                    throw new UninitializedMessageException("Not all required fields were included: baseResponse");
                } else {
                    if (this.baseResponse != null) {
                        // The header carries the nested length from computeSize, which must equal
                        // what writeFields then emits, or the fields after it would be misread.
                        writer.writeMessageHeader(1, this.baseResponse.computeSize());
                        this.baseResponse.writeFields(writer);
                    }
                    writer.writeBoolean(2, this.isAuthorize);
                    if (this.openId != null) {
                        writer.writeString(3, this.openId);
                    }
                    return 0;
                }
            }
            case 1: {
                // Must mirror case 0 field for field and condition for condition, because an
                // enclosing message uses this sum as the length in its header.
                int computeLen = 0;
                if (this.baseResponse != null) {
                    computeLen += ComputeSize.computeMessageSize(1, this.baseResponse.computeSize());
                }
                computeLen += ComputeSize.computeBooleanSize(2, this.isAuthorize);
                if (this.openId != null) {
                    computeLen += ComputeSize.computeStringSize(3, this.openId);
                }
                return computeLen;
            }
            case 2: {
                final InputReader reader = new InputReader((byte[]) anonymousArgs[0], this.unknownTagHandler);
                int seq;
                // Reads field numbers until getNextFieldNumber returns zero or less; numbers that
                // populateBuilderWithField does not take are skipped, so extra fields do not stop
                // the parse.
                for (seq = WMPFResponse.getNextFieldNumber(reader); seq > 0; seq = WMPFResponse.getNextFieldNumber(reader)) {
                    if (!super.populateBuilderWithField(reader, this, seq)) {
                        reader.skipUnknownField();
                    }
                }
                // Checked only after the whole input is consumed, since field 1 may appear
                // anywhere in it.
                if (this.baseResponse == null) {
                    throw new UninitializedMessageException("Not all required fields were included: baseResponse");
                } else {
                    return 0;
                }
            }
            case 3: {
                final InputReader reader = (InputReader) anonymousArgs[0];
                WMPFAuthorizeStatusResponse boolfield = (WMPFAuthorizeStatusResponse) anonymousArgs[1];
                int fieldNum = (Integer) anonymousArgs[2];
                switch (fieldNum) {
                    case 1: {
                        // readMessages yields every occurrence of field 1 as raw bytes; each is
                        // parsed into a fresh WMPFBaseResponse and assigned in turn, so with two
                        // occurrences the second replaces the first.
                        LinkedList data = reader.readMessages(fieldNum);
                        for (int i = 0, j = data.size(); i < j; ++i) {
                            byte[] record = (byte[]) data.get(i);
                            WMPFBaseResponse response = new WMPFBaseResponse();
                            InputReader noreader = new InputReader(record, this.unknownTagHandler);
                            boolean notdone = true;
                            // Unlike the top-level loop, this one does not skip unknown fields: it
                            // stops as soon as populateBuilderWithField returns false.
                            while (notdone) {
                                int seq = WMPFResponse.getNextFieldNumber(noreader);
                                notdone = response.populateBuilderWithField(noreader, response, seq);
                            }
                            boolfield.baseResponse = response;
                        }
                        return 0;
                    }
                    case 2: {
                        boolfield.isAuthorize = reader.readBoolean(fieldNum);
                        return 0;
                    }
                    case 3: {
                        boolfield.openId = reader.readString(fieldNum);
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

    public WMPFAuthorizeStatusResponse() {
    }

    //region Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Starts empty so that a serialization IOException still leaves a valid zero length to
        // write.
        byte[] data = new byte[0];
        try {
            data = this.toByteArray();
        } catch (IOException ignored) {
        }
        // The length prefix lets the Parcel constructor size its array before readByteArray; for
        // empty data only the 0 is written.
        out.writeInt(data.length);
        if (data.length > 0) {
            out.writeByteArray(data);
        }
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<WMPFAuthorizeStatusResponse> CREATOR
            = new Parcelable.Creator<WMPFAuthorizeStatusResponse>() {
        @Override
        public WMPFAuthorizeStatusResponse createFromParcel(Parcel in) {
            return new WMPFAuthorizeStatusResponse(in);
        }

        @Override
        public WMPFAuthorizeStatusResponse[] newArray(int size) {
            return new WMPFAuthorizeStatusResponse[size];
        }
    };

    protected WMPFAuthorizeStatusResponse(Parcel in) {
        int dataLength = in.readInt();
        // A zero length means nothing follows the prefix, so no array is read and all fields keep
        // their defaults.
        if (dataLength > 0) {
            byte[] data = new byte[dataLength];
            in.readByteArray(data);
            try {
                // An IOException from parsing is dropped, and construction still completes.
                this.parseFrom(data);
            } catch (IOException e) {
            }
        }
    }
    //endregion
}

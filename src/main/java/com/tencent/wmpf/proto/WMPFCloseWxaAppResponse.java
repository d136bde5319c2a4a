/*
 * Encodes a reply that holds nothing but the inherited baseResponse, written as nested message
 * field 1, and passes it through Android Parcels as length-prefixed bytes. op selects the
 * operation: write (0), size (1), parse a byte array (2) or assign one decoded field (3).
 * baseResponse is required, so writing and parsing both throw UninitializedMessageException when
 * it is null.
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

public class WMPFCloseWxaAppResponse extends WMPFResponse {

    @Override
    protected final int op(int ddoOpti, Object... anonymousArgs) throws IOException {
        switch (ddoOpti) {
            case 0: {
                final OutputWriter writer = (OutputWriter) anonymousArgs[0];
                // Enforced before the header is written, so no partial output reaches the writer.
                if (this.baseResponse == null) {
                    throw new UninitializedMessageException("Not all required fields were included: baseResponse");
                } else {
                    if (this.baseResponse != null) {
                        // The header holds the size that computeSize reports, and writeFields must
                        // then emit exactly that many bytes.
                        writer.writeMessageHeader(1, this.baseResponse.computeSize());
                        this.baseResponse.writeFields(writer);
                    }
                    return 0;
                }
            }
            case 1: {
                // Sizing does not enforce the required field: a null baseResponse yields 0 here,
                // while case 0 throws for the same state.
                int computeLen = this.baseResponse != null ? ComputeSize.computeMessageSize(1, this.baseResponse.computeSize()) : 0;
                return computeLen;
            }
            case 2: {
                final InputReader reader = new InputReader((byte[]) anonymousArgs[0], this.unknownTagHandler);
                int seq;
                // Loops until getNextFieldNumber returns zero or less, skipping any number
                // populateBuilderWithField does not accept.
                for (seq = WMPFResponse.getNextFieldNumber(reader); seq > 0; seq = WMPFResponse.getNextFieldNumber(reader)) {
                    if (!super.populateBuilderWithField(reader, this, seq)) {
                        reader.skipUnknownField();
                    }
                }
                // Checked after all input is read, so field 1 may appear anywhere in it.
                if (this.baseResponse == null) {
                    throw new UninitializedMessageException("Not all required fields were included: baseResponse");
                } else {
                    return 0;
                }
            }
            case 3: {
                final InputReader reader = (InputReader) anonymousArgs[0];
                WMPFCloseWxaAppResponse boolfield = (WMPFCloseWxaAppResponse) anonymousArgs[1];
                int fieldNum = (Integer) anonymousArgs[2];
                switch (fieldNum) {
                    case 1: {
                        // Each occurrence of field 1 becomes a new WMPFBaseResponse assigned in
                        // turn, so the last occurrence wins.
                        LinkedList data = reader.readMessages(fieldNum);
                        for (int i = 0, j = data.size(); i < j; ++i) {
                            byte[] record = (byte[]) data.get(i);
                            WMPFBaseResponse response = new WMPFBaseResponse();
                            InputReader noreader = new InputReader(record, this.unknownTagHandler);
                            boolean notdone = true;
                            // Stops at the first false from populateBuilderWithField; unlike the
                            // top-level loop, it skips no unknown fields.
                            while (notdone) {
                                int seq = WMPFResponse.getNextFieldNumber(noreader);
                                notdone = response.populateBuilderWithField(noreader, response, seq);
                            }
                            boolfield.baseResponse = response;
                        }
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

    public WMPFCloseWxaAppResponse() {
    }

    //region Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Stays empty if toByteArray throws IOException, so only a 0 length is written.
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
    public static final Parcelable.Creator<WMPFCloseWxaAppResponse> CREATOR = new Parcelable.Creator<WMPFCloseWxaAppResponse>() {
        @Override
        public WMPFCloseWxaAppResponse createFromParcel(Parcel in) {
            return new WMPFCloseWxaAppResponse(in);
        }

        @Override
        public WMPFCloseWxaAppResponse[] newArray(int size) {
            return new WMPFCloseWxaAppResponse[size];
        }
    };

    protected WMPFCloseWxaAppResponse(Parcel in) {
        int dataLength = in.readInt();
        // With a zero length nothing is parsed, so baseResponse stays null.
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

/*
 * Encodes a request made only of the inherited baseRequest as optional nested field 1, using the
 * same op dispatcher and Parcel wrapping as the other messages: write (0), size (1), parse (2) and
 * assign one field (3). Nothing is required, so an instance with a null baseRequest writes no
 * fields, sizes to 0, and parses from input lacking field 1 without any required-field error.
 */
package com.tencent.wmpf.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wmpf.cli.task.pb.proto.WMPFRequest;

import java.io.IOException;
import java.util.LinkedList;

import net.proto.codec.ComputeSize;
import net.proto.codec.input.InputReader;
import net.proto.codec.output.OutputWriter;

public class WMPFDeauthorizeRequest extends WMPFRequest {

    @Override
    protected final int op(int ddoOpti, Object... anonymousArgs) throws IOException {
        switch (ddoOpti) {
            case 0: {
                final OutputWriter writer = (OutputWriter) anonymousArgs[0];
                // A null baseRequest writes nothing at all; no check throws here.
                if (this.baseRequest != null) {
                    writer.writeMessageHeader(1, this.baseRequest.computeSize());
                    this.baseRequest.writeFields(writer);
                }
                return 0;
            }
            case 1: {
                // Mirrors case 0: 0 when baseRequest is null, otherwise the framed size of the
                // nested message.
                int computeLen = this.baseRequest != null ? ComputeSize.computeMessageSize(1, this.baseRequest.computeSize()) : 0;
                return computeLen;
            }
            case 2: {
                final InputReader reader = new InputReader((byte[]) anonymousArgs[0], this.unknownTagHandler);
                int seq;
                // Loops until getNextFieldNumber returns zero or less, skipping any number
                // populateBuilderWithField does not accept.
                for (seq = WMPFRequest.getNextFieldNumber(reader); seq > 0; seq = WMPFRequest.getNextFieldNumber(reader)) {
                    if (!super.populateBuilderWithField(reader, this, seq)) {
                        reader.skipUnknownField();
                    }
                }
                // No required-field check, so an empty input leaves baseRequest null.
                return 0;
            }
            case 3: {
                final InputReader reader = (InputReader) anonymousArgs[0];
                WMPFDeauthorizeRequest boolfield = (WMPFDeauthorizeRequest) anonymousArgs[1];
                int fieldNum = (Integer) anonymousArgs[2];
                switch (fieldNum) {
                    case 1: {
                        // Each occurrence of field 1 is parsed into a new WMPFBaseRequest and
                        // assigned in turn, so the last occurrence wins.
                        LinkedList data = reader.readMessages(fieldNum);
                        for (int i = 0, j = data.size(); i < j; ++i) {
                            byte[] record = (byte[]) data.get(i);
                            WMPFBaseRequest request = new WMPFBaseRequest();
                            InputReader noreader = new InputReader(record, this.unknownTagHandler);
                            boolean notdone = true;
                            // Ends at the first false from populateBuilderWithField; unknown
                            // nested fields are not skipped here.
                            while (notdone) {
                                int seq = WMPFRequest.getNextFieldNumber(noreader);
                                notdone = request.populateBuilderWithField(noreader, request, seq);
                            }
                            boolfield.baseRequest = request;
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
        return -1;
    }

    //region Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Stays empty if toByteArray throws IOException; if toByteArray returns an empty array for
        // a null baseRequest, the result is the same: only 0 is written.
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
    public static final Parcelable.Creator<WMPFDeauthorizeRequest> CREATOR = new Parcelable.Creator<WMPFDeauthorizeRequest>() {
        @Override
        public WMPFDeauthorizeRequest createFromParcel(Parcel in) {
            return new WMPFDeauthorizeRequest(in);
        }

        @Override
        public WMPFDeauthorizeRequest[] newArray(int size) {
            return new WMPFDeauthorizeRequest[size];
        }
    };

    public WMPFDeauthorizeRequest() {
    }

    protected WMPFDeauthorizeRequest(Parcel in) {
        int dataLength = in.readInt();
        // A zero length skips parsing, leaving baseRequest null.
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

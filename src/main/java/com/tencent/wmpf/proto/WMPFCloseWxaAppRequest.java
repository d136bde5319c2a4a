/*
 * Encodes a request made of an optional embedded WMPFBaseRequest as field 1 and a required appId
 * string as field 2, and carries it across Android Parcels as length-prefixed bytes. The op
 * dispatcher writes (0), sizes (1), parses a byte array (2) and assigns single decoded fields (3).
 * Only appId is enforced: writing or parsing without it throws UninitializedMessageException,
 * while a null baseRequest is simply left out.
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

public class WMPFCloseWxaAppRequest extends WMPFRequest {

    public String appId;

    @Override
    protected final int op(int ddoOpti, Object... anonymousArgs) throws IOException {
        switch (ddoOpti) {
            case 0: {
                final OutputWriter writer = (OutputWriter) anonymousArgs[0];
                // Checked before anything goes to the writer.
                if (this.appId == null) {
                    throw new UninitializedMessageException("Not all required fields were included: appId");
                }
                if (this.baseRequest != null) {
                    // The nested request is framed by a header holding its computed size, followed
                    // by its own fields; the two must agree.
                    writer.writeMessageHeader(1, this.baseRequest.computeSize());
                    this.baseRequest.writeFields(writer);
                }
                if (this.appId != null) {
                    writer.writeString(2, this.appId);
                }
                return 0;
            }
            case 1: {
                // Matches case 0: the nested message term counts only when baseRequest is set.
                int computeLen = this.baseRequest != null ? ComputeSize.computeMessageSize(1, this.baseRequest.computeSize()) : 0;
                if (this.appId != null) {
                    computeLen += ComputeSize.computeStringSize(2, this.appId);
                }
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
                // Checked after the loop, so field 2 may appear anywhere in the input.
                if (this.appId == null) {
                    throw new UninitializedMessageException("Not all required fields were included: appId");
                }
                return 0;
            }
            case 3: {
                final InputReader reader = (InputReader) anonymousArgs[0];
                WMPFCloseWxaAppRequest boolfield = (WMPFCloseWxaAppRequest) anonymousArgs[1];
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
                            // Stops at the first false from populateBuilderWithField; unknown
                            // fields inside the nested record are not skipped here.
                            while (notdone) {
                                int seq = WMPFRequest.getNextFieldNumber(noreader);
                                notdone = request.populateBuilderWithField(noreader, request, seq);
                            }
                            boolfield.baseRequest = request;
                        }
                        return 0;
                    }
                    case 2: {
                        boolfield.appId = reader.readString(fieldNum);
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

    //region Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Stays empty if toByteArray throws IOException, and a 0 length is written.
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
    public static final Parcelable.Creator<WMPFCloseWxaAppRequest> CREATOR = new Parcelable.Creator<WMPFCloseWxaAppRequest>() {
        @Override
        public WMPFCloseWxaAppRequest createFromParcel(Parcel in) {
            return new WMPFCloseWxaAppRequest(in);
        }

        @Override
        public WMPFCloseWxaAppRequest[] newArray(int size) {
            return new WMPFCloseWxaAppRequest[size];
        }
    };

    public WMPFCloseWxaAppRequest() {
    }

    protected WMPFCloseWxaAppRequest(Parcel in) {
        int dataLength = in.readInt();
        // With a zero length nothing is read or parsed, so appId stays null.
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

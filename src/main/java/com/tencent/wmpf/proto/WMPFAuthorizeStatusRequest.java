/*
 * Represents an authorize-status request whose only content is an optional nested base request. It
 * converts that field between tagged binary form and an Android Parcel. op dispatches on its type
 * argument to write, measure, parse a whole buffer or decode field 1 into a given object. With
 * baseRequest null, the message has no fields and its size is 0.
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

public class WMPFAuthorizeStatusRequest extends WMPFRequest {
    public WMPFAuthorizeStatusRequest() {
    }

    /**
     * Reads an int length and parses the following bytes only when it is positive, swallowing any
     * IOException.
     */
    protected WMPFAuthorizeStatusRequest(Parcel in) {
        int length = in.readInt();
        if (length > 0) {
            byte[] _data = new byte[length];
            in.readByteArray(_data);
            try {
                this.parseFrom(_data);
            } catch (IOException e) {
            }
        }
    }

    @Override
    protected final int op(int type, Object... args) throws IOException {
        if (type == 0) {
            // serialize the fields
            OutputWriter output = (OutputWriter) args[0];
            // Field 1 is written only when baseRequest is set; otherwise the encoding is empty.
            if (baseRequest != null) {
                output.writeMessageHeader(1, baseRequest.computeSize());
                baseRequest.writeFields(output);
            }

            return 0;
        } else if (type == 1) {
            // compute the serialized size
            int size = 0;
            if (baseRequest != null) {
                size = 0 + ComputeSize.computeMessageSize(1, baseRequest.computeSize());
            }
            return size;
        } else if (type == 2) {
            // parse from bytes
            InputReader reader = new InputReader((byte[]) args[0], unknownTagHandler);

            // Stops when getNextFieldNumber returns 0 or less, and skips any field that
            // populateBuilderWithField rejects, so extra fields do not stop the parse.
            for (int fieldNumber = WMPFRequest.getNextFieldNumber(reader); fieldNumber > 0; fieldNumber = WMPFRequest.getNextFieldNumber(reader)) {

                if (!super.populateBuilderWithField(reader,this, fieldNumber)) {

                    reader.skipUnknownField();
                }
            }

            return 0;
        } else if (type == 3) {
            // read a single field
            InputReader reader = (InputReader) args[0];
            WMPFAuthorizeStatusRequest request = (WMPFAuthorizeStatusRequest) args[1];
            int _fieldNumber = (int) args[2];
            switch (_fieldNumber) {
                case 1:
                    // Every field-1 payload is decoded into a new WMPFBaseRequest and assigned to
                    // the target from args[1]; with repeats, the last one wins.
                    LinkedList<byte[]> messages = reader.readMessages(_fieldNumber);
                    int count = messages.size();

                    for (int i = 0; i < count; i++) {
                        byte[] data = messages.get(i);
                        WMPFBaseRequest parsedBaseRequest = new WMPFBaseRequest();

                        // Hands nested field numbers to the new object until
                        // populateBuilderWithField returns false.
                        for (InputReader baseReader = new InputReader(data, unknownTagHandler); parsedBaseRequest.populateBuilderWithField(baseReader,parsedBaseRequest,
                                WMPFRequest.getNextFieldNumber(baseReader));) {
                        }

                        request.baseRequest = parsedBaseRequest;
                    }

                    return 0;
                default:
                    // Any number other than 1 returns -1, marking it as not part of this message.
                    return -1;
            }
        } else
            return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // If encoding fails, this empty array is kept, so only a 0 length is written.
        byte[] _data = new byte[0];
        try {
            _data = this.toByteArray();
        } catch (IOException e) {
        }

        // The leading length lets the constructor allocate its buffer, and a 0 length means no
        // array follows.
        dest.writeInt(_data.length);
        if (_data.length > 0) {
            dest.writeByteArray(_data);
        }
    }

    public static final Parcelable.Creator<WMPFAuthorizeStatusRequest> CREATOR = new Parcelable.Creator<WMPFAuthorizeStatusRequest>() {
        @Override
        public WMPFAuthorizeStatusRequest createFromParcel(Parcel source) {
            return new WMPFAuthorizeStatusRequest(source);
        }

        @Override
        public WMPFAuthorizeStatusRequest[] newArray(int size) {
            return new WMPFAuthorizeStatusRequest[size];
        }
    };

}

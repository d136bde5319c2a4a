/*
 * Carries the no-login authorize reply, which has just one field, a required nested base response.
 * It converts that field between tagged binary form and an Android Parcel. op dispatches on its
 * type argument to write, measure, parse a buffer or decode field 1 into a given object. Writing
 * and whole-buffer parsing both reject a message that lacks baseResponse.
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

public class WMPFAuthorizeNoLoginResponse extends WMPFResponse {
    public WMPFAuthorizeNoLoginResponse() {
    }

    /**
     * Mirrors writeToParcel: it reads an int length and then, only if that length is positive, the
     * bytes. A swallowed IOException leaves the object as far as it was parsed.
     */
    protected WMPFAuthorizeNoLoginResponse(Parcel in) {
        int _length = in.readInt();
        if (_length > 0) {
            byte[] _data = new byte[_length];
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
            // baseResponse is required here. When it is null, nothing is written and an
            // UninitializedMessageException is raised.
            if (baseResponse != null) {
                output.writeMessageHeader(1, baseResponse.computeSize());
                baseResponse.writeFields(output);
            } else {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            return 0;
        } else if (type == 1) {
            // compute the serialized size
            int _size = 0;
            // This branch does not throw for a missing baseResponse; it simply returns 0 in that
            // case.
            if (baseResponse != null) {
                _size = 0 + ComputeSize.computeMessageSize(1, baseResponse.computeSize());
            }
            return _size;
        } else if (type == 2) {
            // parse from bytes
            InputReader reader = new InputReader((byte[]) args[0], unknownTagHandler);

            for (int i = WMPFResponse.getNextFieldNumber(reader); i > 0; i = WMPFResponse.getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, i)) {
                    reader.skipUnknownField();
                }
            }

            // The presence check runs only after every field has been consumed, so field 1 may
            // appear anywhere in the buffer.
            if (baseResponse != null) {
                return 0;
            } else {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
        } else if (type == 3) {
            // read a single field
            InputReader reader = (InputReader) args[0];
            WMPFAuthorizeNoLoginResponse response = (WMPFAuthorizeNoLoginResponse) args[1];
            int _fieldNumber = (int) args[2];
                switch (_fieldNumber) {
                    case 1:
                        // Each field-1 payload becomes a new WMPFBaseResponse assigned to the
                        // target, so with repeated payloads the last one replaces the earlier
                        // ones.
                        LinkedList<byte[]> messages = reader.readMessages(_fieldNumber);
                        int count = messages.size();

                        for (int i = 0; i < count; i++) {
                            byte[] data = messages.get(i);
                            WMPFBaseResponse baseResponse = new WMPFBaseResponse();

                            // Feeds nested field numbers to the new object until
                            // populateBuilderWithField returns false.
                            for (InputReader baseReader = new InputReader(data, unknownTagHandler); baseResponse.populateBuilderWithField(baseReader,baseResponse, WMPFResponse.getNextFieldNumber(baseReader)); ) {
                            }

                            response.baseResponse = baseResponse;
                        }

                        return 0;
                    // Only field 1 belongs to this message; any other number returns -1 so the
                    // caller can skip it.
                    default:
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
        // If toByteArray throws, the empty array stays, and only a 0 length reaches the Parcel.
        byte[] _data = new byte[0];
        try {
            _data = this.toByteArray();
        } catch (IOException e) {
        }

        // The explicit length is what the Parcel constructor reads to allocate its buffer before
        // readByteArray.
        dest.writeInt(_data.length);
        if (_data.length > 0) {
            dest.writeByteArray(_data);
        }
    }

    public static final Parcelable.Creator<WMPFAuthorizeNoLoginResponse> CREATOR = new Parcelable.Creator<WMPFAuthorizeNoLoginResponse>() {
        @Override
        public WMPFAuthorizeNoLoginResponse createFromParcel(Parcel source) {
            return new WMPFAuthorizeNoLoginResponse(source);
        }

        @Override
        public WMPFAuthorizeNoLoginResponse[] newArray(int size) {
            return new WMPFAuthorizeNoLoginResponse[size];
        }
    };
}

/*
 * Carries an authorize reply, made of a required nested base response and an optional oauthCode
 * string, and converts it between tagged binary form and an Android Parcel. op dispatches on its
 * type argument to write, measure, parse a buffer or decode one field into a given object. Writing
 * and whole-buffer parsing both insist on baseResponse and throw UninitializedMessageException
 * without it. The Parcel methods pass only the length-prefixed encoded bytes.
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

public class WMPFAuthorizeResponse extends WMPFResponse {
    /**
     * Optional: when null it is not written or counted, and it stays null when field 2 is absent
     * from the input.
     */
    public String oauthCode;

    public WMPFAuthorizeResponse() {
    }

    /**
     * Reads an int length and, only if it is positive, that many bytes to parse. A swallowed
     * IOException leaves the reply partly filled or empty.
     */
    protected WMPFAuthorizeResponse(Parcel in) {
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
            // The required check comes first, so with no baseResponse nothing at all is written,
            // not even oauthCode.
            if (baseResponse != null) {
                output.writeMessageHeader(1, baseResponse.computeSize());
                baseResponse.writeFields(output);
            } else {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            String oauthCodeValue = oauthCode;
            if (oauthCodeValue != null) {
                output.writeString(2, oauthCodeValue);
                return 0;
            }
            return 0;
        } else if (type == 1) {
            // compute the serialized size
            int _size = 0;
            // No exception here for a missing baseResponse; the size then covers oauthCode alone,
            // for example computeStringSize(2, oauthCode) when only that is set.
            if (baseResponse != null) {
                _size = 0 + ComputeSize.computeMessageSize(1, baseResponse.computeSize());
            }
            String oauthCodeValue = oauthCode;
            if (oauthCodeValue != null) {
                return _size + ComputeSize.computeStringSize(2, oauthCodeValue);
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

            // Checked after the loop, so the whole buffer is consumed before a missing field 1
            // causes the exception.
            if (baseResponse != null) {
                return 0;
            } else {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
        } else if (type == 3) {
            // read a single field
            InputReader reader = (InputReader) args[0];
            WMPFAuthorizeResponse response = (WMPFAuthorizeResponse) args[1];
            int _fieldNumber = (int) args[2];
            switch (_fieldNumber) {
                case 1:
                    // Every field-1 payload is decoded into a new WMPFBaseResponse. The last one
                    // decoded is the one kept on the target.
                    LinkedList<byte[]> messages = reader.readMessages(_fieldNumber);
                    int count = messages.size();

                    for (int i = 0; i < count; i++) {
                        byte[] data = messages.get(i);
                        WMPFBaseResponse baseResponse = new WMPFBaseResponse();

                        // Passes nested field numbers to the new object until
                        // populateBuilderWithField returns false.
                        for (InputReader baseReader = new InputReader(data, unknownTagHandler); baseResponse.populateBuilderWithField(baseReader,baseResponse, WMPFResponse.getNextFieldNumber(baseReader)); ) {
                        }

                        response.baseResponse = baseResponse;
                    }

                    return 0;
                case 2:
                    response.oauthCode = reader.readString(_fieldNumber);
                    return 0;
                default:
                    // Only fields 1 and 2 belong to this reply; other numbers return -1 so the
                    // caller skips them.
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
        // Stays empty if encoding throws, so the record written is just a 0 length.
        byte[] _data = new byte[0];
        try {
            _data = this.toByteArray();
        } catch (IOException e) {
        }

        // The reading constructor depends on this leading length to size its buffer before
        // readByteArray.
        dest.writeInt(_data.length);
        if (_data.length > 0) {
            dest.writeByteArray(_data);
        }
    }

    public static final Parcelable.Creator<WMPFAuthorizeResponse> CREATOR = new Parcelable.Creator<WMPFAuthorizeResponse>() {
        @Override
        public WMPFAuthorizeResponse createFromParcel(Parcel source) {
            return new WMPFAuthorizeResponse(source);
        }

        @Override
        public WMPFAuthorizeResponse[] newArray(int size) {
            return new WMPFAuthorizeResponse[size];
        }
    };
}

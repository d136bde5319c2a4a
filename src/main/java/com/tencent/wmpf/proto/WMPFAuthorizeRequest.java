/*
 * Holds an authorize call (a nested base request, four optional strings and a boolean flag) and
 * converts it between tagged binary fields and an Android Parcel. op dispatches on its type
 * argument to write, measure, parse a whole buffer or decode one field into a given object. The
 * write, size and per-field branches must use the same numbers 1 to 6. The Parcel methods carry
 * only the encoded byte array, prefixed with its length.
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

public class WMPFAuthorizeRequest extends WMPFRequest {
    public String appId;

    /**
     * Unlike the strings, this flag has no absent state. It is always encoded as field 6, even
     * when false, and it stays false when field 6 is missing from the input.
     */
    public boolean needOauthCode;

    public String runtimeCode;

    public String scope;

    public String ticket;

    public WMPFAuthorizeRequest() {
    }

    /**
     * Reads an int length and then, only when it is positive, that many bytes to parse.
     * IOExceptions are swallowed, so fields that were not reached keep their defaults.
     */
    protected WMPFAuthorizeRequest(Parcel in) {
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
            // The base request is optional. When it is null, field 1 is left out, and the size
            // branch correspondingly starts at 0.
            if (this.baseRequest != null) {
                output.writeMessageHeader(1, this.baseRequest.computeSize());
                this.baseRequest.writeFields(output);
            }

            String runtimeCodeValue = this.runtimeCode;
            if (runtimeCodeValue != null) {
                output.writeString(2, runtimeCodeValue);
            }

            String ticketValue = this.ticket;
            if (ticketValue != null) {
                output.writeString(3, ticketValue);
            }

            String appIdValue = this.appId;
            if (appIdValue != null) {
                output.writeString(4, appIdValue);
            }

            String scopeValue = this.scope;
            if (scopeValue != null) {
                output.writeString(5, scopeValue);
            }

            // Written unconditionally, so every encoding contains field 6, and the size branch
            // must always count it.
            output.writeBoolean(6, this.needOauthCode);
            return 0;
        } else if (type == 1) {
            // compute the serialized size
            int _size = 0;
            // Each optional field adds its size only when non-null, mirroring the write branch.
            if (this.baseRequest != null) {
                _size = 0 + ComputeSize.computeMessageSize(1, this.baseRequest.computeSize());
            }

            String runtimeCodeValue = this.runtimeCode;
            if (runtimeCodeValue != null) {
                _size += ComputeSize.computeStringSize(2, runtimeCodeValue);
            }

            String ticketValue = this.ticket;
            if (ticketValue != null) {
                _size += ComputeSize.computeStringSize(3, ticketValue);
            }

            String appIdValue = this.appId;
            if (appIdValue != null) {
                _size += ComputeSize.computeStringSize(4, appIdValue);
            }

            String scopeValue = this.scope;
            if (scopeValue != null) {
                _size += ComputeSize.computeStringSize(5, scopeValue);
            }

            // With baseRequest and every string null, the result is computeBooleanSize(6,
            // needOauthCode) alone, so the size is never 0.
            return _size + ComputeSize.computeBooleanSize(6, this.needOauthCode);
        } else if (type == 2) {
            // parse from bytes
            InputReader reader = new InputReader((byte[]) args[0], this.unknownTagHandler);

            // Loops until getNextFieldNumber returns 0 or less. Numbers that
            // populateBuilderWithField does not accept are skipped rather than aborting the parse.
            for (int i = WMPFRequest.getNextFieldNumber(reader); i > 0; i = WMPFRequest.getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader,this, i)) {
                    reader.skipUnknownField();
                }
            }

            return 0;
        } else if (type == 3) {
            // read a single field
            InputReader reader = (InputReader) args[0];
            // Decoded values go to the instance passed in args[1].
            WMPFAuthorizeRequest request = (WMPFAuthorizeRequest) args[1];
            int _fieldNumber = (int) args[2];
            switch (_fieldNumber) {
                case 1:
                    // Each field-1 payload is decoded into a fresh WMPFBaseRequest. When several
                    // are present, the last one assigned is kept.
                    LinkedList<byte[]> messages = reader.readMessages(_fieldNumber);
                    int count = messages.size();

                    for (int i = 0; i < count; i++) {
                        byte[] data = messages.get(i);
                        WMPFBaseRequest baseRequest = new WMPFBaseRequest();

                        // Hands nested field numbers to the new object until
                        // populateBuilderWithField returns false.
                        for (InputReader baseReader = new InputReader(data, this.unknownTagHandler); baseRequest.populateBuilderWithField(baseReader,baseRequest,
                                WMPFRequest.getNextFieldNumber(baseReader));) {
                        }

                        request.baseRequest = baseRequest;
                    }

                    return 0;

                case 2:
                    request.runtimeCode = reader.readString(_fieldNumber);
                    return 0;
                case 3:
                    request.ticket = reader.readString(_fieldNumber);
                    return 0;
                case 4:
                    request.appId = reader.readString(_fieldNumber);
                    return 0;
                case 5:
                    request.scope = reader.readString(_fieldNumber);

                    return 0;
                case 6:
                    // A later occurrence of field 6 overwrites an earlier one, as with the string
                    // cases.
                    request.needOauthCode = reader.readBoolean(_fieldNumber);

                    return 0;
                default:
                    // -1 tells the caller that this number is not one of fields 1 to 6.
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
        // Defaults to an empty array, so a failed encoding still writes a valid 0-length record.
        byte[] _data = new byte[0];
        try {
            _data = this.toByteArray();
        } catch (IOException e) {
        }

        // The length precedes the bytes because the Parcel constructor needs it to allocate its
        // buffer; the array is omitted when the length is 0.
        dest.writeInt(_data.length);
        if (_data.length > 0) {
            dest.writeByteArray(_data);
        }
    }

    /**
     * Android rebuilds instances from a Parcel with this creator, which calls the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<WMPFAuthorizeRequest> CREATOR = new Parcelable.Creator<WMPFAuthorizeRequest>() {
        @Override
        public WMPFAuthorizeRequest createFromParcel(Parcel source) {
            return new WMPFAuthorizeRequest(source);
        }

        @Override
        public WMPFAuthorizeRequest[] newArray(int size) {
            return new WMPFAuthorizeRequest[size];
        }
    };
}

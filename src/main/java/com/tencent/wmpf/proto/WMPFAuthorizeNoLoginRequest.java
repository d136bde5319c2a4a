/*
 * Holds a no-login authorize call (a nested base request plus five strings) and converts it
 * between tagged binary fields and an Android Parcel. The op method is one entry point keyed by
 * its type argument: type 0 writes, type 1 measures, type 2 parses a whole buffer and type 3
 * decodes one field. All four branches must agree on field numbers 1 to 6. The Parcel constructor
 * and writeToParcel only move the encoded bytes, and they leave the encoding itself to the
 * inherited parseFrom and toByteArray.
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

public class WMPFAuthorizeNoLoginRequest extends WMPFRequest {
    /**
     * Each string below is optional on the wire. A null value is neither written nor counted, and
     * it stays null after parsing when its field is absent.
     */
    public String appId;

    public String deviceInfo;

    public String deviceTicket;

    public String scope;

    public String ticket;

    public WMPFAuthorizeNoLoginRequest() {
    }

    /**
     * Reads the layout that writeToParcel produces: an int length, then a byte array only when
     * that length is positive. A length of 0 or less leaves every field at its default. An
     * IOException during parsing is swallowed, so a bad payload can leave the object empty or only
     * partly filled instead of raising an error.
     */
    protected WMPFAuthorizeNoLoginRequest(Parcel in) {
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
            // baseRequest is optional here. When it is null, field 1 is left out entirely, and the
            // size branch likewise starts from 0.
            if (baseRequest != null) {
                output.writeMessageHeader(1,baseRequest.computeSize());
                baseRequest.writeFields(output);
            }
            String deviceTicketValue = deviceTicket;
            if (deviceTicketValue != null) {
                output.writeString(2, deviceTicketValue);
            }
            String deviceInfoValue = deviceInfo;
            if (deviceInfoValue != null) {
                output.writeString(3, deviceInfoValue);
            }
            String ticketValue = ticket;
            if (ticketValue != null) {
                output.writeString(4, ticketValue);
            }
            String appIdValue = appId;
            if (appIdValue != null) {
                output.writeString(5, appIdValue);
            }
            String scopeValue = scope;
            if (scopeValue != null) {
                output.writeString(6, scopeValue);
                return 0;
            }
            return 0;
        } else if (type == 1) {
            // compute the serialized size
            int size = 0;
            // Each check adds exactly the bytes that the matching write step emits. For example,
            // with only appId set the result is computeStringSize(5, appId), and with everything
            // null it is 0.
            if (baseRequest != null) {
                size = 0 + ComputeSize.computeMessageSize(1, baseRequest.computeSize());
            }
            String deviceTicketValue = deviceTicket;
            if (deviceTicketValue != null) {
                size += ComputeSize.computeStringSize(2, deviceTicketValue);
            }
            String deviceInfoValue = deviceInfo;
            if (deviceInfoValue != null) {
                size += ComputeSize.computeStringSize(3, deviceInfoValue);
            }
            String ticketValue = ticket;
            if (ticketValue != null) {
                size += ComputeSize.computeStringSize(4, ticketValue);
            }
            String appIdValue = appId;
            if (appIdValue != null) {
                size += ComputeSize.computeStringSize(5, appIdValue);
            }
            String scopeValue = scope;
            if (scopeValue != null) {
                return size + ComputeSize.computeStringSize(6, scopeValue);
            }
            return size;
        } else if (type == 2) {
            // parse from bytes
            InputReader reader = new InputReader((byte[]) args[0], unknownTagHandler);

            // Field numbers are pulled until getNextFieldNumber returns 0 or less. Each number is
            // offered to populateBuilderWithField with this object, and any number that is not
            // accepted is skipped so that later fields can still be read.
            for (int i = WMPFRequest.getNextFieldNumber(reader); i > 0; i = WMPFRequest.getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader,this, i)) {
                    reader.skipUnknownField();
                }
            }

            return 0;
        } else if (type == 3) {
            // read a single field
            InputReader reader = (InputReader) args[0];
            // Values are stored on the instance passed in args[1], not necessarily on this.
            WMPFAuthorizeNoLoginRequest request = (WMPFAuthorizeNoLoginRequest) args[1];
            int fieldNumber = (int) args[2];
            switch (fieldNumber) {
                case 1:
                    // Every field-1 payload is read as raw bytes and decoded into a fresh
                    // WMPFBaseRequest, which is then assigned. If field 1 appears more than once,
                    // the last payload wins.
                    LinkedList<byte[]> messages = reader.readMessages(1);
                    int count = messages.size();

                    for (int i = 0; i < count; i++) {
                        byte[] data = messages.get(i);
                        WMPFBaseRequest parsedBaseRequest = new WMPFBaseRequest();

                        // This empty-bodied loop keeps handing the next nested field number to the
                        // nested object until populateBuilderWithField returns false, which ends
                        // decoding of that payload.
                        for (InputReader baseReader = new InputReader(data, unknownTagHandler); parsedBaseRequest.populateBuilderWithField(baseReader,parsedBaseRequest,
                                WMPFRequest.getNextFieldNumber(baseReader));) {
                        }

                        request.baseRequest = parsedBaseRequest;
                    }

                    return 0;
                case 2:
                    request.deviceTicket = reader.readString(fieldNumber);
                    return 0;
                case 3:
                    request.deviceInfo = reader.readString(fieldNumber);
                    return 0;
                case 4:
                    request.ticket = reader.readString(fieldNumber);
                    return 0;
                case 5:
                    request.appId = reader.readString(fieldNumber);
                    return 0;
                case 6:
                    request.scope = reader.readString(fieldNumber);
                    return 0;
                // -1 marks a field number this message does not handle, while numbers 1 to 6
                // return 0.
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
        // Starts as an empty array so that, if encoding throws, a length of 0 is still written and
        // the reading constructor sees no payload.
        byte[] _data = new byte[0];
        try {
            _data = this.toByteArray();
        } catch (IOException e) {
        }

        // The length goes first because the constructor reads it to size its buffer before
        // readByteArray. Both sides must keep this order.
        dest.writeInt(_data.length);
        if (_data.length > 0) {
            dest.writeByteArray(_data);
        }
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<WMPFAuthorizeNoLoginRequest> CREATOR = new Parcelable.Creator<WMPFAuthorizeNoLoginRequest>() {
        @Override
        public WMPFAuthorizeNoLoginRequest createFromParcel(Parcel source) {
            return new WMPFAuthorizeNoLoginRequest(source);
        }

        @Override
        public WMPFAuthorizeNoLoginRequest[] newArray(int size) {
            return new WMPFAuthorizeNoLoginRequest[size];
        }
    };
}

/*
 * Carries a push-message response: a nested base response at field 1 and a string body at field 2,
 * both required. op encodes it, and it crosses a Parcel as an int length plus the encoded bytes.
 * Writing checks both fields before emitting anything. Parsing checks them after every field has
 * been read and throws UninitializedMessageException when either is null. Because msgBody starts
 * as an empty string, a decoded stream can lack field 2 and still pass; msgBody is null only if it
 * is set that way directly.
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

public class WMPFPushMsgResponse extends WMPFResponse
{
  public static final Parcelable.Creator<WMPFPushMsgResponse> CREATOR = new Parcelable.Creator<WMPFPushMsgResponse>()
  {
    @Override
    public WMPFPushMsgResponse createFromParcel(Parcel parcel)
    {
      return new WMPFPushMsgResponse(parcel);
    }
    
    @Override
    public WMPFPushMsgResponse[] newArray(int size)
    {
      return new WMPFPushMsgResponse[size];
    }
  };
  /**
   * Defaults to the empty string, so a stream without field 2 still passes the required check and
   * leaves msgBody as "".
   */
  public String msgBody = "";

  public WMPFPushMsgResponse()
  {
  }

  protected WMPFPushMsgResponse(Parcel parcel)
  {
    // A length of zero or less means no bytes follow, so parsing is skipped and the defaults stay.
    int length = parcel.readInt();
    if (length > 0)
    {
      byte[] data = new byte[length];
      parcel.readByteArray(data);
      // An IOException from parseFrom is caught, so construction finishes even on bytes that do
      // not decode.
      try
      {
        parseFrom(data);
      }
      catch (IOException e)
      {
      }
    }
  }

  // 0: write fields, 1: compute size, 2: parse bytes, 3: read a single field
  @Override
  protected final int op(int opCode, Object... args)
    throws IOException
  {
    switch (opCode)
    {
    default:
      return -1;
    case 0:
    {
      OutputWriter writer = (OutputWriter)args[0];
      // Both required checks run before any write, so an incomplete message puts nothing into the
      // writer.
      if (this.baseResponse == null)
        throw new UninitializedMessageException("Not all required fields were included: baseResponse");
      if (this.msgBody == null)
        throw new UninitializedMessageException("Not all required fields were included: msgBody");
      if (this.baseResponse != null)
      {
        writer.writeMessageHeader(1, this.baseResponse.computeSize());
        this.baseResponse.writeFields(writer);
      }
      if (this.msgBody != null)
        writer.writeString(2, this.msgBody);
      return 0;
    }
    case 1:
    {
      int size = 0;
      // Example: with baseResponse null and msgBody "", only field 2 is counted, and the total is
      // the size of an empty string field; case 0 would throw for the same message rather than
      // write it.
      if (this.baseResponse != null)
        size = 0 + ComputeSize.computeMessageSize(1, this.baseResponse.computeSize());
      int total = size;
      if (this.msgBody != null)
        total = size + ComputeSize.computeStringSize(2, this.msgBody);
      return total;
    }
    case 2:
    {
      byte[] data = (byte[])args[0];
      InputReader reader = new InputReader(data, this.unknownTagHandler);
      for (int fieldNumber = getNextFieldNumber(reader); fieldNumber > 0; fieldNumber = getNextFieldNumber(reader))
      {
        if (!super.populateBuilderWithField(reader, this, fieldNumber))
          reader.skipUnknownField();
      }
      // Checked after the loop rather than per field, so fields may arrive in any order. A stream
      // lacking field 1 fails here unless baseResponse was already set.
      if (this.baseResponse == null)
        throw new UninitializedMessageException("Not all required fields were included: baseResponse");
      if (this.msgBody == null)
        throw new UninitializedMessageException("Not all required fields were included: msgBody");
      return 0;
    }
    case 3:
    {
      InputReader reader = (InputReader)args[0];
      WMPFPushMsgResponse response = (WMPFPushMsgResponse)args[1];
      int fieldNumber = (Integer)args[2];
      // Fields 1 and 2 are handled; any other number returns -1.
      switch (fieldNumber)
      {
      default:
        return -1;
      case 1:
        // Each occurrence of field 1 is decoded into a new WMPFBaseResponse and assigned in turn,
        // so a repeated field keeps only the last copy.
        LinkedList list = reader.readMessages(fieldNumber);
        int count = list.size();
        for (int index = 0; index < count; index++)
        {
          byte[] bytes = (byte[])list.get(index);
          WMPFBaseResponse parsedBaseResponse = new WMPFBaseResponse();
          InputReader nestedReader = new InputReader(bytes, this.unknownTagHandler);
          int nextField;
          do
          {
            nextField = getNextFieldNumber(nestedReader);
          }
          while (parsedBaseResponse.populateBuilderWithField(nestedReader, parsedBaseResponse, nextField));
          response.baseResponse = parsedBaseResponse;
        }
        return 0;
      case 2:
        // A repeated field 2 overwrites the earlier value, so the last string read is kept.
        response.msgBody = reader.readString(fieldNumber);
        return 0;
      }
    }
    }
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // Starts empty so that a failed toByteArray still writes a zero length, which the Parcel
    // constructor then skips.
    byte[] data = new byte[0];
    try
    {
      data = toByteArray();
    }
    catch (IOException e)
    {
    }
    parcel.writeInt(data.length);
    if (data.length > 0)
      parcel.writeByteArray(data);
  }
}

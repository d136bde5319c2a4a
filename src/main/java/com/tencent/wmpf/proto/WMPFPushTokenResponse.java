/*
 * Carries a push-token response: a required nested base response at field 1, a pushToken string at
 * field 2 and an int expireTimestamp at field 3. op encodes it, and it is sent over a Parcel as an
 * int length followed by the encoded bytes. Only baseResponse is checked as required, both on
 * write and on parse. Because expireTimestamp is a primitive int, it is always written and always
 * counted in the size, even when it is 0.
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

public class WMPFPushTokenResponse extends WMPFResponse
{
  public static final Parcelable.Creator<WMPFPushTokenResponse> CREATOR = new Parcelable.Creator<WMPFPushTokenResponse>()
  {
    @Override
    public WMPFPushTokenResponse createFromParcel(Parcel parcel)
    {
      return new WMPFPushTokenResponse(parcel);
    }
    
    @Override
    public WMPFPushTokenResponse[] newArray(int size)
    {
      return new WMPFPushTokenResponse[size];
    }
  };
  /**
   * Has no absent state, so it is always encoded; a stream without field 3 leaves it at 0.
   */
  public int expireTimestamp;
  /**
   * Defaults to "", so it is written as an empty string unless it is set to null.
   */
  public String pushToken = "";

  public WMPFPushTokenResponse()
  {
  }

  protected WMPFPushTokenResponse(Parcel parcel)
  {
    // A length of zero or less means no bytes follow, so nothing is parsed and the defaults stay.
    int length = parcel.readInt();
    if (length > 0)
    {
      byte[] data = new byte[length];
      parcel.readByteArray(data);
      // An IOException from parseFrom is caught, so construction finishes even when the bytes do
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
      // The required check runs before any write, so an incomplete response puts nothing into the
      // writer.
      if (this.baseResponse == null)
        throw new UninitializedMessageException("Not all required fields were included: baseResponse");
      if (this.baseResponse != null)
      {
        writer.writeMessageHeader(1, this.baseResponse.computeSize());
        this.baseResponse.writeFields(writer);
      }
      if (this.pushToken != null)
        writer.writeString(2, this.pushToken);
      // Written unconditionally, which matches case 1 always adding computeIntSize for field 3.
      writer.writeInt(3, this.expireTimestamp);
      return 0;
    }
    case 1:
    {
      // Example: with baseResponse set, pushToken null and expireTimestamp 0, the total is the
      // message size of field 1 plus the int size of field 3, with nothing for field 2.
      int size = 0;
      if (this.baseResponse != null)
        size = 0 + ComputeSize.computeMessageSize(1, this.baseResponse.computeSize());
      int total = size;
      if (this.pushToken != null)
        total = size + ComputeSize.computeStringSize(2, this.pushToken);
      return total + ComputeSize.computeIntSize(3, this.expireTimestamp);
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
      // Checked after the loop, so the field order does not matter. A stream without field 1 fails
      // here unless baseResponse was already set.
      if (this.baseResponse == null)
        throw new UninitializedMessageException("Not all required fields were included: baseResponse");
      return 0;
    }
    case 3:
    {
      InputReader reader = (InputReader)args[0];
      WMPFPushTokenResponse response = (WMPFPushTokenResponse)args[1];
      int fieldNumber = (Integer)args[2];
      // Fields 1 to 3 are handled; any other number returns -1.
      switch (fieldNumber)
      {
      default:
        return -1;
      case 1:
        // Each occurrence of field 1 is decoded into a new WMPFBaseResponse and assigned in turn,
        // so the last copy wins.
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
        response.pushToken = reader.readString(fieldNumber);
        return 0;
      case 3:
        // A repeated field 3 overwrites the earlier value, so the last int read is kept.
        response.expireTimestamp = reader.readInt(fieldNumber);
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

/*
 * Carries a push-token request: an optional nested base request at field 1 and a required appId
 * string at field 2. It is encoded through op and crosses a Parcel as an int length plus the
 * encoded bytes. appId has no default, so a request built with the no-arg constructor must have
 * appId set before it is written; otherwise op throws UninitializedMessageException before writing
 * anything. Parsing throws the same exception when no field 2 was read.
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

public class WMPFPushTokenRequest extends WMPFRequest
{
  public static final Parcelable.Creator<WMPFPushTokenRequest> CREATOR = new Parcelable.Creator<WMPFPushTokenRequest>()
  {
    @Override
    public WMPFPushTokenRequest createFromParcel(Parcel parcel)
    {
      return new WMPFPushTokenRequest(parcel);
    }
    
    @Override
    public WMPFPushTokenRequest[] newArray(int size)
    {
      return new WMPFPushTokenRequest[size];
    }
  };
  /**
   * Required, and null until set either directly or by reading field 2.
   */
  public String appId;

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
      // Checked first so that nothing reaches the writer for an incomplete request; baseRequest
      // has no such check and may be absent.
      if (this.appId == null)
        throw new UninitializedMessageException("Not all required fields were included: appId");
      if (this.baseRequest != null)
      {
        writer.writeMessageHeader(1, this.baseRequest.computeSize());
        this.baseRequest.writeFields(writer);
      }
      if (this.appId != null)
        writer.writeString(2, this.appId);
      return 0;
    }
    case 1:
    {
      int size = 0;
      // Example: with baseRequest null and appId set, the total is just the string size of field
      // 2; when both are set, the two parts add up.
      if (this.baseRequest != null)
        size = 0 + ComputeSize.computeMessageSize(1, this.baseRequest.computeSize());
      int total = size;
      if (this.appId != null)
        total = size + ComputeSize.computeStringSize(2, this.appId);
      return total;
    }
    case 2:
    {
      byte[] data = (byte[])args[0];
      InputReader reader = new InputReader(data, this.unknownTagHandler);
      for (int fieldNumber = getNextFieldNumber(reader); fieldNumber > 0; fieldNumber = getNextFieldNumber(reader))
      {
        // Rejected fields go to reader.skipUnknownField(), so unknown field numbers do not stop the loop.
        if (!super.populateBuilderWithField(reader, this, fieldNumber))
          reader.skipUnknownField();
      }
      // Only appId is required here, so a stream carrying field 1 alone still decodes its base
      // request and then throws.
      if (this.appId == null)
        throw new UninitializedMessageException("Not all required fields were included: appId");
      return 0;
    }
    case 3:
    {
      InputReader reader = (InputReader)args[0];
      WMPFPushTokenRequest request = (WMPFPushTokenRequest)args[1];
      int fieldNumber = (Integer)args[2];
      // Fields 1 and 2 are handled; any other number returns -1.
      switch (fieldNumber)
      {
      default:
        return -1;
      case 1:
        // Each occurrence of field 1 is decoded into a new WMPFBaseRequest and assigned in turn,
        // so the last copy wins.
        LinkedList list = reader.readMessages(fieldNumber);
        int count = list.size();
        for (int index = 0; index < count; index++)
        {
          byte[] bytes = (byte[])list.get(index);
          WMPFBaseRequest parsedBaseRequest = new WMPFBaseRequest();
          InputReader nestedReader = new InputReader(bytes, this.unknownTagHandler);
          int nextField;
          do
          {
            nextField = getNextFieldNumber(nestedReader);
          }
          while (parsedBaseRequest.populateBuilderWithField(nestedReader, parsedBaseRequest, nextField));
          request.baseRequest = parsedBaseRequest;
        }
        return 0;
      case 2:
        // A repeated field 2 overwrites the earlier value, so the last appId read is kept.
        request.appId = reader.readString(fieldNumber);
        return 0;
      }
    }
    }
  }

  public WMPFPushTokenRequest()
  {
  }

  protected WMPFPushTokenRequest(Parcel parcel)
  {
    // A length of zero or less means no bytes follow; nothing is parsed and appId stays null.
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

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // Starts empty so that an IOException from toByteArray still yields a zero length that the
    // reading side skips.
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

/*
 * Carries a push-message request whose only field of its own is the optional nested base request
 * at field 1, and encodes and decodes it through op. For Android IPC the message crosses a Parcel
 * as an int length followed by that many encoded bytes. writeToParcel produces these bytes from
 * toByteArray, and the Parcel constructor reads them back and hands them to parseFrom. Both sides
 * treat a zero length as "no bytes", so a message whose encoding throws arrives as a default
 * instance.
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

public class WMPFPushMsgRequest extends WMPFRequest
{
  /**
   * Lets Android rebuild instances through the protected Parcel constructor; newArray only
   * allocates, so every slot starts null.
   */
  public static final Parcelable.Creator<WMPFPushMsgRequest> CREATOR = new Parcelable.Creator<WMPFPushMsgRequest>()
  {
    @Override
    public WMPFPushMsgRequest createFromParcel(Parcel parcel)
    {
      return new WMPFPushMsgRequest(parcel);
    }
    
    @Override
    public WMPFPushMsgRequest[] newArray(int size)
    {
      return new WMPFPushMsgRequest[size];
    }
  };

  public WMPFPushMsgRequest()
  {
  }

  protected WMPFPushMsgRequest(Parcel parcel)
  {
    // A length of zero or less means no bytes follow, so nothing is read and the fields keep their
    // defaults.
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
      // baseRequest is optional: when it is null the field is left out of the stream, and case 1
      // counts it as 0.
      if (this.baseRequest != null)
      {
        // The header carries the nested size, which must match what writeFields then emits, so
        // both are taken from the same baseRequest.
        writer.writeMessageHeader(1, this.baseRequest.computeSize());
        this.baseRequest.writeFields(writer);
      }
      return 0;
    }
    case 1:
    {
      int size = 0;
      if (this.baseRequest != null) {
        // Counts the tag, the length prefix and the nested body of field 1 together.
        size = 0 + ComputeSize.computeMessageSize(1, this.baseRequest.computeSize());
      }
      return size;
    }
    case 2:
    {
      byte[] data = (byte[])args[0];
      InputReader reader = new InputReader(data, this.unknownTagHandler);
      // The loop runs until getNextFieldNumber returns zero or less.
      for (int fieldNumber = getNextFieldNumber(reader); fieldNumber > 0; fieldNumber = getNextFieldNumber(reader))
      {
        // Fields that populateBuilderWithField rejects go to reader.skipUnknownField(), so parsing goes on past
        // them.
        if (!super.populateBuilderWithField(reader, this, fieldNumber)) {
          reader.skipUnknownField();
        }
      }
      return 0;
    }
    case 3:
    {
      InputReader reader = (InputReader)args[0];
      WMPFPushMsgRequest request = (WMPFPushMsgRequest)args[1];
      // Only field 1 is handled; any other number returns -1 so the caller can tell the field was
      // not taken.
      int fieldNumber = (Integer)args[2];
      switch (fieldNumber)
      {
      default:
        return -1;
      case 1:
        // readMessages gives every occurrence of field 1 as raw bytes. Each one is decoded into a
        // fresh WMPFBaseRequest and assigned in turn, so when the field repeats, the last copy
        // wins.
        LinkedList list = reader.readMessages(fieldNumber);
        int count = list.size();
        for (int index = 0; index < count; index++)
        {
          byte[] bytes = (byte[])list.get(index);
          WMPFBaseRequest parsedBaseRequest = new WMPFBaseRequest();
          InputReader nestedReader = new InputReader(bytes, this.unknownTagHandler);
          // Reads nested fields until the base request's populateBuilderWithField returns false,
          // which also stops at the first field it does not accept.
          int nextField;
          do
          {
            nextField = getNextFieldNumber(nestedReader);
          } while (parsedBaseRequest.populateBuilderWithField(nestedReader, parsedBaseRequest, nextField));
          request.baseRequest = parsedBaseRequest;
        }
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
    // Starts empty so that an IOException from toByteArray still leaves a valid zero length for
    // the reading side.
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

/*
 * Holds a request for launching an app from a QR code. Its fields are an optional nested base
 * request (field 1), raw data (field 2), a token (field 3) and an isNativeView flag (field 4), and
 * the request travels as a Parcel in proto codec form. The op method switches on an operation
 * code: 0 writes, 1 computes the size, 2 parses a whole byte array, and 3 decodes one field by
 * number. The two strings and the nested request are left out when null, but the boolean is always
 * written. Parceling wraps the encoded bytes behind a length prefix.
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

public class WMPFLaunchWxaAppByQRCodeRequest
  extends WMPFRequest
{
  public static final Parcelable.Creator<WMPFLaunchWxaAppByQRCodeRequest> CREATOR = new Parcelable.Creator<WMPFLaunchWxaAppByQRCodeRequest>() {
    @Override
    public WMPFLaunchWxaAppByQRCodeRequest createFromParcel(Parcel parcel)
    {
      return new WMPFLaunchWxaAppByQRCodeRequest(parcel);
    }
    
    @Override
    public WMPFLaunchWxaAppByQRCodeRequest[] newArray(int size)
    {
      return new WMPFLaunchWxaAppByQRCodeRequest[size];
    }
  };
  /**
   * Field 4 is a primitive with no null state, so its false default is still written.
   */
  public boolean isNativeView;
  public String rawData;
  public String token;
  
  /**
   * For operation 3, args holds the reader, the target instance and the boxed field number. The
   * method returns -1 for an unhandled operation or field.
   */
  @Override
  protected final int op(int operation, Object... args) throws IOException
  {
    int size = 0;
    // 0: write all fields
    if (operation == 0)
    {
      OutputWriter writer = (OutputWriter)args[0];
      if (this.baseRequest != null)
      {
        writer.writeMessageHeader(1, this.baseRequest.computeSize());
        this.baseRequest.writeFields(writer);
      }
      // rawData and token are skipped when null, so after a round trip they come back null rather
      // than empty.
      if (this.rawData != null) {
        writer.writeString(2, this.rawData);
      }
      if (this.token != null) {
        writer.writeString(3, this.token);
      }
      // This field is written on every call, even when it is false, because it is not behind a
      // null check.
      writer.writeBoolean(4, this.isNativeView);
      return 0;
    }
    // 1: compute the serialized size
    if (operation == 1)
    {
      // The sum uses the same conditions as op 0. For example, with only isNativeView set, the
      // size is the boolean field's size alone, since that term is added unconditionally.
      if (this.baseRequest != null) {
        size = 0 + ComputeSize.computeMessageSize(1, this.baseRequest.computeSize());
      }
      if (this.rawData != null) {
        size += ComputeSize.computeStringSize(2, this.rawData);
      }
      if (this.token != null) {
        size += ComputeSize.computeStringSize(3, this.token);
      }
      return size + ComputeSize.computeBooleanSize(4, this.isNativeView);
    }
    // 2: parse from a byte array
    if (operation == 2)
    {
      byte[] data = (byte[])args[0];
      InputReader reader = new InputReader(data, unknownTagHandler);
      // The loop reads tags until getNextFieldNumber returns 0 or less, and skips any field that
      // populateBuilderWithField rejects.
      int fieldNumber = getNextFieldNumber(reader);
      while (fieldNumber > 0)
      {
        if (!super.populateBuilderWithField(reader, this, fieldNumber)) {
          reader.skipUnknownField();
        }
        fieldNumber = getNextFieldNumber(reader);
      }
      // No field is checked after parsing, so absent strings stay null and the boolean stays
      // false.
      return 0;
    }
    // 3: read a single field
    if (operation == 3)
    {
      int fieldNumber = (Integer)args[2];
      InputReader reader = (InputReader)args[0];
      WMPFLaunchWxaAppByQRCodeRequest request = (WMPFLaunchWxaAppByQRCodeRequest)args[1];
      // Fields 2 to 4 are read directly, field 1 breaks out to the nested-message decoding below,
      // and any other number returns -1.
      switch (fieldNumber)
      {
      default: 
        return -1;
      case 4: 
        request.isNativeView = reader.readBoolean(fieldNumber);
        return 0;
      case 3: 
        request.token = reader.readString(fieldNumber);
        return 0;
      case 2: 
        request.rawData = reader.readString(fieldNumber);
        return 0;
      case 1: 
        break;
      }
      // Each field-1 payload is parsed into a new WMPFBaseRequest and assigned, so when there are
      // repeats the last one wins.
      LinkedList list = reader.readMessages(fieldNumber);
      int count = list.size();
      for (int index = 0; index < count; index++)
      {
        byte[] data = (byte[])list.get(index);
        WMPFBaseRequest item = new WMPFBaseRequest();
        boolean hasMore = true;
        InputReader itemReader = new InputReader(data, unknownTagHandler);
        // Fields are fed into the nested object until populateBuilderWithField returns false.
        while (hasMore) {
          hasMore = item.populateBuilderWithField(itemReader, item, WMPFRequest.getNextFieldNumber(itemReader));
        }
        request.baseRequest = item;
      }
      return 0;
    }
    return -1;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // If toByteArray throws an IOException, this empty array is kept and only a length of 0 goes
    // into the parcel.
    byte[] data = new byte[0];
    try
    {
      byte[] bytes = toByteArray();
      data = bytes;
    }
    catch (IOException e) {}
    // The length comes before the array so the reader can size its buffer, and no array follows a
    // length of 0.
    parcel.writeInt(data.length);
    if (data.length > 0) {
      parcel.writeByteArray(data);
    }
  }
  
  public WMPFLaunchWxaAppByQRCodeRequest() {}
  
  /**
   * Reads the length-prefixed bytes back. A length of 0 or less leaves every field at its default,
   * and an IOException from parseFrom is ignored.
   */
  protected WMPFLaunchWxaAppByQRCodeRequest(Parcel parcel)
  {
    int length = parcel.readInt();
    if (length > 0)
    {
      byte[] data = new byte[length];
      parcel.readByteArray(data);
      try
      {
        parseFrom(data);
        return;
      }
      catch (IOException e) {}
    }
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
}

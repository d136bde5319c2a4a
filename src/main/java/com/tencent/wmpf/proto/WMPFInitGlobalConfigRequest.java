/*
 * Holds a request made of an optional nested base request (field 1) and a global configuration
 * JSON string (field 2). The request is encoded with the proto codec and passed between Android
 * processes as a Parcel. The op method switches on an operation code: 0 writes each non-null
 * field, 1 sums their encoded sizes, 2 parses a whole byte array, and 3 decodes one field into a
 * given instance. writeToParcel and the Parcel constructor carry the encoded bytes behind a length
 * prefix. No field is required, and null fields are left out of the encoding.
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

public class WMPFInitGlobalConfigRequest
  extends WMPFRequest
{
  public static final Parcelable.Creator<WMPFInitGlobalConfigRequest> CREATOR = new Parcelable.Creator<WMPFInitGlobalConfigRequest>() {
    @Override
    public WMPFInitGlobalConfigRequest createFromParcel(Parcel parcel)
    {
      return new WMPFInitGlobalConfigRequest(parcel);
    }
    
    @Override
    public WMPFInitGlobalConfigRequest[] newArray(int size)
    {
      return new WMPFInitGlobalConfigRequest[size];
    }
  };
  /**
   * This field is stored as encoded field 2, and a null value is not written at all.
   */
  public String globalConfigJson;
  
  /**
   * For operation 3, args holds the reader, the target instance and the boxed field number. The
   * method returns -1 for an operation or field number it does not handle.
   */
  @Override
  protected final int op(int operation, Object... args) throws IOException
  {
    int size = 0;
    // 0: write all fields
    if (operation == 0)
    {
      OutputWriter writer = (OutputWriter)args[0];
      // Each null field is skipped rather than written as empty, so after a round trip the field
      // is still null.
      if (this.baseRequest != null)
      {
        writer.writeMessageHeader(1, this.baseRequest.computeSize());
        this.baseRequest.writeFields(writer);
      }
      if (this.globalConfigJson != null) {
        writer.writeString(2, this.globalConfigJson);
      }
      return 0;
    }
    // 1: compute the serialized size
    if (operation == 1)
    {
      // The sum must skip the same null fields that op 0 skips, or the size would not match the
      // bytes written. For example, with only globalConfigJson set, the size is just its
      // string-field size.
      if (this.baseRequest != null) {
        size = 0 + ComputeSize.computeMessageSize(1, this.baseRequest.computeSize());
      }
      if (this.globalConfigJson != null) {
        size += ComputeSize.computeStringSize(2, this.globalConfigJson);
      }
      return size;
    }
    // 2: parse from a byte array
    if (operation == 2)
    {
      byte[] data = (byte[])args[0];
      InputReader reader = new InputReader(data, unknownTagHandler);
      // The loop reads tags until getNextFieldNumber returns 0 or less, and skips any field that
      // populateBuilderWithField does not take.
      int fieldNumber = getNextFieldNumber(reader);
      while (fieldNumber > 0)
      {
        if (!super.populateBuilderWithField(reader, this, fieldNumber)) {
          reader.skipUnknownField();
        }
        fieldNumber = getNextFieldNumber(reader);
      }
      // Nothing is checked after the loop, so a buffer that lacks either field still parses, and
      // the missing field stays null.
      return 0;
    }
    // 3: read a single field
    if (operation == 3)
    {
      int fieldNumber = (Integer)args[2];
      InputReader reader = (InputReader)args[0];
      WMPFInitGlobalConfigRequest request = (WMPFInitGlobalConfigRequest)args[1];
      // A field-2 string is read directly, field 1 falls through to the nested-message decoding
      // below, and any other number returns -1.
      if (fieldNumber != 1)
      {
        if (fieldNumber != 2) {
          return -1;
        }
        request.globalConfigJson = reader.readString(fieldNumber);
        return 0;
      }
      // Each field-1 entry becomes a fresh WMPFBaseRequest assigned to baseRequest, so with
      // repeated entries the last one wins.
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
    // If toByteArray throws an IOException, this empty array stays in place and the parcel
    // receives only a length of 0.
    byte[] data = new byte[0];
    try
    {
      byte[] bytes = toByteArray();
      data = bytes;
    }
    catch (IOException e) {}
    parcel.writeInt(data.length);
    if (data.length > 0) {
      parcel.writeByteArray(data);
    }
  }
  
  public WMPFInitGlobalConfigRequest() {}
  
  /**
   * Reads back the length-prefixed bytes. A non-positive length leaves both fields null, and an
   * IOException from parseFrom is dropped.
   */
  protected WMPFInitGlobalConfigRequest(Parcel parcel)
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

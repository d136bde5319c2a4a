/*
 * Holds a request made of an optional nested base request (field 1) and a face-pay info string
 * (field 2), encoded with the proto codec and carried across Android processes as a Parcel. The op
 * method switches on an operation code: 0 writes the non-null fields, 1 adds up their encoded
 * size, 2 parses a full byte array, and 3 decodes one field into a supplied instance. Parceling
 * stores the encoded bytes after their length. Neither field is required, and null fields are
 * omitted from the encoding.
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

public class WMPFInitWxFacePayInfoRequest
  extends WMPFRequest
{
  public static final Parcelable.Creator<WMPFInitWxFacePayInfoRequest> CREATOR = new Parcelable.Creator<WMPFInitWxFacePayInfoRequest>() {
    @Override
    public WMPFInitWxFacePayInfoRequest createFromParcel(Parcel parcel)
    {
      return new WMPFInitWxFacePayInfoRequest(parcel);
    }
    
    @Override
    public WMPFInitWxFacePayInfoRequest[] newArray(int size)
    {
      return new WMPFInitWxFacePayInfoRequest[size];
    }
  };
  /**
   * This field is stored as encoded field 2 and is left out when null.
   */
  public String wxFacePayInfo;
  
  /**
   * For operation 3, args holds the reader, the target instance and the boxed field number. The
   * method returns -1 for an unknown operation or field.
   */
  @Override
  protected final int op(int operation, Object... args) throws IOException
  {
    int size = 0;
    // 0: write all fields
    if (operation == 0)
    {
      OutputWriter writer = (OutputWriter)args[0];
      // Null fields are not written, so after parsing they remain null rather than becoming empty.
      if (this.baseRequest != null)
      {
        writer.writeMessageHeader(1, this.baseRequest.computeSize());
        this.baseRequest.writeFields(writer);
      }
      if (this.wxFacePayInfo != null) {
        writer.writeString(2, this.wxFacePayInfo);
      }
      return 0;
    }
    // 1: compute the serialized size
    if (operation == 1)
    {
      // The sum must leave out the same null fields that op 0 leaves out. For example, with both
      // fields null, the size is 0.
      if (this.baseRequest != null) {
        size = 0 + ComputeSize.computeMessageSize(1, this.baseRequest.computeSize());
      }
      if (this.wxFacePayInfo != null) {
        size += ComputeSize.computeStringSize(2, this.wxFacePayInfo);
      }
      return size;
    }
    // 2: parse from a byte array
    if (operation == 2)
    {
      byte[] data = (byte[])args[0];
      InputReader reader = new InputReader(data, unknownTagHandler);
      // The loop reads tags until getNextFieldNumber returns 0 or less, and a field that
      // populateBuilderWithField rejects is skipped.
      int fieldNumber = getNextFieldNumber(reader);
      while (fieldNumber > 0)
      {
        if (!super.populateBuilderWithField(reader, this, fieldNumber)) {
          reader.skipUnknownField();
        }
        fieldNumber = getNextFieldNumber(reader);
      }
      // There is no required-field check, so missing fields simply stay null.
      return 0;
    }
    // 3: read a single field
    if (operation == 3)
    {
      int fieldNumber = (Integer)args[2];
      InputReader reader = (InputReader)args[0];
      WMPFInitWxFacePayInfoRequest request = (WMPFInitWxFacePayInfoRequest)args[1];
      // Field 2 is read as a string, field 1 goes on to the nested-message decoding below, and any
      // other number returns -1.
      if (fieldNumber != 1)
      {
        if (fieldNumber != 2) {
          return -1;
        }
        request.wxFacePayInfo = reader.readString(fieldNumber);
        return 0;
      }
      // Each field-1 payload becomes a new WMPFBaseRequest assigned to baseRequest, so the last
      // one wins when there are repeats.
      LinkedList list = reader.readMessages(fieldNumber);
      int count = list.size();
      for (int index = 0; index < count; index++)
      {
        byte[] data = (byte[])list.get(index);
        WMPFBaseRequest item = new WMPFBaseRequest();
        boolean hasMore = true;
        InputReader itemReader = new InputReader(data, unknownTagHandler);
        // The nested object keeps taking fields until populateBuilderWithField returns false.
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
    // If toByteArray throws an IOException, this empty array remains and only a length of 0 is
    // written.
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
  
  public WMPFInitWxFacePayInfoRequest() {}
  
  /**
   * Reads back the length-prefixed bytes. A length of 0 or less leaves the fields null, and an
   * IOException from parseFrom is ignored.
   */
  protected WMPFInitWxFacePayInfoRequest(Parcel parcel)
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

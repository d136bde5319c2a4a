/*
 * Holds a response that has a single required nested base response as field 1, encoded with the
 * proto codec and transported as an Android Parcel. The op method is the codec dispatch point: 0
 * serializes, 1 computes the encoded size, 2 parses a full byte array, and 3 fills in one field on
 * a given instance. Parceling writes a length and then the encoded bytes, and the Parcel
 * constructor reverses that step. Serializing and full parsing each throw when baseResponse is
 * null.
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

public class WMPFInitGlobalConfigResponse
  extends WMPFResponse
{
  /**
   * Every instance unparceled by Android is built through the Parcel constructor below.
   */
  public static final Parcelable.Creator<WMPFInitGlobalConfigResponse> CREATOR = new Parcelable.Creator<WMPFInitGlobalConfigResponse>() {
    @Override
    public WMPFInitGlobalConfigResponse createFromParcel(Parcel parcel)
    {
      return new WMPFInitGlobalConfigResponse(parcel);
    }
    
    @Override
    public WMPFInitGlobalConfigResponse[] newArray(int size)
    {
      return new WMPFInitGlobalConfigResponse[size];
    }
  };
  
  /**
   * For operation 0, args[0] is the writer. For operation 2, it is the byte array. For operation
   * 3, args are the reader, the target instance and the boxed field number. The method returns -1
   * for anything it does not handle.
   */
  @Override
  protected final int op(int operation, Object... args) throws IOException
  {
    int size = 0;
    // 0: write all fields
    if (operation == 0)
    {
      OutputWriter writer = (OutputWriter)args[0];
      // The required baseResponse is checked before anything is written, so a half-written message
      // never reaches the writer.
      if (this.baseResponse == null) {
        throw new UninitializedMessageException("Not all required fields were included: baseResponse");
      }
      if (this.baseResponse == null) {
        return 0;
      }
      // The length-delimited header puts field 1 together with the nested message's computeSize
      // byte count in front of the nested fields.
      writer.writeMessageHeader(1, this.baseResponse.computeSize());
      this.baseResponse.writeFields(writer);
      return 0;
    }
    // 1: compute the serialized size
    if (operation == 1)
    {
      // A null baseResponse counts as 0 bytes here, although op 0 would throw for the same object.
      if (this.baseResponse != null) {
        size = 0 + ComputeSize.computeMessageSize(1, this.baseResponse.computeSize());
      }
      return size;
    }
    // 2: parse from a byte array
    if (operation == 2)
    {
      byte[] data = (byte[])args[0];
      InputReader reader = new InputReader(data, unknownTagHandler);
      // The loop continues until getNextFieldNumber returns 0 or less, and a field that
      // populateBuilderWithField rejects is skipped instead of ending the parse.
      int fieldNumber = getNextFieldNumber(reader);
      while (fieldNumber > 0)
      {
        if (!super.populateBuilderWithField(reader, this, fieldNumber)) {
          reader.skipUnknownField();
        }
        fieldNumber = getNextFieldNumber(reader);
      }
      // The required field is checked only after the whole input is read, so a buffer missing
      // field 1 fails here.
      if (this.baseResponse == null) {
        throw new UninitializedMessageException("Not all required fields were included: baseResponse");
      }
    }
    else
    {
      // 3: read a single field
      if (operation == 3)
      {
        InputReader reader = (InputReader)args[0];
        WMPFInitGlobalConfigResponse response = (WMPFInitGlobalConfigResponse)args[1];
        // Any field number other than 1 returns -1, which means the field was not consumed.
        if ((Integer)args[2] != 1) {
          return -1;
        }
        // Each field-1 payload is decoded into its own WMPFBaseResponse and then stored, so when
        // there are duplicates the last payload is kept.
        LinkedList list = reader.readMessages(1);
        int count = list.size();
        for (int index = 0; index < count; index++)
        {
          byte[] data = (byte[])list.get(index);
          WMPFBaseResponse item = new WMPFBaseResponse();
          boolean hasMore = true;
          InputReader itemReader = new InputReader(data, unknownTagHandler);
          // The nested parse runs for as long as populateBuilderWithField keeps returning true.
          while (hasMore) {
            hasMore = item.populateBuilderWithField(itemReader, item, WMPFResponse.getNextFieldNumber(itemReader));
          }
          response.baseResponse = item;
        }
        return 0;
      }
      return -1;
    }
    // This line is reached after a successful full parse in op 2.
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // This empty default is what gets written, as a length of 0, when toByteArray throws an
    // IOException.
    byte[] data = new byte[0];
    try
    {
      byte[] bytes = toByteArray();
      data = bytes;
    }
    catch (IOException e) {}
    // The length goes first so the reader knows how large a buffer to allocate, and no array
    // follows a zero length.
    parcel.writeInt(data.length);
    if (data.length > 0) {
      parcel.writeByteArray(data);
    }
  }
  
  public WMPFInitGlobalConfigResponse() {}
  
  /**
   * Reads in the same order writeToParcel wrote. A length of 0 or less leaves every field at its
   * default, and an IOException from parseFrom is swallowed.
   */
  protected WMPFInitGlobalConfigResponse(Parcel parcel)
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

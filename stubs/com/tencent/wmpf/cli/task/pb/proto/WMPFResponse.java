package com.tencent.wmpf.cli.task.pb.proto;

import android.os.Parcelable;

import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.wmpf.proto.WMPFBaseResponse;

/** Stand-in for the WMPF SDK: base of the response messages, which carry the result header as field 1. */
public abstract class WMPFResponse extends BaseProtoBuf implements Parcelable {
    public WMPFBaseResponse baseResponse;
}

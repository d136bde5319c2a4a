package com.tencent.wmpf.cli.task.pb.proto;

import android.os.Parcelable;

import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.wmpf.proto.WMPFBaseRequest;

/** Stand-in for the WMPF SDK: base of the request messages, which carry the common header as field 1. */
public abstract class WMPFRequest extends BaseProtoBuf implements Parcelable {
    public WMPFBaseRequest baseRequest;
}

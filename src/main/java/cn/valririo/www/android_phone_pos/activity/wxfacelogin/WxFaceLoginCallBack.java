package cn.valririo.www.android_phone_pos.activity.wxfacelogin;

import cn.valririo.www.mo.WxFaceLoginResult;

/**
 * Result of a WeChat face login started through WmpfApiHelper.
 */
public interface WxFaceLoginCallBack {
    void brushFaceSuccess(WxFaceLoginResult wxFaceLoginResult);

    void onFail(String errMsg);
}

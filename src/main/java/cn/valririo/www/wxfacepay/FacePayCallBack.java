package cn.valririo.www.wxfacepay;

/**
 * The result of a face payment: the face code to pay with, or why it failed.
 */
public interface FacePayCallBack {

    void brushFaceSuccess(String faceCode, String extInfo);

    void payFail(String errorMsg);
}

/*
 * Runs a face payment in three asynchronous steps, each started from the previous step's callback.
 * pay fetches the merchant configuration for the pay method and asks the Zoloz SDK for device meta
 * info. faceInit sends that meta info to the server to get a zim id and client data. verify runs
 * the face check and reads its result. Once the first request is sent, every branch ends the flow
 * with one call to faceCallback: brushFaceSuccess with a token or bar code, or payFail with a
 * message.
 */
package cn.valririo.www.facepay;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.AlipayFacePayConfig;
import cn.valririo.www.mo.FaceInit;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.wxfacepay.FacePayCallBack;

import com.alipay.zoloz.smile2pay.service.Zoloz;
import com.alipay.zoloz.smile2pay.service.ZolozCallback;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷脸支付
 *
 */
public class FacePayManager {

    /**
     * Shared by pay, faceInit and verify; it stays null until init or the first pay.
     */
    private static Zoloz zoloz;
    public static void init(Context context) {
        zoloz = Zoloz.getInstance(context);
    }


    /**
     * 刷脸支付 [HTTP 请求]
     * @param payMethod paymethod
     * @param type type
     * @param faceCallback callback
     * @param totalAmount amount
     */
    public static void pay(Context context, final SdkCustomerPayMethod payMethod, final int type, final FacePayCallBack faceCallback, BigDecimal totalAmount) {

        // Created lazily here. If zoloz is still null afterwards, no request is made and
        // faceCallback is never called.
        if (zoloz == null) {
            init(context);
        }

        if (zoloz != null) {
            String getFacePayConfigPath = "/payment/getFacePayConfig";
            String url = ApiConfig.buildUrl(ApiConfig.hostUrl, getFacePayConfigPath);
            // The HashMap constructor copies the base parameters, so adding paymethodCode leaves
            // ApiConfig.baseParams unchanged.
            Map paramsMap = new HashMap<>(ApiConfig.baseParams);
            paramsMap.put("paymethodCode", payMethod.getCode());
            // The body is parsed as AlipayFacePayConfig. A success response with no parsed result
            // is reported like an error.
            VolleyRequests.addRequestWithHeaders(url, null, ManagerApp.getInstance(), paramsMap, AlipayFacePayConfig.class,
                    null, null, new ApiCallback() {
                @Override
                public void success(ApiRespondData apiRespondData) {
                    AppLog.printLong("jcs---->" + apiRespondData.getRaw());
                    AlipayFacePayConfig facePayConfig = (AlipayFacePayConfig) apiRespondData.getResult();

                    if (facePayConfig != null) {
                        // merchantId is required for the meta-info request, so an empty one ends
                        // the flow before the SDK is called.
                        if (StringUtil2.isNullOrEmpty(facePayConfig.getMerchantId())) {
                            faceCallback.payFail("参数配置出错：merchantId不能为空");
                        } else {
                            // The SDK's answer map carries code and metainfo.
                            zoloz.zolozGetMetaInfo(buildMetaParams(facePayConfig), new ZolozCallback() {
                                @Override
                                public void response(Map map) {

                                    if (map == null) {
                                        AppLog.error("smiletopay", "smileToPayResponse is null");
                                        faceCallback.payFail("抱歉未支付成功 smileToPayResponse == null");
                                        return;
                                    }
                                    AppLog.error("smiletopay", "smileToPayResponse:" + map.toString());
                                    String metaInfoResDataCode = (String) map.get("code");
                                    String metaInfo = (String) map.get("metainfo");

                                    // Only code 1000 with a non-null metainfo continues. Calling
                                    // equalsIgnoreCase on the literal also handles a null code,
                                    // which falls through to payFail.
                                    if ("1000".equalsIgnoreCase(metaInfoResDataCode) && metaInfo != null) {
                                        //成功获取metaInfo, 调用后端服务init
                                        faceInit(metaInfo, payMethod, type, faceCallback);

                                    } else { //获取metaInfo失败，退出流程
                                        faceCallback.payFail("抱歉未支付成功  code = " + metaInfoResDataCode);
                                    }
                                }
                            });

                        }
                    } else {

                        // With no parsed config, the server's error text is reported, or a fixed
                        // message if that text is empty.
                        String errorMsg = apiRespondData.getAllErrorMessage();
                        if (StringUtil2.isNotEmpty(errorMsg)) {
                            faceCallback.payFail(errorMsg);
                        } else {
                            faceCallback.payFail("抱歉未支付成功 getFacePayConfig error");
                        }
                    }
                }

                @Override
                public void error(ApiRespondData apiRespondData) {
                    String errorMsg = apiRespondData.getAllErrorMessage();
                    if (StringUtil2.isNotEmpty(errorMsg)) {
                        faceCallback.payFail(errorMsg);
                    } else {
                        faceCallback.payFail("抱歉未支付成功 getFacePayConfig error");
                    }
                }
            });
        }
    }


    /** 刷脸初始化*/
    public static void faceInit(String metaInfo, final SdkCustomerPayMethod payMethod, final int type, final FacePayCallBack faceCallback) {
        String faceInitPath = "/payment/faceInit";
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, faceInitPath);
        // Same copy-then-add pattern as in pay: the base parameters plus metaInfo and
        // paymethodCode.
        Map paramsMap = new HashMap<>(ApiConfig.baseParams);
        AppLog.printLong("jcs---->metaInfo = " + metaInfo);
        paramsMap.put("metaInfo", metaInfo);
        paramsMap.put("paymethodCode", payMethod.getCode());
        VolleyRequests.addRequestWithHeaders(url, null, ManagerApp.getInstance(), paramsMap, FaceInit.class,
                null, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                FaceInit faceInit = (FaceInit) apiRespondData.getResult();
                if (faceInit != null) {
                    // verify needs both zimId and zimInitClientData, so either one missing ends
                    // the flow.
                    if (faceInit.getZimId() == null) {
                        faceCallback.payFail("抱歉未支付成功 getZimId = null");
                    } else if(faceInit.getZimInitClientData() == null) {
                        faceCallback.payFail("抱歉未支付成功 zimInitClientData = null");
                    } else {
                        verify(payMethod, zoloz, faceInit, type, faceCallback);
                    }
                } else {
                    String errorMsg = apiRespondData.getAllErrorMessage();
                    faceCallback.payFail("抱歉未支付成功 " + errorMsg);
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                String errorMsg = apiRespondData.getAllErrorMessage();
                if (StringUtil2.isNotEmpty(errorMsg)) {
                    faceCallback.payFail(errorMsg);
                } else {
                    faceCallback.payFail("抱歉未支付成功 faceInit error");
                }
            }
        });
    }


    /** 刷脸支付 - 第二步*/
    private static void verify(final SdkCustomerPayMethod payMethod, Zoloz zoloz, FaceInit faceInit, int type,
                               final FacePayCallBack faceCallback) {

        // zim.init.resp passes the server's client data into the SDK, and smile_mode passes the
        // caller's type unchanged.
        Map<String, Object> extInfo = new HashMap<>();
        extInfo.put("zim.init.resp", faceInit.getZimInitClientData());
        extInfo.put("smile_mode", type);

        zoloz.zolozVerify(faceInit.getZimId(), extInfo, new ZolozCallback() {
            @Override
            public void response(Map map) {
                if (map == null) {
                    faceCallback.payFail("抱歉未支付成功 smileToPayResponse== null");
                } else {

                    String code = (String) map.get("code");
                    String ftoken = (String) map.get("ftoken");
                    String subCode = (String) map.get("subCode");
                    String msg = (String) map.get("msg");
                    String result = (String) map.get("result");
                    AppLog.printLong("smiletopay  ftoken is:" + ftoken);
                    // Success needs code 1000 and a non-null ftoken. The ftoken then goes to
                    // brushFaceSuccess, unless the pay method code is -325.
                    if ("1000".equalsIgnoreCase(code) && ftoken != null) {
                        /** 该支付方式从 result 中取 barCode*/
                        if(-325 == payMethod.getCode()) {
                            // For this pay method, the bar code is read from the JSON in result;
                            // for example, {"barCode":"X"} gives X. An empty result, a missing
                            // barCode or invalid JSON ends in payFail.
                            if (StringUtil2.isNotEmpty(result)) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    String barCode = json.optString("barCode");
                                    AppLog.printLong("jcs----> barCode = " + barCode);
                                    if (StringUtil2.isNotEmpty(barCode)) {
                                        faceCallback.brushFaceSuccess(barCode, null);
                                    } else {
                                        faceCallback.payFail("barCode == " + barCode);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    faceCallback.payFail("result == " + result);
                                }
                            } else {
                                faceCallback.payFail("result == " + result);
                            }
                        } else {
                            faceCallback.brushFaceSuccess(ftoken, null);
                        }
                    } else if ("1003".equalsIgnoreCase(code)) {
                        // Codes 1003 and 1005 both report that the user left face pay, and 1004
                        // reports a timeout.
                        faceCallback.payFail("已退出刷脸支付");
                    } else if ("1004".equalsIgnoreCase(code)) {
                        faceCallback.payFail("操作超时");
                    } else if ("1005".equalsIgnoreCase(code)) {
                        faceCallback.payFail("已退出刷脸支付");
                    } else {
                        // Other codes build a message from subCode and msg when they are present;
                        // for example, subCode S1 and msg m give 抱歉未支付成功 (S1) msg:m.
                        String errorInfo = "抱歉未支付成功 ";
                        if(!TextUtils.isEmpty(subCode)) {
                            errorInfo = "抱歉未支付成功 " + "(" + subCode + ")";
                        }
                        if(!TextUtils.isEmpty(msg)) {
                            errorInfo += " msg:" + msg;
                        }
                        faceCallback.payFail(errorInfo);
                    }
                }
            }
        });

    }


    /**
     * merchantId is always put, even if null, while partnerId is added only when non-empty.
     * deviceNum is the device model name from Build.MODEL.
     */
    public static Map buildMetaParams(AlipayFacePayConfig alipayFacePayConfig){
        Map metaParams = new HashMap();
        String merchantId = alipayFacePayConfig.getMerchantId();
        String partnerId = alipayFacePayConfig.getPartnerId();
        metaParams.put("merchantId", merchantId);
        if(StringUtil2.isNotEmpty(partnerId)){
            metaParams.put("partnerId", partnerId);
        }
        metaParams.put("deviceNum", Build.MODEL);
        return metaParams;
    }



}

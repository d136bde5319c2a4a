/*
 * Holds shared face-recognition settings and records each member recognition on the server.
 * faceDetectInit resets the shared group_ids list to just the current store's user id, so
 * AppGlobals.userOption must be set before it is called. addCustomerImageRecognition sends one
 * request and reads no reply.
 */
package cn.valririo.www.http.faceDetect;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.setting.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人脸识别的公共状态：识别库分组、识别阈值、识别方式，并把每次识别结果记录到服务器。
 */
public class FaceController {
    public static final float DEFAULT_THRESHOLD = 75F;
    // 识别方式（AppSettings.getFaceIdentifyValue）：1 腾讯云，2 人脸服务，3 计算棒
    public static final int IDENTIFY_CALCULATE_RODS = 3;

    /**
     * Public, static and mutable: faceDetectInit replaces its contents, and other code can read or
     * change it directly.
     */
    public static List<String> group_ids = new ArrayList<>();

    /**
     * 识别库为空时，以本店的分组作为识别库。
     */
    public static void faceDetectInit() {
        // Cleared first, so repeated calls leave exactly one entry.
        group_ids.clear();
        group_ids.add(String.valueOf(AppGlobals.userOption.getUserId()));
    }

    public static boolean isCalculateRodsFace() {
        // Reads the setting on every call, so a changed setting takes effect at once.
        return AppSettings.getFaceIdentifyValue() == IDENTIFY_CALCULATE_RODS;
    }

    /**
     * 记录一次会员人脸识别：customerUid 为 "0" 表示未识别到会员，result 1 成功、0 失败。
     */
    public static void addCustomerImageRecognition(boolean fromDoor, String customerUid, int result) {
        // A copy of the default params, so the per-call keys never land in the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("customerUid", customerUid);
        params.put("result", result);
        params.put("fromDoor", fromDoor ? 1 : 0);
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.hostUrl,
                "pos/v1/customer/addCustomerImageRecognition"), params, null, "customerImageRecognition");
        request.setRetryPolicy(ApiRequest.newRetryPolicy5sNoRetry());
        ManagerApp.getRequestQueue().add(request);
    }
}

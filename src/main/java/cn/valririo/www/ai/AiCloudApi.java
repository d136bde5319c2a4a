/*
 * Sends check-in, device, model and picture-count data to the AI cloud's Callback endpoints under
 * ApiConfig.aiBaseUrl. Each method builds its URL, copies ApiConfig.commonParams into a new
 * HashMap, adds fields for that call, and queues the request with VolleyRequests.addRequest.
 * Copying means the per-call puts never change the shared common parameters. Check-in, client
 * notify and picture count supply their own callbacks, which only log. Model version, device info
 * and device list pass a response class and leave the result to the caller's callback. Every
 * method dereferences AppGlobals.valririoAccount, so it must be set before any call.
 */
package cn.valririo.www.ai;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.AiCalculateRodsDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;

import com.garsafen.bean.AiDeviceInfo;
import com.garsafen.bean.GetCloudVersion;
import com.garsafen.bean.GetDeviceInfo;
import com.garsafen.bean.moodel.Moodel;

import java.util.HashMap;
import java.util.Map;

public class AiCloudApi {

    /**
     * 记录签到
     */
    public static void saveCheckInLog() {
        // Only this method checks the close mode, and it returns before building anything, so no
        // check-in is sent at all in that mode.
        if (AiImageUtils.isCloseMode()) {
            //AI结算功能关闭，不调用此接口
            return;
        }
        String url = ApiConfig.buildUrl(ApiConfig.aiBaseUrl, "Callback/SaveCheckInLog");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("account", AppGlobals.valririoAccount.getAccount());
        params.put("dateTime", DateUtil.getDateTimeStr());
        params.put("edition", AppGlobals.getEdition());
        params.put("detectMode", AppConfig.detectMode);
        // modelType is only added when createMoodel returns a model; a null result sends the
        // check-in without it.
        Moodel moodel = AiImageUtils.createMoodel(ManagerApp.getInstance());
        if (moodel != null) {
            params.put("modelType", moodel.getModelType());
        }
        // The same device UID is sent under both deviceId and sn.
        params.put("deviceId", ClickGuard.getDeviceUid());
        params.put("sn", ClickGuard.getDeviceUid());
        params.put("clientIp", ClickGuard.getLocalIp());
        // The model update time is sent only when non-empty, so an empty or missing time leaves
        // the key out.
        String modelUpdateTime = AiCalculateRodsDao.getInstance().getRknnLastModifiedTime2();
        if (StringUtil2.isNotEmpty(modelUpdateTime)) {
            params.put("modelUpdateTime", modelUpdateTime);
        }

        // matchingAlgorithm is reported only in fresh or tflite mode. The checks run in order one,
        // two, three, and the first true one wins; for example, if isMatchingOne is false and
        // isMatchingTwo is true, 2 is sent. If none match, 0 is sent.
        if (AiImageUtils.isCalculateRodsFreshMode() || AiImageUtils.isTfliteMode()) {
            //回传当前使用的算法
            params.put("matchingAlgorithm", AiImageUtils.isMatchingOne() ? 1 : AiImageUtils.isMatchingTwo() ? 2 : AiImageUtils.isMatchingThree() ? 3 : 0);
        }

        // Both callbacks only log, so a failed check-in is recorded but never retried or reported
        // to any caller.
        VolleyRequests.addRequest(url, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {

            @Override
            public void success(ApiRespondData apiRespondData) {
                AppLog.printLong("dev---->saveCheckInLog = " + apiRespondData.getRaw());
            }

            @Override
            public void error(ApiRespondData apiRespondData) {

                AppLog.printLong("dev---->saveCheckInLog = " + apiRespondData.getRaw());
                ServiceLogger.getInstance().log("签到失败 SaveCheckInLog = " + apiRespondData.getVolleyErrorMessage());
            }
        });

    }


    /**
     * The device is identified by userId rather than account. uid is final because the error
     * callback captures it for its log line.
     */
    public static void clientNotify(final String uid, int status, String message) {
        String url = ApiConfig.buildUrl(ApiConfig.aiBaseUrl, "Callback/ValririoClientNotify");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("userId", AppGlobals.valririoAccount.getUserId());
        params.put("uid", uid);
        params.put("status", status);
        params.put("message", message);

        // Unlike the other fire-and-forget calls, this one passes the retry policy from
        // ApiRequest.newRetryPolicy8sRetry3.
        VolleyRequests.addRequest(url, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                ServiceLogger.getInstance().log("aitools=======clientNotify isSuccess=", apiRespondData.isSuccess());
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                ServiceLogger.getInstance().log("aitools=======clientNotify失败，uid = ", uid);
            }
        }, ApiRequest.newRetryPolicy8sRetry3());
    }

    /**
     * 获取云端模型版本
     */
    public static void getAiModelVersion(int type, ApiCallback callback) {

        String url = ApiConfig.buildUrl(ApiConfig.aiBaseUrl, "Callback/GetAiModelVersion");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("account", AppGlobals.valririoAccount.getAccount());
        params.put("modelType", type);
        // clientType is always 1. GetCloudVersion.class is handed to the request, and the caller's
        // callback decides what happens with the reply.
        params.put("clientType", 1);
        VolleyRequests.addRequest(url, ManagerApp.getInstance(), params, GetCloudVersion.class, 0, callback);
    }

    public static void getDeviceInfo(ApiCallback callback) {

        String url = ApiConfig.buildUrl(ApiConfig.aiBaseUrl, "Callback/GetDeviceInfo");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("account", AppGlobals.valririoAccount.getAccount());
        params.put("deviceId", ClickGuard.getDeviceUid());
        // As in saveCheckInLog, modelType is omitted when no model can be created.
        Moodel moodel = AiImageUtils.createMoodel(ManagerApp.getInstance());
        if (moodel != null) {
            params.put("modelType", moodel.getModelType());
        }
        VolleyRequests.addRequest(url, ManagerApp.getInstance(), params, GetDeviceInfo.class, 0, callback);
    }

    public static void getDeviceList(ApiCallback callback) {

        String url = ApiConfig.buildUrl(ApiConfig.aiBaseUrl, "Callback/GetDeviceList");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("account", AppGlobals.valririoAccount.getAccount());

        // An array class is passed, so the reply is expected as a list of devices for the account.
        VolleyRequests.addRequest(url, ManagerApp.getInstance(), params, AiDeviceInfo[].class, 0, callback);
    }


    /**
     * Here modelType comes from the caller instead of from createMoodel as in the other calls.
     */
    public static void updatePictureCount(int pictureCount, int modelType) {
        ServiceLogger.getInstance().log("记录学习数量：" + pictureCount);
        String url = ApiConfig.buildUrl(ApiConfig.aiBaseUrl, "Callback/UpdateDevicePictureCount");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("account", AppGlobals.valririoAccount.getAccount());
        params.put("deviceId", ClickGuard.getDeviceUid());
        params.put("pictureCount", pictureCount);
        params.put("modelType", modelType);

        VolleyRequests.addRequest(url, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                AppLog.printLong("dev---->" + apiRespondData.getRaw());
                ServiceLogger.getInstance().log("调用记录学习数量接口 成功 ：" + apiRespondData.isSuccess());
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                ServiceLogger.getInstance().log("调用记录学习数量接口 失败：" + apiRespondData.getVolleyErrorMessage());
            }
        });
    }
}

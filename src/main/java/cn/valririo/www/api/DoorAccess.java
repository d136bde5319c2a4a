/*
 * Opens a door through a remote door service in two requests. queryDoorIds fetches the door id
 * list with the account credentials and, when the list is non-empty, passes it to openDoor.
 * openDoor sends the first id with the direction and notice source. Both requests log a copy of
 * the body without the password, and every outcome ends in a single ResultCallback success or
 * error call.
 */
package cn.valririo.www.api;

import android.content.Context;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.ResultCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.json.JsonParser;
import cn.valririo.www.vo.SdkCustomer;

import com.android.volley.DefaultRetryPolicy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoorAccess {
    /**
     * 查询门禁id列表
     *
     * @param context
     * @param result
     */
    public static void queryDoorIds(final Context context, final SdkCustomer customer, final int status,
                                    final int noticeSource, final ResultCallback result) {
        // The status argument is later passed to openDoor as isComeIn.
        final String url = ApiConfig.buildUrl(ApiConfig.doorHost, "zdwlapi/door/getDoorId");
        Map<String, Object> body = new HashMap<>(ApiConfig.baseParams);
        body.put("account", AppGlobals.valririoAccount.getAccount());
        body.put("password", AppGlobals.valririoAccount.getPassword());

        // 日志中不输出密码
        Map<String, Object> logBody = new HashMap<>(body);
        // The password is removed from a separate copy only, so the request body still carries it.
        logBody.remove("password");
        ServiceLogger.getInstance().log("发起获取门id列表：", url, "，", JsonUtil.getGson().toJson(logBody));
        // Request code 222, with a retry policy of a 5000 ms timeout, 2 retries and a backoff
        // multiplier of 0, so each retry keeps the same timeout.
        VolleyRequests.addRequestWithRetry(url, context, body, null, 222,
                new ApiCallback() {
                    @Override
                    public void success(ApiRespondData data) {
                        AppLog.printLong("dbg----> " + data.getRaw());
                        ServiceLogger.getInstance().log("获取门id列表返回：", data.getRaw());
                        if (data.isSuccess()) {
                            List<Integer> list = JsonParser.parseList(data.getRaw(), "result", Integer.class);
                            // An empty or unparsable list ends with an error instead of a door
                            // request.
                            if (ListUtils.isNotEmpty(list)) {
                                openDoor(context, customer, list, status, noticeSource, result);
                            } else {
                                result.error("获取门禁id列表为空,请先创建门禁");
                            }
                        } else {
                            result.error("获取门禁id列表失败：" + data.getVolleyErrorMessage());
                        }
                    }

                    @Override
                    public void error(ApiRespondData data) {
                        ServiceLogger.getInstance().log("获取门禁id列表失败：", data.getVolleyErrorMessage());
                        result.error("获取门禁id列表失败：" + data.getVolleyErrorMessage());
                    }
                }, new DefaultRetryPolicy(5000, 2, 0));
    }

    /**
     * 门禁开门请求
     *
     * @param context
     * @param doorIds
     * @param isComeIn
     * @param result
     */
    public static void openDoor(final Context context, final SdkCustomer customer,
                                List<Integer> doorIds, int isComeIn, int noticeSource, final ResultCallback result) {
        // doorIds must be non-empty, because only the element at index 0 is sent.
        final String url = ApiConfig.buildUrl(ApiConfig.doorHost, "zdwlapi/door/openDoor");
        Map<String, Object> body = new HashMap<>(ApiConfig.baseParams);
        body.put("account", AppGlobals.valririoAccount.getAccount());
        body.put("password", AppGlobals.valririoAccount.getPassword());
        body.put("doorId", doorIds.get(0));
        body.put("isComeIn", isComeIn);
        body.put("noticeSource", noticeSource);
        // The customer uid comes from the customer argument, then from the selling state's
        // logged-in member, and is left out when neither exists.
        if (customer != null) {
            body.put("customerUid", customer.getUid());
        } else if (AppGlobals.sellingState.sellingData.loginMember != null) {
            body.put("customerUid", AppGlobals.sellingState.sellingData.loginMember.getUid());
        }
        // 日志中不输出密码
        Map<String, Object> logBody = new HashMap<>(body);
        logBody.remove("password");
        ServiceLogger.getInstance().log("发起开门请求：", url, "，", JsonUtil.getGson().toJson(logBody));
        // Request code 223 with no retry policy of its own, unlike queryDoorIds.
        VolleyRequests.addRequest(url, context, body, null, 223,
                new ApiCallback() {
                    @Override
                    public void success(ApiRespondData data) {
                        ServiceLogger.getInstance().log("开门返回：", data.getRaw());
                        AppLog.printLong("dbg----> " + data.getRaw());
                        if (data.isSuccess()) {
                            result.success();
                        } else {
                            result.error("开门失败：" + data.getVolleyErrorMessage());
                        }
                    }

                    @Override
                    public void error(ApiRespondData data) {
                        ServiceLogger.getInstance().log("开门失败返回：", data.getRaw());
                        result.error("开门失败：" + data.getVolleyErrorMessage());
                    }
                });
    }
}

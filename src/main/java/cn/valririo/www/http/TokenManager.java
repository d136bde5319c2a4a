/*
 * Keeps the stored access token fresh through blocking calls on Volley futures. refreshToken posts
 * the refresh token and saves the new access token on success. When the server answers 1027, it
 * falls back to reSignIn, which signs in again with the saved store password and replaces the
 * whole token. Both methods are static synchronized, so they share one lock and run one at a time.
 * isAuthRequest lets callers recognise these two endpoints.
 */
package cn.valririo.www.http;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.JsonUtil;

import com.android.volley.toolbox.RequestFuture;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenManager {
    // 存储最近一次刷新成功的时间戳，用于判断时间间隔（毫秒）
    private static volatile Long lastRefreshTime;

    // 存储最近一次刷新令牌的响应数据，用于防抖场景下直接返回
    private static ApiRespondData<ValririoTocken> cachedResponse;

    /**
     * 刷新令牌
     */
    public static synchronized ApiRespondData<ValririoTocken> refreshToken() {
        // 防抖：如果距上次刷新成功不足15秒，直接返回上一次的响应，不再重复请求
        long now = System.currentTimeMillis();
        // Example: after a success at t, a call at t+10000 has diff 10000 and gets the cache,
        // while a call at t+15000 sends a new request. diff > 0 skips the cache if the clock moved
        // back. No request can run inside the window, so the cached response is the one from that
        // success.
        if (lastRefreshTime != null) {
            long diff = now - lastRefreshTime;
            if (diff > 0 && diff < 15000) {
                ServiceLogger.getInstance().log("刷新token短时间内频繁调用，从缓存返回：" + cachedResponse.isSuccess());
                return cachedResponse;
            }
        }

        String url = ApiConfig.buildUrl("auth/user/refreshAccessToken");
        ServiceLogger.getInstance().log("发起token刷新：" + url);
        Map<String, Object> param = new HashMap<>(3);
        param.put("account", AppGlobals.valririoAccount.getAccount());

        Class<ValririoTocken> clz = ValririoTocken.class;
        RequestFuture<ApiRespondData<ValririoTocken>> future = RequestFuture.newFuture();
        // Authenticates with the stored refresh token, so valririoAccount must already hold a token.
        ApiFutureRequest<ValririoTocken> request = new ApiFutureRequest<>(url, param, clz, future,AppGlobals.valririoAccount.getValririoTocken().getRefreshToken());
        // The wait below stops after 15 seconds, whatever retries this policy still has pending.
        request.setRetryPolicy(ApiRequest.newRetryPolicy8sRetry3());
        ManagerApp.getRequestQueue().add(request);
        try {
            // 阻塞等待结果返回，超时15秒
            cachedResponse = future.get(15000, TimeUnit.MILLISECONDS);
            if (cachedResponse != null) {
                if (cachedResponse.isSuccess()) {
                    // 刷新成功，记录时间
                    lastRefreshTime = System.currentTimeMillis();
                    ServiceLogger.getInstance().log("刷新token成功");
                    ValririoTocken tocken = cachedResponse.getResult();
                    // Persists the token, then copies only the access token and its expiry into
                    // the in-memory token; the refresh token held there stays as it was.
                    AppSettings.saveToken(tocken);
                    AppGlobals.valririoAccount.getValririoTocken().setAccessToken(tocken.getAccessToken());
                    AppGlobals.valririoAccount.getValririoTocken().setAccessTokenExpiresAt(tocken.getAccessTokenExpiresAt());
                } else {
                    ServiceLogger.getInstance().log("刷新token失败：" + cachedResponse.getRaw());
                    Integer errorCode = cachedResponse.getErrorCode();
                    if (errorCode != null && errorCode == 1027) {
                        // 1027：令牌已失效，用保存的门店密码重新登录
                        ApiRespondData signIn = reSignIn();
                        // On sign-in success, a new wrapper carries the sign-in status and the
                        // token that reSignIn just stored, while cachedResponse and
                        // lastRefreshTime still hold the failed refresh.
                        if (signIn != null && signIn.isSuccess()) {
                            ApiRespondData<ValririoTocken> renewed = new ApiRespondData<>();
                            renewed.setStatus(signIn.getStatus());
                            renewed.setResult(AppGlobals.valririoAccount.getValririoTocken());
                            return renewed;
                        }
                    }
                }
            } else {
                ServiceLogger.getInstance().log("刷新token失败：null");
            }
            // A failed response is returned as it is unless the 1027 recovery succeeds; only an
            // interrupt, an execution failure or a timeout yields null.
            return cachedResponse;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get cleared, so callers can still see it.
            Thread.currentThread().interrupt();
            ServiceLogger.getInstance().log("刷新token中断：" + e);
            e.printStackTrace();
        } catch (ExecutionException e) {
            ServiceLogger.getInstance().log("刷新token异常：" + e);
            e.printStackTrace();
        } catch (TimeoutException e) {
            // 超时或异常时不更新缓存时间，也不缓存结果
            ServiceLogger.getInstance().log("刷新token超时：" + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * auth/user/signin/
     * 1027重登,同步
     */
    public static synchronized ApiRespondData reSignIn() {
        // Used as the recovery for error 1027; the refresh-token path is not involved here.
        String url = ApiConfig.buildUrl("auth/user/signin/");

        Map<String, Object> params = new HashMap<>(3);
        params.put("account", AppGlobals.valririoAccount.getAccount());
        params.put("clientDeviceUid", ClickGuard.getDeviceUid());


        // 用于接收结果
        RequestFuture<ApiRespondData> future = RequestFuture.newFuture();

        String data = JsonUtil.getGson().toJson(params);
        // The JSON form of the parameters is signed with the stored password through
        // CryptoUtil.sign and passed to the request together with the map.
        String encryptedString = CryptoUtil.sign(data, AppGlobals.valririoAccount.getPassword());
        // 构造自定义阻塞请求
        ApiFutureRequest signInRequest = new ApiFutureRequest(url, params, null, future, false, encryptedString);
        ManagerApp.getRequestQueue().add(signInRequest);

        try {
            // The response is returned even on failure; null comes only from a timeout or an
            // exception, including a reply without a "token" field.
            ApiRespondData respondData = future.get(15000, TimeUnit.MILLISECONDS);
            if (respondData != null) {
                if (respondData.isSuccess()) {
                    ServiceLogger.getInstance().log("1027重登成功");
                    JSONObject jsonObject = new JSONObject(respondData.getRaw());
                    // The "token" field is read as text and then parsed as ValririoTocken. If the
                    // field is missing, a JSONException is thrown and the method returns null.
                    String tokenString = jsonObject.getString("token");
                    ValririoTocken valririoTocken = JsonUtil.getGson().fromJson(tokenString, ValririoTocken.class);
                    AppSettings.saveToken(valririoTocken);
                    // Unlike refreshToken, this replaces the whole token object, refresh token
                    // included.
                    AppGlobals.valririoAccount.setValririoTocken(valririoTocken);
                } else {
                    ServiceLogger.getInstance().log("1027重登失败：" + respondData.getRaw());
                    Integer errorCode = respondData.getErrorCode();
                    if (errorCode != null && errorCode == 1032) {
                        // 保存的门店密码已被修改：主界面要求输入新密码
                        AppSettings.setUpdateStorePassword(true);
                    }
                }
            } else {
                ServiceLogger.getInstance().log("1027重登失败：null");
            }
            return respondData;
        } catch (InterruptedException | ExecutionException | JSONException e) {
            ServiceLogger.getInstance().log("1027重登异常：" + e);
            e.printStackTrace();
        } catch (TimeoutException e) {
            ServiceLogger.getInstance().log("1027重登超时：" + e);
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 判断是否为“刷新token/重登”等认证相关请求，用于避免在这些请求上再次触发刷新/重登。
     *
     * @param url 请求地址
     * @return true表示是认证类请求，false表示其他业务请求
     */
    public static boolean isAuthRequest(String url) {
        // Plain substring match, so any URL containing either path counts, whatever its host or
        // query.
        return url.contains("auth/user/signin/") || url.contains("auth/user/refreshAccessToken");
    }


}

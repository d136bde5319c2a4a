/*
 * Builds shop-related requests and links from global account and cashier data. Two methods put
 * requests on the app's shared queue, and the rest return URL strings. getAreaCode derives an area
 * code from ApiConfig.baseUrl, and that code is inserted into the host names.
 */
package cn.valririo.www.http;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.vo.MyShopSignInResult;

import java.util.HashMap;
import java.util.Map;

public class ShopRequests {


    /**
     * Store单点登录
     *
     * @param tag 标记
     */
    public static void requestStoreSso(String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.posBaseUrl, "pos/v1_02/StoreSso/OauthToken");
        // Copies the common parameters so per-request values do not change the shared map.
        Map<String, Object> parameters = new HashMap<>(ApiConfig.commonParams);
        parameters.put("cashierJobNumber", AppGlobals.cashierData.getLoginCashier().getJobNumber());
        parameters.put("cashierPassword", AppGlobals.cashierData.getLoginCashier().getPassword());
        ApiRequest<Void> req = new ApiRequest<>(
                url,
                parameters,
                null,
                tag
        );
        ManagerApp.getRequestQueue().add(req);
    }

    /**
     * 我的店铺登录
     *
     * @param tag 标记
     */
    public static void requestMyShopSignIn(String tag) {
        // 动态获取地区码（默认1）
        String area = getAreaCode("1");
        // With no area code in baseUrl, the host becomes mystore1.
        String url = "https://mystore{area}.shopvendor.example/myshopapi/Account/SignIn"
                .replace("{area}", area);
        Map<String, Object> parameters = new HashMap<>(ApiConfig.commonParams);
        parameters.put("password", AppGlobals.valririoAccount.getPassword());
        ApiRequest<MyShopSignInResult> req = new ApiRequest<>(
                url,
                parameters,
                MyShopSignInResult.class,
                tag
        );

        HashMap<String, String> headers = new HashMap<>();
        // Seconds since the epoch; the same value goes into the time header and into the string
        // that is hashed.
        long timestamp = System.currentTimeMillis() / 1000;
        AppLog.printLong("robin---->time==" + timestamp);
        String s = "SIGNIN_SHOPVENDOR_" + timestamp;
        // apitoken is the MD5 of the fixed prefix plus that timestamp, as produced by
        // CryptoUtil.encryptToMd5String.
        String tocken = CryptoUtil.encryptToMd5String(s);
        headers.put("time", String.valueOf(timestamp));
        headers.put("apitoken", tocken);
        req.addHeaders(headers);
        ManagerApp.getRequestQueue().add(req);
    }

    /**
     * 获取地区码
     *
     * @param defaultValue 默认值
     * @return 地区码
     */
    private static String getAreaCode(String defaultValue) {
        int indexBeta = ApiConfig.baseUrl.indexOf("beta");
        int indexDot = ApiConfig.baseUrl.indexOf(".");
        if (indexBeta != -1 && indexDot != -1 && indexDot - indexBeta > 4) {
            return ApiConfig.baseUrl.substring(indexBeta + 4, indexDot);
        } else {
            return defaultValue;
        }
    }

    /**
     * 构建 ProductOrders 报表链接地址
     *
     * @param userToken 用户令牌
     * @return 完整的报表URL
     */
    public static String buildProductOrdersUrl(String userToken) {
        // 动态获取地区码
        String area = getAreaCode("");
        // 动态获取用户ID
        String userId = AppGlobals.valririoAccount.getUserId() + "";
        // The area default here is empty, so without an area code the host becomes
        // beta.shopvendor.example; the userToken is substituted as given.
        return "https://beta{area}.shopvendor.example/MyShopH5/Report/ProductOrders?userId={userId}&userToken={userToken}"
                .replace("{area}", area)
                .replace("{userId}", userId)
                .replace("{userToken}", userToken);
    }

    public static String buildOAuthLoginUrl(String authToken, String returnUrl) {
        // The login value joins the account and the cashier job number with a colon, such as
        // "acct:007".
        return ApiConfig.baseUrl + "account/OAuthLogin?" +
                "login=" + AppGlobals.valririoAccount.getAccount() + ":" + AppGlobals.cashierData.getLoginCashier().getJobNumber() +
                "&token=" + authToken +
                "&ReturnUrl=" + returnUrl;
    }

    public static String buildEnterpriseUrl(String token) {
        // Each placeholder is replaced in turn from the token argument and from the global account
        // and cashier.
        String url = ApiConfig.baseUrl + "/EnterpriseH5/Enterprise/Index?account={account}&token={token}&cashierJobNumber={jobNumber}";
        url = url.replace("{account}", AppGlobals.valririoAccount.getAccount());
        url = url.replace("{token}", token);
        url = url.replace("{jobNumber}", AppGlobals.cashierData.getLoginCashier().getJobNumber());
        return url;
    }


}

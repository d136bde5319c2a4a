/*
 * Holds the server addresses that the HTTP layer builds its URLs from, plus one shared parameter
 * map. The static initializer runs reload once. reload reads the saved root address and the saved
 * area-domain list. setRoot makes sure the root ends in a slash, then setAreaDomainConfigs copies
 * an API domain and an image domain into the many public host fields, using the root for either
 * one when no domain of that type is given. setServerUrl saves a new root and drops the area
 * domains, so every host equals the root until setAreaDomainConfigs runs again. The host fields
 * are plain static strings, so readers see whatever the last reload or setter wrote.
 */
package cn.valririo.www.http;

import android.text.TextUtils;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.PreferenceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口地址与公共参数。
 * The dispatch root is the server address setting ("server_url"); the other hosts come from the
 * area-domain reply of that server (saved in AppSettings), falling back to the root.
 */
public class ApiConfig {
    /**
     * Preference key for the root address that both reload and setServerUrl use.
     */
    public static final String SERVER_URL_KEY = "server_url";
    // 区域域名类型
    public static final int DOMAIN_API = 1;
    /**
     * setAreaDomainConfigs compares these against AreaDomainConfig.getType; entries of any other
     * type are ignored.
     */
    public static final int DOMAIN_IMAGE = 2;

    public static final int mapInitCapacity = 16;
    public static final int AVG_PARAMETER_LEN = 16;

    // 公共参数（account），各名称指向同一个 map
    private static final HashMap<String, Object> PARAMS = new HashMap<>(4);
    /**
     * The eight map names here are unchecked casts of the one HashMap, so a put through any of
     * them is seen through all of them; the only key this class puts is "account", in reload.
     */
    public static final Map<String, String> baseParams = (Map) PARAMS;
    public static final Map<String, String> commonParams = (Map) PARAMS;
    public static final Map<String, Object> defaultParams = PARAMS;
    public static final Map<String, Object> apiParams = PARAMS;
    public static final Map<String, String> commonHeaders = (Map) PARAMS;
    public static final Map<String, String> DEFAULT_HEADERS = (Map) PARAMS;
    public static final Map<String, String> customerHeaders = (Map) PARAMS;
    public static final Map<String, String> baseTokenAndTime = (Map) PARAMS;
    /**
     * Unlike the names above, this is ApiRequest's shared header map, not the parameter map.
     */
    public static final Map<String, String> defaultHeaders = ApiRequest.defaultHeaders;

    // 调度（根）地址
    public static String apiRootUrl;
    public static String dispatchHost;
    public static String dispatchUrl;

    // 业务地址
    public static String baseUrl;
    public static String hostUrl;
    public static String apiHost;
    public static String apiBaseUrl;
    public static String API_BASE_URL;
    public static String posBaseUrl;
    public static String posHost;
    public static String posHostUrl;
    public static String posApiHost;
    public static String baseHost;
    public static String host;
    public static String serverUrl;
    public static String authHostUrl;
    public static String syncBaseUrl;
    public static String URL_PLUS_SYNC;
    public static String orderServiceHost;
    public static String orderServiceUrl;
    public static String couponHostUrl;
    public static String paymentHost;
    public static String payHost;
    public static String payHostUrl;
    public static String onlinePayHost;
    public static String myshopHost;
    public static String ticketHost;
    public static String pushBaseUrl;
    public static String doorHost;
    public static String aiBaseUrl;
    public static String API_URL_OCR;
    public static String URL_INVOICE;
    public static String ticketAddUrl;
    public static String URL_GET_SPLASH_SCREEN;

    // 图片地址
    public static String imageBaseUrl;
    public static String imageUrlPrefix;

    static {
        // Runs when the class loads, so the first read of any host field already sees the saved
        // addresses.
        reload();
    }

    /**
     * Re-reads the server address setting and the saved area domains, and puts the account into the
     * common parameters.
     */
    public static void reload() {
        // If the preference read fails, root stays null and withSlash turns it into "", so every
        // host becomes an empty string and class loading does not fail.
        String root = null;
        try {
            root = PreferenceStore.getString(SERVER_URL_KEY, "");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        setRoot(root);
        List<AreaDomainConfig> configs = null;
        try {
            // A failed load leaves configs null, and every host then falls back to the root.
            configs = AppSettings.loadDispatchConfigs();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        setAreaDomainConfigs(configs);
        // The account is only added, never removed here, so once set it stays in the map after the
        // account is cleared.
        if (AppGlobals.valririoAccount != null && AppGlobals.valririoAccount.getAccount() != null) {
            PARAMS.put("account", AppGlobals.valririoAccount.getAccount());
        }
    }

    /**
     * Saves the server address setting and points every host at it.
     */
    public static void setServerUrl(String url) {
        // Only the root is replaced; the area-domain list saved in AppSettings is left alone, so a
        // later reload applies it again on top of the new root.
        PreferenceStore.putString(SERVER_URL_KEY, url);
        setRoot(url);
        setAreaDomainConfigs(null);
    }

    /**
     * The three dispatch fields always hold the same normalized root.
     */
    private static void setRoot(String root) {
        apiRootUrl = withSlash(root);
        dispatchHost = apiRootUrl;
        dispatchUrl = apiRootUrl;
    }

    /**
     * If several usable entries share a type, the last one wins: for API entries "a.com" then
     * "b.com", api becomes "b.com/". Null entries and entries with an empty domain are skipped.
     */
    public static void setAreaDomainConfigs(List<AreaDomainConfig> configs) {
        String api = apiRootUrl;
        String image = apiRootUrl;
        if (configs != null) {
            for (AreaDomainConfig config : configs) {
                if (config == null || TextUtils.isEmpty(config.getDomain())) {
                    continue;
                }
                if (config.getType() == DOMAIN_API) {
                    api = withSlash(config.getDomain());
                } else if (config.getType() == DOMAIN_IMAGE) {
                    image = withSlash(config.getDomain());
                }
            }
        }
        // Chained assignment, so every business host below gets the same API address.
        baseUrl = hostUrl = apiHost = apiBaseUrl = API_BASE_URL = api;
        posBaseUrl = posHost = posHostUrl = posApiHost = baseHost = host = serverUrl = authHostUrl = api;
        syncBaseUrl = URL_PLUS_SYNC = orderServiceHost = orderServiceUrl = couponHostUrl = api;
        paymentHost = payHost = payHostUrl = onlinePayHost = myshopHost = ticketHost = pushBaseUrl = api;
        doorHost = aiBaseUrl = API_URL_OCR = URL_INVOICE = api;
        ticketAddUrl = buildUrl(api, "pos/v1/ticket/addTickets");
        URL_GET_SPLASH_SCREEN = buildUrl(api, "pos/v1/splashScreen/queryClientSplashScreen");
        imageBaseUrl = imageUrlPrefix = image;
    }

    private static String withSlash(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        if (!url.isEmpty() && !url.endsWith("/")) {
            url += "/";
        }
        return url;
    }

    /**
     * Joins a host and a path with exactly one slash between them.
     */
    public static String buildUrl(String host, String path) {
        // Nulls count as "". Examples: ("h/", "/p") gives "h/p", ("h", "p") gives "h/p", and ("",
        // "p") gives "p" unchanged.
        String h = host == null ? "" : host;
        String p = path == null ? "" : path;
        if (h.endsWith("/") && p.startsWith("/")) {
            return h + p.substring(1);
        }
        if (!h.isEmpty() && !h.endsWith("/") && !p.isEmpty() && !p.startsWith("/")) {
            return h + "/" + p;
        }
        return h + p;
    }

    /**
     * Uses apiHost, which is the API area domain, or the root when no API domain is set.
     */
    public static String buildUrl(String path) {
        return buildUrl(apiHost, path);
    }

    /**
     * 在线支付地址：每种支付方式的编码一段路径，例如 pay/{code}/payment/pay。
     */
    public static String buildPayUrl(int payMethodCode, String path) {
        // The path is appended right after the code with no slash added, so it must start with
        // "/": code 3 and "/payment/pay" give "pay/3/payment/pay" under paymentHost.
        return buildUrl(paymentHost, "pay/" + payMethodCode + path);
    }

    public static String getImageBaseUrl() {
        return imageBaseUrl;
    }

    /**
     * Returns the image address, the same value as getImageBaseUrl and getFileBaseUrl.
     */
    public static String getBaseUrl() {
        return imageBaseUrl;
    }

    public static String getFileBaseUrl() {
        return imageBaseUrl;
    }
}

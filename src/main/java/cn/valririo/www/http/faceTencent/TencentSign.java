/*
 * Produces the request signature. makeSignPlainText joins method, host, path and the sorted
 * parameters into one string, and sign computes an HMAC of that string with the secret key and
 * Base64-encodes the result.
 */
package cn.valririo.www.http.faceTencent;

import android.util.Base64;

import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 腾讯云人脸识别之校验签名
 */
public class TencentSign {

    /**
     * Any failure, such as an unknown algorithm or a bad key, is swallowed and null is returned.
     * NO_WRAP keeps the result on one line.
     */
    public static String sign(String key, String plain, String algorithm) {
        String sign = null;
        try {
            final Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), mac.getAlgorithm()));
            final byte[] hash = mac.doFinal(plain.getBytes("UTF-8"));
            sign = Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
        }
        return sign;
    }

    /**
     * 用于参数验证算法的签名
     */
    public static String makeSignPlainText(TreeMap<String, Object> requestParams, String requestMethod, String requestHost, String requestPath) {
        // For POST, host h, path "/" and params {A=1, B=2}, the result is "POSTh/?A=1&B=2".
        String retStr = "";
        retStr += requestMethod;
        retStr += requestHost;
        retStr += requestPath;
        retStr += buildParamStr(requestParams, requestMethod);
        return retStr;
    }

    protected static String buildParamStr(TreeMap<String, Object> requestParams, String requestMethod) {
        String retStr = "";
        // Keys come out in TreeMap order and entries with null values are skipped. "?" precedes
        // the first kept pair and "&" each later one, and "_" in a key becomes "." while values
        // stay unencoded.
        for (String key : requestParams.keySet()) {
            String value = null;
            if(requestParams.get(key) != null){
                value = requestParams.get(key).toString();
            }
            if(value == null){
                continue;
            }
            // 加入请求参数
            if (retStr.length() == 0) {
                retStr += "?";
            } else {
                retStr += "&";
            }
            retStr += key.replace("_", ".") + "=" + value;
        }
        return retStr;
    }
}

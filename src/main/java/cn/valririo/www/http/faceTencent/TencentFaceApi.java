/*
 * Builds signed, form-encoded POST requests to the face recognition endpoint and queues them on
 * the app's request queue. Each public call fills a parameter map with an action and its
 * arguments. formatRequestData then adds nonce, timestamp, version and secret id, signs the sorted
 * parameters through TencentSign and URL-encodes the body. createPerson stores a face in the
 * user's group under the id customer uid + "_" + user id. searchFaces looks faces up across the
 * known group ids, strips that suffix from matched ids, and reports them through the event bus and
 * the caller's callback.
 */
package cn.valririo.www.http.faceTencent;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import cn.garravan.valririo.sync.entity.FaceConfigModel;
import cn.valririo.www.ai.AiImageUtils;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.FormApiRequest;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.resource.R;
import cn.valririo.www.security.cipher.KeyCipher;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.json.JsonParser;
import cn.valririo.www.vo.SdkCustomer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 腾讯人脸识别接口
 */
public class TencentFaceApi {

    /**
     * HOST goes into the signature plaintext and URL is where requests are sent; both name the
     * same host.
     */
    public static final String HOST = "iai.tencentcloudapi.com";
    public static final String URL = "https://iai.tencentcloudapi.com/";

    public static final String TAG_TENCENT_GETGROUPLIST = "tencentGetGroupList";
    public static final String TAG_TENCENT_CREATEPERSON = "tencentCreatePerson";

    /**
     * 人脸搜索（候选人集合 人员库或组列表）
     */
    public static final String TAG_TENCENT_SEARCHFACEA = "tencentSearchFaces";

    /**
     * Page size sent as Limit in each getGroupList request.
     */
    public static final int LIMIT = 1000;

    /**
     * Method name placed at the start of the signature plaintext.
     */
    private static final String REQ_POST = "POST";


    /***
     * 人脸搜索（候选人集合 人员库或组列表）
     *
     * @param tag 请求标签前缀
     * @param bitmap 搜索图片
     * @param callback 回调参数
     */
    public static void searchFaces(String tag, Bitmap bitmap, FaceConfigModel configModel,
                                   final ApiCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Action", "SearchFaces");

        // For the artTraining configuration the search covers up to four faces; for any other
        // configuration MaxFaceNum is not sent.
        if (AppConfig.company.equals("artTraining")) {
            params.put("MaxFaceNum", "4");
        }


        // Only the first 100 group ids are sent, as GroupIds.0 through GroupIds.99; later entries
        // are skipped while the loop still runs over the whole list.
        if (ListUtils.isNotEmpty(FaceController.group_ids)) {
            for (int i = 0; i < FaceController.group_ids.size(); i++) {
                //限制100个
                if (i <= 99) {
                    params.put("GroupIds." + i, FaceController.group_ids.get(i));
                }
            }
        } else {
            //识别库为空，组 Id
            FaceController.faceDetectInit();
            params.put("GroupIds.0", "" + AppGlobals.userOption.getUserId());
        }

        String imageStr = bitmapToBase64(bitmap);
        params.put("Image", imageStr);
        params.put("QualityControl", 3);

        // Adds the signing fields to params, then returns the encoded body.
        String param = formatRequestData(params, configModel);
        // The request tag is the caller's prefix followed by the search tag.
        tag += TAG_TENCENT_SEARCHFACEA;
        AppLog.printLong("dev---->SearchFaces === URL=" + URL);

        FormApiRequest request = new FormApiRequest<>(URL, param, tag, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                // An empty raw body is treated as a network timeout, as the final else branch
                // shows.
                if (StringUtil2.isNotEmpty(respondData.getRaw())) {
                    // The payload sits under the top-level Response key.
                    SearchFacesResponse response =
                            JsonParser.parseObject(respondData.getRaw(), "Response", SearchFacesResponse.class);

                    List<SearchFacesResponse.Result> results = response.Results;
                    AppLog.printAlways("TakePhotoCallbackByUsb-->RequestId = " + response.RequestId);
                    if (ListUtils.isNotEmpty(results)) {
                        StringBuilder builder = new StringBuilder();

                        // Each result is one detected face. The first candidate to reach the
                        // threshold is taken and the inner loop breaks, so at most one uid is
                        // appended per face.
                        for (int i = 0; i < results.size(); i++) {
                            SearchFacesResponse.Result result = results.get(i);
                            List<SearchFacesResponse.Result.Candidate> candidates = result.Candidates;
                            if (ListUtils.isNotEmpty(candidates)) {
                                for (SearchFacesResponse.Result.Candidate candidate : candidates) {
                                    // artTraining sets the bar at 80; every other configuration
                                    // uses FaceController.DEFAULT_THRESHOLD.
                                    float identifyScore = FaceController.DEFAULT_THRESHOLD;

                                    if (AppConfig.company.equals("artTraining")) {
                                        identifyScore = 80F;
                                    }

                                    if (candidate.Score >= identifyScore) {
                                        //人脸分几组的情况下，id + 组 id
                                        String customerUid = candidate.PersonId;
                                        if (customerUid.contains("_")) {
                                            customerUid = customerUid.substring(0, customerUid.indexOf("_"));
                                        }
                                        builder.append(customerUid);
                                        // A dash follows every match except one on the last
                                        // result. If faces 0 and 1 match and face 2 has no match,
                                        // the builder holds "a-b-", and the trailing dash is
                                        // removed below, giving "a-b".
                                        if (i < results.size() - 1) {
                                            builder.append("-");
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        // An empty builder means faces were found but no candidate reached the
                        // threshold.
                        if (!builder.toString().isEmpty()) {
                            if (builder.charAt(builder.length() -1) == '-') {
                                builder.deleteCharAt(builder.length() -1);
                            }
                            String customerUids = builder.toString();
                            AppLog.printLong("trace--->customerUids===" + customerUids);
                            // Only the first matched uid is recorded and has its face uploaded,
                            // while every matched uid goes out on the bus.
                            String[] uids = customerUids.split("-");
                            if (uids != null && uids.length > 0) {
                                FaceController.addCustomerImageRecognition(false, uids[0], 1);
                                AiImageUtils.uploadCustomerFace(uids[0]);
                            }

                            // An input event of type 8 carries the dash-joined uids to bus
                            // subscribers.
                            InputEvent inputEvent = new InputEvent();
                            inputEvent.setType(8);
                            inputEvent.setData(customerUids);
                            BusProvider.getInstance().post(inputEvent);
                            callback.success(respondData);
                            // Returning here keeps the success path from reaching callback.error
                            // and the "0" upload further down.
                            return;
                        } else {
                            // When no candidate passed, a recognition record with uid "0" and 0 is
                            // written, and control then falls through to the error callback.
                            FaceController.addCustomerImageRecognition(false, "0", 0);
                        }
                    } else if (response.Error != null) {
                        ToastEvent toastEvent = new ToastEvent();
                        String msg = response.Error.Message;
                        String code = response.Error.Code;
                        // A message about a missing group id is replaced by the localised
                        // no-face-data text, and code -1601 gets a fixed image-quality message.
                        if (msg != null && msg.contains("人员库ID不存在")) {
                            msg = ManagerApp.getInstance().getString(R.string.no_customer_face_data);
                        }

                        if ("-1601".equals(code)) {
                            msg = "识别失败：存在偏亮，偏暗，模糊，遮挡情况";
                        }

                        toastEvent.setErrorMsg(msg);

                        // A null message, or one containing "图片中", is not posted as a toast,
                        // though callback.error still runs.
                        if (msg != null && !msg.contains("图片中")) {
                            BusProvider.getInstance().post(toastEvent);
                        }
                    } else {
                        // When there are neither results nor an error, the toast shows the failure
                        // text with the request id appended.
                        ToastEvent toastEvent = new ToastEvent();
                        toastEvent.setErrorMsg(ManagerApp.getInstance().getString(R.string.identification_failure) + response.RequestId);
                        BusProvider.getInstance().post(toastEvent);
                    }
                } else {
                    ToastEvent toastEvent = new ToastEvent();
                    toastEvent.setErrorMsg(ManagerApp.getInstance().getString(R.string.time_out_pls_check_net));
                    BusProvider.getInstance().post(toastEvent);
                }
                // Every outcome without a match ends here: the caller gets error, and a face
                // upload is made with uid "0".
                callback.error(respondData);

                AiImageUtils.uploadCustomerFace("0");
            }

            @Override
            public void error(ApiRespondData respondData) {
                ToastEvent toastEvent = new ToastEvent();
                toastEvent.setErrorMsg(ManagerApp.getInstance().getString(R.string.time_out_pls_check_net));
                BusProvider.getInstance().post(toastEvent);
                callback.error(respondData);

                AiImageUtils.uploadCustomerFace("0");
            }
        });

        // Queued on the shared request queue; results arrive only through the callbacks above.
        ManagerApp.getRequestQueue().add(request);
    }

    /***
     * 查询现有的组
     * @param callback 回调参数
     */
    public static void getGroupList(int offset, FaceConfigModel configModel, final ApiCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Action", "GetGroupList");
        // Offset is passed through unchanged and Limit is fixed at LIMIT, so each call asks for
        // one page of up to 1000 groups. The raw response goes straight to the caller's callback.
        params.put("Offset", offset);
        params.put("Limit", LIMIT);
        String param = formatRequestData(params, configModel);

        FormApiRequest request = new FormApiRequest<>(URL, param, TAG_TENCENT_GETGROUPLIST, null, callback);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 创建人员用户
     *
     */
    public static void createPerson(Bitmap bitmap, SdkCustomer customer, FaceConfigModel configModel, final ApiCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Action", "CreatePerson");
        // GroupId is the user id, the same group searchFaces falls back to.
        params.put("GroupId", "" + AppGlobals.userOption.getUserId());
        params.put("PersonName", customer.getName());
        // For uid 123 and user 45 the PersonId is "123_45"; searchFaces cuts it back to "123".
        params.put("PersonId", customer.getUid() + "_" + AppGlobals.userOption.getUserId());
        String imageStr = bitmapToBase64(bitmap);
        params.put("Image", imageStr);
        String param = formatRequestData(params, configModel);
        AppLog.printLong("dev---->CreatePerson === URL=" + URL);
        FormApiRequest request = new FormApiRequest<>(URL, param, TAG_TENCENT_CREATEPERSON, null, callback);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * bitmap转base64
     *
     * @param bitmap 图片
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // Returns null for a null bitmap or when an IOException occurs.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                //parameters:jpg;100
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 格式化请求数据
     *
     * @param params   请求参数
     * @param configModel 人脸识别配置
     * @return 编码后的请求数据
     */
    private static String formatRequestData(HashMap<String, Object> params, FaceConfigModel configModel) {
        // Nonce is a random int passed through Math.abs, and Timestamp is the current time in
        // whole seconds; both enter the signature.
        params.put("Nonce", String.valueOf(Math.abs(new Random().nextInt())));
        params.put("Timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("Version", "2018-03-01");
        // Credentials come from the config's cloud settings. When isEncrypt is 1 they are
        // decrypted, but the stored values are kept if either decrypted value is empty or if
        // decryption throws.
        String secretId = configModel.getTecentCloudConfig().getSecretId();
        String secretKey = configModel.getTecentCloudConfig().getSecretKey();

        if (configModel.getIsEncrypt() == 1) {
            try {
                String id = KeyCipher.getInstance().decrypt(secretId);
                String key = KeyCipher.getInstance().decrypt(secretKey);
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(key)) {
                    secretId = id;
                    secretKey = key;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only SecretId goes into the params; the key is used only to compute the signature.
        params.put("SecretId", secretId);
        // A TreeMap copy sorts the keys because the plaintext is built in key order, so Action
        // comes before GroupIds.0, Image, Nonce and so on.
        TreeMap<String, Object> treeMap = new TreeMap<>(params);
        // Computes HMAC-SHA1 over "POST" + host + "/" + the sorted query string.
        String sign = TencentSign.sign(secretKey,
                TencentSign.makeSignPlainText(treeMap, REQ_POST, HOST, "/"), "HmacSHA1");
        String param = "";
        try {
            // The body walks the unsorted HashMap, URL-encoding each key and value as UTF-8 and
            // following each pair with "&". The encoded Signature comes last, so no trailing "&"
            // remains.
            for (Map.Entry<String, Object> item : params.entrySet()) {
                param += URLEncoder.encode(item.getKey(), "utf-8") + "=" + URLEncoder.encode(item.getValue().toString(), "utf-8") + "&";
            }
            param += "Signature=" + URLEncoder.encode(sign, "utf-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return param;
    }
}

/*
 * Identifies a customer by face: the bitmap is sent to the face service's identify endpoint as a
 * multipart image, together with group ids and an app id. Group ids come from
 * FaceController.group_ids, or the current user id when that list is empty. When a candidate meets
 * FaceController.DEFAULT_THRESHOLD, an InputEvent of type 8 carrying the person id is posted, the
 * recognition is recorded and the face is uploaded under that id. In every other case the listener
 * gets error and the face is uploaded under "0". getGroupList fetches the group ids known for the
 * app id.
 */
package cn.valririo.www.http.faceDetect;

import android.graphics.Bitmap;

import cn.garravan.valririo.sync.entity.FaceConfigModel;
import cn.valririo.www.ai.AiImageUtils;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;

import com.android.volley.DefaultRetryPolicy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValririoFaceApi {
    public static final String POAPAL_URL = "http://face-service.example:5050/";
    public static final String FACE_VALRIRIO_APPID = "YOUR_FACE_APP_ID";
    public static final String URL_PAR_FACE_IDENTIFY = "face/identify";
    public static final String URL_PAR_FACE_GROUPS = "face/getgroupids";
    public static final String TAG_FACE_IDENTIFY = "identify";

    public static final void faceIndentify(Bitmap bitmap, FaceConfigModel faceConfig, final ApiCallback listener) {
        // Group ids are sent as indexed keys, e.g. two groups give group_ids[0] and group_ids[1].
        Map<String, Object> headers = new HashMap<>();
        if (ListUtils.isNotEmpty(FaceController.group_ids)) {
            if (FaceController.group_ids.size() == 1) {
                headers.put("group_ids[0]", FaceController.group_ids.get(0));
            } else {
                for (int url = 0; url < FaceController.group_ids.size(); ++url) {
                    headers.put("group_ids[" + url + "]", FaceController.group_ids.get(url));
                }
            }
        } else {
            headers.put("group_ids[0]", AppGlobals.userOption.getUserId() + "");
        }
        headers.put("appid", FACE_VALRIRIO_APPID);
        String faceIndentifyUrl = POAPAL_URL + URL_PAR_FACE_IDENTIFY;
        ApiRequestValririoFace apiRequest = new ApiRequestValririoFace<ValririoApiRespond.Data>(faceIndentifyUrl, headers, ValririoApiRespond.Data.class, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                // A match returns early after success. If no candidate reaches the threshold, a
                // failed recognition is recorded with "0"; an empty candidate list skips that
                // record. Both of these cases, and a non-success response, fall through to
                // listener.error below.
                if (apiRespondData.isSuccess()) {

                    List<ValririoApiRespond.Data.Candidate> candidates = ((ValririoApiRespond.Data) apiRespondData.getResult()).getCandidates();
                    if (ListUtils.isNotEmpty(candidates)) {
                        for (ValririoApiRespond.Data.Candidate candidate : candidates) {
                            if (candidate.getConfidence() >= FaceController.DEFAULT_THRESHOLD) {
                                String personId = candidates.get(0).getPerson_id();

                                InputEvent event = new InputEvent();
                                event.setType(8);
                                event.setData(personId);
                                BusProvider.getInstance().post(event);
                                listener.success(apiRespondData);
                                //记录会员图像识别
                                FaceController.addCustomerImageRecognition(false, personId, 1);

                                AiImageUtils.uploadCustomerFace(personId);
                                return;
                            }
                        }

                        FaceController.addCustomerImageRecognition(false, "0", 0);

                    }

                } else {
                    String message = apiRespondData.getAllErrorMessage();
                    // A "not exists" message becomes the localized no-face-data text; an empty
                    // message falls back to interface_error plus getMessage.
                    if (message != null && message.contains("not exists")) {
                        message = ManagerApp.getInstance().getString(R.string.no_customer_face_data);
                    }
                    if (StringUtil2.isNullOrEmpty(message)) {
                        message = ManagerApp.getInstance().getString(R.string.interface_error) + apiRespondData.getMessage();
                    }
                    ToastEvent event = new ToastEvent();
                    event.setErrorMsg(message);
                    BusProvider.getInstance().post(event);
                }
                // Reached for a non-success response and whenever no candidate met the threshold.
                listener.error(apiRespondData);
                AiImageUtils.uploadCustomerFace("0");
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                String message = apiRespondData.getAllErrorMessage();
                if (message != null && message.contains("not exists")) {
                    message = ManagerApp.getInstance().getString(R.string.no_customer_face_data);
                }
                if (StringUtil2.isNullOrEmpty(message)) {
                    message = ManagerApp.getInstance().getString(R.string.interface_error) + apiRespondData.getMessage();
                }
                ToastEvent event = new ToastEvent();
                event.setErrorMsg(message);
                BusProvider.getInstance().post(event);
                listener.error(apiRespondData);
                AiImageUtils.uploadCustomerFace("0");
            }
        });
        // Sends the bitmap as part "image" named test.jpg with type image/jpeg. The retry policy
        // allows 10 seconds with 0 retries, so each call makes a single attempt.
        apiRequest.setFileInfo("image", "test.jpg", null, "image/jpeg");
        apiRequest.setBitmap(bitmap);
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 0));
        ManagerApp.getRequestQueue().add(apiRequest);

        AppLog.printLong("jcs---->faceIndentifyUrl=" + faceIndentifyUrl);
    }


    /**
     * The response is parsed into ValririoApiRespond.Data and handed to the caller's callback
     * unchanged.
     */
    public static void getGroupList(ApiCallback callback) {
        Map<String, Object> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>(1);

        params.put("appid", FACE_VALRIRIO_APPID);

        String faceIndentifyUrl = POAPAL_URL + URL_PAR_FACE_GROUPS;
        AppLog.printLong("jcs---->faceGroupsUrl=" + faceIndentifyUrl);
        VolleyRequests.addRequestWithHeaders(faceIndentifyUrl, headers, ManagerApp.getInstance(), params, ValririoApiRespond.Data.class, null, null, callback);
    }
}

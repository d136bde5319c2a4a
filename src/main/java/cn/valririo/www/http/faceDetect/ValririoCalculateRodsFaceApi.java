/*
 * Keeps a per-user face library on a remote face service and mirrors it through CloudDataClient.
 * newPerson first deletes the customer's earlier entry, then registers the new bitmap and starts a
 * sync. A sync asks the cloud client for the last update timestamp, then pages through the
 * updatedb endpoint 50 records at a time: each page is written as JSON to face_db.json, uploaded,
 * and the next page is requested from the timestamp that page returned. The static
 * isFaceDbUpdating flag blocks a second sync while one is running; the error paths and the final
 * page clear it.
 */
package cn.valririo.www.http.faceDetect;

import android.graphics.Bitmap;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.cloud.CloudDataClient;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.faceDetect.bean.CalculateRodsFaceResponse;
import cn.valririo.www.http.faceTencent.TencentFaceApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.json.JsonParser;
import cn.valririo.www.vo.ai.AiRespondData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class ValririoCalculateRodsFaceApi {
    /**
     * Set once a timestamp has arrived and a sync begins, and cleared on each error path or when a
     * page reports num of zero or less; isIsFaceDbUpdating exposes it.
     */
    private static boolean isFaceDbUpdating = false;
    public static final String KEY_GROUP_ID = "group_id";
    public static final String KEY_PERSON_ID = "person_id";
    public static final String PATH_FACE_DB = "face_db.json";
    public static final String POAPAL_URL = "http://192.168.1.58:5070/";
    /**
     * A response counts as success only when its code is greater than this, so a code of 0 or
     * below is a failure.
     */
    public static final int CODE = 0;
    public static final String URL_PAR_FACE_NEWPERSON = "face/newperson";
    public static final String URL_PAR_FACE_DELPERSON = "face/delperson";
    public static final String URL_PAR_FACE_ADDFACE = "face/addface";
    public static final String URL_PAR_FACE_DELFACE = "face/delface";
    public static final String URL_PAR_FACE_UPDATEDB = "face/updatedb";

    /**
     * The person id joins the customer and user ids, e.g. customer 42 of user 7 becomes "42_7" in
     * group "7". Registration runs only from the delete's success callback, so if the delete fails
     * nothing further happens.
     */
    public static void newPerson(long customerUid, Bitmap bitmap) {
        //先删除下之前提交过的
        delPerson(customerUid, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                Map<String, Object> params = new HashMap<>();
                HashMap<String, String> headers = new HashMap<>(1);

                params.put(KEY_GROUP_ID, AppGlobals.userOption.getUserId() + "");
                params.put(KEY_PERSON_ID, customerUid + "_" + AppGlobals.userOption.getUserId());

                // The image travels as a base64 string inside the form parameters, not as a file
                // part.
                String imageFilePath = TencentFaceApi.bitmapToBase64(bitmap);
                params.put("image", imageFilePath);
                AppLog.printLong("jcs---->base64Str=" + imageFilePath);

                String faceDeleteUrl = POAPAL_URL + URL_PAR_FACE_NEWPERSON;
                AppLog.printLong("jcs---->newPerson=" + faceDeleteUrl);
                VolleyRequests.addRequestWithHeaders(faceDeleteUrl, headers, ManagerApp.getInstance(), params, null, null, null, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData apiRespondData) {
                        AppLog.printLong("jcs---->" + apiRespondData.getRaw());
                        String raw = apiRespondData.getRaw();
                        // The sync starts whenever the body is non-empty, even if it fails to
                        // parse or its code is not above CODE; only the log line depends on the
                        // code.
                        if (StringUtil2.isNotEmpty(raw)) {
                            CalculateRodsFaceResponse response = JsonParser.fromJson(raw, CalculateRodsFaceResponse.class);
                            if (response == null) {
                            } else if (response.getCode() > CODE) {
                                AppLog.printLong("jcs---->新增人脸成功" + response.toString());
                            }
                            //更新人脸库
                            updateFaceDb();
                        }
                    }

                    @Override
                    public void error(ApiRespondData apiRespondData) {
                        AppLog.printLong("jcs---->" + apiRespondData.getRaw());
                    }
                });
            }

            @Override
            public void error(ApiRespondData apiRespondData) {

            }
        });
    }

    /**
     * Builds the same group and person ids as newPerson, so it addresses the same entry; the
     * outcome goes straight to the caller's callback.
     */
    public static void delPerson(long customerUid, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>(1);

        params.put(KEY_GROUP_ID, AppGlobals.userOption.getUserId() + "");
        params.put(KEY_PERSON_ID, customerUid + "_" + AppGlobals.userOption.getUserId());

        String faceDeleteUrl = POAPAL_URL + URL_PAR_FACE_DELPERSON;
        AppLog.printLong("jcs---->newPerson=" + faceDeleteUrl);
        VolleyRequests.addRequestWithHeaders(faceDeleteUrl, headers, ManagerApp.getInstance(), params, null, null, null, callback);
    }

    /**
     * Asks for at most 50 changes newer than lastTimestamp; the response's timestamp and num
     * decide whether another page follows.
     */
    public static void updateDb(long lastTimestamp, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>(1);

        params.put(KEY_GROUP_ID, AppGlobals.userOption.getUserId() + "");
        params.put("limit", 50);
        params.put("timestamp", lastTimestamp);

        String faceDeleteUrl = POAPAL_URL + URL_PAR_FACE_UPDATEDB;
        AppLog.printLong("jcs---->updateDb=" + faceDeleteUrl);
        VolleyRequests.addRequestWithHeaders(faceDeleteUrl, headers, ManagerApp.getInstance(), params, null, null, null, callback);
    }

    public static boolean isIsFaceDbUpdating() {
        return isFaceDbUpdating;
    }

    /**
     * Does nothing unless FaceController.isCalculateRodsFace() is true; the timestamp request is
     * sent right after connect is started, with no listener.
     */
    public static void updateFaceDb() {
        if (FaceController.isCalculateRodsFace()) {
            if (!CloudDataClient.getInstance().isConnected()) {
                CloudDataClient.getInstance().connect(null);
            }
            getFaceDbLastUpdateTime(null);
        }
    }

    /**
     * onRequestListener may be null. The result's text is read with Long.parseLong, so a
     * non-numeric result throws NumberFormatException. A null response or null result makes
     * neither listener callback fire.
     */
    public static void getFaceDbLastUpdateTime(CloudDataClient.CloudCallback onRequestListener) {
        //先请求时间戳
        CloudDataClient.getInstance().requestLastUpdateTime(new CloudDataClient.CloudCallback() {
            @Override
            public void error(String msg) {
                AppLog.printLong("jcs---->error msg = " + msg);
                if (onRequestListener != null) {
                    onRequestListener.error(msg);
                }
            }

            @Override
            public void success(AiRespondData aiRespondData) {
                if (aiRespondData != null && aiRespondData.getResult() != null) {
                    AppLog.printLong("jcs----->aiRespondData.getResult().toString() = " + aiRespondData.getResult().toString());
                    long timestamp = Long.parseLong(aiRespondData.getResult().toString());
                    AppLog.printLong("jcs----->timestamp = " + timestamp);
                    // The flag is tested and set only once the timestamp arrives, so a second
                    // request made during a sync gets the "already updating" error instead of
                    // starting another page chain.
                    if (!isFaceDbUpdating) {
                        isFaceDbUpdating = true;
                        //然后更新人脸库
                        updateFaceDb(timestamp, onRequestListener);
                    } else {
                        AppLog.printLong("jcs---->正在更新中，请勿重复");
                        if (onRequestListener != null) {
                            onRequestListener.error("正在更新中，请勿重复");
                        }
                    }
                }
            }
        });
    }

    /**
     * One page of the sync: fetch, write to file, upload, then either recurse for the next page or
     * finish.
     */
    public static void updateFaceDb(long lastTimestamp, CloudDataClient.CloudCallback onRequestListener) {
        updateDb(lastTimestamp, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                AppLog.printLong("jcs---->" + apiRespondData.getRaw());
                CalculateRodsFaceResponse calculateRodsFaceResponse = JsonParser.fromJson(apiRespondData.getRaw(), CalculateRodsFaceResponse.class);
                if (calculateRodsFaceResponse != null && calculateRodsFaceResponse.getCode() > CODE) {
                    // Only the response's data is serialized, and the file is rewritten for every
                    // page, so each upload carries just that page.
                    String content = JsonUtil.getGson().toJson(calculateRodsFaceResponse.getData());
                    // mkdir creates only the last directory level of dataDirectory.
                    File file = new File(AppConfig.dataDirectory);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    String path = AppConfig.dataDirectory + PATH_FACE_DB;
                    RandomAccessFile fw = null;
                    AppLog.printLong("jcs----> path = " + path + "   content = " + content);
                    File file1 = new File(path);
                    try {
                        // The existing file is emptied first because RandomAccessFile writes from
                        // position 0 without shrinking the file; otherwise a shorter page would
                        // keep the earlier page's trailing bytes.
                        if (file1.exists()) {
                            FileWriter fileWriter = new FileWriter(file1);
                            fileWriter.write("");
                            fileWriter.flush();
                            fileWriter.close();
                        }
                        fw = new RandomAccessFile(file1, "rw");
                        fw.write(content.getBytes());
                        // Closed before the upload so the file on disk is complete; the finally
                        // block closes it again if an exception came earlier.
                        fw.close();


                        CloudDataClient.getInstance().uploadFaceDb(file1, new CloudDataClient.CloudCallback() {
                            @Override
                            public void error(String msg) {
                                AppLog.printLong("jcs---->msg = " + msg);
                                isFaceDbUpdating = false;
                                if (onRequestListener != null) {
                                    onRequestListener.error(msg);
                                }
                            }

                            @Override
                            public void success(AiRespondData aiRespondData) {
                                AppLog.printLong("jcs---->传输成功");
                                long lastTimestamp = calculateRodsFaceResponse.getTimestamp();
                                AppLog.printLong("jcs---->lastTimestamp = " + lastTimestamp + "    num = " + calculateRodsFaceResponse.getNum());
                                // With num 3 a new request starts from the returned timestamp;
                                // with num 0 the flag is cleared and the listener gets the success
                                // message, so success is reported once per chain.
                                if (calculateRodsFaceResponse.getNum() > 0) {
                                    updateFaceDb(lastTimestamp, onRequestListener);
                                } else {
                                    isFaceDbUpdating = false;
                                    if (onRequestListener != null) {
                                        onRequestListener.success(new AiRespondData("人脸库同步成功"));
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A failure while writing the file or starting the upload ends the chain
                        // and clears the flag.
                        isFaceDbUpdating = false;
                        if (onRequestListener != null) {
                            onRequestListener.error(e.toString());
                        }
                        e.printStackTrace();
                    } finally {
                        if (fw != null) {
                            try {
                                fw.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // A parse failure or a code of 0 or below ends the chain; the listener gets
                    // the response's message, or the raw body when parsing failed.
                    isFaceDbUpdating = false;
                    if (onRequestListener != null) {
                        onRequestListener.error(calculateRodsFaceResponse != null
                                ? calculateRodsFaceResponse.getMessage() : apiRespondData.getRaw());
                    }
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                // A transport-level failure also clears the flag, so a later sync can start.
                AppLog.printLong("jcs---->" + apiRespondData.getVolleyErrorMessage());
                isFaceDbUpdating = false;
                if (onRequestListener != null) {
                    onRequestListener.error(apiRespondData.getVolleyErrorMessage());
                }
            }
        });
    }
}

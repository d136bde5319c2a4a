/*
 * Holds the static helpers behind AI product recognition: the current recognition and matching
 * mode checks, the on-disk folders for captured and model images, and image transfer between the
 * device, the server and the cloud recognition client. Most uploads take two requests: an
 * auth-code request sent with FilePath and FileName headers returns an upload URL, a date and an
 * authorization value, and the file is then sent to that URL. Downloads and zip jobs run on
 * ExecutorHolder threads and report back through ResultCallback, UploadCallback or CloudCallback.
 * The static fields identificationConfig, zipUploading and AppConfig.recognitionMode are shared
 * state read by many methods.
 */
package cn.valririo.www.ai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;

import cn.garravan.valririo.sync.entity.SyncApiConfig;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.cloud.CloudDataClient;
import cn.valririo.www.db.AiImageLocalDb;
import cn.valririo.www.db.AiUploadImageTable;
import cn.valririo.www.db.ApiConfigTable;
import cn.valririo.www.db.LearnedListDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.HttpRequest;
import cn.valririo.www.http.callback.ResultCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.AiSyncCmd;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.AiWeightEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.FaceDetectEvent;
import cn.valririo.www.res.R;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.LocalStorage;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FileUtils;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ZipUtil;
import cn.valririo.www.util.json.JsonParser;
import cn.valririo.www.vo.FileAuthSuccessResponse;
import cn.valririo.www.vo.ProductIdentificationConfig;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiProduct;
import cn.valririo.www.vo.ai.AiRespondData;
import cn.valririo.www.vo.ai.AiUploadImage;

import com.android.volley.DefaultRetryPolicy;
import com.resumable.upload.ResumeUploader;
import com.resumable.upload.UpCompleteListener;
import com.resumable.upload.UpProgressListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.garsafen.bean.moodel.BakeCheckMoodel;
import com.garsafen.bean.moodel.BakeMoodel;
import com.garsafen.bean.moodel.BakeProducedMoodel;
import com.garsafen.bean.moodel.CheckMoodel;
import com.garsafen.bean.moodel.DishesMoodel;
import com.garsafen.bean.moodel.FlowersMoodel;
import com.garsafen.bean.moodel.FreshV4Moodel;
import com.garsafen.bean.moodel.Moodel;
import com.garsafen.bean.moodel.PlateMoodel;
import com.garsafen.bean.moodel.RetailMoodel;
import com.garsafen.bean.moodel.SnackV4Moodel;
import com.garsafen.bean.moodel.V4BaseMoodel;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * ai服务器图片等相关操作
 */
public class AiImageUtils {

    /**
     * Reports how an upload ended; onProgress is only driven by the resumable upload in
     * uploadCalculateRodsPicture, and the other helpers pass implementations that ignore it.
     */
    public interface UploadCallback {
        /**
         * success is false for a missing or empty local file, a failed auth-code request, an auth
         * response with no result, or a failed second upload; msg may then be null or a network
         * error text.
         */
        void onResult(boolean success, String msg);

        /**
         * percent is computed as current * 100 / total, so it runs from 0 to 100 in whole steps.
         */
        void onProgress(long percent);
    }

    /**
     * Cached by loadIdentificationConfig and read by isCollectPictureEnabled; while it is null,
     * picture collection counts as enabled.
     */
    public static ProductIdentificationConfig identificationConfig;

    /**
     * Read from settings once, when the class loads, with the string resources as defaults;
     * scaleBitmap divides by these values, so neither may be zero.
     */
    public static int TARGET_WIDTH = AppSettings.getCameraTargetWidth(ManagerApp.getInstance().getString(R.string.default_resolution_width));
    public static int TARGET_HEIGHT = AppSettings.getCameraTargetHeight(ManagerApp.getInstance().getString(R.string.default_resolution_height));

    /**
     * Paths under LocalStorage.appFolder are joined by plain string concatenation, so some have a
     * slash before the name and some do not.
     */
    public static final String photoResizePath = LocalStorage.appFolder + "/photoResize.jpg";
    public static final String labelDir = LocalStorage.appFolder + "/label";
    public static final String cutoutProductDir = LocalStorage.appFolder + "/cutoutProduct";//抠图商品存放
    public static final String newLabelDir = LocalStorage.appFolder + "/newLabel";//最新标注图像存放
    private static final String facePath = LocalStorage.appFolder + "face.jpg";//人脸识别临时存放
    private static final String uploadDir = LocalStorage.appFolder + "upload";//上传存放地址
    /**
     * These three folders sit on external storage; buildImageFile puts images under
     * externalStorageDir, and model pictures are stored and extracted in modelPictureDir.
     */
    public static final String localCacheDir = Environment.getExternalStorageDirectory().toString() + "/localCache";//本地缓存基础地址
    public static final String modelPictureDir = Environment.getExternalStorageDirectory().toString() + "/.modelPicture";//模型图片存放
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();//存储根路径
    private static boolean ready = false;

    /**
     * Guards compressAndUploadImages so only one zip job runs; every exit path of that job must
     * reset it to false, or later jobs are refused.
     */
    public static boolean zipUploading = false;//是否正在上传中

    /**
     * Each mode string is loaded from resources when the class initialises, so ManagerApp must
     * already have an instance; the is...Mode checks compare them with AppConfig.recognitionMode.
     */
    public static final String bakeCheckV4Mode = ManagerApp.getInstance().getString(R.string.recognition_mode_bake_check_v4);
    public static final String checkV4Mode = ManagerApp.getInstance().getString(R.string.recognition_mode_check_v4);
    public static final String snackV4Mode = ManagerApp.getInstance().getString(R.string.recognition_mode_snack_v4);
    public static final String flowersV1Mode = ManagerApp.getInstance().getString(R.string.recognition_mode_flowers_v1);
    public static final String freshV4Mode = ManagerApp.getInstance().getString(R.string.recognition_mode_fresh_v4);
    public static final String plateV4Mode = ManagerApp.getInstance().getString(R.string.recognition_mode_plate_v4);
    public static final String dishesV4Mode = ManagerApp.getInstance().getString(R.string.recognition_mode_dishes_v4);
    public static final String bakeV4Mode = ManagerApp.getInstance().getString(R.string.recognition_mode_bake_v4);
    public static final String bakeProducedV4Mode = ManagerApp.getInstance().getString(R.string.recognition_mode_bake_produced_v4);


    public static final String retailMode = ManagerApp.getInstance().getString(R.string.recognition_mode_retial);
    public static final String tfliteMode = ManagerApp.getInstance().getString(R.string.recognition_mode_tflite);

    public static final String calculateRodsFreshMode = ManagerApp.getInstance().getString(R.string.recognition_mode_calculate_rods_fresh_2);//生鲜2.0
    public static final String calculateRodsTwoMode = ManagerApp.getInstance().getString(R.string.recognition_mode_calculate_rods_2);//计算棒2.0
    public static final String calculateRodsOneMode = ManagerApp.getInstance().getString(R.string.recognition_mode_calculate_rods_1);//计算棒1.0
    public static final String localAndroidMode = ManagerApp.getInstance().getString(R.string.recognition_mode_local_android);
    public static final String localHostMode = ManagerApp.getInstance().getString(R.string.recognition_mode_local_host);

    /**
     * isCollectMode returns false for these three values and for a null mode.
     */
    public static final String quickCollectMode = ManagerApp.getInstance().getString(R.string.recognition_mode_quick_collect);
    public static final String naturalCollectMode = ManagerApp.getInstance().getString(R.string.recognition_mode_natural_collect);
    public static final String closeMode = ManagerApp.getInstance().getString(R.string.recognition_mode_close);

    /**
     * Compared with AppConfig.matchingAlgorithm by isMatchingOne, isMatchingTwo and
     * isMatchingThree.
     */
    public static final String matchingTwo = ManagerApp.getInstance().getString(R.string.matching_algorithm_two);
    public static final String matchingThree = ManagerApp.getInstance().getString(R.string.matching_algorithm_three);
    public static final String matchingOne = ManagerApp.getInstance().getString(R.string.matching_algorithm_one);

    public static boolean enabled = false;

    /**
     * Reads the first stored API config row whose typeNumber is "1002" and parses its custom JSON.
     * The result replaces the cached identificationConfig, and a missing row clears it to null, so
     * picture collection becomes enabled again.
     */
    public static ProductIdentificationConfig loadIdentificationConfig() {
        SyncApiConfig cfg = findIdentificationSyncConfig();
        if (cfg != null) {
            identificationConfig = JsonParser.fromJson(cfg.getCustomJson(), ProductIdentificationConfig.class);
        } else {
            identificationConfig = null;
        }
        return identificationConfig;
    }

    /**
     * Collection is off only when a config is loaded and its flag is exactly 0; any other value,
     * or no config at all, means enabled.
     */
    public static boolean isCollectPictureEnabled() {
        if (identificationConfig != null) {
            return identificationConfig.getIsCollectPicture() != 0;
        }
        return true;
    }

    /**
     * Returns only the first match when several rows share the type number, and null when the
     * table has none.
     */
    public static SyncApiConfig findIdentificationSyncConfig() {
        String selection = "typeNumber=?";
        String[] selectionArgs = new String[]{"1002"};
        List<SyncApiConfig> list = ApiConfigTable.getInstance().queryApiConfigs(selection, selectionArgs);
        if (ListUtils.isNotEmpty(list)) {
            return list.get(0);
        }

        return null;
    }

    /**
     * Synchronized on the class, so concurrent callers scale one after another. Null input gives
     * null.
     */
    public static synchronized Bitmap scaleBitmap(Bitmap oldBitmap) {
        if (oldBitmap != null) {
            Matrix matrix = new Matrix();
            // The factors map the target resolution onto 960x720. With a 1920x1080 target,
            // scaleWidth = 960/1920 = 0.5 and scaleHeight = 720/1080 ≈ 0.667, so a 1920x1080 frame
            // becomes 960x720; other input sizes are scaled by the same factors.
            float scaleWidth = 960.0F / (float) TARGET_WIDTH;
            float scaleHeight = 720.0F / (float) TARGET_HEIGHT;
            matrix.setScale(scaleWidth, scaleHeight);
            // The true flag turns on bilinear filtering for the scaled copy; the whole source area
            // from 0,0 is used.
            return Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);
        }
        return null;
    }

    /**
     * Sends an existing file in two steps: an auth request to uploadUrl that carries the remote
     * path and name in headers, then the actual upload to the URL returned. The local file is
     * deleted once any outcome after the first check is known, so callers hand over a temporary
     * copy.
     */
    private static void uploadFile(final String uploadUrl, String fileName, String filePath, final String localFilePath, final UploadCallback callback) {

        File file = new File(localFilePath);
        // A missing, non-regular or zero-length file fails at once, with a null message and no
        // request; in this case the file is not deleted.
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            notifyCallback(callback, false, null);
            return;
        }

        // Copies the default headers so that adding FilePath and FileName does not change the
        // shared map used by other requests.
        HashMap<String, String> subHeaders = new HashMap<>(ApiConfig.defaultHeaders);
        subHeaders.put("FilePath",filePath);
        subHeaders.put("FileName",fileName);

        // The fourth argument is an integer passed through to HttpRequest; each upload helper here
        // uses its own value.
        HttpRequest httpRequest = new HttpRequest(uploadUrl,subHeaders, null, 1212, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                // Parses the raw auth response; a missing body or a missing result object counts
                // as a failure and the local file is still removed.
                FileAuthSuccessResponse result = JsonParser.fromJson(apiRespondData.getRaw(),
                        FileAuthSuccessResponse.class);
                if (result != null) {
                    FileAuthSuccessResponse.Result result1 = result.getResult();
                    if (result1 != null) {

                        AppLog.printAll("dbg---->", "result.getUploadUrl() == "+result1.getUploadUrl());
                        // The date and authorization returned by the auth request go with the
                        // upload as header values, so the second request depends on the first.
                        CustomerRequests.uploadFileWithHeaders(result1.getUploadUrl(), localFilePath, null,
                                result1.getGmtDate(), result1.getAuthorization(), new ApiCallback() {
                                    @Override
                                    public void success(ApiRespondData apiRespondData) {
                                        AppLog.printAll("dbg---->", "上传成功？ == "+apiRespondData.isSuccess());
                                        notifyCallback(callback, apiRespondData.isSuccess(), apiRespondData.getVolleyErrorMessage());
                                        FileUtils.deleteFile(localFilePath);
                                    }

                                    @Override
                                    public void error(ApiRespondData apiRespondData) {
                                        AppLog.printAll("dbg---->", "上传成功？ == "+apiRespondData.isSuccess());
                                        notifyCallback(callback, apiRespondData.isSuccess(), apiRespondData.getVolleyErrorMessage());
                                        FileUtils.deleteFile(localFilePath);
                                    }
                                });
                    } else {
                        notifyCallback(callback, false, apiRespondData.getVolleyErrorMessage());
                        FileUtils.deleteFile(localFilePath);
                    }
                } else {
                    notifyCallback(callback, false, apiRespondData.getVolleyErrorMessage());
                    FileUtils.deleteFile(localFilePath);
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                // Network failure of the auth request: report the Volley error text and drop the
                // local copy.
                notifyCallback(callback, false, apiRespondData.getVolleyErrorMessage());//netError
                FileUtils.deleteFile(localFilePath);
            }
        });

        // The request only runs once added to the app's shared Volley queue; the callbacks then
        // arrive later.
        ManagerApp.getRequestQueue().add(httpRequest);
    }

    /**
     * Synchronized on the class, so result callbacks from different uploads are not delivered at
     * the same time; a null callback is skipped.
     */
    private static synchronized void notifyCallback(UploadCallback callback, boolean success, String msg) {
        if (callback != null) {
            callback.onResult(success, msg);
        }
    }

    /**
     * Resolves both paths to canonical form, which removes ".." parts and symbolic links, then
     * checks the prefix. The separator is added so that a sibling such as ".modelPictureX" is not
     * taken as inside ".modelPicture"; a name like "../a.jpg" resolves outside and is rejected. An
     * IOException also counts as outside.
     */
    private static boolean isInsideFolder(String baseDir, String targetPath) {
        try {
            String basePath = new File(baseDir).getCanonicalPath() + File.separator;
            return new File(targetPath).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * No separators are inserted: savePath must start and end with one. For example, savePath
     * "/pics/" and fileName "a.jpg" give externalStorageDir + "/pics/a.jpg".
     */
    private static File buildImageFile(String fileName, String savePath) {
        return new File(externalStorageDir + savePath + fileName);
    }

    /**
     * Writes the bitmap as JPEG under external storage, records it in the upload table, then
     * starts its upload. The row stays in the table until the upload succeeds, so a failed upload
     * can be found and retried from the table. Any exception while writing or recording is only
     * printed.
     */
    public static void saveBitmap(String fileName, String savePath, Bitmap resultBitmap, boolean scaleBitmap) {
        //bitmap为空不读取
        if (resultBitmap == null) {
            return;
        }

        // When the loaded identification config turns collection off, nothing is written or
        // uploaded; the skip is logged with the file name.
        if (!AiImageUtils.isCollectPictureEnabled()){
            ServiceLogger.getInstance().log("开关配置不回传图片："+fileName);
            return;
        }

        try {
            // The scaled copy replaces the local reference only; the caller's bitmap is not
            // changed.
            if (scaleBitmap) {
                resultBitmap = AiImageUtils.scaleBitmap(resultBitmap);
            }
            File file = buildImageFile(fileName, savePath);
            File oldFolder = file.getParentFile();
            // Creates any missing parent folders so that the FileOutputStream can open the file.
            if (!oldFolder.exists()) {
                oldFolder.mkdirs();
            }

            AppLog.printLong("dbg----->path = " + file.getAbsolutePath());
            FileOutputStream out = new FileOutputStream(file.getAbsolutePath());
            // Quality 90 of 100 for collected pictures; face pictures and downloads use 100.
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();

            //入库上传
            AiUploadImageTable table = AiUploadImageTable.getInstance();
            // The image is inserted first, so the upload below works from the stored row and
            // handleUploadResult can delete it or count the failure.
            AiUploadImage image = table.insertImage(fileName, savePath);
            uploadImage(image, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads one recorded image through the same two-step auth flow as uploadFile, but
     * bookkeeping goes through the upload table: success deletes both the file and the row, and
     * failure keeps both and raises the row's failure count.
     */
    private static void uploadImage(final AiUploadImage image, final UploadCallback callback) {
        final File file = buildImageFile(image.getFileName(), image.getSavePath());
        // A recorded image whose file no longer exists has its row removed, so it is not tried
        // again.
        if (!file.exists()) {
            AiUploadImageTable.getInstance().deleteImage(image);//删除入库信息
            callback.onResult(false, "");
            return;
        }

        // Images and customer faces use this auth endpoint; logs use a separate one in uploadLog.
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1_02/UpyunUpload/AiRestApiAuthCode");

        HashMap<String, String> subHeaders = new HashMap<>(ApiConfig.defaultHeaders);
        subHeaders.put("FilePath",image.getSavePath());
        subHeaders.put("FileName",image.getFileName());

        // The remote path and name come from the stored row, so the server copy mirrors the local
        // savePath and fileName.
        HttpRequest httpRequest = new HttpRequest(url,subHeaders, null, 1213, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                FileAuthSuccessResponse result = JsonParser.fromJson(apiRespondData.getRaw(),
                        FileAuthSuccessResponse.class);
                if (result != null) {
                    FileAuthSuccessResponse.Result result1 = result.getResult();
                    if (result1 != null) {

                        AppLog.printAll("dbg---->", "result.getUploadUrl() == ", result1.getUploadUrl());
                        CustomerRequests.uploadFileWithHeaders(result1.getUploadUrl(), file.getAbsolutePath(), null,
                                result1.getGmtDate(), result1.getAuthorization(), new ApiCallback() {
                                    @Override
                                    public void success(ApiRespondData apiRespondData) {
                                        AppLog.printAll("dbg---->", "上传成功？ == "+apiRespondData.isSuccess());
                                        // The file is deleted only after a successful upload; on
                                        // failure it stays on disk with its row for a later
                                        // attempt.
                                        if (apiRespondData.isSuccess()) {
                                            AppLog.printAll("dbg---->", "成功删除文件 == "+file.getAbsolutePath());
                                            file.delete();//删除文件
                                        }
                                        // Each failure path below also passes through
                                        // handleUploadResult, so every outcome updates the table.
                                        handleUploadResult(apiRespondData.isSuccess(), image, callback);
                                    }

                                    @Override
                                    public void error(ApiRespondData apiRespondData) {
                                        AppLog.printAll("dbg---->", "上传成功？ == "+apiRespondData.isSuccess());
                                        handleUploadResult(false, image, callback);
                                    }
                                });
                    } else {
                        handleUploadResult(false, image, callback);
                    }
                } else {
                    handleUploadResult(false, image, callback);
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                handleUploadResult(false, image, callback);
            }
        });

        ManagerApp.getRequestQueue().add(httpRequest);
    }


    /**
     * Success removes the table row; failure increments the row's upload count instead. The
     * callback, if any, always gets an empty message.
     */
    private static void handleUploadResult(boolean success, AiUploadImage image, UploadCallback callback) {
        if (success) {
            AiUploadImageTable.getInstance().deleteImage(image);//删除入库信息
        } else {
            AiUploadImageTable.getInstance().incrementUploadCount(image);//记录失败次数
        }
        if (callback != null) {
            callback.onResult(success, "");
        }
    }

    /**
     * 回传图片
     *
     * @param customerID
     */
    public static void uploadCustomerFace(String customerID) {
        // The remote name joins the lowercased account, the customer ID and a compact timestamp
        // with "&"; the remote folder is per account and per day.
        String fileName = AppGlobals.valririoAccount.getAccount().toLowerCase() + "&" + customerID + "&" + DateUtil.getCompactDateTime() + ".jpg";
        String filePath = "/customer_faces/faces/" + AppGlobals.valririoAccount.getAccount().toLowerCase()
                + File.separator + DateUtil.getCompactDate() + File.separator;

        //拷贝文件到目录下，并使用新的名字
        String newFileName = NumberUtil2.generateNumber() + "_" + fileName;
        // The face picture written by saveFaceBitmap is copied under a new name with a generated
        // number in front, so the original stays in place while uploadFile deletes only the copy.
        // The remote name keeps the form without that number.
        FileUtils.copyFile(facePath, uploadDir, newFileName, true);
        String localFilePath = uploadDir + File.separator + newFileName;

        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1_02/UpyunUpload/AiRestApiAuthCode");

        uploadFile(url, fileName, filePath, localFilePath, null);
    }

    /**
     * Uploads one file with a resumable uploader once the auth request returns a URL, date and
     * authorization. timeout goes to the uploader unchanged. When needDel is true, the local file
     * is deleted after the uploader completes, whatever the result, but not when the auth step
     * fails.
     */
    public static void uploadCalculateRodsPicture(boolean needDel, int timeout, String fileName, String filePath, final String localFilePath, final UploadCallback callback) {

        String uploadUrl = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1_02/UpyunUpload/AiRestApiAuthCode");
        final File file = new File(localFilePath);

        // Same precheck as uploadFile: a missing, non-regular or empty file fails at once with a
        // null message.
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            notifyCallback(callback, false, null);
            return;
        }

        HashMap<String, String> subHeaders = new HashMap<>(ApiConfig.defaultHeaders);
        subHeaders.put("FilePath",filePath);
        subHeaders.put("FileName",fileName);

        // Auth failures and empty results are written to the service log as well as passed to the
        // callback.
        HttpRequest httpRequest = new HttpRequest(uploadUrl, subHeaders,null, 701, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                FileAuthSuccessResponse result = JsonParser.fromJson(apiRespondData.getRaw(),
                        FileAuthSuccessResponse.class);

                if (result != null) {
                    FileAuthSuccessResponse.Result result1 = result.getResult();
                    if (result1 != null) {
                        AppLog.printAll("dbg---->", "result.getUploadUrl() == "+result1.getUploadUrl()+" getGmtDate = "+result1.getGmtDate());

                        // The resumable uploader is built from the three auth values and sends the
                        // file in parts, reporting progress as it goes.
                        ResumeUploader request = new ResumeUploader(result1.getUploadUrl(), result1.getGmtDate(), result1.getAuthorization());
                        request.setTimeout(timeout);

                        request.setOnProgressListener(new UpProgressListener() {
                            @Override
                            public void onRequestProgress(long current, long total) {
                                // Progress is only reported when total is non-zero, which avoids a
                                // division by zero. For example, current 512 of total 2048 gives
                                // 512 * 100 / 2048 = 25.
                                if (total != 0) {
                                    long percent = current * 100 / total;
                                    if (callback != null) {
                                        callback.onProgress(percent);
                                    }
                                    AppLog.printLong("dbg---->resumeUpload.." + current * 100 / total + "%");
                                    AppLog.printLong("dbg---->resumeUpload.." + current + "::" + total);
                                }
                            }
                        });
                        // isComplete goes straight to the callback as success, with the uploader's
                        // result text as the message.
                        request.upload(file, null, new UpCompleteListener() {
                            @Override
                            public void onComplete(boolean isComplete, String result) {
                                AppLog.printLong("dbg---->resumeUpload.." + isComplete + ":" + result);
                                if (callback != null) {
                                    callback.onResult(isComplete, result);
                                }

                                // Deleting here, after completion, keeps the file in place while
                                // parts are still being sent.
                                if (needDel){
                                    FileUtils.deleteFile(localFilePath);
                                }
                            }
                        });
                    } else {
                        ServiceLogger.getInstance().log("calculateRodsPicturesUpload " + apiRespondData.getVolleyErrorMessage());
                        notifyCallback(callback, false, apiRespondData.getVolleyErrorMessage());
                    }
                } else {
                    ServiceLogger.getInstance().log("calculateRodsPicturesUpload " + apiRespondData.getVolleyErrorMessage());
                    notifyCallback(callback, false, apiRespondData.getVolleyErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                ServiceLogger.getInstance().log("calculateRodsPicturesUpload " + apiRespondData.getVolleyErrorMessage());
                notifyCallback(callback, false, apiRespondData.getVolleyErrorMessage());
            }
        });

        // 设置超时时间
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(15000,
                1,
                0.0F);
        // Volley's DefaultRetryPolicy with 15000 ms initial timeout, 1 retry and a backoff
        // multiplier of 0 applies to the auth request only, not to the resumable upload.
        httpRequest.setRetryPolicy(retryPolicy);

        ManagerApp.getRequestQueue().add(httpRequest);
    }

    /**
     * Overwrites the single temporary face file at quality 100; uploadCustomerFace copies from
     * this path, so this must run first. Exceptions are only printed.
     */
    public static void saveFaceBitmap(Bitmap resultBitmap) {
        try {
            FileOutputStream out = new FileOutputStream(facePath);
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as uploadFile but against the log auth endpoint. localPathprefix is sent as the
     * remote FilePath, and the local file is deleted after the upload.
     */
    public static void uploadLog(String fileName, String localFilePath, String localPathprefix, final UploadCallback callback) {
        String uploadUrl = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1_02/UpyunUpload/AiLogRestApiAuthCode");
        // Wraps the caller's callback so that a null callback is allowed and progress is dropped.
        uploadFile(uploadUrl, fileName, localPathprefix, localFilePath, new UploadCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                if (callback != null) {
                    callback.onResult(success, msg);
                }
            }

            @Override
            public void onProgress(long percent) {

            }
        });
    }

    /**
     * 传计算棒执行保存图片
     *
     * @param taskId
     */
    public static void compressAndUploadImages(final String taskId) {

        // A second request while a zip job runs is refused at once and its task is marked -1 in
        // the learned list.
        if(zipUploading){
            LearnedListDao.getInstance().updateStatus(taskId,-1);
            return;
        }
        // Set before the background work starts, so the check above and this flag update happen on
        // the caller's thread.
        zipUploading = true;

        // Notifies the cloud side that the task has started with status 10; the job ends with 20
        // on success or 30 on failure.
        AiCloudApi.clientNotify(taskId, 10, "");
        ServiceLogger.getInstance().log("aitools=======sync接收到zip包上传指令.....开始上传");
        // Zipping and upload run on an ExecutorHolder thread; results arrive through the task
        // status and clientNotify calls.
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = System.currentTimeMillis();
                    AppLog.printLong("dbg---->开始压缩");
                    File targetFolder = new File(modelPictureDir);
                    // A missing model picture folder marks the task failed and clears the flag
                    // before returning.
                    if (!targetFolder.exists() || !targetFolder.isDirectory()) {
                        LearnedListDao.getInstance().updateStatus(taskId,-1);
                        AiCloudApi.clientNotify(taskId, 30, "本地学习列表为空");
                        ServiceLogger.getInstance().log("aitools=======找不到zip包");
                        zipUploading = false;
                        return;
                    }
                    ServiceLogger.getInstance().log("aitools=======客户端正在压缩zip包...");
                    // Only the files directly inside the folder are read; the isFile check below
                    // skips subfolders, so their contents are not zipped.
                    File[] files = targetFolder.listFiles();
                    if (files.length > 0) {
                        // The archive is written to a fixed name in the app folder, so each run
                        // replaces the previous one; uploadCalculateRodsPicture deletes it
                        // afterwards because needDel is true.
                        ZipOutputStream zipos = new ZipOutputStream(new FileOutputStream(LocalStorage.appFolder + "aiImages" + ".zip"));
                        try {
                            for (File sourceFile : files) {
                                // Each entry is named by the file name alone and copied in 4 KB
                                // chunks; the input stream is closed in finally even when writing
                                // fails.
                                if (sourceFile.isFile()) {
                                    ZipEntry zipEntry = new ZipEntry(sourceFile.getName());
                                    FileInputStream fis = new FileInputStream(sourceFile);
                                    try {
                                        zipos.putNextEntry(zipEntry);
                                        byte[] bufs = new byte[4 * 1024]; // 4K
                                        int l;
                                        while ((l = fis.read(bufs)) != -1) {
                                            zipos.write(bufs, 0, l);
                                        }
                                    } finally {
                                        fis.close();
                                    }
                                    zipos.closeEntry();
                                    AppLog.printLong("dbg---->压缩中 = " + sourceFile.getAbsolutePath());
                                }
                            }
                            zipos.finish();
                        } finally {
                            zipos.close();
                        }
                        ServiceLogger.getInstance().log("aitools=======压缩zip包完成，耗时：", System.currentTimeMillis() - startTime);


                        // Uploads the zip to a per-account folder named with ClickGuard's time
                        // folder, with timeout 180 and deletion of the local zip after completion.
                        uploadCalculateRodsPicture(true, 180, "aiImages.zip", "/calculateRodsPictures/" + AppGlobals.valririoAccount.getAccount().toLowerCase() + File.separator + ClickGuard.getTimeFolder() + File.separator, LocalStorage.appFolder + "aiImages.zip", new UploadCallback() {
                            @Override
                            public void onResult(boolean success, String msg) {
                                // The learned list status becomes 1 on success and -1 on failure,
                                // and the flag is cleared only once the upload has finished.
                                LearnedListDao.getInstance().updateStatus(taskId, success ? 1 : -1);
                                AiCloudApi.clientNotify(taskId, success ? 20 : 30, success ? "回传成功" : "回传失败:" + msg);

                                zipUploading = false;

                                ServiceLogger.getInstance().log("aitools=======zip包回传成功？", success, " msg = ", msg);
                            }

                            @Override
                            public void onProgress(long percent) {

                            }
                        });
                    } else {
                        // An empty folder is reported as status 30 and clears the flag.
                        AiCloudApi.clientNotify(taskId, 30, "本地学习列表为空");

                        zipUploading = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception during zipping marks the task -1, reports status 30 with the
                    // exception text, and clears the flag so that later jobs can run.
                    LearnedListDao.getInstance().updateStatus(taskId,-1);
                    AiCloudApi.clientNotify(taskId, 30, "回传失败:" + e);
                    zipUploading = false;
                }
            }
        });
    }

    /**
     * 删除云端图片
     * @param taskId
     * @param imgNameList
     */
    public static synchronized void deleteCloudImages(String taskId, List<String> imgNameList) {
        // Deletes the named images through the cloud client only while it is connected; otherwise
        // it reports status 10 and does nothing else.
        CloudDataClient cloudDataClient = CloudDataClient.getInstance();
        if (cloudDataClient.isConnected()) {
            // Success marks the task 1 and reports 20; failure reports 30 with the message but
            // leaves the learned list status unchanged.
            CloudImageDeleter.deleteImages(imgNameList, true, new ResultCallback() {
                @Override
                public void success() {
                    LearnedListDao.getInstance().updateStatus(taskId,1);
                    AiCloudApi.clientNotify(taskId, 20, "执行删除成功");
                }

                @Override
                public void error(String msg) {
                    AiCloudApi.clientNotify(taskId, 30, "执行删除失败：" + msg);
                }
            });
        } else {
            // Status 10 here means waiting; the task stays open in the learned list.
            AiCloudApi.clientNotify(taskId, 10, "计算棒离线，等待计算棒连接后执行");
        }
    }

    /**
     * 解压计算棒下载的模型图片
     */
    public static void unzipCloudPackage(final CloudDataClient.CloudCallback listener) {
        // Runs on an ExecutorHolder thread: extracts the downloaded images zip into
        // modelPictureDir, records the files in the local image table, then removes the archive.
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                AppLog.printLong("dbg---->upZip4j: start");
                // The archive is read from the download folder under a fixed name.
                File orgFile = new File(LocalStorage.downloadFolder + "aiImages" + ".zip");
                // An empty archive file is deleted before the error is reported; a missing one
                // just reports the error.
                if (!orgFile.exists() || orgFile.length() <= 0) {
                    if (orgFile.exists()) {
                        orgFile.delete();
                    }
                    AppLog.printLong("dbg---->找不到该压缩包：" + orgFile.getAbsolutePath());
                    listener.error("找不到下载的压缩包");
                    return;
                }

                File localFile = new File(modelPictureDir);
                try {
                    if (!localFile.exists()) {
                        localFile.mkdir();
                    }
                    // zip4j's ZipFile reads the archive with entry names decoded as GBK; an
                    // invalid archive is reported as a ZipException, so it is deleted and passed
                    // to the listener through the catch below.
                    ZipFile archive = new ZipFile(orgFile);
                    archive.setCharset(Charset.forName("GBK")); //设置编码。
                    if (!archive.isValidZipFile()) {
                        throw new ZipException("压缩文件不合法,可能被损坏.");
                    }
                    if (archive.isEncrypted()) {
                        archive.setPassword("ZIP_PASSWORD".toCharArray());  //设置密码。
                    }
                    // Extraction writes into the existing folder, so files already there stay
                    // unless overwritten by entries with the same name.
                    archive.extractAll(localFile.getAbsolutePath()); //解压。
                    AppLog.printLong("dbg---->upZip4j: 解压成功 耗时：" + (System.currentTimeMillis() - startTime));

                    //入库
                    for (File file : localFile.listFiles()) {
                        // Every file now in the folder is inserted, including those that were
                        // there before this extraction.
                        AiImageLocalDb.getInstance().insertImage(file.getName());
                    }
                    // The listener is told of success before the archive is deleted.
                    listener.success(null);

                    if (orgFile.exists()) {
                        orgFile.delete();
                    }
                } catch (ZipException e) {
                    AppLog.printLong("dbg---->upZip4j: 异常:" + e);
                    if (orgFile.exists()) {
                        orgFile.delete();
                    }
                    listener.error(e.toString());
                }
            }
        });
    }

    /**
     * Loads an image through the app's Volley ImageLoader and writes it to localPath as JPEG at
     * quality 100. callback gets exactly one success or error per finished download.
     */
    public static synchronized void downloadImageTo(final String localPath, final String url, final ResultCallback callback) {
        // Volley's ImageLoader.get must be called on the main thread, so the request is posted to
        // the app handler.
        ManagerApp.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {

                // On a cache miss ImageLoader first calls onResponse at once with a null bitmap,
                // then again when the image arrives.
                ManagerApp.getImageLoader().get(url, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                        // The null-bitmap call is ignored, so only the call that carries the image
                        // leads to a file write and a callback.
                        if (response.getBitmap() != null) {
                            // The JPEG write moves to an ExecutorHolder thread so the disk work
                            // stays off the main thread.
                            ExecutorHolder.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    AppLog.printLong("dbg---->onResponse: " + response.getRequestUrl());
                                    try {
                                        AppLog.printLong("dbg---->currentThread 图片下载成功 = " + Thread.currentThread().getName());
                                        FileOutputStream out = new FileOutputStream(localPath);
                                        response.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
                                        out.close();

                                        AppLog.printLong("dbg---->图片本地保存成功：" + localPath);
                                    } catch (Exception e) {
                                        callback.error(e.toString());
                                        return;
                                    }

                                    // Reached only when the write and close both finished; a write
                                    // failure returns early with the exception text.
                                    callback.success();
                                }
                            });
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errStr;
                        if (error != null && error.toString() != null) {
                            errStr = error.toString();
                        } else {
                            errStr = "picture download error";
                        }
                        AppLog.printLong("dbg---->onErrorResponse error");
                        // Volley errors fall back to a fixed message when the error or its text is
                        // null.
                        callback.error(errStr);
                    }
                });
            }
        });
    }

    /**
     * 下载下一张图片 per img then call me immediately
     *
     * @param imgNameList
     */
    public static synchronized void downloadNextImage(final AiSyncCmd aiCommand, final List<String> imgNameList, final List<String> localPathList) {
        // Downloads the names one by one, each call taking the head of imgNameList and calling
        // itself again from the download callback. The caller's name list is emptied along the way
        // and localPathList collects the saved paths. Once the names run out, every downloaded
        // image is registered in one batch and the command's status is set to 1 or -1.
        if (ListUtils.isNotEmpty(imgNameList)) {

            // remove(0) consumes the name, so each pass shortens the list and the chain ends once
            // it is empty.
            String imgName = imgNameList.remove(0);
            final String imgUrl = "https://files.example/calculateRodsPictures/" + AppGlobals.valririoAccount.getAccount().toLowerCase() + "/handAdd/" + imgName;
            final String localPath = AiImageUtils.modelPictureDir + File.separator + imgName;
            // Names that would resolve outside modelPictureDir, such as "../x.jpg", are skipped
            // and the chain moves on to the next name.
            if (!isInsideFolder(AiImageUtils.modelPictureDir, localPath)) {
                AppLog.printLong("dbg---->图片名称不合法 imgName = " + imgName);
                // The remote address is built from the lowercased account and a handAdd folder
                // followed by the image name.
                downloadNextImage(aiCommand, imgNameList, localPathList);
                return;
            }
            AppLog.printLong("dbg---->下载 imgUrl = " + imgUrl);

            // Only downloads that succeed add their path; failed ones are skipped so the remaining
            // images are still fetched.
            downloadImageTo(localPath, imgUrl, new ResultCallback() {
                @Override
                public void success() {
                    localPathList.add(localPath);

                    downloadNextImage(aiCommand, imgNameList, localPathList);//做完一张图片继续执行下一轮
                }

                @Override
                public void error(String msg) {
                    //下载失败了，我也继续往下做
                    downloadNextImage(aiCommand, imgNameList, localPathList);//做完一张图片继续执行下一轮
                }
            });

        } else {
            // Also runs when every download failed; batchRegisterCalculateRods then succeeds at
            // once for an empty list.
            batchRegisterCalculateRods(localPathList, new ResultCallback() {
                @Override
                public void success() {
                    LearnedListDao.getInstance().updateStatus(aiCommand.getUid(),1);
                }

                @Override
                public void error(String error) {
                    LearnedListDao.getInstance().updateStatus(aiCommand.getUid(),-1);
                }
            });
        }
    }

    /**
     * 本地图片全部注册到计算棒
     */
    public static void batchRegisterCalculateRods(List<String> localPathList, final ResultCallback callback) {

        // Nothing to register counts as success, with no zip made.
        if (ListUtils.isEmpty(localPathList)) {
            callback.success();
            return;
        }

        // Any leftover zip from an earlier run is deleted first so the new archive starts empty.
        final String targetZipPath = AiImageUtils.externalStorageDir + File.separator + "aiImages" + ".zip";
        File zipOld = new File(targetZipPath);
        if (zipOld.exists()) {
            zipOld.delete();
        }
        //压缩
        if (ZipUtil.zipFiles(localPathList, targetZipPath, "ZIP_PASSWORD")) {
            // ZipUtil.zipFiles packs the paths with a fixed password; a false return ends in the
            // "压缩异常" error.
            AppLog.printLong("dbg---->压缩成功");

            final File uploadZip = new File(targetZipPath);
            // The cloud client receives the zip; it is deleted on both outcomes before the
            // callback runs.
            CloudDataClient.getInstance().registerImages(uploadZip, new CloudDataClient.CloudCallback() {
                @Override
                public void error(String msg) {
                    if (uploadZip.exists()) {
                        uploadZip.delete();
                    }
                    AppLog.printLong("dbg---->批量注册图片计算棒 失败");
                    callback.error(msg);
                }

                @Override
                public void success(AiRespondData respondData) {
                    AppLog.printLong("dbg---->批量注册图片计算棒 成功");
                    if (uploadZip.exists()) {
                        uploadZip.delete();
                    }
                    callback.success();
                }
            });
        } else {
            callback.error("压缩异常");
        }
    }

    /**
     * Runs on an ExecutorHolder thread: unpacks the model's downloaded zip beside it, keeps only
     * the named files from earlier runs, copies the native library for this CPU into the model's
     * so folder, and deletes the zip. Each path ends in exactly one callback.
     */
    public static void unzipModel(final Moodel moodel, final ResultCallback callback) {
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // The target folder is the zip path with ".zip" removed, e.g. "/x/model.zip"
                // becomes "/x/model"; every ".zip" in the path is removed, not just the last.
                String toFloderPath = moodel.getDownloadLocalPath().replace(".zip", "");
                AppLog.printLong("dbg---->fromPath = " + moodel.getDownloadLocalPath());
                AppLog.printLong("dbg---->toFloderPath = " + toFloderPath);
                AppLog.printLong("dbg---->unZip....path = " + moodel.getDownloadLocalPath());
                File orgFile = new File(moodel.getDownloadLocalPath());
                // A zero-length zip is deleted before the error is reported.
                if (!orgFile.exists() || orgFile.length() <= 0) {
                    if (orgFile.exists()) {
                        orgFile.delete();
                    }
                    ServiceLogger.getInstance().log("找不到zip包：", orgFile.getAbsolutePath());
                    callback.error("找不到指定zip包：" + orgFile.getAbsolutePath());
                    return;
                }

                File localFile = new File(toFloderPath);
                try {
                    // An existing folder is pruned to the files named by getKeepFileNames before
                    // new files are extracted.
                    if (localFile.exists()) {
                        //删除非最新下载文件
                        FileUtils.deleteExcept(localFile, moodel.getKeepFileNames());
                    }
                    // Created after pruning, in case the folder was missing or was removed by
                    // deleteExcept.
                    if (!localFile.exists()) {
                        localFile.mkdir();
                    }
                    ZipFile archive = new ZipFile(orgFile);
                    archive.setCharset(Charset.forName("GBK")); //设置编码。
                    // An invalid archive returns an error here without deleting the zip; the other
                    // failure paths below delete it.
                    if (!archive.isValidZipFile()) {
                        callback.error("压缩文件不合法,可能被损坏.");
                        return;
                    }
                    // A password is set only when the archive is encrypted and the model supplies
                    // one.
                    if (archive.isEncrypted() && moodel.getZiK() != null) {
                        archive.setPassword(moodel.getZiK().toCharArray());  //设置密码。
                    }
                    // Entry names are read as GBK, matching unzipCloudPackage.
                    archive.extractAll(localFile.getAbsolutePath()); //解压。
                    AppLog.printLong("dbg---->unZip 解压成功 耗时：" + (System.currentTimeMillis() - startTime));

                    File[] allFiles = localFile.listFiles();
                    if (allFiles != null && allFiles.length > 0) {
                        for (File file : localFile.listFiles()) {
                            AppLog.printLong("dbg---->unZip 解压后文件：" + file.getAbsolutePath());

                            // Only V4 models post-process the extracted "arm" folders; other
                            // models keep the extracted tree as it is.
                            if (moodel instanceof V4BaseMoodel && file.getName().startsWith("arm")) {
                                // The folder whose name contains Build.CPU_ABI is the one for this
                                // device; every other "arm" folder is deleted below.
                                if (file.isDirectory() && file.getName().contains(Build.CPU_ABI)) {
                                    for (File f : file.listFiles()) {
                                        // Each .so file is copied into the so folder under
                                        // getSoName, replacing any previous copy; other files in
                                        // the matching folder are deleted. With several .so files
                                        // the last one copied wins, since all use the same name.
                                        if (f.getName().endsWith(".so")) {
                                            V4BaseMoodel v4BaseMoodel = (V4BaseMoodel) moodel;
                                            File soFolder = new File(v4BaseMoodel.getSoStartPath() + File.separator + v4BaseMoodel.getFixedFolder());
                                            if (!soFolder.exists()) {
                                                soFolder.mkdir();
                                            }
                                            AppLog.printLong("dbg---->soFolder = " + soFolder.getAbsolutePath());
                                            FileUtils.copyFile(f.getAbsolutePath(), soFolder.getAbsolutePath(), v4BaseMoodel.getSoName(), true);
                                        } else {
                                            f.delete();
                                        }
                                    }
                                } else {
                                    // Folders for other CPU ABIs, or "arm" entries that are not
                                    // folders, are removed.
                                    FileUtils.deleteDirectory(file);
                                }
                            }
                        }
                    }
                    // The zip is deleted only after extraction and pruning worked, just before
                    // success is reported.
                    if (orgFile.exists()) {
                        orgFile.delete();
                    }
                    callback.success();
                } catch (Exception e) {
                    if (orgFile.exists()) {
                        orgFile.delete();
                    }
                    ServiceLogger.getInstance().log("解压异常：", e.toString());
                    callback.error("解压异常：" + e.toString());
                }
            }
        });
    }

    /**
     * 触发一次人脸检测
     */
    public static void triggerFaceDetect() {
        // Posts a FaceDetectEvent on the bus only when AppConfig.company matches one fixed value;
        // otherwise nothing happens.
        if ("artTraining".equals(AppConfig.company)) {
            BusProvider.getInstance().post(new FaceDetectEvent());
        }
    }

    public static boolean isCalculateRodsOneMode() {
        return calculateRodsOneMode.equals(AppConfig.recognitionMode);
    }

    public static boolean isCalculateRodsTwoMode() {
        return calculateRodsTwoMode.equals(AppConfig.recognitionMode);
    }

    //v4
    public static boolean isV4Mode(){
        // True for the nine V4 recognition modes, including the flowers mode, whose string is a V1
        // resource.
        return bakeV4Mode.equals(AppConfig.recognitionMode) || bakeProducedV4Mode.equals(AppConfig.recognitionMode) || dishesV4Mode.equals(AppConfig.recognitionMode) || plateV4Mode.equals(AppConfig.recognitionMode) || freshV4Mode.equals(AppConfig.recognitionMode) || snackV4Mode.equals(AppConfig.recognitionMode) || bakeCheckV4Mode.equals(AppConfig.recognitionMode) || checkV4Mode.equals(AppConfig.recognitionMode) || flowersV1Mode.equals(AppConfig.recognitionMode);
    }

    /**
     * A subset of the V4 modes: bake, bake-produced, dishes and plate.
     */
    public static boolean isBakeOrPlateMode(){
        return bakeV4Mode.equals(AppConfig.recognitionMode) || bakeProducedV4Mode.equals(AppConfig.recognitionMode) || dishesV4Mode.equals(AppConfig.recognitionMode) || plateV4Mode.equals(AppConfig.recognitionMode);
    }

    public static boolean isBakeMode(){
        return bakeV4Mode.equals(AppConfig.recognitionMode);
    }

    public static boolean isBakeProducedMode(){
        return bakeProducedV4Mode.equals(AppConfig.recognitionMode);
    }

    public static boolean isDishesMode(){
        return dishesV4Mode.equals(AppConfig.recognitionMode);
    }

    public static boolean isPlateMode(){
        return plateV4Mode.equals(AppConfig.recognitionMode);
    }

    public static boolean isFreshMode(){
        return freshV4Mode.equals(AppConfig.recognitionMode);
    }

    public static boolean isBakeCheckMode() { return bakeCheckV4Mode.equals(AppConfig.recognitionMode); }

    public static boolean isCheckMode(){
        return checkV4Mode.equals(AppConfig.recognitionMode);
    }

    public static boolean isFlowersMode(){
        return flowersV1Mode.equals(AppConfig.recognitionMode);
    }

    public static boolean isSnackMode() {
        return snackV4Mode.equals(AppConfig.recognitionMode);
    }
    /**
     * Maps the current V4 mode to a new model instance bound to the application context; returns
     * null for any other mode, including retail.
     */
    public static V4BaseMoodel createV4Moodel() {
        ManagerApp context = ManagerApp.getInstance();
        if (isDishesMode()) {
            return new DishesMoodel(context);
        } else if (isBakeMode()) {
            return new BakeMoodel(context);
        } else if (isBakeProducedMode()) {
            return new BakeProducedMoodel(context);
        } else if (isPlateMode()) {
            return new PlateMoodel(context);
        } else if (isFreshMode()) {
            return new FreshV4Moodel(context);
        } else if (isFlowersMode()){
            return new FlowersMoodel(context);
        } else if (isSnackMode()){
            return new SnackV4Moodel(context);
        } else if (isBakeCheckMode()) {
            return new BakeCheckMoodel(context);
        } else if (isCheckMode()) {
            return new CheckMoodel(context);
        } else {
            return null;
        }
    }

    /**
     * Same mapping as createV4Moodel plus retail, which is built with the saved retail model
     * version; returns null when no mode matches.
     */
    public static Moodel createMoodel(Context context) {
        if (isDishesMode()) {
            return new DishesMoodel(context);
        } else if (isBakeMode()) {
            return new BakeMoodel(context);
        } else if (isBakeProducedMode()) {
            return new BakeProducedMoodel(context);
        } else if (isPlateMode()) {
            return new PlateMoodel(context);
        } else if (isFreshMode()) {
            return new FreshV4Moodel(context);
        } else if (isSnackMode()){
            return new SnackV4Moodel(context);
        } else if (isRetailMode()) {
            return new RetailMoodel(AppSettings.getRetailModelVersion(), context);
        } else if (isFlowersMode()) {
            return new FlowersMoodel(context);
        } else if (isBakeCheckMode()) {
            return new BakeCheckMoodel(context);
        } else if (isCheckMode()) {
            return new CheckMoodel(context);
        } else {
            return null;
        }
    }

    public static boolean isCalculateRodsFreshMode() {
        return calculateRodsFreshMode.equals(AppConfig.recognitionMode);
    }

    /**
     * Local recognition covers the calculate-rods fresh, tflite, retail, fresh V4, snack V4 and
     * flowers modes.
     */
    public static boolean isLocalRecognitionMode() {//所有本地模式
        return isCalculateRodsFreshMode() || isTfliteMode() || isRetailMode() || isFreshMode() || isSnackMode() || isFlowersMode();
    }

    /**
     * Currently the same as isFlowersMode.
     */
    public static boolean isFlowersWeighingMode() {
        return isFlowersMode();
    }

    public static boolean isRetailMode() {
        return retailMode.equals(AppConfig.recognitionMode);
    }

    public static boolean isTfliteMode() {
        return tfliteMode.equals(AppConfig.recognitionMode);
    }

    /**
     * Calls equals on AppConfig.recognitionMode, so the mode must not be null here; isCloseMode
     * has the same requirement.
     */
    public static boolean isCalculateRodsMode() {
        return (
                AppConfig.recognitionMode.equals(calculateRodsFreshMode) ||
                        AppConfig.recognitionMode.equals(calculateRodsTwoMode) ||
                        AppConfig.recognitionMode.equals(calculateRodsOneMode)
        );
    }

    /**
     * Returns true when the mode is set and is none of the close, natural collect or quick collect
     * modes.
     */
    public static boolean isCollectMode() {
        return AppConfig.recognitionMode != null && !AppConfig.recognitionMode.equals(closeMode) && !AppConfig.recognitionMode.equals(naturalCollectMode) && !AppConfig.recognitionMode.equals(quickCollectMode);
    }

    public static boolean isCloseMode() {
        return AppConfig.recognitionMode.equals(closeMode);
    }

    public static boolean isMatchingTwo() {
        return matchingTwo.equals(AppConfig.matchingAlgorithm);
    }

    public static boolean isMatchingThree() {
        return matchingThree.equals(AppConfig.matchingAlgorithm);
    }

    public static boolean isMatchingOne() {
        return matchingOne.equals(AppConfig.matchingAlgorithm);
    }

    /**
     * Posts an AiWeightEvent for a weighed product, and the branch order decides the event code.
     * With funMode 7 and any local mode, flowers included, a product is posted with code 0 only
     * when it counts or weighs and is not already scale weighing; otherwise nothing is posted.
     */
    public static void onProductWeighed(Product product) {
        if (AppConfig.funMode == 7 && isLocalRecognitionMode()) {
            if (product.getSdkProduct().isCountingOrWeighting() && !product.isScaleWeighing()) {
                AiWeightEvent event = new AiWeightEvent(0);
                event.setProduct(product);
                BusProvider.getInstance().post(event);
            }
        } else if (isFlowersWeighingMode()) {
            AiWeightEvent event = new AiWeightEvent(0);
            event.setProduct(product);
            BusProvider.getInstance().post(event);
        } else if (isCollectMode() && AppGlobals.sellingState.sellMode == 1) {
            AiWeightEvent event = new AiWeightEvent(3);
            event.setProduct(product);
            BusProvider.getInstance().post(event);
        }
    }

    /**
     * Makes sure one cloud image exists in modelPictureDir, downloading it from a
     * per-collector-user folder when missing. An existing file counts as success without a
     * request.
     */
    public static void downloadCloudImage(AiImageCloud aiImageCloud, final ResultCallback callback) {
        String localPath = AiImageUtils.modelPictureDir + File.separator + aiImageCloud.getImageId();
        // An image ID that would resolve outside the folder fails before any file check or
        // download.
        if (!isInsideFolder(AiImageUtils.modelPictureDir, localPath)) {
            callback.error("picture name error");
            return;
        }
        // Existence is the only test: a file that is already present is not checked or downloaded
        // again.
        if (!new File(localPath).exists()) {
            final String imgUrl = "https://files.example/aistudyproductimage/" + aiImageCloud.getCollectUserId() + File.separator + aiImageCloud.getImageId();
            AppLog.printLong("dbg---->本地不存在 需下载 imgUrl = " + imgUrl);

            downloadImageTo(localPath, imgUrl, new ResultCallback() {
                @Override
                public void success() {
                    callback.success();
                }

                @Override
                public void error(String msg) {
                    callback.error(msg);
                }
            });

        } else {
            callback.success();
        }
    }


    /**
     * Moves the first product whose category is in CloudDataClient.topCategories to the front of
     * the list; later matches keep their places. An empty list or empty top set leaves the list
     * unchanged.
     */
    public static void moveTopCategoryProductFirst(List<AiProduct> products) {
        if (!ListUtils.isNotEmpty(products) || !ListUtils.isNotEmpty(CloudDataClient.topCategories)) {
            return;
        }

        AiProduct lastProduct = null;
        for (AiProduct product : products) {
            if (CloudDataClient.topCategories.contains(product.getCategory())) {
                products.remove(product);
                lastProduct = product;
                // Breaking straight after remove stops the for-each iterator from being advanced
                // again on the changed list, which would throw ConcurrentModificationException.
                break;
            }
        }
        if (lastProduct != null) {
            products.add(0, lastProduct);
        }
    }

    /**
     * Removes every product whose category is in CloudDataClient.excludedCategories from the given
     * list, which is changed in place. An empty input or empty exclusion set returns the list
     * untouched.
     */
    public static List<AiProduct> filterCategoryProducts(List<AiProduct> labelProducts) {
        if (!ListUtils.isNotEmpty(labelProducts) || !ListUtils.isNotEmpty(CloudDataClient.excludedCategories)) {
            return labelProducts;
        }

        List<AiProduct> categoryProducts = null;
        for (AiProduct product : labelProducts) {
            // Matches are gathered first and removed afterwards, which avoids changing the list
            // while iterating over it.
            if (CloudDataClient.excludedCategories.contains(product.getCategory())){
                if (ListUtils.isEmpty(categoryProducts)) {
                    categoryProducts = new ArrayList<>();
                }
                categoryProducts.add(product);
            }
        }

        if (ListUtils.isNotEmpty(categoryProducts)) {
            // removeAll drops every element equal to a collected product, so duplicates of an
            // excluded product go too.
            labelProducts.removeAll(categoryProducts);
        }

        // When every product was excluded, a new empty list is returned instead of the emptied
        // input list.
        if (ListUtils.isEmpty(labelProducts)) {
            labelProducts = new ArrayList<>(1);
        }

        return labelProducts;

    }

}

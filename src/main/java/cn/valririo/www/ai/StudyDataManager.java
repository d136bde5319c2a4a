/*
 * Manages the recognition engine's learned images in V4 mode. It lists the stored image ids
 * grouped by barcode and deletes ids through the engine. It zips the database, the image files and
 * a version config, then uploads the archive to a per-user, per-device folder. It can also
 * download such an archive, unzip it and hand it back to the engine. Backup and download each run
 * on the shared executor, and each is guarded by a static flag so only one of each runs at a time.
 * Download first resolves whose backup to fetch through resolveSyncTarget and getDownloadUrl, and
 * after unzipping, isStudyListSameClientType decides how the engine is reconfigured.
 */
package cn.valririo.www.ai;

import android.text.TextUtils;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.ResultCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.ZipUtil;
import cn.valririo.www.util.json.JsonParser;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiPictures;

import com.garsafen.RecognitionManager;
import com.garsafen.bean.GetDeviceInfo;
import com.garsafen.bean.MoodelVersion;
import com.garsafen.bean.moodel.TempMoodel;
import com.garsafen.bean.moodel.V4BaseMoodel;
import com.garsafen.download.DownloadCallback;
import com.garsafen.download.ModelDownloader;

import net.lingala.zip4j.exception.ZipException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StudyDataManager {

    /**
     * Holds the last target chosen by resolveSyncTarget. Each call resets these to the current
     * account and device, and they are replaced with the base device's ids only when the server
     * reports one.
     */
    private static String targetUserId;
    private static String targetDeviceId;


    /**
     * 获取学习记录
     *
     * @param ignoreBind 是否忽略已经绑定的商品
     * @return 学习记录
     */
    public static List<AiPictures> getStudyPictures(boolean ignoreBind) {
        // Outside V4 mode, or when the engine reports no ids, this returns null rather than an
        // empty list, so callers must check for null.
        if (AiImageUtils.isV4Mode()) {
            V4BaseMoodel v4BaseMoodel = AiImageUtils.createV4Moodel();
            ArrayList<String> imageIds = RecognitionManager.INSTANCE.getV4BaseRecognition().getImageIds();
            // This is the folder holding the learned image files; each id is joined to its
            // absolute path below to form the file path.
            String modelFolder = v4BaseMoodel.getLocalFolder() + File.separator + v4BaseMoodel.getFixedFolder() + File.separator + v4BaseMoodel.getFolderImages();
            File fileDir = new File(modelFolder);
            String fileFold = fileDir.getAbsolutePath();

            if (ListUtils.isNotEmpty(imageIds)) {
                AppLog.printLong("dev---->imageIds = " + imageIds.size());

                Map<String, List<String>> groupImages = new HashMap<>();
                for (String id : imageIds) {

                    // Ids are grouped by the text before the last underscore, and that key is then
                    // looked up as a barcode. For example, 6901234_3 and 6901234_7 both go under
                    // 6901234. An id with no underscore, or with one only at position 0, is
                    // dropped.
                    int pos = id.lastIndexOf('_');
                    if (pos > 0) {
                        String key = id.substring(0, pos);
                        if (groupImages.containsKey(key)) {
                            List<String> groupKeys = groupImages.get(key);
                            groupKeys.add(id);
                            groupImages.put(key, groupKeys);
                        } else {
                            List<String> value = new ArrayList<>(1);
                            value.add(id);
                            groupImages.put(key, value);
                        }
                    }
                }
                // A HashMap keeps no order, so the order of products in the returned list can
                // differ between calls.
                int size = groupImages.size();
                List<AiPictures> aiPicturesList = new ArrayList<>(size);
                // One buffer is reused for every path, and setLength(0) clears it before each id
                // is appended.
                StringBuffer sb = new StringBuffer();
                for (Map.Entry<String, List<String>> entry : groupImages.entrySet()) {
                    String key = entry.getKey();
                    List<String> listValue = entry.getValue();
                    SdkProduct sdkProduct = ProductDao.getInstance().findByBarcode(key);
                    // With ignoreBind, keys that already match a local product are skipped, so
                    // only images not yet bound to a product remain. Otherwise the looked-up
                    // product, which may be null, is attached to the group.
                    if (ignoreBind && sdkProduct != null) {
                        continue;
                    }
                    int itemSize = listValue.size();
                    List<AiPictureDetail> aiPictureDetails = new ArrayList<>(itemSize);
                    for (String aiPictureId : listValue) {
                        sb.setLength(0);
                        sb.append(fileFold);
                        sb.append(File.separator);
                        sb.append(aiPictureId);
                        String filePath = sb.toString();
                        aiPictureDetails.add(new AiPictureDetail(filePath, aiPictureId, 0L));
                    }
                    aiPicturesList.add(new AiPictures(key, aiPictureDetails, sdkProduct, 0L));
                }

                return aiPicturesList;
            }
        }
        return null;
    }

    /**
     * 根据学习图片Id在识别库中删除
     *
     * @param imageId  图片Id
     * @param callback 结果回调
     */
    public static void deleteStudyImage(String imageId, ResultCallback callback) {
        // The engine's delete returns 1 on success. Any other code is turned into text by the
        // engine's getErrorMessage, and with no engine instance a fixed failure message is sent
        // instead.
        if (RecognitionManager.INSTANCE.getV4BaseRecognition() != null) {
            int ret = RecognitionManager.INSTANCE.getV4BaseRecognition().delete(imageId);
            if (ret == 1) {
                AppLog.printLong("dev---->deleteStudyImage 删除图片：" + imageId);
                callback.success();
            } else {
                callback.error(RecognitionManager.INSTANCE.getV4BaseRecognition().getErrorMessage(ret));
            }
        } else {
            callback.error("删除失败");
        }
    }

    /**
     * 删除学习图片
     *
     * @param imageIds 图片Id
     * @param callback 结果回调
     */
    public static void deleteStudyImages(List<String> imageIds, ResultCallback callback) {
        if (RecognitionManager.INSTANCE.getV4BaseRecognition() != null) {
            // With an empty list the loop never runs and -999 reaches getErrorMessage. Success
            // needs every delete to return 1; otherwise the last failing code is reported.
            int ret = -999;
            // For example, ids a, b, c returning 1, 5, 1 end the loop with ret 1 but failRet 5, so
            // error receives the message for code 5 rather than success.
            int failRet = 1;
            for (String id : imageIds) {
                ret = RecognitionManager.INSTANCE.getV4BaseRecognition().delete(id);
                AppLog.printLong("dev---->deleteStudyImage 删除图片：" + id + "  ret = " + ret);
                if (ret != 1) {
                    failRet = ret;
                }
            }
            if (failRet != 1) {
                ret = failRet;
            }
            if (ret == 1) {
                callback.success();
            } else {
                callback.error(RecognitionManager.INSTANCE.getV4BaseRecognition().getErrorMessage(ret));
            }
        } else {
            callback.error("删除失败");
        }
    }


    /**
     * Builds /home/<fixed folder>/<user id>/<device uid>/ with a trailing separator and no file
     * name, so the upload supplies the zip name separately. getDownloadUrl uses the same layout,
     * so a device that resolves to this user and device downloads the archive uploaded here.
     */
    public static String getBackupPath(V4BaseMoodel v4BaseMoodel) {
        StringBuffer sb = new StringBuffer();
        sb.append("/");
        sb.append("home");
        sb.append("/");
        sb.append(v4BaseMoodel.getFixedFolder());
        sb.append(File.separator);
        sb.append(AppGlobals.valririoAccount.getUserId());
        sb.append(File.separator);
        sb.append(ClickGuard.getDeviceUid());
        sb.append(File.separator);

        return sb.toString();
    }


    /**
     * The flag is set before the background job is submitted and cleared where the job finishes or
     * fails, so a second call during a backup is refused at once.
     */
    private static boolean uploading = false;

    /**
     * 备份学习数据
     */
    public static void backupStudyData(boolean isAutoBackUp, V4BaseMoodel v4BaseMoodel, ResultCallback callback) {
        // The checks run in order: null model, V4 mode, an upload already running, then, for
        // automatic runs, whether one already happened today. Each failed check reports through
        // callback.error and starts no work.
        if (v4BaseMoodel == null) {
            callback.error("v4BaseMoodel为空");
            return;
        }

        if (!AiImageUtils.isV4Mode()) {
            callback.error("非识别4.0");
            return;
        }

        if (uploading) {
            callback.error("正在上传中，请勿重复");
            return;
        }

        // Only automatic backups are limited to one a day. The stored date is written after any
        // successful upload, manual ones included, so a manual backup today also blocks today's
        // automatic one.
        if (isAutoBackUp) {
            String lastDataTime = AppSettings.getLastAutoBackUpTime();
            if (StringUtil2.isNotEmpty(lastDataTime) && DateUtil.isToday(lastDataTime)) {
                AppLog.printLong("dev---->每日只自动备份一次");
                callback.error("每日只自动备份一次");
                return;
            }
        }

        // The flag is raised on the calling thread before submission, so a call arriving before
        // the job starts is already refused.
        uploading = true;
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String baseFolder = v4BaseMoodel.getLocalFolder() + File.separator + v4BaseMoodel.getFixedFolder();
                    File imageFile = new File(baseFolder + File.separator + v4BaseMoodel.getFolderImages());
                    File dbFile = new File(baseFolder + File.separator + v4BaseMoodel.getDbName());


                    // Backup needs the image folder to exist and hold at least one file. A missing
                    // folder and an empty one both end with the no-data error and clear the flag.
                    if (imageFile.exists()) {
                        File[] imageFiles = imageFile.listFiles();
                        if (imageFiles.length > 0) {

                            // Automatic runs also need at least 20 image files: 19 files abort
                            // here and 20 proceed. Manual runs have no minimum.
                            if (isAutoBackUp && imageFiles.length < 20) {
                                callback.error("学习数量低于20，不自动备份");
                                ServiceLogger.getInstance().log("学习数量低于20，不自动备份");
                                uploading = false;
                                return;
                            }

                            ServiceLogger.getInstance().log("4.0学习数据管理---->开始备份学习数据:" + imageFiles.length + "条数据");
                            long startTime = System.currentTimeMillis();

                            AppLog.printLong("dev---->开始压缩");
                            // The zip always has the same temp name in the model's local folder,
                            // so each backup overwrites the previous archive.
                            String tempZipFilePath = v4BaseMoodel.getLocalFolder() + File.separator + v4BaseMoodel.getTempZip();
                            FileOutputStream fos = new FileOutputStream(tempZipFilePath);
                            ZipOutputStream zos = new ZipOutputStream(fos);
                            // The archive holds the database at its root and each image under the
                            // images folder name. A JSON config is added at the root only when a
                            // model version is stored in settings. On any failure both streams are
                            // closed quietly and the exception is rethrown to the outer catch,
                            // which reports it and clears the flag.
                            try {
                            // 添加 DB 文件
                            addFileToZip("", dbFile, zos);
                            //添加学习图片
                            for (File mFile : imageFiles) {
                                // Each entry keeps the file's own name under the folder: folder X
                                // and file a_1 give the entry X/a_1.
                                addFileToZip(v4BaseMoodel.getFolderImages(), mFile, zos);
                            }
                            // 生成 configPath 文件
                            String configPath = baseFolder + File.separator + v4BaseMoodel.getConfigName();
                            AppLog.printLong("dev---->configPath = " + configPath);
                            String currRetailModelVersion = AppSettings.getRetailModelVersion();
                            if (StringUtil2.isNotEmpty(currRetailModelVersion)) {
                                // The config records the retail model version, which
                                // isStudyListSameClientType compares with the local setting after
                                // a restore.
                                MoodelVersion moodelVersion = new MoodelVersion(currRetailModelVersion);
                                String jsonMoodelVersion = JsonUtil.getGson().toJson(moodelVersion);
                                AppLog.printLong("dev---->configPath  jsonMoodelVersion = " + jsonMoodelVersion);
                                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(configPath));
                                bufferedWriter.write(jsonMoodelVersion);
                                // The writer is closed before the file is zipped, so its JSON is
                                // flushed to disk and the whole text goes into the archive.
                                bufferedWriter.close();
                                addFileToZip("", new File(configPath), zos);
                            }
                            } catch (Exception e) {
                                closeQuietly(zos);
                                closeQuietly(fos);
                                throw e;
                            }
                            // Closing zos writes the zip's central directory, so a failure here
                            // leaves an unusable archive. The upload is skipped, the error is
                            // reported and the flag is cleared.
                            try {
                                zos.close();
                                fos.close();
                            } catch (Exception e) {
                                AppLog.error("dev---->zipFolderAndUpload ", e.toString());
                                closeQuietly(fos);
                                callback.error("操作失败：" + e.toString());
                                uploading = false;
                                return;
                            }
                            ServiceLogger.getInstance().log("4.0学习数据管理---->压缩完成，耗时:" + (System.currentTimeMillis() - startTime));
                            String backupPath = getBackupPath(v4BaseMoodel);
                            if (TextUtils.isEmpty(backupPath)) {
                                callback.error("保存路径不能为空");
                                uploading = false;
                                return;
                            }
                            // On this path the flag is cleared only inside onResult, so the backup
                            // counts as running until the upload reports back.
                            AiImageUtils.uploadCalculateRodsPicture(true, 300, v4BaseMoodel.getTempZip(), backupPath, tempZipFilePath, new AiImageUtils.UploadCallback() {
                                @Override
                                public void onResult(boolean isSuccess, String msg) {
                                    ServiceLogger.getInstance().log("4.0学习数据管理---->备份学习列表结果：" + isSuccess);
                                    if (isSuccess) {
                                        //备份成功后更新服务器数量
                                        AiCloudApi.updatePictureCount(imageFiles.length, v4BaseMoodel.getModelType());
                                        AppSettings.setLastAutoBackUpTime(DateUtil.getCurrentDate());
                                        callback.success();
                                    } else {
                                        callback.error(msg);
                                    }
                                    uploading = false;
                                }

                                @Override
                                public void onProgress(long progress) {

                                }
                            });

                        } else {
                            uploading = false;
                            callback.error("无学习数据");
                        }
                    } else {
                        callback.error("无学习数据");
                        uploading = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.error("操作失败：" + e.toString());
                    uploading = false;
                }
            }
        });
    }

    /**
     * Starts from the current account's user id and this device's uid. For the base-device option
     * it asks the server for device info and switches to the base device's ids only when the reply
     * succeeds with a non-empty base device id. The current-device option resolves at once, and
     * any other text goes to error. syncFrom is compared with Android string resources, so it must
     * match their text exactly.
     */
    public static void resolveSyncTarget(String syncFrom, StudyTargetListener studyTargetListener) {
        // Appending an empty string converts the user id into a String for the listener.
        targetUserId = AppGlobals.valririoAccount.getUserId() + "";
        targetDeviceId = ClickGuard.getDeviceUid();
        if (ManagerApp.getInstance().getString(R.string.sync_from_basedevice).equals(syncFrom)) {
            AiCloudApi.getDeviceInfo(new ApiCallback() {
                @Override
                public void success(ApiRespondData apiRespondData) {
                    AppLog.printLong("dev---->getDeviceInfo = " + apiRespondData.getRaw());
                    if (apiRespondData.isSuccess()) {
                        // The result is cast straight to GetDeviceInfo, so the API layer must
                        // already have parsed the reply into that type.
                        GetDeviceInfo getDeviceInfo = (GetDeviceInfo) apiRespondData.getResult();
                        if (getDeviceInfo != null) {
                            if (!TextUtils.isEmpty(getDeviceInfo.getBaseDeviceId())) {
                                targetUserId = getDeviceInfo.getBaseDeviceUserId();
                                targetDeviceId = getDeviceInfo.getBaseDeviceId();
                            }
                        }
                    }
                    AppLog.printLong("dev---->targetUserId = " + targetUserId + ",targetDevice= " + targetDeviceId);
                    studyTargetListener.onTargetResolved(targetUserId, targetDeviceId);
                }

                @Override
                public void error(ApiRespondData apiRespondData) {
                    // A failed request still resolves, using the current device's ids, so a
                    // download then targets this device's own backup.
                    studyTargetListener.onTargetResolved(targetUserId, targetDeviceId);
                }
            });
        } else if (ManagerApp.getInstance().getString(R.string.sync_from_current).equals(syncFrom)) {
            studyTargetListener.onTargetResolved(targetUserId, targetDeviceId);
        } else {
            studyTargetListener.error("未支持的同步方式：" + syncFrom);
        }
    }

    /**
     * 获取下载学习数据的地址
     */
    public static String getDownloadUrl(String targetUserId, String targetDeviceId, V4BaseMoodel v4BaseMoodel) {
        // Uses the same /home/<fixed folder>/<user>/<device>/ layout as getBackupPath on the file
        // host and appends the temp zip name. For example, user 12 and device D1 give
        // .../home/<fixed>/12/D1/<zip name>. File.separator stands in for the URL separator and is
        // '/' on Android.
        String str = "https://custfile.example/home/" + v4BaseMoodel.getFixedFolder() + File.separator;
        return str + targetUserId + File.separator + targetDeviceId + File.separator + v4BaseMoodel.getTempZip();
    }


    /**
     * Guards downloadStudyData the way uploading guards backups, but a refused call returns
     * silently because there is no callback.
     */
    private static boolean downloading = false;


    /**
     * Reads the config file from the unzip folder, parses its JSON version and returns true only
     * when it equals the stored retail model version. A missing file, an IOException, a null parse
     * result or a null version give false. The file is deleted afterwards either way, so a second
     * call for the same download returns false.
     */
    public static boolean isStudyListSameClientType(V4BaseMoodel v4BaseMoodel) {
        boolean sameClientType = false;
        File file = new File(v4BaseMoodel.getLocalTempPath() + File.separator + v4BaseMoodel.getConfigName());
        if (file.exists()) {
            try {
                BufferedReader bufferedReader = new BufferedReader(
                        new FileReader(file));
                StringBuilder sb = new StringBuilder();
                String line;
                // The inner finally closes the reader even if readLine throws; the outer catch
                // then logs the error.
                try {
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    bufferedReader.close();
                }
                AppLog.printLong("dev----->isStudyListSameClientType = " + sb);
                MoodelVersion moodelVersion = JsonParser.fromJson(sb.toString(), MoodelVersion.class);
                if (moodelVersion != null && moodelVersion.getVersion() != null) {
                    String localVersion = AppSettings.getRetailModelVersion();
                    if (moodelVersion.getVersion().equals(localVersion)) {
                        sameClientType = true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The config is removed even after a read error, so a later restore cannot pick up
                // a stale file.
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        AppLog.printLong("dev----->isStudyListSameClientType  sameClientType = " + sameClientType);
        return sameClientType;
    }

    /**
     * 下载学习数据
     */
    public static void downloadStudyData(V4BaseMoodel v4BaseMoodel) {
        // A null model, non-V4 mode or a running download all end the call quietly. Results are
        // visible only through the service log and the refresh event.
        if (v4BaseMoodel != null) {
            if (!AiImageUtils.isV4Mode()) {
                return;
            }
            if (downloading) {
                return;
            }
            downloading = true;
            // The target is always resolved against the base device; if none is configured or the
            // lookup fails, this device's own backup is used.
            resolveSyncTarget(ManagerApp.getInstance().getString(R.string.sync_from_basedevice), new StudyTargetListener() {
                @Override
                public void onTargetResolved(String targetUserId, String targetDeviceId) {
                    ModelDownloader modelDownloader = new ModelDownloader();
                    // The downloader saves the file at the TempMoodel's local path, which is
                    // checked for existence before unzipping.
                    TempMoodel tempMoodel = new TempMoodel(ManagerApp.getInstance(), getDownloadUrl(targetUserId, targetDeviceId, v4BaseMoodel));
                    modelDownloader.download(tempMoodel, new DownloadCallback() {
                        @Override
                        public void success() {
                            AppLog.printLong("dev---->下载成功:" + tempMoodel.getDownloadLocalPath());
                            File zipFile = new File(tempMoodel.getDownloadLocalPath());
                            if (zipFile.exists()) {
                                // Unzipping and the engine sync run on the executor, not inside
                                // the download callback.
                                ExecutorHolder.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ServiceLogger.getInstance().log("4.0学习数据管理---->开始解压数据");
                                            // The archive unpacks into the model's temp path,
                                            // which is where isStudyListSameClientType looks for
                                            // the config file.
                                            File destFolder = new File(v4BaseMoodel.getLocalTempPath());
                                            //解压数据
                                            ZipUtil.unzip(zipFile, destFolder, true);

                                            // This must come after the unzip, because it reads,
                                            // and then deletes, the config that arrived in the
                                            // archive.
                                            boolean sameClientType = isStudyListSameClientType(v4BaseMoodel);
                                            //刷新界面
                                            ManagerApp.getInstance().getHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Event code 7 is posted 300 ms later on the app
                                                    // handler; the delay starts before the engine is
                                                    // configured below.
                                                    BusProvider.getInstance().post(new AiEvent(7));
                                                }
                                            }, 300L);
                                            //同步数据到sdk
                                            ServiceLogger.getInstance().log("4.0学习数据管理---->调用库接口：synchronousData 开始");
                                            // The version match is passed as the second argument.
                                            // Configuration finishes before the flag is cleared,
                                            // so a new download cannot start mid-sync.
                                            RecognitionManager.INSTANCE.getV4BaseRecognition()
                                                    .configure(false, sameClientType);
                                            ServiceLogger.getInstance().log("4.0学习数据管理---->调用库接口：synchronousData 结束");
                                            downloading = false;
                                        } catch (ZipException e) {
                                            ServiceLogger.getInstance().log("4.0学习数据管理---->解压失败：" + e.toString());
                                            downloading = false;
                                        } catch (RuntimeException e) {
                                            ServiceLogger.getInstance().log("4.0学习数据管理---->解压失败：" + e.toString());
                                            downloading = false;
                                        }
                                    }
                                });
                            } else {
                                // If the downloader reports success but no file exists, the flag
                                // is cleared with nothing logged.
                                downloading = false;
                            }
                        }

                        @Override
                        public void fail(String errorMsg) {
                            ServiceLogger.getInstance().log(tempMoodel.getDownloadUrl() + "4.0学习数据管理---->下载失败：" + errorMsg);
                            // A failed download is logged with its URL, and the flag is cleared so
                            // a later call can retry.
                            downloading = false;
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                }

                @Override
                public void error(String errorMsg) {
                    // A target error clears the flag, and nothing else is reported.
                    downloading = false;
                }
            });
        }
    }

    /**
     * 添加文件到zip
     */
    private static void addFileToZip(String folder, File file, ZipOutputStream zos) throws IOException {
        // The entry name is folder + '/' + name, so an empty folder gives a name that starts with
        // '/', while folder X gives X/name.
        String fileName = file.getName();
        ZipEntry zipEntry = new ZipEntry(folder + "/" + fileName);
        // The data is copied in 1 KB chunks. Only the input file is closed here; the entry stays
        // open until the next putNextEntry or the stream's close ends it.
        zos.putNextEntry(zipEntry);

        FileInputStream fis = new FileInputStream(file);
        try {
            byte[] buffer = new byte[1024];
            int bytesRead;

            while ((bytesRead = fis.read(buffer)) > 0) {
                zos.write(buffer, 0, bytesRead);
            }
        } finally {
            fis.close();
        }
    }

    /**
     * Used on failure paths, where the original exception is the one rethrown; an IOException from
     * close is dropped.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

}

/*
 * Keeps the local AI image table and the copied picture folder in step with the ids registered on
 * the cloud side, and removes registered images on request. A cloud delete removes the local row
 * only after the remote removal succeeds. A list of ids is deleted one at a time, with each next
 * delete started from the previous one's callback. syncLocalImages runs on the shared executor: it
 * wipes everything when the cloud has no ids, drops local rows the cloud lacks, and fetches and
 * unpacks the cloud package when the cloud has ids the table lacks.
 */
package cn.valririo.www.ai;

import cn.valririo.www.cloud.CloudDataClient;
import cn.valririo.www.db.AiImageLocalDb;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.callback.ResultCallback;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.FileUtils;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.ai.AiImage;
import cn.valririo.www.vo.ai.AiRespondData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 本地图片数据与计算棒返回数据同步
 *
 */
public class StudyImageSync {


    /**
     * With deleteOnCloud, a failed remote delete leaves the local row in place. Without it, only
     * the local row is removed and success is reported at once.
     */
    public static void deleteRegisteredData(final String imageId, boolean deleteOnCloud, final ResultCallback callback) {
        if (deleteOnCloud) {
            CloudDataClient.getInstance().removeRegisteredData(imageId, new CloudDataClient.CloudCallback() {
                @Override
                public void error(String error) {
                    AppLog.printLong("dev---->失败 删除计算棒已注册数据：" + imageId);
                    callback.error(error);
                }

                @Override
                public void success(AiRespondData data) {
                    AppLog.printLong("dev---->成功 删除计算棒已注册数据：" + imageId);
                    AiImageLocalDb.getInstance().deleteImage(imageId);
                    callback.success();
                }
            });
        } else {
            AiImageLocalDb.getInstance().deleteImage(imageId);
            callback.success();
        }
    }


    /**
     * In the cloud branch the ids are taken from the front of the caller's list, which must be
     * mutable and ends up empty. Each result, success or error, moves on to the next id, so the
     * final callback is success. For example, [a, b] with b failing removes a, keeps b's local
     * row, then reports success.
     */
    public static void deleteRegisteredDataList(final List<String> imageIdList, final boolean deleteOnCloud, final ResultCallback callback) {
        if (deleteOnCloud) {
            if (ListUtils.isNotEmpty(imageIdList)) {
                String id = imageIdList.remove(0);
                deleteRegisteredData(id, deleteOnCloud, new ResultCallback() {
                    @Override
                    public void success() {
                        deleteRegisteredDataList(imageIdList, deleteOnCloud, callback);
                    }

                    @Override
                    public void error(String error) {
                        deleteRegisteredDataList(imageIdList, deleteOnCloud, callback);
                    }
                });
            } else {
                callback.success();
            }
        } else {
            for (String imageId : imageIdList) {
                AiImageLocalDb.getInstance().deleteImage(imageId);
            }
            callback.success();
        }
    }


    /**
     * 同步本地数据库与拷贝文件夹的数据
     */
    public static void syncLocalImages(final String[] cloudImageIds, final ResultCallback callback) {
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty id array is treated as nothing registered, so the whole table
                // and the copied picture folder are removed.
                if (cloudImageIds == null || cloudImageIds.length <= 0) {
                    //云端信息为空
                    AiImageLocalDb.getInstance().deleteWhere(null, null);//清空数据库
                    File file = new File(AiImageUtils.modelPictureDir);
                    if (file.exists()) {
                        FileUtils.deleteDirectory(file);//删除拷贝的图片文件
                    }
                    callback.success();
                    return;
                }


                // This is a working copy of the cloud ids; matched ids are removed as local rows
                // are checked, so what remains is the ids the table lacks.
                List<String> cloudIdList = new ArrayList<>(cloudImageIds.length);  //云端还有的数据
                Collections.addAll(cloudIdList, cloudImageIds);

                List<AiImage> localImages = AiImageLocalDb.getInstance().queryImages(null, null, null);

                if (ListUtils.isNotEmpty(localImages)) {
                    AppLog.printLong("dev---->本地表商品总数： = " + localImages.size());
                    AppLog.printLong("dev---->计算棒返回的商品总数： = " + cloudIdList.size());
                    List<String> dbImageIdList = new ArrayList<>();
                    // For example, local rows [a, b] against cloud [b, c]: a finds no match and is
                    // deleted locally, b is struck from the working list, and c is left for the
                    // copy step.
                    for (AiImage aiImage : localImages) {
                        boolean imageExist = false;
                        if (ListUtils.isNotEmpty(cloudIdList)) {
                            for (String cloudId : cloudIdList) {
                                if (aiImage.getImageId().equals(cloudId)) {
                                    imageExist = true;
                                    // The break comes right after the remove, so the for-each
                                    // never advances past the change. Only the first equal id is
                                    // struck, so a duplicate cloud id remains and triggers the
                                    // copy step.
                                    cloudIdList.remove(cloudId);
                                    break;
                                }
                            }
                        }
                        if (!imageExist) {
                            dbImageIdList.add(aiImage.getImageId());
                        }
                    }

                    if (ListUtils.isNotEmpty(dbImageIdList)) {
                        //表有、 云端没有  需要从本地表删除
                        AppLog.printLong("dev---->本地表需要删除的商品总数： = " + dbImageIdList.size());
                        for (String n : dbImageIdList) {
                            AiImageLocalDb.getInstance().deleteImage(n);
                        }
                    }
                }

                // The leftover ids are only logged; the fetch and unpack below take no id list.
                if (ListUtils.isNotEmpty(cloudIdList)) {
                    //计算棒有、  本地表没有
                    AppLog.printLong("dev---->本地图片跟计算棒不匹配，需要拷贝文件，不匹配总数量:" + cloudIdList.size());

                    for (String cloudId : cloudIdList) {
                        AppLog.printLong("dev---->本地不存在的 ： " + cloudId);

                    }

                    CloudDataClient.getInstance().fetchRegisteredImages(new CloudDataClient.CloudCallback() {
                        @Override
                        public void error(String error) {
                            callback.error(error);
                        }

                        @Override
                        public void success(AiRespondData fetchRegisteredImagesInfo) {
                            // The fetch's result is not read. Its success only starts the unpack,
                            // and only the unpack's outcome reaches the caller.
                            AiImageUtils.unzipCloudPackage(new CloudDataClient.CloudCallback() {
                                @Override
                                public void error(String error) {
                                    callback.error(error);
                                }

                                @Override
                                public void success(AiRespondData data) {
                                    callback.success();
                                }
                            });
                        }
                    });
                } else {
                    // This is reached when every cloud id matched a local row.
                    callback.success();
                    AppLog.printLong("dev---->本地文件跟计算棒匹配一致，无需同步");
                }
            }
        });
    }

}

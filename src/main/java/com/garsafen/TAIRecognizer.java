/*
 * Declares the JNI entry points for tray recognition. The constructor loads the native library,
 * and then init prepares the models and db. recognize fills a RecBox list with merged-box results,
 * and learnOffline, getImageIds, delete, synchronousData and updateModel manage the learned
 * samples, while deInit releases the environment. Native calls report status as an int, which the
 * static getErrorMessage turns into a message. No successCode field is declared here, and the same
 * negative number means different things here and in OAIRecognizer: -5 is an Enc model init error
 * here but an invalid db file there. A code must therefore be decoded by the class whose method
 * returned it.
 */
package com.garsafen;

import android.content.Context;
import android.graphics.Bitmap;

import com.garsafen.bean.RecBox;

import java.util.ArrayList;

/**
 * 托盘识别
 */
public class TAIRecognizer {

    /**
     * Each new instance calls System.load again with the given path. The native methods can run
     * only after the load succeeds.
     */
    public TAIRecognizer(String soFilePath) {
        // The path must be absolute; a missing or unloadable file throws UnsatisfiedLinkError out
        // of this constructor.
        System.load(soFilePath);
    }

    /**
     * 初始化环境
     *
     * @param modelPath 模型文件的路径
     * @param dbPath    db文件的路径
     * @param threadNum 检测识别推理线程数量
     * @param context   android context
     * @return 是否环境初始化
     */
    public native int init(String modelPath, String dbPath, int threadNum, Context context);


    /**
     * 识别
     * 返回box融合后的结果
     *
     * @param img              识别图像
     * @param k                返回最相似的前k个识别结果
     * @param precision        识别精度
     * @param boxesOverlapRate box融合重合率
     * @param recRes           识别结果
     */
    public native int recognize(Bitmap img, int k, float precision, float boxesOverlapRate, ArrayList<RecBox> recRes);

    /**
     * 同步数据
     *
     * @param syncImages    是否同步图片
     * @param syncStudyList 是否同步学习数据库列表
     */
    public native int synchronousData(boolean syncImages, boolean syncStudyList);


    /**
     * 学习-离线
     *
     * @param image     image
     * @param points    点击的坐标
     * @param classList 按坐标顺序的类目id
     */
    public native int learnOffline(Bitmap image, ArrayList<int[]> points, ArrayList<String> classList);


    /**
     * 查询学习图片
     *
     * @param imageIdList 输出的图片id列表
     * @return >=0 图片id数量，<0 错误
     */
    public native int getImageIds(ArrayList<String> imageIdList);


    /**
     * 删除图片
     *
     * @param imageId 图片id
     */
    public native int delete(String imageId);

    /**
     * 重新加载数据到内存；数据更换时使用
     *
     * @return 是否更新成功
     */
    public native int updateModel();

    /**
     * 释放识别环境
     */
    public native void deInit();

    /**
     * Starts from a fallback message that carries the raw code, and the switch overwrites it only
     * for listed codes; for example, -21 yields 未知的错误 code = -21. Both 0 and -997 describe an
     * uninitialised environment. -20 is the table's own unknown-error entry, and -997 to -999 sit
     * apart from the contiguous -1 to -20 run.
     */
    public static String getErrorMessage(int code) {
        String errMsg = "未知的错误 code = " + code;
        switch (code) {
            case -997:
                errMsg = "未初始化，请尝试重启";
                break;
            case -998:
                errMsg = "系统正在同步学习列表，可能需要一些时间，请耐心等待";
                break;
            case -999:
                errMsg = "客户端调用异常";
                break;
            case -20:
                errMsg = "未知的错误";
                break;
            case -19:
                errMsg = "同步数据，外部db sql查询失败";
                break;
            case -18:
                errMsg = "同步数据，外部db文件无效/读取失败";
                break;
            case -17:
                errMsg = "图片文件夹不存在(UpdateModel/SaveSampleImage)";
                break;
            case -16:
                errMsg = "创建图片文件夹失败(init)";
                break;
            case -15:
                errMsg = "删除图片失败(AI_Delete，但是学习数据已从内存和db删除)";
                break;
            case -14:
                // By their text, -14 and -15 are partial results: the sample change has already
                // reached memory and the db, and only the image file step failed.
                errMsg = "保存图片失败(图片目录不存在/图像数据为空)(learnOnline/learnOffline，但是学习数据已写入内存和db)";
                break;
            case -13:
                errMsg = "学习样本数量已达最大";
                break;
            case -12:
                errMsg = "db sql查询失败";
                break;
            case -11:
                errMsg = "Enc模型推理错误";
                break;
            case -10:
                errMsg = "Det模型推理错误";
                break;
            case -9:
                errMsg = "识别输入的k值无效(k<1)";
                break;
            case -8:
                errMsg = "输入/读取的图片无效(recognize/learnOnline/learnOffline/updateModel或者图片文件不存在)";
                break;
            case -7:
                errMsg = "输入的java对象为null";
                break;
            case -6:
                errMsg = "db文件无效/读取失败";
                break;
            case -5:
                errMsg = "Enc模型初始化错误";
                break;
            case -4:
                errMsg = "Det模型初始化错误";
                break;
            case -3:
                errMsg = "配置文件无效";
                break;
            case -2:
                errMsg = "给定的模型推理线程数量无效";
                break;
            case -1:
                errMsg = "根目录下缺少一个或多个文件、目录";
                break;
            case 0:
                errMsg = "环境未初始化";
                break;
            case 1:
                errMsg = "执行成功";
                break;
        }
        return errMsg;
    }

}

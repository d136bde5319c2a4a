/*
 * Declares the JNI entry points for an AI recognizer backed by a native library. The constructor
 * loads that library from a file path, and only then can the native methods run. Going by the doc
 * comments, init takes model and db paths and a thread count. recognize then fills a
 * caller-supplied RecItem list, and learnOnline, learnOffline, getImageIds, delete,
 * synchronousData and updateModel manage the learned samples. deInit releases the environment.
 * Every native call except deInit returns an int status, which the static getErrorMessage turns
 * into a readable message without touching native code.
 */
package com.garsafen;

import android.content.Context;
import android.graphics.Bitmap;

import com.garsafen.bean.RecItem;

import java.util.ArrayList;

/**
 * AI识别
 */
public class OAIRecognizer {

    /**
     * Holds 1, the same value getErrorMessage reports as success; it is not final, so code
     * comparing against it reads whatever value it holds at that moment.
     */
    public static int successCode = 1;

    /**
     * 从动态库中加载 OAIRecognizer
     *
     * @param soFilePath 动态库的路径
     */
    public OAIRecognizer(String soFilePath) {
        // System.load needs an absolute path to the library file and throws UnsatisfiedLinkError
        // if it cannot load it, so a bad path fails here, before any native method is reached.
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
     *
     * @param img       识别图像
     * @param k         返回最相似的前k个识别结果
     * @param precision 识别精度
     * @param recItems  识别结果
     */
    public native int recognize(Bitmap img, int k, float precision, ArrayList<RecItem> recItems);

    /**
     * 同步数据
     *
     * @param syncImages    是否同步图片
     * @param syncStudyList 是否同步学习数据库列表
     */
    public native int synchronousData(boolean syncImages, boolean syncStudyList);


    /**
     * 学习-联网
     *
     * @param image image
     * @param label 标签，表示学习的标签类目
     */
    public native int learnOnline(Bitmap image, String label);

    /**
     * 学习-离线
     *
     * @param image image
     * @param label 标签，表示学习的标签类目
     */
    public native int learnOffline(Bitmap image, String label);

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
     * for listed codes. For example, -20 is not listed and yields 未知的错误 code = -20, while -7
     * yields the invalid-image text.
     */
    public static String getErrorMessage(int ai_ret_code) {
        String msg = "未知的错误 code = " + ai_ret_code;
        switch (ai_ret_code) {
            case 0:
                msg = "环境未初始化";
                break;
            case 1:
                msg = "执行成功";
                break;
            case -1:
                msg = "根目录下缺少一个或多个文件、目录";
                break;
            case -2:
                msg = "给定的模型推理线程数量无效";
                break;
            case -3:
                msg = "配置文件无效";
                break;
            case -4:
                msg = "Det模型初始化错误";
                break;
            case -5:
                msg = "db文件无效/读取失败";
                break;
            case -6:
                msg = "输入的java对象为null";
                break;
            case -7:
                msg = "输入/读取的图片无效(recognize/learnOnline/learnOffline/updateModel或者图片文件不存在)";
                break;
            case -8:
                msg = "识别输入的k值无效(k<1)";
                break;
            case -9:
                msg = "Enc模型推理错误";
                break;
            case -10:
                msg = "db sql查询失败";
                break;
            case -11:
                msg = "学习样本数量已达最大";
                break;
            case -12:
                // By their text, -12 and -13 are partial results: the sample change has already
                // reached memory and the db, and only the image file step failed.
                msg = "保存图片失败(图片目录不存在/图像数据为空)(learnOnline/learnOffline，但是学习数据已写入内存和db)";
                break;
            case -13:
                msg = "删除图片失败(AI_Delete，但是学习数据已从内存和db删除)";
                break;
            case -14:
                msg = "创建图片文件夹失败(init)";
                break;
            case -15:
                msg = "图片文件夹不存在(UpdateModel/SaveSampleImage)";
                break;
            case -16:
                msg = "同步数据，外部db文件无效/读取失败";
                break;
            case -17:
                msg = "同步数据，外部db sql查询失败";
                break;
            case -18:
                msg = " 未知的错误";
                break;
            case -19:
                msg = "验证失败";
                break;
            case -999:
                msg = "客户端调用异常";
                break;
            case -998:
                msg = "系统正在同步学习列表，可能需要一些时间，请耐心等待";
                break;
        }
        return msg;
    }
}

package com.garsafen;

import android.content.Context;
import android.graphics.Bitmap;

import com.garsafen.bean.RecItem;

import java.util.List;

/**
 * AI多类型识别
 * jni接口Java类
 * 加载动态库文件后才可使用
 */
public class AIMRecognizer {

    /**
     * Native calls in this class return this value on success. It is the only code that
     * getErrorMessage maps to 执行成功.
     */
    public static int successCode = 1;

    public AIMRecognizer(String soFilePath) {
        // Loads the native library from an absolute file path. Every native method below needs
        // this load first, and calling one before it throws UnsatisfiedLinkError.
        System.load(soFilePath);
    }

    /**
     * AI识别环境初始化
     *
     * @param modelFilePath   模型文件本地路径
     * @param dbPath          数据本地路径
     * @param threadNum       识别模型推理线程数
     * @param context         Android上下文
     * @param firstRecItem    第一个识别项
     * @param recItemNameList 识别项列表
     */
    public native int init(String modelFilePath, String dbPath, int threadNum,
                           Context context, RecItem firstRecItem, List<RecItem> recItemNameList);


    /**
     * 识别
     *
     * @param img             识别图像数据
     * @param k               返回最相似的前k个识别结果
     * @param precision       识别精度
     * @param recItemNameList 识别结果列表
     */
    public native int recognize(Bitmap img, int k, float precision, List<RecItem> recItemNameList);


    /**
     * AI识别环境释放
     */
    public native void deInit();

    /**
     * 无参。需要先调用init初始化后才可使用。
     * <p>
     * 返回系统中的识别项类别数量。
     * <p>
     * 返回类型：int
     * <p>
     * 返回值=0或其他负数：环境未初始化;
     * >0：类别数量正常
     */
    public native int getCategoryNum();

    /**
     * Only 1, -13 and -15 have their own text. Any other code, 0 included, gets the fallback with
     * the number appended, e.g. 未知的错误 code = -2.
     */
    public static String getErrorMessage(int code) {
        String msg = "未知的错误 code = " + code;
        switch (code) {
            case 1:
                msg = "执行成功";
                break;
            case -13:
                msg = "查询类别不存在";
                break;
            case -15:
                msg = "无学习数据，请先学习";
                break;
        }
        return msg;
    }

}

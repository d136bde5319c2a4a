package com.garsafen;

import android.graphics.Bitmap;

import com.garsafen.bean.Identity;

import java.util.List;

/**
 * Native recognizer that works on Identity items. Per the method docs, changes from registerID and
 * deleteID take effect only after applyChanges; until then a call may return -10.
 */
public class AIRecognizer {

    /**
     * Success value for native calls; it matches case 1 in getErrorMessage.
     */
    public static int successCode = 1;

    /**
     * 初始化 AIRecognizer;
     * 加载动态库文件后才可使用
     *
     * @param soFilePath so文件路径
     */
    public AIRecognizer(String soFilePath) {
        // Must run before any native method is used. System.load needs an absolute path, and a
        // missing or unloadable file throws UnsatisfiedLinkError here.
        System.load(soFilePath);
    }

    /**
     * 初始化网络环境
     *
     * @param nn_model_dir 模型文件的路径
     * @param config_path 配置文件的路径
     * @param num_threads 线程数量
     * @param device_type 设备类型
     * @param Model 识别项
     * @param ModelList 识别项列表
     */
    public native int init(String nn_model_dir, String config_path, int num_threads, int device_type,
                           Identity Model, List<Identity> ModelList);

    /**
     * 注册识别项
     *
     * @param box 待注册的识别项
     * @return 1 成功，<0 错误码
     */
    public native int registerID(Identity box);

    /**
     * 识别
     *
     * @param image_data 识别图片
     * @param k 返回最相似的前k个识别结果
     * @param score_thr 分数阈值
     * @param recognize_box 识别结果列表
     */
    public native int recognize(Bitmap image_data, int k, float score_thr, List<Identity> recognize_box);

    /**
     * 效果同 recognize，不传分数阈值。
     *
     * @param image_data 识别图片
     * @param K 返回最相似的前K个识别结果
     * @param maxresult 识别结果列表
     * @return <0 的错误信息
     */
    public native int recognize(Bitmap image_data, int K, List<Identity> maxresult);

    /**
     * 使注册、删除的变动正式生效
     *
     * @return <0：错误
     */
    public native int applyChanges();

    /**
     * 删除指定识别项
     *
     * @param identity 识别项id
     */
    public native int deleteID(String identity);

    /**
     * 清除所有注册特征
     */
    public native int deleteALL();

    /**
     * 提取图片特征
     *
     * @param image_data 图片
     * @param bitmap 输出的特征数据
     */
    public native int extractFeature(Bitmap image_data, byte[] bitmap);

    public native int getByteFeatureLength();

    public native float getThreshold(int score_threshold_level);


    public native void deInit();

    /**
     * These codes do not match the other recognizers' tables: -13 means an ID clash here but a
     * missing category in AIMRecognizer. The case labels are not in order, so search the whole
     * switch before adding one, because a repeated label does not compile.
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
            case -11:
                msg = "给定的最大注册样本数无效";
                break;
            case -12:
                msg = "识别输入的k值无效";
                break;
            // The ID is generated, and the text asks the user to retry, so repeating the same call
            // can succeed.
            case -13:
                msg = "生成的注册图片ID已存在, 请重试";
                break;
            case -14:
                msg = "无效的num_threads值";
                break;
            // The text matches the fallback, but the number is left out.
            case -17:
                msg = "未知的错误";
                break;
            case -15:
                msg = "输入的特征维度无效";
                break;
            // Pending registrations or deletions block this call until applyChanges has run.
            case -10:
                msg = "注册信息发生变动, 但是尚未生效";
                break;
            case -8:
                msg = "注册数量已达最大";
                break;
            case -9:
                msg = "identity不存在";
                break;
            case -1:
                msg = "从配置文件没有解析到任何属性";
                break;
            case -2:
                msg = "配置文件某个属性值错误, 或者缺少某个属性";
                break;
            case -3:
                msg = "无学习数据，请先学习";
                break;
            case -6:
                msg = "NN模型预测出错";
                break;
            case -5:
                msg = "NN模型初始化错误";
                break;
            case -4:
                msg = "输入的图片错误";
                break;
            case -7:
                msg = "category或者identity为空";
                break;
            case -16:
                msg = "输入的java对象为null";
                break;
        }
        return msg;
    }
}

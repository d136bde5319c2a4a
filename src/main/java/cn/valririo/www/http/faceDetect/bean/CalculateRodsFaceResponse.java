/*
 * Read-only holder for the CalculateRods face service reply: a code, a message, an untyped data
 * payload, and the update's timestamp and count.
 */
package cn.valririo.www.http.faceDetect.bean;

import java.io.Serializable;

/**
 * 计算棒人脸服务 返回：code 大于 0 为成功，data 为人脸库数据，timestamp/num 为本次更新的截止时间与条数。
 */
public class CalculateRodsFaceResponse implements Serializable {
    private int code;
    private String message;
    /**
     * Typed as Object, so callers must convert it to its real form themselves.
     */
    private Object data;
    private long timestamp;
    private int num;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getNum() {
        return num;
    }

    @Override
    public String toString() {
        // Leaves data out, so logging a reply prints only its scalar fields.
        return "CalculateRodsFaceResponse{code=" + code + ", message=" + message + ", timestamp=" + timestamp + ", num=" + num + "}";
    }
}

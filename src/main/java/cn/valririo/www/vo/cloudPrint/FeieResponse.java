/*
 * Wraps a payload of type T with an int ret code and a msg String; T lets one class carry
 * different payload shapes.
 */
package cn.valririo.www.vo.cloudPrint;

import java.io.Serializable;

public class FeieResponse<T> implements Serializable {
    private T data;
    private int ret;
    private String msg;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

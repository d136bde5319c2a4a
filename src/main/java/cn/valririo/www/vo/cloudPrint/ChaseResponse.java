/*
 * Holds a code and a message, both kept as Strings; the code is text here, not a number.
 */
package cn.valririo.www.vo.cloudPrint;

import java.io.Serializable;

public class ChaseResponse implements Serializable {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

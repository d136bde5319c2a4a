/*
 * Holds only an int code, which reads 0 until set.
 */
package cn.valririo.www.vo.cloudPrint;

import java.io.Serializable;

public class XPPrintResponse implements Serializable {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}

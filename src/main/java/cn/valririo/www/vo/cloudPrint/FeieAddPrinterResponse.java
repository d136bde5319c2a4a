package cn.valririo.www.vo.cloudPrint;

import java.io.Serializable;
import java.util.List;

public class FeieAddPrinterResponse implements Serializable {
    /**
     * Printers bound by the request.
     */
    private List<String> ok;
    /**
     * Printers refused, each with its reason.
     */
    private List<String> no;

    public List<String> getOk() {
        return ok;
    }

    public void setOk(List<String> ok) {
        this.ok = ok;
    }

    public List<String> getNo() {
        return no;
    }

    public void setNo(List<String> no) {
        this.no = no;
    }
}

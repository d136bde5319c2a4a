package cn.valririo.www.vo.trace_code;

import java.io.Serializable;

public class AddProductTraceAbilityCodeItem implements Serializable {
    private long productUid;
    private String codes;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getCodes() {
        return codes;
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }
}

/*
 * Pairs one product uid with a list of code strings; the getter returns the very list the setter
 * stored, so edits through either reference are shared.
 */
package cn.valririo.www.vo.trace_code;

import java.util.List;
import java.io.Serializable;

public class AddProductTraceAbilityCodeItem implements Serializable {
    private long productUid;
    private List<String> codes;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public List<String> getCodes() {
        return codes;
    }

    public void setCodes(List<String> codes) {
        this.codes = codes;
    }
}

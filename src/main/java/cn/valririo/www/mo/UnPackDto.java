package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

public class UnPackDto implements Serializable {
    private List<ToUnpackItems> toUnpackItems;
    private long unPackUid;

    public List<ToUnpackItems> getToUnpackItems() {
        return toUnpackItems;
    }

    public void setToUnpackItems(List<ToUnpackItems> toUnpackItems) {
        this.toUnpackItems = toUnpackItems;
    }

    public long getUnPackUid() {
        return unPackUid;
    }

    public void setUnPackUid(long unPackUid) {
        this.unPackUid = unPackUid;
    }
}

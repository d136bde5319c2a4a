/*
 * A SyncUser with an extra master flag, which defaults to false; all other data is inherited.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncUser;
import java.io.Serializable;

public class FlowStoreInfo extends SyncUser implements Serializable {
    private boolean master;

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }
}

package cn.valririo.www.mo;

import java.io.Serializable;

public class VipUserStatus implements Serializable {
    private String upgradeMsg;
    private String expired;

    public String getUpgradeMsg() {
        return upgradeMsg;
    }

    public void setUpgradeMsg(String upgradeMsg) {
        this.upgradeMsg = upgradeMsg;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }
}

/*
 * Wraps a SyncProductUnit together with a base flag, an exchange quantity and a name, each held in
 * its own field and reached through plain accessors.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductUnit implements Serializable {
    /**
     * Kept independently of the name and exchangeQuantity fields; setting any one of them leaves
     * the others unchanged.
     */
    private SyncProductUnit syncProductUnit;
    private boolean base;
    private BigDecimal exchangeQuantity;
    private String name;

    public SyncProductUnit getSyncProductUnit() {
        return syncProductUnit;
    }

    public void setSyncProductUnit(SyncProductUnit syncProductUnit) {
        this.syncProductUnit = syncProductUnit;
    }

    /**
     * Because this boolean getter is named isBase, bean tools see the property as base.
     */
    public boolean isBase() {
        return base;
    }

    public void setBase(boolean base) {
        this.base = base;
    }

    public BigDecimal getExchangeQuantity() {
        return exchangeQuantity;
    }

    public void setExchangeQuantity(BigDecimal exchangeQuantity) {
        this.exchangeQuantity = exchangeQuantity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

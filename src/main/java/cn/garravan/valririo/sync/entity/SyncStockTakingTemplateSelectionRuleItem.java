package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncStockTakingTemplateSelectionRuleItem extends Entity implements Serializable {
    private long productUnitUid;
    private long templateUid;
    private int entityType;
    private long entityKey;
    private int includeType;
    private String additional;

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public long getTemplateUid() {
        return templateUid;
    }

    public void setTemplateUid(long templateUid) {
        this.templateUid = templateUid;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(long entityKey) {
        this.entityKey = entityKey;
    }

    public int getIncludeType() {
        return includeType;
    }

    public void setIncludeType(int includeType) {
        this.includeType = includeType;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }
}

/*
 * Holds one selection rule for a stock-taking template, pairing an entity type string and an
 * entity key with an include code, a product unit id and a short flag, all exposed through plain
 * accessors.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncStockTakingTemplateSelectionRuleItem extends Entity implements Serializable {
    private long productUnitUid;
    /**
     * Primitive long, so a rule not yet tied to a template reports a templateUid of 0.
     */
    private long templateUid;
    private String entityType;
    private long entityKey;
    private int includeType;
    /**
     * Stored as short; passing an int to the setter needs a cast, e.g. setAdditional((short) 1).
     */
    private short additional;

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

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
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

    public short getAdditional() {
        return additional;
    }

    public void setAdditional(short additional) {
        this.additional = additional;
    }
}

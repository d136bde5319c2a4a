/*
 * Serializable component row of a case product: it links a case product and its unit to one item
 * product, that product's unit and a quantity, plus diningMode and ingredientType codes. It
 * extends Entity and declares its own uid field. Every link is a plain long uid rather than an
 * object reference. The quantity is a BigDecimal that stays null until set.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.Entity;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCaseProductItem extends Entity implements Serializable {
    private long caseItemProductUid;
    /**
     * Quantity of the item product, counted in the unit named by caseItemProductUnitUid.
     */
    private BigDecimal caseItemProductQuantity;
    private long caseItemProductUnitUid;
    private long uid;
    private long caseProductUid;
    private long caseProductUnitUid;
    /**
     * diningMode and ingredientType are int codes stored as given; this class enforces no range on
     * them.
     */
    private int diningMode;
    private int ingredientType;

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public void setCaseItemProductUid(long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }

    public void setCaseItemProductQuantity(BigDecimal caseItemProductQuantity) {
        this.caseItemProductQuantity = caseItemProductQuantity;
    }

    public long getCaseItemProductUnitUid() {
        return caseItemProductUnitUid;
    }

    public void setCaseItemProductUnitUid(long caseItemProductUnitUid) {
        this.caseItemProductUnitUid = caseItemProductUnitUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCaseProductUid() {
        return caseProductUid;
    }

    public void setCaseProductUid(long caseProductUid) {
        this.caseProductUid = caseProductUid;
    }

    public long getCaseProductUnitUid() {
        return caseProductUnitUid;
    }

    public void setCaseProductUnitUid(long caseProductUnitUid) {
        this.caseProductUnitUid = caseProductUnitUid;
    }

    public int getDiningMode() {
        return diningMode;
    }

    public void setDiningMode(int diningMode) {
        this.diningMode = diningMode;
    }

    public int getIngredientType() {
        return ingredientType;
    }

    public void setIngredientType(int ingredientType) {
        this.ingredientType = ingredientType;
    }
}

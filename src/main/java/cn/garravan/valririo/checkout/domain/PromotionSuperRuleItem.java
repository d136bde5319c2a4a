/*
 * Plain holder for one sub-item of a stacking rule: its uid, the promotion rule uid it points to,
 * and the level and stacking kind numbers, with a clone that copies them.
 */
package cn.garravan.valririo.checkout.domain;

/**
 * 叠加规则子项
 *
 */
public class PromotionSuperRuleItem implements Cloneable {
    private long uid;
    private long promotionRuleUid;
    private int levelType;
    private int superType;


    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public int getLevelType() {
        return levelType;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    public int getSuperType() {
        return superType;
    }

    public void setSuperType(int superType) {
        this.superType = superType;
    }


    /**
     * All four fields are primitives, so the shallow copy from Object.clone is fully independent
     * of the original. Because Cloneable is implemented, the catch branch does not run.
     */
    @Override
    public PromotionSuperRuleItem clone() {
        PromotionSuperRuleItem result = null;

        try
        {
            result = (PromotionSuperRuleItem) super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            e.printStackTrace();
        }

        return result;
    }
}

/*
 * Collects the combo matches made for one option package. Use quantity and money are sums over
 * those matches, with quantity taken by batch uid. PromotionComboGroupMatch adds these sums again
 * across its packages.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionOptionPackage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PromotionComboPackageMatch {

    private PromotionOptionPackage comboPackage;
    private List<PromotionComboMatch> comboMatchs = new ArrayList<>();

    public PromotionOptionPackage getComboPackage() {
        return comboPackage;
    }

    public void setComboPackage(PromotionOptionPackage comboPackage) {
        this.comboPackage = comboPackage;
    }

    public List<PromotionComboMatch> getComboMatchs() {
        return comboMatchs;
    }

    public void setComboMatchs(List<PromotionComboMatch> comboMatchs) {
        this.comboMatchs = comboMatchs;
    }

    public PromotionComboPackageMatch(PromotionOptionPackage comboPackage) {
        this.comboPackage = comboPackage;
    }

    /**
     * Appends without merging, so two matches of the same combo and item stay separate entries and
     * both count in the sums.
     */
    public void addComboMatch(PromotionComboMatch match) {
        comboMatchs.add(match);
    }

    public BigDecimal getUseQuantity(BasketItem item) {
        return getUseQuantity(item.getBatchUid());
    }

    public BigDecimal getUseQuantity(long batchUid) {
        BigDecimal quantity = BigDecimal.ZERO;
        for (PromotionComboMatch match : comboMatchs) {
            // Example: matches of batch 7 with quantities 1 and 2 give 3; a batch with no match
            // gives zero.
            if (match.getBasketItem().getBatchUid() == batchUid) {
                quantity = quantity.add(match.getQuantity());
            }
        }
        return quantity;
    }

    public BigDecimal getTotalMoney(DiscountModel model, DiscountMode mode, SubjectType subjectType) {
        BigDecimal money = BigDecimal.ZERO;
        for (PromotionComboMatch match : comboMatchs) {
            money = money.add(match.getTotalMoney(model, mode, subjectType));
        }
        return money;
    }
}

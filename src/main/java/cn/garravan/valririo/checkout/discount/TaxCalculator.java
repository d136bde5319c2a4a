/*
 * Works out tax for the discounted basket items and, when enabled, for the service fee. calculate
 * first resets every discount basket item's tax and the result's service tax fee to zero, then
 * groups the taxable entries by tax rate. For each rate it computes the tax on the group total
 * once and shares it out among the entries. The last entry handled takes whatever tax is left, so
 * the per-entry taxes add up to the group tax. Item taxes are written back onto the BasketItem
 * objects, and the service fee's tax goes to DiscountResult.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 税金计算器
 */
public class TaxCalculator {

    /**
     * Source of the service tax rate and of the user id that decides whether the service fee is
     * taxed at all.
     */
    private DiscountContext context;

    /**
     * Supplies the discount basket items and the service fee, and receives the service tax fee.
     */
    private DiscountResult result;

    /**
     * 价格是否已含有税费
     */
    private boolean isContainsTaxFee;

    /**
     * The tax-inclusive flag is read once here, so later changes to the context do not affect this
     * calculator.
     */
    public TaxCalculator(DiscountContext context, DiscountResult result) {
        this.context = context;
        this.result = result;
        this.isContainsTaxFee = context.isContainsTaxFee();
    }

    /**
     * Keys are BigDecimal, and BigDecimal equality includes scale, so rates such as 0.06 and 0.060
     * end up in separate groups.
     */
    public void calculate() {
        Map<BigDecimal, List<Object>> lines = new HashMap<>();
        addNeedCalBasketItems(lines);
        addServiceFeeItem(lines);
        // The zero resets have already been done by this point, so an empty map still leaves every
        // tax at zero.
        if (lines.isEmpty()) {
            return;
        }
        for (Map.Entry<BigDecimal, List<Object>> entry : lines.entrySet()) {
            calByTaxRate(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Walks the list from the end so that index 0 normally takes the remainder. Example with two
     * entries: with group tax T, the entry at index 1 gets getTax of its own amount t1. After that
     * the remaining total equals the index 0 amount, so that entry gets T minus t1, and any
     * rounding difference lands there.
     */
    private void calByTaxRate(BigDecimal taxRate, List<Object> list) {

        BigDecimal totalMoney = getTotalMoney(list);
        BigDecimal taxFee = BasketItemUtil.getTax(isContainsTaxFee, totalMoney, taxRate);
        for (int i = list.size() - 1; i >= 0; i--) {
            Object target = list.get(i);
            BigDecimal money = getItemMoney(target);
            BigDecimal tax;
            // This matches once the remaining total equals this entry's amount, meaning every
            // other entry has been subtracted or is zero. The entry then takes the leftover group
            // tax instead of its own rounded value.
            if (totalMoney.compareTo(money) == 0) {
                tax = taxFee;
            } else {
                tax = BasketItemUtil.getTax(isContainsTaxFee, money, taxRate);
            }
            setItemTax(target, tax);
            // Both running totals shrink together, which keeps the remainder check above valid for
            // the next entry down.
            totalMoney = totalMoney.subtract(money);
            taxFee = taxFee.subtract(tax);
        }
    }

    /**
     * A ServiceFeeItem holds no tax of its own, so its share goes into the result's service tax
     * fee.
     */
    private void setItemTax(Object target, BigDecimal tax) {
        if (target instanceof BasketItem) {
            ((BasketItem) target).setTax(tax);
        } else if (target instanceof ServiceFeeItem) {
            result.setServiceTaxFee(tax);
        }
    }

    private BigDecimal getItemMoney(Object target) {
        if (target instanceof BasketItem) {
            return ((BasketItem) target).getTotalBasketAmount();
        } else if (target instanceof ServiceFeeItem) {
            return ((ServiceFeeItem) target).getServiceFee();
        }
        // Any other type counts as zero money, so it adds nothing to the group total.
        return BigDecimal.ZERO;
    }

    private BigDecimal getTotalMoney(List<Object> list) {
        BigDecimal totalMoney = BigDecimal.ZERO;
        for (Object o : list) {
            BigDecimal money = getItemMoney(o);
            totalMoney = totalMoney.add(money);
        }
        return totalMoney;
    }

    private void addNeedCalBasketItems(Map<BigDecimal, List<Object>> lines) {
        for (BasketItem basketItem : result.getDiscountBasketItems()) {
            // The reset comes before the rate check, so items with a null or zero rate end with
            // zero tax rather than a stale value.
            basketItem.setTax(BigDecimal.ZERO);
            BigDecimal taxFeeRate = basketItem.getTaxFeeRate();
            if (taxFeeRate == null || taxFeeRate.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            List<Object> list = lines.get(taxFeeRate);
            if (list == null) {
                list = new ArrayList<>();
                lines.put(taxFeeRate, list);
            }
            list.add(basketItem);
        }
    }

    private void addServiceFeeItem(Map<BigDecimal, List<Object>> lines) {
        result.setServiceTaxFee(BigDecimal.ZERO);
        // Service fee tax is switched per user; when the switch is off, the service tax fee stays
        // at the zero set just above.
        if (!DiscountSwitch.serviceFeeLevyTax(context.getUserId())) {
            return;
        }
        BigDecimal taxFeeRate = context.getTaxFeeRate();
        if (taxFeeRate == null || taxFeeRate.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }
        List<Object> list = lines.get(taxFeeRate);
        if (list == null) {
            list = new ArrayList<>();
            lines.put(taxFeeRate, list);
        }
        // The service fee uses the context-wide rate, so it joins the same group as basket items
        // that carry an equal BigDecimal rate.
        list.add(new ServiceFeeItem(result.getServiceFee()));
    }

    /**
     * Wrapper that lets the service fee share the Object lists with BasketItem; the getItemMoney
     * and setItemTax type checks tell the two apart.
     */
    private class ServiceFeeItem {

        /**
         * 服务费
         */
        private BigDecimal serviceFee;

        public ServiceFeeItem(BigDecimal serviceFee) {
            this.serviceFee = serviceFee;
        }

        public BigDecimal getServiceFee() {
            return serviceFee;
        }

        public void setServiceFee(BigDecimal serviceFee) {
            this.serviceFee = serviceFee;
        }
    }
}

/*
 * Two public BigDecimal totals, quantity and amount, accessed directly.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PromotionPassProductData implements Serializable {
    public BigDecimal totalQty;
    public BigDecimal totalAmount;
}

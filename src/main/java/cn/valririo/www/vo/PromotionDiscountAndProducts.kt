/*
 * Serializable pairing of a promotion rule with its name and product discount group. Identity
 * comes only from the rule uid.
 */
package cn.valririo.www.vo

import cn.garravan.valririo.checkout.domain.PromotionProductDiscountGroup
import java.io.Serializable

data class PromotionDiscountAndProducts(val promotionRuleUid: Long, val name: String, val promotionProductDiscountGroup: PromotionProductDiscountGroup) : Serializable {

    companion object {
        private const val serialVersionUID = -28L;
    }

    /**
     * Equality checks promotionRuleUid alone, so entries with the same rule but a different name
     * or group count as duplicates in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is PromotionDiscountAndProducts) {
            return false
        } else {
            val obj2 = other as PromotionDiscountAndProducts
            return promotionRuleUid == obj2.promotionRuleUid
        }
    }

    /**
     * Matches equals by hashing only the rule uid.
     */
    override fun hashCode(): Int {
        return promotionRuleUid.hashCode()
    }
}

package cn.valririo.www.mo;

import cn.garravan.valririo.checkout.vo.ActivityType;
import cn.garravan.valririo.checkout.vo.DiscountAnalysis;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TicketDiscountDetailDto implements Serializable {
    private BigDecimal discountTotalAmount;

    public BigDecimal getDiscountTotalAmount() {
        return discountTotalAmount;
    }

    public void setDiscountTotalAmount(BigDecimal discountTotalAmount) {
        this.discountTotalAmount = discountTotalAmount;
    }
    private String discountType;
    private long promotionRuleUid;
    private String promotionRuleName;
    private long promotionCouponUid;
    private int useCount;

    public String getDiscountType() {
        return discountType;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public String getPromotionRuleName() {
        return promotionRuleName;
    }

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public int getUseCount() {
        return useCount;
    }

    /** The ticket's discount details, one per analysed discount. */
    public static List<TicketDiscountDetailDto> discountAnalysisConvert(List<DiscountAnalysis> analyses) {
        List<TicketDiscountDetailDto> details = new ArrayList<>(analyses.size());
        for (DiscountAnalysis analysis : analyses) {
            TicketDiscountDetailDto detail = new TicketDiscountDetailDto();
            detail.discountType = analysis.getDiscountModelType() == null ? null : analysis.getDiscountModelType().name();
            detail.promotionRuleUid = analysis.getPromotionRuleUid();
            detail.promotionRuleName = analysis.getPromotionRuleName();
            detail.promotionCouponUid = analysis.getPromotionCouponUid();
            detail.useCount = analysis.getUseCount();
            detail.discountTotalAmount = analysis.getDiscountMoney();
            details.add(detail);
        }
        return details;
    }

    /** The discount details of a takeout order's platform activities. */
    public static List<TicketDiscountDetailDto> productOrderDiscountInfoConvert(List<ProductOrderDiscountInfo.DiscountDetail> infos) {
        List<TicketDiscountDetailDto> details = new ArrayList<>(infos.size());
        for (ProductOrderDiscountInfo.DiscountDetail info : infos) {
            TicketDiscountDetailDto detail = new TicketDiscountDetailDto();
            for (ActivityType type : ActivityType.values()) {
                if (type.getType() == info.getActivityType()) {
                    detail.discountType = type.name();
                    break;
                }
            }
            detail.promotionRuleName = info.getName();
            detail.useCount = 1;
            detail.discountTotalAmount = info.getAmount();
            details.add(detail);
        }
        return details;
    }
}

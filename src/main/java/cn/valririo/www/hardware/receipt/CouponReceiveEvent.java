/*
 * Prints an alliance coupon: its name as the title, then merchant, address and validity range,
 * then the promotion code as a QR tag line.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.vo.AlliancePromotionCode;
import cn.valririo.www.vo.AlliancePromotionCoupon;

import java.util.List;

/**
 * 领券单: an alliance coupon handed to the customer, with its QR code.
 */
public class CouponReceiveEvent extends SimpleSlip {
    private final AlliancePromotionCode promotionCode;
    private final AlliancePromotionCoupon coupon;
    private final String dateRange;

    public CouponReceiveEvent(AlliancePromotionCode promotionCode, AlliancePromotionCoupon coupon, String dateRange) {
        this.promotionCode = promotionCode;
        this.coupon = coupon;
        this.dateRange = dateRange;
    }

    @Override
    protected String getTitle() {
        return coupon.getName();
    }

    @Override
    protected void appendBody(List<String> lines) {
        row(lines, "商家", coupon.getCompany());
        // A null address prints as empty text.
        lines.addAll(printUtil.wrapText(coupon.getAddress() == null ? "" : coupon.getAddress()));
        row(lines, "有效期", dateRange);
        // Added as a raw #QRC{...} string rather than through printUtil, so the code reaches the
        // print strings inside that tag.
        lines.add("#QRC{" + promotionCode.getCode() + "}");
    }
}

/*
 * Fixed set of rejection causes, each with a display message passed through its constructor and
 * returned unchanged by getReason.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * Why a promotion or coupon was not applied.
 */
public enum PromotionReasonType {
    BasketItem("没有满足条件的商品"),
    MoneyRequire("未达到活动金额"),
    DateTime("不在活动时间内"),
    ForCustomer("仅限会员使用"),
    ForNewCustomer("仅限新会员使用"),
    Mode("当前销售模式不可用"),
    Paymethod("当前支付方式不可用"),
    Mutex("与其它优惠互斥"),
    CountLimit("超过使用次数限制");

    private final String reason;

    PromotionReasonType(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}

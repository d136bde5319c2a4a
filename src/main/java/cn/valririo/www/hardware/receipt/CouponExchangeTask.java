/*
 * Prints a point exchange: the member, the exchange rule's description, each coupon code and the
 * cashier, in that order.
 */
package cn.valririo.www.hardware.receipt;

import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.valririo.www.mo.PointExchangeCoupon;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

import java.util.List;

/**
 * 积分兑换单: coupons a member got for points.
 */
public class CouponExchangeTask extends SimpleSlip {
    private final SdkCashier cashier;
    private final SdkCustomer customer;
    private final SyncCustomerPointExchangeRule rule;
    private final PointExchangeCoupon coupon;

    public CouponExchangeTask(SdkCashier cashier, SdkCustomer customer, SyncCustomerPointExchangeRule rule, PointExchangeCoupon coupon) {
        this.cashier = cashier;
        this.customer = customer;
        this.rule = rule;
        this.coupon = coupon;
    }

    @Override
    protected String getTitle() {
        return "积分兑换单";
    }

    @Override
    protected void appendBody(List<String> lines) {
        if (customer != null) {
            row(lines, "会员：" + customer.getName(), customer.getTel());
        }
        // Rule and coupon may be null; their lines are then left out.
        if (rule != null && rule.getDescription() != null) {
            lines.addAll(printUtil.wrapText(rule.getDescription()));
        }
        if (coupon != null && coupon.getCodes() != null) {
            // Codes are comma-separated and each gets its own line, so A1,B2 gives two 券码 lines.
            for (String code : coupon.getCodes().split(",")) {
                lines.addAll(printUtil.wrapText("券码：" + code));
            }
        }
        // Unlike the other values, cashier is read without a null check, so it must be given.
        row(lines, "收银员", cashier.getName());
    }
}

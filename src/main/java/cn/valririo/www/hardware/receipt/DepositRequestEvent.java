/*
 * Prints a deposit or take-back slip for a customer. It covers either one product with quantity,
 * amount and remark, or a stored deposit record with its item list. type only picks the title; the
 * body depends on which constructor filled which fields.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductDeposit;
import cn.valririo.www.mo.SdkProductDepositItem;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomer;

import java.math.BigDecimal;
import java.util.List;

/**
 * 寄存单 (type 0 deposit, 1 take back) of a customer's products.
 */
public class DepositRequestEvent extends SimpleSlip {
    /**
     * Not final because each constructor fills only its own set of fields; the others stay null.
     */
    private Product product;
    private String remark;
    private SdkProductDeposit deposit;
    private final SdkCustomer customer;
    private final int type;
    private BigDecimal amount;

    public DepositRequestEvent(Product product, String remark, SdkCustomer customer, int type, BigDecimal amount) {
        this.product = product;
        this.remark = remark;
        this.customer = customer;
        this.type = type;
        this.amount = amount;
    }

    public DepositRequestEvent(SdkProductDeposit deposit, SdkCustomer customer, int type) {
        this.deposit = deposit;
        this.customer = customer;
        this.type = type;
    }

    /**
     * 1 means take back; every other value prints as a deposit.
     */
    @Override
    protected String getTitle() {
        return type == 1 ? "取件单" : "寄存单";
    }

    @Override
    protected void appendBody(List<String> lines) {
        if (customer != null) {
            row(lines, "会员：" + customer.getName(), customer.getTel());
        }
        if (product != null) {
            row(lines, product.getSdkProduct().getName(), NumberUtil2.formatDecimal(product.getQty()));
            // The amount row needs the single-product constructor and a non-null amount.
            if (amount != null) {
                row(lines, "金额", NumberUtil2.formatMoney(amount));
            }
        }
        if (deposit != null) {
            List<SdkProductDepositItem> items = deposit.getItems();
            if (items != null) {
                for (SdkProductDepositItem item : items) {
                    row(lines, item.getProductName(), NumberUtil2.formatDecimal(item.getDepositQuantity()));
                }
            }
            // The deposit's own remark replaces the field here, before the shared remark line
            // below reads it.
            remark = deposit.getRemark();
        }
        // Null or empty remarks print no line.
        if (remark != null && !remark.isEmpty()) {
            lines.addAll(printUtil.wrapText("备注：" + remark));
        }
    }
}

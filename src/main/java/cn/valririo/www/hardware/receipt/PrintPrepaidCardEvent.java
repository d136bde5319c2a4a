/*
 * Builds the prepaid-card purchase slip inside SimpleSlip's header and footer. It prints one row
 * per card with its number and formatted balance, then the payment method, the guider when one was
 * set, and the cashier.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkGuider;

import java.util.List;

/**
 * 购卡单: the prepaid cards sold, paid by payMethodName.
 */
public class PrintPrepaidCardEvent extends SimpleSlip {
    private final CashierData cashierData;
    private final List<PrepaidCard> cards;
    private final String payMethodName;
    /**
     * Optional: setSdkGuider must be called before printing, and the guider row is left out while
     * this stays null.
     */
    private SdkGuider sdkGuider;

    public PrintPrepaidCardEvent(CashierData cashierData, List<PrepaidCard> cards, String payMethodName) {
        this.cashierData = cashierData;
        this.cards = cards;
        this.payMethodName = payMethodName;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    @Override
    protected String getTitle() {
        return "购卡单";
    }

    @Override
    protected void appendBody(List<String> lines) {
        for (PrepaidCard card : cards) {
            row(lines, card.getCardNumber(), NumberUtil2.formatMoney(card.getBalance()));
        }
        row(lines, "支付方式", payMethodName);
        if (sdkGuider != null) {
            row(lines, "导购", sdkGuider.getName());
        }
        // Needs a logged-in cashier in cashierData; the name is read when the slip is printed, not
        // when it is constructed.
        row(lines, "收银员", cashierData.getLoginCashier().getName());
    }
}

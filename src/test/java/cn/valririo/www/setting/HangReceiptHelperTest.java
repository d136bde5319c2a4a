/*
 * Checks which receipt selectHangReceipt picks from a list, given whether the order is paid.
 */
package cn.valririo.www.setting;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cn.valririo.www.mo.HangReceipt;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The receipt of a table that a self-service order is added to.
 */
public class HangReceiptHelperTest {

    /**
     * Builds a receipt with only its status and payment flag set.
     */
    private static HangReceipt receipt(int status, int payFlag) {
        HangReceipt receipt = new HangReceipt();
        receipt.setStatus(status);
        receipt.setPayFlag(payFlag);
        return receipt;
    }

    @Test
    public void paidOrderJoinsTheLatestOpenPaidReceipt() {
        HangReceipt paid = receipt(HangReceiptHelper.STATUS_OPEN, 10);
        HangReceipt unpaid = receipt(HangReceiptHelper.STATUS_OPEN, 0);
        HangReceipt closedPaid = receipt(1, 10);

        // With the order paid, the open receipt with flag 10 is picked; with it unpaid, the open
        // receipt with flag 0 is picked. The receipt with status 1 is picked in neither case.
        assertSame(paid, HangReceiptHelper.selectHangReceipt(true, Arrays.asList(paid, unpaid, closedPaid)));
        assertSame(unpaid, HangReceiptHelper.selectHangReceipt(false, Arrays.asList(paid, unpaid, closedPaid)));
    }

    @Test
    public void withoutAMatchingPaymentStateTheLatestOpenReceiptIsUsed() {
        HangReceipt first = receipt(HangReceiptHelper.STATUS_OPEN, 0);
        HangReceipt latest = receipt(HangReceiptHelper.STATUS_OPEN, 0);

        // When no open receipt has a matching flag, the last one in the list wins; an empty list
        // gives null.
        assertSame(latest, HangReceiptHelper.selectHangReceipt(true, Arrays.asList(first, latest)));
        assertNull(HangReceiptHelper.selectHangReceipt(true, new ArrayList<HangReceipt>()));
    }
}

package cn.valririo.www.setting;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.HangReceiptDao;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.ticket.CheckoutSession;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Hang (parked) orders kept on this device: parking the cart under a mark number or tables,
 * recalling it, adding to it, merging, and removing receipts, with the tables' state kept in step.
 */
public class HangReceiptHelper {
    /** Product uid of the seating fee line. */
    public static final long SEATING_FEE_UID = 999912388869479999L;
    /** Receipt status of one still open. */
    public static final int STATUS_OPEN = 0;

    // ---- park ----

    /** Parks the cart under the mark number. */
    public static HangReceipt hangByMarkNo(String markNo, CheckoutSession sellingData, int peopleNum) {
        return createHangReceipt(markNo, sellingData, peopleNum, new ArrayList<SdkRestaurantTable>());
    }

    public static HangReceipt hangWithMarkNo(String markNo, CheckoutSession sellingData, int peopleNum) {
        return hangByMarkNo(markNo, sellingData, peopleNum);
    }

    /**
     * Parks the cart's priced lines, customer, guider and remark as a new receipt on the tables
     * (none for a mark number only), saves it, and marks its tables taken.
     */
    public static HangReceipt createHangReceipt(String markNo, CheckoutSession sellingData, int peopleNum,
                                                List<SdkRestaurantTable> tables) {
        long uid = NumberUtil2.generateUid();
        List<Product> products = new ArrayList<>(sellingData.resultPlus.isEmpty() ? sellingData.allProducts : sellingData.resultPlus);
        HangReceipt receipt = new HangReceipt(uid, DateUtil.getDateTimeStr(), sellingData.remark, products,
                sellingData.loginMember, tables == null ? new ArrayList<SdkRestaurantTable>() : new ArrayList<>(tables));
        receipt.setSameId(uid);
        receipt.setMarkNO(markNo);
        receipt.setCnt(peopleNum);
        receipt.setAmount(sellingData.amount);
        receipt.setSdkGuider(sellingData.guider);
        receipt.setShowName(sellingData.showName);
        receipt.setCashierUid(AppGlobals.getLoginCashierUid());
        receipt.setFlag(0);
        HangReceiptDao.getInstance().saveHangReceipt(receipt);
        HangReceiptDao.getInstance().refresh();
        return receipt;
    }

    // ---- recall and add to ----

    /** Puts the receipt's lines, customer and guider back into the cart, to add to it or pay it. */
    public static void restoreToSelling(HangReceipt receipt, CheckoutSession sellingData, boolean keepReceipt) {
        sellingData.allProducts = new ArrayList<>(receipt.getProducts());
        sellingData.resultPlus = new ArrayList<>(receipt.getProducts());
        sellingData.loginMember = receipt.getSdkCustomer();
        sellingData.guider = receipt.getSdkGuider();
        sellingData.remark = receipt.getRemark();
        sellingData.amount = receipt.getAmount() == null ? BigDecimal.ZERO : receipt.getAmount();
        sellingData.sdkRestaurantTables = receipt.getSdkRestaurantTables();
        if (keepReceipt) {
            AppGlobals.sellingState.hangReceipt = receipt;
        }
    }

    public static void restoreHangReceipt(HangReceipt receipt, CheckoutSession sellingData) {
        restoreToSelling(receipt, sellingData, true);
    }

    /** Adds the cart's priced lines and amount to the receipt and saves it. */
    public static void appendToReceipt(HangReceipt receipt, CheckoutSession sellingData, boolean save) {
        receipt.getProducts().addAll(sellingData.resultPlus.isEmpty() ? sellingData.allProducts : sellingData.resultPlus);
        BigDecimal amount = receipt.getAmount() == null ? BigDecimal.ZERO : receipt.getAmount();
        receipt.setAmount(amount.add(sellingData.amount));
        if (save) {
            HangReceiptDao.getInstance().update(receipt);
            HangReceiptDao.getInstance().refresh();
        }
    }

    public static void appendToHangReceipt(HangReceipt receipt, CheckoutSession sellingData, boolean save) {
        appendToReceipt(receipt, sellingData, save);
    }

    /** The receipts of one group (same sameId) as one: all their lines, amounts and people. */
    public static HangReceipt combineReceipts(List<HangReceipt> receipts) {
        if (receipts == null || receipts.isEmpty()) {
            return null;
        }
        HangReceipt first = receipts.get(0);
        List<Product> products = new ArrayList<>();
        BigDecimal amount = BigDecimal.ZERO;
        int cnt = 0;
        for (HangReceipt receipt : receipts) {
            products.addAll(receipt.getProducts());
            amount = amount.add(receipt.getAmount() == null ? BigDecimal.ZERO : receipt.getAmount());
            cnt += receipt.getCnt();
        }
        HangReceipt combined = new HangReceipt(first.getUid(), first.getDatetime(), first.getRemark(), products,
                first.getSdkCustomer(), first.getSdkRestaurantTables());
        combined.setSameId(first.getSameId());
        combined.setMarkNO(first.getMarkNO());
        combined.setCnt(cnt);
        combined.setAmount(amount);
        combined.setSdkGuider(first.getSdkGuider());
        combined.setShowName(first.getShowName());
        combined.setCashierUid(first.getCashierUid());
        combined.setPaymentInfo(first.getPaymentInfo());
        combined.setPayFlag(first.getPayFlag());
        combined.setStatus(first.getStatus());
        return combined;
    }

    // ---- state and removal ----

    public static void updateHangReceipt(HangReceipt receipt, boolean print, boolean sync) {
        HangReceiptDao.getInstance().update(receipt);
    }

    public static void updateReceiptStatus(HangReceipt receipt, boolean print, boolean sync) {
        updateHangReceipt(receipt, print, sync);
    }

    /** Gives the receipt up for others to open again. */
    public static void releaseReceipt(HangReceipt receipt) {
        if (receipt != null) {
            receipt.setFlag(0);
            HangReceiptDao.getInstance().updateFlag(receipt);
        }
    }

    /** A paid hang order has been saved as a ticket: the cart no longer refers to it. */
    public static void onHangOrderPaid() {
        AppGlobals.sellingState.hangReceipt = null;
        AppGlobals.sellingState.hangReceipts = null;
    }

    /** After a prepaid checkout: the cart no longer refers to a hang order. */
    public static void reset() {
        onHangOrderPaid();
    }

    /** Records the payment made for a receipt; false when there is no such receipt. */
    public static boolean updateHangReceiptPaymentInfo(long receiptUid, String paymentInfo) {
        List<HangReceipt> receipts = HangReceiptDao.getInstance().queryReceipts("uid=?", new String[]{String.valueOf(receiptUid)});
        if (receipts.isEmpty()) {
            return false;
        }
        HangReceipt receipt = receipts.get(0);
        receipt.setPaymentInfo(paymentInfo);
        receipt.setPayFlag(10);
        HangReceiptDao.getInstance().update(receipt);
        return true;
    }

    /** Deletes the receipts; with releaseTables their tables become free again. */
    public static void deleteReceipts(List<HangReceipt> receipts, boolean releaseTables) {
        for (HangReceipt receipt : new ArrayList<>(receipts)) {
            HangReceiptDao.getInstance().delete(receipt);
            if (releaseTables) {
                releaseTables(receipt.getSdkRestaurantTables());
            }
        }
        HangReceiptDao.getInstance().refresh();
    }

    public static void deleteHangReceipts(List<HangReceipt> receipts, boolean releaseTables) {
        deleteReceipts(receipts, releaseTables);
    }

    public static void deleteTableReceipts(List<HangReceipt> receipts) {
        deleteReceipts(receipts, true);
    }

    public static void clearTableHangReceipts(List<HangReceipt> receipts) {
        deleteReceipts(receipts, true);
    }

    /** Takes the receipt out of its group: it becomes a group of its own. */
    public static void removeCombinedReceipt(HangReceipt receipt, boolean save) {
        receipt.setSameId(receipt.getUid());
        HangReceiptDao.getInstance().update(receipt);
        HangReceiptDao.getInstance().refresh();
    }

    private static void releaseTables(List<SdkRestaurantTable> tables) {
        if (tables == null || AppGlobals.sdkRestaurantAreas == null) {
            return;
        }
        for (SdkRestaurantTable hung : tables) {
            for (SdkRestaurantArea area : AppGlobals.sdkRestaurantAreas) {
                if (area.getSdkRestaurantTables() == null) {
                    continue;
                }
                for (SdkRestaurantTable table : area.getSdkRestaurantTables()) {
                    if (table.getUid() == hung.getUid()) {
                        table.setShowState(0);
                        table.setCnt(0);
                        table.setAmount(BigDecimal.ZERO);
                        table.setSameId(0);
                        table.setServiceState(0);
                    }
                }
            }
        }
    }

    // ---- queries ----

    /** The receipts still open. */
    public static List<HangReceipt> getValidHangReceipts(List<HangReceipt> receipts) {
        List<HangReceipt> valid = new ArrayList<>();
        if (receipts != null) {
            for (HangReceipt receipt : receipts) {
                if (receipt.getStatus() == STATUS_OPEN) {
                    valid.add(receipt);
                }
            }
        }
        return valid;
    }

    /** Whether every receipt on the table is hung on that table alone. */
    public static boolean isSingleTable(SdkRestaurantTable table) {
        return HangOrderApi.getTableReceipts(table).size() == HangOrderApi.getHangReceiptsByTable(table).size();
    }

    /** The seating fee line: fee per person times the people. */
    public static Product buildSeatingFeeProduct(BigDecimal feePerPerson, Integer peopleNum) {
        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setUid(SEATING_FEE_UID);
        sdkProduct.setName(ManagerApp.getInstance().getString(R.string.seat_fee_str));
        sdkProduct.setSellPrice(feePerPerson == null ? BigDecimal.ZERO : feePerPerson);
        return new Product(sdkProduct, new BigDecimal(peopleNum == null ? 0 : peopleNum));
    }

    public static Product createSeatingFeeProduct(BigDecimal feePerPerson, Integer peopleNum) {
        return buildSeatingFeeProduct(feePerPerson, peopleNum);
    }
}

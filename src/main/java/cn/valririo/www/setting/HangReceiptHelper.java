package cn.valririo.www.setting;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.HangReceiptDao;
import cn.valririo.www.hardware.printer2.ReceiptPrinter;
import cn.valririo.www.hardware.receipt.PrintTicketEvent;
import cn.valririo.www.hardware.receipt.ReceiptJob;
import cn.valririo.www.hardware.receipt.TableExchangePrintJob;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.service.logging.HangOrderService;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.ticket.CheckoutSession;
import cn.valririo.www.ticket.PromotionMatchResult;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.TableInputConfigVo;
import cn.valririo.www.vo.web_order.SdkSocketOrder;
import cn.valririo.www.vo.web_order.SdkSocketOrderItem;

import com.google.gson.reflect.TypeToken;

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

    /** Parks the cart under the mark number; the selling cart is then empty. */
    public static HangReceipt hangByMarkNo(String markNo, CheckoutSession sellingData, int peopleNum) {
        HangReceipt receipt = createHangReceipt(markNo, sellingData, peopleNum, new ArrayList<SdkRestaurantTable>());
        if (AppGlobals.sellingState != null && sellingData == AppGlobals.sellingState.sellingData) {
            AppGlobals.sellingState.clearSellingList(true);
        }
        return receipt;
    }

    /** Hangs the cart under the mark number: here, or on the hang host for an extension device. */
    public static HangReceipt hangWithMarkNo(String markNo, CheckoutSession sellingData, int peopleNum) {
        if (AppConfig.hangMode != 0) {
            sendTicket(HangOrderService.TYPE_ADD, markNo, sellingData, null, null);
            return null;
        }
        HangReceipt receipt = hangByMarkNo(markNo, sellingData, peopleNum);
        HangOrderLogger.saveHangReceiptRecords(receipt);
        return receipt;
    }

    /**
     * Parks the cart's priced lines, customer, guider and remark as a new receipt on the tables
     * (none for a mark number only), saves it, and marks its tables taken.
     */
    public static HangReceipt createHangReceipt(String markNo, CheckoutSession sellingData, int peopleNum,
                                                List<SdkRestaurantTable> tables) {
        long uid = NumberUtil2.generateUid();
        List<Product> products = giveItemUids(new ArrayList<>(sellingData.resultPlus.isEmpty() ? sellingData.allProducts : sellingData.resultPlus));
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

    /** Each hung line keeps its own item uid (hangOrderItem.uid is unique); a new line gets one. */
    private static List<Product> giveItemUids(List<Product> products) {
        for (Product product : products) {
            if (product.getHangItemUid() == null || product.getHangItemUid() == 0L) {
                product.setHangItemUid(NumberUtil2.generateUid());
            }
        }
        return products;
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
    public static void appendToReceipt(HangReceipt receipt, CheckoutSession sellingData, boolean print) {
        List<Product> added = giveItemUids(new ArrayList<>(sellingData.resultPlus.isEmpty() ? sellingData.allProducts : sellingData.resultPlus));
        receipt.getProducts().addAll(added);
        BigDecimal amount = receipt.getAmount() == null ? BigDecimal.ZERO : receipt.getAmount();
        receipt.setAmount(amount.add(sellingData.amount));
        HangReceiptDao.getInstance().update(receipt);
        HangReceiptDao.getInstance().refresh();
        if (print) {
            HangReceipt addedReceipt = receipt.deepCloneWithoutProducts();
            addedReceipt.setProducts(added);
            addedReceipt.setStatus(9);
            printKitchenReceipt(addedReceipt);
        }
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
        if (print) {
            printStatusReceipt(receipt, false, false);
        }
        if (sync) {
            HangOrderApi.syncHangReceipt(receipt);
        }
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
        // A device that keeps its own hang orders closes the paid ones (an extension's host does so on HangOrderDel).
        if (AppConfig.hangMode == 0 && AppGlobals.sellingState.hangReceipts != null) {
            for (HangReceipt paid : AppGlobals.sellingState.hangReceipts) {
                HangOrderApi.closeHangOrders(HangReceiptDao.getInstance().queryReceipts("sameId=?", new String[]{paid.getSameId() + ""}));
            }
        }
        AppGlobals.sellingState.hangReceipt = null;
        AppGlobals.sellingState.hangReceipts = null;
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
        // no line for a table without a fee or without people (the callers add it only when there is one)
        if (feePerPerson == null || feePerPerson.signum() <= 0 || peopleNum == null || peopleNum <= 0) {
            return null;
        }
        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setUid(SEATING_FEE_UID);
        sdkProduct.setName(ManagerApp.getInstance().getString(R.string.seat_fee_str));
        sdkProduct.setSellPrice(feePerPerson);
        Product product = new Product(sdkProduct, new BigDecimal(peopleNum));
        product.setAmount(feePerPerson.multiply(product.getQty()));
        return product;
    }

    // ---- hang on tables (this device) ----

    /**
     * Hangs the cart on the tables: one receipt on all of them, with one seating fee line for the
     * people when the table has a fee, held (flag 5) when the dishes wait, printed when asked.
     */
    public static HangReceipt commitHang(String markNo, CheckoutSession sellingData, List<SdkRestaurantTable> tables,
                                         TableInputConfigVo config) {
        int peopleCnt = config == null ? sellingData.cnt : config.getPeopleCnt();
        if (config != null && config.getRemark() != null) {
            sellingData.remark = config.getRemark();
        }
        HangReceipt receipt = createHangReceipt(markNo, sellingData, peopleCnt, tables);
        if (config != null && config.getSeatFee() != null && config.getSeatFee().signum() > 0 && peopleCnt > 0) {
            BigDecimal amount = receipt.getAmount() == null ? BigDecimal.ZERO : receipt.getAmount();
            for (Product product : new ArrayList<>(receipt.getProducts())) {
                if (product.getSdkProduct() != null && product.getSdkProduct().getUid() == SEATING_FEE_UID) {
                    receipt.getProducts().remove(product);
                    if (product.getAmount() != null) {
                        amount = amount.subtract(product.getAmount());
                    }
                    break;
                }
            }
            Product seatingFee = buildSeatingFeeProduct(config.getSeatFee(), peopleCnt);
            seatingFee.setHangReceiptUid(receipt.getUid());
            seatingFee.setAmount(config.getSeatFee().multiply(new BigDecimal(peopleCnt)));
            receipt.getProducts().add(seatingFee);
            receipt.setAmount(amount.add(seatingFee.getAmount()));
        }
        receipt.setExpectPromotions(toExpectPromotionsJson(sellingData));
        if (sellingData.selfServiceOrder != null) {
            receipt.setSelfServiceOrderId(sellingData.selfServiceOrder.getId());
        }
        if (config != null && config.isWait()) {
            receipt.setFlag(5);
        }
        HangReceiptDao.getInstance().update(receipt);
        HangReceiptDao.getInstance().refresh();
        HangOrderLogger.saveHangReceiptRecords(receipt);
        if (config == null || config.isPrint()) {
            printHangReceipt(receipt, false, false, true);
        }
        return receipt;
    }

    /** Adds the cart (a self-service order) to a receipt already hung on its table. */
    public static void addToHangReceipt(CheckoutSession sellingData, HangReceipt receipt, TableInputConfigVo config) {
        if (receipt == null) {
            return;
        }
        if (sellingData.selfServicePayInfo != null) {
            receipt.setPaymentInfo(JsonUtil.getGson().toJson(sellingData.selfServicePayInfo));
            receipt.setPayFlag(10);
        }
        appendToReceipt(receipt, sellingData, config == null || config.isPrint());
        HangOrderLogger.logAddHangItems(receipt, sellingData.resultPlus);
    }

    /**
     * The receipt of the table a self-service order is added to: the latest open one whose payment
     * state matches the order's (paid with paid), else the latest open one.
     */
    public static HangReceipt selectHangReceipt(boolean paid, List<HangReceipt> receipts) {
        List<HangReceipt> valid = getValidHangReceipts(receipts);
        if (valid.isEmpty()) {
            return null;
        }
        for (int i = valid.size() - 1; i >= 0; i--) {
            HangReceipt receipt = valid.get(i);
            if ((receipt.getPayFlag() == 10) == paid) {
                return receipt;
            }
        }
        return valid.get(valid.size() - 1);
    }

    // ---- on the hang host (extension devices) ----

    /** Hangs the cart on one table each, each table getting its own order. */
    public static void commitSingleMode(CheckoutSession sellingData, List<SdkRestaurantTable> tables, TableInputConfigVo config) {
        for (SdkRestaurantTable table : tables) {
            List<SdkRestaurantTable> one = new ArrayList<>(1);
            one.add(table);
            sendTicket(HangOrderService.TYPE_ADD, "0", sellingData, one, config);
        }
    }

    /** Hangs the cart as one order on all the tables, joined. */
    public static void commitCombineMode(CheckoutSession sellingData, List<SdkRestaurantTable> tables, TableInputConfigVo config) {
        sendTicket(HangOrderService.TYPE_ADD, "0", sellingData, tables, config);
    }

    /** The host found the mark number in use: adds the cart to that order instead. */
    public static void requestClientHangAdd() {
        sendTicket(2, AppGlobals.sellingState.markNo, AppGlobals.sellingState.sellingData, null, null);
    }

    public static void clientAppendToReceipt(HangReceipt receipt, CheckoutSession sellingData) {
        SdkSocketOrder order = toSocketOrder(sellingData, receipt.getSdkRestaurantTables(), null);
        order.setOrderNo(String.valueOf(receipt.getSameId()));
        HangTicket ticket = new HangTicket();
        ticket.setAccount(AppGlobals.valririoAccount.getAccount());
        ticket.setType(2);
        ticket.setMarkNO(receipt.getMarkNO());
        ticket.setSdkSocketOrder(order);
        HangOrderService.sendHangTicket(ticket);
    }

    public static void clientAppendByMarkNo(CheckoutSession sellingData, String markNo) {
        sendTicket(2, markNo, sellingData, null, null);
    }

    private static void sendTicket(int type, String markNo, CheckoutSession sellingData, List<SdkRestaurantTable> tables,
                                   TableInputConfigVo config) {
        HangTicket ticket = new HangTicket();
        ticket.setAccount(AppGlobals.valririoAccount.getAccount());
        ticket.setType(type);
        ticket.setMarkNO(markNo);
        ticket.setSdkSocketOrder(toSocketOrder(sellingData, tables, config));
        HangOrderService.sendHangTicket(ticket);
    }

    /** The cart as the order the hang host keeps: lines, totals, customer, guider and tables. */
    private static SdkSocketOrder toSocketOrder(CheckoutSession sellingData, List<SdkRestaurantTable> tables, TableInputConfigVo config) {
        SdkSocketOrder order = new SdkSocketOrder();
        order.setDatetime(DateUtil.getDateTimeStr());
        order.setComment(config != null && config.getRemark() != null ? config.getRemark() : sellingData.remark);
        order.setTotalAmount(sellingData.amount);
        if (sellingData.loginMember != null) {
            order.setCustomerUid(sellingData.loginMember.getUid());
            order.setCustomerName(sellingData.loginMember.getName());
            order.setCustomerTel(sellingData.loginMember.getTel());
        }
        if (sellingData.guider != null) {
            order.setGuiderUid(sellingData.guider.getUid());
        }
        if (tables != null && !tables.isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (SdkRestaurantTable table : tables) {
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(table.getName());
            }
            order.setRestaurantAreaName(tables.get(0).getRestaurantAreaName());
            order.setRestaurantTableName(names.toString());
        }
        List<Product> products = sellingData.resultPlus.isEmpty() ? sellingData.allProducts : sellingData.resultPlus;
        List<SdkSocketOrderItem> items = new ArrayList<>(products.size());
        BigDecimal qty = BigDecimal.ZERO;
        for (Product product : products) {
            SdkSocketOrderItem item = new SdkSocketOrderItem();
            Long hangItemUid = product.getHangItemUid();
            item.setId(hangItemUid == null || hangItemUid == 0 ? NumberUtil2.generateUid() : hangItemUid);
            item.setProductUid(product.getSdkProduct().getUid());
            item.setProductName(product.getSdkProduct().getName());
            item.setProductBarcode(product.getSdkProduct().getBarcode());
            item.setProductPrice(product.getSdkProduct().getSellPrice());
            item.setProductQuantity(product.getQty());
            item.setProductTotalAmount(product.getAmount());
            item.setComment(product.getRemarks());
            item.setSdkProductAttributes(product.getTags());
            items.add(item);
            if (product.getQty() != null) {
                qty = qty.add(product.getQty());
            }
        }
        order.setTotalQuantity(qty);
        order.setSdkSocketOrderItems(items);
        return order;
    }

    // ---- from the LAN host's pending orders ----

    /**
     * The receipt for a batch of a host pending order: the cart's lines, tables, people, customer
     * and guider, under the batch uid in the order's group; a given receipt is filled instead of a
     * new one. An urgent batch is held with flag 5.
     */
    public static HangReceipt sellingDataToHangReceipt(Long batchUid, long orderUid, CheckoutSession sellingData, String markNo,
                                                       boolean urgent, HangReceipt hangReceipt) {
        HangReceipt receipt = hangReceipt;
        if (receipt == null) {
            receipt = new HangReceipt();
            receipt.setSameId(orderUid);
            receipt.setFlag(urgent ? 5 : 0);
            receipt.setCnt(sellingData.cnt);
            receipt.setSdkRestaurantTables(sellingData.sdkRestaurantTables);
        }
        receipt.setUid(batchUid == null ? orderUid : batchUid);
        receipt.setDatetime(DateUtil.getDateTimeStr());
        receipt.setMarkNO(markNo);
        receipt.setRemark(sellingData.remark);
        receipt.setProducts(new ArrayList<>(sellingData.resultPlus));
        receipt.setAmount(sellingData.amount);
        receipt.setSdkCustomer(sellingData.loginMember);
        receipt.setSdkGuider(sellingData.guider);
        receipt.setCashierUid(AppGlobals.getLoginCashierUid());
        receipt.setExpectPromotions(toExpectPromotionsJson(sellingData));
        if (receipt.getSdkRestaurantTables() == null) {
            receipt.setSdkRestaurantTables(new ArrayList<SdkRestaurantTable>());
        }
        return receipt;
    }

    // ---- repricing ----

    /** The priced lines and total of a discount calculation over the products. */
    public static class RefreshResult {
        private final List<Product> products;
        private final BigDecimal totalAmount;

        public RefreshResult(List<Product> products, BigDecimal totalAmount) {
            this.products = products;
            this.totalAmount = totalAmount;
        }

        public List<Product> getProducts() {
            return products;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }
    }

    /** Turns the calculation into lines (combos with their members) and the total less pass products. */
    public static RefreshResult refresh(DiscountResult discountResult, List<Product> products) {
        List<Product> lines = new ArrayList<>();
        BigDecimal passAmount = BigDecimal.ZERO;
        for (GroupProduct group : SellingManager.groupBasketProducts(discountResult, new ArrayList<>(products))) {
            List<Product> groupLines = new ArrayList<>();
            if (group.getMainProduct() != null) {
                groupLines.add(group.getMainProduct());
            } else if (group.getGroupProducts() != null) {
                long groupBatchUid = NumberUtil2.generateUid();
                for (Product member : group.getGroupProducts()) {
                    member.setGroupBatchUId(groupBatchUid);
                    groupLines.add(member);
                }
            }
            for (Product line : groupLines) {
                lines.add(line);
                if (line.getPassProductAmount() != null) {
                    passAmount = passAmount.add(line.getPassProductAmount());
                }
            }
        }
        return new RefreshResult(lines, discountResult.getTotalAmountWithoutPassDiscount().subtract(passAmount));
    }

    /** Puts the combos the receipt was priced with back as expected for the next calculation. */
    public static void loadExpectPromotions(HangReceipt receipt) {
        if (StringUtil2.isNullOrEmpty(receipt.getExpectPromotions())) {
            return;
        }
        List<PromotionMatchResult> expected = JsonUtil.getGson().fromJson(receipt.getExpectPromotions(),
                new TypeToken<List<PromotionMatchResult>>() {
                }.getType());
        if (expected != null) {
            AppGlobals.sellingState.sellingData.expectPromotions.addAll(expected);
        }
    }

    private static String toExpectPromotionsJson(CheckoutSession sellingData) {
        if (sellingData.expectPromotions == null || sellingData.expectPromotions.isEmpty()) {
            return null;
        }
        return JsonUtil.getGson().toJson(sellingData.expectPromotions);
    }

    /** A checkout of a hang order was left: its receipt is given up, unless it is held. */
    public static void onCheckoutCancel() {
        HangReceipt receipt = AppGlobals.sellingState.hangReceipt;
        if (receipt != null && (receipt.getFlag() == null || receipt.getFlag() != 5)) {
            releaseReceipt(receipt);
        }
    }

    // ---- item changes ----

    /**
     * Records a change of one line of a receipt (2 quantity, 5 deleted, 6 price) and sends the
     * quantity changes and deletions to the kitchens.
     */
    public static void addItemChange(HangReceipt receipt, Product product, int type) {
        if (type == 5) {
            List<Product> removed = new ArrayList<>(1);
            removed.add(product);
            HangOrderLogger.logRemoveHangItems(receipt, removed, receipt.getDishDelReason());
        } else {
            HangOrderLogger.logHangReceiptChangeForProduct(2, receipt, product, product.getOldQty(), product.getQty(),
                    null, product.getAmount());
        }
        if (type == 2 || type == 5) {
            HangReceipt change = receipt.deepCloneWithoutProducts();
            List<Product> lines = new ArrayList<>(1);
            lines.add(product);
            change.setProducts(lines);
            change.setStatus(type);
            printKitchenReceipt(change);
        }
    }

    // ---- printing ----

    /** The receipt as a ticket for the receipt and kitchen templates. */
    private static Ticket toTicket(HangReceipt receipt) {
        SdkTicket sdkTicket = new SdkTicket(receipt.getUid());
        sdkTicket.setDatetime(receipt.getDatetime() == null ? DateUtil.getDateTimeStr() : receipt.getDatetime());
        sdkTicket.setRemark(receipt.getRemark());
        sdkTicket.setSn(receipt.getMarkNO());
        sdkTicket.setSdkCustomer(receipt.getSdkCustomer());
        sdkTicket.setTotalAmount(receipt.getAmount());
        Ticket ticket = new Ticket();
        ticket.setSdkTicket(sdkTicket);
        ticket.setTotalAmount(receipt.getAmount());
        ticket.setRemark(receipt.getRemark());
        ticket.setSdkGuider(receipt.getSdkGuider());
        ticket.setSdkRestaurantTables(receipt.getSdkRestaurantTables());
        ticket.setMarkNO(receipt.getMarkNO());
        ticket.setPeopleNum(receipt.getCnt());
        ticket.setIsHangReceipt(1);
        return ticket;
    }

    private static List<Product> linesOf(HangReceipt receipt) {
        return receipt.getProducts() == null ? new ArrayList<Product>() : receipt.getProducts();
    }

    /** The customer's receipt with prices; with printKitchen also the kitchen slips. */
    public static void printReceipt(HangReceipt receipt, boolean printKitchen) {
        ServiceHub.getInstance().addPrintJob(new PrintTicketEvent(toTicket(receipt), linesOf(receipt), 0, null));
        if (printKitchen) {
            printKitchenReceipt(receipt);
        }
    }

    /** The kitchen slips, to every kitchen printer; the receipt's status is the slip's kind. */
    public static void printKitchenReceipt(HangReceipt receipt) {
        if (linesOf(receipt).isEmpty()) {
            return;
        }
        ReceiptPrinter.printReceipt(toTicket(receipt), linesOf(receipt), 0L, receipt.getStatus(), receipt.getFlag());
    }

    /** The table slip, for the table printer. */
    public static void printTableReceipt(HangReceipt receipt) {
        ServiceHub.getInstance().addPrintJob(new ReceiptJob(toTicket(receipt), linesOf(receipt)), 0L);
    }

    /** A change of the receipt's state (cancelled, urgent ...) to the kitchens, and the other slips asked for. */
    public static void printStatusReceipt(HangReceipt receipt, boolean printTable, boolean printCustomer) {
        printKitchenReceipt(receipt);
        if (printTable) {
            printTableReceipt(receipt);
        }
        if (printCustomer) {
            printReceipt(receipt, false);
        }
    }

    /**
     * A hung order: the table slip, the customer's receipt when asked, and the kitchen slips when
     * they are not printed elsewhere; a reprint is marked as such.
     */
    public static void printHangReceipt(HangReceipt receipt, boolean reprint, boolean printCustomer, boolean printKitchen) {
        if (reprint) {
            receipt.setStatus(8);
        }
        printTableReceipt(receipt);
        if (printCustomer) {
            printReceipt(receipt, false);
        }
        if (printKitchen) {
            printKitchenReceipt(receipt);
        }
    }

    /** The order moved from one table to another, to every kitchen; with the lines when only they moved. */
    public static void changeTableReceipt(SdkRestaurantTable fromTable, SdkRestaurantTable toTable, HangReceipt receipt,
                                          List<Product> products, boolean withProductDetail) {
        List<Long> indexes = new ArrayList<>();
        indexes.add(0L);
        for (LocalUserPrinter printer : AppGlobals.userPrinters) {
            indexes.add(printer.getSyncUserPrinter().getUid());
        }
        for (Long index : indexes) {
            TableExchangePrintJob job = new TableExchangePrintJob(fromTable, toTable, products, index);
            job.setWithProductDetail(withProductDetail);
            ServiceHub.getInstance().addPrintJob(job, index);
        }
    }
}

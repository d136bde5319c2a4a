/*
 * Builds the printed slip for a product request. The header holds a title, the cashier and the
 * request's stored time. The body is a name and quantity table, followed by the remark, item
 * count, total quantity, a buy-price total shown only with a permission, and a closing title that
 * reflects whether the request was sent. buildPrintStrings sets the printer and PrintUtil first,
 * then buildLines runs the header and body builders in order, and both read those fields along
 * with request and sdkCashier.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.db.ProductDao;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.res.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 要货的小票
 *
 */
public class RequestFlowReceipt extends PrintJob {

    private SdkProductRequest request;
    private SdkCashier sdkCashier;

    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return buildPrintStrings(printer);
    }

    /**
     * Three trailing newline strings end the slip after the body.
     */
    public ArrayList<String> buildLines() {
        ArrayList<String> rs = new ArrayList<>();

        rs.addAll(buildHeaderLines());
        rs.addAll(buildBodyLines());

        rs.add(printer.newlineStr);
        rs.add(printer.newlineStr);
        rs.add(printer.newlineStr);
        return rs;
    }

    private ArrayList<String> buildHeaderLines() {
        ArrayList<String> rs = new ArrayList<>();
        String headTitle = null;

        //标题栏
        headTitle = getResourceString(R.string.flow_request);
        rs.addAll(printUtil.formatTitle(headTitle));

        // 收银员
        String cashierName = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();
        rs.add(getResourceString(R.string.cashier_str) + cashierName + printer.newlineStr);

        // 时间
        String timeStr = request.getDatetime();
        // The time comes from the request itself, not the current clock.
        rs.add(getResourceString(R.string.time_str) + ": " + timeStr + printer.newlineStr);
        return rs;
    }

    private ArrayList<String> buildBodyLines() {
        ArrayList<String> rs = new ArrayList<>();
        rs.add(printUtil.getSeparatorLine());

        List<String> funcs = new ArrayList<>();
        funcs.addAll(printUtil.printLeftRight(getResourceString(R.string.product_name), getResourceString(R.string.qty)));

        rs.addAll(funcs);

        String oneQty;
        String productName;
        String unitName;
        BigDecimal allQty = BigDecimal.ZERO;
        BigDecimal totalPrice = BigDecimal.ZERO;
        List<SdkProductRequestItem> sdkProductRequestItems = request.getSdkProductRequestItems();
        // Each row shows the formatted quantity with the unit name appended when present, for
        // example 2 and "box" give "2box". Each row also adds its quantity to allQty and its
        // priced amount to totalPrice.
        for (SdkProductRequestItem requestItem : sdkProductRequestItems) {
            oneQty = NumberUtil2.formatDecimal(requestItem.getQuantity());
            unitName = requestItem.getProductUnitName();
            if (unitName != null) {
                oneQty += unitName;
            }
            productName = requestItem.getProductName();
            funcs.clear();
            funcs.addAll(printUtil.printLeftRight(productName, oneQty));
            rs.addAll(funcs);

            allQty = allQty.add(requestItem.getQuantity());
            BigDecimal buyPrice = requestItem.getProductBuyPrice();

            //多规格商品，按规格算金额
            SdkProduct product = ProductDao.getInstance().querySingleProduct("uid=?", new String[]{"" + requestItem.getProductUid()});
            if (product.getBaseUnit() != null) {
                Long productUnitUid = requestItem.getProductUnitUid();

                buyPrice = requestItem.getProductUnitPrice();
            }
            //累加要申请的商品的原价金额 sdkProduct.getBuyPrice() * qty
            totalPrice = totalPrice.add(buyPrice.multiply(requestItem.getQuantity()));
        }
        rs.add(printUtil.getSeparatorLine());

        String telStr;
        String allGoodsNumStr;
        String isHaveTotalAmount;
        String remarks = request.getRemarks();
        if (!StringUtil2.isNullOrEmpty(remarks)) {
            rs.add(getResourceString(R.string.mark_str) + remarks + printer.newlineStr);
            rs.add(printUtil.getSeparatorLine());
        }

        // 有对应权限时才打印金额
        if (sdkCashier.hasAuth(1376879633495704861L)) {
            isHaveTotalAmount = NumberUtil2.formatMoney(totalPrice);
        } else {
            isHaveTotalAmount = "**";
        }

        // alls counts request items, while allQty sums their quantities. Two items with quantities
        // 2 and 3 give alls 2 and allQty 5.
        int alls = sdkProductRequestItems.size();
        allGoodsNumStr = getResourceString(R.string.flow_request_all) + alls +
                getResourceString(R.string.flow_request_1_str) + allQty;
        telStr = getResourceString(R.string.flow_request_2_str);

        rs.add(allGoodsNumStr + telStr + isHaveTotalAmount +
                printer.newlineStr);


        // Only isSent equal to 1 selects the done title, and any other value selects the undo
        // title.
        int requestIsSent = request.getIsSent();
        rs.addAll(printUtil.formatTitle(getResourceString(
                requestIsSent == 1 ? R.string.flow_request_done : R.string.flow_request_undo)));
        return rs;

    }

    public synchronized ArrayList<String> buildPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        ArrayList<String> rs = new ArrayList<>(buildLines());

        return rs;
    }
}

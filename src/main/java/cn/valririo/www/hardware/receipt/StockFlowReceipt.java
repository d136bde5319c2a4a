/*
 * Builds the printed slip for a stock movement, where type 0 means out and type 1 means in. The
 * constructor stores deepCopy snapshots of the products and of the logged-in cashier.
 * buildPrintStrings sets the printer and PrintUtil and then calls buildLines. buildLines stacks
 * the store header, a title with the cashier, current time and target store, then a four-column
 * table of name, quantity, unit price and amount. Totals follow, with money columns masked unless
 * the cashier holds the permission that matches the type. Column widths are reset on every build
 * from the printer's line width.
 */
package cn.valririo.www.hardware.receipt;

import android.text.TextUtils;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.mo.Product;
import cn.valririo.www.res.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ExtensionsKt;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 出入库小票
 *
 */
public class StockFlowReceipt extends PrintJob {

    // 0：出库，1：入库
    private int type = 0;
    private List<Product> products;
    private String storeName;
    private String remark;
    private int nameWidth = 27;
    private int qtyWidth = 12;
    private int amountWidth = 9;
    private SdkCashier sdkCashier;

    /**
     * products must be non-null, and a cashier must be logged in, because both are dereferenced
     * here.
     */
    public StockFlowReceipt(String storeName, List<Product> products, String remark, int type) {
        this.storeName = storeName;
        this.remark = remark;
        this.type = type;
        this.products = new ArrayList<>(products.size());
        for (Product p : products) {
            this.products.add(p.deepCopy());
        }
        sdkCashier = AppGlobals.cashierData.getLoginCashier().deepCopy();
    }

    public ArrayList<String> buildLines() {
        ArrayList<String> rs = new ArrayList<>();

        rs.addAll(printUtil.getStoreHeader());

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
        String type1Des = null;
        // Only types 0 and 1 add a title and a store label.
        if (type == 0) {
            headTitle = getResourceString(R.string.flow_out);

            rs.addAll(printUtil.formatTitle(headTitle));
            type1Des = getResourceString(R.string.flow_to_store);
        } else if (type == 1) {
            headTitle = getResourceString(R.string.flow_in);

            rs.addAll(printUtil.formatTitle(headTitle));
            type1Des = getResourceString(R.string.flow_in_store);
        }

        // 收银员
        String cashierName = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();
        rs.add(getResourceString(R.string.cashier_str) + cashierName + printer.newlineStr);

        // 时间
        String timeStr = DateUtil.getDateTimeStr();
        rs.add(getResourceString(R.string.time_str) + ": " + timeStr + printer.newlineStr);

        if (!TextUtils.isEmpty(storeName)) {
            rs.add(type1Des + storeName + printer.newlineStr);
        }

        return rs;
    }

    private ArrayList<String> buildBodyLines() {
        ArrayList<String> rs = new ArrayList<>();
        rs.add(printUtil.getSeparatorLine());

        List<String> funcs = new ArrayList<>();
        // Printers 32 characters wide get columns of 18, 8 and 6. Every other width gets 27, 12
        // and 9. The fields are overwritten each time, so the widths follow whichever printer is
        // passed in.
        int lineLen = printer.getLineWidth();
        if (lineLen == 32) {
            nameWidth = 18;
            qtyWidth = 8;
            amountWidth = 6;
        } else {
            nameWidth = 27;
            qtyWidth = 12;
            amountWidth = 9;
        }
        int priceStr = type == 1 ? R.string.flow_in_price : R.string.flow_out_price;
        funcs.add(printUtil.getFourColumnLine(getResourceString(R.string.product_name), getResourceString(R.string.qty),
                getResourceString(priceStr), getResourceString(R.string.pin_print_total_amount), nameWidth, qtyWidth, amountWidth));

        rs.addAll(funcs);

        String oneQty;
        String productName;
        String unitName;
        String barcode;
        String buyPriceStr;
        String totalPriceStr;
        BigDecimal allQty = BigDecimal.ZERO;
        BigDecimal totalPrice = BigDecimal.ZERO;
        for (Product product : products) {
            // The quantity text gets the unit name appended only when that name is non-empty.
            oneQty = ExtensionsKt.qtyToStringIfNeedWeight(product);
            unitName = product.getProductUnitName();
            if (unitName != null && !unitName.equals("")) {
                oneQty += unitName;
            }

            SdkProduct sdkProduct = product.getSdkProduct();
            BigDecimal primaryQty = product.getQty();
            productName = sdkProduct.getName();

            // 条码
            barcode = getResourceString(R.string.barcode) + " " + sdkProduct.getBarcode();
            // 一个商品
            rs.add(barcode);
            rs.add(printer.newlineStr);

            // 部分配置下需要将商品属性显示在品名的后面
            if (AppConfig.appType == 2 || FeatureFlags.showsAttributesInName()) {
                if (!TextUtils.isEmpty(sdkProduct.getAttribute1())) {
                    productName += " " + sdkProduct.getAttribute1();
                }
                if (!TextUtils.isEmpty(sdkProduct.getAttribute2())) {
                    productName += " " + sdkProduct.getAttribute2();
                }
            }

            allQty = allQty.add(primaryQty);

            // A missing buy price counts as zero, so the product still adds its quantity but
            // contributes nothing to totalPrice.
            BigDecimal buyPrice = sdkProduct.getBuyPrice() == null ? BigDecimal.ZERO : sdkProduct.getBuyPrice();
            //加上要入库的商品的原价金额 sdkProduct.getBuyPrice() * qty
            if (buyPrice != null) {
                totalPrice = totalPrice.add(buyPrice.multiply(primaryQty));
            }
            // 有对应权限时才打印金额
            if ((type == 1 && AppGlobals.checkAuth(1376879633495704861L))
                    || (type == 0 && AppGlobals.checkAuth(1487215197754462327L))) {
                buyPriceStr = NumberUtil2.formatDecimal(buyPrice);
                totalPriceStr = NumberUtil2.formatDecimal(primaryQty.multiply(buyPrice));
            } else {
                buyPriceStr = "***";
                totalPriceStr = buyPriceStr;
            }
            funcs.clear();
            funcs.add(printUtil.getFourColumnLine(
                    productName, oneQty, buyPriceStr, totalPriceStr, nameWidth, qtyWidth, amountWidth));

            rs.addAll(funcs);
        }
        rs.add(printUtil.getSeparatorLine());

        String telStr;
        String allGoodsNumStr;
        String isHaveTotalAmount;
        if (!StringUtil2.isNullOrEmpty(remark)) {
            rs.add(getResourceString(R.string.mark_str) + remark + printer.newlineStr);
            rs.add(printUtil.getSeparatorLine());
        }

        // The same per-type permission gates the grand total, which is rounded half-up to two
        // places, so 12.345 becomes 12.35.
        if ((type == 1 && AppGlobals.checkAuth(1376879633495704861L))
                || (type == 0 && AppGlobals.checkAuth(1487215197754462327L))) {
            totalPrice = totalPrice.setScale(2, RoundingMode.HALF_UP);
            isHaveTotalAmount = NumberUtil2.formatDecimal(totalPrice);
        } else {
            isHaveTotalAmount = "***";
        }

        // alls counts product rows, and allQty is the summed quantity, formatted by formatQty.
        int alls = products.size();
        allGoodsNumStr = getResourceString(R.string.flow_request_all) + alls +
                getResourceString(R.string.flow_request_1_str) + NumberUtil2.formatQty(allQty);
        // Stock in uses the selling-amount label, and stock out uses the same label as the request
        // slip.
        telStr = getResourceString(type == 1 ? R.string.flow_request_all_selling_amount : R.string.flow_request_2_str);

        rs.add(allGoodsNumStr + telStr + isHaveTotalAmount +
                printer.newlineStr);
        return rs;

    }

    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return buildPrintStrings(printer);
    }

    /**
     * Synchronized because the printer and printUtil fields are shared per instance and must be
     * set before buildLines reads them.
     */
    public synchronized ArrayList<String> buildPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        ArrayList<String> rs = new ArrayList<>(buildLines());

        return rs;
    }
}

/*
 * Turns a list of products into the text lines of product tag labels, one label block per product.
 * The flags in printFlags switch each field on by index: 0 company header, 1 name, 2 sell price, 3
 * barcode text, 4 barcode marker, 5 attributes, 6 unit, 7 time, 8 shelf life, 9 customer price, 10
 * remark. Each block ends with a "finish" line. Without a set quantity, a block is repeated to
 * match the product's quantity. buildPrintStrings must store the printer and PrintUtil before
 * buildProductLines runs, because the line builder reads both fields.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.res.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 商品标签打印
 *
 */
public class ProductTagReceipt extends AbstractLabelJob {

    /**
     * The first product must exist and have a non-null quantity, since uid and cnt are read from
     * it here. An empty list or a null quantity throws.
     */
    public ProductTagReceipt(List<Product> products, boolean[] printFlags, String footerText) {
        this.products = products;
        this.printFlags = printFlags;
        this.footerText = footerText;

        uid = products.get(0).getSdkProduct().getUid();
        this.cnt = products.get(0).getQty().intValue();
    }

    /**
     * The company header is built once and copied to the top of every product block. When the list
     * is non-empty, printFlags needs at least 11 entries, because indices up to 10 are read for
     * each product.
     */
    public List<String> buildProductLines(int lineWidth) {
        List<String> result = new LinkedList<>();
        List<String> headers = new LinkedList<>();
        if (printFlags[0]) {
            String companyName = AppGlobals.sdkUser == null ? "" : AppGlobals.sdkUser.getCompany();
            if (companyName != null && !companyName.equals("")) {
                int nameWidth = StringUtil2.getPrintWidth(companyName, printer);

                // Names wider than the line are wrapped. Shorter names are centred by left
                // padding, and an odd remainder is dropped: width 32 and name width 11 gives
                // (32-11)/2 = 10 spaces.
                if (nameWidth > lineWidth) {
                    headers.addAll(printUtil.splitLines(companyName, lineWidth));
                } else {
                    // 居中
                    int nz = (lineWidth - nameWidth) / 2;
                    StringBuffer sb = new StringBuffer(lineWidth);
                    for (int i = 0; i < nz; i++) {
                        sb.append(" ");
                    }
                    headers.add(sb.append(companyName).toString());
                }
            }
        }

        AppLog.printLong("KKKKKKK");

        if (products != null && products.size() > 0) {
            AppLog.printLong("KKKKKKK Products = " + products);
            BigDecimal price;
            String customerPriceStr;
            String remark;
            for (int i = 0, length = products.size(); i < length; i++) {
                final Product product = products.get(i);
                List<String> funcs = new LinkedList<>();

                SdkProduct sdkProduct = product.getSdkProduct();

                funcs.addAll(headers);

                if (printFlags[1]) {
                    funcs.add(getResourceString(R.string.table_receipt_name) + " " + sdkProduct.getName());
                }
                if (printFlags[2]) {
                    // The sell price is rounded half-up to two places, so 3.456 prints as 3.46.
                    funcs.add(getResourceString(R.string.table_receipt_price) + " " + sdkProduct.getSellPrice().setScale(2, RoundingMode.HALF_UP));
                }
                // A non-null quantity adds a quantity line and also skips the repeat step at the
                // end of the loop.
                if (quantity != null) {
                    funcs.add(getResourceString(R.string.qty) + " " + quantity);
                }
                if (printFlags[3]) {
                    funcs.add(getResourceString(R.string.barcode) + " " + sdkProduct.getBarcode());
                }
                if (printFlags[4]) {
                    // The barcode is emitted as a tagged line rather than as labelled text, for
                    // example BR###690123###.
                    funcs.add("BR###" + sdkProduct.getBarcode() + "###");
                }
                if (printFlags[5]) {
                    String attr1 = sdkProduct.getAttribute1();
                    String attr2 = sdkProduct.getAttribute2();

                    // Attribute values of y or n, in any case, are discarded. "Red" and "N" print
                    // "Red", while "Red" and "L" print "Red,L".
                    if (attr1 != null && (attr1.equalsIgnoreCase("y") || attr1.equalsIgnoreCase("n"))) {
                        attr1 = null;
                    }
                    if (attr2 != null && (attr2.equalsIgnoreCase("y") || attr2.equalsIgnoreCase("n"))) {
                        attr2 = null;
                    }

                    StringBuilder attrSb = new StringBuilder(10);
                    if (!StringUtil2.isNullOrEmpty(attr1) || !StringUtil2.isNullOrEmpty(attr2)) {
                        boolean hasAttr1 = false;
                        if (!StringUtil2.isNullOrEmpty(attr1)) {
                            attrSb.append(attr1);
                            hasAttr1 = true;
                        }

                        if (!StringUtil2.isNullOrEmpty(attr2)) {
                            if (hasAttr1) {
                                attrSb.append(",");
                            }
                            attrSb.append(attr2);
                        }
                    }

                    if (attrSb.length() > 0) {
                        funcs.add(attrSb.toString());
                    }
                }
                if (printFlags[6]) {
                    // In sell mode 9 the product's own unit name is used with a count of 1.
                    // Otherwise, or when that name is null, the base unit's exchange quantity and
                    // name are used. Nothing is printed when there is no base unit.
                    if (AppGlobals.sellingState.sellMode == 9) {
                        if (product.getProductUnitName() != null) {
                            funcs.add(getResourceString(R.string.unit) + " " + 1 + product.getProductUnitName());
                        } else {
                            SdkProductUnit sdkProductUnit = sdkProduct.getBaseUnit();

                            if (sdkProductUnit != null) {
                                funcs.add(getResourceString(R.string.unit) + " " + NumberUtil2.formatDecimal(sdkProductUnit.getExchangeQuantity()) + sdkProductUnit.getSyncProductUnit().getName());
                            }
                        }
                    } else {
                        SdkProductUnit sdkProductUnit = sdkProduct.getBaseUnit();

                        if (sdkProductUnit != null) {
                            funcs.add(getResourceString(R.string.unit) + " " + NumberUtil2.formatDecimal(sdkProductUnit.getExchangeQuantity()) + sdkProductUnit.getSyncProductUnit().getName());
                        }
                    }
                }

                if (printFlags[7]) {
                    funcs.add(getResourceString(R.string.time_str) + " " + DateUtil.getDateTimeStr());
                }

                if (printFlags[8]) {
                    int shelfLife = sdkProduct.getShelfLife();
                    // A shelf life of zero or less is left off the label.
                    if (shelfLife > 0) {
                        funcs.add(ManagerApp.getInstance().getString(R.string.shelf_life, shelfLife));
                    }
                }

                if (printFlags[9]) {
                    price = sdkProduct.getCustomerPrice();
                    // compareTo ignores scale, so both 0 and 0.00 count as zero and suppress the
                    // customer price line.
                    if (price != null && price.compareTo(BigDecimal.ZERO) != 0) {
                        customerPriceStr = NumberUtil2.formatDecimal(price);
                        funcs.add(ManagerApp.getInstance().getString(R.string.customer_price) + " " + customerPriceStr);
                    }
                }
                if (printFlags[10]) {
                    remark = sdkProduct.getDescription();
                    // An empty description prints the null_str resource after the remark label.
                    // The result is wrapped to the line width.
                    remark = getResourceString(R.string.remark) + " " + (StringUtil2.isNullOrEmpty(remark) ? getResourceString(R.string.null_str) : remark);
                    funcs.addAll(printUtil.splitLines(remark, lineWidth));
                }

                if (StringUtil2.isNotEmpty(footerText)) {
                    funcs.add(footerText);
                }

                // "finish" closes one label block, and each repeated copy below carries it too.
                funcs.add("finish");
                result.addAll(funcs);


                // 未指定数量时按商品数量重复打印
                if (quantity == null) {
                    // Extra copies are quantity minus one, using intValue, which truncates. Qty 3
                    // gives 2 extra copies, so 3 labels. Qty 0.5 gives -1, so the loop does not
                    // run and only 1 label prints. A null qty keeps the default of 1 extra copy,
                    // so 2 labels.
                    int remain = 1;
                    if (product.getQty() != null) {
                        remain = product.getQty().intValue() - 1;
                    }

                    for (int ii = 0; ii < remain; ii++) {
                        List<String> rs = new LinkedList<>();

                        for (String line : funcs) {
                            rs.add(line);

                            if (rs.equals("finish")) {
                                break;
                            }
                        }

                        result.addAll(rs);
                    }

                }
            }
        }


        return result;
    }

    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return buildPrintStrings(printer);
    }

    /**
     * Synchronized because the printer and printUtil fields are shared per instance and are set
     * before building. maxLineLen supplies the line width.
     */
    public synchronized ArrayList<String> buildPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        ArrayList<String> rs = new ArrayList<>();

        rs.addAll(buildProductLines(maxLineLen));

        return rs;
    }

    private List<Product> products;
    private boolean[] printFlags;
    private String footerText;
    private BigDecimal quantity;
}

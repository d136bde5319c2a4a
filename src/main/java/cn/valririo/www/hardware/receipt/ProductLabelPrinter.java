/*
 * Fills a product label template and returns the finished text followed by a "finish" entry.
 * Placeholders specific to this job are replaced first: shop name, scale barcodes, totals, spec,
 * weight, auxiliary units, numbers and employee. Then the inherited common, note, product and
 * `SdkProduct` replacements run, and `stripPlaceholders` runs last. Presence checks read the
 * original `template`, while replacements are applied to a working copy. The print count comes
 * from the product.
 */
package cn.valririo.www.hardware.receipt;

import android.text.TextUtils;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.mo.Product;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ExtensionsKt;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class ProductLabelPrinter extends AbstractLabelJob {
    private Product product;
    private String shopName;
    private String allocationNumber;
    private BigDecimal sortingAssistQty;
    private String originalRequestProductUnitName;
    private BigDecimal originalRequestQuantity;
    /**
     * Holds the unmodified template. Every `contains` check tests this field, not the working
     * copy.
     */
    private String template;

    @Override
    public List<String> toPrintStrings(BasePrinter2 basePrinter2) {
        List<String> printList = new LinkedList<>();

        // All substitutions go into this working copy, so `template` itself is never changed here.
        String tempTemplate = template;

        if (template.contains("#{店名}")) {
            String companyName = AppGlobals.sdkUser == null ? "" : AppGlobals.sdkUser.getCompany();
            // A non-empty `shopName` overrides the company name. With no `sdkUser`, the company
            // falls back to "".
            String replaceCompany = TextUtils.isEmpty(shopName) ? companyName : shopName;
            tempTemplate = tempTemplate.replace("#{店名}", replaceCompany);
        }

        // All three barcode placeholders receive the same code. It is built from the product using
        // the configured scale code format and then wrapped by `buildScaleTag`.
        if (this.template.contains("#{预包装条形码}")
                || this.template.contains("#{称重条形码}")
                || this.template.contains("#{电子秤条码}")) {
            String scaleCode = ScaleUtil.buildScaleCode(product, AppConfig.scaleCodeFormat);
            scaleCode = ScaleUtil.buildScaleTag(scaleCode);
            tempTemplate = tempTemplate.replace("#{预包装条形码}", scaleCode)
                    .replace("#{称重条形码}", scaleCode)
                    .replace("#{电子秤条码}", scaleCode);
        }

        // Computed from the product's original amount under the configured scale mode, and then
        // reused for all three total placeholders.
        String scaleAmount = NumberUtil2.formatMoney(SellingManager.scaleQty(AppConfig.scaleMode, product.getOriginalAmount()));
        if (this.template.contains("#{总额}")) {
            tempTemplate = tempTemplate.replace("#{总额}", scaleAmount);
        }
        if (this.template.contains("#{总价}")) {
            tempTemplate = tempTemplate.replace("#{总价}", scaleAmount);
        }
        if (this.template.contains("#{总售价}")) {
            tempTemplate = tempTemplate.replace("#{总售价}", scaleAmount);
        }

        if (this.template.contains("#{规格}")) {
            if (product != null) {
                tempTemplate = tempTemplate.replace("#{规格}", product.getSdkProduct().getAttribute6() == null ? "" : product.getSdkProduct().getAttribute6());
            }
        }

        if (this.template.contains("#{重量}")) {
            String unit = "";
            if (product != null) {
                SdkProduct sdkProduct = product.getSdkProduct();
                // A unit name is appended to the weight only for counting products whose base unit
                // has a sync unit. Otherwise the weight is printed without a unit.
                if (sdkProduct.isCounting()) {
                    if (sdkProduct.getBaseUnit() != null && sdkProduct.getBaseUnit().getSyncProductUnit() != null) {
                        unit = sdkProduct.getBaseUnit().getSyncProductUnit().getName();
                    }
                }
            }
            tempTemplate = tempTemplate.replace("#{重量}", ExtensionsKt.qtyToStringIfNeedWeight(product) + unit);
        }

        //针对通过辅助单位转换数据标签做处理
        tempTemplate = replaceAuxiliaryPlaceholders(tempTemplate);

        // The inherited replacements run in this order. `stripPlaceholders` comes last, so it sees
        // the result of every earlier substitution.
        String replacedResult = commonReplace(tempTemplate);
        replacedResult = replaceNoteTag(replacedResult);
        replacedResult = productReplace(product, replacedResult);
        replacedResult = sdkProductReplace(product.getSdkProduct(), replacedResult);
        replacedResult = stripPlaceholders(replacedResult);

        printList.add(replacedResult);
        // "finish" is always the second and last entry, after the label text.
        printList.add("finish");
        return printList;
    }

    /**
     * Tests `this.template`, the original text, while replacing in the parameter. A null unit
     * name, quantity or number becomes "". Both 编号 and 箱号 receive `allocationNumber`.
     */
    private String replaceAuxiliaryPlaceholders(String template) {
        if (this.template.contains("#{辅助单位}")) {
            String unit = TextUtils.isEmpty(originalRequestProductUnitName) ? "" : originalRequestProductUnitName;
            template = template.replace("#{辅助单位}", unit);
        }
        if (this.template.contains("#{辅助单位数量}")) {
            String numStr = originalRequestQuantity != null ? NumberUtil2.formatDecimal(originalRequestQuantity) : "";
            template = template.replace("#{辅助单位数量}", numStr);
        }
        if (this.template.contains("#{辅助分拣数量}")) {
            String sortingAssistQtyStr = sortingAssistQty != null ? NumberUtil2.formatDecimal(sortingAssistQty) : "";
            template = template.replace("#{辅助分拣数量}", sortingAssistQtyStr);
        }
        if (this.template.contains("#{编号}")) {
            template = template.replace("#{编号}", allocationNumber == null ? "" : allocationNumber);
        }
        if (this.template.contains("#{箱号}")) {
            template = template.replace("#{箱号}", allocationNumber == null ? "" : allocationNumber);
        }
        if (this.template.contains("#{员工工号}")) {
            template = template.replace("#{员工工号}", AppGlobals.cashierData.getLoginCashier().getJobNumber());
        }
        if (this.template.contains("#{员工名称}")) {
            template = template.replace("#{员工名称}", AppGlobals.cashierData.getLoginCashier().getName());
        }
        return template;
    }

    @Override
    public int getPrintCnt() {
        // The number of copies comes from the product.
        return product.getPrintCnt();
    }

    @Override
    protected String getWeightSubTotalStr(Product product) {
        // The weight subtotal uses `product.getAmount()`, while the totals in `toPrintStrings` use
        // `getOriginalAmount()`.
        BigDecimal scaleQty = SellingManager.scaleQty(AppConfig.scaleMode, product.getAmount());
        return NumberUtil2.formatMoney(scaleQty);
    }
}

/*
 * Holds what every print job shares: the printer it is printed on, its line width, the copy count,
 * and queue bookkeeping such as status and retries. It also has helpers that fill #{...} tags of
 * label and receipt templates. Subclasses implement toPrintStrings and may store the printer
 * passed in; getAdvancedTemplate falls back to maxLineLen when no printer is set. Each replace
 * helper returns a new string and leaves tags it does not handle in place.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ClientPrintTemplateTable;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;

import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate;

import java.math.BigDecimal;
import java.util.List;

/**
 * Base of every slip: turns its data into the print strings of one printer. Printers clone the job
 * before queueing it, so each printer works on its own copy.
 */
public abstract class PrintJob implements Cloneable {
    /**
     * Null until a subclass sets it; getAdvancedTemplate then uses maxLineLen instead.
     */
    protected BasePrinter2 printer;
    protected PrintUtil printUtil;
    /**
     * Characters per line assumed when no printer is set; 32 maps to template size 0.
     */
    protected int maxLineLen = 32;
    protected long uid;
    protected long index;
    /**
     * Copies to print, 1 by default; price labels print at least one even when this is 0.
     */
    protected int cnt = 1;
    protected int status;
    /**
     * Set to 1 by labels drawn from JSON label items.
     */
    protected int printType;
    protected int retryTime;
    protected boolean haveToTrace;
    protected boolean retryPrint;
    protected boolean isAdvancedMode;

    public abstract List toPrintStrings(BasePrinter2 printer);

    /**
     * Called by label printers before toPrintStrings.
     */
    public void prepare() {
    }

    public String getPrintAbstract() {
        return null;
    }

    @Override
    public PrintJob clone() {
        try {
            // super.clone copies field values only, so the copies share the objects they point to,
            // such as lists, the ticket and the printer.
            return (PrintJob) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reachable while the class implements Cloneable; rethrown unchecked so clone
            // needs no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public String getResourceString(int resId, Object... args) {
        // args fill the format specifiers of the resource string.
        return ManagerApp.getInstance().getString(resId, args);
    }

    /**
     * The enabled client template of this type (0 receipt, 2 kitchen, 5 table) for the paper width
     * in use, or null when none is set up.
     */
    public String getAdvancedTemplate(int templateType) {
        int lineWidth = printer != null ? printer.getLineWidth() : maxLineLen;
        // Line width maps to template size: up to 32 gives 0, 33 to 48 gives 1, above 48 gives 2.
        // A 42-character printer asks for size 1.
        int size = lineWidth <= 32 ? 0 : (lineWidth <= 48 ? 1 : 2);
        List<SyncClientPrintTemplate> templates = ClientPrintTemplateTable.INSTANCE.queryTemplates(
                "templateType=? AND enable=1", new String[]{String.valueOf(templateType)});
        for (SyncClientPrintTemplate template : templates) {
            // Both sides go through String.valueOf, so the match works whatever type templateSize
            // returns; the first enabled template of that size wins.
            if (String.valueOf(template.getTemplateSize()).equals(String.valueOf(size))) {
                return template.getJsonData();
            }
        }
        return null;
    }

    // 标签模板公共字段
    protected String commonReplace(String template) {
        // A missing user or company name prints as empty text.
        String company = AppGlobals.sdkUser == null ? "" : AppGlobals.sdkUser.getCompany();
        // Both date tags take the first ten characters of the date-time string, and each tag calls
        // getDateTimeStr on its own.
        return template.replace("#{店名}", company == null ? "" : company)
                .replace("#{打印时间}", DateUtil.getDateTimeStr())
                .replace("#{打印日期}", DateUtil.getDateTimeStr().substring(0, 10))
                .replace("#{日期}", DateUtil.getDateTimeStr().substring(0, 10));
    }

    protected String productReplace(Product product, String template) {
        // A null product leaves its tags in the template.
        if (product == null) {
            return template;
        }
        // #{总价} and #{金额} give the same amount; #{小计} goes through getWeightSubTotalStr, which
        // subclasses can override.
        return template.replace("#{数量}", NumberUtil2.formatDecimal(product.getQty()))
                .replace("#{小计}", getWeightSubTotalStr(product))
                .replace("#{总价}", NumberUtil2.formatMoney(product.getAmount()))
                .replace("#{金额}", NumberUtil2.formatMoney(product.getAmount()));
    }

    protected String sdkProductReplace(SdkProduct sdkProduct, String template) {
        if (sdkProduct == null) {
            return template;
        }
        // #{商品名称} and #{品名} both take the name, and #{售价} and #{单价} the sell price. The unit is
        // empty unless both the base unit and its sync unit exist.
        return template.replace("#{商品名称}", nullToEmpty(sdkProduct.getName()))
                .replace("#{品名}", nullToEmpty(sdkProduct.getName()))
                .replace("#{条码}", nullToEmpty(sdkProduct.getBarcode()))
                .replace("#{售价}", NumberUtil2.formatMoney(sdkProduct.getSellPrice()))
                .replace("#{单价}", NumberUtil2.formatMoney(sdkProduct.getSellPrice()))
                .replace("#{会员价}", NumberUtil2.formatMoney(sdkProduct.getCustomerPrice()))
                .replace("#{单位}", sdkProduct.getBaseUnit() != null && sdkProduct.getBaseUnit().getSyncProductUnit() != null
                        ? nullToEmpty(sdkProduct.getBaseUnit().getSyncProductUnit().getName()) : "");
    }

    protected String sdkCustomerProductPriceReplace(SdkCustomer customer, SdkProduct sdkProduct, String template) {
        BigDecimal price = sdkProduct.getCustomerPrice();
        // Uses the customer price when the product has one, otherwise the sell price.
        return template.replace("#{会员价格}", NumberUtil2.formatMoney(price == null ? sdkProduct.getSellPrice() : price));
    }

    /**
     * Fills the same shop address and phone tags as replaceCommonTags does in receipt printers,
     * for label templates.
     */
    protected String userAddressReplaceLabel(String template) {
        String address = AppGlobals.sdkUser == null ? "" : nullToEmpty(AppGlobals.sdkUser.getAddress());
        String tel = AppGlobals.sdkUser == null ? "" : nullToEmpty(AppGlobals.sdkUser.getTel());
        return template.replace("#{门店地址}", address).replace("#{门店电话}", tel);
    }

    /**
     * The base version is the formatted amount, so #{小计} equals #{金额} unless a subclass overrides
     * this.
     */
    protected String getWeightSubTotalStr(Product product) {
        return NumberUtil2.formatMoney(product.getAmount());
    }

    protected static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public int getLabelWidth() {
        return AppConfig.labelWidth;
    }

    public int getLabelHeight() {
        return AppConfig.labelHeight;
    }

    public int getLabelGap() {
        return AppConfig.labelGap;
    }

    /**
     * Fixed at 1, unlike the other label settings, which come from AppConfig.
     */
    public int getLabelMargin() {
        return 1;
    }

    public boolean getReversePrint() {
        return AppConfig.labelReverse;
    }

    /**
     * Returns the same value as getCnt.
     */
    public int getPrintCnt() {
        return cnt;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setMaxLineLen(int maxLineLen) {
        this.maxLineLen = maxLineLen;
    }

    public int getMaxLineLen() {
        return maxLineLen;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPrintType() {
        return printType;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public boolean isHaveToTrace() {
        return haveToTrace;
    }

    public void setHaveToTrace(boolean haveToTrace) {
        this.haveToTrace = haveToTrace;
    }

    public boolean isRetryPrint() {
        return retryPrint;
    }

    public void setRetryPrint(boolean retryPrint) {
        this.retryPrint = retryPrint;
    }
}

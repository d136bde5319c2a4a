/*
 * Prints a receipt for buying gift packages. toPrintStrings stores the printer and its PrintUtil,
 * then appends the store header and buildBody. buildBody lists each package with its price and
 * quantity and sums the total. It can also show the customer with a masked phone number. It ends
 * with the amount and pay method on one left-right line. The cashier is whoever is logged in when
 * the job is constructed.
 */
package cn.valririo.www.hardware.receipt;

import android.text.TextUtils;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.hardware.printer2.BasePrinter2;
import cn.valririo.www.hardware.printer2.PrintUtil;
import cn.valririo.www.res.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGiftPackage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftPackagePurchasePrint extends PrintJob {

    /**
     * Maps each package to its quantity, a BigDecimal that is multiplied by the package's sell
     * price.
     */
    private Map<SdkGiftPackage, BigDecimal> giftPackageMap;
    private SdkCashier sdkCashier;
    private SdkCustomerPayMethod payMethod;
    private SdkCustomer sdkCustomer;

    public GiftPackagePurchasePrint(Map<SdkGiftPackage, BigDecimal> giftPackageMap, SdkCustomerPayMethod payMethod, SdkCustomer customer) {
        this.giftPackageMap = giftPackageMap;
        sdkCashier = AppGlobals.cashierData.getLoginCashier();
        this.payMethod = payMethod;
        this.sdkCustomer = customer;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        printUtil = new PrintUtil(this.printer);

        ArrayList<String> sliplines = new ArrayList<>();

        sliplines.addAll(printUtil.getStoreHeader());
        sliplines.addAll(buildBody());

        return sliplines;
    }

    public ArrayList<String> buildBody() {
        ArrayList<String> sliplines = new ArrayList<>();

        // 标题
        sliplines.addAll(printUtil.formatTitle(getResourceString(R.string.buy_gift_package)));

        String cashierName = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();
        sliplines.add(getResourceString(R.string.cashier_str) + cashierName + printer.newlineStr);

        // The purchase time is read when the slip is built, not when the job was constructed.
        sliplines.add(getResourceString(R.string.buy_time) + DateUtil.getDateTimeStr() + printer.newlineStr);

        sliplines.add(printUtil.getSeparatorLine());

        // This description entry has no line break of its own; the next entry supplies it.
        sliplines.add(getResourceString(R.string.buy_gift_package_desc));
        sliplines.add(printer.newlineStr);

        BigDecimal totalAmount = BigDecimal.ZERO;
        // Lines follow the key order of the Map passed in. The total is sellPrice times quantity
        // summed over all packages, so 50 x 2 plus 30 x 1 gives 130.
        for (SdkGiftPackage sgp : giftPackageMap.keySet()) {
            BigDecimal gpn = giftPackageMap.get(sgp);

            totalAmount = totalAmount.add(sgp.getSellPrice().multiply(gpn));

            sliplines.add(sgp.getName() + getResourceString(R.string.buy_gift_package_price, NumberUtil2.formatDecimal(sgp.getSellPrice()))
                    + " x " + NumberUtil2.formatDecimal(gpn) + printer.newlineStr);
        }
        sliplines.add(printer.newlineStr);

        sliplines.add(printUtil.getSeparatorLine());

        // The customer block is optional. With a null customer, only the amount and pay-method
        // line follows the separator.
        if (sdkCustomer != null) {
            sliplines.add(getResourceString(R.string.customer_name_str) + sdkCustomer.getName() + printer.newlineStr);
            String tel = sdkCustomer.getTel();
            // Masking applies only when tel has exactly 11 characters, all of them digits as the
            // pattern requires, so 13812345678 prints as 138****5678. Any other length prints
            // unchanged.
            if (!TextUtils.isEmpty(tel) && tel.length() == 11) {
                tel = tel.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }
            sliplines.add(getResourceString(R.string.customer_tel_str) + tel + printer.newlineStr);
        }

        String amountStr = getResourceString(R.string.amount) + ": " + NumberUtil2.formatDecimal(totalAmount);
        // Unlike the customer, payMethod is not checked for null before use.
        String payName = payMethod.getDisplayName();
        String payStr = getResourceString(R.string.pin_print_pay_type) + ": " + payName;
        sliplines.addAll(printUtil.printLeftRight(amountStr, payStr));

        return sliplines;
    }
}

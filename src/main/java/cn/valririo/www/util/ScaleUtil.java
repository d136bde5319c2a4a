/*
 * Converts between weighing units and builds and reads electronic-scale barcodes for products at
 * the point of sale. buildScaleCode starts from a product's barcode and an optional prefix,
 * appends amount or weight fields chosen by a format string, and then adds a check digit.
 * buildWeighedProduct goes the other way and turns decoded values into a Product according to
 * AppConfig.scaleBarcodeFormat. Unit handling runs through unitToGramFactor, which maps a unit
 * name to grams per unit and falls back to getDefaultUnitFactor; the convert methods scale
 * quantities by those factors. Results depend on static settings in AppConfig and AppGlobals,
 * which are read on each call.
 */
package cn.valririo.www.util;

import android.text.TextUtils;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScaleUtil {


    /**
     * Unit names known to the converter; each entry matches one case in unitToGramFactor, so any
     * other name falls through to the configured default factor.
     */
    public static List<String> weightUnits = new ArrayList<>(Arrays.asList("g", "克", "500g", "斤", "50g", "两", "兩", "kg", "公斤", "千克", "磅", "lbs", "pound", "pounds", "司馬斤", "司马斤", "安士"));

    /**
     * 生成电子秤条码，支持的条码格式：
     * FFWWWWWEEEEEC
     * FFWWWWWEEEE.EC
     * FFWWWWWEEEEEC.TW
     * FFWWWWWNNNNNC
     * FFWWWWWNNNNNEEEEEC
     * FFWWWWWEEEEENNNNNC
     * FFWWWWWEEEE.ENNNNNC
     * FFWWWWWNNNNNPPPPPC
     * <p/>
     * FFWWWWW 取商品条码后7位（不足补0），若设置了前缀则替换前两位，
     * N表示数量,
     * E表示总价,
     * P表示单价,
     * C表示校验位，12位时按EAN13计算
     *
     * @param product
     * @param originalCode 条码格式，为空时直接使用商品条码
     * @return
     */
    public static String buildScaleCode(Product product, String originalCode) {

        // Capacity 18 fits the longest layout: a 7-character item part, two 5-digit fields and one
        // check digit.
        StringBuilder code = new StringBuilder(18);
        String originalCodeStr = product.getSdkProduct().getBarcode();

        // With no format the product barcode is returned unchanged. Otherwise a 7-character item
        // part is built first: a 7-character barcode is kept, a shorter one is left-padded with
        // zeros ("12345" becomes "0012345"), and a longer one is cut to its last seven characters.
        if (StringUtil2.isNotEmpty(originalCode)) {
            if (originalCodeStr.length() == 7) {
                code.append(originalCodeStr);
            } else if (originalCodeStr.length() < 7) {
                for (int i = 0; i < (7 - originalCodeStr.length()); i++) {
                    code.append('0');
                }
                code.append(originalCodeStr);
            } else {
                code.append(originalCodeStr.substring(originalCodeStr.length() - 7));
            }

            // The prefix overwrites positions 0–1, so a prefix that is not two characters long
            // changes the length of the item part and thus the length of the whole code.
            if (StringUtil2.isNotEmpty(AppConfig.scaleBarcodePrefix)) {
                code.replace(0, 2, AppConfig.scaleBarcodePrefix);
            }

            // Line amount rounded by SellingManager.scaleQty to the configured precision. The
            // amount formats differ only in the factor applied before padding: the cent factor for
            // EEEEE, the dime factor for EEEE.E, and none for the .TW variant.
            BigDecimal currOriginalAmount = SellingManager.scaleQty(AppConfig.scaleAmountPrecision, product.getOriginalAmount());

            if ("FFWWWWWEEEEEC".equals(originalCode)) {
                appendPaddedAmount(currOriginalAmount.multiply(NumberUtil2.PRICE_CENT_FACTOR), code);
            } else if ("FFWWWWWEEEE.EC".equals(originalCode)) {
                appendPaddedAmount(currOriginalAmount.multiply(NumberUtil2.PRICE_DIME_FACTOR), code);
            } else if ("FFWWWWWEEEEEC.TW".equals(originalCode)) {
                appendPaddedAmount(currOriginalAmount, code);
            } else if ("FFWWWWWNNNNNC".equals(originalCode)) {
                // Weight fields use getWeightQty (the quantity expressed in scaleUnitGrams units)
                // multiplied by GRAMS_PER_KG.
                appendPaddedAmount(getWeightQty(product).multiply(NumberUtil2.GRAMS_PER_KG), code);
            } else if ("FFWWWWWNNNNNEEEEEC".equals(originalCode)) {
                appendPaddedAmount(getWeightQty(product).multiply(NumberUtil2.GRAMS_PER_KG), code);
                appendPaddedAmount(currOriginalAmount.multiply(NumberUtil2.PRICE_CENT_FACTOR), code);
            } else if ("FFWWWWWEEEEENNNNNC".equals(originalCode)) {
                appendPaddedAmount(currOriginalAmount.multiply(NumberUtil2.PRICE_CENT_FACTOR), code);
                appendPaddedAmount(getWeightQty(product).multiply(NumberUtil2.GRAMS_PER_KG), code);
            } else if ("FFWWWWWEEEE.ENNNNNC".equals(originalCode)) {
                appendPaddedAmount(currOriginalAmount.multiply(NumberUtil2.PRICE_DIME_FACTOR), code);
                appendPaddedAmount(getWeightQty(product).multiply(NumberUtil2.GRAMS_PER_KG), code);
            } else if ("FFWWWWWNNNNNPPPPPC".equals(originalCode)) {
                appendPaddedAmount(getWeightQty(product).multiply(NumberUtil2.GRAMS_PER_KG), code);
                // The P field takes the catalogue sell price, not the line amount.
                appendPaddedAmount(product.getSdkProduct().getSellPrice().multiply(NumberUtil2.PRICE_CENT_FACTOR), code);
            }

            String codeStr = code.toString();
            int checkDigit;
            // When each field stays within five digits, one field gives 12 characters and so a
            // standard EAN-13 check digit. Two fields give 17 characters, and a format matching no
            // branch leaves 7; both of these go to computeCheckDigit.
            if (codeStr.length() == 12) {
                checkDigit = computeEan13CheckDigit(codeStr);
            } else {
                checkDigit = computeCheckDigit(code);
            }

            code.append(checkDigit);
        } else {
            code.append(originalCodeStr);
        }

        return code.toString();
    }

    /**
     * Quantity of the product converted from its own unit name into scaleUnitGrams units through
     * convertQuantity.
     */
    public static BigDecimal getWeightQty(Product product) {
        return ScaleUtil.convertQuantity(product.getProductUnitName(), product.getQty());
    }

    /**
     * Returns grams per unit as a decimal string, for example "500" for 500g. The caller must pass
     * a non-null unit, because it is lower-cased first, which lets "LBS" or "KG" match as well.
     */
    private static String unitToGramFactor(String unit) {
        String gramFactor = "";
        switch (unit.toLowerCase()) {
            case "g":
            case "克":
                gramFactor = "1";
                break;
            case "500g":
                gramFactor = "500";
                break;
            case "50g":
                gramFactor = "50";
                break;
            case "公斤":
            case "千克":
            case "kg":
                gramFactor = "1000";
                break;
            case "斤":
                // In traditional Chinese mode a 斤 counts as 600 g; otherwise it counts as 500 g.
                if (AppGlobals.isTraditionalChinese()) {
                    gramFactor = "600";
                    break;
                }
                gramFactor = "500";
                break;
            case "磅":
            case "lbs":
            case "pound":
            case "pounds":
                gramFactor = "453.59237";
                break;
            case "司馬斤":
            case "司马斤":
                gramFactor = "604.8";
                break;
            case "两":
            case "兩":
                gramFactor = "50";
                // 两 is 50 g except when AppGlobals.isMacau is set, in which case it is 37.8 g.
                if (AppGlobals.isMacau) {
                    gramFactor = "37.8";
                }
                break;
            case "安士":
                gramFactor = "28.3";
                break;
            default:
                // Unknown names take the configured default, which can be null.
                gramFactor = getDefaultUnitFactor();
                break;
        }

        return gramFactor;
    }

    /**
     * Maps AppConfig.defaultWeightUnit codes 1–6 to a gram factor. Code 0 instead uses
     * weightUnitType 0–2, and any other value yields no factor.
     */
    private static String getDefaultUnitFactor() {
        String gramFactor = "";
        int weightUnit = AppConfig.defaultWeightUnit;
        switch (weightUnit) {
            case 0:
                // 未指定默认单位时按换算单位类型取值
                switch (AppConfig.weightUnitType) {
                    case 0:
                        gramFactor = "1000";
                        break;
                    case 1:
                        gramFactor = "500";
                        break;
                    case 2:
                        gramFactor = "453.59237";
                        break;
                }

                break;
            case 1:
                gramFactor = "1000";
                break;
            case 2:
                gramFactor = "500";
                break;
            case 3:
                gramFactor = "453.59237";
                break;
            case 4:
                gramFactor = "604.8";
                break;
            case 5:
                gramFactor = "37.8";
                break;
            case 6:
                gramFactor = "28.3";
                break;
        }

        // An empty result becomes null, and callers test for it with TextUtils.isEmpty.
        if (gramFactor.equals("")) {
            return null;
        }
        return gramFactor;
    }

    /**
     * Converts to the unit selected by AppConfig.weightUnitType, with the same rules as
     * convertWeight.
     */
    public static BigDecimal convertToUnit(String unit, BigDecimal qty) {

        return convertWeight(unit, qty, false);
    }

    /**
     * 将 qty 的单位从 unit 换算为目标单位。
     * <p>
     * 若 unit 为空，则使用 {@link #getDefaultUnitFactor()} 作为源单位。
     * uepay 下结果再经 {@link #roundWeight} 处理。
     *
     * @param unit          当前数量所用单位（如“斤”），若为空则使用默认单位
     * @param qty           需要转换的数量
     * @param useSecondUnit false - 转为换算单位类型所指单位；true - 转为辅计量单位
     * @return 转换后的数量
     */
    public static BigDecimal convertWeight(String unit, BigDecimal qty, boolean useSecondUnit) {
        String gramFactorStr;
        if (!TextUtils.isEmpty(unit)) {
            gramFactorStr = ScaleUtil.unitToGramFactor(unit);
        } else {
            gramFactorStr = getDefaultUnitFactor();
        }

        if (!TextUtils.isEmpty(gramFactorStr)) {
            // The value is passed as the BigDecimal rounding mode: 4 rounds half up, and 1 rounds
            // down for the uepay company.
            int scale = 4;
            if (AppConfig.company.equals("uepay")) {
                scale = 1;
            }

            // 目标单位：-1=不换算，0=公斤，1=斤(500g)，2=磅
            int unitType;
            // Secondary unit codes are shifted down by one to line up with weightUnitType, so 1
            // becomes 0; a code of 0 or below means no conversion.
            if (useSecondUnit) {
                if (AppConfig.secondaryWeightUnit > 0) {
                    unitType = AppConfig.secondaryWeightUnit - 1;
                } else {
                    unitType = -1;
                }
            } else {
                unitType = AppConfig.weightUnitType;
            }

            // qty is multiplied by the grams constant of the target type and divided by the source
            // factor, keeping 3 decimals. A unitType other than 0–2, or a missing factor, leaves
            // qty unchanged.
            if (unitType == 0) {
                qty = qty.multiply(NumberUtil2.GRAMS_PER_KG).divide(new BigDecimal(gramFactorStr), 3, scale);
            } else if (unitType == 1) {
                qty = qty.multiply(NumberUtil2.GRAMS_PER_JIN).divide(new BigDecimal(gramFactorStr), 3, scale);
            } else if (unitType == 2) {
                qty = qty.multiply(NumberUtil2.GRAMS_PER_POUND).divide(new BigDecimal(gramFactorStr), 3, scale);
            }
        }

        // For uepay the result is also truncated to the display step of the source unit by
        // roundWeight.
        if (AppConfig.company.equals("uepay")) {
            qty = ScaleUtil.roundWeight(unit, qty);
        }

        return qty;
    }

    /**
     * Re-expresses qty from stdUnit into printUnit by gram factors; for example, 1 kg printed in 斤
     * outside traditional Chinese mode gives 1 × 1000 ÷ 500 = 2.000.
     */
    public static BigDecimal convertWeightBetween(String stdUnit, String printUnit, BigDecimal qty) {
        if (TextUtils.isEmpty(printUnit)) {
            return qty;
        }

        String printGramFactorStr = ScaleUtil.unitToGramFactor(printUnit);
        String stdGramFactorStr;
        if (!TextUtils.isEmpty(stdUnit)) {
            stdGramFactorStr = ScaleUtil.unitToGramFactor(stdUnit);
        } else {
            stdGramFactorStr = getDefaultUnitFactor();
        }

        if (!TextUtils.isEmpty(stdGramFactorStr)) {
            // Three decimals, with rounding mode 4 (half up).
            return qty.multiply(new BigDecimal(stdGramFactorStr)).divide(new BigDecimal(printGramFactorStr), 3, 4);
        } else {
            return qty;
        }
    }

    /**
     * 将数量从 unit 换算为以 AppConfig.scaleUnitGrams 为单位的数量。
     *
     * @param unit 当前商品所用单位（如“斤”等），若为空则使用默认单位
     * @param qty  原始数量
     * @return 换算后的数量，若单位未知则返回原始数量
     */
    public static BigDecimal convertQuantity(String unit, BigDecimal qty) {
        String gramFactorStr;
        if (!TextUtils.isEmpty(unit)) {
            gramFactorStr = ScaleUtil.unitToGramFactor(unit);
        } else {
            gramFactorStr = getDefaultUnitFactor();
        }

        if (!TextUtils.isEmpty(gramFactorStr)) {
            // qty is multiplied by grams per unit and divided by AppConfig.scaleUnitGrams, keeping
            // 6 decimals half up; with no factor the quantity is returned as given.
            qty = qty.multiply(NumberUtil2.parseDecimal(gramFactorStr)).divide(AppConfig.scaleUnitGrams, 6, 4);
        }

        return qty;
    }

    /**
     * Custom check digit for codes that are not 12 characters long. Digits at even indices are
     * weighted 3 and digits at odd indices are weighted 1. A sum of 100 or less is replaced by 100
     * minus the sum, and the last decimal digit is returned. For "12": 1×3 + 2 = 5, then 95,
     * giving 5.
     */
    public static int computeCheckDigit(StringBuilder buf) {
        int oddSum = 0;
        int evenSum = 0;
        for (int idx = 0; idx < buf.length(); idx++) {
            if (idx % 2 == 0) {
                oddSum += (buf.charAt(idx) - '0');
            } else {
                evenSum += (buf.charAt(idx) - '0');
            }
        }

        int checkSum = oddSum * 3 + evenSum;
        if (checkSum <= 100) {
            checkSum = 100 - checkSum;
        }

        return checkSum % 10;
    }

    /**
     * 计算EAN13条码校验码
     *
     * @param str
     * @return
     */
    public static int computeEan13CheckDigit(String str) {
        // Standard EAN-13 check digit; the input must have at least 12 characters, and only the
        // first 12 are read as digits.
        int[] enaCodeArr = new int[12];

        for (int i = 0; i < 12; i++) {
            enaCodeArr[i] = str.charAt(i) - '0';
        }

        int sum1 = enaCodeArr[0] + enaCodeArr[2] + enaCodeArr[4] + enaCodeArr[6] + enaCodeArr[8] + enaCodeArr[10];
        int sum2 = enaCodeArr[1] + enaCodeArr[3] + enaCodeArr[5] + enaCodeArr[7] + enaCodeArr[9] + enaCodeArr[11];
        // Odd positions are weighted 3. For "400638133393": 20 + 23×3 = 89, 89 mod 10 = 9, and the
        // check digit is 10 − 9 = 1. A remainder of 0 gives 0.
        int totalSum = (sum1 + sum2 * 3) % 10;

        int checkNum = 0;
        if (totalSum != 0) {
            checkNum = 10 - totalSum;
        }

        AppLog.printLong("pqd---->ENA13CheckNum 12位原始 = " + str);
        AppLog.printLong("pqd---->ENA13CheckNum = " + checkNum);

        return checkNum;
    }

    /**
     * Formats the amount with NumberUtil2.formatDecimal using pattern "0" and 0, then left-pads it
     * with zeros to five characters. For example, "123" is appended as "00123". A longer string is
     * appended whole, which makes the code longer.
     */
    private static void appendPaddedAmount(BigDecimal amount, StringBuilder code) {
        String amountStr = NumberUtil2.formatDecimal(amount, "0", 0);

        if (amountStr.length() < 5) {
            for (int i = 0; i < 5 - amountStr.length(); i++) {
                code.append('0');
            }
        }

        code.append(amountStr);
    }

    /**
     * Format strings offered for selection, led by a localized entry for the no-format case. The
     * set depends on the company and on traditional Chinese mode, and each string is one that
     * buildScaleCode recognizes.
     */
    public static String[] getScaleCommands() {
        String[] scaleCommands;
        if ("aiselfHelpWeighing".equals(AppConfig.company)) {
            scaleCommands = new String[]{ManagerApp.getInstance().getString(R.string.null_str), "FFWWWWWEEEEEC", "FFWWWWWNNNNNC", "FFWWWWWNNNNNEEEEEC", "FFWWWWWEEEEENNNNNC", "FFWWWWWNNNNNPPPPPC"};
        } else if (AppGlobals.isTraditionalChinese()) {
            scaleCommands = new String[]{ManagerApp.getInstance().getString(R.string.null_str), "FFWWWWWEEEEEC", "FFWWWWWNNNNNC", "FFWWWWWNNNNNEEEEEC", "FFWWWWWEEEEENNNNNC", "FFWWWWWEEEE.EC", "FFWWWWWEEEEEC.TW"};
        } else {
            scaleCommands = new String[]{ManagerApp.getInstance().getString(R.string.null_str), "FFWWWWWEEEEEC", "FFWWWWWNNNNNC", "FFWWWWWNNNNNEEEEEC", "FFWWWWWEEEEENNNNNC", "FFWWWWWEEEE.EC", "FFWWWWWEEEE.ENNNNNC"};
        }

        return scaleCommands;
    }

    /**
     * Derives the factor by converting one unit of the selected package through the secondary-unit
     * path, then scales qty by that factor.
     */
    public static BigDecimal toBaseQuantity(String selectedPackageName, BigDecimal qty) {
        BigDecimal factor = ScaleUtil.convertWeight(selectedPackageName, BigDecimal.ONE, true);
        return qty.multiply(factor);
    }

    /**
     * 按单位的最小精度截取重量值 qty（单位 unit）。
     *
     * <p>司马斤、磅的小数部分按十六分制截取，两保留一位小数。</p>
     *
     * @param unit 单位名称（如：两、磅、司马斤）
     * @param qty  数量
     * @return 截取后的数量
     */
    public static BigDecimal roundWeight(String unit, BigDecimal qty) {
        if (StringUtil2.isNotEmpty(unit)) {
            if (unit.equals("司马斤") || unit.equals("司馬斤")) {
                // Keeps the integer part, expresses the fraction in sixteenths truncated to 1
                // decimal, and maps it back at 4 decimals. For example, 1.33 gives 0.33 × 16 =
                // 5.28, truncated to 5.2, then 5.2 ÷ 16 = 0.325, so the result is 1.3250.
                BigDecimal add = new BigDecimal(qty.intValue());
                qty = add.add(qty.subtract(add).multiply(NumberUtil2.SIXTEEN).setScale(1, BigDecimal.ROUND_DOWN).divide(NumberUtil2.SIXTEEN, 4, 4));
            } else if (unit.equals("磅")) {
                BigDecimal add = new BigDecimal(qty.intValue());
                // Same method as above with 2 decimals of sixteenths, and only for the exact name
                // 磅, not lbs or pound.
                qty = add.add(qty.subtract(add).multiply(NumberUtil2.SIXTEEN).setScale(2, BigDecimal.ROUND_DOWN).divide(NumberUtil2.SIXTEEN, 4, 4));
            } else if (unit.equals("两") || unit.equals("兩")) {
                // 两 is truncated to one decimal, so 2.37 becomes 2.3; other units are returned
                // unchanged.
                qty = qty.setScale(1, BigDecimal.ROUND_DOWN);
            }
        }

        return qty;
    }

    /**
     * 格式化重量值，按单位最小显示精度截取。
     *
     * @param unit   单位名称
     * @param weigth 数量
     * @return 格式化后的字符串
     */
    public static String formatWeight(String unit, BigDecimal weigth) {
        if (StringUtil2.isNotEmpty(unit)) {
            StringBuffer unitBuf = new StringBuffer(16);
            // 司马斤：小数部分按十六分制保留1位小数
            if (unit.equals("司馬斤") || unit.equals("司马斤")) {
                // The text is the integer part, a dot, and then the fraction as sixteenths
                // truncated to one decimal. For example, 1.5 gives w = 1 and f = 8.0, so the
                // result is "1.8.0".
                int w = weigth.intValue();
                BigDecimal f = weigth.subtract(new BigDecimal(w)).multiply(new BigDecimal(16)).setScale(1, 1);
                unitBuf.append(w).append('.').append(f);
                return unitBuf.toString();
            } else if (unit.equals("磅")) {
                int w = weigth.intValue();
                BigDecimal f = weigth.subtract(new BigDecimal(w)).multiply(new BigDecimal(16)).setScale(2, 1);
                unitBuf.append(w).append('.').append(f);
                return unitBuf.toString();
            } else if (unit.equals("两") || unit.equals("兩")) {
                // setScale mode 1 truncates, so 2.37 两 is shown from 2.3.
                return NumberUtil2.formatDecimal(weigth.setScale(1, 1));
            }
        }

        return NumberUtil2.formatDecimal(weigth);
    }

    /**
     * 验证电子秤PLU码长度是否正常（5位/7位plu码）
     *
     * @param plu
     * @return 错误提示，正常时返回 null
     */
    public static String validatePluCode(String plu) {
        // Returns a localized error message when the PLU length is not 5 in short-PLU mode, or not
        // 7 otherwise; returns null when the length fits.
        if (AppConfig.isShortPluCode()) {
            if (plu.length() != 5) {
                return ManagerApp.getInstance().getResources().getString(R.string.weight_plu_code_error);
            }
        } else {
            if (plu.length() != 7) {
                return ManagerApp.getInstance().getResources().getString(R.string.plu_code_error);
            }
        }

        return null;
    }

    /**
     * Wraps the PLU code between SCALE$$ and $$SCALE markers.
     */
    public static String buildScaleTag(String pluCode) {
        return "SCALE$$" + pluCode + "$$SCALE";
    }

    /**
     * null or 1 gives "kg", and any other code gives "斤".
     */
    public static String getWeightUnitName(Integer unit) {
        if (unit == null || unit == 1) {
            return "kg";
        } else {
            return "斤";
        }
    }

    public static Product buildWeighedProduct(SdkProduct sdkProduct, BigDecimal weight, BigDecimal total) {
        // With neither value decoded, the product is sold as a quantity of one.
        if (weight == null && total == null) {
            return new Product(sdkProduct, BigDecimal.ONE);
        }

        BigDecimal sellPrice = sdkProduct.getSellPrice();
        Product p = null;
        switch (AppConfig.scaleBarcodeFormat) {
            case "FFWWWWWEEEEEC": // EEEEEC 总价
            case "FFWWWWWEEEE.EC": // EEEE.EC 总价
            case "FFWWWWWEEEEEC.TW": // EEEEEC.TW 总价
                // Total-price formats: a sell price of zero or less yields null, because it would
                // be the divisor. Otherwise the quantity is the value passed as weight divided by
                // the sell price, to 5 decimals half up. For example, 12.50 ÷ 5 gives 2.50000.
                if (sellPrice.compareTo(BigDecimal.ZERO) <= 0) {
                    return null;
                } else {
                    BigDecimal qty = weight.divide(sellPrice, 5, 4);
                    p = new Product(sdkProduct, qty);
                    p.setScaleWeighing(true);
                    p.setDisableMergeAndSplit(1); // 电子秤商品设为不可拆分
                }

                break;
            case "FFWWWWWNNNNNC": // NNNNNC 重量
                // For counting products, total is replaced by total × GRAMS_PER_KG whenever that
                // scaled value is below GRAMS_PER_KG itself.
                if (sdkProduct.isCounting()) {
                    BigDecimal kgQty = total.multiply(NumberUtil2.GRAMS_PER_KG);
                    if (kgQty.compareTo(NumberUtil2.GRAMS_PER_KG) < 0) {
                        total = kgQty;
                    }
                }

                p = new Product(sdkProduct, total);
                p.setDisableMergeAndSplit(1); // 电子秤商品设为不可拆分
                p.setScaleWeighing(true);
                break;
            case "FFWWWWWNNNNNEEEEEC": // NNNNNEEEEEC 重量 总价
            case "FFWWWWWEEEEENNNNNC": // EEEEENNNNNC 总价 重量
            case "FFWWWWWEEEE.ENNNNNC": // EEEE.ENNNNNC 总价 重量
                if (sellPrice.compareTo(BigDecimal.ZERO) <= 0) {
                    return null;
                }

                if (sdkProduct.isCounting()) {
                    BigDecimal kgQty = total.multiply(NumberUtil2.GRAMS_PER_KG);
                    if (kgQty.compareTo(NumberUtil2.GRAMS_PER_KG) < 0) {
                        total = kgQty;
                    }
                }

                BigDecimal qty = total;
                p = new Product(sdkProduct, qty);
                BigDecimal realTotal = sdkProduct.getSellPrice().multiply(qty);

                // 实际总价和条码总价的差值超过允许误差时，用折扣补齐
                if (weight.subtract(realTotal).abs().compareTo(NumberUtil2.AMOUNT_TOLERANCE) > 0) {
                    BigDecimal discount = weight.divide(sdkProduct.getSellPrice().multiply(qty), 10, BigDecimal.ROUND_HALF_UP);
                    p.setManualDiscount(discount.multiply(new BigDecimal(100)));
                }

                p.setScaleWeighing(true);
                p.setDisableMergeAndSplit(1); // 电子秤商品设为不可拆分
                break;
            // Unrecognized formats return null.
            default:
                break;
        }

        return p;
    }
}

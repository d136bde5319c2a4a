/*
 * Reads a scanned barcode as a scale label. It first tries a configured unique-barcode pattern,
 * then the numeric scale format chosen in AppConfig. Each path looks the product up through
 * ProductDao. On a hit it returns an open cursor with the search code, plus any weight or amount
 * read from fixed digit positions. Settings in AppConfig, AppSettings, FeatureFlags and AppGlobals
 * choose the path, so the outcome changes with configuration alone.
 */
package cn.valririo.www.android_phone_pos.util;

import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;

import java.math.BigDecimal;

public class ScaleBarcodeParser {

    /**
     * Holds one lookup result. The cursor is left open, so closing it falls to whoever receives
     * it. Weight and amount stay null on the unique-barcode path.
     */
    public static class ScaleBarcodeResult {
        public Cursor cursor;
        public BigDecimal weight;
        public BigDecimal amount;
        public String barcode;
    }

    /**
     * Returns null when no product matches or a number field is unusable. Only a field that fails
     * to parse or is not above zero also shows a toast on the given activity.
     */
    public static ScaleBarcodeResult parseScaleBarcode(String barcode, BaseActivity activity) {
        int searchMode = 1;
        if (FeatureFlags.isUniqueBarcodeEnabled()) {
            String uniqueBarcode = AppSettings.getUniqueBarcode();
            if (!TextUtils.isEmpty(uniqueBarcode) && barcode.length() == uniqueBarcode.length()) {
                // Upper-casing lets a lowercase 'f' in the setting mark product positions too. For
                // a pattern such as "00FFFFF000", indexOf gives 2 and lastIndexOf gives 6, so
                // barcode characters 2 to 6 form the product code.
                uniqueBarcode = uniqueBarcode.toUpperCase();
                // The product code sits between the first and last 'F' of the configured pattern
                String productBarcode = barcode.substring(uniqueBarcode.indexOf("F"), uniqueBarcode.lastIndexOf(
                        "F") + 1);
                ProductDao productDao = ProductDao.getInstance();
                Cursor cursor = productDao.searchProductCursor(productBarcode, false, 4, 0, AppGlobals.sellingState.sellMode);
                // On a hit the open cursor goes back to the caller. Otherwise it is closed here
                // and parsing falls through to the scale formats.
                if (cursor.getCount() >= 1) {
                    ScaleBarcodeResult result = new ScaleBarcodeResult();
                    result.cursor = cursor;
                    result.barcode = productBarcode;
                    return result;
                }
                cursor.close();
            }
        }

        // When the configured format equals the first entry of CurrencyConfig.scaleBarcodeFormats,
        // no scale parsing is tried.
        if (CurrencyConfig.scaleBarcodeFormats[0].equals(AppConfig.scaleBarcodeFormat)) {
            return null;
        }

        // Only 13- and 18-digit codes hold the fields read below. The next two checks tie each
        // format to one of these lengths.
        if (barcode == null || (barcode.length() != 13 && barcode.length() != 18)) {
            return null;
        }

        // These formats carry a single number field, so an 18-digit code cannot match them.
        if ("FFWWWWWEEEEEC".equals(AppConfig.scaleBarcodeFormat) || "FFWWWWWNNNNNC".equals(AppConfig.scaleBarcodeFormat)
                || "FFWWWWWEEEEEC.TW".equals(AppConfig.scaleBarcodeFormat) || "FFWWWWWEEEE.EC".equals(AppConfig.scaleBarcodeFormat)) {
            if (barcode.length() == 18) {
                return null;
            }
        }

        // These formats carry two number fields and need the 18-digit layout.
        if ("FFWWWWWNNNNNEEEEEC".equals(AppConfig.scaleBarcodeFormat) || "FFWWWWWEEEEENNNNNC".equals(AppConfig.scaleBarcodeFormat)
                || "FFWWWWWEEEE.ENNNNNC".equals(AppConfig.scaleBarcodeFormat)) {
            if (barcode.length() == 13) {
                return null;
            }
        }

        // By default the five digits after the two-character prefix are searched with mode 1. A
        // non-blank scale code setting keeps those digits but uses mode 4, while the include flag
        // searches the first seven characters, prefix included.
        String realBarcode = barcode.substring(2, 7);

        if (StringUtil2.isNotBlank(AppConfig.scaleCodeSetting)) {
            realBarcode = barcode.substring(2, 7);
            searchMode = 4;
        } else if (AppConfig.scaleBarcodeIncludeFlag) {
            realBarcode = barcode.substring(0, 7);
            searchMode = 4;
        }

        AppLog.printLong("realBarcode = " + realBarcode);

        Cursor cursor = ProductDao.getInstance().queryCategorySearchCursor(realBarcode, searchMode, AppGlobals.sellingState.sellMode);
        // A null or empty cursor means no product, and any cursor is closed before null is
        // returned.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }

            return null;
        }

        BigDecimal weightNum = null;
        BigDecimal amountNum = null;

        // The first number field always sits at positions 7 to 11, and on 18-digit codes the
        // second sits at 12 to 16. The final digit is never read. For "2012345001505" the search
        // code is "12345" and weightStr is "00150".
        String weightStr = barcode.substring(7, 12);
        String amountStr = null;
        if (barcode.length() == 18) {
            amountStr = barcode.substring(12, 17);
        }

        // Fields are assigned by format: in the formats whose first field is "NNNNN", the first
        // field becomes amountNum and the second becomes weightNum. A format outside these three
        // groups leaves both values null yet still returns a result.
        if ("FFWWWWWEEEEEC".equals(AppConfig.scaleBarcodeFormat) || "FFWWWWWEEEE.EC".equals(AppConfig.scaleBarcodeFormat) || "FFWWWWWEEEEEC.TW".equals(AppConfig.scaleBarcodeFormat)) {
            try {
                weightNum = new BigDecimal(weightStr);
            } catch (Exception e) {
                e.printStackTrace();
                activity.showToastResShort(R.string.scale_barcode_error);
                cursor.close();
                return null;
            }
        } else if ("FFWWWWWNNNNNC".equals(AppConfig.scaleBarcodeFormat) || "FFWWWWWNNNNNEEEEEC".equals(AppConfig.scaleBarcodeFormat)) {
            try {
                amountNum = new BigDecimal(weightStr);
            } catch (Exception e) {
                e.printStackTrace();
                activity.showToastResShort(R.string.scale_barcode_error);
                cursor.close();
                return null;
            }

            if (amountStr != null) {
                try {
                    weightNum = new BigDecimal(amountStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.showToastResShort(R.string.scale_barcode_error);
                    cursor.close();
                    return null;
                }
            }
        } else if ("FFWWWWWEEEEENNNNNC".equals(AppConfig.scaleBarcodeFormat) || "FFWWWWWEEEE.ENNNNNC".equals(AppConfig.scaleBarcodeFormat)) {
            try {
                weightNum = new BigDecimal(weightStr);
            } catch (Exception e) {
                e.printStackTrace();
                activity.showToastResShort(R.string.scale_barcode_error);
                cursor.close();
                return null;
            }

            if (amountStr != null) {
                try {
                    amountNum = new BigDecimal(amountStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.showToastResShort(R.string.scale_barcode_error);
                    cursor.close();
                    return null;
                }
            }
        }

        // Zero or negative values are rejected, so a field of "00000" parses to zero and ends
        // here.
        if ((weightNum != null && weightNum.compareTo(BigDecimal.ZERO) <= 0) || (amountNum != null && amountNum.compareTo(BigDecimal.ZERO) <= 0)) {
            activity.showToastResShort(R.string.scale_barcode_error);
            cursor.close();
            return null;
        }

        // Continuing the example, 150 under a format without the decimal point is divided by
        // PRICE_CENT_FACTOR.
        if (weightNum != null) {
            // Formats with "EEEE.E" carry one decimal place in the barcode
            if ("FFWWWWWEEEE.EC".equals(AppConfig.scaleBarcodeFormat) || "FFWWWWWEEEE.ENNNNNC".equals(AppConfig.scaleBarcodeFormat)) {
                weightNum = weightNum.divide(NumberUtil2.DECIMAL_WEIGHT_DIVISOR);
            } else {
                weightNum = weightNum.divide(NumberUtil2.PRICE_CENT_FACTOR);
            }
        }

        // amountNum is scaled by GRAMS_PER_KG whatever the format.
        if (amountNum != null) {
            amountNum = amountNum.divide(NumberUtil2.GRAMS_PER_KG);
        }

        // The returned barcode is the search key, not the scanned code.
        ScaleBarcodeResult result = new ScaleBarcodeResult();
        result.cursor = cursor;
        result.weight = weightNum;
        result.amount = amountNum;
        result.barcode = realBarcode;

        return result;
    }
}

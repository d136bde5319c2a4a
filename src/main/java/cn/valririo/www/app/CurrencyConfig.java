package cn.valririo.www.app;

import android.os.Build;

import cn.valririo.www.vo.SdkCategory;

import java.util.Locale;

/**
 * The currency symbol shown before amounts, the languages offered besides Chinese and English,
 * the scale barcode formats, and device and category defaults.
 */
public class CurrencyConfig {
    public static final String CURRENCY_SYMBOL = "¥";
    /** Set from the settings or the locale when the language is loaded. */
    public static String currencySymbol = CURRENCY_SYMBOL;
    public static String symbol = CURRENCY_SYMBOL;
    public static String currency = CURRENCY_SYMBOL;

    public static final Locale altLocale1 = Locale.JAPAN;
    public static final Locale altLocale2 = Locale.KOREA;
    public static final Locale altLocale3 = new Locale("th", "TH");
    public static final Locale russianLocale = new Locale("ru", "RU");
    public static final Locale portugueseLocale = new Locale("pt", "BR");

    /**
     * Scale barcode layouts: F flag, W product code, E amount, N weight, C check digit. The first
     * entry means scale barcodes are not parsed.
     */
    public static final String[] scaleBarcodeFormats = {"", "FFWWWWWEEEEEC", "FFWWWWWNNNNNC", "FFWWWWWEEEEEC.TW",
            "FFWWWWWEEEE.EC", "FFWWWWWNNNNNEEEEEC", "FFWWWWWEEEEENNNNNC", "FFWWWWWEEEE.ENNNNNC"};
    public static final String[] scaleBarcodeTypeNames = {"不解析", "FFWWWWWEEEEEC", "FFWWWWWNNNNNC", "FFWWWWWEEEEEC.TW",
            "FFWWWWWEEEE.EC", "FFWWWWWNNNNNEEEEEC", "FFWWWWWEEEEENNNNNC", "FFWWWWWEEEE.ENNNNNC"};
    public static String[] scaleCommands;

    public static short defaultGroupType = 0;

    public static boolean isSunmiDevice() {
        return "SUNMI".equalsIgnoreCase(Build.MANUFACTURER) || "SUNMI".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isZhiqiDevice() {
        return "ZHIQI".equalsIgnoreCase(Build.MANUFACTURER) || "ZHIQI".equalsIgnoreCase(Build.BRAND);
    }

    /** A new, empty category for products whose category row is missing. */
    public static SdkCategory createDefaultCategory() {
        return new SdkCategory();
    }
}

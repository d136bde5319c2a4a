package cn.valririo.www.util;

import cn.garravan.valririo.checkout.util.NumberUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

/**
 * Number constants, parsing, formatting and id generation. Parsers read null, empty or bad text
 * as zero; display formats drop trailing zeros, money formats keep two decimals, and database
 * formats keep the full value.
 */
public class NumberUtil2 {
    public static final BigDecimal ZERO = BigDecimal.ZERO;
    public static final BigDecimal ONE_HUNDRED = new BigDecimal(100);
    public static final BigDecimal PERCENT_BASE = ONE_HUNDRED;
    /** Cents a yuan. */
    public static final BigDecimal PRICE_CENT_FACTOR = ONE_HUNDRED;
    public static final BigDecimal PRICE_DIME_FACTOR = BigDecimal.TEN;
    public static final BigDecimal GRAMS_PER_KG = new BigDecimal(1000);
    /**
     * For the scale barcode formats whose E field carries a decimal place ("EEEE.E"): the E field is
     * the total price (ScaleUtil.buildWeighedProduct), there in dimes; plain EEEEE is in cents and
     * the N field (weight) in grams.
     */
    public static final BigDecimal DECIMAL_WEIGHT_DIVISOR = PRICE_DIME_FACTOR;
    public static final BigDecimal GRAMS_PER_JIN = new BigDecimal(500);
    public static final BigDecimal GRAMS_PER_POUND = new BigDecimal("453.59237");
    public static final BigDecimal SIXTEEN = new BigDecimal(16);
    public static final BigDecimal AMOUNT_TOLERANCE = new BigDecimal("0.01");
    public static final BigDecimal BASE_VALUE = BigDecimal.ZERO;
    /** The quantity a stock check's recovery sets where it does not take the stock. */
    public static final BigDecimal RECOVERY_QTY = BigDecimal.ZERO;
    /** 100 means no discount. */
    public static final BigDecimal FULL_DISCOUNT = ONE_HUNDRED;
    /** The largest quantity one line may reach. */
    public static final BigDecimal MAX_QTY = new BigDecimal(99999);
    public static final BigDecimal minQty = BigDecimal.ZERO;
    public static final BigDecimal BigDecimal_N1 = BigDecimal.ONE.negate();

    private static final Pattern NUMERIC = Pattern.compile("-?\\d+(\\.\\d+)?");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}|\\d{7,15}");
    private static final Pattern AMOUNT = Pattern.compile("\\d+(\\.\\d{1,2})?");
    private static final Pattern CARD_NO = Pattern.compile("[0-9A-Za-z]{4,32}");
    private static final AtomicLong lastUid = new AtomicLong();

    // ---- parsing ----

    /**
     * The value as a BigDecimal: a BigDecimal as it is, a number by its text, text parsed after
     * trimming; null, empty or bad text gives defaultValue.
     */
    public static BigDecimal parseDecimalOrDefault(Object value, BigDecimal defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        String text = value.toString().trim().replace(",", "");
        if (text.isEmpty()) {
            return defaultValue;
        }
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static BigDecimal parseDecimal(Object value) {
        return parseDecimalOrDefault(value, BigDecimal.ZERO);
    }

    public static int parseInt(Object value) {
        return parseDecimal(value).intValue();
    }

    public static long parseUid(Object value) {
        return parseDecimal(value).longValue();
    }

    // ---- checks and arithmetic ----

    public static boolean isZero(BigDecimal value) {
        return value == null || value.signum() == 0;
    }

    public static BigDecimal nullToZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    /** Rounded half up to cents; null counts as zero. */
    public static BigDecimal round(BigDecimal value) {
        return nullToZero(value).setScale(2, RoundingMode.HALF_UP);
    }

    /** a / b to six places; zero when b is null or zero. */
    public static BigDecimal divide(BigDecimal a, BigDecimal b) {
        if (a == null || b == null || b.signum() == 0) {
            return BigDecimal.ZERO;
        }
        return a.divide(b, 6, RoundingMode.HALF_UP);
    }

    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text.trim()).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    /** An amount that is not negative (the recharge screen lists its rules for the amount 0 it starts with). */
    public static boolean isValidAmount(BigDecimal amount) {
        return amount != null && amount.signum() >= 0;
    }

    public static boolean isValidAmount(String text) {
        return text != null && AMOUNT.matcher(text.trim()).matches() && parseDecimal(text).signum() > 0;
    }

    public static boolean isValidCardNo(String text) {
        return text != null && CARD_NO.matcher(text.trim()).matches();
    }

    // ---- display formats ----

    /** Plain text without trailing zeros or exponent; null gives "0". */
    public static String formatDecimal(Object value) {
        BigDecimal decimal = parseDecimal(value);
        if (decimal.signum() == 0) {
            return "0";
        }
        return decimal.stripTrailingZeros().toPlainString();
    }

    /**
     * Rounded half up to at most scale places without trailing zeros; defaultText for null.
     */
    public static String formatDecimal(Object value, String defaultText, int scale) {
        if (value == null) {
            return defaultText;
        }
        return formatDecimal(parseDecimal(value).setScale(scale, RoundingMode.HALF_UP));
    }

    public static String dcm2String(Object value, String defaultText) {
        return value == null ? defaultText : formatDecimal(value);
    }

    /** Quantities: at most three places. */
    public static String formatQty(Object value) {
        return formatDecimal(value, "0", 3);
    }

    /** Prices: at most two places, trailing zeros dropped. */
    public static String formatPrice(Object value) {
        return formatDecimal(value, "0", 2);
    }

    /** Money: always two places. */
    public static String formatMoney(Object value) {
        return parseDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ---- database formats (full value, null stays null) ----

    public static String toDecimalString(BigDecimal value) {
        return value == null ? null : value.toPlainString();
    }

    public static String toStringOrDefault(BigDecimal value, String defaultText) {
        return value == null ? defaultText : value.toPlainString();
    }

    /** Text of a number without grouping commas or spaces, for new BigDecimal(...). */
    public static String toPlainNumber(String text) {
        return parseDecimal(text).toPlainString();
    }

    public static String prefixCurrencySymbol(String text) {
        return cn.valririo.www.app.CurrencyConfig.currencySymbol + text;
    }

    // ---- ids and numbers ----

    /**
     * A new unique uid from the clock (see NumberUtil.createUid); never equal to or below the
     * previous one handed out in this process.
     */
    public static long generateUid() {
        long uid = NumberUtil.createUid();
        while (true) {
            long last = lastUid.get();
            long next = uid > last ? uid : last + 1;
            if (lastUid.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    /** A 13-digit number from the clock, for barcodes and file names. */
    public static long generateBarcode() {
        return System.currentTimeMillis() % 10000000000000L;
    }

    public static long generateNumber() {
        return System.currentTimeMillis();
    }

    public static long currentTimestamp() {
        return System.currentTimeMillis();
    }
}

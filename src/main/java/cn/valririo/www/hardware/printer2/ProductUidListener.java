package cn.valririo.www.hardware.printer2;

/**
 * Barcode tags for plugin cloud printers.
 */
public class ProductUidListener {
    /**
     * CODE128 set B, which holds lower-case letters.
     */
    public static String buildLowercaseBarcode(String data) {
        return "<BC128_B>" + data + "</BC128_B>";
    }
}

/*
 * Wraps one SdkProduct with a default barcode and three boolean flags, last, barcodeRepeat and
 * barcodeExist, all of which are false until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ColorSizeProduct implements Serializable {
    private SdkProduct sdkProduct;
    private boolean last;
    private String defaultBarcode;
    /**
     * The two barcode flags are independent booleans; nothing here derives them from
     * defaultBarcode, so a caller must work them out and set them.
     */
    private boolean barcodeRepeat;
    private boolean barcodeExist;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public String getDefaultBarcode() {
        return defaultBarcode;
    }

    public void setDefaultBarcode(String defaultBarcode) {
        this.defaultBarcode = defaultBarcode;
    }

    public boolean isBarcodeRepeat() {
        return barcodeRepeat;
    }

    public void setBarcodeRepeat(boolean barcodeRepeat) {
        this.barcodeRepeat = barcodeRepeat;
    }

    public boolean isBarcodeExist() {
        return barcodeExist;
    }

    public void setBarcodeExist(boolean barcodeExist) {
        this.barcodeExist = barcodeExist;
    }
}

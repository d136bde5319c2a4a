/*
 * A serializable holder for a product's barcode, name, price and uid plus an int id; each getter
 * returns the last value set, with Java defaults (null or 0) before that, and no value is checked.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class LabelPrintCollectProduct implements Serializable {
    private String barcode;
    private String name;
    /**
     * Null until set; compare prices with compareTo, since BigDecimal.equals also weighs scale.
     */
    private BigDecimal price;
    private long productUid;
    private int id;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

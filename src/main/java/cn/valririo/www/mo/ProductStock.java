/*
 * Records a stock level for a product together with an int id. The three-argument constructor
 * takes productUid, stock and id in that order, while the no-argument one leaves stock null and
 * both numbers at 0.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductStock implements Serializable {
    private BigDecimal stock;
    private long productUid;
    private int id;

    public ProductStock() {
    }

    public ProductStock(long productUid, BigDecimal stock, int id) {
        this.productUid = productUid;
        this.stock = stock;
        this.id = id;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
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

/*
 * Serializable entry for one product to produce: the product object, its uid and unit uid, and a
 * BigDecimal quantity.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProduceProductVo implements Serializable {
    private SdkProduct product;
    private BigDecimal produceQty;
    private long productUid;
    private long productUnitUid;

    public ProduceProductVo() {
    }

    /**
     * Sets uid, quantity and product only; productUnitUid keeps its default 0 until
     * setProductUnitUid is called. productUid is stored as given and is not read from product, so
     * callers keep the two consistent.
     */
    public ProduceProductVo(long productUid, BigDecimal produceQty, SdkProduct product) {
        this.productUid = productUid;
        this.produceQty = produceQty;
        this.product = product;
    }

    public SdkProduct getProduct() {
        return product;
    }

    public void setProduct(SdkProduct product) {
        this.product = product;
    }

    public BigDecimal getProduceQty() {
        return produceQty;
    }

    public void setProduceQty(BigDecimal produceQty) {
        this.produceQty = produceQty;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }
}

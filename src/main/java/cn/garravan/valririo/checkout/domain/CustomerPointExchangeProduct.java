/*
 * Plain holder pairing a product uid with the points needed to exchange one unit of it; an unset
 * pointExchangeOneProduct stays null.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;

public class CustomerPointExchangeProduct {

    private long productUid;

    // 积分兑换商品，每兑换一件商品需要的积分
    private BigDecimal pointExchangeOneProduct;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getPointExchangeOneProduct() {
        return pointExchangeOneProduct;
    }

    public void setPointExchangeOneProduct(BigDecimal pointExchangeOneProduct) {
        this.pointExchangeOneProduct = pointExchangeOneProduct;
    }
}

/*
 * Holds one nullable product uid, with no logic.
 */
package cn.garravan.valririo.checkout.domain;

public class PromotionSecondProductHalfPrice {

    private Long productUid;

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }
}

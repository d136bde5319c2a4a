/*
 * Carries extra per-item data for PendingOrderItem: a flag for open-table products and, for
 * temporary products, a nested detail holding a product string and a list of printer uids. Both
 * classes are plain serializable holders with no logic.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.util.List;

/**
 * 附加信息
 */
public class PendingOrderItemAdditionalInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 3698461016661643516L;

    /**
     * Primitive, so it reads false until set.
     */
    private boolean IsOpenTableProduct;
    private TemporaryProductDetail TemporaryProductDetail;

    public boolean isOpenTableProduct() {
        return IsOpenTableProduct;
    }

    public void setOpenTableProduct(boolean openTableProduct) {
        IsOpenTableProduct = openTableProduct;
    }

    public PendingOrderItemAdditionalInfo.TemporaryProductDetail getTemporaryProductDetail() {
        return TemporaryProductDetail;
    }

    public void setTemporaryProductDetail(PendingOrderItemAdditionalInfo.TemporaryProductDetail temporaryProductDetail) {
        TemporaryProductDetail = temporaryProductDetail;
    }

    /**
     * Static nested, so it holds no reference to an enclosing instance and can be serialized on
     * its own.
     */
    public static class TemporaryProductDetail implements Serializable, Cloneable {
        private static final long serialVersionUID = 5569297218394815567L;

        private String Product;
        /**
         * Stored and returned as the same list reference, so outside changes to the list are seen
         * here.
         */
        private List<Long> PrinterUids;

        public String getProduct() {
            return Product;
        }

        public void setProduct(String product) {
            Product = product;
        }

        public List<Long> getPrinterUids() {
            return PrinterUids;
        }

        public void setPrinterUids(List<Long> printerUids) {
            PrinterUids = printerUids;
        }
    }
}

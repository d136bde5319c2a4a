/*
 * A chain step that hands a product with tags still to select to addProduct and stops the chain;
 * all other products pass on.
 */
package cn.valririo.www.ticket.handler;

import cn.valririo.www.mo.Product;

/**
 * 商品销售：有需要选择的标签时，交由addProduct处理
 */
public abstract class ProductSyncListener extends SaleChainHandler {

    @Override
    public void handle(Product product) {
        // 需要选择标签
        if (product.tagHas2Select()) {
            addProduct(product);
            return;
        }

        nextHandler.handle(product);
    }
}

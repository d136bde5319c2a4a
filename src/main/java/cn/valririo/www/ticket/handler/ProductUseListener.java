/*
 * A chain step that diverts a point-exchangeable product to addProduct and stops the chain. It
 * does so only when the point rule is valid, points exchange is not yet in use (value 0) and the
 * sell mode is not 13. Otherwise the product passes on unchanged.
 */
package cn.valririo.www.ticket.handler;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.CustomerPointRuleUtil;

/**
 * 商品销售：积分兑换商品处理
 */
public abstract class ProductUseListener extends SaleChainHandler {

    @Override
    public void handle(Product product) {
        boolean productCanExchange = AppGlobals.sellingState.canExchangeByPoint(product.getSdkProduct());

        // 可用积分兑换且尚未使用积分兑换时，交由addProduct处理
        if (productCanExchange
                && CustomerPointRuleUtil.isPointRuleValid()
                && AppGlobals.sellingState.sellingData.usePointEx == 0
                && AppGlobals.sellingState.sellMode != 13) {
            addProduct(product);
            return;
        }

        nextHandler.handle(product);
    }
}

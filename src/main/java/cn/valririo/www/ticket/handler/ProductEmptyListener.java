/*
 * A chain step that clears the pass product choice, setting the option to -1 and the amount to
 * zero. It does so when points exchange is on for an exchangeable product, or when the sell mode
 * is 13. It always forwards the product to the next handler.
 */
package cn.valririo.www.ticket.handler;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.mo.Product;

import java.math.BigDecimal;

/**
 * 商品销售：积分兑换时清除计次商品选项
 */
public abstract class ProductEmptyListener extends SaleChainHandler {

    @Override
    public void handle(Product product) {
        var sdkProduct = product.getSdkProduct();

        boolean productCanExchange = AppGlobals.sellingState.canExchangeByPoint(sdkProduct);
        // 积分兑换或模式13时不使用计次商品
        if ((AppGlobals.sellingState.sellingData.usePointEx == 1 && productCanExchange) || AppGlobals.sellingState.sellMode == 13) {
            AppGlobals.sellingState.sellingData.usePassProductOption = -1;
            AppGlobals.sellingState.sellingData.passProductAmount = BigDecimal.ZERO;
        }

        nextHandler.handle(product);
    }
}

/*
 * A chain step for products sold at the current price. In price modes 3 and 4 such products are
 * refused with a toast. Otherwise the sale state tries to apply the current price; when that
 * returns false, addProduct takes over and the chain stops.
 */
package cn.valririo.www.ticket.handler;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.android_phone_pos.R;

/**
 * 商品销售：处理按当前价格销售的商品
 */
public abstract class ProductAddListener extends SaleChainHandler {

    @Override
    public void handle(Product product) {
        var sdkProduct = product.getSdkProduct();
        boolean productCanExchange = AppGlobals.sellingState.canExchangeByPoint(sdkProduct);
        // 积分兑换、包餐计次、会员赠送的可兑换商品都按非当前的价格来
        boolean isEmptyProduct = !(AppGlobals.sellingState.sellingData.usePointEx == 1 && productCanExchange)
                && AppGlobals.sellingState.getAvailablePassProducts(sdkProduct) != null;
        // A product counts as current-priced only if three things hold. It is not being exchanged
        // for points, it is not flagged by isEmptyProduct while the pass product option is 1, and
        // the product itself is marked current.
        boolean isCurrentProduct = !(AppGlobals.sellingState.sellingData.usePointEx == 1 && productCanExchange)
                && !(AppGlobals.sellingState.sellingData.usePassProductOption == 1 && isEmptyProduct)
                && sdkProduct.isCurrentProduct();

        // 价格模式3、4下不能购买按当前价格销售的商品
        if (AppConfig.priceMode == 3 || AppConfig.priceMode == 4) {
            if (isCurrentProduct) {
                ManagerApp.getInstance().showToast(R.string.hys_can_not_buy_current_price);
                return;
            }
        }

        if (isCurrentProduct) {// 按当前价格销售的商品
            // A true result lets the product continue down the chain.
            if (!AppGlobals.sellingState.applyCurrentPrice(sdkProduct)) {
                addProduct(product);
                return;
            }
        }

        nextHandler.handle(product);
    }
}

/*
 * A chain step that checks stock for the product's quantity unless the configuration skips it. On
 * failure, the subclass's handleStockFailure deals with it, pending notices are cleared and the
 * chain stops. The boolean that handleStockFailure returns is not used here.
 */
package cn.valririo.www.ticket.handler;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.mo.Product;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.vo.ProductStockCheckResult;

/**
 * 商品销售：处理库存关系，库存检查未通过时交由handleStockFailure处理
 */
public abstract class ProductStockListener extends SaleChainHandler {

    @Override
    public void handle(Product product) {
        var sdkProduct = product.getSdkProduct();
        if (!AppConfig.skipStockCheck) {
            ProductStockCheckResult productStockCheckResult = AppGlobals.sellingState.checkStock(sdkProduct, product.getQty());
            if (!productStockCheckResult.isResult()) {
                // 处理库存不足
                handleStockFailure(product, productStockCheckResult);
                SellingManager.clearPendingNotices();
                return;
            }
        }

        nextHandler.handle(product);
    }

    public abstract boolean handleStockFailure(Product product, ProductStockCheckResult productStockCheckResult);
}

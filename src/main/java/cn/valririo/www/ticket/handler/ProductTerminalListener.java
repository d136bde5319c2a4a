/*
 * A chain step that acts when the stop-sale check is on and the product's state is 3. It shows a
 * toast naming the product, clears pending notices and stops the chain; other products continue.
 */
package cn.valririo.www.ticket.handler;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.vo.SdkProduct;

// 商品销售：停售商品不允许销售
public abstract class ProductTerminalListener extends SaleChainHandler {

    @Override
    public void handle(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        if (AppConfig.stopSaleCheck && sdkProduct.getNewlyState() == 3) {
            String string = ManagerApp.getInstance().getString(R.string.product_has_stopped_selling, sdkProduct.getName());
            ManagerApp.getInstance().showToast(string);
            SellingManager.clearPendingNotices();
            return;
        }

        nextHandler.handle(product);
    }
}

/*
 * A chain step for serial-number-tracked products, active only when serial numbers are enabled and
 * the sell mode is not 13. If the product's serial flag is unset, its common attributes are
 * checked. When serial numbers are on for it, addProduct takes it if matching serial records
 * exist, otherwise a toast reports none; the chain stops either way. If the flag is set, the
 * product is refused when one with the same serial is already on the sale. All other products go
 * to the next handler.
 */
package cn.valririo.www.ticket.handler;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductCommonAttributeDao;
import cn.valririo.www.db.ProductSnDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;

/**
 * 商品销售：处理序列号管理的商品，同样的序列号只允许销售一件
 */
public abstract class ProductRemoveListener extends SaleChainHandler {

    @Override
    public void handle(Product product) {
        // 1、检查商品信息的启用序列号
        if (FeatureFlags.isSnEnabled() && AppGlobals.sellingState.sellMode != 13) {

            if (product.getEnableSn() == null) {
                // 初始化序列号商品
                var attributeList = ProductCommonAttributeDao.getInstance().query("productUid=?", new String[]{product.getSdkProduct().getUid() + ""});
                // Only the first attribute row is read. No row, or a flag other than 1, lets the
                // product continue down the chain.
                if (attributeList.size() > 0) {
                    var enableSn = attributeList.get(0).getEnableSN();
                    if (enableSn != null && enableSn == 1) {

                        // 选择要查询的序列号状态
                        int soldState = 1;
                        // Sell mode 2 without selling below stock looks up state 2 records; every
                        // other case looks up state 1.
                        if (AppGlobals.sellingState.sellMode == 2 && !AppGlobals.sellingState.allowBelowStock) {
                            soldState = 2;
                        } else {
                            soldState = 1;
                        }

                        var sns = ProductSnDao.getInstance().query("productUid=? and state=?", new String[]{product.getSdkProduct().getUid() + "", soldState + ""});
                        if (ListUtils.isNotEmpty(sns)) {
                            addProduct(product);
                        } else {
                            ManagerApp.getInstance().showToast(R.string.sn_is_sold_out);
                        }

                        return;
                    }
                }
            } else {
                // 已初始化，判断同商品&同序列号是否已添加到销售商品之中
                for (var soldProduct : AppGlobals.sellingState.sellingData.resultPlus) {
                    if (product.isSnEquals(soldProduct)) {
                        ManagerApp.getInstance().showToast(R.string.product_has_added);
                        return;
                    }
                }
            }
        }
        nextHandler.handle(product);
    }
}

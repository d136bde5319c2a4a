/*
 * A chain step that stops a sale with a toast when the signed-in account is a master account, or
 * when the configuration says the account cannot sell. The master check comes first, so a master
 * account gets that message even if selling is also turned off.
 */
package cn.valririo.www.ticket.handler;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.android_phone_pos.R;

/**
 * 商品销售：检查权限
 */
public abstract class ProductNoopListener extends SaleChainHandler {

    @Override
    public void handle(Product product) {
        // 判断账号有无销售权限
        if (AppGlobals.valririoAccount.getIsMaster()) {
            ManagerApp.getInstance().showToast(R.string.manager_account_can_not_sale);
            return;
        }
        if (!AppConfig.accountCanSale) {
            ManagerApp.getInstance().showToast(R.string.account_can_not_sale);
            return;
        }

        nextHandler.handle(product);
    }
}

/*
 * Routes a package-quantity confirmation either through a popup that also asks for a weight, or
 * straight to the listener when the weight flag is off.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.app.AppConfig;

import java.math.BigDecimal;

public class DeliverPackageHelper {

    public static void showDeliverPackage(BaseActivity activity, BigDecimal preQty, String deliverName,
                                          PopDeliverPackageFragment.QuantityWeightListener listener) {
        if (AppConfig.fnNeedWeight) {
            PopDeliverPackageFragment fragment = PopDeliverPackageFragment.Companion.create();
            fragment.setPreQty(preQty);
            fragment.setDeliverName(deliverName);
            fragment.setListener(listener);
            activity.showFromActivity(fragment);
        } else {
            // No popup is shown in this branch. The listener is called synchronously with the
            // given quantity unchanged, a zero weight and false as its third argument.
            listener.onConfirm(preQty, BigDecimal.ZERO,false);
        }
    }
}

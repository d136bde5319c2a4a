/*
 * Builds a fixed chain of product handlers for one BaseActivity and feeds each product into the
 * chain's head. The instance initializer links them in this order: an empty head, an ex-product
 * confirmation dialog, an empty handler, the current-price screen, the product tags screen, and a
 * ProductSaleCallback at the tail. Which link acts on a given product is decided by the handle
 * logic of the listener classes; the handlers here only supply the actions. The activity is stored
 * by the constructor and read by the handlers only when they run.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.content.Intent;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.mo.Product;
import cn.valririo.www.ticket.handler.ProductAddListener;
import cn.valririo.www.ticket.handler.ProductEmptyListener;
import cn.valririo.www.ticket.handler.ProductNoopListener;
import cn.valririo.www.ticket.handler.ProductSaleCallback;
import cn.valririo.www.ticket.handler.ProductSyncListener;
import cn.valririo.www.ticket.handler.ProductUseListener;

public class ProductHandlerChain {

    private BaseActivity activity;

    /**
     * Asks whether to use the ex product. Every dialog outcome records usePointEx (1 on confirm,
     * -1 on cancel or close) and then calls handle on this same link again, so the product goes
     * back through this link with the choice recorded.
     */
    private ProductUseListener exProductConfirmHandler = new ProductUseListener() {
        @Override
        public void addProduct(final Product product) {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.confirm_use_ex_product);
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onCancel() {
                    AppGlobals.sellingState.sellingData.usePointEx = -1;
                    ProductHandlerChain.this.exProductConfirmHandler.handle(product);
                }

                @Override
                public void onConfirm(Intent data) {
                    AppGlobals.sellingState.sellingData.usePointEx = 1;
                    ProductHandlerChain.this.exProductConfirmHandler.handle(product);
                }

                @Override
                public void onClose() {
                    AppGlobals.sellingState.sellingData.usePointEx = -1;
                    ProductHandlerChain.this.exProductConfirmHandler.handle(product);
                }
            });
            warningDialogFragment.showFromActivity(activity);
        }
    };
    private ProductEmptyListener noopHandler = new ProductEmptyListener() {
        @Override
        public void addProduct(Product product) {

        }
    };
    /**
     * Opens the current-price screen for the product on the owning activity.
     */
    private ProductAddListener productDetailHandler = new ProductAddListener() {
        @Override
        public void addProduct(Product product) {
            ActivityLauncher.openCurrentPrice(activity, product);
        }
    };

    /**
     * Opens the tags screen with -1 for both positions and request code 2006, so the result
     * returns to this chain's activity.
     */
    private ProductSyncListener productTagsHandler = new ProductSyncListener() {
        @Override
        public void addProduct(Product product) {
            //产品标签
            HysActivityLauncher.startProductTags(activity, product, -1, -1, 2006);
        }
    };

    private ProductNoopListener chainHead = new ProductNoopListener() {
        @Override
        public void addProduct(Product product) {

        }
    };

    /**
     * The last link; every product that passes the earlier links ends here.
     */
    private ProductSaleCallback chainTail = new ProductSaleCallback();

    {
        // This block runs before the constructor body, so the links exist as soon as the object
        // does. The order here fixes the order in which products meet the handlers, and inserting
        // a handler means relinking its neighbours.
        chainHead.setNextHandler(exProductConfirmHandler);
        exProductConfirmHandler.setNextHandler(noopHandler);
        noopHandler.setNextHandler(productDetailHandler);
        productDetailHandler.setNextHandler(productTagsHandler);
        productTagsHandler.setNextHandler(chainTail);
    }

    /**
     * The constructor is private; instances come from create.
     */
    private ProductHandlerChain(BaseActivity activity) {
        this.activity = activity;
    }

    public static ProductHandlerChain create(BaseActivity activity) {
        return new ProductHandlerChain(activity);
    }

    /**
     * Each call starts again at the head, so every product passes the whole chain in order.
     */
    public void dispatch(Product product) {
        chainHead.handle(product);
    }
}

/*
 * Routes a product chosen for sale through a fixed sequence of handler objects bound to one
 * activity, each able to act on the product by opening a screen, asking for confirmation or
 * showing a toast. The constructor links the nodes in the order head, terminal, stock, remove,
 * finish, use, empty, add, sync and then the sale callback, and sell enters at the head after
 * setting the product's merge-and-split flag. Dialog and screen steps finish asynchronously, so
 * their results continue from callbacks and do not return to sell. Choices made along the way are
 * written to the shared AppGlobals selling state.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.content.Intent;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CaseProductItemForRetailTable;
import cn.valririo.www.db.ProductCommonAttributeDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.ticket.handler.ProductAddListener;
import cn.valririo.www.ticket.handler.ProductEmptyListener;
import cn.valririo.www.ticket.handler.ProductFinishListener;
import cn.valririo.www.ticket.handler.ProductNoopListener;
import cn.valririo.www.ticket.handler.ProductRemoveListener;
import cn.valririo.www.ticket.handler.ProductSaleCallback;
import cn.valririo.www.ticket.handler.ProductStockListener;
import cn.valririo.www.ticket.handler.ProductSyncListener;
import cn.valririo.www.ticket.handler.ProductTerminalListener;
import cn.valririo.www.ticket.handler.ProductUseListener;
import cn.valririo.www.ticket.handler.SaleChainHandler;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.vo.ProductStockCheckResult;

public class ProductCheckChain {
    /**
     * Asks whether to use the point exchange. Each of the three dialog outcomes records the choice
     * in the shared selling data and then calls handle again on this same node with the product,
     * so the chain resumes from here only after the user answers.
     */
    private ProductUseListener useListener = new ProductUseListener() {
        @Override
        public void addProduct(final Product product) {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.confirm_use_ex_product);
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onDialogOkClick(Intent data) {
                    // OK sets usePointEx to 1 and clears applyPointExchangeMoney. Cancel and the
                    // other button both set usePointEx to -1 and leave applyPointExchangeMoney
                    // unchanged.
                    AppGlobals.sellingState.sellingData.usePointEx = 1;
                    AppGlobals.sellingState.sellingData.applyPointExchangeMoney = false;
                    useListener.handle(product);
                }

                @Override
                public void onDialogCancelClick() {
                    AppGlobals.sellingState.sellingData.usePointEx = -1;
                    useListener.handle(product);
                }

                @Override
                public void onDialogOtherClick() {
                    AppGlobals.sellingState.sellingData.usePointEx = -1;
                    useListener.handle(product);
                }
            });
            warningDialogFragment.showFromActivity(activity);
        }
    };

    private ProductEmptyListener emptyListener = new ProductEmptyListener() {
        @Override
        public void addProduct(Product product) {

        }
    };

    private ProductAddListener addListener = new ProductAddListener() {
        @Override
        public void addProduct(Product product) {
            ActivityLauncher.openCurrentPrice(activity, product);
        }
    };

    private ProductSyncListener syncListener = new ProductSyncListener() {
        @Override
        public void addProduct(Product product) {
            ActivityLauncher.openProductSelectNew(activity, product);
        }
    };

    private ProductNoopListener headListener = new ProductNoopListener() {
        @Override
        public void addProduct(Product product) {

        }
    };

    /**
     * Default end of the chain, reached after the sync node unless setSaleHandler relinks it.
     */
    private ProductSaleCallback saleListener = new ProductSaleCallback();

    private ProductStockListener stockListener = new ProductStockListener() {
        // Hands the product and its current quantity to a CaseProductChecker whose callback is
        // sellIfStocked, and returns the checker's result. A false result makes the unpack
        // dialog's OK handler show a stock toast instead.
        private boolean tryCase(final Product product) {
            return new CaseProductChecker(activity, p -> sellIfStocked(p)).tryCaseProduct(product, product.getQty());
        }

        private void sellIfStocked(final Product product) {
            // When no user option is loaded, or its stock-below-zero value is 0, the product moves
            // on to the next node without a stock check. Otherwise it moves on only if the selling
            // state reports enough stock; if not, a toast is shown and the chain stops here.
            if (AppGlobals.userOption == null || AppGlobals.userOption.getStockBelowZero() == 0) {
                nextHandler.handle(product);
            } else {
                if (AppGlobals.sellingState.hasEnoughStock(product)) {
                    nextHandler.handle(product);
                } else {
                    ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                }
            }
        }

        @Override
        public boolean handleStockFailure(final Product product, final ProductStockCheckResult result) {
            if (FeatureFlags.isBatchEnabled() && ProductCommonAttributeDao.getInstance().isBatchEnabled(product.getSdkProduct().getUid())) {
                ManagerApp.getInstance().showToast(R.string.stock_not_enough);
            } else if (AppConfig.allowCaseUnpack && AppGlobals.sellingState.sellMode == 1 && CaseProductItemForRetailTable.getInstance().hasProduct(product)) {
                WarningDialogFragment dialogFragment = WarningDialogFragment.createWithHintMessage(UiHelper.getString(R.string.confirm_unpack_product_warn));
                dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onDialogOkClick(Intent data) {
                        if (!tryCase(product)) {
                            // When the case attempt returns false, this falls back to the same two
                            // toasts used by the outer branches.
                            if (result.getCaseProducts().size() > 0) {
                                ManagerApp.getInstance().showToast(ManagerApp.getInstance().getString(R.string.product_stock_not_enough,
                                        result.getCaseProductNames()));
                            } else {
                                ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                            }
                        }
                    }

                    @Override
                    public void onDialogCancelClick() {

                    }

                    @Override
                    public void onDialogOtherClick() {

                    }
                });
                dialogFragment.showFromActivity(activity);
            } else if (result.getCaseProducts().size() > 0) {
                ManagerApp.getInstance().showToast(ManagerApp.getInstance().getString(R.string.product_stock_not_enough, result.getCaseProductNames()));
            } else {
                ManagerApp.getInstance().showToast(R.string.stock_not_enough);
            }

            return true;
        }

        @Override
        public void addProduct(Product product) {

        }
    };

    private ProductRemoveListener removeListener = new ProductRemoveListener() {
        @Override
        public void addProduct(Product product) {
            ActivityLauncher.openProductSnSelect(activity, product);
        }
    };

    private ProductFinishListener finishListener = new ProductFinishListener() {
        @Override
        public void addProduct(Product product) {

        }
    };

    private ProductTerminalListener terminalListener = new ProductTerminalListener() {
        @Override
        public void addProduct(Product product) {

        }
    };

    /**
     * Assigned in the constructor after the listener fields are built. The anonymous listeners
     * read it only when they run, so it is set by then.
     */
    private BaseActivity activity;

    private ProductCheckChain(BaseActivity activity) {
        this.activity = activity;

        // The order of these calls is the order in which products visit the nodes. saleListener is
        // only the default tail, since setSaleHandler can relink the sync node afterwards.
        headListener.setNextHandler(terminalListener);
        terminalListener.setNextHandler(stockListener);
        stockListener.setNextHandler(removeListener);
        removeListener.setNextHandler(finishListener);
        finishListener.setNextHandler(useListener);
        useListener.setNextHandler(emptyListener);
        emptyListener.setNextHandler(addListener);
        addListener.setNextHandler(syncListener);
        syncListener.setNextHandler(saleListener);
    }

    public static ProductCheckChain create(BaseActivity activity) {
        return new ProductCheckChain(activity);
    }

    public void sell(Product product) {
        // Set from the SDK product before the chain starts, so every node sees the flag: 1 when
        // the SDK product ignores merge or split, otherwise 0.
        product.setDisableMergeAndSplit(product.getSdkProduct().ignoreMergeOrSplit() ? 1 : 0);
        headListener.handle(product);
    }

    /**
     * 设置 Sync 节点之后的处理器
     */
    public void setSaleHandler(SaleChainHandler chainHandler) {
        // Replaces the default saleListener as the sync node's successor. Only the tail changes;
        // the earlier nodes stay linked as the constructor built them.
        syncListener.setNextHandler(chainHandler);
    }
}

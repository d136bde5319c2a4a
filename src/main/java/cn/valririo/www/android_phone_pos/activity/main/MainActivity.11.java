package cn.valririo.www.android_phone_pos.activity.main;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodMainView;
import cn.valririo.www.android_phone_pos.activity.comm.ProductCheckChain;
import cn.valririo.www.android_phone_pos.activity.main.action.MainActionCallback;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductCheckDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.ticket.handler.ProductSaleCallback;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 主收银UI
 */
public class MainActivity extends BaseActivity {
    private CategoryAdapter categoryAdapter;
    private MainActionCallback CURRENT_MODE;
    private HangAddMode HANG_ADD_MODE;
    private ProductCheckChain productCheckChain;
    private SdkCategoryOption selectedCategory;
    private ChineseFoodMainView chineseFoodMainView;
    private boolean plusOnePending;
    LinearLayout carLl;
    TextView checkoutTv;
    LinearLayout ctgLl;
    ListView ctgLs;
    /**
     * 取单按钮
     */
    ImageView hangGetIv;
    TextView hangTv;
    RelativeLayout hang_rl;
    ImageView leftIv;
    ImageView mainCarIv;
    ImageView noCodeIv;
    LinearLayout quickCheckoutRl;
    ImageView rightIv;
    TextView rightTv;
    ImageView scan_mode_iv;
    ImageView searchIv;
    RelativeLayout servingLl;
    /**
     * 标题栏
     */
    LinearLayout titleBar;
    View titleBarLeftDv;
    /**
     * 标题view
     */
    AutofitTextView titleTv;
    private long categoryUid;
    private boolean isReload;

    /**
     * 报损
     */
    class DiscardState extends ProductListState {


        DiscardState() {
            super();


        }

        @Override
        public void enter() {
            // The titles and warnings are assigned before super.enter() runs.
            titleRes = R.string.menu_discard;
            listTitleRes = R.string.discard_list;
            deleteWarningRes = R.string.discard_delete_warning;
            exitWarningRes = R.string.check_discard_exit;

            AppGlobals.sellingState.stateCode = 7;
            super.enter();
        }


        @Override
        public void onProductChosen(Product product) {
            super.onProductChosen(product);
            // The discard screen opens for every chosen product, after the parent has handled it.
            ActivityLauncher.openProductDiscard(MainActivity.this, product);
        }
    }

    /**
     * 盘点
     */
    class ProductCheckMode implements MainActionCallback {

        @Override
        public void enter() {
            AppGlobals.sellingState.stateCode = 3;
            titleBar.setBackgroundColor(UiHelper.getColor(R.color.colorCheckProduct));
            // The status and navigation bar colour setters exist only from API 21, so older
            // devices keep their default bars.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(UiHelper.getColor(R.color.colorCheckProduct));
                getWindow().setNavigationBarColor(UiHelper.getColor(R.color.colorCheckProduct));
            }
            titleTv.setText(R.string.menu_product_check);
            leftIv.setImageResource(R.drawable.ic_page_back);
            rightIv.setVisibility(View.GONE);
            titleBarLeftDv.setVisibility(View.GONE);
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setClickable(true);
            quickCheckoutRl.setVisibility(View.GONE);
            hangGetIv.setVisibility(View.GONE);
            noCodeIv.setVisibility(View.GONE);
            scan_mode_iv.setVisibility(View.GONE);
            searchIv.setVisibility(View.VISIBLE);
            servingLl.setVisibility(View.GONE);
            categoryAdapter = new CategoryAdapter(MainActivity.this);
            ctgLs.setAdapter(categoryAdapter);
            loadAllCheckList();
        }

        @Override
        public boolean exit() {
            // Leaving stocktake always succeeds, and the checked products are dropped. The list
            // reloads for all products or for the category still open.
            categoryUid = -999L;
            if (ctgLl.getVisibility() == View.VISIBLE) {
                refreshCategoryProducts(-999L);
            } else {
                refreshCategoryProducts(selectedCategory.getSdkCategory().getUid());
            }
            AppGlobals.sellingState.checkedProducts.clear();
            return true;
        }

        @Override
        public void onProductChosen(Product product) {
            SdkProduct sdkProduct = product.getSdkProduct();
            // Case products are counted on their own screen and skip the dialog and the +1 path.
            if (sdkProduct.getIsCaseProduct() == 1) {
                ActivityLauncher.openCaseProductCheck(MainActivity.this, product);
                return;
            }
            // Stocktake records are matched by category and product uid, and only those not tied
            // to a plan or participant count. Both values are passed as strings for the query
            // placeholders.
            List<SdkProductCK> list = ProductCheckDao.getInstance()
                    .querySdkProductCKs("syncUid=? AND uid=? AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ",
                    new String[]{"" + sdkProduct.getSdkCategory().getUid(), "" + sdkProduct.getUid()});
            // Mode 0 asks for the quantity in a dialog. Mode 1 adds one per scan. Any other mode
            // does nothing.
            if (AppConfig.productCheckInputMode == 0) {
                showProductCheckDialog(product, list, "");
            } else if (AppConfig.productCheckInputMode == 1) {
                showToastTextShort(product.getSdkProduct().getName() + " +1");
                if (ListUtils.isNotEmpty(list)) {
                    // The new quantity builds on the stored stock rather than replacing it. For
                    // example, a stored updateStock of 4 gives 5.
                    product.setQty(list.get(0).getUpdateStock().add(BigDecimal.ONE));
                } else {
                    product.setQty(BigDecimal.ONE);
                }
                AppGlobals.sellingState.addCheckProduct(product);
                onCaculateEvent(null);
            }
        }

        @Override
        public void confirm() {
            long checkCategoryUid;
            // A visible category list means the whole store is being counted (-999). Otherwise
            // only the selected category is, so selectedCategory must be set here.
            if (ctgLl.getVisibility() == View.VISIBLE) {
                checkCategoryUid = -999L;
            } else {
                checkCategoryUid = selectedCategory.getSdkCategory().getUid();
            }
            // The confirm screen opens only when the query counts at least one product. Otherwise
            // an empty-cart toast is shown.
            if (ProductCheckDao.getInstance().countProducts(checkCategoryUid, null, null, 2) > 0) {
                ActivityLauncher.openProductCheckConfirm(MainActivity.this, checkCategoryUid);
            } else {
                showToastResShort(R.string.check_car_empty);
            }
        }
    }


    class AppointmentMode extends SellingMode {

        @Override
        public void enter() {
            // The parent sets stateCode 1 and the menu icon. Both are overwritten after the call,
            // so this order must stay.
            super.enter();

            leftIv.setImageResource(R.drawable.ic_page_back);
            AppGlobals.sellingState.stateCode = 13;

            // The pass product choice is cleared (-1) and its amount zeroed, so no pass product
            // carries over into an appointment.
            AppGlobals.sellingState.sellingData.usePassProductOption = -1;
            AppGlobals.sellingState.sellingData.passProductAmount = BigDecimal.ZERO;

            titleTv.setText(R.string.select_appointment_product);

            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);
            checkoutTv.setText(R.string.product_selected);
        }

        @Override
        public void confirm() {
            super.confirm();
        }
    }

    /**
     * 退货
     */
    class RefundMode extends SellingMode {
        @Override
        public void enter() {
            AppGlobals.sellingState.stateCode = 2;
            titleBar.setBackgroundColor(UiHelper.getColor(R.color.colorRefund));
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(UiHelper.getColor(R.color.colorRefund));
                getWindow().setNavigationBarColor(UiHelper.getColor(R.color.colorRefund));
            }
            titleTv.setText(R.string.menu_product_back);
            checkoutTv.setText(R.string.back_product_btn);
            leftIv.setImageResource(R.drawable.ic_page_back);
            mainCarIv.setImageResource(R.drawable.main_car_refund);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            // Refund does not call SellingMode.enter(), so the shared view reset and sale reset
            // are done here directly.
            resetSellingView();
            hang_rl.setVisibility(View.GONE);
        }
    }

    class HangAddMode extends SellingMode {

        @Override
        public void enter() {
            // As with appointments, stateCode 6 and the back icon must come after super.enter(),
            // or the parent's values would win.
            super.enter();
            leftIv.setImageResource(R.drawable.ic_page_back);
            AppGlobals.sellingState.stateCode = 6;
            titleTv.setText(R.string.hang_add);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);
            checkoutTv.setText(R.string.hang_add);


        }
    }

    class SellingMode implements MainActionCallback {

        protected void resetSellingView() {
            titleBarLeftDv.setVisibility(View.VISIBLE);

            rightTv.setVisibility(View.GONE);
            rightIv.setVisibility(View.VISIBLE);

            quickCheckoutRl.setVisibility(View.VISIBLE);
            noCodeIv.setVisibility(View.VISIBLE);

            scan_mode_iv.setVisibility(View.VISIBLE);

            searchIv.setVisibility(View.VISIBLE);

            rightIv.setVisibility(View.VISIBLE);
            leftIv.setVisibility(View.VISIBLE);
            carLl.setEnabled(true);
            // This clears the current sale, so every mode that calls this starts with an empty
            // cart.
            AppGlobals.sellingState.resetSelling();

            categoryAdapter = new CategoryAdapter(MainActivity.this);
            ctgLs.setAdapter(categoryAdapter);

            if (ctgLl.getVisibility() == View.GONE) {
                ctgLl.setVisibility(View.VISIBLE);
            }
            if (AppGlobals.categoryOptions.size() > 0) {
                // The first-category click is posted, so it runs after the new adapter is
                // attached. It is skipped when there are no categories, since position 0 would not
                // exist.
                ctgLs.post(new Runnable() {
                    @Override
                    public void run() {
                        ctgLs.performItemClick(null, 0, 0L);
                    }
                });
            }
            updateMessageVisibility();
        }

        @Override
        public void enter() {
            AppGlobals.sellingState.stateCode = 1;
            // This comes before resetSellingView, which resets the sale. The hang count text is
            // therefore set from the tables, not from the cart.
            titleBar.setBackgroundColor(UiHelper.getColor(deadline.statebutton.R.color.colorPrimary));
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(UiHelper.getColor(deadline.statebutton.R.color.colorPrimaryDark));
                getWindow().setNavigationBarColor(UiHelper.getColor(deadline.statebutton.R.color.colorPrimaryDark));

            }
            titleTv.setText("");
            leftIv.setImageResource(R.drawable.ic_main_menu);
            mainCarIv.setImageResource(R.drawable.main_car);
            hang_rl.setVisibility(View.VISIBLE);

            if (AppConfig.serviceMode == 0) {
                servingLl.setVisibility(View.GONE);
                showHangMode();

                //设置取单count数量
                int tableCount = AppGlobals.countTables();
                hangTv.setText(getString(R.string.get_hang_ph, tableCount));

                hangTv.setEnabled(true);
                hangTv.setTextColor(UiHelper.getColor(R.color.grayNull));
            } else {
                servingLl.setVisibility(View.VISIBLE);
                showServingMode();
                if (AppConfig.hangAuto) {
                    showHangMode();
                } else {
                    checkoutTv.setText(R.string.hang);
                }
            }

            // The menu opens on reload for every selling mode except adding to a hung order.
            if (isReload && CURRENT_MODE != HANG_ADD_MODE) {
                ActivityLauncher.openMenu(MainActivity.this);
            }
            resetSellingView();

            // Service mode 6 shows the Chinese food view in place of the product list and turns
            // scan input off. The view is built once and reused on later entries.
            if (AppConfig.serviceMode == 6) {
                if (chineseFoodMainView == null) {
                    initChineseFood();
                } else {
                    chineseFoodMainView.init();
                    setChineseFoodVisibility(View.VISIBLE);
                }
                scanInputEnabled = false;
            } else {
                scanInputEnabled = true;
                if (chineseFoodMainView != null) {
                    chineseFoodMainView.destroy();
                    setChineseFoodVisibility(View.GONE);
                }
            }
        }

        @Override
        public boolean exit() {
            // Selling cannot be left while the cart holds items; the false return keeps the
            // current mode.
            if (AppGlobals.sellingState.sellingData.resultPlus.size() > 0) {
                showToastResShort(R.string.selling_warning);
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void onProductChosen(Product chosenProduct) {
            // Both branches sell. When canSell refuses, ClickGuard is reset first, so the click
            // guard does not stay set after a refused sale.
            if (AppGlobals.sellingState.canSell(chosenProduct)) {
                productCheckChain.sell(chosenProduct);

            } else {
                ClickGuard.reset();
                productCheckChain.sell(chosenProduct);
            }
        }

        @Override
        public void confirm() {
            // Checkout is launched only while the activity is active and the cart is not empty.
            if (isActive) {
                if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
                    ActivityLauncher.openCheckoutWithAuth(MainActivity.this);
                } else {
                    showToastResShort(R.string.car_empty);
                }
            }
        }
    }


    private class PlusOneListener extends ProductSaleCallback {

        @Override
        public void addProduct(Product product) {
            super.addProduct(product);
            // The name toast shows only once per pending +1. The flag is cleared by the first
            // product added.
            if (plusOnePending) {
                showToastTextShort(product.getSdkProduct().getName() + " +1");
                plusOnePending = false;
            }
        }
    }

}

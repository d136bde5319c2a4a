/*
 * Lists a customer's pass products and lets the cashier either use one card at a time or, when use
 * mode is on, tick several cards and apply them together with the products picked for combo cards.
 * passProducts holds the full list, and displayPassProducts is the filtered part of it that the
 * adapter shows; list positions index into displayPassProducts. Each launched screen reports back
 * through onActivityResult, keyed by request code, which updates one or both lists and sets
 * dataChanged. Back then returns the full list to the caller. Every attempt to use a card goes
 * first through checkUsable, and the shared fields clickedPosition, pendingPosition and
 * selectedIndex carry the chosen row across the round trip to another screen.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.v2.PassProductHelper;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;

import deadline.statebutton.StateButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class PassProductActivity extends BaseActivity {
    /**
     * View fields are package-private because the generated view binder assigns them directly.
     */
    ImageView leftIv;
    AutofitTextView titleTv;
    TextView rightTv;
    ListView passProductLv;
    StateButton buyTv;

    private SdkCustomer sdkCustomer;
    /**
     * Full list of the customer's cards. It is returned as the activity result when dataChanged is
     * set, so updates must reach this list as well as the display list.
     */
    private List<CheckedPassProduct> passProducts;
    /**
     * Filtered view built in refreshList and held by the adapter. clickedPosition and
     * pendingPosition are indexes into this list, not into passProducts.
     */
    private List<CheckedPassProduct> displayPassProducts;
    private CommonAdapter<CheckedPassProduct> passProductAdapter;
    /**
     * Stays -1 until a card is used from a row or through request 232. The request 34 and 259
     * handlers index displayPassProducts with it.
     */
    private int clickedPosition = -1;
    /**
     * Maps customerPassProductUid to the groupUid returned by combo selection (request 10), so
     * unticking a combo removes only that group's products from selectedProducts.
     */
    private HashMap<Long, Long> groupUidMap = new HashMap<>();

    // 已选套餐的商品
    private List<Product> selectedProducts = new ArrayList<>();
    // 是否启用使用模式
    private boolean useMode = FeatureFlags.isPassProductUseMode();
    // 是否有数据修改
    private boolean dataChanged = false;
    // 已选次卡的使用进度
    private int selectedIndex = -1;
    // 待使用的次卡位置
    private int pendingPosition = -1;
    // 用于记录选中的未使用的次卡
    private List<CheckedPassProduct> checkedPassProducts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_pass_product_v2);
        // Binding must come before any use of titleTv, rightTv or buyTv below.
        ButterKnife.bind(this);
        titleTv.setText(R.string.customer_detail_pass_product);
        rightTv.setVisibility(View.INVISIBLE);
        rightTv.setClickable(true);
        // In use mode the bottom button applies the ticked cards instead of opening the purchase
        // screen, so its label changes to match.
        if (useMode) {
            buyTv.setText(R.string.go2_use_pass_product);
        }

        // The card list comes from a static held by the customer detail screen's companion, not
        // from the intent; only the customer travels in the intent.
        passProducts = CustomerDetailActivityNew.Companion.getOwnPassProducts();
        sdkCustomer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");

        if (passProducts == null) {
            showToastResShort(R.string.no_pass_product);
            finish();
        }

        // Builds displayPassProducts and the adapter from passProducts.
        refreshList();

        // 清空次卡商品
        AppGlobals.sellingState.sellingData.tempProducts.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 服务次卡使用返回
        if (requestCode == 34) {
            // RESULT_OK swaps the returned card into the row at clickedPosition. Result code 1
            // instead carries a list of cards whose availableTimes are copied onto matching rows.
            if (resultCode == RESULT_OK) {
                CheckedPassProduct result = (CheckedPassProduct) data.getSerializableExtra("passProduct");
                displayPassProducts.set(clickedPosition, result);
            } else if (resultCode == 1) {
                List<PassProduct> updatePassProducts = (List<PassProduct>) data.getSerializableExtra("updatePassProducts");

                // 更新次卡
                for (CheckedPassProduct passProduct : displayPassProducts) {
                    for (PassProduct updatePassProduct : updatePassProducts) {
                        // Rows are matched by customerPassProductUid and the inner loop stops at
                        // the first match. Example: a row with uid 7 and 5 times left, and an
                        // update entry for uid 7 with 3, leaves the row at 3; rows with no
                        // matching entry keep their count.
                        if (passProduct.getPassProduct().getCustomerPassProductUid() == updatePassProduct.getCustomerPassProductUid()) {
                            passProduct.getPassProduct().setAvailableTimes(updatePassProduct.getAvailableTimes());
                            break;
                        }
                    }
                }
            }
            // The RESULT_OK branch only replaced an object in displayPassProducts, so this copies
            // display rows back into passProducts by uid before the list is returned on back.
            syncPassProducts();
            passProductAdapter.notifyDataSetChanged();
            dataChanged = true;
        }
        // 更新次卡列表
        else if (requestCode == 32) {
            if (resultCode == RESULT_OK) {
                // Request 32 replaces the whole list, so refreshList rebuilds both the filter and
                // the adapter instead of just notifying.
                passProducts = (List<CheckedPassProduct>) data.getSerializableExtra("passProducts");
                refreshList();
                dataChanged = true;
            }
        }
        // 次卡使用返回
        else if (requestCode == 35) {
            if (resultCode == RESULT_OK) {
                CheckedPassProduct result = (CheckedPassProduct) data.getSerializableExtra("passProducts");
                if (result != null) {
                    // Finds the returned card by uid. In use mode a card left with 0 times is
                    // removed, and otherwise only its count is updated; outside use mode the row
                    // is removed whatever its count. The break after the first match keeps a
                    // removal from shifting later indexes in the loop.
                    for (int i = 0; i < displayPassProducts.size(); i++) {
                        if (displayPassProducts.get(i).getPassProduct().getCustomerPassProductUid()
                                != result.getPassProduct().getCustomerPassProductUid()) {
                            continue;
                        }

                        if (useMode) {
                            if (result.getPassProduct().getAvailableTimes() == 0) {
                                displayPassProducts.remove(i);
                            } else {
                                displayPassProducts.get(i).getPassProduct().setAvailableTimes(result.getPassProduct().getAvailableTimes());
                            }
                        } else {
                            displayPassProducts.remove(i);
                        }

                        break;
                    }

                    // The same rule is applied to the full list on its own, because the card can
                    // sit at a different index there than in the filtered list.
                    for (int i = 0; i < passProducts.size(); i++) {
                        if (passProducts.get(i).getPassProduct().getCustomerPassProductUid()
                                != result.getPassProduct().getCustomerPassProductUid()) {
                            continue;
                        }

                        if (useMode) {
                            if (result.getPassProduct().getAvailableTimes() == 0) {
                                passProducts.remove(i);
                            } else {
                                passProducts.get(i).getPassProduct().setAvailableTimes(result.getPassProduct().getAvailableTimes());
                            }
                        } else {
                            passProducts.remove(i);
                        }

                        break;
                    }
                }
                // The adapter holds the displayPassProducts object itself, so notifying is enough
                // and no rebuild is needed.
                passProductAdapter.notifyDataSetChanged();
                dataChanged = true;
            }
        }
        else if (requestCode == 232) {
            // pendingPosition was set by the usage-log row click in non-use mode. With result code
            // 1 that card is checked again and then used the same way as a direct tap on the use
            // button.
            if (resultCode == 1 && checkUsable(pendingPosition)) {
                clickedPosition = pendingPosition;
                CheckedPassProduct checkedPassProduct = displayPassProducts.get(clickedPosition);
                // Cards bound to neither a product nor a combo go to the service screen; all
                // others go to the normal use screen with the customer.
                if (isUnlimitedProduct(checkedPassProduct)) {
                    ActivityLauncher.openServicePassProduct(this, checkedPassProduct);
                } else {
                    ActivityLauncher.openUsePassProduct(this, checkedPassProduct, sdkCustomer);
                }
            }
        }
        // 套餐选择返回
        else if (requestCode == 10) {
            // pendingPosition is set just before the combo dialog opens. The -1 test skips results
            // that were not started from a combo row.
            if (resultCode == RESULT_OK && pendingPosition > -1) {
                // groupUid defaults to -1 when the extra is missing, and it is stored under the
                // card's uid for later removal of that group's products.
                long groupUid = data.getLongExtra("groupUid", -1L);
                CheckedPassProduct checkedPassProduct = displayPassProducts.get(pendingPosition);
                groupUidMap.put(checkedPassProduct.getPassProduct().getCustomerPassProductUid(), groupUid);

                java.util.List<Product> checkedProduct =
                        (java.util.List<Product>) data.getSerializableExtra("product");
                // Picked products build up across combos, and the card counts as ticked only once
                // a selection comes back, so cancelling the dialog leaves it unticked.
                selectedProducts.addAll(checkedProduct);
                checkedPassProducts.add(checkedPassProduct);
                passProductAdapter.notifyDataSetChanged();
            }
        }
        // 次卡套餐选商品
        else if (requestCode == 259) {
            if (resultCode == RESULT_OK) {
                ArrayList<Product> productList = (ArrayList<Product>) data.getSerializableExtra("products");
                // The picked products are added to the global temp list that onCreate clears on
                // entry.
                AppGlobals.sellingState.sellingData.tempProducts.addAll(productList);
                if (useMode) {
                    // selectedIndex was already moved past the card that opened this round trip,
                    // so this resumes with the next ticked card.
                    useNextSelected();
                } else {
                    // 使用当前次卡
                    ActivityLauncher.openUsePassProduct(this, displayPassProducts.get(clickedPosition), sdkCustomer);
                }
            }
        }
    }

    /**
     * 次卡使用后同步信息
     */
    private void syncPassProducts() {
        // For each full-list entry, the first display row with the same uid replaces it; entries
        // that the filter left out of the display are not touched.
        for (int i = 0; i < passProducts.size(); i++) {
            for (CheckedPassProduct passProduct : displayPassProducts) {
                if (passProducts.get(i).getPassProduct().getCustomerPassProductUid()
                        == passProduct.getPassProduct().getCustomerPassProductUid()) {
                    passProducts.set(i, passProduct);
                    break;
                }
            }
        }
    }

    @Override
    public void onTitleLeftClick(View v) {
        // With changes, the full list is returned as RESULT_OK so the caller can refresh. Without
        // changes, the base class's default back behaviour runs.
        if (dataChanged) {
            Intent intent = new Intent();
            intent.putExtra("passProducts", (Serializable) passProducts);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onTitleLeftClick(v);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back takes the same path and returns true, so the base activity does not also
        // handle the event and finish without the result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick(null);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buy_tv:
                if (useMode) {
                    // Starting at 0 makes useNextSelected walk the ticked cards from the beginning
                    // on every press.
                    selectedIndex = 0;
                    useNextSelected();
                } else {
                    // A cashier without this permission id gets an authorisation dialog for the
                    // same id. Success opens purchase, and cancel does nothing.
                    if (AppGlobals.cashierData.getLoginCashier().hasAuth(1376285462371437378L)) {
                        ActivityLauncher.openBuyPassProduct(this, sdkCustomer);
                    } else {
                        AuthDialogFragment fragment =
                                AuthDialogFragment.newInstance(new long[]{1376285462371437378L});
                        fragment.setCallback(new AuthDialogFragment.AuthListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onAuthSuccess(SdkCashier authCashier) {
                                ActivityLauncher.openBuyPassProduct(PassProductActivity.this, sdkCustomer);
                            }
                        });
                        fragment.showFromActivity(this);
                    }
                }
                break;
            case R.id.expired_tv:
                // The same screen is opened with 0 from the expired button and 1 from the used
                // button.
                ActivityLauncher.openPassProductExpiredOrUsed(currentActivity, 0);
                break;
            case R.id.used_tv:
                ActivityLauncher.openPassProductExpiredOrUsed(currentActivity, 1);
                break;
            case R.id.refund_tv:
                // The refund screen gets a freshly filtered copy of passProducts with the same
                // filter argument that refreshList uses.
                ActivityLauncher.openBackPassProduct(currentActivity, sdkCustomer,
                        PassProductHelper.filterPassProducts(passProducts, 2));
                break;
            default:
                break;
        }
    }

    /**
     * 依次使用已选择的次卡
     */
    private void useNextSelected() {
        // Walks the ticked cards from selectedIndex, moving the index forward before each check.
        // The first unlimited card opens the service screen and returns, and a later call resumes
        // after it. Example: ticked [A normal, B unlimited, C normal] starting at 0 skips A, opens
        // B and leaves the index at 2; the next call skips C and leaves the loop.
        while (selectedIndex < checkedPassProducts.size()) {
            CheckedPassProduct checkedPassProduct = checkedPassProducts.get(selectedIndex);
            ++selectedIndex;
            // 未绑定商品和套餐的次卡
            if (isUnlimitedProduct(checkedPassProduct)) {
                ActivityLauncher.openServicePassProduct(this, checkedPassProduct);
                return;
            }
        }

        // Once no unlimited card is left, the ticked cards and picked products are applied, and
        // the activity finishes with result code 1. With nothing ticked it asks the user to select
        // first.
        if (checkedPassProducts.size() > 0) {
            PassProductHelper.applyCheckedPassProducts(checkedPassProducts, selectedProducts);
            setResult(1);
            finish();
        } else {
            showToastResShort(R.string.select_pass_product_first);
        }
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // Runs on create and after request 32. Each run replaces both the display list and the
        // adapter, so older adapters and positions no longer apply.
        displayPassProducts = PassProductHelper.filterPassProducts(passProducts, 2);
        passProductAdapter = new CommonAdapter<CheckedPassProduct>(currentActivity, displayPassProducts, R.layout.adapter_pass_product_v2) {
            @Override
            public void convert(ViewHolder holder, CheckedPassProduct item, int position) {
                // A new Binder for each row lets that row's click listeners keep its own item and
                // position.
                new Binder(item, position).bindItem(holder);
            }

            class Binder {
                CheckedPassProduct checkedItem;
                PassProduct passProduct;
                CheckedPassProduct displayItem;
                int position;

                Binder(CheckedPassProduct checkedPassProduct, int position) {
                    this.checkedItem = checkedPassProduct;
                    this.passProduct = checkedPassProduct.getPassProduct();
                    this.position = position;
                    // displayItem is read from displayPassProducts at the adapter position and is
                    // the object checked for membership in checkedPassProducts.
                    this.displayItem = displayPassProducts.get(position);
                }

                void bindItem(ViewHolder holder) {
                    PassProductHelper.bindPassProduct(currentActivity, holder, passProduct);

                    // In use mode, tapping the row body toggles selection and the action area
                    // opens the usage log read-only (false). Outside use mode the roles swap: the
                    // row body opens the usage log with true, and the action area uses the card.
                    if (useMode) {
                        holder.setVisible(R.id.check_iv, View.VISIBLE);
                        holder.setSelect(R.id.check_iv, checkedPassProducts.contains(displayItem));
                        holder.setViewOnClickListener(R.id.use_log_ll, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 是套餐
                                if (passProduct.getPromotionRuleUid() > 0) {
                                    if (checkUsable(position)) {
                                        // 已选中则取消选择
                                        if (checkedPassProducts.contains(displayItem)) {
                                            // Unticking a combo removes the card, its uid from the
                                            // selling state, and every picked product whose
                                            // groupUid equals the one stored when the combo was
                                            // chosen.
                                            checkedPassProducts.remove(displayItem);
                                            AppGlobals.sellingState.removePassProductUid(passProduct.getCustomerPassProductUid());
                                            // 删除选择的商品
                                            long groupUid = groupUidMap.get(passProduct.getCustomerPassProductUid());
                                            Iterator<Product> it = selectedProducts.iterator();
                                            while (it.hasNext()) {
                                                if (groupUid == it.next().getGroupUid()) {
                                                    it.remove();
                                                }
                                            }
                                            passProductAdapter.notifyDataSetChanged();
                                        } else {
                                            // Ticking waits for the combo dialog; the request 10
                                            // handler adds the card to the ticked list once
                                            // products come back.
                                            pendingPosition = position;
                                            PassProductHelper.openComboDialog(PassProductActivity.this, passProduct);
                                        }
                                    }
                                }
                                // 普通次卡
                                else {
                                    if (checkUsable(position)) {
                                        // A normal card has no products to choose, so a tap
                                        // toggles it directly after checkUsable passes.
                                        if (!checkedPassProducts.contains(displayItem)) {
                                            checkedPassProducts.add(displayItem);
                                        } else {
                                            checkedPassProducts.remove(displayItem);
                                        }

                                        passProductAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                        holder.setText(R.id.action_tv, getString(R.string.pass_product_use_log));
                        holder.setViewOnClickListener(R.id.use_pass_product_ll, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 使用记录
                                ActivityLauncher.openPassProductUsage(currentActivity, passProduct.getCustomerPassProductUid(), false);
                            }
                        });
                    } else {
                        holder.setViewOnClickListener(R.id.use_log_ll, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Recording the row lets a request 232 result with code 1 go on to
                                // use this card.
                                pendingPosition = position;
                                ActivityLauncher.openPassProductUsage(currentActivity, passProduct.getCustomerPassProductUid(), true);
                            }
                        });
                        holder.setText(R.id.action_tv, getString(R.string.action_use_pass_product));
                        holder.setVisible(R.id.check_iv, View.GONE);
                        holder.setViewOnClickListener(R.id.use_pass_product_ll, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (checkUsable(position)) {
                                    // The request 34 and 259 handlers read this position once the
                                    // launched screen returns.
                                    clickedPosition = position;
                                    if (isUnlimitedProduct(checkedItem)) {
                                        ActivityLauncher.openServicePassProduct(PassProductActivity.this, checkedItem);
                                    } else {
                                        ActivityLauncher.openUsePassProduct(PassProductActivity.this,
                                                checkedItem, sdkCustomer);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        };
        passProductLv.setAdapter(passProductAdapter);
    }

    /**
     * Unlimited means the card has product uid 0 and promotion rule uid 0, so it is bound to
     * neither a product nor a combo.
     */
    private boolean isUnlimitedProduct(CheckedPassProduct checkedPassProduct) {
        return checkedPassProduct.getPassProduct().getProductUid() == 0
                && checkedPassProduct.getPassProduct().getPromotionRuleUid() == 0;
    }

    /**
     * 判断是否符合使用条件
     *
     * @param position 列表位置
     */
    private boolean checkUsable(int position) {
        // 防止快速重复点击
        if (ClickGuard.isFastClick("passProductList")) {
            // A tap that comes too soon after another is dropped without a toast. Every row in the
            // list shares the same guard key.
            return false;
        }

        AppLog.printLong("cardLs onItemClick = " + position);
        CheckedPassProduct checkedPassProduct = displayPassProducts.get(position);
        PassProduct passProduct = checkedPassProduct.getPassProduct();

        // 商品已停售
        SdkProduct product = ProductDao.getInstance().findProductByUid(passProduct.getProductUid());
        // This check runs only when the stopped-selling config flag is on. A product that is not
        // found (null) skips it, and a found product with state 3 blocks use with a toast naming
        // it.
        if (product != null && AppConfig.checkStopSelling && product.getNewlyState() == 3) {
            ManagerApp.getInstance().showToast(getString(R.string.product_has_stopped_selling, product.getName()));
            return false;
        }

        // Expiry and start times are compared as strings with the current date-time string, which
        // keeps time order when both use the same fixed-width format.
        String expireDateTime = passProduct.getExpireDate();
        // 使用限制
        if (passProduct.getUsageLimitType() != 0
                && checkedPassProduct.getUseTimesFromCountStartTime() >= passProduct.getUsageLimitTimes()) {
            // Blocks when a limit type is set and the uses since the count start have reached the
            // limit. Example: type 1, limit 2, used 2 builds a message for a daily limit of 2 with
            // 2 already used. An unknown type adds no period text.
            StringBuilder sb = new StringBuilder(32);
            sb.append("使用限制：");

            switch (passProduct.getUsageLimitType()) {
                case 1:
                    sb.append("每日限制使用");
                    break;
                case 2:
                    sb.append("每星期限制使用");
                    break;
                case 3:
                    sb.append("每月限制使用");
                    break;
                default:
            }

            sb.append(passProduct.getUsageLimitTimes()).append("次");
            sb.append("，已经使用").append(checkedPassProduct.getUseTimesFromCountStartTime()).append("次");

            showToastTextShort(sb.toString());
            return false;
        }

        if (passProduct.getEnable() == 0
                || passProduct.getAvailableTimes() <= 0
                || (!StringUtil2.isNullOrEmpty(expireDateTime)
                && expireDateTime.compareTo(DateUtil.getDateTimeStr()) < 0)) {
            // When several faults hold at once, the first one in order gets the toast: disabled,
            // then zero times left, then expired.
            if (passProduct.getEnable() == 0) {
                showToastResShort(R.string.pass_product_invalid);
            } else if (passProduct.getAvailableTimes() == 0) {
                showToastResShort(R.string.pass_product_cnt_zero);
            } else if (!StringUtil2.isNullOrEmpty(expireDateTime)
                    && expireDateTime.compareTo(DateUtil.getDateTimeStr()) < 0) {
                showToastResShort(R.string.pass_product_expired);
            }
            return false;
        }

        // 收银工作窗口有商品
        if (AppGlobals.sellingState.sellingData.resultPlus.size() > 0
                && checkedPassProducts.size() == 0) {
            // Blocks while the checkout already holds items and no card is ticked yet. Once one
            // card is ticked, further cards pass this test.
            showToastResShort(R.string.selling_warning);
            return false;
        }

        // 时间未生效
        if (!TextUtils.isEmpty(passProduct.getValidStartTime())
                && passProduct.getValidStartTime().compareTo(DateUtil.getDateTimeStr()) > 0) {
            // A start time later than now means the card is not yet in effect.
            showToastResShort(R.string.pass_product_not_yet_effective);
            return false;
        }

        // True only after every check above has passed.
        return true;
    }
}

/*
 * Shows the current sale's cart as a list, with total amount and quantity, and lets the cashier
 * edit lines, ask to clear the cart, check out or hang the order. It reads and changes the shared
 * AppGlobals.sellingState: tapping an item opens a product or combo editor, and that editor's
 * result comes back through onActivityResult, which replaces, adds or removes lines in that state.
 * Checkout, hang and their bus events are handled by ShoppingCarFunActivity. This class adds the
 * views, sets button labels per AppConfig.funMode and sellMode, and rebuilds the list when a
 * RefreshEvent of TYPE_MAIN_SHOWED arrives.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.PromotionComboDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.List;

public class ShoppingCarActivity extends ShoppingCarFunActivity {

    // Views are bound by ShoppingCarActivity$$ViewBinder
    ListView ls;
    TextView checkoutBtn;
    ImageView leftIv;
    TextView titleTv;
    TextView rightTvClear;
    TextView amountTv;
    TextView qtyTv;
    LinearLayout carInfoLl;
    TextView hangBtn;
    /**
     * Replaced by a new instance on each main-showed refresh; the item listener reads this field,
     * so later taps use the current adapter.
     */
    private SaleList3Adapter saleList3Adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When restoredFromState is true after super.onCreate, no layout, binding, bus
        // registration or listener setup happens here.
        if (restoredFromState) {
            return;
        }

        setContentView(R.layout.activity_shopping_car);
        // Must come before any view access below, because every view field is null until bound.
        ButterKnife.bind(this);
        registerBus();

        // With hangCheckout true, initOnFirstFocus clicks checkout automatically, and a result of
        // request 16 that is neither OK nor 1 still finishes with OK.
        hangCheckout = getIntent().getBooleanExtra("hangCheckout", false);

        titleTv.setText(R.string.shopping_car);
        rightTvClear.setText(R.string.clear);
        rightTvClear.setClickable(true);

        ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<GroupProduct> groupProducts = saleList3Adapter.getGroupProducts();
                // Ignores taps past the adapter's groups; for example, position 3 with 3 groups
                // (indices 0 to 2) returns here.
                if (ListUtils.isEmpty(groupProducts) || position > groupProducts.size() - 1) {
                    return;
                }

                GroupProduct groupProduct = groupProducts.get(position);
                // A group with a main product is edited as a single product; otherwise only a
                // PROMOTION_COMBO group is handled, and any other group type does nothing.
                Product product = groupProduct.getMainProduct();
                if (product != null) {
                    Intent intent = new Intent(ShoppingCarActivity.this, ProductDetailActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("product", product);
                    // Position is sent along so that onActivityResult can replace or remove the
                    // line at that index when the editor returns.
                    intent.putExtra("from", 1);
                    ActivityLauncher.openProductSelectForResult(ShoppingCarActivity.this, intent);
                } else if (groupProduct.getGroupType().equals("PROMOTION_COMBO")) {
                    Long groupUid = groupProduct.getGroupUid();

                    SdkPromotionComboGroup comboGroup = null;
                    // Takes the first combo group whose promotion rule uid equals the group's uid;
                    // none found means the combo_not_exist toast.
                    for (SdkPromotionComboGroup spcg : AppGlobals.sellingState.comboGroups) {
                        if (spcg.getSdkPromotionRule().getUid() == groupUid) {
                            comboGroup = spcg;
                            break;
                        }
                    }

                    if (comboGroup == null) {
                        showToastResShort(R.string.combo_not_exist);
                        return;
                    }

                    // The rule uid goes in as a string selection argument; an empty result stops
                    // with combo_product_not_exist.
                    List pcs = PromotionComboDao.getInstance().query("promotionRuleUid=?", new String[]{"" + groupUid});
                    if (pcs.size() == 0) {
                        showToastResShort(R.string.combo_product_not_exist);
                        return;
                    }
                    AppLog.printLong("comboGroup = " + comboGroup);

                    // The queried combo products are stored in the shared selling data before the
                    // combo selector opens with the same list, the combo name, its min and max
                    // price and the list position.
                    AppGlobals.sellingState.sellingData.promotionCombos = pcs;
                    ActivityLauncher.openComboSelect(ShoppingCarActivity.this, comboGroup.getComboName(), pcs, comboGroup.getComboPrice(), comboGroup.getComboPriceMax(), position);
                }
            }
        });

        saleList3Adapter = new SaleList3Adapter(this);
        ls.setAdapter(saleList3Adapter);


        // Button setup depends on funMode and sellMode, and any combination not listed keeps the
        // layout's hang button and checkout text. For example, funMode 1 without clientCheckout
        // and sellMode 1 hides the hang button and labels checkout with R.string.hang.
        if (AppConfig.funMode == 0) {
            if (AppGlobals.sellingState.sellMode == 2) {
                hangBtn.setVisibility(View.GONE);
            } else if (AppGlobals.sellingState.sellMode == 6) {
                hangBtn.setVisibility(View.GONE);
                checkoutBtn.setText(R.string.hang_add);
            } else if (FeatureFlags.showSettleAccounts()) {
                checkoutBtn.setText(R.string.settle_accounts);
            }
        } else if (AppConfig.funMode == 1) {
            if (!AppConfig.clientCheckout) {
                hangBtn.setVisibility(View.GONE);
                if (AppGlobals.sellingState.sellMode == 1) {
                    checkoutBtn.setText(R.string.hang);
                } else if (AppGlobals.sellingState.sellMode == 6) {
                    checkoutBtn.setText(R.string.hang_add);
                }
            } else {
                if (AppGlobals.sellingState.sellMode == 6) {
                    hangBtn.setVisibility(View.GONE);
                    checkoutBtn.setText(R.string.hang_add);
                }
            }
        } else if (AppConfig.funMode == 4) {
            hangBtn.setVisibility(View.GONE);
        }

        // The currency symbol is prefixed to the formatted amount; both totals are read here and
        // again only on a refresh event.
        amountTv.setText(getString(R.string.shopping_car_amount, CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount)));
        qtyTv.setText(getString(R.string.shopping_car_qty, NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.totalQty)));
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AppConfig.funMode == 4) {
            applyImmersiveMode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Runs from the base class's first-focus hook rather than onCreate; performClick still
        // passes through onClick's ClickGuard and isFinishing checks.
        if (hangCheckout) {
            checkoutBtn.performClick();
        }

        return super.initOnFirstFocus();
    }

    @Override
    public void onTitleLeftClick(View v) {
        // Hides the list before the base class handles the left title click.
        ls.setVisibility(View.GONE);
        super.onTitleLeftClick(v);
    }

    @Override
    public void onTitleRightClick(View v) {
        // Clearing needs confirmation: onConfirm returns result code 1 to the caller and finishes,
        // while cancel or close leaves the cart open.
        WarningDialogFragment frag = WarningDialogFragment.createWithMessageRes(R.string.clear_product_warning);
        frag.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent args) {
                setResult(1);
                finish();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onClose() {

            }
        });
        frag.showFromActivity(this);
    }

    @Subscribe
    public void onCaculateEvent(RefreshEvent event) {
        // Refresh events of any other type are ignored.
        if (event.getType() != RefreshEvent.TYPE_MAIN_SHOWED) {
            return;
        }

        AppLog.printLong("onCaculateEvent show");
        saleList3Adapter = new SaleList3Adapter(this);
        ls.setAdapter(saleList3Adapter);
        amountTv.setText(getString(R.string.shopping_car_amount, CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount)));
        qtyTv.setText(getString(R.string.shopping_car_qty, NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.totalQty)));
    }

    @Override
    @Subscribe
    public void onHangEvent(HangEvent event) {
        super.onHangEvent(event);
    }

    @Override
    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        super.onLoadingEvent(loadingEvent);
    }

    public void onClick(View view) {
        // Drops fast repeat clicks and clicks while finishing; any id other than the two buttons
        // falls through the switch.
        if (ClickGuard.isFastClick() || isFinishing()) {
            return;
        }
        switch (view.getId()) {
            case R.id.checkout_btn:
                checkout();
                break;
            case R.id.add_hang_btn:
                // Add-hang goes straight to the table or mark-number commit screen with the
                // current remark, without the empty-cart check that checkout applies.
                ActivityLauncher.openTableOrNoCommitMark(this, remark);
                break;
        }
    }

    @Override
    public void finishWithOk() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class first handles request codes 16, 47, 48 and 49.
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results of request codes 9 and 295 edit the cart, and data must be present in
        // that case.
        if (requestCode == 9 || requestCode == 295) {
            if (resultCode == Activity.RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                int position = data.getIntExtra("position", -1);
                int groupPosition = data.getIntExtra("groupPosition", -1);
                // A positive quantity keeps the line: it replaces the line at position, or the
                // line at position inside groupPosition when groupPosition is not -1. Zero or
                // negative quantity removes it. For example, qty 2 with groupPosition -1 and
                // position 4 calls replaceOrAddProduct(product, 4).
                if (product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    if (groupPosition > -1) {
                        AppGlobals.sellingState.replaceGroupProduct(product, groupPosition, position);
                    } else {
                        AppGlobals.sellingState.replaceOrAddProduct(product, position);
                    }
                } else {
                    if (groupPosition > -1) {
                        AppGlobals.sellingState.removeGroupProduct(groupPosition, position);
                    } else {
                        AppGlobals.sellingState.removeProductAt(position);
                    }
                }
            }
        }
    }
}

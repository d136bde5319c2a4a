/*
 * Shows a popup-style editor for one product's quantity and, depending on the caller's "tag_from"
 * value, its price, total amount, gift quantity, unit, supplier, serial numbers and batches.
 * onCreate reads the Product and options from the intent, inflates and binds the layout, seeds the
 * fields through setProduct, then shows or hides rows per mode. A single number-keyboard fragment
 * writes into whichever TextView is currently selected. Each keypress recomputes totals and the
 * serial-number count. The keyboard's action listener checks stock and serial counts, copies the
 * entered values back into the product and returns it with its list position. Supplier,
 * serial-number and batch screens report back through onActivityResult, which replaces supplier or
 * product.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNew;
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.outbound.PriceType;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.api.StockChecker;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.ProductCommonAttributeDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.product.ProductUnitSelectorKt;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import java.math.BigDecimal;
import java.util.List;

import kotlin.Pair;

/**
 * Pop商品编辑，输入商品盘点、出入库数量时的编辑界面，支持输入序列号、批次和赠送数量
 */
public class PopProductBatchCheckActivity extends PopBaseActivity {
    /**
     * These view fields are assigned by the generated ViewBinder by name, so renaming or retyping
     * one means its binder line must match. They stay null until ButterKnife.bind runs in
     * onCreate.
     */
    TextView currentStockTv;
    TextView currentUnitTv;
    ImageView arrowDown;
    LinearLayout unitLl;
    LinearLayout unitContentLl;
    FrameLayout keyboardFl;
    LinearLayout rootRl;
    View dv;
    TextView nameTv;
    LinearLayout currentStockLl;
    TextView priceTv;
    TextView currentPriceTv;
    LinearLayout currentPriceLl;
    View dv2;
    TextView totalPriceTv;
    TextView totalCurrentPriceTv;
    LinearLayout totalPriceLl;
    View dv3;
    RelativeLayout remarkRl;
    TextView remarkTv;
    TextView remarkTitleTv;
    TextView titleTv;
    RelativeLayout snRl;
    TextView barcodeTv;
    TextView snTv;
    ImageButton addIv;
    ImageButton subIv;

    LinearLayout giftLl;
    View giftDv;
    ImageView giftSubIv;
    TextView giftQtyTv;
    ImageView giftAddIv;
    RelativeLayout batchNoRl;
    TextView batchNoTv;

    /**
     * The one keypad for every editable field. setInputView redirects keys to the quantity, price,
     * total or gift TextView, and the row-selected states in onClick show which field is the
     * target.
     */
    private GenNumberKeyboardFragment numberKeyboard;

    private SdkProduct sdkProduct;
    private Product product;
    /**
     * Set from a permission check in onCreate before setProduct runs, because setProduct uses it
     * to decide whether an empty quantity starts from the current stock.
     */
    private boolean showStock = false;
    /**
     * Replaced in onCreate with the intent's "tag_from" value. It selects the editing mode:
     * "FlowInNew", "FlowOut", "outboundProduct", "FlowSyncDetialActivity", "RefundProduct" or
     * "EditFlowCheckQty".
     */
    private String fromTag = "";
    /**
     * Values 1 and 2 show the supplier row; with 1 the row is also made read-only.
     */
    private int supplierType = 0;
    private SdkSupplier supplier;
    /**
     * Gift quantity as text. It is refreshed from giftQtyTv by the gift buttons and on confirm, or
     * taken from the intent in FlowSyncDetialActivity mode. The serial-number count adds it to the
     * entered quantity.
     */
    private String giftQty;
    /**
     * List position supplied by the caller and returned unchanged in the result so the caller can
     * update the matching row.
     */
    private int position = -1;

    Button okBtn;

    private boolean canEditQty = true;
    /**
     * Quantity the product already held when setProduct ran; null means none has been entered yet.
     */
    private BigDecimal inputQty;
    /**
     * Evaluated when the activity object is constructed, so a permission change while the dialog
     * is open is not picked up here.
     */
    private boolean showBuyPrice = AppGlobals.checkAuth(1376879633495704861L);

    /**
     * Writes to bound views, so it must run after ButterKnife.bind. It reads fromTag, showStock
     * and priceType, so onCreate sets those first.
     */
    public void setProduct(Product product) {
        this.product = product;
        this.sdkProduct = product.getSdkProduct();
        inputQty = product.getQty();
        AppLog.printLong("PopProductCheck lastInputQty = " + inputQty);
        AppLog.printLong("PopProductCheck checkZero = " + AppGlobals.sellingState.checkZero);

        // The boolean tells the selector whether the caller passed an empty tag. The returned list
        // feeds the unit popup and its adapter. The second value is the preselected unit and may
        // be null, which hides the unit row in onCreate.
        Pair<List<SdkProductUnit>, SdkProductUnit> list = ProductUnitSelectorKt.selectUnit(product, "".equals(fromTag));
        productUnits = list.getFirst();
        selectedUnit = list.getSecond();

        if (AppGlobals.sellingState.checkZero) {
            titleTv.setText(R.string.menu_product_check_zero);
        }

        // The quantity field starts at "0". Example: no prior quantity, zero-check off, stock
        // permission granted and stock 12 gives "12". Without the permission it stays "0". A
        // previously entered quantity always wins.
        String input = "0";
        if (inputQty == null) {
            if (!AppGlobals.sellingState.checkZero && showStock) {
                input = NumberUtil2.formatDecimal(sdkProduct.getStock());
            }
        } else {
            input = NumberUtil2.formatDecimal(inputQty);
        }
        AppLog.printLong("input = " + input);
        currentStockTv.setText(input);
        currentStockTv.setActivated(true);

        // flowIn is true when this product's SdkProduct already appears in the global selected
        // list, or when the caller is FlowInNew. It decides which price is shown and whether it is
        // scaled by quantity.
        boolean flowIn = false;
        for (Product child : AppGlobals.sellingState.selectedProductList) {
            if (child.getSdkProduct().equals(product.getSdkProduct())) {
                flowIn = true;
                break;
            }
        }
        if ("FlowInNew".equals(fromTag)) {
            flowIn = true;
        }

        BigDecimal buyPrice = product.getSdkProduct().getBuyPrice();
        // sellMode 4 outside the flow-in case shows the flow-out price instead of the buy price.
        if (AppGlobals.sellingState.sellMode == 4 && !flowIn) {
            buyPrice = sdkProduct.getFlowOutPrice();
        }
        // When not flowIn and a quantity exists, the price field shows price times quantity.
        // Example: 2.5 with quantity 4 shows 10.
        if (!flowIn && inputQty != null) {
            buyPrice = buyPrice.multiply(product.getQty());
        }

        if ("outboundProduct".equals(fromTag)) {
            BigDecimal outboundPrice = product.getOutboundPrice();
            BigDecimal outboundAmount = outboundPrice.multiply(product.getQty());
            // The outbound price is masked as "***" when the user lacks buy-price permission, the
            // price type is purchase or last buy price, and the price has not been edited yet. The
            // confirm path later skips parsing "***".
            if (!showBuyPrice && (priceType == PriceType.PURCHASE_PRICE.ordinal() || priceType == PriceType.LAST_BUY_PRICE.ordinal()) && !product.hasEditOutboundPrice()) {
                currentPriceTv.setText("***");
                totalCurrentPriceTv.setText("***");
            } else {
                currentPriceTv.setText(NumberUtil2.formatDecimal(outboundPrice));
                totalCurrentPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(outboundAmount));
            }
        } else {
            currentPriceTv.setText(NumberUtil2.formatDecimal(buyPrice));
        }

        // refreshSummary rewrites the quantity field from product.getQty(), replacing the text set
        // above.
        refreshSummary(product);
    }

    /**
     * With batches, the product quantity becomes the sum of the batch quantities before anything
     * is shown. Example: batches of 3 and 5 set quantity 8 and a tip for 2 batches and 8 items.
     * The tip uses intValue, so 2.5 shows as 2. The total uses the buy price when buy-price
     * permission is held, otherwise the sell price, times that quantity.
     */
    private void refreshSummary(Product product) {
        BigDecimal qtySum = BigDecimal.ZERO;
        if (product != null && ListUtils.isNotEmpty(product.getProductBatches())) {
            for (SdkProductBatch bath : product.getProductBatches()) {
                qtySum = qtySum.add(bath.getQty());
            }
            product.setQty(qtySum);
            String batchTip = getString(R.string.product_batch_flow_selected, product.getProductBatches().size(), qtySum.intValue());
            batchNoTv.setText(batchTip);
            batchNoTv.setTypeface(Typeface.DEFAULT_BOLD);
            batchNoTv.setTextColor(getResources().getColor(R.color.gray01));
        } else {
            batchNoTv.setText(R.string.select_or_add_batch);
            batchNoTv.setTypeface(Typeface.DEFAULT);
            batchNoTv.setTextColor(getResources().getColor(R.color.flow_list_new_item_color));
        }

        BigDecimal currentMoney;
        if (AppGlobals.checkAuth(1376879633495704861L)) {
            totalPriceTv.setText(R.string.total_flow_in_buy_price);
            currentMoney = product.getSdkProduct().getBuyPrice().multiply(product.getQty());
        } else {
            totalPriceTv.setText(R.string.total_flow_in_sell_price);
            currentMoney = product.getSdkProduct().getSellPrice().multiply(product.getQty());
        }
        totalCurrentPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(currentMoney));
        currentStockTv.setText(NumberUtil2.formatDecimal(product.getQty()));
    }

    /**
     * Order matters here: the intent is read first, then the layout is bound, then setProduct
     * fills values, then the mode-specific visibility is applied, and finally the keyboard is
     * hidden until a field is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        product = (Product) getIntent().getSerializableExtra("product");
        supplierType = getIntent().getIntExtra("typeSupplier", 0);
        fromTag = getIntent().getStringExtra("tag_from");
        canEditQty = getIntent().getBooleanExtra("canEditQty", true);
        position = getIntent().getIntExtra("position", -1);
        // A missing product ends the activity before setContentView, so none of the bound views
        // are touched.
        if (product == null) {
            showToastResShort(R.string.product_not_exist);
            finish();
            return;
        }
        // priceType is read only for outbound editing; other modes keep the LAST_BUY_PRICE
        // default, which still affects masking in adjustQty.
        if ("outboundProduct".equals(fromTag)) {
            priceType = getIntent().getIntExtra("priceType", PriceType.LAST_BUY_PRICE.ordinal());
        }
        sdkProduct = product.getSdkProduct();
        showStock = AppGlobals.checkAuth(1369619075620456481L);

        setContentView(R.layout.dialog_product_batch_check_new);
        // Binding must follow setContentView, because the binder finds views in the content just
        // set.
        ButterKnife.bind(this);

        setProduct(product);

        // The unit row is hidden when there are no units, in zero-check mode, or when no unit is
        // preselected. With exactly one unit, the row is disabled and its arrow hidden, so the
        // popup cannot open for a choice of one.
        if (productUnits.size() == 0 || AppGlobals.sellingState.checkZero || selectedUnit == null) {
            dv.setVisibility(View.GONE);
            unitLl.setVisibility(View.GONE);
        } else {
            currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());

            dv.setVisibility(View.VISIBLE);
            unitLl.setVisibility(View.VISIBLE);

            if (productUnits.size() == 1) {
                unitLl.setEnabled(false);
                arrowDown.setVisibility(View.GONE);
            }
        }

        StringBuilder sb = new StringBuilder(32);
        sb.append(sdkProduct.getName());

        // The name line shows the original stock, or "***" without stock permission.
        if (showStock) {
            sb.append(getString(R.string.original_stock, NumberUtil2.formatDecimal(sdkProduct.getStock())));
        } else {
            sb.append(getString(R.string.original_stock, "***"));
        }

        nameTv.setText(sb.toString());

        barcodeTv.setText(product.getSdkProduct().getBarcode());

        snRl.setVisibility(View.GONE);
        // The serial-number row appears only for products with enableSn equal to 1, and never in
        // FlowSyncDetialActivity mode.
        if (product.getEnableSn() != null && product.getEnableSn() == 1 && !fromTag.equals("FlowSyncDetialActivity")) {
            snRl.setVisibility(View.VISIBLE);
        }

        // The batch row needs both the global batch feature and the product's own batch attribute.
        // FlowInNew later picks its title by checking this visibility, so this check must come
        // first.
        if (FeatureFlags.isBatchEnabled() && ProductCommonAttributeDao.getInstance().isBatchEnabled(product.getSdkProduct().getUid())) {
            batchNoRl.setVisibility(View.VISIBLE);
        }

        // The keyboard starts out targeting the quantity field, which setProduct already marked
        // activated.
        numberKeyboard = GenNumberKeyboardFragment.Factory.newInstance();
        startFragment(numberKeyboard, R.id.keyboard_fl, false);

        numberKeyboard.setInputView(currentStockTv);
        numberKeyboard.setActionType(9);
        if (AppGlobals.sellingState.checkZero) {
            numberKeyboard.setActionType(2);
        }

        if ("outboundProduct".equals(fromTag)) {
            numberKeyboard.setStyle(1);
        }

        // After every key, the total and the serial count are recomputed from the fields' current
        // text.
        numberKeyboard.setAppendListener(new GenNumberKeyboardFragment.AppendListener() {
            @Override
            public boolean onInputChanged(String key) {
                updateTotalPrice();
                refreshSnCount();
                return false;
            }
        });

        // Confirm path. It parses the quantity, applies the recovery key, checks stock, copies
        // price, gift, unit and supplier into the product, checks serial counts, then returns the
        // product as RESULT_OK. Every early return leaves the dialog open with nothing returned.
        numberKeyboard.setActionListener(new GenNumberKeyboardFragment.ActionListener() {
            @Override
            public void onAction(String key) {
                Intent rs = new Intent();
                String input = currentStockTv.getText().toString();
                BigDecimal qty = NumberUtil2.parseDecimal(input);

                // The RECOVERY key replaces the typed quantity with the stock or with
                // NumberUtil2.RECOVERY_QTY, depending on a feature flag, and marks the product
                // with a flag.
                if (key.equals("RECOVERY")) {
                    if (FeatureFlags.isRecoverToStock()) {
                        qty = sdkProduct.getStock();
                    } else {
                        qty = NumberUtil2.RECOVERY_QTY;
                    }
                    product.setFlag(-993684);
                }

                // For outbound, a failed stock check only shows a toast and continues. Every other
                // mode returns on failure, so the quantity is not applied.
                if ("outboundProduct".equals(fromTag)) {
                    if (!StockChecker.checkStock(qty, product.getSdkProduct(), false)) {
                        showToastResShort(R.string.stock_below_zero_not_allow_outbound);
                    }
                } else {
                    if (!StockChecker.checkStock(qty, product.getSdkProduct())) {
                        return;
                    }
                }

                product.setQty(qty);

                input = currentPriceTv.getText().toString();
                if ("FlowInNew".equals(fromTag)) {
                    BigDecimal lastBuyPrice = NumberUtil2.parseDecimal(input);
                    if (lastBuyPrice.compareTo(sdkProduct.getBuyPrice()) != 0) {
                        product.setLastBuyPrice(sdkProduct.getBuyPrice());
                    }

                    giftQty = giftQtyTv.getText().toString();
                    product.setGiftUnitQuantity(NumberUtil2.parseDecimal(giftQty));
                }

                // A masked "***" price is not parsed, so the product keeps its earlier outbound
                // price.
                if ("outboundProduct".equals(fromTag)) {
                    if (!"***".equals(input)) {
                        BigDecimal outboundPrice = NumberUtil2.parseDecimal(input);
                        product.setOutboundPrice(outboundPrice);
                    }
                } else if (!"FlowSyncDetialActivity".equals(fromTag)) {
                    product.getSdkProduct().setBuyPrice(NumberUtil2.parseDecimal(input));
                }

                AppLog.printLong("PopCheckInputFragment qty = " + qty);

                AppLog.printLong("back selectedUnit = " + selectedUnit);
                if (selectedUnit != null) {
                    AppLog.printLong("back selectedUnit.name = " + String.valueOf(selectedUnit.getSyncProductUnit().getName()));
                    product.setProductUnitName(selectedUnit.getSyncProductUnit().getName());
                    product.setProductUnitUid(selectedUnit.getSyncProductUnit().getUid());
                }

                if (supplier != null) {
                    product.getSdkProduct().setSdkSupplier(supplier);
                }

                rs.putExtra("product", product);
                rs.putExtra("position", position);
                if ("FlowSyncDetialActivity".equals(fromTag)) {
                    rs.putExtra("giftQty", currentPriceTv.getText().toString());
                }

                // For serial-tracked products with a non-empty serial list in FlowInNew or
                // FlowOut, a positive quantity plus gift must equal the number of serials.
                // Example: quantity 3 plus gift 1 against 3 serials gives 4, which differs from 3,
                // so a dialog is shown and the result is not returned. A total of 0 is not
                // checked.
                if (("FlowInNew".equals(fromTag) || "FlowOut".equals(fromTag)) && FeatureFlags.isSnCheckEnabled()) {
                    if (product.getEnableSn() != null && product.getEnableSn() == 1) {
                        List productSns = product.getSdkProduct().getProductSns();
                        if (ListUtils.isNotEmpty(productSns)) {
                            BigDecimal stockQTYAndGiftQTY = qty.add(NumberUtil2.parseDecimal(giftQty));
                            if (stockQTYAndGiftQTY.compareTo(BigDecimal.ZERO) > 0 && stockQTYAndGiftQTY.compareTo(new BigDecimal(productSns.size())) != 0) {
                                String tipStr = null;
                                if ("FlowOut".equals(fromTag)) {
                                    tipStr = getString(R.string.sn_no_same_as_qty, getString(R.string.flow_out));
                                } else {
                                    tipStr = getString(R.string.sn_no_same_as_qty, getString(R.string.product_flow_in));
                                }
                                CommDialogFragmentNew dialogFragment = CommDialogFragmentNew.newInstanceWithMsg(tipStr);
                                dialogFragment.setSingleButton(true);
                                dialogFragment.showFromActivity(currentActivity);
                                return;
                            }
                        }
                    }
                }

                rs.putExtra("tag_from", fromTag);
                setResult(RESULT_OK, rs);
                finish();
            }
        });

        // This mode reuses the price row to show and edit the gift quantity passed by the caller,
        // and always hides the unit row.
        if ("FlowSyncDetialActivity".equals(fromTag)) {
            boolean gift = getIntent().getBooleanExtra("gift", false);
            giftQty = getIntent().getStringExtra("giftQty");
            if (gift) {
                currentPriceLl.setVisibility(View.VISIBLE);
                priceTv.setText(getString(R.string.gift_qty));
                currentPriceTv.setText(giftQty);
            }
            dv.setVisibility(gift ? View.VISIBLE : View.GONE);
            unitLl.setVisibility(View.GONE);

            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getResources().getString(R.string.product_flow_change_qty));
        } else if ("FlowOut".equals(fromTag)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(AppGlobals.sellingState.sellMode == 4 ? getString(R.string.flow_out_qty) : getString(R.string.flow_in_qty));

            // sellMode 9 shows the price row only with buy-price permission. The second divider
            // appears only when units exist.
            if (AppGlobals.sellingState.sellMode == 9) {
                if (AppGlobals.checkAuth(1376879633495704861L)) {
                    currentPriceLl.setVisibility(View.VISIBLE);
                    if (productUnits.size() == 0) {
                        dv.setVisibility(View.VISIBLE);
                        dv2.setVisibility(View.GONE);
                    } else {
                        dv.setVisibility(View.VISIBLE);
                        dv2.setVisibility(View.VISIBLE);
                    }
                } else {
                    currentPriceLl.setVisibility(View.GONE);
                    dv2.setVisibility(View.GONE);
                }
            }
        } else if ("RefundProduct".equals(fromTag)) {
            titleTv.setText(getString(R.string.refund_product_qty));
        } else if ("FlowInNew".equals(fromTag)) {
            nameTv.setText(sdkProduct.getName());
            if (batchNoRl.getVisibility() == View.VISIBLE) {
                titleTv.setText(R.string.product_batch_flow_in);
            } else {
                titleTv.setText(getString(R.string.flow_in_qty));
            }

            dv3.setVisibility(View.VISIBLE);
            totalPriceLl.setVisibility(View.VISIBLE);

            if (AppSettings.isEnableFlowInGift()) {
                giftLl.setVisibility(View.VISIBLE);
                giftDv.setVisibility(View.VISIBLE);
                giftQtyTv.setText(NumberUtil2.formatDecimal(product.getGiftUnitQuantity()));
            }

            refreshSummary(product);

            if (AppGlobals.checkAuth(1376879633495704861L)) {
                currentPriceLl.setVisibility(View.VISIBLE);
                if (productUnits.size() == 0) {
                    dv.setVisibility(View.VISIBLE);
                    dv2.setVisibility(View.GONE);
                } else {
                    dv.setVisibility(View.VISIBLE);
                    dv2.setVisibility(View.VISIBLE);
                }
            } else {
                currentPriceLl.setVisibility(View.GONE);
                dv2.setVisibility(View.GONE);
            }
        } else if ("outboundProduct".equals(fromTag)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getResources().getString(R.string.title_outbound_product));

            currentPriceLl.setVisibility(View.VISIBLE);
            totalPriceLl.setVisibility(View.VISIBLE);
            totalPriceLl.setBackgroundColor(getResources().getColor(R.color.gray09));
            totalCurrentPriceTv.setTextColor(getResources().getColor(R.color.gray03));

            dv2.setVisibility(View.VISIBLE);
            unitLl.setVisibility(View.GONE);
            snRl.setVisibility(View.GONE);

            priceTv.setText(getString(R.string.outbound_price2));
            totalPriceTv.setText(R.string.total_outbound_price);

            remarkTv.setTextColor(getResources().getColor(R.color.gray01));
            remarkTv.setHintTextColor(getResources().getColor(R.color.gray04));
        } else if ("EditFlowCheckQty".equals(fromTag)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getResources().getString(R.string.edit_check_qty));
        }

        // The supplier row shows the product's current supplier. With none, type 1 shows a
        // null-text label and type 2 shows a prompt to select one.
        if (supplierType == 2 || supplierType == 1) {
            remarkRl.setVisibility(View.VISIBLE);
            remarkTitleTv.setText(R.string.supplier);
            supplier = product.getSdkProduct().getSdkSupplier();
            if (supplier != null) {
                remarkTv.setText(supplier.getName());
            } else if (supplierType == 1) {
                remarkTv.setText(getString(R.string.null_str));
            } else {
                remarkTv.setHint(R.string.please_select);
            }

            // Type 1 removes the click listener the ViewBinder installed on remark_rl and the
            // row's drawable, making the supplier read-only.
            if (supplierType == 1) {
                remarkRl.setOnClickListener(null);
                remarkTv.setCompoundDrawables(null, null, null, null);
            }
        }

        refreshSnCount();
        // When the quantity may not be edited, the plus and minus buttons are disabled and the
        // keyboard gets its finish style.
        if (!canEditQty) {
            numberKeyboard.setApplyFinishStyle(true);
            addIv.setEnabled(false);
            subIv.setEnabled(false);
        }
        // The keyboard is added and configured above and then hidden; showKeyboard reveals it when
        // a field row is tapped.
        getSupportFragmentManager().beginTransaction().hide(numberKeyboard).commit();
    }

    /**
     * When a FlowInNew user edits the total, the unit price is derived from it. Example: total 10
     * and quantity 4 give 2.5, rounded half-even to 9 places, and a quantity of 0 gives 0.
     * Otherwise, while editing quantity or price in outbound or FlowInNew, the total is recomputed
     * from them.
     */
    private void updateTotalPrice() {
        if ("FlowInNew".equals(fromTag) && numberKeyboard.getInputView() == totalCurrentPriceTv) {
            BigDecimal currentMoney = NumberUtil2.parseDecimal(totalCurrentPriceTv.getText().toString());
            BigDecimal stk = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
            BigDecimal newPrice = stk.signum() == 0 ? BigDecimal.ZERO : currentMoney.divide(stk, 9, BigDecimal.ROUND_HALF_EVEN);
            currentPriceTv.setText(NumberUtil2.formatDecimal(newPrice));
        } else if (("outboundProduct".equals(fromTag) || "FlowInNew".equals(fromTag)) && (numberKeyboard.getInputView() == currentStockTv || numberKeyboard.getInputView() == currentPriceTv)) {
            // Once the outbound price is typed, hasEditOutboundPrice unmasks the totals here and
            // in setProduct and adjustQty.
            if ("outboundProduct".equals(fromTag) && numberKeyboard.getInputView() == currentPriceTv) {
                product.setHasEditOutboundPrice(true);
            }
            BigDecimal qty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
            String result;
            if (showBuyPrice) {
                BigDecimal inputPrice = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                BigDecimal outboundAmount = inputPrice.multiply(qty);
                result = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(outboundAmount);
            } else {
                if ("outboundProduct".equals(fromTag)) {
                    if (!product.hasEditOutboundPrice()) {
                        result = "***";
                    } else {
                        BigDecimal inputPrice = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                        BigDecimal outboundAmount = inputPrice.multiply(qty);
                        result = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(outboundAmount);
                    }
                } else {
                    // Without buy-price permission, FlowInNew totals use the sell price instead of
                    // the typed price.
                    BigDecimal actualCurrentMoney = product.getSdkProduct().getSellPrice().multiply(qty);
                    result = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(actualCurrentMoney);
                }
            }
            totalCurrentPriceTv.setText(result);
        }
    }

    /**
     * Runs only for serial-tracked products and shows scanned serials over the wanted count.
     * Example: 2 serials, quantity 3 and gift 1 show "2/4". A null serial list counts as 0.
     */
    private void refreshSnCount() {
        if (product.getEnableSn() != null && product.getEnableSn() == 1) {
            List productSns = product.getSdkProduct().getProductSns();

            String stockQTY = currentStockTv.getText().toString();
            BigDecimal input = NumberUtil2.parseDecimal(stockQTY);
            BigDecimal allQtyStr = input.add(NumberUtil2.parseDecimal(giftQty));

            int snCount;
            if (productSns == null) {
                snCount = 0;
            } else {
                snCount = productSns.size();
            }
            snTv.setText(snCount + "/" + allQtyStr.toPlainString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // funMode 4 reapplies immersive mode each time the activity resumes.
        if (AppConfig.funMode == 4) {
            applyImmersiveMode();
        }
    }

    @Override
    protected boolean initOnFirstFocus() {
        return super.initOnFirstFocus();
    }

    /**
     * Filled by setProduct; the unit popup, its adapter and the unit-row visibility checks in
     * onCreate all read it.
     */
    private List<SdkProductUnit> productUnits;
    private SdkProductUnit selectedUnit;
    /**
     * Kept so a second tap while the popup is showing does not open another.
     */
    private PopupWindow unitPopup;

    /**
     * Builds the popup fresh each time it opens and fills its list with the product's units.
     * Picking a unit converts the displayed price from the old unit to the new one and closes the
     * popup.
     */
    private void showUnitPopup() {
        if (unitPopup != null && unitPopup.isShowing()) {
            return;
        }

        unitPopup = new PopupWindow(this);
        View contentView = View.inflate(this, R.layout.pop_discard_reason_selector, null);
        ListView reasonListView = (ListView) contentView.findViewById(R.id.reason_list);
        reasonListView.setAdapter(new ProductUnitAdapter());
        reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no unit chosen yet, the base unit is the unit the current price is
                // converted from.
                if (selectedUnit == null) {
                    selectedUnit = sdkProduct.getBaseUnit();
                }

                // The price is converted from the start unit's uid to the end unit's uid by
                // getConvertUnitBuyPrice, using the price shown in the field.
                Long start = selectedUnit.getSyncProductUnit().getUid();
                selectedUnit = productUnits.get(position);
                Long end = selectedUnit.getSyncProductUnit().getUid();
                BigDecimal price = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                BigDecimal actualPrice = sdkProduct.getConvertUnitBuyPrice(start, end, price);
                currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());
                currentPriceTv.setText(NumberUtil2.formatDecimal(actualPrice));

                // In FlowInNew the total is recomputed as the converted price times the entered
                // quantity.
                if (fromTag.equals("FlowInNew")) {
                    BigDecimal currentMoney = actualPrice.multiply(NumberUtil2.parseDecimal(currentStockTv.getText().toString()));
                    totalCurrentPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(currentMoney));
                }
                unitPopup.dismiss();
            }
        });
        unitPopup.setContentView(contentView);
        unitPopup.setWidth(UiHelper.dipToPx(180));
        unitPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        unitPopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white_rect));
        unitPopup.setOutsideTouchable(true);
        unitPopup.setFocusable(true);
        // FlowInNew anchors the popup under the unit content; other modes anchor it under the
        // whole unit row.
        if (fromTag.equals("FlowInNew")) {
            unitPopup.showAsDropDown(unitContentLl);
        } else {
            unitPopup.showAsDropDown(unitLl);
        }
    }

    private void showKeyboard() {
        // Commits a show transaction only when the keyboard is hidden, so repeated taps add no
        // redundant transactions.
        if (numberKeyboard.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(numberKeyboard).commit();
        }
    }

    /**
     * Target of every listener the ViewBinder installs; each case matches one clickable id there.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unit_ll:
                showUnitPopup();
                break;
            case R.id.close_ib:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.add_iv:
                adjustQty(0);
                break;
            case R.id.sub_iv:
                adjustQty(1);
                break;
            // Price editing is ignored in FlowSyncDetialActivity mode and needs an edit
            // permission. Otherwise the keyboard moves to the price field, and the selected and
            // activated states highlight it and clear the other rows.
            case R.id.current_price_ll:
                if ("FlowSyncDetialActivity".equals(fromTag)) {
                    return;
                }

                if (!AppGlobals.checkAuth(1350603183915852799L)) {
                    showToastResShort(R.string.no_edit_jurisdiction);
                    return;
                }

                showKeyboard();
                numberKeyboard.setInputView(currentPriceTv);

                currentStockLl.setSelected(false);
                currentStockTv.setActivated(false);

                totalPriceLl.setSelected(false);
                totalCurrentPriceTv.setActivated(false);

                currentPriceLl.setSelected(true);
                currentPriceTv.setActivated(true);
                break;
            case R.id.current_stock_ll:
                showKeyboard();
                numberKeyboard.setInputView(currentStockTv);

                currentStockLl.setSelected(true);
                currentStockTv.setActivated(true);

                currentPriceLl.setSelected(false);
                currentPriceTv.setActivated(false);

                totalPriceLl.setSelected(false);
                totalCurrentPriceTv.setActivated(false);
                break;
            // Total editing is only allowed in FlowInNew, where updateTotalPrice derives the unit
            // price from the typed total.
            case R.id.total_price_ll:
                if (!"FlowInNew".equals(fromTag)) {
                    return;
                }

                if (!AppGlobals.checkAuth(1350603183915852799L)) {
                    showToastResShort(R.string.no_edit_jurisdiction);
                    return;
                }

                showKeyboard();
                numberKeyboard.setInputView(totalCurrentPriceTv);

                totalPriceLl.setSelected(true);
                totalCurrentPriceTv.setActivated(true);

                currentStockLl.setSelected(false);
                currentStockTv.setActivated(false);

                currentPriceLl.setSelected(false);
                currentPriceTv.setActivated(false);
                break;
            // Confirmation goes through the keyboard fragment instead of being handled here.
            case R.id.ok_btn:
                numberKeyboard.clickOkButton();
                break;
            case R.id.remark_rl:
                ActivityLauncher.openPopFlowSupplierSelect(this, supplier);
                break;
            // sellMode 4 opens serial selection for flow-out. Otherwise the typed quantity is
            // stored on the product first, so the serial screen sees the current quantity, and the
            // gift text is passed along. The edited product comes back under "entity".
            case R.id.sn_rl:
                if (AppGlobals.sellingState.sellMode == 4) {
                    ActivityLauncher.openFlowOutSnSelect(currentActivity, product);
                } else {
                    String stockQTY = currentStockTv.getText().toString();
                    BigDecimal input = NumberUtil2.parseDecimal(stockQTY);
                    product.setQty(input);
                    Intent intent = new Intent(this, PopSerialNumberInputActivity.class);
                    intent.putExtra("entity", product);
                    intent.putExtra("giftQty", giftQty);
                    ActivityLauncher.openIntentForResult270(this, intent);
                }
                break;
            // Lowers the gift quantity by one only while it is positive, so 0 stays 0.
            case R.id.gift_sub_iv:
                giftQty = giftQtyTv.getText().toString();
                BigDecimal giftAmount = NumberUtil2.parseDecimal(giftQty);
                if (giftAmount.signum() > 0) {
                    giftAmount = giftAmount.subtract(BigDecimal.ONE);
                }
                giftQtyTv.setText(NumberUtil2.formatDecimal(giftAmount));
                break;
            case R.id.gift_add_iv:
                giftQty = giftQtyTv.getText().toString();
                giftAmount = NumberUtil2.parseDecimal(giftQty);
                giftAmount = giftAmount.add(BigDecimal.ONE);
                giftQtyTv.setText(NumberUtil2.formatDecimal(giftAmount));
                break;
            // Points keypad input at the gift quantity and highlights the gift row.
            case R.id.gift_qty_tv:
                showKeyboard();
                numberKeyboard.setInputView(giftQtyTv);
                giftLl.setSelected(true);
                giftQtyTv.setActivated(true);
                break;
            case R.id.batch_no_rl:
                ActivityLauncher.openBatchNoInput(currentActivity, product);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the keyboard is visible, it gets the first chance at hardware keys; only keys it
        // does not handle reach the default handling.
        if (numberKeyboard.isVisible() && numberKeyboard.handleKeyCode(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Type 0 adds one and type 1 subtracts one; a quantity of zero or less is left unchanged on
     * subtract. The total is then recomputed from the price field, masked for unedited outbound
     * prices of purchase or last-buy type, or computed from the sell price when there is no
     * buy-price permission. The serial count is refreshed.
     */
    private void adjustQty(int type) {
        BigDecimal stockQTY = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
        if (type == 0) {
            stockQTY = stockQTY.add(BigDecimal.ONE);
        } else if (type == 1) {
            if (stockQTY.compareTo(BigDecimal.ZERO) <= 0) {
                return;
            }
            stockQTY = stockQTY.subtract(BigDecimal.ONE);
        }

        currentStockTv.setText(NumberUtil2.formatDecimal(stockQTY));

        String result = "";
        if (showBuyPrice) {
            BigDecimal inputPrice = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
            BigDecimal outboundAmount = inputPrice.multiply(stockQTY);
            result = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(outboundAmount);
        } else if ("outboundProduct".equals(fromTag)) {
            if (!product.hasEditOutboundPrice() && (priceType == PriceType.LAST_BUY_PRICE.ordinal() || priceType == PriceType.PURCHASE_PRICE.ordinal())) {
                result = "***";
            } else {
                BigDecimal inputPrice = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                BigDecimal outboundAmount = inputPrice.multiply(stockQTY);
                result = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(outboundAmount);
            }
        } else {
            BigDecimal actualCurrentMoney = product.getSdkProduct().getSellPrice().multiply(stockQTY);
            result = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(actualCurrentMoney);
        }
        totalCurrentPriceTv.setText(result);
        refreshSnCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 169 brings back a chosen supplier. 270 and 311 replace the product with the
        // serial-edited copy. 316 replaces it with the batch-edited copy and reruns refreshSummary
        // so the quantity becomes the batch total. The replaced product is what the confirm path
        // later returns.
        switch (requestCode) {
            case 169:
                if (resultCode == RESULT_OK) {
                    supplier = (SdkSupplier) data.getSerializableExtra("supplier");
                    if (supplier != null) {
                        remarkTv.setText(supplier.getName());
                    }
                }
                break;
            case 270:
                if (resultCode == RESULT_OK) {
                    product = (Product) data.getSerializableExtra("entity");
                    refreshSnCount();
                }
                break;
            case 311:
                if (resultCode == RESULT_OK) {
                    product = (Product) data.getSerializableExtra("product");
                    refreshSnCount();
                }
                break;
            case 316:
                if (resultCode == RESULT_OK) {
                    product = (Product) data.getSerializableExtra("entity");
                    refreshSummary(product);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Initialized at construction; onCreate overwrites it only in outbound mode.
     */
    private int priceType = PriceType.LAST_BUY_PRICE.ordinal();

    /**
     * Lists productUnits in the unit popup; item ids are list positions, matching the index the
     * popup's click handler reads.
     */
    class ProductUnitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return productUnits.size();
        }

        @Override
        public Object getItem(int position) {
            return productUnits.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_text, null);
            }

            UnitViewHolder holder = (UnitViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new UnitViewHolder(convertView);
            }
            // The holder remembers the position it last showed, so a recycled row is rebound only
            // when it is asked to show a different unit.
            if (holder.position != position) {
                holder.bindUnit(position);

                convertView.setTag(holder);
            }

            return convertView;
        }

        class UnitViewHolder {
            TextView unitNameTv;

            int position = -1;

            UnitViewHolder(View view) {
                unitNameTv = (TextView) view.findViewById(R.id.text_tv);
            }

            void bindUnit(int position) {
                SdkProductUnit unit = productUnits.get(position);
                unitNameTv.setText(unit.getSyncProductUnit().getName());

                this.position = position;
            }
        }
    }
}

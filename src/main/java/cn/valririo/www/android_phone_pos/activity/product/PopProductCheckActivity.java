/*
 * Shows a popup dialog for editing one product line: its quantity and, depending on the caller,
 * its unit, unit price, line total, gift quantity, supplier, serial numbers and batch numbers.
 * onCreate reads a Product and a tag_from string from the launching Intent, and tag_from decides
 * which rows are visible and how the result is built. A number-keyboard fragment types into
 * whichever TextView is currently its input view. onClick switches that target, and every
 * keystroke recomputes the derived price, total and serial-number count. When the keyboard's
 * action fires, the values are read back from the TextViews into the Product, which is returned
 * with RESULT_OK; the close button returns RESULT_CANCELED. Sub-screens for supplier, serial
 * numbers and batches report back through onActivityResult, which may replace the held Product.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNew;
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.outbound.PriceType;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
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

public class PopProductCheckActivity extends PopBaseActivity {
    ImageView arrowDown;
    TextView barcodeTv;
    LinearLayout currentPriceLl;
    TextView currentPriceTv;
    LinearLayout currentStockLl;
    TextView currentStockTv;
    TextView currentUnitTv;
    View dv;
    View dv2;
    View dv3;
    ImageView giftAddIv;
    View giftDv;
    LinearLayout giftLl;
    TextView giftQtyTv;
    ImageView giftSubIv;
    FrameLayout keyboardFl;
    TextView nameTv;
    TextView priceTv;
    RelativeLayout remarkRl;
    TextView remarkTitleTv;
    TextView remarkTv;
    LinearLayout rootRl;
    RelativeLayout snRl;
    TextView snTv;
    ImageButton addIv;
    ImageButton subIv;
    TextView titleTv;
    TextView totalCurrentPriceTv;
    LinearLayout totalPriceLl;
    TextView totalPriceTv;
    LinearLayout unitContentLl;
    LinearLayout unitLl;
    RelativeLayout batchNoRl;
    TextView batchNoTv;

    /**
     * The units offered in the unit popup, as chosen by ProductUnitSelectorKt.selectUnit in
     * setProduct. ProductUnitAdapter reads this list by position.
     */
    private List<SdkProductUnit> productUnits;
    private SdkProduct sdkProduct;
    private Product product;
    /**
     * The quantity already on the product when the dialog opens. Null means no quantity has been
     * entered yet; in that case setProduct pre-fills either the stock or "0".
     */
    private BigDecimal lastInputQty;
    private PopupWindow unitPopup;
    /**
     * The unit whose name and uid are written to the product on confirm. It may be null, in which
     * case the unit row stays hidden and the product's unit is left untouched.
     */
    private SdkProductUnit selectedUnit;
    private SdkSupplier supplier;
    private GenNumberKeyboardFragment numberKeyboard;
    /**
     * Holds the gift quantity as text. It is null until it is set from the Intent
     * (FlowSyncDetialActivity), from the gift buttons, or at confirm (FlowInNew). It is added to
     * the quantity for the serial-number count.
     */
    private String giftQty;
    /**
     * Set in onCreate from an auth check before setProduct runs. It controls whether the real
     * stock is shown and used as the starting quantity, or masked as "***".
     */
    private boolean showStock = false;
    /**
     * The caller tag from the "tag_from" extra. It stays "" only until onCreate overwrites it, and
     * almost every branch below compares against it.
     */
    private String tagFrom = "";
    /**
     * A value of 1 or 2 shows the supplier row. With 1 the row is read-only; with 2 it opens a
     * supplier picker.
     */
    private int supplierType = 0;
    private boolean canEditQty = true;
    /**
     * An ordinal of PriceType, read from the Intent only for outboundProduct. Together with
     * hasBuyPriceAccess and the product's edited flag, it decides whether outbound prices are
     * shown or masked.
     */
    private int priceType = PriceType.LAST_BUY_PRICE.ordinal();
    /**
     * Evaluated once, when the activity instance is constructed, and reused for every total
     * computed afterwards.
     */
    private boolean hasBuyPriceAccess = AppGlobals.checkAuth(1376879633495704861L);
    /**
     * The caller's list index. It is echoed back unchanged in the result, with -1 when not
     * supplied.
     */
    private int position = -1;

    /**
     * Loads the product's quantity, units and price into state and into the bound views. It must
     * run after ButterKnife.bind, and after showStock and tagFrom are set, because it reads both.
     */
    public void setProduct(Product product) {
        this.product = product;
        sdkProduct = product.getSdkProduct();
        lastInputQty = product.getQty();
        AppLog.printLong("PopProductCheck lastInputQty = " + lastInputQty);
        AppLog.printLong("PopProductCheck checkZero = " + AppGlobals.sellingState.checkZero);

        // The second argument is true only when tagFrom is empty. The pair gives the unit list and
        // the preselected unit, which may be null.
        Pair<List<SdkProductUnit>, SdkProductUnit> selectUnitResult = ProductUnitSelectorKt.selectUnit(product, "".equals(tagFrom));
        productUnits = selectUnitResult.getFirst();
        selectedUnit = selectUnitResult.getSecond();

        if (AppGlobals.sellingState.checkZero) {
            titleTv.setText(R.string.menu_product_check_zero);
        }

        // Pre-filled quantity. If the product already has a quantity such as 3, "3" is shown.
        // Otherwise, with the stock visible and not in zero-check mode, a stock of 12 shows "12".
        // In every remaining case the field shows "0".
        String input = "0";
        if (lastInputQty == null) {
            if (!AppGlobals.sellingState.checkZero && showStock) {
                input = NumberUtil2.formatDecimal(sdkProduct.getStock());
            }
        } else {
            input = NumberUtil2.formatDecimal(lastInputQty);
        }
        AppLog.printLong("input = " + input);

        currentStockTv.setText(input);

        // Styles the quantity field as active, matching the keyboard, which targets currentStockTv
        // first.
        currentStockTv.setActivated(true);
        // selected is true when an equal SdkProduct is already in the current selling list.
        // FlowInNew always counts as selected.
        boolean selected = false;
        for (Product p : AppGlobals.sellingState.selectedProductList) {
            if (p.getSdkProduct().equals(product.getSdkProduct())) {
                selected = true;
                break;
            }
        }
        if ("FlowInNew".equals(tagFrom)) {
            selected = true;
        }
        BigDecimal buyPrice = product.getSdkProduct().getBuyPrice();
        // In sell mode 4, a product not yet in the list starts from its flow-out price instead of
        // its buy price.
        if (AppGlobals.sellingState.sellMode == 4 && !selected) {
            buyPrice = sdkProduct.getFlowOutPrice();
        }

        // For an unselected product that already has a quantity, the displayed price becomes price
        // times quantity; for example, 2.50 with quantity 4 shows 10.00.
        if (!selected && lastInputQty != null) {
            buyPrice = buyPrice.multiply(product.getQty());
        }

        // For outbound lines, the price and its total (price × qty) are shown when
        // hasBuyPriceAccess is true, when priceType is neither PURCHASE_PRICE nor LAST_BUY_PRICE,
        // or when the outbound price was already edited. Otherwise both are masked as "***". The
        // confirm handler recognises "***" and does not write it back.
        if ("outboundProduct".equals(tagFrom)) {
            BigDecimal price = product.getOutboundPrice();
            BigDecimal total = price.multiply(product.getQty());
            if (hasBuyPriceAccess || (priceType != PriceType.PURCHASE_PRICE.ordinal() && priceType != PriceType.LAST_BUY_PRICE.ordinal())
                    || product.hasEditOutboundPrice()) {
                currentPriceTv.setText(NumberUtil2.formatDecimal(price));
                totalCurrentPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(total));
            } else {
                currentPriceTv.setText("***");
                totalCurrentPriceTv.setText("***");
            }
        } else {
            currentPriceTv.setText(NumberUtil2.formatDecimal(buyPrice));
        }

        showBatchNos(product);
    }

    /**
     * Lists every batch number in brackets, so batches A1 and B2 show "[A1] [B2] " with a trailing
     * space. A null product or an empty batch list leaves the text as it was.
     */
    private void showBatchNos(Product product) {
        if (product != null && ListUtils.isNotEmpty(product.getProductBatches())) {
            StringBuilder batchNos = new StringBuilder();
            for (SdkProductBatch batch : product.getProductBatches()) {
                batchNos.append("[").append(batch.getProductBatch().getBatchNo()).append("] ");
            }
            batchNoTv.setText(batchNos.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All extras are read before the layout is set, so a missing product can end the screen
        // with a toast before any view work happens.
        product = (Product) getIntent().getSerializableExtra("product");
        supplierType = getIntent().getIntExtra("typeSupplier", 0);
        tagFrom = getIntent().getStringExtra("tag_from");
        canEditQty = getIntent().getBooleanExtra("canEditQty", true);
        position = getIntent().getIntExtra("position", -1);

        if (product == null) {
            showToastResShort(R.string.product_not_exist);
            finish();
            return;
        }

        // priceType is read only for outbound lines; every other caller keeps the LAST_BUY_PRICE
        // default.
        if ("outboundProduct".equals(tagFrom)) {
            priceType = getIntent().getIntExtra("priceType", PriceType.LAST_BUY_PRICE.ordinal());
        }

        sdkProduct = product.getSdkProduct();
        // showStock has to be set before setProduct, which uses it to choose the starting
        // quantity.
        showStock = AppGlobals.checkAuth(1369619075620456481L);
        setContentView(R.layout.dialog_product_check_new);

        // Binding has to come before setProduct, because setProduct writes into the bound views.
        ButterKnife.bind(this);

        setProduct(product);

        // The unit row is hidden when there are no units, in zero-check mode, or when no unit was
        // preselected. When it is shown but there is only one unit, or the caller is
        // ProduceFlowOut, the row stays visible but cannot be tapped and loses its arrow.
        if (productUnits.size() == 0 || AppGlobals.sellingState.checkZero || selectedUnit == null) {
            dv.setVisibility(View.GONE);
            unitLl.setVisibility(View.GONE);
        } else {
            currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());
            dv.setVisibility(View.VISIBLE);
            unitLl.setVisibility(View.VISIBLE);

            if (productUnits.size() == 1 || "ProduceFlowOut".equals(tagFrom)) {
                unitLl.setEnabled(false);
                arrowDown.setVisibility(View.GONE);
            }
        }

        // The header is the name followed by the original stock, or "***" when stock is hidden.
        // Several tag branches below replace it with the bare name.
        StringBuilder values = new StringBuilder(32);
        values.append(sdkProduct.getName());
        if (showStock) {
            values.append(getString(R.string.original_stock, NumberUtil2.formatDecimal(sdkProduct.getStock())));
        } else {
            values.append(getString(R.string.original_stock, "***"));
        }
        nameTv.setText(values.toString());

        barcodeTv.setText(product.getSdkProduct().getBarcode());

        snRl.setVisibility(View.GONE);
        // The serial-number row appears only when enableSn is exactly 1 and the caller is not
        // FlowSyncDetialActivity. The outboundProduct branch hides it again further down.
        if (product.getEnableSn() != null && product.getEnableSn() == 1 && !tagFrom.equals("FlowSyncDetialActivity")) {
            snRl.setVisibility(View.VISIBLE);
        }

        // The batch row is shown only when both the global flag and the product's own attribute
        // enable batches. Nothing here hides it, so its default visibility comes from the layout.
        if (FeatureFlags.isBatchEnabled() && ProductCommonAttributeDao.getInstance().isBatchEnabled(product.getSdkProduct().getUid())) {
            batchNoRl.setVisibility(View.VISIBLE);
        }

        // The keyboard starts out typing into the quantity field. Its action type is 9, or 2 in
        // zero-check mode, and outbound lines get style 1.
        numberKeyboard = GenNumberKeyboardFragment.Factory.newInstance();
        startFragment(numberKeyboard, R.id.keyboard_fl, false);
        numberKeyboard.setInputView(currentStockTv);
        numberKeyboard.setActionType(9);
        if (AppGlobals.sellingState.checkZero) {
            numberKeyboard.setActionType(2);
        }
        if ("outboundProduct".equals(tagFrom)) {
            numberKeyboard.setStyle(1);
        }
        numberKeyboard.setAppendListener(new GenNumberKeyboardFragment.AppendListener() {
            @Override
            public boolean onInputChanged(String input) {
                // Every keystroke refreshes the dependent price or total first, then the
                // serial-number count, so both always reflect the text just typed.
                syncPriceAndTotal();
                updateSnCount();

                return false;
            }
        });
        numberKeyboard.setActionListener(new GenNumberKeyboardFragment.ActionListener() {
            @Override
            public void onAction(String action) {
                Intent resultData = new Intent();

                // The quantity comes from the displayed text. The RECOVERY action replaces it with
                // the product's stock or NumberUtil2.RECOVERY_QTY, depending on a feature flag,
                // and sets a flag value on the product.
                BigDecimal qty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
                if (action.equals("RECOVERY")) {
                    qty = FeatureFlags.useStockForRecovery() ? sdkProduct.getStock() : NumberUtil2.RECOVERY_QTY;
                    product.setFlag(-993684);
                }
                // For outbound lines, a failed stock check only shows a toast and confirming goes
                // on. For every other caller, a failed check returns and leaves the dialog open.
                if ("outboundProduct".equals(tagFrom)) {
                    if (!StockChecker.checkStock(qty, product.getSdkProduct(), false)) {
                        showToastResShort(R.string.stock_below_zero_not_allow_outbound);
                    }
                } else {
                    if (!StockChecker.checkStock(qty, product.getSdkProduct())) {
                        return;
                    }
                }
                // The quantity is written to the product before the serial-number check below. A
                // confirm that the check blocks still leaves this new quantity on the held
                // product.
                product.setQty(qty);

                String price = currentPriceTv.getText().toString();
                //进货时
                if ("FlowInNew".equals(tagFrom)) {
                    // When a FlowInNew price differs from the stored buy price, the old buy price
                    // is saved as the last buy price. This has to happen before the buy price is
                    // overwritten further down.
                    if (NumberUtil2.parseDecimal(price).compareTo(sdkProduct.getBuyPrice()) != 0) {
                        product.setLastBuyPrice(sdkProduct.getBuyPrice());
                    }
                    giftQty = giftQtyTv.getText().toString();
                    product.setGiftUnitQuantity(NumberUtil2.parseDecimal(giftQty));
                }

                // Non-outbound callers always get the displayed price as the new buy price.
                // Outbound lines store it as the outbound price only when it is not the "***"
                // mask.
                if (!"outboundProduct".equals(tagFrom)) {
                    product.getSdkProduct().setBuyPrice(NumberUtil2.parseDecimal(price));
                } else if (!"***".equals(price)) {
                    product.setOutboundPrice(NumberUtil2.parseDecimal(price));
                }
                AppLog.printLong("PopCheckInputFragment qty = " + qty);

                AppLog.printLong("back selectedUnit = " + selectedUnit);
                if (selectedUnit != null) {
                    AppLog.printLong("back selectedUnit.name = " + selectedUnit.getSyncProductUnit().getName());
                    product.setProductUnitName(selectedUnit.getSyncProductUnit().getName());
                    product.setProductUnitUid(selectedUnit.getSyncProductUnit().getUid());
                }

                if (supplier != null) {
                    product.getSdkProduct().setSdkSupplier(supplier);
                }
                resultData.putExtra("product", product);
                resultData.putExtra("position", position);

                // In the FlowSyncDetialActivity layout the price row holds the gift quantity, so
                // that row's text is returned as "giftQty".
                if ("FlowSyncDetialActivity".equals(tagFrom)) {
                    resultData.putExtra("giftQty", currentPriceTv.getText().toString());
                }

                // For serial-numbered products that already have at least one serial, quantity
                // plus gift must equal the serial count whenever the sum is positive. For example,
                // qty 3 plus gift 1 against 3 serials gives 4 ≠ 3, so a message is shown and no
                // result is returned. A sum of 0 always passes.
                if (("FlowInNew".equals(tagFrom) || "FlowOut".equals(tagFrom) || "ProduceFlowOut".equals(tagFrom)) && FeatureFlags.isSnCheckEnabled()) {
                    if (product.getEnableSn() != null
                            && product.getEnableSn() == 1
                            && ListUtils.isNotEmpty(product.getSdkProduct().getProductSns())) {
                        BigDecimal total = qty.add(NumberUtil2.parseDecimal(giftQty));
                        if (total.compareTo(BigDecimal.ZERO) > 0
                                && total.compareTo(new BigDecimal(product.getSdkProduct().getProductSns().size())) != 0) {
                            String tip = "FlowOut".equals(tagFrom) || "ProduceFlowOut".equals(tagFrom)
                                    ? getString(R.string.sn_no_same_as_qty, getString(R.string.flow_out))
                                    : getString(R.string.sn_no_same_as_qty, getString(R.string.product_flow_in));
                            CommDialogFragmentNew commDialogFragmentNew = CommDialogFragmentNew.newInstanceWithMsg(tip);
                            commDialogFragmentNew.setSingleButton(true);
                            commDialogFragmentNew.showFromActivity(currentActivity);
                            return;
                        }
                    }
                }

                resultData.putExtra("tag_from", tagFrom);
                setResult(RESULT_OK, resultData);
                finish();
            }
        });
        // The tag branches below adjust titles and row visibility after the common setup above, so
        // they override what it did.
        if ("FlowSyncDetialActivity".equals(tagFrom)) {
            boolean gift = getIntent().getBooleanExtra("gift", false);
            giftQty = getIntent().getStringExtra("giftQty");
            // For gifts, the price row is relabelled and reused to show the gift quantity from the
            // Intent; the unit row is always hidden.
            if (gift) {
                currentPriceLl.setVisibility(View.VISIBLE);
                priceTv.setText(getString(R.string.gift_qty));
                currentPriceTv.setText(giftQty);
            }
            dv.setVisibility(gift ? View.VISIBLE : View.GONE);
            unitLl.setVisibility(View.GONE);
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getResources().getString(R.string.product_flow_change_qty));
        } else if ("FlowOut".equals(tagFrom)) {
            nameTv.setText(sdkProduct.getName());
            // Sell mode 4 titles the screen as flow-out, and any other mode as flow-in. In sell
            // mode 9, the price row and its divider depend on the same auth check that FlowInNew
            // uses.
            titleTv.setText(AppGlobals.sellingState.sellMode == 4 ? getString(R.string.flow_out_qty) : getString(R.string.flow_in_qty));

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
        } else if ("ProduceFlowOut".equals(tagFrom)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getString(R.string.flow_out_qty));
        } else if ("RefundProduct".equals(tagFrom)) {
            titleTv.setText(getString(R.string.refund_product_qty));
        } else if ("FlowInNew".equals(tagFrom)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getString(R.string.flow_in_qty));

            dv3.setVisibility(View.VISIBLE);
            totalPriceLl.setVisibility(View.VISIBLE);
            // The gift row appears only when the flow-in gift setting is on, and starts from the
            // product's stored gift quantity.
            if (AppSettings.isEnableFlowInGift()) {
                giftLl.setVisibility(View.VISIBLE);
                giftDv.setVisibility(View.VISIBLE);
                giftQtyTv.setText(NumberUtil2.formatDecimal(product.getGiftUnitQuantity()));
            }
            BigDecimal totalCurrentPrice;
            // With the auth, the total is buy price × qty. Without it, the total is sell price ×
            // base-unit quantity, so a sell price of 5 with a base quantity of 6 shows 30.
            if (AppGlobals.checkAuth(1376879633495704861L)) {
                totalPriceTv.setText(R.string.total_flow_in_buy_price);
                totalCurrentPrice = product.getSdkProduct().getBuyPrice().multiply(product.getQty());
            } else {
                totalPriceTv.setText(R.string.total_flow_in_sell_price);
                totalCurrentPrice = product.getSdkProduct().getSellPrice().multiply(product.getBaseUnitQty());
            }
            totalCurrentPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(totalCurrentPrice));

            if (AppGlobals.checkAuth(1376879633495704861L)) {
                currentPriceLl.setVisibility(View.VISIBLE);
                // The second divider sits between the unit row and the price row, so it is shown
                // only when units exist.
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
        } else if ("outboundProduct".equals(tagFrom)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getResources().getString(R.string.title_outbound_product));
            // Outbound lines show both price and total rows, grey the total row, and hide the unit
            // and serial-number rows.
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
        } else if ("EditFlowCheckQty".equals(tagFrom)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getResources().getString(R.string.edit_check_qty));
        }

        // Type 1 shows the product's supplier name, or the null text when there is none. Type 2
        // shows the supplier name, or a "please select" hint when there is none.
        if (supplierType == 1 || supplierType == 2) {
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

            if (supplierType == 1) {
                // Read-only supplier: passing null removes the click listener that ButterKnife
                // attached, and the cleared drawables drop the row's indicator.
                remarkRl.setOnClickListener(null);
                remarkTv.setCompoundDrawables(null, null, null, null);
            }
        }

        // Shows the initial "serials/quantity" count based on the pre-filled quantity.
        updateSnCount();

        // When quantity editing is not allowed, the +/- buttons are disabled and the keyboard is
        // switched to its finish style.
        if (!canEditQty) {
            numberKeyboard.setApplyFinishStyle(true);
            addIv.setEnabled(false);
            subIv.setEnabled(false);
        }
    }

    /**
     * Keeps price, quantity and total consistent with whichever field the keyboard is typing into.
     * When a FlowInNew total is being typed, the unit price is derived as total ÷ qty at 9 decimal
     * places, rounding half-even, so 10 ÷ 3 gives 3.333333333. A quantity of 0 gives a price of 0
     * instead of dividing.
     */
    private void syncPriceAndTotal() {
        if ("FlowInNew".equals(tagFrom) && numberKeyboard.getInputView() == totalCurrentPriceTv) {
            BigDecimal total = NumberUtil2.parseDecimal(totalCurrentPriceTv.getText().toString());
            BigDecimal qty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
            BigDecimal price = qty.signum() == 0 ? BigDecimal.ZERO : total.divide(qty, 9, BigDecimal.ROUND_HALF_EVEN);
            currentPriceTv.setText(NumberUtil2.formatDecimal(price));
        } else if (("outboundProduct".equals(tagFrom) || "FlowInNew".equals(tagFrom))
                && (numberKeyboard.getInputView() == currentStockTv || numberKeyboard.getInputView() == currentPriceTv)) {

            // Once the outbound price has been typed into, the product is flagged as edited. From
            // then on its total is shown even without price access.
            if ("outboundProduct".equals(tagFrom) && numberKeyboard.getInputView() == currentPriceTv) {
                product.setHasEditOutboundPrice(true);
            }

            BigDecimal qty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
            String total;
            // The total is price × qty when the user has price access. Outbound lines without
            // access show "***" until the price is edited. Other callers without access use the
            // sell price instead, for example 4 × 2.5 = 10.
            if (hasBuyPriceAccess) {
                BigDecimal price = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                BigDecimal totalValue = price.multiply(qty);
                total = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(totalValue);
            } else if ("outboundProduct".equals(tagFrom)) {
                if (!product.hasEditOutboundPrice()) {
                    total = "***";
                } else {
                    BigDecimal price = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                    BigDecimal totalValue = price.multiply(qty);
                    total = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(totalValue);
                }
            } else {
                BigDecimal price = product.getSdkProduct().getSellPrice();
                BigDecimal totalValue = price.multiply(qty);
                total = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(totalValue);
            }
            totalCurrentPriceTv.setText(total);
        }
    }

    /**
     * Shows serials recorded against the required count, so 2 serials with qty 3 and gift 1 show
     * "2/4". Products without serial numbers are left alone.
     */
    private void updateSnCount() {
        if (product.getEnableSn() != null && product.getEnableSn() == 1) {
            List productSns = product.getSdkProduct().getProductSns();
            BigDecimal qty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
            qty = qty.add(NumberUtil2.parseDecimal(giftQty));
            int size = productSns == null ? 0 : productSns.size();
            snTv.setText(size + "/" + qty.toPlainString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive mode is applied again on every resume, but only when AppConfig.funMode is 4.
        if (AppConfig.funMode == 4) {
            applyImmersiveMode();
        }
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Simulates a tap on the quantity row so it gets the selected styling and becomes the
        // keyboard target, exactly as a real tap would.
        currentStockLl.performClick();
        return super.initOnFirstFocus();
    }

    private void showUnitPopup() {
        // A new popup is built only when none is showing, so repeated taps do not stack popups.
        if (unitPopup == null || !unitPopup.isShowing()) {
            unitPopup = new PopupWindow(this);
            View unitPopMenu = View.inflate(this, R.layout.pop_discard_reason_selector, null);

            ListView unitList = (ListView) unitPopMenu.findViewById(R.id.reason_list);
            ProductUnitAdapter adapter = new ProductUnitAdapter();
            unitList.setAdapter(adapter);
            unitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Long oldUnitUid = 0L;
                    // With no current unit, the base unit counts as the old unit, so the price
                    // conversion always has a source uid.
                    if (selectedUnit == null) {
                        selectedUnit = sdkProduct.getBaseUnit();
                    }
                    oldUnitUid = selectedUnit.getSyncProductUnit().getUid();
                    selectedUnit = productUnits.get(position);
                    Long newUnitUid = selectedUnit.getSyncProductUnit().getUid();

                    // The conversion starts from the price currently displayed, so a price the
                    // user typed is carried into the new unit rather than reset.
                    BigDecimal originalUnitPrice = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                    BigDecimal newUnitBuyPrice = sdkProduct.getConvertUnitBuyPrice(oldUnitUid, newUnitUid, originalUnitPrice);

                    currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());
                    currentPriceTv.setText(NumberUtil2.formatDecimal(newUnitBuyPrice));

                    // FlowInNew also shows a total, which is recomputed from the converted price
                    // and the current quantity.
                    if (tagFrom.equals("FlowInNew")) {
                        BigDecimal qty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
                        BigDecimal totalCurrentPrice = newUnitBuyPrice.multiply(qty);
                        totalCurrentPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(totalCurrentPrice));
                    }

                    unitPopup.dismiss();
                }
            });
            unitPopup.setContentView(unitPopMenu);
            unitPopup.setWidth(UiHelper.dipToPx(180));
            unitPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            unitPopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white_rect));
            unitPopup.setOutsideTouchable(true);
            unitPopup.setFocusable(true);

            // FlowInNew anchors the popup under the inner unit content; every other caller anchors
            // it under the whole unit row.
            if (tagFrom.equals("FlowInNew")) {
                unitPopup.showAsDropDown(unitContentLl);
            } else {
                unitPopup.showAsDropDown(unitLl);
            }
        }
    }

    /**
     * Handles every click that the binder routes here, dispatching on the view id. The three row
     * cases move the keyboard target and update the selected and activated styling together.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.unit_ll:
                showUnitPopup();
                break;
            case R.id.current_stock_ll:
                numberKeyboard.setInputView(currentStockTv);
                currentStockLl.setSelected(true);
                currentStockTv.setActivated(true);
                currentPriceLl.setSelected(false);
                currentPriceTv.setActivated(false);
                totalPriceLl.setSelected(false);
                totalCurrentPriceTv.setActivated(false);
                break;
            case R.id.current_price_ll:
                //商品流转编辑数量时不能点击
                if ("FlowSyncDetialActivity".equals(tagFrom)) {
                    return;
                }

                // Switching the keyboard to the price field requires an edit auth; without it, a
                // toast is shown and the current target is kept.
                if (!AppGlobals.checkAuth(1350603183915852799L)) {
                    showToastResShort(R.string.no_edit_jurisdiction);
                    return;
                }

                numberKeyboard.setInputView(currentPriceTv);
                currentStockLl.setSelected(false);
                currentStockTv.setActivated(false);
                totalPriceLl.setSelected(false);
                totalCurrentPriceTv.setActivated(false);
                currentPriceLl.setSelected(true);
                currentPriceTv.setActivated(true);
                break;
            case R.id.total_price_ll: {
                // Only FlowInNew lets the total be typed directly, and the same edit auth is
                // required.
                if (!"FlowInNew".equals(tagFrom)) {
                    return;
                }

                if (!AppGlobals.checkAuth(1350603183915852799L)) {
                    showToastResShort(R.string.no_edit_jurisdiction);
                    return;
                }

                numberKeyboard.setInputView(totalCurrentPriceTv);
                totalPriceLl.setSelected(true);
                totalCurrentPriceTv.setActivated(true);

                currentStockLl.setSelected(false);
                currentStockTv.setActivated(false);
                currentPriceLl.setSelected(false);
                currentPriceTv.setActivated(false);
                break;
            }
            case R.id.add_iv: {
                adjustQty(0);
                break;
            }
            case R.id.sub_iv: {
                adjustQty(1);
                break;
            }
            case R.id.remark_rl:
                ActivityLauncher.openPopFlowSupplierSelect(this, supplier);
                break;
            case R.id.close_ib:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.sn_rl: {
                // In sell mode 4 a flow-out serial picker is opened. Otherwise the current
                // quantity is stored on the product first, so the serial-input screen sees it, and
                // the gift quantity is passed along.
                if (AppGlobals.sellingState.sellMode == 4) {
                    ActivityLauncher.openFlowOutSnSelect(currentActivity, product);
                } else {
                    BigDecimal qty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
                    product.setQty(qty);

                    Intent intent = new Intent(this, PopSerialNumberInputActivity.class);
                    intent.putExtra("entity", product);
                    intent.putExtra("giftQty", giftQty);
                    ActivityLauncher.openIntentForResult270(this, intent);
                }
                break;
            }
            case R.id.gift_qty_tv:
                // Only the gift row is marked; the other rows keep their selected state.
                numberKeyboard.setInputView(giftQtyTv);
                giftLl.setSelected(true);
                giftQtyTv.setActivated(true);
                break;
            case R.id.gift_add_iv: {
                giftQty = giftQtyTv.getText().toString();
                BigDecimal qty = NumberUtil2.parseDecimal(giftQty);
                qty = qty.add(BigDecimal.ONE);
                giftQtyTv.setText(NumberUtil2.formatDecimal(qty));
                break;
            }
            // Decrements the gift quantity only when it is positive, so 0 stays 0.
            case R.id.gift_sub_iv: {
                giftQty = giftQtyTv.getText().toString();
                BigDecimal qty = NumberUtil2.parseDecimal(giftQty);
                if (qty.signum() > 0) {
                    qty = qty.subtract(BigDecimal.ONE);
                }
                giftQtyTv.setText(NumberUtil2.formatDecimal(qty));
                break;
            }
            case R.id.batch_no_rl:
                ActivityLauncher.openBatchNoInput(currentActivity, product);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the keyboard is visible, hardware keys go to it first. Keys it does not handle
        // fall through to the default behaviour.
        if (numberKeyboard.isVisible()) {
            if (numberKeyboard.handleKeyCode(keyCode)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * opType 0 adds one and opType 1 subtracts one. Subtracting from 0 or below returns early, so
     * the total and serial count are left as they were. After a change the total is recomputed
     * with the same rules as the keystroke path.
     */
    private void adjustQty(int opType) {
        BigDecimal qty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
        if (opType == 0) {
            qty = qty.add(BigDecimal.ONE);
        } else if (opType == 1) { //减
            if (qty.compareTo(BigDecimal.ZERO) <= 0) {
                return;
            }
            qty = qty.subtract(BigDecimal.ONE);
        }
        currentStockTv.setText(NumberUtil2.formatDecimal(qty));

        if (hasBuyPriceAccess) {
            BigDecimal price = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
            BigDecimal totalValue = price.multiply(qty);
            totalCurrentPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(totalValue));
        } else if ("outboundProduct".equals(tagFrom)) {
            // Unlike the keystroke path, the outbound total here is also shown when priceType is
            // neither LAST_BUY_PRICE nor PURCHASE_PRICE.
            if (product.hasEditOutboundPrice() || priceType != PriceType.LAST_BUY_PRICE.ordinal() && priceType != PriceType.PURCHASE_PRICE.ordinal()) {
                BigDecimal price = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                BigDecimal totalValue = price.multiply(qty);
                totalCurrentPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(totalValue));
            } else {
                totalCurrentPriceTv.setText("***");
            }
        } else {
            BigDecimal sellPrice = product.getSdkProduct().getSellPrice();
            BigDecimal totalValue = sellPrice.multiply(qty);
            totalCurrentPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(totalValue));
        }

        updateSnCount();
    }

    /**
     * Lists productUnits for the unit popup by name, with the position as the item id.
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
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_text, null);
            }

            // A holder is cached in the row's tag. The row is rebound only when the holder last
            // showed a different position, and a recycled row showing the same position is
            // returned as it is.
            ViewHolder2 holder = (ViewHolder2) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder2(convertView);
            }
            if (holder.position != position) {
                holder.bind(position);
                convertView.setTag(holder);
            }

            return convertView;
        }

        class ViewHolder2 {
            int position = -1;
            TextView unitNameTv;

            ViewHolder2(View view) {
                unitNameTv = (TextView) view.findViewById(R.id.text_tv);
            }

            void bind(int position) {
                SdkProductUnit pu = productUnits.get(position);
                unitNameTv.setText(pu.getSyncProductUnit().getName());
                this.position = position;
            }
        }
    }

    /**
     * Results that are not RESULT_OK are ignored. 169 takes the chosen supplier and shows its
     * name. 270 and 311 replace the held product with the returned copy and refresh the serial
     * count. 316 replaces it and refreshes the batch list. Because the product is replaced, a
     * later confirm returns the updated object.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 169) {
            if (resultCode == RESULT_OK) {
                supplier = (SdkSupplier) data.getSerializableExtra("supplier");
                if (supplier != null) {
                    remarkTv.setText(supplier.getName());
                }
            }
        } else if (requestCode == 270) {
            if (resultCode == RESULT_OK) {
                product = (Product) data.getSerializableExtra("entity");
                updateSnCount();
            }
        } else if (requestCode == 311) {
            if (resultCode == RESULT_OK) {
                product = (Product) data.getSerializableExtra("product");
                updateSnCount();
            }
        } else if (requestCode == 316) {
            if (resultCode == RESULT_OK) {
                product = (Product) data.getSerializableExtra("entity");
                showBatchNos(product);
            }
        }
    }
}

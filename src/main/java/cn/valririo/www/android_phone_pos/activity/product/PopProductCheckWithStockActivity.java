/*
 * Shows a pop-up screen for editing one product line's quantity and, depending on the caller tag,
 * its unit, price, total, gift quantity, supplier, serial numbers and batch. onCreate reads the
 * Product and tag from the intent, fills the views through setProduct, places a number keyboard
 * that types into whichever text view is selected, and then shows or hides rows per tag. onClick
 * moves the keyboard between fields, while changeQty, updateTotalPrice and updateSnText keep
 * totals and the serial counter in step with the text. The keyboard's confirm action checks stock,
 * writes the edited values back into the Product and returns it with RESULT_OK. Sub-screens for
 * serials, supplier and batch report back through onActivityResult.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductCommonAttributeDao;
import cn.valririo.www.db.ProductImageDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.product.ProductUnitSelectorKt;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.List;

import kotlin.Pair;

/**
 * 修改进货数量
 */

public class PopProductCheckWithStockActivity extends PopBaseActivity {

    /**
     * Quantity being typed; its text is parsed back into a number on confirm and on every total or
     * serial recalculation.
     */
    @Bind(R.id.current_stock_tv)
    TextView currentStockTv;           //当前进货数量
    @Bind(R.id.current_unit_tv)
    TextView currentUnitTv;             //当前进货单位
    @Bind(R.id.arrow_down)
    ImageView arrowDown;                //下拉箭头
    @Bind(R.id.unit_ll)
    LinearLayout unitLl;                //单位选择
    /**
     * Anchor for the unit popup when the caller is FlowInNew; every other caller anchors the popup
     * on unitLl.
     */
    @Bind(R.id.unit_content_ll)
    LinearLayout unitContentLl;                //单位展示内容
    /**
     * Container that the number keyboard fragment is placed into in onCreate.
     */
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.root_rl)
    LinearLayout rootRl;
    @Bind(R.id.dv)
    View dv;
    @Bind(R.id.name_tv)
    TextView nameTv;
    @Bind(R.id.current_stock_ll)
    LinearLayout currentStockLl;
    @Bind(R.id.price_tv)
    TextView priceTv;
    /**
     * Unit price text. In gift mode for FlowSyncDetialActivity it shows the gift quantity instead,
     * and for outbound it may hold the mask "***".
     */
    @Bind(R.id.current_price_tv)
    TextView currentPriceTv;
    @Bind(R.id.current_price_ll)
    LinearLayout currentPriceLl;
    @Bind(R.id.dv2)
    View dv2;
    @Bind(R.id.total_price_tv)
    TextView totalPriceTv;
    /**
     * Line total, usually prefixed with a currency symbol. For FlowInNew it can also take keyboard
     * input, from which updateTotalPrice derives the unit price.
     */
    @Bind(R.id.total_current_price_tv)
    TextView totalCurrentPriceTv;
    @Bind(R.id.total_price_ll)
    LinearLayout totalPriceLl;
    @Bind(R.id.dv3)
    View dv3;
    @Bind(R.id.remark_rl)
    RelativeLayout remarkRl;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.remark_title_tv)
    TextView remarkTitleTv;

    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.sn_rl)
    RelativeLayout snRl;
    @Bind(R.id.barcode_tv)
    TextView barcodeTv;
    @Bind(R.id.sn_tv)
    TextView snTv;
    @Bind(R.id.add_iv)
    ImageButton addIv;
    @Bind(R.id.sub_iv)
    ImageButton subIv;

    @Bind(R.id.gift_ll)
    LinearLayout giftLl;
    @Bind(R.id.gift_dv)
    View giftDv;
    @Bind(R.id.gift_sub_iv)
    ImageView giftSubIv;
    /**
     * Gift quantity text, changed by the plus and minus buttons or by the keyboard; it is read
     * back into giftQty on those clicks and on confirm.
     */
    @Bind(R.id.gift_qty_tv)
    TextView giftQtyTv;
    @Bind(R.id.gift_add_iv)
    ImageView giftAddIv;
    @Bind(R.id.batch_no_rl)
    RelativeLayout batchNoRl;
    @Bind(R.id.batch_no_tv)
    TextView batchNoTv;
    /**
     * Product cover image, loaded over the network by loadProductImage.
     */
    @Bind(R.id.img)
    NetworkImageView img;
    @Bind(R.id.stock_tv)
    TextView stockTv;

    @Bind(R.id.stock_tag_tv)
    TextView stockTagTv;

    /**
     * A new popup is built each time the unit list opens; the field is kept so that a tap while
     * the popup is showing is ignored.
     */
    private PopupWindow unitPopupWindow;
    /**
     * Quantity already stored on the product when the screen opened; null means no quantity has
     * been entered yet.
     */
    private BigDecimal lastInputQty;
    private GenNumberKeyboardFragment keyboardFragment;
    private SdkProduct sdkProduct;
    /**
     * Units offered for this product, as returned by selectUnit; UnitAdapter reads this list each
     * time the popup list asks for rows.
     */
    private List<SdkProductUnit> productUnits;
    /**
     * Unit currently in use; it may be null, in which case the unit row stays hidden and a unit
     * switch starts from the base unit.
     */
    private SdkProductUnit selectedUnit;
    /**
     * Caller tag from the intent; it decides titles, visible rows, price rules and what goes into
     * the result. A few places call fromTag.equals directly, and those need a non-null tag.
     */
    private String fromTag = "";
    /**
     * Whether stock may be shown; onCreate sets it before setProduct reads it.
     */
    private boolean stockVisible = false;
    /**
     * Supplier picked for this line; it comes from the product or from the supplier screen, and
     * confirm copies it onto the product when not null.
     */
    private SdkSupplier supplier;
    private Product product;
    /**
     * Gift quantity as text. It is taken from the intent for FlowSyncDetialActivity or read from
     * giftQtyTv, and it is added to the quantity when serial numbers are counted.
     */
    private String giftQty;
    /**
     * A value of 1 or 2 shows the supplier row; 1 also makes that row read-only.
     */
    private int supplierType = 0;
    private boolean canEditQty = true;
    /**
     * Ordinal of a PriceType, read from the intent only for outbound. Together with priceHidden
     * and the edited flag, it decides whether outbound prices are masked.
     */
    private int priceType = PriceType.LAST_BUY_PRICE.ordinal();
    /**
     * Result of a fixed permission check taken once when the activity is built. When true, totals
     * always use the typed price; when false, outbound prices can be masked.
     */
    private boolean priceHidden = AppGlobals.checkAuth(1376879633495704861L);
    /**
     * Row index passed in by the caller and sent back unchanged in the result; -1 when none is
     * given.
     */
    private int position = -1;

    /**
     * Fills the screen from product: unit choice, starting quantity, shown price, batch number,
     * stock figure and image. It reads fromTag, stockVisible and priceType, so those must already
     * be set, and it must run after the views are bound.
     */
    public void setProduct(Product product) {
        this.product = product;
        sdkProduct = product.getSdkProduct();
        lastInputQty = product.getQty();

        AppLog.printLong("PopProductCheck lastInputQty = " + lastInputQty);
        AppLog.printLong("PopProductCheck checkZero = " + AppGlobals.sellingState.checkZero);

        // The unit selector gets a flag that is true only when fromTag is exactly the empty
        // string.
        Pair<List<SdkProductUnit>, SdkProductUnit> pair = ProductUnitSelectorKt.selectUnit(product, "".equals(fromTag));
        productUnits = pair.getFirst();
        selectedUnit = pair.getSecond();

        if (AppGlobals.sellingState.checkZero) {
            titleTv.setText(R.string.menu_product_check_zero);
        }

        // Starting quantity is the stored quantity if there is one; otherwise it is the current
        // stock when not in zero-check mode and stock is visible; otherwise "0". For example, a
        // product with no stored quantity and stock 12 in normal mode starts at 12.
        String input = "0";
        if (lastInputQty == null) {
            if (!AppGlobals.sellingState.checkZero && stockVisible) {
                input = NumberUtil2.formatDecimal(sdkProduct.getStock());
            }
        } else {
            input = NumberUtil2.formatDecimal(lastInputQty);
        }
        AppLog.printLong("input = " + input);
        currentStockTv.setText(input);
        currentStockTv.setActivated(true);

        // True when the same SdkProduct is already in the selling list, or when the caller is
        // FlowInNew. It decides whether the shown price still has to be multiplied by the
        // quantity.
        boolean existInOutboundList = false;
        for (Product p : AppGlobals.sellingState.selectedProductList) {
            if (p.getSdkProduct().equals(product.getSdkProduct())) {
                existInOutboundList = true;
                break;
            }
        }
        if ("FlowInNew".equals(fromTag)) {
            existInOutboundList = true;
        }
        BigDecimal buyPrice = product.getSdkProduct().getBuyPrice();

        // In sell mode 4, a product not yet in the list starts from its flow-out price instead of
        // its buy price.
        if (AppGlobals.sellingState.sellMode == 4 && !existInOutboundList) {
            buyPrice = sdkProduct.getFlowOutPrice();
        }

        // For example, a price of 2.50 with a stored quantity of 4 is shown as 10.
        if (!existInOutboundList && lastInputQty != null) {//如果是新加入的商品,此时buyPrice是单个单位价格,需要乘以数量
            buyPrice = buyPrice.multiply(product.getQty());
        }

        // Outbound shows the outbound unit price and its total. Both are masked as "***" when
        // priceHidden is false, the price type is purchase or last-buy, and the outbound price has
        // not been edited yet.
        if ("outboundProduct".equals(fromTag)) {
            BigDecimal retailPrice = product.getOutboundPrice();
            BigDecimal totalRetailPrice = retailPrice.multiply(product.getQty());
            if (!priceHidden && (priceType == PriceType.PURCHASE_PRICE.ordinal() || priceType == PriceType.LAST_BUY_PRICE.ordinal()) && !product.hasEditOutboundPrice()) {
                currentPriceTv.setText("***");
                totalCurrentPriceTv.setText("***");
            } else {
                currentPriceTv.setText(NumberUtil2.formatDecimal(retailPrice));
                totalCurrentPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(totalRetailPrice));
            }
        } else {
            // Other callers show only the price here; their totals are filled later in onCreate or
            // as keys are typed.
            currentPriceTv.setText(NumberUtil2.formatDecimal(buyPrice));
        }

        if (ListUtils.isNotEmpty(product.getProductBatches())) {
            batchNoTv.setText(product.getProductBatches().get(0).getProductBatch().getBatchNo());
        }

        // The stock figure uses its own permission check and shows "**" when that check fails.
        boolean stockVisible = AppGlobals.checkAuth(1369619075620456481L);
        stockTv.setText(stockVisible ? NumberUtil2.formatDecimal(sdkProduct.getStock()) : "**");

        loadProductImage();
    }

    /**
     * Order matters here: fromTag, priceType and stockVisible are set before setProduct, and
     * setProduct runs only after ButterKnife.bind has filled the view fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        product = (Product) getIntent().getSerializableExtra("product");
        supplierType = getIntent().getIntExtra("typeSupplier", 0);
        fromTag = getIntent().getStringExtra("tag_from");
        canEditQty = getIntent().getBooleanExtra("canEditQty", true);
        position = getIntent().getIntExtra("position", -1);
        //提前设置，因为setProduct(product)方法里有用到此值
        if (product == null) {
            // With no product there is nothing to edit, so the screen closes at once after a short
            // message, without setting any result.
            showToastResShort(R.string.product_not_exist);
            finish();
            return;
        }
        // priceType is read only for outbound; every other caller keeps the last-buy default.
        if ("outboundProduct".equals(fromTag)) {
            priceType = getIntent().getIntExtra("priceType", PriceType.LAST_BUY_PRICE.ordinal());
        }
        sdkProduct = product.getSdkProduct();
        stockVisible = AppGlobals.checkAuth(1369619075620456481L);

        setContentView(R.layout.dialog_product_check_with_stock);
        ButterKnife.bind(this);

        setProduct(product);

        // The unit row shows only when units exist, zero-check mode is off and a unit is selected.
        // With a single unit the row stays visible but cannot be tapped, and its arrow is hidden.
        if (productUnits.size() != 0 && !AppGlobals.sellingState.checkZero && selectedUnit != null) {
            currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());
            dv.setVisibility(View.VISIBLE);
            unitLl.setVisibility(View.VISIBLE);
            if (productUnits.size() == 1) {
                unitLl.setEnabled(false);
                arrowDown.setVisibility(View.GONE);
            }
        } else {
            dv.setVisibility(View.GONE);
            unitLl.setVisibility(View.GONE);
        }

        // The name line gets the original stock appended only when stock is visible; otherwise it
        // shows the name alone.
        StringBuilder sb = new StringBuilder(32);
        sb.append(sdkProduct.getName());
        if (stockVisible) {
            sb.append(getString(R.string.original_stock, NumberUtil2.formatDecimal(sdkProduct.getStock())));
        } else getString(R.string.original_stock, "***");
        nameTv.setText(sb.toString());
        barcodeTv.setText(product.getSdkProduct().getBarcode());

        // The serial row appears only for serial-enabled products and never for
        // FlowSyncDetialActivity; the outbound branch below hides it again.
        snRl.setVisibility(View.GONE);
        if (product.getEnableSn() != null && product.getEnableSn() == 1 && !fromTag.equals("FlowSyncDetialActivity")) {
            snRl.setVisibility(View.VISIBLE);
        }

        // The batch row needs both the global batch feature and batch tracking on this product's
        // uid.
        if (FeatureFlags.isBatchEnabled() && ProductCommonAttributeDao.getInstance().isBatchEnabled(product.getSdkProduct().getUid())) {
            batchNoRl.setVisibility(View.VISIBLE);
        }

        // The keyboard starts typing into the quantity view. The action type 9 is replaced by 2 in
        // zero-check mode; these values are passed to the fragment as they are.
        keyboardFragment = GenNumberKeyboardFragment.Factory.newInstance();
        startFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setInputView(currentStockTv);
        keyboardFragment.setActionType(9);
        if (AppGlobals.sellingState.checkZero) {
            keyboardFragment.setActionType(2);
        }

        // Keyboard style 1 is used for outbound, and for FlowOut only while sell mode is 4.
        if ("outboundProduct".equals(fromTag) || ("FlowOut".equals(fromTag) && (AppGlobals.sellingState.sellMode == 4))) {
            keyboardFragment.setStyle(1);
        }

        // Each change of the input text refreshes the total and the serial counter, so they never
        // lag behind what is typed.
        keyboardFragment.setAppendListener(new GenNumberKeyboardFragment.AppendListener() {
            @Override
            public boolean onInputChanged(String newStr) {
                updateTotalPrice();
                updateSnText();
                return false;
            }
        });

        // Confirm path: parse the quantity, apply RECOVERY, check stock, write quantity, price,
        // unit and supplier into product, check the serial count, then return the product with
        // RESULT_OK. Any failed check returns early and leaves the screen open.
        keyboardFragment.setActionListener(new GenNumberKeyboardFragment.ActionListener() {
            @Override
            public void onAction(String action) {
                Intent intent = new Intent();
                BigDecimal qty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
                // RECOVERY replaces the typed quantity with the current stock or zero, chosen by a
                // feature flag, and puts a fixed flag value on the product.
                if (action.equals("RECOVERY")) {
                    qty = FeatureFlags.recoverToStock() ? sdkProduct.getStock() : NumberUtil2.ZERO;
                    product.setFlag(-993684);
                }

                // Outbound uses the three-argument stock check and shows its own message on
                // failure; other callers use the two-argument form and simply stay on the screen.
                if ("outboundProduct".equals(fromTag)) {
                    if (!StockChecker.checkStock(qty, product.getSdkProduct(), false)) {
                        showToastResShort(R.string.stock_below_zero_not_allow_outbound);
                        return;
                    }
                } else {
                    if (!StockChecker.checkStock(qty, product.getSdkProduct())) {
                        return;
                    }
                }

                // The quantity is stored before the serial check below, so an early return there
                // still leaves it on this product object.
                product.setQty(qty);
                String newPrice = currentPriceTv.getText().toString();
                // For FlowInNew, a typed price that differs from the current buy price keeps the
                // old buy price as the last buy price, and the gift quantity is read from its
                // field.
                if ("FlowInNew".equals(fromTag)) {
                    if (NumberUtil2.parseDecimal(newPrice).compareTo(sdkProduct.getBuyPrice()) != 0) {
                        product.setLastBuyPrice(sdkProduct.getBuyPrice());
                    }

                    giftQty = giftQtyTv.getText().toString();
                    product.setGiftUnitQuantity(NumberUtil2.parseDecimal(giftQty));
                }

                // An unmasked outbound price goes to the outbound price; every other case writes
                // the price text into the SdkProduct's buy price.
                if ("outboundProduct".equals(fromTag) && !"***".equals(newPrice)) {
                    product.setOutboundPrice(NumberUtil2.parseDecimal(newPrice));
                } else {
                    product.getSdkProduct().setBuyPrice(NumberUtil2.parseDecimal(newPrice));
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

                intent.putExtra("product", product);
                intent.putExtra("position", position);

                // In gift mode for this caller, the price field holds the gift quantity, so its
                // text is returned as giftQty.
                if ("FlowSyncDetialActivity".equals(fromTag)) {
                    intent.putExtra("giftQty", currentPriceTv.getText().toString());
                }
                if ("FlowInNew".equals(fromTag) || ("FlowOut".equals(fromTag))) {
                    // When the check is enabled and the product has serials, quantity plus gift
                    // must equal the number of serials. For example, quantity 3 and gift 1 pass
                    // with 4 serials, but 5 serials bring up a one-button dialog and keep the
                    // screen open. A sum of zero or less skips the check.
                    if (FeatureFlags.isSnQtyCheckEnabled() && product.getEnableSn() != null && product.getEnableSn() == 1 && ListUtils.isNotEmpty(product.getSdkProduct().getProductSns())) {
                        BigDecimal snNo = qty.add(NumberUtil2.parseDecimal(giftQty));
                        if (snNo.compareTo(BigDecimal.ZERO) > 0 && (snNo.compareTo(new BigDecimal(product.getSdkProduct().getProductSns().size())) != 0)) {
                            String positive;
                            if ("FlowOut".equals(fromTag)) {
                                positive = getString(R.string.sn_no_same_as_qty, getString(R.string.flow_out));
                            } else {
                                positive = getString(R.string.sn_no_same_as_qty, getString(R.string.product_flow_in));
                            }
                            CommDialogFragmentNew commDialogFragment = CommDialogFragmentNew.newInstanceWithMsg(positive);
                            commDialogFragment.setSingleButton(true);
                            commDialogFragment.showFromActivity(currentActivity);
                            return;
                        }
                    }
                }

                intent.putExtra("tag_from", fromTag);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Per-caller layout is applied after setProduct, so these titles and visibilities override
        // what it set.
        if ("FlowSyncDetialActivity".equals(fromTag)) {
            // In gift mode, the price row is reused to show the gift quantity, which is why taps
            // on current_price_ll are ignored for this caller.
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
            // Sell mode 4 labels this as flow-out; any other mode labels it as flow-in quantity.
            titleTv.setText(AppGlobals.sellingState.sellMode == 4 ? getString(R.string.flow_out) : getString(R.string.flow_in_qty));
            stockTagTv.setText(getString(AppGlobals.sellingState.sellMode == 4 ? R.string.flow_out_qty : R.string.qty));
            // In sell mode 9, the price row needs the permission; the second divider shows only
            // when units exist, since it separates the price row from the unit row.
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
            titleTv.setText(getString(R.string.flow_in_qty));
            dv3.setVisibility(View.VISIBLE);
            totalPriceLl.setVisibility(View.VISIBLE);

            if (AppSettings.isEnableFlowInGift()) {
                giftLl.setVisibility(View.VISIBLE);
                giftDv.setVisibility(View.VISIBLE);
                giftQtyTv.setText(NumberUtil2.formatDecimal(product.getGiftUnitQuantity()));
            }

            // The FlowInNew total is the buy price times the quantity when permitted; otherwise it
            // is the sell price times the base-unit quantity. For example, a buy price of 3 with
            // quantity 5 shows ￥15.
            BigDecimal sumPrice;
            if (AppGlobals.checkAuth(1376879633495704861L)) {
                totalPriceTv.setText(R.string.total_flow_in_buy_price);
                sumPrice = product.getSdkProduct().getBuyPrice().multiply(product.getQty());
            } else {
                totalPriceTv.setText(R.string.total_flow_in_sell_price);
                sumPrice = product.getSdkProduct().getSellPrice().multiply(product.getBaseUnitQty());
            }
            totalCurrentPriceTv.setText("￥" + NumberUtil2.formatDecimal(sumPrice));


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

        // The supplier row reuses the remark row and starts from the product's own supplier.
        // Without one, type 1 shows a null text and type 2 asks the user to pick.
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

            // Type 1 is read-only: the click listener attached by the binder is removed, along
            // with the row's compound drawables.
            if (supplierType == 1) {
                remarkRl.setOnClickListener(null);
                remarkTv.setCompoundDrawables(null, null, null, null);
            }
        }

        // Initial serial counter, computed from the quantity text that setProduct wrote.
        updateSnText();
        // When quantity edits are not allowed, the keyboard gets its finish style and the plus and
        // minus buttons are disabled.
        if (!canEditQty) {
            keyboardFragment.setApplyFinishStyle(true);
            addIv.setEnabled(false);
            subIv.setEnabled(false);
        }
    }

    /**
     * Finds images by barcode and keeps the last cover image with a non-empty path, normalising
     * that path in place. When none is found, the view falls back to the small product background.
     */
    private void loadProductImage() {
        List<SdkProductImage> list = ProductImageDao.getInstance().query("barcode=?", new String[]{sdkProduct.getBarcode()});
        SdkProductImage sdkProductImage = null;
        if (list.size() > 0) {
            for (SdkProductImage item : list) {
                if (!TextUtils.isEmpty(item.getPath()) && item.getIsCover() == 1) {
                    item.setPath(ImagePathUtil.normalizePath(item.getPath()));
                    sdkProductImage = item;
                }
            }
        }
        String path = sdkProductImage != null ? sdkProductImage.getPath() : null;

        // The same background is used while loading and on error, so a failed load looks like a
        // missing image.
        img.setDefaultImageResId(UiHelper.getProductSmallBg());
        img.setErrorImageResId(UiHelper.getProductSmallBg());

        if (StringUtil2.isNullOrEmpty(path)) {
            img.setImageUrl(null, ManagerApp.getImageLoader());
        } else {
            // The full URL is the image base URL followed by the stored relative path.
            String url = ApiConfig.getImageBaseUrl() + sdkProductImage.getPath();
            img.setImageUrl(url, ManagerApp.getImageLoader());
        }
    }

    /**
     * Recomputes the figure that depends on the field being typed. For FlowInNew, typing the total
     * derives the unit price: total 10 with quantity 4 gives 2.5, kept at 9 decimals with
     * half-even rounding, and quantity 0 gives price 0 instead of dividing. Otherwise, for
     * outbound or FlowInNew while typing quantity or price, it rebuilds the total.
     */
    private void updateTotalPrice() {
        if ("FlowInNew".equals(fromTag) && keyboardFragment.getInputView() == totalCurrentPriceTv) {
            BigDecimal totalPrice = NumberUtil2.parseDecimal(totalCurrentPriceTv.getText().toString());
            BigDecimal stockQty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
            BigDecimal unitPpice = BigDecimal.ZERO;
            if (0 != stockQty.signum()) {
                unitPpice = totalPrice.divide(stockQty, 9, BigDecimal.ROUND_HALF_EVEN);
            }
            currentPriceTv.setText(NumberUtil2.formatDecimal(unitPpice));
        } else if (("outboundProduct".equals(fromTag) || "FlowInNew".equals(fromTag)) && (keyboardFragment.getInputView() == currentStockTv || keyboardFragment.getInputView() == currentPriceTv)) {
            if ("outboundProduct".equals(fromTag) && keyboardFragment.getInputView() == currentPriceTv) {
                product.setHasEditOutboundPrice(true);
            }
            BigDecimal stockQty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
            String totalCurrentPrice;
            // With priceHidden true, the total uses the typed price. Otherwise outbound stays
            // "***" until the price is edited, and FlowInNew totals use the sell price rather than
            // the typed buy price.
            if (priceHidden) {
                BigDecimal currentPrice = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                BigDecimal totalPrice = currentPrice.multiply(stockQty);
                totalCurrentPrice = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(totalPrice);
            } else {
                if ("outboundProduct".equals(fromTag)) {
                    if (!product.hasEditOutboundPrice()) {
                        totalCurrentPrice = "***";
                    } else {
                        BigDecimal currentPrice = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                        BigDecimal totalPrice = currentPrice.multiply(stockQty);
                        totalCurrentPrice = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(totalPrice);
                    }
                } else {
                    BigDecimal currentPrice = product.getSdkProduct().getSellPrice();
                    BigDecimal totalPrice = currentPrice.multiply(stockQty);
                    totalCurrentPrice = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(totalPrice);
                }
            }
            totalCurrentPriceTv.setText(totalCurrentPrice);
        }
    }

    /**
     * Shows serials entered against quantity plus gift. For example, 2 serials with quantity 3 and
     * gift 1 show "2/4". Only serial-enabled products update the counter.
     */
    private void updateSnText() {
        if (product.getEnableSn() != null && product.getEnableSn() == 1) {
            List productSns = product.getSdkProduct().getProductSns();
            BigDecimal qty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
            qty = qty.add(NumberUtil2.parseDecimal(giftQty));
            int size = 0;
            if (productSns != null) {
                size = productSns.size();
            }
            snTv.setText(size + "/" + qty.toPlainString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive mode is reapplied on each resume, but only when funMode is 4.
        if (AppConfig.funMode == 4) {
            applyImmersiveMode();
        }
    }

    /**
     * Clicks the quantity row programmatically on first focus, so the keyboard target and the
     * highlight states start on quantity.
     */
    @Override
    protected boolean initOnFirstFocus() {
        currentStockLl.performClick();
        return super.initOnFirstFocus();
    }

    /**
     * Lists productUnits under the unit row. Picking a unit converts the shown price from the old
     * unit to the new one through getConvertUnitBuyPrice, and for FlowInNew also refreshes the
     * total. The quantity text is left unchanged.
     */
    private void showUnitPopup() {
        if (unitPopupWindow != null && unitPopupWindow.isShowing()) return;

        unitPopupWindow = new PopupWindow(this);

        View contentView = View.inflate(this, R.layout.pop_discard_reason_selector, null);
        ListView lv = (ListView) contentView.findViewById(R.id.reason_list);
        UnitAdapter adapter = new UnitAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Long firstUnitUid = 0L;
                // With no unit chosen yet, the conversion starts from the base unit.
                if (selectedUnit == null) {
                    selectedUnit = sdkProduct.getBaseUnit();
                }

                firstUnitUid = selectedUnit.getSyncProductUnit().getUid();
                // The list index maps directly into productUnits because UnitAdapter serves that
                // same list in order.
                selectedUnit = productUnits.get(position);
                Long secondUnitUid = selectedUnit.getSyncProductUnit().getUid();

                BigDecimal buyPrice = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                BigDecimal newBuyPrice = null;

                newBuyPrice = sdkProduct.getConvertUnitBuyPrice(firstUnitUid, secondUnitUid, buyPrice);

                currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());
                currentPriceTv.setText(NumberUtil2.formatDecimal(newBuyPrice));

                // Only FlowInNew recomputes the total here, as converted price times the current
                // quantity text.
                if (fromTag.equals("FlowInNew")) {
                    BigDecimal qty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
                    BigDecimal total = newBuyPrice.multiply(qty);
                    totalCurrentPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(total));
                }

                unitPopupWindow.dismiss();
            }
        });

        unitPopupWindow.setContentView(contentView);
        unitPopupWindow.setWidth(UiHelper.dipToPx(180));
        unitPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        unitPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white_rect));
        unitPopupWindow.setOutsideTouchable(true);
        unitPopupWindow.setFocusable(true);

        // FlowInNew anchors the popup on the unit content area; every other caller anchors it on
        // the whole unit row.
        if (fromTag.equals("FlowInNew")) {
            unitPopupWindow.showAsDropDown(unitContentLl);
        } else {
            unitPopupWindow.showAsDropDown(unitLl);
        }
    }

    /**
     * Single handler for every tappable view. The quantity, price and total rows move the
     * keyboard's input target and switch which row is selected and activated. Gift and plus/minus
     * buttons change quantities directly, and the remaining rows open sub-screens whose results
     * return in onActivityResult.
     */
    @OnClick({R.id.close_ib, R.id.add_iv, R.id.sub_iv, R.id.current_stock_ll, R.id.current_price_ll, R.id.unit_ll, R.id.sn_rl, R.id.total_price_ll,
            R.id.remark_rl, R.id.batch_no_rl, R.id.gift_sub_iv, R.id.gift_qty_tv, R.id.gift_add_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.unit_ll:
                showUnitPopup();
                break;
            // Quantity is always editable from here; the other two rows are deselected, so only
            // one of the three is highlighted.
            case R.id.current_stock_ll:
                keyboardFragment.setInputView(currentStockTv);
                currentStockLl.setSelected(true);
                currentStockTv.setActivated(true);

                currentPriceLl.setSelected(false);
                currentPriceTv.setActivated(false);

                totalPriceLl.setSelected(false);
                totalCurrentPriceTv.setActivated(false);
                break;
            case R.id.current_price_ll:
                // The price row does nothing for FlowSyncDetialActivity and needs an edit
                // permission for every other caller.
                if ("FlowSyncDetialActivity".equals(fromTag)) {
                    break;
                } else if (!AppGlobals.checkAuth(1350603183915852799L)) {
                    showToastResShort(R.string.no_edit_jurisdiction);
                    break;
                }
                keyboardFragment.setInputView(currentPriceTv);
                currentStockLl.setSelected(false);
                currentStockTv.setActivated(false);

                totalPriceLl.setSelected(false);
                totalCurrentPriceTv.setActivated(false);

                currentPriceLl.setSelected(true);
                currentPriceTv.setActivated(true);
                break;
            // The total row is editable only for FlowInNew with the same edit permission; typing
            // there drives the unit price through updateTotalPrice.
            case R.id.total_price_ll:
                if (!"FlowInNew".equals(fromTag)) {
                    break;
                } else if (!AppGlobals.checkAuth(1350603183915852799L)) {
                    showToastResShort(R.string.no_edit_jurisdiction);
                    break;
                }
                keyboardFragment.setInputView(totalCurrentPriceTv);
                totalPriceLl.setSelected(true);
                totalCurrentPriceTv.setActivated(true);

                currentStockLl.setSelected(false);
                currentStockTv.setActivated(false);

                currentPriceLl.setSelected(false);
                currentPriceTv.setActivated(false);
                break;
            case R.id.add_iv:
                changeQty(0);
                break;
            case R.id.sub_iv:
                changeQty(1);
                break;
            // Sell mode 4 opens the flow-out serial picker. Otherwise the typed quantity is stored
            // first so the serial input screen sees it, the gift quantity is passed separately,
            // and the result comes back as request 270.
            case R.id.sn_rl:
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
            case R.id.close_ib:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            // The gift count is reduced only while it is positive, so 0 stays 0 and 2 becomes 1.
            case R.id.gift_sub_iv:
                giftQty = giftQtyTv.getText().toString();
                BigDecimal gift = NumberUtil2.parseDecimal(giftQty);
                if (gift.signum() > 0) {
                    gift = gift.subtract(BigDecimal.ONE);
                }
                giftQtyTv.setText(NumberUtil2.formatDecimal(gift));
                break;
            case R.id.gift_add_iv:
                giftQty = giftQtyTv.getText().toString();
                gift = NumberUtil2.parseDecimal(giftQty);
                gift = gift.add(BigDecimal.ONE);
                giftQtyTv.setText(NumberUtil2.formatDecimal(gift));
                break;
            // Routes keyboard input to the gift quantity; the other rows keep their current
            // selection state.
            case R.id.gift_qty_tv:
                keyboardFragment.setInputView(giftQtyTv);
                giftLl.setSelected(true);
                giftQtyTv.setActivated(true);
                break;
            case R.id.remark_rl:
                ActivityLauncher.openPopFlowSupplierSelect(this, supplier);
                break;
            case R.id.batch_no_rl:
                ActivityLauncher.openBatchNoInput(currentActivity, product);
                break;
            default:
                break;
        }
    }

    /**
     * Hardware keys go to the visible keyboard first; only keys it does not handle reach the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyboardFragment.isVisible() && keyboardFragment.handleKeyCode(keyCode)) {
            //如果按下的是数字相关键，则交给键盘处理
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * type 0 adds one; type 1 subtracts one unless the quantity is already 0 or less, so 3 becomes
     * 2 and 0 stays 0. The total is then rebuilt with the same rules as typing, and the serial
     * counter is refreshed.
     */
    private void changeQty(int type) {
        BigDecimal qty = NumberUtil2.parseDecimal(currentStockTv.getText().toString());
        if (type == 0) {
            qty = qty.add(BigDecimal.ONE);
        } else if (type == 1) {
            if (qty.compareTo(BigDecimal.ZERO) <= 0) {
                return;
            }
            qty = qty.subtract(BigDecimal.ONE);
        }
        currentStockTv.setText(NumberUtil2.formatDecimal(qty));

        String sumPrice;
        if (priceHidden) {
            BigDecimal price = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
            price = price.multiply(qty);
            sumPrice = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(price);
        } else {
            if ("outboundProduct".equals(fromTag)) {
                // Unlike updateTotalPrice, the outbound mask here also requires a purchase or
                // last-buy price type.
                if (!product.hasEditOutboundPrice() && (priceType == PriceType.LAST_BUY_PRICE.ordinal() || priceType == PriceType.PURCHASE_PRICE.ordinal())) {
                    sumPrice = "***";
                } else {
                    BigDecimal price = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                    price = price.multiply(qty);
                    sumPrice = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(price);
                }
            } else {
                // Non-outbound totals use the sell price, not the price shown in the price field.
                BigDecimal price = product.getSdkProduct().getSellPrice();
                price = price.multiply(qty);
                sumPrice = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(price);
            }
        }
        totalCurrentPriceTv.setText(sumPrice);

        updateSnText();
    }

    /**
     * 169 returns a supplier, 270 the entity from serial input, 311 a product, and 316 the entity
     * from batch input. A non-OK result leaves everything unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 169:
                if (resultCode == Activity.RESULT_OK) {
                    supplier = (SdkSupplier) data.getSerializableExtra("supplier");
                    if (supplier != null) {
                        remarkTv.setText(supplier.getName());
                    }
                }
                break;
            case 270:
                if (resultCode == Activity.RESULT_OK) {
                    // The product object is replaced by the returned one, so a later confirm
                    // writes into and returns this new object.
                    product = (Product) data.getSerializableExtra("entity");
                    updateSnText();
                }
                break;
            case 311:
                if (resultCode == Activity.RESULT_OK) {
                    product = (Product) data.getSerializableExtra("product");
                    updateSnText();
                }
                break;
            case 316:
                if (resultCode == RESULT_OK) {
                    product = (Product) data.getSerializableExtra("entity");
                    // The returned entity may be null or carry no batch; the batch text is only
                    // updated when a first batch exists.
                    if (product != null && ListUtils.isNotEmpty(product.getProductBatches())) {
                        batchNoTv.setText(product.getProductBatches().get(0).getProductBatch().getBatchNo());
                    }
                }
                break;
            default:
        }
    }

    /**
     * Adapter for the unit popup. It reads productUnits on every call, so it always shows the
     * field's current list.
     */
    class UnitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return productUnits.size();
        }

        @Override
        public Object getItem(int i) {
            return productUnits.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses recycled rows and their holder, and rebinds only when the holder's position
         * differs from the requested one. A new holder starts at -1, so it is always bound and
         * stored as the row's tag.
         */
        @Override
        public View getView(int i, View inView, ViewGroup viewGroup) {
            View v = inView;
            UnitViewHolder holder;
            if (v == null) {
                v = View.inflate(viewGroup.getContext(), R.layout.adapter_text, null);
            }
            holder = (UnitViewHolder) v.getTag();
            if (holder == null) {
                holder = new UnitViewHolder(v);
            }
            if (holder.position != i) {
                holder.bindUnit(i);
                v.setTag(holder);
            }
            return v;
        }

        class UnitViewHolder {
            TextView unitNameTv;        //单位名称

            /**
             * Index of the unit last bound into this row; -1 means the row has not been bound yet.
             */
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

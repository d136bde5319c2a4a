/*
 * Shows one product so the cashier can add it to the current sale or edit an existing sale line,
 * then returns the edited Product to the caller through setResult. The intent supplies the
 * product, its line position and a source type. Fields such as product, sdkProduct,
 * selectedAttributes, manualDiscount and inputQty hold the working state that every handler reads
 * and rewrites. onCreate builds the screen and initOnFirstFocus redraws prices and tags, while
 * onClick routes the buttons; quantity edits and scale readings both land in the quantity field,
 * whose watcher recomputes the total. The confirm button checks required tags, the maximum
 * quantity, stock and batches before confirmProduct or confirmBatchColorSize finishes with
 * RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CaseProductChecker;
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.view.LinearItemDecoration;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductCommonAttributeDao;
import cn.valririo.www.db.ProductImageDao;
import cn.valririo.www.http.ApiConfig;
import hardware.scale.ScaleFactory;
import cn.valririo.www.hardware.scale.ScaleBase;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.CustomNetworkImageView;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttributeMapping;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductUnit;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * The view fields below are read by nearly every handler, so they must be in place once
 * setContentView and ButterKnife.bind have run in onCreate; code that runs before that point must
 * not touch them.
 */
public class ProductDetailActivity extends BaseActivity {
    LinearLayout rootLl;
    RelativeLayout imgRl;
    ImageView closeIv;
    CustomNetworkImageView image;
    AutofitTextView nameTv;
    /**
     * Holds the undiscounted sell price, set once in onCreate. applyManualDiscount strikes it
     * through and shows it only while the manual discount is below FULL_DISCOUNT.
     */
    TextView oldPriceTv;
    LinearLayout shoppingCardProductLl;
    /**
     * Shows how many of this item are already in the cart, summed by countShoppingCardQty; it is
     * only used for a new line.
     */
    TextView shoppingCardCntTv;
    //商品优惠款项
    LinearLayout productDiscountLl;
    TextView selectedAttrTv;
    //时长加钟
    TextView sellPriceTimeUnitTv;
    /**
     * Lists the attribute packages through a TagPackageAdapter when the product is not in
     * color/size mode.
     */
    RecyclerView tagRcv;
    /**
     * In batch color/size mode, holds one row per size, each tagged with its size string and
     * carrying its own quantity editor.
     */
    LinearLayout multiSizeLl;
    LinearLayout wholesaleLl;
    LinearLayout notWholesaleLl;
    TextView wholesaleOldPriceTv;
    TextView wholesaleCurrentPriceTv;
    TextView guiderTitleTv;
    EditText wholesaleQtyEt;
    ImageView wholesaleSubtractIv;
    ImageView wholesaleAddIv;
    TextView wholesaleGiftTv;
    //分割线，区别正常品和批量选颜色
    View sizeTitleDv;
    LinearLayout sizeTitleLl;
    TextView sizeTitlePriceTv;
    LinearLayout batchQtyLl;
    EditText batchQtyEt;
    ImageView batchSubtractIv;
    ImageView batchAddIv;

    LinearLayout remarkLl;
    TextView remarkTv;

    TextView discountTv;
    LinearLayout discountLl;

    LinearLayout guiderLl;
    LinearLayout selectedGuiderLl;

    TextView totalAmountTv;
    TextView currentPriceTv;

    LinearLayout qtyLl;
    ImageView subtractIv;
    EditText qtyEt;
    ImageView addIv;

    //选颜色
    TextView batchTv;
    LinearLayout colorSizeLl;
    PredicateLayout colorPl;
    PredicateLayout sizePl;
    Button chooseBtn;


    /**
     * The line being edited or added. Most handlers read it, and switchProduct and
     * refreshSingleProduct replace it when another variant is picked; result 13 in
     * onActivityResult replaces it as well.
     */
    private Product product;
    /**
     * The product exactly as it came from the intent, kept before any deepCopy or variant switch.
     * confirmProduct compares its qty with the new one to log removals, and choose_btn compares
     * its SdkProduct with the current one to decide whether only the quantity difference needs
     * stock.
     */
    private Product originalProduct;
    private SdkProduct sdkProduct;
    /**
     * attributePackages and allTags are taken from sdkProduct in loadAttributes; choose_btn and
     * updateTotalAmount iterate attributePackages, so it must be loaded before either runs.
     */
    private List<SyncProductAttributePackage> attributePackages;
    private List<SdkProductAttribute> allTags;
    /**
     * The tags picked on this screen; it is rebuilt by every loadAttributes call and written to
     * the product on confirm.
     */
    private List<SdkProductAttribute> selectedAttributes;
    /**
     * Non-null marks a timed product. In that case inputQty counts minutes until confirmProduct
     * turns it back into sale units.
     */
    private SyncProductCommonAttribute timeAttribute;
    private List<SdkGuider> selectedGuiders;
    private String remark;
    /**
     * Set from FeatureFlags.isWholesale in onCreate. It decides which layout is visible and which
     * field readQtyInput reads.
     */
    private boolean wholesaleMode = false;
    /**
     * The "from" extra. Value 0 enables the picture upload click and the empty placeholder image;
     * value 2 makes the discount, guider and quantity controls read-only.
     */
    private int fromType = 0;
    private Drawable itemDivider;
    // 计时商品每次加减的数量
    private BigDecimal timeUnitPrice = BigDecimal.ONE;
    //默认是时，最少的分钟数
    private BigDecimal miniQty = BigDecimal.ONE;
    /**
     * The "position" extra, where -1 means a new line and any other value is the index of the
     * edited line. position and groupPosition are returned unchanged in every result intent.
     */
    private int position;
    private int groupPosition;
    private boolean hasChanged = false;
    /**
     * The last parsed value of the quantity field. readQtyInput and the add and subtract handlers
     * set it; confirmProduct may convert it from minutes and then writes it to the product.
     */
    private BigDecimal inputQty;
    /**
     * A copy of the line with a lowered quantity, set by choose_btn when batch stock applies.
     * confirmProduct hands it to SellingManager.consumeBatches and then clears it.
     */
    private Product batchReturnProduct;
    /**
     * True when the cashier holds either of two permissions. A successful auth dialog sets it to
     * true, so the repeated click opens the discount screen directly.
     */
    private boolean discountAuthorized = AppGlobals.checkAuth(1356752322002306705L) | AppGlobals.checkAuth(1356752328991462543L);
    /**
     * Filled in onCreate from the product's base unit when the base-unit flag is on. toUnitQty
     * uses the name to convert scale weight.
     */
    private String baseUnitName;
    private long baseUnitId;
    /**
     * The variants sharing this product's attribute5 value, loaded by loadSdkProducts. The
     * color/size chips, the size rows and the variant lookup all search this list.
     */
    private List<SdkProduct> sdkProducts;

    /**
     * Updated by the global-layout listener in onCreate; root_ll clicks hide the keyboard only
     * while this is true.
     */
    private boolean keypadShown;

    /**
     * Both watchers are created here because they capture the activity's fields. onCreate attaches
     * them at its end.
     */
    public ProductDetailActivity() {
        // Copies the batch quantity into every size row whose color/size variant exists for
        // selectedColor. Each setText fires that row's own watcher, which updates
        // batchProductsByColor and the total, so one entry here fills the whole color.
        batchQtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Moves the cursor to the end after each change so that the next digits append.
                if (editable.length() > 0) {
                    batchQtyEt.setSelection(editable.length());
                }

                // parseQty turns an empty or "." text into zero and leaves zero on unparseable
                // text, so a cleared field sets the rows to 0.
                BigDecimal qty = parseQty(batchQtyEt);

                for (int i = 0; i < multiSizeLl.getChildCount(); i++) {
                    View sizeV = multiSizeLl.getChildAt(i);
                    EditText qtyEt = (EditText) sizeV.findViewById(R.id.qty_et);

                    // The size string stored on the row by refreshMultiSize; rows for variants
                    // that do not exist are left untouched.
                    String size = (String) sizeV.getTag();
                    boolean enabled = false;
                    for (SdkProduct s : sdkProducts) {
                        if (s.getAttribute1().equals(selectedColor) && s.getAttribute2().equals(size)) {
                            enabled = true;
                        }
                    }
                    if (enabled) {
                        qtyEt.setText(NumberUtil2.formatDecimal(qty));
                    }

                }
            }
        };

        // Shared by qtyEt and wholesaleQtyEt, so any typed, stepped or scale-written quantity
        // recomputes the total.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateTotalAmount();
            }
        };
    }

    /**
     * Toggled by batch_tv. When true, sizes become multi-quantity rows and confirm returns a list
     * of lines instead of one.
     */
    private boolean batchMode = false;
    /**
     * Set in refreshTags when the product's attribute8 equals "1". It replaces the tag list with
     * color and size pickers.
     */
    private boolean colorSizeMode = false;
    /**
     * selectedColor and selectedSize start from the current variant's attribute1 and attribute2;
     * the chip clicks and batch_tv reset them.
     */
    private String selectedColor;
    private String selectedSize;
    /**
     * Distinct colors and sizes across sdkProducts, in the order first seen. refreshTags fills
     * them once, and a non-empty list stops it from rebuilding the chips.
     */
    private List<String> colors = new ArrayList<>();
    private List<String> sizes = new ArrayList<>();
    /**
     * Holds only lines with a quantity above zero, because the size row watcher removes a line
     * when its quantity drops to zero or below. Entries for other colors survive color switches
     * and batch toggles and all are returned by confirmBatchColorSize.
     */
    private Map<String, ArrayList<Product>> batchProductsByColor = new HashMap<>();//key为颜色，value为这个颜色下所有的尺码

    /**
     * Builds a new attribute carrying uid, package uid, group, name, value, sort value and
     * original value. Its mappings are not carried over, and the loop in loadAttributes relies on
     * these fields alone.
     */
    private SdkProductAttribute copyAttribute(SdkProductAttribute a) {
        SdkProductAttribute pa = new SdkProductAttribute();
        pa.setUid(a.getUid());
        pa.setPackageUid(a.getPackageUid());
        pa.setAttributeGroup(a.getAttributeGroup());
        pa.setAttributeName(a.getAttributeName());
        pa.setAttributeValue(a.getAttributeValue());
        pa.setSortValue(a.getSortValue());
        pa.setOriginalAttributeValue(a.getOriginalAttributeValue());

        return pa;
    }

    /**
     * Rebuilds the selection from the product's current tags so that editing a line shows what was
     * chosen before. Only a line with no tags gets the suggested attributes, those whose first
     * mapping has suggest == 1, and they are added as the same objects held in allTags.
     */
    private void loadAttributes(SdkProduct sdkProduct) {
        attributePackages = sdkProduct.getAttributePackages();
        allTags = sdkProduct.getAttributes();
        selectedAttributes = new ArrayList<>();

        // Sets an empty list on the product when it has no tags, so the size log and the copy loop
        // below can iterate it.
        if (product.getTags() == null) {
            product.setTags(new ArrayList<SdkProductAttribute>());
        }
        AppLog.printLong("QQQQQQPP attributePackages = " + attributePackages.size());
        AppLog.printLong("QQQQQQPP allTags = " + allTags.size());
        AppLog.printLong("QQQQQQPP tag = " + product.getTags().size());
        AppLog.printLong("QQQQQQPP mDist = " + product.getManualDiscount());

        for (SdkProductAttribute a : product.getTags()) {
            SdkProductAttribute pa = copyAttribute(a);
            selectedAttributes.add(pa);
        }

        // 没有已选标签时，默认选中推荐标签
        if (ListUtils.isEmpty(selectedAttributes)) {
            for (SdkProductAttribute sdkProductAttribute : allTags) {
                List<SdkProductAttributeMapping> sdkProductAttributeMappings = sdkProductAttribute.getSdkProductAttributeMappings();
                if (ListUtils.isNotEmpty(sdkProductAttributeMappings) && sdkProductAttributeMappings.get(0).getSuggest() == 1) {
                    selectedAttributes.add(sdkProductAttribute);
                }
            }
        }
    }

    /**
     * Redraws the price from product's stored manual discount. The current price is sellPrice *
     * discount / FULL_DISCOUNT, so a discount equal to half of FULL_DISCOUNT turns 20.00 into
     * 10.00. A discount equal to FULL_DISCOUNT restores the plain price in gray and hides both
     * old-price views.
     */
    private void applyManualDiscount() {
        BigDecimal discount = product.getManualDiscount();
        AppLog.printLong("setProduct discount = " + discount);
        if (discount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0) {
            BigDecimal basePrice = sdkProduct.getSellPrice();

            // In wholesale mode the wholesale current price is also recomputed from sellPrice with
            // the same formula; wholesaleOldPriceTv is struck through only when the discount is
            // below full.
            if (wholesaleMode) {
                BigDecimal currentPrice = basePrice.multiply(discount).divide(NumberUtil2.FULL_DISCOUNT);

                if (discount.compareTo(NumberUtil2.FULL_DISCOUNT) < 0) {
                    wholesaleOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    wholesaleOldPriceTv.setVisibility(View.VISIBLE);
                } else {
                    wholesaleOldPriceTv.setVisibility(View.GONE);
                }

                wholesaleCurrentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatDecimal(currentPrice));
            }

            // The regular current price is always updated, even in wholesale mode, and turns the
            // danger color whenever a non-full discount applies.
            BigDecimal currentPrice = basePrice.multiply(discount).divide(NumberUtil2.FULL_DISCOUNT);
            currentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatDecimal(currentPrice));
            currentPriceTv.setTextColor(getResources().getColor(R.color.danger));

            // A discount above FULL_DISCOUNT raises the price, so no struck-through old price is
            // shown.
            if (discount.compareTo(NumberUtil2.FULL_DISCOUNT) < 0) {
                oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceTv.setVisibility(View.VISIBLE);
            } else {
                oldPriceTv.setVisibility(View.GONE);
            }
        } else {
            currentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
            currentPriceTv.setTextColor(getResources().getColor(R.color.gray01));
            oldPriceTv.setVisibility(View.GONE);
            wholesaleOldPriceTv.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the variants and the attributes for the current sdkProduct, then shows either
     * color/size pickers or the tag adapter. The discount row is hidden when there are neither
     * packages nor variants; initOnFirstFocus puts its earlier visibility back.
     */
    private void refreshTags() {
        loadSdkProducts();

        loadAttributes(sdkProduct);

        if (ListUtils.isEmpty(attributePackages) && ListUtils.isEmpty(sdkProducts)) {
            productDiscountLl.setVisibility(View.GONE);
        }

        colorSizeMode = "1".equals(product.getSdkProduct().getAttribute8());

        // Color/size mode reads attribute8 from product.getSdkProduct(), which switchProduct keeps
        // equal to sdkProduct.
        if (colorSizeMode) {
            // The chips are built only once. Later calls, for example from switchProduct after a
            // chip click, keep the existing chips and selection, although loadAttributes above has
            // still run.
            if (!colors.isEmpty() || !sizes.isEmpty()) {
                return;
            }

            colorSizeLl.setVisibility(View.VISIBLE);
            tagRcv.setVisibility(View.GONE);

            for (SdkProduct sp : sdkProducts) {
                String color = sp.getAttribute1();
                String size = sp.getAttribute2();
                if (!colors.contains(color)) {
                    colors.add(color);
                }

                if (!sizes.contains(size)) {
                    sizes.add(size);
                }
            }
            // The first selection matches the variant that was opened.
            selectedColor = sdkProduct.getAttribute1();
            selectedSize = sdkProduct.getAttribute2();


            refreshColorSize();
        } else {
            colorSizeLl.setVisibility(View.GONE);
            tagRcv.setVisibility(View.VISIBLE);

            // A new adapter is created on every call, so after a variant switch it reflects the
            // new product's packages and selection.
            TagPackageAdapter tagPackageAdapter = new TagPackageAdapter(this, product, attributePackages, allTags, selectedAttributes, sdkProducts);
            tagPackageAdapter.setListener((new TagPackageAdapter.OnAttributeChangeListener() {

                @Override
                public void onProductChanged(Product product) {
                    // A different variant starts without a manual discount: the field resets to
                    // FULL_DISCOUNT and the discount badge hides before switchProduct redraws
                    // price, tags and image.
                    manualDiscount = NumberUtil2.FULL_DISCOUNT;
                    discountLl.setActivated(false);
                    discountTv.setVisibility(View.GONE);

                    switchProduct(product);
                    refreshSelectedAttrText();
                    updateTotalAmount();
                }

                @Override
                public void onAttributesChanged() {
                    refreshSelectedAttrText();
                    updateTotalAmount();
                }
            }));
            tagRcv.setAdapter(tagPackageAdapter);
        }
    }

    /**
     * Joins the names of the chosen attributes with "/", so ["Large", "Hot"] gives "Large/Hot".
     * When the product has tags but none are chosen, a hint appears in gray.
     */
    private void refreshSelectedAttrText() {
        if (ListUtils.isEmpty(allTags)) {
            selectedAttrTv.setVisibility(View.GONE);
        } else {
            selectedAttrTv.setVisibility(View.VISIBLE);
            if (ListUtils.isEmpty(selectedAttributes)) {
                selectedAttrTv.setText(R.string.select_tag_hint);
                selectedAttrTv.setTextColor(getResources().getColor(R.color.gray04));
            } else {
                StringBuilder selectedAttrNames = new StringBuilder();
                for (SdkProductAttribute sdkProductAttribute : selectedAttributes) {
                    selectedAttrNames.append(sdkProductAttribute.getAttributeName()).append("/");
                }
                // Each name appends a trailing "/", so the builder is non-empty here and the last
                // character is always that slash.
                if (!TextUtils.isEmpty(selectedAttrNames)) {
                    selectedAttrNames.deleteCharAt(selectedAttrNames.length() - 1);
                }
                selectedAttrTv.setText(selectedAttrNames.toString());
                selectedAttrTv.setTextColor(getResources().getColor(R.color.mainColor));
            }
        }
    }

    /**
     * product and sdkProduct must be assigned first, because applyManualDiscount, refreshTags and
     * loadProductImage all read them.
     */
    private void switchProduct(Product product) {
        this.product = product;
        sdkProduct = product.getSdkProduct();
        applyManualDiscount();
        refreshTags();
        loadProductImage();
    }

    private Product wholesaleGiftProduct;

    /**
     * Redraws the price and the tags once the screen is focused, puts focus on the quantity field
     * and computes the first total. The text watchers are attached only at the end of onCreate, so
     * this is the first updateTotalAmount call.
     */
    @Override
    protected boolean initOnFirstFocus() {
        applyManualDiscount();
        // the business-mode rule in onCreate decides the discount row; this second pass keeps it
        int discountVisibility = productDiscountLl.getVisibility();
        refreshTags();
        productDiscountLl.setVisibility(discountVisibility);
        qtyEt.requestFocus();
        updateTotalAmount();
        return super.initOnFirstFocus();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance stops here and leaves the screen to the base class's restore
        // handling.
        if (restoredFromState) {
            return;
        }

        // Without a selling state there is no sale to add to. The flag is set and the activity
        // leaves for the welcome screen before any view is built.
        if (AppGlobals.isSellingStateNull()) {
            restoredFromState = true;
            backToWelcome();
            return;
        }

        // From API 21 the layout is drawn under a transparent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(flags);
            window.setStatusBarColor(UiHelper.getColor(R.color.status_bar_transparent_bg));
        }

        setContentView(R.layout.activity_product_detail_new);
        ButterKnife.bind(this);

        registerBus();

        wholesaleMode = FeatureFlags.isWholesale();

        // The image area is 5/8 of the screen width tall, so a 1080 px wide screen gives a 675 px
        // tall image.
        int cH = ClickGuard.getScreenSize(this).x;
        int imgHeight = cH * 5 / 8;

        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight);
        imgRl.setLayoutParams(llParam);

        if (Build.VERSION.SDK_INT >= 19) {
            rootLl.setFitsSystemWindows(false);
        }

        product = (Product) getIntent().getSerializableExtra("product");
        originalProduct = product;
        position = getIntent().getIntExtra("position", -1);
        groupPosition = getIntent().getIntExtra("groupPosition", -1);
        fromType = getIntent().getIntExtra("from", 0);
        // A new line (position -1) works on product.deepCopy(), while originalProduct keeps the
        // object from the intent.
        if (position == -1) {
            product = product.deepCopy();
        }

        selectedGuiders = product.getSdkGuiders();

        AppLog.printLong("ProductDetailActivity product = " + product);
        AppLog.printLong("ProductDetailActivity selectedGuiders = " + selectedGuiders);

        sdkProduct = product.getSdkProduct();

        // Sets the step and minimum for timed products. A 60- or 1440-minute period steps by 1,
        // and any other period steps by its own minutes. The unit label comes from
        // DateUtil.getTimeUnitName.
        timeAttribute = sdkProduct.getTimeAttribute();
        if (null != timeAttribute) {
            Integer minutesForSalePrice = timeAttribute.getMinutesForSalePrice();
            Integer atLeastMinutes = timeAttribute.getAtLeastMinutes();
            if (minutesForSalePrice == 60) {
                timeUnitPrice = BigDecimal.ONE;
            } else if (minutesForSalePrice == 1440) {
                timeUnitPrice = BigDecimal.ONE;
            } else {
                timeUnitPrice = new BigDecimal(timeAttribute.getMinutesForSalePrice());
            }
            miniQty = new BigDecimal(atLeastMinutes);
            String unit = DateUtil.getTimeUnitName(timeAttribute.getMinutesForSalePrice());
            sellPriceTimeUnitTv.setText("/" + unit);
            sellPriceTimeUnitTv.setVisibility(View.VISIBLE);
        } else {
            sellPriceTimeUnitTv.setVisibility(View.GONE);
        }

        // A new line starts at miniQty, which is 1 unless the product is timed. An edited line
        // starts from its stored qty, which convertTimeQty turns back into minutes for timed
        // products.
        if (position == -1) {
            inputQty = miniQty;
        } else {
            inputQty = product.getQty().add(BigDecimal.ZERO);
            if (null != timeAttribute) {
                inputQty = convertTimeQty(inputQty);
            }
        }

        nameTv.setText(sdkProduct.getName());

        // When editing an existing line the confirm button is relabeled as modify.
        if (position > -1) {
            chooseBtn.setText(R.string.modify);
        }

        loadProductImage();

        // Tapping the image opens picture upload only when opened with from == 0 and the cashier
        // holds the permission; its result comes back as request 172.
        if (fromType == 0) {
            if (AppGlobals.checkAuth(1393235727077015344L)) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("product", product.getSdkProduct());
                        ActivityLauncher.openUploadPicture(currentActivity, intent);
                    }
                });
            }
        }

        oldPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
        oldPriceTv.getPaint().setAntiAlias(true);

        // Wholesale mode shows sellPrice2 in the wholesale layout and relabels the guider row as
        // stock; guider_ll then opens the stock list instead of the guider picker.
        if (wholesaleMode) {
            notWholesaleLl.setVisibility(View.GONE);
            wholesaleLl.setVisibility(View.VISIBLE);
            BigDecimal wholesalePrice = sdkProduct.getSellPrice2();
            wholesaleOldPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatDecimal(wholesalePrice));
            wholesaleOldPriceTv.getPaint().setAntiAlias(true);

            guiderTitleTv.setText(R.string.stock);
            wholesaleCurrentPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatDecimal(wholesalePrice));
            wholesaleQtyEt.setText(NumberUtil2.formatDecimal(product.getQty()));
            if (wholesaleQtyEt.length() > 0) {
                wholesaleQtyEt.setSelection(wholesaleQtyEt.length());
            }
            if (AppConfig.qtyModifiable) {
                wholesaleQtyEt.setEnabled(true);
            } else {
                wholesaleQtyEt.setEnabled(false);
            }

            //批发价模式下添加商品，带有批发买赠功能
            if (AppGlobals.cashierData.getLoginCashier().hasAuth(1473430314500210927L)) {
                wholesaleGiftTv.setVisibility(View.GONE);
            } else {
                wholesaleGiftTv.setVisibility(View.VISIBLE);
                for (Product p : SellingManager.pendingProducts) {
                    if (p.getSdkProduct().getBarcode().equals(product.getSdkProduct().getBarcode())) {
                        wholesaleGiftProduct = p;
                        wholesaleGiftTv.setText(getString(R.string.wholesale_gift_qty) + NumberUtil2.formatDecimal(p.getQty()));

                        break;
                    }
                }
            }
        }

        //关键词 -填充 备注
        remark = product.getRemarks();
        if (!StringUtil2.isNullOrEmpty(remark)) {
            remarkTv.setText(remark);
        }

        // Adds one chip per guider already set on the line.
        if (ListUtils.isNotEmpty(selectedGuiders)) {
            for (SdkGuider sdkGuider : selectedGuiders) {
                View view = LayoutInflater.from(this).inflate(R.layout.include_guider, selectedGuiderLl, false);
                TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
                nameTv.setText(sdkGuider.getName());

                selectedGuiderLl.addView(view);
            }
        }

        // Shows the saving already on the line as (price - price * discount / FULL_DISCOUNT) *
        // qty, for example (20 - 10) * 3 = 30 shown as "-" plus the currency symbol and 30. It
        // uses the stored product qty, not inputQty.
        BigDecimal discount = product.getManualDiscount();
        if (discount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0) {
            productDiscountLl.setActivated(true);
            discountTv.setVisibility(View.VISIBLE);
            BigDecimal divide = sdkProduct.getSellPrice().multiply(discount).divide(NumberUtil2.FULL_DISCOUNT, 9, BigDecimal.ROUND_HALF_UP);
            BigDecimal saveAmount = sdkProduct.getSellPrice().subtract(divide)
                    .multiply(product.getQty());
            String text = "-" + CurrencyConfig.symbol + NumberUtil2.formatDecimal(saveAmount);
            discountTv.setText(text);
        } else {
            productDiscountLl.setActivated(false);
            discountTv.setVisibility(View.GONE);
        }

        // The layout manager must be set before refreshTags attaches the adapter to tagRcv.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        tagRcv.setLayoutManager(linearLayoutManager);
        refreshTags();
        // The null check stops the spacing decoration from being added more than once.
        if (itemDivider == null) {
            itemDivider = getResources().getDrawable(R.drawable.rc_space);
            tagRcv.addItemDecoration(new LinearItemDecoration(this, 0, itemDivider));
        }

        // Only funMode 0, 1 and 6 show the discount and guider rows. This visibility is what
        // initOnFirstFocus keeps when refreshTags would hide the discount row.
        if (AppConfig.funMode != 0 && AppConfig.funMode != 1 && AppConfig.funMode != 6) {
            productDiscountLl.setVisibility(View.GONE);

            discountLl.setVisibility(View.GONE);
            guiderLl.setVisibility(View.GONE);
        } else {
            productDiscountLl.setVisibility(View.VISIBLE);

            discountLl.setVisibility(View.VISIBLE);
            guiderLl.setVisibility(View.VISIBLE);
        }

        // qtyEt receives inputQty, which is in minutes for timed products, while wholesaleQtyEt
        // receives the stored product qty.
        qtyEt.setText(NumberUtil2.formatDecimal(inputQty));
        wholesaleQtyEt.setText(NumberUtil2.formatDecimal(product.getQty()));
        if (qtyEt.length() > 0) {
            qtyEt.setSelection(qtyEt.length());
        }
        if (AppConfig.qtyModifiable) {
            qtyEt.setEnabled(true);
        } else {
            qtyEt.setEnabled(false);
        }

        // With from == 2 every control that changes price or quantity is disabled.
        if (fromType == 2) {
            productDiscountLl.setEnabled(false);
            discountLl.setEnabled(false);
            guiderLl.setEnabled(false);
            addIv.setEnabled(false);
            subtractIv.setEnabled(false);
            qtyEt.setEnabled(false);
            qtyEt.setClickable(false);
        }

        // 默认不弹出系统键盘
        qtyEt.setInputType(InputType.TYPE_NULL);
        wholesaleQtyEt.setInputType(InputType.TYPE_NULL);
        // Treats the keyboard as shown when the visible frame ends more than 15% of the root
        // height above the bottom, for example 1920 - 1100 = 820 > 288. When it hides, both fields
        // go back to TYPE_NULL, so the keyboard stays closed until qty_et is clicked again.
        rootLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLl.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootLl.getRootView()
                        .getHeight();
                int heightDifference = screenHeight - r.bottom;
                AppLog.debug(tag, "keypadHeight = " + heightDifference);

                boolean visible = heightDifference > screenHeight * 0.15;
                if (visible) {
                    keypadShown = true;
                } else {
                    keypadShown = false;

                    qtyEt.setInputType(InputType.TYPE_NULL);
                    wholesaleQtyEt.setInputType(InputType.TYPE_NULL);
                }
            }
        });


        // The scale connection waits scaleDelayMs, 500 ms, and is skipped if the activity is no
        // longer active when the delay ends.
        weighting = sdkProduct.isWeighting();
        rootLl.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    connectScale();
                }
            }
        }, scaleDelayMs);

        // Base-unit data is read only for products that are not timed. With the flag on but no
        // named unit, baseUnitName stays null and baseUnitId stays 0.
        if (sdkProduct.getTimeAttribute() == null) {
            if (FeatureFlags.isBaseUnitEnabled()) {
                SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
                if (baseUnit != null) {
                    if (baseUnit.getSyncProductUnit() != null &&
                            StringUtil2.isNotEmpty(baseUnit.getSyncProductUnit().getName())) {
                        baseUnitName = baseUnit.getSyncProductUnit().getName();
                        baseUnitId = baseUnit.getSyncProductUnit().getUid();
                    }
                }
            } else {
                baseUnitName = null;
                baseUnitId = 0L;
            }
        }

        // Editing an existing line hides the cart count and the batch toggle. A new line shows the
        // cart count only when it is above zero, for example "×3".
        if (position != -1) {
            shoppingCardProductLl.setVisibility(View.GONE);
            batchTv.setVisibility(View.GONE);
        } else {
            BigDecimal cnt = countShoppingCardQty();
            if (cnt.signum() > 0) {
                shoppingCardProductLl.setActivated(true);
                shoppingCardCntTv.setVisibility(View.VISIBLE);
                shoppingCardCntTv.setText("×" + NumberUtil2.formatDecimal(cnt));
            } else {
                shoppingCardCntTv.setVisibility(View.GONE);
            }
        }

        // Color/size mode writes its own summary into selectedAttrTv, so the tag summary is drawn
        // only in the other mode.
        if (!colorSizeMode) {
            refreshSelectedAttrText();
        }

        // The watchers are attached after the fields were filled above, so filling them in
        // onCreate does not recompute the total.
        qtyEt.addTextChangedListener(textWatcher);
        wholesaleQtyEt.addTextChangedListener(textWatcher);

        batchQtyEt.addTextChangedListener(batchQtyWatcher);
    }


    /**
     * Rebuilds the color chips and, depending on batchMode, either the single-choice size chips or
     * the multi-quantity size rows. In batch mode each color chip shows that color's quantity
     * summed from batchProductsByColor, hidden when it is zero.
     */
    private void refreshColorSize() {
        colorPl.removeAllViews();
        sizePl.removeAllViews();
        multiSizeLl.removeAllViews();

        if (batchMode) {
            sizePl.setVisibility(View.GONE);
            multiSizeLl.setVisibility(View.VISIBLE);
        } else {
            sizePl.setVisibility(View.VISIBLE);
            multiSizeLl.setVisibility(View.GONE);
        }

        for (final String color : colors) {
            View itemView = getLayoutInflater().inflate(R.layout.item_color_size, colorPl, false);
            final TextView colorTv = (TextView) itemView.findViewById(R.id.tag_tv);
            final TextView qtyTv = (TextView) itemView.findViewById(R.id.qty_tv);

            itemView.setTag(color);
            colorTv.setText(color);
            colorTv.setSelected(selectedColor.equals(color));

            if (!batchMode) {
                qtyTv.setVisibility(View.GONE);
            } else {
                BigDecimal qty = BigDecimal.ZERO;
                ArrayList<Product> products = batchProductsByColor.get(color);
                if (ListUtils.isNotEmpty(products)) {
                    for (Product p : products) {
                        qty = qty.add(p.getQty());
                    }
                }

                if (qty.signum() > 0) {
                    qtyTv.setText(NumberUtil2.formatDecimal(qty));
                    qtyTv.setVisibility(View.VISIBLE);
                } else {
                    qtyTv.setVisibility(View.GONE);
                }
            }


            // A color click deselects every chip, then selects this one. In batch mode the size
            // rows are rebuilt for the new color, and in single mode the matching variant becomes
            // the product.
            colorTv.setOnClickListener(v -> {
                selectedColor = color;

                for (int i = 0; i < colorPl.getChildCount(); i++) {
                    View colorV = colorPl.getChildAt(i);
                    TextView tv = (TextView) colorV.findViewById(R.id.tag_tv);
                    tv.setSelected(false);
                }

                colorTv.setSelected(true);

                if (batchMode) {
                    refreshMultiSize();

                    // The watcher is removed while the batch field is reset to "0"; otherwise it
                    // would write 0 into every row of the new color and delete that color's
                    // entries.
                    batchQtyEt.removeTextChangedListener(batchQtyWatcher);
                    batchQtyEt.setText("0");
                    batchQtyEt.addTextChangedListener(batchQtyWatcher);
                } else {
                    refreshSingleProduct();
                }
            });

            colorPl.addView(itemView);
        }

        // Single mode hides the batch header with INVISIBLE so the header row keeps its height.
        if (!batchMode) {
            sizeTitleLl.setPadding(0, 0, 0, 0);
            sizeTitlePriceTv.setVisibility(View.INVISIBLE);
            batchQtyLl.setVisibility(View.INVISIBLE);
            sizeTitleDv.setVisibility(View.INVISIBLE);

            for (final String size : sizes) {
                View itemView = getLayoutInflater().inflate(R.layout.adapter__oval_tag, sizePl, false);
                final TextView sizeTv = (TextView) itemView.findViewById(R.id.tag_tv);
                sizeTv.setText(size);
                sizeTv.setSelected(selectedSize.equals(size));

                // A size click behaves like a color click: it deselects all sizes, selects this
                // one, then switches to the matching variant.
                sizeTv.setOnClickListener(v -> {
                    int count = sizePl.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View sizeV = sizePl.getChildAt(i);
                        TextView tv = (TextView) sizeV.findViewById(R.id.tag_tv);
                        tv.setSelected(false);
                    }

                    sizeTv.setSelected(true);
                    selectedSize = size;
                    refreshSingleProduct();

                });
                sizePl.addView(itemView);
            }
        } else {
            int padding = UiHelper.dipToPx(8);
            sizeTitleLl.setPadding(0, padding, 0, padding);
            sizeTitlePriceTv.setVisibility(View.VISIBLE);
            batchQtyLl.setVisibility(View.VISIBLE);
            sizeTitleDv.setVisibility(View.VISIBLE);

            refreshMultiSize();
        }
    }

    private TextWatcher batchQtyWatcher;

    /**
     * Builds one row per size for selectedColor. Only rows whose color/size variant exists in
     * sdkProducts are editable; the others are grayed. Every editable row gets its own steppers
     * and a watcher that keeps batchProductsByColor in step with its field.
     */
    private void refreshMultiSize() {
        multiSizeLl.removeAllViews();

        for (final String size : sizes) {
            View view = getLayoutInflater().inflate(R.layout.item_product_size_multi_select, multiSizeLl, false);
            multiSizeLl.addView(view);

            TextView sizeTv = (TextView) view.findViewById(R.id.name_tv);
            TextView priceTv = (TextView) view.findViewById(R.id.sell_price_tv);
            ImageView subtractIv = (ImageView) view.findViewById(R.id.subtract_iv);
            final EditText qtyEt = (EditText) view.findViewById(R.id.qty_et);
            ImageView addIv = (ImageView) view.findViewById(R.id.add_iv);

            view.setTag(size);
            sizeTv.setText(size);

            boolean enabled = false;
            for (SdkProduct sp : sdkProducts) {
                if (sp.getAttribute1().equals(selectedColor) && sp.getAttribute2().equals(size)) {
                    enabled = true;
                }
            }

            if (enabled) {
                qtyEt.setEnabled(true);
                qtyEt.setClickable(true);
                view.setBackgroundColor(getResources().getColor(R.color.white));

                // The price range covers every variant of selectedColor and is seeded with the
                // current product's price, so the current price is always inside it. Prices 40 and
                // 60 with a current price of 50 show "40~60"; equal bounds show a single price.
                BigDecimal maxPrice = sdkProduct.getSellPrice();
                BigDecimal minPrice = sdkProduct.getSellPrice();
                for (SdkProduct sp : sdkProducts) {
                    if (sp.getAttribute1().equals(selectedColor)) {
                        BigDecimal sellPrice = sp.getSellPrice();
                        if (sellPrice.compareTo(maxPrice) > 0) {
                            maxPrice = sellPrice;
                        }

                        if (minPrice.compareTo(sellPrice) > 0) {
                            minPrice = sellPrice;
                        }
                    }
                }

                // The stored quantity is written before the row watcher is attached, so refilling
                // rows does not change the map. When the color has entries, only sizes that match
                // an entry get a value; otherwise every enabled row shows "0".
                ArrayList<Product> batchProducts = batchProductsByColor.get(selectedColor);
                if (ListUtils.isNotEmpty(batchProducts)) {
                    for (Product product : batchProducts) {
                        SdkProduct s = product.getSdkProduct();
                        if (s.getAttribute1().equals(selectedColor) && s.getAttribute2().equals(size)) {
                            qtyEt.setText(NumberUtil2.formatDecimal(product.getQty()));
                        }
                    }
                } else {
                    qtyEt.setText("0");
                }


                if (minPrice.compareTo(maxPrice) == 0) {
                    priceTv.setText(NumberUtil2.formatDecimal(minPrice));
                } else {
                    priceTv.setText(NumberUtil2.formatDecimal(minPrice) + "~" + NumberUtil2.formatDecimal(maxPrice));
                }

                // Subtract stops at zero, and add has no upper bound here. Each setText fires the
                // row watcher below.
                subtractIv.setOnClickListener(v -> {
                    BigDecimal oldQty = parseQty(qtyEt);

                    BigDecimal newQty = oldQty.signum() > 0 ? oldQty.subtract(BigDecimal.ONE) : oldQty;
                    qtyEt.setText(NumberUtil2.formatDecimal(newQty));
                });

                addIv.setOnClickListener(v -> {
                    BigDecimal oldQty = parseQty(qtyEt);

                    BigDecimal newQty = oldQty.add(BigDecimal.ONE);
                    qtyEt.setText(NumberUtil2.formatDecimal(newQty));
                });

                qtyEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (editable.length() > 0) {
                            qtyEt.setSelection(editable.length());
                        }

                        BigDecimal qty = parseQty(qtyEt);
                        ArrayList<Product> batchProducts = batchProductsByColor.get(selectedColor);
                        // The list for a color is created the first time one of its rows changes.
                        if (batchProducts == null) {
                            batchProducts = new ArrayList<>();
                            batchProductsByColor.put(selectedColor, batchProducts);
                        }

                        int targetIndex = -1;
                        for (int i = 0; i < batchProducts.size(); i++) {
                            Product product = batchProducts.get(i);
                            SdkProduct s = product.getSdkProduct();
                            String color = s.getAttribute1();
                            String itemSize = s.getAttribute2();
                            if (color.equals(selectedColor) && itemSize.equals(size)) {
                                targetIndex = i;
                                break;
                            }
                        }


                        if (qty.signum() <= 0) {
                            if (targetIndex != -1) {
                                batchProducts.remove(targetIndex);
                            }
                        } else {
                            if (targetIndex == -1) {
                                for (SdkProduct sp : sdkProducts) {
                                    if (sp.getAttribute1().equals(selectedColor) && sp.getAttribute2().equals(size)) {
                                        batchProducts.add(new Product(sp, qty));
                                        break;
                                    }
                                }
                            } else {
                                Product p = batchProducts.get(targetIndex);
                                p.setQty(qty);
                            }
                        }

                        // The color chip badge shows the sum of the selected color's lines, for
                        // example 2 + 3 = 5.
                        BigDecimal countForColor = BigDecimal.ZERO;
                        for (Product p : batchProducts) {
                            countForColor = countForColor.add(p.getQty());
                        }

                        //根据所有颜色，循环找到当前颜色
                        int childCount = colorPl.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View colorV = colorPl.getChildAt(i);
                            TextView qtyTv = (TextView) colorV.findViewById(R.id.qty_tv);
                            String color = (String) colorV.getTag();
                            if (selectedColor.equals(color)) {
                                if (countForColor.signum() > 0) {
                                    qtyTv.setText(NumberUtil2.formatDecimal(countForColor));
                                    qtyTv.setVisibility(View.VISIBLE);
                                } else {
                                    qtyTv.setVisibility(View.GONE);
                                }

                                break;
                            }
                        }

                        // The summary joins all colors' lines with "+", adding "×qty" only above
                        // 1, for example "Red/M×2+Blue/L". Colors appear in HashMap iteration
                        // order, not in the order they were entered.
                        ArrayList<Product> allValues = new ArrayList<>();
                        for (ArrayList<Product> products : batchProductsByColor.values()) {
                            allValues.addAll(products);
                        }
                        if (!allValues.isEmpty()) {
                            selectedAttrTv.setVisibility(View.VISIBLE);
                            StringBuilder sb = new StringBuilder();
                            for (Product p : allValues) {
                                if (sb.length() > 0) {
                                    sb.append("+");
                                }

                                sb.append(p.getSdkProduct().getAttribute1() + "/" + p.getSdkProduct().getAttribute2());

                                if (p.getQty().compareTo(BigDecimal.ONE) > 0) {
                                    sb.append("×");
                                    sb.append(NumberUtil2.formatDecimal(p.getQty()));
                                }
                            }
                            selectedAttrTv.setText(sb.toString());
                        } else {
                            selectedAttrTv.setVisibility(View.GONE);
                        }

                        updateTotalAmount();
                    }
                });

            } else {
                qtyEt.setEnabled(false);
                qtyEt.setClickable(false);
                view.setBackgroundColor(getResources().getColor(R.color.gray08));
            }
        }
    }

    private TextWatcher textWatcher;

    /**
     * The discount used by updateTotalAmount and by batch confirm. It starts at FULL_DISCOUNT,
     * takes the product's discount from result 13, and returns to full whenever the variant
     * changes.
     */
    private BigDecimal manualDiscount = NumberUtil2.FULL_DISCOUNT;

    /**
     * Used when CaseProductChecker takes over the stock shortfall. It rechecks stock for inputQty
     * minus the given product's qty when userOption's stock-below-zero value is 1, then returns
     * the given product, not the field, with this screen's quantity, tags, guiders and remark.
     */
    private CaseProductChecker.CaseProductCallback caseProductCallback = new CaseProductChecker.CaseProductCallback() {
        @Override
        public void caseProductSuccess(Product product) {
            if (AppGlobals.userOption != null && AppGlobals.userOption.getStockBelowZero() == 1
                    && !AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, inputQty.subtract(product.getQty()))) {
                showToastResShort(R.string.stock_not_enough);
                return;
            }

            Intent intent = new Intent();
            product.setQty(inputQty);
            product.setTags(selectedAttributes);
            product.setSdkGuiders(selectedGuiders);
            product.setRemarks(remark);

            intent.putExtra("position", position);
            intent.putExtra("product", product);
            intent.putExtra("groupPosition", groupPosition);

            setResult(Activity.RESULT_OK, intent);

            finish();
        }
    };

    /**
     * Batch mode sums qty * price * manualDiscount / FULL_DISCOUNT, rounded to 9 places, over
     * every stored line. Otherwise the base price and each selected tag's originalAttributeValue,
     * which must parse as a number, are multiplied by inputQty, and only tags in packages with
     * enjoyDiscount == 1 are discounted. For example, base 20, qty 2, a discount fraction of 0.8
     * and a discounted tag of 3 give a total of 36.8 and an old total of 46, shown as -9.2.
     */
    private void updateTotalAmount() {
        if (colorSizeMode && batchMode) {
            BigDecimal totalAmount = BigDecimal.ZERO;
            ArrayList<Product> allProducts = new ArrayList<>();
            for (ArrayList<Product> products : batchProductsByColor.values()) {
                allProducts.addAll(products);
            }
            for (Product product : allProducts) {
                SdkProduct s = product.getSdkProduct();
                BigDecimal itemAmount = product.getQty().multiply(s.getSellPrice()).multiply(manualDiscount).divide(NumberUtil2.FULL_DISCOUNT, 9, BigDecimal.ROUND_HALF_UP);
                totalAmount = totalAmount.add(itemAmount);
            }

            totalAmountTv.setText(CurrencyConfig.symbol + NumberUtil2.formatDecimal(totalAmount));
        } else {
            // readQtyInput refreshes inputQty from the visible field so the total follows what is
            // typed.
            readQtyInput();
            BigDecimal basePrice = product.getSdkProduct().getSellPrice();
            BigDecimal discount = manualDiscount.divide(NumberUtil2.FULL_DISCOUNT, 9, BigDecimal.ROUND_HALF_UP);
            BigDecimal totalAmount = BigDecimal.ZERO;
            BigDecimal oldTotalAmount = BigDecimal.ZERO;
            if (selectedAttributes != null && selectedAttributes.size() > 0) {
                for (SdkProductAttribute sdkProductAttribute : selectedAttributes) {
                    for (SyncProductAttributePackage attributePackage : attributePackages) {
                        if (attributePackage.getUid() == sdkProductAttribute.getPackageUid()) {
                            BigDecimal attrPrice = new BigDecimal(sdkProductAttribute.getOriginalAttributeValue());
                            if (attributePackage.getEnjoyDiscount() != null && attributePackage.getEnjoyDiscount() == 1) {
                                totalAmount = totalAmount.add(attrPrice.multiply(discount).multiply(inputQty));
                                oldTotalAmount = oldTotalAmount.add(attrPrice.multiply(inputQty));
                            } else {
                                attrPrice = attrPrice.multiply(inputQty);
                                oldTotalAmount = oldTotalAmount.add(attrPrice);
                                totalAmount = totalAmount.add(attrPrice);
                            }
                            // Each tag is priced by its first package with the same uid; tags with
                            // no matching package add nothing.
                            break;
                        }
                    }

                }

            }
            oldTotalAmount = basePrice.multiply(inputQty).add(oldTotalAmount);
            totalAmount = basePrice.multiply(inputQty).multiply(discount).add(totalAmount);

            totalAmountTv.setText(CurrencyConfig.symbol + NumberUtil2.formatDecimal(totalAmount));

            BigDecimal amount = oldTotalAmount.subtract(totalAmount);
            String text = "-" + CurrencyConfig.symbol + NumberUtil2.formatDecimal(amount);
            discountTv.setText(text);

        }
    }

    /**
     * Needs both a color and a size. The first variant matching both becomes a new Product with
     * the current quantity and a full discount; without a match the product stays as it was and
     * choose_btn reports the missing combination.
     */
    private void refreshSingleProduct() {
        if (selectedColor == null || selectedSize == null) {
            return;
        }

        readQtyInput();

        for (int i = 0; i < sdkProducts.size(); i++) {
            SdkProduct s = sdkProducts.get(i);
            if (selectedColor.equals(s.getAttribute1()) && selectedSize.equals(s.getAttribute2())) {
                product = new Product(s, inputQty);
                this.manualDiscount = NumberUtil2.FULL_DISCOUNT;
                product.setManualDiscount(manualDiscount);
                switchProduct(product);

                productDiscountLl.setActivated(false);
                discountTv.setVisibility(View.GONE);

                updateTotalAmount();

                return;
            }
        }
    }


    /**
     * Any event marks the scale as answering, so connectScale will not start another connection.
     * Type 2 carries a status: 32 shows a connect error, and the loading dialog is dismissed
     * either way. Other events carry a weight, which is applied only to weighed products and only
     * when it differs from lastWeight.
     */
    @com.squareup.otto.Subscribe
    public void onScaleEvent(final ScaleEvent event) {
        if (event != null) {
            scaleEventReceived = true;
        }

        if (event.getType() == 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (event.getStatus() == 32) {
                        showToastResShort(R.string.connect_scale_error);
                    }

                    dismissLoading();
                }
            });
        } else {
            final BigDecimal weight = event.getWeight();
            AppLog.printLong("ScaleEvent = " + weight);
            if (weight != null && weight.compareTo(lastWeight) != 0) {
                if (weighting) {
                    lastWeight = weight;
                    AppLog.printLong("ScaleEvent lastWeight= " + lastWeight);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On the UI thread the raw weight is published as the sale's current
                            // weight. When subtractLastScaleQty is on, the kept weight is
                            // subtracted, so 1.250 read with 0.250 kept becomes 1.000 before unit
                            // conversion; industryType 7 formats it to 3 decimals.
                            if (isActive()) {
                                realWeight = lastWeight;
                                AppGlobals.sellingState.sellingData.currentWeight = realWeight;
                                if (AppConfig.subtractLastScaleQty) {
                                    AppLog.printLong("realWeight = " + String.valueOf(realWeight) + ", lastScaleQty = " + AppGlobals.sellingState.sellingData.keptWeight);
                                    realWeight = realWeight.subtract(AppGlobals.sellingState.sellingData.keptWeight);
                                }

                                BigDecimal qty = toUnitQty(realWeight);
                                if (AppConfig.industryType == 7) {
                                    qtyEt.setText(NumberUtil2.formatDecimal(qty, "0", 3));
                                } else {
                                    qtyEt.setText(NumberUtil2.formatDecimal(qty));
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Converts the scale weight into the product's base unit only when convertScaleUnit is on;
     * otherwise the weight is returned as read.
     */
    private BigDecimal toUnitQty(BigDecimal weight) {
        if (AppConfig.convertScaleUnit) {
            return ScaleUtil.convertToUnit(baseUnitName, weight);
        }

        return weight;
    }

    private boolean weighting;
    private ScaleBase scale;

    private BigDecimal lastWeight = BigDecimal.ZERO;
    private BigDecimal realWeight = BigDecimal.ZERO;

    private boolean scaleEventReceived = false;
    /**
     * The wait, in milliseconds, before onCreate's delayed call to connectScale.
     */
    private long scaleDelayMs = 500;

    /**
     * Connects only once, and only for a weighed product in retail mode when ScaleFactory yields a
     * scale. onScaleUpdate runs on a new thread so the UI does not block, and the loading dialog
     * stays until a type-2 event dismisses it.
     */
    public void connectScale() {
        if (scaleEventReceived) {
            return;
        }

        if (!SellingManager.isRetailMode()) {
            return;
        }

        if (!weighting) {
            return;
        }

        scale = ScaleFactory.create();
        if (scale == null) {
            return;
        }

        // Only the Bluetooth scale (type 0) needs a saved address; the serial types use the port.
        if (AppConfig.scaleType == 0 && TextUtils.isEmpty(AppSettings.getBluetoothScaleAddress())) {
            return;
        }

        showLoadingRes(R.string.connect_scale_ing);
        new Thread(new Runnable() {
            @Override
            public void run() {
                scale.onScaleUpdate();
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // funMode 4 applies immersive mode again on every resume.
        if (AppConfig.funMode == 4) {
            applyImmersiveMode();
        }
    }

    /**
     * Routes the results of screens opened from this activity by request code, updating the
     * matching part of the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.printLong("ProductDetailActivity onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        switch (requestCode) {
            case 13:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Result 13 replaces the working product with the returned one and takes
                        // its manual discount. The saving shows only while the discount row is
                        // visible and is computed with inputQty: price 20 at half discount with
                        // qty 2 shows -20.
                        this.product = (Product) data.getSerializableExtra("product");
                        manualDiscount = product.getManualDiscount();
                        applyManualDiscount();

                        if (manualDiscount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0) {
                            productDiscountLl.setActivated(true);
                            if (discountLl.getVisibility() == View.VISIBLE) {
                                discountTv.setVisibility(View.VISIBLE);
                                BigDecimal sellPrice = product.getSdkProduct().getSellPrice();
                                BigDecimal reduce =
                                        sellPrice.multiply(product.getManualDiscount()).divide(NumberUtil2.FULL_DISCOUNT, 9, BigDecimal.ROUND_HALF_UP);
                                readQtyInput();
                                BigDecimal saveAmount = sellPrice.subtract(reduce)
                                        .multiply(inputQty);
                                String text = "-" + CurrencyConfig.symbol + NumberUtil2.formatDecimal(saveAmount);
                                discountTv.setText(text);
                            }
                        } else {
                            productDiscountLl.setActivated(false);
                            if (discountLl.getVisibility() == View.VISIBLE) {
                                discountTv.setVisibility(View.GONE);
                            }
                        }

                        updateTotalAmount();

                    }
                }
                break;
            case 342:
                if (resultCode == Activity.RESULT_OK) {
                    // Result 342 updates the stored remark and its label.
                    remark = data.getStringExtra("remark");
                    remarkTv.setText(remark);
                }
                break;
            case 41:
                if (resultCode == RESULT_OK) {
                    // Result 41 replaces the guider list and rebuilds every chip from it.
                    selectedGuiders = (List<SdkGuider>) data.getSerializableExtra("sdkGuiders");
                    selectedGuiderLl.removeAllViews();

                    for (SdkGuider sdkGuider : selectedGuiders) {
                        View view = LayoutInflater.from(this).inflate(R.layout.include_guider, selectedGuiderLl, false);
                        TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
                        nameTv.setText(sdkGuider.getName());

                        selectedGuiderLl.addView(view);
                    }
                }
                break;
            case 172:
                if (resultCode == RESULT_OK) {
                    // Result 172 is the new cover. An empty path shows the empty placeholder, and
                    // a path containing "http" loads from the network. Any other path is read as a
                    // local file at a power-of-two sample size, halving until either
                    // half-dimension no longer exceeds the image view width: with a 500 px view
                    // and a 4000x3000 file, 2000/1500 and then 1000/750 exceed it, so the sample
                    // size is 4.
                    String coverPath = data.getStringExtra("cover_path");
                    if (TextUtils.isEmpty(coverPath)) {
                        image.setImageUrl(null, ManagerApp.getImageLoader());
                        image.setDefaultImageResId(R.drawable.empty);
                        image.setErrorImageResId(R.drawable.empty);
                    } else {
                        if (coverPath.contains("http")) {
                            image.setImageUrl(coverPath, ManagerApp.getImageLoader());
                        } else {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;

                            BitmapFactory.decodeFile(coverPath, options); // 不返回Bitmap对象，返回null
                            int be = 1;
                            if (options.outHeight > image.getWidth() || options.outWidth > image.getWidth()) {
                                int halfHeight = options.outHeight / 2;
                                int halfWidth = options.outWidth / 2;
                                while (halfHeight / be > image.getWidth() && halfWidth / be > image.getWidth()) {
                                    be *= 2;
                                }
                            }
                            options.inSampleSize = be;
                            options.inJustDecodeBounds = false; // 返回Bitmap对象
                            Bitmap bitmap = BitmapFactory.decodeFile(coverPath, options);
                            image.setLocalImageBitmap(bitmap);
                        }
                    }
                } else if (resultCode == RESULT_CANCELED && data != null) {
                    // A cancelled upload that still reports a network path reloads that image.
                    String coverPath = data.getStringExtra("cover_path");
                    if (!TextUtils.isEmpty(coverPath) && coverPath.contains("http")) {
                        image.setImageUrl(coverPath, ManagerApp.getImageLoader());
                    }
                }

                break;
            case 173:
                if (resultCode == RESULT_OK) {
                    // Result 173 updates the pending gift line with the same barcode: a quantity
                    // of zero or less removes it, otherwise its qty is set. An unmatched product
                    // is added with a zero amount. The label then shows the gift quantity or the
                    // plain gift text.
                    Product product = (Product) data.getSerializableExtra("product");
                    BigDecimal productQty = product.getQty();
                    boolean exists = false;
                    for (Product p : SellingManager.pendingProducts) {
                        if (p.getSdkProduct().getBarcode().equals(product.getSdkProduct().getBarcode())) {
                            if (productQty.compareTo(BigDecimal.ZERO) <= 0) {
                                SellingManager.pendingProducts.remove(p);
                                wholesaleGiftProduct = null;
                            } else {
                                p.setQty(productQty);
                                wholesaleGiftProduct = product;
                            }

                            exists = true;

                            // The break right after removing from pendingProducts ends the
                            // for-each before the modified list is iterated again.
                            break;
                        }
                    }
                    if (!exists) {
                        product.setAmount(BigDecimal.ZERO);
                        SellingManager.pendingProducts.add(product);
                        wholesaleGiftProduct = product;
                    }

                    if (wholesaleGiftProduct != null && wholesaleGiftProduct.getQty().compareTo(BigDecimal.ZERO) > 0) {
                        wholesaleGiftTv.setText(getString(R.string.wholesale_gift_qty) + NumberUtil2.formatDecimal(wholesaleGiftProduct.getQty()));
                    } else {
                        wholesaleGiftTv.setText(getString(R.string.wholesale_gift));
                    }
                }

                break;
        }
    }

    /**
     * Reads the wholesale field in wholesale mode and qtyEt otherwise. "" and "." give 0, and a
     * leading dot gets a zero, so ".5" becomes 0.5. Text that still fails to parse is logged and
     * shown as an input error, and the quantity becomes 0.
     */
    private void readQtyInput() {
        EditText etQty = wholesaleMode ? wholesaleQtyEt : qtyEt;
        String qty = etQty.getText().toString();
        if ("".equals(qty) || ".".equals(qty)) {
            inputQty = BigDecimal.ZERO;
        } else {
            if (qty.startsWith(".")) {
                qty = "0" + qty;
            }
            try {
                inputQty = new BigDecimal(qty);
            } catch (Exception e) {
                AppLog.logException(e);
                showToastResShort(R.string.input_error);
                inputQty = BigDecimal.ZERO;
            }
        }
    }

    /**
     * Parses any field with the same rules as readQtyInput but without a toast; unparseable text
     * yields zero.
     */
    private BigDecimal parseQty(TextView qtyTv) {
        String qty = qtyTv.getText().toString();
        BigDecimal result = BigDecimal.ZERO;
        if ("".equals(qty) || ".".equals(qty)) {
            result = BigDecimal.ZERO;
        } else {
            if (qty.startsWith(".")) {
                qty = "0" + qty;
            }

            try {
                result = new BigDecimal(qty);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        return result;
    }


    /**
     * Dispatches every clickable view on this screen by its id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guider_ll:
                // In wholesale mode this row opens the stock list for the product instead of the
                // guider picker, whose result returns as request 41.
                if (wholesaleMode) {
                    ActivityLauncher.openBrotherStockList(this, product);
                } else {
                    Intent intent = new Intent(this, GuiderChooseActivity.class);
                    intent.putExtra("sdkGuiders", (Serializable) selectedGuiders);
                    ActivityLauncher.openLogin41(this, intent);
                }
                break;
            case R.id.product_discount_ll:
            case R.id.discount_ll:
                // Discounting is refused for a zero or negative price and for products with
                // discounts disabled. Without permission, an auth dialog runs first; on success it
                // sets discountAuthorized and calls onClick again with productDiscountLl.
                if (sdkProduct.getSellPrice().compareTo(BigDecimal.ZERO) <= 0) {
                    showToastResShort(R.string.price_zero_can_not_discount);
                    return;
                }
                if (sdkProduct.isDisableDiscountProduct()) {
                    showToastResShort(R.string.fix_price_product_cant_discount);
                    return;
                }
                if (discountAuthorized) {
                    ActivityLauncher.openProductDiscount(this, product);
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1356752328991462543L});
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {

                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            discountAuthorized = true;
                            onClick(productDiscountLl);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authDialogFragment.showFromActivity(this);
                }

                break;
            case R.id.close_ll:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.remark_ll:
                ActivityLauncher.openRemarkNew(this, remark, 1);
                break;

            case R.id.wholesale_subtract_iv:
            case R.id.subtract_iv:
                // A weighed product under the base-unit flag cannot be stepped unless it allows
                // the sale quantity to change.
                if (weighting && FeatureFlags.isBaseUnitEnabled() && !sdkProduct.isAllowUpdateSaleQuantity()) {
                    showToastResShort(R.string.weight_product_cannot_modify_qty);
                    return;
                }

                if (AppConfig.qtyModifiable) {
                    readQtyInput();
                    BigDecimal qty = AppGlobals.getSaleStep(sdkProduct);
                    // Timed products step down by timeUnitPrice only while above miniQty: with a
                    // minimum of 60 and a step of 30, 90 becomes 60 and then stays. Other products
                    // drop by the sale step and fall to 0 when at or below it, so 0.3 with a step
                    // of 0.5 gives 0.
                    if (null != timeAttribute) {
                        if (inputQty.compareTo(miniQty) > 0) {
                            inputQty = inputQty.abs().subtract(timeUnitPrice);
                        }
                    } else {
                        if (inputQty.compareTo(qty) <= 0) {
                            inputQty = BigDecimal.ZERO;
                        } else {
                            inputQty = inputQty.subtract(qty);
                        }
                    }

                    // Both fields are set to the new quantity so they stay in step; each setText
                    // fires the total watcher.
                    qtyEt.setText(NumberUtil2.formatDecimal(inputQty));
                    if (qtyEt.length() > 0) {
                        qtyEt.setSelection(qtyEt.length());
                    }
                    wholesaleQtyEt.setText(NumberUtil2.formatDecimal(inputQty));
                    if (wholesaleQtyEt.length() > 0) {
                        wholesaleQtyEt.setSelection(wholesaleQtyEt.length());
                    }
                } else {
                    showToastResShort(R.string.split_mode_can_not_mdf_qty);
                }

                break;

            case R.id.wholesale_add_iv:
            case R.id.add_iv:
                if (weighting && FeatureFlags.isBaseUnitEnabled() && !sdkProduct.isAllowUpdateSaleQuantity()) {
                    showToastResShort(R.string.weight_product_cannot_modify_qty);
                    return;
                }

                if (AppConfig.qtyModifiable) {
                    readQtyInput();
                    BigDecimal qty = AppGlobals.getSaleStep(sdkProduct);
                    // Timed products step up by timeUnitPrice instead of the sale step. The new
                    // value must stay below MAX_QTY, otherwise a toast appears and the quantity is
                    // unchanged.
                    if (null != timeAttribute) {
                        qty = timeUnitPrice;
                    }

                    BigDecimal addQty = inputQty.add(qty);
                    if (addQty.compareTo(NumberUtil2.MAX_QTY) < 0) {
                        inputQty = inputQty.add(qty);
                        qtyEt.setText(NumberUtil2.formatDecimal(inputQty));
                        if (qtyEt.length() > 0) {
                            qtyEt.setSelection(qtyEt.length());
                        }
                        wholesaleQtyEt.setText(NumberUtil2.formatDecimal(inputQty));
                        if (wholesaleQtyEt.length() > 0) {
                            wholesaleQtyEt.setSelection(wholesaleQtyEt.length());
                        }
                    } else {
                        showToastResShort(R.string.sale_qty_too_large);
                    }
                } else {
                    showToastResShort(R.string.split_mode_can_not_mdf_qty);
                }

                break;
            case R.id.qty_et:
                if (weighting && FeatureFlags.isBaseUnitEnabled() && !sdkProduct.isAllowUpdateSaleQuantity()) {
                    showToastResShort(R.string.weight_product_cannot_modify_qty);
                    return;
                }

                // Timed quantities cannot be typed. Other products get a decimal number keyboard
                // for this tap, which the layout listener turns off again once the keyboard hides.
                if (null != timeAttribute) {
                    showToastResShort(R.string.timing_product_cannot_modify_qty);
                } else {
                    qtyEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    qtyEt.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                    qtyEt.selectAll();
                    ClickGuard.showKeyboard(qtyEt);
                }

                break;
            case R.id.wholesale_qty_et:
                wholesaleQtyEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                wholesaleQtyEt.selectAll();
                ClickGuard.showKeyboard(wholesaleQtyEt);

                break;
            case R.id.wholesale_gift_tv:
                // The first gift tap creates a zero-qty gift line for this product; the gift
                // screen returns it as request 173.
                if (wholesaleGiftProduct == null) {
                    wholesaleGiftProduct = new Product(product.getSdkProduct(), BigDecimal.ZERO);
                }

                ActivityLauncher.openProductGift(this, wholesaleGiftProduct);
                break;

            case R.id.shopping_card_product_ll:
                ActivityLauncher.openSameCartProduct(this, product);
                break;
            case R.id.root_ll:
                if (keypadShown) {
                    ClickGuard.hideKeyboard(qtyEt);
                    ClickGuard.hideKeyboard(wholesaleQtyEt);
                }
                break;

            case R.id.choose_btn:
                //商品停售无法销售
                if (AppConfig.checkStopSelling && sdkProduct.getNewlyState() == 3) {
                    showToastTextShort(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                    return;
                }

                if (colorSizeMode) {
                    if (batchMode) {
                        // Batch color/size confirmation returns a list of lines and skips every
                        // single-line check below.
                        confirmBatchColorSize();
                        return;
                    } else {
                        boolean found = false;
                        for (SdkProduct sp : sdkProducts) {
                            if (sp.getAttribute1().equals(selectedColor) && sp.getAttribute2().equals(selectedSize)) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            showToastTextShort(getString(R.string.color_size_product_no_exist, selectedColor, selectedSize));
                            return;
                        }
                    }
                }

                // Every package with packageType above 2 needs at least one selected tag from it;
                // the first package without one is named in a toast.
                for (SyncProductAttributePackage p : attributePackages) {
                    if (p.getPackageType() > 2) {
                        long packageUid = p.getUid();
                        boolean packageChecked = false;
                        for (SdkProductAttribute pa : selectedAttributes) {
                            if (pa.getPackageUid() == packageUid) {
                                packageChecked = true;
                                break;
                            }
                        }

                        if (!packageChecked) {
                            ClickGuard.onScanFailed();
                            showToastTextShort(getString(R.string.tag_must_be_selected_str, p.getPackageName()));
                            return;
                        }
                    }
                }

                readQtyInput();
                if (inputQty.compareTo(NumberUtil2.MAX_QTY) >= 0) {
                    showToastResShort(R.string.sale_qty_too_large);
                    return;
                }
                //若修改，则 最终的库存要求 =库存 - 差额
                if (position > -1) {
                    // Editing a line from 5 to 8 on the same variant checks stock for 3 more;
                    // after a variant switch the full 8 is checked.
                    BigDecimal checkQty = inputQty;
                    if (sdkProduct.equals(originalProduct.getSdkProduct())) {
                        //只有在未修改商品的条件下，才扣除差额
                        checkQty = checkQty.subtract(product.getQty());
                    }

                    ProductStockCheckResult result = AppGlobals.sellingState.checkStock(sdkProduct, checkQty);
                    if (!result.isResult()) {
                        ClickGuard.onScanFailed();

                        // When tryCaseProduct returns true, the case product flow takes over and
                        // finishes through caseProductCallback.
                        if (new CaseProductChecker(this, caseProductCallback).tryCaseProduct(product, checkQty)) {
                            return;
                        }

                        if (result.getCaseProducts().size() > 0) {
                            showToastTextShort(getString(R.string.product_stock_not_enough, result.getCaseProductNames()));
                        } else {
                            showToastResShort(R.string.stock_not_enough);
                        }

                        return;
                    }
                } else {
                    // A new line needs stock for its whole quantity.
                    if (!AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, inputQty)) {
                        ClickGuard.onScanFailed();

                        if (new CaseProductChecker(this, caseProductCallback).tryCaseProduct(product, inputQty)) {
                            return;
                        }

                        showToastResShort(R.string.stock_not_enough);
                        return;
                    }
                }

                //批次销售模式
                batchReturnProduct = null;
                if (position > -1 && FeatureFlags.isBatchEnabled() && ProductCommonAttributeDao.getInstance().isBatchEnabled(product.getSdkProduct().getUid())) {
                    // Batch handling applies only when editing a line. A raised quantity must be
                    // covered by batch stock. A lowered one is kept as a copy carrying the new
                    // quantity and handed to consumeBatches in confirmProduct, so product keeps
                    // its old qty until then.
                    List<SdkProductBatch> productBatches = product.getProductBatches();
                    if (ListUtils.isNotEmpty(productBatches)) {
                        BigDecimal consumed = BigDecimal.ZERO;
                        for (SdkProductBatch pb : productBatches) {
                            consumed = consumed.add(pb.getQty());
                        }

                        // With batches totalling 5, a new quantity of 7 leaves a gap of 2 that
                        // batch stock must cover, while 3 leaves a gap of -2 and stores a copy of
                        // the line with qty 3.
                        BigDecimal gap = inputQty.subtract(consumed);
                        if (gap.signum() > 0) {
                            //检查批次库存
                            if (!SellingManager.checkBatchStock(product, inputQty)) {
                                ManagerApp.getInstance().showToast(R.string.no_batch_to_sale_current);
                                return;
                            }
                        } else if (gap.signum() < 0) {
                            Product productCopy = product.deepCopy();
                            productCopy.setQty(inputQty);

                            //减少了商品数量，需要退货批次
                            batchReturnProduct = productCopy;
                        }
                    }
                }

                //确定减少商品数量需要经过授权
                if (position > -1 && AppGlobals.sellingState.sellMode == 1 && !AppGlobals.checkAuth(1533391464052506157L)) {
                    if (sdkProduct.equals(originalProduct.getSdkProduct())) {
                        //只有在未修改商品的条件下，才扣除差额
                        BigDecimal checkQty = inputQty.subtract(product.getQty());
                        if (checkQty.signum() < 0) {
                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1533391464052506157L});
                            authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {

                                @Override
                                public void onAuthSuccess(SdkCashier cashier) {
                                    confirmProduct();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            authDialogFragment.showFromActivity(currentActivity);
                            return;
                        }
                    }
                }

                confirmProduct();

                break;

            // Both batch steppers change batchQtyEt, whose watcher copies the value into every
            // enabled size row; subtract stops at zero.
            case R.id.batch_add_iv: {
                BigDecimal qty = parseQty(batchQtyEt);
                qty = qty.add(BigDecimal.ONE);
                batchQtyEt.setText(NumberUtil2.formatDecimal(qty));
                break;
            }
            case R.id.batch_subtract_iv: {
                BigDecimal qty = parseQty(batchQtyEt);
                if (qty.signum() > 0) {
                    qty = qty.subtract(BigDecimal.ONE);
                    batchQtyEt.setText(NumberUtil2.formatDecimal(qty));
                }

                break;
            }
            case R.id.batch_tv: {
                // Switching batch mode hides the discount and quantity rows, resets the color and
                // size to the current variant and clears the summary. Entries in
                // batchProductsByColor stay across toggles.
                boolean selected = batchTv.isActivated();
                batchTv.setActivated(!selected);
                batchMode = !selected;
                if (batchMode) {
                    discountLl.setVisibility(View.GONE);
                    qtyLl.setVisibility(View.INVISIBLE);
                } else {
                    discountLl.setVisibility(View.VISIBLE);
                    qtyLl.setVisibility(View.VISIBLE);
                }

                selectedColor = product.getSdkProduct().getAttribute1();
                selectedSize = product.getSdkProduct().getAttribute2();
                selectedAttrTv.setText("");
                selectedAttrTv.setVisibility(View.GONE);
                refreshColorSize();
                updateTotalAmount();

                break;
            }

            default:
                break;
        }

    }

    /**
     * Gathers every stored color/size line; with none, an error toast appears and the screen stays
     * open. Stock is checked line by line and stops at the first shortfall, named by color and
     * size. The screen's discount, guiders and remark are copied to every line before the list is
     * returned with the batch flag.
     */
    private void confirmBatchColorSize() {
        ArrayList<Product> allProducts = new ArrayList<>();
        for (ArrayList<Product> products : batchProductsByColor.values()) {
            allProducts.addAll(products);
        }
        // The color/size map must hold at least one chosen color/size.
        if (allProducts.isEmpty()) {
            showToastResShort(R.string.color_size_product_select_error);
            return;
        }
        for (Product product : allProducts) {
            SdkProduct s = product.getSdkProduct();
            BigDecimal qty = product.getQty();
            if (qty.signum() == 1) {
                if (!AppGlobals.sellingState.hasEnoughStockFor(s, qty)) {
                    ClickGuard.onScanFailed();

                    showToastTextShort(s.getAttribute1() + "/" + s.getAttribute2() + getString(R.string.stock_not_enough));
                    return;
                }
            } else {
                showToastTextShort(s.getAttribute1() + "/" + s.getAttribute2() + getString(R.string.qty_error));
            }

            product.setManualDiscount(manualDiscount);
            product.setSdkGuiders(selectedGuiders);
            product.setRemarks(remark);
        }

        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("colorSizeBatchSelect", true);
        intent.putExtra("colorSizeBatchProducts", allProducts);
        intent.putExtra("groupPosition", groupPosition);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    /**
     * A new line needs a quantity above zero; an edited line may reach zero, which removes it.
     * Timed minutes become sale units: with 60 minimum minutes, 10 free, a 30-minute period and a
     * minimum qty of 1, 120 minutes gives 1 + 60 / 30 = 3, while 65 minutes stays within the free
     * time and gives 1.
     */
    private void confirmProduct() {
        if (position <= -1 && inputQty.signum() != 1) {
            showToastResShort(R.string.qty_error);
        } else {//修改或新增销售明细
            if (null != timeAttribute) {
                BigDecimal minutesForFree = new BigDecimal(timeAttribute.getMinutesForFree());
                BigDecimal atLeastMinutes = new BigDecimal(timeAttribute.getAtLeastMinutes());
                BigDecimal minutesForSalePrice = new BigDecimal(timeAttribute.getMinutesForSalePrice());
                BigDecimal minQty = sdkProduct.getMiniQty();
                BigDecimal offsetQty = inputQty.subtract(atLeastMinutes);
                BigDecimal marketQty = BigDecimal.ZERO;
                if (offsetQty.subtract(minutesForFree).signum() >= 0) {
                    marketQty = offsetQty.divide(minutesForSalePrice, 9, BigDecimal.ROUND_HALF_UP);
                }

                inputQty = minQty.add(marketQty);
            }

            if (position > -1) {
                // When an edited line loses quantity, the removal is logged with the amount lost
                // and whether the line is removed entirely.
                BigDecimal qtyOffset = originalProduct.getQty().subtract(inputQty);
                if (qtyOffset.signum() > 0) {
                    if (inputQty.signum() <= 0) {//直接删除该销售商品
                        HangOrderLogger.logRemoveSellingItem(product.getSdkProduct().getName(), qtyOffset, true, product);
                    } else {//减少了数量
                        HangOrderLogger.logRemoveSellingItem(product.getSdkProduct().getName(), qtyOffset, false, product);
                    }
                }
            }

            // The lowered-quantity copy prepared by choose_btn is applied to batches only now,
            // after every check and any auth dialog have passed.
            if (batchReturnProduct != null) {
                //减少了商品数量，需要退货批次
                SellingManager.consumeBatches(batchReturnProduct);
                batchReturnProduct = null;
            }

            Intent intent = new Intent();
            // The confirmed quantity, tags, guiders and remark are written to product and returned
            // with the caller's positions.
            product.setQty(inputQty);
            product.setTags(selectedAttributes);
            product.setSdkGuiders(selectedGuiders);
            product.setRemarks(remark);

            intent.putExtra("position", position);
            intent.putExtra("product", product);
            intent.putExtra("groupPosition", groupPosition);

            setResult(Activity.RESULT_OK, intent);

            finish();
        }

        AppLog.printLong("inputQty = " + inputQty);
    }

    @Override
    protected void onDestroy() {
        // The three lists are set together in loadAttributes, so a non-null attributePackages
        // means allTags and selectedAttributes were set too.
        if (attributePackages != null) {
            attributePackages.clear();

            allTags.clear();

            selectedAttributes.clear();
        }
        super.onDestroy();
    }

    /**
     * Loads the variants that share attribute5 through searchProducts mode 5. With an empty
     * attribute5 the list is not reloaded and keeps its previous value.
     */
    private void loadSdkProducts() {
        String color = sdkProduct.getAttribute5();//品号
        if (!TextUtils.isEmpty(color)) {
            sdkProducts = AppGlobals.sellingState.searchProducts(color, 5);
        }
    }

    /**
     * Sums the quantities of cart lines whose main product matches this one. Lines with an
     * attribute5 match on it, so all colors and sizes of an item count; lines without one match on
     * uid. For example, main lines of 2 and 1 give 3.
     */
    private BigDecimal countShoppingCardQty() {
        BigDecimal qty = BigDecimal.ZERO;

        for (GroupProduct groupProduct : AppGlobals.sellingState.groupProducts) {
            Product mainProduct = groupProduct.getMainProduct();
            if (mainProduct == null) {
                continue;
            }

            SdkProduct s = mainProduct.getSdkProduct();
            if (TextUtils.isEmpty(s.getAttribute5())) {
                if (s.getUid() == this.product.getSdkProduct().getUid()) {
                    qty = qty.add(mainProduct.getQty());
                }
            } else {
                if (s.getAttribute5().equals(this.product.getSdkProduct().getAttribute5())) {
                    qty = qty.add(mainProduct.getQty());
                }
            }
        }

        return qty;
    }

    /**
     * Looks up cover images by barcode; the last one with a non-empty path wins and is loaded from
     * the image base URL. With no cover, opening from from == 0 with upload permission shows the
     * empty placeholder and detail background.
     */
    private void loadProductImage() {
        image.setDefaultImageResId(UiHelper.getProductBigBg());
        image.setErrorImageResId(UiHelper.getProductBigBg());
        List<SdkProductImage> productImages = ProductImageDao.getInstance().query("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});

        SdkProductImage coverImage = null;
        if (productImages.size() > 0) {
            for (SdkProductImage productImage : productImages) {
                if (productImage.getPath() != null && !productImage.getPath().equals("")) {
                    productImage.setPath(productImage.getPath());
                    coverImage = productImage;
                }
            }
        }

        if (coverImage != null && coverImage.getPath() != null) {
            String imgUrl = ApiConfig.getImageBaseUrl() + coverImage.getPath();
            image.setImageUrl(imgUrl, ManagerApp.getImageLoader());
            AppLog.printLong("imgUrl = " + imgUrl);

        } else {
            image.setImageUrl(null, ManagerApp.getImageLoader());
            if (fromType == 0) {
                if (AppGlobals.checkAuth(1393235727077015344L)) {
                    image.setDefaultImageResId(R.drawable.empty);
                    image.setErrorImageResId(R.drawable.empty);
                    imgRl.setBackgroundColor(getResources().getColor(R.color.color_detail_bg));
                }
            }
        }
    }

    /**
     * Turns a stored sale quantity back into minutes, the inverse of confirmProduct without free
     * time: minutes = atLeastMinutes + (qty - atLeastAmount / sellPrice) * period. With
     * atLeastAmount 10, price 10, qty 3, a 30-minute period and a 60-minute minimum, that gives 60
     * + 2 * 30 = 120. Rounding mode 6 is ROUND_HALF_EVEN.
     */
    private BigDecimal convertTimeQty(BigDecimal inputQty) {
        BigDecimal atLeastAmount = timeAttribute.getAtLeastAmount();
        BigDecimal minutesForSalePrice = new BigDecimal(timeAttribute.getMinutesForSalePrice());
        BigDecimal surQty = inputQty.subtract(atLeastAmount.divide(sdkProduct.getSellPrice(), 9, 6)).multiply(minutesForSalePrice);
        return new BigDecimal(timeAttribute.getAtLeastMinutes()).add(surQty);
    }
}

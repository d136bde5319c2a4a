/*
 * Shows a product detail popup where the cashier picks attribute tags grouped into packages, sets
 * a quantity and sees the resulting price, then returns the edited Product to the caller. onCreate
 * reads the Product and its list positions from the Intent, fills the header views and builds
 * selectedTags in initTags. It hands that same list to TagPackageAdapter, so tag clicks in the
 * adapter and the checks in onClick read and write one shared list. Every tag click and every
 * change to qtyEt's text runs updateAmount, which recomputes the subtotal and the price formula
 * line. Confirming checks required packages and stock, writes qty, tags, guiders and remark into
 * the Product and finishes with RESULT_OK; closing finishes with RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.view.LinearItemDecoration;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductImageDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttributeMapping;
import cn.valririo.www.vo.SdkProductImage;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * 带标签商品点餐业务(详情)
 */
public class PopProductTagsActivity extends PopBaseActivity {
    @Bind(R.id.img)
    NetworkImageView image;
    @Bind(R.id.out_of_store_iv)
    ImageView outOfStoreIv;
    @Bind(R.id.name_tv)
    AutofitTextView nameTv;
    @Bind(R.id.close_iv)
    ImageView closeIv;
    @Bind(R.id.current_price_tv)
    TextView currentPriceTv;
    @Bind(R.id.old_price_tv)
    TextView oldPriceTv;
    @Bind(R.id.subtract_iv)
    ImageView subtractIv;
    @Bind(R.id.qty_et)
    EditText qtyEt;
    @Bind(R.id.add_iv)
    ImageView addIv;
    @Bind(R.id.tag_rcv)
    RecyclerView tagRcv;
    @Bind(R.id.amount_tv)
    TextView amountTv;
    @Bind(R.id.caculate_tv)
    TextView caculateTv;
    @Bind(R.id.choose_btn)
    Button chooseBtn;


    /**
     * The item being edited. When position is -1 this is the object returned by deepCopy. The
     * confirm branch of onClick writes the final qty, tags, guiders and remark into it before
     * returning it.
     */
    private Product product;
    /**
     * Index of the item in the caller's list, or -1 when the extra is absent, which this screen
     * treats as a new item. For a new item the quantity starts at one, the button keeps its add
     * label and the stock check covers the full quantity.
     */
    private int position;
    /**
     * Sent back unchanged in the result Intent next to position.
     */
    private int groupPosition;
    private SdkProduct sdkProduct;
    /**
     * Quantity last parsed from qtyEt. updateAmount and parseQtyInput both overwrite it, so read
     * it only after one of them has run.
     */
    private BigDecimal inputQty;
    private List<SyncProductAttributePackage> attributePackages;
    private List<SdkProductAttribute> allTags;
    /**
     * Working selection that TagPackageAdapter changes in place. It starts from copies of the
     * product's saved tags, so the edits reach the product only when chooseBtn confirms.
     */
    private List<SdkProductAttribute> selectedTags;
    private List<SdkGuider> selectedGuiders;
    private String remark;
    private boolean stockChecked = false;
    //是否启动标签开关
    private boolean tagSwitchEnabled = false;
    private Drawable spaceDrawable;
    private int fromSource = 0; // 2-锁定数量，不支持增减改

    public PopProductTagsActivity() {
        AppGlobals.cashierData.getLoginCashier();

        // The non-short-circuit '|' makes both checkAuth calls run every time; the switch is on if
        // either one passes.
        tagSwitchEnabled = AppGlobals.checkAuth(1356752322002306705L)
                | AppGlobals.checkAuth(1356752328991462543L);
    }

    /**
     * 复制 SdkProductAttribute
     */
    private SdkProductAttribute copyAttribute(SdkProductAttribute attribute) {
        // Copies the seven fields one by one, so setters called on the result do not change the
        // source attribute.
        SdkProductAttribute result = new SdkProductAttribute();
        result.setUid(attribute.getUid());
        result.setPackageUid(attribute.getPackageUid());
        result.setAttributeGroup(attribute.getAttributeGroup());
        result.setAttributeName(attribute.getAttributeName());
        result.setAttributeValue(attribute.getAttributeValue());
        result.setSortValue(attribute.getSortValue());
        result.setOriginalAttributeValue(attribute.getOriginalAttributeValue());
        return result;
    }

    /**
     * Prepares the three lists the adapter needs: packages, all tags and the working selection.
     * Must run before qtyEt gets its text, because the watcher's updateAmount iterates
     * selectedTags.
     */
    private void initTags(SdkProduct sdkProduct) {
        attributePackages = sdkProduct.getAttributePackages();
        allTags = sdkProduct.getAttributes();
        selectedTags = new ArrayList<>();

        // Replaces a null tag list with an empty one, so the size log and the copy loop below can
        // iterate it.
        if (product.getTags() == null) {
            product.setTags(new ArrayList<>());
        }

        AppLog.printLong("QQQQQQPP attributePackages = " + attributePackages.size());
        AppLog.printLong("QQQQQQPP allTags = " + allTags.size());
        AppLog.printLong("QQQQQQPP tag = " + product.getTags().size());
        AppLog.printLong("QQQQQQPP mDist = " + product.getManualDiscount());

        //重新生成已开启的标签结构
        for (SdkProductAttribute sdkProductAttribute : product.getTags()) {
            selectedTags.add(copyAttribute(sdkProductAttribute));
        }

        //判断是否有默认推荐的
        if (ListUtils.isEmpty(selectedTags)) {
            for (SdkProductAttribute attribute : allTags) {
                List<SdkProductAttributeMapping> mappings = attribute.getSdkProductAttributeMappings();

                if (ListUtils.isNotEmpty(mappings)) {
                    if (mappings.get(0).getSuggest() == 1) {
                        // 需要自动默认推荐
                        selectedTags.add(attribute);
                    }
                }
            }


        }
    }

    /**
     * 更新价格
     */
    private void updatePrice() {
        //初始化原价和当前价
        BigDecimal dist = product.getManualDiscount();

        AppLog.printLong("setProduct discount = " + dist);

        // manualDiscount is a percentage. For a sell price of 25 and a discount of 80,
        // currentPrice is 25 × 80 / 100 = 20, and the old price is shown struck through. Above 100
        // the raised price shows with the old price hidden. At exactly 100, currentPriceTv keeps
        // the sell price set in onCreate. Dividing by one hundred always gives a terminating
        // decimal, so this divide needs no rounding mode.
        if (dist.compareTo(NumberUtil2.ONE_HUNDRED) != 0) {
            //有原价
            BigDecimal currentPrice = sdkProduct.getSellPrice().multiply(dist).divide(NumberUtil2.ONE_HUNDRED);
            currentPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(currentPrice));

            if (dist.compareTo(NumberUtil2.ONE_HUNDRED) < 0) {
                //划掉原价
                oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceTv.setVisibility(View.VISIBLE);
            } else {
                oldPriceTv.setVisibility(View.GONE);
            }
        } else {
            oldPriceTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Runs after onCreate has set both price views to the sell price. updatePrice therefore
        // only has to adjust the current price and the strike-through.
        updatePrice();


        chooseBtn.requestFocus();

        return super.initOnFirstFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AppConfig.funMode == 4) {
            applyImmersiveMode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_product_tags);
        // Binding has to come before any view field is used below; it also hooks the click
        // handlers to onClick.
        ButterKnife.bind(this);
        registerBus();

        product = (Product) getIntent().getSerializableExtra("product");
        position = getIntent().getIntExtra("position", -1);
        groupPosition = getIntent().getIntExtra("groupPosition", -1);

        fromSource = getIntent().getIntExtra("from", 0);

        // A missing position extra means a new item. From here on the screen works on the object
        // deepCopy returns, not on the one read from the extra.
        if (position == -1) {
            //深拷贝 product
            product = product.deepCopy();
        }

        selectedGuiders = product.getSdkGuiders();
        remark = product.getRemarks();

        AppLog.printLong("ProductDetailActivity product = " + product);
        AppLog.printLong("ProductDetailActivity selectedGuiders = " + selectedGuiders);

        sdkProduct = product.getSdkProduct();
        // A new item starts at quantity one; an existing line starts from its current quantity.
        if (position == -1) {
            inputQty = BigDecimal.ONE;
        } else {
            //复制数量值
            inputQty = product.getQty().add(BigDecimal.ZERO);
        }

        nameTv.setText(sdkProduct.getName());

        if (position > -1) {
            //购物车中已选择的更改按钮名称
            chooseBtn.setText(R.string.modify);
        }

        //图片加载
        List<SdkProductImage> productImages = ProductImageDao.getInstance().query("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});
        // Keeps the last cover image for this barcode whose path is non-empty and normalises that
        // path. With no such image the view gets a null URL and falls back to the default resource
        // set below.
        SdkProductImage productImage = null;
        if (productImages.size() > 0) {
            for (SdkProductImage sdkProductImage : productImages) {
                if (sdkProductImage.getPath() != null && !sdkProductImage.getPath().equals("")) {
                    sdkProductImage.setPath(ImagePathUtil.normalizePath(sdkProductImage.getPath()));
                    productImage = sdkProductImage;
                }
            }
        }

        if (productImage == null || productImage.getPath() == null) {
            image.setImageUrl(null, ManagerApp.getImageLoader());
        } else {
            String imgUrl = ApiConfig.getImageBaseUrl() + productImage.getPath();
            image.setImageUrl(imgUrl, ManagerApp.getImageLoader());

            AppLog.printLong("imgUrl = " + imgUrl);
        }
        image.setDefaultImageResId(UiHelper.getProductSmallBg());
        image.setErrorImageResId(UiHelper.getProductSmallBg());

        // oldPriceTv starts as the plain sell price; updatePrice later decides whether it is
        // shown, and whether it is struck through.
        oldPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
        oldPriceTv.getPaint().setAntiAlias(true);
        currentPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));

        // Has to run before the adapter is built and before qtyEt's text is set, because both read
        // selectedTags.
        initTags(sdkProduct);

        LinearLayoutManager tagLayoutManager = new LinearLayoutManager(this);
        tagLayoutManager.setOrientation(RecyclerView.VERTICAL);
        tagRcv.setLayoutManager(tagLayoutManager);
        // The adapter receives selectedTags itself, so its clicks change the same list that
        // updateAmount and the confirm check read.
        TagPackageAdapter tagPackageAdapter = new TagPackageAdapter(this, attributePackages, allTags, selectedTags);
        tagRcv.setAdapter(tagPackageAdapter);

        // spaceDrawable starts null, so the divider decoration is added once per activity
        // instance.
        if (spaceDrawable == null) {
            spaceDrawable = getResources().getDrawable(R.drawable.rc_space);
            tagRcv.addItemDecoration(new LinearItemDecoration(this, 0, spaceDrawable));
        }

        if (AppConfig.funMode != 0) {
            int currentTheme = AppConfig.funMode;
        }

        // Registered before the setText below, so the initial text already triggers updateAmount
        // and fills the subtotal and the formula.
        qtyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateAmount();
            }
        });

        qtyEt.setText(NumberUtil2.formatDecimal(product.getQty()));
        if (qtyEt.length() > 0) {
            qtyEt.setSelection(qtyEt.length());
        }

        // 锁定数量 不允许修改数量
        if (fromSource == 2) {
            addIv.setEnabled(false);
            subtractIv.setEnabled(false);
            qtyEt.setEnabled(false);
            qtyEt.setClickable(false);
        }

        // lock the input method
        qtyEt.setInputType(InputType.TYPE_NULL);
    }


    /**
     * Shows one row per attribute package, each listing that package's tags as selectable chips.
     * The constructor groups allTags by matching each tag's packageUid against each package's uid.
     * A tag whose packageUid matches no package appears in no row.
     */
    class TagPackageAdapter extends RecyclerView.Adapter<TagPackageAdapter.ViewHolder> {
        /**
         * A click in a package of type 2 or 4 first clears that package's other selections; in
         * other package types the selections accumulate. Types above 2 are also shown as required
         * and enforced when the choice is confirmed.
         */
        private int TYPE_SINGLE_SELECT = 2;
        private int multiSelectType = 4;
        private Activity activity;
        private List<SyncProductAttributePackage> attributePackages;
        private Map<SyncProductAttributePackage, List<SdkProductAttribute>> tagsByPackage;
        /**
         * Same list object as the activity's selectedTags.
         */
        private List<SdkProductAttribute> selectedAttributes;

        public TagPackageAdapter(Activity activity, List<SyncProductAttributePackage> attributePackages, List<SdkProductAttribute> allTags, List<SdkProductAttribute> selectedAttributes) {
            this.activity = activity;
            this.attributePackages = attributePackages;
            this.selectedAttributes = selectedAttributes;
            tagsByPackage = new HashMap<>(5);
            for (SyncProductAttributePackage syncProductAttributePackage : attributePackages) {
                long uid = syncProductAttributePackage.getUid();
                List<SdkProductAttribute> tags = new ArrayList<>(5);
                for (SdkProductAttribute sdkProductAttribute : allTags) {
                    if (uid == sdkProductAttribute.getPackageUid()) {
                        tags.add(sdkProductAttribute);
                    }
                }

                tagsByPackage.put(syncProductAttributePackage, tags);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = activity.getLayoutInflater().inflate(R.layout.adapter_tag_package, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindPackage(position);
        }

        @Override
        public int getItemCount() {
            AppLog.printLong("getItemCount = " + attributePackages.size());
            return attributePackages.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            private TextView packageNameTv;
            private TextView requiredTv;
            private PredicateLayout tagLayout;


            public ViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                findViews();
            }

            public void findViews() {
                packageNameTv = (TextView) itemView.findViewById(R.id.name_tv);
                requiredTv = (TextView) itemView.findViewById(R.id.required_tv);
                tagLayout = (PredicateLayout) itemView.findViewById(R.id.tag_pl);
            }

            /**
             * Rebuilds the chips from scratch on each bind. Holders are recycled, and
             * removeAllViews drops the chips of the package the holder showed before.
             */
            public void bindPackage(int position) {
                final SyncProductAttributePackage syncProductAttributePackage = attributePackages.get(position);
                // Falls back to the package name when the display name is null or empty.
                String displayName = StringUtil2.isNullOrEmpty(syncProductAttributePackage.getPackageDisplayName()) ? syncProductAttributePackage.getPackageName() : syncProductAttributePackage.getPackageDisplayName();
                packageNameTv.setText(displayName);
                // Packages of type greater than 2 show the required marker, matching the rule the
                // confirm button enforces.
                requiredTv.setVisibility(syncProductAttributePackage.getPackageType() > 2 ? View.VISIBLE : View.GONE);

                AppLog.printLong("getPackageName = " + syncProductAttributePackage.getPackageName());

                final List<SdkProductAttribute> tags = tagsByPackage.get(syncProductAttributePackage);
                tagLayout.removeAllViews();
                for (final SdkProductAttribute tag : tags) {
                    View tagView = activity.getLayoutInflater().inflate(R.layout.adapter_tag, null);
                    final TextView tagTv = (TextView) tagView.findViewById(R.id.tag_tv);
                    String tagDisplay = tag.getAttributeName();
                    // A nonzero value is appended after the name with the currency symbol; for a
                    // value of 3 the label reads the name, the symbol and 3. Zero-valued tags show
                    // only their name.
                    BigDecimal pv = NumberUtil2.parseDecimal(tag.getAttributeValue());
                    if (pv.compareTo(BigDecimal.ZERO) != 0) {
                        tagDisplay += (CurrencyConfig.currencySymbol + pv);
                    }
                    tagTv.setText(tagDisplay);

                    //已加入标签显示选中
                    for (SdkProductAttribute sdkProductAttribute : selectedAttributes) {
                        if (sdkProductAttribute.equals(tag)) {
                            tagTv.setSelected(true);
                            break;
                        }
                    }

                    tagTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggles the tag. A tag that is already selected is removed and
                            // unhighlighted; otherwise it is added, after the package's other
                            // selections are cleared for types 2 and 4.
                            int alreadyInIndex = -1;
                            for (int i = 0; i < selectedAttributes.size(); i++) {
                                if (selectedAttributes.get(i).equals(tag)) {
                                    alreadyInIndex = i;
                                    break;
                                }
                            }

                            if (alreadyInIndex > -1) {
                                selectedAttributes.remove(alreadyInIndex);
                                tagTv.setSelected(false);
                            } else {
                                if (syncProductAttributePackage.getPackageType() == TYPE_SINGLE_SELECT
                                        || syncProductAttributePackage.getPackageType() == multiSelectType) {
                                    //删除已选中同属一个包下的标签项
                                    List<SdkProductAttribute> delAttributes = new ArrayList<>(5);
                                    long packageUid = syncProductAttributePackage.getUid();

                                    AppLog.printLong("packageUid = " + packageUid);
                                    for (SdkProductAttribute sdkProductAttribute : selectedAttributes) {
                                        if (sdkProductAttribute.getPackageUid() == packageUid) {
                                            delAttributes.add(sdkProductAttribute);
                                        }
                                    }

                                    AppLog.printLong("delAttributes.size = " + delAttributes.size());

                                    selectedAttributes.removeAll(delAttributes);
                                    // Unhighlighting every chip in this row is enough, since the
                                    // row holds only this package's tags. The clicked chip is
                                    // highlighted again after it is added.
                                    int childCount = tagLayout.getChildCount();
                                    for (int i = 0; i < childCount; i++) {
                                        TextView tagTv = (TextView) tagLayout.getChildAt(i).findViewById(R.id.tag_tv);
                                        tagTv.setSelected(false);
                                    }
                                }

                                // Appended at the end, so selectedTags keeps click order; this is
                                // also the order in which the formula lists tag values.
                                selectedAttributes.add(tag);

                                //选中当前项
                                tagTv.setSelected(true);
                            }

                            // Keeps the subtotal and the formula in step with the new selection.
                            updateAmount();
                        }
                    });


                    tagLayout.addView(tagView);

                }
            }


        }
    }

    /**
     * Builds the subtotal as quantity × (sell price + sum of nonzero tag values), plus a formula
     * line showing how it was reached. Example with price 10, tags +2 and -1 and quantity 3: the
     * builder collects '(+2-1', gets ')' because two tags count, then 'x3'. The price is inserted
     * after '(' to read (10+2-1)x3, with each number as formatDecimal renders it, and the subtotal
     * is 3 × 11 = 33.
     */
    private void updateAmount() {
        //重新计算数量
        inputQty = NumberUtil2.parseDecimal(qtyEt.getText().toString());

        StringBuilder displayBuilder = new StringBuilder(32);
        displayBuilder.append('(');
        BigDecimal sum = BigDecimal.ZERO;
        int selectCount = 0;
        for (int i = 0; i < selectedTags.size(); i++) {
            SdkProductAttribute tag = selectedTags.get(i);
            BigDecimal tagValue = NumberUtil2.parseDecimal(tag.getAttributeValue());
            if (tagValue.compareTo(BigDecimal.ZERO) != 0) {
                sum = sum.add(tagValue);
                // '+' goes before every positive tag, the price being inserted before the first
                // below; a negative tag carries its own '-' from the formatted value.
                if (tagValue.signum() > 0) {
                    displayBuilder.append('+');
                }
                displayBuilder.append(NumberUtil2.formatDecimal(tagValue));
                selectCount++;
            }
        }

        // With exactly one tag and a quantity of one the parentheses are dropped, so price 10 with
        // tag +2 reads 10+2. With no tags, the lone '(' is removed.
        if (selectCount > 0) {
            if (selectCount == 1 && inputQty.compareTo(BigDecimal.ONE) == 0) {
                displayBuilder.deleteCharAt(0);
            } else {
                displayBuilder.append(')');
            }
        } else {
            displayBuilder.deleteCharAt(0);
        }

        if (inputQty.compareTo(BigDecimal.ONE) != 0) {
            displayBuilder.append('x');
            displayBuilder.append(NumberUtil2.formatDecimal(inputQty));
        }

        BigDecimal amount = inputQty.multiply(sdkProduct.getSellPrice().add(sum));
        amountTv.setText(getString(R.string.subtotal) + ":" + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(amount));

        // With no tags and a quantity of one the subtotal equals the price, so the formula is
        // hidden. With no tags and a quantity of 2 it reads 10x2.
        if (selectCount == 0 && inputQty.compareTo(BigDecimal.ONE) == 0) {
            caculateTv.setVisibility(View.GONE);
        } else {
            if (selectCount == 0) {
                displayBuilder.insert(0, NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
            } else if (selectCount == 1 && inputQty.compareTo(BigDecimal.ONE) == 0) {
                displayBuilder.insert(0, NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
            } else {
                // Index 1 places the price just inside the opening parenthesis.
                displayBuilder.insert(1, NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
            }
            caculateTv.setText(displayBuilder.toString());
            caculateTv.setVisibility(View.VISIBLE);
        }
    }

    private void parseQtyInput() {
        String nowQty = qtyEt.getText().toString();
        // Empty text or a lone '.' becomes zero, and a leading '.' gets a 0 in front, so '.5'
        // parses as 0.5.
        if (nowQty.equals("") || nowQty.equals(".")) {
            inputQty = BigDecimal.ZERO;
        } else {
            if (nowQty.startsWith(".")) {
                nowQty = "0" + nowQty;
            }
            inputQty = new BigDecimal(nowQty);
        }
    }

    @OnClick({R.id.close_iv,
            R.id.subtract_iv,
            R.id.qty_et,
            R.id.add_iv,
            R.id.choose_btn})
    public void onClick(View view) {
        // Handles the five views wired in the view binder. When AppConfig.qtyModifiable is off,
        // each of the three quantity controls only shows a toast.
        switch (view.getId()) {
            case R.id.close_iv:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.subtract_iv:
                if (AppConfig.qtyModifiable) {
                    parseQtyInput();
                    // Decrements only while the quantity exceeds one: 3 becomes 2, 1 stays 1, and
                    // 1.5 becomes 0.5.
                    if (inputQty.compareTo(BigDecimal.ONE) > 0) {
                        inputQty = inputQty.subtract(BigDecimal.ONE);
                        // Setting the text also triggers updateAmount through the watcher.
                        qtyEt.setText(NumberUtil2.formatDecimal(inputQty));
                        if (qtyEt.length() > 0) {
                            qtyEt.setSelection(qtyEt.length());
                        }
                    }
                } else {
                    showToastResShort(R.string.split_mode_can_not_mdf_qty);
                }
                break;
            case R.id.add_iv:
                if (AppConfig.qtyModifiable) {
                    parseQtyInput();
                    inputQty = inputQty.add(BigDecimal.ONE);
                    qtyEt.setText(NumberUtil2.formatDecimal(inputQty));
                    if (qtyEt.length() > 0) {
                        qtyEt.setSelection(qtyEt.length());
                    }
                } else {
                    showToastResShort(R.string.split_mode_can_not_mdf_qty);
                }
                break;
            case R.id.qty_et:
                if (AppConfig.qtyModifiable) {
                    // Switches from TYPE_NULL to decimal number input and opens the keyboard only
                    // on this tap.
                    qtyEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    qtyEt.selectAll();
                    ClickGuard.showKeyboard(qtyEt);
                } else {
                    showToastResShort(R.string.split_mode_can_not_mdf_qty);
                }
                break;
            case R.id.choose_btn:
                //检查是否还有标签没镜选择
                for (SyncProductAttributePackage syncProductAttributePackage : attributePackages) {
                    if (syncProductAttributePackage.getPackageType() > 2) {
                        //必选标签

                        boolean selectOne = false;
                        long packageUid = syncProductAttributePackage.getUid();
                        for (SdkProductAttribute sdkProductAttribute : selectedTags) {
                            if (sdkProductAttribute.getPackageUid() == packageUid) {
                                selectOne = true;
                                break;
                            }
                        }

                        if (!selectOne) {
                            showToastTextShort(getString(R.string.tag_must_be_selected_str, syncProductAttributePackage.getPackageName()));
                            return;
                        }
                    }
                }

                //判断库存
                parseQtyInput();
                if (position > -1) {
                    //这里需要判断新增的是否有库存
                    BigDecimal addQty = inputQty.subtract(product.getQty());
                    if (!AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, addQty)) {
                        showToastResShort(R.string.stock_not_enough);
                        return;
                    }
                } else {
                    //找不到已点菜的对象，表示是新点菜 需要将总数加入计算
                    if (!AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, inputQty)) {
                        showToastResShort(R.string.stock_not_enough);
                        return;
                    }
                }

                AppLog.printLong("inputQty = " + inputQty);

                Intent intent = new Intent();
                // The edits reach product only here. Closing with close_iv returns without them.
                product.setQty(inputQty);
                product.setTags(selectedTags);
                product.setSdkGuiders(selectedGuiders);
                product.setRemarks(remark);

                // position and groupPosition are returned unchanged next to the edited product.
                intent.putExtra("position", position);
                intent.putExtra("product", product);
                intent.putExtra("groupPosition", groupPosition);
                setResult(Activity.RESULT_OK, intent);

                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // attributePackages and selectedTags are the same lists the adapter holds, so clearing
        // them also empties its data. The keyboard opened from qtyEt is hidden before the base
        // teardown runs.
        attributePackages.clear();
        allTags.clear();
        selectedTags.clear();
        ClickGuard.hideKeyboard(qtyEt);
        super.onDestroy();
    }
}

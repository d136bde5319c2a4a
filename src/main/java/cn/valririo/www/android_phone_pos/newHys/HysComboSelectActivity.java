/*
 * A popup activity that lets the user assemble one combo group, either a new one or one already in
 * the sale, from the promotion combos in the global selling state. onCreate groups those combos by
 * option package, sorts the packages by uid and inflates one horizontal row per package into
 * llContent, each backed by a ComboProductCoverAdapter at the same index in adapters. Picks made
 * in a product screen return through onActivityResult, and changes posted on the bus arrive
 * through onNotifyEvent. Both call notifyChange, which rebuilds the collapsible "selected"
 * summary. Confirming checks every package's picks, required tags and stock before anything is
 * written. Only then does it remove the edited group, if there is one, and add the new products to
 * sellingState as one group.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.newHys.adapter.ComboProductCoverAdapter;
import cn.valririo.www.android_phone_pos.newHys.adapter.SpaceItemDecoration;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.HysCoverNotifyEvent;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.RoundAngleImageView2;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.TicketItemPackage;

import com.squareup.otto.Subscribe;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * 组商品选择
 */
public class HysComboSelectActivity extends PopBaseActivity {

    RoundAngleImageView2 image; // 产品图片
    ImageView outOfStoreIv; // 缺货标记
    TextView closeTv; // 关闭
    TextView currentPriceTv; // 当前价格
    TextView oldPriceTv; // 原价格
    RecyclerView tagRcv;
    TextView chooseTv; // 确定
    ExpandableTextView expandableTextView; // 已选商品汇总
    TextView expandableText; // 已选商品汇总文字
    CheckBox cbShowall; // 展现
    ScrollView scrollView; // 滚动区域
    LinearLayout llContent; // 内容区域
    /**
     * A sentinel key for combos that have no package, or whose option quantity is null or zero.
     * Code below recognises it by reference (==), not by value.
     */
    private SyncPromotionOptionPackage defaultPackage = new SyncPromotionOptionPackage();
    /**
     * Combos grouped by package, filled once in onCreate. Each list keeps the order of the global
     * combos list.
     */
    private Map<SyncPromotionOptionPackage, List<SdkPromotionCombo>> packageComboMap = new HashMap<>(3);
    private List<SdkPromotionCombo> combos;
    private String groupImgPath; // 产品图片地址
    private String groupName; // 产品名称
    private BigDecimal minComboPrice; // 最小价格
    private BigDecimal maxComboPrice; // 最大价格
    private List<SdkGuider> guiders; // 提成员工
    private String remark; // 备注
    private List<Product> groupProducts; // 已选组商品
    /**
     * The index into sellingState.comboGroups of the group being edited; -1 means a new group is
     * being built.
     */
    private int groupPosition = -1; // 这组第几个
    /**
     * One adapter per entry of allPackages, at the same index. That index is passed to the adapter
     * and comes back as group_position in onActivityResult.
     */
    private List<ComboProductCoverAdapter> adapters;
    /**
     * The distinct package keys of packageComboMap, sorted ascending by uid, which fixes the order
     * of rows on screen.
     */
    private List<SyncPromotionOptionPackage> allPackages = new ArrayList<>(5); // 这组套餐

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited restoredFromState flag is set, the method returns before any view is
        // bound, so none of the fields below get set.
        if (restoredFromState) {
            return;
        }
        // Every step below reads AppGlobals.sellingState, so the method stops early when it is
        // null.
        if (AppGlobals.isSellingStateNull()) {
            return;
        }
        setContentView(R.layout.hys_pop);
        // The view fields are null until this bind call. registerBus is what lets onNotifyEvent
        // receive events.
        ButterKnife.bind(this);
        registerBus();
        HysTheme.applyBackground(this, chooseTv);
        // The tag list is hidden; the package rows are shown instead, added to llContent inside
        // scrollView.
        tagRcv.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        groupName = intent.getStringExtra("groupName");
        groupImgPath = intent.getStringExtra("groupImgPath");
        // Both prices must be supplied, because the price display at the end of onCreate calls
        // equals on minComboPrice.
        minComboPrice = (BigDecimal) intent.getSerializableExtra("minComboPrice");
        maxComboPrice = (BigDecimal) intent.getSerializableExtra("maxComboPrice");
        // The combos come from the global selling data, not from the intent, and all of them
        // belong to this popup.
        combos = AppGlobals.sellingState.sellingData.promotionCombos;
        // This extra carries the index of the group to edit. When it is absent, -1 keeps the popup
        // in new-group mode.
        groupPosition = intent.getIntExtra("maxComboPosition", -1);
        // 加载布局
        LinearLayoutManager tagLinearLayoutManager = new LinearLayoutManager(this);
        tagLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tagRcv.setLayoutManager(tagLinearLayoutManager);
        tagRcv.setHasFixedSize(true);
        image.setDefaultImageResId(UiHelper.getComboSmallBg());
        image.setErrorImageResId(UiHelper.getComboSmallBg());
        // Without a path, the combo background set just above stays as the image.
        if (groupImgPath != null) {
            String imgUrl = ApiConfig.getImageBaseUrl() + groupImgPath;
            image.setImageUrl(imgUrl, ManagerApp.getImageLoader());
        }
        // When ListUtils reports combos as not non-empty, the popup shows combo_error and closes.
        // The return stops the grouping below from running on that data.
        if (!ListUtils.isNotEmpty(combos)) {
            showToastResShort(R.string.combo_error);
            finish();
            return;
        }

        expandableTextView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                // Collapsing puts the two-line limit back, which the line count check in
                // notifyChange relies on.
                if (isExpanded == false) {
                    textView.setMaxLines(2);
                }


            }
        });

        cbShowall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.printLong("jcs---->onClick ");
                // Toggles the expansion by hand, then flips the label between hys_hide and
                // hys_show_all by comparing the current text with hys_hide, ignoring case.
                expandableTextView.onClick(expandableTextView);
                if (getResources().getString(R.string.hys_hide).equalsIgnoreCase(cbShowall.getText().toString())) {
                    cbShowall.setText(getResources().getString(R.string.hys_show_all));
                } else {
                    cbShowall.setText(getResources().getString(R.string.hys_hide));
                }
            }
        });
        // Hidden until notifyChange has measured the summary and found it too long.
        cbShowall.setVisibility(View.GONE);
        expandableText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the summary text, so expanding or
                // collapsing happens only through cbShowall.
                return true;
            }
        });


        // When editing, the confirm label changes and the group's current products are passed to
        // each adapter as its starting picks.
        if (groupPosition > -1) {
            chooseTv.setText(getString(R.string.hys_change_tv));
            groupProducts = AppGlobals.sellingState.comboGroups.get(groupPosition).getGroupProducts();
        }

        packageComboMap.clear();
        List<SdkPromotionCombo> comboList = null;
        SyncPromotionOptionPackage currentPackage;
        // Groups the combos by their package. Example: A and C with package P (option quantity 2)
        // and B with no package give {P:[A,C], defaultPackage:[B]}.
        for (SdkPromotionCombo combo : combos) {
            currentPackage = combo.getSyncPromotionOptionPackage();
            AppLog.printLong("currentPackage = " + currentPackage);
            if (currentPackage == null || currentPackage.getOptionQuantity() == null || currentPackage.getOptionQuantity().signum() == 0) {
                currentPackage = defaultPackage;
            }
            // Get or create the list, then put it back. The put is a no-op replacement when the
            // list already existed.
            comboList = packageComboMap.get(currentPackage);
            if (comboList == null) {
                comboList = new ArrayList<>();
            }
            comboList.add(combo);
            packageComboMap.put(currentPackage, comboList);
        }

        AppLog.printLong("ComboSelectFragment allPackageComboMap.size = " + packageComboMap.size());
        for (SyncPromotionOptionPackage spop : packageComboMap.keySet()) {
            allPackages.add(spop);
        }
        if (allPackages != null && allPackages.size() > 0) {
            // HashMap key order is unspecified, so sorting by uid is what keeps the row order, and
            // so each adapter's index, the same on every open.
            Collections.sort(allPackages, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByUid((SyncPromotionOptionPackage) o1, (SyncPromotionOptionPackage) o2);
                }

                public int compareByUid(SyncPromotionOptionPackage p1, SyncPromotionOptionPackage p2) {
                    // A three-way comparison that gives ascending uid order.
                    return p1.getUid() > p2.getUid() ? 1 : (p1.getUid() < p2.getUid() ? -1 : 0);
                }

            });
        }
        // The list is filled with nulls first so that set(i) can place each adapter at its
        // package's index.
        adapters = new ArrayList<>(allPackages.size());
        for (int i = 0; i < allPackages.size(); i++) {
            adapters.add(null);
        }
        for (int i = 0; i < allPackages.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.hys_combo_product_item, null, false);
            AutofitTextView packageTv = view.findViewById(R.id.package_tv);
            TextView noticeTv = view.findViewById(R.id.notice_tv);
            RecyclerView recyclerView = view.findViewById(R.id.combo_rv);
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new SpaceItemDecoration(0, UiHelper.getDimensionPx(R.dimen.hys_combo_space)));

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            boolean speciallyFirstPackage = false;
            SyncPromotionOptionPackage optionPackage = allPackages.get(i);
            List<SdkPromotionCombo> promotionCombos = packageComboMap.get(optionPackage);
            // For a real package, the header shows either its name, with "(count + choose +
            // quantity)" in the notice, or, when it has no name, that count text itself. Example:
            // 4 combos, pick 2 gives "4", then the choose string, then "2".
            if (optionPackage != defaultPackage) {
                String currentPackageName = allPackages.get(i).getPackageName();
                if (currentPackageName == null) {
                    packageTv.setText(packageComboMap.get(allPackages.get(i)).size() + UiHelper.getString(R.string.choose) + allPackages.get(i).getOptionQuantity());
                } else {
                    packageTv.setText(currentPackageName);
                    noticeTv.setText("(" + packageComboMap.get(allPackages.get(i)).size() + UiHelper.getString(R.string.choose) + allPackages.get(i).getOptionQuantity() + ")");
                }
            } else {
                // The default package's row is flagged as special for its adapter and is headed
                // hys_combo_must. Its notice lists the products whose flavour must be chosen, if
                // any.
                speciallyFirstPackage = true;
                String currentPackageName = getResources().getString(R.string.hys_combo_must);
                //组内有口味必选商品时列出这些商品
                if (hasFlavourMustSelect(promotionCombos)) {
                    // The name list opens with "(" and this line closes it after
                    // hys_combo_must_self.
                    noticeTv.setText(joinFlavourMustSelectNames(promotionCombos) + getResources().getString(R.string.hys_combo_must_self) + ")");
                } else {
                    noticeTv.setText(getResources().getString(R.string.hys_combo_must_1));
                }
                packageTv.setText(currentPackageName);
            }
            // The string tag here is the one onNotifyEvent matches, and i is this row's position
            // in adapters.
            ComboProductCoverAdapter comboProductCoverAdapter = new ComboProductCoverAdapter(this, "HysComboSelectActivity", i, optionPackage, promotionCombos, speciallyFirstPackage, groupProducts);
            adapters.set(i, comboProductCoverAdapter);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    UiHelper.getDimensionPx(R.dimen.recommend_rv_height));
            // Rows with one to three products get a fixed width for that count. Larger rows keep
            // MATCH_PARENT and scroll sideways.
            if (adapters.get(i).getProducts().size() == 1) {
                layoutParams.width = UiHelper.getDimensionPx(R.dimen.recommend_rv_width_1);
            } else if (adapters.get(i).getProducts().size() == 2) {
                layoutParams.width = UiHelper.getDimensionPx(R.dimen.recommend_rv_width_2);
            } else if (adapters.get(i).getProducts().size() == 3) {
                layoutParams.width = UiHelper.getDimensionPx(R.dimen.recommend_rv_width_3);
            }
            layoutParams.setMargins(0, UiHelper.getDimensionPx(R.dimen.recommend_rv_margin), 0, UiHelper.getDimensionPx(R.dimen.recommend_rv_margin));
            recyclerView.setLayoutParams(layoutParams);
            recyclerView.setAdapter(adapters.get(i));
            comboProductCoverAdapter.notifyCoverChanged();
            llContent.addView(view);
        }
        // BigDecimal.equals also compares scale, so 10.0 and 10.00 are shown as the range
        // "10.0~10.00" after formatting. Only the single-price form gets the currency symbol and
        // hides the old price.
        if (minComboPrice.equals(maxComboPrice)) {
            currentPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(minComboPrice));
            oldPriceTv.setVisibility(View.GONE);
        } else {
            currentPriceTv.setText(NumberUtil2.formatDecimal(minComboPrice) + "~" + NumberUtil2.formatDecimal(maxComboPrice));
        }
    }

    /**
     * Returns true at the first attribute package of type above 2 on any combo's product. Combos
     * without a product are skipped, and an empty list gives false.
     */
    private boolean hasFlavourMustSelect(List<SdkPromotionCombo> promotionCombos) {
        List<SyncProductAttributePackage> attributePackages;
        SdkProduct sdkProduct;
        boolean hasFlavourMustSelect = false;
        for (SdkPromotionCombo promotionCombo : promotionCombos) {
            sdkProduct = promotionCombo.getSdkProduct();
            if (sdkProduct != null) {
                attributePackages = sdkProduct.getAttributePackages();
                for (SyncProductAttributePackage syncProductAttributePackage : attributePackages) {
                    if (syncProductAttributePackage.getPackageType() > 2) {
                        AppLog.printLong("hasFlavourMustSelect...组中存在口味必选商品");
                        return true;
                    }
                }
            }
        }
        return hasFlavourMustSelect;
    }

    /**
     * Builds "(" followed by each such product's name and "、", then drops the last character.
     * Example: Tea and Cake give "(Tea、Cake". It is called only after hasFlavourMustSelect
     * returned true on the same list with the same test, so at least one name is added and the
     * character dropped is a separator.
     */
    private String joinFlavourMustSelectNames(List<SdkPromotionCombo> promotionCombos) {
        StringBuffer result = new StringBuffer();
        result.append("(");
        List<SyncProductAttributePackage> attributePackages;
        SdkProduct sdkProduct;
        for (SdkPromotionCombo promotionCombo : promotionCombos) {
            sdkProduct = promotionCombo.getSdkProduct();
            if (sdkProduct != null) {
                attributePackages = sdkProduct.getAttributePackages();
                boolean flavourMustSelect = false;
                for (SyncProductAttributePackage syncProductAttributePackage : attributePackages) {
                    if (syncProductAttributePackage.getPackageType() > 2) {
                        flavourMustSelect = true;
                    }
                }
                if (flavourMustSelect) {
                    result.append(sdkProduct.getName() + "、");
                }
            }
        }
        result.deleteCharAt(result.length() - 1);
        return (result.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive mode is reapplied on every resume, but only when funMode is 4.
        if (AppConfig.funMode == 4) {
            applyImmersiveMode();
        }
    }

    // 从商品选择界面回来后的处理方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2006 returns one product pick. resultCode -1 equals RESULT_OK. group_position
        // selects the adapter, and position selects the slot within it.
        if (requestCode == 2006) {
            if (resultCode == -1) {
                Product product = (Product) data.getSerializableExtra("product");
                int position = data.getIntExtra("position", -1);
                int groupPosition = data.getIntExtra("group_position", -1);
                if (groupPosition > -1) {
                    adapters.get(groupPosition).setProduct(position, product);
                    adapters.get(groupPosition).notifyItemChanged(position);
                    // Rebuilds the summary so that it shows the new pick.
                    notifyChange();
                }
            }
        } else if (requestCode == 42) {
            if (resultCode == RESULT_OK) {
                remark = data.getStringExtra("remark");
            }
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        // 关闭
        if (id == R.id.close_tv) {
            finish();
        } else if (id == R.id.choose_tv) {
            List<Product> checkProducts = new ArrayList<>();
            if (adapters != null) {
                for (ComboProductCoverAdapter adapter : adapters) {
                    if (adapter == null) {
                        showToastResShort(R.string.combo_not_select);
                        return;
                    }
                    List<Product> adapterSelectedList = adapter.getSelectedProducts();
                    // Only filled slots count toward this sum, which adds up quantities, not the
                    // number of slots.
                    BigDecimal selectedCount = BigDecimal.ZERO;
                    for (Product product : adapterSelectedList) {
                        if (product != null) {
                            checkProducts.add(product);
                            selectedCount = selectedCount.add(product.getQty());
                        }
                    }
                    // In the must-pick row every slot has to be filled. Its quantity sum is not
                    // checked, and continue skips the package check below.
                    if (adapter.getOptionPackage() == defaultPackage) {
                        boolean contains = true;
                        for (Product p : adapterSelectedList) {
                            if (p == null) {
                                contains = false;
                            }
                        }
                        if (!contains) {
                            showToastTextShort(getString(R.string.hys_combo_must_select));
                            return;
                        }
                        continue;
                    }
                    // compareTo ignores scale, so 2 and 2.00 match. Example: option quantity 2
                    // with picks of qty 1 and 1 passes, while a single pick of qty 1 fails.
                    if (selectedCount.compareTo(adapter.getOptionPackage().getOptionQuantity()) != 0) {
                        checkProducts.clear();
                        String currentPackageName = adapter.getOptionPackage().getPackageName();
                        showToastTextShort(getString(R.string.option_combo) + (currentPackageName != null ? currentPackageName : "") + getString(R.string.qty_error));
                        return;
                    }

                }
            }
            // Holds the products of the group being edited, or an empty list for a new group.
            List<Product> oldProducts = new ArrayList<>(8);
            if (groupPosition > -1) {
                oldProducts = AppGlobals.sellingState.comboGroups.get(groupPosition).getGroupProducts();
            }
            int size = checkProducts.size();
            SdkProduct sdkProduct;
            for (Product product : checkProducts) {
                AppLog.printLong("checkProduct = " + product);
                sdkProduct = product.getSdkProduct();
                // A product that needs a tag selection but has no tags stops the confirm and names
                // the product.
                if (product.tagHas2Select() && !ListUtils.isNotEmpty(product.getTags())) {
                    showToastTextShort(getString(R.string.select_product_tag_first, sdkProduct.getName()));
                    return;
                }
                // 修改组时，已在组内的数量不重复计入库存检查
                BigDecimal qty = product.getQty();
                // Example: the old group held 1 of X and the new pick is 3 of X, so stock is
                // checked for 2. Only the first matching old product is subtracted.
                if (ListUtils.isNotEmpty(oldProducts)) {
                    for (Product oldProduct : oldProducts) {
                        if (product.isSameProduct(oldProduct)) {
                            qty = qty.subtract(oldProduct.getQty());
                            break;
                        }
                    }
                }
                if (!AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, qty)) {
                    showToastTextShort(sdkProduct.getName() + getString(R.string.sell_out));
                    checkProducts.clear();
                    return;
                }
            }
            // The old group is removed only after every check has passed, so a failed confirm
            // leaves it in place.
            if (groupPosition > -1) {
                AppGlobals.sellingState.removeGroup(groupPosition, false);
            }
            // The group data comes from the first combo. Every product added below shares its uid,
            // one fresh batch uid and one TicketItemPackage with quantity one at the combo price.
            SdkPromotionComboGroup sdkPromotionComboGroup = combos.get(0).getSdkPromotionComboGroup();
            long groupUid = sdkPromotionComboGroup.getUid();
            long groudBatchUid = NumberUtil2.generateUid();
            String packageMoreId = NumberUtil2.generateUid() + "";
            TicketItemPackage itemPackage = TicketItemPackage.createTicketItemPackage(sdkPromotionComboGroup, BigDecimal.ONE, packageMoreId, sdkPromotionComboGroup.getComboPrice());
            for (int i = 0; i < size; i++) {
                Product product = checkProducts.get(i);
                product.setSdkGuiders(guiders);
                // A remark from request 42 fills in only where the product's own remarks are null
                // or empty.
                if (StringUtil2.isNullOrEmpty(product.getRemarks())) {
                    product.setRemarks(remark);
                }
                product.setGroupUid(groupUid);
                product.setGroupBatchUId(groudBatchUid);
                product.setTicketItemPackage(itemPackage);
                // The last argument is true only for the final product of the group.
                AppGlobals.sellingState.addProduct(product, false, i == size - 1);
            }
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * An Otto subscriber. It reacts only to events whose type equals the tag this activity gave
     * its adapters.
     */
    @Subscribe
    public void onNotifyEvent(HysCoverNotifyEvent event) {
        if (event.getType().equals("HysComboSelectActivity")) {
            notifyChange();
        }

    }

    /**
     * Builds "hys_has_checked", then for each filled slot "qtyXname(attr,attr<symbol>money)"
     * followed by two tabs. Example: 2 Tea with Sugar "0" and Ice "1.5" gives
     * "2XTea(Sugar,Ice<symbol>1.5)". Attributes whose parsed value is zero get no price. Null
     * adapters and empty slots are skipped.
     */
    private void notifyChange() {
        if (adapters != null && adapters.size() > 0) {
            List<Product> selectedProductList = null;
            StringBuffer buffer = new StringBuffer();
            buffer.append("" + getResources().getString(R.string.hys_has_checked));
            for (ComboProductCoverAdapter adapter : adapters) {
                if (adapter != null) {
                    selectedProductList = adapter.getSelectedProducts();
                    if (selectedProductList != null && selectedProductList.size() > 0) {
                        for (Product product : selectedProductList) {
                            if (product != null) {
                                List<SdkProductAttribute> sdkProductAttributes = product.getTags();
                                if (sdkProductAttributes != null && sdkProductAttributes.size() > 0) {
                                    buffer.append(product.getQty() + "X" + product.getSdkProduct().getName());
                                    buffer.append('(');
                                    BigDecimal sAttrMoney;
                                    for (int t = 0; t < sdkProductAttributes.size(); t++) {
                                        buffer.append(sdkProductAttributes.get(t).getAttributeName());
                                        sAttrMoney = NumberUtil2.parseDecimal(sdkProductAttributes.get(t).getAttributeValue());
                                        if (sAttrMoney.compareTo(BigDecimal.ZERO) != 0) {
                                            buffer.append(CurrencyConfig.currencySymbol + sAttrMoney);
                                        }
                                        if (t < sdkProductAttributes.size() - 1) {
                                            buffer.append(',');
                                        }
                                    }
                                    buffer.append(")" + "\t\t");
                                } else {
                                    buffer.append(product.getQty() + "X" + product.getSdkProduct().getName() + "" + "\t\t");
                                }
                            }
                        }

                    }
                }
            }
            String string = buffer.toString();
            expandableTextView.setText(string);

            // The new text's layout is not ready right after setText, so the check is posted to
            // run later on the UI thread. Even then the layout may be null, and that case hides
            // the toggle.
            expandableTextView.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = expandableText.getLayout();
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        // getEllipsisCount这个属性，只有textview ellipsize后才有效.如果有显示不全的。
                        //所以当行数大于2时显示按钮，当有被ellipsize过的文字时也显示展开收起按钮。
                        if (lines > 0) {
                            // The toggle shows when the last line is ellipsized or there are more
                            // than two lines, and is hidden otherwise.
                            if (layout.getEllipsisCount(lines - 1) > 0) {
                                cbShowall.setVisibility(View.VISIBLE);
                            } else {
                                if (lines > 2) {
                                    cbShowall.setVisibility(View.VISIBLE);
                                } else {
                                    cbShowall.setVisibility(View.GONE);
                                }
                            }


                        } else {
                            cbShowall.setVisibility(View.GONE);
                        }

                    } else {
                        //如果没有布局
                        cbShowall.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

}

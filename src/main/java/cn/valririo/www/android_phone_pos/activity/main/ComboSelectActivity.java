/*
 * Lets the cashier build a new promotion combo or edit one already in the sale, then commits it.
 * onCreate splits the combos from global selling state by option package. Fixed items, those with
 * no package or a zero option quantity, go to RegularProductAdapter. Each remaining package
 * becomes one expandable header whose single child is an OptionProductAdapter list. Pressing
 * choose checks counts, tags and stock and multiplies the per-combo quantities by the combo count.
 * returnResult then either adds the items to the sale or returns them in the result intent for
 * pass-product use.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.ButterKnife;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CaseProductChecker;
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ExtensionsKt;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.StaticExpandableListView;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.TicketItemPackage;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * State is shared through the activity's fields. The adapters read groupProducts, groupPosition
 * and groupName, and they set clickedPackage just before opening a detail screen. onActivityResult
 * then uses clickedPackage to send the returned product back to the adapter that opened the
 * screen.
 */
public class ComboSelectActivity extends BaseActivity {

    /**
     * Filled in by ButterKnife.bind in onCreate; these fields are null before that call and after
     * unbind.
     */
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    AutofitTextView nameTv;
    TextView currentSymbolTv;
    TextView currentPriceTv;
    TextView originalSymbolTv;
    TextView originalPriceTv;
    LinearLayout originalRl;
    LinearLayout currentLl;
    NonScrollListView regularNls;
    StaticExpandableListView optionProductElv;
    TextView guiderTv;
    TextView remarkTv;
    Button chooseBtn;
    ImageView guiderFlagIv;
    ImageView remarkFlagIv;
    ImageView subtractIv;
    EditText qtyEt;
    ImageView addIv;

    private String groupName;
    private BigDecimal minPrice;
    private BigDecimal maxPrice;
    private List<SdkPromotionCombo> combos;

    private RegularProductAdapter regularAdapter;
    private OptionPackageAdapter optionAdapter;
    /**
     * A local sentinel key for every combo that lacks a usable option package. onCreate and
     * onActivityResult compare it by reference (== and !=).
     */
    private SyncPromotionOptionPackage regularPackage = new SyncPromotionOptionPackage();
    /**
     * Maps each package key, including regularPackage, to its combos in the order they appear in
     * combos. optionPackageCombos holds the same entries without regularPackage.
     */
    private Map<SyncPromotionOptionPackage, List<SdkPromotionCombo>> allPackageCombos = new HashMap<>(3);
    private Map<SyncPromotionOptionPackage, List<SdkPromotionCombo>> optionPackageCombos = new HashMap<>(3);
    /**
     * The edited group's products after deepCopy, each quantity divided back to the amount for one
     * combo. It is null for a new group, and that tells both adapters to start from their defaults
     * instead of matching existing items.
     */
    private List<Product> groupProducts;
    /**
     * The package whose detail screen is open. It is set just before openProductDetail and read
     * when the result returns.
     */
    private SyncPromotionOptionPackage clickedPackage;
    /**
     * Index into sellingState.comboGroups of the group being edited, or -1 for a new combo. It
     * decides four things: copying in onCreate, whether a zero count is allowed, the stock offset
     * in choose, and whether returnResult removes the old group.
     */
    private int groupPosition = -1;
    /**
     * Upper bound for the combo count, taken from the intent; -1 means NumberUtil2.MAX_QTY is used
     * instead.
     */
    private int maxQty = -1;
    /**
     * True only when passProductSelect is 1. In that case the built products go back in the result
     * intent instead of into tempProducts.
     */
    private boolean usePassProduct = false;
    private List<SdkGuider> guiders;
    private String remark;
    /**
     * The combo count of the edited group, or ONE for a new combo. It is compared with the new
     * count in the auth check and in removal logging.
     */
    private BigDecimal groupQty = BigDecimal.ONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_combo_select);
        // Must run before any view field is used below, since the binder is what sets those
        // fields.
        ButterKnife.bind(this);
        registerBus();

        titleTv.setText(R.string.option_combo);

        Intent intent = getIntent();

        groupName = intent.getStringExtra("groupName");
        minPrice = (BigDecimal) intent.getSerializableExtra("minComboPrice");
        maxPrice = (BigDecimal) intent.getSerializableExtra("maxComboPrice");
        // The combo rows come from global selling state, not from the intent; the emptiness check
        // below guards the rest of onCreate.
        combos = AppGlobals.sellingState.sellingData.promotionCombos;
        groupPosition = intent.getIntExtra("maxComboPosition", -1);
        String chooseBtnStr = intent.getStringExtra("chooseBtnStr");
        int passProductSelect = intent.getIntExtra("passProductSelect", -1);
        // Any other value, including the -1 default, leaves pass-product mode off.
        usePassProduct = 1 == passProductSelect;

        // A non-empty chooseBtnStr only changes the button label; the result path still depends on
        // usePassProduct alone.
        if (!TextUtils.isEmpty(chooseBtnStr) || usePassProduct) {
            chooseBtn.setText(getString(R.string.use_pass_product));
        }

        maxQty = intent.getIntExtra("maxQty", -1);

        // A null or empty list ends the screen at once. Everything below relies on at least one
        // combo, including combos.get(0) in onClick and returnResult.
        if (!ListUtils.isNotEmpty(combos)) {
            // 套餐中没有商品...
            showToastResShort(R.string.combo_error);
            finish();
            return;
        }

        // 编辑已有套餐组时, 复制其商品
        if (groupPosition > -1) {
            // deepCopy is applied to each product in the group, and the per-combo division below
            // changes only the returned objects, not the group's own list.
            groupProducts = new ArrayList<>(AppGlobals.sellingState.comboGroups.get(groupPosition).getGroupProducts().size());
            for (Product p : AppGlobals.sellingState.comboGroups.get(groupPosition).getGroupProducts()) {
                groupProducts.add(p.deepCopy());
            }

            groupQty = AppGlobals.sellingState.comboGroups.get(groupPosition).getGroupQty();
            qtyEt.setText(NumberUtil2.formatDecimal(groupQty));
            // The group stores totals, so each quantity is divided by the combo count and rounded
            // down to a whole number. For example, 6 in a group of 3 becomes 2. A groupQty of one
            // or less skips the division, which also avoids dividing by zero.
            if (groupQty.compareTo(BigDecimal.ONE) > 0) {
                for (Product p : groupProducts) {
                    p.setQty(p.getQty().divide(groupQty, 0, BigDecimal.ROUND_FLOOR));
                }
            }
        }

        allPackageCombos.clear();
        optionPackageCombos.clear();
        SyncPromotionOptionPackage currentPackage;
        for (SdkPromotionCombo c : combos) {
            currentPackage = c.getSyncPromotionOptionPackage();
            AppLog.printLong("currentPackage = " + currentPackage);

            // A null package, a null option quantity or a quantity equal to zero all mark a fixed
            // item, so it goes under regularPackage. Because compareTo ignores scale, an
            // optionQuantity of 0.00 also lands here.
            if (currentPackage == null || currentPackage.getOptionQuantity() == null
                    || currentPackage.getOptionQuantity().compareTo(BigDecimal.ZERO) == 0) {
                // 定义一个固定产品类型为常规套餐
                currentPackage = regularPackage;
            }

            // Get-or-create the list for this key; repeating the put is harmless after the first
            // time.
            List<SdkPromotionCombo> tmpCombos = allPackageCombos.get(currentPackage);
            if (tmpCombos == null) {
                tmpCombos = new ArrayList<>();
            }

            tmpCombos.add(c);
            allPackageCombos.put(currentPackage, tmpCombos);
        }

        // Copies every real package into optionPackageCombos, dropping the sentinel by reference.
        // Its HashMap order is not meaningful, because OptionPackageAdapter re-sorts the keys by
        // packageOrder.
        for (SyncPromotionOptionPackage spop : allPackageCombos.keySet()) {
            if (spop != regularPackage) {
                optionPackageCombos.put(spop, allPackageCombos.get(spop));
            }
        }

        AppLog.printLong("ComboSelectFragment allPackageComboMap.size = " + allPackageCombos.size());
        AppLog.printLong("ComboSelectFragment optionPackageComboMap.size = " + optionPackageCombos.size());

        List<SdkPromotionCombo> regularCombos = allPackageCombos.get(regularPackage);
        // The regular list is hidden when every combo belongs to an option package. regularAdapter
        // then stays null, and onClick checks for that.
        if (regularCombos != null && regularCombos.size() != 0) {
            // The adapter receives the map's own list, and its constructor removes combos with no
            // SdkProduct from that list in place.
            regularAdapter = new RegularProductAdapter(allPackageCombos.get(regularPackage));
            regularNls.setAdapter(regularAdapter);
            regularNls.setVisibility(View.VISIBLE);
        } else {
            regularNls.setVisibility(View.GONE);
        }

        nameTv.setText(groupName);
        currentSymbolTv.setText(CurrencyConfig.currencySymbol);
        originalSymbolTv.setText(CurrencyConfig.currencySymbol);
        // Equal min and max mean a fixed combo price, so one value is shown and compared with the
        // sum of quantity × sell price over all combos. For example, 2×5.00 plus 1×8.00 gives
        // 18.00. At a combo price of 15.00 the original-price row shows 18.00; at 18.00 the row is
        // hidden.
        if (maxPrice != null && minPrice.compareTo(maxPrice) == 0) {
            currentPriceTv.setText(NumberUtil2.formatDecimal(minPrice));

            BigDecimal originalPrice = BigDecimal.ZERO;
            for (SdkPromotionCombo c : combos) {
                // Combos without an SdkProduct add nothing to the original price.
                if (c.getSdkProduct() != null) {
                    originalPrice = originalPrice.add(c.getProductQuantity().multiply(c.getSdkProduct().getSellPrice()));
                }
            }

            if (minPrice.compareTo(originalPrice) != 0) {
                originalPriceTv.setText(NumberUtil2.formatDecimal(originalPrice));
                originalRl.setVisibility(View.VISIBLE);
            } else {
                originalRl.setVisibility(View.GONE);
            }
        } else {
            // Otherwise the price is shown as a range such as 12~18, and originalRl is left as the
            // layout defines it.
            currentPriceTv.setText(NumberUtil2.formatDecimal(minPrice) + "~" + NumberUtil2.formatDecimal(maxPrice));
        }

        // With no indicator, every group expanded below and a group-click handler that returns
        // true, every package stays open. Returning true consumes the click, so the list never
        // collapses a group.
        optionProductElv.setGroupIndicator(null);
        optionAdapter = new OptionPackageAdapter();
        optionProductElv.setAdapter(optionAdapter);

        //设置预设展开项
        int groupCount = optionProductElv.getCount();
        for (int i = 0; i < groupCount; i++) {
            optionProductElv.expandGroup(i);
        }

        optionProductElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // funMode 4 hides the guider entry here and turns on immersive mode in onResume.
        if (AppConfig.funMode == 4) {
            guiderTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only once in onCreate.
        if (AppConfig.funMode == 4) {
            applyImmersiveMode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Codes 9 and 295 are handled the same way: each returns a product and the row
            // position that was sent to the detail screen.
            case 9:
            case 295:
                if (resultCode != RESULT_OK) {
                    break;
                }

                Product product = (Product) data.getSerializableExtra("product");
                int position = data.getIntExtra("position", -1);
                // Without the row index there is nothing to update, so the method returns.
                if (position == -1) {
                    return;
                }

                // clickedPackage picks the target adapter. The sentinel means the regular list;
                // any other package is found by its index in optionPackages, which lines up with
                // optionProductAdapters.
                if (clickedPackage == regularPackage) {
                    AppLog.printLong("onComboProductEvent index = -1");
                    regularAdapter.setProduct(position, product);
                } else {
                    int index = optionPackages.indexOf(clickedPackage);
                    AppLog.printLong("onComboProductEvent index = " + index);
                    if (index > -1) {
                        optionProductAdapters.get(index).setProduct(position, product);
                    }
                }

                break;
            case 41:
                if (resultCode == RESULT_OK) {
                    // An empty list hides the marker. The list is kept either way and later set on
                    // each product in choose.
                    guiders = (List<SdkGuider>) data.getSerializableExtra("sdkGuiders");

                    if (ListUtils.isNotEmpty(guiders)) {
                        guiderFlagIv.setVisibility(View.VISIBLE);
                    } else {
                        guiderFlagIv.setVisibility(View.GONE);
                    }
                }
                break;
            case 42:
                if (resultCode == RESULT_OK) {
                    // The remark is later applied only to products that have no remark of their
                    // own.
                    remark = data.getStringExtra("remark");

                    if (!StringUtil2.isNullOrEmpty(remark)) {
                        remarkFlagIv.setVisibility(View.VISIBLE);
                    } else {
                        remarkFlagIv.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 查看套餐小产品详情
     */
    private void openProductDetail(Product product, Integer maxComboPosition, String groupName, int position) {
        Intent i = new Intent(this, ProductDetailActivity.class);
        i.putExtra("position", position);
        i.putExtra("product", product);
        i.putExtra("from", 2);
        ActivityLauncher.openProductSelectForResult(this, i);
    }

    /**
     * Builds a row's attribute line as 'attributes, remarks, tags' and hides the view when every
     * part is empty; it returns whether anything is shown. A tag value with positive sign gets
     * '(+value)', a negative one '(value)', and zero gets no bracket. For example, attribute1
     * 'Large', attribute2 'n', remarks 'less ice' and a zero-valued tag 'Mild' give 'Large, less
     * ice, Mild'.
     */
    private boolean showAttributes(Product product, TextView tv) {
        String productAttr1 = product.getSdkProduct().getAttribute1();
        String productAttr2 = product.getSdkProduct().getAttribute2();

        // Values y or n, in either case, count as empty here, just like null and "".
        if (productAttr1 == null || productAttr1.equals("") || productAttr1.equalsIgnoreCase("y") || productAttr1.equalsIgnoreCase("n")) {
            productAttr1 = "";
        }

        // When attribute2 is empty it takes attribute1's value, so productAttr2 ends up holding
        // the joined text: attribute1 alone, attribute2 alone, or 'attribute1, attribute2'.
        if (productAttr2 == null || productAttr2.equals("") || productAttr2.equalsIgnoreCase("y") || productAttr2.equalsIgnoreCase("n")) {
            productAttr2 = productAttr1;
        } else {
            if (!StringUtil2.isNullOrEmpty(productAttr1)) {
                productAttr2 = productAttr1 + ", " + productAttr2;
            }
        }

        StringBuffer sbTagAttributes = new StringBuffer(20);
        List<SdkProductAttribute> tagAttributes = product.getTags();
        if (ListUtils.isNotEmpty(tagAttributes)) {
            int tagSize = tagAttributes.size();
            for (int a = 0; a < tagSize; a++) {
                SdkProductAttribute sdkProductAttribute = tagAttributes.get(a);

                // Each tag's attributeValue must be numeric text, otherwise the BigDecimal
                // constructor throws.
                BigDecimal tmpBigDecimal = new BigDecimal(sdkProductAttribute.getAttributeValue());
                int sign = tmpBigDecimal.signum();
                String attributeValue = "";
                if (sign == 1) {
                    attributeValue = "(+" + NumberUtil2.formatDecimal(tmpBigDecimal) + ")";
                } else if (sign == -1) {
                    attributeValue = "(" + NumberUtil2.formatDecimal(tmpBigDecimal) + ")";
                }

                sbTagAttributes.append(sdkProductAttribute.getAttributeName() + attributeValue);
                // Tags are joined with a bare comma, while the three parts below are joined with
                // ', '.
                if (a != tagSize - 1)
                    sbTagAttributes.append(",");
            }
        }

        StringBuilder tmpStringBuilder = new StringBuilder(20);
        if (productAttr2.length() > 0) {
            tmpStringBuilder.append(productAttr2);
        }

        String remarks = product.getRemarks();
        if (!StringUtil2.isNullOrEmpty(remarks)) {
            if (tmpStringBuilder.length() > 0) {
                tmpStringBuilder.append(", ");
            }

            tmpStringBuilder.append(remarks);
        }

        if (sbTagAttributes.length() > 0) {
            if (tmpStringBuilder.length() > 0) {
                tmpStringBuilder.append(", ");
            }

            tmpStringBuilder.append(sbTagAttributes.toString());
        }

        if (tmpStringBuilder.length() > 0) {
            tv.setText(tmpStringBuilder.toString());
            tv.setVisibility(View.VISIBLE);

            return true;
        } else {
            tv.setText("");
            tv.setVisibility(View.GONE);

            return false;
        }
    }

    /**
     * Lists the fixed items of the combo, all of which are taken. products holds one entry per
     * combo, index-aligned with combos once the constructor has pruned combos without an
     * SdkProduct. A null entry marks an item that cannot be offered, and choose refuses to
     * continue while any entry is null.
     */
    class RegularProductAdapter extends BaseAdapter {
        private List<SdkPromotionCombo> combos;
        private List<Product> products;

        public RegularProductAdapter(List<SdkPromotionCombo> combos) {
            this.combos = combos;
            products = new ArrayList<>(combos.size());
            AppLog.printLong("RegularProductAdapter combos.size = " + combos.size());
            SdkProduct tmpSdkProduct;

            // When editing, each combo takes a deepCopy of the first group product whose
            // SdkProduct equals its own. A combo with no matching product gets null.
            if (ListUtils.isNotEmpty(groupProducts)) {
                for (Iterator<SdkPromotionCombo> iterator = combos.iterator(); iterator.hasNext(); ) {
                    SdkPromotionCombo sc = iterator.next();

                    tmpSdkProduct = sc.getSdkProduct();
                    if (tmpSdkProduct != null) {
                        boolean hav = false;
                        for (int i = 0; i < groupProducts.size(); i++) {
                            Product pp = groupProducts.get(i).deepCopy();
                            if (pp.getSdkProduct().equals(tmpSdkProduct)) {
                                products.add(pp);
                                hav = true;
                                break;
                            }
                        }

                        if (!hav) {
                            products.add(null);
                        }
                    } else {
                        // Removing through the iterator keeps the loop valid and also removes the
                        // combo from the map's list, so combos and products stay the same length.
                        iterator.remove();
                    }
                }
            } else {
                for (Iterator<SdkPromotionCombo> iterator = combos.iterator(); iterator.hasNext(); ) {
                    SdkPromotionCombo sc = iterator.next();

                    tmpSdkProduct = sc.getSdkProduct();
                    if (tmpSdkProduct != null) {
                        AppLog.printLong("sdkProduct = " + tmpSdkProduct.getName());
                        // A stopped product still gets a row, at quantity zero; choose then
                        // rejects it with the stopped-selling message.
                        if (AppConfig.stopSellingEnabled && tmpSdkProduct.getNewlyState() == 3) {
                            products.add(new Product(tmpSdkProduct, BigDecimal.ZERO));
                        } else {
                            // Otherwise the item starts at the combo's fixed quantity.
                            products.add(new Product(tmpSdkProduct, sc.getProductQuantity()));
                        }
                    } else {
                        iterator.remove();
                    }
                }
            }
        }

        public int getCount() {
            return combos.size();
        }

        public Object getItem(int position) {
            return combos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.adapter_combo_product, parent, false);
            }

            RelativeLayout qtyRl = (RelativeLayout) convertView.findViewById(R.id.qty_rl);
            TextView qtyTv = (TextView) convertView.findViewById(R.id.qty_tv);
            TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            TextView attrsTv = (TextView) convertView.findViewById(R.id.attrs_tv);
            TextView priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            ImageView detailIv = (ImageView) convertView.findViewById(R.id.detail_iv);
            ImageView soldOutIv = (ImageView) convertView.findViewById(R.id.sold_out_iv);

            SdkPromotionCombo combo = combos.get(position);
            SdkProduct sdkProduct = combo.getSdkProduct();
            qtyRl.setSelected(true);
            nameTv.setText(sdkProduct.getName());
            priceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));

            if (products.get(position) != null) {
                // The shown count is the combo's fixed quantity truncated to an int, not the
                // product's own quantity.
                qtyTv.setText("" + combo.getProductQuantity().intValue());
                qtyRl.setSelected(true);
            } else {
                qtyTv.setText("");
                qtyRl.setSelected(false);
            }

            Product product = products.get(position);
            if (product != null) {
                showAttributes(product, attrsTv);
            } else {
                attrsTv.setText("");
                attrsTv.setVisibility(View.GONE);
            }

            // Clears the state image before choosing a new one, because convertView may have been
            // drawn for another row.
            ExtensionsKt.setImageState(soldOutIv, 0);
            // The enabled state first follows stock for one unit. When a product is present, the
            // block below decides again using the product's own quantity.
            if (AppConfig.stopSellingEnabled && sdkProduct.getNewlyState() == 3) {
                ExtensionsKt.setImageState(soldOutIv, R.drawable.ic_stop_selling);
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, BigDecimal.ONE));
            }

            // For a present product the order is: a stopped product disables the row, enough stock
            // for its quantity enables it, and otherwise the sold-out image is shown and the row
            // disabled.
            if (product != null) {
                if (AppConfig.stopSellingEnabled && sdkProduct.getNewlyState() == 3) {
                    ExtensionsKt.setImageState(soldOutIv, R.drawable.ic_stop_selling);
                    convertView.setEnabled(false);
                } else if (AppGlobals.sellingState.hasEnoughStockFor(product.getSdkProduct(), product.getQty())) {
                    soldOutIv.setVisibility(View.GONE);
                    convertView.setEnabled(true);
                } else {
                    ExtensionsKt.setImageState(soldOutIv, R.drawable.ic_sold_out);
                    convertView.setEnabled(false);
                }

                showAttributes(product, attrsTv);
            } else {
                attrsTv.setText("");
            }

            // The row index is stored in the detail icon's tag so the shared listener knows which
            // row was tapped.
            detailIv.setTag(position);
            detailIv.setOnClickListener(productClickListener);

            return convertView;
        }

        /**
         * A null product means the item cannot be offered, so no detail screen opens. Otherwise
         * clickedPackage is set first, so the returned product comes back to this adapter.
         */
        View.OnClickListener productClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag();

                if (position != null) {
                    if (products.get(position) == null) {
                        showToastResShort(R.string.stock_not_enough);
                        return;
                    }

                    clickedPackage = regularPackage;
                    openProductDetail(products.get(position), groupPosition, groupName, position);
                }
            }
        };

        /**
         * Returns the adapter's own list, null entries included; choose reads it directly.
         */
        public List<Product> getProducts() {
            return products;
        }

        /**
         * Replaces a row with the product returned from the detail screen and redraws the list.
         */
        public void setProduct(int position, Product product) {
            AppLog.printLong("setProduct position = " + position + ", product = " + product);
            products.set(position, product);

            notifyDataSetChanged();
        }
    }

    // 可选的商品列表Adapter
    class OptionProductAdapter extends BaseAdapter {
        /**
         * Lists the choices of one option package, where optionQuantity items must be picked in
         * total. products stays index-aligned with combos, and an entry that is non-null with a
         * quantity above zero counts as picked. Picks change through setOnlyOneProduct for
         * single-choice packages, setProductQty for larger ones, and setProduct for results from
         * the detail screen.
         */
        private List<SdkPromotionCombo> combos;
        private List<Product> products;
        private SyncPromotionOptionPackage optionPackage;
        private BigDecimal optionQuantity;

        public OptionProductAdapter(final SyncPromotionOptionPackage optionPackage, List<SdkPromotionCombo> combos) {
            this.optionPackage = optionPackage;
            this.combos = combos;
            AppLog.printLong("OptionProductAdapter combos.size = " + combos.size());

            // Sorts the map's own list in place by sortValue, with nulls first. For example,
            // values null, 3, 1 end up as null, 1, 3. This order fixes the row positions used
            // everywhere else in the adapter.
            Collections.sort(combos, new Comparator() {
                public int compare(Object o1, Object o2) {
                    SdkPromotionCombo s1 = (SdkPromotionCombo) o1;
                    SdkPromotionCombo s2 = (SdkPromotionCombo) o2;
                    Integer o1SortValue = s1.getSortValue();
                    Integer o2SortValue = s2.getSortValue();
                    if (o1SortValue == null) {
                        return o2SortValue == null ? 0 : -1;
                    } else if (o2SortValue == null) {
                        return 1;
                    } else {
                        return o1SortValue - o2SortValue;
                    }
                }
            });

            // optionQuantity is read once here, while setProductQty and setProduct read it from
            // the package on each call.
            optionQuantity = optionPackage.getOptionQuantity();
            products = new ArrayList<>(combos.size());
            SdkProduct tmpSdkProduct;

            // When editing, a row reuses a deepCopy of the matching group product; rows without a
            // match become null.
            if (ListUtils.isNotEmpty(groupProducts)) {
                for (Iterator<SdkPromotionCombo> iterator = combos.iterator(); iterator.hasNext(); ) {
                    SdkPromotionCombo sc = iterator.next();

                    tmpSdkProduct = sc.getSdkProduct();
                    if (tmpSdkProduct != null) {
                        boolean hav = false;
                        for (int i = 0; i < groupProducts.size(); i++) {
                            Product pp = groupProducts.get(i).deepCopy();
                            // A stopped product breaks out before any comparison, so it is never
                            // matched and its row stays null.
                            if (AppConfig.stopSellingEnabled && tmpSdkProduct.getNewlyState() == 3) {
                                break;
                            }

                            if (pp.getSdkProduct().equals(tmpSdkProduct)) {
                                products.add(pp);
                                hav = true;
                                break;
                            }
                        }

                        if (!hav) {
                            products.add(null);
                        }
                    } else {
                        iterator.remove();
                    }
                }
            } else {
                // For a new combo, only the first product that is not stopped and has stock for
                // the full optionQuantity is preselected, at that quantity. hav then stays true,
                // so every later row is null. For example, with optionQuantity 2 and rows A, B, C
                // where A lacks stock for 2, B starts at 2 and A and C are null. Rows without an
                // SdkProduct are kept here with a null product.
                boolean hav = false;
                for (int i = 0; i < combos.size(); i++) {
                    SdkPromotionCombo sc = combos.get(i);
                    tmpSdkProduct = sc.getSdkProduct();
                    if (tmpSdkProduct != null && !hav) {
                        if (AppConfig.stopSellingEnabled && tmpSdkProduct.getNewlyState() == 3) {
                            products.add(null);
                            continue;
                        }

                        if (AppGlobals.sellingState.hasEnoughStockFor(tmpSdkProduct, optionQuantity)) {
                            Product tmp = new Product(tmpSdkProduct, optionQuantity);
                            products.add(tmp);
                            hav = true;
                        } else {
                            products.add(null);
                        }
                    } else {
                        products.add(null);
                    }
                }
            }
        }

        public int getCount() {
            return combos.size();
        }

        public Object getItem(int position) {
            return combos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.adapter_combo_product, parent, false);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                // A new holder's position starts at -1, so bindRow runs for it.
                holder = new ViewHolder(convertView);
            }

            if (holder.position != position) {
                holder.bindRow(position);
            }

            Product product = products.get(position);
            if (product != null) {
                showAttributes(product, holder.attrsTv);

                // A product with quantity zero is shown as not picked even though its entry is
                // non-null; getSelectedProducts skips it the same way.
                if (product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    holder.qtyTv.setText(NumberUtil2.formatDecimal(product.getQty()));
                    holder.qtyRl.setSelected(true);
                } else {
                    holder.qtyTv.setText("");
                    holder.qtyRl.setSelected(false);
                }

            } else {
                holder.attrsTv.setText("");
                holder.attrsTv.setVisibility(View.GONE);
                holder.qtyTv.setText("");
                holder.qtyRl.setSelected(false);
            }

            // The state image is cleared first because the row view may be recycled; the enabled
            // state changes only when the row has an SdkProduct.
            ExtensionsKt.setImageState(holder.stateIv, 0);
            SdkProduct sdkProduct = combos.get(position).getSdkProduct();
            if (sdkProduct != null) {
                if (AppConfig.stopSellingEnabled && sdkProduct.getNewlyState() == 3) {
                    ExtensionsKt.setImageState(holder.stateIv, R.drawable.ic_stop_selling);
                    convertView.setEnabled(false);
                } else if (AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, BigDecimal.ONE)) {
                    convertView.setEnabled(true);
                } else {
                    convertView.setEnabled(false);
                }
            }

            return convertView;
        }

        /**
         * Holds one row's views, bound by its ViewBinder, and remembers which position it last
         * drew.
         */
        class ViewHolder {
            TextView qtyTv;
            RelativeLayout qtyRl;
            AutofitTextView nameTv;
            AutofitTextView attrsTv;
            TextView priceTv;
            ImageView detailIv;
            AppCompatImageView stateIv;

            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Draws only the parts that depend on the combo: name, price and the detail tap
             * target. A combo without an SdkProduct shows the not_item text and an empty price.
             */
            void bindRow(int pos) {
                this.position = pos;

                SdkProduct sdkProduct = combos.get(pos).getSdkProduct();
                if (sdkProduct != null) {
                    nameTv.setText(sdkProduct.getName());
                    priceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
                } else {
                    nameTv.setText(R.string.not_item);
                    priceTv.setText("");
                }

                detailIv.setTag(pos);
                detailIv.setOnClickListener(subProductClickListener);
            }
        }

        /**
         * Finds the quantity badge that anchors the quantity popup. A row inside the visible range
         * is taken from the list's children by its offset; for example, first position 0 with 4
         * children covers rows 0 to 3, so row 2 is getChildAt(2). Any other row is freshly built
         * through the adapter just to return its badge.
         */
        public View findQtyView(int position, NonScrollListView nonScrollListView) {
            // 如果有可用行且position在可用行范围内
            int firstIndex = nonScrollListView.getFirstVisiblePosition();
            int lastIndex = firstIndex + nonScrollListView.getChildCount() - 1;

            if (position < firstIndex || position > lastIndex) {
                return nonScrollListView.getAdapter().getView(position, null, nonScrollListView).findViewById(R.id.qty_rl);
            } else {
                return nonScrollListView.getChildAt(position - firstIndex).findViewById(R.id.qty_rl);
            }
        }

        View.OnClickListener subProductClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                Integer position = (Integer) v.getTag();
                AppLog.printLong("subProductClickListener position = " + position);

                if (position != null) {
                    // 该行还没有选择商品
                    Product product = products.get(position);
                    // An unpicked row opens the detail screen with a temporary quantity-one
                    // product. It is not stored in products until the screen returns it through
                    // setProduct.
                    if (product == null) {
                        SdkPromotionCombo combo = combos.get(position);
                        AppLog.printLong("subProductClickListener sdkPromotionCombo = " + combo);
                        product = new Product(combo.getSdkProduct(), BigDecimal.ONE);
                    }

                    clickedPackage = optionPackage;
                    openProductDetail(product, groupPosition, groupName, position);
                }
            }
        };

        public SyncPromotionOptionPackage getSyncPromotionOptionPackage() {
            return optionPackage;
        }

        /**
         * 设置唯一内容
         */
        public void setOnlyOneProduct(int setOnlyOnePosition) {
            // Toggles a single-choice package. Tapping an unpicked row clears every row and picks
            // this one at quantity one; tapping the picked row leaves nothing picked.
            AppLog.printLong("setOnlyOnePosition = " + setOnlyOnePosition);
            Product tmpProduct = products.get(setOnlyOnePosition);
            if (tmpProduct == null) {
                //  处于未选中状态, 直接将当前项选择为选中状态
                for (int a = 0; a < products.size(); a++) {
                    products.set(a, null);
                }
                products.set(setOnlyOnePosition, new Product(combos.get(setOnlyOnePosition).getSdkProduct(), BigDecimal.ONE));
            } else {
                // 处于选中状态, 将其切换为非选中状态
                products.set(setOnlyOnePosition, null);
            }

            notifyDataSetChanged();
        }

        /**
         * 设置product的数量
         */
        public void setProductQty(final int position, final BigDecimal qty) {
            // Sets one row's quantity in a multi-choice package, then takes any excess from the
            // other rows. For example, with a total of 3 and rows A=2 and B=1, setting B to 2
            // gives a sum of 4, and the excess 1 lowers A to 1. Setting B to 3 gives an excess of
            // 2, which equals A's 2, so A is cleared.
            AppLog.printLong("setProductQty position = " + position + ", qty = " + qty);
            AppLog.printLong("setProductQty position = " + position + ", qty = " + qty);

            final BigDecimal optionQty = optionPackage.getOptionQuantity();
            // Only a qty above the package total is rejected; a qty equal to the total is allowed
            // and clears the other rows.
            if (optionQty.compareTo(qty) < 0) {
                showToastResShort(R.string.qty_error);
                return;
            }

            SdkProduct product = combos.get(position).getSdkProduct();
            // When stock is short, CaseProductChecker is tried. On success its callback runs this
            // method again with the same position and qty; if the check fails, only a toast is
            // shown and nothing changes.
            if (!AppGlobals.sellingState.hasEnoughStockFor(product, qty)) {
                Product p = new Product(product, qty);
                p.setQty(qty);

                CaseProductChecker caseProductChecker = new CaseProductChecker(currentActivity, (unit) -> {
                    setProductQtyAfterStockCheck(position, qty, unit);
                });

                boolean addF = caseProductChecker.tryCaseProduct(p, qty);
                if (!addF) {
                    String msg = product.getName() + getString(R.string.stock_not_enough);
                    showToastTextShort(msg);
                }

                return;
            }

            // The row is replaced by a new Product built from the combo's SdkProduct and qty, not
            // by updating the existing object.
            products.set(position, new Product(combos.get(position).getSdkProduct(), qty));

            // 计算当前选择的数量是否等于总数
            BigDecimal allCnt = BigDecimal.ZERO;
            for (Product tmp : products) {
                if (tmp != null) {
                    allCnt = allCnt.add(tmp.getQty());
                }
            }

            // 超出的数量
            BigDecimal subCnt = allCnt.subtract(optionQty);
            AppLog.printLong("setProductQty allCnt = " + allCnt + ", optionQty = " + optionQty + ", subCnt = " + subCnt);
            // Rows other than position are visited in index order. A row holding more than the
            // excess still left is reduced and the loop stops; otherwise the row is cleared and
            // its quantity is subtracted from the excess.
            if (subCnt.signum() > 0) {
                // 从其他行依次扣减超出的数量
                for (int i = 0; i < products.size(); i++) {
                    if (position == i) continue;

                    Product productTmp = products.get(i);
                    if (productTmp != null) {
                        BigDecimal productQty = productTmp.getQty();
                        if (subCnt.compareTo(productQty) < 0) {
                            // i位置是第一个数量可以调的菜
                            productTmp.setQty(productTmp.getQty().subtract(subCnt));
                            AppLog.printLong("setProductQty i = " + i + ", end");
                            break;
                        } else {
                            // 要将i改为null, 比较时, 不包括当前位置
                            products.set(i, null);
                            subCnt = subCnt.subtract(productQty);
                            AppLog.printLong("setProductQty i = " + i + ", productQty = " + productQty + ", subCnt = " + subCnt);

                            // 如果已经腾完了, 退出循环
                            if (subCnt.signum() == 0) {
                                break;
                            }
                        }
                    }
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Callback target for CaseProductChecker; it tries setProductQty again with the original
         * position and qty.
         */
        private void setProductQtyAfterStockCheck(int position, BigDecimal qty, Product tmp) {
            setProductQty(position, qty);
        }

        /**
         * 设置某条数据
         */
        public void setProduct(int position, Product product) {
            // In a single-choice package the returned product replaces any other pick. In larger
            // packages it is stored as it is, so the package total may differ from optionQuantity
            // until choose checks it.
            AppLog.printLong("setProduct position = " + position + ", product = " + product);

            if (optionPackage.getOptionQuantity().compareTo(BigDecimal.ONE) == 0) {
                for (int a = 0; a < products.size(); a++) {
                    products.set(a, null);
                }

                products.set(position, product);
            } else {
                products.set(position, product);
            }

            notifyDataSetChanged();
        }

        /**
         * 获取所有被选中的商品
         */
        public List<Product> getSelectedProducts() {
            // Returns only non-null rows with a quantity above zero, in row order; optionQuantity
            // as an int serves only as the list's capacity hint.
            List<Product> results = new ArrayList<>(optionQuantity.intValue());
            for (Product p : products) {
                if (p != null && p.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    results.add(p);
                }
            }

            return results;
        }
    }

    /**
     * Index-aligned lists: entry i of optionProductAdapters serves package i of optionPackages.
     * Each adapter entry stays null until that package's child view is first built.
     */
    private List<SyncPromotionOptionPackage> optionPackages = new ArrayList<>(5);
    private List<OptionProductAdapter> optionProductAdapters;

    // 可选套餐分组Adapter
    class OptionPackageAdapter extends BaseExpandableListAdapter {
        /**
         * Each option package is one group with exactly one child, a NonScrollListView holding
         * that package's OptionProductAdapter. The constructor appends the map's keys to the
         * activity's optionPackages, sorts them by packageOrder with nulls first, and fills
         * optionProductAdapters with nulls so adapters can be created by position later. Because
         * it appends, it must be constructed only once per activity.
         */
        public OptionPackageAdapter() {
            for (SyncPromotionOptionPackage spop : optionPackageCombos.keySet()) {
                optionPackages.add(spop);
            }

            Collections.sort(optionPackages, new Comparator<SyncPromotionOptionPackage>() {
                @Override
                public int compare(SyncPromotionOptionPackage o1, SyncPromotionOptionPackage o2) {
                    Integer o1Order = o1.getPackageOrder();
                    Integer o2Order = o2.getPackageOrder();
                    if (o1Order == null) {
                        return o2Order == null ? 0 : -1;
                    } else if (o2Order == null) {
                        return 1;
                    } else {
                        return o1Order - o2Order;
                    }
                }
            });

            optionProductAdapters = new ArrayList<>(optionPackages.size());
            for (int i = 0; i < optionPackages.size(); i++) {
                optionProductAdapters.add(null);
            }
        }

        @Override
        public int getGroupCount() {
            return optionPackages.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The whole product list of a package is its single child row.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return optionPackages.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return optionPackageCombos.get(optionPackages.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids combine group and child index; since each group has one child,
            // childPosition is 0 here.
            return groupPosition * 25452484 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // The header is inflated fresh on each call, without reusing convertView, and disabled
            // so it does not react to taps.
            convertView = ComboSelectActivity.this.getLayoutInflater().inflate(R.layout.adapter_combo_option_package, null);
            String tmpPackageName = optionPackages.get(groupPosition).getPackageName();
            String packageDescription;
            // The header reads combo count, the choose string, then optionQuantity, and is wrapped
            // in brackets after the package name when there is one. For example, 4 combos choosing
            // 2 under 'Drinks' give 'Drinks(4' + choose + '2)'.
            if (tmpPackageName == null) {
                packageDescription = optionPackageCombos.get(optionPackages.get(groupPosition)).size() + UiHelper.getString(R.string.choose) + optionPackages.get(groupPosition).getOptionQuantity();
            } else {
                packageDescription = tmpPackageName + "(" + optionPackageCombos.get(optionPackages.get(groupPosition)).size() + UiHelper.getString(R.string.choose) + optionPackages.get(groupPosition).getOptionQuantity() + ")";
            }

            TextView messageTv = (TextView) convertView.findViewById(R.id.ntf_msg_tv);
            messageTv.setText(packageDescription);
            convertView.setEnabled(false);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A new child view gets its package's list adapter, created on first use and cached in
            // optionProductAdapters, plus an item click listener. Its tag stores
            // groupPosition*1000+childPosition so a recycled view can tell whether it already
            // shows this group.
            if (convertView == null) {
                convertView = ComboSelectActivity.this.getLayoutInflater().inflate(R.layout.adapter_combo_product_list, null);
                final NonScrollListView optionNls = (NonScrollListView) convertView.findViewById(R.id.option_nls);

                if (optionProductAdapters.get(groupPosition) == null) {
                    OptionProductAdapter optionPackageAdapter = new OptionProductAdapter(optionPackages.get(groupPosition), optionPackageCombos.get((optionPackages.get(groupPosition))));
                    optionProductAdapters.set(groupPosition, optionPackageAdapter);
                }

                optionNls.setAdapter(optionProductAdapters.get(groupPosition));
                optionNls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        AppLog.printLong("onItemClick position = " + position);
                        // Negative positions are ignored.
                        if (position < 0) {
                            return;
                        }

                        // Rows without an SdkProduct do nothing, and stopped products only show a
                        // toast.
                        SdkProduct tmpSdkProduct = optionPackageCombos.get(optionPackages.get(groupPosition)).get(position).getSdkProduct();
                        if (tmpSdkProduct == null) {
                            return;
                        }
                        if (AppConfig.stopSellingEnabled && tmpSdkProduct.getNewlyState() == 3) {
                            showToastTextShort(getString(R.string.product_has_stopped_selling, tmpSdkProduct.getName()));
                            return;
                        }

                        // With stock for one unit, the package size decides. A size of exactly one
                        // toggles the row through setOnlyOneProduct. Larger sizes open a quantity
                        // popup at the row's badge, starting from the row's current quantity or 1,
                        // with the package total passed as the limit. Without stock,
                        // CaseProductChecker is tried, and on success the same click is replayed.
                        if (AppGlobals.sellingState.hasEnoughStockFor(tmpSdkProduct, BigDecimal.ONE)) {
                            BigDecimal optionQty = optionPackages.get(groupPosition).getOptionQuantity();

                            if (optionQty.compareTo(BigDecimal.ONE) == 0) {
                                optionProductAdapters.get(groupPosition).setOnlyOneProduct(position);
                            } else if (optionQty.compareTo(BigDecimal.ONE) > 0) {
                                final OptionProductAdapter productAdapter = optionProductAdapters.get(groupPosition);
                                View targetView = productAdapter.findQtyView(position, optionNls);
                                Product optionProduct = productAdapter.products.get(position);
                                BigDecimal initQty = BigDecimal.ONE;
                                if (optionProduct != null) {
                                    initQty = optionProduct.getQty();
                                }

                                QtyEditorPopup qtyEditorPopup = new QtyEditorPopup(targetView, initQty, optionQty, new QtyEditorPopup.QtyChangeListener() {
                                    @Override
                                    public void onQtyConfirmed(BigDecimal newQty) {
                                        productAdapter.setProductQty(position, newQty);
                                    }
                                });
                                qtyEditorPopup.show();
                            }
                        } else {
                            Product p = new Product(tmpSdkProduct, BigDecimal.ONE);
                            CaseProductChecker caseProductChecker = new CaseProductChecker(currentActivity, (unit) -> {
                                performItemClick(optionNls, view, position, id, unit);
                            });

                            boolean addF = caseProductChecker.tryCaseProduct(p, BigDecimal.ONE);
                            if (!addF) {
                                String msg = tmpSdkProduct.getName() + getString(R.string.stock_not_enough);
                                showToastTextShort(msg);
                            }
                        }
                    }

                    private void performItemClick(NonScrollListView nonScrollListView, View view, int position, long id, Product p) {
                        nonScrollListView.performItemClick(view, position, id);
                    }
                });

                // The tag is set after binding so the recycled-view branch below can compare it.
                convertView.setTag(groupPosition * 1000 + childPosition);
            } else {
                // listview的编号
                if (convertView.getTag() == null || (int) convertView.getTag() != groupPosition * 1000 + childPosition) {
                    final NonScrollListView optionNls = (NonScrollListView) convertView.findViewById(R.id.option_nls);

                    if (optionProductAdapters.get(groupPosition) == null) {
                        OptionProductAdapter g = new OptionProductAdapter(optionPackages.get(groupPosition), optionPackageCombos.get((optionPackages.get(groupPosition))));
                        optionProductAdapters.set(groupPosition, g);
                    }

                    optionNls.setAdapter(optionProductAdapters.get(groupPosition));
                    optionNls.setOnItemClickListener((adapterView, view, position, id) -> {
                        onOptionItemClick(groupPosition, optionNls, adapterView, view, position, id);
                    });

                    convertView.setTag(groupPosition * 1000 + childPosition);
                }
            }

            return convertView;
        }

        /**
         * Handles a row tap in a recycled child view. The steps match the listener set on a new
         * child view: ignore bad positions and rows without a product, show a toast for stopped
         * products, then toggle the row, open the quantity popup, or go through CaseProductChecker
         * when one unit is not in stock.
         */
        private void onOptionItemClick(int groupPosition, NonScrollListView optionNls, AdapterView<?> parent, View view, int position, long id) {
            AppLog.printLong("onItemClick position = " + position);
            if (position < 0) {
                return;
            }

            SdkProduct tmpSdkProduct = optionPackageCombos.get(optionPackages.get(groupPosition)).get(position).getSdkProduct();
            if (tmpSdkProduct == null) {
                return;
            }
            if (AppConfig.stopSellingEnabled && tmpSdkProduct.getNewlyState() == 3) {
                showToastTextShort(getString(R.string.product_has_stopped_selling, tmpSdkProduct.getName()));
                return;
            }

            if (AppGlobals.sellingState.hasEnoughStockFor(tmpSdkProduct, BigDecimal.ONE)) {
                BigDecimal optionQty = optionPackages.get(groupPosition).getOptionQuantity();
                AppLog.printLong("optionQty = " + optionQty);

                if (optionQty.compareTo(BigDecimal.ONE) == 0) {
                    optionProductAdapters.get(groupPosition).setOnlyOneProduct(position);
                } else if (optionQty.compareTo(BigDecimal.ONE) > 0) {
                    final OptionProductAdapter productAdapter = optionProductAdapters.get(groupPosition);
                    View targetView = productAdapter.findQtyView(position, optionNls);
                    Product optionProduct = productAdapter.products.get(position);
                    BigDecimal initQty = BigDecimal.ONE;
                    if (optionProduct != null) {
                        initQty = optionProduct.getQty();
                    }

                    AppLog.printLong("initQty = " + initQty);
                    QtyEditorPopup qtyEditorPopup = new QtyEditorPopup(targetView, initQty, optionQty, new QtyEditorPopup.QtyChangeListener() {
                        @Override
                        public void onQtyConfirmed(BigDecimal newQty) {
                            productAdapter.setProductQty(position, newQty);
                        }
                    });
                    qtyEditorPopup.show();
                }
            } else {
                Product p = new Product(tmpSdkProduct, BigDecimal.ONE);
                CaseProductChecker caseProductChecker = new CaseProductChecker(currentActivity, (unit) -> {
                    performItemClick(optionNls, view, position, id, unit);
                });

                boolean addF = caseProductChecker.tryCaseProduct(p, BigDecimal.ONE);
                if (!addF) {
                    // The failure message here is built from the products_stock_not_enough string
                    // with the product's name.
                    String msg = getString(R.string.products_stock_not_enough, tmpSdkProduct.getName());
                    showToastTextShort(msg);
                }
            }
        }

        /**
         * Replays the list click after CaseProductChecker reports back, so the stock check and
         * selection run again from the start.
         */
        private void performItemClick(NonScrollListView nonScrollListView, View view, int position, long id, Product p) {
            nonScrollListView.performItemClick(view, position, id);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable; the inner list handles its own item clicks.
            return false;
        }

        /**
         * Returns the shared list itself; choose treats a null entry as a package whose list was
         * never built.
         */
        public List<OptionProductAdapter> getOptionAdapters() {
            return optionProductAdapters;
        }
    }

    /**
     * A single handler for the six clickable views that the ViewBinder routes here, chosen by view
     * id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qty_et:
                // Switches the box to number input and selects its text, so typing replaces it.
                qtyEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                qtyEt.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                qtyEt.selectAll();
                ClickGuard.showKeyboard(qtyEt);
                break;
            case R.id.subtract_iv:
                // Steps down by one but never below zero, and any value of one or less becomes
                // zero. For example, 1.5 gives 0 and 3 gives 2. When quantities cannot be changed,
                // only a toast is shown.
                if (AppConfig.qtyModifiable) {
                    BigDecimal qty = NumberUtil2.parseDecimal(qtyEt.getText().toString());
                    if (qty.compareTo(BigDecimal.ONE) <= 0) {
                        qty = BigDecimal.ZERO;
                    } else {
                        qty = qty.subtract(BigDecimal.ONE);
                    }

                    qtyEt.setText(NumberUtil2.formatDecimal(qty));
                    // Moves the cursor to the end of the new text.
                    if (qtyEt.length() > 0) {
                        qtyEt.setSelection(qtyEt.length());
                    }
                } else {
                    showToastResShort(R.string.split_mode_can_not_mdf_qty);
                }

                break;
            case R.id.add_iv:
                // Steps up by one while the count is below the limit, which is maxQty when given
                // and NumberUtil2.MAX_QTY otherwise. For example, with maxQty 5 and a count of 5
                // the toast is shown and the count stays 5.
                if (AppConfig.qtyModifiable) {
                    BigDecimal currentQty = NumberUtil2.parseDecimal(qtyEt.getText().toString());
                    BigDecimal noLimitQty = NumberUtil2.MAX_QTY;
                    BigDecimal limitQty = maxQty != -1 ? new BigDecimal(maxQty) : noLimitQty;

                    if (currentQty.compareTo(limitQty) < 0) {
                        currentQty = currentQty.add(BigDecimal.ONE);
                    } else {
                        showToastResShort(R.string.sale_qty_too_large);
                        return;
                    }

                    qtyEt.setText(NumberUtil2.formatDecimal(currentQty));
                    if (qtyEt.length() > 0) {
                        qtyEt.setSelection(qtyEt.length());
                    }
                } else {
                    showToastResShort(R.string.split_mode_can_not_mdf_qty);
                }

                break;
            case R.id.choose_btn:
                // Builds the final product list in stages, and each failed check returns early
                // with a toast. The order is: count limit, count sign, fixed items, each package's
                // total, tags, then stock beyond what the edited group already holds.
                if (AppConfig.qtyModifiable) {
                    BigDecimal currentQty = NumberUtil2.parseDecimal(qtyEt.getText().toString());
                    BigDecimal noLimitQty = NumberUtil2.MAX_QTY;
                    BigDecimal limitQty = maxQty != -1 ? new BigDecimal(maxQty) : noLimitQty;

                    if (currentQty.compareTo(limitQty) > 0) {
                        showToastResShort(R.string.sale_qty_too_large);
                        return;
                    }
                }

                List<Product> products = new ArrayList<>();

                BigDecimal qty = NumberUtil2.parseDecimal(qtyEt.getText().toString());
                // A count of zero is accepted only when editing an existing group; a new combo
                // needs a positive count.
                if (groupPosition == -1 && qty.signum() <= 0) {
                    showToastResShort(R.string.qty_error);
                    return;
                }
                // Every fixed item must be present and none may be stopped.
                if (regularAdapter != null) {
                    List<Product> products2 = regularAdapter.getProducts();
                    // 处理常规套餐不可选产品下架问题
                    for (Product p : products2) {
                        if (p == null) {
                            showToastResShort(R.string.stock_not_enough);
                            return;
                        }

                        SdkProduct sdkProduct = p.getSdkProduct();
                        if (AppConfig.stopSellingEnabled && sdkProduct.getNewlyState() == 3) {
                            showToastTextShort(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                            return;
                        }
                    }

                    products.addAll(products2);
                }

                // Each package's list must have been built, and its picked quantities must add up
                // to exactly its optionQuantity. For example, a package choosing 3 with picks of 1
                // and 1 fails, and the message includes the package name.
                List<OptionProductAdapter> optionAdapters = optionAdapter.getOptionAdapters();
                if (optionAdapters != null) {
                    for (OptionProductAdapter adapter : optionAdapters) {
                        if (adapter != null) {
                            List<Product> selectedProducts = adapter.getSelectedProducts();
                            BigDecimal tmpCnt = BigDecimal.ZERO;
                            for (Product p : selectedProducts) {
                                products.add(p);
                                tmpCnt = tmpCnt.add(p.getQty());
                            }

                            if (tmpCnt.compareTo(adapter.optionQuantity) != 0) {
                                products.clear();
                                String packageName = adapter.getSyncPromotionOptionPackage().getPackageName();
                                if (packageName == null) {
                                    packageName = "";
                                }

                                showToastTextShort(getString(R.string.option_combo) + packageName + getString(R.string.qty_error));
                                return;
                            }
                        } else {
                            // 未选择任何产品
                            showToastResShort(R.string.combo_not_select);
                            return;
                        }
                    }
                }

                // 原套餐组的商品, 校验库存时扣除其数量
                List<Product> groupProducts = new ArrayList<>(8);
                // This local list is the live group's own products, so its quantities are totals
                // and not the per-combo amounts held in the field.
                if (groupPosition > -1) {
                    groupProducts = AppGlobals.sellingState.comboGroups.get(groupPosition).getGroupProducts();
                }

                // 判断是否有库存数量限制
                int productsSize = products.size();
                for (Product p : products) {
                    AppLog.printLong("checkProduct = " + p);

                    SdkProduct sdkProduct = p.getSdkProduct();

                    // A product that needs a tag choice but has none picked stops the process
                    // here.
                    if (p.tagHas2Select() && !ListUtils.isNotEmpty(p.getTags())) {
                        // 有未选择的标签属性
                        showToastTextShort(getString(R.string.select_product_tag_first, sdkProduct.getName()));

                        return;
                    }

                    // Stock is checked only for the extra amount: the new total (per-combo
                    // quantity × count) minus what the old group's first matching product already
                    // holds. For example, 1 per combo at a count of 3 against an old 2 checks
                    // stock for 1. A result of zero or less skips the check.
                    BigDecimal productQty = p.getQty().multiply(qty);
                    if (ListUtils.isNotEmpty(groupProducts)) {
                        for (int i = 0; i < groupProducts.size(); i++) {
                            Product groupP = groupProducts.get(i);
                            if (groupP.isSameProduct(p)) {
                                productQty = productQty.subtract(groupP.getQty());
                                break;
                            }
                        }
                    }

                    // When stock is short, CaseProductChecker may cover it, and its callback
                    // retries the whole choose step through retryAddAfterStockCheck. This run ends
                    // here either way.
                    if (productQty.compareTo(BigDecimal.ZERO) > 0 && !AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, productQty)) {
                        Product product = p.deepCopy();
                        product.setQty(productQty);

                        final BigDecimal checkQty = productQty;
                        CaseProductChecker caseProductChecker = new CaseProductChecker(currentActivity, (unit) -> {
                            retryAddAfterStockCheck(sdkProduct, checkQty, unit);
                        });
                        boolean addF = caseProductChecker.tryCaseProduct(product, productQty);
                        if (!addF) {
                            showToastTextShort(sdkProduct.getName() + getString(R.string.stock_not_enough));
                            products.clear();
                        }

                        return;
                    }
                }

                // 新套餐数据处理
                SdkPromotionComboGroup sdkPromotionComboGroup = combos.get(0).getSdkPromotionComboGroup();
                long groupUid = sdkPromotionComboGroup.getUid();
                long groupBatchUid = NumberUtil2.generateUid();
                TicketItemPackage ticketItemPackage = TicketItemPackage.createTicketItemPackage(sdkPromotionComboGroup, qty, NumberUtil2.generateUid() + "", sdkPromotionComboGroup.getComboPrice());
                List<Product> result = new ArrayList<>(products.size());
                for (int i = 0; i < productsSize; i++) {
                    // Each product is copied and given the guiders, the remark (only if it has
                    // none of its own), the group uids and the ticket package, and its per-combo
                    // quantity is multiplied by the count.
                    Product tmpProduct = products.get(i).deepCopy();
                    tmpProduct.setSdkGuiders(guiders);

                    if (StringUtil2.isNullOrEmpty(tmpProduct.getRemarks())) {
                        tmpProduct.setRemarks(remark);
                    }

                    tmpProduct.setGroupUid(groupUid);
                    tmpProduct.setGroupBatchUId(groupBatchUid);
                    tmpProduct.setTicketItemPackage(ticketItemPackage);

                    tmpProduct.setQty(tmpProduct.getQty().multiply(qty));

                    // In pass-product mode the items go only into result. Otherwise they are
                    // staged in tempProducts and become part of the sale only in returnResult.
                    if (usePassProduct) {
                        result.add(tmpProduct);
                    } else {
                        AppGlobals.sellingState.sellingData.tempProducts.add(tmpProduct);
                    }
                }

                // After staging, products that need case stock are checked again. Any failure
                // empties tempProducts and lists the failing names joined by ', ', with the
                // trailing separator trimmed.
                List<Product> sellingProducts = AppGlobals.sellingState.collectNeededCaseProducts();
                if (ListUtils.isNotEmpty(sellingProducts)) {
                    List<Product> stockBadProducts = new ArrayList<>(sellingProducts.size());
                    for (Product p : sellingProducts) {
                        CaseProductChecker caseProductChecker = new CaseProductChecker(currentActivity, null);
                        boolean addF = caseProductChecker.tryCaseProduct(p, p.getQty());
                        if (!addF) {
                            // 数量不足
                            stockBadProducts.add(p);
                        }
                    }

                    if (ListUtils.isNotEmpty(stockBadProducts)) {
                        AppGlobals.sellingState.sellingData.tempProducts.clear();

                        StringBuilder stringBuilder = new StringBuilder(64);
                        for (Product p : stockBadProducts) {
                            stringBuilder.append(p.getSdkProduct().getName());
                            stringBuilder.append(", ");
                        }

                        stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
                        showToastTextShort(getString(R.string.products_stock_not_enough, stringBuilder.toString()));
                        return;
                    }
                }

                // Lowering the count of an existing group in sellMode 1, without the permission
                // checked here, requires authorisation first. Success finishes through
                // returnResult, and cancel drops the staged items.
                boolean needAuth = groupPosition > -1 && AppGlobals.sellingState.sellMode == 1 && !AppGlobals.checkAuth(1533391464052506157L) && qty.subtract(groupQty).signum() < 0;
                if (needAuth) {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1533391464052506157L});
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier authCashier) {
                            returnResult(qty, groupUid, (ArrayList<Product>) result);
                        }

                        @Override
                        public void onCancel() {
                            AppGlobals.sellingState.sellingData.tempProducts.clear();
                        }
                    });
                    authDialogFragment.showFromActivity(currentActivity);
                } else {
                    returnResult(qty, groupUid, (ArrayList<Product>) result);
                }
                break;
            case R.id.guider_tv:
                // Sends the current guiders to the picker; the returned sdkGuiders are read in
                // onActivityResult.
                Intent intent = new Intent(this, GuiderChooseActivity.class);
                intent.putExtra("sdkGuiders", (Serializable) guiders);
                ActivityLauncher.openLogin41(this, intent);
                break;
            case R.id.remark_tv:
                // Opens remark input with the current remark; the returned remark is read in
                // onActivityResult.
                ActivityLauncher.openRemarkInput((Context) this, remark);
                break;
            default:
                break;
        }
    }

    /**
     * Runs after CaseProductChecker reports back. If stock now covers the quantity, it clicks
     * choose again so every check repeats; otherwise it shows a toast.
     */
    private void retryAddAfterStockCheck(SdkProduct sdkProduct, BigDecimal productQty, Product product) {
        if (AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, productQty)) {
            chooseBtn.performClick();
        } else {
            showToastResShort(R.string.stock_not_enough);
        }
    }

    /**
     * Commits the combo. It removes the edited group, moves the staged tempProducts into
     * allProducts, drops pass-product uids tied to this combo's promotion rule, sets the result
     * and finishes. In pass-product mode the intent carries groupUid and the product list.
     * Otherwise it carries qty, schedules a discount recalculation and logs any lowered count.
     */
    private void returnResult(BigDecimal qty, long groupUid, ArrayList<Product> result) {
        if (groupPosition > -1) {
            // The original group is removed only now that the edit goes through, before the new
            // items are added.
            AppGlobals.sellingState.removeGroup(groupPosition, false);
        }
        AppGlobals.sellingState.sellingData.allProducts.addAll(AppGlobals.sellingState.sellingData.tempProducts);
        AppGlobals.sellingState.sellingData.tempProducts.clear();

        long ruleUid = combos.get(0).getSdkPromotionRule().getUid();
        if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.checkedPassProducts)) {
            for (CheckedPassProduct cpp : AppGlobals.sellingState.sellingData.checkedPassProducts) {
                PassProduct pp = cpp.getPassProduct();
                // The null check comes first because the Long rule uid is unboxed for the
                // comparison with the long ruleUid.
                if (pp.getPromotionRuleUid() != null && pp.getPromotionRuleUid() == ruleUid) {
                    AppGlobals.sellingState.removePassProductUid(pp.getCustomerPassProductUid());
                }
            }
        }

        Intent i = new Intent();
        if (usePassProduct) {
            i.putExtra("groupUid", groupUid);
            i.putExtra("product", result);
        } else {
            i.putExtra("qty", qty);

            AppGlobals.sellingState.delayRecalculateDiscount();
            // A lower count on an edited group is logged as a removal. A positive new count logs
            // the difference, so going from 3 to 1 logs 2. A new count of zero logs the whole old
            // count with the flag set, so going from 3 to 0 logs 3.
            if (groupPosition != -1 && groupQty.compareTo(qty) > 0) {
                BigDecimal removeQty = groupQty.subtract(qty);
                if (qty.signum() > 0) {
                    HangOrderLogger.logRemoveSellingItem(groupName, removeQty, false, null);
                } else {
                    HangOrderLogger.logRemoveSellingItem(groupName, groupQty, true, null);
                }
            }
        }
        setResult(RESULT_OK, i);
        finish();
    }
}

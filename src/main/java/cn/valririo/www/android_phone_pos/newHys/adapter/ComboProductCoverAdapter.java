/*
 * Shows the products a customer can pick for one option group of a promotion combo, and keeps the
 * picks in a products list that runs in parallel with promotionCombos. Index i of that list holds
 * the chosen Product for combo i, or null when nothing is chosen. The constructor fills it from
 * earlier picks, and in toggleSelect mode it also picks every combo that has stock and needs no
 * attribute choice. Binding then sets up one of two interactions: toggleSelect mode, where a tap
 * can only clear or open an attribute choice, or counting mode, where add and sub buttons are
 * capped by the option package's total quantity. Attribute or tag selection and toasts go to the
 * host activity, which is chosen by the hostActivityName string.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.newHys.HysActivityLauncher;
import cn.valririo.www.android_phone_pos.newHys.HysComboSelectActivity;
import cn.valririo.www.android_phone_pos.newHys.HysRecommendActivity;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductImageDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HysCoverNotifyEvent;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.RoundAngleImageView;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkPromotionCombo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ComboProductCoverAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Passed unchanged to the tag-selection screen, along with the item index, so a result can be
     * placed at the right spot.
     */
    private int groupPosition;
    private SyncPromotionOptionPackage optionPackage;       // 组合选项
    private List<SdkPromotionCombo> promotionCombos;        // 组合品种
    /**
     * Index-aligned with promotionCombos and always the same size. A null entry means the combo at
     * that index is not selected.
     */
    private List<Product> products;
    /**
     * Chooses the interaction mode for the whole adapter. It cannot change after construction,
     * because the constructor's seeding depends on it.
     */
    private boolean toggleSelect;

    private String hostActivityName;
    private HysComboSelectActivity comboSelectActivity;
    private HysRecommendActivity recommendActivity;

    /**
     * Returns the adapter's own list, not a copy, so entries the caller reads or changes are the
     * ones the adapter uses. It may contain nulls.
     */
    public List<Product> getSelectedProducts() {
        return products;
    }

    public List<SdkPromotionCombo> getProducts() {
        return promotionCombos;
    }

    public SyncPromotionOptionPackage getOptionPackage() {
        return optionPackage;
    }

    /**
     * Precondition: context must be the activity named by hostActivityName, or the cast throws. If
     * the name matches neither activity, both activity fields stay null and showToast and
     * openProductSelect do nothing. promotionCombos must be non-null, and entries of the incoming
     * products list must be non-null.
     */
    public ComboProductCoverAdapter(Context context, String hostActivityName, int groupPosition, SyncPromotionOptionPackage optionPackage, List<SdkPromotionCombo> promotionCombos, boolean toggleSelect, List<Product> products) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.hostActivityName = hostActivityName;
        this.mContext = context;
        if (hostActivityName.equals("HysComboSelectActivity")) {
            this.comboSelectActivity = (HysComboSelectActivity) context;
        } else if (hostActivityName.equals("HysRecommendActivity")) {
            this.recommendActivity = (HysRecommendActivity) context;
        }
        this.groupPosition = groupPosition;
        this.optionPackage = optionPackage;
        this.promotionCombos = promotionCombos;
        // The size argument is only an initial capacity, so the list starts empty. Each loop pass
        // below adds exactly one entry, which keeps the indices aligned with promotionCombos.
        this.products = new ArrayList<>(this.promotionCombos.size());
        this.toggleSelect = toggleSelect;
        if (toggleSelect) {
            // 单选品种
            for (int i = 0; i < this.promotionCombos.size(); i++) {
                SdkProduct product = this.promotionCombos.get(i).getSdkProduct();
                boolean hasProduct = false;
                if (ListUtils.isNotEmpty(products)) {
                    for (int j = 0; j < products.size(); j++) {
                        Product p = products.get(j);
                        // The first incoming Product with an equal SdkProduct is reused, so its
                        // quantity and tags carry over. Later duplicates, and incoming products
                        // that match no combo, are dropped.
                        if (p.getSdkProduct().equals(product)) {
                            this.products.add(products.get(j));
                            hasProduct = true;
                            break;
                        }
                    }
                }
                if (!hasProduct) {
                    // An earlier pick is kept even without stock. A new preselection, though,
                    // needs stock for the combo's full product quantity.
                    if (!AppGlobals.sellingState.hasEnoughStockFor(product, this.promotionCombos.get(i).getProductQuantity())) {
                        this.products.add(null);
                    } else {
                        // A combo that needs an attribute choice cannot be preselected, because
                        // its Product would have no attributes yet. It stays null until the user
                        // picks through the tag screen.
                        if (requiresAttributeSelection(product)) {
                            this.products.add(null);
                        } else {
                            // The preselection takes the combo's own product quantity. For
                            // example, a combo with quantity 2 that has stock and no attribute
                            // package is stored as a Product of quantity 2.
                            this.products.add(new Product(product, this.promotionCombos.get(i).getProductQuantity()));
                        }
                    }
                }
            }
        } else {
            //多选品种
            for (int i = 0; i < this.promotionCombos.size(); i++) {
                SdkProduct product = this.promotionCombos.get(i).getSdkProduct();
                boolean hasProduct = false;
                if (ListUtils.isNotEmpty(products)) {
                    for (int j = 0; j < products.size(); j++) {
                        Product p = products.get(j);
                        if (p.getSdkProduct().equals(product)) {
                            this.products.add(products.get(j));
                            hasProduct = true;
                            break;
                        }
                    }
                }
                if (!hasProduct) {
                    // In counting mode nothing is preselected, and only earlier picks survive.
                    this.products.add(null);
                }
            }
        }

    }

    public ComboProductCoverAdapter.ComboProductItemHolder createItemHolder(final ViewGroup parent, final int viewType) {
        View view = inflater.inflate(R.layout.hys_adapter_main_product, parent, false);
        return new ComboProductCoverAdapter.ComboProductItemHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    private void loadCoverImage(final ComboProductItemHolder itemHolder, final SdkPromotionCombo product){
        // Looks up cover images by the product barcode with the isCover flag set to "1".
        List<SdkProductImage> sdkProductImages = ProductImageDao.getInstance().query("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});

        SdkProductImage sdkProductImage = null;

        if (sdkProductImages.size() > 0) {
            // The loop does not stop at the first match. The last image with a non-empty path
            // wins, and its path is normalized on the queried object itself.
            for (SdkProductImage item : sdkProductImages) {
                if (item.getPath() != null && !item.getPath().equals("")) {
                    item.setPath(ImagePathUtil.normalizePath(item.getPath()));
                    sdkProductImage = item;
                }
            }
        }

        // The view's tag holds the relative path last loaded into this recycled view. Comparing
        // against it avoids requesting the same image again when a holder is rebound to the same
        // product.
        String oldImageUrl = (String) itemHolder.productImage.getTag();

        itemHolder.productImage.setDefaultImageResId(UiHelper.getComboSmallBg());
        itemHolder.productImage.setErrorImageResId(UiHelper.getComboSmallBg());

        String newImageUrl = null;
        if (sdkProductImage != null) {
            newImageUrl = sdkProductImage.getPath();
        }

        // No usable path clears both the image and the tag, so the next bind with a real path
        // loads it. If the old tag is "a.jpg" and the new path is also "a.jpg", neither branch
        // runs and the shown image is left as it is. A new path of "b.jpg" loads the base URL
        // followed by "b.jpg".
        if (StringUtil2.isNullOrEmpty(newImageUrl)) {
            itemHolder.productImage.setImageUrl(null, ManagerApp.getImageLoader());
            itemHolder.productImage.setTag(null);
        } else if (StringUtil2.isNullOrEmpty(oldImageUrl) || !oldImageUrl.equals(newImageUrl)) {
            String imgUrl = ApiConfig.getImageBaseUrl() + newImageUrl;
            AppLog.printLong("MainProductAdapter imgUrl = " + imgUrl);
            itemHolder.productImage.setImageUrl(imgUrl, ManagerApp.getImageLoader());
            itemHolder.productImage.setTag(newImageUrl);
        }
    }

    /**
     * The name and price come from the combo's SdkProduct, and the price is prefixed with the
     * configured currency symbol. The listeners capture position at bind time and rely on
     * notifyItemChanged or a rebind to refresh it.
     */
    public void bindItem(final ComboProductCoverAdapter.ComboProductItemHolder holder, final int position) {
        final SdkPromotionCombo combo = promotionCombos.get(position);
        loadCoverImage(holder, combo);
        holder.nameText.setText(combo.getSdkProduct().getName());
        holder.priceText.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(combo.getSdkProduct().getSellPrice()));
        if (toggleSelect) {
            // toggleSelect mode never shows the add and sub controls. Only the select icon marks a
            // selected item.
            holder.numberLayout.setVisibility(View.GONE);
            if (products.get(position) != null) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                playPressAnimation(view);
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                // Only an item that needs an attribute choice can be deselected
                                // here. Clearing it rebinds the row into the unselected branch,
                                // where a tap opens the attribute screen again.
                                if (requiresAttributeSelection(combo.getSdkProduct())) {
                                    products.set(position, null);
                                    notifyItemChanged(position);
                                    notifyCoverChanged();
                                } else {
                                    showToast(mContext.getString(R.string.hys_combo_cannot_cancel));
                                }
                                break;
                            }
                        }
                        return true;
                    }
                });
            } else {
                holder.selectIcon.setVisibility(View.GONE);
                if (requiresAttributeSelection(combo.getSdkProduct())) {
                    holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    playPressAnimation(view);
                                    break;
                                }
                                case MotionEvent.ACTION_UP: {
                                    // Stock is checked again at tap time against the combo's
                                    // quantity, since it may have changed since construction.
                                    if (!AppGlobals.sellingState.hasEnoughStockFor(promotionCombos.get(position).getSdkProduct(), promotionCombos.get(position).getProductQuantity())) {
                                        String stockNoMsg = promotionCombos.get(position).getSdkProduct().getName() + mContext.getString(R.string.stock_not_enough);
                                        showToast(stockNoMsg);
                                    } else {
                                        // A fresh Product with the combo quantity goes to the tag
                                        // screen. It is not stored here, so the entry stays null
                                        // until a result is put back, and setProduct is the public
                                        // way to do that.
                                        Product product = new Product(combo.getSdkProduct(), combo.getProductQuantity());
                                        openProductSelect(product, groupPosition, position);
                                    }
                                    break;
                                }
                            }
                            return true;
                        }
                    });
                } else {
                    holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    playPressAnimation(view);
                                    break;
                                }
                                case MotionEvent.ACTION_UP: {
                                    // Coming from the constructor, a combo with no attribute
                                    // requirement ends up null only when stock was short. So this
                                    // branch just repeats the out-of-stock message without
                                    // checking stock again.
                                    String stockNoMsg = promotionCombos.get(position).getSdkProduct().getName() + mContext.getString(R.string.stock_not_enough);
                                    showToast(stockNoMsg);
                                    break;
                                }
                            }
                            return true;
                        }
                    });
                }
            }

        } else {
            // Counting mode shows the current count first, then wires the tap, add and sub
            // handlers for this row.
            refreshQuantity(holder, position);
            bindSelectListeners(holder, combo, position, groupPosition);
        }
    }

    private void bindSelectListeners(final ComboProductItemHolder holder, final SdkPromotionCombo combo, final int position, final int groupPos) {
        final SdkProduct sellProduct = combo.getSdkProduct();
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        playPressAnimation(view);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Every tap first needs stock for at least one unit, whatever quantity is
                        // already chosen.
                        if (!AppGlobals.sellingState.hasEnoughStockFor(sellProduct, BigDecimal.ONE)) {
                            String stockNoMsg = sellProduct.getName() + mContext.getString(R.string.stock_not_enough);
                            showToast(stockNoMsg);
                            return true;
                        }
                        if (toggleSelect) {
                            if (products.get(position) != null && products.get(position).getQty().intValue() > 0) {
                                products.set(position, null);
                            } else {
                                Product product = new Product(combo.getSdkProduct(), combo.getProductQuantity());
                                if (product.tagHas2Select() && !ListUtils.isNotEmpty(product.getTags())) {
                                    openProductSelect(product, groupPos, position);
                                } else {
                                    products.set(position, product);
                                }
                            }
                        } else {
                            // A tap on an item that already has a positive quantity changes
                            // nothing. After selection, quantities only move through the add and
                            // sub buttons.
                            if (products.get(position) != null && products.get(position).getQty().intValue() > 0) {
                                return true;
                            }
                            // The cap applies to the sum over all items in this option group. For
                            // example, with an option quantity of 3 and picks of 2 and 1, the sum
                            // is 3 and the tap is refused with the limit message.
                            BigDecimal optionQty = optionPackage.getOptionQuantity();
                            BigDecimal nowQty = BigDecimal.ZERO;
                            for (int i = 0; i < products.size(); i++) {
                                if (products.get(i) != null) {
                                    nowQty = nowQty.add(products.get(i).getQty());
                                }
                            }
                            if (nowQty.compareTo(optionQty) >= 0) {
                                showToast(mContext.getResources().getString(R.string.hys_has_select_top, NumberUtil2.formatDecimal(optionQty)));
                                return true;
                            }

                            BigDecimal oldQty = BigDecimal.ZERO;
                            if (products.get(position) != null) {
                                oldQty = products.get(position).getQty();
                            }
                            // A null entry counts as zero, so a first tap always starts the item
                            // at quantity 1.
                            if (oldQty.signum() <= 0) {
                                Product product = new Product(combo.getSdkProduct(), BigDecimal.ONE);
                                // A product for which tagHas2Select is true and that has no tags
                                // yet goes to the tag screen instead of being stored. Otherwise it
                                // is selected immediately.
                                if (product.tagHas2Select() && !ListUtils.isNotEmpty(product.getTags())) {
                                    openProductSelect(product, groupPos, position);
                                } else {
                                    products.set(position, product);
                                }
                            }


                        }
                        // Runs after every tap that passed the stock check and the cap. It
                        // refreshes this row and tells listeners on the bus.
                        refreshQuantity(holder, position);
                        notifyCoverChanged();
                        break;
                    }
                }
                return true;
            }
        });

        // The add icon is only visible when refreshQuantity found a positive quantity, so the
        // entry at this position is non-null whenever it can be tapped.
        holder.addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppGlobals.sellingState.hasEnoughStockFor(sellProduct, BigDecimal.ONE)) {
                    String stockNoMsg = sellProduct.getName() + mContext.getString(R.string.stock_not_enough);
                    showToast(stockNoMsg);
                    return;
                }
                BigDecimal optionQty = optionPackage.getOptionQuantity();
                BigDecimal nowQty = BigDecimal.ZERO;
                for (int i = 0; i < products.size(); i++) {
                    if (products.get(i) != null) {
                        nowQty = nowQty.add(products.get(i).getQty());
                    }
                }
                if (nowQty.compareTo(optionQty) >= 0) {
                    showToast(mContext.getResources().getString(R.string.hys_has_select_top, NumberUtil2.formatDecimal(optionQty)));
                    return;
                }
                // The increment works on the integer part. For example, a quantity of 1.5 becomes
                // 2, not 2.5.
                products.get(position).setQty(new BigDecimal(products.get(position).getQty().intValue() + 1));
                refreshQuantity(holder, position);
                notifyCoverChanged();
            }
        });

        holder.subIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int nowNum = products.get(position).getQty().intValue();
                // Going below 1 removes the entry entirely rather than leaving a zero-quantity
                // Product. That frees one unit of the group's cap.
                if (nowNum == 1) {
                    products.set(position, null);
                } else {
                    // Lowers the quantity on the existing Product, so its chosen tags are kept.
                    products.get(position).setQty(new BigDecimal(nowNum - 1));
                }
                refreshQuantity(holder, position);
                notifyCoverChanged();
            }
        });
    }

    /**
     * A row counts as selected only when the integer part of the quantity is positive. So a
     * quantity of 0.5 is shown like an unselected item, with the text reset to "0".
     */
    private void refreshQuantity(final ComboProductItemHolder holder, final int position) {
        if (products.get(position) != null && products.get(position).getQty().intValue() > 0) {
            holder.numberEdit.setText(NumberUtil2.formatDecimal(products.get(position).getQty()));
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.numberLayout.setVisibility(View.VISIBLE);
            // In toggleSelect mode the count is still written, but the layout holding it stays
            // hidden.
            if (toggleSelect) {
                holder.numberLayout.setVisibility(View.GONE);
            }
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.numberLayout.setVisibility(View.GONE);
            holder.numberEdit.setText("0");
        }
    }

    private void playPressAnimation(View view) {
        // Scales from 105% back to 100% around the view's centre over 600 ms. Because fill-after
        // is off, the view ends at normal size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.05f, 1.0f, 1.05f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(600);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setFillAfter(false);
        view.startAnimation(scaleAnimation);
    }

    /**
     * Returns true as soon as any attribute package has a type value above 2. An empty package
     * list returns false, and the list itself must be non-null for the loop to run.
     */
    private boolean requiresAttributeSelection(final SdkProduct sdkProduct) {
        List<SyncProductAttributePackage> packages = sdkProduct.getAttributePackages();
        for (SyncProductAttributePackage spap : packages) {
            if (spap.getPackageType() > 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the entry at an existing index, so pos must be within the list's size. It does not
     * notify the adapter, so the caller has to refresh the row and post any change event itself.
     */
    public void setProduct(int pos, Product product) {
        AppLog.printLong("setProduct position = " + pos + ", product = " + product);
        products.set(pos, product);
    }

    @Override
    public int getItemCount() {
        // The row count always follows promotionCombos, which keeps every bound position a valid
        // index into products.
        if (promotionCombos != null) {
            return promotionCombos.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ComboProductItemHolder) holder, position);
    }

    /**
     * Looks up every child view of the hys_adapter_main_product layout once per holder. Binding
     * then only sets values on these fields.
     */
    public class ComboProductItemHolder extends RecyclerView.ViewHolder {
        int position = -1;

        RelativeLayout rootRl;
        LinearLayout rootLl;
        RoundAngleImageView productImage;
        AutofitTextView nameText;
        TextView priceText;
        TextView outOfStockText;
        ImageView discountIcon;
        LinearLayout numberLayout;
        ImageView subIcon;
        ImageView addIcon;
        ImageView selectIcon;
        EditText numberEdit;

        public ComboProductItemHolder(View view) {
            super(view);
            rootRl = view.findViewById(R.id.root_rl);
            rootLl = view.findViewById(R.id.root_ll);
            productImage = view.findViewById(R.id.img);
            nameText = view.findViewById(R.id.name_tv);
            priceText = view.findViewById(R.id.price_tv);
            outOfStockText = view.findViewById(R.id.out_of_store_tv);
            discountIcon = view.findViewById(R.id.discount_iv);
            numberLayout = view.findViewById(R.id.ll_num);
            subIcon = view.findViewById(R.id.sub_iv);
            addIcon = view.findViewById(R.id.add_iv);
            selectIcon = view.findViewById(R.id.select_iv);
            numberEdit = view.findViewById(R.id.num_tv);
        }
    }

    /**
     * Posts a HysCoverNotifyEvent through BusProvider after a selection changes. The event always
     * carries the name HysComboSelectActivity, whatever the host is.
     */
    public void notifyCoverChanged() {
        HysCoverNotifyEvent event = new HysCoverNotifyEvent("HysComboSelectActivity");
        BusProvider.getInstance().post(event);
    }

    /**
     * Sends the Product and both positions to HysActivityLauncher.startProductTags for whichever
     * host activity was set in the constructor. The value 2006 is passed along unchanged.
     */
    private void openProductSelect(final Product product, final int groupPosition, final int childPosition) {
        if (hostActivityName.equals("HysComboSelectActivity")) {
            HysActivityLauncher.startProductTags(comboSelectActivity, product, groupPosition, childPosition, 2006);
        } else if (hostActivityName.equals("HysRecommendActivity")) {
            HysActivityLauncher.startProductTags(recommendActivity, product, groupPosition, childPosition, 2006);
        }
    }

    /**
     * Routes the message to the host activity's short toast. With an unknown host name, nothing is
     * shown.
     */
    private void showToast(String text) {
        if (hostActivityName.equals("HysComboSelectActivity")) {
            comboSelectActivity.showToastTextShort(text);
        } else if (hostActivityName.equals("HysRecommendActivity")) {
            recommendActivity.showToastTextShort(text);
        }
    }
}

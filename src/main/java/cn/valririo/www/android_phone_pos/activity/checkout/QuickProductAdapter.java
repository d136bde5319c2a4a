/*
 * Shows the current sale's cart lines as list rows, each either a single product or a group of
 * products, and turns taps on row buttons into cart changes. The adapter copies the list it
 * receives. getView reuses rows through a holder kept in the view tag and rebinds only when the
 * row shows a different group object. Each holder fills name, quantity, price, discount total,
 * attribute chips and batches, and in one sell mode also a photo picker and a bake-station picker.
 * Plus, minus, delete and batch buttons carry their row position and action type as view tags, and
 * one shared click listener reads them to change AppGlobals.sellingState, asking for authorization
 * where required.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.android_phone_pos.activity.appointment.UploadFunPictureActivity;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CaseProductChecker;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.activity.setting.PopSingleItemSelectorActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductCommonAttributeDao;
import cn.valririo.www.db.ProductImageDao;
import cn.valririo.www.download.ResultLauncher;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.TicketItemPackage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Offers no item objects or ids to the list, since getItem returns null and getItemId returns 0,
 * so everything here works by row position.
 */
public class QuickProductAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    Activity activity;
    /**
     * Shallow copy of the groups made at construction. Click handling indexes it by row position
     * and passes that same position to the index-based methods of sellingState.
     */
    List<GroupProduct> groupProducts;

    /**
     * Uses the current sale's group list held in AppGlobals.sellingState.
     */
    public QuickProductAdapter(Activity activity) {
        this(activity, AppGlobals.sellingState.groupProducts);
    }

    public QuickProductAdapter(Activity activity, List<GroupProduct> groupProducts) {
        this.activity = activity;
        // The list object is new, but the GroupProduct objects are shared with the caller, so
        // changes made to a group show on both sides.
        this.groupProducts = new ArrayList<>(groupProducts);
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return groupProducts != null ? groupProducts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The group is read before the row is prepared, so position must be inside the copied
        // list.
        GroupProduct groupProduct = groupProducts.get(position);
        AppLog.printLong("SaleList3Adapter getView");
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_quick_cart, parent, false);
        }

        // A recycled row keeps its holder in the tag. A freshly inflated row gets a new holder,
        // whose constructor binds the row's views.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
        }

        // Compares by reference, so a row already showing this same group object is left as it is
        // and bind is skipped.
        if (holder.groupProduct == null || holder.groupProduct != groupProduct) {
            holder.bind(position, groupProduct);
            // Storing the holder lets the next getView on this view skip both the view lookup and,
            // for the same group, the rebinding.
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * Holds one row's views plus the group it currently shows. bind fills the row and wires the
     * shared click listener, and the private helpers refresh individual parts of the row.
     */
    class ViewHolder {
        TextView nameTv;

        TextView priceTv;

        ImageView subtractIv;

        LinearLayout qtyLl;

        EditText qtyEt;

        ImageView addIv;

        TextView discountTv;


        NonScrollListView groupProductLs;

        LinearLayout extLl;

        /**
         * 组合商品控件
         */
        LinearLayout groupQtyLl;

        EditText groupQtyEt;

        ImageView delIv;

        // 下边是有关属性的布局
        /**
         * 标签 + 属性 + 备注 布局
         */
        LinearLayout attrs_ll;


        /**
         * 属性
         */
        PredicateLayout attrs_pl;

        /**
         * 店员
         */
        PredicateLayout guider_pl;


        /**
         * 操作备注
         */
        TextView remark_tv;

        Button selectBatchBtn;

        LinearLayout batchLl;

        /**
         * The group last bound into this row, which getView compares by reference to decide
         * whether to rebind.
         */
        GroupProduct groupProduct;

        // 是否已显示标签、店员或备注
        boolean hasTags;

        FrameLayout imgFl;// 添加图片

        ImageView img;

        TextView imgCntTv;

        LinearLayout kdsBakeLl;

        TextView kdsBakeTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Finds the product's cover images by barcode with the cover flag "1" and normalizes each
         * non-empty path in place on the returned objects.
         */
        private void loadCoverImage(Product product) {
            List<SdkProductImage> sdkProductImages = ProductImageDao.getInstance()
                    .query("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});
            if (sdkProductImages.size() > 0) {
                for (SdkProductImage image : sdkProductImages) {
                    if (image.getPath() != null && !image.getPath().equals("")) {
                        image.setPath(ImagePathUtil.normalizePath(image.getPath()));
                    }
                }
            }
        }

        /**
         * Shows the undiscounted line total in discountTv when a real discount applies and
         * discounts are not hidden. The total is (sell price + sum of tag values) × qty; for
         * example, price 10, tags 2 and 1, qty 3 gives (10 + 3) × 3 = 39. Returns false and hides
         * the view otherwise.
         */
        private boolean updateDiscount(Product product) {
            List<DiscountType> discountTypes = product.getDiscountTypes();
            // A discount list holding only NONE counts as no discount. NONE together with another
            // type still shows the total.
            if (ClickGuard.isDiscountHidden()
                    || discountTypes.isEmpty()
                    || (discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
                discountTv.setText("");
                // Paint flags are reset only on this hidden path. The visible path keeps whatever
                // flags the view already has.
                discountTv.setPaintFlags(0);
                discountTv.setVisibility(View.GONE);
                return false;
            }

            BigDecimal originalSellPrice = product.getSdkProduct().getSellPrice();

            BigDecimal attributesSellPrice = BigDecimal.ZERO;
            List<SdkProductAttribute> tags = product.getTags();
            if (ListUtils.isNotEmpty(tags)) {
                for (SdkProductAttribute sdkProductAttribute : tags) {
                    // Each tag's attribute value is its sell price, added as a surcharge on the
                    // base price.
                    BigDecimal price = NumberUtil2.parseDecimal(sdkProductAttribute.getAttributeValue());

                    attributesSellPrice = attributesSellPrice.add(price);
                }
            }

            BigDecimal originalPrice = originalSellPrice.add(attributesSellPrice);


            BigDecimal itemOriginalAmount = product.getQty().multiply(originalPrice);

            discountTv.setText(NumberUtil2.formatDecimal(itemOriginalAmount));
            discountTv.setVisibility(View.VISIBLE);

            return true;
        }

        /**
         * Rebuilds the batch rows from scratch on every call, one row per batch showing its number
         * and × quantity. A null batch list hides the container, while an empty list leaves it
         * visible with no rows.
         */
        public void showBatches(Product product) {

            batchLl.removeAllViews();

            List<SdkProductBatch> sdkProductBatches = product.getProductBatches();
            if (sdkProductBatches != null) {
                batchLl.setVisibility(View.VISIBLE);
                for (SdkProductBatch sdkProductBatch : sdkProductBatches) {
                    // Inflated without attaching so the row gets batchLl's layout parameters. It
                    // is then added explicitly below.
                    View view = LayoutInflater.from(activity).inflate(R.layout.item_select_batch, batchLl, false);
                    TextView batchTv = (TextView) view.findViewById(R.id.batch_tv);
                    TextView qtyTv = (TextView) view.findViewById(R.id.qty_tv);

                    String batchNo = UiHelper.getString(R.string.product_batch) + ' ' + sdkProductBatch.getProductBatch().getBatchNo();
                    batchTv.setText(batchNo);
                    qtyTv.setText("\u00d7 " + NumberUtil2.formatDecimal(sdkProductBatch.getQty()));

                    batchLl.addView(view);
                }
            } else {
                batchLl.setVisibility(View.GONE);
            }

        }

        /**
         * Fills the row for either a single product (main product present) or a group, then tags
         * the buttons with position and action type. Rows are recycled, so each branch sets the
         * visibility of the views it uses rather than relying on earlier state.
         */
        public void bind(int position, GroupProduct groupProduct) {
            this.groupProduct = groupProduct;
            Product product = groupProduct.getMainProduct();
            if (product != null) {
                loadCoverImage(product);
                // The price is shown activated, which switches its state-based styling, exactly
                // when a discount total is displayed beside it.
                boolean enableDiscount = updateDiscount(product);
                priceTv.setActivated(enableDiscount);

                showAttributes(product);

                SdkProduct sdkProduct = product.getSdkProduct();

                boolean isUseDefaultAttr = true;
                String name = SellingManager.getProductNameWithAttr(sdkProduct, isUseDefaultAttr);
                nameTv.setText(name);
                BigDecimal qty = product.getQty();

                // Timed products display the value from calculateTimeQty instead of the stored
                // qty.
                if (product.getSdkProduct().isTimeProduct()) {
                    qty = calculateTimeQty(product.getSdkProduct(), qty);
                }

                qtyEt.setText(NumberUtil2.formatDecimal(qty));
                priceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(product.getAmount()));
                // Clears group-only state that a recycled row may carry: the sub-product adapter
                // and the extension area.
                groupProductLs.setAdapter(null);
                groupProductLs.setVisibility(View.GONE);
                qtyLl.setVisibility(View.VISIBLE);
                extLl.setVisibility(View.GONE);

                // Batch selection replaces the +/− buttons only when the batch feature is on and
                // the product's common attributes enable batches for its uid.
                boolean hasBatches = FeatureFlags.isBatchEnabled() && ProductCommonAttributeDao.getInstance().isBatchEnabled(product.getSdkProduct().getUid());
                if (hasBatches) {
                    subtractIv.setVisibility(View.GONE);
                    addIv.setVisibility(View.GONE);
                    selectBatchBtn.setVisibility(View.VISIBLE);
                } else {
                    subtractIv.setVisibility(View.VISIBLE);
                    addIv.setVisibility(View.VISIBLE);
                    selectBatchBtn.setVisibility(View.GONE);
                }
                showBatches(product);


                // The photo and bake-station controls appear only in sell mode 13. Every other
                // mode hides both.
                if (AppGlobals.sellingState.sellMode == 13) {
                    imgFl.setVisibility(View.VISIBLE);
                    showPhotos(product);
                    // Listeners capture this product, so a row rebound to another group gets new
                    // listeners that point to the correct product.
                    img.setOnClickListener(v -> openPhotoPicker(product, v));

                    // The bake picker is shown only when the feature is enabled and at least one
                    // bake result is loaded, because pickKdsBake lists those results.
                    boolean hasKdsBake = FeatureFlags.isKdsBakeEnabled() && ListUtils.isNotEmpty(AppGlobals.kdsBakeResults);

                    kdsBakeLl.setVisibility(hasKdsBake ? View.VISIBLE : View.GONE);
                    KdsBakeResult kdsBakeResult = product.getBakeKds();
                    if (kdsBakeResult != null) {
                        String clientNo = kdsBakeResult.showClientNo();
                        // Shows the product's chosen bake station, or an empty text so a recycled
                        // row does not keep the previous line's choice.
                        kdsBakeTv.setText(clientNo);
                    } else {
                        kdsBakeTv.setText("");
                    }
                    kdsBakeLl.setOnClickListener(v -> pickKdsBake(product, v));
                } else {
                    imgFl.setVisibility(View.GONE);
                    kdsBakeLl.setVisibility(View.GONE);
                }


            } else {
                // Group row: quantity changes apply to the whole group through +/−, and the views
                // used only by single products are hidden.
                subtractIv.setVisibility(View.VISIBLE);
                addIv.setVisibility(View.VISIBLE);
                selectBatchBtn.setVisibility(View.GONE);
                batchLl.setVisibility(View.GONE);
                imgFl.setVisibility(View.GONE);
                kdsBakeLl.setVisibility(View.GONE);
                attrs_ll.setVisibility(View.GONE);

                final String groupName = groupProduct.getGroupName();
                nameTv.setText(groupName);
                qtyEt.setText(NumberUtil2.formatDecimal(groupProduct.getGroupQty()));

                final BigDecimal originalPrice = groupProduct.getGroupOriginalPrice();
                BigDecimal subtotal = groupProduct.getGroupSubtotal();
                // The group price is its original price, formatted without the currency symbol and
                // never shown activated.
                priceTv.setText(NumberUtil2.formatDecimal(originalPrice));
                priceTv.setActivated(false);
                discountTv.setVisibility(View.GONE);

                final List<Product> groupProducts = groupProduct.getGroupProducts();
                // A new SubProductAdapter is created on every bind, over the group's live
                // sub-product list.
                SubProductAdapter adapter = new SubProductAdapter(groupProducts);

                groupProductLs.setAdapter(adapter);
                groupProductLs.setVisibility(View.VISIBLE);
                groupProductLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        // Reads the sub-product from the group at click time. position is the
                        // group's row index and pos the sub-product's index, and both go to the
                        // detail screen.
                        Product subProduct = groupProduct.getGroupProducts().get(pos);
                        AppLog.printLong("subProduct = " + subProduct);
                        showProductDetail(subProduct, position, groupName, pos);
                    }
                });


                extLl.setVisibility(View.VISIBLE);

            }

            // Position and action type travel as view tags because one listener serves every row
            // and reads them back in onClick. The delete icon is tagged as subtract, so it behaves
            // exactly like minus.
            subtractIv.setTag(R.id.tag_position, position);
            subtractIv.setTag(R.id.tag_type, TYPE_SUBTRACT);
            delIv.setTag(R.id.tag_position, position);
            delIv.setTag(R.id.tag_type, TYPE_SUBTRACT);
            addIv.setTag(R.id.tag_position, position);
            addIv.setTag(R.id.tag_type, TYPE_ADD);
            delIv.setOnClickListener(onClickListener);
            subtractIv.setOnClickListener(onClickListener);
            addIv.setOnClickListener(onClickListener);

            // The batch button uses the same listener and is told apart by TYPE_SET_BATCH.
            selectBatchBtn.setTag(R.id.tag_position, position);
            selectBatchBtn.setTag(R.id.tag_type, TYPE_SET_BATCH);
            selectBatchBtn.setOnClickListener(onClickListener);

        }

        /**
         * Opens the photo upload screen with the product, its selected photos and photo ids, and a
         * limit of 5. The answer comes back to onPhotosResult through ResultLauncher under request
         * code 318.
         */
        private void openPhotoPicker(Product product, View v) {
            Intent intent = new Intent(activity, UploadFunPictureActivity.class);
            intent.putExtra("product", product);
            intent.putExtra("MAX_COUNT", 5);
            intent.putExtra("SELECTED_PHOTOS", product.getPhotos());
            intent.putExtra("SELECTED_PHOTO_IDS", product.getPhotoIds());

            new ResultLauncher(activity).launch(intent, 318, (requestCode, resultCode, data) -> onPhotosResult(product, requestCode, resultCode, data));
        }

        private void onPhotosResult(Product product, int requestCode, int resultCode, Intent data) {
            // Only a successful result for the same request code updates the product. A cancelled
            // pick leaves it unchanged.
            if (requestCode == 318 && resultCode == Activity.RESULT_OK) {
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                ArrayList<Integer> photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                // Photos and ids are replaced as whole lists, not merged, and the thumbnail is
                // then refreshed.
                product.setPhotos(photos);
                product.setPhotoIds(photoIds);
                showPhotos(product);
            }

        }


        /**
         * Lists the client number of every bake result and preselects the one equal to the
         * product's current choice, using index 0 when none matches. The answer goes to
         * onKdsBakeResult under request code 75.
         */
        private void pickKdsBake(Product product, View v) {

            String[] clientNos = new String[AppGlobals.kdsBakeResults.size()];
            int position = 0;
            for (int i = 0; i < AppGlobals.kdsBakeResults.size(); i++) {
                KdsBakeResult kdsBakeResult = AppGlobals.kdsBakeResults.get(i);
                clientNos[i] = kdsBakeResult.showClientNo();
                // equals is called on the list item, so when the product has no choice yet nothing
                // matches and the default stays 0.
                if (kdsBakeResult.equals(product.getBakeKds())) {
                    position = i;
                }
            }

            Intent intent = new Intent(activity, PopSingleItemSelectorActivity.class);

            String title = UiHelper.getString(R.string.please_select_kds_bake);
            intent.putExtra("title", title);

            intent.putExtra("values", clientNos);
            intent.putExtra("defaultPosition", position);
            new ResultLauncher(activity).launch(intent, 75, (requestCode, resultCode, data) -> onKdsBakeResult(product, requestCode, resultCode, data));
        }

        private void onKdsBakeResult(Product product, int requestCode, int resultCode, Intent data) {
            if (requestCode == 75 && resultCode == Activity.RESULT_OK) {

                // The chosen index is read from the "defaultPosition" extra. When it is absent, -1
                // leaves the product's choice unchanged.
                int position = data.getIntExtra("defaultPosition", -1);
                if (position != -1) {
                    // The index refers to AppGlobals.kdsBakeResults as it is now, so that list
                    // must still match the one shown in the picker.
                    KdsBakeResult kdsBakeResult = AppGlobals.kdsBakeResults.get(position);
                    product.setBakeKds(kdsBakeResult);

                    String clientNo = kdsBakeResult.showClientNo();
                    kdsBakeTv.setText(clientNo);
                }

            }
        }

        /**
         * Shows the first photo as the thumbnail, decoded at a quarter of its width and height
         * (inSampleSize 4) to save memory, or the camera icon when there are no photos. The count
         * badge is visible only for two or more photos; for example, 3 photos show "3", and 1
         * photo shows no badge.
         */
        private void showPhotos(Product product) {
            ArrayList<String> photos = product.getPhotos();
            imgCntTv.setText(String.valueOf(photos.size()));
            if (!photos.isEmpty()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                Bitmap bitmap = BitmapFactory.decodeFile(photos.get(0), options);
                img.setImageBitmap(bitmap);
                imgCntTv.setVisibility(photos.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            } else {
                img.setImageResource(R.drawable.icon_camera);
                imgCntTv.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Rebuilds the chips for one product in this order: serial number, attribute1 and
         * attribute2, priced tags, then guiders in their own layout and the remark text. hasTags
         * records whether any of these appeared and decides whether attrs_ll is shown.
         */
        private void showAttributes(Product product) {
            // Reset first because the holder is reused for other rows and would otherwise keep
            // their chips and flag.
            hasTags = false;
            attrs_pl.removeAllViews();
            guider_pl.removeAllViews();
            remark_tv.setText("");

            if (StringUtil2.isNotEmpty(product.getProductSn())) {
                addAttributeTag(product.getProductSn());
            }

            String attr1 = product.getSdkProduct().getAttribute1();
            String attr2 = product.getSdkProduct().getAttribute2();

            // Empty values and bare y/n flags, in any letter case, are not turned into chips.
            if (attr1 != null && !attr1.equals("") && !attr1.equalsIgnoreCase("y") && !attr1.equalsIgnoreCase("n")) {
                addAttributeTag(attr1);
            }

            if (attr2 != null && !attr2.equals("") && !attr2.equalsIgnoreCase("y") && !attr2.equalsIgnoreCase("n")) {
                addAttributeTag(attr2);
            }

            List<SdkProductAttribute> tags = product.getTags();
            if (ListUtils.isNotEmpty(tags)) {
                int len = tags.size();
                // Chip text is the name plus "(original" and the signed difference when non-zero.
                // Example: value 2, original 3 gives "Name(3-1)"; equal values give "Name(3)".
                for (int k = 0; k < len; k++) {
                    StringBuilder attrBuilder = new StringBuilder(20);
                    SdkProductAttribute sdkProductAttribute = tags.get(k);
                    // 属性出售价
                    BigDecimal price = NumberUtil2.parseDecimal(sdkProductAttribute.getAttributeValue());
                    // 属性原价
                    BigDecimal originalPrice = NumberUtil2.parseDecimal(sdkProductAttribute.getOriginalAttributeValue());
                    // 当前属性差价 = 出售价 - 原价
                    BigDecimal p = price.subtract(originalPrice);

                    // 展示文案
                    StringBuilder pStringBuilder = new StringBuilder(32);
                    pStringBuilder.append("(")
                            .append(NumberUtil2.formatDecimal(originalPrice));

                    // A zero difference appends nothing. A negative difference already carries its
                    // minus sign from formatting, so only positive values need an explicit '+'.
                    if (p.compareTo(BigDecimal.ZERO) < 0) {
                        pStringBuilder.append(NumberUtil2.formatDecimal(p));
                    } else if (p.compareTo(BigDecimal.ZERO) > 0) {
                        pStringBuilder.append('+');
                        pStringBuilder.append(NumberUtil2.formatDecimal(p));
                    }

                    pStringBuilder.append(")");

                    attrBuilder.append(sdkProductAttribute.getAttributeName())
                            .append(pStringBuilder);

                    addAttributeTag(attrBuilder.toString());
                }
            }

            // Guider names go into guider_pl as separate chips, apart from the attribute chips.
            List<SdkGuider> sdkGuiders = product.getSdkGuiders();
            if (ListUtils.isNotEmpty(sdkGuiders)) {
                for (SdkGuider sdkGuider : sdkGuiders) {
                    // attrs_pl only supplies layout parameters for inflation. The view is added to
                    // guider_pl.
                    LinearLayout llValue = (LinearLayout) layoutInflater.inflate(R.layout.cart_guider_tv, attrs_pl, false);
                    TextView valueTv = (TextView) llValue.findViewById(R.id.guider_tv);
                    valueTv.setText(sdkGuider.getName());
                    guider_pl.addView(llValue);
                }
                hasTags = true;
            }

            String remark = product.getRemarks();
            if (!StringUtil2.isNullOrEmpty(remark)) {
                // The remark shows as plain text below the chips, not as a chip of its own.
                remark_tv.setText(remark);
                remark_tv.setVisibility(View.VISIBLE);
                hasTags = true;
            } else {
                remark_tv.setVisibility(View.GONE);
            }

            // The inner layouts are only ever made visible here, never hidden. attrs_ll is the
            // switch that hides the whole block when nothing is present.
            if (hasTags) {
                if (attrs_pl.getChildCount() > 0) {
                    attrs_pl.setVisibility(View.VISIBLE);
                }

                if (guider_pl.getChildCount() > 0) {
                    guider_pl.setVisibility(View.VISIBLE);
                }


                attrs_ll.setVisibility(View.VISIBLE);
            } else {
                attrs_ll.setVisibility(View.GONE);
            }
        }

        /**
         * Adds one chip to attrs_pl and sets hasTags. Inside cart_tag_tv the chip's text view has
         * the remark_tv id.
         */
        private void addAttributeTag(String value) {
            LinearLayout ll = (LinearLayout) layoutInflater.inflate(R.layout.cart_tag_tv, attrs_pl, false);
            TextView attrTv = (TextView) ll.findViewById(R.id.remark_tv);
            attrTv.setText(value);
            attrs_pl.addView(ll);
            hasTags = true;
        }

    }

    /**
     * Lists the sub-products of one group as a name, ×qty and one tag line. It keeps a reference
     * to the group's own list, not a copy.
     */
    class SubProductAdapter extends BaseAdapter {
        private List<Product> products;

        SubProductAdapter(List<Product> products) {
            this.products = products;
        }

        @Override
        public int getCount() {
            // Counts the group's list as it is now, so sub-products changed through the group show
            // on the next layout pass.
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Product product = products.get(position);

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.adapter_quick_sub_product_new, parent, false);
            }

            SubProductViewHolder holder = (SubProductViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new SubProductViewHolder();
            }

            // Views are looked up again and the product rebound whenever this row holds a
            // different product object. The holder is then stored in the tag.
            if (holder.product == null || holder.product != product) {
                holder.bindViews(convertView);
                holder.bindProduct(product);
                convertView.setTag(holder);
            }

            AppLog.printLong("SubProductAdapter getView");

            return convertView;
        }

        class SubProductViewHolder {
            TextView pluNameTv;
            TextView pluNumTv;
            TextView tagTv;
            Product product;

            public void bindViews(View view) {
                pluNameTv = (TextView) view.findViewById(R.id.plu_name_tv);
                pluNumTv = (TextView) view.findViewById(R.id.plu_num_tv);
                tagTv = (TextView) view.findViewById(R.id.tag_tv);
            }

            /**
             * Qty is shown as 'x' followed by the number, for example x2.
             */
            public void bindProduct(Product product) {
                this.product = product;
                String name = product.getSdkProduct().getName();

                pluNameTv.setText(name);
                String qtyStr = 'x' + NumberUtil2.formatDecimal(product.getQty());
                pluNumTv.setText(qtyStr);

                boolean hasTags = bindTags(product, tagTv);

            }

            /**
             * Builds one comma-separated tag line in this order: attributes, remark, priced tags,
             * then "SN: " and the serial number. It hides the view when the line is empty and
             * returns whether it is shown. For example, attribute1 "Red", attribute2 "y", remark
             * "hot" and no tags or serial give "Red, hot".
             */
            private boolean bindTags(Product product, TextView view) {
                boolean hasTags = false;

                String attr1 = product.getSdkProduct().getAttribute1();
                String attr2 = product.getSdkProduct().getAttribute2();

                // Invalid values become "", so attr2 ends up as "", attr1, attr2 or "attr1, attr2"
                // and is never null at its length check.
                if (attr1 == null || attr1.equals("") || attr1.equalsIgnoreCase("y") || attr1.equalsIgnoreCase("n")) {
                    attr1 = "";
                }

                if (attr2 == null || attr2.equals("") || attr2.equalsIgnoreCase("y") || attr2.equalsIgnoreCase("n")) {
                    attr2 = attr1;
                } else if (!StringUtil2.isNullOrEmpty(attr1)) {
                    attr2 = attr1 + ", " + attr2;
                }

                StringBuffer stringBuffer = new StringBuffer(20);

                List<SdkProductAttribute> tags = product.getTags();
                if (ListUtils.isNotEmpty(tags)) {
                    int len = tags.size();
                    for (int k = 0; k < len; k++) {
                        SdkProductAttribute sdkProductAttribute = tags.get(k);
                        // 属性出售价
                        BigDecimal price = NumberUtil2.parseDecimal(sdkProductAttribute.getAttributeValue());
                        // 属性原价
                        BigDecimal originalPrice = NumberUtil2.parseDecimal(sdkProductAttribute.getOriginalAttributeValue());
                        // 当前属性差价 = 出售价 - 原价
                        BigDecimal p = price.subtract(originalPrice);

                        // 展示文案
                        StringBuilder attrStringBuilder = new StringBuilder(32);
                        attrStringBuilder.append("(")
                                .append(NumberUtil2.formatDecimal(originalPrice));

                        if (p.compareTo(BigDecimal.ZERO) < 0) {
                            attrStringBuilder.append(NumberUtil2.formatDecimal(p));
                        } else if (p.compareTo(BigDecimal.ZERO) > 0) {
                            attrStringBuilder.append('+');
                            attrStringBuilder.append(NumberUtil2.formatDecimal(p));
                        }

                        attrStringBuilder.append(")");

                        // Tags are joined with "," and no space, unlike the ", " used between
                        // sections.
                        stringBuffer.append(sdkProductAttribute.getAttributeName() + attrStringBuilder);
                        if (k != len - 1) {
                            stringBuffer.append(",");
                        }
                    }
                }
                StringBuilder tags_sb = new StringBuilder(20);
                if (attr2.length() > 0) {
                    tags_sb.append(attr2);
                }

                String remarks = product.getRemarks();
                if (!StringUtil2.isNullOrEmpty(remarks)) {
                    if (tags_sb.length() > 0) {
                        tags_sb.append(", ");
                    }
                    tags_sb.append(remarks);
                }

                if (stringBuffer.length() > 0) {
                    if (tags_sb.length() > 0) {
                        tags_sb.append(", ");
                    }

                    tags_sb.append(stringBuffer.toString());
                }

                if (StringUtil2.isNotEmpty(product.getProductSn())) {
                    if (tags_sb.length() > 0) {
                        tags_sb.append(", ");
                    }

                    tags_sb.append("SN: ");
                    tags_sb.append(product.getProductSn());
                }

                if (tags_sb.length() > 0) {
                    view.setText(tags_sb.toString());
                    view.setVisibility(View.VISIBLE);
                    hasTags = true;
                } else {
                    view.setText("");
                    view.setVisibility(View.GONE);
                }
                return hasTags;
            }
        }
    }

    /**
     * Shared by the +, −, delete and batch buttons of every row. It ignores taps during a fast
     * repeat or while the sale is recalculating, then reads position and action from the view's
     * tags and returns when either tag is missing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickGuard.isFastClick() || SellingManager.recalculating) {
                return;
            }
            Integer pTag = (Integer) v.getTag(R.id.tag_position);

            if (pTag == null) {
                return;
            }
            Integer type = (Integer) v.getTag(R.id.tag_type);
            if (type == null) {
                return;
            }

            final int position = pTag.intValue();


            // The position indexes this adapter's copy of the groups and is also used as the group
            // index in sellingState.
            GroupProduct groupProduct = groupProducts.get(position);
            Product product = groupProduct.getMainProduct();
            // No main product means a group row. Minus lowers the whole group through
            // applyGroupQty, and plus adds another copy of the group.
            if (product == null) {
                if (type == TYPE_SUBTRACT) {
                    // 组合商品

                    if (AppGlobals.sellingState.sellMode == 1 && !AppGlobals.checkAuth(1533391464052506157L)) {

                        // In sell mode 1, when the cashier lacks the permission with the id passed
                        // here, the change waits for the auth dialog and runs only on success.
                        // Cancelling does nothing.
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1533391464052506157L});
                        authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                            @Override
                            public void onAuthSuccess(SdkCashier sdkCashier) {
                                applyGroupQty(groupProduct, position);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        authDialogFragment.showFromActivity((BaseActivity) activity);
                    } else {
                        applyGroupQty(groupProduct, position);
                    }
                } else if (type == TYPE_ADD) {
                    addGroupToCart(groupProduct);
                }

            } else {
                SdkProduct sdkProduct = product.getSdkProduct();

                // qtyOld keeps the current value for logging in applyQty. Adding zero gives a
                // separate BigDecimal with the same value as the working qty.
                BigDecimal qtyOld = product.getQty();
                BigDecimal qty = qtyOld.add(BigDecimal.ZERO);
                BigDecimal saleStep = AppGlobals.getSaleStep(sdkProduct);


                if (type == TYPE_SUBTRACT) {
                    // Timed products and quantities below one step drop straight to zero, which
                    // removes the line. For example, qty 3 with step 1 gives 2, and qty 0.5 with
                    // step 1 gives 0.
                    if (!sdkProduct.isTimeProduct() && qty.compareTo(saleStep) >= 0) {
                        qty = qty.subtract(saleStep);
                    } else {
                        qty = BigDecimal.ZERO;
                    }
                } else if (type == TYPE_ADD) {
                    // A line with a serial number cannot grow through plus.
                    if (product.getProductSn() != null) {
                        ManagerApp.getInstance().showToast(UiHelper.getString(R.string.product_sn_qty_error, sdkProduct.getName()));
                        return;
                    }

                    if (sdkProduct.isWeighting() && FeatureFlags.isWeighingQtyLocked() && !sdkProduct.isAllowUpdateSaleQuantity()) {
                        ManagerApp.getInstance().showToast(R.string.weight_product_cannot_modify_qty);
                        return;
                    }

                    if (sdkProduct.isTimeProduct()) {
                        ManagerApp.getInstance().showToast(R.string.timing_product_cannot_modify_qty);
                        return;
                    }

                    BigDecimal finalQty = qty.add(saleStep);
                    // The limit is checked against the new total, so reaching MAX_QTY exactly is
                    // also refused.
                    if (finalQty.compareTo(NumberUtil2.MAX_QTY) >= 0) {
                        ManagerApp.getInstance().showToast(R.string.sale_qty_too_large);
                        return;
                    }


                    // checkStock receives the step being added, not the new total.
                    ProductStockCheckResult stockCheckResult = AppGlobals.sellingState.checkStock(sdkProduct, saleStep);

                    if (!stockCheckResult.isResult()) {
                        // 箱装商品自动扣除
                        CaseProductChecker caseProductChecker = new CaseProductChecker((BaseActivity) activity, new CaseProductChecker.CaseProductCallback() {
                            @Override
                            public void caseProductSuccess(Product caseProduct) {
                                // On success the case product is added through SaleList3Adapter at
                                // the same position with the same step, not through applyQty here.
                                SaleList3Adapter.addQtyToCart(caseProduct, position, saleStep);
                            }
                        });
                        // When no case product covers the shortfall, the toast names the case
                        // products from the stock check if there are any, otherwise it shows a
                        // generic message. Either way this tap applies no quantity here.
                        if (!caseProductChecker.tryCaseProduct(product, saleStep)) {
                            if (stockCheckResult.getCaseProducts().size() > 0) {
                                String des = UiHelper.getString(R.string.product_stock_not_enough, stockCheckResult.getCaseProductNames());
                                ManagerApp.getInstance().showToast(des);
                            } else {
                                ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                            }
                        }

                        return;
                    }


                    qty = qty.add(saleStep);

                } else if (type == TYPE_SET_BATCH) {
                    // Batch choice happens on its own screen, and no quantity is applied from this
                    // tap.
                    ActivityLauncher.openProductBatch(activity, product, position, false);
                    return;
                }

                // Only decreases in sell mode 1 need authorization. qty is copied to a final
                // variable so the callback can use it.
                if (AppGlobals.sellingState.sellMode == 1 && type == TYPE_SUBTRACT && !AppGlobals.checkAuth(1533391464052506157L)) {
                    final BigDecimal qtyFinal = qty;
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1533391464052506157L});
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier sdkCashier) {
                            applyQty(position, product, qtyOld, qtyFinal);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authDialogFragment.showFromActivity((BaseActivity) activity);
                    return;
                }

                applyQty(position, product, qtyOld, qty);
            }
        }

        // Writes the new qty back into the sale. A positive qty replaces the line at the group
        // index and logs the removed amount when it shrank. Zero removes the line and logs the
        // whole old qty as a full removal. For example, 5 to 3 logs 2 and keeps the line, and 1 to
        // 0 removes it and logs 1.
        void applyQty(Integer position, Product product, BigDecimal qtyOld, BigDecimal qty) {
            if (qty.compareTo(BigDecimal.ZERO) > 0) {
                if (qtyOld.compareTo(qty) > 0) {
                    BigDecimal s = qtyOld.subtract(qty);
                    HangOrderLogger.logRemoveSellingItem(
                            product.getSdkProduct().getName(),
                            s,
                            false,
                            product);
                }
                // Qty is set before the replace so sellingState receives the updated product.
                product.setQty(qty);
                AppGlobals.sellingState.replaceProductByGroupIndex(product, position);
            } else {
                AppGlobals.sellingState.removeProductByGroupIndex(position);

                HangOrderLogger.logRemoveSellingItem(
                        product.getSdkProduct().getName(),
                        qtyOld,
                        true,
                        product);
            }
        }
    };

    /**
     * Opens the detail screen for a group's sub-product with its index in the group and the
     * group's row index, waiting for a result through ActivityLauncher.
     */
    private void showProductDetail(Product product, Integer groupPosition, String groupName, int position) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("product", product);
        intent.putExtra("groupPosition", groupPosition);
        ActivityLauncher.openProductSelectForResult(activity, intent);

    }

    /**
     * Action types stored in the button tags. The delete icon shares TYPE_SUBTRACT.
     */
    final int ZERO_VALUE = 0;
    final int TYPE_ADD = 1;
    final int TYPE_SUBTRACT = -1;
    final int TYPE_SET_BATCH = 2;

    /**
     * Converts a timed product's qty to its displayed value: atLeastMinutes + (qty − atLeastAmount
     * ÷ sellPrice) × minutesForSalePrice. The division uses 9 decimals with half-even rounding
     * (mode 6). For example, amount 10, price 5, qty 3, rate 30 and minimum 60 give 60 + (3 − 2) ×
     * 30 = 90. A zero sell price makes the division throw.
     */
    private BigDecimal calculateTimeQty(SdkProduct sdkProduct, BigDecimal qty) {
        SyncProductCommonAttribute attribute = sdkProduct.getTimeAttribute();
        BigDecimal amount = attribute.getAtLeastAmount();
        BigDecimal forSalePrice = new BigDecimal(attribute.getMinutesForSalePrice());
        BigDecimal saleMinutes = qty.subtract(amount.divide(sdkProduct.getSellPrice(), 9, 6)).multiply(forSalePrice);
        return new BigDecimal(attribute.getAtLeastMinutes()).add(saleMinutes);
    }

    /**
     * Lowers a group by one package. At group qty one or less the whole group is removed.
     * Otherwise each packaged sub-product loses one package's share of qty and amount, its package
     * count drops by one, and the discount is recalculated later. For example, package 3, qty 6
     * and amount 30 become qty 4, amount 20 and package 2.
     */
    private void applyGroupQty(GroupProduct groupProduct, int groupPosition) {
        if (groupProduct.getGroupQty().compareTo(BigDecimal.ONE) <= 0) {
            AppGlobals.sellingState.removeGroup(groupPosition, true);
            // 组合商品名
            HangOrderLogger.logRemoveSellingItem(
                    groupProduct.getGroupName(),
                    groupProduct.getGroupQty(),
                    true,
                    null
            );
        } else {
            // update sub products qty trigger by '-'
            for (Product subProduct : groupProduct.getGroupProducts()) {
                // Sub-products without a package, or with package qty of one or less, are left
                // unchanged.
                TicketItemPackage ticketItemPackage = subProduct.getTicketItemPackage();
                if (ticketItemPackage != null) {
                    BigDecimal packageQty = ticketItemPackage.getQty();
                    if (packageQty.compareTo(BigDecimal.ONE) > 0) {
                        // Each share is divided at 3 decimals with half-even rounding before it is
                        // subtracted.
                        subProduct.setQty(subProduct.getQty().subtract(
                                subProduct.getQty().divide(
                                        packageQty, 3, 6)));
                        subProduct.setAmount(subProduct.getAmount().subtract(
                                subProduct.getAmount().divide(
                                        packageQty, 3, 6)));
                        ticketItemPackage.setQty(packageQty.subtract(BigDecimal.ONE));
                    }
                }
            }
            // The discount recalculation is delayed rather than run immediately after the
            // sub-product changes.
            AppGlobals.sellingState.delayRecalculateDiscount();
            // Logs the group name and its current group qty with no product attached, as in the
            // removal branch.
            HangOrderLogger.logRemoveSellingItem(
                    groupProduct.getGroupName(),
                    groupProduct.getGroupQty(),
                    true,
                    null
            );
        }
    }

    /**
     * Adds another unit of the group as new lines. Each sub-product is stock-checked for its qty,
     * deep-copied, scaled back to a single package and given one shared new group batch uid. Any
     * shortage stops the method before anything is added.
     */
    final void addGroupToCart(GroupProduct groupProduct) {
        final List<Product> groupProducts = groupProduct.getGroupProducts();

        List<Product> copyList = new ArrayList<>(groupProducts.size());
        long groupBatchUid = NumberUtil2.generateUid();
        for (Product subProduct : groupProducts) {
            // Stock is checked on the original sub-product's current qty, before scaling to one
            // package.
            boolean stockCheck = AppGlobals.sellingState.hasEnoughStockFor(subProduct.getSdkProduct(), subProduct.getQty());
            if (!stockCheck) {
                ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                return;
            }

            // The deep copy keeps the existing group's lines untouched by the scaling below.
            Product copyProduct = subProduct.deepCopy();
            TicketItemPackage ticketItemPackage = copyProduct.getTicketItemPackage();

            if (ticketItemPackage != null) {
                BigDecimal packageQty = ticketItemPackage.getQty();
                // For example, qty 6, amount 30 and package qty 3 become qty 2 and amount 10 in a
                // package of 1 priced at its sell price.
                if (packageQty.compareTo(BigDecimal.ONE) > 0) {
                    // update sub product qty trigger by '+'
                    copyProduct.setQty(
                            copyProduct.getQty().divide(
                                    packageQty, 3, 6)
                    );
                    copyProduct.setAmount(
                            copyProduct.getAmount().divide(
                                    packageQty, 3, 6)
                    );

                    // reset package qty to 1
                    TicketItemPackage ticketItemPackageClone = ticketItemPackage.deepCopy();
                    // The package is cloned so the original line's package keeps its count.
                    ticketItemPackageClone.setQty(BigDecimal.ONE);
                    ticketItemPackageClone.setPrice(ticketItemPackage.getSellPrice());
                    // 添加组合商品以单件计算
                    copyProduct.setTicketItemPackage(ticketItemPackageClone);
                }
            }

            // The shared uid ties the copied lines together as one group.
            copyProduct.setGroupBatchUId(groupBatchUid);
            copyList.add(copyProduct);
        }
        // All copies are added in a single call only after every sub-product passed its stock
        // check.
        AppGlobals.sellingState.addProducts(copyList);
    }

}

/*
 * Fills the checkout sale list with one row per cart entry, where an entry is either a single
 * product or a combination of member products, and turns the plus and minus taps on a row into
 * changes in the shared selling state in AppGlobals. The constructor copies the selling state's
 * entry list, and row positions from that copy are passed back to the selling state as the same
 * positions. getView reuses row views and rebinds a ViewHolder only when a different entry object
 * reaches the view. The shared click listener reads the row position and the action type from view
 * tags set during bind, then steps a quantity, removes an entry, adds another copy of a
 * combination, or hands a stock shortfall to CaseProductChecker.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.android_phone_pos.activity.comm.CaseProductChecker;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductImageDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.TicketItemPackage;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SaleList3Adapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Copy taken in the constructor; entries added to or removed from the selling state later do
     * not appear here until a new adapter is built, although the entry objects themselves are
     * shared.
     */
    private List<GroupProduct> groupProducts;

    private String discountLabel;
    private String subtotalLabel;

    /**
     * These values are stored on the plus and minus buttons under R.id.tag_type and compared in
     * onClickListener to choose the action.
     */
    final int TYPE_SUBTRACT = -1;
    final int TYPE_NONE = 0;
    final int TYPE_ADD = 1;

    public SaleList3Adapter(Activity activity) {
        this.activity = activity;
        // The ArrayList copy means this adapter's row count and positions stay fixed for its
        // lifetime.
        groupProducts = new ArrayList<>(AppGlobals.sellingState.groupProducts);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        discountLabel = UiHelper.getString(R.string.discount);
        subtotalLabel = UiHelper.getString(R.string.subtotal);
    }

    @Override
    public int getCount() {
        return groupProducts != null ? groupProducts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up through getItem; getView and the click listener read
        // groupProducts by position directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupProduct gp = groupProducts.get(position);

        AppLog.printLong("SaleList3Adapter getView");

        if (convertView == null) {
            // Inflating with attachToRoot false lets the parent supply layout params while the
            // list itself attaches the row.
            convertView = inflater.inflate(R.layout.adapter_sale_product_new_2, parent, false);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // A fresh row has no tag, so a new holder is created and its fields are bound from the
        // row's views.
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
        }

        // The check is by reference, so a recycled view is rebound only when a different
        // GroupProduct object reaches it; the tag is set after bind so later calls find this
        // holder.
        if (viewHolder.groupProduct == null || viewHolder.groupProduct != gp) {
            viewHolder.bind(position, gp);
            convertView.setTag(viewHolder);
        }

        return convertView;
    }

    /**
     * Holds one row's views, which are assigned by the ViewBinder, and the entry last bound, which
     * getView compares against.
     */
    class ViewHolder {

        NetworkImageView img;
        TextView nameTv;
        TextView priceTv;
        ImageView subtractIv;
        LinearLayout qtyLl;
        EditText qtyEt;
        ImageView addIv;
        TextView discountTv;
        TextView attrsTv;
        NonScrollListView groupProductLs;
        LinearLayout extLl;

        GroupProduct groupProduct;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * A null main product marks a combination. haveACAs records whether the extra area extLl
         * should show: it becomes true when bindDiscount or bindAttributes shows text, and is set
         * true for every combination.
         */
        public void bind(final int position, GroupProduct groupProduct) {
            this.groupProduct = groupProduct;
            boolean haveACAs = false;

            final Product mainProduct = groupProduct.getMainProduct();
            if (mainProduct != null) {
                // 商品
                // 展示商品图片
                loadCoverImage(mainProduct);

                // 优惠和属性
                haveACAs |= bindDiscount(mainProduct);
                haveACAs |= bindAttributes(mainProduct, attrsTv);

                SdkProduct sdkProduct = mainProduct.getSdkProduct();
                nameTv.setText(sdkProduct.getName());
                qtyEt.setText("" + mainProduct.getQty());
                // The shown price is the product's amount, not its unit sell price.
                priceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(mainProduct.getAmount()));
                mainProduct.getAmount();

                // A recycled view may have shown a combination before, so its member list is
                // cleared and hidden.
                groupProductLs.setAdapter(null);
                groupProductLs.setVisibility(View.GONE);
            } else {
                // 组合
                final String groupName = groupProduct.getGroupName();
                nameTv.setText(groupName);
                // A combination row shows a fixed quantity of 1; the plus button adds another set
                // of copied members instead of raising this number.
                qtyEt.setText("1");
                BigDecimal groupOriginalPrice = groupProduct.getGroupOriginalPrice();
                groupProduct.getGroupSubtotal();
                priceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(groupOriginalPrice));

                // Hidden explicitly because a recycled view may still show a single product's
                // discount or attribute text.
                attrsTv.setVisibility(View.GONE);
                discountTv.setVisibility(View.GONE);

                List<Product> groupProducts = groupProduct.getGroupProducts();

                SubProductAdapter subProductAdapter = new SubProductAdapter(groupProducts);
                groupProductLs.setAdapter(subProductAdapter);
                groupProductLs.setVisibility(View.VISIBLE);

                // The listener captures this row's position and group name and reads the group's
                // member list at click time, so the index refers to the member list as it is then.
                groupProductLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int subProductPosition, long id) {
                        Product subProduct = groupProduct.getGroupProducts().get(subProductPosition);
                        AppLog.printLong("subProduct = " + subProduct);
                        openProductDetail(subProduct, position, groupName, subProductPosition);
                    }
                });

                haveACAs = true;
            }
            if (haveACAs) {
                extLl.setVisibility(View.VISIBLE);
            } else {
                extLl.setVisibility(View.GONE);
            }


            // Tags are set on every bind so a recycled button carries the current row position
            // back to onClickListener.
            subtractIv.setTag(R.id.tag_position, position);
            subtractIv.setTag(R.id.tag_type, TYPE_SUBTRACT);
            addIv.setTag(R.id.tag_position, position);
            addIv.setTag(R.id.tag_type, TYPE_ADD);
            subtractIv.setOnClickListener(onClickListener);
            addIv.setOnClickListener(onClickListener);
        }

        /**
         * Queries the cover images for the product's barcode and keeps the last one with a
         * non-empty path, normalized. For example, if the covers have paths "", "a" and "b", path
         * "b" is used. The image view's tag holds the path last requested, which lets a repeated
         * bind skip reloading.
         */
        private void loadCoverImage(Product product) {
            // 加载封面图片，有多张时取最后一张有路径的
            List<SdkProductImage> sdkProductImages = ProductImageDao.getInstance().query("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});
            SdkProductImage coverImage = null;
            for (SdkProductImage si : sdkProductImages) {
                if (si.getPath() != null && !si.getPath().equals("")) {
                    si.setPath(ImagePathUtil.normalizePath(si.getPath()));
                    coverImage = si;
                }
            }

            img.setDefaultImageResId(UiHelper.getProductSmallBg());
            img.setErrorImageResId(UiHelper.getProductSmallBg());

            // 最终加载到img的坐标链接
            final String imgPath = coverImage != null ? coverImage.getPath() : null;
            // With no usable path, the loader gets a null URL so the default background set above
            // shows, and the tag is cleared so a later real path is not skipped.
            if (StringUtil2.isNullOrEmpty(imgPath)) {
                // 如果图片地址为空，直接使用默认图片
                img.setImageUrl(null, ManagerApp.getImageLoader());
                img.setTag(null);
            } else {
                // 如果是和已经加载的图片位置一致，则直接忽略加载
                String oldImgPath = (String) img.getTag();
                if (!StringUtil2.isNullOrEmpty(oldImgPath) && oldImgPath.equals(imgPath)) {
                    return;
                }
                // The request URL is the API base URL followed by the stored relative path; the
                // tag keeps only the relative path for the comparison above.
                String imgUrl = ApiConfig.getBaseUrl() + imgPath;
                img.setImageUrl(imgUrl, ManagerApp.getImageLoader());
                img.setTag(imgPath);
            }
        }

        /**
         * 展示产品的优惠信息，有优惠的话显示，否则隐藏
         */
        private boolean bindDiscount(Product product) {
            List<DiscountType> discountTypes = product.getDiscountTypes();

            if (ClickGuard.isDiscountHidden() || discountTypes.isEmpty() || (discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
                discountTv.setText("");
                discountTv.setVisibility(View.GONE);
                return false;
            }

            BigDecimal productOriginalPrice = product.getSdkProduct().getSellPrice();

            BigDecimal attributePriceSum = BigDecimal.ZERO;
            List<SdkProductAttribute> tags = product.getTags();
            if (ListUtils.isNotEmpty(tags)) {
                for (SdkProductAttribute tag : tags) {
                    attributePriceSum = attributePriceSum.add(NumberUtil2.parseDecimal(tag.getAttributeValue()));
                }
            }

            productOriginalPrice = productOriginalPrice.add(attributePriceSum);
            // originalAmount uses the current tag values, so a tag whose value changed still
            // counts at its current value here.
            BigDecimal originalAmount = product.getQty().multiply(productOriginalPrice);
            BigDecimal discountAmount = product.getAmount().subtract(originalAmount);

            discountTv.setText(discountLabel + ": " + NumberUtil2.formatDecimal(discountAmount));
            discountTv.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * 展示产品属性、备注和标签
     */
    private boolean bindAttributes(Product product, TextView attrsTv) {
        String ac1 = product.getSdkProduct().getAttribute1();
        String ac2 = product.getSdkProduct().getAttribute2();
        // Blank values and a plain "y" or "n" in any case count as no attribute.
        if (ac1 == null || ac1.equals("") || ac1.equalsIgnoreCase("y") || ac1.equalsIgnoreCase("n")) {
            ac1 = "";
        }
        // After this step ac2 holds the combined attribute text. For example, ac1 "Large" and ac2
        // "Hot" give "Large, Hot"; ac1 "y" and ac2 "Hot" give "Hot"; an empty ac2 leaves ac1
        // alone.
        if (ac2 == null || ac2.equals("") || ac2.equalsIgnoreCase("y") || ac2.equalsIgnoreCase("n")) {
            ac2 = ac1;
        } else if (!StringUtil2.isNullOrEmpty(ac1)) {
            ac2 = ac1 + ", " + ac2;
        }

        StringBuffer tagSb = new StringBuffer(20);
        List<SdkProductAttribute> tags = product.getTags();
        if (ListUtils.isNotEmpty(tags)) {
            int tagsSize = tags.size();
            for (int i = 0; i < tagsSize; i++) {
                SdkProductAttribute attribute = tags.get(i);
                BigDecimal currentValue = NumberUtil2.parseDecimal(attribute.getAttributeValue());
                BigDecimal originalValue = NumberUtil2.parseDecimal(attribute.getOriginalAttributeValue());
                // Each tag is shown as name(original±change). For example, original 2 and current
                // 3 give "Sugar(2+1)", current 1 gives "Sugar(2-1)", and equal values give
                // "Sugar(2)". Tags are separated by "," with no space.
                BigDecimal deltaAdd = currentValue.subtract(originalValue);
                StringBuilder valueSb = new StringBuilder(32);
                valueSb.append("(");
                valueSb.append(NumberUtil2.formatDecimal(originalValue));
                // A negative delta needs no explicit sign because formatDecimal is given the
                // negative value, and a zero delta adds nothing.
                if (deltaAdd.compareTo(BigDecimal.ZERO) < 0) {
                    valueSb.append(NumberUtil2.formatDecimal(deltaAdd));
                } else if (deltaAdd.compareTo(BigDecimal.ZERO) > 0) {
                    valueSb.append('+');
                    valueSb.append(NumberUtil2.formatDecimal(deltaAdd));
                }
                valueSb.append(")");
                tagSb.append(attribute.getAttributeName() + valueSb);
                if (i != tagsSize - 1) {
                    tagSb.append(",");
                }
            }
        }

        StringBuilder attrSb = new StringBuilder(20);
        if (ac2.length() > 0) {
            attrSb.append(ac2);
        }

        String remarks = product.getRemarks();
        if (!StringUtil2.isNullOrEmpty(remarks)) {
            if (attrSb.length() > 0) {
                attrSb.append(", ");
            }
            attrSb.append(remarks);
        }
        if (tagSb.length() > 0) {
            if (attrSb.length() > 0) {
                attrSb.append(", ");
            }
            attrSb.append(tagSb.toString());
        }

        if (attrSb.length() > 0) {
            attrsTv.setText(attrSb.toString());
            attrsTv.setVisibility(View.VISIBLE);
            return true;
        } else {
            attrsTv.setText("");
            attrsTv.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Serves the plus and minus buttons of every row; the position and the action type come only
     * from the view tags that bind set.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Repeated taps within the fast-click window are dropped, so a double tap does not
            // step the quantity twice.
            if (ClickGuard.isFastClick()) {
                return;
            }
            Integer position = (Integer) view.getTag(R.id.tag_position);
            // A view without these tags was not set up through bind, so the tap is ignored.
            if (position == null) {
                return;
            }

            Integer type = (Integer) view.getTag(R.id.tag_type);
            if (type == null) {
                return;
            }

            // The position indexes this adapter's copy, and it is passed unchanged to the selling
            // state calls below, which assumes both lists still agree.
            GroupProduct gp = groupProducts.get(position);
            Product product = gp.getMainProduct();
            if (product == null) {
                // 组合商品
                if (type == TYPE_SUBTRACT) {
                    // Minus on a combination removes the whole group at that position rather than
                    // reducing a count.
                    AppGlobals.sellingState.removeGroup(position, true);
                } else if (type == TYPE_ADD) {
                    // Adds another set of the combination. Each member is stock-checked and
                    // deep-copied, and all copies share one new group batch uid. Because
                    // addProducts is called only after the loop, a shortage on any member shows a
                    // toast and adds nothing.
                    List<Product> groupProducts = gp.getGroupProducts();
                    List<Product> copyProductList = new ArrayList<>(groupProducts.size());
                    long groupBatchUid = NumberUtil2.generateUid();
                    for (Product subProduct : groupProducts) {
                        if (!AppGlobals.sellingState.hasEnoughStockFor(subProduct.getSdkProduct(), subProduct.getQty())) {
                            ManagerApp.getTopActivity().showToastResShort(R.string.stock_not_enough);
                            return;
                        }
                        Product copyP = subProduct.deepCopy();

                        TicketItemPackage tip = copyP.getTicketItemPackage();
                        if (tip != null) {
                            BigDecimal tipQty = tip.getQty();
                            // A copy whose ticket item package qty is above 1 is scaled to one
                            // package unit, with division to 3 decimals and half-even rounding.
                            // For example, qty 6, amount 30 and package qty 3 become qty 2.000 and
                            // amount 10.000, with the copied package set to qty 1 at its sell
                            // price.
                            if (tipQty.compareTo(BigDecimal.ONE) > 0) {
                                // 修改copy出去的数据的数量单价使一个tip规格为1
                                copyP.setQty(copyP.getQty().divide(tipQty, 3, BigDecimal.ROUND_HALF_EVEN));
                                copyP.setAmount(copyP.getAmount().divide(tipQty, 3, BigDecimal.ROUND_HALF_EVEN));
                                TicketItemPackage copyTip = tip.deepCopy();
                                copyTip.setQty(BigDecimal.ONE);
                                copyTip.setPrice(tip.getSellPrice());
                                copyP.setTicketItemPackage(copyTip);
                            }
                        }

                        copyP.setGroupBatchUId(groupBatchUid);
                        copyProductList.add(copyP);
                    }
                    AppGlobals.sellingState.addProducts(copyProductList);
                }
            } else {
                // 单个商品
                SdkProduct sdkP = product.getSdkProduct();
                BigDecimal oldQty = product.getQty();
                // Plus and minus change the quantity by the product's sale step, not by 1.
                BigDecimal stepQty = AppGlobals.getSaleStep(sdkP);
                BigDecimal newQty = oldQty;
                // 减少数量
                if (type == TYPE_SUBTRACT) {
                    // A quantity below one step is clamped to zero, which removes the line below.
                    // For example, old 0.5 with step 1 gives 0.
                    if (oldQty.compareTo(stepQty) >= 0) {
                        newQty = oldQty.subtract(stepQty);
                    } else {
                        newQty = BigDecimal.ZERO;
                    }
                }
                // 增加数量，已超过上限时数量不变
                else if (type == TYPE_ADD && oldQty.compareTo(NumberUtil2.MAX_QTY) <= 0) {
                    // On a shortfall CaseProductChecker is tried, and its success callback adds
                    // the step through addQtyToCart. If the checker returns false a toast is
                    // shown. The method returns in both cases, so this path leaves the quantity
                    // unchanged.
                    if (!AppGlobals.sellingState.hasEnoughStockFor(sdkP, stepQty)) {
                        CaseProductChecker checker = new CaseProductChecker((BaseActivity) activity, new CaseProductChecker.CaseProductCallback() {
                            @Override
                            public void caseProductSuccess(Product newProduct) {
                                addQtyToCart(newProduct, position, stepQty);
                            }
                        });

                        if (!checker.tryCaseProduct(product, stepQty)) {
                            ManagerApp.getTopActivity().showToastResShort(R.string.stock_not_enough);
                        }
                        return;
                    }
                    newQty = oldQty.add(stepQty);
                }

                // A positive quantity is written back and stored at the same position; zero
                // removes the line.
                if (newQty.compareTo(BigDecimal.ZERO) > 0) {
                    product.setQty(newQty);
                    AppGlobals.sellingState.replaceOrAddProduct(product, position);
                } else {
                    AppGlobals.sellingState.removeProductAt(position);
                }
            }
        }
    };

    /**
     * Opens the detail screen for one member of a combination with the member's index, the product
     * and the row position; it is started through ActivityLauncher.openProductSelectForResult, so
     * the outcome returns to the hosting activity as an activity result.
     */
    private void openProductDetail(Product product, Integer mainPosition, String groupName, int productPosition) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("position", productPosition);
        intent.putExtra("product", product);
        intent.putExtra("groupPosition", mainPosition);
        ActivityLauncher.openProductSelectForResult(activity, intent);
    }

    /**
     * Lists a combination's members with name, "x" quantity and attribute text. It keeps the list
     * it is given as-is rather than copying it.
     */
    class SubProductAdapter extends BaseAdapter {

        private List<Product> products;

        SubProductAdapter(List<Product> products) {
            this.products = products;
        }

        @Override
        public int getCount() {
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
                convertView = inflater.inflate(R.layout.adapter_sale_sub_product, parent, false);
            }

            SubProductViewHolder vh = (SubProductViewHolder) convertView.getTag();
            if (vh == null) {
                vh = new SubProductViewHolder();
            }

            // Views are looked up again and the product shown only when a different Product object
            // reaches this row view; the holder is stored on the view for reuse.
            if (vh.product == null || vh.product != product) {
                vh.bindViews(convertView);
                vh.bindProduct(product);
                convertView.setTag(vh);
            }

            AppLog.printLong("SubProductAdapter getView");

            // Runs on every getView, outside the rebind check, so a member's attribute text is
            // refreshed even when the same product is shown again.
            bindAttributes(product, vh.tagTv);

            return convertView;
        }

        class SubProductViewHolder {

            TextView nameTv;
            TextView qtyTv;
            TextView tagTv;

            Product product;

            public void bindViews(View view) {
                nameTv = (TextView) view.findViewById(R.id.plu_name_tv);
                qtyTv = (TextView) view.findViewById(R.id.plu_num_tv);
                tagTv = (TextView) view.findViewById(R.id.tag_tv);
            }

            public void bindProduct(Product product) {
                this.product = product;
                nameTv.setText(product.getSdkProduct().getName());
                qtyTv.setText("x" + NumberUtil2.formatDecimal(product.getQty()));

            }
        }
    }

    /**
     * Returns this adapter's list itself, not a copy, so changes made through it alter the rows
     * this adapter shows.
     */
    public List<GroupProduct> getGroupProducts() {
        return groupProducts;
    }

    /**
     * Called from the CaseProductChecker callback to add one step to a product line. When a user
     * option is loaded and its stock-below-zero value is non-zero, stock is checked first and a
     * shortage shows a toast without any change. Otherwise the step is added without a check.
     */
    public static void addQtyToCart(Product product, Integer position, BigDecimal stepQty) {
        if (AppGlobals.userOption != null && AppGlobals.userOption.getStockBelowZero() != 0) {
            // 校验库存
            if (AppGlobals.sellingState.hasEnoughStockFor(product.getSdkProduct(), stepQty)) {
                product.setQty(product.getQty().add(stepQty));
                AppGlobals.sellingState.replaceOrAddProduct(product, position);
            } else {
                ManagerApp.getTopActivity().showToastResShort(R.string.stock_not_enough);
            }
        } else {
            product.setQty(product.getQty().add(stepQty));
            AppGlobals.sellingState.replaceOrAddProduct(product, position);
        }
    }
}

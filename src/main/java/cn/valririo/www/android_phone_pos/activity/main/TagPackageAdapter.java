/*
 * Builds the option picker for a product. An optional first row lists sibling variant products,
 * and each following row lists the attributes of one attribute package as selectable tags. The
 * constructor groups every attribute under its package once, and bindPackage reads that grouping.
 * Taps change the shared selectedAttributes list or replace the current product, then tell the
 * listener. Row positions are shifted by one whenever the variant row is present, so
 * getItemViewType, getItemCount and onBindViewHolder must agree on that offset.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagPackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The value 2 is used both as the view type of the variant row and as the single-select
     * package type compared in the tag click handler.
     */
    private int TYPE_SINGLE_SELECT = 2;
    private int TYPE_MULTI_SELECT = 4;

    private Activity activity;

    private Product product;

    /**
     * 规格对应的商品列表
     */
    private List<SdkProduct> products;

    private List<SyncProductAttributePackage> attributePackages;
    private Map<SyncProductAttributePackage, List<SdkProductAttribute>> attributePackageMap;

    private List<SdkProductAttribute> selectedAttributes;

    private LayoutInflater layoutInflater;

    private OnAttributeChangeListener listener;

    // 构造函数
    public TagPackageAdapter(Activity activity, Product product, List<SyncProductAttributePackage> attributePackages,
                             List<SdkProductAttribute> allAttributes, List<SdkProductAttribute> selectedAttributes,
                             List<SdkProduct> products) {
        this.activity = activity;
        this.product = product;
        this.attributePackages = attributePackages;
        this.selectedAttributes = selectedAttributes;
        this.products = products;

        layoutInflater = LayoutInflater.from(activity);

        // Each attribute goes into the list of the package whose uid matches its package uid; an
        // attribute with no matching package is left out. The map is keyed by the package objects
        // themselves, which bindPackage later fetches from the same list.
        attributePackageMap = new HashMap<>(5);
        for (SyncProductAttributePackage attributePackage : attributePackages) {
            long packageUid = attributePackage.getUid();

            List<SdkProductAttribute> attributes = new ArrayList<>(5);

            for (SdkProductAttribute attribute : allAttributes) {
                if (packageUid == attribute.getPackageUid()) {
                    attributes.add(attribute);
                }
            }

            attributePackageMap.put(attributePackage, attributes);
        }
    }

    interface OnAttributeChangeListener {
        void onAttributesChanged();

        void onProductChanged(Product product);
    }

    public void setListener(OnAttributeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 2 is returned only for position 0 when there are variant products, so that row
        // gets the variant layout; every other row gets the package layout.
        if (viewType == TYPE_SINGLE_SELECT) {
            View view = activity.getLayoutInflater().inflate(R.layout.adapter_multi_attr_product, null);
            return new MultiAttrProductViewHolder(view);
        } else {
            View view = activity.getLayoutInflater().inflate(R.layout.adapter_tag_package, null);
            // 创建一个ViewHolder
            return new TagPackageAdapter.ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            // When the variant row occupies position 0, package rows are shifted down by one. For
            // example, with 3 packages and variants present, position 2 binds package index 1.
            if (ListUtils.isNotEmpty(products)) {
                ((ViewHolder) holder).bindPackage(position - 1);
            } else {
                ((ViewHolder) holder).bindPackage(position);
            }
        } else if (holder instanceof MultiAttrProductViewHolder) {
            ((MultiAttrProductViewHolder) holder).bindAttributes();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (ListUtils.isNotEmpty(products) && position == 0) {
            return TYPE_SINGLE_SELECT;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        AppLog.printLong("getItemCount = " + attributePackages.size());
        // With 3 packages, this returns 4 when there are variant products and 3 when there are
        // none.
        int count = attributePackages.size();

        // 有规格商品时多显示一行规格
        if (ListUtils.isNotEmpty(products)) {
            return count + 1;
        } else {
            return count;
        }
    }

    public class MultiAttrProductViewHolder extends RecyclerView.ViewHolder {

        /**
         * 属性名称
         */
        private TextView attrTv;

        /**
         * 属性列表
         */
        private PredicateLayout predicateLayout;

        public MultiAttrProductViewHolder(View itemRoot) {
            super(itemRoot);

            attrTv = itemRoot.findViewById(R.id.attr_tv);
            predicateLayout = itemRoot.findViewById(R.id.attr_pl);
        }

        public void bindAttributes() {
            attrTv.setText(R.string.specification);

            predicateLayout.removeAllViews();

            // Each variant becomes one tag. Its label is the product's attribute text, or its name
            // when that text is empty, and in retail mode the label ends with the currency symbol
            // and the formatted sell price.
            for (final SdkProduct sdkProduct : products) {
                View itemTagView = layoutInflater.inflate(R.layout.adapter__oval_tag, null);

                final TextView tagTv = itemTagView.findViewById(R.id.tag_tv);
                String productName = cn.valririo.www.ticket.SellingManager.getProductAttributeText(sdkProduct, false);
                if (TextUtils.isEmpty(productName)) {
                    productName = sdkProduct.getName();
                }
                StringBuilder builder = new StringBuilder(productName);
                if (cn.valririo.www.ticket.SellingManager.isRetailMode()) {
                    builder.append(CurrencyConfig.currencySymbol);
                    builder.append(NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
                }
                tagTv.setText(builder.toString());

                // 原有商品处于选中状态
                if (product.getSdkProduct().getUid() == sdkProduct.getUid()) {
                    // Only a selected tag is set here. A new tag view is inflated for each
                    // variant, so none carries a selection state over from an earlier bind.
                    tagTv.setSelected(true);
                }

                // 单击选择商品时
                tagTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the product that is already current does nothing and does not
                        // notify the listener.
                        if (product.getSdkProduct().getUid() == sdkProduct.getUid()) {
                            return;
                        }

                        // Clears every variant tag before selecting the tapped one, so at most one
                        // variant is highlighted.
                        int count = predicateLayout.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View v1 = predicateLayout.getChildAt(i);
                            TextView tv = v1.findViewById(R.id.tag_tv);
                            tv.setSelected(false);
                        }

                        tagTv.setSelected(true);
                        // Replaces the adapter's product with the tapped variant at the same
                        // quantity. Later comparisons in this row use the new uid.
                        product = new Product(sdkProduct, product.getQty());

                        if (listener != null) {
                            listener.onProductChanged(product);
                        }
                    }
                });
                predicateLayout.addView(itemTagView);
            }
        }
    }

    /**
     * ViewHolder类
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv, requiredTv;
        private PredicateLayout tagLayout;
        public View itemRoot;

        public ViewHolder(View itemRootView) {
            super(itemRootView);
            itemRoot = itemRootView;
            findViews();
        }

        public void findViews() {
            nameTv = itemRoot.findViewById(R.id.name_tv);
            requiredTv = itemRoot.findViewById(R.id.required_tv);
            tagLayout = itemRoot.findViewById(R.id.tag_pl);
        }

        /**
         * Receives the package index, which is already corrected for the variant row offset.
         */
        public void bindPackage(int position) {
            final SyncProductAttributePackage attributePackage = attributePackages.get(position);

            // Uses the display name when it is present, and falls back to the package name
            // otherwise.
            String packageName = StringUtil2.isNullOrEmpty(attributePackage.getPackageDisplayName()) ? attributePackage.getPackageName() : attributePackage.getPackageDisplayName();
            nameTv.setText(packageName);
            // Package types above 2 show the required marker, and lower types hide it.
            requiredTv.setVisibility(attributePackage.getPackageType() > 2 ? View.VISIBLE : View.GONE);
            AppLog.printLong("getPackageName = " + attributePackage.getPackageName());

            List<SdkProductAttribute> attributes = attributePackageMap.get(attributePackage);
            // 清除已有标签
            tagLayout.removeAllViews();

            for (final SdkProductAttribute attribute : attributes) {
                View itemTagView = activity.getLayoutInflater().inflate(R.layout.adapter__oval_tag, null);

                final TextView tagTv = itemTagView.findViewById(R.id.tag_tv);
                String attrName = attribute.getAttributeName();
                // A price is appended only when the value parses to something non-zero. For
                // example, a value of "2" shows the name followed by the currency symbol and 2,
                // while "0" shows the name alone.
                if (NumberUtil2.parseDecimal(attribute.getAttributeValue()).compareTo(BigDecimal.ZERO) != 0) {
                    attrName += CurrencyConfig.currencySymbol + attribute.getAttributeValue();
                }
                tagTv.setText(attrName);

                // Uses equals on the shared selected list, so a tag is highlighted when any equal
                // attribute is already selected.
                for (SdkProductAttribute selectedAttribute : selectedAttributes) {
                    if (selectedAttribute.equals(attribute)) {
                        tagTv.setSelected(true);
                        break;
                    }
                }

                // 单击选择属性时
                tagTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 检测是否已经有了
                        int position = -1;
                        // Finds the tapped attribute's index in the selected list by equals; -1
                        // means it is not selected yet.
                        for (int k = 0; k < selectedAttributes.size(); k++) {
                            if (selectedAttributes.get(k).equals(attribute)) {
                                position = k;
                                break;
                            }
                        }

                        // Tapping a selected tag removes it from the shared list and deselects
                        // only that tag.
                        if (position > -1) {
                            // 有了就取消选择
                            selectedAttributes.remove(position);
                            tagTv.setSelected(false);
                        } else {
                            // 没有就选择
                            // 单选和多选的情况下，先删除已选的属性
                            if (attributePackage.getPackageType() == TYPE_SINGLE_SELECT || attributePackage.getPackageType() == TYPE_MULTI_SELECT) {
                                // For package types 2 and 4, a new pick first removes every
                                // selected attribute of this package, so the package holds one
                                // pick after the tap. Other types simply add, so several picks can
                                // build up.
                                List<SdkProductAttribute> delAttributes = new ArrayList<>(5);
                                long packageUid = attributePackage.getUid();
                                AppLog.printLong("packageUid = " + packageUid);
                                for (SdkProductAttribute selectedAttribute : selectedAttributes) {
                                    if (selectedAttribute.getPackageUid() == packageUid) {
                                        delAttributes.add(selectedAttribute);
                                    }
                                }

                                AppLog.printLong("delAttributes.size = " + delAttributes.size());
                                selectedAttributes.removeAll(delAttributes);

                                // 取消原来选中的TextView的选中状态
                                int count = tagLayout.getChildCount();
                                // Clears the highlight on every tag in this row to match the
                                // removal above; the tapped tag is highlighted again just below.
                                for (int i = 0; i < count; i++) {
                                    View v1 = tagLayout.getChildAt(i);
                                    TextView tv = v1.findViewById(R.id.tag_tv);
                                    tv.setSelected(false);
                                }
                            }

                            SdkProductAttribute newAttribute = attribute;
                            // newAttribute is the same object as attribute, so the sort value is
                            // set on the attribute stored in attributePackageMap too, not on a
                            // copy.
                            newAttribute.setSortValue(0);
                            selectedAttributes.add(newAttribute);
                            tagTv.setSelected(true);
                        }

                        // Called after every add or remove, so the listener can recompute from
                        // selectedAttributes.
                        if (listener != null) {
                            listener.onAttributesChanged();
                        }
                    }
                });
                tagLayout.addView(itemTagView);
            }
        }
    }
}

/*
 * A dialog for choosing one of several products that share a scanned barcode. It lists
 * AppGlobals.sellingState.sellingData.sameProducts and returns the chosen position. The caller
 * supplies preBarcode, which is shown in the header, and an int target. Tapping a row returns
 * "choosePosition" together with the same target value and RESULT_OK, while cancel returns
 * RESULT_CANCELED. The adapter reads the global list on every call. The returned position is an
 * index into that list as shown, so the caller must read it against the same list contents.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.util.List;

/**
 * 选择点击多个相同预设商品的对话框
 */
public class PopPresetProductSelectActivity extends PopBaseActivity {

    TextView barcodeTv;
    ListView ls;
    TextView cancelBtn;

    /**
     * The barcode the caller passed in, used only for the header text.
     */
    private String preBarcode;
    /**
     * Opaque to this dialog: read from the start Intent and handed back unchanged with the
     * selection so the caller can route the result. It defaults to 0 when the extra is missing.
     */
    private int target;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_selector);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        preBarcode = intent.getStringExtra("preBarcode");
        target = intent.getIntExtra("target", 0);

        ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnSelection(position);
            }
        });

        // The barcode_str resource is formatted with preBarcode as its argument; a missing extra
        // passes null into the format.
        barcodeTv.setText(getString(R.string.barcode_str, preBarcode));
        PresetProductAdapter adapter = new PresetProductAdapter();
        ls.setAdapter(adapter);
    }

    /**
     * Sends back the list position only, not the product itself.
     */
    private void returnSelection(int chooseProductPosition) {
        Intent intent = new Intent();
        intent.putExtra("choosePosition", chooseProductPosition);
        intent.putExtra("target", target);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Has no list of its own. Every method goes to the shared sameProducts list, so count and rows
     * follow that list's contents at the time the list view asks.
     */
    class PresetProductAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public PresetProductAdapter() {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return AppGlobals.sellingState.sellingData.sameProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return AppGlobals.sellingState.sellingData.sameProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses recycled rows. A new row is inflated only when the list view has none to
                // offer.
                convertView = inflater.inflate(R.layout.adapter_select_same_product, parent, false);
            }

            SameProductHolder sve = (PopPresetProductSelectActivity.PresetProductAdapter.SameProductHolder) convertView.getTag();
            if (sve == null) {
                sve = new SameProductHolder(convertView);
                convertView.setTag(sve);
            }

            Product product = AppGlobals.sellingState.sellingData.sameProducts.get(position);
            // Rebinds only when the position now holds a different Product object from the one
            // this holder last drew.
            if (sve.product == null || sve.product != product) {
                sve.bindProduct(product);
            }

            return convertView;
        }

        /**
         * Unlike the other holders, this one finds its views with findViewById directly instead of
         * a generated binder.
         */
        class SameProductHolder {
            TextView barcodeTv;
            TextView nameTv;
            TextView attrTv;
            TextView tagTv;
            TextView sellPriceTv;
            Product product;

            SameProductHolder(View convertView) {
                barcodeTv = (TextView) convertView.findViewById(R.id.barcode_tv);
                nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                attrTv = (TextView) convertView.findViewById(R.id.attr_tv);
                tagTv = (TextView) convertView.findViewById(R.id.tag_tv);
                sellPriceTv = (TextView) convertView.findViewById(R.id.sell_price_tv);
            }

            /**
             * Fills the row with barcode, name, attribute text, tag text and amount. Every text
             * field is set on each call, including empty strings, so a recycled row never keeps
             * text from its previous product.
             */
            void bindProduct(final Product product) {
                this.product = product;
                final SdkProduct sdkProduct = product.getSdkProduct();

                String barcode = sdkProduct.getBarcode();
                barcodeTv.setText(barcode);
                nameTv.setText(sdkProduct.getName());

                String attr1 = sdkProduct.getAttribute1();
                String attr2 = sdkProduct.getAttribute2();

                // && binds tighter than ||, so each half is null-guarded. A value of y or n in
                // either case is dropped and not shown as an attribute.
                if (attr1 != null && attr1.equalsIgnoreCase("y") || attr1 != null && attr1.equalsIgnoreCase("n")) {
                    attr1 = null;
                }

                if (attr2 != null && attr2.equalsIgnoreCase("y") || attr2 != null && attr2.equalsIgnoreCase("n")) {
                    attr2 = null;
                }

                StringBuilder attrBuilder = new StringBuilder(10);
                // Joins whichever attributes remain with a comma. For example, "Red" and "L" give
                // Red,L; "Y" and "L" give L because Y was dropped; and both empty leave the
                // builder empty.
                if (!StringUtil2.isNullOrEmpty(attr1) || !StringUtil2.isNullOrEmpty(attr2)) {
                    boolean hasChar = false;
                    if (!StringUtil2.isNullOrEmpty(attr1)) {
                        hasChar = true;
                        attrBuilder.append(attr1);
                    }

                    if (!StringUtil2.isNullOrEmpty(attr2)) {
                        if (hasChar) {
                            attrBuilder.append(",");
                        }
                        attrBuilder.append(attr2);
                    }
                }

                if (attrBuilder.length() > 0) {
                    attrTv.setText(attrBuilder.toString());
                } else {
                    attrTv.setText("");
                }

                List<SdkProductAttribute> tags = product.getTags();
                String remarks = product.getRemarks();

                // Builds one line from the tags followed by the remarks, or clears the field when
                // there are neither.
                if (ListUtils.isNotEmpty(tags) || !TextUtils.isEmpty(remarks)) {
                    StringBuffer tagsBuffer = new StringBuffer(20);

                    if (ListUtils.isNotEmpty(tags)) {
                        int size = tags.size();
                        for (int i = 0; i < size; i++) {
                            SdkProductAttribute sdkProductAttribute = tags.get(i);
                            // Each tag value is parsed as a BigDecimal. A positive value is shown
                            // as (+value), a negative one as (value) with its minus sign, and zero
                            // adds nothing after the name. For example, Sugar with 2 and Ice with
                            // 0, plus remarks "to go", give Sugar(+2),Ice,to go, taking
                            // formatDecimal(2) as 2.
                            BigDecimal tagsValue = new BigDecimal(sdkProductAttribute.getAttributeValue());
                            String value = "";
                            if (tagsValue.signum() == 1) {
                                value = "(+" + NumberUtil2.formatDecimal(tagsValue) + ")";
                            } else if (tagsValue.signum() == -1) {
                                value = "(" + NumberUtil2.formatDecimal(tagsValue) + ")";
                            }

                            tagsBuffer.append(sdkProductAttribute.getAttributeName() + value);

                            // Places a comma between tags but not after the last one.
                            if (i != size - 1) {
                                tagsBuffer.append(",");
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(remarks)) {
                        // A comma comes before the remarks only when some tag text was written
                        // before them.
                        if (tagsBuffer.length() > 0) {
                            tagsBuffer.append(",");
                        }
                        tagsBuffer.append(remarks);
                    }

                    tagTv.setText(tagsBuffer.toString());
                } else {
                    tagTv.setText("");
                }

                // Shows the product's amount, which MainRetailAdapter displays as a subtotal,
                // rather than its unit sell price.
                BigDecimal totalPrice = product.getAmount();
                sellPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(totalPrice));
            }
        }
    }
}

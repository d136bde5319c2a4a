/*
 * Shows a flow-in order read from a table and moves its rows into the shared flow-in list. Rows
 * arrive as JSON under "PRODUCTS" and live in models, which the adapter reads. Batch edit sends
 * every row as JSON to the select screen. Its answer is one edit plus the row positions it applies
 * to, merged field by field. Confirm looks each row's barcode up among enabled products, merges
 * quantities into AppGlobals.sellingState.selectedProductList, opens the flow list, tells the
 * table screen to close and finishes.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClosePageEvent;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.FlowInOcrTypeProduct;
import cn.valririo.www.vo.SdkProduct;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The flow-in order read from a table ("PRODUCTS", JSON of FlowInOcrTypeProduct). Rows can be edited
 * together through the batch select and edit screens. Confirm puts the rows of existing products
 * into the flow-in list (quantity from the table, buy price from its unit price) and opens it; rows
 * of new products are left out and counted in a toast.
 */
public class FlowInOrderActivity extends BaseActivity {
    /**
     * Request code for the batch select screen. onActivityResult accepts edits only under this
     * code.
     */
    private static final int REQUEST_BATCH_EDIT = 331;
    private List<FlowInOcrTypeProduct> models;
    private OrderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_in_order);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.flow_in);
        // Gson gives null for a null string, so a missing extra becomes an empty list below, and
        // both the adapter and confirm handle it as no rows.
        models = JsonUtil.getGson().fromJson(getIntent().getStringExtra("PRODUCTS"),
                new TypeToken<ArrayList<FlowInOcrTypeProduct>>() {
                }.getType());
        if (models == null) {
            models = new ArrayList<>();
        }
        adapter = new OrderAdapter();
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);

        findViewById(R.id.batch_edit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FlowInOrderActivity.this, FlowInOrderBatchSelectActivity.class);
                // The whole list is sent, and the answer refers back to rows by position, so
                // models must not change order while that screen is open.
                intent.putExtra("PRODUCTS", JsonUtil.getGson().toJson(models));
                startActivityForResult(intent, REQUEST_BATCH_EDIT);
            }
        });
        findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToFlowIn();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BATCH_EDIT && resultCode == RESULT_OK && data != null) {
            // The edit values come under "produce" and the row indexes under "positions". If
            // either is missing, the rows stay as they were.
            FlowInOcrTypeProduct edit = (FlowInOcrTypeProduct) data.getSerializableExtra("produce");
            List<Integer> positions = (List<Integer>) data.getSerializableExtra("positions");
            if (edit == null || positions == null) {
                return;
            }
            for (Integer position : positions) {
                // Positions index models directly, so they must refer to the same list that was
                // sent.
                applyEdit(models.get(position), edit);
            }
            adapter.notifyDataSetChanged();
        }
    }

    // Fields left empty on the batch edit screen keep each row's own value.
    private static void applyEdit(FlowInOcrTypeProduct row, FlowInOcrTypeProduct edit) {
        FlowInOcrTypeProduct.FlowInProduct from = edit.getProduct();
        FlowInOcrTypeProduct.FlowInProduct to = row.getProduct();
        // A category is applied as a whole: the row's category object, its display name and the
        // product's category uid change together. Example: an edit with only a sell price of 12
        // changes just the sell price on each chosen row.
        if (edit.getCategory() != null) {
            row.setCategory(edit.getCategory());
            row.setCategoryName(edit.getCategory().getName());
            to.setCategoryUid(from.getCategoryUid());
        }
        if (!TextUtils.isEmpty(from.getWarehousingUnitPrice())) {
            to.setWarehousingUnitPrice(from.getWarehousingUnitPrice());
        }
        if (!TextUtils.isEmpty(from.getSellPrice())) {
            to.setSellPrice(from.getSellPrice());
        }
        if (!TextUtils.isEmpty(from.getStock())) {
            to.setStock(from.getStock());
        }
    }

    private void addToFlowIn() {
        // Counts the skipped rows for the toast shown after the loop.
        int newCount = 0;
        for (FlowInOcrTypeProduct row : models) {
            FlowInOcrTypeProduct.FlowInProduct item = row.getProduct();
            // A row without a barcode skips the lookup and counts as new. Otherwise only enabled
            // products with exactly that barcode match.
            List<SdkProduct> found = TextUtils.isEmpty(item.getBarcode()) ? null
                    : ProductDao.getInstance().queryProducts("barcode=? AND enable=1", new String[]{item.getBarcode()});
            // A row flagged new is skipped even when its barcode matches an existing product.
            if (row.getNew() || ListUtils.isEmpty(found)) {
                newCount++;
                continue;
            }
            // With several matches, the first one returned is used.
            SdkProduct sdkProduct = found.get(0);
            if (!TextUtils.isEmpty(item.getWarehousingUnitPrice())) {
                // The unit price is set on the looked-up product before it is wrapped, so the
                // flow-in line carries the table's price as its buy price.
                sdkProduct.setBuyPrice(NumberUtil2.parseDecimal(item.getWarehousingUnitPrice()));
            }
            // The table's stock text becomes the quantity, with BigDecimal.ONE passed as the
            // default.
            Product product = new Product(sdkProduct, NumberUtil2.parseDecimalOrDefault(item.getStock(), BigDecimal.ONE));
            Product listed = null;
            // Matches by uid, so a product already listed, or appearing twice in the table, has
            // its quantity summed into one line. Example: 2 already listed plus 3 from this row
            // gives 5.
            for (Product p : AppGlobals.sellingState.selectedProductList) {
                if (p.getSdkProduct().getUid() == sdkProduct.getUid()) {
                    listed = p;
                    break;
                }
            }
            if (listed != null) {
                listed.setQty(listed.getQty().add(product.getQty()));
            } else {
                AppGlobals.sellingState.selectedProductList.add(product);
            }
        }
        // The toast appears only when at least one row was skipped.
        if (newCount > 0) {
            showToastTextShort(getString(R.string.flow_in_order_new_products_skipped, String.valueOf(newCount)));
        }
        // The flow list opens over the shared list that was just filled.
        ActivityLauncher.openFlowListNew(this, 0, null);
        // The table screen closes too, so going back leaves the OCR flow.
        BusProvider.getInstance().post(new ClosePageEvent());
        finish();
    }

    private class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and every text and both flags are set again below.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(FlowInOrderActivity.this).inflate(R.layout.item_flow_in_order_select, parent, false);
            FlowInOcrTypeProduct row = models.get(position);
            FlowInOcrTypeProduct.FlowInProduct item = row.getProduct();
            ((TextView) view.findViewById(R.id.name_tv)).setText(item.getName());
            ((TextView) view.findViewById(R.id.barcode_tv)).setText(item.getBarcode());
            ((TextView) view.findViewById(R.id.category_tv)).setText(row.getCategoryName());
            ((TextView) view.findViewById(R.id.price_tv)).setText(TextUtils.isEmpty(item.getWarehousingUnitPrice()) ? "" : "￥" + item.getWarehousingUnitPrice());
            ((TextView) view.findViewById(R.id.sellprice_tv)).setText(item.getSellPrice() == null ? "" : "￥" + item.getSellPrice());
            // The check mark is hidden here, and the new flag shows only on rows that confirm will
            // skip.
            view.findViewById(R.id.check_iv).setVisibility(View.GONE);
            view.findViewById(R.id.flag_tv).setVisibility(row.getNew() ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}

/*
 * Manages case products. It lists each case-to-item relation whose case product is still enabled,
 * and lets the user take cases apart or make them up in a typed quantity. submit checks the
 * quantity, starts the unpack or pack call with a tag ending in the action, and shows loading.
 * onHttpRespond, called over the bus, matches that tag. On success a background thread syncs
 * product entities from the server, then the UI thread reports which action finished and reloads
 * the list, so the stock shown is fresh.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncProduct;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.api.CaseUnpackService;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.CaseProductItemTable;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.http.DatabaseSyncRequest;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkProduct;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 箱装商品（request 271）: the store's case products (caseproductitem rows), each with what one case
 * holds. A case is taken apart (CaseUnpackService.unpackManually) or made up from its items
 * (packProduct); on success the products' stock is synced again from the server.
 */
public class CaseProductActivity extends BaseActivity {
    /**
     * The rows on screen, refilled in place by loadItems, so the adapter always reads the same
     * list object.
     */
    private final List<SdkCaseProductItem> items = new ArrayList<>();
    private CaseAdapter adapter;
    private TextView emptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_product);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.menu_case_product);
        emptyTv = findViewById(R.id.empty_tv);
        adapter = new CaseAdapter();
        ((ListView) findViewById(R.id.case_product_lv)).setAdapter(adapter);
        // Registered before any request can be sent, so responses reach onHttpRespond.
        registerBus();
        loadItems();
    }

    private void loadItems() {
        items.clear();
        // Null selection and arguments fetch every relation row. Rows whose case product is not
        // found among enabled products are dropped.
        for (SdkCaseProductItem item : CaseProductItemTable.getInstance().queryItems(null, null)) {
            if (ProductDao.getInstance().findEnabledProduct(item.getCaseProductUid()) != null) {
                items.add(item);
            }
        }
        emptyTv.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void submit(SdkCaseProductItem item, String qtyText, boolean unpack) {
        BigDecimal qty = NumberUtil2.parseDecimal(qtyText);
        // Zero or negative quantities show a hint and send nothing.
        if (qty.signum() <= 0) {
            showToastResShort(R.string.case_product_qty_hint);
            return;
        }
        // The suffix carries the action through to the response, where the toast is chosen by
        // whether the tag ends in "unpack".
        String requestTag = tag + (unpack ? "unpack" : "pack");
        if (unpack) {
            CaseUnpackService.unpackManually(item.getCaseProductUid(), qty, requestTag);
        } else {
            CaseUnpackService.packProduct(item.getCaseProductUid(), qty, requestTag);
        }
        addTag(requestTag);
        showDefaultLoading();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String respondTag = respondData.getTag();
        // Drops bus responses for tags this screen never registered.
        if (!tags.contains(respondTag)) {
            return;
        }
        if (!respondData.isSuccess()) {
            dismissLoading();
            showToastTextShort(respondData.getAllErrorMessage());
            return;
        }
        // A "pack" tag does not end in "unpack", so the check tells the two apart. Example:
        // "…unpack" gives the unpacked message and "…pack" gives the packed one.
        final int done = respondTag.endsWith("unpack") ? R.string.case_product_unpacked : R.string.case_product_packed;
        // The sync runs off the UI thread. Loading stays visible until it ends, and the list is
        // rebuilt only afterwards, so the stock figures come from the synced data.
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseSyncRequest.syncEntities(AppGlobals.valririoAccount, Collections.singletonList(SyncProduct.class), true, null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showToastResShort(done);
                        loadItems();
                    }
                });
            }
        });
    }

    private class CaseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused across rows, so every text and both button listeners are set again
            // on each bind.
            View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_case_product, parent, false);
            final SdkCaseProductItem item = items.get(position);
            SdkProduct caseProduct = ProductDao.getInstance().findEnabledProduct(item.getCaseProductUid());
            // The item product may be missing or disabled. Its name and stock then show as empty
            // text.
            SdkProduct itemProduct = ProductDao.getInstance().findEnabledProduct(item.getCaseItemProductUid());
            ((TextView) view.findViewById(R.id.name_tv)).setText(getString(R.string.case_product_line,
                    caseProduct.getName(), NumberUtil2.formatDecimal(caseProduct.getStock())));
            ((TextView) view.findViewById(R.id.item_tv)).setText(getString(R.string.case_product_item_line,
                    NumberUtil2.formatDecimal(item.getCaseItemProductQuantity()),
                    itemProduct == null ? "" : itemProduct.getName(),
                    itemProduct == null ? "" : NumberUtil2.formatDecimal(itemProduct.getStock())));
            final EditText qtyEt = view.findViewById(R.id.qty_et);
            // The quantity box remembers its item through the view tag. It is cleared only when a
            // recycled view now shows a different item, so typed text survives a redraw of the
            // same row.
            if (qtyEt.getTag() != item) {
                qtyEt.setText("");
                qtyEt.setTag(item);
            }
            // The text is read at tap time, not at bind time, so whatever the user typed after
            // binding is submitted.
            view.findViewById(R.id.unpack_btn).setOnClickListener(v -> submit(item, qtyEt.getText().toString(), true));
            view.findViewById(R.id.pack_btn).setOnClickListener(v -> submit(item, qtyEt.getText().toString(), false));
            return view;
        }
    }
}

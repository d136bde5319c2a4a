/*
 * Shows how much stock of one product each store or warehouse holds, fetched from the server and
 * listed largest first. The product arrives as an intent extra in onCreate, and the request goes
 * out once the window first gains focus. success parses the rows into stores, keeps an unsorted
 * copy in allStores, sorts stores and attaches a StockAdapter. With five or more rows, a keyword
 * box filters allStores into stores by company name. Stock figures are masked unless a global
 * switch allows them or the row belongs to the current account.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.json.JsonParser;
import cn.valririo.www.vo.StockInBrotherStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrotherStockListActivity extends PopBaseActivity implements ApiCallback {
    TextView titleTv;
    ImageButton closeIb;
    ListView storeLs;
    EditText keywordEt;
    LinearLayout searchLl;

    private StockAdapter stockAdapter;

    /**
     * stores is what the list shows, and the filter changes it in place. allStores holds every
     * parsed row and is what each filter pass rebuilds from.
     */
    List<StockInBrotherStore> stores;
    List<StockInBrotherStore> allStores;
    private Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brother_stock_list);
        ButterKnife.bind(this);

        registerBus();

        // This is null when the extra is missing; initOnFirstFocus then skips both the title and
        // the request, so the list stays empty.
        product = (Product) getIntent().getSerializableExtra("product");
    }

    @Override
    protected boolean initOnFirstFocus() {
        if (product != null) {
            titleTv.setText(product.getSdkProduct().getName());
            // The null check above guards this call because requestStockList reads product to
            // build its parameters.
            requestStockList();
        }

        return super.initOnFirstFocus();
    }

    private void requestStockList() {
        showDefaultLoading();

        String url;
        // The flag picks one of two endpoints; both get the same parameters, and success parses
        // either reply the same way.
        if (FeatureFlags.useAllWareHouseStock()) {
            url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryStockInAllWareHouse");
        } else {
            url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryStockInBrotherStore");
        }

        Map paramMap = new HashMap<>(ApiConfig.baseParams);
        paramMap.put("productUid", product.getSdkProduct().getUid());
        // This activity is the callback, so the reply lands in success or error below, and each of
        // them hides the loading indicator shown above.
        VolleyRequests.addRequest(url, this, paramMap, null, 111, this);
    }

    @Override
    public void success(ApiRespondData apiRespondData) {
        dismissLoading();
        if (apiRespondData.isSuccess()) {
            AppLog.printLong("response...." + apiRespondData.getRaw());
            stores = JsonParser.parseList(apiRespondData.getRaw(), "data", StockInBrotherStore.class);
            // When parsing yields null, no adapter is attached and no search box appears.
            if (stores != null) {
                // The copy is taken before sorting, so allStores keeps the order in which the rows
                // were parsed.
                allStores = new ArrayList<>();
                allStores.addAll(stores);

                // Sorts by stock in descending order by comparing the second row against the
                // first; stocks 3, 10 and 7 end up as 10, 7, 3.
                Collections.sort(stores, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareStock((StockInBrotherStore) o1, (StockInBrotherStore) o2);
                    }

                    public int compareStock(StockInBrotherStore stockInBrotherStore1, StockInBrotherStore stockInBrotherStore2) {
                        return stockInBrotherStore2.getStock().compareTo(stockInBrotherStore1.getStock());
                    }

                });

                stockAdapter = new StockAdapter();
                storeLs.setAdapter(stockAdapter);

                setupSearch();
            }
        } else {
            // An empty error text falls back to the generic JSON error string.
            String errorMsg = apiRespondData.getAllErrorMessage();
            if (StringUtil2.isNotEmpty(errorMsg)) {
                showToastTextShort(errorMsg);
            } else {
                showToastResShort(R.string.json_error);
            }
        }
    }

    @Override
    public void error(ApiRespondData apiRespondData) {
        // A failure only hides the loading indicator; no message is shown and the list stays as it
        // was.
        dismissLoading();
    }


    public void onViewClicked() {
        finish();
    }


    class StockAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // stores is read afresh on each call, so a size change from filtering shows up once a
            // new adapter is attached.
            return stores == null ? 0 : stores.size();
        }

        @Override
        public Object getItem(int position) {
            return stores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_single_item, null);
            }

            // A recycled row keeps its holder in the tag; a fresh row gets a holder built from its
            // child views.
            StockViewHolder holder = (StockViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new StockViewHolder(convertView);
            }

            // A new holder starts at position -1, so it is always bound. A recycled holder is
            // bound again only when it now shows a different position.
            if (holder.position != position) {
                holder.bindView(position);
                convertView.setTag(holder);
            }

            return convertView;
        }

        class StockViewHolder {
            TextView warehouseTv;
            TextView stockTv;

            int position = -1;

            StockViewHolder(View convertView) {
                warehouseTv = (TextView) convertView.findViewById(R.id.warehouse_tv);
                stockTv = (TextView) convertView.findViewById(R.id.stock_tv);
            }

            void bindView(int position) {
                AppLog.printLong("bindView position = " + position);
                StockInBrotherStore stockInBrotherStore = stores.get(position);
                warehouseTv.setText(stockInBrotherStore.getCompany() + "");

                //开关开启||所属账户编码相同时，可显示库存数量；否则显示字符*
                if (AppConfig.showAllStock) {
                    stockTv.setText(NumberUtil2.formatDecimal(stockInBrotherStore.getStock()));
                } else {
                    if (stockInBrotherStore.getAccount().equals(AppGlobals.valririoAccount.getAccount())) {
                        stockTv.setText(NumberUtil2.formatDecimal(stockInBrotherStore.getStock()));
                    } else {
                        stockTv.setText("***");
                    }
                }

                // Recording the position lets getView skip binding again when the same row is
                // requested.
                this.position = position;
            }
        }
    }

    private void setupSearch() {
        int size = allStores.size();
        // The search box is made visible only for five or more rows; with four or fewer, its
        // visibility is left as the layout sets it.
        if (size >= 5) {
            searchLl.setVisibility(View.VISIBLE);

            keywordEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String keyword = s.toString();

                    // Each edit rebuilds stores from allStores instead of narrowing the last
                    // result, so deleting characters widens the match again.
                    stores.clear();
                    if (!TextUtils.isEmpty(keyword)) {
                        if (allStores != null) {
                            for (StockInBrotherStore st : allStores) {
                                // Matching is a case-sensitive substring test on the company name:
                                // typing east keeps Northeast but not East.
                                if (st.getCompany().contains(keyword)) {
                                    stores.add(st);
                                }
                            }
                        }
                    } else {
                        // An empty keyword restores every row, in allStores order rather than in
                        // stock-sorted order.
                        stores.addAll(allStores);
                    }

                    // Attaching a new adapter makes the list redraw with the changed contents of
                    // stores.
                    stockAdapter = new StockAdapter();
                    storeLs.setAdapter(stockAdapter);
                }
            });
        }
    }
}

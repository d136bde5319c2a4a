/*
 * Lists enabled suppliers from the local supplier table, lets the user narrow them by name and
 * returns the tapped supplier to the caller. onCreate reads the preselected supplier and a
 * back-button flag from the intent. It fills the shared suppliers list through loadSuppliers and
 * then builds the adapter over that same list, so a later refill only needs notifyDataSetChanged.
 * Each keystroke re-queries the table, a tap ends the screen with RESULT_OK, and back or close
 * ends it with RESULT_CANCELED. onHttpResponse can also replace the list from a network response
 * whose tag is in tags.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.db.SupplierDao;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkSupplier;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PopFlowSupplierSelectActivity extends PopBaseActivity {
    RecyclerView supplierRecyclerView;
    EmptyView emptyView;
    LinearLayout searchLl;
    EditText keywordEt;
    ImageView backIv;
    /**
     * Shared with the adapter: it is cleared and refilled in place and never reassigned, so the
     * adapter always reads the current rows.
     */
    private List<SdkSupplier> suppliers = new ArrayList<>();
    private FlowSuppliersAdapter adapter;
    /**
     * Supplier the caller passed under "supplier"; it can be null, and the adapter receives it to
     * mark the current choice.
     */
    private SdkSupplier selectedSupplier;
    /**
     * Stays true when the intent carries no "addBackView" extra.
     */
    private boolean showBackView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_flow_supplier_select);
        ButterKnife.bind(this);

        if (getIntent() != null) {
            selectedSupplier = (SdkSupplier) getIntent().getSerializableExtra("supplier");
            showBackView = getIntent().getBooleanExtra("addBackView", true);
        }

        // Runs before updateSearchVisibility, which counts the rows loaded here; an empty keyword
        // loads every enabled supplier.
        loadSuppliers("");

        // Decided once, from the unfiltered count only: 9 enabled suppliers hide the search row
        // and 10 or more show it.
        updateSearchVisibility();

        setupRecyclerView();

        backIv.setVisibility(showBackView ? View.VISIBLE : View.GONE);

        emptyView.setEmptyText(getString(R.string.add_supplier_first));

        // Added after setupRecyclerView, so adapter already exists when onTextChanged calls
        // notifyDataSetChanged.
        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence keyword, int start, int before, int count) {
                String searchTerm = keyword.toString();
                // Clearing the box passes "", which falls back to the unfiltered query.
                loadSuppliers(searchTerm);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
    }

    private void updateSearchVisibility() {
        if (suppliers.size() < 10) {
            searchLl.setVisibility(View.GONE);
        } else {
            searchLl.setVisibility(View.VISIBLE);
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        supplierRecyclerView.setLayoutManager(layoutManager);

        int paddingPx = UiHelper.getDimensionPx(R.dimen.main_product_padding);
        supplierRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(2, paddingPx));

        adapter = new FlowSuppliersAdapter(suppliers, supplierRecyclerView);
        adapter.setSelectedSupplier(selectedSupplier);

        supplierRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the shared list, so it matches the displayed row as long as
                // every refill is followed by a notify.
                SdkSupplier supplier = suppliers.get(position);

                adapter.setSelectedSupplier(supplier);
                adapter.notifyDataSetChanged();

                Intent intent = new Intent();
                intent.putExtra("supplier", supplier);
                // The caller reads the choice under the same "supplier" key that this screen
                // accepts as input.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Replaces the contents of suppliers with rows whose enable column is "1". A non-empty keyword
     * adds a name LIKE '%keyword%' match, so "ab" finds "Cabin". The method then shows either the
     * list or the empty view, but it does not notify the adapter, so callers must do that.
     */
    private void loadSuppliers(String keyword) {
        List<SdkSupplier> allSuppliers;

        if (TextUtils.isEmpty(keyword)) {
            String selection = "enable=?";
            String[] selectionArgs = new String[]{"1"};
            allSuppliers = SupplierDao.getInstance().querySuppliers(selection, selectionArgs);
        } else {
            // 有搜索关键字，查询 name 包含 keyword 的供应商
            String selection = "enable=? AND name LIKE ?";
            String[] selectionArgs = new String[]{"1", "%" + keyword + "%"};
            allSuppliers = SupplierDao.getInstance().querySuppliers(selection, selectionArgs);
        }

        suppliers.clear();
        suppliers.addAll(allSuppliers);

        // An empty result shows emptyView with the "add supplier first" text that onCreate set.
        if (ListUtils.isNotEmpty(suppliers)) {
            supplierRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            supplierRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by back_iv and close_ib; any other id is ignored.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_iv || id == R.id.close_ib) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * HTTP请求响应
     */
    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        // tags belongs to the base class, and responses carrying a tag outside it are ignored
        // entirely.
        String respondTag = apiRespondData.getTag();

        if (tags.contains(respondTag)) {
            if (apiRespondData.isSuccess()) {
                // On success the result is read as an SdkSupplier array. A null or empty array
                // leaves suppliers untouched but hides the list and shows a toast.
                SdkSupplier[] supplierSdk = (SdkSupplier[]) apiRespondData.getResult();
                if (supplierSdk == null || supplierSdk.length == 0) {
                    showToastResShort(R.string.add_supplier_first);
                    supplierRecyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    suppliers.clear();
                    suppliers.addAll(Arrays.asList(supplierSdk));

                    adapter.notifyDataSetChanged();
                    supplierRecyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }

                // The loading indicator is dismissed on both success paths and on failure.
                dismissLoading();
            } else {
                supplierRecyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                dismissLoading();

                // With no Volley error the server's own message is shown. With a network error,
                // the warning dialog appears only while isActive is set, and a toast is shown
                // otherwise.
                if (apiRespondData.getVolleyError() == null) {
                    showToastTextShort(apiRespondData.getAllErrorMessage());
                } else if (isActive) {
                    NetWarningDialogFragment.newInstance().showFromActivity(this);
                } else {
                    showToastResShort(R.string.net_error_warning);
                }
            }
        }
    }
}

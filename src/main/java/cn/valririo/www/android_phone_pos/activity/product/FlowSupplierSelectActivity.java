/*
 * Lists enabled suppliers from the local supplier table and lets the user mark one. On the next
 * button it either opens the flow list with that supplier or hands the supplier back to the
 * caller, depending on the "fromMain" extra. One list instance is shared with the adapter:
 * loadSuppliers assigns it before the adapter is built, and after that, keyword filtering and
 * network results refill it in place and notify the adapter. The selection is held both here and
 * in the adapter, which uses its copy to draw the check mark.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.db.SupplierDao;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;

import com.squareup.otto.Subscribe;

import deadline.statebutton.StateButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 流向商列表
 */
public class FlowSupplierSelectActivity extends BaseActivity {

    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    RecyclerView supplierRecyclerView;
    StateButton nextBtn;
    LinearLayout supplierContentLl;
    EmptyView emptyView;
    LinearLayout searchLl;
    EditText keywordEt;

    /**
     * The adapter holds this list by reference once initRecyclerView runs, so reassigning the
     * field afterwards would leave the adapter drawing the old list; later updates therefore use
     * clear and addAll on it.
     */
    private List<SdkSupplier> suppliers = new ArrayList<>();
    private FlowSuppliersAdapter adapter;
    /**
     * Stays null until a row is tapped, and onClick will not move on while it is null. Keyword
     * filtering does not clear it, even when the chosen supplier drops out of the visible list.
     */
    private SdkSupplier selectedSupplier;
    /**
     * A value of 1, which is also the default when the extra is missing, means continue to the
     * flow list screen; any other value means return the chosen supplier as this activity's
     * result.
     */
    private int sourceFrom = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_suppliers_select);
        ButterKnife.bind(this);

        if (getIntent() != null) {
            sourceFrom = getIntent().getIntExtra("fromMain", 1);
        }
        titleTv.setText(R.string.select_supplier);
        // loadSuppliers must run before initRecyclerView because it replaces the suppliers field,
        // and the adapter is constructed with whatever list that field holds at that moment.
        loadSuppliers();
        initRecyclerView();
        emptyView.setEmptyText(getString(R.string.add_supplier_first));
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        supplierRecyclerView.setLayoutManager(linearLayoutManager);
        supplierRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(2,
                UiHelper.getDimensionPx(R.dimen.main_product_padding)));
        adapter = new FlowSuppliersAdapter(suppliers, supplierRecyclerView);
        supplierRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes suppliers, the same list the adapter draws, so the stored
                // supplier matches the tapped row even after filtering; the full redraw clears the
                // mark from the previously chosen row.
                selectedSupplier = suppliers.get(position);
                adapter.setSelectedSupplier(selectedSupplier);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadSuppliers() {
        // Only rows whose enable column equals "1" are listed, with the value bound through the
        // selection argument.
        suppliers = SupplierDao.getInstance().querySuppliers("enable=?", new String[] {"1"});
        if (ListUtils.isNotEmpty(suppliers)) {
            supplierContentLl.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // Search box only shown for long supplier lists
            if (suppliers.size() > 15) {
                searchLl.setVisibility(View.VISIBLE);

                // The watcher is attached only in this branch, so lists of 15 or fewer suppliers
                // get no keyword filtering; each edit runs a fresh database query through
                // filterSuppliers.
                keywordEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        filterSuppliers(s.toString());
                    }
                });
            } else {
                searchLl.setVisibility(View.GONE);
            }
        } else {
            supplierContentLl.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void filterSuppliers(String filterStr) {

        // Wraps the escaped keyword in quotes and SQL wildcards; for example, if the escaped
        // keyword is ab, the clause becomes "enable=? AND name LIKE '%ab%'", which matches any
        // enabled supplier whose name contains ab.
        String where = "'%" + StringUtil2.sqlEscape(filterStr) + "%'";

        // Clearing and refilling the shared list, rather than assigning a new one, keeps the
        // adapter pointed at the data it draws.
        suppliers.clear();
        List<SdkSupplier> queryList = SupplierDao.getInstance().querySuppliers("enable=? AND name LIKE " + where, new String[] {"1"});
        suppliers.addAll(queryList);
        adapter.notifyDataSetChanged();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_btn:
                // Without a selection, only a toast is shown and the screen stays open.
                if (selectedSupplier != null) {
                    if (sourceFrom == 1) {
                        // The flow list is opened with type 1 and the chosen supplier, and this
                        // screen closes so that it is removed from the back stack.
                        ActivityLauncher.openFlowListNew(this, 1, selectedSupplier);
                        finish();
                    } else {
                        // The chosen supplier goes back under the "supplier" extra with RESULT_OK,
                        // for the caller's onActivityResult to read.
                        Intent intent = new Intent();
                        intent.putExtra("supplier", selectedSupplier);
                        setResult(android.app.Activity.RESULT_OK, intent);
                        finish();
                    }
                } else {

                    showToastResShort(R.string.select_supplier_first);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 164 is passed on to this activity's own caller, without
        // data, and this screen closes as well.
        if (requestCode == 164 && resultCode == android.app.Activity.RESULT_OK) {
            setResult(android.app.Activity.RESULT_OK);
            finish();
        }
    }

    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Every response event posted on the bus reaches this subscriber, so any response whose
        // tag is not in the inherited tags collection is ignored.
        if (!tags.contains(tag)) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            // The result is read as a SdkSupplier array; a null or empty array is handled like
            // having no suppliers, showing the empty view and a prompt.
            SdkSupplier[] productSuppliers = (SdkSupplier[]) apiRespondData.getResult();
            if (productSuppliers == null || productSuppliers.length == 0) {
                showToastResShort(R.string.add_supplier_first);
                supplierContentLl.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // A non-empty result replaces the list contents in place, the same way
                // filterSuppliers does.
                suppliers.clear();
                suppliers.addAll(Arrays.asList(productSuppliers));
                adapter.notifyDataSetChanged();
                supplierContentLl.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

            dismissLoading();
        } else {
            supplierContentLl.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            dismissLoading();

            // With no network error, the message comes from the response itself; a network error
            // shows a dialog while the activity is active, and a toast otherwise.
            if (apiRespondData.getVolleyError() == null) {
                showToastTextShort(apiRespondData.getAllErrorMessage());
            } else {
                if (isActive) {
                    NetWarningDialogFragment.newInstance().showFromActivity(this);
                } else {
                    showToastResShort(R.string.net_error_warning);
                }
            }
        }
    }
}

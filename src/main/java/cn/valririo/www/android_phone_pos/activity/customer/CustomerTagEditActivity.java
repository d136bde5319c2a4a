/*
 * Screen for editing which tags a customer carries. onCreate takes the customer and its current
 * tag mappings from the intent and loads every tag. initOnFirstFocus then hands the same mappings
 * list to a CustomerTagGroupAdapter, whose chip clicks change it in place and trigger
 * refreshSelectedTags to redraw the selected chips. onClick runs the adapter's required-group
 * check, submitTags sends the selected tag uids for the customer, and onHttpResponse returns the
 * edited list as the activity result on success.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncCustomerTag;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.view.LinearItemDecoration;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CustomerTagTable;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkCustomer;

import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员标签编辑页
 */
public class CustomerTagEditActivity extends BaseActivity {
    /**
     * Assigned by the ViewBinder, which is why these fields are not private.
     */
    RecyclerView tag_rcv;
    TextView actionTv;

    PredicateLayout selected_tag_pl;

    private Drawable dividerDrawable;
    private CustomerTagGroupAdapter adapter;
    private SdkCustomer sdkCustomer;
    private List<SyncCustomerTag> allTags;
    /**
     * One list instance shared with the adapter: the adapter adds and removes entries, and this
     * class reads it to draw chips, to submit and to return the result.
     */
    private List<CustomerTagMapping> customerTagMappings;
    private LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_tag_edit);
        ButterKnife.bind(this);
        registerBus();

        sdkCustomer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        customerTagMappings = (List<CustomerTagMapping>) getIntent().getSerializableExtra("customerTags");
        // A missing or empty extra is replaced with a new ArrayList, so later adds and loops work
        // on a non-null list.
        if (!ListUtils.isNotEmpty(customerTagMappings)) {
            customerTagMappings = new ArrayList<>();
        }
        AppLog.printLong("customerTagMappings = " + customerTagMappings);
        CustomerTagTable customerTagTable = CustomerTagTable.getInstance();
        allTags = customerTagTable.queryTags(null, null);
    }

    @Override
    protected boolean initOnFirstFocus() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        tag_rcv.setLayoutManager(layoutManager);
        // Only the first call adds the divider decoration; without this check a repeat call would
        // stack another one.
        if (dividerDrawable == null) {
            dividerDrawable = getResources().getDrawable(R.drawable.rc_space);
            tag_rcv.addItemDecoration(new LinearItemDecoration(this, LinearLayoutManager.HORIZONTAL, dividerDrawable));
        }

        adapter = new CustomerTagGroupAdapter(this, customerTagMappings);
        adapter.setOnTagChangeListener(new CustomerTagGroupAdapter.OnTagChangeListener() {
            @Override
            public void onTagChanged() {
                refreshSelectedTags();
            }
        });
        tag_rcv.setAdapter(adapter);

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        refreshSelectedTags();
        return super.initOnFirstFocus();
    }

    /**
     * Clears and rebuilds the selected-chip row in mapping order, looking up each mapping's name
     * in allTags. A mapping whose uid matches no tag is inflated but never added, so it shows no
     * chip. This needs layoutInflater, so it cannot run before initOnFirstFocus.
     */
    private void refreshSelectedTags() {
        selected_tag_pl.removeAllViews();

        for (CustomerTagMapping mapping : customerTagMappings) {
            View tagsItem = layoutInflater.inflate(R.layout.adapter_customer_tag_edit, selected_tag_pl, false);
            final TextView tagTv = (TextView) tagsItem.findViewById(R.id.tag_tv);

            for (final SyncCustomerTag tag : allTags) {
                if (tag.getUid() == mapping.getCustomerTagUid()) {
                    tagTv.setText(tag.getName());
                    tagTv.setActivated(true);

                    selected_tag_pl.addView(tagsItem);

                    break;
                }
            }
        }
    }

    public void onClick() {
        // When a required group has no selected tag, the adapter shows a toast and returns false,
        // and nothing is sent.
        boolean valid = adapter.validateRequiredGroups();
        if (valid) {
            submitTags();
        }
    }

    private void submitTags() {
        String url = ApiConfig.buildUrl(ApiConfig.API_BASE_URL, "pos/v1/customer/pasteTags");
        Map<String, Object> headers = new HashMap<>(ApiConfig.DEFAULT_HEADERS);

        headers.put("customerUid", sdkCustomer.getUid());

        // Example: mappings with tag uids 7 and 9 give tagUids [7, 9].
        List<Long> tagUids = new ArrayList<>(customerTagMappings.size());
        for (CustomerTagMapping mapping : customerTagMappings) {
            tagUids.add(mapping.getCustomerTagUid());
        }
        headers.put("tagUids", tagUids);

        // The tag is recorded with addTag so that onHttpResponse can recognise this request's
        // reply.
        String requestTag = tag + "pasteTag";
        ApiRequest request = new ApiRequest(url, headers, null, requestTag);
        ManagerApp.getRequestQueue().add(request);
        addTag(requestTag);

        showDefaultLoading();
    }

    @Subscribe
    public void onHttpResponse(ApiRespondData response) {
        // Replies to requests this activity did not record are ignored, which leaves its loading
        // state and result untouched.
        if (!tags.contains(response.getTag())) {
            return;
        }

        dismissLoading();
        AppLog.printLong("data.tag = " + response.getTag() + ", isSuccess = " + response.isSuccess());
        if (response.isSuccess()) {
            Intent intent = new Intent();
            // On success the edited list is returned under the same key it arrived with; the cast
            // is needed because List is not statically Serializable.
            intent.putExtra("customerTags", (Serializable) customerTagMappings);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // A Volley error means the request failed at network level and is reported by a dialog
            // while the activity is active, or by a toast otherwise; any other failure shows the
            // server's error messages.
            if (response.getVolleyError() != null) {
                if (isActive) {
                    NetWarningDialogFragment.newInstance().showFromActivity(this);
                } else {
                    showToastResShort(R.string.net_error_warning);
                }
            } else {
                showToastTextShort(response.getAllErrorMessage());
            }
        }
    }
}

/*
 * A pop-up screen that lists the stores this account can move stock to and stores the user's pick
 * in AppGlobals.syncUser, not in the result intent. onCreate reads the flow type and sends the
 * store request. The reply comes back on the event bus to onHttpRespond, which filters the list
 * and fills allStores and shownStores. Typing in the keyword field filters shownStores from
 * allStores after a 100 ms pause. Commit returns RESULT_OK only once a store is selected.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.api.VipUserChecker;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.FlowStoreInfo;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class StoreSelectorActivity extends PopBaseActivity {

    TextView titleTv;
    ImageButton closeIb;
    ListView storeLs;
    TextView nullTv;
    LinearLayout nullLl;

    private StoreAdapter storeAdapter;
    private List<SyncUser> shownStores = new ArrayList<>();
    private List<SyncUser> allStores;
    /**
     * 0 for an ordinary outbound flow and 1 for a return. It chooses the title, is sent as
     * transferOrderType, and is written onto the chosen store.
     */
    private int returnOutType;
    TextView tvAddRemark;
    TextView tvCommit;
    EditText keywordEt;
    /**
     * A new Timer replaces this one on each keystroke; onDestroy cancels the current one.
     */
    private Timer timer;
    /**
     * Filled from the request-code 107 result after cleaning.
     */
    String remark = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_selector);
        ButterKnife.bind(this);
        registerBus();

        returnOutType = getIntent().getIntExtra("isReturnOut", 0);
        String pageName = getString(returnOutType == 1 ? R.string.flow_out_refund_type : R.string.flow_out_common_type);
        titleTv.setText(pageName + "-" + getString(R.string.flow_out_store_select));

        storeLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Compares by reference, so tapping the store already selected does nothing. A new
                // pick repaints the list so the highlight moves.
                if (AppGlobals.syncUser != shownStores.get(position)) {
                    AppGlobals.syncUser = shownStores.get(position);
                    storeAdapter.notifyDataSetChanged();
                    AppGlobals.syncUser.setIsReturnOut(returnOutType);
                }
            }
        });

        loadStores();
        setupKeywordSearch();
    }

    private void loadStores() {
        showDefaultLoading();
        // The chain-store setting chooses between the auth host and the POS host endpoint.
        String url = AppConfig.useChainStoreApi
                ? (ApiConfig.authHostUrl + "auth/user/getChainStoreInfos")
                : ApiConfig.buildUrl(ApiConfig.posHostUrl, "pos/v1/user/queryTransferStore");
        // Copies the shared base parameters so that adding transferOrderType does not change them.
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("transferOrderType", returnOutType);

        ApiRequest request = new ApiRequest<>(url, params, FlowStoreInfo[].class, tag + "get-stores");
        ManagerApp.getRequestQueue().add(request);
        // Registering the tag lets onHttpRespond accept this reply from the shared bus.
        addTag(tag + "get-stores");
    }

    private void setupAdapter() {
        storeAdapter = new StoreAdapter();
        storeLs.setAdapter(storeAdapter);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String getTag = apiRespondData.getTag();
        // Replies tagged for other screens are ignored and do not dismiss this screen's loading
        // indicator.
        if (!tags.contains(getTag)) {
            return;
        }
        dismissLoading();

        if (getTag.equals(tag + "get-stores")) {
            if (apiRespondData.isSuccess()) {
                FlowStoreInfo[] flowStoreInfos = (FlowStoreInfo[]) apiRespondData.getResult();
                shownStores = new ArrayList<>(flowStoreInfos.length);

                Integer userType = AppGlobals.sdkUser.getUserType();
                // Treated as a manager only when the user type is null or 0 and the VIP1800 check
                // passes.
                boolean isManage = (userType == null || userType == 0) && VipUserChecker.isValidVip1800();

                for (FlowStoreInfo info : flowStoreInfos) {
                    // The signed-in account itself is never listed; account names are compared
                    // ignoring case.
                    if (!info.getAccount().equalsIgnoreCase(AppGlobals.valririoAccount.getAccount())) {
                        if (isManage) {
                            // For managers, ordinary flows hide types 4 and 2 and master stores,
                            // while returns hide type 4 and master stores. Other users see every
                            // other store.
                            if (returnOutType == 0 && info.getUserType() != 4 && info.getUserType() != 2 && !info.isMaster()) {
                                shownStores.add(info);
                            } else if (returnOutType == 1 && info.getUserType() != 4 && !info.isMaster()) {
                                shownStores.add(info);
                            }
                        } else {
                            shownStores.add(info);
                        }
                    }

                }


                // allStores keeps the full filtered list as the search source; shownStores is what
                // the adapter displays.
                allStores = new ArrayList<>(shownStores.size());
                allStores.addAll(shownStores);

                setupAdapter();
            } else {
                // A transport error (Volley error present) opens the network dialog; an error
                // reported by the server shows its message as a toast.
                if (apiRespondData.getVolleyError() != null) {
                    NetWarningDialogFragment.newInstance().showFromActivity(this);
                } else {
                    showToastTextShort(apiRespondData.getAllErrorMessage());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 107) {
            remark = data.getStringExtra("remark");
            // An empty remark resets the label to the "add remark" text.
            if (!TextUtils.isEmpty(remark)) {
                remark = StringUtil2.clean(remark, "");
                tvAddRemark.setText(getString(R.string.flow_out_remark_added));
            } else {
                tvAddRemark.setText(getString(R.string.flow_out_remark_add));
            }
        }
    }

    class StoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shownStores == null ? 0 : shownStores.size();
        }

        @Override
        public Object getItem(int position) {
            return shownStores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.adapter_single_radio_50, null);
            }
            StoreItemHolder holder = (StoreItemHolder) view.getTag();
            if (holder == null) {
                holder = new StoreItemHolder(view);
            }

            // The name is rebound only when the holder last showed another position; a new holder
            // starts at -1, so its first use always binds.
            if (holder.position != position) {
                holder.bindData(position);
                view.setTag(holder);
            }

            // Activation is recomputed on every call, so a changed selection shows after
            // notifyDataSetChanged.
            if (AppGlobals.syncUser == shownStores.get(position)) {
                holder.rootLl.setActivated(true);
            } else {
                holder.rootLl.setActivated(false);
            }

            return view;
        }

        class StoreItemHolder {
            int position = -1;
            LinearLayout rootLl;
            TextView nameTv;
            ImageView checkIv;

            StoreItemHolder(View view) {
                rootLl = (LinearLayout) view.findViewById(R.id.root_ll);
                nameTv = (TextView) view.findViewById(R.id.name_tv);
                checkIv = (ImageView) view.findViewById(R.id.check_iv);
            }

            void bindData(int position) {
                AppLog.printLong("bindView position = " + position);

                SyncUser syncUser = shownStores.get(position);
                nameTv.setText(syncUser.getCompany());

                this.position = position;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending search task so it cannot run after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_add_remark:
                finish();
                break;
            case R.id.tv_commit:
                // Commit needs a selected store; -1 is Activity.RESULT_OK.
                if (AppGlobals.syncUser == null) {
                    showToastResShort(R.string.flow_out_store_select_please);
                } else {
                    setResult(-1);
                    finish();
                }
                break;
        }
    }

    private void setupKeywordSearch() {
        timer = new Timer("timer-search");

        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With empty text, the branch below then restores the full list, so clearing the
                // field shows every store again.
                if (s.length() == 0) {
                    storeLs.setAdapter(null);
                }

                // A cancelled Timer cannot be reused, so each keystroke cancels the pending search
                // and starts a new Timer. Typing "a" then "b" within 100 ms runs a single search
                // for "ab".
                timer.cancel();
                timer = new Timer("timer-search");

                if (keywordEt.length() > 0) {
                    // 延时执行
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The task runs on the timer's thread, and searching changes views, so
                            // it is posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    searchStores();
                                }
                            });
                        }
                    }, 100);
                } else {
                    // The adapter may not exist yet if the store list has not arrived.
                    if (storeAdapter == null) {
                        storeAdapter = new StoreAdapter();
                    }
                    shownStores.clear();
                    if (ListUtils.isNotEmpty(allStores)) {
                        shownStores.addAll(allStores);
                    }
                    storeLs.setAdapter(storeAdapter);
                }
            }
        });
    }

    private void searchStores() {
        // Does nothing until the store list has loaded, leaving the current list shown.
        if (ListUtils.isNotEmpty(allStores)) {
            shownStores.clear();
            String keyword = keywordEt.getText().toString();
            for (int i = 0; i < allStores.size(); i++) {
                if (StoreSelectorActivity.this.keywordEt.getText().toString().equals(allStores.get(i).getCompany())) {
                    shownStores.add(allStores.get(i));
                    // 完全匹配时只显示该门店
                    storeLs.setAdapter(storeAdapter);
                    return;
                } else if (allStores.get(i).getCompany().contains(keyword)) {
                    shownStores.add(allStores.get(i));
                }

            }
            storeLs.setAdapter(storeAdapter);
        }
    }
}

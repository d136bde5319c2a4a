/*
 * Lists the stock-transfer syncs held locally, each with its item count and total quantity, and
 * imports transfer history from the server. On first focus, loadSyncs reads the syncs and their
 * product rows on a background executor and swaps the results in on the UI thread; on that first
 * load it also asks the server for the status of those syncs, and any the server reports as
 * confirmed are deleted locally. When flow sync is enabled, the history fetch needs syncUsers
 * first, so syncUsers is built from the current user or, for user groups, from a store-list
 * request whose response starts the fetch. The history result is passed with syncUsers to
 * StockFlowApi.convertHistoryToSync, and then the list reloads. Every server reply arrives through
 * the bus in onHttpRespond and is matched by the tag registered with addTag. The right icon opens
 * a popup to toggle the setting or to run the import by hand.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncStockFlow;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.api.StockFlowApi;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductCkDao;
import cn.valririo.www.db.SyncDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkSyncProductQuantity;
import cn.valririo.www.vo.notification.HistoryStockFlowDTO;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FlowSyncListActivity extends BaseActivity {

    /**
     * The ButterKnife.bind call in onCreate fills these four views, and unbind sets them back to
     * null.
     */
    ImageView leftIv;

    ListView orderLs;

    LinearLayout nullLl;

    ImageView rightIv;

    /**
     * Assigned on the UI thread by loadSyncs; the adapter and the click listener read it directly,
     * so updateView must not run before the first load. The status response clears and refills
     * this same list in place.
     */
    private List<SdkSync> syncList;

    /**
     * Holds either a one-element array built from the current user or the store array from the
     * get-stores reply; it must be set before a history reply is converted.
     */
    private SyncUser[] syncUsers;

    /**
     * Keyed by sync uid and replaced whole on each loadSyncs; a row whose uid has no entry keeps
     * its date and quantity line unchanged.
     */
    private HashMap<Long, SdkSyncProductQuantity> productQuantityByUid;

    /**
     * Set on the worker thread when a status request goes out and read on the UI thread to keep
     * the loading indicator up until that reply dismisses it; reset after every load.
     */
    boolean statusQueryPending = false;

    private FlowSyncAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flow_sync);
        // Must follow setContentView, because the binder looks the views up in the layout just
        // inflated.
        ButterKnife.bind(this);
        registerBus();
    }

    @Override
    protected boolean initOnFirstFocus() {
        // refresh is true only here, so the server status check runs once, when the screen first
        // gains focus.
        loadSyncs(true);
        // 启用调货: the transfers sent to this store are fetched on opening, as 同步调货单 does
        if (AppConfig.flowSyncEnabled) {
            // For a user group the store list is fetched first and its reply starts the history
            // fetch; otherwise the single user is built locally and the fetch starts at once.
            if (AppConfig.isUserGroup) {
                fetchStores();
            } else {
                buildSyncUser();
                StockFlowApi.fetchHistoryStockFlow(tag + "queryHistoryStockFlow");
                // Without this tag, onHttpRespond ignores the reply, because it only handles tags
                // in this.tags.
                addTag(tag + "queryHistoryStockFlow");
            }
        }
        return super.initOnFirstFocus();
    }

    /**
     * 加载同步数据
     */
    private void loadSyncs(final boolean refresh) {
        // The indicator is dismissed in updateSyncView or, when a status request was sent, by that
        // request's reply.
        showDefaultLoading();
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<SdkSync> loaded = SyncDao.getInstance().querySyncs(null, null);
                final HashMap<Long, SdkSyncProductQuantity> quantities = buildProductQuantities(loaded);

                // Reloads after an import or after the detail screen returns pass false and skip
                // this step, and an empty list has no uids to send.
                if (refresh && loaded.size() > 0) {
                    List<Long> uids = new ArrayList<>(loaded.size());
                    for (SdkSync sync : loaded) {
                        uids.add(sync.getUid());
                    }

                    String getFlowStatusByUids = tag + "getFlowStatusByUids";
                    StockFlowApi.fetchStockFlowBySyncUids(uids, getFlowStatusByUids);
                    addTag(getFlowStatusByUids);
                    statusQueryPending = true;
                }
                // The list and the quantity map are swapped in together on the UI thread, where
                // the adapter reads them.
                runOnUiThread(()->{
                    syncList = loaded;
                    productQuantityByUid = quantities;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Inside this lambda, this is the enclosing Runnable, so the call reaches its
                    // private updateSyncView below.
                    this.updateSyncView();
                });
            }

            private void updateSyncView() {
                // Example: a refresh that finds 3 syncs sets the pending flag, so the indicator
                // stays until the status reply; a refresh that finds none dismisses it here.
                if (isActive) {
                    updateView();
                    if (!statusQueryPending) {
                        dismissLoading();
                    }
                }

                // The flag is reset even when the activity is inactive, so the next load starts
                // clear.
                statusQueryPending = false;
            }
        });
    }

    /**
     * Runs one product query per sync on the worker thread. The count is the number of rows, and
     * the total is the sum of getUpdateStock: rows with 2 and 3.5 give count 2 and total 5.5. An
     * empty list gives an empty map.
     */
    private HashMap<Long, SdkSyncProductQuantity> buildProductQuantities(List<SdkSync> list) {
        HashMap<Long, SdkSyncProductQuantity> quantities = new HashMap<>(list.size());
        for (SdkSync sync : list) {
            List<SdkProductCK> productCKs = ProductCkDao.getInstance().query("syncUid=?", new String[]{sync.getUid() + ""});
            BigDecimal total = BigDecimal.ZERO;
            for (SdkProductCK productCK : productCKs) {
                total = total.add(productCK.getUpdateStock());
            }

            SdkSyncProductQuantity qty = new SdkSyncProductQuantity();
            qty.setProductQuantity(productCKs.size());
            qty.setTotalProductQuantity(total);

            quantities.put(sync.getUid(), qty);
        }
        return quantities;
    }

    private void updateView() {
        // A fresh adapter is set on each call, so the notifyDataSetChanged in loadSyncs only
        // reaches the adapter that is about to be replaced.
        adapter = new FlowSyncAdapter();
        orderLs.setAdapter(adapter);
        orderLs.setVisibility(View.VISIBLE);
        orderLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SdkSync sync = syncList.get(position);
                // The JSON is cleared on the object held in syncList itself, so the list entry
                // loses it too before it goes to the detail screen.
                sync.setJson(null);
                ActivityLauncher.openFlowSyncDetail(FlowSyncListActivity.this, sync);
            }
        });


        // An empty list shows the placeholder and hides the list.
        if (syncList.size() < 1) {
            nullLl.setVisibility(View.VISIBLE);
            orderLs.setVisibility(View.GONE);
        } else {
            nullLl.setVisibility(View.GONE);
            orderLs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wired to rightIv by the binder; a new popup is inflated on every click.
     */
    public void onclick(View v) {
        View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_flow_sync_setting,
                (ViewGroup) getWindow().getDecorView(), false);
        CheckBox enableFlowSyncCb = contentView.findViewById(R.id.enable_flow_sync_cb);
        Button flowSyncBtn = contentView.findViewById(R.id.flow_sync_btn);

        enableFlowSyncCb.setChecked(AppConfig.flowSyncEnabled);
        // Writes both the persisted setting and the in-memory AppConfig flag, which
        // initOnFirstFocus reads.
        enableFlowSyncCb.setOnCheckedChangeListener((buttonView, isChecked)-> saveFlowSyncSetting(buttonView, isChecked));
        flowSyncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarningDialogFragment dialog = WarningDialogFragment.createWithHintMessage(getString(R.string.sync_flow_order_to_local));
                dialog.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onPositive(Intent data) {
                        // Same branching as initOnFirstFocus; fetchStores shows its own indicator,
                        // so only the direct branch calls showDefaultLoading.
                        if (AppConfig.isUserGroup) {
                            fetchStores();
                        } else {
                            buildSyncUser();
                            showDefaultLoading();
                            StockFlowApi.fetchHistoryStockFlow(tag + "queryHistoryStockFlow");
                            addTag(tag + "queryHistoryStockFlow");
                        }
                    }

                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onNeutral() {

                    }
                });
                dialog.showFromActivity(currentActivity);
            }
        });

        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, with outside touches enabled, a tap outside the
        // popup can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // PopupWindow.setElevation exists only from API level 21.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(10.0f);
        }
        popupWindow.showAsDropDown(rightIv, -10, -25);
        // The window stays dimmed to 0.7 while the popup is open, and the dismiss listener
        // restores full opacity.
        setWindowAlpha(0.7f);
        popupWindow.setOnDismissListener(()->restoreWindowAlpha());
    }

    /**
     * Static, because it uses only the new checked state.
     */
    private static void saveFlowSyncSetting(CompoundButton buttonView, boolean isChecked) {
        AppSettings.setEnableFlowSync(isChecked);
        AppConfig.flowSyncEnabled = isChecked;
    }

    private void restoreWindowAlpha() {
        setWindowAlpha(1.0f);
    }

    /**
     * Copies the listed fields of the global current user into a one-element array for the history
     * conversion.
     */
    private void buildSyncUser() {
        syncUsers = new SyncUser[1];
        SyncUser syncUser = new SyncUser();
        syncUser.setId(AppGlobals.sdkUser.getId());
        syncUser.setAccount(AppGlobals.sdkUser.getAccount());
        syncUser.setEmail(AppGlobals.sdkUser.getEmail());
        syncUser.setAddress(AppGlobals.sdkUser.getAddress());
        syncUser.setTel(AppGlobals.sdkUser.getTel());
        syncUser.setCompany(AppGlobals.sdkUser.getCompany());
        syncUser.setIndustry(AppGlobals.sdkUser.getIndustry());
        syncUser.setSecondIndustry(AppGlobals.sdkUser.getSecondIndustry());
        syncUsers[0] = syncUser;
    }

    private void fetchStores() {
        showDefaultLoading();
        String url = ApiConfig.buildUrl("auth/pad/usergroups/users/get/");
        // Sent with a copy of the common params; the reply comes back through the bus with the
        // get-stores tag.
        ApiRequest request = new ApiRequest<SyncUser[]>(url, new HashMap<>(ApiConfig.commonParams), SyncUser[].class, tag + "get-stores");
        ManagerApp.getRequestQueue().add(request);
        addTag(tag + "get-stores");
    }

    @Subscribe
    public void onHttpRespond(final ApiRespondData respondData) {
        // A reply whose tag this activity did not register is dropped without any effect.
        String tagStr = respondData.getTag();

        if (this.tags.contains(tagStr)) {
            if (respondData.isSuccess()) {
                if (tagStr.equals(tag + "queryHistoryStockFlow")) {
                    // The toast appears before the conversion on the executor has finished.
                    showToastResShort(R.string.sync_success);
                    ExecutorHolder.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            HistoryStockFlowDTO[] flowDTOS = (HistoryStockFlowDTO[]) respondData.getResult();
                            // A null or empty result only dismisses the loading indicator.
                            if (flowDTOS != null && flowDTOS.length > 0) {
                                List<HistoryStockFlowDTO> flowDtoList = Arrays.asList(flowDTOS);
                                if (ListUtils.isNotEmpty(flowDtoList)) {
                                    StockFlowApi.convertHistoryToSync(flowDtoList, syncUsers);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Skips UI work if the activity is finishing by the
                                            // time the conversion completes.
                                            if (!isFinishing()) {
                                                dismissLoading();
                                                // false here, so the reload does not send a second
                                                // status query.
                                                loadSyncs(false);
                                            }
                                        }
                                    });
                                }
                            } else {
                                runOnUiThread(()->this.finishLoading());
                            }
                        }

                        private void finishLoading() {
                            if (!isFinishing()) {
                                dismissLoading();
                            }
                        }
                    });

                } else if (tagStr.equals(tag + "getFlowStatusByUids")) {
                    dismissLoading();
                    SyncStockFlow[] flows = (SyncStockFlow[]) respondData.getResult();
                    if (flows != null && flows.length > 0) {
                        for (SyncStockFlow flow : flows) {
                            // Example: flows with confirmed 1 and confirmed null delete only the
                            // first one's local sync.
                            if (flow.getConfirmed() != null && flow.getConfirmed() > 0) {
                                SyncDao.getInstance().deleteByUid(flow.getSyncUid());
                            }
                        }
                        // The list is re-read synchronously on the UI thread, and the quantity map
                        // is not rebuilt, so the syncs that remain keep their old entries.
                        syncList.clear();
                        syncList.addAll(SyncDao.getInstance().querySyncs(null, null));
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                } else if (tagStr.equals(tag + "get-stores")) {
                    dismissLoading();
                    // The store list replaces syncUsers before the history fetch, so the
                    // conversion uses every store.
                    syncUsers = (SyncUser[]) respondData.getResult();

                    // Dismissing and then showing again keeps the indicator up through the second
                    // request.
                    showDefaultLoading();
                    StockFlowApi.fetchHistoryStockFlow(tag + "queryHistoryStockFlow");
                    addTag(tag + "queryHistoryStockFlow");
                }

            } else {
                dismissLoading();
                // A Volley error gets a generic network message; any other failure shows the
                // server's own message text.
                if (respondData.getVolleyError() != null) {
                    showToastResShort(R.string.net_error_warning);
                } else {
                    showToastTextShort(respondData.getAllErrorMessage());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 106 with RESULT_OK triggers a reload, and posting to the handler
        // defers it until after the result is delivered.
        if (requestCode == 106 && resultCode == RESULT_OK) {
            ManagerApp.getInstance().getHandler().post(()->this.reloadAfterResult());
        }
    }

    private void reloadAfterResult() {
        loadSyncs(false);
    }

    class FlowSyncAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return syncList.size();
        }

        @Override
        public Object getItem(int position) {
            return syncList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as is, and only a missing one is inflated.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_flow_sync, null);
            }

            // A new holder is first stored in the tag when it binds; its sdkSync starts as null,
            // so it always binds on first use.
            FlowSyncViewHolder holder = (FlowSyncViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new FlowSyncViewHolder(convertView);
            }
            SdkSync sync = syncList.get(position);

            // Rebinding is skipped when the recycled view already shows a sync equal to this one
            // under SdkSync.equals.
            if (holder.sdkSync == null || !holder.sdkSync.equals(sync)) {
                holder.bindSync(sync);
                convertView.setTag(holder);
            }

            // Cleared on every call so a recycled row does not keep another sync's state text.
            holder.stateTv.setText("");
            //已发送的单据
            if (sync.getHasSent() == 1) {
                //1已确认 2已拒绝
                if (sync.getConfirmed() == 1) {
                    holder.stateTv.setText(getResources().getString(R.string.product_flow_state_ok));
                    //已确认
                    holder.stateTv.setTextColor(Color.parseColor("#999999"));
                } else if (sync.getConfirmed() == 2) {
                    holder.stateTv.setText(getResources().getString(R.string.product_flow_state_refuce));
                    //已拒绝
                    holder.stateTv.setTextColor(Color.parseColor("#ff5556"));
                }
                // For sent syncs, the icon set in bindSync is replaced with its gray variant,
                // chosen by the same type-12 test.
                if (sync.getSyncTypeNumber() == 12) {
                    holder.stateIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.flow_in_gray_icon));// 进货单
                } else {
                    holder.stateIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.flow_out_gray_icon));// 出货单
                }
            }

            return convertView;
        }

        class FlowSyncViewHolder {
            TextView nameTv;
            TextView dataTv;
            TextView stateTv;
            ImageView stateIv;
            SdkSync sdkSync;

            FlowSyncViewHolder(View view) {
                nameTv = (TextView) view.findViewById(R.id.name_tv);
                dataTv = (TextView) view.findViewById(R.id.data_tv);
                stateTv = (TextView) view.findViewById(R.id.state_tv);
                stateIv = (ImageView) view.findViewById(R.id.state_iv);
            }

            void bindSync(SdkSync sync) {
                // The source store's name falls back to the our-shop string when empty; the
                // destination name is used as is.
                String fromStore = sync.getFromSdkUser().getCompany();
                String toStore = sync.getToSdkUser().getCompany();
                String datetime = sync.getDatetime();
                AppLog.printLong("datetime..." + datetime);
                AppLog.printLong("datetime..11111." + DateUtil.formatRelativeDateStr(datetime));

                SdkSyncProductQuantity productQuantity = productQuantityByUid.get(sync.getUid());
                if (productQuantity != null) {
                    // For example, a count of 3 gives 共3款 followed by the formatted total and 件.
                    String productQtyStr = "共"+ productQuantity.getProductQuantity() + "款 " +
                            NumberUtil2.formatDecimal(productQuantity.getTotalProductQuantity()) +"件";
                    dataTv.setText(DateUtil.formatRelativeDateStr(datetime) + " " + productQtyStr);
                }

                if (sync.getSyncTypeNumber() == 12) {
                    //Type==12 进货流水
                    stateIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.flow_in_icon));
                    String fromName = fromStore;
                    if (TextUtils.isEmpty(fromName)) {
                        fromName = getString(R.string.product_flow_our_shop);
                    }
                    nameTv.setText(getString(R.string.flow_from) + " " + fromName);
                } else {
                    stateIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.flow_out_icon));
                    nameTv.setText(getString(R.string.flow_send_to) + " " + toStore);
                }
                // Recording the bound sync lets getView skip rebinding a recycled view that
                // already shows it.
                sdkSync = sync;
            }
        }
    }
}

/*
 * Lets the user pick a warehouse from a list and hands the choice back to the caller. onCreate
 * reads the previously selected entry and makes each row tap return that row's RepertoryUser under
 * the same extra key. It then shows a list holding only the default warehouse and asks the server
 * for warehouse users. Every reply, success or failure, ends in loadWarehouses, which drops the
 * current user's own entry, puts the default warehouse first and attaches a fresh adapter.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.RepertoryUser;
import cn.valririo.www.util.json.JsonParser;
import cn.valririo.www.vo.SdkUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WareHouseSelectorActivity extends PopBaseActivity {
    TextView titleTv;
    ImageButton closeIb;
    ListView storeLs;
    TextView nullTv;
    LinearLayout nullLl;


    private WarehouseAdapter adapter;
    /**
     * The request callback, loadWarehouses and the adapter all share this list. loadWarehouses
     * inserts the default entry at index 0 on every call, so the list must be cleared or replaced
     * before each call.
     */
    private List<RepertoryUser> users = new ArrayList<>();

    private RepertoryUser selectedUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehouse_selector);
        ButterKnife.bind(this);

        registerBus();

        selectedUser = (RepertoryUser) getIntent().getSerializableExtra("selected_user");

        storeLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes users directly, which holds because the default
                // entry sits at index 0 in both users and the list.
                selectedUser = users.get(position);

                setResult(Activity.RESULT_OK, new Intent().putExtra("selected_user", selectedUser));
                finish();
            }
        });

        // Called before the request so the default warehouse can be picked straight away, before
        // the server replies.
        loadWarehouses();

        requestWarehouseUsers();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void requestWarehouseUsers() {
        showDefaultLoading();

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryWarehouseUserUsers");
        VolleyRequests.addRequest(url, this, new HashMap<>(ApiConfig.baseParams), null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                dismissLoading();

                AppLog.printLong("response...." + apiRespondData.getRaw());

                users.clear();
                // A status of error, in any letter case, keeps the emptied list, so only the
                // default warehouse is shown.
                if (!"error".equalsIgnoreCase(apiRespondData.getStatus())) {
                    users = JsonParser.parseList(apiRespondData.getRaw(), "data", RepertoryUser.class);
                }

                loadWarehouses();
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                dismissLoading();

                users.clear();
                loadWarehouses();
            }
        });
    }

    private void loadWarehouses() {
        SdkUser sdkUser = AppGlobals.sdkUser;

        // 把当前用户从列表里排除
        for (RepertoryUser user : users) {
            // Only the first entry whose userId equals the current user's id is removed. Breaking
            // right after remove stops the for-each iterator from advancing over the changed list,
            // which would throw ConcurrentModificationException. For example, entries with userIds
            // 5 and 9 and a current id of 9 become the default entry followed by 5.
            if (sdkUser != null && sdkUser.getId() == user.getUserId()) {
                users.remove(user);
                break;
            }
        }

        // 顶部显示默认仓库
        RepertoryUser defaultUser = new RepertoryUser(sdkUser);
        // The label is the default-warehouse string followed by the current user's company in
        // parentheses.
        defaultUser.setCompany(getString(R.string.default_warehouse) + "(" + sdkUser.getCompany() + ")");
        users.add(0, defaultUser);

        adapter = new WarehouseAdapter();
        storeLs.setAdapter(adapter);
    }

    class WarehouseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_single_radio, null);
            }

            WareHouseSelectorActivity.WarehouseAdapter.WarehouseViewHolder holder = (WarehouseViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new WarehouseViewHolder(convertView);
            }

            // A new holder starts at -1 and is always bound; a recycled holder is bound again only
            // for a different position, and the tag is set whenever it binds.
            if (holder.position != position) {
                holder.bindView(position);
                convertView.setTag(holder);
            }

            // The activated state is refreshed on every call, outside the bind guard, because the
            // selection is checked against the row's userId and not stored in the holder.
            if (selectedUser != null && selectedUser.getUserId() == users.get(position).getUserId()) {
                holder.checkIv.setActivated(true);
            } else {
                holder.checkIv.setActivated(false);
            }

            return convertView;
        }

        class WarehouseViewHolder {
            LinearLayout rootLl;
            TextView nameTv;
            ImageView checkIv;

            int position = -1;

            WarehouseViewHolder(View convertView) {
                rootLl = (LinearLayout) convertView.findViewById(R.id.root_ll);
                nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
            }

            void bindView(int position) {
                nameTv.setText(users.get(position).getCompany());

                this.position = position;
            }
        }
    }
}

/*
 * Collects new category names under one parent category and submits them to the server in a single
 * batch. The parent uid comes from the launching intent. Typed names go into the in-memory
 * categoryNames list, appear in ctgLs through CateAdapter, and can be removed per row. onClick
 * routes clear, add and submit by view id. Only a successful response returns RESULT_OK, and
 * leaving by either back path returns RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.NumberUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class CategoryNameInputActivity extends PopBaseActivity {

    ImageView leftIv;
    AutofitTextView titleTv;
    LinearLayout content_ll;
    LinearLayout empty_ll;
    EditText inputEt;
    AppCompatImageView clear_iv;
    ListView ctgLs;

    private CateAdapter cateAdapter;

    /**
     * Holds the names waiting to be submitted, in the order added. CateAdapter reads this list
     * directly, so each change must be followed by a list refresh and updateEmptyState.
     */
    private List<String> categoryNames = new ArrayList<>();

    private Long parentUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_name_input);
        ButterKnife.bind(this);
        // A missing "parentUid" extra yields 0, and that value is then sent as categoryParentUid
        // for every new category.
        parentUid = getIntent().getLongExtra("parentUid", 0);
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the field has text. Clearing the field from code
                // also passes through here and hides the icon again.
                if (s.length() > 0) {
                    clear_iv.setVisibility(View.VISIBLE);
                } else {
                    clear_iv.setVisibility(View.GONE);
                }
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_iv:
                inputEt.setText("");
                break;
            case R.id.add_btn:
                // Empty input only shows a hint toast. A name is rejected when List.contains finds
                // an equal string, so the match is exact and case-sensitive: with "Tea" already
                // listed, "tea" is still accepted.
                if (inputEt.getText().toString().length() > 0) {
                    String name = inputEt.getText().toString();
                    if (categoryNames.contains(name)) {
                        showToastTextShort(getString(R.string.ctg_name_exist));
                        return;
                    }
                    categoryNames.add(inputEt.getText().toString());
                    cateAdapter = new CateAdapter();
                    ctgLs.setAdapter(cateAdapter);
                    // Clearing the field readies it for the next name and, through the text
                    // watcher, hides clear_iv.
                    inputEt.setText("");
                    updateEmptyState();
                } else {
                    showToastTextShort(getString(R.string.hys_add_category_input));
                }
                break;
            case R.id.right_tv:
                // All collected names go in one request. With an empty list nothing is sent and a
                // prompt toast appears instead.
                if (categoryNames != null && categoryNames.size() > 0) {
                    showToastResShort(R.string.hys_add_category_loading);
                    String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "/pos/v1/product/batchAddCategory");
                    // Copies the shared common parameters into a new map, so this request's extra
                    // keys leave ApiConfig.commonParams unchanged.
                    Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
                    params.put("productCategorys", buildCategoryList(categoryNames));
                    params.put("account", AppGlobals.valririoAccount.getAccount());
                    VolleyRequests.addRequest(url, this, params, null, null, new ApiCallback() {
                        @Override
                        public void success(ApiRespondData data) {
                            AppLog.printLong("success...state.." + data.getStatus() + "...errormessage=" + data.getAllErrorMessage() + "...message=" + data.getMessage());
                            dismissLoading();
                            // Only a success status closes the screen with RESULT_OK. Otherwise
                            // the server's error text is shown and the list stays for another
                            // attempt.
                            if (data.isSuccess()) {
                                showToastResShort(R.string.add_product_category_success);
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                showToastTextShort(data.getAllErrorMessage());
                            }
                        }

                        @Override
                        public void error(ApiRespondData data) {
                            dismissLoading();
                            // With no Volley error the server answered with a failure, so its
                            // message is shown. A real network error opens the warning dialog
                            // while isActive is true and otherwise falls back to a toast.
                            if (data.getVolleyError() == null) {
                                showToastTextShort(data.getAllErrorMessage());
                            } else if (isActive) {
                                NetWarningDialogFragment.newInstance().showFromActivity(CategoryNameInputActivity.this);
                            } else {
                                showToastResShort(R.string.net_error_warning);
                            }
                        }
                    });
                } else {
                    showToastTextShort(getString(R.string.hys_add_category_pls));
                }
                break;
        }
    }

    /**
     * Turns each name into one request map with a fresh uid from NumberUtil2.generateUid, the
     * shared parentUid, enable 1 and order 0. For example, names "A" and "B" with parentUid 7 give
     * two maps, both with categoryParentUid 7 and different categoryUid values.
     */
    private List buildCategoryList(List<String> lists) {
        List results = new ArrayList();
        for (String s : lists) {
            Map map = new HashMap();
            map.put("categoryUid", NumberUtil2.generateUid());
            map.put("categoryParentUid", parentUid);
            map.put("categoryName", s);
            map.put("enable", 1);
            map.put("categoryOrder", 0);
            results.add(map);
        }
        return results;
    }

    @Override
    protected void onDestroy() {
        ClickGuard.hideKeyboard(inputEt);
        super.onDestroy();
    }

    @Override
    public void onTitleLeftClick(View view) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed here and ends the activity with RESULT_CANCELED, as the
            // title's left button does, so any unsent names are dropped.
            case KeyEvent.KEYCODE_BACK:
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the list area when at least one name is pending and the empty placeholder otherwise.
     * It runs after every add and remove.
     */
    private void updateEmptyState() {
        if (categoryNames.isEmpty()) {
            content_ll.setVisibility(View.GONE);
            empty_ll.setVisibility(View.VISIBLE);
        } else {
            content_ll.setVisibility(View.VISIBLE);
            empty_ll.setVisibility(View.GONE);
        }
    }

    class CateAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return categoryNames.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.adapter_ctg_add, parent, false);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }
            // bindName runs only when the holder's remembered position differs. A newly created
            // holder starts at -1, so it always binds.
            if (holder.position != position) {
                holder.bindName(position);
            }
            // The close listener is set again on every getView, so it removes the entry at the
            // position this row currently shows.
            holder.closeIv.setOnClickListener(v -> removeItem(position, v));

            return convertView;
        }

        /**
         * Removes by index, then refreshes the rows and the empty state so that the list, the
         * adapter count and the placeholder agree.
         */
        private void removeItem(int position, View view){
            categoryNames.remove(position);
            notifyDataSetChanged();
            updateEmptyState();
        }

        class ViewHolder {
            TextView nameTv;
            ImageView closeIv;
            int position = -1;

            ViewHolder(View convertView) {
                ButterKnife.bind(this, convertView);
            }

            void bindName(int position) {
                nameTv.setText(categoryNames.get(position));
                this.position = position;
            }

        }
    }
}

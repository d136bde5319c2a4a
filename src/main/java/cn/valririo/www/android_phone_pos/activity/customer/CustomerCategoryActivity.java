/*
 * Shows a pop-up list of customer categories and returns the tapped one to the caller as the
 * "category" result extra, or a cancelled result when closed. On first focus it takes the full
 * list from the launching intent. When the intent has none, it requests the list and waits for the
 * answer in onHttpRespond, which arrives over the event bus. Every list change goes through
 * filterCategories, which rebuilds displayedCategories from allCategories and the keyword. The
 * adapter and the item click both index that same list, so positions stay consistent. A failed
 * request ends the activity.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.SdkCustomerCategory;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomerCategoryActivity extends PopBaseActivity {
    TextView titleTv;
    EditText keywordEt;
    LinearLayout searchLl;
    View dv;
    ListView itemLs;

    /**
     * The search row and divider appear only when there are more than this many categories: 10
     * categories keep them hidden, 11 show them.
     */
    private static int searchThreshold = 10;

    /**
     * 所有顾客分类列表
     */
    private SdkCustomerCategory[] allCategories;
    /**
     * 过滤后的顾客分类列表
     */
    private List<SdkCustomerCategory> displayedCategories = new ArrayList<>();
    /**
     * 之前选择的顾客分类_如果之前未选择则为 null
     */
    private SdkCustomerCategory selectedCategory = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_single_item_select);
        ButterKnife.bind(this);
        // Registering on the bus lets the @Subscribe method onHttpRespond receive request results.
        registerBus();

        titleTv.setText(R.string.category);

        // 监听输入筛选文字
        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Each edit refilters from the full list, so deleting characters widens the
                // results again.
                filterCategories(str);
            }
        });

        // 选择监听器
        itemLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered list, which is the same list the current adapter
                // draws from.
                SdkCustomerCategory selected = displayedCategories.get(position);
                Intent intent = new Intent();
                intent.putExtra("category", selected);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /*
     * 关闭返回事件
     */
    public void onClick() {
        // Called by the bound close button; the caller receives no category.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }


    @Override
    protected boolean initOnFirstFocus() {
        // The extra may be absent, which leaves selectedCategory null.
        selectedCategory = (SdkCustomerCategory) getIntent().getSerializableExtra("category");
        allCategories = (SdkCustomerCategory[]) getIntent().getSerializableExtra("customerCategories");
        // With no list in the intent, the data comes from the server and filtering waits for the
        // response.
        if (allCategories == null)
            fetchCustomerCategories();
        else
            filterCategories(null);
        return super.initOnFirstFocus();
    }

    /**
     * 向服务器请求所有的顾客分类列表
     */
    private void fetchCustomerCategories() {
        // The tag is registered through addTag so onHttpRespond accepts the matching response, and
        // the response branch recognises it by the getCustomerCategories suffix.
        String tag = this.tag + "getCustomerCategories";
        CustomerRequests.queryCustomerCategories(tag);
        addTag(tag);
        showLoadingRes(R.string.get_customer_category);
    }

    /**
     * 根据输入的文字来过滤所有顾客分类
     */
    private void filterCategories(String keyword) {
        // Visibility depends on the full list size, not the filtered one, so the search box stays
        // visible while a keyword narrows the results.
        if (allCategories != null && allCategories.length > searchThreshold) {
            // 数据量足够多 显示出搜索框和分隔线
            searchLl.setVisibility(View.VISIBLE);
            dv.setVisibility(View.VISIBLE);
        } else {
            // 数据量少 隐藏搜索框和分隔线
            searchLl.setVisibility(View.GONE);
            dv.setVisibility(View.GONE);
        }

        displayedCategories.clear();
        // TextUtils.isEmpty treats null and "" alike, so both the initial calls with null and a
        // cleared search box show every category.
        if (TextUtils.isEmpty(keyword)) {
            // 无搜索条件
            displayedCategories.addAll(Arrays.asList(allCategories));
        } else {
            // 按名称和折扣过滤
            for (SdkCustomerCategory category : allCategories) {
                // Matching is a case-sensitive substring test on the name or on the discount's
                // string form; for example, keyword "8" keeps a category whose discount prints as
                // 0.85 even if its name has no 8.
                if (category.getName().contains(keyword) || category.getDiscount().toString().contains(keyword))
                    displayedCategories.add(category);
            }
        }

        // A fresh adapter is set after every filter so the list redraws from the rebuilt
        // displayedCategories.
        itemLs.setAdapter(new CategoryAdapter());
    }

    /**
     * 请求结果的监听回调
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();
        // Responses whose tag was not added by this activity are ignored.
        if (tags.contains(tag)) {
            dismissLoading();
            if (respondData.isSuccess()) {
                if (tag.contains("getCustomerCategories")) {
                    SdkCustomerCategory[] returned = (SdkCustomerCategory[]) respondData.getResult();
                    // The fetched array and the earlier selection go through
                    // prependDefaultCategory, and its return value becomes the full list.
                    allCategories = CustomerRequests.prependDefaultCategory(returned, selectedCategory);
                    filterCategories(null);
                }
            } else {
                // Without a Volley error, the failure's messages are shown as a toast and the
                // screen closes; with one, a network warning dialog is offered instead.
                if (respondData.getVolleyError() == null) {
                    showToastTextShort(respondData.getAllErrorMessage());
                    cancelAndFinish();
                } else {
                    // The dialog is shown only while isActive is set; however it ends, whether by
                    // cancel, result or dismiss, the activity finishes.
                    if (isActive) {
                        NetWarningDialogFragment netWarningDialogFragment = NetWarningDialogFragment.newInstance();
                        netWarningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                            @Override
                            public void onCancel() {
                                cancelAndFinish();
                            }

                            @Override
                            public void onResult(Intent intent) {
                                cancelAndFinish();
                            }

                            @Override
                            public void onDismiss() {
                                cancelAndFinish();
                            }
                        });
                        netWarningDialogFragment.showFromActivity(this);
                    }
                }
            }
        }
    }

    /**
     * 顾客分类列表的适配器
     */
    class CategoryAdapter extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return displayedCategories.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedCategories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated only when the list offers no view to reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_single_arrow, parent, false);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The holder is kept in the row's tag, so a recycled row keeps its bound views.
            if (holder == null)
                holder = new ViewHolder(convertView);
            // Rebinding is skipped when the holder already shows this position.
            if (holder.position != position)
                holder.bindItem(position);
            convertView.setTag(holder);
            return convertView;
        }

        /**
         * 列表项布局的ViewHolder
         */
        class ViewHolder {
            TextView nameTv;
            ImageView selectArrow;
            LinearLayout rootLl;

            /**
             * -1 matches no list position, so a new holder is always bound on first use.
             */
            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bindItem(int pos) {
                // The row text is the name, a slash, then the discount's string form.
                nameTv.setText(displayedCategories.get(pos).getName() + "/" + displayedCategories.get(pos).getDiscount());
                position = pos;
            }
        }
    }
}

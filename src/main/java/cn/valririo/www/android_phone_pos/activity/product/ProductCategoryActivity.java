/*
 * Lets the user pick a product category from the category tree and returns the choice under
 * "categoryOption" as the activity result. The screen starts on the top-level options from
 * CategoryDao; a tap on an option whose uid is null or 0, or that has no child options, returns
 * it, while a tap on one with children replaces the list with those children. parentUid is the
 * shared navigation state: back, from the title icon or the hardware key, goes to the top level
 * when it is set and leaves otherwise, and the add button passes it to the name-input screen. A
 * refresh event of type 10 rebuilds the top level on the UI thread.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.CategoryDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ProductCategoryActivity extends BaseActivity {

    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    ListView ctgLs;

    /**
     * Top-level options, kept so back and reload can return to them without another query.
     */
    private List<SdkCategoryOption> allCategories;
    /**
     * The list the adapter and the click listener both index by position; replace it only through
     * setCategories.
     */
    private List<SdkCategoryOption> displayedCategories;
    private CategoryAdapter categoryAdapter;
    /**
     * Option handed in by the caller, used only to mark its row activated; stays null when the
     * intent has no extra.
     */
    private SdkCategoryOption selectedCategoryOption;
    /**
     * Set on every item tap to the tapped option's uid; null at the start and after going back or
     * reloading, and 0 is treated the same as null.
     */
    private Long parentUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_ctg);
        // Must run before any view field is used below.
        ButterKnife.bind(this);

        registerBus();

        selectedCategoryOption = (SdkCategoryOption) getIntent().getSerializableExtra("categoryOption");

        titleTv.setText(R.string.category);
        allCategories = CategoryDao.getInstance().queryTopCategoryOptions();
        ctgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: a tap on a parent with uid 5 leaves parentUid at 5 after the list
                // switches to its children.
                parentUid = displayedCategories.get(position).getSdkCategory().getUid();
                AppLog.printLong("onItemClick position = " + position);
                AppLog.printLong("parentUid = " + String.valueOf(parentUid));
                // A null or zero uid is returned at once without asking CategoryDao for children.
                if (parentUid == null || parentUid.compareTo(0L) == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("categoryOption", (Serializable) displayedCategories.get(position));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // Children come from CategoryDao here, while the row icon in the adapter comes
                    // from AppGlobals.categoryOptionsByUid.
                    List<SdkCategoryOption> parentCategoryChildOptions = CategoryDao.getInstance().queryChildOptionsForClient(parentUid);
                    if (ListUtils.isNotEmpty(parentCategoryChildOptions)) {
                        String eShopDisplayName = displayedCategories.get(position).geteShopDisplayName();
                        titleTv.setText(eShopDisplayName);
                        // A tap on a child repeats the same test, so deeper levels also open in
                        // place, but back always returns straight to the top level.
                        setCategories(parentCategoryChildOptions);
                    } else {
                        // A parent with no child options is returned like a leaf.
                        Intent intent = new Intent();
                        intent.putExtra("categoryOption", (Serializable) displayedCategories.get(position));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        setCategories(allCategories);

        rightIv.setVisibility(View.VISIBLE);

    }

    @Override
    public void onTitleLeftClick(View view) {
        // Null is tested first because the comparison with 0L unboxes parentUid.
        if (parentUid == null || parentUid == 0L) {
            super.onTitleLeftClick(view);
        } else {
            titleTv.setText(R.string.category);
            setCategories(allCategories);
            parentUid = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick(leftIv);
            // Returning true consumes the back key, so the default finish does not run while a
            // sublevel is open.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void setCategories(List<SdkCategoryOption> categories) {
        // The list is assigned before the new adapter is set because the adapter reads
        // displayedCategories on each call.
        displayedCategories = categories;
        categoryAdapter = new CategoryAdapter();
        ctgLs.setAdapter(categoryAdapter);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.right_iv:
                // Adding a category needs AppConfig.hasAddProductAuth; without it only a toast is
                // shown.
                if (AppConfig.hasAddProductAuth) {
                    // parentUid is null at the top level or holds the uid of the last tapped
                    // parent.
                    ActivityLauncher.openCategoryNameInput(this, parentUid);
                } else {
                    showToastTextShort(getString(R.string.has_no_auth));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK for request 118 only a single-button notice is shown; the list itself is
        // not reloaded here.
        if (requestCode == 118 && resultCode == Activity.RESULT_OK) {
            WarningDialogFragment warning = WarningDialogFragment.createWithMessageRes(R.string.hys_add_category_success_notice);
            warning.setUseSingleButton(true);
            warning.showFromActivity(this);
        }
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        int type = event.getType();
        AppLog.printLong("onRefreshEvent type = " + type);
        // The event may arrive off the UI thread, so the reload is posted with runOnUiThread;
        // other types are only logged.
        if (type == 10) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reloadCategories();
                }
            });
        }
    }

    /**
     * Resets the screen to a fresh top-level query and drops any sublevel the user had opened.
     */
    private void reloadCategories() {
        allCategories = CategoryDao.getInstance().queryTopCategoryOptions();
        titleTv.setText(R.string.category);
        setCategories(allCategories);
        parentUid = null;
    }

    class CategoryAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public CategoryAdapter() {
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return displayedCategories.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null; callers index displayedCategories directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.adapter_product_add_ctg, parent, false);
            }

            // The holder lives in the row's tag; a fresh row gets a new holder with position -1,
            // which forces bindData.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }
            // Name and icon are rebound only when the holder last showed another position; the
            // activated state below is recomputed on every call.
            if (holder.position != position) {
                holder.bindData(position);
            }

            SdkCategoryOption widgetOption = displayedCategories.get(position);
            // The whole row is activated when it equals the caller's option; with no selection
            // every row is cleared.
            if (selectedCategoryOption != null) {
                if (selectedCategoryOption.equals(widgetOption)) {
                    AppLog.printLong("setActivated true");
                    convertView.setActivated(true);
                    AppLog.printLong("holder.state.isActivated() = " + holder.stateIv.isActivated());
                } else {
                    AppLog.printLong("setActivated false");
                    convertView.setActivated(false);
                }
            } else {
                AppLog.printLong("selectedCategoryOption == null");
                convertView.setActivated(false);
            }

            // Stored after the checks so a new holder is reused when this row comes back as
            // convertView.
            convertView.setTag(holder);

            return convertView;
        }

        class ViewHolder {
            int position;
            TextView nameTv;
            ImageView stateIv;

            ViewHolder(View view) {
                // -1 marks a holder not yet bound to any position.
                position = -1;
                ButterKnife.bind(this, view);
            }

            void bindData(int position) {
                SdkCategoryOption option = displayedCategories.get(position);
                SdkCategory category = option.getSdkCategory();
                nameTv.setText(option.getSdkCategory().getName());
                Long uid = category.getUid();
                // The arrow drawable marks options with a non-empty child list in
                // AppGlobals.categoryOptionsByUid; all others get the radio-button drawable.
                List<SdkCategoryOption> list = AppGlobals.categoryOptionsByUid.get(uid);
                if (ListUtils.isNotEmpty(list)) {
                    stateIv.setImageResource(R.drawable.setting_arrow_bg);
                } else {
                    stateIv.setImageResource(R.drawable.product_category_radio_button);
                }

                this.position = position;
            }
        }
    }

}

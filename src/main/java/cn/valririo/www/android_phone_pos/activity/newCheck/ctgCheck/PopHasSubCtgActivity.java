/*
 * Popup screen that lists the sub-categories of one parent category, each with a count of finished
 * products, and lets the user confirm or cancel. onCreate reads the parentCategory and
 * subcategories extras, titles the screen with the parent's name and fills the list through
 * SubcategoryAdapter. OK returns RESULT_OK with the starting intent, and close goes through
 * cancelAndFinish. Counts are read from StockTakingManager each time a row is bound to a new
 * position.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCategoryOption;

import deadline.statebutton.StateButton;

import java.util.List;

public class PopHasSubCtgActivity extends PopBaseActivity {
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.close_ib)
    ImageButton closeIb;
    @Bind(R.id.lv)
    ListView lv;
    @Bind(R.id.ok_btn)
    StateButton okBtn;

    private List<SdkCategoryOption> subCategories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_ctg_check_ctg_include_sub);
        ButterKnife.bind(this);
        registerBus();

        // Both extras are required. A missing parentCategory fails on the title line, and a
        // missing subcategories list fails as soon as the adapter asks for its size.
        subCategories = (List<SdkCategoryOption>) getIntent().getSerializableExtra("subcategories");
        SdkCategoryOption parentCategory = (SdkCategoryOption) getIntent().getSerializableExtra("parentCategory");
        titleTv.setText(getString(R.string.ctg_has_sub, parentCategory.geteShopDisplayName()));
        lv.setAdapter(new SubcategoryAdapter());
    }

    @OnClick({R.id.close_ib, R.id.ok_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                cancelAndFinish();
                break;
            case R.id.ok_btn:
                // Sends back the starting intent, so the caller gets the same extras it passed in.
                setResult(Activity.RESULT_OK, getIntent());
                finish();
                break;
        }
    }

    class SubcategoryAdapter extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return subCategories.size();
        }

        @Override
        public Object getItem(int i) {
            return subCategories.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are just positions in subCategories.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_ctg_check_ctg_progress, viewGroup, false);
            }
            // A recycled row keeps its holder in its tag, so view binding runs only once per
            // inflated view.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            // Rebinds only when the row now shows a different position. A row redrawn at the same
            // position keeps its old count, even if the counts have changed since.
            if (holder.position != i) {
                holder.bindPosition(i);
            }

            return view;
        }

        class ViewHolder {
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.status_tv)
            TextView statusTv;

            /**
             * -1 marks a holder that has not been bound yet, so the first bindPosition always
             * fills it.
             */
            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bindPosition(int position) {
                if (this.position != position) {
                    SdkCategoryOption categoryOption = subCategories.get(position);
                    nameTv.setText(categoryOption.geteShopDisplayName());
                    // The count starts with this category's own entry in categoryProductCounts, or
                    // 0 if it has none. It then adds each child's entry, skipping children with no
                    // entry. For example, an own count of 5 with children at 2 and none gives 7.
                    long parentUid = categoryOption.getSdkCategory().getUid();
                    Long finishCount = StockTakingManager.categoryProductCounts.get(parentUid);
                    if (finishCount == null) {
                        finishCount = 0l;
                    }

                    // This local list shadows the adapter's field. It holds the children that
                    // StockTakingManager keeps for this category, not the rows of this popup.
                    List<SdkCategoryOption> subCategories = StockTakingManager.childCategoryOptions.get(parentUid);
                    if (ListUtils.isNotEmpty(subCategories)) {
                        for (SdkCategoryOption sub : subCategories) {
                            Long subCount = StockTakingManager.categoryProductCounts.get(sub.getCategoryUid());
                            if (subCount != null) {
                                finishCount += subCount;
                            }
                        }
                    }

                    statusTv.setText(finishCount + "");
                    this.position = position;
                }
            }
        }
    }
}

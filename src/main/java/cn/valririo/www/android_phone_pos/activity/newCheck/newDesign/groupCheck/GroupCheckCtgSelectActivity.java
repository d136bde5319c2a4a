/*
 * Lets the user pick categories of the current stock-taking plan for a new sub-plan, then hands
 * the picks to a confirmation screen. loadCategories builds the list from StockTakingManager's
 * shared static maps. It drops categories that have no products in themselves or in any direct
 * child, marks those already in an in-progress or finished child plan, and moves the marked ones
 * to the end. Row taps toggle selectedOptions, which both the adapter and updateSelectionInfo
 * read. A selection returned under request 133 is added in onActivityResult.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置子盘点方案时，选择盘点的分类列表
 */
public class GroupCheckCtgSelectActivity extends BaseActivity {
    ImageView leftIv;
    AppCompatTextView titleTv;
    ImageView rightIv;
    ListView lv;
    TextView infoTv;
    TextView createBtn;

    /**
     * Categories the user has picked, in tap order. loadCategories replaces this with an empty
     * list, so a reload drops earlier picks. onViewClicked passes it on.
     */
    private List<SdkCategoryOption> selectedOptions = new ArrayList<>();

    /**
     * Rows shown in the list: selectable categories first, then in-progress ones, then finished
     * ones. The adapter and the click listener both index it by position.
     */
    private List<SdkCategoryOption> categoryList;
    /**
     * 进行中的分类列表
     */
    private List<SdkCategoryOption> checkingList;
    /**
     * 已完成的分类列表
     */
    private List<SdkCategoryOption> finishedList;
    private CtgAdapter adapter;

    /**
     * For each selected category, adds its own product count to the counts of its direct children,
     * treating a missing count as zero. For example, own 5 plus children 3 and missing gives 8. It
     * then refreshes the summary text and redraws the rows so their check marks follow the
     * selection.
     */
    private void updateSelectionInfo() {
        long skuCount = 0L;
        for (SdkCategoryOption sdkCategoryOption : selectedOptions) {
            long currentCtgUid = sdkCategoryOption.getSdkCategory().getUid();
            Long cnt = StockTakingManager.categoryProductCounts.get(currentCtgUid);
            if (cnt == null) {
                cnt = 0L;
            }
            List<SdkCategoryOption> childCtgList = StockTakingManager.childCategoryOptions.get(currentCtgUid);
            if (ListUtils.isNotEmpty(childCtgList)) {
                for (SdkCategoryOption childCtg : childCtgList) {
                    Long tmp = StockTakingManager.categoryProductCounts.get(childCtg.getCategoryUid());
                    if (tmp != null) {
                        cnt = cnt + tmp;
                    }
                }
            }
            skuCount = skuCount + cnt;
        }

        infoTv.setText(getString(R.string.ctg_check_select_info, selectedOptions.size(), (int) skuCount));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctg_check_subproject_ctg_select);
        // Must run before titleTv, lv or infoTv are used below, including inside loadCategories.
        ButterKnife.bind(this);

        titleTv.setText(R.string.ctg_check_ctg_choose_titile);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes categoryList, the same list the adapter shows.
                SdkCategoryOption currentOption = categoryList.get(position);
                // Rows whose category is already in a child plan ignore taps.
                if (finishedList.contains(currentOption) || checkingList.contains(currentOption)) {
                    return;
                }

                // indexOf compares with equals. A result of -1 means the category is not selected
                // yet, so the tap adds it; any other result removes it.
                int selectedCtgIndex = selectedOptions.indexOf(currentOption);

                if (selectedCtgIndex == -1) {
                    // A category with children is never added directly. The sub-category screen
                    // opens instead and the selection stays unchanged.
                    List<SdkCategoryOption> childOptions = AppGlobals.sellingState.getChildCategories(currentOption.getCategoryUid(), false);
                    if (ListUtils.isNotEmpty(childOptions)) {
                        ActivityLauncher.openHasSubCtg(GroupCheckCtgSelectActivity.this, currentOption, childOptions);
                        return;
                    }

                    selectedOptions.add(currentOption);
                } else {
                    selectedOptions.remove(selectedCtgIndex);
                }

                updateSelectionInfo();
            }
        });

        loadCategories();
    }

    private void loadCategories() {
        // Copies the shared list, so the removals below leave StockTakingManager.categoryOptions
        // untouched.
        categoryList = new ArrayList<>(StockTakingManager.categoryOptions);

        // 把没有商品的分类删除掉
        for (int i = categoryList.size() - 1; i >= 0; i--) {
            // Walking from the end lets remove(i) run without skipping an element. A null uid,
            // -998 and -997 are always dropped.
            Long ctgUid = categoryList.get(i).getCategoryUid();
            if (ctgUid == null || ctgUid == -998L || ctgUid == -997L) {
                categoryList.remove(i);
                continue;
            }

            Long cnt = StockTakingManager.categoryProductCounts.get(ctgUid);
            // A nonzero own count keeps the category. A zero or missing count goes on to check its
            // children.
            if (cnt != null && cnt != 0) {
                continue;
            }

            List<SdkCategoryOption> childCategoryOptions = StockTakingManager.childCategoryOptions.get(ctgUid);
            // With no own products and no children, the category has nothing to count.
            if (ListUtils.isEmpty(childCategoryOptions)) {
                categoryList.remove(i);
                continue;
            }

            // The category is kept if any direct child has a positive count. Only one level of
            // children is checked.
            boolean hasProduct = false;
            for (SdkCategoryOption childOption : childCategoryOptions) {
                Long count = StockTakingManager.categoryProductCounts.get(childOption.getCategoryUid());
                if (count != null && count > 0) {
                    hasProduct = true;
                    break;
                }
            }

            if (!hasProduct) {
                categoryList.remove(i);
            }
        }

        finishedList = new ArrayList<>(20);
        checkingList = new ArrayList<>(20);

        // StockTakingManager.currentPlan is used without a null check, so it must be set before
        // this screen loads.
        List<SyncStockTakingPlan> childrenPlans = StockTakingManager.currentPlan.getChildrenPlans();
        if (ListUtils.isNotEmpty(childrenPlans)) {
            for (SyncStockTakingPlan plan : childrenPlans) {
                List<SyncStockTakingPlanScope> scopes = plan.getScopes();

                if (ListUtils.isNotEmpty(scopes)) {
                    for (SyncStockTakingPlanScope scope : scopes) {
                        for (SdkCategoryOption option : categoryList) {
                            // Scopes are matched to categories by uid against entityKey, and the
                            // break stops at the first match. A plan with a status other than 1 or
                            // 20 leaves the category selectable.
                            if (option.getSdkCategory().getUid() == scope.getEntityKey()) {
                                // 1：进行中，20：已完成
                                if (plan.getStatus() == 1) {
                                    checkingList.add(option);
                                } else if (plan.getStatus() == 20) {
                                    finishedList.add(option);
                                }

                                break;
                            }
                        }
                    }
                }
            }
        }

        // Removing and then re-adding moves in-progress and finished categories to the end, in
        // that order. A category listed by several child plans is added back once per listing.
        categoryList.removeAll(checkingList);
        categoryList.removeAll(finishedList);
        categoryList.addAll(checkingList);
        categoryList.addAll(finishedList);

        adapter = new CtgAdapter();
        lv.setAdapter(adapter);

        // The summary starts at zero because selectedOptions is emptied just below. A reload after
        // a duplicate result therefore clears the user's picks.
        infoTv.setText(getString(R.string.ctg_check_select_info, 0, 0));

        selectedOptions = new ArrayList<>();
    }


    /**
     * Reads categoryList, checkingList, finishedList and selectedOptions straight from the
     * activity, so any change to them shows only after notifyDataSetChanged.
     */
    class CtgAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public CtgAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return categoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return categoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, not category uids, so they change when a reload reorders the
            // list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_ctg_check_select, parent, false);
            }

            // The holder is kept as the row's tag, so a recycled row reuses its bound views
            // instead of looking them up again.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            viewHolder.bindData(categoryList.get(position));

            return convertView;
        }

        class ViewHolder {
            ImageView checkIv;
            TextView nameTv;
            TextView cntTv;

            SdkCategoryOption option;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * An in-progress or finished category shows a status text and a disabled icon. Any
             * other category shows its own count plus its direct children's counts, the same sum
             * as updateSelectionInfo. For example, own 5 plus children 2 and 4 shows 11.
             */
            void bindData(SdkCategoryOption option) {
                this.option = option;

                nameTv.setText(option.geteShopDisplayName());

                if (checkingList.contains(option)) {
                    cntTv.setText(R.string.is_checking);
                    checkIv.setEnabled(false);
                } else if (finishedList.contains(option)) {
                    cntTv.setText(R.string.has_checked);
                    checkIv.setEnabled(false);
                } else {
                    Long cnt = StockTakingManager.categoryProductCounts.get(option.getCategoryUid());
                    if (cnt == null) {
                        cnt = 0L;
                    }

                    List<SdkCategoryOption> childCtgList = StockTakingManager.childCategoryOptions.get(this.option.getCategoryUid());
                    if (ListUtils.isNotEmpty(childCtgList)) {
                        for (SdkCategoryOption childCtg : childCtgList) {
                            Long tmp = StockTakingManager.categoryProductCounts.get(childCtg.getCategoryUid());
                            if (tmp != null) {
                                cnt = cnt + tmp;
                            }
                        }
                    }

                    cntTv.setText("" + cnt);

                    checkIv.setEnabled(true);
                    // The activated state marks the row as selected. Because it is recomputed on
                    // every bind, rows follow selectedOptions after notifyDataSetChanged.
                    if (selectedOptions.contains(this.option)) {
                        checkIv.setActivated(true);
                    } else {
                        checkIv.setActivated(false);
                    }
                }
            }
        }
    }

    /**
     * Runs on a tap of the bound create button. With no selection it only shows a toast. The plan
     * name is taken unchanged from the launching intent's PLAN_NAME extra and is null if that
     * extra is absent.
     */
    public void onViewClicked() {
        if (ListUtils.isNotEmpty(selectedOptions)) {
            ActivityLauncher.openGroupProjectCreateConfirm(this, selectedOptions, getIntent().getStringExtra("PLAN_NAME"));
        } else {
            showToastResShort(R.string.select_category_first);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the confirmation screen's result. OK finishes this screen with OK.
        // RESULT_FIRST_USER reports a duplicated category and reloads the list. 6012 is passed up
        // unchanged. Any other code leaves the screen as it is.
        if (requestCode == 186) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == RESULT_FIRST_USER) {
                showToastResShort(R.string.subproject_create_ctg_duplicated);
                loadCategories();
            } else if (resultCode == 6012) {
                setResult(6012);
                finish();
            }
        } else if (requestCode == 133 && resultCode == RESULT_OK) {
            // data is read without a null check, so an OK result for request 133 must carry a
            // parentCategory extra. The option is appended without checking whether it is already
            // selected.
            SdkCategoryOption selectedOption = (SdkCategoryOption) data.getSerializableExtra("parentCategory");
            selectedOptions.add(selectedOption);
            updateSelectionInfo();
        }
    }
}

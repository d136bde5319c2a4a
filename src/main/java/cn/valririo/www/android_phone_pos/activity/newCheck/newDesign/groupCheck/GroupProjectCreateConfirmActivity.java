/*
 * Shows the name and chosen categories of a sub-plan about to be created and, on confirm, sends it
 * to the server, then reloads the unfinished plans before closing. Categories arrive as
 * "subprojectCategories" and the name as "PLAN_NAME", and the name can be edited through request
 * 185. createPlan builds one category scope per option, lets StockTakingManager build the plan and
 * records its parent uid. Responses come over the event bus and are told apart by tag suffix. Both
 * a created plan and a refusal with an error code lead to reloadPlans, whose response makes the
 * matching parent plan current and finishes with the stored result.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.api.StockTakingApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategoryOption;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组盘点：确认创建子盘点。Creates a sub-plan (type 3) of the current group plan over the chosen
 * categories, then reloads the unfinished plans. Results: RESULT_OK when created,
 * RESULT_FIRST_USER when the server refused the categories, 6012 when the group plan is gone.
 */
public class GroupProjectCreateConfirmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The options chosen on the previous screen, in display order. createPlan turns each into one
     * scope, and the adapter shows each as one row.
     */
    private List<SdkCategoryOption> categories;
    private String planName;
    /**
     * Set in createPlan and read by the reload response to pick which returned plan becomes
     * current. It stays 0 until a create is sent.
     */
    private long parentPlanUid;
    /**
     * The result handed back once the unfinished plans are reloaded.
     */
    private int pendingResult = RESULT_OK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_project_create_confirm);
        // Registered before any request goes out, so the bus can deliver both responses to
        // onHttpRespond.
        registerBus();

        categories = (List<SdkCategoryOption>) getIntent().getSerializableExtra("subprojectCategories");
        planName = getIntent().getStringExtra("PLAN_NAME");
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.confirm_create);
        ((TextView) findViewById(R.id.project_name_title_tv)).setText(R.string.sub_check);
        ((TextView) findViewById(R.id.project_name_tv)).setText(planName);
        ((ListView) findViewById(R.id.lv)).setAdapter(new CategoryAdapter());

        findViewById(R.id.name_ll).setOnClickListener(this);
        findViewById(R.id.mdf_tv).setOnClickListener(this);
        findViewById(R.id.create_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ignores rapid repeat taps, so one double tap cannot send two create requests or open two
        // editors.
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.name_ll) {
            // Opens the name editor for a type 3 plan with the current name. The edited name comes
            // back as request 185.
            ActivityLauncher.openProjectCreate(this, 3, planName);
        } else if (id == R.id.mdf_tv) {
            cancelAndFinish();
        } else if (id == R.id.create_btn) {
            createPlan();
        }
    }

    private void createPlan() {
        // The uid is made on the device before sending, so every scope can point at the plan it
        // belongs to.
        long planUid = NumberUtil2.generateUid();
        List<SyncStockTakingPlanScope> scopes = new ArrayList<>(categories.size());
        for (SdkCategoryOption option : categories) {
            SyncStockTakingPlanScope scope = new SyncStockTakingPlanScope();
            scope.setStockTakingPlanUid(planUid);
            // 1: product category scope
            scope.setScopeType(1);
            // Example: two chosen categories give two scopes, both carrying planUid and scope type
            // 1, each keyed by its own category uid.
            scope.setEntityKey(option.getCategoryUid());
            scopes.add(scope);
        }
        // Type 3 takes the current group plan's uid as its parent.
        SyncStockTakingPlan plan = StockTakingManager.createPlan(planUid, planName, 3, scopes);
        // Saved now because the reload later replaces currentPlan, and this parent uid is how the
        // group plan is found in the server's list.
        parentPlanUid = plan.getParentPlanUid();
        StockTakingApi.createPlan(tag, plan);
        // Registers the same key that onHttpRespond compares against, so the create answer can be
        // matched to this request.
        addTag(tag + "createPlan");
        showDefaultLoading();
    }

    private void reloadPlans(int result) {
        // Stored so the create outcome survives until the reload answers. The reload's own success
        // or failure does not change it.
        pendingResult = result;
        StockTakingApi.queryUncompletePlans(tag);
        addTag(tag + "queryUnCompletePlan");
        showLoadingRes(R.string.get_stock_taking);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String respondTag = respondData.getTag();
        // Routes by tag suffix: one branch for the create answer, one for the plan reload. Any
        // other tag is ignored.
        if (respondTag.equals(tag + "createPlan")) {
            dismissLoading();
            if (respondData.isSuccess()) {
                reloadPlans(RESULT_OK);
            } else {
                showToastTextShort(respondData.getAllErrorMessage());
                // 6012 finishes at once with that code and no reload. A failure with no error code
                // only shows the toast and leaves the screen open for another try.
                Integer code = respondData.getErrorCode();
                if (code != null && code == 6012) {
                    setResult(6012);
                    finish();
                } else if (code != null) {
                    // The categories clash with another sub-plan: the caller reloads its lists.
                    reloadPlans(RESULT_FIRST_USER);
                }
            }
        } else if (respondTag.equals(tag + "queryUnCompletePlan")) {
            dismissLoading();
            if (respondData.isSuccess()) {
                // A null array leaves currentPlan as it was.
                SyncStockTakingPlan[] plans = (SyncStockTakingPlan[]) respondData.getResult();
                if (plans != null) {
                    for (SyncStockTakingPlan plan : plans) {
                        // Matches the parent uid saved at create time. If no returned plan
                        // matches, currentPlan keeps its old value.
                        if (plan.getUid() == parentPlanUid) {
                            StockTakingManager.currentPlan = plan;
                            break;
                        }
                    }
                }
            } else {
                showToastTextShort(respondData.getAllErrorMessage());
            }
            // Finishes even when the reload failed, still with the create outcome. Example: the
            // plan is created, the reload fails, and the caller gets RESULT_OK with the old
            // currentPlan.
            setResult(pendingResult);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 185 returns the edited name under PLAN_NAME.
        if (requestCode == 185 && resultCode == RESULT_OK) {
            planName = data.getStringExtra("PLAN_NAME");
            ((TextView) findViewById(R.id.project_name_tv)).setText(planName);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rows show each chosen category's name and product count, taken from StockTakingManager's
     * cached maps. It reads the categories field at each call, so it reflects whatever list that
     * field holds.
     */
    class CategoryAdapter extends BaseAdapter {
        private final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both texts are set again on every bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_ctg_check_ctg_confirm, parent, false);
            }
            SdkCategoryOption option = categories.get(position);
            ((TextView) convertView.findViewById(R.id.name_tv)).setText(option.geteShopDisplayName());
            // The category's own count plus its direct children's, as on the selection screen.
            Long cnt = StockTakingManager.categoryProductCounts.get(option.getCategoryUid());
            // A category missing from the count map counts as 0. Example: own count 5, one child
            // with 3 and one child missing from the map gives 8.
            long total = cnt == null ? 0L : cnt;
            List<SdkCategoryOption> children = StockTakingManager.childCategoryOptions.get(option.getCategoryUid());
            // Only direct children are added. Deeper descendants are not counted here.
            if (ListUtils.isNotEmpty(children)) {
                for (SdkCategoryOption child : children) {
                    Long childCnt = StockTakingManager.categoryProductCounts.get(child.getCategoryUid());
                    if (childCnt != null) {
                        total += childCnt;
                    }
                }
            }
            ((TextView) convertView.findViewById(R.id.qty_tv)).setText(String.valueOf(total));
            return convertView;
        }
    }
}

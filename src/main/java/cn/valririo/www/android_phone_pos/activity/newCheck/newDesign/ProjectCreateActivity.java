/*
 * Screen where the user names a new stock-taking plan, or renames an existing one. The plan type
 * from the intent picks the title, the default name and what the next button does. Types 1 and 2
 * create the plan on the server and then reload the uncompleted plans. Types -9994 and -9993 build
 * category scopes and create the plan locally after loading product stocks. The remaining types
 * open a selection screen whose result this screen passes back. Server replies arrive over the
 * event bus in onHttpRespond, matched by request tag, and successful paths end with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgCheckCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.api.StockTakingApi;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.grantland.widget.AutofitTextView;

/**
 * 创建盘点计划
 */
public class ProjectCreateActivity extends BaseActivity {

    /**
     * Defaults to 1 and is replaced by the intent's planType extra. The negative codes are matched
     * literally below and must agree with the callers.
     */
    private int planType = 1;

    /**
     * Non-empty only when the screen was opened to rename a plan. In that case the next button
     * returns the edited name instead of creating a plan.
     */
    private String planName;
    /**
     * Set only by the server-creation path for types 1 and 2.
     */
    private SyncStockTakingPlan plan;

    ImageView leftIv;
    AutofitTextView titleTv;
    TextView rightTv;
    EditText nameEt;
    Button nextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_create);
        ButterKnife.bind(this);
        registerBus();

        // An unknown plan type keeps the layout's default title and button text.
        planType = getIntent().getIntExtra("planType", 1);
        if (planType == 1) {
            titleTv.setText(R.string.store_check);
        } else if (planType == 2) {
            titleTv.setText(R.string.group_check);
        } else if (planType == 3) {
            titleTv.setText(R.string.sub_check);
        } else if (planType == -9999) {
            titleTv.setText(R.string.wk_ctg_check);
        } else if (planType == -9998) {
            titleTv.setText(R.string.brand_check);
        } else if (planType == -9995) {
            titleTv.setText(R.string.wk_tag_check);
        } else if (planType == -9994) {
            titleTv.setText(R.string.wk_self_select_check);
            // Types -9994 and -9993 create the plan directly from the stored category options with
            // no selection screen, so the button text changes to the check-start label.
            nextBtn.setText(R.string.check_start);
        } else if (planType == -9993) {
            titleTv.setText(R.string.wk_rfid_check);
            nextBtn.setText(R.string.check_start);
        } else if (planType == -9997) {
            titleTv.setText(R.string.wk_store_area_check);
        }

        planName = getIntent().getStringExtra("PLAN_NAME");
        // Both branches select the whole text, so typing replaces the suggested name.
        if (!TextUtils.isEmpty(planName)) {
            nameEt.setText(planName);
            nameEt.selectAll();
        } else {
            // The default name embeds the logged-in cashier's name through a format string chosen
            // by plan type. An unknown type leaves the field unchanged.
            String cashierName = AppGlobals.getLoginCashierName();
            if (planType == 1) {
                nameEt.setText(getString(R.string.default_project_name_store, cashierName));
            } else if (planType == 2) {
                nameEt.setText(getString(R.string.default_project_name_group, cashierName));
            } else if (planType == 3) {
                nameEt.setText(getString(R.string.default_project_name_sub, cashierName));
            } else if (planType == -9999) {
                nameEt.setText(getString(R.string.default_project_name_ctg, cashierName));
            } else if (planType == -9998) {
                nameEt.setText(getString(R.string.default_project_name_brand, cashierName));
            } else if (planType == -9995) {
                nameEt.setText(getString(R.string.default_project_name_tag, cashierName));
            } else if (planType == -9994) {
                nameEt.setText(getString(R.string.default_project_name_ss, cashierName));
            } else if (planType == -9993) {
                nameEt.setText(getString(R.string.default_project_name_rfid, cashierName));
            } else if (planType == -9997) {
                nameEt.setText(getString(R.string.default_project_name_store_area, cashierName));
            }
            nameEt.selectAll();
        }

        // Showing the keyboard is posted to the field's message queue, so it runs after onCreate
        // returns and the view is attached.
        nameEt.post(new Runnable() {
            @Override
            public void run() {
                ClickGuard.showKeyboard(nameEt);
            }
        });
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden here so it does not stay open over the next screen or popup.
        ClickGuard.hideKeyboard(nameEt);
        super.onPause();
    }

    public void onViewClicked() {
        // An empty field only shows a toast. Text made only of whitespace counts as non-empty.
        if (nameEt.length() > 0) {
            if (!TextUtils.isEmpty(planName)) {
                // Rename mode: the edited name goes back in the PLAN_NAME extra and nothing is
                // created.
                Intent intent = new Intent();
                intent.putExtra("PLAN_NAME", nameEt.getText().toString());
                setResult(RESULT_OK, intent);
                finish();

            } else {
                if (planType == 1 || planType == 2) {
                    // A fresh client-side uid identifies the plan. createPlan builds the plan with
                    // no scopes, and the API call sends it under a tag that onHttpRespond matches
                    // later.
                    long planUid = NumberUtil2.generateUid();
                    plan = StockTakingManager.createPlan(planUid, nameEt.getText().toString(), planType, null);
                    StockTakingApi.createPlan(tag, plan);
                    addTag(tag + "createPlan");
                    showDefaultLoading();

                } else if (planType == 3) {
                    // These types pass the typed name to a selection screen, and that screen's
                    // result comes back through onActivityResult.
                    ActivityLauncher.openGroupCheckCtgSelect(this, nameEt.getText().toString());

                } else if (planType == -9999) {
                    ActivityLauncher.openCtgSelect(this, nameEt.getText().toString());

                } else if (planType == -9998) {
                    ActivityLauncher.openBrandSelect(this, nameEt.getText().toString());

                } else if (planType == -9995) {
                    ActivityLauncher.openProductTagSelect(this, nameEt.getText().toString());

                } else if (planType == -9994 || planType == -9993) {
                    createWithCategories(planType);

                } else if (planType == -9997) {
                    ActivityLauncher.openStoreAreaSelect(this, nameEt.getText().toString());
                }
            }
        } else {
            showToastResShort(R.string.input_first);
        }
    }

    private void createWithCategories(final int planType) {
        // One uid is shared by the plan and every scope, so each scope refers to this plan.
        final long planUid = NumberUtil2.generateUid();
        StockTakingManager.setPlanType(planType);
        // Reads the category options already stored on StockTakingManager, so the list must be
        // non-null. An empty list yields no scopes and no category uids.
        List<SdkCategoryOption> categoryOptions = StockTakingManager.categoryOptions;
        final List<SyncStockTakingPlanScope> scopes = new ArrayList<>(categoryOptions.size());
        List<Long> categoryUIDs = new ArrayList<>(categoryOptions.size());
        for (SdkCategoryOption option : categoryOptions) {
            SdkCategory sdkCategory = option.getSdkCategory();
            SyncStockTakingPlanScope scope = new SyncStockTakingPlanScope();
            scope.setStockTakingPlanUid(planUid);
            // 1: product category scope
            scope.setScopeType(1);
            scope.setEntityKey(sdkCategory.getUid());
            scopes.add(scope);
            categoryUIDs.add(sdkCategory.getUid());
        }
        // The product uids of all the chosen categories decide which stocks loadProductStocks
        // fetches before the plan is created.
        ArrayList<Long> productUIDs = ProductDao.getInstance().queryUidsByCategory(categoryUIDs);

        // The plan is created only inside this callback, after the stocks have loaded. The total
        // count passed in is ignored, and returning null satisfies the Unit return type.
        CtgCheckCreateConfirmActivity.Companion.loadProductStocks(this, planUid, productUIDs, new Function1<Long, Unit>() {
            @Override
            public Unit invoke(final Long totalCount) {
                createPlanWithScopes(planUid, scopes, planType);
                return null;
            }
        });
    }

    private void createPlanWithScopes(final long planUid, final List<SyncStockTakingPlanScope> scopes, final int planType) {
        // Unlike types 1 and 2, nothing is sent to the server here. The plan is built with its
        // scopes through StockTakingManager and the screen closes at once.
        StockTakingManager.createPlan(planUid, nameEt.getText().toString(), planType, scopes);
        setResult(RESULT_OK);
        finish();
    }


    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        // Replies meant for other screens carry other tags and pass through every branch
        // untouched.
        String respondTag = respondData.getTag();

        if (respondTag.equals(tag + "createPlan")) {
            dismissLoading();

            if (respondData.isSuccess()) {
                // 创建盘点计划成功
                StockTakingApi.queryUncompletePlans(tag);
                addTag(tag + "queryUnCompletePlan");
                showLoadingRes(R.string.get_stock_taking);

            } else {
                showToastTextShort(respondData.getAllErrorMessage());
                Integer code = respondData.getErrorCode();
                if (code != null) {
                    // On 6014 the plans are reloaded just as after a success, so an existing
                    // uncompleted plan is adopted. 6022 is handed back to the caller as the result
                    // code. Any other code leaves the screen open after the toast.
                    if (code == 6014) {
                        StockTakingApi.queryUncompletePlans(tag);
                        addTag(tag + "queryUnCompletePlan");
                        showDefaultLoading();

                    } else if (code == 6022) {
                        setResult(6022);
                        finish();
                    }
                }
            }
            return;

        } else if (respondTag.equals(tag + "cashierJoinPlan")) {
            dismissLoading();

            if (respondData.isSuccess()) {
                // 员工加入计划成功
                StockTakingManager.currentParticipant = (SyncStockTakingPlanParticipant) respondData.getResult();
                StockTakingApi.queryUncompletePlans(tag);
                addTag(tag + "queryUnCompletePlan");
                showLoadingRes(R.string.get_stock_taking);

            } else {
                showToastTextShort(respondData.getAllErrorMessage());
            }
            return;

        } else if (respondTag.equals(tag + "queryUnCompletePlan")) {
            dismissLoading();

            if (respondData.isSuccess()) {
                SyncStockTakingPlan[] plans = (SyncStockTakingPlan[]) respondData.getResult();
                // Only the first returned plan is used, and the manager's plan type is reset from
                // it, replacing the type chosen on this screen. A null or empty array leaves the
                // screen open with a failure toast.
                if (plans != null && plans.length > 0) {
                    StockTakingManager.currentPlan = plans[0];
                    StockTakingManager.setPlanType(StockTakingManager.currentPlan.getPlanType());
                    setResult(RESULT_OK);
                    finish();

                } else {

                    showToastResShort(R.string.check_created_fail);
                }
            } else {
                // A failed reload closes the screen without setting a result, so the caller
                // receives the default canceled result.
                showToastTextShort(respondData.getAllErrorMessage());
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these request codes are handled here; results for any other code go straight to
        // super.
        if (requestCode == 187
                || requestCode == 308
                || requestCode == 262
                || requestCode == 282
                || requestCode == 260) {
            if (resultCode == RESULT_OK) {
                // The launching intent is passed back, so the caller receives its own extras, such
                // as planType.
                setResult(RESULT_OK, getIntent());
                finish();

            } else if (resultCode == 6012) {
                setResult(6012);
                finish();
            }
        }
        // super is called for every request, so the base class still receives each result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

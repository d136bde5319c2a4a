/*
 * Shows one stock-taking plan passed in by intent and lets the logged-in cashier join it. onCreate
 * fills the detail views from the plan, looks up the creator's name, adapts the layout to the plan
 * type and decides whether the join button is enabled. A click goes to joinPlan, which either
 * sends a join request and waits for an ApiRespondData event on the bus, or opens ProgressActivity
 * for type 2. onHttpRespond handles the join reply, records the new participant on both the plan
 * and StockTakingManager, and returns the updated plan to the caller as the activity result.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress.ProgressActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.StockTakingApi;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.CashierTable;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ProjectJoinActivity extends BaseActivity {

    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    TextView nameTv;
    TextView creatorTv;
    TextView createTimeTv;
    View productRangeDv;
    TextView rangeTv;
    LinearLayout rangLl;
    View checkProgressDv;
    TextView progressTv;
    LinearLayout checkProgressLl;
    Button joinBtn;
    TextView disableTv;


    /**
     * Read from the "plan" extra. Every later step uses it without a null check, so the caller
     * must supply that extra.
     */
    private SyncStockTakingPlan plan;
    /**
     * Comes from the INTENT_CASHIER_HAS_JOINED extra and is false if the extra is absent. When it
     * is set, onCreate blocks joining.
     */
    private boolean cashierHasJoined;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_check);
        // Binding must follow setContentView, since the binder looks up views in the layout that
        // was just set.
        ButterKnife.bind(this);

        // Registering on the bus is what lets onHttpRespond receive the reply to the join request.
        registerBus();

        plan = (SyncStockTakingPlan) getIntent().getSerializableExtra("plan");
        cashierHasJoined = getIntent().getBooleanExtra("INTENT_CASHIER_HAS_JOINED", false);
        nameTv.setText(plan.getPlanName());

        // 操作员查询
        ArrayList<SdkCashier> cashiers = CashierTable.getInstance().queryCashiers("uid=?", new String[]{"" + plan.getCreateCashierUid()});
        // The cashier is queried by the creator's uid. If no cashier matches, creatorTv keeps its
        // layout text.
        if (ListUtils.isNotEmpty(cashiers)) {
            creatorTv.setText(cashiers.get(0).getName());
        }
        // 创建时间
        createTimeTv.setText(DateUtil.formatDateDefault(plan.getCreateTime()));
        // 类型
        switch (plan.getPlanType()) {
            // Types 1 and 2 hide the category range and progress rows together with their
            // dividers. A type other than 1, 2 or 3 leaves the title and all rows as they are in
            // the layout.
            case 1:
                titleTv.setText(R.string.store_check);
                rangLl.setVisibility(View.GONE);
                productRangeDv.setVisibility(View.GONE);
                checkProgressLl.setVisibility(View.GONE);
                checkProgressDv.setVisibility(View.GONE);
                break;
            case 2:
                titleTv.setText(R.string.group_check);
                rangLl.setVisibility(View.GONE);
                productRangeDv.setVisibility(View.GONE);
                checkProgressLl.setVisibility(View.GONE);
                checkProgressDv.setVisibility(View.GONE);
                break;
            case 3:
                // 分类盘点
                titleTv.setText(plan.getPlanName());
                checkProgressLl.setVisibility(View.GONE);
                checkProgressDv.setVisibility(View.GONE);

                StringBuilder categoryNames = new StringBuilder(256);

                // Each scope's entity key is matched against the cached category options, and
                // every match adds its display name followed by ", ". A key with no match adds
                // nothing, so the builder can stay empty.
                if (ListUtils.isNotEmpty(plan.getScopes())) {
                    for (SyncStockTakingPlanScope scope : plan.getScopes()) {
                        long categoryUid = scope.getEntityKey();
                        for (SdkCategoryOption categoryOption : StockTakingManager.categoryOptions) {
                            if (categoryOption.getSdkCategory().getUid() == categoryUid) {
                                categoryNames.append(categoryOption.geteShopDisplayName()).append(", ");
                            }
                        }
                    }
                } else {
                    // An empty or missing scope list is shown as the all-category text.
                    categoryNames.append(UiHelper.getString(R.string.all_category)).append(", ");
                }

                // Removes the trailing comma and space, so "Drinks, Snacks, " becomes "Drinks,
                // Snacks". The length check skips this when no name was added.
                if (categoryNames.length() > 0) {
                    categoryNames.deleteCharAt(categoryNames.length() - 1);
                    categoryNames.deleteCharAt(categoryNames.length() - 1);
                }

                // 分类范围
                rangeTv.setText(categoryNames.toString());
                break;
        }

        // Joining is blocked here, and an explanatory text tells the cashier to finish the current
        // job first.
        if (cashierHasJoined) {
            // 已经以操作员身份进入了盘点
            joinBtn.setEnabled(false);
            disableTv.setVisibility(View.VISIBLE);
            disableTv.setText(R.string.check_finish_your_job_first);
        } else {
            // Joining is also blocked when a counting plan is found for
            // StockTakingManager.currentPlan, or when this plan has a positive adjust data count
            // (a null count counts as none). In this branch disableTv only becomes visible and
            // keeps its layout text.
            if (StockTakingManager.findCountingPlan(StockTakingManager.currentPlan) != null
                    || (plan.getAdjustDataCount() != null && plan.getAdjustDataCount() > 0)) {
                joinBtn.setEnabled(false);
                disableTv.setVisibility(View.VISIBLE);
            } else {
                joinBtn.setEnabled(true);
                // INVISIBLE rather than GONE keeps the space of the text in the layout.
                disableTv.setVisibility(View.INVISIBLE);
            }

        }


        joinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinPlan();
            }
        });
    }

    private void joinPlan() {
        // Types 1 and 3 join through the server. Type 2 opens the progress screen instead, with
        // request code 188. Any other type does nothing.
        switch (plan.getPlanType()) {

            case 1:
            case 3:
                StockTakingApi.joinPlan(tag, plan.getUid(), AppGlobals.getLoginCashierUid());
                // onHttpRespond recognises the reply by a tag containing cashierJoinPlan, matching
                // the tag recorded here. The loading indicator shown next is dismissed there.
                addTag(tag + "cashierJoinPlan");
                showDefaultLoading();
                break;

            case 2:
                // 进入盘点进度页面
                Intent intent = new Intent(this, ProgressActivity.class);
                intent.putExtra("plan", plan);
                startActivityForResult(intent, 188);
                break;

        }

    }


    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();
        // Only replies whose tag contains cashierJoinPlan are handled; any other bus event is
        // ignored.
        if (tag.contains("cashierJoinPlan")) {
            dismissLoading();
            if (respondData.isSuccess()) {
                // 加入盘点计划成功
                SyncStockTakingPlanParticipant participant = (SyncStockTakingPlanParticipant) respondData.getResult();
                StockTakingManager.currentParticipant = participant;
                List<SyncStockTakingPlanParticipant> participants = plan.getParticipants();
                // A null or empty participant list is replaced with a new list so the new
                // participant can be added to it.
                if (ListUtils.isEmpty(participants)) {
                    participants = new ArrayList<>(1);
                }
                participants.add(participant);
                plan.setParticipants(participants);

                // The updated plan goes back to the caller with RESULT_OK, so the caller receives
                // it with this cashier already listed as a participant.
                Intent intent = new Intent();
                intent.putExtra("plan", plan);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // On failure the error text is shown. Error codes 6013 and 6021 also close the
                // screen, using the code itself as the result code. Other or missing codes leave
                // the screen open.
                showToastTextShort(respondData.getAllErrorMessage());
                Integer errorCode = respondData.getErrorCode();
                if (errorCode != null) {
                    if (errorCode == 6013) {
                        setResult(6013);
                        finish();
                    } else if (errorCode == 6021) {
                        setResult(6021);
                        finish();
                    }
                }
            }
        }
    }
}

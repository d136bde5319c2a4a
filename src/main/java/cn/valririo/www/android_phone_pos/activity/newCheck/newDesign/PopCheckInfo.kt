/*
 * Shows a popup with the details of one stock-taking plan, which comes in through the intent extra
 * "plan". onCreate fills in the plan's name, creator and creation time. It then picks one of six
 * branches by planType to fill in either a progress row or a range row and to set which of them is
 * visible. At the end, only a type 2 plan makes the progress row clickable, which opens the
 * progress screen and closes this popup. The range texts for types -9999 and -9998 come from
 * shared StockTakingManager state, not from the plan.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.db.CashierTable
import cn.valririo.www.db.area.ProductAreaRuleDao
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtils
import me.grantland.widget.AutofitTextView

class PopCheckInfo :
    PopBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every view id looked up below must exist in this layout, or findViewById returns null
        // and the non-null typed access fails.
        setContentView(R.layout.pop_check_detail)

        // The cast fails if the extra is missing or is not a SyncStockTakingPlan, so the plan
        // field is never left unset past this point.
        plan = intent.getSerializableExtra("plan") as SyncStockTakingPlan

        findViewById<TextView>(ViewIds.name_tv).text = plan.planName

        // The "!!" throws if the plan has no creator uid. Only the first matching cashier is used.
        // With no match, the creator text keeps whatever the layout gives it.
        val cashiers = CashierTable.getInstance().queryCashiers("uid=?", arrayOf(plan.createCashierUid!!.toString() + ""))
        if (ListUtils.isNotEmpty(cashiers)) {
            findViewById<TextView>(ViewIds.creator_tv).text = cashiers[0].name + "(" + cashiers[0].jobNumber + ")"
        }

        findViewById<TextView>(ViewIds.create_time_tv).text = DateUtil.formatDateDefault(plan.createTime)

        // Type 1 shows neither progress nor range. A planType outside the six handled values
        // leaves both rows as the layout defines them.
        if (plan.planType == 1) {
            findViewById<View>(ViewIds.progress_dv).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.progress_ll).visibility = View.GONE
            findViewById<View>(ViewIds.range_dv).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.range_ll).visibility = View.GONE
        } else if (plan.planType == 2) {
            val stockTakingCheckHelper = StockTakingManager.buildPlanStatistics(plan)

            // The finished message appears only when something was uploaded and both the pending
            // and total counts are zero. For example, 5/0/0 shows all_check_finish, while 5/2/7
            // formats those three numbers in that order.
            if (stockTakingCheckHelper.uploadedCount > 0 && stockTakingCheckHelper.pendingCount == 0 && stockTakingCheckHelper.totalCount == 0) {
                findViewById<AutofitTextView>(ViewIds.progress_tv).setText(R.string.all_check_finish)
            } else {
                findViewById<AutofitTextView>(ViewIds.progress_tv).text = UiHelper.getString(
                    R.string.ctg_check_info_new,
                    stockTakingCheckHelper.uploadedCount,
                    stockTakingCheckHelper.pendingCount,
                    stockTakingCheckHelper.totalCount
                )
            }

            findViewById<View>(ViewIds.progress_dv).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.progress_ll).visibility = View.VISIBLE
            findViewById<View>(ViewIds.range_dv).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.range_ll).visibility = View.GONE
        } else if (plan.planType == 3) {
            val sb = StringBuilder(256)
            // Each scope's entityKey is compared with every category option's uid. Each match is
            // appended, so two options with the same uid both appear. If the scopes list is not
            // empty but nothing matches, the builder stays empty and the range text is blank.
            if (ListUtils.isNotEmpty(plan.scopes)) {
                for (scope in plan.scopes) {
                    val categoryUid = scope.entityKey
                    for (co in StockTakingManager.categoryOptions) {
                        if (co.sdkCategory.uid == categoryUid) {
                            sb.append(co.geteShopDisplayName()).append(", ")
                        }
                    }
                }
            } else {
                sb.append(UiHelper.getString(R.string.all_category)).append(", ")
            }
            // drop the trailing ", "
            if (sb.length > 0) {
                // Every append ends in ", ", so a non-empty builder always has at least two
                // characters. For example, "A, B, " becomes "A, B".
                sb.deleteCharAt(sb.length - 1)
                sb.deleteCharAt(sb.length - 1)
            }
            findViewById<TextView>(ViewIds.range_tv).text = sb.toString()

            findViewById<View>(ViewIds.progress_dv).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.progress_ll).visibility = View.GONE
            findViewById<View>(ViewIds.range_dv).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.range_ll).visibility = View.VISIBLE
        } else if (plan.planType == -9999) {
            // range is the currently checked category options
            val sb = StringBuilder(256)

            // Lists the current root category options, whatever scopes the plan holds.
            for (c in StockTakingManager.rootCategoryOptions) {
                sb.append(c.geteShopDisplayName()).append(", ")
            }
            if (sb.length > 0) {
                sb.deleteCharAt(sb.length - 1)
                sb.deleteCharAt(sb.length - 1)
            }
            findViewById<TextView>(ViewIds.range_tv).text = sb.toString()

            findViewById<View>(ViewIds.progress_dv).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.progress_ll).visibility = View.GONE
            findViewById<View>(ViewIds.range_dv).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.range_ll).visibility = View.VISIBLE
        } else if (plan.planType == -9998) {
            // range is the currently checked product brands
            val sb = StringBuilder(256)

            // Lists the names of the currently selected brands, joined the same way as the
            // category branches.
            for (b in StockTakingManager.selectedBrands) {
                sb.append(b.name).append(", ")
            }
            if (sb.length > 0) {
                sb.deleteCharAt(sb.length - 1)
                sb.deleteCharAt(sb.length - 1)
            }
            findViewById<TextView>(ViewIds.range_tv).text = sb.toString()

            findViewById<View>(ViewIds.progress_dv).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.progress_ll).visibility = View.GONE
            findViewById<View>(ViewIds.range_dv).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.range_ll).visibility = View.VISIBLE
        } else if (plan.planType == -9997) {
            // range is the product area of the first scope
            val productArea = ProductAreaRuleDao.findByUid(plan.scopes[0].entityKey)
            // The area is looked up by the first scope only. An empty scopes list makes that index
            // throw. If no area is found, the range text is set to an empty string.
            findViewById<TextView>(ViewIds.range_tv).text = productArea?.areaName ?: ""

            findViewById<View>(ViewIds.progress_dv).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.progress_ll).visibility = View.GONE
            findViewById<View>(ViewIds.range_dv).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.range_ll).visibility = View.VISIBLE
        }

        if (plan.planType == 2) {
            // Only type 2 gets the clickable background, the arrow and the click handler.
            // Launching the progress screen also finishes this popup.
            findViewById<LinearLayout>(ViewIds.progress_ll).setBackgroundResource(R.drawable.transparent_clickable)
            findViewById<ImageView>(ViewIds.progress_arrow_iv).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.progress_ll).setOnClickListener {
                ActivityLauncher.openCtgCheckProgress(this@PopCheckInfo, plan)
                finish()
            }
        } else {
            // Resource 0 clears the background, so the row no longer looks clickable for other
            // plan types.
            findViewById<LinearLayout>(ViewIds.progress_ll).setBackgroundResource(0)
            findViewById<ImageView>(ViewIds.progress_arrow_iv).visibility = View.GONE

        }
    }

    companion object {

    }

    /**
     * Assigned in onCreate from the intent. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var plan: SyncStockTakingPlan
}

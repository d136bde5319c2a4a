/*
 * Shows the opening screen for one stock-taking plan, which arrives serialized under the "plan"
 * argument that create puts in. onCreateView reads the plan back and takes its first participant.
 * It then sets the start button to "continue" or "start", depending on whether product_check
 * already holds rows for that plan and participant. A click stores both in StockTakingManager
 * before the checking mode is opened. The label is counted again whenever a result comes back.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant
import cn.valririo.www.android_phone_pos.R as ViewIds
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.db.ValririoDatabase

class CtgAndBrandProjectStateFragment : BaseFragment(), View.OnClickListener {

    //盘点计划
    private lateinit var plan: SyncStockTakingPlan

    //参与成员
    private lateinit var participant: SyncStockTakingPlanParticipant

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Returning null here leaves plan, participant and rootView unset; the participant
        // isInitialized checks keep refreshStartButton from touching them.
        if (restored) {
            return null
        }

        rootView = inflater.inflate(R.layout.fragment_store_project_welcome, container, false)
        // requireArguments throws if the fragment was not built with an argument bundle, so create
        // is the expected way in.
        plan = requireArguments().getSerializable("plan") as SyncStockTakingPlan
        // Only the first participant is used; with a null or empty list participant stays
        // uninitialized and the button keeps its layout text.
        if (!plan.participants.isNullOrEmpty()) {
            participant = plan.participants[0]
        }
        rootView.findViewById<TextView>(ViewIds.id.hint_title_tv).setText(R.string.store_check_step_1)
        rootView.findViewById<TextView>(ViewIds.id.hint_detail_tv).setText(R.string.ctg_check_step_1_detail)
        rootView.findViewById<Button>(ViewIds.id.start_btn).setOnClickListener(this)
        if (::participant.isInitialized) {
            refreshStartButton()
        }
        return rootView
    }

    /**
     * Needs plan, participant and rootView set. For example, plan uid 5 and participant uid 7 with
     * 3 matching product_check rows gives "continue"; 0 rows gives "start".
     */
    fun refreshStartButton() {
        val sql = "planUid=? AND participantUid=?"
        val arg = arrayOf(plan.uid.toString(), participant.uid.toString())
        if (ValririoDatabase.countRows("product_check", sql, arg) > 0) {
            rootView.findViewById<Button>(ViewIds.id.start_btn).setText(R.string.continue_check)
        } else {
            rootView.findViewById<Button>(ViewIds.id.start_btn).setText(R.string.check_start)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Re-counts after returning from another screen, so the label reflects rows saved there;
        // a restored fragment, which set up nothing, still shows nothing.
        if (::participant.isInitialized) {
            refreshStartButton()
        }
    }

    override fun onClick(v: View?) {
        startCheck()
    }

    /**
     * The shared manager fields are set first so the screen being opened can read them; the cast
     * requires the host activity to be a ProgressActivity.
     */
    private fun startCheck() {
        StockTakingManager.currentPlan = plan
        StockTakingManager.currentParticipant = participant
        ActivityLauncher.openCheckingModeFromChase(activity, (activity as ProgressActivity).entryFrom, null)
    }

    companion object {
        fun create(plan: SyncStockTakingPlan): CtgAndBrandProjectStateFragment {
            val fragment = CtgAndBrandProjectStateFragment()
            val bundle = Bundle()
            bundle.putSerializable("plan", plan)
            fragment.arguments = bundle
            return fragment
        }
    }
}

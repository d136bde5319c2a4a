/*
 * A popup that lets the user choose between a direct commit and a zero commit of a check, and
 * switches all labels to audit wording when only audit permission is held. onCreate reads the
 * unchecked count from the intent, sets the texts from the permission flags and wires both
 * buttons. onClick opens a confirmation screen. onActivityResult opens a second confirmation on
 * the zero path when the returned type is 1; otherwise it passes the result back and finishes.
 * zeroCommitPending, set in onClick, decides which result code the caller receives.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.util.FeatureFlags
import java.util.HashMap

class PopCheckCommitTypeActivity : PopBaseActivity(), View.OnClickListener {

    /**
     * Read from the "notCheckedCnt" extra, defaulting to 0; zero blocks the zero commit path, and
     * the value is inserted into the second warning.
     */
    private var notCheckedCount = 0
    /**
     * Written by onClick before any confirmation opens, then read in onActivityResult to choose
     * between result code 1 and RESULT_OK.
     */
    private var zeroCommitPending = false
    /**
     * Created on first use by findViewCached and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Both flags default to true, so with permission control off the audit-only condition
     * (!hasCommitAuth && hasAuditAuth) is never met.
     */
    private var hasCommitAuth: Boolean = true
    private var hasAuditAuth: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        notCheckedCount = intent.getIntExtra("notCheckedCnt", 0)

        setContentView(R.layout.pop_check_commit_type)

        // When permission control is off, only the zero commit hint text is replaced.
        if (FeatureFlags.isPermissionControlEnabled()) {
            hasCommitAuth = AppGlobals.checkAuth(1604401588414652841L)
            hasAuditAuth = AppGlobals.checkAuth(1604401832021562101L)

            // Only the audit-only case relabels both hints and both buttons.
            if (!hasCommitAuth && hasAuditAuth) {
                // 仅有审核权限：直接审核路径
                (findViewCached(ViewIds.direct_commit_hint_tv) as TextView).setText(R.string.direct_audit_hint)
                (findViewCached(ViewIds.zero_commit_hint_tv) as TextView).setText(
                    Html.fromHtml(getString(R.string.zero_audit_hint))
                )
                (findViewCached(ViewIds.direct_commit_btn) as Button).setText(R.string.direct_audit)
                (findViewCached(ViewIds.zero_commit_btn) as Button).setText(R.string.zero_audit)
            } else {
                // 其他情况：零盘提交提示
                (findViewCached(ViewIds.zero_commit_hint_tv) as TextView).setText(
                    Html.fromHtml(getString(R.string.zero_commit_hint_new))
                )
            }
        } else {
            (findViewCached(ViewIds.zero_commit_hint_tv) as TextView).setText(
                Html.fromHtml(
                    getString(
                        R.string.zero_commit_hint_new
                    )
                )
            )
        }

        (findViewCached(ViewIds.direct_commit_btn) as Button).setOnClickListener(this)
        (findViewCached(ViewIds.zero_commit_btn) as Button).setOnClickListener(this)

        // Holding the permission checked here hides the zero commit block and the divider, leaving
        // only the direct button.
        if (AppGlobals.checkAuth(1604401832022021415L)) {
            (findViewCached(ViewIds.zero_commit_ll) as LinearLayout).setVisibility(View.GONE)
            findViewCached(ViewIds.direct_commit_dv)!!.setVisibility(View.GONE)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.direct_commit_btn -> {
                // 直接提交 / 直接审核
                zeroCommitPending = false
                // The direct path clears the pending flag so the final result is RESULT_OK.
                ActivityLauncher.openCheckCommit(this, getString(R.string.check_finish_confirm))
            }

            R.id.zero_commit_btn -> {
                // 零盘提交（二次确认）/ 零盘审核
                if (notCheckedCount == 0) {
                    // With nothing left unchecked there is nothing to zero, so a toast is shown
                    // instead of a confirmation.
                    showToastResShort(R.string.all_product_checked_warning)
                } else {
                    zeroCommitPending = true
                    var warning = getString(R.string.check_zero_commit_warning_first)
                    if (!hasCommitAuth && hasAuditAuth) {
                        warning = getString(R.string.check_zero_audit_warning_first)
                    }
                    // This is the first confirmation; the second is opened from onActivityResult.
                    ActivityLauncher.openCheckCommitActivity(
                        this, warning, 1,
                        R.string.check_zero_commit_first_btn
                    )
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            195 -> {
                // Any other result code for 195 is ignored, so the popup stays open.
                if (resultCode == Activity.RESULT_OK) {
                    // Null data yields null, and a missing extra yields 2; either one falls
                    // through to the finishing branch.
                    val type = data?.getIntExtra("type", 2)
                    if (type == 1) {
                        // The count fills the format argument, so with 5 unchecked items the
                        // second warning is built from 5.
                        var warning = getString(R.string.check_zero_commit_warning_second, notCheckedCount)
                        if (!hasCommitAuth && hasAuditAuth) {
                            warning = getString(R.string.check_zero_audit_warning_second, notCheckedCount)
                        }
                        ActivityLauncher.openCheckCommitActivity(
                            this, warning, 2,
                            R.string.zero_commit
                        )
                    } else {
                        if (zeroCommitPending) {
                            // RESULT_OK is -1, so code 1 lets the caller tell the zero path apart
                            // from a direct commit.
                            setResult(1, data)
                        } else {
                            setResult(Activity.RESULT_OK, data)
                        }
                        finish()
                    }
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * 查找视图并缓存结果，避免重复调用 findViewById。
     */
    fun findViewCached(id: Int): View? {
        // A null lookup is stored too, but get returns null for it, so that id is searched again
        // on every call.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    companion object {
    }
}

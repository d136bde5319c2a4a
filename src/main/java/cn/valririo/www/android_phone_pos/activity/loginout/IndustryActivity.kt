/*
 * Lets the user pick an industry and then a demo account for it. On start, an attention dialog is
 * shown first. Accepting it fetches the demo account list over HTTP and reveals the industry rows,
 * while cancelling it closes the activity. The response arrives through the event bus in
 * onHttpRespond and is stored in accounts. Each industry row then filters that list and opens the
 * account selector. Its result, received under request code 229, is passed back to this activity's
 * caller.
 */
package cn.valririo.www.android_phone_pos.activity.loginout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.DemoAccount
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_industry.*
import java.io.Serializable

class IndustryActivity : BaseActivity() {
    /**
     * Stays null until a successful response arrives, so a failed or still-pending request makes
     * every industry click show the failure toast.
     */
    private var accounts: Array<DemoAccount>? = null
    private val tryAccountTag = "product-getTryAccount"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_industry)
        registerBus()
        // Posting to the view delays the dialog until the layout has been attached.
        retail_version_ll.post {
            AttentionDialogFragment.newInstance().run {
                showFromActivity(this@IndustryActivity)
                setCallback(object : BaseDialogFragment.DialogListener {
                    override fun onDialogResult(intent: Intent?) {
                        requestDemoAccounts()
                        this@IndustryActivity.industry_ll1.visibility = View.VISIBLE
                        this@IndustryActivity.industry_ll2.visibility = View.VISIBLE
                        this@IndustryActivity.industry_ll3.visibility = View.VISIBLE
                    }

                    override fun onDialogCancel() = currentActivity!!.finish()

                    override fun onDialogOther() {}
                })
            }
        }
        retail_version_ll.setOnClickListener { showDemoAccountsForIndustry("Retail") }
        food_version_ll.setOnClickListener { showDemoAccountsForIndustry("Catering") }
        baby_version_ll.setOnClickListener { showDemoAccountsForIndustry("MotherAndBaby") }
        cloth_version_ll.setOnClickListener { showDemoAccountsForIndustry("Apparel") }
        bake_version_ll.setOnClickListener { showDemoAccountsForIndustry("Baking") }
        fresh_version_ll.setOnClickListener { showDemoAccountsForIndustry("Fresh") }
        hair_version_ll.setOnClickListener { showDemoAccountsForIndustry("LifeService") }
        pet_version_ll.setOnClickListener { showDemoAccountsForIndustry("Pet") }
    }

    /**
     * Bus events can come from any request, so only tags registered through addTag are handled.
     * Among those, the demo-account request is matched by its suffix.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<Any>) {
        val tag = data.tag
        if (!tags.contains(tag))
            return
        if (tag.contains(tryAccountTag)) {
            dismissLoading()
            if (data.isSuccess)
                // On failure the loading indicator is still dismissed, but accounts keeps its old
                // value.
                accounts = data.result as Array<DemoAccount>?
        }
    }

    private fun requestDemoAccounts() {
        showDefaultLoading()
        val bodyMap = HashMap<String, String>(ApiConfig.baseParams)
        // Prefixing with this activity's tag keeps the request separate from other screens. Adding
        // the tag after queueing lets onHttpRespond accept the reply.
        val tag = this.tag + tryAccountTag
        val request = ApiRequest(
            ApiConfig.buildUrl(ApiConfig.baseHost, "api2/posClient/queryDemoAccount"),
            bodyMap,
            Array<DemoAccount>::class.java,
            tag
        )
        ManagerApp.getRequestQueue().add(request)
        addTag(tag)
    }

    /**
     * The industry string must equal the account's industry field exactly. For example, with
     * accounts tagged "Retail", "Pet" and "Retail", clicking retail passes two accounts on and
     * clicking pet passes one.
     */
    private fun showDemoAccountsForIndustry(industry: String) {
        if (accounts == null) {
            showToastResShort(R.string.fail_to_get_demo_account)
            return
        }
        val showAccountList = ArrayList<DemoAccount>().apply {
            for (account in accounts!!) {
                if (industry == account.industry)
                    add(account)
            }
        }
        if (showAccountList.size == 0) {
            showToastResShort(R.string.no_fit_demo_account)
            return
        }
        val intent = Intent(currentActivity, DemoAccountSelectorActivity::class.java).apply {
            putExtra("accounts", showAccountList as Serializable)
        }
        ActivityLauncher.openFlowHelper229(currentActivity!!, intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            229 -> {
                // A cancelled selection or missing data leaves this screen open. A successful one
                // forwards the same Intent to the caller and finishes.
                if (resultCode != Activity.RESULT_OK || data == null)
                    return
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    companion object
}

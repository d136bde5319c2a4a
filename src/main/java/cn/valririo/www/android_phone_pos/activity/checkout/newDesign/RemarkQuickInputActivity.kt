/*
 * Shows the remark quick-input tags stored in AppConfig as tappable chips in a PredicateLayout,
 * with a count shown as "n/10". An extra "+" chip is added while there are fewer than 10 tags.
 * Tapping a tag opens the edit screen through ActivityLauncher with the tag's index, and the "+"
 * chip passes -1 instead. When a result comes back for request code 224 with RESULT_OK or
 * RESULT_FIRST_USER, refreshTags rebuilds all chips from AppConfig.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppConfig
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.view.PredicateLayout
import me.grantland.widget.AutofitTextView
import java.util.HashMap

/**
 * 备注快捷输入界面
 */
class RemarkQuickInputActivity : BaseActivity() {
    /**
     * Created lazily by findViewCached and maps view ids to views that were already found.
     */
    private var viewCache: HashMap<Int, View>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remark_quick_input)
        val titleTv = findViewCached(ViewIds.title_tv) as AutofitTextView
        titleTv.setText(R.string.order_remark_quick_input)
        refreshTags()
    }

    private fun refreshTags() {
        (findViewCached(ViewIds.quick_input_pl) as PredicateLayout).removeAllViews()
        val len: Int = AppConfig.remarkQuickInputTags.size
        // One chip per stored tag. The listener captures the loop index i and hands it to the edit
        // screen.
        for (i in 0 until len) {
            val tagItem: View? = getLayoutInflater().inflate(R.layout.adapter_remark_tag, null)
            val tagTv = tagItem!!.findViewById<View>(R.id.tag_tv) as TextView
            tagTv.text = AppConfig.remarkQuickInputTags.get(i)
            tagTv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // ClickGuard.isFastClick drops rapid repeat taps, so one double tap does not
                    // open the edit screen twice.
                    if (ClickGuard.isFastClick()) return
                    ActivityLauncher.openRemarkQuickInputEdit(this@RemarkQuickInputActivity, i)
                }
            })
            (findViewCached(ViewIds.quick_input_pl) as PredicateLayout).addView(tagItem)
        }
        // The "+" chip appears only under 10 tags. For example, 9 tags give 10 chips including
        // "+", and 10 tags give no "+" chip.
        if (AppConfig.remarkQuickInputTags.size < 10) {
            val tagItem: View? = getLayoutInflater().inflate(R.layout.adapter_remark_tag, null)
            val tagTv = tagItem!!.findViewById<View>(R.id.tag_tv) as TextView
            tagTv.text = "+"
            tagTv.setTextColor(resources.getColor(R.color.white))
            tagTv.setBackground(resources.getDrawable(R.drawable.flow_tag_add_bg))
            (findViewCached(ViewIds.quick_input_pl) as PredicateLayout).addView(tagItem)
            tagTv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (ClickGuard.isFastClick()) return
                    // -1 is passed in place of a tag index for the "+" chip.
                    ActivityLauncher.openRemarkQuickInputEdit(this@RemarkQuickInputActivity, -1)
                }
            })
        }
        (findViewCached(ViewIds.quick_input_pl) as PredicateLayout).visibility = View.VISIBLE
        val cntTv = findViewCached(ViewIds.cnt_tv) as TextView
        // For example, 3 tags show "3/10".
        cntTv.text = AppConfig.remarkQuickInputTags.size
            .toString() + "/10"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Either result code rebuilds the chips, and other result codes leave them as they
            // are. Other request codes are passed on to super.
            224 -> if (resultCode == RESULT_OK || resultCode == RESULT_FIRST_USER) {
                refreshTags()
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Each id is found once and then served from viewCache. A null lookup is stored, but get
     * returns null again, so the next call searches again.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    companion object
}

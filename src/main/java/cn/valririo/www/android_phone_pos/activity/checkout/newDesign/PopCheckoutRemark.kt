/*
 * Shows a dialog for editing a whole-order remark, prefilled from the PARAM_REMARK extra. When
 * AppConfig.remarkQuickInputTags is non-empty, each entry becomes a chip that appends a space and
 * its text to the field, and the keyboard starts hidden. Otherwise the chip area is gone and the
 * keyboard is shown. A "forceInput" extra makes the remark mandatory: title back and delete no
 * longer close the dialog, and OK refuses a blank remark. OK returns the trimmed text with
 * RESULT_OK; delete without forceInput returns RESULT_FIRST_USER.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.util.ClickGuard
import kotlinx.android.synthetic.main.pop_checkout_remark.*

/**
 * 整单备注弹框
 */
class PopCheckoutRemark : PopBaseActivity(), View.OnClickListener {
    private var forceInput = false

    companion object {
        const val PARAM_REMARK = "remark"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_checkout_remark)

        // The replenish-ticket title is used only when AppSettings holds a non-empty replenish
        // ticket date value.
        title_tv.setText(
                if (TextUtils.isEmpty(AppSettings.getReplenishTicketDateValue()))
                    R.string.remark
                else
                    R.string.replenish_ticket_remark)
        del_btn.setOnClickListener(this)
        ok_btn.setOnClickListener(this)

        if (AppConfig.remarkQuickInputTags.isNotEmpty()) {
            quick_input_pl.removeAllViews()
            for (s in AppConfig.remarkQuickInputTags) {
                val tagView = layoutInflater.inflate(R.layout.adapter_remark_tag, null)
                val tagTv = tagView.findViewById<View>(R.id.tag_tv) as TextView
                tagTv.text = s
                // Example: the field holds "abc" and a chip reads "less ice", so the field becomes
                // "abc less ice". On an empty field the result starts with a space, which OK trims
                // off. The cursor then moves to the end.
                tagTv.setOnClickListener { v ->
                    val temp = remark_tv
                    temp.setText(
                            StringBuilder().run { // 传递this给内部块，让内部引用代替外部引用
                                append(this@PopCheckoutRemark.remark_tv.text.toString()) // 通过this来指定引用
                                        .append(" ")
                                        .append((v as TextView).text.toString())
                            }.toString()
                    )
                    this@PopCheckoutRemark.remark_tv
                            .setSelection(this@PopCheckoutRemark.remark_tv.length())
                }
                quick_input_pl.addView(tagView)
            }
            quick_input_pl.visibility = View.VISIBLE
            // With chips on screen the keyboard starts hidden and the window pans; without them
            // the keyboard opens and the window resizes.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        } else {
            quick_input_pl.visibility = View.GONE
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        val lastRemark: String? = intent.getStringExtra(PARAM_REMARK)
        forceInput = intent.getBooleanExtra("forceInput", false)
        // The cursor is placed at the end so new typing continues after the previous remark.
        if (!lastRemark.isNullOrEmpty()) {
            remark_tv.setText(lastRemark)
            remark_tv
                    .setSelection(remark_tv.length())
        }
    }

    override fun onTitleLeftClick(view: View?) {
        // While a remark is required, the title back action only shows a toast and the dialog
        // stays open.
        if (forceInput) {
            showToastResShort(R.string.have_to_input_remark)
            return
        }
        super.onTitleLeftClick(view)
    }

    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.del_btn -> {
                // Under forceInput, delete only empties the field and keeps the dialog open.
                if (forceInput) {
                    remark_tv.setText("")
                } else {
                    setResult(Activity.RESULT_FIRST_USER)
                    finish()
                }
            }
            R.id.ok_btn -> {
                // The text is trimmed before the check, so a remark of only spaces counts as
                // empty.
                if (forceInput && remark_tv.text.toString().trim().isEmpty()) {
                    showToastResShort(R.string.input_first)
                    return
                }
                val intent = Intent()
                intent.putExtra(PARAM_REMARK, remark_tv.text.toString().trim())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        // Asks ClickGuard to hide the keyboard for remark_tv before the base class finishes
        // destruction.
        ClickGuard.hideKeyboard(remark_tv)
        super.onDestroy()
    }
}

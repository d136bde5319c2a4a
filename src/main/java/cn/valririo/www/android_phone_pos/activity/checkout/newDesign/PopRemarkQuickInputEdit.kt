/*
 * Pops up an editor for one order-remark quick-input tag held in the
 * AppConfig.remarkQuickInputTags array. A position extra that is absent or -1 means a new tag is
 * being added; any other value edits that entry and shows a delete button. Each change replaces
 * the array in AppConfig or writes into it, then saves it through AppSettings before finishing
 * with a result code.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.os.Bundle
import android.view.View

import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.util.ClickGuard

import kotlinx.android.synthetic.main.pop_remark_quick_input_tag_edit.*

import java.util.Arrays

class PopRemarkQuickInputEdit : PopBaseActivity(), View.OnClickListener {
    /**
     * Index into remarkQuickInputTags; -1 means adding a new tag.
     */
    private var position = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_remark_quick_input_tag_edit)

        position = intent.getIntExtra("position", -1)

        title_tv.setText(R.string.order_remark_quick_input)
        if (position > -1) {
            del_btn.visibility = View.VISIBLE
            ok_btn.setText(R.string.finish)
            remark_tv.setText(AppConfig.remarkQuickInputTags[position])
            // Moves the cursor to the end of the existing text.
            remark_tv.setSelection(remark_tv.length())
        } else {
            // INVISIBLE hides the button but keeps its space in the layout.
            del_btn.visibility = View.INVISIBLE
            ok_btn.setText(R.string.new_add)
        }

        del_btn.setOnClickListener(this)
        ok_btn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Taps that ClickGuard reports as too fast are dropped.
        if (ClickGuard.isFastClick()) {
            return
        }

        when (v?.id ?: -1) {
            //删除
            R.id.del_btn -> {
                val temp = AppConfig.remarkQuickInputTags
                // Builds an array one shorter that skips the edited entry and shifts later entries
                // down. For example, removing position 1 from [a, b, c] gives [a, c].
                val newList = arrayOfNulls<String>(temp.size - 1)
                for (i in temp.indices) {
                    if (i == position) {
                        continue
                    }
                    if (i > position) {
                        newList[i - 1] = temp[i]
                    } else {
                        newList[i] = temp[i]
                    }
                }

                AppConfig.remarkQuickInputTags = newList
                AppSettings.saveRemarkQuickInputTags(AppConfig.remarkQuickInputTags)
                // Deletion finishes with result code 1. This differs from RESULT_OK (-1), which is
                // used after saving, so the caller can tell the two apart.
                setResult(1)
                finish()
            }
            //完成
            R.id.ok_btn -> {
                // The text is trimmed, so input made only of whitespace counts as empty.
                val remark = remark_tv.text.toString().trim()
                if (remark.isEmpty()) {
                    showToastResShort(R.string.input_first)
                    return
                }

                if (position > -1) {
                    AppConfig.remarkQuickInputTags[position] = remark
                    AppSettings.saveRemarkQuickInputTags(AppConfig.remarkQuickInputTags)
                } else {
                    // A new tag is appended by copying into an array one longer; for example, [a,
                    // b] becomes [a, b, remark].
                    val temp = Arrays.copyOf(AppConfig.remarkQuickInputTags, AppConfig.remarkQuickInputTags.size + 1)
                    temp[AppConfig.remarkQuickInputTags.size] = remark
                    AppConfig.remarkQuickInputTags = temp
                    AppSettings.saveRemarkQuickInputTags(AppConfig.remarkQuickInputTags)
                }
                setResult(Activity.RESULT_OK)
                finish()
            }
            else -> {
            }
        }
    }

    companion object
}

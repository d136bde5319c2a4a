/*
 * Shows a remark input popup and hides the soft keyboard before closing by either button. OK
 * returns the untrimmed text under "remark" with RESULT_OK, and cancel goes through the base
 * class's cancelAndFinish.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.util.ClickGuard
import kotlinx.android.synthetic.main.pop_top_remark.*

class PopTopRemark : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_top_remark)

        cancel_tv.setOnClickListener {

            // Hides the keyboard before the activity closes, so it does not stay on screen over
            // the caller.
            ClickGuard.hideKeyboard(remark_et)
            cancelAndFinish()
        }

        ok_tv.setOnClickListener {

            ClickGuard.hideKeyboard(remark_et)
            val remark = Intent()
            remark.putExtra("remark", remark_et.text.toString())
            setResult(Activity.RESULT_OK, remark)
            finish()
        }

    }
}

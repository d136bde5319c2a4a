/*
 * Shows a remark box with two action labels whose texts come from the launching intent. Both
 * actions return the trimmed remark under "remark" but differ in result code: the first gives
 * RESULT_OK and the second RESULT_CANCELED. The cancel button also yields RESULT_CANCELED, but
 * with no data intent, so callers tell it apart from the second action only by whether data is
 * present.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import kotlinx.android.synthetic.main.activity_comm_remark_ext.*

class CommRemarkInputExtActivity : PopBaseActivity(), View.OnClickListener {

    companion object {
        const val ARG_FUN_STR = "funStr"
        const val ARG_FUN2_STR = "funStr2"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comm_remark_ext)

        // Either extra may be absent, and a null string then leaves that label empty.
        val funStr = intent.getStringExtra(ARG_FUN_STR)
        val funStr2 = intent.getStringExtra(ARG_FUN2_STR)

        ex_fun1_tv.text = funStr
        ex_fun2_tv.text = funStr2

        ex_fun1_tv.setOnClickListener(this)
        ex_fun2_tv.setOnClickListener(this)

        cancel_tv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancel_tv -> {
                finish()
            }

            R.id.ex_fun1_tv -> {
                val i = Intent()
                // trim() strips surrounding spaces, so an input of only spaces returns "".
                i.putExtra("remark", remark_tv.text.toString().trim())
                setResult(Activity.RESULT_OK, i)
                finish()
            }

            R.id.ex_fun2_tv -> {
                val i = Intent()
                i.putExtra("remark", remark_tv.text.toString().trim())
                setResult(Activity.RESULT_CANCELED, i)
                finish()
            }
        }
    }

}

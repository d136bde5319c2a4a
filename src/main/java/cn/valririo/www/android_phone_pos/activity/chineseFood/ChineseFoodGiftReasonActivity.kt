/*
 * Lets the user write a gift reason and return it to the caller. The text starts from the caller's
 * "msg" extra and is sent back as the "msg" result extra with RESULT_OK when OK is pressed. When
 * the screen first gains focus, enabled reasons of type 2 are loaded from UserOperationReasonTable
 * and shown as toggle items. Selecting an item appends its detail to the text field, and
 * deselecting removes it. Because a TextWatcher copies every edit into msg, whatever the field
 * holds at OK time is returned, whether typed or built from items.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.db.UserOperationReasonTable
import cn.valririo.www.vo.SdkUserOperationReason
import kotlinx.android.synthetic.main.activity_chinese_food_gift_reason.*
import kotlinx.android.synthetic.main.adapter_disher_gift_reason.view.*

class ChineseFoodGiftReasonActivity : ChineseFoodBaseActivity() {

    private lateinit var userOperationReasons: List<SdkUserOperationReason>
    private lateinit var selectUserOperationReasons: MutableList<SdkUserOperationReason>

    // Tracks the text field. setText calls from the item clicks also fire the watcher, so this
    // never lags behind the field.
    private var msg = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chinese_food_gift_reason)

        msg = intent.getStringExtra("msg") ?: ""
        if (msg.isNotEmpty()) {
            reason_et.setText(msg)
        }

        reason_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against 60. For example, 12 characters reads "12/60".
                // It is display only and does not cut the text.
                et_statistic_tv.text = "${s?.length ?: 0}/60"
                msg = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        ok_btn.setOnClickListener {
            val intent = Intent()
            intent.putExtra("msg", msg)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initOnFirstFocus(): Boolean {
        // A new empty list is made on each call, so the activated check below is always false and
        // every item starts unselected.
        selectUserOperationReasons = ArrayList()
        userOperationReasons = UserOperationReasonTable.queryReasons("type=? AND enable=?", arrayOf("2", "1"))

        if (userOperationReasons.isNotEmpty()) {
            reason_pl.removeAllViews()

            for (reason in userOperationReasons) {
                val parent = currentActivity as Context
                val itemView = LayoutInflater.from(parent).inflate(R.layout.adapter_disher_gift_reason, null)
                itemView.reason_tv.text = reason.detail
                itemView.reason_tv.isActivated = selectUserOperationReasons.contains(reason)

                itemView.setOnClickListener {
                    val s = reason_et.text.toString()
                    if (selectUserOperationReasons.contains(reason)) {
                        selectUserOperationReasons.remove(reason)
                        itemView.reason_tv.isActivated = false
                        // Replaces every occurrence of the detail, including copies typed by hand.
                        // The space added on selection stays, so "a X" becomes "a ".
                        reason_et.setText(s.replace(reason.detail, ""))
                    } else {
                        selectUserOperationReasons.add(reason)
                        itemView.reason_tv.isActivated = true
                        // Appends a space and the detail. With an empty field and detail "X", the
                        // result is " X".
                        reason_et.setText("$s ${reason.detail}")
                    }
                    // setText puts the cursor at the start, so it is moved back to the end.
                    reason_et.setSelection(reason_et.length())
                }
                reason_pl.addView(itemView)
            }
        }

        return super.initOnFirstFocus()
    }

    companion object
}

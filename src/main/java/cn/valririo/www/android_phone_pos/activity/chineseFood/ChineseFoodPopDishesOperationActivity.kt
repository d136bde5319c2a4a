/*
 * Shows a menu of dish actions and returns the user's choice to the activity that opened it. Each
 * action returns RESULT_OK with an Intent whose int extra "arg_operation" holds a code. The codes
 * run 0 to 5 in the order dishes_call_tv, dishes_delay_call_tv, dishes_urge_tv, dishes_serving_tv,
 * dishes_refund_tv, dishes_turn_tv. cancel_btn and parent_ll return RESULT_CANCELED with no data.
 * Every branch finishes the activity at once.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.valririo.www.android_phone_pos.faceDoor.R
import kotlinx.android.synthetic.main.activity_chinese_food_pop_dishes_operation.*

class ChineseFoodPopDishesOperationActivity : ChineseFoodPopBaseActivity(), View.OnClickListener {
    companion object {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_chinese_food_pop_dishes_operation)


        // parent_ll goes to the same cancel branch as cancel_btn, so tapping it closes the menu
        // with no choice.
        parent_ll.setOnClickListener(this)
        dishes_call_tv.setOnClickListener(this)
        dishes_delay_call_tv.setOnClickListener(this)
        dishes_urge_tv.setOnClickListener(this)
        dishes_serving_tv.setOnClickListener(this)
        dishes_refund_tv.setOnClickListener(this)
        dishes_turn_tv.setOnClickListener(this)
        cancel_btn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // If v is null, or its id matches no branch, nothing happens and the menu stays open.
        when (v?.id) {
            R.id.dishes_call_tv -> {
                val i = Intent()
                // The caller must read "arg_operation" and map 0..5 back to the button order
                // above, so renumbering any branch changes what the caller does.
                i.putExtra("arg_operation", 0)
                setResult(Activity.RESULT_OK, i)
                finish()
            }
            R.id.dishes_delay_call_tv -> {
                val i = Intent()
                i.putExtra("arg_operation", 1)
                setResult(Activity.RESULT_OK, i)
                finish()
            }
            R.id.dishes_urge_tv -> {
                val i = Intent()
                i.putExtra("arg_operation", 2)
                setResult(Activity.RESULT_OK, i)
                finish()
            }
            R.id.dishes_serving_tv -> {
                val i = Intent()
                i.putExtra("arg_operation", 3)
                setResult(Activity.RESULT_OK, i)
                finish()
            }
            R.id.dishes_refund_tv -> {
                val i = Intent()
                i.putExtra("arg_operation", 4)
                setResult(Activity.RESULT_OK, i)
                finish()
            }
            R.id.dishes_turn_tv -> {
                val i = Intent()
                i.putExtra("arg_operation", 5)
                setResult(Activity.RESULT_OK, i)
                finish()
            }
            R.id.cancel_btn, R.id.parent_ll -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

}

/*
 * Lets the user pick data groups in a popup, then fills ValririoDatabase.registeredEntities with
 * the entity classes for those groups and finishes with RESULT_OK. onCreate routes button and row
 * taps to onClick and checkbox changes to onCheckedChanged. Each row forwards its tap to its
 * checkbox, and onCheckedChanged keeps the select-all box consistent with the three group boxes.
 * All view lookups go through findCachedView, which stores findViewById results in viewCache.
 */
package cn.valririo.www.android_phone_pos.activity.setting

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.http.FirstApiSync
import cn.valririo.www.util.ClickGuard
import cn.refactor.library.SmoothCheckBox

/**
 * Popup for picking which data groups to sync by hand. The choice is passed back through the
 * shared ValririoDatabase list, and RESULT_OK tells the caller to read it.
 */
class PopManualSyncActivity : PopBaseActivity(), View.OnClickListener, SmoothCheckBox.OnCheckedChangeListener {
    override fun onClick(v: View?) {
        // When ClickGuard.isFastClick reports a rapid repeat, the tap is dropped entirely, so a
        // quick double tap on OK runs the list building only once.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.close_ib -> cancelAndFinish()

            R.id.cancel_btn -> cancelAndFinish()

            R.id.ok_btn -> {
                // The shared list is emptied before anything is added, so classes from an earlier
                // choice never carry over. Both branches below only append to it.
                ValririoDatabase.registeredEntities.clear()
                val allBox = findCachedView(ViewIds.all_select_cb) as SmoothCheckBox
                // With select-all checked, the list from getAllLoadClasses is used on its own
                // instead of combining the three group lists.
                if (allBox.isChecked) {
                    ValririoDatabase.registeredEntities.clear()
                    ValririoDatabase.registeredEntities.addAll(FirstApiSync.getAllLoadClasses())
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    // If no group box is checked, a warning toast is shown and the popup stays
                    // open with no result set. The shared list stays empty because of the clear
                    // above.
                    if (!((findCachedView(ViewIds.product_cb) as SmoothCheckBox).isChecked
                        || (findCachedView(ViewIds.promotion_cb) as SmoothCheckBox).isChecked
                        || (findCachedView(ViewIds.user_cb) as SmoothCheckBox).isChecked)
                    ) {
                        showToastTextShort(getString(R.string.select_sync_data_warning))
                        return
                    }
                    // Each checked group appends its classes in a fixed order. For example, with
                    // product and user checked, the list holds getProductClasses followed by
                    // getUserClasses.
                    if ((findCachedView(ViewIds.product_cb) as SmoothCheckBox).isChecked) {
                        ValririoDatabase.registeredEntities.addAll(FirstApiSync.getProductClasses())
                    }
                    if ((findCachedView(ViewIds.promotion_cb) as SmoothCheckBox).isChecked) {
                        ValririoDatabase.registeredEntities.addAll(FirstApiSync.getPromotionClasses())
                    }
                    if ((findCachedView(ViewIds.user_cb) as SmoothCheckBox).isChecked) {
                        ValririoDatabase.registeredEntities.addAll(FirstApiSync.getUserClasses())
                    }
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

            // Tapping anywhere in a row acts like tapping its checkbox, so the change still goes
            // through onCheckedChanged.
            R.id.all_select_ll -> (findCachedView(ViewIds.all_select_cb) as SmoothCheckBox).performClick()
            R.id.product_ll -> (findCachedView(ViewIds.product_cb) as SmoothCheckBox).performClick()
            R.id.promotion_ll -> (findCachedView(ViewIds.promotion_cb) as SmoothCheckBox).performClick()
            R.id.user_ll -> (findCachedView(ViewIds.user_cb) as SmoothCheckBox).performClick()
        }
    }

    /**
     * Changing select-all sets all three group boxes to match it. Changing a group box sets
     * select-all to true only when all three group boxes are now checked.
     */
    override fun onCheckedChanged(cb: SmoothCheckBox?, checked: Boolean) {
        // Detach listeners while updating the other boxes so the changes don't recurse
        bindCheckedListener(null)
        when (cb?.id) {
            R.id.all_select_cb -> {
                if (checked) {
                    (findCachedView(ViewIds.product_cb) as SmoothCheckBox).isChecked = true
                    (findCachedView(ViewIds.promotion_cb) as SmoothCheckBox).isChecked = true
                    (findCachedView(ViewIds.user_cb) as SmoothCheckBox).isChecked = true
                } else {
                    (findCachedView(ViewIds.product_cb) as SmoothCheckBox).isChecked = false
                    (findCachedView(ViewIds.promotion_cb) as SmoothCheckBox).isChecked = false
                    (findCachedView(ViewIds.user_cb) as SmoothCheckBox).isChecked = false
                }
            }

            // Example: product is just checked, promotion is checked and user is unchecked, so
            // select-all becomes false. Checking user next makes all three true, and select-all
            // becomes true.
            R.id.product_cb ->
                (findCachedView(ViewIds.all_select_cb) as SmoothCheckBox).isChecked =
                    checked && (findCachedView(ViewIds.promotion_cb) as SmoothCheckBox).isChecked && (findCachedView(
                        ViewIds.user_cb
                    ) as SmoothCheckBox).isChecked

            R.id.promotion_cb ->
                (findCachedView(ViewIds.all_select_cb) as SmoothCheckBox).isChecked =
                    checked && (findCachedView(ViewIds.product_cb) as SmoothCheckBox).isChecked && (findCachedView(
                        ViewIds.user_cb
                    ) as SmoothCheckBox).isChecked

            R.id.user_cb ->
                (findCachedView(ViewIds.all_select_cb) as SmoothCheckBox).isChecked =
                    checked && (findCachedView(ViewIds.product_cb) as SmoothCheckBox).isChecked && (findCachedView(
                        ViewIds.promotion_cb
                    ) as SmoothCheckBox).isChecked
        }
        // Listeners are reattached so the next change made by the user is handled again.
        bindCheckedListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_manual_sync)
        (findCachedView(ViewIds.close_ib) as ImageButton).setOnClickListener(this)
        (findCachedView(ViewIds.cancel_btn) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.ok_btn) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.all_select_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.product_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.promotion_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.user_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.content_ll) as LinearLayout).setOnClickListener(this)
        // Attached after setContentView, through the same helper that onCheckedChanged uses to
        // detach and reattach the listeners.
        bindCheckedListener(this)
    }

    /**
     * Passing null detaches the listener from all four boxes at once, and passing this attaches
     * the activity to them.
     */
    private fun bindCheckedListener(listener: SmoothCheckBox.OnCheckedChangeListener?) {
        (findCachedView(ViewIds.all_select_cb) as SmoothCheckBox).setOnCheckedChangeListener(listener)
        (findCachedView(ViewIds.product_cb) as SmoothCheckBox).setOnCheckedChangeListener(listener)
        (findCachedView(ViewIds.promotion_cb) as SmoothCheckBox).setOnCheckedChangeListener(listener)
        (findCachedView(ViewIds.user_cb) as SmoothCheckBox).setOnCheckedChangeListener(listener)
    }

    /**
     * Looks up views through a map that is created on first use. An id whose lookup returns null
     * is stored as null, and because of the get(id) == null check it is searched again on every
     * call. Example: the first call for ok_btn finds and stores the button, and later calls return
     * the stored view.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        if (viewCache?.get(id) == null) {
            val v: View? = findViewById(id)
            viewCache?.set(id, v)
            return v
        }
        return viewCache?.get(id)
    }

    /**
     * Keyed by view id. It is filled only by findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    companion object {
    }
}

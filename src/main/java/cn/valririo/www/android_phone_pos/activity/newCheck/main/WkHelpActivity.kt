/*
 * Shows the wk_help layout and closes through cancelAndFinish when onClick is called.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.main

import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R

class WkHelpActivity : BaseActivity() {
    companion object

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wk_help)
    }

    /**
     * The view argument is ignored, so any click routed here closes the screen.
     */
    fun onClick(view: View) {
        cancelAndFinish()
    }
}

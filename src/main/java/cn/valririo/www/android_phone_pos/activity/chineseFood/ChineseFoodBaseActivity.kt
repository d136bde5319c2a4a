/*
 * Base of the Chinese food screens, which logs each lifecycle step through ServiceLogger under the
 * activity's tag. Steps that start the screen are logged after super, and steps that stop it are
 * logged before super. It also keeps the views found by id, so a subclass that calls
 * findCachedView runs findViewById once per id.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.service.logging.ServiceLogger

open class ChineseFoodBaseActivity : BaseActivity() {

    /**
     * Built on the first findCachedView call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ServiceLogger.getInstance().log(tag, "-onCreate")
    }

    override fun onRestart() {
        super.onRestart()
        ServiceLogger.getInstance().log(tag, "-onRestart")
    }

    override fun onResume() {
        super.onResume()
        ServiceLogger.getInstance().log(tag, "-onResume")
    }

    override fun onPause() {
        ServiceLogger.getInstance().log(tag, "-onPause")
        super.onPause()
    }

    override fun onStop() {
        ServiceLogger.getInstance().log(tag, "-onStop")
        super.onStop()
    }

    override fun onDestroy() {
        ServiceLogger.getInstance().log(tag, "-onDestroy")
        super.onDestroy()
    }

    /**
     * A null from the map counts as a miss, so an id whose view was not found is searched again on
     * each call.
     */
    open fun findCachedView(cacheKey: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!!.get(cacheKey)
        if (view == null) {
            view = findViewById(cacheKey)
            viewCache!!.put(cacheKey, view)
        }
        return view
    }
}

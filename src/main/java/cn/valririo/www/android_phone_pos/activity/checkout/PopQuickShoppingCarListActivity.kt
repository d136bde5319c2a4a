/*
 * Shows the quick shopping cart as a popup activity. The cart view lives in QuickCartPopup and
 * hang handling in HangController. onCreate builds both helpers, and the activity then forwards
 * Otto bus events, first-focus setup and activity results to them. An empty checkout in the popup
 * passes to the hang controller's next step, and a completed hang closes the popup with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.checkout

import android.content.Intent
import android.os.Bundle
import android.view.View
import butterknife.ButterKnife
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.otto.HangEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.RefreshEvent
import com.squareup.otto.Subscribe

open class PopQuickShoppingCarListActivity : PopBaseActivity() {
    private var layoutResId: Int = R.layout.pop_quick_shopping_car
    private lateinit var shoppingCarFunExt: HangController
    private lateinit var quickShoppingCarList: QuickCartPopup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResId)
        ButterKnife.bind(this)
        // Registers before the helpers are assigned, so the @Subscribe handlers below rely on no
        // event arriving before onCreate finishes.
        registerBus()
        // The override reads shoppingCarFunExt only when onCheckoutEmpty runs; if it fired before
        // the assignment below, the lateinit access would throw.
        quickShoppingCarList = object : QuickCartPopup(this, findViewById<View>(R.id.root_cl)) {
            override fun onCheckoutEmpty() {
                super.onCheckoutEmpty()
                shoppingCarFunExt.routeToNextStep()
            }
        }
        shoppingCarFunExt = object : HangController(this) {
            override fun onHangCompleted() {
                this@PopQuickShoppingCarListActivity.setResult(RESULT_OK)
                this@PopQuickShoppingCarListActivity.finish()
            }

            // Left empty, so controller reports do not change anything in this popup.
            override fun updateCheckoutState(enabled: Boolean) {

            }

        }
        // Called last so both helpers exist before the popup runs its own setup.
        quickShoppingCarList.onCreate(savedInstanceState)
    }

    override fun initOnFirstFocus(): Boolean {
        // The popup's result becomes this activity's first-focus result.
        return quickShoppingCarList.updateCheckoutButtons()
    }

    override fun onResume() {
        super.onResume()
        // Immersive mode is applied only in fun mode 4, and again on every resume.
        if (AppConfig.funMode == 4) {
            applyImmersiveMode()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Every close, including the one after a completed hang, plays the slide-down animation.
        overridePendingTransition(R.anim.slide_top_to_bottom, R.anim.slide_top_out_bottom);
    }

    @Subscribe
    open fun onCaculateEvent(event: RefreshEvent) {
        quickShoppingCarList.onCaculateEvent(event)
    }

    @Subscribe
    fun onHangEvent(event: HangEvent) {
        shoppingCarFunExt.onHangEvent(event)
    }

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        shoppingCarFunExt.onLoadingEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both helpers see every result, and the hang controller sees it first.
        shoppingCarFunExt.onActivityResult(requestCode, resultCode, data)
        quickShoppingCarList.onActivityResult(requestCode, resultCode, data)
    }
}

/*
 * Shows the cart held in the shared AppGlobals.sellingState and lets the user open items, clear
 * the cart, add a temporary dish or check out. Item taps open a product detail screen or a combo
 * selection screen. Their results come back through onActivityResult, which writes the edited
 * product into sellingState. A bus event of type 19 rebuilds the list and the totals from that
 * shared state. The activity reports its outcome to its caller only through result codes:
 * RESULT_CANCELED, RESULT_OK, 1, 99 and 100.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodPopShoppingCarAdapter
import cn.valririo.www.android_phone_pos.activity.checkout.HangController
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.PromotionComboDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkPromotionComboGroup
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_chinese_food_pop_shopping_car.*

import java.io.Serializable
import java.math.BigDecimal

class ChineseFoodPopShoppingCarListActivity : ChineseFoodPopBaseActivity(), View.OnClickListener {
    companion object {
    }

    /**
     * Its overrides are empty, so its only job here is to receive every onActivityResult call.
     */
    private lateinit var shoppingCarFunExt: HangController
    private lateinit var mShoppingCarAdapter: ChineseFoodPopShoppingCarAdapter
    /**
     * Read once when the activity is built, so changing the setting while this screen is open has
     * no effect until it is reopened.
     */
    private val addTempDishEnabled = AppSettings.isTempDishSwitch()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBus()


        setContentView(R.layout.activity_chinese_food_pop_shopping_car)

        // initShoppingCarFun must run before any activity result arrives, because onActivityResult
        // uses the lateinit controller.
        initShoppingCarFun()
        initViews()
        updateTotalAmount()
    }

    private fun initShoppingCarFun() {
        shoppingCarFunExt = object : HangController(this@ChineseFoodPopShoppingCarListActivity) {
            override fun onHangCompleted() {

            }

            override fun updateCheckoutState(showTip: Boolean) {

            }

        }
    }

    private fun initViews() {
        clear_iv.setOnClickListener(this)
        clear_tv.setOnClickListener(this)
        empty_ll.setOnClickListener(this)
        checkout_btn.setOnClickListener(this)

        // The divider and the row are shown or hidden together, and only the visible row gets a
        // click listener.
        if (addTempDishEnabled) {
            add_temp_dish_dv.visibility = View.VISIBLE
            add_temp_dish_ll.visibility = View.VISIBLE
            add_temp_dish_ll.setOnClickListener(this)
        } else {
            add_temp_dish_dv.visibility = View.GONE
            add_temp_dish_ll.visibility = View.GONE
        }

        mShoppingCarAdapter = ChineseFoodPopShoppingCarAdapter(this@ChineseFoodPopShoppingCarListActivity)
        product_ls.adapter = mShoppingCarAdapter
        product_ls.setOnItemClickListener { parent, view, position, id ->
            val groupProducts = mShoppingCarAdapter.groupProducts

            // Guards against a stale position, for example a list of size 3 and position 3, where
            // 3 > 2 returns without doing anything.
            if (ListUtils.isEmpty(groupProducts) || position > groupProducts!!.size - 1) {
                return@setOnItemClickListener
            }

            val product = groupProducts[position]
            val mainProduct = product.mainProduct

            // A null mainProduct marks a group entry, and only groups of type "PROMOTION_COMBO"
            // react to a tap.
            if (mainProduct != null) {
                val sdkProduct = mainProduct.sdkProduct
                // Products with this reserved uid have no detail page
                if (sdkProduct.uid != 999912388869479999L) {
                    val intent = Intent(currentActivity, ProductDetailActivity::class.java)
                    intent.putExtra("position", position)
                    // "position" is returned with the result so onActivityResult can replace or
                    // remove the item at the same index.
                    intent.putExtra("product", mainProduct as Serializable)
                    intent.putExtra("from", 1)
                    ActivityLauncher.openProductSelectForResult(currentActivity, intent)
                }
            } else {
                if (product.groupType == "PROMOTION_COMBO") {
                    val groupUid = product.groupUid

                    var comboGroup: SdkPromotionComboGroup? = null
                    // Linear search; the first group whose uid equals groupUid wins, and a null
                    // groupUid never matches.
                    for (showComboGroup in AppGlobals.sellingState.comboGroups) {
                        if (groupUid != null && showComboGroup.uid == groupUid) {
                            comboGroup = showComboGroup
                            break
                        }
                    }

                    if (comboGroup == null) {
                        showToastResShort(R.string.combo_not_exist)
                        return@setOnItemClickListener
                    }

                    // The rule uid is passed as a string selection argument to the combo query.
                    val comboList = PromotionComboDao.getInstance().query("promotionRuleUid=?", arrayOf("" + comboGroup.sdkPromotionRule.getUid()))
                    if (comboList.size == 0) {
                        showToastResShort(R.string.combo_product_not_exist)
                        return@setOnItemClickListener
                    }

                    AppLog.printLong("comboGroup = " + comboGroup)


                    // The combo list is put in shared state before the combo screen is launched,
                    // and position goes with it so the edited group can be written back.
                    AppGlobals.sellingState.sellingData.promotionCombos = comboList
                    ActivityLauncher.openComboSelect(currentActivity, comboGroup.comboName, comboList, comboGroup.comboPrice, comboGroup.comboPriceMax, position)
                }
            }
        }

    }

    private fun updateTotalAmount() {
        // The amount is formatted and prefixed with the currency symbol and a space.
        val result = CurrencyConfig.currencySymbol + " " + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount)
        total_amount_tv.text = result

        // The count badge shows and cart_ll is enabled only while totalQty is above zero; at zero,
        // both the badge and the cart are off.
        if (AppGlobals.sellingState.sellingData.totalQty.compareTo(BigDecimal.ZERO) > 0) {
            total_cnt_tv.visibility = View.VISIBLE
            total_cnt_tv.text = NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.totalQty)
            cart_ll.isEnabled = true
        } else {
            total_cnt_tv.visibility = View.GONE
            cart_ll.isEnabled = false
        }
    }


    @Subscribe
    fun onCaculateEvent(event: RefreshEvent) {
        when (event.type) {
            // A new adapter is built instead of refreshing the old one, so the list reads the
            // current sellingState; then the totals are redrawn.
            19 -> {
                mShoppingCarAdapter = ChineseFoodPopShoppingCarAdapter(this@ChineseFoodPopShoppingCarListActivity)
                product_ls.adapter = mShoppingCarAdapter

                updateTotalAmount()
            }


        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.empty_ll -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.clear_iv, R.id.clear_tv -> showClearWarning()
            R.id.checkout_btn -> {
                // Custom result code 99 tells the caller to go on to checkout.
                setResult(99)
                finish()
            }
            R.id.add_temp_dish_ll -> {
                AppLog.printLong("chllll add_temp_dish_tv")

                ActivityLauncher.openChineseFoodAddTempDish(currentActivity)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The controller sees every result first; this activity then handles request codes 9, 295
        // and 299 itself.
        shoppingCarFunExt.onActivityResult(requestCode, resultCode, data)


        when (requestCode) {
            9, 295 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val product = data!!.getSerializableExtra("product") as Product
                    // Both indexes default to -1 when missing; groupPosition -1 means a plain
                    // product, not an item inside a group.
                    val position = data.getIntExtra("position", -1)
                    val groupPosition = data.getIntExtra("groupPosition", -1)

                    // A quantity above zero replaces the item, and zero or less removes it. For
                    // example, qty 2 with groupPosition -1 calls replaceOrAddProduct at position,
                    // while qty 0 with groupPosition 1 calls removeGroupProduct(1, position).
                    if (product.qty.compareTo(BigDecimal.ZERO) > 0) {
                        if (groupPosition > -1) {
                            AppGlobals.sellingState.replaceGroupProduct(product, groupPosition, position)
                        } else {
                            AppGlobals.sellingState.replaceOrAddProduct(product, position)
                        }
                    } else {
                        if (groupPosition > -1) {
                            AppGlobals.sellingState.removeGroupProduct(groupPosition, position)
                        } else {
                            AppGlobals.sellingState.removeProductAt(position)
                        }
                    }
                }
            }
            299 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Passes the child's data on to this activity's caller under result code 100
                    // and closes.
                    setResult(100, data)
                    finish()
                }
            }
        }
    }


    override fun finish() {
        super.finish()

        // Called after super.finish(), so every exit path plays the slide-down animation.
        overridePendingTransition(R.anim.slide_top_to_bottom, R.anim.slide_top_out_bottom)
    }


    private fun showClearWarning() {
        var hintStr: String = getString(R.string.clear_product_warning)
        var cancel: String = getString(R.string.cancel)
        var ok: String = getString(R.string.ok)

        // With a logged-in member, the dialog asks about that member's cart and the buttons change
        // to continue or exit the member.
        if (AppGlobals.sellingState.sellingData.loginMember != null) {
            hintStr = getString(R.string.clear_shopping_car_warning, AppGlobals.sellingState.sellingData.loginMember.name)
            cancel = getString(R.string.continue_to_consume)
            ok = getString(R.string.exit_the_member)
        }

        val warningDialogFragment = WarningDialogFragment.createWithHintMessage(hintStr)
        warningDialogFragment.setCancelText(cancel)
        warningDialogFragment.setOkText(ok)

        warningDialogFragment.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onOk(intent: Intent?) {
                // OK always closes with RESULT_OK, whether or not a member is logged in.
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onCancel() {
                // Checked again at tap time. With a member, cancel closes with result 1; without
                // one, only the dialog closes and the cart stays open.
                if (AppGlobals.sellingState.sellingData.loginMember != null) {
                    setResult(1)
                    finish()
                }
            }

            override fun onDismiss() {

            }

        })

        warningDialogFragment.showFromActivity(this@ChineseFoodPopShoppingCarListActivity)
    }


}

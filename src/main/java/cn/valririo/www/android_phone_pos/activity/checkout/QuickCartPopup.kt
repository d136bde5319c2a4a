/*
 * Drives a quick shopping-cart panel whose views are looked up inside the view passed at
 * construction, and keeps them in step with the shared selling state in AppGlobals. onCreate must
 * run first: it sizes the bottom area, wires row and button clicks, and creates the adapter that
 * the row handler and the refresh event both use. A tapped row opens either a product detail
 * screen or a combo selection screen, and onActivityResult writes the returned product back into
 * the shared state by replacing or removing it. Buttons either open dialogs or close the host
 * activity with a result code through finishWithResult.
 */
package cn.valririo.www.android_phone_pos.activity.checkout

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkPromotionComboGroup

import com.squareup.otto.Subscribe

import java.math.BigDecimal

/**
 * 快速购物车 pop
 */

@Suppress("NAME_SHADOWING")
open class QuickCartPopup internal constructor(
  val activity: BaseActivity,
  anchorView: View
) : View.OnClickListener {
  private var layoutRes = R.layout.pop_quick_shopping_car

  /**
   * Each lookup is assigned to a non-null property, so a layout without one of these ids fails
   * with an exception while the popup is being constructed.
   */
  private val currencyTv: TextView = anchorView.findViewById(R.id.quick_currency_tv)
  private val dataListView: ListView = anchorView.findViewById(R.id.data_ls)
  private val checkoutTv: TextView = anchorView.findViewById(R.id.checkout_tv)
  private val clearTv: TextView = anchorView.findViewById(R.id.clear_tv)
  private val hangTv: TextView = anchorView.findViewById(R.id.hang_tv)
  private val amountTv: TextView = anchorView.findViewById(R.id.quick_amount_tv)
  private val qtyTv: TextView = anchorView.findViewById(R.id.quick_qty_tv)
  private val checkoutRl: LinearLayout = anchorView.findViewById(R.id.quick_checkout_rl)
  private val cart_info_rl: RelativeLayout = anchorView.findViewById(R.id.cart_info_rl)
  private val hang_rl: RelativeLayout = anchorView.findViewById(R.id.hang_rl)
  private val carLl: LinearLayout = anchorView.findViewById(R.id.car_ll)
  private val root_cl: ConstraintLayout = anchorView.findViewById(R.id.root_cl)

  private var remark: String? = null

  /**
   * Assigned in onCreate and replaced on each refresh event; reading it before onCreate throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var quickProductAdapter: QuickProductAdapter

  fun onCreate(savedInstanceState: Bundle?) {
    resizeBottomLayout()

    currencyTv.text = CurrencyConfig.currencySymbol

    dataListView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
      val groupProducts = quickProductAdapter.groupProducts

      // Drops clicks on positions the adapter no longer holds, e.g. position 3 when only 3 groups
      // remain (valid indexes 0 to 2).
      if (ListUtils.isEmpty(groupProducts) || position > groupProducts.size - 1) {
        return@OnItemClickListener
      }

      val product = groupProducts[position]
      // A group with a main product goes to the detail screen; onActivityResult later reads a
      // "position" extra from the returned intent to find the entry to replace or remove.
      val tmpProduct = product.mainProduct
      if (tmpProduct != null) {
        val intent = Intent(activity, ProductDetailActivity::class.java)
        intent.putExtra("position", position)
        intent.putExtra("product", tmpProduct)
        intent.putExtra("from", 1)
        ActivityLauncher.openProductSelectForResult(activity, intent)
      } else if (product.groupType == "PROMOTION_COMBO") {
        val groupUid = product.groupUid
        var promotionCombo: SdkPromotionComboGroup? = null

        // Linear scan; the first combo with a matching uid wins, and a null groupUid never matches
        // anything.
        for (comboGroup in AppGlobals.sellingState.comboGroups) {
          val uid = comboGroup.uid

          if (groupUid != null && uid == groupUid) {
            promotionCombo = comboGroup
            break
          }
        }

        if (promotionCombo == null) {
          activity.showToastResShort(R.string.combo_not_exist)
          return@OnItemClickListener
        }

        AppLog.printLong("comboGroup = $promotionCombo")

        // The matched combo is put into shared selling data before the combo screen is opened.
        AppGlobals.sellingState.sellingData.promotionComboGroup = promotionCombo
        ActivityLauncher.openComboSelectNew(
          activity,
          promotionCombo.comboName,
          null,
          promotionCombo.comboPrice,
          promotionCombo.comboPriceMax,
          position,
          null
        )
      }
    }

    // The row listener above only reads the adapter when clicked, so creating it after the
    // listener is set is fine once onCreate has finished.
    quickProductAdapter = QuickProductAdapter(activity)
    dataListView.adapter = quickProductAdapter

    refreshSummary()

    checkoutTv.setOnClickListener(this)
    clearTv.setOnClickListener(this)
    carLl.setOnClickListener(this)
    hangTv.setOnClickListener(this)
  }

  /**
   * Clones the current constraints so the other children keep their layout, then lets bottom_ll
   * fill its constraints within half to four fifths of the screen height; on a 2000 px screen that
   * is 1000 to 1600 px.
   */
  open fun resizeBottomLayout() {
    val screenHeight = ClickGuard.getScreenHeight(activity)
    val minHeight = (screenHeight * 0.5).toInt()
    val maxHeight = (0.8 * screenHeight).toInt()

    val set = ConstraintSet()
    set.clone(root_cl)
    set.constrainHeight(R.id.bottom_ll, ConstraintSet.MATCH_CONSTRAINT)
    set.constrainMaxHeight(R.id.bottom_ll, maxHeight)
    set.constrainMinHeight(R.id.bottom_ll, minHeight)
    set.applyTo(root_cl)
  }

  /**
   * Checks in order: sellMode 6 wins over the order-mode case, which applies only when orderMode
   * is non-zero and direct checkout is off; otherwise the hang area shows and the button reads as
   * quick checkout. Every branch returns true.
   */
  fun updateCheckoutButtons(): Boolean {
    if (AppGlobals.sellingState.sellMode == 6) {
      hang_rl.visibility = View.GONE
      checkoutTv.setText(R.string.hang_add)
    } else if (AppConfig.orderMode != 0 && !AppConfig.directCheckoutEnabled) {
      hang_rl.visibility = View.GONE
      checkoutTv.setText(R.string.hang)
    } else {
      hang_rl.visibility = View.VISIBLE
      checkoutTv.setText(R.string.quick_checkout)
    }

    return true
  }

  /**
   * Rebuilds the footer from shared selling data. With items in the cart the footer is bold and
   * the hang button reads as hang; with an empty cart it shows the number of hung receipts and is
   * enabled only when there is at least one.
   */
  private fun refreshSummary() {
    amountTv.text = NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount)
    qtyTv.text = NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.totalQty)

    // BigDecimal comparison here goes through compareTo, so a quantity of 0.00 counts as zero
    // regardless of scale.
    if (AppGlobals.sellingState.sellingData.totalQty > BigDecimal.ZERO) {
      qtyTv.text = NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.totalQty)
      qtyTv.visibility = View.VISIBLE

      checkoutRl.isSelected = true
      amountTv.setTypeface(Typeface.DEFAULT_BOLD)
      currencyTv.setTypeface(Typeface.DEFAULT_BOLD)
      checkoutTv.setTypeface(Typeface.DEFAULT_BOLD)
      hangTv.setTypeface(Typeface.DEFAULT_BOLD)
      hangTv.isEnabled = true
      hangTv.setText(R.string.hang)
      hangTv.setTextColor(UiHelper.getColor(R.color.white))
    } else {
      qtyTv.visibility = View.GONE

      checkoutRl.isSelected = false
      amountTv.setTypeface(Typeface.DEFAULT)
      currencyTv.setTypeface(Typeface.DEFAULT)
      checkoutTv.setTypeface(Typeface.DEFAULT)
      hangTv.setTypeface(Typeface.DEFAULT)
      hangTv.text = activity.getString(R.string.get_hang_ph, AppGlobals.hangReceipts.size)
      // Example: an empty cart with 2 hung receipts leaves the button enabled in grayNull; with 0
      // receipts it is disabled.
      if (AppGlobals.hangReceipts.size > 0) {
        hangTv.isEnabled = true
        hangTv.setTextColor(UiHelper.getColor(R.color.grayNull))
      } else {
        hangTv.isEnabled = false
        hangTv.setTextColor(UiHelper.getColor(R.color.cart_checkout_btn_tv))
      }
    }

    // This only hides the hang button; nothing in this method sets it back to visible.
    if (AppGlobals.sellingState.sellMode == 13) {
      hangTv.visibility = View.GONE
    }
  }

  /**
   * Only event type 19 is handled. The work is posted to the list view's queue so it runs on the
   * UI thread, and a new adapter is built so it reads the current cart contents.
   */
  @Subscribe
  open fun onCaculateEvent(event: RefreshEvent) {
    when (event.type) {
      19 -> dataListView.post(object : Runnable {
        override fun run() {
          AppLog.printLong("onCaculateEvent show")
          quickProductAdapter = QuickProductAdapter(activity)
          dataListView.adapter = quickProductAdapter
          refreshSummary()
        }
      })

      else -> {
      }
    }
  }

  override fun onClick(view: View) {
    // Rapid repeat taps and taps while the activity is finishing are ignored.
    if (ClickGuard.isFastClick() || activity.isFinishing) {
      return
    }

    when (view.id) {
      R.id.car_ll -> {
        finishWithResult(Activity.RESULT_CANCELED)
      }

      R.id.checkout_tv -> {
        // A product returned here blocks checkout with a warning naming it; otherwise checkout
        // continues only if needsCustomerSet shows no dialog, and then the onCheckoutEmpty hook
        // runs.
        val product = SellingManager.findLargeSnProduct()
        if (product == null) {
          if (!needsCustomerSet()) {
            onCheckoutEmpty()
          }
        } else {
          val sdkProduct = product.sdkProduct
          WarningDialogFragment.createWithHintMessage(
            activity.getString(
              R.string.product_sn_qty_error,
              sdkProduct.name
            )
          ).showFromActivity(activity)
        }
      }

      R.id.clear_tv -> {
        // In sellMode 1 without that permission, clearing waits for a successful authorization
        // dialog; cancelling it leaves the cart untouched.
        if (AppGlobals.sellingState.sellMode == 1 && !AppGlobals.checkAuth(1533391464052506157L)) {
          val fragment = AuthDialogFragment.newInstance(1533391464052506157L)
          fragment.setCallback(object : AuthDialogFragment.AuthListener {
            override fun onAuthSuccess(authCashier: SdkCashier) {
              showClearCartWarning()
            }

            override fun onCancel() {

            }
          })

          fragment.showFromActivity(activity)
        } else {
          showClearCartWarning()
        }
      }

      R.id.hang_tv -> {
        // With nothing in resultPlus the activity closes with result 176; otherwise the table or
        // mark screen opens with remark.
        if (ListUtils.isEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
          finishWithResult(176)
          return
        }
        ActivityLauncher.openTableOrNoCommitMark(activity, remark)
      }
    }
  }

  /**
   * Has to be forwarded by the host activity. Only OK results for request codes 9, 283 and 295 are
   * handled; a null intent or a missing "product" extra throws.
   */
  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      9, 283, 295 -> if (resultCode == Activity.RESULT_OK) {
        val product = data!!.getSerializableExtra("product") as Product
        val position = data.getIntExtra("position", -1)
        val groupPosition = data.getIntExtra("groupPosition", -1)

        // A positive quantity replaces the entry and anything else removes it; groupPosition
        // defaults to -1, which selects the top-level list. Example: qty 0, groupPosition 2,
        // position 1 calls removeGroupProduct(2, 1).
        if (product.qty > BigDecimal.ZERO) {
          if (groupPosition > -1) {
            AppGlobals.sellingState.replaceGroupProduct(product, groupPosition, position)
          } else {
            AppGlobals.sellingState.replaceProductByGroupIndex(product, position)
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
  }

  /**
   * With a logged-in member the dialog text and buttons change. Confirm closes with RESULT_OK in
   * both cases; cancel closes with RESULT_FIRST_USER only if a member is still logged in when it
   * is pressed.
   */
  private fun showClearCartWarning() {
    var warningMsg: String = activity.getString(R.string.clear_product_warning)
    var cancelText: String = activity.getString(R.string.cancel)
    var okText: String = activity.getString(R.string.ok)
    val sdkCustomer = AppGlobals.sellingState.sellingData.loginMember
    if (sdkCustomer != null) {
      warningMsg =
        activity.getString(R.string.clear_shopping_car_warning, sdkCustomer.name)
      cancelText = activity.getString(R.string.continue_to_consume)
      okText = activity.getString(R.string.exit_the_member)
    }

    val dialourFragment = WarningDialogFragment.createWithHintMessage(warningMsg)
    dialourFragment.setCancelText(cancelText)
    dialourFragment.setOkText(okText)
    dialourFragment.setCallback(object : BaseDialogFragment.DialogListener {
      override fun onCancel() {
        if (AppGlobals.sellingState.sellingData.loginMember != null) {
          finishWithResult(Activity.RESULT_FIRST_USER)
        }
      }

      override fun onConfirm(intent: Intent?) {
        finishWithResult(Activity.RESULT_OK)
      }

      override fun onDismiss() {

      }
    })
    dialourFragment.showFromActivity(activity)
  }

  /**
   * Returns true only when the cart has a pass product and no member is logged in; in that case a
   * dialog has been shown, and the caller stops checkout.
   */
  private fun needsCustomerSet(): Boolean {
    var needsCustomerSet = AppGlobals.sellingState.hasPromotionPassProduct()
    // 需要弹出选择会员的限制：
    // 1. 有 passProduct
    // 2. 未登录会员
    if (needsCustomerSet && AppGlobals.sellingState.sellingData.loginMember == null) {
      val fragment = WarningDialogFragment.createWithTitleResAndMessageRes(
        R.string.passproduct_customer_set_title,
        R.string.passproduct_customer_set_desc
      )
      fragment.setOkText(activity.getString(R.string.set_now))
      fragment.setCallback(object : BaseDialogFragment.DialogListener {
        // Cancel and dismiss close the activity only if the ticket was edited; confirming always
        // closes with result 998.
        override fun onCancel() {
          if (AppGlobals.sellingState.ticketEdited) {
            finishWithResult(Activity.RESULT_OK)
          }
        }

        override fun onConfirm(intent: Intent?) {
          finishWithResult(998)
        }

        override fun onDismiss() {
          if (AppGlobals.sellingState.ticketEdited) {
            finishWithResult(Activity.RESULT_OK)
          }
        }
      })

      fragment.showFromActivity(activity)
    } else {
      needsCustomerSet = false
    }

    return needsCustomerSet
  }

  /**
   * Sets the result code with no data intent, then finishes the host activity.
   */
  protected open fun finishWithResult(resultCode: Int) {
    activity.setResult(resultCode)
    activity.finish()
  }

  /**
   * Called when checkout passes both checks; it does nothing here, so subclasses override it to go
   * on with checkout.
   */
  protected open fun onCheckoutEmpty() {
  }
}

/*
 * Runs the checkout for buying prepaid cards, and subclasses fill buyCards. A pay-method screen
 * returns its result to onActivityResult, which calls submitBuy. For scan-type methods, submitBuy
 * first opens a scan screen and runs again once the code comes back. Each request carries the
 * activity tag plus buyTag, and the tag is registered so that onHttpRespond, an Otto subscriber,
 * accepts the reply. Loading-dialog events reach onLoadingEvent, which can start a cancel under a
 * second tag. Success records payments, queues printing and notifies third-party pay, and all
 * steps share buyCards, sdkCustomerPayMethod, code and uid.
 */
package cn.valririo.www.android_phone_pos.activity.prepaidCard

import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.activity.OnlinePayResultHandler
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.api.OnlinePayRequests
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.hardware.receipt.EmptyPrintJob
import cn.valririo.www.hardware.receipt.PrintPrepaidCardEvent
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.PrepaidCard
import cn.valririo.www.mo.PrepaidCardInfo
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.service.logging.ServiceHub
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import com.squareup.otto.Subscribe
import java.math.BigDecimal

open class BasePrepaidCardBuyActivity : BaseActivity() {

  protected var payHelper: PrepaidCardAdapter? = null

  /** 扫码支付时的授权码 */
  protected var code: String? = null
    private set

  protected var cards: ArrayList<PrepaidCard> = ArrayList()
    private set

  /**
   * Cards being bought. It must be filled before submitBuy, because totalAmount, the activation
   * payload and the receipt are all built from it.
   */
  protected val buyCards: ArrayList<PrepaidCard> = ArrayList()

  /**
   * Appended to the activity tag to form the request tag and loading-dialog tag that onHttpRespond
   * and onLoadingEvent compare against.
   */
  val buyTag = "buyPrepaidCard"

  /**
   * Assigned in onActivityResult for request 39. submitBuy, postPaymentEvent and both event
   * handlers read it, so calling them before it is set throws.
   */
  protected lateinit var sdkCustomerPayMethod: SdkCustomerPayMethod

  protected var guider: SdkGuider? = null
    private set

  /**
   * Payment id of the current online attempt. It is regenerated on each online submit and after a
   * non-network failure, and it is passed to cancelPayment and callThirdPartyPay.
   */
  protected var uid: Long = 0
    private set

  /**
   * Sums sellPrice over buyCards and skips cards whose rule is null. For example, cards priced 50
   * and 30 give 80, and an empty list gives zero.
   */
  protected val totalAmount: BigDecimal
    get() {
      var amount = BigDecimal.ZERO
      buyCards.forEach {
        it.sdkPrepaidCardRule?.let { rule ->
          amount = amount.add(rule.sellPrice)
        }
      }
      return amount
    }

  /**
   * Cleared once online pay reports paid, so the resubmit in onPaid does not open another loading
   * dialog. Nothing shown here sets it back to true.
   */
  private var showLoading = true

  private val LOADING_SECONDS = 10

  /**
   * Comes from the pay-method result and defaults to true. postPaymentEvent checks it to decide
   * between the full receipt and the code-1 empty job.
   */
  private var have2Print = true

  private lateinit var onlinePayHelper: OnlinePayResultHandler

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Created in onCreate because submitBuy, showLoading and the event handlers all dereference
    // it. onPaid resubmits using the stored scan code.
    onlinePayHelper = object : OnlinePayResultHandler(this@BasePrepaidCardBuyActivity) {
      override fun onPaid(respondTag: String) {
        showLoading = false
        submitBuy(code)
      }

      // Handles a still-processing result like a completed sale: shows success, saves payments,
      // prints and notifies third-party pay, the same steps as the direct success branch of
      // onHttpRespond.
      override fun onPayProcessing(respondTag: String) {

        showSuccess(this@BasePrepaidCardBuyActivity.tag + buyTag, R.string.buy_prepaid_card_success)
        AppGlobals.cashierData.savePrepaidCardPayments(sdkCustomerPayMethod, totalAmount)

        postPaymentEvent()

        CustomerRequests.callThirdPartyPay(totalAmount, sdkCustomerPayMethod, uid, "预付卡购买")
      }
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Request 39 returns the pay method, guider and print flag. submitBuy(null) then either sends
    // directly or, for scan methods, opens the scan screen.
    if (requestCode == 39 && resultCode == RESULT_OK) {
      sdkCustomerPayMethod = data!!.getSerializableExtra("payType") as SdkCustomerPayMethod
      guider = data.getSerializableExtra("singleGuider") as? SdkGuider
      have2Print = data.getBooleanExtra("have2Print", true)
      submitBuy(null)
    }

    // Request 39 also reaches this check, and since it is not 220–222, super receives it too. Only
    // 220–222 deliver a scanned code.
    if (requestCode != 220 && requestCode != 221 && requestCode != 222) {
      super.onActivityResult(requestCode, resultCode, data)
      return
    }
    if (resultCode == RESULT_OK) {
      code = data!!.getStringExtra("data")
      submitBuy(code)
    }
  }

  protected fun submitBuy(code: String?) {
    val cashierPayMethodCode: Int = sdkCustomerPayMethod.code

    // Scan-type methods cannot proceed without a code. The first pass opens the auto checkout
    // screen and stops here, and the returned code re-enters through onActivityResult.
    if (cashierPayMethodCode == 11 || cashierPayMethodCode == 13 || cashierPayMethodCode == 12 || sdkCustomerPayMethod.isGeneralOpenPay) {
      if (StringUtil2.isNullOrEmpty(code)) {
        ActivityLauncher.openCheckoutPayAuto(this, sdkCustomerPayMethod, totalAmount, false)
        return
      }
    }

    val extraData = hashMapOf<String, Any?>()
    // Fixed API params go in first, so any later key with the same name overrides them.
    extraData.putAll(ApiConfig.apiParams)//将固定参数传递在这里
    var guiderUid = 0L
    guider?.let {
      guiderUid = it.uid
    }

    var cashierPayMethodName = sdkCustomerPayMethod.apiName
    // Code 13 is sent with the name "微信" in place of apiName.
    if (cashierPayMethodCode == 13) {
      cashierPayMethodName = "微信"
    }

    val infos = ArrayList<PrepaidCardInfo>()
    buyCards.forEach {
      // Each activation entry gets a freshly generated uid, the card uid and the rule's sell
      // price.
      infos.add(PrepaidCardInfo(NumberUtil2.generateUid(), it.uid, it.sdkPrepaidCardRule.sellPrice))
    }
    extraData["activateCardInfos"] = infos
    extraData["cashierUid"] = AppGlobals.cashierData.loginCashier.uid
    extraData["payMethodCode"] = cashierPayMethodName
    extraData["guiderUid"] = guiderUid
    extraData["payMethodRealCode"] = cashierPayMethodCode
    // The buyer is attached only when a member is logged in with a nonzero uid.
    if (AppGlobals.sellingState.sellingData.loginMember != null && AppGlobals.sellingState.sellingData.loginMember.uid != 0L) {
      extraData["buyerCustomerUid"] = AppGlobals.sellingState.sellingData.loginMember.uid
    }

    val otherRequestTag = tag + buyTag

    if (cashierPayMethodCode == 11
      || cashierPayMethodCode == 13
      || cashierPayMethodCode == 12
      || sdkCustomerPayMethod.isGeneralOpenPay
    ) {
      // The flag chooses between two routes. One posts flat params to the unified scan endpoint
      // with extraData as a JSON string; the other goes through OnlinePayRequests.
      if (!AppConfig.useOnlinePayApi) {

        if (sdkCustomerPayMethod.isGeneralOpenPay) {
          // General open pay sends the method name here, replacing apiName or the 13 override.
          cashierPayMethodName = sdkCustomerPayMethod.name
        }
        val url = ApiConfig.buildUrl(ApiConfig.onlinePayHost, "pos/v1/UnifiedPayment/PosScanClient")
        val params = HashMap<String, Any?>(ApiConfig.apiParams)
        // A new payment id is made for every attempt. It is sent as paymentId and later used to
        // cancel.
        uid = NumberUtil2.generateUid()
        params["totalAmount"] = totalAmount
        params["paymentId"] = uid
        params["paymethod"] = cashierPayMethodName
        params["code"] = code
        params["extraData"] = JsonUtil.getGson().toJson(extraData)
        params["businessType"] = "batchactivatecard"
        if (AppGlobals.cashierData != null) {
          if (AppGlobals.cashierData.loginCashier != null) {
            params["cashierNumber"] = AppGlobals.cashierData.loginCashier.jobNumber
          }
        }
        params["remark"] = ClickGuard.getDeviceUid()
        val request = ApiRequest<Any>(url, params, null, otherRequestTag)
        request.setRetryPolicy(ApiRequest.newRetryPolicy10sRetry17())
        ManagerApp.getRequestQueue().add(request)
      } else {
        val jsonParams = JsonUtil.getGson().toJson(extraData)
        uid = NumberUtil2.generateUid()
        val policy = ApiRequest.ONLINE_PAY_POLICY_VERY_QUICK()
        OnlinePayRequests.payOnline(
          uid, code, totalAmount, cashierPayMethodCode,
          null, "batchactivatecard", jsonParams, null, otherRequestTag, policy
        )
      }
    } else {
      // Non-scan methods activate the cards directly with extraData as the request body, under a
      // 60-second policy.
      val url = ApiConfig.buildUrl(ApiConfig.posApiHost, "pos/v1/prepaidCard/batchActivateCard")
      val request = ApiRequest<Any>(url, extraData, null, otherRequestTag)
      request.setRetryPolicy(ApiRequest.newRetryPolicy60sRetry2())
      ManagerApp.getRequestQueue().add(request)
    }
    // Registers the tag so onHttpRespond treats the reply as this activity's own.
    addTag(otherRequestTag)

    if (showLoading) {
      showLoading(cashierPayMethodCode, sdkCustomerPayMethod)
    }
  }

  private fun showLoading(payCode: Int, method: SdkCustomerPayMethod?) {
    // Codes 11 and 13 and general open pay give type 1, and anything else gives 0. Code 12
    // therefore gets type 0 even though it takes the scan path.
    val paySdkType: Int =
      if (payCode == 11
        || payCode == 13
        || method?.isGeneralOpenPay == true
      ) 1 else 0
    onlinePayHelper.loadingDialog =
      LoadingDialog.newInstance(tag + buyTag, getString(R.string.buy_prepaid_card), paySdkType, LOADING_SECONDS)
    onlinePayHelper.loadingDialog.showFromActivity(this@BasePrepaidCardBuyActivity)
  }

  protected fun postPaymentEvent() {
    // With printing on, queues a receipt of buyCards with the method's display name and guider.
    // Otherwise, only method code 1 queues an EmptyPrintJob.
    if (have2Print) {
      val displayName = sdkCustomerPayMethod.displayName
      val ticketPlan = PrintPrepaidCardEvent(AppGlobals.cashierData, buyCards, displayName).apply {
        setSdkGuider(guider)
      }
      ServiceHub.getInstance().addPrintJob(ticketPlan)
    } else if (sdkCustomerPayMethod.code == 1) {
      ServiceHub.getInstance().addPrintJob(EmptyPrintJob.getInstance())
    }
  }

  @Subscribe
  open fun onHttpRespond(data: ApiRespondData<*>) {
    val tag = data.tag
    AppLog.printLong("${tag}raw=${data.raw}")
    // Receives every response event, so it logs and dismisses loading before checking whether the
    // tag belongs to this activity.
    dismissLoading()
    if (tags.contains(tag)) {
      if (data.isSuccess) {
        if (tag == this.tag + buyTag) {
          val payCode = sdkCustomerPayMethod.code
          // With the online pay API, codes 11 and 13 and general open pay hand the result to the
          // helper in mode 0. Every other case, code 12 included, is treated as immediate success.
          if (AppConfig.useOnlinePayApi && (payCode == 11
              || payCode == 13
              || sdkCustomerPayMethod.isGeneralOpenPay)
          ) {
            onlinePayHelper.handlePayResult(data, tag, 0)
          } else {
            //购买成功
            onlinePayHelper.showSuccess(this.tag + buyTag, R.string.buy_prepaid_card_success)
            AppGlobals.cashierData.savePrepaidCardPayments(sdkCustomerPayMethod, totalAmount)

            postPaymentEvent()

            CustomerRequests.callThirdPartyPay(totalAmount, sdkCustomerPayMethod, uid, "预付卡购买")
          }
        } else if (tag == this.tag + "onlinePayCancel") {
          //取消支付成功
          tags.remove(tag)

          if (AppConfig.useOnlinePayApi) {
            onlinePayHelper.handlePayResult(data, tag, 1)
            return
          }

          val cancelResult = (data.result as? SdkOnlinePayCancelResult).apply {
            AppLog.printLong("cancelResult = $this")
          }
          LoadingEvent()
          if (cancelResult != null) {
            ServiceLogger.getInstance().log(this.tag, "取消支付的结果：", JsonUtil.getGson().toJson(cancelResult))
            // A cancel that finds the order already paid follows the success flow, so the receipt
            // still prints.
            if (cancelResult.isPayed) {
              /**
               * 这里的业务需要：
               * 1，按支付成功的状态来处理
               * 2，prepaid card的打单，需要打印
               */
              postPaymentEvent()
              onlinePayHelper.showAlreadyPaid(tag, UiHelper.getString(R.string.pay_success_already))
            } else {
              onlinePayHelper.showSuccess(tag, R.string.pay_cancel_already)
            }
          } else {
            ServiceLogger.getInstance().log(this.tag, "取消支付的结果：", getString(R.string.pay_cancel_already))
            onlinePayHelper.showSuccess(tag, R.string.pay_cancel_already)
          }
        }
      } else {
        //请求失败，关闭dialog，提示错误信息
        val volleyError = data.volleyError
        dismissLoading()
        data.message?.also {
          showToastTextShort(it)
        }
        // A network error closes the pay dialog and shows the network warning.
        if (volleyError != null) {
          onlinePayHelper.loadingDialog.dismissAllowingStateLoss()
          val dialog = NetWarningDialogFragment.newInstance()
          dialog.setCallback(NetWarningCallback())
          dialog.showFromActivity(this)
        } else {
          // For a server-reported failure, a fresh uid is generated so a retry does not reuse the
          // failed payment id.
          uid = NumberUtil2.generateUid()
          onlinePayHelper.showFailure(tag, data.allErrorMessage)
        }
      }
    }
  }

  @Subscribe
  open fun onLoadingEvent(event: LoadingEvent) {
    val tag = event.tag

    if (tag == this.tag + buyTag) {
      // A callback code of 1 on the buy dialog ends the screen with RESULT_OK.
      if (event.callBackCode == 1) {
        setResult(RESULT_OK)
        finish()
      }
      // An action code of 1 cancels pending buy requests, shows a cancel dialog, asks the helper
      // to cancel payment uid and registers the cancel tag for its reply.
      if (event.actionCode == 1) {
        ManagerApp.getRequestQueue().cancelAll(this.tag + buyTag)
        onlinePayHelper.loadingDialog = LoadingDialog.newInstance(this.tag + "onlinePayCancel", getString(R.string.cancel))
        onlinePayHelper.loadingDialog.showFromActivity(this)
        onlinePayHelper.cancelPayment(uid, sdkCustomerPayMethod.code)
        addTag(this.tag + "onlinePayCancel")
      }
    } else if (tag == this.tag + "onlinePayCancel") {
      AppLog.printLong("TAG_ONLINE_PAY_CANCEL = $event")
      // A callback code of 1 on the cancel dialog calls cancelAndFinish.
      if (event.callBackCode == 1) {
        cancelAndFinish()
      }
    }
  }

  // 断网弹层结果
  class NetWarningCallback : BaseDialogFragment.DialogListener {
    /**
     * All three callbacks are empty, so no choice in the network warning dialog triggers any
     * action here.
     */
    override fun onPrimaryClick() {
    }

    override fun onNegative() {
    }

    override fun onResult(data: Intent) {
    }
  }

  private var viewCache: HashMap<Int, View>? = null

  /**
   * Lazily creates the map and caches findViewById results by id. A null lookup is stored as null,
   * which reads as a miss, so that id is looked up again next time.
   */
  open fun findViewCached(id: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }
    val view = viewCache!![id]
    if (view == null) {
      viewCache!![id] = findViewById(id)
      return viewCache!![id]
    }
    return view
  }
}

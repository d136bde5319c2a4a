/*
 * Shows one point-exchange gift product, lets the user pick its attribute tags, and returns it to
 * the calling screen once local checks and a server-side exchange count check pass. onCreate reads
 * the rule, an optional rule item and the customer from the intent extras, loads the gift product
 * by the rule's giftUid and hands its tag lists to TagPackageAdapter. onOk runs date, stock,
 * required-tag and point checks in that order, then sends the exchange count request.
 * onHttpResponse, reached through the bus registered in onCreate, matches the reply by its tag and
 * either shows a limit message or finishes with RESULT_OK carrying the product, rule and item.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionUtils
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRuleItem
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.valririo.www.android_phone_pos.activity.main.TagPackageAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.view.LinearItemDecoration
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.ProductDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.CountCustomerExchangeTimesDto
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute

import com.squareup.otto.Subscribe

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_point_product_detail.*

class PointProductWithTagActivity : BaseActivity() {
    private lateinit var sdkProduct: SdkProduct
    private lateinit var product: Product
    private lateinit var rule: SyncCustomerPointExchangeRule
    // Optional rule item; when null, the rule's own point and amount values are used for both the
    // price text and the point check.
    private var item: SyncCustomerPointExchangeRuleItem? = null
    private lateinit var sdkCustomer: SdkCustomer

    private var attributePackages: List<SyncProductAttributePackage>? = null
    private var allTags: List<SdkProductAttribute>? = null
    // The same list instance is passed to the adapter, so selections made there are what onOk
    // inspects and what onHttpResponse stores in product.tags.
    private var selectedTags: MutableList<SdkProductAttribute>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_point_product_detail)
        registerBus()
        // Rule and customer use hard casts, so a missing extra throws here; the item uses a safe
        // cast and becomes null instead.
        rule = intent.getSerializableExtra("syncCustomerPointExchangeRule") as SyncCustomerPointExchangeRule
        item = intent.getSerializableExtra("syncCustomerPointExchangeRuleItem") as? SyncCustomerPointExchangeRuleItem
        sdkCustomer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer
        sdkProduct = ProductDao.getInstance().findEnabledProduct(rule.giftUid)
        // Quantity ONE matches the single unit checked against stock in onOk.
        product = Product(sdkProduct, BigDecimal.ONE)
        // Must run before the adapter is built below, because the adapter receives these fields.
        loadTags(sdkProduct)
        name_tv.text = sdkProduct.name
        item?.let {
            // Points come first, and the amount part is appended only when it is above zero; e.g.
            // 100 points with amount 5 gives the points text, then " + 5" and its unit, while
            // amount 0 shows points alone.
            price_tv.text = "${NumberUtil2.formatDecimal(it.pointToExchange)}\u79ef\u5206"
            if (it.amountToExchange != null && it.amountToExchange > BigDecimal.ZERO) {
                price_tv.append(" + ")
                price_tv.append(NumberUtil2.formatDecimal(it.amountToExchange))
                price_tv.append("\u5143")
            }
        } ?: run {
            price_tv.text = "${NumberUtil2.formatDecimal(rule.pointToExchange)}\u79ef\u5206"
            // The rule's amount is converted through its string form to BigDecimal before being
            // compared with zero.
            if (rule.amountToExchange != null && rule.amountToExchange.toString().toBigDecimal() > BigDecimal.ZERO) {
                price_tv.append(" + ")
                price_tv.append(NumberUtil2.formatDecimal(rule.amountToExchange))
                price_tv.append("\u5143")
            }
        }
        loadProductImage()
        val mgr = LinearLayoutManager(this)
        mgr.orientation = LinearLayoutManager.VERTICAL
        //选择属性、直接属性
        tag_rcv.layoutManager = mgr
        tag_rcv.addItemDecoration(LinearItemDecoration(this, 0, resources.getDrawable(R.drawable.rc_space)))
        val adapter = TagPackageAdapter(this, product, attributePackages, allTags, selectedTags, null)
        tag_rcv.adapter = adapter

    }

    private fun loadTags(sdkProduct: SdkProduct) {
        attributePackages = sdkProduct.attributePackages
        allTags = sdkProduct.attributes
        selectedTags = mutableListOf()
    }

    private fun loadProductImage() {
        //构造商品图片
        val productImage = sdkProduct.cover
        // The view's tag remembers the last loaded path, so the same image is not requested again.
        val oldPic = niv.tag as? String
        niv.setDefaultImageResId(UiHelper.getProductSmallBg())
        niv.setErrorImageResId(UiHelper.getProductSmallBg())
        val newPic = productImage?.path
        // An empty or missing path clears the image so the default background shows and resets the
        // remembered path.
        if (StringUtil2.isNullOrEmpty(newPic)) {
            niv.setImageUrl(null, ManagerApp.getImageLoader())
            niv.tag = null
        } else if (StringUtil2.isNullOrEmpty(oldPic) || oldPic != newPic) {
            // The full URL is the image base URL followed by the relative cover path.
            val imgUrl: String = ApiConfig.getImageBaseUrl() + newPic!!
            AppLog.printLong("MainProductAdapter imgUrl = $imgUrl")
            niv.setImageUrl(imgUrl, ManagerApp.getImageLoader())
            niv.tag = newPic
        }
    }

    fun onClose(view: View) {
        cancelAndFinish()
    }

    fun onOk(view: View) {
        // Each check below shows a toast and returns early, so the server request is only sent
        // when all of them pass.
        if (rule.cronExpression != null && rule.cronExpression.isNotEmpty()) {
            val dateTime = DateUtil.getDateTime()
            // When a cron expression is set, the current date and time must fall within it.
            val canUseRuleAtTheTime = PromotionUtils.canUseRuleAtTheTime(dateTime, rule.cronExpression, null)
            if (!canUseRuleAtTheTime) {
                showToastResShort(R.string.point_exchange_datetime_warning)
                return
            }
        }
        if (rule.excludeDateTime != null && rule.excludeDateTime.isNotEmpty()) {
            val todayStr = DateUtil.getCurrentDate()
            val excludeDateTime = rule.excludeDateTime
            // This is a plain substring test of today's date string inside the excluded dates
            // text.
            if (excludeDateTime.contains(todayStr)) {
                showToastResShort(R.string.point_exchange_today_invalid)
                return
            }
        }
        if (!AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, BigDecimal.ONE)) {
            showToastResShort(R.string.stock_not_enough)
            return
        }

        // Every package whose packageType is greater than 2 needs at least one selected tag with a
        // matching packageUid; e.g. a type 3 package with nothing chosen stops here and names that
        // package.
        attributePackages!!.forEach {
            if (it.packageType > 2) {
                val tags = selectedTags!!.filter { st ->
                    st.packageUid == it.uid
                }
                if (tags.isEmpty()) {
                    ClickGuard.reset()
                    showToastTextShort(getString(R.string.tag_must_be_selected_str, it.packageName))
                    return
                }
            }
        }

        // Item points take precedence over rule points; both are converted through their string
        // form to BigDecimal.
        val pointToExchange: BigDecimal
        if (item == null) {
            pointToExchange = rule.pointToExchange.toString().toBigDecimal()
        } else {
            pointToExchange = item!!.pointToExchange.toString().toBigDecimal()
        }
        // The check fails only when the required points exceed the balance, so an equal balance is
        // enough.
        if (pointToExchange > sdkCustomer.point) {
            val builder = StringBuilder(32)
                .append(getString(R.string.point_ex_less_1))
                .append(NumberUtil2.formatDecimal(pointToExchange))
                .append(getString(R.string.point_ex_less_2))
                .append(NumberUtil2.formatDecimal(sdkCustomer.point))
                .append(getString(R.string.customer_point_2))
            showToastTextShort(builder.toString())
            return
        }


        showDefaultLoading()
        // This suffixed tag marks the request so that onHttpResponse can pick out its own reply
        // among bus events.
        val tag = tag + "countCustomerExchangeTimes"
        CustomerRequests.countCustomerExchangeTimes(sdkCustomer.uid, rule.uid, tag)
    }

    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val tag = tag + "countCustomerExchangeTimes"
        // Responses carrying any other tag are ignored.
        if (data.tag == tag) {
            dismissLoading()
            if (data.isSuccess) {
                val customerUseRuleHitTimesDtos = data.result as? Array<CountCustomerExchangeTimesDto>
                if (customerUseRuleHitTimesDtos != null && customerUseRuleHitTimesDtos.isNotEmpty()) {
                    // Only the first result is checked. The total limit blocks when maxQuantity is
                    // at or below exchangedQuantity, e.g. max 10 with 10 exchanged; if either
                    // value is null, the check is skipped.
                    if (customerUseRuleHitTimesDtos[0].exchangedQuantity != null && customerUseRuleHitTimesDtos[0].maxQuantity != null &&
                        customerUseRuleHitTimesDtos[0].maxQuantity <= customerUseRuleHitTimesDtos[0].exchangedQuantity) {
                        //limit number of product exchange times to number of allowed exchange times.
                        showToastResShort(R.string.product_exchange_time_use_up)
                        return
                    }
                    // The per-customer limit blocks when exchangePersonLimit, converted to
                    // BigDecimal, is at or below customerExchangeQuantity, e.g. limit 2 after 2
                    // exchanges.
                    if (customerUseRuleHitTimesDtos[0].customerExchangeQuantity != null && customerUseRuleHitTimesDtos[0].exchangePersonLimit != null &&
                        customerUseRuleHitTimesDtos[0].exchangePersonLimit.toString().toBigDecimal() <= customerUseRuleHitTimesDtos[0].customerExchangeQuantity) {
                        //limit number of product use times to per customer.
                        showToastResShort(R.string.customer_exchange_time_use_up)
                        return
                    }
                }
                // Reached also when the result array is null or empty, in which case no limit is
                // applied.
                product.tags = selectedTags
                val intent = Intent().apply {
                    putExtra("product", product)
                    putExtra("syncCustomerPointExchangeRule", rule)
                    putExtra("syncCustomerPointExchangeRuleItem", item)
                }
                // The result extras use the same keys this screen read its input from.
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                // On failure the screen stays open and shows the response's error messages.
                showToastTextShort(data.allErrorMessage)
            }
        }
    }

    companion object {

    }
}

/*
 * Shows one member's profile on a point-of-sale screen and lets the cashier select or release that
 * member for the current sale, or move on to recharge, pass products, shopping cards, coupons,
 * points, tags and editing. On first focus it does one of two things. If the member is the one
 * already selected and the shared lastUpdateTime is under five minutes old, it copies cached data
 * out of AppGlobals.sellingState.sellingData. Otherwise it fires network requests whose replies
 * come back through the Otto-subscribed onHttpResponse, filtered by tag. The flags
 * attachedInfoLoaded and promotionTimesLoaded must both turn true before finishLoading stamps
 * lastUpdateTime and, for launch target 2, clicks choose automatically. Child screens report back
 * through onActivityResult, which updates local fields and header counters, and the sale state
 * when this member is selected there.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.garravan.valririo.checkout.domain.PassProduct
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct
import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem
import cn.garravan.valririo.sync.entity.SyncUserCustomerAttribute
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PassProductActivity
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.v2.PassProductHelper
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.CustomerPassProductDao
import cn.valririo.www.db.CustomerPassProductItemDao
import cn.valririo.www.db.CustomerTagTable
import cn.valririo.www.db.GuiderDao
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.db.UserCustomerAttributeDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ShopRequests
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.CheckedPassProduct
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.mo.CustomerCoupon
import cn.valririo.www.mo.CustomerTagMapping
import cn.valririo.www.mo.UsePromotionRuleDiscountTime
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTimeDto
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.setting.HangOrderLogger
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.CustomerPointRuleUtil
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.CircleImageView
import cn.valririo.www.view.NonScrollListView
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerCategory
import cn.valririo.www.vo.SdkCustomerSearch
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkShoppingCard
import cn.valririo.www.vo.ValidateCustomerPassProduct

import com.squareup.otto.Subscribe

import java.math.BigDecimal
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap

/**
 * Acts as its own click listener: every clickable view wired in onCreate routes through onClick,
 * which dispatches on the view id. The result code set before finishing is how the caller learns
 * whether the sale's member changed.
 */
class CustomerDetailActivityNew : BaseActivity(), View.OnClickListener {

    /**
     * Row titles for CustomerInfoAdapter, filled once in onCreate. Their order is the display
     * order, and CustomerInfoHolder picks each row's value by comparing the title text, not the
     * index.
     */
    private val listHeaders = ArrayList<String>(10)

    /**
     * Message code posted with a 500 ms delay after card or recharge results; the handler below
     * reacts to any message in the same way.
     */
    private var messageWhat = 4396

    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity. Each
     * delivered message reloads coupons for whatever customer sdkCustomer holds at that moment, so
     * sdkCustomer must be non-null by then.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            loadCustomerCoupons(sdkCustomer!!.uid)
        }
    }

    /**
     * Tag links shown in the tag strip. The list object is kept and refilled with clear and
     * addAll, so references handed to other screens keep pointing at the current data.
     */
    private var customerTagMappings: MutableList<CustomerTagMapping> = ArrayList()
    /**
     * Member's coupons; null means not loaded yet and shows a count of 0 in the header.
     */
    private var coupons: MutableList<CustomerCoupon>? = null
    /**
     * Discount-time limits for the member, read from the sale state in bindCustomer and from the
     * attached-info response, and copied to the sale state when the member is chosen.
     */
    private var customerDiscountTimeDto: CustomerDiscountTimeDto? = null
    /**
     * Per-rule discount-time usage returned by queryPromotionTimes, handed to the sale state as
     * discountTimes on choose.
     */
    private var usePromotionRules: Array<UsePromotionRuleDiscountTime>? = null
    /**
     * Member being displayed. Almost every method dereferences it with !!, so it must be set
     * before onCreate reaches bindCustomer.
     */
    private var sdkCustomer: SdkCustomer? = null
    /**
     * Stored-value cards; null shows 0 in the header and stops the card list from opening.
     */
    private var shoppingCards: List<SdkShoppingCard>? = null
    /**
     * Read from the "target" intent extra. Value 1 makes initOnFirstFocus click recharge; value 2
     * hides the root layout in onCreate and makes finishLoading click choose.
     */
    private var launchTarget: Int = 0 //0 正常启动 1 启动进行充值模式 2 进入详情页后，主动点击选择用户

    /**
     * Set from FeatureFlags in onCreate. When true, the info list gains the arrears and
     * belong-guider rows and full info is fetched at once.
     */
    private var belongGuiderMode: Boolean = false//是否使用多归属导购

    /**
     * Guider rows whose uid matches the member's guiderUid; only the first is shown, and a null or
     * empty result shows the null string.
     */
    private var belongToGuiders: ArrayList<SdkGuider>? = null

    /**
     * Replaced on every bindCustomer call, so each rebind gives the info list a new adapter.
     */
    private var detailAdapter: CustomerInfoAdapter? = null

    /**
     * Runs when the window first gains focus, and again from onResume after a child screen sets
     * lastUpdateTime to -1. With no member it only calls super.
     */
    override fun initOnFirstFocus(): Boolean {
        if (sdkCustomer == null) {
            return super.initOnFirstFocus()
        }
        // The cache path needs both conditions: the shown member equals the sale's selected
        // member, and lastUpdateTime is within CACHE_TIMEOUT (300000 ms). Data stamped 4 minutes
        // ago is reused. At 6 minutes, or after lastUpdateTime is set to -1, the difference
        // exceeds the limit and the network path runs.
        if (sdkCustomer == AppGlobals.sellingState.sellingData.loginMember
            && System.currentTimeMillis() - lastUpdateTime <= CACHE_TIMEOUT) {
            // A null or empty sale-state list becomes a fresh empty list, so after the cache path
            // these fields are non-null and the header shows 0 for them.
            ownPassProducts = if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.checkedPassProducts)) {
                AppGlobals.sellingState.sellingData.checkedPassProducts
            } else {
                ArrayList(0)
            }
            shoppingCards = if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.sdkShoppingCards)) {
                AppGlobals.sellingState.sellingData.sdkShoppingCards
            } else {
                ArrayList(0)
            }
            // Coupons are copied element by element into a new list, so later changes to this
            // activity's list leave the sale state's list alone.
            if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.customerCoupons)) {
                val size = AppGlobals.sellingState.sellingData.customerCoupons.size
                coupons = ArrayList(size)
                for (i in 0 until size) {
                    coupons!!.add(AppGlobals.sellingState.sellingData.customerCoupons[i])
                }
            } else {
                coupons = ArrayList(0)
            }
            // Tags are copied only when the sale state holds a list; otherwise the current
            // mappings stay as they are.
            if (AppGlobals.sellingState.sellingData.customerTagMappings != null) {
                customerTagMappings.clear()
                customerTagMappings.addAll(AppGlobals.sellingState.sellingData.customerTagMappings)
                detailAdapter?.notifyDataSetChanged()
            }

            // This path shows no loading indicator and does not restamp lastUpdateTime, so the
            // five-minute window still counts from the last network load.
            refreshHeaderViews()
            // A non-null archive map gets a fresh AttributeAdapter even when empty; the footer
            // line below is shown only when the map has entries.
            if (sdkCustomer!!.customerArchives != null) {
                attributeAdapter = AttributeAdapter()
                val attrList: NonScrollListView = findViewById(ViewIds.attr_list)
                attrList.adapter = attributeAdapter
            } else {
                val attrList: NonScrollListView = findViewById(ViewIds.attr_list)
                attrList.adapter = null
            }
            if (sdkCustomer!!.customerArchives != null && sdkCustomer!!.customerArchives.size != 0) {
                val footer: View = findViewById(ViewIds.footer_v)
                footer.visibility = View.VISIBLE
            } else {
                val footer: View = findViewById(ViewIds.footer_v)
                footer.visibility = View.GONE
            }
        } else {
            // Full info is fetched only when the arrears amount is missing or a reload was forced
            // with -1. Attached info and promotion times are always requested on this path, and
            // both must answer before finishLoading runs.
            if (sdkCustomer!!.amountInArrear == null || lastUpdateTime == -1L) {
                loadFullInfo(sdkCustomer!!.uid)
            }

            loadAttachedInfo(sdkCustomer!!.uid)
            queryPromotionTimes()
        }

        // Launch target 1 goes straight into the recharge flow after the loads above have started.
        if (launchTarget == 1) {
            onClick(findViewById<LinearLayout>(ViewIds.recharge_ll))
        }

        return super.initOnFirstFocus()
    }

    /**
     * Redraws the balance, the points and three counters from the fields, showing 0 for each list
     * that is still null. The coupon count comes from CustomerRequests.countValidCoupons. The
     * pass-product count is the size of PassProductHelper.filterPassProducts with filter value 2,
     * not the full list size.
     */
    private fun refreshHeaderViews() {
        val balanceView: TextView = findViewById(ViewIds.balance_tv)
        // Balance text is the configured currency symbol followed by the formatted money value.
        balanceView.text = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkCustomer!!.money)
        val pointView: TextView = findViewById(ViewIds.point_tv)
        pointView.text = NumberUtil2.formatDecimal(sdkCustomer!!.point)

        if (coupons == null) {
            findViewById<TextView>(ViewIds.coupon_tv).text = "0"
        } else {
            findViewById<TextView>(ViewIds.coupon_tv).text = CustomerRequests.countValidCoupons(coupons).toString()
        }

        if (ownPassProducts == null) {
            findViewById<TextView>(ViewIds.pass_product_tv).text = "0"
        } else {

            AppLog.error("dev_one", "aaaaaaaaaownPassProducts ===" + ownPassProducts!!.size)
            val validPassProducts = PassProductHelper.filterPassProducts(ownPassProducts, 2).size
            findViewById<TextView>(ViewIds.pass_product_tv).text = "$validPassProducts"
        }

        if (shoppingCards == null) {
            findViewById<TextView>(ViewIds.shopping_card_tv).text = "0"
        } else {
            findViewById<TextView>(ViewIds.shopping_card_tv).text = "" + shoppingCards!!.size
        }
    }

    /**
     * Fills the name block and recreates the info-list adapter and the attribute list. It also
     * relabels recharge for credit members with a negative balance, and shows the tag row only
     * when the local tag table has rows. Edits and reloads call it again, so every step must stay
     * repeatable.
     */
    private fun bindCustomer(sdkCustomer: SdkCustomer) {
        findViewById<TextView>(ViewIds.card_num_tv).text = sdkCustomer.number
        findViewById<TextView>(ViewIds.customer_name_tv).text = sdkCustomer.name
        findViewById<TextView>(ViewIds.customer_tel_tv).text = sdkCustomer.tel

        // Reread from the sale state on every bind, including binds that follow the attached-info
        // response.
        customerDiscountTimeDto = AppGlobals.sellingState.sellingData.customerDiscountTimeDto
        detailAdapter = CustomerInfoAdapter()
        findViewById<NonScrollListView>(ViewIds.detail_list).adapter = detailAdapter

        //顾客附加信息（自定义的属性）
        if (sdkCustomer.customerArchives != null && sdkCustomer.customerArchives.size > 0) {
            attributeAdapter = AttributeAdapter()
            findViewById<NonScrollListView>(ViewIds.attr_list).adapter = attributeAdapter

            if (sdkCustomer.customerArchives.size == 0) {
                findViewById<View>(ViewIds.footer_v).visibility = View.GONE
            } else {
                findViewById<View>(ViewIds.footer_v).visibility = View.VISIBLE
            }
        } else {
            val attrList: NonScrollListView = findViewById(ViewIds.attr_list)
            attrList.adapter = null
            val footer: View = findViewById(ViewIds.footer_v)
            footer.visibility = View.GONE
        }

        // Credit 1 with money below zero means the member owes money. For money -50,
        // ZERO.compareTo(money) returns 1, so the label becomes refund-or-recharge.
        if (sdkCustomer.credit == 1 && BigDecimal.ZERO.compareTo(sdkCustomer.money) > 0) {
            // 允许挂账
            findViewById<TextView>(ViewIds.recharge_tv).setText(R.string.customer_refund_or_recharge)
        }

        // Counts rows of the local customertag table with no filter. Any row at all turns the tag
        // section on; with none, both tag dividers are hidden as well.
        haveCustomerTag = ValririoDatabase.countRows("customertag", null, null) > 0
        findViewById<RelativeLayout>(ViewIds.tag_rl).visibility = if (haveCustomerTag) View.VISIBLE else View.GONE
        if (!haveCustomerTag) {
            findViewById<View>(ViewIds.tag_dv_1).visibility = View.GONE
            findViewById<View>(ViewIds.tag_dv_2).visibility = View.GONE
        }
    }

    /**
     * Builds the screen once: resolves the member, wires the click listeners, builds the row
     * titles from feature flags, binds the member and starts the early loads. The normal network
     * loading waits for initOnFirstFocus.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When restoredFromState is true, the method stops before setContentView, so none of the
        // setup below runs.
        if (restoredFromState) {
            return
        }
        setContentView(R.layout.activity_customer_detail_new)
        registerBus()

        launchTarget = intent.getIntExtra("target", 0)
        // The intent extra wins; otherwise the member already selected in the sale is shown. With
        // neither, onCreate returns after the layout is set but before the listeners and binding.
        sdkCustomer = (intent.getSerializableExtra("sdkCustomer") as? SdkCustomer)
            ?: AppGlobals.sellingState.sellingData.loginMember ?: return

        // Launch target 2 keeps the layout invisible, though still laid out, while data loads.
        // finishLoading then clicks choose on the cashier's behalf.
        if (launchTarget == 2) {
            findViewById<LinearLayout>(ViewIds.root_ll).visibility = View.INVISIBLE
        }

        findViewById<LinearLayout>(ViewIds.back_ll).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.history_order_ll).setOnClickListener(this)
        findViewById<TextView>(ViewIds.edit_tv).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.recharge_ll).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.buy_pass_product_ll).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.buy_shopping_card_ll).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.buy_gift_bag_ll).setOnClickListener(this)
        findViewById<Button>(ViewIds.choose_btn).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.point_ll).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.coupon_ll).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.pass_product_ll).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.shopping_card_ll).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.deposit_product_ll).setOnClickListener(this)
        findViewById<RelativeLayout>(ViewIds.tag_rl).setOnClickListener(this)

        // Both flags are read once here and fix which rows listHeaders holds for the life of this
        // activity.
        belongGuiderMode = FeatureFlags.isMultiGuiderEnabled()
        partnerEnabled = FeatureFlags.isPartnerEnabled()

        // Row order is level, then optional partner, then discount. Next comes either arrears plus
        // belong-guider or a single guider row. Then birthday, credit, start date, creating
        // company, end date, email, address and remark.
        listHeaders.add(getString(R.string.customer_detail_level))
        if (partnerEnabled) {
            listHeaders.add(getString(R.string.menu_partner))
        }
        listHeaders.add(getString(R.string.customer_detail_discount))
        if (belongGuiderMode) {
            listHeaders.add(getString(R.string.amount_in_arrear))
            listHeaders.add(getString(R.string.belong_guider))
        } else {
            listHeaders.add(getString(R.string.guider))
        }
        listHeaders.add(getString(R.string.customer_detail_birthday))
        listHeaders.add(getString(R.string.customer_detail_credit))
        listHeaders.add(getString(R.string.customer_detail_start_date))
        listHeaders.add(getString(R.string.customer_create_user_company))
        listHeaders.add(getString(R.string.customer_detail_end_date))
        listHeaders.add(getString(R.string.customer_detail_email))
        listHeaders.add(getString(R.string.customer_detail_address))
        listHeaders.add(getString(R.string.remark))

        bindCustomer(sdkCustomer!!)

        // With a member already in the sale, choose becomes cancel-selection; onClick uses the
        // same null check to decide between selecting and clearing.
        if (AppGlobals.sellingState.sellingData.loginMember != null) {
            val chooseButton: Button = findViewById(ViewIds.choose_btn)
            chooseButton.setText(R.string.cancel_selection)
            chooseButton.isActivated = true
        }

        if (sdkCustomer != null) {
            // The lookup uses the member's single guiderUid, even in multi-guider mode.
            belongToGuiders = GuiderDao.getInstance().query("uid=?", arrayOf("" + sdkCustomer!!.guiderUid.toString()))

            // In multi-guider mode full info is requested here as well, besides any fetch
            // initOnFirstFocus makes.
            if (belongGuiderMode) {
                loadFullInfo(sdkCustomer!!.uid)
            }
        }

        val customerImage: CircleImageView = findViewById(ViewIds.customer_iv)
        customerImage.setDefaultImageResId(R.drawable.customer_detail_icon)
        customerImage.setErrorImageResId(R.drawable.customer_detail_icon)
        // Only a non-empty photoPath builds an image URL, from ApiConfig.imageBaseUrl plus the
        // path. Otherwise setImageUrl gets null, with the default and error icons set just above.
        if (sdkCustomer != null && sdkCustomer!!.photoPath != null && sdkCustomer!!.photoPath.isNotEmpty()) {
            val url = ApiConfig.imageBaseUrl + sdkCustomer!!.photoPath
            customerImage.setImageUrl(url, ManagerApp.getImageLoader())
        } else {
            customerImage.setImageUrl(null, ManagerApp.getImageLoader())
        }

        // The deposit row and its divider are made visible only in kiosk mode; elsewhere they keep
        // the layout's visibility.
        if (AppGlobals.isKioskMode()) {
            findViewById<LinearLayout>(ViewIds.deposit_product_ll).visibility = View.VISIBLE
            findViewById<View>(ViewIds.deposit_product_dv).visibility = View.VISIBLE
        }
    }

    /**
     * Back path: the member, possibly updated by child screens, is still returned with
     * RESULT_CANCELED so the caller can refresh its copy. AppGlobals.onPrinterClose runs first.
     */
    override fun cancelAndFinish() {
        AppGlobals.onPrinterClose()
        val intent = Intent()
        intent.putExtra("sdkCustomer", sdkCustomer)
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }


    /**
     * Dispatches child-screen results by request code. Most branches act only on RESULT_OK: they
     * update local fields, redraw the header and mirror the change into the sale state when a
     * member is selected there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 30) {
            if (Activity.RESULT_OK == resultCode) {
                sdkCustomer = data?.getSerializableExtra("sdkCustomer") as? SdkCustomer

                // Equality with the selected member swaps the sale's object for the returned copy,
                // so the sale sees the edited fields.
                if (sdkCustomer == AppGlobals.sellingState.sellingData.loginMember) {
                    AppGlobals.sellingState.sellingData.loginMember = sdkCustomer
                }

                bindCustomer(sdkCustomer!!)
            }
        } else if (requestCode == 45) {
            if (Activity.RESULT_OK == resultCode) {
                // The tag list is refilled in place from the "customerTags" extra, and the strip
                // is rebuilt.
                customerTagMappings.clear()
                customerTagMappings.addAll(data?.getSerializableExtra("customerTags") as MutableList<CustomerTagMapping>)
                refreshTagViews()
            }

        } else if (requestCode == 31) {
            if (Activity.RESULT_OK == resultCode) {
                // The coupon reload fires after 500 ms and reads sdkCustomer at that time, which
                // by then holds the customer assigned on the next line.
                handler.sendEmptyMessageDelayed(messageWhat, 500)
                sdkCustomer = data?.getSerializableExtra("sdkCustomer") as SdkCustomer
                shoppingCards = data?.getSerializableExtra("shoppingCard") as? MutableList<SdkShoppingCard>
                bindCustomer(sdkCustomer!!)
                AppLog.printLong("sdkCustomer.money = " + sdkCustomer!!.money)
                refreshHeaderViews()

                // Here the match is by uid rather than equals, and both the member and its cards
                // are written back to the sale.
                if (AppGlobals.sellingState.sellingData.loginMember != null
                    && sdkCustomer!!.uid == AppGlobals.sellingState.sellingData.loginMember.uid) {
                    AppGlobals.sellingState.sellingData.loginMember = sdkCustomer
                    AppGlobals.sellingState.sellingData.sdkShoppingCards = shoppingCards
                }
            }

            // For launch target 1, onTitleLeftClick(null) runs after this child returns, whatever
            // its result code.
            if (launchTarget == 1) {
                onTitleLeftClick(null)
            }
        } else if (requestCode == 32) {
            if (Activity.RESULT_OK == resultCode) {
                // Codes 32 and 33 both return the pass-product list. The sale-state copy is
                // replaced only while some member is selected.
                ownPassProducts = data?.getSerializableExtra("passProducts") as? MutableList<CheckedPassProduct>
                refreshHeaderViews()

                if (AppGlobals.sellingState.sellingData.loginMember != null) {
                    AppGlobals.sellingState.sellingData.checkedPassProducts = ownPassProducts
                }
            }
        } else if (requestCode == 33) {
            if (Activity.RESULT_OK == resultCode) {
                ownPassProducts = data?.getSerializableExtra("passProducts") as? MutableList<CheckedPassProduct>
                refreshHeaderViews()

                if (AppGlobals.sellingState.sellingData.loginMember != null) {
                    AppGlobals.sellingState.sellingData.checkedPassProducts = ownPassProducts
                }
            } else if (Activity.RESULT_FIRST_USER == resultCode) {
                // RESULT_FIRST_USER puts this member into the sale. The selected member is set
                // only if none is selected, but customer and pass products are always overwritten
                // before finishing with RESULT_OK.
                if (AppGlobals.sellingState.sellingData.loginMember == null) {
                    AppGlobals.sellingState.sellingData.loginMember = sdkCustomer
                }

                AppGlobals.sellingState.sellingData.customer = sdkCustomer
                AppGlobals.sellingState.sellingData.checkedPassProducts = ownPassProducts
                setResult(Activity.RESULT_OK)
                finish()
            }
        } else if (requestCode == 37) {
            if (Activity.RESULT_OK == resultCode) {
                handler.sendEmptyMessageDelayed(messageWhat, 500)
                shoppingCards = data?.getSerializableExtra("shoppingCard") as? MutableList<SdkShoppingCard>
                refreshHeaderViews()

                if (AppGlobals.sellingState.sellingData.loginMember != null) {
                    AppGlobals.sellingState.sellingData.sdkShoppingCards = shoppingCards
                }
            }
        } else if (requestCode == 38) {
            if (Activity.RESULT_OK == resultCode) {
                shoppingCards = data?.getSerializableExtra("shoppingCard") as? MutableList<SdkShoppingCard>
                refreshHeaderViews()

                if (AppGlobals.sellingState.sellingData.loginMember != null) {
                    AppGlobals.sellingState.sellingData.sdkShoppingCards = shoppingCards
                }
            }
        } else if (requestCode == 201) {
            if (Activity.RESULT_OK == resultCode) {
                // Code 201 selects this member only when the sale has none, resetting the point,
                // pass-product and balance options to 0. The activity finishes with RESULT_OK
                // either way.
                if (AppGlobals.sellingState.sellingData.loginMember == null) {
                    AppGlobals.sellingState.sellingData.loginMember = sdkCustomer
                    AppGlobals.sellingState.sellingData.checkedPassProducts = ownPassProducts
                    AppGlobals.sellingState.sellingData.sdkShoppingCards = shoppingCards
                    AppGlobals.sellingState.sellingData.customerCoupons = coupons
                    AppGlobals.sellingState.sellingData.usePointEx = 0
                    AppGlobals.sellingState.sellingData.usePassProductOption = 0
                    AppGlobals.sellingState.sellingData.useBalanceOption = 0
                }
                setResult(Activity.RESULT_OK)
                finish()
            }
        } else if (requestCode == 241) {
            if (Activity.RESULT_OK == resultCode) {
                // -1 marks a forced reload. onResume sees it and reruns initOnFirstFocus, which
                // then takes the network path and refetches full info.
                lastUpdateTime = -1
            }
        } else if (requestCode == 235) {
            // Result code 1 equals Activity.RESULT_FIRST_USER. Both codes refresh points and full
            // info; only code 1 also reloads the attached info.
            if (Activity.RESULT_OK == resultCode || 1 == resultCode) {
                sdkCustomer = data!!.getSerializableExtra("sdkCustomer") as? SdkCustomer
                findViewById<TextView>(ViewIds.point_tv).text = NumberUtil2.formatDecimal(sdkCustomer!!.point)
                loadFullInfo(sdkCustomer!!.uid)
                if (1 == resultCode) {
                    loadAttachedInfo(sdkCustomer!!.uid)
                }
            }
        } else if (requestCode == 255) {
            if (Activity.RESULT_OK == resultCode) {
                lastUpdateTime = -1
            }
        }
    }

    /**
     * Only a forced reload reruns initOnFirstFocus; ordinary resumes keep what is on screen.
     */
    override fun onResume() {
        super.onResume()
        if (lastUpdateTime == -1L) {
            initOnFirstFocus()
        }
    }

    /**
     * The buy, recharge and edit branches share one pattern. If the logged-in cashier holds the
     * permission, the screen opens at once. Otherwise an AuthDialogFragment asks for it, and the
     * same screen opens on success; cancelling does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_ll -> cancelAndFinish()
            R.id.buy_gift_bag_ll -> {
                ActivityLauncher.openBuyGiftPackage(this, sdkCustomer)
            }
            R.id.buy_pass_product_ll -> {
                if (AppGlobals.cashierData.loginCashier.hasAuth(1376285462371437378L)) {
                    ActivityLauncher.openBuyPassProduct(this, sdkCustomer)
                } else {
                    AuthDialogFragment.newInstance(*longArrayOf(1376285462371437378L))
                        .apply {
                            setCallback(object : AuthDialogFragment.AuthListener {
                                override fun onAuthSuccess(loginCashier: SdkCashier) {
                                    ActivityLauncher.openBuyPassProduct(this@CustomerDetailActivityNew, sdkCustomer)
                                }

                                override fun onCancel() {
                                }
                            })
                        }
                        .showFromActivity(this)
                }

            }
            R.id.buy_shopping_card_ll -> {
                if (AppGlobals.cashierData.loginCashier.hasAuth(1376285462371437378L)) {
                    ActivityLauncher.openBuyShoppingCard(this, sdkCustomer)
                } else {
                    AuthDialogFragment.newInstance(*longArrayOf(1376285462371437378L))
                        .apply {
                            setCallback(object : AuthDialogFragment.AuthListener {
                                override fun onAuthSuccess(loginCashier: SdkCashier) {
                                    ActivityLauncher.openBuyShoppingCard(this@CustomerDetailActivityNew, sdkCustomer)
                                }

                                override fun onCancel() {
                                }
                            })
                        }
                        .showFromActivity(this)
                }
            }
            // Toggles the sale's member. With none selected, this member and its loaded data are
            // copied into sellingData with the usage options reset. With one selected, the sale's
            // member data is cleared. Both paths finish with RESULT_OK.
            R.id.choose_btn -> {
                if (AppGlobals.sellingState.sellingData.loginMember == null) {
                    AppGlobals.sellingState.sellingData.loginMember = this.sdkCustomer
                    AppGlobals.sellingState.sellingData.checkedPassProducts = ownPassProducts
                    AppGlobals.sellingState.sellingData.sdkShoppingCards = this.shoppingCards
                    AppGlobals.sellingState.sellingData.customerCoupons = coupons
                    AppGlobals.sellingState.sellingData.promotionCoupons = null
                    AppGlobals.sellingState.sellingData.usePointEx = 0
                    // In sellMode 13, usePassProductOption becomes -1 and passProductAmount is
                    // zeroed, instead of option 0.
                    if (AppGlobals.sellingState.sellMode == 13) {
                        AppGlobals.sellingState.sellingData.usePassProductOption = -1
                        AppGlobals.sellingState.sellingData.passProductAmount = BigDecimal.ZERO

                    } else {
                        AppGlobals.sellingState.sellingData.usePassProductOption = 0
                    }
                    AppGlobals.sellingState.sellingData.useBalanceOption = 0
                    AppGlobals.sellingState.sellingData.customer = this.sdkCustomer
                    AppGlobals.sellingState.sellingData.customerDiscountTimeDto = this.customerDiscountTimeDto
                    AppGlobals.sellingState.sellingData.discountTimes = this.usePromotionRules
                    setResult(Activity.RESULT_OK)
                } else {
                    // Clearing nulls more fields than selecting sets, including tag mappings and
                    // pets, so nothing of the previous member stays in the sale.
                    AppGlobals.sellingState.sellingData.loginMember = null
                    AppGlobals.sellingState.sellingData.checkedPassProducts = null
                    AppGlobals.sellingState.sellingData.sdkShoppingCards = null
                    AppGlobals.sellingState.sellingData.customerCoupons = null
                    AppGlobals.sellingState.sellingData.customerTagMappings = null
                    AppGlobals.sellingState.sellingData.customerPets = null
                    AppGlobals.sellingState.sellingData.promotionCoupons = null
                    AppGlobals.sellingState.sellingData.customerDiscountTimeDto = null
                    AppGlobals.sellingState.sellingData.discountTimes = null
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
            // Null or empty coupons show a toast instead of opening the list.
            R.id.coupon_ll -> if (ListUtils.isNotEmpty(coupons)) {
                ActivityLauncher.openCustomerCouponSelect(this, true, coupons)
            } else {
                showToastResShort(R.string.coupon_none)
            }
            R.id.deposit_product_ll -> ActivityLauncher.openDepositList(currentActivity, sdkCustomer)
            R.id.edit_tv -> {
                // The store setting blocks editing outright, before any cashier permission check.
                if (!AppConfig.allowEditCustomer) {
                    showToastTextShort(getString(R.string.has_no_auth))
                    return
                }
                if (AppGlobals.cashierData.loginCashier.hasAuth(1369619075620716937L)) {
                    ActivityLauncher.openCustomerEdit(this@CustomerDetailActivityNew, sdkCustomer)
                } else {
                    AuthDialogFragment.newInstance(*longArrayOf(1369619075620716937L))
                        .apply {
                            setCallback(object : AuthDialogFragment.AuthListener {
                                override fun onAuthSuccess(loginCashier: SdkCashier) {
                                    ActivityLauncher.openCustomerEdit(this@CustomerDetailActivityNew, sdkCustomer)
                                }

                                override fun onCancel() {
                                }
                            })
                        }
                        .showFromActivity(this)
                }
            }
            R.id.history_order_ll -> ActivityLauncher.openCustomerHistoryOrderList(this@CustomerDetailActivityNew, sdkCustomer)
            // The pass-product screen opens only when the member owns at least one product.
            R.id.pass_product_ll -> if (ListUtils.isNotEmpty(ownPassProducts)) {
                val intent = Intent(this@CustomerDetailActivityNew, PassProductActivity::class.java)
                intent.putExtra("sdkCustomer", sdkCustomer)
                ActivityLauncher.openBuyPassProductForResult(this@CustomerDetailActivityNew, intent)
            } else {
                showToastResShort(R.string.no_pass_product)
            }
            // With point exchange disabled the click does nothing and shows no message.
            R.id.point_ll -> if (AppConfig.pointExchangeEnabled) {
                if (CustomerPointRuleUtil.isPointRuleValid()) {
                    ActivityLauncher.openPointMall(this, sdkCustomer)
                } else {
                    showToastResShort(R.string.can_not_exchange_point_now)
                }
            }
            R.id.recharge_ll -> {

                // A member created under another user must be moved before recharging here. A
                // non-zero balance stops with a toast. A zero or null balance offers a warning
                // dialog whose confirm moves the member to the current user.
                if (AppConfig.rechargeOnlyInCreatedStore && sdkCustomer!!.createUserId.toLong() != AppGlobals.sdkUser.id) {
                    if (sdkCustomer!!.money != null && sdkCustomer!!.money.compareTo(BigDecimal.ZERO) != 0) {
                        showToastResShort(R.string.customer_recharge_only_in_created_store)
                        return
                    }
                    WarningDialogFragment.createWithMessageRes(R.string.customer_change_store_to_current_to_recharge_warning)
                        .apply {
                            setCallback(object : BaseDialogFragment.DialogListener {
                                override fun onConfirm(intent: Intent?) {
                                    // The request tag is the bare constant, without the
                                    // activity-tag prefix, and is added to tags directly. Its
                                    // success branch in onHttpResponse replays this recharge
                                    // click.
                                    CustomerRequests.updateCreateUserId(
                                        CRM_TAG_UPDATE_CREATE_USER_ID_TO_CURRENT_USER_ID, sdkCustomer!!.uid, AppGlobals.getLoginCashierUid(), NumberUtil2.generateUid())
                                    tags.add(CRM_TAG_UPDATE_CREATE_USER_ID_TO_CURRENT_USER_ID)
                                    showLoadingRes(R.string.customer_change_store_to_current_to_recharge_loading)
                                }

                                override fun onCancel() {
                                }

                                override fun onDismiss() {
                                }
                            })
                        }
                        .showFromActivity(this)
                    return
                }
                // A negative balance on a credit member opens refund-recharge with the amount from
                // money.negate(), so -120.5 is passed as the formatted 120.5.
                if (sdkCustomer!!.credit == 1 && BigDecimal.ZERO.compareTo(sdkCustomer!!.money) > 0) {
                    // 允许挂账且为负值
                    val balance = NumberUtil2.formatDecimal(sdkCustomer!!.money
                        .negate())
                    if (AppGlobals.cashierData.loginCashier.hasAuth(1376285462371437378L)) {
                        ActivityLauncher.openCustomerRechargeRefund(this, sdkCustomer, balance)
                    } else {
                        AuthDialogFragment.newInstance(*longArrayOf(1376285462371437378L))
                            .apply {
                                setCallback(object : AuthDialogFragment.AuthListener {
                                    override fun onAuthSuccess(loginCashier: SdkCashier) {
                                        ActivityLauncher.openCustomerRechargeRefund(this@CustomerDetailActivityNew, sdkCustomer, balance)
                                    }

                                    override fun onCancel() {
                                    }
                                })
                            }
                            .showFromActivity(this)
                    }
                    return
                } else {
                    // Any other balance opens the ordinary recharge and passes along the member's
                    // cards.
                    if (AppGlobals.cashierData.loginCashier.hasAuth(1376285462371437378L)) {
                        ActivityLauncher.openCustomerRecharge(this, sdkCustomer, shoppingCards)
                    } else {
                        AuthDialogFragment.newInstance(*longArrayOf(1376285462371437378L))
                            .apply {
                                setCallback(object : AuthDialogFragment.AuthListener {
                                    override fun onAuthSuccess(loginCashier: SdkCashier) {
                                        ActivityLauncher.openCustomerRecharge(this@CustomerDetailActivityNew, sdkCustomer, shoppingCards)
                                    }

                                    override fun onCancel() {
                                    }
                                })
                            }
                            .showFromActivity(this)
                    }
                }
            }
            // The card list opens only when cards are loaded and non-empty.
            R.id.shopping_card_ll -> if (ListUtils.isNotEmpty(shoppingCards)) {
                ActivityLauncher.openShoppingCard(this, sdkCustomer, shoppingCards)
            } else {
                showToastResShort(R.string.no_shopping_card)
            }
            // The tag editor gets the live mapping list object, not a copy.
            R.id.tag_rl -> ActivityLauncher.openCustomerTagEdit(this, sdkCustomer, customerTagMappings)
            else -> {
            }
        }
    }

    /**
     * Merged pass products from the attached-info response, kept until the validation response
     * pairs each one with its usage check.
     */
    private var originalPassProducts: List<PassProduct>? = null
    private var attributeAdapter: AttributeAdapter? = null
    private var partnerEnabled = false

    /**
     * Set false when attached info is requested. It turns true only after pass products are fully
     * resolved, which may take one more validation round trip.
     */
    private var attachedInfoLoaded = false

    /**
     * Set in bindCustomer. The attached-info response touches the tag views only when it is true.
     */
    private var haveCustomerTag = false

    /**
     * Paired with attachedInfoLoaded; finishLoading runs only once both are true.
     */
    private var promotionTimesLoaded = false
    /**
     * Resets the ready flag, requests the member's cards, coupons, tags, archives and pass
     * products in one call, and shows the indicator that finishLoading later dismisses.
     */
    private fun loadAttachedInfo(sdkCustomerUid: Long) {
        attachedInfoLoaded = false
        CustomerRequests.queryAttachedInfoBasic(tag, sdkCustomerUid)
        addTag(tag + TAG_GET_ALL_ATTACHED_INFO)
        showDefaultLoading()
    }

    /**
     * The uid is required: !! throws when it is null. The reply lands in the full-info branch of
     * onHttpResponse.
     */
    private fun loadFullInfo(pCustomerUid: Long?) {
        val requestTag = tag + TAG_CUSTOMER_FULL_INFO
        CustomerRequests.fetchCustomerByUid("" + pCustomerUid!!.toString(), requestTag)
        addTag(requestTag)
        showDefaultLoading()
    }

    /**
     * Builds and queues the coupon request directly. No indicator is shown here, though the reply
     * branch calls dismissLoading and restamps lastUpdateTime.
     */
    private fun loadCustomerCoupons(sdkCustomerUid: Long) {
        val url: String = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/promotionCoupon/queryCustomerCouponCode ")// 促销优惠券列表
        // The default parameters are copied into a new map, so adding customerUid leaves the
        // shared defaults unchanged.
        val body = HashMap<String, Any>(ApiConfig.defaultParams)
        body["customerUid"] = sdkCustomerUid

        val request = ApiRequest(url, body, Array<CustomerCoupon>::class.java, tag + TAG_CUSTOMER_COUPON)
        ManagerApp.getRequestQueue().add(request)

        addTag(tag + TAG_CUSTOMER_COUPON)
    }

    /**
     * When queryPromotionRuleDiscountTimes reports that no request was sent, the flag is set at
     * once, so loading does not wait for a reply that will not come.
     */
    private fun queryPromotionTimes() {
        promotionTimesLoaded = false
        if (CustomerRequests.queryPromotionRuleDiscountTimes(tag + TAG_QUERY_USE_PROMOTION_TIMES, sdkCustomer!!
                .uid)) {
            addTag(tag + TAG_QUERY_USE_PROMOTION_TIMES)
        } else {
            promotionTimesLoaded = true
        }
    }

    /**
     * Otto calls this for ApiRespondData events on the bus. It drops any whose tag is not in tags,
     * then branches on the tag. Successes update fields and views; failures show either a network
     * dialog or a toast.
     */
    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val respondTag = data.getTag()
        if (!tags.contains(respondTag)) {
            return
        }
        AppLog.printLong("data.tag = $respondTag, isSuccess = ${data.isSuccess}")
        if (data.isSuccess) {
            // Search result: the first customer returned replaces the shown one, and a
            // CustomerEvent of type 7 carries it on the bus.
            if (respondTag == this.tag + TAG_SEARCH_CUSTOMER) {
                dismissLoading()
                val customersearch = data.result as SdkCustomerSearch
                if (customersearch == null) {
                    dismissLoading()
                    showToastResShort(R.string.search_no_customers)
                    return
                }
                val customers = customersearch.sdkCustomers
                if (customers != null && customers.size != 0) {
                    sdkCustomer = customers[0]
                    bindCustomer(sdkCustomer!!)
                    val inputed = CustomerEvent()
                    inputed.type = 7
                    inputed.sdkCustomer = sdkCustomer
                    BusProvider.getInstance().post(inputed)
                } else {
                    dismissLoading()
                    showToastResShort(R.string.search_no_customers)
                }
            } else if (respondTag == this.tag + TAG_GET_ALL_ATTACHED_INFO) {
                // Attached-info result: replaces cards, coupons, discount times, tags, archives
                // and pass products. It then either completes its part or, when some pass products
                // are usable, waits for a validation round trip.
                val result: CustomerAttachedInfo = data.result as CustomerAttachedInfo

                //储值卡
                val scs = result.sdkShoppingCards
                AppLog.printLong("sdkShoppingCards.szie = $scs")
                // Cards are sorted by CustomerRequests before use. An empty result becomes null,
                // so the header shows 0 and the card list stays closed.
                if (ListUtils.isNotEmpty(scs)) {
                    CustomerRequests.sortShoppingCards(scs)
                    shoppingCards = scs
                } else {
                    shoppingCards = null
                }

                //优惠券
                coupons = result.customerCoupons
                customerDiscountTimeDto = result.customerDiscountTimeDto
                // Tag data is applied only when the tag section is on. An empty list clears the
                // strip and shows the empty-tag placeholder.
                if (haveCustomerTag) {
                    //标签
                    if (ListUtils.isNotEmpty(result.customerTagMappings)) {
                        customerTagMappings.clear()
                        customerTagMappings.addAll(result.customerTagMappings)
                        // The sale state gets its own copy, so later clear and addAll on
                        // customerTagMappings leave it unchanged.
                        AppGlobals.sellingState.sellingData.customerTagMappings = ArrayList<CustomerTagMapping>().apply {
                            addAll(customerTagMappings)
                        }
                        refreshTagViews()
                        findViewById<PredicateLayout>(ViewIds.tag_pl).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.empty_tag_ll).visibility = View.GONE
                    } else {
                        findViewById<PredicateLayout>(ViewIds.tag_pl).removeAllViews()
                        findViewById<PredicateLayout>(ViewIds.tag_pl).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.empty_tag_ll).visibility = View.VISIBLE
                    }
                }
                detailAdapter?.notifyDataSetChanged()

                //属性信息
                val newArchives = HashMap<String, String>(30)
                val archives = result.customerArchives
                if (archives != null && archives.size > 0) {
                    AppLog.printLong("attributeMap: ")
                    for (key in archives.keys) {
                        val value = archives[key]
                        // Only keys containing "attribute" with String values survive. For
                        // {attribute3="A", note="B", attribute5=12}, only attribute3 is kept. The
                        // filtered map replaces the member's archives.
                        if (key.contains("attribute") && value != null && value is String) {
                            newArchives[key] = archives[key] as String
                        }
                    }
                }
                sdkCustomer!!.customerArchives = newArchives

                // A new adapter is needed after the archives change, because AttributeAdapter
                // reads the map in its init block.
                attributeAdapter = AttributeAdapter()
                findViewById<NonScrollListView>(ViewIds.attr_list).adapter = attributeAdapter

                if (newArchives.size == 0) {
                    findViewById<View>(ViewIds.footer_v).visibility = View.GONE
                } else {
                    findViewById<View>(ViewIds.footer_v).visibility = View.VISIBLE
                }

                //计次
                val customerPassProducts = result.passProducts
                // The item table is recreated on every reply; the product table only when products
                // arrived. Each product and its items are then saved locally.
                CustomerPassProductItemDao.getInstance().recreate()

                if (ListUtils.isNotEmpty(customerPassProducts)) {
                    val validatePpItems = arrayOfNulls<SyncCustomerPassProduct>(customerPassProducts.size)
                    CustomerPassProductDao.getInstance().recreate()
                    for (i in 0 until customerPassProducts.size) {
                        val product = customerPassProducts[i]
                        validatePpItems[i] = product
                        CustomerPassProductDao.getInstance().save(product)
                        val items: List<SyncCustomerPassProductItem>? = product
                            .customerPassProductItems
                        if (ListUtils.isNotEmpty(items)) {
                            CustomerPassProductItemDao.getInstance().saveAll(items)
                        }
                    }

                    AppGlobals.onPrinterReset()

                    // Raw products are merged and sorted, and ownPassProducts starts empty. It is
                    // filled either below or in the validation branch.
                    originalPassProducts = CustomerRequests.mergeCustomerPassProducts(validatePpItems)

                    CustomerRequests.sortPassProducts(originalPassProducts!!)
                    ownPassProducts = ArrayList(originalPassProducts!!.size)

                    // Usable products need a server check first, so the method returns early. Only
                    // when none are usable is each product marked canUse 1 directly.
                    val sdkScopes = CustomerRequests.getUsableCustomerPassProductUids(originalPassProducts!!)
                    if (ListUtils.isNotEmpty(sdkScopes)) {
                        CustomerRequests.validateCustomerPassProducts(tag, sdkCustomer!!.uid, sdkScopes)
                        addTag(tag + TAG_VALIDATE_CUSTOMER_PASS_PRODUCT)
                        // Returning here leaves attachedInfoLoaded false and skips
                        // refreshHeaderViews. The validation response then fills ownPassProducts,
                        // refreshes the header, sets attachedInfoLoaded and goes through
                        // checkReadyThenFinish.
                        return
                    } else {
                        for (passProduct in originalPassProducts!!) {
                            val checkedPassProduct = CheckedPassProduct()
                            checkedPassProduct.passProduct = passProduct
                            checkedPassProduct.canUse = 1
                            ownPassProducts!!.add(checkedPassProduct)
                        }
                    }
                } else {
                    // No pass products sets the list to null, so the header shows 0 and the
                    // pass-product row shows a toast.
                    ownPassProducts = null
                }
                refreshHeaderViews()
                attachedInfoLoaded = true
                checkReadyThenFinish()
            } else if (respondTag == this.tag + TAG_CUSTOMER_COUPON) {
                // Coupon result: the array becomes a list that is also stored in the sale state,
                // whether or not this member is the selected one.
                val customerCoupons = data.result as Array<CustomerCoupon>
                coupons = ArrayList(Arrays.asList(*customerCoupons))
                AppGlobals.sellingState.sellingData.customerCoupons = coupons
                refreshHeaderViews()
                dismissLoading()
                // This branch restamps lastUpdateTime without touching either ready flag.
                lastUpdateTime = System.currentTimeMillis()
            } else if (respondTag == this.tag + TAG_CUSTOMER_FULL_INFO) {
                // The indicator is hidden here only when the other two loads are done, so a fast
                // full-info reply does not hide it while they are pending. A null result keeps the
                // current member.
                if (attachedInfoLoaded && promotionTimesLoaded) {
                    dismissLoading()
                }
                val result = data.result as SdkCustomer?
                if (result != null) {
                    sdkCustomer = result
                    bindCustomer(sdkCustomer!!)
                    refreshHeaderViews()
                }
            } else if (respondTag.endsWith(TAG_VALIDATE_CUSTOMER_PASS_PRODUCT)) {
                // Validation result: fills ownPassProducts in merged order. Products with
                // usageLimitType 0 count as usable without a check. The rest copy canUse and the
                // count-start fields from the first validation with the same customer pass-product
                // uid.
                val validates = data.result as Array<ValidateCustomerPassProduct>
                for (passProduct in originalPassProducts!!) {
                    val checkedPassProduct = CheckedPassProduct()
                    checkedPassProduct.passProduct = passProduct
                    if (passProduct.usageLimitType != null && passProduct.usageLimitType == 0) {
                        checkedPassProduct.canUse = 1
                    } else {
                        // Without a matching validation entry, canUse and the count fields keep
                        // their CheckedPassProduct defaults.
                        for (validate in validates) {
                            if (validate.customerPassproductUid == passProduct.customerPassProductUid) {
                                checkedPassProduct.canUse = validate.canUse
                                checkedPassProduct.countStartTime = validate.countStartTime
                                checkedPassProduct.useTimesFromCountStartTime = validate.useTimesFromCountStartTime
                                break
                            }
                        }
                    }

                    // Appends to the list that was allocated empty in the attached-info branch.
                    ownPassProducts!!.add(checkedPassProduct)
                }
                refreshHeaderViews()
                attachedInfoLoaded = true
                checkReadyThenFinish()
            } else if (respondTag == this.tag + TAG_CUSTOMER_FULL_INFO) {
                val customer = data.result as SdkCustomer
                if (customer != null) {
                    sdkCustomer = customer
                } else {
                    sdkCustomer!!.amountInArrear = BigDecimal.ZERO
                    HangOrderLogger.logRemoveProductLog("会员详情返回null，返回：" + data.raw)
                }
            } else if (respondTag == CRM_TAG_UPDATE_CREATE_USER_ID_TO_CURRENT_USER_ID) {
                dismissLoading()
                showToastResShort(R.string.customer_change_store_to_current_to_recharge_success)
                // With createUserId equal to the current user's id, the store check in the
                // recharge branch passes, so the replayed click goes on to recharge.
                sdkCustomer!!.createUserId = AppGlobals.sdkUser.id.toInt()
                // ClickGuard is reset before the programmatic click into the recharge branch.
                ClickGuard.reset()
                onClick(findViewById<LinearLayout>(ViewIds.recharge_ll))
            } else if (respondTag == this.tag + TAG_PARTNER_OAUTH_TOKEN) {
                dismissLoading()
                val token = data.result as String
                val url = ShopRequests.buildOAuthLoginUrl(token, "/ClientFrame/Distributer/Manage")
                // The member uid is appended as a query parameter to the OAuth login URL, and the
                // page opens in CommWebActivity.
                val oauthUrl = "$url?customerUid=${sdkCustomer!!.uid}"
                AppLog.printAll("dev_two", "===oauthUrl==", oauthUrl)
                val intent = Intent(this, CommWebActivity::class.java)
                intent.putExtra("args_url", oauthUrl)
                ActivityLauncher.openCollectProductActivity(this, intent)
            } else if (respondTag == this.tag + TAG_QUERY_USE_PROMOTION_TIMES) {
                // A result that is not a UsePromotionRuleDiscountTime array leaves
                // usePromotionRules null, but the load still counts as done.
                usePromotionRules = data.result as? Array<UsePromotionRuleDiscountTime>
                promotionTimesLoaded = true
                checkReadyThenFinish()
            }
        } else {
            // Every failure hides the indicator first.
            dismissLoading()
            // A network-level error while the activity is active shows a dialog. Closing it in any
            // way finishes the screen only if the failed request was the attached-info load. When
            // not active, the screen finishes at once for any failed request.
            if (data.volleyError != null) {
                if (isActive) {
                    NetWarningDialogFragment.newInstance().apply {
                        setCallback(object : BaseDialogFragment.DialogListener {
                            override fun onConfirm(intent: Intent?) {
                                if (respondTag.contains(TAG_GET_ALL_ATTACHED_INFO)) {
                                    cancelAndFinish()
                                }
                            }

                            override fun onCancel() {
                                if (respondTag.contains(TAG_GET_ALL_ATTACHED_INFO)) {
                                    cancelAndFinish()
                                }
                            }

                            override fun onDismiss() {
                                if (respondTag.contains(TAG_GET_ALL_ATTACHED_INFO)) {
                                    cancelAndFinish()
                                }
                            }
                        })
                    }.showFromActivity(this)
                } else {
                    cancelAndFinish()
                }
            } else {
                // Other errors show the server's message. A failed promotion-times query still
                // marks that load done, so finishLoading can run.
                showToastTextShort(data.allErrorMessage)
                if (respondTag == this.tag + TAG_QUERY_USE_PROMOTION_TIMES) {
                    promotionTimesLoaded = true
                    checkReadyThenFinish()
                }
            }
        }
    }

    /**
     * Gate for finishLoading. Each reply that completes one of the two loads calls it, in
     * whichever order they arrive.
     */
    private fun checkReadyThenFinish() {
        if (attachedInfoLoaded && promotionTimesLoaded) {
            finishLoading()
        }
    }

    /**
     * Ends a network load: hides the indicator and stamps lastUpdateTime for the five-minute
     * cache. For launch target 2 it then clicks choose, which selects or releases the member and
     * finishes the still-invisible screen.
     */
    private fun finishLoading() {
        dismissLoading()
        lastUpdateTime = System.currentTimeMillis()
        if (launchTarget == 2) {
            findViewById<Button>(ViewIds.choose_btn).performClick()
        }
    }

    /**
     * Rebuilds the tag strip from customerTagMappings, looking up each tag's name in
     * CustomerTagTable. Mappings whose tag uid has no row are left out rather than shown.
     */
    private fun refreshTagViews() {
        findViewById<PredicateLayout>(ViewIds.tag_pl).removeAllViews()
        if (customerTagMappings.isNotEmpty()) {
            for (tagMapping in customerTagMappings) {
                val tagView = LayoutInflater.from(this).inflate(R.layout.adapter_customer_tag_new, null)
                val tagNameView: TextView = tagView.findViewById(R.id.tag_tv)
                val tags = CustomerTagTable.getInstance().queryTags("uid=?", arrayOf(tagMapping.customerTagUid.toString()))
                if (tags.size > 0) {
                    tagNameView.text = tags[0].name
                    findViewById<PredicateLayout>(ViewIds.tag_pl).addView(tagView)
                }
            }
        }
    }

    /**
     * Called from the level row's right-hand text in CustomerInfoHolder.
     */
    fun onLevelClick() {
        ActivityLauncher.openCustomerUpgrade(this@CustomerDetailActivityNew, sdkCustomer)
    }

    /**
     * Checks the permission with AppGlobals.checkAuth. Once it is held or granted, an SSO token is
     * requested, and its reply opens the partner page.
     */
    fun onPartnerClick() {
        if (AppGlobals.checkAuth(1635845133418500281L)) {
            showDefaultLoading()
            val requestTag = tag + TAG_PARTNER_OAUTH_TOKEN
            ShopRequests.requestStoreSso(requestTag)
            addTag(requestTag)
        } else {
            val fragment = AuthDialogFragment.newInstance(*longArrayOf(1635845133418500281L))
            fragment.showFromActivity(currentActivity)
            fragment.setCallback(object : AuthDialogFragment.AuthListener {
                override fun onAuthSuccess(loginCashier: SdkCashier) {
                    showDefaultLoading()
                    val requestTag = this@CustomerDetailActivityNew.tag + TAG_PARTNER_OAUTH_TOKEN
                    ShopRequests.requestStoreSso(requestTag)
                    addTag(requestTag)
                }

                override fun onCancel() {
                }
            })
        }
    }

    /**
     * ownPassProducts lives in the companion, so it is cleared here and does not keep this
     * screen's list after it closes.
     */
    override fun onDestroy() {

        ownPassProducts = null
        super.onDestroy()
    }

    /**
     * RecyclerView adapter that shows tag names by looking up each tag uid in CustomerTagTable,
     * with a not-found label when there is no row.
     */
    inner class CustomerTagAdapter : RecyclerView.Adapter<CustomerTagAdapter.ViewHolder>() {

        /**
         * Shadows the activity's field of the same name; while it is null the adapter reports zero
         * items.
         */
        private var customerTagMappings: List<CustomerTagMapping>? = null

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val tagMapping = customerTagMappings!![position]
            val tags = CustomerTagTable.getInstance().queryTags("uid=?", arrayOf("" + tagMapping.customerTagUid.toString()))
            if (tags.size > 0) {
                holder.tagNameView.text = tags[0].name
            } else {
                holder.tagNameView.setText(R.string.tag_not_found)
            }
        }

        override fun getItemCount(): Int {
            return customerTagMappings?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_customer_tag, parent, false)
            return ViewHolder(itemView)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            var tagNameView: TextView = itemView.findViewById<View>(R.id.tag_name_tv) as TextView
        }

        /**
         * Item spacing: 6 dp to the right of every tag except the one at position tagMappings.size
         * - 1.
         */
        inner class Decoration : RecyclerView.ItemDecoration() {

            private var tagMappings: List<CustomerTagMapping>? = null

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
            }

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                if (parent.getChildAdapterPosition(view) == tagMappings!!.size - 1) {
                    outRect.right = 0
                } else {
                    outRect.right = UiHelper.dipToPx(6)
                }
            }
        }
    }

    /**
     * Lists the member's custom attributes. Each archive key such as attribute7 is matched to a
     * local attribute definition for its display name, and rows are sorted by the key's number.
     */
    inner class AttributeAdapter : BaseAdapter() {

        private val inflater: LayoutInflater

        /**
         * Numeric suffixes of the archive keys, sorted; row n shows the attribute with the nth
         * smallest number.
         */
        private val attributeIndexes: ArrayList<Int>

        /**
         * Display names keyed by numeric suffix, taken from the first matching attribute
         * definition.
         */
        private val attributeNames: HashMap<Int, String>

        /**
         * The member's archive map itself, read again when rows are bound.
         */
        private val archiveValues: HashMap<String, String>

        /**
         * Built from sdkCustomer.customerArchives at construction, so that map must be non-null.
         * Later changes to the map need a new adapter.
         */
        init {
            inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            attributeIndexes = ArrayList(30)
            attributeNames = HashMap(30)
            archiveValues = sdkCustomer!!.customerArchives
            for (key in archiveValues.keys) {
                AppLog.printLong(key + "->" + archiveValues[key])
                // Keys without a local definition are skipped, so the row count can be smaller
                // than the map size.
                val customerAttributes: ArrayList<SyncUserCustomerAttribute> =
                    UserCustomerAttributeDao.getInstance().queryList("attributeKey=?", arrayOf(key))
                if (ListUtils.isNotEmpty(customerAttributes)) {
                    val attributeName = customerAttributes[0].attributeValue
                    try {
                        // The number is what remains after removing "attribute": attribute12 gives
                        // 12. A remainder that is not an integer throws NumberFormatException, and
                        // that key is skipped.
                        val index = key.replace("attribute", "").toInt()
                        attributeIndexes.add(index)
                        attributeNames[index] = attributeName
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
            // Numeric sort, so attribute2 comes before attribute10, the reverse of a plain string
            // sort of the keys.
            attributeIndexes.sort()
        }

        /**
         * Inflates a row when none is recycled, wraps it in a holder, and binds it when the
         * holder's stored position differs from the requested one.
         */
        override fun getView(position: Int, view: View?, parent: ViewGroup): View? {

            var container: View? = view
            if (container == null) {
                container = inflater.inflate(R.layout.adapter_customer_data, parent, false)
            }
            var holder: AttributeHolder? = container!!.tag as? AttributeHolder
            if (holder == null) {
                holder = AttributeHolder(container)
            }
            if (holder.position != position) {
                holder.bindPosition(position)
            }
            return container
        }

        /**
         * Row count is the number of keys that had both a definition and a numeric suffix.
         */
        override fun getCount(): Int {
            return attributeIndexes.size
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        inner class AttributeHolder(private val view: View) {
            var position = -1
                private set

            /**
             * The value is looked up by rebuilding the key as "attribute" plus the number.
             */
            fun bindPosition(pos: Int) {
                (view.findViewById<View>(ViewIds.name_tv) as TextView).text = attributeNames[attributeIndexes[pos]]
                (view.findViewById<View>(ViewIds.value_tv) as TextView).text = archiveValues["attribute" + attributeIndexes[pos]]
                position = pos
            }
        }
    }

    /**
     * Renders the listHeaders rows, pairing each title with a value from sdkCustomer, the guider
     * list or the discount-time data.
     */
    inner class CustomerInfoAdapter : BaseAdapter() {
        private val inflater: LayoutInflater

        init {
            inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        }

        override fun getView(position: Int, view: View?, parent: ViewGroup): View? {

            var container: View? = view
            if (container == null) {
                container = inflater.inflate(R.layout.adapter_customer_data, parent, false)
            }
            var holder: CustomerInfoHolder? = container!!.tag as? CustomerInfoHolder
            if (holder == null) {
                holder = CustomerInfoHolder(container)
            }
            if (holder.position != position) {
                holder.bindPosition(position)
            }
            return container
        }

        override fun getCount(): Int {
            return listHeaders.size
        }

        override fun getItem(position: Int): Any {
            return listHeaders[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Returns null when no discount-time data is loaded. With a daily limit, today's remainder
         * is the daily maximum minus today's ticket count, a missing count counting as 0: a
         * maximum of 3 with 1 used gives 2.
         */
        private fun getDiscountTimesText(): String? {
            return if (customerDiscountTimeDto != null) {
                val maxDiscountTimeRemaining = customerDiscountTimeDto!!.maxDiscountTimeRemaining

                return if (customerDiscountTimeDto!!.maxDiscountTimeInDay != null) {
                    val maxDiscountTimeInDay = customerDiscountTimeDto!!.maxDiscountTimeInDay
                    val maxDiscountTimeInDayRemaining = maxDiscountTimeInDay.toInt() -
                        (customerDiscountTimeDto!!.todayDiscountTicketNum?.toInt() ?: 0)
                    getString(R.string.customer_times_with_day_hd, maxDiscountTimeRemaining.toString() + "", maxDiscountTimeInDayRemaining.toString() + "")
                } else {
                    getString(R.string.customer_times_hd, maxDiscountTimeRemaining.toString() + "")
                }
            } else {
                null
            }
        }

        /**
         * The level's discount takes precedence over the member's own. Discount-times text, when
         * present, is appended after two spaces.
         */
        private fun formatDiscount(level: SdkCustomerCategory?): String {
            val discount: String = if (level == null) {
                NumberUtil2.formatDecimal(sdkCustomer!!.discount)
            } else {
                NumberUtil2.formatDecimal(level.discount)
            }
            val discountTimes = getDiscountTimesText()
            return if (discountTimes != null) {
                "$discount  $discountTimes"
            } else discount
        }

        /**
         * Binds one info row. The value branch is chosen by comparing the title with resource
         * strings, so two titles with identical text would take the first matching branch.
         */
        inner class CustomerInfoHolder(private val view: View) {
            var position = -1
                private set

            fun bindPosition(pos: Int) {
                val title = getItem(pos) as String
                val nameView: TextView = view.findViewById(ViewIds.name_tv)
                nameView.text = title
                // A null level shows the null string in the level row and makes formatDiscount use
                // the member's own discount.
                val level = sdkCustomer!!.sdkCustomerCategory
                if (title == getString(R.string.customer_detail_level)) {
                    val valueView: TextView = view.findViewById(ViewIds.value_tv)
                    valueView.text = if (level == null) UiHelper.getString(R.string.null_str) else level.name
                } else if (title == getString(R.string.menu_partner)) {
                    val valueView: TextView = view.findViewById(ViewIds.value_tv)
                    valueView.text = getString(R.string.menu_partner)
                } else if (title == getString(R.string.customer_detail_discount)) {
                    val discount = formatDiscount(level)
                    val valueView: TextView = view.findViewById(ViewIds.value_tv)
                    valueView.text = discount
                } else if (title == getString(R.string.amount_in_arrear)) {
                    val valueView: TextView = view.findViewById(ViewIds.value_tv)
                    valueView.text = if (sdkCustomer!!.amountInArrear == null) "0" else NumberUtil2.formatDecimal(sdkCustomer!!.amountInArrear)
                } else if (title == getString(R.string.belong_guider) || title == getString(R.string.guider)) {
                    var guiderName: String? = getString(R.string.null_str)
                    if (belongToGuiders != null && belongToGuiders!!.size > 0) {
                        guiderName = belongToGuiders!![0].name
                    }
                    val valueView: TextView = view.findViewById(ViewIds.value_tv)
                    valueView.text = guiderName
                } else if (title == getString(R.string.customer_detail_birthday)) {
                    val birthday = sdkCustomer!!.birthday

                    var birthdayValue = birthday
                    // Birthday values longer than 10 characters are cut to their first 10; shorter
                    // or empty ones are shown as they are.
                    if (StringUtil2.isNotEmpty(birthday) && birthday.length > 10) {
                        birthdayValue = birthday.substring(0, 10)
                    }
                    val valueView: TextView = view.findViewById(ViewIds.value_tv)
                    valueView.text = birthdayValue
                } else if (title == getString(R.string.customer_detail_credit)) {
                    val valueView: TextView = view.findViewById(ViewIds.value_tv)
                    valueView.text = UiHelper.getString(if (sdkCustomer!!.credit == 1) R.string.allow else R.string.not_allow)
                } else if (title == getString(R.string.customer_detail_start_date)) {
                    val createdDate = sdkCustomer!!.createdDate
                    if (createdDate != null) {
                        val valueView: TextView = view.findViewById(ViewIds.value_tv)
                        // Start date keeps the text before the first space, dropping any time
                        // part.
                        valueView.text = createdDate.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                    } else {
                        val valueView: TextView = view.findViewById(ViewIds.value_tv)
                        valueView.text = ""
                    }
                } else if (title == getString(R.string.customer_create_user_company)) {
                    val valueView: TextView = view.findViewById(ViewIds.value_tv)
                    valueView.text = sdkCustomer!!.createUserCompany
                } else if (title == getString(R.string.customer_detail_end_date)) {
                    val expiryDate = sdkCustomer!!.expiryDate
                    var expiryDateValue = expiryDate
                    // Expiry date gets the same 10-character cut as the birthday.
                    if (!StringUtil2.isNullOrEmpty(expiryDate) && expiryDate.length > 10) {
                        expiryDateValue = expiryDate.substring(0, 10)
                    }
                    val valueView: TextView = view.findViewById(ViewIds.value_tv)
                    valueView.text = expiryDateValue
                } else if (title == getString(R.string.customer_detail_email)) {
                    val valueView: TextView = view.findViewById(ViewIds.value_tv)
                    valueView.text = sdkCustomer!!.email
                } else if (title == getString(R.string.customer_detail_address)) {
                    val valueView: TextView = view.findViewById(ViewIds.value_tv)
                    valueView.text = sdkCustomer!!.address
                } else if (title == getString(R.string.remark)) {
                    val valueView: TextView = view.findViewById(ViewIds.value_tv)
                    valueView.text = sdkCustomer!!.remarks
                }

                // Stored after the texts are set, so getView can skip rebinding the same position.
                this.position = pos

                // The right arrow appears only on the birthday row, and only when a birthday is
                // set.
                if (title == getString(R.string.customer_detail_birthday)) {
                    if (StringUtil2.isNotEmpty(sdkCustomer!!.birthday)) {
                        val rightIcon: ImageView = view.findViewById(ViewIds.right_iv)
                        rightIcon.visibility = View.VISIBLE
                    } else {
                        val rightIcon: ImageView = view.findViewById(ViewIds.right_iv)
                        rightIcon.visibility = View.GONE
                    }
                } else {
                    val rightIcon: ImageView = view.findViewById(ViewIds.right_iv)
                    rightIcon.visibility = View.GONE
                }

                // Right-hand text shows only on the level and partner rows, reading pay-to-update
                // or partner-sign respectively.
                if (getString(R.string.customer_detail_level) == title || getString(R.string.menu_partner) == title) {
                    val rightText: TextView = view.findViewById(ViewIds.right_tv)
                    rightText.visibility = View.VISIBLE
                    if ((getString(R.string.menu_partner) == title)) {
                        val partnerText: TextView = view.findViewById(ViewIds.right_tv)
                        partnerText.text = getString(R.string.partner_sign)
                    } else {
                        val updateText: TextView = view.findViewById(ViewIds.right_tv)
                        updateText.text = getString(R.string.pay_to_update)
                    }
                } else {
                    val rightText: TextView = view.findViewById(ViewIds.right_tv)
                    rightText.visibility = View.GONE
                }

                // Every row gets a listener, but only the level and partner titles act on a click;
                // on other rows the text is hidden.
                view.findViewById<TextView>(ViewIds.right_tv).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (getString(R.string.customer_detail_level) == title) {
                            onLevelClick()
                        } else if (getString(R.string.menu_partner) == title) {
                            onPartnerClick()
                        }
                    }
                })
            }
        }
    }

    /**
     * Members here are shared by all instances of this activity.
     */
    companion object {

        val REQUEST_CODE = 28

        /**
         * Time of the last completed network load, in milliseconds. Starting at 0 makes the first
         * open always miss the cache; -1 marks a forced reload.
         */
        private var lastUpdateTime: Long = 0
        /**
         * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
         */
        private const val CACHE_TIMEOUT = 5 * 60 * 1000

        /**
         * Request tags are these suffixes appended to the activity's tag; the update-create-user
         * tag below is used bare.
         */
        val TAG_GET_ALL_ATTACHED_INFO = "customerAttachedInfo"
        private const val TAG_CUSTOMER_FULL_INFO = "getCustomerFullInfo"
        private const val TAG_CUSTOMER_COUPON = "getCoupon"
        private const val TAG_VALIDATE_CUSTOMER_PASS_PRODUCT = "VALIDATE_CUSTOMER_PASS_PRODUCT"
        private const val TAG_SEARCH_CUSTOMER = "searchCustomers"
        private const val TAG_QUERY_USE_PROMOTION_TIMES = "queryUsePromotionTimes"
        private const val TAG_PARTNER_OAUTH_TOKEN = "partner-oauth-token"

        private const val CRM_TAG_UPDATE_CREATE_USER_ID_TO_CURRENT_USER_ID = "updateCreateUserIdToCurrentUserId"

        /**
         * Pass products of the shown member, readable from other classes but assigned only here.
         * onDestroy clears it.
         */
        var ownPassProducts: MutableList<CheckedPassProduct>? = null
            private set
    }

}

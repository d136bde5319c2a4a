/*
 * Formats pass products for list rows, filters checked pass products by expiry, remaining times
 * and enable flag, looks up cashier and guider names in local tables, and moves chosen pass
 * products into the current sale. bindPassProduct passes timeLimit false, so its expiry line comes
 * only from validStartTime and expireDate. openComboDialog and applyCheckedPassProducts both write
 * shared AppGlobals.sellingState, and each sets usePassProductOption to 1. Date checks compare
 * strings from DateUtil.getDateTimeStr() lexically, so stored dates order correctly only when they
 * share its format.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product.v2

import android.content.Context
import android.text.TextUtils
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionUtils
import cn.garravan.valririo.checkout.domain.PassProduct
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.CashierTable
import cn.valririo.www.db.GuiderDao
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.PromotionComboDao
import cn.valririo.www.db.PromotionComboGroupDao
import cn.valririo.www.mo.CheckedPassProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkPromotionCombo
import cn.valririo.www.vo.SdkPromotionComboGroup
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Date

class PassProductHelper {
  companion object {

    @JvmStatic
    fun bindPassProduct(context: Context?, holder: ViewHolder?, passProduct: PassProduct?) {
      bindPassProductDetail(context, holder, passProduct, false)
    }

    @JvmStatic
    fun bindPassProductDetail(
      context: Context?,
      holder: ViewHolder?,
      passProduct: PassProduct?,
      timeLimit: Boolean
    ) {
      holder?.setText(R.id.name_tv, passProduct?.description)

      // 规则限制次数，0 不限制，1有限制
      if (passProduct?.timeLimitable != null && passProduct?.timeLimitable != 1) {
        holder?.setText(
          R.id.info_msg_tv,
          "${passProduct?.productName} ${context?.getString(R.string.not_limit_times)}"
        )
        holder?.setText(R.id.remain_time_tv, context?.getString(R.string.not_limit_times))
      } else {
        // With productName "Wash" and actualTotalTimes 10, the row reads "Wash x 10" followed by
        // the localized times word.
        holder?.setText(
          R.id.info_msg_tv,
          "${passProduct?.productName} x ${passProduct?.actualTotalTimes}${context?.getString(R.string.times)}"
        )
        holder?.setText(
          R.id.remain_time_tv,
          context?.getString(R.string.remain_time, passProduct?.availableTimes)
        )
      }
      val expireStr = passProduct?.expireDate
      var expDate: String? = null
      if (timeLimit) {
        // Types 0, 1 and 2 each build their own expiry text. Any other value, including null,
        // leaves the view empty.
        when (passProduct?.timeLimitType) {
          0 -> expDate = context?.getString(R.string.exp_unlimited)
          1 -> {
            // When validStartTime is empty, the current time is used as the start.
            val startDate = if (TextUtils.isEmpty(passProduct?.validStartTime)) {
              DateUtil.getDateTimeStr()
            } else {
              passProduct?.validStartTime
            }
            val expire = if (TextUtils.isEmpty(passProduct?.expireDate)) {
              // When expireDate is empty, durationInDays must be set, or the !! throws. The expiry
              // is then the start plus that many days.
              DateUtil.addDays(startDate, passProduct?.durationInDays!!)
            } else {
              passProduct?.expireDate
            }
            // The first ten characters of the start are kept, so a yyyy-MM-dd prefix becomes
            // yyyy/MM/dd. A start shorter than ten characters throws.
            expDate =
              "${startDate?.substring(0, 10)?.replace("-", "/")} — ${
                DateUtil.formatMinuteFromMillis(
                  expire
                )?.replace("-", "/")
              }"
          }
          2 -> {
            // The fixed window starts at limitBeginDateTime. When it is null, the null_str text is
            // shown instead.
            val startDate = passProduct?.limitBeginDateTime?.toString()?.substring(0, 10)?.replace(
              "-",
              "/"
            ) ?: context?.getString(R.string.null_str) as String
            expDate =
              "${startDate} — ${
                DateUtil.formatMinuteFromMillis(
                  expireStr
                )?.replace("-", "/")
              }"
          }
          else -> expDate = ""
        }
      } else {
        // In the non-limit view, a range is shown only when expireStr is present. Otherwise the
        // row reads as unlimited.
        expDate = if (!StringUtil2.isNullOrEmpty(expireStr)) {
          "${
            passProduct?.validStartTime?.toString()?.substring(0, 10)?.replace("-", "/")
              ?: context?.getString(R.string.null_str) as String
          } — ${
            DateUtil.formatMinuteFromMillis(
              expireStr
            )?.replace("-", "/")
          }"
        } else {
          context?.getString(R.string.exp_unlimited)
        }
      }
      holder?.setText(R.id.exp_date_tv, expDate)
    }

    /*
     * @params options 筛选的条件,0:已过期但未用完的卡,1:已用完的卡，2：已启用、未过期且未用完的卡
     * */
    @JvmStatic
    fun filterPassProducts(
      checkedPassProductList: List<CheckedPassProduct>?,
      options: Int
    ): MutableList<CheckedPassProduct> {
      // Options outside 0, 1 and 2 add nothing, so they return an empty list. A null input list
      // also returns an empty list.
      val list = mutableListOf<CheckedPassProduct>()
      checkedPassProductList?.forEach {
        val p = it.passProduct
        val expireDate = p.expireDate
        // The current time is read again for each item, so one call can straddle a minute or day
        // boundary.
        val sysTime = DateUtil.getDateTimeStr()
        when (options) {
          // Option 0 keeps cards whose expiry is strictly before now and that still have times
          // left. Cards with no expiry never match.
          0 ->
            if (!StringUtil2.isNullOrEmpty(expireDate) && (expireDate!!.compareTo(sysTime) < 0) && (p!!.availableTimes > 0)) list.add(
              it
            )
          // Option 1 keeps any card with zero or negative availableTimes, whatever its expiry or
          // enable flag.
          1 -> if ((p?.availableTimes ?: 0) <= 0) list.add(it)
          2 -> {
            if (p.enable != 0 && (p.availableTimes > 0)) {
              if (StringUtil2.isNullOrEmpty(expireDate)) {
                list.add(it)
              } else {
                // An expiry equal to sysTime still counts as valid, so the card is kept.
                if (!((expireDate!!.compareTo(sysTime)) < 0)) {
                  list.add(it)
                }
              }
            }
          }
        }
      }
      return list
    }


    fun getCashierName(context: Context, uid: Long?): String {
      var cashierName = context.getString(R.string.null_str)
      // A null or 0 uid skips the lookup and returns the null_str text. Otherwise the name of the
      // first matching cashier is used.
      if (uid != null && uid != 0L) {
        val cashierList: ArrayList<SdkCashier?> =
          CashierTable.getInstance().queryCashiers("uid=?", arrayOf(uid.toString()))
        if (!cashierList.isNullOrEmpty()) {
          val cashier = cashierList[0]
          cashierName = cashier!!.name
        } else {
          return cashierName
        }
      }
      return cashierName
    }

    fun getGuiderNames(context: Context, uids: List<Long>?): String {
      if (uids == null) return context.getString(R.string.null_str)
      // Names come back in the order queryByUids returns them, joined by newlines. Uids with no
      // matching guider are simply absent.
      val guiderList = GuiderDao.getInstance().queryByUids(uids)
      if (guiderList.isEmpty()) return context.getString(R.string.null_str)
      val nameList = mutableListOf<String>()
      guiderList.forEach { nameList.add(it.name) }
      if (ListUtils.isNotEmpty(nameList)) {
        return nameList.joinToString("\n")
      } else return ""
    }

    @JvmStatic
    fun openComboDialog(activity: BaseActivity, usePassProduct: PassProduct) {
      val promotionRuleUid = usePassProduct.promotionRuleUid
      // Only the first combo group found for the promotion rule supplies the rule, name and
      // prices. The combo items are queried by the same rule uid.
      val comboGroups = PromotionComboGroupDao.getInstance()
        .query("promotionRuleUid=?", arrayOf(promotionRuleUid.toString()))
      var comboGroup: SdkPromotionComboGroup? = null
      var combos: List<SdkPromotionCombo>? = null
      if (ListUtils.isNotEmpty(comboGroups)) {
        combos = PromotionComboDao.getInstance()
          .query("promotionRuleUid=?", arrayOf(promotionRuleUid.toString()))
        if (combos.size == 0) {
          ManagerApp.getInstance().showToast(R.string.combo_product_not_exist)
          return
        }
        val rule = comboGroups[0].sdkPromotionRule
        if (rule == null) {
          ManagerApp.getInstance().showToast(R.string.combo_rule_not_exist)
          return
        }
        if (rule.enable == 0) {
          ManagerApp.getInstance().showToast(R.string.combo_disable)
          return
        }
        val startDate = rule.startDatetime
        val endDate = rule.endDatetime
        val sysDate = DateUtil.getDateTimeStr()
        // A rule whose start lies in the future also gets the combo_expired toast.
        if (startDate != null && (startDate.compareTo(sysDate) > 0)) {
          ManagerApp.getInstance().showToast(R.string.combo_expired)
          return
        }
        if (endDate != null && (endDate.compareTo(sysDate) < 0)) {
          ManagerApp.getInstance().showToast(R.string.combo_expired)
          return
        }
        // Beyond the start and end range, the rule must also match its cron schedule now and must
        // not fall in excludeDateTime.
        if (!PromotionUtils.canUseRuleAtTheTime(
            Date(),
            rule.cronExpression,
            rule.excludeDateTime,
          )
        ) {
          ManagerApp.getInstance().showToast(R.string.combo_not_in_time)
          return
        }
        // A single missing or disabled product in any combo item blocks the whole combo.
        for (pc in combos) {
          if (pc.sdkProduct == null || pc.sdkProduct.enable == 0) {
            ManagerApp.getInstance().showToast(R.string.combo_can_not_use)
            return
          }
        }
        comboGroup = comboGroups[0]
      }
      // comboGroup stays null only when no group exists for the rule, because every other failure
      // returns earlier.
      if (comboGroup == null) {
        ManagerApp.getInstance().showToast(R.string.combo_product_not_exist)
        return
      }
      // The option is set before the combo screen opens. Its quantity cap is the card's
      // availableTimes.
      AppGlobals.sellingState.sellingData.usePassProductOption = 1

      ActivityLauncher.openComboSelectWithMaxQty(
        activity,
        comboGroup.comboName,
        combos,
        comboGroup.comboPrice,
        comboGroup.comboPriceMax,
        -1,
        usePassProduct.availableTimes
      )
    }

    @JvmStatic
    fun applyCheckedPassProducts(
      checkedPassProducts: List<CheckedPassProduct>,
      comboPassproductPlus: List<Product>
    ) {
      val productUids = ArrayList<Long>(checkedPassProducts.size)
      val productQtyMap = mutableMapOf<Long, BigDecimal?>()
      for (p in checkedPassProducts) {
        val pass = p.passProduct
        val productUid = pass.productUid
        productUids.add(productUid)
        // Cards that share a productUid add up their counts. For example, two cards for product 7
        // give it a quantity of 2.
        if (productQtyMap[productUid] == null) {
          productQtyMap[productUid] = BigDecimal.ONE
        } else {
          productQtyMap[productUid] = productQtyMap[productUid]?.add(BigDecimal.ONE)
        }
        // Each card's customerPassProductUid is registered in the selling state before the
        // products are added.
        AppGlobals.sellingState.addPassProductUid(p.passProduct.customerPassProductUid)
      }
      val allProducts = ProductDao.getInstance().queryProductsByUids(productUids)
      val select = mutableListOf<Product>()
      allProducts.forEach {
        // Each product returned by the query gets its summed count from productQtyMap.
        select.add(Product(it, productQtyMap[it!!.uid]))
      }
      if (comboPassproductPlus.isNotEmpty()) select.addAll(comboPassproductPlus)
      // Temporary products are appended after the combo extras and then cleared, so they are added
      // to the sale only once.
      if (AppGlobals.sellingState.sellingData.tempProducts.isNotEmpty()) select.addAll(
        AppGlobals.sellingState.sellingData.tempProducts
      )
      AppGlobals.sellingState.sellingData.tempProducts.clear()
      AppGlobals.sellingState.sellingData.usePassProductOption = 1
      AppGlobals.sellingState.addProducts(select)
    }
  }
}

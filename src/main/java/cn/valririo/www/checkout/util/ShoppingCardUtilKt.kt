/*
 * Converts shopping card rows and selling-state cards into checkout models and decides which cards
 * apply to a sale. calculateShoppingCardCosts gathers category, SKU and brand uids from the
 * products. It then drops cards that are disabled, have no balance, are outside their validity
 * window or lack an enabled rule, and keeps those matched by a rule basis category or a product
 * selection rule, as ShoppingCardCost entries. toShoppingCard turns such entries into ShoppingCard
 * models. buildShoppingCardResult and sumShoppingCardUseAmount read a DiscountResult's
 * shoppingCardUseMoney back into totals. Validity checks compare date-time strings against
 * DateUtil.getDateTimeStr().
 */
@file:JvmName("ShoppingCardUtilKt")

package cn.valririo.www.checkout.util

import cn.garravan.valririo.checkout.discount.DiscountResult
import cn.garravan.valririo.checkout.vo.ShoppingCard
import cn.garravan.valririo.checkout.vo.ShoppingCardBasis
import cn.garravan.valririo.checkout.vo.ShoppingCardProductSelectionRule
import cn.garravan.valririo.checkout.vo.ShoppingCardProductSelectionRuleItem
import cn.garravan.valririo.sync.entity.SyncShoppingCardBasis
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ProductBrandDao
import cn.valririo.www.db.ShoppingCardBasisDao
import cn.valririo.www.db.ShoppingCardProductSelectionRuleDao
import cn.valririo.www.db.ShoppingCardRuleDao2
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ShoppingCardResult
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkShoppingCard
import cn.valririo.www.vo.SdkShoppingCardProductSelectionRule
import cn.valririo.www.vo.ShoppingCardCost
import java.math.BigDecimal

fun loadBasisByRuleUid(uid: Long): List<ShoppingCardBasis> {

    // The rule uid is passed as a bound string argument. A rule with no basis rows gives an empty
    // list.
    val dao2Entities = ShoppingCardBasisDao.getInstance()
        .query("shoppingCardRuleUid=?", arrayOf(uid.toString()))

    return dao2Entities.toShoppingCardBasisList()

}

fun List<SyncShoppingCardBasis>?.toShoppingCardBasisList(): List<ShoppingCardBasis> {
    val res = mutableListOf<ShoppingCardBasis>()

    // Null or empty input yields a new empty mutable list, never null.
    if (this.isNullOrEmpty()) {
        return res
    }

    this.forEach {
        // Only uid and categoryUid are carried over to the checkout model.
        val model = ShoppingCardBasis().apply {
            uid = it.uid
            categoryUid = it.categoryUid
        }
        res.add(model)
    }

    return res
}

fun ShoppingCardCost.toShoppingCard(): ShoppingCard {
    val item = this
    val model = ShoppingCard().apply {
        uid = item.uid
        balance = item.balance
        // useAmount starts equal to the whole remaining balance. For example, a balance of 50
        // gives a useAmount of 50.
        useAmount = item.balance
        shoppingCardRuleUid = item.shoppingCardRuleUid
        shoppingCardBasiss = item.shoppingCardBasiss
        // A card matched only by category has no productSelectionRule, so selectionRule becomes
        // null.
        selectionRule = item.productSelectionRule.convertSelectionRule()
    }

    return model
}

/**
 * 加载商品选择规则
 */
fun loadSelectionRuleByRuleUid(ruleUid: Long): ShoppingCardProductSelectionRule? {

    val dao2Entities = ShoppingCardProductSelectionRuleDao.getInstance().query(
        "shoppingCardRuleUid=?", arrayOf(
            ruleUid.toString()
        )
    )

    // When several selection rules share the rule uid, only the first row returned is used.
    if (dao2Entities.isNotEmpty()) {
        return dao2Entities[0].convertSelectionRule()
    }

    return null

}

fun SdkShoppingCardProductSelectionRule?.convertSelectionRule(): ShoppingCardProductSelectionRule? {

    if (this == null) {
        return null
    }

    val dao2Entity = this
    //商品选择规则
    val selectionRule = ShoppingCardProductSelectionRule().apply {
        uid = dao2Entity.uid
        // Every item is copied field by field into a new list, which then replaces
        // selectionRule.items.
        isIncludeAll = dao2Entity.isIncludeAll

    }
    val selectionRuleItems = mutableListOf<ShoppingCardProductSelectionRuleItem>()

    dao2Entity.items.forEach {
        //商品选择规则详情
        val selectionRuleItem = ShoppingCardProductSelectionRuleItem().apply {
            uid = it.uid
            includeType = it.includeType
            entityType = it.entityType
            entityKey = it.entityKey
            productSelectionRuleUid = it.productSelectionRuleUid
        }

        selectionRuleItems.add(selectionRuleItem)
    }

    selectionRule.items = selectionRuleItems

    return selectionRule
}

fun sumShoppingCardUseAmount(discountResult: DiscountResult?): BigDecimal {
    // Every realUseAmount is added whatever its sign, so amounts 30 and 20 give 50. A null
    // discount result gives zero. buildShoppingCardResult, by contrast, skips non-positive
    // amounts.
    var sum = BigDecimal.ZERO
    discountResult?.apply {
        shoppingCardUseMoney.forEach { shoppingCard ->
            AppLog.printAll("chlll  ShoppingCard >>> ", NumberUtil2.formatDecimal(shoppingCard.realUseAmount))
            sum = sum.add(shoppingCard.realUseAmount)
        }
    }
    return sum
}

/**
 * construct ShoppingCardResult
 * 构建ShoppingCardResult（购物卡结算结果）
 * @param discountResult 折扣结果（包含购物卡使用金额）
 * @return 构建后的ShoppingCardResult
 */
fun buildShoppingCardResult(discountResult: DiscountResult?): ShoppingCardResult {
    // 总金额默认为0
    var shoppingCardCostAmount = BigDecimal.ZERO
    // 购物卡结果
    val shoppingCardResult = ShoppingCardResult(shoppingCardCostAmount)
    // With a null discount result or no use entries, the result keeps a zero amount and
    // shoppingCardCosts is left as the constructor set it.
    discountResult?.apply {
        // 获取购物卡使用明细
        val shoppingCardUseMoney = discountResult.shoppingCardUseMoney
        if (!shoppingCardUseMoney.isNullOrEmpty()) {
            // 初始化购物卡成本列表
            val sdkShoppingCardCostList: MutableList<ShoppingCardCost> =
                ArrayList(shoppingCardUseMoney.size)

            // 遍历购物卡列表
            shoppingCardUseMoney.forEach { shoppingCard ->
                AppLog.printAll(
                    "chlll  ShoppingCard >>> ", NumberUtil2.formatDecimal(shoppingCard.realUseAmount)
                )

                // Only positive amounts count. Amounts of 30, 0 and 20 give a total of 50 and two
                // cost entries.
                if (shoppingCard.realUseAmount > BigDecimal.ZERO) {
                    // 累加总金额
                    shoppingCardCostAmount = shoppingCardCostAmount.add(shoppingCard.realUseAmount)
                    // 从 sellingData 中查找对应的 SdkShoppingCard 对象
                    val officialCard = findSdkShoppingCard(shoppingCard.uid)
                    // 创建购物卡成本对象
                    val sdkShoppingCardCost = ShoppingCardCost().apply {
                        uid = shoppingCard.uid
                        amount = shoppingCard.realUseAmount
                        balance = shoppingCard.balance
                        // 到期时间
                        expireDateTime = officialCard?.expireDateTime
                        // 生效时间
                        startUseDateTime = officialCard?.startUseDateTime

                        // The display name is taken from the card's rule, not from the
                        // selling-state card.
                        name = shoppingCard.shoppingCardRule.name
                    }

                    sdkShoppingCardCostList.add(sdkShoppingCardCost)
                }
            }
            // 设置购物卡结果的总金额和成本列表
            shoppingCardResult.apply {
                // The local variable of the same name shadows the receiver's property inside
                // apply, so this. is needed to assign the property.
                this.shoppingCardCostAmount = shoppingCardCostAmount
                shoppingCardCosts = sdkShoppingCardCostList
            }
        }
    }

    return shoppingCardResult
}

/**
 * 辅助方法：根据 UID 在 sellingData 中查找对应的 SdkShoppingCard
 */
private fun findSdkShoppingCard(uid: Long): SdkShoppingCard? {
    // This is a linear scan that returns the first card with an equal uid. It returns null when
    // the list is null or empty or when nothing matches.
    val officialCards = AppGlobals.sellingState.sellingData.sdkShoppingCards
    if (officialCards.isNullOrEmpty()) {
        return null
    }

    officialCards.forEach { card ->
        if (uid == card.uid) {
            return card
        }
    }

    return null
}


/**
 * 计算购物卡成本
 * @param caculateProducts 待计算商品列表
 * @return 有效购物卡成本列表
 */
fun calculateShoppingCardCosts(caculateProducts: List<Product>): java.util.ArrayList<ShoppingCardCost> {
    // 1. 初始化返回结果列表
    val cards = java.util.ArrayList<ShoppingCardCost>()

    // 2. 初始化基础维度数据集合（用于后续匹配规则）
    // 存储所有商品的品类ID
    val categoryUids = java.util.ArrayList<Long>()
    // 存储所有商品的SKU唯一标识
    val skuUids = java.util.ArrayList<Long>()
    // 存储所有商品的品牌ID
    val brandUids = java.util.ArrayList<Long>()

    // 3. 遍历待计算商品，提取核心维度数据
    for (caculateProduct in caculateProducts) {
        // 提取当前商品的SDK商品对象（核心数据载体）
        val sdkProduct = caculateProduct.sdkProduct
        // 获取商品所属品类ID
        var categoryUid = sdkProduct.categoryUid

        // 兼容处理：若商品直接关联品类ID为空，再从关联的SDK品类对象中获取
        if (categoryUid == 0L) {
            // A categoryUid of 0 means unset. The fallback is the linked category's uid, and the
            // value stays 0 when that category is null too.
            categoryUid = sdkProduct.sdkCategory?.uid ?: 0L
        }

        // 存储品类ID（仅当品类ID有效时添加）
        if (categoryUid != 0L) {
            // These lists may hold duplicates, because only membership is tested later.
            categoryUids.add(categoryUid)
        }

        // 存储SKU唯一标识（用于商品选择规则中的精准匹配）
        skuUids.add(sdkProduct.uid)

        // 从商品品牌DAO中查询当前商品的品牌信息，存储品牌ID
        val brand = ProductBrandDao.getInstance().getBrandByProductUid(sdkProduct.uid)
        // 兼容处理：无品牌信息时跳过（避免空指针）
        if (brand != null) {
            // Each product costs one brand DAO lookup, and products without a brand add nothing.
            brandUids.add(brand.uid)
        }
    }

    // 4. 获取当前所有可用的SDK购物卡列表
    val sids = AppGlobals.sellingState.sellingData.sdkShoppingCards

    if (ListUtils.isNotEmpty(sids)) {
        // 初始化购物卡基础维度DAO（查询规则匹配数据）
        val dao = ShoppingCardBasisDao.getInstance()

        //淘汰不在有效期的卡
        val nowTime = DateUtil.getDateTimeStr()

        // Cards are checked in the order of the selling state's list, and the result keeps that
        // order.
        for (sdkShoppingCard in sids) {
            AppLog.printLong("sdkShoppingCard = ${sdkShoppingCard.uid}, banlance = ${sdkShoppingCard.balance}")
            // 获取卡的生效时间（可能为空）
            val startUseDateTime = sdkShoppingCard.startUseDateTime
            // 获取卡的到期时间（可能为空）
            val expireDateTime = sdkShoppingCard.expireDateTime
            // A card is skipped when its enable flag is 0 or its balance is zero or negative.
            if (sdkShoppingCard.enable == 0 || sdkShoppingCard.balance <= BigDecimal.ZERO) {
                continue
            }
            // 校验购物卡是否过期
            if (!StringUtil2.isNullOrEmpty(startUseDateTime) && startUseDateTime.compareTo(nowTime) > 0) {
                // The comparison is lexicographic, so it relies on both strings sharing one
                // fixed-width format. A start later than now means the card is not active yet.
                continue
            }
            if (!StringUtil2.isNullOrEmpty(expireDateTime) && expireDateTime.compareTo(nowTime) < 0) {
                // An expiry earlier than now drops the card. A start or expiry exactly equal to
                // now passes both checks.
                continue
            }

            // 查询规则DAO，验证规则是否存在且启用
            val list =
                ShoppingCardRuleDao2.getInstance().query(
                    "uid=? and enable=?",
                    arrayOf("" + sdkShoppingCard.shoppingCardRuleUid.toString(), "1")
                )

            // 仅当规则有效时继续处理
            if (list.isNotEmpty()) {
                // 查询购物卡规则关联的品类数据
                val sdkShoppingCardBasiss = dao.query(
                    "shoppingCardRuleUid=?",
                    arrayOf("" + sdkShoppingCard.shoppingCardRuleUid.toString())
                )

                // Any single basis category found among the products' categories is enough to
                // match the card.
                AppLog.printLong("shoppingCardRuleUid = ${sdkShoppingCard.shoppingCardRuleUid}, shoppingCardBasises = ${sdkShoppingCardBasiss.size}")

                // 标记：品类是否匹配待计算商品所属品类
                var isInbasisSetUid = false
                for (sdkShoppingCardBasis in sdkShoppingCardBasiss) {
                    // 若规则关联的品类ID在待计算商品品类列表中，标记为匹配
                    if (categoryUids.contains(sdkShoppingCardBasis.categoryUid)) {
                        isInbasisSetUid = true
                        break
                    }

                }

                // 初始化商品选择规则（用于精准匹配商品）
                var sdkProductSelectionRuleItem: SdkShoppingCardProductSelectionRule? = null
                // 仅当品类未匹配时，才检查商品选择规则（避免重复匹配）
                if (!isInbasisSetUid) {
                    // 查询当前购物卡的商品选择规则
                    val list1 = ShoppingCardProductSelectionRuleDao.getInstance()
                        .query(
                            "shoppingCardRuleUid=?",
                            arrayOf("" + sdkShoppingCard.shoppingCardRuleUid.toString())
                        )
                    // 仅当商品选择规则存在时继续处理
                    if (list1.size > 0) {
                        // Only the first selection rule row is consulted.
                        val sdkShoppingCardProductSelectionRuleResult = list1[0]
                        // 规则标记为“包含全部”，直接视为匹配
                        if (sdkShoppingCardProductSelectionRuleResult.isIncludeAll == 1) {
                            // isIncludeAll 1 matches the card whatever products are in the sale.
                            sdkProductSelectionRuleItem = sdkShoppingCardProductSelectionRuleResult
                        } else {
                            // entityType is not consulted, so a key found in any of the category,
                            // brand or SKU lists counts. The loop runs on after a match, which
                            // leaves the same rule assigned.
                            for (sdkShoppingCardProductSelectionRuleItem in sdkShoppingCardProductSelectionRuleResult.items) {
                                // 规则项关联的品类、品牌或SKU ID在待计算商品中时视为匹配
                                if (categoryUids.contains(sdkShoppingCardProductSelectionRuleItem.entityKey)
                                    || brandUids.contains(sdkShoppingCardProductSelectionRuleItem.entityKey)
                                    || skuUids.contains(sdkShoppingCardProductSelectionRuleItem.entityKey)
                                ) {
                                    sdkProductSelectionRuleItem = sdkShoppingCardProductSelectionRuleResult
                                }
                            }
                        }
                    }
                }
                // 最终匹配：品类匹配 或 商品选择规则匹配，且规则字典数据有效
                if (isInbasisSetUid || sdkProductSelectionRuleItem != null) {
                    if (list.isNotEmpty()) {
                        // 构建购物卡成本对象，加入结果列表
                        val sdkShoppingCardCost = ShoppingCardCost().apply {
                            uid = sdkShoppingCard.uid
                            // This is the first collected product category, which need not be one
                            // of the card's basis categories.
                            if (categoryUids.size > 0) {
                                categoryUid = categoryUids[0]
                            }
                            balance = sdkShoppingCard.balance
                            this.expireDateTime = sdkShoppingCard.expireDateTime
                            this.startUseDateTime = sdkShoppingCard.startUseDateTime
                            shoppingCardRuleUid = sdkShoppingCard.shoppingCardRuleUid
                            // When the card matched by category, the selection rule was never
                            // queried, so productSelectionRule stays null.
                            shoppingCardBasiss = sdkShoppingCardBasiss.toShoppingCardBasisList()
                            // The card name comes from the first enabled rule row found for the
                            // card's rule uid.
                            name = list[0].getName()
                            productSelectionRule = sdkProductSelectionRuleItem
                            userId = sdkShoppingCard.userId
                            shoppingCardRuleUserId = sdkShoppingCard.shoppingCardRuleUserId

                        }
                        cards.add(sdkShoppingCardCost)
                    }
                }
            }
        }
    }

    // The list is empty when the selling state has no cards or no card passes every check.
    return cards
}

/**
 * 检查购物卡是否在有效期内
 * @param shoppingCard 待检查的购物卡对象
 * @return true=购物卡处于有效期，false=已过期或未生效
 */
fun isWithinValidPeriod(shoppingCard: SdkShoppingCard): Boolean {
    val startDate = shoppingCard.startUseDateTime
    val endDate = shoppingCard.expireDateTime
    // 是否已到生效时间（未设置生效时间时视为已生效）
    var currentDate =
        true

    // The start check passes only when the start is strictly earlier than now. A start equal to
    // now counts as not yet active here, although calculateShoppingCardCosts accepts it.
    if (!StringUtil2.isNullOrEmpty(startDate)) {
        val now = DateUtil.getDateTimeStr()
        currentDate = startDate!!.compareTo(now) < 0
    }

    if (!StringUtil2.isNullOrEmpty(endDate)) {
        val now = DateUtil.getDateTimeStr()
        // The end check fails only when the end is strictly earlier than now, so an end equal to
        // now is still valid.
        if (endDate!!.compareTo(now) < 0) {
            return false
        }
    }

    // The result is true only when the card has started and has not expired. A card with neither
    // date set is always valid.
    if (currentDate) {
        return true
    } else {
        return false
    }
}

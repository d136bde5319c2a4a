/*
 * Extension functions on SyncStockTakingPlan that turn a plan's type and scopes into the lists and
 * counters a stock-taking screen shows. Both count functions read DAO singletons and table row
 * counts. Each returns a six-slot LongArray in one order: total, completed, count issues,
 * oversells, unchecked, and a final product count. The option, brand and tag functions match scope
 * entity keys against lists cached on StockTakingManager, so those caches must be filled before
 * the functions are called.
 */
@file:JvmName("StockTakingPlanKt")

package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.db.CategoryDao
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.db.ProductCheckDao
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.StockTakingTempDao
import cn.valririo.www.db.TempProductDao
import cn.valririo.www.db.area.ProductAreaStockDao
import cn.valririo.www.mo.SdkProductBrand
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProductTag

/**
 * Returns counters for the category selection collected by StockTakingManager, not for this plan's
 * scopes. When no uid array is collected, the first five counters stay zero, but the last slot is
 * still read from tempProduct.
 */
fun SyncStockTakingPlan.getCategoryCounts(): LongArray {
    val productDao = ProductDao.getInstance()
    TempProductDao.getInstance()
    val stockTakingTempDao = StockTakingTempDao.getInstance()
    val uidArray = StockTakingManager.collectCategoryUidArray(true)
    var totalCategoryCount = 0L
    var categorySelectCompCount = 0L
    var categorySelectCountIssueCount = 0L
    var categoryOversellCount = 0L
    var uncheckCategoryCount = 0L
    if (uidArray != null) {
        // -999 as the first uid stands for all categories
        totalCategoryCount = if (uidArray[0] == -999L) {
            productDao.countProducts(true, true)
        } else {
            productDao.countCategories(false, *uidArray)
        }
        categorySelectCompCount = ValririoDatabase.countRows("tempSummaryStockTaking", null, null)
        // Unchecked is the total minus the rows in tempSummaryStockTaking; for example, 120
        // products with 45 summary rows gives 75.
        uncheckCategoryCount = totalCategoryCount - categorySelectCompCount
        // Status 3 fills the count-issue slot and status 4 fills the oversell slot, both limited
        // to the same uid array.
        categorySelectCountIssueCount =
            stockTakingTempDao.countProducts(3, *uidArray)
        categoryOversellCount = stockTakingTempDao.countProducts(4, *uidArray)
    }
    // Builds an optional selection for tempProduct. It stays empty when no uids were collected or
    // when all categories are selected, so countRows then receives an empty selection.
    val selection = StringBuilder(256)
    if (uidArray != null && uidArray.isNotEmpty() && uidArray[0] != -999L) {
        selection.append(" categoryUid IN (")
        for (uid in uidArray) {
            selection.append("'").append(uid).append("',")
        }
        // Removes the trailing comma before closing the list, so uids 5 and 7 give " categoryUid
        // IN ('5','7')".
        selection.deleteCharAt(selection.length - 1).append(")")
    }
    val selectedProductCount = ValririoDatabase.countRows("tempProduct", selection.toString(), null)
    return longArrayOf(
        totalCategoryCount,
        categorySelectCompCount,
        categorySelectCountIssueCount,
        categoryOversellCount,
        uncheckCategoryCount,
        selectedProductCount
    )
}

/**
 * Resolves the category options a plan covers; planType picks the source.
 */
fun SyncStockTakingPlan.getCategoryOptions(): List<SdkCategoryOption> {
    // Type 3 keeps the order of the plan's own scopes and takes the first cached option whose
    // category uid matches. Scope keys with no matching option are dropped.
    return if (planType == 3) {
        val uids = scopes.map { it.entityKey }
        val list = ArrayList<SdkCategoryOption>(scopes.size)
        for (uid in uids) {
            for (option in StockTakingManager.categoryOptions) {
                if (uid == option.sdkCategory.uid) {
                    list.add(option)
                    break
                }
            }
        }
        list
    } else if (planType == 2) {
        val list = ArrayList<SdkCategoryOption>(10)
        if (childrenPlans != null && childrenPlans.isNotEmpty()) {
            for (childPlan in childrenPlans) {
                val childUids = childPlan.scopes?.map { it.entityKey } ?: continue
                for (uid in childUids) {
                    for (option in StockTakingManager.categoryOptions) {
                        if (uid == option.sdkCategory.uid) {
                            list.add(option)
                            break
                        }
                    }
                }
            }
        }
        list
    } else if (planType == -9999
        || planType == -9994
        || planType == -9993
    ) {
        // These three types load their options from the database by uid instead of from the cached
        // list.
        val list = ArrayList<SdkCategoryOption>(scopes.size)
        val uids = scopes.map { it.entityKey }
        list.addAll(CategoryDao.getInstance().queryCategoryOptionsByUids(uids))
        list
    } else {
        StockTakingManager.categoryOptions?.let {
            ArrayList(it)
        } ?: ArrayList()
    }
}

/**
 * Keeps the cached brands whose uid is among the scope keys. The result follows the order of
 * StockTakingManager.productBrands, not the order of the scopes.
 */
fun SyncStockTakingPlan.getPlanBrands(): List<SdkProductBrand> {
    val brandUids = scopes.map { it.entityKey }
    return StockTakingManager.productBrands.filter {
        brandUids.contains(it.uid)
    }
}

/**
 * Uses the same matching as getPlanBrands, applied to the cached product tags.
 */
fun SyncStockTakingPlan.getPlanTags(): List<SdkProductTag> {
    val tagUids = scopes.map { it.entityKey }
    return StockTakingManager.productTags.filter {
        tagUids.contains(it.uid)
    }
}

/**
 * Returns the six counters for a saved plan, using its scope keys as uids for the dimension its
 * type selects. If the scopes are empty or planType matches no branch, all six values are zero.
 */
fun SyncStockTakingPlan.getCheckCounts(): LongArray {
    val productDao = ProductDao.getInstance()
    val productCheckDao = ProductCheckDao.getInstance()
    StockTakingTempDao.getInstance()
    val categoryUids = scopes.map { it.entityKey }.toLongArray()

    var categoryTotalCount = 0L
    var categorySelectCompCount = 0L
    var categorySelectCountIssueCount = 0L
    var categoryOversellCount = 0L
    var uncheckCategoryCount = 0L
    // The last slot stays zero here, whereas getCategoryCounts fills it from tempProduct.
    val selectCount = 0L

    if (categoryUids.isNotEmpty()) {
        if (planType == -9999
            || planType == -9994
            || planType == -9993
        ) {
            // The total comes from StockTakingManager's current category selection, while the
            // issue and oversell counts use this plan's scope uids.
            val uidArray = StockTakingManager.collectCategoryUidArray(false)
            categoryTotalCount = productDao.countCategories(false, *uidArray)
            // Completed is the number of product_check rows whose planUid is this plan's uid and
            // whose participantUid equals planType. Every branch repeats this query.
            categorySelectCompCount = ValririoDatabase.countRows(
                "product_check",
                "planUid=? AND participantUid=?",
                arrayOf(uid.toString(), planType.toString())
            )

            categorySelectCountIssueCount = productCheckDao.countByCategory(
                uid,
                3,
                *categoryUids
            )
            categoryOversellCount = productCheckDao.countByCategory(
                uid,
                4,
                *categoryUids
            )

            uncheckCategoryCount = categoryTotalCount - categorySelectCompCount
        } else if (planType == -9998) {
            // In this branch the scope keys are passed as brand uids, both for the total and for
            // the issue and oversell counts.
            categoryTotalCount = productDao.countByBrands(*categoryUids)
            categorySelectCompCount = ValririoDatabase.countRows(
                "product_check",
                "planUid=? AND participantUid=?",
                arrayOf(uid.toString(), planType.toString())
            )

            categorySelectCountIssueCount = productCheckDao.countByBrand(
                uid,
                3,
                *categoryUids
            )
            categoryOversellCount = productCheckDao.countByBrand(
                uid,
                4,
                *categoryUids
            )

            uncheckCategoryCount = categoryTotalCount - categorySelectCompCount
        } else if (planType == -9995) {
            // In this branch the scope keys are passed as tag uids.
            categoryTotalCount = productDao.countByTags(*categoryUids)
            categorySelectCompCount = ValririoDatabase.countRows(
                "product_check",
                "planUid=? AND participantUid=?",
                arrayOf(uid.toString(), planType.toString())
            )

            categorySelectCountIssueCount = productCheckDao.countByTag(
                uid,
                3,
                *categoryUids
            )
            categoryOversellCount = productCheckDao.countByTag(
                uid,
                4,
                *categoryUids
            )

            uncheckCategoryCount = categoryTotalCount - categorySelectCompCount
        } else if (planType == -9997) {
            // Only the first scope key is passed as the area for the issue and oversell counts.
            // The total is taken from the area of StockTakingManager.productAreaRule.
            categoryTotalCount = ProductAreaStockDao
                .countProductsInArea(StockTakingManager.productAreaRule.uid)
            categorySelectCompCount = ValririoDatabase.countRows(
                "product_check",
                "planUid=? AND participantUid=?",
                arrayOf(uid.toString(), planType.toString())
            )

            categorySelectCountIssueCount = productCheckDao.countByArea(
                uid,
                3,
                categoryUids[0]
            )
            categoryOversellCount = productCheckDao.countByArea(
                uid,
                4,
                categoryUids[0]
            )

            uncheckCategoryCount = categoryTotalCount - categorySelectCompCount
        }
    }
    return longArrayOf(
        categoryTotalCount,
        categorySelectCompCount,
        categorySelectCountIssueCount,
        categoryOversellCount,
        uncheckCategoryCount,
        selectCount
    )
}

/*
 * Holds per-product sell, refund and reverse quantities, one row per productUid. It also builds
 * the SQL join and filter that limit a query to a stock-taking plan's scope.
 */
package cn.valririo.www.db

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan

/**
 * 商品销售统计表
 *
 */
object ProductSellInfoTable : BaseTable() {
    /**
     * 表名
     */
    private const val tbname = "productSellInfo"

    init {
        tableName = tbname
    }

    /**
     * 新建表
     */
    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
            "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`productUid` INT(19) NOT NULL," +
            "`sellQty` DECIMAL(9,5) DEFAULT '0'," +
            "`refundQty` DECIMAL(9,5) DEFAULT '0'," +
            "`reverseQty` DECIMAL(9,5) DEFAULT '0'," +
            "UNIQUE(productUid));"
        database.execSQL(sql)
        // The unique index repeats the UNIQUE(productUid) constraint; both statements use IF NOT
        // EXISTS, so createTable can run again.
        val index =
            "CREATE UNIQUE INDEX IF NOT EXISTS idx_" + tableName + "_unique ON " + tableName + " (productUid);"
        database.execSQL(index)
        return true
    }

    /**
     * The tableName parameter, not this table's own name, is the table whose productUid is joined;
     * the pair holds the join first and the filter second.
     */
    fun buildScopeSelection(
        plan: SyncStockTakingPlan,
        tableName: String
    ): Pair<String, StringBuilder> {
        val selection = java.lang.StringBuilder(512)
        val join: String
        val planType = plan.planType
        // Plan types -9999, -9994 and -9993 filter by product category and -9998 by brand; any
        // other type returns an empty join and an empty filter.
        if (planType != -9999 && planType != -9994 && planType != -9993) {
            if (planType == -9998) {
                // 品牌
                join =
                    " INNER JOIN productcommonattribute pca ON pca.productUid=" + tableName + ".productUid"
                selection.append("pca.brandUid IN(")
                for (scope in plan.scopes) {
                    selection.append(scope.entityKey).append(',')
                }
                // Removes the trailing comma, e.g. scope keys 3 and 7 give pca.brandUid IN(3,7).
                selection.deleteCharAt(selection.length - 1)
                selection.append(')')
            } else {
                join = ""
            }
        } else {
            // 分类
            join = " INNER JOIN product ON " + tableName + ".productUid=product.uid"
            selection.append("product.categoryUid IN(")
            for (scope in plan.scopes) {
                selection.append(scope.entityKey).append(',')
            }
            selection.deleteCharAt(selection.length - 1)
            selection.append(')')
        }
        return Pair(join, selection)
    }
}

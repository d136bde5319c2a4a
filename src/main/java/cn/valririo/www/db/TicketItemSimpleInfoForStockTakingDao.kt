/*
 * Stores per-ticket product quantities for stock-taking and builds SQL that reads them back joined
 * with ticket headers, product check rows, batch tables and adjustments. insertTicket writes a
 * ticket's items in one transaction and hands each item to StockTakingBatchTable. The query
 * methods then report what was sold after a cutoff. They split products into two sets: products
 * without plan batch rows are read from this table, and batch products are read from the batch
 * tables. Most queries combine the two sets with UNION. The cutoff is either the plan's create
 * time or each product's own updatedDatetime, depending on AppConfig.useCheckUpdateTime.
 * createTable assigns database, so it must run before any other method here.
 */
package cn.valririo.www.db

import android.content.ContentValues
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.app.AppConfig
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.toBigDecimal
import cn.valririo.www.util.toDatabaseDateString
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkStockTakingTimeRangeProductSellQuantity
import cn.valririo.www.vo.TicketSimpleInfoForStockTaking
import com.tencent.wcdb.Cursor
import com.tencent.wcdb.database.SQLiteDatabase
import java.math.BigDecimal
import java.util.ArrayList

/**
 * 提供清点统计时候需要的商品简单信息表数据库操作
 */
object TicketItemSimpleInfoForStockTakingDao : BaseTable() {


    /**
     * tableName is set when the object is first initialised, so it is ready before createTable or
     * any query builds SQL from it.
     */
    init {
        tableName = "TicketItemSimpleInfoForStockTaking"
    }

    override fun createTable(): Boolean {
        // Every other method here uses this database field, so none of them work until createTable
        // has run once.
        database = ValririoDatabase.getDatabase()

        // IF NOT EXISTS lets createTable run on every start without dropping data; quantity keeps
        // five decimal places.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "`productUid` BIGINT(19) NOT NULL,"
                    + "`quantity` DECIMAL(10,5) NOT NULL," + "`ticketUid` BIGINT(19) NOT NULL" + ");"
        )
        // Always returns true; a failing statement raises an exception from execSQL instead of
        // returning false.
        return true
    }

    /**
     * Synchronized on the object so two threads cannot interleave their transactions on the shared
     * database.
     */
    @Synchronized
    fun insertTicket(data: TicketSimpleInfoForStockTaking) {
        // Item rows and their batch cost writes commit together; if anything throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the whole ticket back.
        database.beginTransaction()
        try {
        for (tickItem in data.items) {

            // Negative quantities are skipped entirely, with no row and no batch cost; zero
            // quantities are still stored.
            if (tickItem.quantity < BigDecimal.ZERO) continue

            val values = ContentValues()
            // The item id becomes the primary key, so with CONFLICT_REPLACE, saving the same
            // ticket again overwrites its rows instead of duplicating them.
            values.put("id", tickItem.id)
            values.put("productUid", tickItem.productUid)
            values.put("quantity", NumberUtil2.formatQty(tickItem.quantity))
            values.put("ticketUid", data.uid)

            database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE)

            // Runs inside the open transaction, once per stored item, and receives the ticket uid
            // that the item row was linked to.
            StockTakingBatchTable.saveBatchStockCosts(tickItem, data.uid)
        }
        database.setTransactionSuccessful()
        } finally {
        database.endTransaction()
        }
    }

    /**
     * 双源查询：统计计划产品的总数
     *
     * @param plan 清点计划
     * @return 产品总数 (UNION 合并)
     */
    fun countPlanProducts(plan: SyncStockTakingPlan): Long {
        // Only these four plan types are counted; any other type returns 0 without running a
        // query.
        val planType = plan.planType
        if (planType != -9999
            && planType != -9998
            && planType != -9994
            && planType != -9993
        ) return 0L

        // This formatted time is used only when useCheckUpdateTime is off; otherwise the filters
        // compare against updatedDatetime columns.
        val planTime = plan.createTime
        val time = planTime.toDatabaseDateString()

        // ---- 普通品 KEY 集 ----
        val productScope = ProductSellInfoTable.buildScopeSelection(plan, tableName)
        // first is the join text placed right after the FROM table, and second is the WHERE
        // condition text; both refer to the alias passed in.
        val productSelection = productScope.first
        val productConditions = productScope.second

        // Products with any row in StockTakingPlanProductBatchStockItem are excluded here, so they
        // are counted only by batchSql below.
        val productSql = ("SELECT $tableName.productUid"
                + " FROM $tableName" + productSelection
                + " INNER JOIN TicketSimpleInfoForStockTaking sellTicket ON sellTicket.uid=$tableName.ticketUid"
                + " INNER JOIN product_check pc ON pc.uid=$tableName.productUid"
                + " WHERE " + productConditions
                + " " + timeFilter(time)
                + " AND $tableName.productUid NOT IN (SELECT productUid FROM StockTakingPlanProductBatchStockItem GROUP BY productUid)"
                + " GROUP BY $tableName.productUid")

        // ---- 批次品 KEY 集 ----
        val batchScope =
            ProductSellInfoTable.buildScopeSelection(plan, "checkBatch")
        val batchSelection = batchScope.first
        val batchConditions = batchScope.second

        // Batch products are matched to sold batches on both productUid and batch number, and only
        // products that have sold batch rows are kept.
        val batchSql = ("SELECT checkBatch.productUid"
                + " FROM StockTakingPlanProductBatchStockItem checkBatch " + batchSelection
                + " INNER JOIN TicketItemBatchForStockTaking sellBatch"
                + " ON checkBatch.productUid=sellBatch.productUid AND checkBatch.productBatchNo=sellBatch.batchNo"
                + " INNER JOIN TicketSimpleInfoForStockTaking sellTicket ON sellTicket.uid=sellBatch.ticketUid"
                + " WHERE " + batchConditions
                + " " + batchTimeFilter(time, false)
                + " AND checkBatch.productUid IN (SELECT productUid FROM TicketItemBatchForStockTaking GROUP BY productUid)"
                + " GROUP BY checkBatch.productUid")

        // Both sides group by productUid, and UNION removes duplicate rows, so the row count
        // equals the number of distinct products. For example, 3 plain products and 2 batch
        // products give 5.
        val cur = database.rawQuery("$productSql UNION $batchSql", null)

        // A null cursor yields 0; the cursor is closed before its count is returned.
        if (cur != null) {
            val count = cur.count.toLong()
            cur.close()
            return count
        }

        return 0L
    }

    /**
     * 计算 销售/退单/整单反结 相关 productUid 的实际 baseQuantity
     */
    fun querySellRecords(plan: SyncStockTakingPlan): android.database.Cursor {
        // 普通品
        val productScope = ProductSellInfoTable.buildScopeSelection(plan, "sellProduct")
        val productSelection = productScope.first
        val productConditions = productScope.second

        // The LEFT JOINs keep products that have no adjustment or stock-check row; their subQty,
        // adjustQty and stock columns are then null.
        val productSellFromSql =
            tableName + " sellProduct " + productSelection + " INNER JOIN TicketSimpleInfoForStockTaking sellTicket" +
                    " ON sellTicket.uid=sellProduct.ticketUid" +
                    " INNER JOIN product_check pc ON pc.uid=sellProduct.productUid" +
                    " LEFT JOIN productSellAdjust adjust ON adjust.productUid=sellProduct.productUid" +
                    " LEFT JOIN productStocksCheck psc ON psc.productUid=sellProduct.productUid"

        // With the default column, the signed quantity is q for a sale and -q for a refund or a
        // reversal. A reversed refund counts as positive: 2 × -1 × -1 = 2.
        val quantity = signedQuantity()
        val time = plan.createTime.toDatabaseDateString()

        // outQty is the net signed quantity per product. Both halves of the UNION list the same
        // columns in the same order, and the product uid is aliased to _id in each.
        val productSql = ("SELECT pc.name, psc.stock, pc.updateStock, pc.productUnitUid, pc.productUnitName,"
                + " SUM(" + quantity + ") AS outQty, sellProduct.productUid AS _id,"
                + " subQty, adjustQty, hasSub, isAuto"
                + " FROM " + productSellFromSql
                + " WHERE " + productConditions + " " + timeFilter(time)
                + " AND sellProduct.productUid NOT IN (SELECT productUid FROM StockTakingPlanProductBatchStockItem GROUP BY productUid)"
                + "GROUP BY sellProduct.productUid")

        // 批次品
        val batchScope = ProductSellInfoTable.buildScopeSelection(plan, "checkBatch")
        val batchSelection = batchScope.first
        val batchConditions = batchScope.second
        // This is the same cutoff string as time above; it feeds only the batch subquery's filter.
        val batchTime = plan.createTime.toDatabaseDateString()

        // adjustQty = SUM(CASE WHEN batch 空 THEN baseStock ELSE adj*exchangeRate END)
        val batchSql = ("SELECT pc.name, psc.stock, pc.updateStock, pc.productUnitUid, pc.productUnitName,"
                + " sellBatch.outQty, checkBatch.productUid AS _id,"
                + " adjust.subQty AS subQty,"
                + " SUM(CASE WHEN (adjust.batchNo IS NULL OR adjust.batchNo='') THEN checkBatch.baseUnitStock ELSE (adjust.adjustQty * (CASE WHEN ex.exchangeQuantity ISNULL THEN 1 ELSE ex.exchangeQuantity END)) END) AS adjustQty,"
                + " SUM(hasSub) AS hasSub, IFNULL(isAuto, 1) AS isAuto"
                + " FROM StockTakingPlanProductBatchStockItem checkBatch " + batchSelection
                + " LEFT JOIN (SELECT sellBatch.productUid AS productUid,"
                + " SUM(" + signedQuantity("sellBatch.batchStockCost") + ") AS outQty"
                + " FROM StockTakingPlanProductBatchStockItem checkBatch " + batchSelection
                + " INNER JOIN TicketItemBatchForStockTaking sellBatch"
                + " ON checkBatch.productUid=sellBatch.productUid AND checkBatch.productBatchNo=sellBatch.batchNo"
                + " INNER JOIN TicketSimpleInfoForStockTaking sellTicket ON sellTicket.uid=sellBatch.ticketUid"
                + " WHERE " + batchConditions + " " + batchTimeFilter(batchTime, true)
                + " AND checkBatch.productUid IN (SELECT productUid FROM TicketItemBatchForStockTaking GROUP BY productUid)"
                + " GROUP BY checkBatch.productUid) AS sellBatch"
                + " ON checkBatch.productUid=sellBatch.productUid"
                + " INNER JOIN product_check pc ON pc.uid=checkBatch.productUid"
                + " LEFT JOIN productSellAdjust adjust ON adjust.productUid=checkBatch.productUid AND adjust.batchNo=checkBatch.productBatchNo"
                + " LEFT JOIN productStocksCheck psc ON psc.productUid=checkBatch.productUid"
                + " LEFT JOIN productUnitExchange ex ON (adjust.productUid=ex.productUid AND adjust.productUnitUid=ex.productUnitUid AND ex.enable=1)"
                + " WHERE " + batchConditions
                + " AND checkBatch.productUid IN (SELECT productUid FROM TicketItemBatchForStockTaking GROUP BY productUid)"
                + "GROUP BY checkBatch.productUid")
        // Logs the full batch statement, because the text is assembled from many fragments.
        AppLog.printLong("batchSql=$batchSql")

        val sql = productSql + " UNION " + batchSql

        AppLog.printLong("sql=$sql")

        // The caller owns the returned cursor and must close it. Unlike the other methods here, it
        // is not checked for null.
        val c = database.rawQuery(sql, null)

        return c
    }

    /**
     * With useCheckUpdateTime on, each ticket is compared with its product's pc.updatedDatetime,
     * and products with a null updatedDatetime accept every ticket. Otherwise the plan time is
     * inlined as a quoted literal. In both cases a ticket counts if its sale time or its reverse
     * time is after the cutoff, so an old sale that was reversed later is still included.
     */
    private fun timeFilter(time: String): String {
        return if ((AppConfig.useCheckUpdateTime)) {
            "AND (sellTicket.reverseTime>pc.updatedDatetime OR sellTicket.datetime>pc.updatedDatetime OR pc.updatedDatetime IS NULL)"
        } else {
            "AND (sellTicket.reverseTime>'$time' OR sellTicket.datetime>'$time')"
        }
    }

    /**
     * This works like timeFilter but uses checkBatch.updatedDatetime and has no null-product
     * clause. When andClose is true, tickets with a null datetime also pass, but only in
     * update-time mode.
     */
    private fun batchTimeFilter(time: String, andClose: Boolean): String {
        return if ((AppConfig.useCheckUpdateTime)) {
            "AND (sellTicket.reverseTime>checkBatch.updatedDatetime OR sellTicket.datetime>checkBatch.updatedDatetime ${if ((andClose)) "OR sellTicket.datetime IS NULL" else ""} )"
        } else {
            "AND (sellTicket.reverseTime>'$time' OR sellTicket.datetime>'$time')"
        }
    }

    /** 带符号的总数量：reversed 取反 × refund 取反 */
    fun signedQuantity(qtyName: String = "quantity") =
        ("$qtyName * (CASE reversed WHEN 1 THEN -1 ELSE 1 END)"
                + " * (CASE refund WHEN 1 THEN -1 ELSE 1 END)")

    /** 按商品查询的条件：productUid 参数 + 时间过滤 */
    fun productTimeSelection(tableName: String, startTime: String): String {
        // The ? must be bound to a productUid by the caller, and the query must join tables
        // aliased sellTicket and pc, because timeFilter refers to them.
        return "$tableName.productUid=? " + timeFilter(startTime)
    }

    /**
     * 计算计划范围内各 productUid 的总贩卖数量
     */
    fun getSellQuantities(plan: SyncStockTakingPlan): ArrayList<SdkStockTakingTimeRangeProductSellQuantity> {
        // One result object is kept per productUid; 512 is only the starting capacity.
        val sellQuantities: ArrayList<SdkStockTakingTimeRangeProductSellQuantity> =
            ArrayList(512)

        val productScope =
            ProductSellInfoTable.buildScopeSelection(plan, tableName)
        val productSelection = productScope.first
        val productConditions = productScope.second

        // In update-time mode, two queries with different time columns are merged per product.
        // Otherwise a single query against the plan time is used.
        if (AppConfig.useCheckUpdateTime) {
            // Only plan types -9999 and -9998 run any query here; any other type returns an empty
            // list.
            if (plan.planType == -9999
                || plan.planType == -9998
            ) {
                // 统计反结单之前有产生的销售量
                val c: Cursor? = database.query(
                    tableName + " " + productSelection
                            + " INNER JOIN TicketSimpleInfoForStockTaking sellTicket ON sellTicket.uid=$tableName.ticketUid"
                            + " INNER JOIN product_check pc ON pc.uid=$tableName.productUid",
                    arrayOf<String>(
                        tableName + ".productUid",
                        "SUM(quantity"
                                + " * (CASE reversed WHEN 1 THEN 1 ELSE 0 END)"
                                + " * (CASE refund WHEN 1 THEN 0 ELSE 1 END)) AS reverseSellQuantity",
                        "SUM(quantity"
                                + " * (CASE reversed WHEN 1 THEN 1 ELSE 0 END)"
                                + " * (CASE refund WHEN 1 THEN 1 ELSE 0 END)) AS reverseRefundQuantity"
                    ),
                    (productConditions.toString() + " AND sellTicket.reverseTime>pc.updatedDatetime"),
                    null, tableName + ".productUid", null, null, null
                )

                // Each row becomes a new entry holding only the reversed sale and reversed refund
                // totals for that product.
                if (c != null) {
                    if (c.moveToFirst()) {
                        while (!c.isAfterLast) {
                            val sellQuantity = SdkStockTakingTimeRangeProductSellQuantity()
                            sellQuantity.productUid = c.getLong(0)
                            sellQuantity.reverseSellQuantity = c.getString(1).toBigDecimal()
                            sellQuantity.reverseRefundQuantity = c.getString(2).toBigDecimal()

                            sellQuantities.add(sellQuantity)
                            c.moveToNext()
                        }
                    }
                    c.close()
                }
            }

            // 统计未反结单的销售量
            if (plan.planType == -9999
                || plan.planType == -9998
            ) {
                // Unreversed sales and refunds are filtered on sellTicket.datetime, whereas the
                // reversed totals above use reverseTime.
                val c: Cursor? = database.query(
                    tableName + " " + productSelection
                            + " INNER JOIN TicketSimpleInfoForStockTaking sellTicket ON sellTicket.uid=$tableName.ticketUid"
                            + " INNER JOIN product_check pc ON pc.uid=$tableName.productUid",
                    arrayOf<String>(
                        tableName + ".productUid",
                        "SUM(quantity"
                                + " * (CASE reversed WHEN 1 THEN 0 ELSE 1 END)"
                                + " * (CASE refund WHEN 1 THEN 0 ELSE 1 END)) AS sellQuantity",
                        "SUM(quantity"
                                + " * (CASE reversed WHEN 1 THEN 0 ELSE 1 END)"
                                + " * (CASE refund WHEN 1 THEN 1 ELSE 0 END)) AS refundQuantity"
                    ),
                    (productConditions.toString() + " AND sellTicket.datetime>pc.updatedDatetime"),
                    null, tableName + ".productUid", null, null, null
                )

                if (c != null) {
                    if (c.moveToFirst()) {
                        while (!c.isAfterLast) {
                            val cursorSellQuantity = SdkStockTakingTimeRangeProductSellQuantity()
                            cursorSellQuantity.productUid = c.getLong(0)
                            cursorSellQuantity.sellQuantity = c.getString(1).toBigDecimal()
                            cursorSellQuantity.refundQuantity = c.getString(2).toBigDecimal()

                            // This is a linear search of the list, which merges rows from this
                            // query into entries the first query already created.
                            var sellQuantity = sellQuantities.firstOrNull {
                                it.productUid == cursorSellQuantity.productUid
                            }
                            // A product that appears only in this query gets a fresh entry without
                            // any reversed totals set here.
                            if (sellQuantity == null) {
                                sellQuantity = cursorSellQuantity
                                sellQuantities.add(sellQuantity)
                            } else {
                                sellQuantity.sellQuantity = cursorSellQuantity.sellQuantity
                                sellQuantity.refundQuantity = cursorSellQuantity.refundQuantity
                            }

                            c.moveToNext()
                        }
                    }
                    c.close()
                }
            }

            // 计算实际总销量
            for (i in sellQuantities.indices) {
                val sellQuantity = sellQuantities.get(i)
                sellQuantity.totalSales =
                    sellQuantity.sellQuantity
                        .subtract(sellQuantity.refundQuantity)
                        .subtract(sellQuantity.reverseSellQuantity)
                        .add(sellQuantity.reverseRefundQuantity)
            }
        } else {
            // c stays null for other plan types, so the list below comes back empty.
            var c: Cursor? = null

            if (plan.planType == -9999
                || plan.planType == -9998
            ) {
                // 以计划创建时间为起点统计
                c = database.query(
                    tableName + " " + productSelection
                            + " INNER JOIN TicketSimpleInfoForStockTaking sellTicket ON sellTicket.uid=$tableName.ticketUid"
                            + " INNER JOIN product_check pc ON pc.uid=$tableName.productUid",
                    arrayOf<String>(
                        tableName + ".productUid",
                        "SUM(quantity"
                                + " * (CASE reversed WHEN 1 THEN 0 ELSE 1 END)"
                                + " * (CASE refund WHEN 1 THEN 0 ELSE 1 END)) AS sellQuantity",
                        "SUM(quantity"
                                + " * (CASE reversed WHEN 1 THEN 0 ELSE 1 END)"
                                + " * (CASE refund WHEN 1 THEN 1 ELSE 0 END)) AS refundQuantity",
                        "SUM(quantity"
                                + " * (CASE reversed WHEN 1 THEN 1 ELSE 0 END)"
                                + " * (CASE refund WHEN 1 THEN 0 ELSE 1 END)) AS reverseSellQuantity",
                        "SUM(quantity"
                                + " * (CASE reversed WHEN 1 THEN 1 ELSE 0 END)"
                                + " * (CASE refund WHEN 1 THEN 1 ELSE 0 END)) AS reverseRefundQuantity"
                    ),
                    (productConditions.toString() + " " + timeFilter(plan.createTime.toDatabaseDateString())),
                    null, tableName + ".productUid", null, null, null
                )
            }

            // Here each row already holds all four totals, so totalSales is computed on the spot
            // and no merging is needed.
            if (c != null) {
                if (c.moveToFirst()) {
                    while (!c.isAfterLast) {
                        val sellQuantity = SdkStockTakingTimeRangeProductSellQuantity()
                        sellQuantity.productUid = c.getLong(0)
                        sellQuantity.sellQuantity = c.getString(1).toBigDecimal()
                        sellQuantity.refundQuantity = c.getString(2).toBigDecimal()
                        sellQuantity.reverseSellQuantity = c.getString(3).toBigDecimal()
                        sellQuantity.reverseRefundQuantity = c.getString(4).toBigDecimal()

                        // 计算实际总销量
                        sellQuantity.totalSales = sellQuantity.sellQuantity
                            .subtract(sellQuantity.refundQuantity)
                            .subtract(sellQuantity.reverseSellQuantity)
                            .add(sellQuantity.reverseRefundQuantity)

                        sellQuantities.add(sellQuantity)
                        c.moveToNext()
                    }
                }

                c.close()
            }
        }
        return sellQuantities
    }

    /** 批次品带符号批次成本：batchStockCost × (reversed取反) × (refund取反) */
    fun signedBatchStockCost() =
        ("sellBatch.batchStockCost * (CASE reversed WHEN 1 THEN -1 ELSE 1 END)"
                + " * (CASE refund WHEN 1 THEN -1 ELSE 1 END)")

    /**
     * 查询某个产品在统计期间的贩卖数据
     */
    fun queryProductSells(
        product: SdkProduct,
        plan: SyncStockTakingPlan
    ): android.database.Cursor {
        // Whether the product has any batch records decides which tables are read, and therefore
        // what column 4 holds.
        val batchs = ProductBatchDao.getInstance().queryBatches(
            "productUid=?", arrayOf<String>(
                product.uid.toString()
            )
        )
        // 当产品不存在批次信息时，查询原先的销售单信息
        if (batchs == null || batchs.isEmpty()) {
            // The INNER JOIN on cashier drops tickets whose cashierUid has no cashier row.
            val tables =
                (tableName + " sellItem"
                        + "  INNER JOIN TicketSimpleInfoForStockTaking sellTicket ON sellTicket.uid=sellItem.ticketUid" + " INNER JOIN cashier ON cashier.uid=sellTicket.cashierUid" + " INNER JOIN product_check pc ON pc.uid=sellItem.productUid")

            // Column 4 is the signed quantity and has no alias. batchNo is filled with NULL so
            // that both branches return the same column layout.
            val columns = arrayOf<String?>(
                "sellTicket.datetime",
                "sellTicket.reverseTime",
                "refund",
                "reversed",
                signedQuantity(),
                "sn",
                "cashier.name",
                "cashier.jobNumber",
                "sellItem.productUid AS _id",
                "NULL AS batchNo"
            )

            // Binds the product uid and applies the same cutoff rule as the other plain-product
            // queries.
            val selection =
                "sellItem.productUid=? " + timeFilter(plan.createTime.toDatabaseDateString())

            val selectionArgs = arrayOf<String?>(product.uid.toString())

            // search
            val query =
                database.query(tables, columns, selection, selectionArgs, null, null, null, null)

            // The caller is responsible for closing this cursor.
            return query
        } else {
            // 以批次信息进行统计
            val tables = ("StockTakingPlanProductBatchStockItem checkBatch "
                    + " INNER JOIN TicketItemBatchForStockTaking sellBatch ON sellBatch.productUid=checkBatch.productUid AND sellBatch.batchNo=checkBatch.productBatchNo"
                    + " INNER JOIN TicketSimpleInfoForStockTaking sellTicket ON sellTicket.uid=sellBatch.ticketUid"
                    + " INNER JOIN cashier ON cashier.uid=sellTicket.cashierUid")

            val columns = arrayOf<String?>(
                "sellTicket.datetime",
                "sellTicket.reverseTime",
                "refund",
                "reversed",
                signedBatchStockCost(),
                "sn",
                "cashier.name",
                "cashier.jobNumber",
                "sellBatch.id AS _id",
                "sellBatch.batchNo AS batchNo"
            )


            // The true argument here also accepts tickets with a null datetime when update-time
            // mode is on.
            val selection =
                "checkBatch.productUid=? " + batchTimeFilter(
                    plan.createTime.toDatabaseDateString(),
                    true
                )

            val selectionArgs = arrayOf<String?>(product.uid.toString())

            // search
            val query = database.query(
                tables, columns,
                selection,
                selectionArgs, "sellTicket.uid, sellBatch.batchNo",
                null, null, null
            )

            // As in the other branch, the caller owns and must close the returned cursor.
            return query
        }
    }
}

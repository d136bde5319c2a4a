/*
 * Keeps sales adjustment rows for stock taking, keyed by productUid and batchNo. saveAdjust writes
 * one row from a ProductSellAdjust. insertAutoAdjust and insertBatchAutoAdjust compute rows in SQL
 * from the stock-taking ticket tables and write them with INSERT OR REPLACE, skipping rows saved
 * with isAuto false. queryAdjusts and queryByParticipant read rows back, and deleteAdjusts and
 * delete remove them by product and batch number.
 */
package cn.valririo.www.db

import android.content.ContentValues

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.ProductSellAdjust
import cn.valririo.www.util.DateUtil

import java.math.BigDecimal

/**
 * 销售调整表
 *
 */
object ProductSellAdjustTable : BaseTable() {
    /**
     * 表名
     */
    private const val tbname = "productSellAdjust"

    init {
        tableName = tbname
    }

    /**
     * 新建表
     */
    override fun createTable(): Boolean {
        // The updateDatetime default is the time string taken when this SQL is built, so it is
        // fixed at table creation, not at insert. batchNo defaults to empty, so rows without a
        // batch share the empty batch number in the UNIQUE key.
        val sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
            "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
            "`productUid` INT(19) NOT NULL," +
            "`subQty` DECIMAL(9,5) DEFAULT '0'," +
            "`adjustQty` DECIMAL(9,5) DEFAULT '0'," +
            "`hasSub` TINYINT(2) DEFAULT '0'," +
            "`productUnitUid` BIGINT(19)," +
            "`productUnitName` VARCHAR(32)," +
            "`updateDatetime` DATETIME DEFAULT '" + DateUtil.getDateTimeStr() + "'," +
            "`isAuto` TINYINT(2) DEFAULT NULL," +
            "`batchNo` VARCHAR(32) DEFAULT ''," +
            "UNIQUE(productUid, batchNo));"
        database.execSQL(sql)
        return true
    }

    /**
     * Columns are read by position 1 to 8 in CREATE order; batchNo at column 9 is not read, and
     * subQty and adjustQty are parsed from text into BigDecimal.
     */
    fun queryAdjusts(
        selection: String?,
        selectionArgs: Array<out String?>?
    ): ArrayList<ProductSellAdjust> {
        val list: ArrayList<ProductSellAdjust> = ArrayList()
        val cursor =
            database.query(
                tableName,
                null,
                selection,
                selectionArgs,
                null,
                null,
                null
            )
        cursor?.let { c ->
            if (c.moveToFirst()) {
                while (!c.isAfterLast) {
                    val productUid = c.getLong(1)
                    val subQty = BigDecimal(c.getString(2))
                    val adjustQty = BigDecimal(c.getString(3))
                    val hasSub = c.getInt(4) == 1
                    val productUnitUid = c.getLong(5)
                    val productUnitName = c.getString(6)
                    val updateDatetime = c.getString(7)
                    val isAuto = c.getInt(8) == 1
                    list.add(
                        ProductSellAdjust(
                            productUid, subQty, adjustQty, hasSub,
                            productUnitUid, productUnitName, updateDatetime, isAuto
                        )
                    )
                    c.moveToNext()
                }
            }
            c.close()
        }
        return list
    }

    /**
     * Returns the adjustments whose product is not among the product_check uids for this
     * participant.
     */
    fun queryByParticipant(participantUid: Long): ArrayList<ProductSellAdjust> {
        val selection = "productUid NOT IN (SELECT uid FROM product_check WHERE participantUid=?)"
        val selectionArgs = arrayOf<String?>(participantUid.toString() + "")
        return queryAdjusts(selection, selectionArgs)
    }

    /**
     * Upserts by (productUid, batchNo); amounts are stored as plain strings, e.g. 1.5E+2 becomes
     * 150, and isAuto as 1 or 0.
     */
    fun saveAdjust(adjust: ProductSellAdjust) {
        val values = ContentValues()
        values.put("productUid", adjust.productUid)
        values.put("subQty", adjust.subQty.toPlainString())
        values.put("adjustQty", adjust.adjustQty.toPlainString())
        values.put("hasSub", adjust.hasSub)
        values.put("productUnitUid", adjust.productUnitUid)
        values.put("productUnitName", adjust.productUnitName)
        values.put("updateDatetime", adjust.updateDatetime)
        values.put("isAuto", if (adjust.isAuto) 1 else 0)
        values.put("batchNo", adjust.batchNo)

        val adjustCount = ValririoDatabase.countRows(
            tableName, "productUid=? AND batchNo=?",
            arrayOf(adjust.productUid.toString() + "", adjust.batchNo)
        )
        // An existing row for the same product and batch is updated in place and keeps its id;
        // otherwise a new row is inserted.
        if (adjustCount > 0L) {
            database.update(
                tableName,
                values, "productUid=? AND batchNo=?",
                arrayOf(adjust.productUid.toString() + "", adjust.batchNo)
            )
        } else {
            database.insert(tableName, null, values)
        }
    }

    /**
     * 新增自动调整数据
     *
     * @param plan
     * @param lastUpdateDatetime
     */
    fun insertAutoAdjust(plan: SyncStockTakingPlan, lastUpdateDatetime: String) {
        // Builds one row per non-batch product in the plan: subQty sums the signed ticket
        // quantities since lastUpdateDatetime, and adjustQty is the checked stock in base units
        // minus that sum.
        val signedQtySql =
            "SUM(" + TicketItemSimpleInfoForStockTakingDao.signedQuantity() + ")"
        val sql = StringBuilder().run {
            append("SELECT ist.productUid, $signedQtySql AS subQty,\n")
            // With a product unit set, stock is multiplied by the exchange quantity, e.g.
            // updateStock 10, exchangeQuantity 12 and a sum of 30 give 120 - 30 = 90; with no unit
            // or unit 0, the result is 10 - 30 = -20.
            append("            ((CASE WHEN (pc.productUnitUid IS NULL OR pc.productUnitUid = 0) THEN pc.updateStock ELSE (pc.updateStock * ex.exchangeQuantity) END) - $signedQtySql) AS adjustQty, \n")
            // These constants fill hasSub, updateDatetime, isAuto and batchNo in the order of the
            // INSERT column list, so the two lists must stay aligned.
            append("                1, '" + DateUtil.getDateTimeStr() + "', 1, '' \n")
            append("            FROM TicketItemSimpleInfoForStockTaking ist \n")
            append("            INNER JOIN product_check pc ON pc.uid=ist.productUid \n")
            append("            INNER JOIN TicketSimpleInfoForStockTaking tst ON ist.ticketUid=tst.uid \n")
            append("            LEFT JOIN $tableName ON ist.productUid=$tableName.productUid \n")
            append("            LEFT JOIN productUnitExchange ex ON (pc.uid=ex.productUid AND pc.productUnitUid=ex.productUnitUid)\n")
            // Products with batch tickets are left out here; insertBatchAutoAdjust covers them per
            // batch.
            append("            WHERE planUid=${plan.uid} AND ist.productUid NOT IN(SELECT productUid FROM TicketItemBatchForStockTaking) \n")
            append("                AND (tst.reverseTime>'" + lastUpdateDatetime + "' OR tst.datetime>'" + lastUpdateDatetime + "') \n")
            // 只计入商品库存最后修改之后的单据
            append("                AND (pc.updatedDatetime IS NULL OR pc.updatedDatetime<tst.reverseTime OR pc.updatedDatetime<tst.datetime) \n")
            // isAuto is NULL when the LEFT JOIN finds no existing adjustment, so products without
            // a row pass too.
            append("                AND (isAuto IS NULL OR isAuto=1)\n") // 只更新自动生成项
            append("            GROUP BY ist.productUid\n")
            // trimIndent drops this whitespace-only last line; the first line has no indent, so
            // the other lines keep theirs.
            append("            ")
        }.toString().trimIndent()

        // On a clash with UNIQUE(productUid, batchNo), SQLite replaces the old row, which gets a
        // new id; productUnitUid and productUnitName are not in the column list, so they become
        // NULL.
        val insSql = "INSERT OR REPLACE INTO " + tableName +
            " (productUid, subQty, adjustQty, hasSub, updateDatetime, isAuto, batchNo) " + sql
        AppLog.printLong("autoAdjust sql = " + insSql)

        database.execSQL(insSql)
    }

    /**
     * 新增批次自动调整数据
     *
     * @param plan
     * @param lastUpdateDatetime
     */
    fun insertBatchAutoAdjust(plan: SyncStockTakingPlan, lastUpdateDatetime: String) {
        // Same flow per product and batch: subQty sums signed quantities using batchStockCost,
        // adjustQty is baseUnitStock minus that sum, and batchNo comes from the ticket batch row.
        val signedQtySql = "SUM(${
            TicketItemSimpleInfoForStockTakingDao.signedQuantity("batchStockCost")
        })"
        val sql = StringBuilder().run {
            append("SELECT bst.productUid, $signedQtySql AS subQty,\n")
            append("            (baseUnitStock - $signedQtySql) AS adjustQty, \n")
            append("            1, '${DateUtil.getDateTimeStr()}', 1, bst.batchNo \n")
            append("            FROM TicketItemBatchForStockTaking bst \n")
            append("            INNER JOIN StockTakingPlanProductBatchStockItem bsi ON bsi.productUid=bst.productUid AND bsi.productBatchNo=bst.batchNo \n")
            append("            INNER JOIN TicketSimpleInfoForStockTaking tst ON bst.ticketUid=tst.uid \n")
            // The join also matches on batch number, so the isAuto test reads the row for the same
            // batch.
            append("            LEFT JOIN $tableName ON bst.productUid=$tableName.productUid AND bsi.productBatchNo=$tableName.batchNo \n")
            append("            WHERE (tst.reverseTime>'${lastUpdateDatetime}' OR tst.datetime>'${lastUpdateDatetime}') \n")
            // 只计入批次库存最后修改之后的单据
            append("                AND (bsi.updatedDatetime IS NULL OR bsi.updatedDatetime<tst.reverseTime OR bsi.updatedDatetime<tst.datetime) \n")
            append("                AND (isAuto IS NULL OR isAuto=1)\n") // 只更新自动生成项
            append("            GROUP BY bst.productUid, bst.batchNo\n")
            append("            ")
        }.toString().trimIndent()

        val insSql = "INSERT OR REPLACE INTO ${tableName} " +
            "(productUid, subQty, adjustQty, hasSub, updateDatetime, isAuto, batchNo) " + sql
        AppLog.printLong("autoAdjust sql = " + insSql)

        database.execSQL(insSql)
    }

    fun deleteAdjusts(productUid: Long, batchNo: String? = null) {
        // 批次号作为参数绑定，null 表示空批次号
        database.delete(
            tableName,
            "productUid=? AND batchNo=?",
            arrayOf(productUid.toString() + "", batchNo ?: "")
        )
    }

    /**
     * Only the row with the empty batch number is removed; rows for named batches stay.
     */
    fun delete(productUid: Long) {
        deleteAdjusts(productUid)
    }
}

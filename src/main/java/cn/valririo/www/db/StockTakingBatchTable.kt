/*
 * Keeps a per-batch stock cost for each stock-taking ticket item and sums those costs for one
 * product batch. saveBatchStockCosts writes one row per batch cost of an item, tagged with the
 * ticket uid and product uid. sumBatchStockCost joins those rows with
 * TicketSimpleInfoForStockTaking on ticketUid and with product_check on productUid. It keeps the
 * given product's rows for the given batch that pass the time filter built from the plan's
 * createTime, and returns the summed signed cost. createTable has to run before the other two
 * methods.
 */
package cn.valririo.www.db

import android.content.ContentValues

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.util.toDatabaseDateString
import cn.valririo.www.util.toDatabaseString
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.TicketSimpleInfoForStockTaking

import com.tencent.wcdb.database.SQLiteDatabase

import java.math.BigDecimal

/**
 * 盘点用的单据商品批次成本表
 */
object StockTakingBatchTable : BaseTable() {
    init {
        tableName = "TicketItemBatchForStockTaking"
    }

    override fun createTable(): Boolean {
        // The database is taken again from ValririoDatabase, so the table is created on the holder's
        // current database.
        database = ValririoDatabase.getDatabase()
        val sql = ("CREATE TABLE IF NOT EXISTS " + tableName
                + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`batchStockCost` DECIMAL(10,5) NOT NULL,"
                + "`batchNo` VARCHAR(32) NOT NULL,"
                + "`ticketUid` BIGINT(19) NOT NULL,"
                + "`productUid` BIGINT(19) NOT NULL" + ");")
        database.execSQL(sql)
        return true
    }

    /**
     * Locks on the StockTakingBatchTable object, so concurrent saves run one after another;
     * sumBatchStockCost takes no lock.
     */
    @Synchronized
    fun saveBatchStockCosts(itemInfo: TicketSimpleInfoForStockTaking.TicketItemSimpleInfoForStockTaking, ticketUid: Long) {
        val stockCosts = itemInfo.batchStockCosts
        if (stockCosts == null || stockCosts.isEmpty()) {
            return
        }
        for (stockCost in stockCosts) {
            val cv = ContentValues()
            cv.put("batchStockCost", stockCost.batchStockCost.toDatabaseString())
            cv.put("batchNo", stockCost.batchNo)
            cv.put("ticketUid", ticketUid)
            cv.put("productUid", itemInfo.productUid)
            // No id is supplied and id is the only key, so every call adds new rows: saving an
            // item that has two batch costs twice leaves four rows for that ticket and product.
            database.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    /**
     * 汇总商品指定批次在盘点计划创建后的批次成本
     */
    fun sumBatchStockCost(sdkProduct: SdkProduct, batchNo: String, plan: SyncStockTakingPlan): BigDecimal {
        val tables = tableName + " INNER JOIN TicketSimpleInfoForStockTaking sellTicket ON sellTicket.uid=" + tableName + ".ticketUid INNER JOIN product_check pc ON pc.uid=" + tableName + ".productUid"
        val columns = arrayOf("refund","reversed", "SUM(" + TicketItemSimpleInfoForStockTakingDao.signedQuantity("batchStockCost") + ")")
        // Arguments bind in order, so the selection from productTimeSelection must hold exactly
        // one placeholder, filled with the product uid, ahead of the trailing batchNo placeholder.
        val cursor = database.query(
            tables,
            columns,
            TicketItemSimpleInfoForStockTakingDao.productTimeSelection(
                tableName,
                plan.createTime.toDatabaseDateString()
            ) + " AND " + tableName + ".batchNo=?",
            arrayOf(sdkProduct.uid.toString(), batchNo),
            tableName + ".productUid AND " + tableName + ".batchNo", null, null, null
        )
        var result = BigDecimal.ZERO
        if (cursor != null) {
            if (cursor!!.moveToFirst()) {
                // Index 2 is the SUM column, after refund and reversed. Only the first result row
                // is read, and when no row matches the result stays at zero.
                val strCost = cursor.getString(2)
                result = BigDecimal(strCost)
            }
            cursor.close()
        }
        return result
    }



}

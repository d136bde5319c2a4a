/*
 * Caches a reduced copy of each ticket for stock taking, with one row per ticket state.
 * createTable must run first: it refreshes the database handle and adds a unique index on uid,
 * reversed and refund. saveAll then writes a batch inside one transaction, replacing any row with
 * the same key. For each ticket it also passes the ticket to TicketItemSimpleInfoForStockTakingDao
 * to cache its items.
 */
package cn.valririo.www.db

import android.content.ContentValues

import cn.valririo.www.util.toDatabaseDateString
import cn.valririo.www.vo.TicketSimpleInfoForStockTaking

import com.tencent.wcdb.database.SQLiteDatabase

/**
 * 用于盘点功能，将简化的小票缓存起来
 */
object SimpleTicketStockTakingTable : BaseTable() {
    init {
        tableName = "TicketSimpleInfoForStockTaking"
    }

    override fun createTable(): Boolean {
        database = ValririoDatabase.getDatabase()
        //uid,sn用于标识每单  reverseTime反结单时间
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "`uid` BIGINT(19) NOT NULL," +
                    "`cashierUid` BIGINT(19) NOT NULL," +
                    "`sn` VARCHAR(19) NOT NULL," +
                    "`datetime` DATETIME NOT NULL," +
                    "`reversed` TINYINT(2) DEFAULT 0," +
                    "`refund` TINYINT(2) DEFAULT 0," +
                    "`reverseTime` BIGINT(19) DEFAULT NULL);"
        )
        // With the CONFLICT_REPLACE inserts in saveAll, saving a ticket again overwrites its row
        // for that key instead of adding a duplicate.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_${tableName}_unique ON $tableName (`uid`,`reversed`,`refund`);")
        return true
    }

    @Synchronized
    fun saveAll(tickets: Array<TicketSimpleInfoForStockTaking>?) {
        if (tickets == null) return

        // If anything in the loop throws, endTransaction runs without setTransactionSuccessful,
        // and the batch's inserts are rolled back.
        database.beginTransaction()
        try {
        for (ticket in tickets) {
            val cv = ContentValues()

            // A reversed ticket yields two rows. The first omits reversed, so it defaults to 0;
            // the second adds reversed=1 and reverseTime. For uid 5 with refund 0, that gives keys
            // (5,0,0) and (5,1,0).
            if (ticket.reversed == 1.toByte()) {  //小票反结单标识为1
                //原单正结记录
                cv.put("uid", ticket.uid)
                cv.put("cashierUid", ticket.cashierUid)
                cv.put("sn", ticket.sn)
                val ticketDatetime = ticket.datetime
                cv.put("datetime", ticketDatetime.toDatabaseDateString())
                cv.put("refund", ticket.refund)     //被其他退单小票退过
                database.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE)

                //正结小票退货记录
                cv.put("reversed", ticket.reversed)
                // A reversed ticket must carry a reverseTime; a null here throws and rolls back
                // the whole batch.
                val reverseTimeText = ticket.reverseTime!!.toDatabaseDateString()
                cv.put("reverseTime", reverseTimeText)
                database.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
            } else {
                cv.put("uid", ticket.uid)
                cv.put("cashierUid", ticket.cashierUid)
                cv.put("sn", ticket.sn)
                val ticketDatetime = ticket.datetime
                cv.put("datetime", ticketDatetime.toDatabaseDateString())
                cv.put("reversed", ticket.reversed)
                cv.put("refund", ticket.refund)
                val reverseTimeText = ticket.reverseTime?.toDatabaseDateString()
                cv.put("reverseTime", reverseTimeText)
                database.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
            }

            //缓存小票对应item
            TicketItemSimpleInfoForStockTakingDao.insertTicket(ticket)
        }

            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

}

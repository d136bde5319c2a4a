/*
 * Creates the h5 pay table with a unique sn per row and the pay amount stored as text.
 */
package cn.valririo.www.db

object ValriRioH5PayTable : BaseTable() {
    init {
        tableName = "pospalh5pay"
    }

    override fun createTable(): Boolean {
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`sn` TEXT,`payMethodCode` INTEGER,`payMethodName` TEXT,`payAmount` TEXT,`comment` TEXT,UNIQUE(sn));")
        return true
    }
}

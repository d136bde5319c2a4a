package cn.valririo.www.db

/**
 * 保存生成的称重码临时缓存表
 */
object TagWeighLogTempTable : BaseTable() {
    init {
        tableName = "tagweighlogTemp"
    }

    override fun createTable(): Boolean {
        // Takes the database from ValririoDatabase before creating the table. Creation and later
        // calls on this object then use the database held at that moment.
        database = ValririoDatabase.getDatabase()

        // SQLite treats NULLs as distinct, so rows without a uid never conflict under UNIQUE(uid).
        // uploadCount starts at 0 and state at 1 when omitted.
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "operateType INT(2)," +
                "deviceName VARCHAR(255)," +
                "cashierUid BIGINT(19)," +//收银员uid
                "cashierName VARCHAR(128)," +//收银员姓名
                "productUid BIGINT(19)," +//商品uid
                "productName VARCHAR(255)," +//商品名称
                "productBarcode VARCHAR(32)," +//商品条码
                "categoryUid BIGINT(19)," +//分类uid
                "categoryName VARCHAR(255)," +//分类名称
                "unitUid BIGINT(19)," +//单位uid
                "unitName VARCHAR(32)," +//单位名称
                "quantity decimal(15,6)," +//称重数量
                "totalAmount decimal(10,2)," +//称重总价格
                "remark VARCHAR(255)," +//备注
                "operateDateTime datetime," +//操作时间
                "updateDateTime datetime," + //更新时间
                "sentState INT(2)," +//发送状态
                "uploadCount INT DEFAULT 0," +//上传次数
                "weightSn VARCHAR(32) NULL DEFAULT NULL," +//标签码序列号
                "state INT(2) DEFAULT 1," +//状态
                "UNIQUE(uid)" +
                ");"

        db.execSQL(sql)
        return true
    }
}

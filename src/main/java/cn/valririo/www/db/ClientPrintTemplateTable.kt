/*
 * Creates the local table of client receipt templates and reads its rows back as
 * SyncClientPrintTemplate objects. The table name is set once in the init block, and both
 * createTable and queryTemplates use it, so every query goes to the table this object created.
 * queryTemplates reads columns by position, so its indexes are tied to the column order declared
 * in createTable.
 */
package cn.valririo.www.db

import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate

/**
 * 前端小票模板
 */
object ClientPrintTemplateTable : BaseTable() {
    init {
        tableName = "clientPrintTemplate"
    }

    override fun createTable(): Boolean {
        // Each column line ends with "\n" because the SQL `--` comments run to the end of the
        // line. Without the line breaks, everything after the first `--` would be commented out,
        // including the UNIQUE clause and the closing parenthesis.
        val s = "CREATE TABLE IF NOT EXISTS " + tableName + "(" + "\n" +
                "            `uid` INTEGER PRIMARY KEY," + "\n" +
                "            `userId` INTEGER ," + "\n" +
                "            `templateType` SMALLINT(4) NOT NULL, -- 票据类型：0=收银小票，1=配送小票，2=厨打小票，3=接单小票，4=预结单，5=压桌单" + "\n" +
                "            `templateSize` SMALLINT(4) NOT NULL, -- 规格：0=58mm，1=80mm，2=110mm" + "\n" +
                "            `name` VARCHAR(255) NOT NULL, -- 模板名称" + "\n" +
                "            `metaData` TEXT NOT NULL, -- 前端保存后模板内容" + "\n" +
                "            `jsonData` TEXT NOT NULL, -- 给客户端的模板内容，由metaData转换而来" + "\n" +
                "            `isSystemDefault` SMALLINT(6) NOT NULL, -- 0=自定义模板，1=系统模板" + "\n" +
                "            `systemTemplateFlag` VARCHAR(64) DEFAULT NULL, -- 为1时有值，标记使用哪个系统模板" + "\n" +
                "            `thumbnailUrl` VARCHAR(255) NOT NULL, -- 缩略图路径" + "\n" +
                "            `enable` SMALLINT(4) NOT NULL, -- -1=删除，0=未启用，1=启用" + "\n" +
                "            `createDatetime` DATETIME NOT NULL," + "\n" +
                "            `sysUpdateDatetime` DATETIME NOT NULL," + "\n" +
                "            UNIQUE(`uid`));" + "\n" +
                "            "
        // trimMargin finds no "|" margin prefix in this text, so it only drops the trailing line
        // that holds nothing but spaces.
        database.execSQL(s.trimMargin())
        return true
    }

    fun queryTemplates(selection: String?, selectionArgs: Array<out String>?): List<SyncClientPrintTemplate> {
        // A null column list returns every column, so cursor positions 0 to 12 follow the CREATE
        // TABLE order from uid to sysUpdateDatetime. selection and selectionArgs become the WHERE
        // clause, and null for both returns all rows.
        val cursor = database.query(tableName, null, selection, selectionArgs, null, null, null)
        val mlist = arrayListOf<SyncClientPrintTemplate>()
        // A null cursor, or one with no rows, gives an empty list rather than null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val template = SyncClientPrintTemplate()
                    template.uid = cursor.getLong(0)
                    template.userId = cursor.getInt(1)
                    template.templateType = cursor.getShort(2)
                    template.templateSize = cursor.getShort(3)
                    template.name = cursor.getString(4)
                    template.metaData = cursor.getString(5)
                    template.jsonData = cursor.getString(6)
                    template.isSystemDefault = cursor.getShort(7)
                    template.systemTemplateFlag = cursor.getString(8)
                    template.thumbnailUrl = cursor.getString(9)
                    template.enable = cursor.getInt(10)
                    template.createDatetime = cursor.getString(11)
                    template.sysUpdateDatetime = cursor.getString(12)
                    mlist.add(template)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return mlist
    }
}

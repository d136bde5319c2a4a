/*
 * Creates the hotkey table, which holds each hotkey's name, key code, modifier, key value, display
 * flag and industry versions. The text uid, not id, is the primary key, so id may repeat while uid
 * must be unique.
 */
package cn.valririo.www.db

object HotkeyTable : BaseTable() {

    init {
        tableName = "hotkey"
    }

    override fun createTable(): Boolean {
        val s = "CREATE TABLE IF NOT EXISTS " + tableName +
                " (id INTEGER NOT NULL," +             //id
                "name VARCHAR NOT NULL," +    //热键名称
                "nameDisplayId INTEGER," +  //热键名称文字对应id
                "keyCode INTEGER," +         //键码
                "keyModifier SMALLINT(2)," +         //键盘修饰符
                "keyValue VARCHAR," +         //键盘值
                "isShow SMALLINT(2) NOT NULL," +         //是否显示
                "industryVersion INTEGER," +         //行业版本
                "secondIndustryVersion INTEGER," +         //次级行业版本
                "keyGroup SMALLINT(2)," +
                "uid VARCHAR PRIMARY KEY NOT NULL);"
        database.execSQL(s)
        return true
    }
}

/*
 * Creates the delivery route item table, whose rows link a merchant's delivery route to a served
 * store with a sort number; only the schema is defined here.
 */
package cn.valririo.www.db

object DeliveryRouteItemTable : BaseTable() {

    init {
        tableName = "deliveryrouteitem"
    }

    override fun createTable(): Boolean {
        val s = "CREATE TABLE IF NOT EXISTS " + tableName +
                " (id INTEGER PRIMARY KEY," +             //唯一id
                "deliveryRouteUserId INTEGER," +    //路线所属商户id
                "deliveryRouteUid INTEGER," +  //服务商管理端配送路线id
                "storeId INTEGER," +         //服务门店id
                "sortNumber INTEGER);"
        database.execSQL(s)
        return true
    }

}

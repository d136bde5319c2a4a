/*
 * Reads the restaurant open-table rules that apply to one table, and creates the table that stores
 * the rule rows. getOpenTable joins the area, product and rule tables for a table uid. It keeps
 * only enabled rules whose product ProductDao finds as enabled. It groups those products by rule
 * uid and lists each rule once, in the order first seen. The database handle is fetched lazily on
 * first use, and the single instance comes from requireInstance.
 */
package cn.valririo.www.db

import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableRule
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkRestaurantOpenTable
import com.tencent.wcdb.database.SQLiteDatabase

/**
 * 餐饮区域开台类型规则信息
 */
class RestaurantOpenTableRuleDao private constructor() {

    /**
     * Resolved on the first createTable or getOpenTable call, not when the instance is
     * constructed.
     */
    private val db: SQLiteDatabase by lazy { ValririoDatabase.getDatabase() }

    private val tableName: String by lazy { "restaurantOpenTableRule" }

    fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName " +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, uid INTEGER, openTableType SMALLINT(2), " +
                    "ruleType SMALLINT(2), enable SMALLINT(2), createdDateTime DATETIME, updatedDatetime DATETIME);"
        )
        return true
    }

    /**
     * Returns null when no joined row yields an enabled product, so a table that has rules but no
     * enabled products gets null rather than an empty result.
     */
    fun getOpenTable(tableUid: Long): SdkRestaurantOpenTable? {

        var openTable: SdkRestaurantOpenTable? = null

        val rules = mutableListOf<SyncRestaurantOpenTableRule>()
        val rulePos = HashMap<Long, MutableList<SdkProduct>>()
        // One string holds all four expressions; the cursor indexes 0 to 3 below follow this
        // order.
        val columns = arrayOf("pro.productUid, rule.openTableType, rule.ruleType, rule.uid")
        db.query(
            "restaurantOpenTableArea area" +
                    " left join restaurantOpenTableProduct pro on area.ruleUid=pro.ruleUid" +
                    " left join restaurantOpenTableRule rule on area.ruleUid=rule.uid",
            columns,
            "area.tableUid=? and rule.enable=1",
            arrayOf(tableUid.toString()),
            null,
            null,
            null
        )?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    val productUid = it.getLong(0);
                    // A row whose product is not found as enabled is skipped entirely, so its rule
                    // is added only if another of its rows has an enabled product.
                    var product = ProductDao.getInstance().findEnabledProduct(productUid)
                    product?.let { sdkProduct ->
                        val openTableType = it.getInt(1)
                        val ruleType = it.getInt(2)
                        val ruleUid = it.getLong(3)
                        // The first row of a rule creates its product list and its rule object;
                        // later rows only append. Rows (p1,r7),(p2,r7),(p3,r9) give rules [r7,r9]
                        // and map {r7:[p1,p2], r9:[p3]}.
                        val productPos = rulePos[ruleUid]
                        if (productPos == null) {
                            val productList = arrayListOf(sdkProduct)
                            rulePos[ruleUid] = productList

                            val rule = SyncRestaurantOpenTableRule()
                            rule.uid = ruleUid
                            rule.openTableType = openTableType
                            rule.ruleType = ruleType
                            rules.add(rule)
                        } else {
                            productPos.add(sdkProduct)
                        }
                    }
                    it.moveToNext()
                }
            }
            it.close()
        }
        if (rulePos.isNotEmpty()) {
            openTable = SdkRestaurantOpenTable(rules, rulePos)
        }

        return openTable
    }

    companion object {

        private var instance: RestaurantOpenTableRuleDao? = null

        @Synchronized
        fun requireInstance(): RestaurantOpenTableRuleDao {
            return ensureInstance()!!
        }

        private fun ensureInstance(): RestaurantOpenTableRuleDao? {
            if (instance == null) {
                instance = RestaurantOpenTableRuleDao()
            }
            return instance
        }
    }

}

/*
 * Creates the table that links rules to products by ruleUid and productUid. The database handle
 * and table name are resolved lazily, and callers share one instance through getInstance.
 */
package cn.valririo.www.db

class RestaurantOpenTableProductDao {

    private val database by lazy { ValririoDatabase.getDatabase() }

    private val tableName by lazy { "restaurantOpenTableProduct" }

    fun createTable():Boolean{
        // There is no UNIQUE constraint, unlike the table-area table, so the same pair of rule and
        // product can be stored more than once.
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, ruleUserId INTEGER, ruleUid INTEGER, productUid INTEGER);"
        database.execSQL(sql)
        return true
    }

    companion object{

        // The custom getter would compile to a second getInstance(); it gets another JVM name.
        @get:JvmName("currentInstance")
        private var instance: RestaurantOpenTableProductDao? = null
            get() {
                // The object is created on the first read, and later reads return that same
                // object.
                if (field == null) {
                    field = RestaurantOpenTableProductDao()
                }
                return field
            }

        @Synchronized
        fun getInstance(): RestaurantOpenTableProductDao {
            // The getter fills the field whenever it is null, so the !! cannot throw.
            return instance!!
        }
    }
}

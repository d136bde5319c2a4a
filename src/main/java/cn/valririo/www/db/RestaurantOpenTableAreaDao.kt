/*
 * Creates the table that links restaurant tables to rules, holding at most one row for each pair
 * of tableUid and ruleUid. The database handle and table name are resolved lazily, on first use.
 * Callers reach one shared instance through getInstance, which reads the lazily created instance
 * property.
 */
package cn.valririo.www.db

class RestaurantOpenTableAreaDao {

    private val database by lazy { ValririoDatabase.getDatabase() }

    private val tableName by lazy { "restaurantOpenTableArea" }

    fun createTable():Boolean{
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, ruleUserId INTEGER, ruleUid INTEGER, tableUid INTEGER, UNIQUE(tableUid, ruleUid));"
        database.execSQL(sql)
        return true
    }

    companion object{

        // The custom getter would compile to a second getInstance(); it gets another JVM name.
        @get:JvmName("currentInstance")
        private var instance: RestaurantOpenTableAreaDao? = null
            get() {
                // The object is created on the first read, and later reads return that same
                // object.
                if (field == null) {
                    field = RestaurantOpenTableAreaDao()
                }
                return field
            }

        @Synchronized
        fun getInstance(): RestaurantOpenTableAreaDao {
            // The getter fills the field whenever it is null, so it never returns null and the !!
            // cannot throw.
            return instance!!
        }
    }
}

/*
 * Answers stock questions per area over the ProductAreaStock table, which holds one stock row for
 * each product and area pair. The count and the category list apply the same product filter: the
 * product is enabled, and noStock and iscaseproduct are each null or 0. A product excluded by that
 * filter is neither counted nor offered as a category. findStock reads the single stored value for
 * one pair.
 */
package cn.valririo.www.db.area

import cn.valririo.www.db.BaseTable
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.db.CategoryDao
import cn.valririo.www.vo.SdkCategoryOption
import java.math.BigDecimal

object ProductAreaStockDao : BaseTable() {

    init {
        tableName = "ProductAreaStock"
    }

    override fun createTable(): Boolean {
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`userId` INT(10) NOT NULL,`productUid` BIGINT(19) NOT NULL,`areaUid` BIGINT(19) NOT NULL,`stock` DECIMAL(11,3) NOT NULL,`createDatetime` DATETIME NOT NULL,`sysUpdateDatetime` DATETIME NOT NULL,UNIQUE(productUid,areaUid));")
        return true
    }

    /**
     * The INNER JOIN drops any stock row whose productUid has no matching product row, so such
     * rows are not counted.
     */
    fun countProductsInArea(areaUid: Long): Long = ValririoDatabase.countRows(
        "$tableName pas INNER JOIN product ON product.uid=pas.productUid",
        "areaUid=? AND  product.enable=1 AND (product.noStock IS NULL OR product.noStock=0) AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) ", arrayOf(areaUid.toString())
    )

    /**
     * GROUP BY ctg.uid returns each category once, even when many products in the area share it;
     * the options keep the order that readCategories returns.
     */
    fun findCategoriesInArea(areaUid: Long): List<SdkCategoryOption> {
        val sql = """SELECT ctg.* FROM category ctg INNER JOIN product ON ctg.uid=product.categoryUid 
             WHERE product.uid IN (SELECT productUid FROM $tableName WHERE areaUid=$areaUid) 
                AND  product.enable=1 AND (product.noStock IS NULL OR product.noStock=0) AND (product.iscaseproduct IS NULL OR product.iscaseproduct=0) 
             GROUP BY ctg.uid
        """.trimIndent()
        val categories = CategoryDao.readCategories(database.rawQuery(sql, null))
        val options = ArrayList<SdkCategoryOption>(categories.size)
        categories.forEach { sdkCategory -> options.add(CategoryDao.toCategoryOption(sdkCategory)) }
        return options
    }

    /**
     * Reads the value as a string and turns it into a BigDecimal. Returns null for no cursor, no
     * row or a null column; UNIQUE(productUid,areaUid) allows at most one row.
     */
    fun findStock(areaUid: Long, productUid: Long): BigDecimal? {
        with(
            database.query(
                tableName,
                arrayOf("stock"),
                "areaUid=$areaUid AND productUid=$productUid",
                null,
                null,
                null,
                null
            )
        ) {
            if (this != null) {
                var stock: BigDecimal? = null
                if (this.moveToFirst()) {
                    val v = this.getString(0)
                    if (v != null) {
                        stock = BigDecimal(v)
                    }
                }
                this.close()
                return stock
            } else {
                return null
            }
        }
    }
}

/*
 * Stores the selection rules of stocktaking templates in a SQLite table and turns them into
 * product queries. Each rule row names a productTag, category or product by key, with includeType
 * and additional flags. buildWhereClause reads a template's rows and builds a base SELECT:
 * includeType 1 with additional 0 picks products by tag, category or uid. includeType 1 with
 * additional 1 adds single products through a UNION, and includeType 2 excludes product uids.
 * appendFilters then adds category, keyword and stock-update conditions, and appendGroupAndOrder
 * adds GROUP BY and ORDER BY before rawQuery runs. The counting and listing methods reuse this
 * path, while the others query the rule table directly.
 */
package cn.valririo.www.f.stocktaking

import android.database.Cursor
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem
import cn.valririo.www.db.BaseTable
import cn.valririo.www.db.CategoryDao
import cn.valririo.www.db.ProductDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption
import java.math.BigDecimal

/**
 * Table object over the shared BaseTable database; tableName must be set in init before any SQL
 * here interpolates it.
 */
object StocktakingTemplateSelectionRuleItemTable : BaseTable() {
    init {
        tableName = "stocktakingTemplateSelectionRuleItem"
    }

    /**
     * The column order declared here is what queryRuleItems relies on when it reads columns by
     * position.
     */
    override fun createTable(): Boolean {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
                    	`id` INTEGER PRIMARY KEY AUTOINCREMENT,
                    	`templateUserId` INT(10) NOT NULL,
                    	`templateUid` BIGINT(19) NOT NULL,
                    	`entityType` VARCHAR(32) NOT NULL,
                    	`entityKey` BIGINT(19) NOT NULL,
                    	`includeType` INT(2) NOT NULL,
                    	`additional` SMALLINT(4) NULL DEFAULT NULL,
                    	`productUnitUid` BIGINT(19) NULL DEFAULT NULL
                    );
                """.trimIndent()
        )

        // Matches lookups by template owner and template uid; the queries in this object filter on
        // templateUid alone.
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_templateUserId_templateUid ON $tableName (`templateUserId`, `templateUid`);")

        return true
    }

    /**
     * Returns an empty list when the query gives no cursor or no rows; orderBy is passed straight
     * into SQLite's ORDER BY.
     */
    fun queryRuleItems(selection: String?, selectionArgs: Array<String>?, orderBy: String? = null): List<SyncStockTakingTemplateSelectionRuleItem> {
        val items = arrayListOf<SyncStockTakingTemplateSelectionRuleItem>()
        database.query(tableName, null, selection, selectionArgs, null, null, orderBy)?.let { cursor ->
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    items.add(
                        SyncStockTakingTemplateSelectionRuleItem().apply {
                            // id、templateUserId 列不读取
                            templateUid = cursor.getLong(2)
                            entityType = cursor.getString(3)
                            entityKey = cursor.getLong(4)
                            includeType = cursor.getInt(5)
                            additional = cursor.getShort(6)
                            // productUnitUid is nullable, so it is only assigned when present and
                            // otherwise keeps the entity's default.
                            if (!cursor.isNull(7)) {
                                productUnitUid = cursor.getLong(7)
                            }
                        }
                    )
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return items
    }

    /**
     * Product check rows are matched on planUid; queryTemplateCursor calls the select builders
     * with templateUid, so that uid is what gets matched here.
     */
    private fun joinProductCheck(planUid: Long): String {
        return " LEFT JOIN product_check tpc on tp.uid=tpc.uid AND tpc.planUid=$planUid "
    }

    /**
     * Select for product rows with underscore aliases (_barcode, _name, _pinyin, _attribute4,
     * ctgUid) that appendFilters and toColumnAliases refer to. An attribute4 of 'y' or 'n' is
     * returned as NULL.
     */
    private fun productSelectSql(planUid: Long) =
        "SELECT tp.barcode AS _barcode, tp.name AS _name, ctg.name AS categoryName, tp.sellPrice AS _sellPrice, tp.stock AS _stock," +
                " tpc.updateStock AS updateStock, tpc.productUnitName, tpc.productUnitUid, tp.pinyin AS _pinyin," +
                " (CASE tp.attribute4 WHEN 'y' THEN NULL WHEN 'n' THEN NULL ELSE tp.attribute4 END) AS _attribute4," +
                " tp.uid AS _id, tp.categoryUid AS ctgUid, tp.attribute6, tp.attribute1, tp.attribute2, NULL AS remarks, NULL AS batchNo, isWeighing" +
                " from product tp " +
                " LEFT JOIN category ctg on tp.categoryUid=ctg.uid " +
                " ${joinProductCheck(planUid)} LEFT JOIN cate ON cate.productUid=tp.uid AND isWeighing=1 "

    /**
     * Same columns as productSelectSql plus the exchange quantity for the unit recorded in
     * product_check, the uid of the enabled base unit, and buyPrice.
     */
    private fun productSelectSqlWithUnit(planUid: Long) =
        "SELECT tp.barcode AS _barcode, tp.name AS _name, ctg.name AS categoryName, tp.sellPrice AS _sellPrice, tp.stock AS _stock," +
                " tpc.updateStock AS updateStock, tpc.productUnitName, tpc.productUnitUid, tp.pinyin AS _pinyin," +
                " (CASE tp.attribute4 WHEN 'y' THEN NULL WHEN 'n' THEN NULL ELSE tp.attribute4 END) AS _attribute4," +
                " tp.uid AS _id, tp.categoryUid AS ctgUid, tp.attribute6, tp.attribute1, tp.attribute2, NULL AS remarks, NULL AS batchNo, isWeighing," +
                " pue.exchangeQuantity, pue2.productUnitUid, tp.buyPrice" +
                " from product tp " +
                " LEFT JOIN category ctg on tp.categoryUid=ctg.uid " +
                " ${joinProductCheck(planUid)} LEFT JOIN cate ON cate.productUid=tp.uid AND isWeighing=1 " +
                " LEFT JOIN productUnitExchange pue ON pue.productUid=tp.uid AND pue.productUnitUid=tpc.productUnitUid" +
                " LEFT JOIN productUnitExchange pue2 ON pue2.productUid=tp.uid AND pue2.isBase=1 AND pue2.enable=1"

    /**
     * Returns only category name and uid per product. It has neither tp.* nor tp.name, so
     * appendGroupAndOrder never adds the tp.uid grouping for it.
     */
    private fun ctgSelectSql(planUid: Long) =
        "SELECT ctg.name AS categoryName, ctg.uid AS categoryUid" +
                " from product tp " +
                " LEFT JOIN category ctg on tp.categoryUid=ctg.uid " +
                " ${joinProductCheck(planUid)}"

    /**
     * Every "product." prefix in the combined string, including those from ProductDao, is
     * rewritten to the tp alias used by the FROM clause.
     */
    private fun productColumns() =
        (ProductDao.buildSelectColumns(false, true, "tp") +
                ", product.name AS _name, product.barcode AS _barcode, product.pinyin AS _pinyin," +
                " (CASE product.attribute4 WHEN 'y' THEN NULL WHEN 'n' THEN NULL ELSE product.attribute4 END) AS _attribute4," +
                " ctg.name AS categoryName, product.categoryUid AS ctgUid").replace("product.", "tp.")

    /**
     * Public select builder that also joins product options and the enabled base unit with its
     * productUnit row.
     */
    fun productWithOptionsSql(planUid: Long) =
        "SELECT ${productColumns()} from product tp " +
                " LEFT JOIN category ctg on tp.categoryUid=ctg.uid " +
                " ${joinProductCheck(planUid)} " +
                "LEFT JOIN productoption ON tp.uid=productoption.productUid " +
                "LEFT JOIN productUnitExchange ex ON (tp.uid=ex.productUid AND ex.isBase=1 AND ex.enable = 1) " +
                "LEFT JOIN productUnit pu ON pu.uid=ex.productUnitUid"

    /**
     * Returns null when the rules yield no base SQL. An orderBy beginning with "id " also orders
     * the rule items that are read, and so the placeholder arguments.
     */
    private fun queryTemplateCursor(
        templateUid: Long,
        orderBy: String? = null,
        select: (Long) -> String,
        groupBy: String? = null,
        categoryUid: Long? = null,
        keyword: String? = null,
        updateStock: Int = 0,
    ): Cursor? {
        val (baseSql, args) = buildWhereClause(
            templateUid,
            select,
            if (orderBy?.startsWith("id ") == true) orderBy else null
        )
        if (baseSql != "") {
            val sql = appendGroupAndOrder(
                appendFilters(baseSql, categoryUid, keyword, updateStock),
                groupBy,
                orderBy
            )
            AppLog.printLong("getTemplateCursor sql = $sql")
            AppLog.printLong("pars = " + args.contentToString())
            return database.rawQuery(sql, args)
        }

        return null
    }

    /**
     * Maps a UI sort string onto the aliased columns, e.g. "name ASC" becomes "_pinyin COLLATE
     * NOCASE  ASC", so sorting by name uses pinyin without case. Null or empty gives "".
     */
    fun String?.toColumnAliases(): String {
        if (this.isNullOrEmpty()) {
            return ""
        }
        return this.replace("barcode", "_barcode")
            .replace("name", "_pinyin COLLATE NOCASE ")
            .replace("attribute4", "_attribute4")
    }

    /**
     * Same logic as queryTemplateCursor, exposed publicly and logged under a different label.
     */
    fun queryTemplateFullCursor(
        templateUid: Long,
        orderBy: String? = null,
        select: (Long) -> String,
        groupBy: String? = null,
        categoryUid: Long? = null,
        keyword: String? = null,
        updateStock: Int = 0,
    ): Cursor? {

        val (baseSql, args) = buildWhereClause(
            templateUid,
            select,
            if (orderBy?.startsWith("id ") == true) orderBy else null
        )
        if (baseSql != "") {
            val sql = appendGroupAndOrder(
                appendFilters(baseSql, categoryUid, keyword, updateStock),
                groupBy,
                orderBy
            )
            AppLog.printLong("getTemplateFullCursor sql = $sql")
            AppLog.printLong("pars = " + args.contentToString())
            return database.rawQuery(sql, args)
        }
        return null
    }

    /**
     * Returns the base SQL and its bound arguments. The SQL is empty when the template has no
     * rules or no includeType 1 row with additional 0.
     */
    private fun buildWhereClause(
        templateUid: Long,
        select: (Long) -> String,
        ruleOrder: String?,
    ): Pair<String, Array<String>> {
        var baseSql = ""
        var args: Array<String> = arrayOf()

        // The rule rows are read once here; the exclusion and UNION subqueries below re-read the
        // table inside SQL instead.
        queryRuleItems("templateUid=?", arrayOf(templateUid.toString()), ruleOrder).let { ruleItems ->
            if (!ruleItems.isNullOrEmpty()) {
                val entityKeys: MutableList<Long> = arrayListOf()
                var entityType = ""
                // Keys from all matching rows are collected, but entityType keeps the type of the
                // last one. getEntityType instead takes whichever row its LIMIT 1 returns.
                for (item in ruleItems) {
                    if (item.includeType == 1
                        && item.additional.toInt() == 0
                    ) {
                        entityType = item.entityType
                        entityKeys.add(item.entityKey)
                    }
                }

                // additional 1 rows with includeType 1 add single products on top of the tag or
                // category selection.
                val selectAllItem =
                    ruleItems.any {
                        it.includeType == 1
                                && it.additional.toInt() == 1
                    }

                // includeType 2 rows hold product uids that must be left out of every branch.
                val selectBarcodes =
                    ruleItems.any { it.includeType == 2 }

                // 查询语句
                val params = StringBuilder()
                // Builds one placeholder per key, e.g. keys 10 and 20 give "(?,?)" with args
                // ["10","20"]. The trailing comma is removed below.
                if (entityKeys.isNotEmpty()) {
                    params.append('(')
                    entityKeys.forEach {
                        params.append('?')
                        params.append(',')
                    }

                    params.deleteCharAt(params.length - 1)
                    params.append(')')
                }

                // Stays empty when nothing is excluded, so interpolating it adds nothing.
                val excludeConditionParams = StringBuilder()
                if (selectBarcodes) {
                    excludeConditionParams.append(" AND tp.uid NOT IN (")
                    excludeConditionParams.append(
                        "SELECT entityKey FROM $tableName WHERE templateUid=$templateUid AND " +
                                "includeType=2"
                    )
                    excludeConditionParams.append(')')
                }

                // Any other entityType yields "", which makes the callers return null.
                baseSql = when (entityType) {
                    "productTag" -> {
                        // The extra UNION branch reuses the same exclusion condition, so excluded
                        // uids stay out of both halves.
                        val extraUnionSql: String = if (selectAllItem) {
                            appendExtraUnion(excludeConditionParams, templateUid, select)
                        } else ""

                        var baseSql = "${select(templateUid)} " +
                                "LEFT JOIN producttagmapping tm ON tp.uid = tm.productUid " +
                                " WHERE tp.enable=1 AND (tp.iscaseproduct IS NULL OR tp.iscaseproduct=0)" +
                                " AND (tp.noStock IS NULL OR tp.noStock == 0) AND (tp.attribute9=4 OR tp.attribute9 IS NULL OR tp.attribute9=0 OR tp.attribute9='') " +
                                " AND tm.productTagUid IN $params $excludeConditionParams"

                        if (extraUnionSql.isNotEmpty()) {
                            // Wrapping the UNION lets later filters and ORDER BY apply to the
                            // combined rows; appendFilters then starts with WHERE instead of AND.
                            baseSql = "SELECT * FROM ($baseSql $extraUnionSql)"
                        }

                        baseSql
                    }

                    "category" -> {
                        val extraUnionSql: String = if (selectAllItem) {
                            appendExtraUnion(excludeConditionParams, templateUid, select)
                        } else ""

                        var baseSql =
                            select(templateUid) + " WHERE tp.enable=1 AND (tp.iscaseproduct IS NULL OR tp.iscaseproduct=0)" +
                                    " AND (tp.noStock IS NULL OR tp.noStock == 0) AND (tp.attribute9=4 OR tp.attribute9 IS NULL OR tp.attribute9=0 OR tp.attribute9='') " +
                                    " AND tp.categoryUid IN $params $excludeConditionParams"

                        if (extraUnionSql.isNotEmpty()) {
                            baseSql = "SELECT * FROM ($baseSql $extraUnionSql)"
                        }

                        baseSql
                    }

                    "product" -> {
                        // Product rules are matched by joining the rule table itself, so no
                        // placeholders are used and the argument array must be empty.
                        entityKeys.clear()

                        // The join alias ri is what appendGroupAndOrder needs to order by rule
                        // item id.
                        select(templateUid) +
                                " INNER JOIN $tableName ri ON ri.templateUid=$templateUid AND includeType=1 " +
                                "AND entityType='product' AND tp.uid=ri.entityKey " +
                                "WHERE tp.enable=1 AND (tp.iscaseproduct IS NULL OR tp.iscaseproduct=0)" +
                                " AND (tp.noStock IS NULL OR tp.noStock == 0) AND (tp.attribute9=4 OR tp.attribute9 IS NULL OR tp.attribute9=0 OR tp.attribute9='')  $excludeConditionParams"
                    }

                    else -> ""
                }

                // For productTag and category the arguments are bound in the same order as the "?"
                // in params.
                args = entityKeys.map { it.toString() }.toTypedArray()
            }
        }

        return Pair(baseSql, args)
    }

    /**
     * Conditions use the select's aliases, so the select builder must provide ctgUid, _barcode,
     * _name, _pinyin, _attribute4 and updateStock. The connector is chosen by checking which text
     * is already present.
     */
    private fun appendFilters(baseSql: String, categoryUid: Long?, keyword: String?, updateStock: Int): String {
        var result = baseSql
        categoryUid?.let {
            // For a UNION query the first added condition needs WHERE after the wrapping subquery;
            // otherwise it extends the existing WHERE with AND.
            result += (if (result.contains("UNION")) " WHERE " else " AND ") + "ctgUid=$categoryUid"
        }

        keyword?.let {
            if (keyword.isNotEmpty()) {
                // Quotes are doubled so the keyword stays inside the literal, e.g. a'b becomes
                // '%a''b%'.
                val curWord = "'%${keyword.replace("'", "''")}%'"
                val curSql =
                    " (_barcode LIKE $curWord OR _name LIKE $curWord OR _pinyin LIKE $curWord OR _attribute4 LIKE $curWord) "
                // If a category condition was already added, even after a UNION, the keyword joins
                // it with AND.
                result += (if (result.contains("ctgUid=")) {
                    " AND "
                } else {
                    if (result.contains("UNION")) {
                        " WHERE "
                    } else " AND "
                }) + curSql
            }
        }

        // 商品盘点，更新商品状态过滤
        if (updateStock > 0) {
            // "(_barcode LIKE" marks an added keyword condition. If a condition already exists,
            // WHERE has been written, so AND is used.
            if (result.contains("ctgUid=") || result.contains(("(_barcode LIKE"))) {
                // updateStock 1 keeps rows already counted in product_check; any larger value
                // keeps rows not yet counted.
                result += " AND updateStock IS ${if (updateStock == 1) "NOT" else ""} NULL"
            } else {
                result += (if (result.contains("UNION")) {
                    " WHERE "
                } else " AND ") + "updateStock IS ${if (updateStock == 1) "NOT" else ""} NULL"
            }
        }

        return result
    }

    /**
     * Produces " UNION <select> WHERE tp.uid IN (<additional rows>)" followed by the exclusion
     * text from builder, so the exclusion applies to the added products too.
     */
    private fun appendExtraUnion(builder: StringBuilder, templateUid: Long, select: (Long) -> String): String {
        return StringBuilder().append(" UNION ")
            .append(
                select(templateUid) + " WHERE tp.uid IN ("
                        + "SELECT entityKey FROM $tableName WHERE templateUid=$templateUid AND includeType="
                        + 1
                        + " AND additional=" + 1
            )
            .append(')')
            .append(builder)
            .toString()
    }

    /**
     * The ordering is appended last, after any GROUP BY, as SQL requires.
     */
    private fun appendGroupAndOrder(baseSql: String, groupBy: String?, orderBy: String?): String {
        var result = baseSql
        var groupExpression = groupBy

        // 标签查询会出现重复数据，需通过 group by 去重；UNION 外层查询已由 UNION 去重
        if ((result.contains("tp.*") || result.contains("tp.name")) && result.contains("producttagmapping") && !result.contains("UNION")) {
            // A product with several matching tags joins several mapping rows, so grouping by
            // tp.uid removes the duplicates. The UNION form is already deduplicated by UNION.
            groupExpression = if (groupExpression.isNullOrEmpty()) "tp.uid" else "$groupExpression,tp.uid"
        }

        groupExpression?.let {
            if (it != "")
                result += " GROUP BY $it"
        }

        // 排序
        orderBy?.let {
            if (it.isNotEmpty()) {
                // Orders starting with "id " refer to the rule item id and need the ri alias.
                if (!it.startsWith("id ")) {
                    result += " ORDER BY $it"
                } else {
                    // 按规则项 id 排序，仅在关联了规则表时有效
                    if (baseSql.contains("JOIN $tableName")) {
                        // Only the product branch joins the rule table; for tag and category
                        // queries an id order is dropped.
                        result += " ORDER BY ri.$it"
                    }
                }
            }
        }

        return result
    }

    /**
     * Product query with unit columns, used for the item list; orderBy both orders the rule rows
     * and sorts the result.
     */
    fun queryProductCursor(
        templateUid: Long,
        categoryUid: Long? = null,
        keyword: String? = null,
        orderBy: String? = null,
        updateStock: Int = 0,
    ): Cursor? {
        return queryTemplateCursor(
            templateUid,
            orderBy,
            ::productSelectSqlWithUnit,
            categoryUid = categoryUid,
            keyword = keyword,
            updateStock = updateStock,
        )
    }

    /**
     * 得到模板的商品分类
     */
    fun listCategoryNameAndUid(templateUid: Long): List<Pair<String, Long>> {
        val list = mutableListOf<Pair<String, Long>>()
        // Grouping by categoryName gives one row per category name among the template's products.
        queryTemplateCursor(templateUid, null, ::ctgSelectSql, "categoryName")?.let { cursor ->
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    list.add(Pair(cursor.getString(0), cursor.getLong(1)))
                    cursor.moveToNext()
                }
            }

            cursor.close()
        }
        return list
    }

    /**
     * 获取模板的条件类型基本类型
     */
    fun getEntityType(templateUid: Long): String? {
        // Returns null when no rule row has includeType 1 and additional 0.
        var entityType: String? = null
        database.rawQuery(
            "SELECT entityType FROM $tableName WHERE templateUid=$templateUid AND includeType=1 AND additional=0 LIMIT 1",
            null
        )?.let { cursor ->
            cursor.moveToFirst()
            // On an empty result moveToFirst leaves the cursor after the last row, so this check
            // keeps null.
            if (!cursor.isAfterLast) {
                entityType = cursor.getString(0)
            }
            cursor.close()
        }

        return entityType
    }

    /**
     * Maps category uid to the number of joined rows. This counts every includeType 1 rule row
     * whose entityKey equals a product uid, whatever its entityType or additional value.
     */
    fun countProductsByCategory(templateUid: Long): HashMap<Long, Long> {
        val result = HashMap<Long, Long>()
        val sql =
            """SELECT tp.categoryUid, SUM(1) FROM product tp INNER JOIN $tableName ri ON tp.uid=ri.entityKey
            | WHERE ri.templateUid=$templateUid AND includeType=1 GROUP BY tp.categoryUid"""
                .trimMargin()
        database.rawQuery(sql, null)?.let { cursor ->
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    result.put(cursor.getLong(0), cursor.getLong(1))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return result
    }

    /**
     * Lists the template's category rules as category options, whether or not a stored option row
     * exists.
     */
    fun listCategoryOptions(templateUid: Long): ArrayList<SdkCategoryOption> {
        val items = arrayListOf<SdkCategoryOption>()

        // The LEFT JOIN leaves the option columns empty for categories without an option row.
        val sql = """SELECT tc.*, tco.* FROM category tc
                | LEFT JOIN categoryOption tco ON tc.uid=tco.sdkCategoryUid
                | INNER JOIN $tableName ri ON tc.uid=ri.entityKey
                |  WHERE templateUid=$templateUid AND ri.includeType=1 AND ri.additional=0 AND ri.entityType='category'""".trimMargin()
        database.rawQuery(sql, null)?.let { cursor ->
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val category: SdkCategory = CategoryDao.readCategory(cursor)
                val option: SdkCategoryOption

                // A sdkCategoryUid of 0 is treated as no option row, and the option is then
                // derived from the category alone.
                if (cursor.getLong(cursor.getColumnIndex("sdkCategoryUid")) != 0L) {
                    var discount: String? = cursor.getString(cursor.getColumnIndex("discount"))
                    var eShopDisplayName: String? = cursor.getString(cursor.getColumnIndex("eShopDisplayName"))
                    val hideFromEShop = cursor.getInt(cursor.getColumnIndex("hideFromEShop"))
                    val categoryOrder = cursor.getInt(cursor.getColumnIndex("categoryOrder"))
                    val hideFromClient = cursor.getInt(cursor.getColumnIndex("hideFromClient"))

                    // A missing or empty discount becomes "100" so the BigDecimal conversion below
                    // gets a number.
                    if (discount == null || discount == "") {
                        discount = "100"
                    }

                    option = SdkCategoryOption()
                    option.discount = BigDecimal(discount)
                    // When no display name is stored, the category name is used.
                    option.seteShopDisplayName(eShopDisplayName ?: category.name)
                    option.isHideFromEShop = hideFromEShop == 1
                    option.categoryOrder = categoryOrder
                    option.isHideFromClient = hideFromClient == 1
                    option.sdkCategory = category
                    option.categoryUid = category.uid
                } else {
                    option = CategoryDao.toCategoryOption(category)
                }

                items.add(option)
                cursor.moveToNext()
            }

            cursor.close()
        }

        return items
    }

    /**
     * Counts with the lighter productSelectSql, applying the same filters as the list. Returns 0
     * when the rules give no SQL.
     */
    fun countProducts(templateUid: Long, categoryUid: Long? = null, keyword: String? = null, updateStock: Int = 0): Int {
        queryTemplateCursor(
            templateUid,
            null,
            ::productSelectSql,
            categoryUid = categoryUid,
            keyword = keyword,
            updateStock = updateStock,
        )?.let { cursor ->
            val count = cursor.count
            cursor.close()
            return count
        }

        return 0
    }

    /**
     * Counts the template's products with no category, keyword or stock-update filter, using the
     * same query as queryProductCursor.
     */
    fun countTemplateProducts(templateUid: Long): Int {
        var count = 0
        queryProductCursor(templateUid)?.let { cursor ->
            count = cursor.count
            cursor.close()
        }

        return count
    }
}

/*
 * Formats a ticket's tables as one string, grouping consecutive tables under their area name and
 * looking the area up in the database when a table lacks one.
 */
package cn.valririo.www.ticket

import android.text.TextUtils
import cn.valririo.www.db.RestaurantAreaTable
import cn.valririo.www.vo.SdkRestaurantTable
import java.util.Collections

fun getTableNos(restaurantTables: List<SdkRestaurantTable>?, tableNo: String?): String? {
    if (restaurantTables == null || restaurantTables.isEmpty()) {
        return tableNo
    }

    // Sorts the caller's list in place by the table's natural order, and the grouping depends on
    // that order.
    Collections.sort(restaurantTables)

    val exists: MutableSet<Long?> = mutableSetOf()
    val tables: MutableList<SdkRestaurantTable> = mutableListOf()

    restaurantTables.forEach {
        // Keeps the first table for each uid after sorting.
        if (exists.add(it.uid)) {
            tables.add(it)
        }
    }

    val nos = StringBuilder(32)
    var tempAreaName = ""

    for (index in tables.indices) {
        val table = tables[index]

        var areaName = table.restaurantAreaName
        if (areaName == null || areaName == "") {
            val areaUid = table.restaurantAreaUid

            val restaurantAreas = RestaurantAreaTable.getInstance().queryAreas(
                "uid=?", arrayOf("$areaUid")
            )

            areaName = if (restaurantAreas != null && restaurantAreas.isNotEmpty()) {
                restaurantAreas[0].name
            } else {
                ""
            }
        }

        // Example: A1 and A2 in Hall and B1 in Patio give "HallA1,A2,PatioB1".
        if (index == 0 || tempAreaName != areaName) {
            nos.append(areaName)
            tempAreaName = areaName
        }

        if (!TextUtils.isEmpty(table.showName)) {
            nos.append(table.name).append("(").append(table.showName).append("),")
        } else {
            nos.append(table.name).append(",")
        }
    }

    // Every table appends a trailing comma, so this strips only the last one.
    if (nos.isNotEmpty()) {
        nos.deleteCharAt(nos.length - 1)
    }

    return nos.toString()
}

/*
 * Loads restaurant areas and their tables from the local database and adds live state to each
 * table before the area list is published to AppGlobals. setAreas does the full rebuild: it
 * reloads each area's tables, attaches table statuses, clones a table once per extra status to
 * show split tables, and derives the dishes and appointment flags. The other list methods
 * recompute or clear just one of those flags on the tables they are given. updateDishesStatus and
 * updateAppointmentStatus both reset their field first, so repeated calls replace state rather
 * than add to it.
 */
package cn.valririo.www.hostclient.convert

import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.AppointmentTableStatusDao
import cn.valririo.www.db.RestaurantAreaTable
import cn.valririo.www.db.RestaurantTableTable
import cn.valririo.www.f.lock.PendingOrderItemDao
import cn.valririo.www.f.lock.TableStatusDao
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.AppointmentTableStatus
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable

/**
 * DB-backed [RestaurantTableStore].
 */
class RestaurantTableRepository : RestaurantTableStore {

    /**
     * Only areas whose areaType is null or "0" are returned; any other area type is left out.
     */
    override fun getAreas(): List<SdkRestaurantArea> {
        return RestaurantAreaTable.getInstance().queryAreas("areaType is null OR areaType=?", arrayOf("0"))
    }

    /**
     * Flattens the tables of every area into one new list, in area order; a null or empty input
     * yields an empty list rather than null.
     */
    override fun tablesOfAreas(areas: List<SdkRestaurantArea>?): List<SdkRestaurantTable> {
        val list = ArrayList<SdkRestaurantTable>()
        if (areas.isNullOrEmpty()) {
            return list
        }
        for (area in areas) {
            list.addAll(area.sdkRestaurantTables)
        }
        return list
    }

    /**
     * Null or empty input returns before anything is queried, so AppGlobals keeps its previous
     * areas. Timeout uids and upcoming appointments are fetched once and reused for every table in
     * every area.
     */
    override fun setAreas(sdkRestaurantAreas: List<SdkRestaurantArea>?) {
        if (sdkRestaurantAreas.isNullOrEmpty()) {
            return
        }
        val timeOutUid = if (AppSettings.isServingTimeOutSetting()) {
            TableStatusDao.getInstance().queryTimeoutTableUids(AppSettings.getServingTimeOutTime())
        } else {
            null
        }
        val timeOut = AppSettings.getAppointmentTimeOutTime()
        val appointments = AppointmentTableStatusDao.getSharedInstance().queryUpcomingAppointments(timeOut)
        val tableTable = RestaurantTableTable.getInstance()
        for (area in sdkRestaurantAreas) {
            // Tables are reloaded from the database by area uid rather than taken from the area,
            // then stamped with that area's uid and name.
            val tables = tableTable.queryTables("restaurantAreaUid=?", arrayOf(area.uid.toString() + ""))
            for (table in tables) {
                table.restaurantAreaUid = area.uid
                table.restaurantAreaName = area.name
            }
            // Clearing and refilling keeps the existing list object, so anything holding that
            // reference sees the new tables.
            if (area.sdkRestaurantTables != null) {
                area.sdkRestaurantTables.clear()
                area.sdkRestaurantTables.addAll(tables)
            } else {
                area.sdkRestaurantTables = tables
            }
            var splitTable: SdkRestaurantTable
            var next = "A"
            val tempAddTable = ArrayList<SdkRestaurantTable>()
            for (table in tables) {
                val statusList = TableStatusDao.getInstance()
                    .queryByWhere("tableUid=?", arrayOf(table.uid.toString() + ""))
                if (statusList.isEmpty()) {
                    table.tableStatus = null
                } else if (statusList.size == 1) {
                    table.tableStatus = statusList[0]
                    updateDishesStatus(table, timeOutUid)
                } else {
                    table.tableStatus = statusList[0]
                    updateDishesStatus(table, timeOutUid)
                    next = "A"
                    table.setSplitName(next)
                    for (i in 1 until statusList.size) {
                        val status = statusList[i]
                        splitTable = table.deepCopy()
                        splitTable.tableStatus = status
                        next = nextSplitName(next)
                        splitTable.setSplitName(next)
                        tempAddTable.add(splitTable)
                        updateDishesStatus(splitTable, timeOutUid)
                    }
                }
                // Runs after tableStatus is set, because updateAppointmentStatus attaches an
                // appointment only to tables with no status.
                updateAppointmentStatus(table, appointments)
            }
            // Copies are collected and added after the loop, since the area list can be the very
            // list being iterated; the sort then places them among the other tables.
            if (tempAddTable.size > 0) {
                area.sdkRestaurantTables.addAll(tempAddTable)
                area.sdkRestaurantTables.sort()
            }
        }
        // Published only after every area has been processed.
        AppGlobals.sdkRestaurantAreas = sdkRestaurantAreas
    }

    /**
     * Recomputes only the dishes flag; statuses, split names and appointments are left as they
     * are.
     */
    override fun setTables(list: List<SdkRestaurantTable>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        // As in setAreas, timeout uids are queried only when the serving-timeout setting is on.
        val timeOutUid = if (AppSettings.isServingTimeOutSetting()) {
            TableStatusDao.getInstance().queryTimeoutTableUids(AppSettings.getServingTimeOutTime())
        } else {
            null
        }
        for (table in list) {
            updateDishesStatus(table, timeOutUid)
        }
    }

    /**
     * Only clears the dishes flag on each given table; nothing is read from the database.
     */
    override fun addTables(tables: List<SdkRestaurantTable>?) {
        if (tables.isNullOrEmpty()) {
            return
        }
        for (table in tables) {
            table.dishesStatus = null
        }
    }

    /**
     * Re-evaluates the appointment flag of each given table against the current upcoming
     * appointments.
     */
    override fun removeTables(list: List<SdkRestaurantTable>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        val appointments = AppointmentTableStatusDao.getSharedInstance()
            .queryUpcomingAppointments(AppSettings.getAppointmentTimeOutTime())
        for (table in list) {
            updateAppointmentStatus(table, appointments)
        }
    }

    /**
     * Only clears the appointment link on each given table.
     */
    override fun replaceTables(list: List<SdkRestaurantTable>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        for (table in list) {
            table.appointmentTableStatus = null
        }
    }

    /**
     * Normal, BookedUp and Ordered count as occupied; any other TableInStatus does not.
     */
    override fun isOccupied(tableStatus: TableStatus): Boolean {
        return (tableStatus.status == TableInStatus.Normal
            || tableStatus.status == TableInStatus.BookedUp
            || tableStatus.status == TableInStatus.Ordered)
    }

    /**
     * Clears the flag, then sets it only for Ordered tables. ServeOfFood is set when every pending
     * item is served. Otherwise UrgentProduction is set when the status uid is in the timeout
     * list. A null list, as when the timeout setting is off, never yields UrgentProduction.
     */
    private fun updateDishesStatus(table: SdkRestaurantTable, timeOutTables: List<Long>?) {
        val tableStatus = table.tableStatus
        table.dishesStatus = null
        if (tableStatus != null && tableStatus.status == TableInStatus.Ordered) {
            if (PendingOrderItemDao.getInstance().isAllServed(tableStatus.pendingOrderUid)) {
                table.dishesStatus = DishesStatus.ServeOfFood
            } else if (timeOutTables != null && timeOutTables.isNotEmpty()
                && timeOutTables.contains(tableStatus.uid)
            ) {
                table.dishesStatus = DishesStatus.UrgentProduction
            }
        }
    }

    /**
     * Steps one letter forward from A to Z. Z, or any string not in the list, returns A, so a
     * table with 27 statuses gives its 26th copy the name A again.
     */
    private fun nextSplitName(splitName: String): String {
        val names = listOf(
            "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
        )
        val index = names.indexOf(splitName)
        val next = if (index == -1 || index == names.size - 1) 0 else index + 1
        return names[next]
    }

    /**
     * The link is cleared first. A table that has a status ends with no link, and so does every
     * table when the appointment list is empty. Otherwise the first appointment whose tableUid
     * equals the table uid is attached, and the search stops there.
     */
    private fun updateAppointmentStatus(
        table: SdkRestaurantTable,
        sdkAppointmentTableStatuses: List<AppointmentTableStatus>,
    ) {
        table.appointmentTableStatus = null
        if (table.tableStatus != null || !ListUtils.isNotEmpty(sdkAppointmentTableStatuses)) {
            return
        }
        for (sdkAppointmentTableStatus in sdkAppointmentTableStatuses) {
            if (sdkAppointmentTableStatus.tableUid == table.uid) {
                table.appointmentTableStatus = sdkAppointmentTableStatus
                return
            }
        }
    }
}

/*
 * Contract for holding restaurant areas and their tables. Every setter and bulk operation accepts
 * a null list. isOccupied decides from a TableStatus alone whether a table counts as taken.
 */
package cn.valririo.www.hostclient.convert

import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable

interface RestaurantTableStore {
    fun getAreas(): List<SdkRestaurantArea>

    fun setAreas(list: List<SdkRestaurantArea>?)
    /**
     * Returns a non-null list even when given a null list of areas.
     */
    fun tablesOfAreas(
        list: List<SdkRestaurantArea>?,
    ): List<SdkRestaurantTable>

    fun setTables(list: List<SdkRestaurantTable>?)
    fun addTables(list: List<SdkRestaurantTable>?)
    fun removeTables(list: List<SdkRestaurantTable>?)
    fun replaceTables(list: List<SdkRestaurantTable>?)
    fun isOccupied(status: TableStatus): Boolean
}

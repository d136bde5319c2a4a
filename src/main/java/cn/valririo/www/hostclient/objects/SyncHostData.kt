package cn.valririo.www.hostclient.objects

import com.google.gson.annotations.SerializedName

/**
 * Data class representing synchronized host data
 */
data class SyncHostData(
    @SerializedName("OrderExtends") var orderExtends: List<PendingOrderExtend>? = null,
    @SerializedName("Tables") var tables: List<TableStatus>? = null
)

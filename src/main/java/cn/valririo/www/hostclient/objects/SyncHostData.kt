package cn.valririo.www.hostclient.objects

/**
 * Data class representing synchronized host data
 */
data class SyncHostData(
    var OrderExtends: List<PendingOrderExtend>? = null,
    var Tables: List<TableStatus>? = null
)

package cn.valririo.www.hostclient.objects.request

/**
 * Delete host data request
 */
data class DeleteHostDataRequest(
    val userId: Int,
    val tableUid: Long
)

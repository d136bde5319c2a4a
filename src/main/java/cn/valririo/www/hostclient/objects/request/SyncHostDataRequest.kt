/*
 * Request payload pairing a user id with a table uid.
 */
package cn.valririo.www.hostclient.objects.request

data class SyncHostDataRequest(
    /**
     * 用户id
     */
    val userId: Int,
    val tableUid: Long
)

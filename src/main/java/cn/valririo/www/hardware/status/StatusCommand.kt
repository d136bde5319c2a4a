/*
 * A status request paired with its reply parser. Replies default to one byte.
 */
package cn.valririo.www.hardware.status

interface StatusCommand{
    fun getBytes(): ByteArray

    fun parseResponse(response: ByteArray): PrinterStateResult

    fun getResponseLength(): Int = 1
}

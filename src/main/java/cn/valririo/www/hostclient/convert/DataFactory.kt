/*
 * Returns a new PendingOrderMapperImpl on every createValue call.
 */
package cn.valririo.www.hostclient.convert

object DataFactory {

    fun createValue(): PendingOrderMapperImpl {
        return PendingOrderMapperImpl()
    }
}

/*
 * Singleton handler that keeps the base behaviour, so every action reports success.
 */
package cn.valririo.www.hostclient.action

object SuccessActionHandler : BaseActionHandler() {

}

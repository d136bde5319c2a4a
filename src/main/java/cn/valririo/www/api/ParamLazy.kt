/*
 * Caches one value behind double-checked locking on a volatile field; parameters passed after the
 * first creation are ignored.
 */
package cn.valririo.www.api

/**
 * 首次取值时用传入的参数创建值，之后一直返回该值
 */
open class ParamLazy<T, A>(private val creator: (A) -> T) {
    @Volatile
    private var value: T? = null

    fun getValue(param: A): T {
        var current = value
        if (current == null) {
            synchronized(this) {
                current = value
                if (current == null) {
                    current = creator(param)
                    value = current
                }
            }
        }
        // A null result from creator is not stored, so creator runs again on the next call.
        return current as T
    }
}

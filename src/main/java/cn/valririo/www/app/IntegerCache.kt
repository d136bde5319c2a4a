package cn.valririo.www.app

import java.util.HashMap

/**
 * 共享的 Int 到 Int 映射表
 */
object IntegerCache {
    /**
     * Shared and mutable; HashMap is unsynchronized, so concurrent writers need their own locking.
     */
    @JvmStatic
    val cache: HashMap<Int, Int> = HashMap(64)
}

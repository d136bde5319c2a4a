/*
 * Serializable entry for a table-status bar holding a status, a label, a mutable count and a
 * visibility flag. Equality is keyed by status alone.
 */
package cn.valririo.www.vo.chinesefood

import cn.valririo.www.hostclient.objects.TableInStatus
import java.io.Serializable

data class TableStatusBarItem(
    val status: TableInStatus,
    val name: String,
    var cnt: Int,
    val isShow: Boolean = true
) : Serializable {

    /**
     * Only status is compared, so changing cnt never changes equality or the hash.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is TableStatusBarItem) {
            return false
        } else {
            val obj2 = other as TableStatusBarItem
            return status == obj2.status
        }
    }

    override fun hashCode(): Int {
        return status.hashCode()
    }

    companion object {
        private const val serialVersionUID = -3028L;
    }
}

package cn.valririo.www.util

import cn.valririo.www.vo.SdkCategoryOption

/**
 * Static-style access to the category chain extension.
 */
object CategoryUtil {
    @JvmStatic
    fun getParents(option: SdkCategoryOption): List<SdkCategoryOption> = option.getParents()
}

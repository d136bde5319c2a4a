/*
 * Reads product tags in the "收银标签" group from the local database and turns a tag into a category
 * option with fixed defaults, also checking whether sync is on.
 */
package cn.valririo.www.tag

import android.text.TextUtils
import cn.valririo.www.app.AppConfig
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProductTag

/**
 * 商品标签 分类
 *
 */
object ProductTagCategory {
    /**
     * 是否开启同步
     */
    fun isSyncEnabled(): Boolean {
        // Enabled for any non-empty value other than "0", e.g. "1" gives true, while null, "" and
        // "0" give false.
        return !TextUtils.isEmpty(AppConfig.syncFlag) && AppConfig.syncFlag != "0"
    }

    /**
     * 查询收银标签
     */
    fun queryCashierTags(): List<SdkProductTag> {
        val productTags = arrayListOf<SdkProductTag>()
        val cursor = ValririoDatabase.getDatabase().run {
            // The WHERE on ptg.name drops rows without a matching group, so in effect only tags
            // whose group is named 收银标签 are returned.
            rawQuery("select pt.* from producttag pt LEFT JOIN producttaggroup ptg ON pt.groupUid=ptg.uid WHERE ptg.name='收银标签'", null)
        } ?: return productTags

        cursor.apply {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    // Columns are read by position from pt.*, skipping column 0, so this depends
                    // on the producttag table's column order.
                    val id = getInt(1)
                    val uid = getLong(2)
                    val name = getString(3)
                    val groupUid = getInt(4)
                    val productNum = getLong(5)

                    productTags.add(SdkProductTag(id, uid, name, groupUid, productNum))
                    moveToNext()
                }
            }

            close()
        }

        return productTags
    }

    fun buildTagCategoryOption(productTag: SdkProductTag): SdkCategoryOption {
        // The category gets the fixed -996 argument, takes the tag's uid as parentUid and the
        // tag's name, and is enabled.
        val sdkCategory = SdkCategory(-996).apply {
            parentUid = productTag.uid
            enable = 1
            name = productTag.name
        }

        // The option uses full discount, is shown in both the client and the eShop, sorts at -1
        // and has categoryUid 0.
        return SdkCategoryOption().apply {
            this.sdkCategory = sdkCategory
            discount = NumberUtil2.FULL_DISCOUNT
            seteShopDisplayName(productTag.name)
            hideFromClient = false
            categoryOrder = -1
            hideFromEShop = false
            categoryUid = 0
        }
    }

}

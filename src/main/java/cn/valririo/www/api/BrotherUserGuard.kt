/*
 * Decides whether a shopping card is blocked for the current operator and, when it is, shows a
 * toast naming the matching brother user's account if one is known. isShoppingCardBlocked reads
 * the card rule from the local database. On a block it calls checkShoppingCardStore, which uses
 * the brotherUsers array cached in this object or first fetches it through queryBrotherUsers, then
 * builds the message.
 */
package cn.valririo.www.api

import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.ShoppingCardRuleDao2
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ResponseCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.BrotherUser

/**
 * 显示异店提示
 *
 */
object BrotherUserGuard {
    /**
     * Shared cache filled by the first successful fetch in checkShoppingCardStore; while it is
     * null, each blocked check queries the server again.
     */
    private var brotherUsers: Array<BrotherUser>? = null

    @JvmStatic
    fun isShoppingCardBlocked(uid: Long, userId: Int, operatorId: Int): Boolean {
        if (!FeatureFlags.isShoppingCardRuleEnabled()) return false
        val list = ShoppingCardRuleDao2.getInstance()
            .query("uid=?", arrayOf(uid.toString() + ""))
        // Only the first matching rule row is read; a card with no rule row is never blocked.
        if (ListUtils.isNotEmpty(list) && !list[0].allowDiffStoreUse) {
            // A card that forbids other stores is still allowed when operatorId equals the
            // logged-in SDK user's id, e.g. 5 and 5 gives false.
            if (operatorId.toLong() != AppGlobals.sdkUser.id) {
                BrotherUserGuard.checkShoppingCardStore(userId)
                // Returns true at once; when the array must be fetched first, the toast appears
                // later from the callback.
                return true
            }
        }
        return false
    }

    fun checkShoppingCardStore(userId: Int) {
        if (brotherUsers != null) {
            showCannotUseInOtherStores(userId)
        } else {
            queryBrotherUsers(null, object : ResponseCallback<Array<BrotherUser>> {
                override fun success(response: ApiRespondData<Array<BrotherUser>>) {
                    brotherUsers = response.result
                    showCannotUseInOtherStores(userId)
                }

                // A failed fetch leaves the cache null and shows the message without an account
                // name.
                override fun error(response: ApiRespondData<Array<BrotherUser>>) {
                    ManagerApp.getInstance().showToast(
                        R.string.shopping_card_cannot_use_in_other_stores
                    )
                }
            })
        }
    }

    /**
     * The request tag is prefix followed by queryBrotherUsers, e.g. prefix Pay gives
     * PayqueryBrotherUsers and a null prefix gives queryBrotherUsers alone.
     */
    fun queryBrotherUsers(
        prefix: String? = null,
        callback: ResponseCallback<Array<BrotherUser>>? = null
    ) {
        val url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/user/queryAllBrotherUsers")
        val params = ApiConfig.defaultParams
        val sb = StringBuilder()
        sb.append(prefix ?: "")
        sb.append("queryBrotherUsers")
        val tag = sb.toString()

        val request = ApiRequest(
            url,
            params,
            Array<BrotherUser>::class.java,
            tag,
            callback
        )
        request.setRetryPolicy(ApiRequest.newRetryPolicy5sNoRetry())
        ManagerApp.getRequestQueue().add(request)
    }

    /**
     * Needs brotherUsers to be set already; uses the account of the first entry whose userId
     * matches, else the short message.
     */
    private fun showCannotUseInOtherStores(userId: Int) {
        var title: String? = null
        for (brotherUser in brotherUsers!!) {
            if (brotherUser.userId == userId) {
                title = brotherUser.account
                break
            }
        }

        if (title != null) {
            val fullMsg = ManagerApp.getInstance().getString(
                R.string.shopping_card_cannot_use_in_other_stores_full, title
            )
            ManagerApp.getInstance().showToast(fullMsg)
        } else {
            ManagerApp.getInstance().showToast(
                R.string.shopping_card_cannot_use_in_other_stores
            )
        }
    }
}

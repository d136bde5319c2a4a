/*
 * Price kinds with display labels; the adapter matches them by ordinal, so the declaration order
 * matters.
 */
package cn.valririo.www.android_phone_pos.activity.outbound

//进货价 采购价 零售价 批发价
enum class PriceType(val aliasName: String) {
    LAST_BUY_PRICE("上次进货价"),
    PURCHASE_PRICE("商品进货价"),
    SELL_PRICE("商品销售价"),
    WHOLESALE_PRICE("商品批发价")
}

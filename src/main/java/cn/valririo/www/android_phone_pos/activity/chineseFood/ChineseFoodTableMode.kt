package cn.valririo.www.android_phone_pos.activity.chineseFood

/**
 * Table screen modes; the inline comments give each mode's meaning.
 */
enum class ChineseFoodTableMode {

    Normal,//普通
    TurnDishes,//转菜

    SplitTable,//分台
    CombineTable,//并台

    ExchangeTable, //换台
}

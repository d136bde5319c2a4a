/*
 * Picks which unit a product dialog should offer as tags and which one to preselect. A unit
 * already chosen in the cart takes priority and becomes the only tag. Otherwise all of the
 * product's units are offered, and the selection falls back from a unit matching productUnitUid to
 * the base unit.
 */
@file:JvmName("ProductUnitSelectorKt")

package cn.valririo.www.product

import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkProductUnit

/**
 * 查找有多单位时的要买入的单位、商品单位tag列表
 *
 * @param useCheckUnit 使用购物车已选单位，dialog变化会根据不同购物车单位
 * @see [SdkProductUnit]
 * @return : [tagUnits, selectedUnit]
 */
fun Product.selectUnit(useCheckUnit: Boolean = true): Pair<List<SdkProductUnit>, SdkProductUnit?> {
    // Stays null when no cart unit is used and the product's unit list is empty.
    var selectedUnit: SdkProductUnit? = null
    //1. 购物车已选单位
    val checkUnit = if (useCheckUnit) sdkProduct.checkUnit else null

    //dialog里的tag列表
    val tagUnits: List<SdkProductUnit>

    if (checkUnit != null) {
        // 已选单位时，tag列表只含该单位
        tagUnits = ArrayList<SdkProductUnit>(1).apply { add(checkUnit) }
        selectedUnit = checkUnit
    } else {
        // sdkProductUnits must be non-null on this path, since the !! throws otherwise.
        tagUnits = sdkProduct.sdkProductUnits!!
        if (tagUnits.isNotEmpty()) {
            AppLog.printLong("productUnitUid = $productUnitUid")
            //2. 商品选中单位
            if (productUnitUid != null && productUnitUid != 0L) {
                for (tag in tagUnits) {
                    if (tag.syncProductUnit.uid == productUnitUid) {
                        selectedUnit = tag
                        break
                    }
                }

                if (selectedUnit == null) {
                    selectedUnit = sdkProduct.baseUnit
                }

            } else {
                //3. 默认基本单位
                selectedUnit = sdkProduct.baseUnit
            }
        }
    }

    AppLog.printLong("selectedUnit = $selectedUnit")
    if (selectedUnit != null) {
        AppLog.printLong("selectedUnit.name = ${selectedUnit.syncProductUnit.name}")
    }

    // The first value is always the tag list, and the second may be null.
    return Pair(tagUnits,selectedUnit)
}

/*
 * Shows recent product price schedule details once the window first gets focus. When the detail
 * query returns anything, every schedule is marked executed and the price schedule count is
 * updated before the list is built, so the work is done once the user has seen the details. With
 * an empty result nothing is set up and the screen stays empty. Each row shows the product name,
 * barcode, old and preset sell prices with the currency symbol, and the execution time.
 */
package cn.valririo.www.android_phone_pos.activity.message

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.db.ProductPriceScheduleDao
import cn.valririo.www.db.ProductPriceScheduleDetailDao
import cn.valririo.www.message.MessageHelper
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.ProductPriceScheduleDetailVo
import kotlinx.android.synthetic.main.activity_message_product_price_schedule.*

class MessageProductProductScheduleActivity : BaseActivity() {

    // Replaced by the query result in initOnFirstFocus; the adapter reads the list assigned there.
    private var scheduleDetails: MutableList<ProductPriceScheduleDetailVo> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_message_product_price_schedule)
    }

    // Work is done here rather than in onCreate; the result of the base method is returned
    // unchanged.
    override fun initOnFirstFocus(): Boolean {
        scheduleDetails = ProductPriceScheduleDetailDao.getInstance().queryRecentDetails()
        if (ListUtils.isNotEmpty(scheduleDetails)) {
            // Reached only when details were found; all schedules are marked executed before the
            // count is updated.
            ProductPriceScheduleDao.getInstance().markAllExecuted()
            MessageHelper.updateProductPriceScheduleCount()

            data_rv.setLayoutManager(LinearLayoutManager(currentActivity))
            data_rv.addItemDecoration(RecyclerViewItemDecoration(
                    UiHelper.getThemeAttrData(currentActivity, R.attr.gray08), 2, UiHelper.getDimen(R.dimen.dp_20)))
            data_rv.setAdapter(object : CommonRecyclerViewAdapter<ProductPriceScheduleDetailVo>(currentActivity,
                    scheduleDetails, R.layout.item_message_product_price_schedule) {
                override fun convert(viewHolder: ViewHolder, o: ProductPriceScheduleDetailVo, position: Int) {
                    bindScheduleDetail(viewHolder, o, position)
                }

                protected fun bindScheduleDetail(viewHolder: ViewHolder, item: ProductPriceScheduleDetailVo, position: Int) {
                    viewHolder.setText(R.id.name_tv, item.productName)
                    viewHolder.setText(R.id.barcode_tv, item.productBarcode)
                    // Both prices go through NumberUtil2.formatDecimal and get the currency symbol
                    // in front.
                    viewHolder.setText(R.id.original_sell_price_tv,
                            CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(item.oldSellPrice))
                    viewHolder.setText(R.id.preset_sell_price_tv,
                            CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(item.presetPrice))
                    viewHolder.setText(R.id.execution_time_tv, item.executionTime)
                }
            })
        }

        return super.initOnFirstFocus()
    }
}

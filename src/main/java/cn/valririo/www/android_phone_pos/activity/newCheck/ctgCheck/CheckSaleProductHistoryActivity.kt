/*
 * Shows a product's sale and return history during a stock check. onCreate reads the product and
 * its sold quantity from the launching intent, fills the header and loads the cover image. It then
 * queries the product's ticket items under the current stock-taking plan and hands the cursor to
 * HistoryAdapter, which formats one row per record. onDestroy swaps the adapter's cursor for null
 * so the cursor is closed with the screen.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.TicketItemSimpleInfoForStockTakingDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.util.DateUtil
import cn.valririo.www.vo.SdkProduct
import kotlinx.android.synthetic.main.activity_check_sale_product_history.*
import kotlinx.android.synthetic.main.adapter_check_sale_product_history.view.*

class CheckSaleProductHistoryActivity : BaseActivity() {

    companion object

    private lateinit var sdkProduct: SdkProduct

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_check_sale_product_history)
        title_tv.setText(R.string.stock_check_sale)

        // Both extras are cast without a null check, so the caller must supply "sdkProduct" as a
        // serializable SdkProduct and "sellQty" as a String, or onCreate throws.
        sdkProduct = intent.getSerializableExtra("sdkProduct") as SdkProduct
        var sellQty = intent.getStringExtra("sellQty") as String

        product_name_tv.text = sdkProduct.name
        barcode_tv.text = sdkProduct.barcode
        sell_qty_tv.text = sellQty

        val cover = sdkProduct.cover
        // The image URL is the API base URL plus the cover's relative path; without a path a null
        // URL is passed, and both branches set the same default and error background.
        if (cover?.path != null) {
            val url = ApiConfig.getBaseUrl() + cover.path
            cover_niv.setImageUrl(url, ManagerApp.getImageLoader())
            cover_niv.setDefaultImageResId(UiHelper.getProductSmallBg())
            cover_niv.setErrorImageResId(UiHelper.getProductSmallBg())
        } else {
            cover_niv.setImageUrl(null, ManagerApp.getImageLoader())
            cover_niv.setDefaultImageResId(UiHelper.getProductSmallBg())
            cover_niv.setErrorImageResId(UiHelper.getProductSmallBg())
        }

        // bindView reads columns by index, so the column order returned by queryProductSells must
        // match the indexes used there.
        lv.adapter = HistoryAdapter(this, TicketItemSimpleInfoForStockTakingDao.queryProductSells(sdkProduct, StockTakingManager.currentPlan))
    }

    override fun onDestroy() {
        (lv.adapter as? CursorAdapter)?.changeCursor(null)
        super.onDestroy()
    }

    // Declared inner so rows can use the activity's getString for labels.
    inner class HistoryAdapter(context: Context, cursor: Cursor) : CursorAdapter(context, cursor) {

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            return inflater.inflate(R.layout.adapter_check_sale_product_history, parent, false)
        }

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            // type 1 marks a deleted receipt, shown with its deletion time
            val type = cursor.getInt(3)
            // userType 1 is labelled as a return and drawn red, any other value as a sale; for
            // example type 1 with userType 0 gives the sale label plus the receipt-deleted suffix
            // in red, dated from column 1.
            val userType = cursor.getInt(2)
            var action = if (userType == 1) getString(R.string.menu_product_back) else getString(R.string.menu_sell)

            if (type == 1) {
                view.datetime_tv.text = DateUtil.formatMonthDaySlash(cursor.getString(1))
                view.action_tv.text = action + getString(R.string.receipt_del)
                view.action_tv.setTextColor(UiHelper.getColor(R.color.themeRed))
            } else {
                view.datetime_tv.text = DateUtil.formatMonthDaySlash(cursor.getString(0))
                view.action_tv.text = action
                if (userType == 1) {
                    view.action_tv.setTextColor(UiHelper.getColor(R.color.themeRed))
                } else {
                    view.action_tv.setTextColor(UiHelper.getColor(R.color.gray02))
                }
            }

            // Columns 6 and 7 are joined with two spaces, column 5 fills the serial number and
            // column 4 the item quantity.
            view.cashier_info_tv.text = cursor.getString(6) + "  " + cursor.getString(7)
            view.sn_tv.text = cursor.getString(5)
            view.item_sell_qty_tv.text = cursor.getString(4)

            var batchNo = cursor.getString(9)
            // A null or empty batch number hides the line with GONE so it takes no space; the text
            // is cleared as well so a recycled row never shows a previous batch.
            if (!batchNo.isNullOrEmpty()) {
                view.batch_no_tv.text = getString(R.string.batch_no_ph, batchNo)
                view.batch_no_tv.visibility = View.VISIBLE
            } else {
                view.batch_no_tv.text = ""
                view.batch_no_tv.visibility = View.GONE
            }
        }
    }
}

/*
 * Keeps local product stock-occupation data in step with the server for orders. addStockOccupation
 * stores one occupation detail per product in the local database and posts those details. On
 * success it marks them sent and asks the server for the current occupation of those products. The
 * query methods send that same request for given products, orders or recent table orders.
 * StockOccupationListener handles every query reply, saving occupation rows and updating product
 * stock, and getOccupiedQuantity2 reads those saved rows back. All network calls are queued on the
 * app request queue and return before any reply arrives.
 */
package cn.valririo.www.hostclient.convert

import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.ProductStockOccupationDao
import cn.valririo.www.db.ProductStockOccupationDetailDao
import cn.valririo.www.db.SelfServiceOrderDao
import cn.valririo.www.db.SelfServiceOrderItemDao
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.hostclient.objects.ProductStockResponse
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import com.android.volley.Response
import java.math.BigDecimal

object StockOccupationApi {

    // 增加扣减库存
    // @param orderSn 订单号
    // @param functionType 功能类型
    // @param occupationStatus 库存占用状态
    // @param productList 商品列表
    @JvmStatic
    fun addStockOccupation(orderSn: String, functionType: Int, occupationStatus: Int, productList: List<Product>) {
        // Returns early unless sync is on, ignore is off and the feature flag is set; the same
        // three checks guard each public network method.
        if (!AppConfig.syncStockOccupation) {
            return
        }
        if (AppConfig.ignoreStockOccupation) {
            return
        }
        if (!FeatureFlags.isStockOccupationSupported()) {
            return
        }
        // One timestamp is shared by every detail row of this call.
        val nowStr = DateUtil.getDateTimeWithMillisNow()
        val productUidList = ArrayList<Long>(productList.size)
        val occupationDetailList = ArrayList<ProductStockOccupationDetail>(productList.size)
        for (product in productList) {
            // 跳过特殊uid的商品
            if (product.sdkProduct.uid == 999912388869479999L) {
                continue
            }
            productUidList.add(product.sdkProduct.uid)
            occupationDetailList.add(buildOccupationDetail(product, orderSn, occupationStatus, functionType, nowStr))
        }
        // An empty product list, or one holding only the skipped uid, writes nothing and sends
        // nothing.
        if (occupationDetailList.isEmpty()) {
            return
        }

        // Rows are stored with state 0 before the request. If the request fails or the reply is
        // not a success, they stay in the local database with that state.
        ProductStockOccupationDetailDao.insertAll(occupationDetailList)

        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productStock/addStockOccupation")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["productStockOccupationDetailList"] = occupationDetailList

        @Suppress("UNCHECKED_CAST")
        val request = ApiRequest(url, params, null as Class<Any>?, "pos/v1/productStock/addStockOccupation")
        request.setSuccessListener { t ->
            if (t.isSuccess) {
                // Success marks the stored rows with state 1. It then queries occupation for the
                // same order and product uids, so the local figures reflect the new occupation.
                ProductStockOccupationDetailDao.updateStates(occupationDetailList, 1)
                requestStockOccupation(orderSn, productUidList)
            }
        }

        ManagerApp.getRequestQueue().add(request)
    }

    /**
     * Unlike addStockOccupation, this sends every product uid, including the one skipped there;
     * the reply goes to StockOccupationListener.
     */
    @JvmStatic
    fun queryStockOccupationByProducts(orderSn: String, productList: List<Product>) {
        if (!AppConfig.syncStockOccupation) {
            return
        }
        if (AppConfig.ignoreStockOccupation) {
            return
        }
        if (!FeatureFlags.isStockOccupationSupported()) {
            return
        }
        val productUidList = ArrayList<Long>(productList.size)
        for (product in productList) {
            productUidList.add(product.sdkProduct.uid)
        }
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productStock/queryStockOccupation")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["orderSn"] = orderSn
        params["productUidList"] = productUidList
        val request = ApiRequest<Any>(url, params, ProductStockResponse::class.java, "pos/v1/productStock/queryStockOccupation")
        request.setSuccessListener(StockOccupationListener)
        ManagerApp.getRequestQueue().add(request)
    }

    /**
     * Reads only the local occupation table and does not check syncStockOccupation. Returns the
     * first matching row's occupiedQuantity. It returns zero when there is no row, when that value
     * is null, or when either guard is off.
     */
    @JvmStatic
    fun getOccupiedQuantity2(productUid: Long): BigDecimal {
        if (AppConfig.ignoreStockOccupation) {
            return BigDecimal.ZERO
        }
        if (!FeatureFlags.isStockOccupationSupported()) {
            return BigDecimal.ZERO
        }
        val selection = "productUid=?"
        val selectionArgs = arrayOf(productUid.toString())
        val occupations = ProductStockOccupationDao.queryByCondition(selection, selectionArgs)
        return if (occupations.isNotEmpty()) {
            occupations[0].occupiedQuantity ?: BigDecimal.ZERO
        } else {
            BigDecimal.ZERO
        }
    }

    /**
     * Sends one request per order, carrying that order's item product uids; an order with no items
     * still sends an empty list.
     */
    @JvmStatic
    fun queryStockOccupationByOrders(orders: List<ProductOrderAndItems>) {
        if (!AppConfig.syncStockOccupation) {
            return
        }
        if (AppConfig.ignoreStockOccupation) {
            return
        }
        if (!FeatureFlags.isStockOccupationSupported()) {
            return
        }
        for (order in orders) {
            val orderNo = order.orderNo
            val orderItems = order.orderItems
            val productUidList = ArrayList<Long>(orderItems.size)
            for (item in orderItems) {
                productUidList.add(item.productUid)
            }
            requestStockOccupation(orderNo, productUidList)
        }
    }

    /**
     * Takes up to count self-service orders that have a table name and sends one request per order
     * that has items; orders without items are skipped.
     */
    @JvmStatic
    fun queryTableOrderStockOccupation(count: Int) {
        if (!AppConfig.syncStockOccupation) {
            return
        }
        if (AppConfig.ignoreStockOccupation) {
            return
        }
        if (!FeatureFlags.isStockOccupationSupported()) {
            return
        }
        val selection = "restaurantTableName IS NOT NULL"
        val orders = SelfServiceOrderDao.getInstance().queryWithLimit(selection, null, count)
        if (orders.isNotEmpty()) {
            for (order in orders) {
                val orderNo = order.orderNo
                val itemSelection = "orderNo=?"
                val itemSelectionArgs = arrayOf(orderNo)
                val orderItems = SelfServiceOrderItemDao.getInstance().query(itemSelection, itemSelectionArgs)
                if (orderItems.isNotEmpty()) {
                    val productUidList = ArrayList<Long>(orderItems.size)
                    for (item in orderItems) {
                        productUidList.add(item.productUid)
                    }
                    requestStockOccupation(orderNo, productUidList)
                }
            }
        }
    }

    // 批量查询库存占用状态
    private fun requestStockOccupation(orderSn: String, productUidList: List<Long>?) {
        // Used by the follow-up in addStockOccupation and by the order-based queries. It has no
        // guards of its own, so its callers check the flags first.
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productStock/queryStockOccupation")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["orderSn"] = orderSn
        params["productUidList"] = productUidList as Any
        val request = ApiRequest<Any>(url, params, ProductStockResponse::class.java, "pos/v1/productStock/queryStockOccupation")
        request.setSuccessListener(StockOccupationListener)
        ManagerApp.getRequestQueue().add(request)
    }

    /**
     * Each detail gets a fresh uid, the current account's userId and the product's qty.
     * commodityUid is left null, and state starts at 0, which the success path in
     * addStockOccupation changes to 1.
     */
    private fun buildOccupationDetail(
        product: Product,
        orderSn: String,
        occupationStatus: Int,
        functionType: Int,
        nowStr: String
    ): ProductStockOccupationDetail {
        val uid = NumberUtil2.generateUid()
        val userId = AppGlobals.valririoAccount.userId
        val productUid = product.sdkProduct.uid
        val quantity = product.qty
        return ProductStockOccupationDetail(
            uid, // uid
            userId, // userId
            productUid, // productUid
            null, // commodityUid
            functionType, // functionType
            occupationStatus, // occupationStatus
            orderSn, // orderSn
            quantity, // quantity
            nowStr, // datetime
            0 // state
        )
    }

    /**
     * One listener with no state serves every query request. A failed reply is ignored. On success
     * the result is cast to ProductStockResponse, and its occupation list and product stock list
     * are each applied only when not null, independently of each other.
     */
    private object StockOccupationListener : Response.Listener<ApiRespondData<Any>> {
        override fun onResponse(response: ApiRespondData<Any>) {
            if (!response.isSuccess) {
                return
            }
            val stockResponse = response.result as ProductStockResponse
            val stockList = stockResponse.productStockList
            stockList?.let {
                ProductStockOccupationDao.saveAll(it)
            }
            val productStocks = stockResponse.productStocks
            productStocks?.let {
                ProductDao.getInstance().batchUpdateStock(it)
            }
        }
    }
}

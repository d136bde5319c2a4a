/*
 * Builds product-related HTTP requests and adds them to the shared Volley request queue from
 * ManagerApp, and writes server sync results into the local database. Most request methods copy
 * ApiConfig.defaultParams into a fresh map, add their own fields, wrap the map in an ApiRequest or
 * HttpRequest and enqueue it. Responses come back asynchronously, matched by request tag or
 * delivered to the given ApiCallback. The three image update/delete calls serialize their
 * parameters with Gson and sign that JSON with the account password before sending.
 * applySyncResults works synchronously: inside one database transaction it clears local rows tied
 * to each incoming result, then persists the result through SyncService.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.text.TextUtils
import cn.garravan.valririo.sync.SyncDefinitionItemExecuteResult
import cn.garravan.valririo.sync.SyncService
import cn.garravan.valririo.sync.entity.SyncProduct
import cn.garravan.valririo.sync.entity.SyncProductColorSizeBase
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.garravan.valririo.sync.entity.SyncProductImage
import cn.garravan.valririo.sync.entity.SyncProductUnitExchange
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.db.ProductCommonAttributeDao
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.ProductImageDao
import cn.valririo.www.db.ProductUnitExchangeDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiFutureRequest
import cn.valririo.www.http.callback.ApiCallback
import cn.valririo.www.http.callback.HttpRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.http.vo.SyncData
import cn.valririo.www.util.CryptoUtil
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.EditProductImageResponse
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductGuess
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.SdkProductSpuImage

import com.android.volley.toolbox.RequestFuture
import com.tencent.wcdb.database.SQLiteConstraintException

/**
 * 商品相关网络请求集合
 */
class ProductRequests {
    /**
     * Members are called on the class without an instance. Every request method returns as soon as
     * its request is queued; only uploadImage hands back something the caller can wait on.
     */
    companion object {

        /**
         * 新增或更新商品
         */
        fun insertOrUpdateProducts(
            sdkProducts: ArrayList<SdkProduct>,
            requestTag: String
        ) {
            val url = ApiConfig.buildUrl("auth/pad/products/insertorupdate/")
            // The defaults are copied into a new HashMap, so keys added below stay on this request
            // and never leak into the shared ApiConfig.defaultParams.
            val params = HashMap(ApiConfig.defaultParams)
            params["sdkProducts"] = sdkProducts
            // Any one of these three flags sets both cover keys. For example, isCoverProductTag
            // alone still sends coverProductAttributes = 1.
            if (FeatureFlags.isCoverTagMapping() ||
                FeatureFlags.isCoverAttributes() ||
                FeatureFlags.isCoverProductTag()
            ) {
                params["coverProductTagMapping"] = 1
                params["coverProductAttributes"] = 1
            }
            // These two flags add only coverProductAttributes. With only isCoverAttributesExt
            // true, coverProductTagMapping is not sent at all.
            if (FeatureFlags.isCoverAttributesExt() || FeatureFlags.isCoverAttributesPlus()) {
                params["coverProductAttributes"] = 1
            }
            // One product with a non-empty extBarcode is enough, so the loop stops at the first
            // hit. An empty list, or one where every extBarcode is null or empty, leaves the key
            // out.
            for (product in sdkProducts) {
                if (!TextUtils.isEmpty(product.extBarcode)) {
                    params["coverProductExtBarcode"] = 1
                    break
                }
            }
            // No response class is given, so the caller sees the outcome only through requestTag.
            val request = ApiRequest<Any>(url, params, null, requestTag)
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * 按条码上传商品图片
         */
        fun uploadBarcodeImage(
            barcode: String,
            imagePath: String,
            requestTag: String
        ) {
            // The barcode and account go into the query string, into params (barcode only) and
            // into the last constructor argument. Keep all three in step when changing any of
            // them.
            val url = ApiConfig.buildUrl(
                ApiConfig.baseUrl,
                "pos/v1/image/sendproductimage"
            ) + "?barcode=" + barcode + "&account=" + AppGlobals.valririoAccount.account
            val params = HashMap(ApiConfig.defaultParams)
            params["barcode"] = barcode
            val request = ApiRequest(
                url, params,
                EditProductImageResponse::class.java,
                requestTag,
                "barcode=" + barcode + "&account=" + AppGlobals.valririoAccount.account
            )
            // Attaches the local file at imagePath under the part name "uploadImage". The upload
            // methods further down use "uploadImages" instead.
            request.setFileInfo("uploadImage", "uploadImage.jpg", imagePath, "image/jpg")
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * 根据条码获取商品猜测信息
         */
        fun guessProduct(barcode: String, requestTag: String) {
            val url = ApiConfig.buildUrl("auth/pad/productguess/get/")
            val params = HashMap(ApiConfig.defaultParams)
            params["barcode"] = barcode
            val request = ApiRequest(url, params, SdkProductGuess::class.java, requestTag)
            // Replaces the default retry policy for this lookup only; the other requests keep
            // whatever ApiRequest uses by default.
            request.setRetryPolicy(ApiRequest.newRetryPolicy10sNoRetryAlt())
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * 根据名字查询颜色尺码属性
         */
        fun queryColorSizeBase(name: String, type: Int, requestTag: String) {
            // Uses syncBaseUrl rather than baseUrl, as addColorSizeBase and querySyncByProductUids
            // also do.
            val url = ApiConfig.buildUrl(
                ApiConfig.syncBaseUrl,
                "pos/v1/product/queryProductColorSizeBaseByName"
            )
            val params = HashMap(ApiConfig.defaultParams)
            params["name"] = name
            params["type"] = type
            val request = ApiRequest(url, params, SyncProductColorSizeBase::class.java, requestTag)
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * 根据名字添加属性信息
         */
        fun addColorSizeBase(name: String, type: Int, requestTag: String) {
            val url = ApiConfig.buildUrl(
                ApiConfig.syncBaseUrl,
                "pos/v1/product/addProductColorSizeBaseByName"
            )
            val params = HashMap(ApiConfig.defaultParams)
            params["name"] = name
            params["type"] = type
            val request = ApiRequest(url, params, SyncProductColorSizeBase::class.java, requestTag)
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * 更新主图信息
         */
        fun updateProductImageCover(uid: Long, isCover: Boolean, requestTag: String) {
            // The path is joined straight onto baseUrl without buildUrl, so baseUrl must already
            // end with a separator for this to form a valid path.
            val url = ApiConfig.baseUrl + "pos/v1/image/updateProductImage"
            val params = HashMap(ApiConfig.defaultParams)
            params["productImageUid"] = uid
            params["isCover"] = isCover
            val request = ApiRequest<Any>(url, params, null, requestTag)
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * 更新SPU商品图片
         */
        fun updateSpuImages(
            productSpuImages: ArrayList<SdkProductSpuImage>,
            listener: ApiCallback
        ) {
            val url = ApiConfig.buildUrl(
                ApiConfig.baseUrl, "pos/v1/image/UpdateProductSpuImages"
            )
            val parameters = HashMap<String, Any?>(ApiConfig.defaultParams)
            parameters["productSPUImages"] = productSpuImages
            // The signature covers exactly this JSON text. Any change to parameters after this
            // line would not be reflected in extraBody.
            val bodyParams = JsonUtil.getGson().toJson(parameters)
            // Keyed with the current account's password, so the account must be loaded before this
            // runs.
            val extraBody = CryptoUtil.sign(bodyParams, AppGlobals.valririoAccount.password)
            val request = HttpRequest<Any>(
                url, parameters, null, null,
                extraBody, listener
            )
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * 更新商品图片
         */
        fun updateProductImages(
            productImages: ArrayList<SdkProductImage>,
            listener: ApiCallback
        ) {
            val url = ApiConfig.buildUrl(
                ApiConfig.baseUrl, "pos/v1/image/UpdateProductImages"
            )
            val parameters = HashMap<String, Any?>(ApiConfig.defaultParams)
            parameters["productImages"] = productImages
            // Same serialize-then-sign order as updateSpuImages, here over the productImages list.
            val bodyParams = JsonUtil.getGson().toJson(parameters)
            val extraBody = CryptoUtil.sign(bodyParams, AppGlobals.valririoAccount.password)
            val request = HttpRequest<Any>(
                url, parameters, null, null,
                extraBody, listener
            )
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * 删除商品图片
         */
        fun deleteProductImages(imageUids: ArrayList<Long>, listener: ApiCallback) {
            val url = ApiConfig.buildUrl(
                ApiConfig.baseUrl, "pos/v1/image/DeleteProductImages"
            )
            val parameters = HashMap<String, Any?>(ApiConfig.defaultParams)
            parameters["uids"] = imageUids
            // The uids list is signed the same way; an empty list is still sent and signed.
            val bodyParams = JsonUtil.getGson().toJson(parameters)
            val extraBody = CryptoUtil.sign(bodyParams, AppGlobals.valririoAccount.password)
            val request = HttpRequest<Any>(
                url, parameters, null, null,
                extraBody, listener
            )
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * 商品图片上传（带回调）
         */
        fun uploadImageWithListener(
            savePath: String,
            imagePath: String,
            listener: ApiCallback
        ) {
            // buildUrl must return text ending in "?path=" so that savePath lands as that query
            // value, followed by the account.
            val url = ApiConfig.buildUrl(
                ApiConfig.baseUrl, "pos/v1/image/uploadimage?path="
            ) + savePath + "&account=" + AppGlobals.valririoAccount.account
            val params = HashMap(ApiConfig.defaultParams)
            // The tag repeats the query string, so two uploads to the same savePath by the same
            // account share a tag.
            val requestTag = "path=" + savePath + "&account=" + AppGlobals.valririoAccount.account
            val request = ApiRequest(
                url, params, EditProductImageResponse::class.java,
                requestTag, listener
            )
            // Uses the part name "uploadImages", matching uploadImage below and differing from
            // uploadBarcodeImage.
            request.setFileInfo("uploadImages", "uploadImage.jpg", imagePath, "image/jpg")
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * 商品图片上传，返回 RequestFuture 以便同步等待结果。
         *
         * @param savePath     图片保存路径（服务端）
         * @param imagePath    本地图片文件路径
         * @return RequestFuture
         */
        @JvmStatic
        fun uploadImage(
            savePath: String,
            imagePath: String
        ): RequestFuture<ApiRespondData<EditProductImageResponse>> {
            val url = ApiConfig.buildUrl(
                ApiConfig.baseUrl,
                "pos/v1/image/uploadimage?path="
            ) + savePath + "&account=" + AppGlobals.valririoAccount.account
            val params = HashMap(ApiConfig.defaultParams)
            val requestTag = "path=" + savePath + "&account=" + AppGlobals.valririoAccount.account
            // The future serves both as the request's listener and as the return value. get() on
            // it blocks until the response or error is delivered.
            val future = RequestFuture.newFuture<ApiRespondData<EditProductImageResponse>>()
            val request = ApiFutureRequest(
                url, params, EditProductImageResponse::class.java, future, requestTag
            )
            // The same part name, file name and MIME type as uploadImageWithListener, so the
            // server sees both uploads alike.
            request.setFileInfo("uploadImages", "uploadImage.jpg", imagePath, "image/jpg")
            ManagerApp.getRequestQueue().add(request)
            return future
        }

        /**
         * 通过多个商品uid来获取记录
         */
        fun querySyncByProductUids(productUids: List<Long>): ApiRequest<SyncData> {
            val url = ApiConfig.buildUrl(
                ApiConfig.syncBaseUrl, "pos/v1/productSync/queryByProductUids"
            )
            val params = HashMap(ApiConfig.defaultParams)
            // The uids are sent as one list, so a single request covers many products.
            params["productUids"] = productUids
            // Names the four tables whose rows should come back for those products; note the mixed
            // case of "productUnitExchange".
            val tables = ArrayList<String>()
            tables.add("product")
            tables.add("productcommonattribute")
            tables.add("productimage")
            tables.add("productUnitExchange")
            params["tables"] = tables
            // No tag is set. The request is returned after being queued so the caller keeps a
            // handle to it.
            val request = ApiRequest(url, params, SyncData::class.java, null)
            ManagerApp.getRequestQueue().add(request)
            return request
        }

        /**
         * 同步结果落库 — 在事务中将服务端返回的数据写入本地数据库。
         *
         * 写入前按 uid、productUid 或 barcode 处理本地已有记录。
         */
        fun applySyncResults(syncDefinitionItemExecuteResults: List<SyncDefinitionItemExecuteResult>) {
            // All entities in the list share one transaction, so either all of them are written or
            // none are.
            val db = ValririoDatabase.getDatabase()
            db.beginTransaction()
            try {
            for (syncDefinitionResult in syncDefinitionItemExecuteResults) {
                // Matched against the simple class names of the sync entities. A name that matches
                // no branch skips the clearing step but is still persisted below.
                val entityClassName = syncDefinitionResult.entityName
                if (entityClassName == SyncProduct::class.java.simpleName) {
                    // Finds which column holds "uid". For example, fields [name, uid, barcode]
                    // give idx 1, so each row's value is read from values[1]. If the column is
                    // missing, idx stays -1 and nothing is cleared.
                    var idx = -1
                    run {
                        var i = 0
                        for (field in syncDefinitionResult.result.fields) {
                            if (field.name == "uid") {
                                idx = i
                                break
                            }
                            i++
                        }
                    }
                    if (idx != -1) {
                        for (map in syncDefinitionResult.result.rowResults) {
                            // Row values are read as strings. A non-numeric uid makes toLong
                            // throw, which skips setTransactionSuccessful and rolls everything
                            // back.
                            val uid = map.values[idx] as String
                            // Runs toggleEnableByUid for each incoming uid before the rows are
                            // persisted.
                            ProductDao.getInstance().toggleEnableByUid(uid.toLong())
                        }
                    }
                } else if (entityClassName == SyncProductCommonAttribute::class.java.simpleName) {
                    var idx = -1
                    run {
                        var i = 0
                        for (field in syncDefinitionResult.result.fields) {
                            if (field.name == "productUid") {
                                idx = i
                                break
                            }
                            i++
                        }
                    }
                    if (idx != -1) {
                        for (map in syncDefinitionResult.result.rowResults) {
                            val uid = map.values[idx] as String
                            // Drops every local attribute of the product, so the persisted result
                            // replaces the old set instead of merging with it.
                            ProductCommonAttributeDao.getInstance().deleteByProductUid(uid.toLong())
                        }
                    }
                } else if (entityClassName == SyncProductImage::class.java.simpleName) {
                    var idx = -1
                    run {
                        var i = 0
                        for (field in syncDefinitionResult.result.fields) {
                            if (field.name == "barcode") {
                                idx = i
                                break
                            }
                            i++
                        }
                    }
                    if (idx != -1) {
                        for (map in syncDefinitionResult.result.rowResults) {
                            // The barcode is read as nullable and passed to deleteByBarcode
                            // unchanged, null included.
                            val barcode = map.values[idx] as String?
                            ProductImageDao.getInstance().deleteByBarcode(barcode)
                        }
                    }
                } else if (entityClassName == SyncProductUnitExchange::class.java.simpleName) {
                    var idx = -1
                    run {
                        var i = 0
                        for (field in syncDefinitionResult.result.fields) {
                            if (field.name == "productUid") {
                                idx = i
                                break
                            }
                            i++
                        }
                    }
                    if (idx != -1) {
                        for (map in syncDefinitionResult.result.rowResults) {
                            val productUid = map.values[idx] as String
                            // Clears all local unit exchanges of the product before the new ones
                            // are persisted.
                            ProductUnitExchangeDao.getInstance()
                                .deleteByProductUid(productUid.toLong())
                        }
                    }
                }

                // A constraint conflict ends the transaction unmarked, so the rows cleared above
                // are rolled back with it, and the caller gets the conflict.
                try {
                    // Runs for every entity, including names that matched no branch above.
                    SyncService.persistSelectResult(entityClassName, syncDefinitionResult.result)
                } catch (exception: SQLiteConstraintException) {
                    // The stack trace is printed and the same exception is rethrown, so logging
                    // does not swallow the failure.
                    exception.printStackTrace()
                    throw exception
                }
            }
            // This is reached only when every step above completed.
            db.setTransactionSuccessful()
            } finally {
                // Runs on every exit path, including exceptions. It commits only when
                // setTransactionSuccessful was reached and otherwise rolls back.
                db.endTransaction()
            }
        }
    }
}

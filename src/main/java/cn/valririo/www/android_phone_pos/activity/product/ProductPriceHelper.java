/*
 * Sets the buy price on a product's SdkProduct before use in a stock flow, and looks up whether
 * the product needs serial numbers. The price comes either from another local price field or from
 * a per-product cache in AppGlobals.bigDecimalSparseArray, filled from the server when empty. The
 * boolean result tells the caller whether to wait for ProductFlowOutCallback. fillEnableSn reads
 * the serial-number flag from the local attribute table once per product.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.api.StockFlowApi;
import cn.valririo.www.api.VipUserChecker;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductCommonAttributeDao;
import cn.valririo.www.http.ResponseCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductFlowOutPrice;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.List;

public class ProductPriceHelper {
    /**
     * Returns true only when a server fetch was started; the caller must then wait for
     * onPriceReady. On a failed fetch the callback is never invoked; only a toast is shown. Any
     * other path sets the price at once and returns false.
     */
    public static boolean applyFlowOutPrice(final BaseActivity activity, final Product product, final ProductFlowOutCallback callback) {
        SdkProduct sdkProduct = product.getSdkProduct();
        // The configured local price type is used only when a type is set and the user is not
        // VIP1800-eligible; otherwise the cached or server price is used.
        if (AppConfig.flowOutPriceType != null && !VipUserChecker.isVip1800Eligible(AppGlobals.syncUser.getUserType())) {
            //把商品重新设置价格
            if (!AppGlobals.sellingState.selectedProductList.contains(product)) {
                // Type 2 copies the sell price and type 3 copies sellPrice2 into the buy price.
                // This happens only for a product not already in the selected list, so a product
                // already added keeps its price.
                switch (AppConfig.flowOutPriceType) {
                    case 0:
                        // 设置商品进货价
                        sdkProduct.setBuyPrice(sdkProduct.getBuyPrice());
                        break;
                    case 1:
                        sdkProduct.setBuyPrice(sdkProduct.getBuyPrice());
                        break;
                    case 2:
                        sdkProduct.setBuyPrice(sdkProduct.getSellPrice());
                        break;
                    case 3:
                        sdkProduct.setBuyPrice(sdkProduct.getSellPrice2());
                        break;
                    default:
                        sdkProduct.setBuyPrice(sdkProduct.getBuyPrice());
                        break;
                }
            }
        } else {
            // When a cached price exists, it is written to the product and the method returns
            // false.
            BigDecimal flowOutPrice = AppGlobals.bigDecimalSparseArray.get(sdkProduct.getUid());
            // 没有已获取过的对应的进货价
            if (flowOutPrice == null) {
                // 商品增加进货价
                activity.showLoadingRes(R.string.get_flow_out_price);
                // Asks for a single uid. Every entry in the reply is still cached, but only the
                // entry matching this product is written to it.
                StockFlowApi.fetchBuyPrices(new Long[]{sdkProduct.getUid()}, new ResponseCallback<ProductFlowOutPrice[]>() {
                    @Override
                    public void success(ApiRespondData<ProductFlowOutPrice[]> apiRespondData) {
                        activity.dismissLoading();
                        ProductFlowOutPrice[] productFlowOutPrices = apiRespondData.getResult();
                        if (productFlowOutPrices != null) {
                            for (ProductFlowOutPrice flowOutPriceVO : productFlowOutPrices) {
                                AppGlobals.bigDecimalSparseArray.put(flowOutPriceVO.getProductUid(), flowOutPriceVO.getBuyPrice());
                                if (flowOutPriceVO.getProductUid() == product.getSdkProduct().getUid()) {
                                    product.getSdkProduct().setBuyPrice(flowOutPriceVO.getBuyPrice());
                                }
                            }
                        }
                        // Called even when the result is null, in which case the product keeps its
                        // previous buy price.
                        callback.onPriceReady(product);
                    }

                    @Override
                    public void error(ApiRespondData<ProductFlowOutPrice[]> apiRespondData) {
                        activity.dismissLoading();
                        activity.showToastTextShort(apiRespondData.getAllErrorMessage());
                    }
                });
                return true;
            }
            sdkProduct.setBuyPrice(flowOutPrice);
        }
        return false;
    }

    public static void fillEnableSn(Product product) {
        // Does nothing when the serial-number feature is off or the flag is already known.
        if (!FeatureFlags.isSnEnabled()) {
            return;
        }
        if (product.getEnableSn() == null) {
            String selection = "productUid=?";
            String[] selectionArgs = new String[1];
            selectionArgs[0] = product.getSdkProduct().getUid() + "";
            List<SyncProductCommonAttribute> attributes = ProductCommonAttributeDao.getInstance().query(selection, selectionArgs);
            // Uses the first matching attribute row. With no row, enableSn stays null, so the next
            // call queries the table again.
            if (ListUtils.isNotEmpty(attributes)) {
                product.setEnableSn(attributes.get(0).getEnableSN());
            }
        }
    }

    public interface ProductFlowOutCallback {
        void onPriceReady(Product product);
    }
}

/*
 * The last link of the chain: it adds the product to the sale and never calls a next handler. In
 * sell mode 13, with KDS enabled and bake results present, a product that has no KDS bake setting
 * first gets the saved one. Products with batches are added through the batch path; all others are
 * added with a recalculation. For a weighed product the current weighing data is then cleared.
 */
package cn.valririo.www.ticket.handler;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.mo.Product;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

// 最终处理：添加商品到销售列表
public class ProductSaleCallback extends SaleChainHandler {

    @Override
    public void handle(Product product) {
        addProduct(product);
    }

    @Override
    public void addProduct(Product product) {
        // 开启KDS，及时开单绑定KDS，商品未带上默认的KDS，默认回填上去
        if (AppGlobals.sellingState.sellMode == 13 && FeatureFlags.isKdsEnabled() && ListUtils.isNotEmpty(AppGlobals.kdsBakeResults)) {
            if (product.getBakeKds() == null) {
                var dic = AppSettings.loadKdsBake();
                product.setBakeKds(dic);
            }
        }

        if (ListUtils.isNotEmpty(product.getProductBatches())) {
            AppGlobals.sellingState.addProductWithBatches(product);
        } else {
            AppGlobals.sellingState.addProductWithRecalc(product);
        }

        // 称重商品：清空本次称重信息
        SdkProduct tempSdkProduct = product.getSdkProduct();
        // The reading is cleared after adding so the next weighed product does not reuse it. When
        // the configuration keeps the weight, the current weight, or zero if unset, is copied to
        // the kept weight first.
        if (tempSdkProduct.isWeighting()) {
            if (AppConfig.keepWeighPrice) {
                // 保留本次重量
                if (AppGlobals.sellingState.sellingData.currentWeight != null) {
                    AppGlobals.sellingState.sellingData.keptWeight = AppGlobals.sellingState.sellingData.currentWeight;
                } else {
                    AppGlobals.sellingState.sellingData.keptWeight = BigDecimal.ZERO;
                }
            }
            AppGlobals.sellingState.sellingData.weighInfo = null;
            AppGlobals.sellingState.sellingData.weighInfoExt = null;
            AppGlobals.sellingState.sellingData.currentWeight = null;
        }

    }
}

/*
 * A chain step that spreads a batch-tracked product's quantity across its sellable batches. When
 * batches are enabled both globally and for this product, it loads enabled batches with stock
 * above zero. It subtracts what the current sale already holds of each batch, then fills batches
 * in query order until the quantity is covered. A product that ends with no batches is refused
 * with a toast and the chain stops; every other product continues.
 */
package cn.valririo.www.ticket.handler;

import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductBatchDao;
import cn.valririo.www.db.ProductCommonAttributeDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkProductBatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品销售：为批次商品分配批次
 */
public abstract class ProductFinishListener extends SaleChainHandler {

    @Override
    public void handle(Product product) {
        // 【批次】
        if (FeatureFlags.isBatchEnabled() && ProductCommonAttributeDao.getInstance().isBatchEnabled(product.getSdkProduct().getUid())) {
            // 批次可销售
            var batches = ProductBatchDao.getInstance().querySdkBatches("productUid=? and enabled=? and currentStock>?", new String[]{product.getSdkProduct().getUid() + "", "1", "0"});
            if (ListUtils.isNotEmpty(batches)) {
                // 已选批次
                var sellingProductBatchQtys = new HashMap<Long, BigDecimal>();
                for (Product sp : AppGlobals.sellingState.sellingData.allProducts) {
                    if (!ListUtils.isNotEmpty(sp.getProductBatches())) {
                        continue;
                    }
                    for (var spb : sp.getProductBatches()) {
                        var qty = sellingProductBatchQtys.get(spb.getProductBatch().getUid());
                        if (qty == null) {
                            qty = spb.getQty();
                        } else {
                            qty = qty.add(spb.getQty());
                        }
                        sellingProductBatchQtys.put(spb.getProductBatch().getUid(), qty);
                    }
                }
                var leftQty = product.getQty();
                var usingBatches = new ArrayList<SdkProductBatch>();
                for (var bat : batches) {
                    var batQty = sellingProductBatchQtys.get(bat.getProductBatch().getUid());
                    if (batQty == null) {
                        batQty = BigDecimal.ZERO;
                    }
                    // Free stock is the current stock minus what the sale already uses; batches
                    // with none left are skipped.
                    var realBatchQty = bat.getProductBatch().getCurrentStock().subtract(batQty);
                    if (realBatchQty.compareTo(BigDecimal.ZERO) <= 0) {
                        continue;
                    }

                    // Example: quantity 5, and a first batch with 3 in stock and 1 already on the
                    // sale, gives 2 free; 2 is taken and 3 remain. A second batch with 10 free
                    // gives 3 minus 10, which is at most zero, so it takes the last 3 and the loop
                    // stops.
                    var tempLeftQty = leftQty.subtract(realBatchQty);
                    if (tempLeftQty.compareTo(BigDecimal.ZERO) <= 0) {
                        // The batch object from the query is changed in place to carry the
                        // quantity taken from it.
                        bat.setQty(leftQty);
                        usingBatches.add(bat);
                        break;
                    } else {
                        bat.setQty(realBatchQty);
                        usingBatches.add(bat);
                        leftQty = tempLeftQty;
                    }
                }
                // If the batches run out first, the product keeps only the batches filled so far.
                product.setProductBatches(usingBatches);
            }

            // When no sellable batch was found, the list is not set above, so this checks whatever
            // batches the product already carried.
            if (ListUtils.isEmpty(product.getProductBatches())) {
                ManagerApp.getInstance().showToast(R.string.no_batch_to_sale);
                return;
            }
        }

        nextHandler.handle(product);
    }
}

/*
 * Shows a product list in which each row carries a check mark when the product is in the shared
 * AppGlobals.produceProducts selection, and tapping a row toggles it. Adding a product first
 * resolves its case items into StockCost rows through loadStockCosts and stores them in
 * AppGlobals.stockCosts under the product uid. If any case item's product is not enabled, a toast
 * explains why and nothing is added. bindList must run before any tap, because toggleProduct
 * refreshes the productAdapter that bindList creates.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.CaseProductItemTable;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.view.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.StockCost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Toggles products in the shared AppGlobals.produceProducts selection. It keeps
 * AppGlobals.stockCosts paired with that selection by product uid.
 */
public class ProduceProductSelector {
    private ListView productLv;
    private CommonAdapter productAdapter;
    private List<SdkProduct> products;
    private BaseActivity activity;

    public ProduceProductSelector(BaseActivity activity, ListView productLv, List<SdkProduct> products) {
        this.activity = activity;
        this.productLv = productLv;
        this.products = products;
    }

    /**
     * Builds the row adapter over the list passed to the constructor and wires row taps to
     * toggleProduct.
     */
    public void bindList() {
        productAdapter = new CommonAdapter<SdkProduct>(activity, products, R.layout.adapter_produce_select_product) {
            @Override
            public void convert(ViewHolder holder, SdkProduct item, int position) {
                fillProductItem(holder, item, position);
            }

            public void fillProductItem(ViewHolder holder, SdkProduct product, int position) {
                // The row title is the product name with the summary appended after a dash, for
                // example "Cake-Large", or just "Cake" when the summary is empty.
                String attr = SellingManager.getProductSummary(product);
                StringBuilder sb = new StringBuilder(product.getName());
                if (!TextUtils.isEmpty(attr)) {
                    sb.append("-");
                    sb.append(attr);
                }
                holder.setText(R.id.product_name_tv, sb.toString());
                holder.setText(R.id.sell_price_tv, CurrencyConfig.currencySymbol + product.getSellPrice().toString());
                // The check state is read from the global selection on every redraw, so
                // notifyDataSetChanged after a toggle is enough to update it.
                holder.setSelect(R.id.check_iv, isSelected(product));
            }
        };
        productLv.setAdapter(productAdapter);
        productLv.setOnItemClickListener((parent, view, position, id) -> {
            toggleProduct(parent, view, position, id);
        });
    }

    private void toggleProduct(AdapterView parent, View view, int position, long id) {
        SdkProduct product = products.get(position);
        long uid = product.getUid();
        // Each toggle builds a new value object with quantity one and the base unit's sync uid
        // when there is one, so contains and remove depend on how ProduceProductVo compares
        // instances.
        ProduceProductVo vo = new ProduceProductVo(uid, BigDecimal.ONE, product);
        SdkProductUnit unit = product.getBaseUnit();
        if (unit != null) {
            SyncProductUnit curProductUnit = unit.getSyncProductUnit();
            if (curProductUnit != null) {
                vo.setProductUnitUid(curProductUnit.getUid());
            }
        }
        if (AppGlobals.produceProducts.contains(vo)) {
            AppGlobals.produceProducts.remove(vo);
            // The cost entry is dropped together with the selection so the two globals stay paired
            // by uid.
            AppGlobals.stockCosts.remove(uid);
        } else {
            ArrayList<StockCost> list = loadStockCosts(activity, uid);
            // A null list means a case item product is unusable; the toast was already shown, so
            // the selection and list stay unchanged.
            if (list == null) {
                return;
            } else {
                AppGlobals.stockCosts.put(vo.getProductUid(), list);
                AppGlobals.produceProducts.add(vo);
            }
        }
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Returns one StockCost per case item of the product with that uid, copying the item's product
     * uid, quantity and unit uid. A product with no case items yields an empty list, not null, so
     * it can still be selected. It returns null at the first item whose product is not enabled.
     */
    public static ArrayList<StockCost> loadStockCosts(BaseActivity activity, long uid) {
        ArrayList<SdkCaseProductItem> caseProductItems = CaseProductItemTable.getInstance().queryItems("caseProductUid=?", new String[]{uid + ""});
        ArrayList<StockCost> stockCosts = new ArrayList<>(caseProductItems.size());
        long caseItemProductUid;
        for (SdkCaseProductItem item : caseProductItems) {
            // 检测子产品的状态
            caseItemProductUid = item.getCaseItemProductUid();
            // Only when the enabled lookup fails is the product read again without that filter, to
            // choose the toast text.
            if (ProductDao.getInstance().findEnabledProduct(caseItemProductUid) == null) {
                SdkProduct caseItemProduct = ProductDao.getInstance().querySingleProduct("uid=?", new String[]{caseItemProductUid + ""});
                if (caseItemProduct != null) {
                    String productName = caseItemProduct.getName();
                    int productEnable = caseItemProduct.getEnable();
                    // Enable 0 means disabled and -1 means deleted; any other value returns null
                    // with no toast.
                    if (productEnable == 0) {
                        activity.showToastTextShort(activity.getString(R.string.has_been_disabled, productName));
                    } else if (productEnable == -1) {
                        activity.showToastTextShort(activity.getString(R.string.has_been_delete, productName));
                    }
                } else {
                    activity.showToastTextShort(activity.getString(R.string.product_cannot_be_found_by_uid, caseItemProductUid + ""));
                }
                // Rows already built for earlier items are discarded, because the caller treats
                // any failure as all-or-nothing.
                stockCosts.clear();
                return null;
            }

            StockCost stockCost = new StockCost();
            stockCost.setProductUid(caseItemProductUid);
            stockCost.setProductUnitQuantity(item.getCaseItemProductQuantity());
            stockCost.setProductUnitUid(item.getCaseItemProductUnitUid());
            stockCosts.add(stockCost);
        }
        // For two case items, A with quantity 2 and B with quantity 1, this returns two StockCost
        // rows carrying those quantities.
        return stockCosts;
    }

    /**
     * Matches by product uid alone, regardless of the quantity or unit stored in the selected
     * value object.
     */
    private boolean isSelected(SdkProduct product) {
        for (ProduceProductVo vo : AppGlobals.produceProducts) {
            if (vo.getProduct().getUid() == product.getUid()) return true;
        }
        return false;
    }
}

/*
 * Handles the scan-to-count flow of a stock-taking screen. A barcode is looked up, then sent to a
 * product picker, an out-of-scope or case-product screen, an already-checked prompt, a batch
 * selector or a direct count write. Counts are stored as SdkProductCK rows keyed by plan uid,
 * participant uid and product uid, using replaceCheck, or as batch stock items for batch products.
 * onActivityResult takes the results of the launched screens and feeds them back into the same
 * path, and counts are reported through the onProductChecked hook, which subclasses override.
 * currentProduct and autoAddFlag carry state from checkProduct, when it opens the already-checked
 * screen, to the result that comes back under request code 137.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncStockTakingItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingCommitHelper;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.lackCheck.PopProductHasChecked;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.ProductBrandDao;
import cn.valririo.www.db.ProductCheckDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.StockTakingPlanBatchStockItemDao;
import cn.valririo.www.db.StockTakingProductBatchItemDao;
import cn.valririo.www.db.StockTakingTempDao;
import cn.valririo.www.db.area.ProductAreaStockDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.ProductUnitUtil;
import cn.valririo.www.util.ClickGuard;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BaseCheckActivity extends BaseActivity {
    /**
     * Passed unchanged to both batch selector screens. The constructor sets it to false and
     * nothing in this class changes it.
     */
    protected boolean batchFlag;
    protected Product currentProduct;
    /**
     * The tag-sync flag of the scan that opened the already-checked screen, kept so that the 137
     * result can continue with the same flag.
     */
    protected boolean autoAddFlag;

    /**
     * When it is 1, scans also look up earlier counts (checked-stock map, existing check rows,
     * temp stock-taking items) and set an adjust type on the product.
     */
    public int checkMode;
    private ProductBrandDao productBrandDao = ProductBrandDao.getInstance();
    protected boolean ready = true;

    protected ProductCheckDao productCheckDao = ProductCheckDao.getInstance();
    protected StockTakingTempDao stockTakingTempDao = StockTakingTempDao.getInstance();

    public BaseCheckActivity() {
        batchFlag = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result carrying a "chooseProduct" extra goes through the normal check path as a plain
        // scan, not a tag sync.
        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                checkProduct(sdkProduct, false);
            }
        } else if (requestCode == 295) {
            if (resultCode == Activity.RESULT_OK) {
                List<Product> products = new ArrayList<>();
                boolean colorSizeBatchSelect = data.getBooleanExtra("colorSizeBatchSelect", false);
                // The result holds either a list of products under "colorSizeBatchProducts" or a
                // single one under "product". Each product is merged into its existing count by
                // addProduct and then reported.
                if (colorSizeBatchSelect) {
                    List<Product> colorSizeBatchProducts = (List<Product>) data.getSerializableExtra("colorSizeBatchProducts");
                    products.addAll(colorSizeBatchProducts);
                } else {
                    Product specificProduct = (Product) data.getSerializableExtra("product");
                    products.add(specificProduct);
                }
                for (Product product : products) {
                    addProduct(product);
                    onProductChecked(product, false);
                }
            }
        } else if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                SyncProductBatch productBatchUid = (SyncProductBatch) data.getSerializableExtra("productBatchUid");

                // Batch result: the entered quantity and unit become a plan batch stock item, and
                // the base-unit stock is converted from that quantity and unit.
                if (productBatchUid != null) {
                    SyncStockTakingPlanProductBatchStockItem stockItem = new SyncStockTakingPlanProductBatchStockItem();
                    stockItem.setStockTakingPlanUid(StockTakingManager.currentPlan.getUid());
                    stockItem.setParticipantUid(StockTakingManager.getParticipantUid());
                    stockItem.setProductUid(product.getSdkProduct().getUid());
                    stockItem.setProductBatchNo(productBatchUid.getBatchNo());
                    stockItem.setTakingStock(product.getQty());
                    stockItem.setTakingStockUnitUid(product.getProductUnitUid());
                    stockItem.setBaseUnitStock(ProductUnitUtil.toBaseUnitStock(productBatchUid.getProductUid(), stockItem.getTakingStockUnitUid(), stockItem.getTakingStock()));

                    // In mode 1, old stock is the new stock of the first matching batch item, with
                    // adjust type 2. If there is no such item, it is the batch's current stock
                    // with adjust type 1. Other modes take the current stock and set no adjust
                    // type.
                    if (checkMode == 1) {
                        ArrayList<SyncStockTakingProductBatchItem> productBatchItems = StockTakingProductBatchItemDao.getInstance().queryItems("productUid=? AND productBatchNo=?", new String[]{productBatchUid.getProductUid() + "", productBatchUid.getBatchNo()});
                        if (ListUtils.isNotEmpty(productBatchItems)) {
                            stockItem.setOldStock(productBatchItems.get(0).getNewStock());
                            stockItem.setAdjustType(2);
                        } else {
                            stockItem.setOldStock(productBatchUid.getCurrentStock());
                            stockItem.setAdjustType(1);
                        }
                    } else {
                        stockItem.setOldStock(productBatchUid.getCurrentStock());
                    }

                    // replaceItem overwrites any earlier count of the same batch rather than
                    // adding to it.
                    StockTakingPlanBatchStockItemDao.getInstance().replaceItem(stockItem);

                    // The product rebuilt from stock is not used in this branch; the call is made
                    // only for its effects.
                    StockTakingCommitHelper.buildProductFromStock(product.getSdkProduct(), checkMode);
                } else {
                    // A result without a batch saves the product itself as a check row. For plan
                    // type -9998 the row also gets the uid of the product's brand as its sync uid.
                    SdkProductCK productCK = product.productConvert2Ck(StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid());
                    if (StockTakingManager.currentPlan.getPlanType() == -9998) {
                        SdkProductBrand productBrand = productBrandDao.getBrandByProduct(productCK.getSdkProduct());
                        if (productBrand != null) {
                            productCK.setSyncUid(productBrand.getUid());
                        }
                    }
                    productCheckDao.replaceCheck(productCK);
                }

                // Reported as a popup result so that subclasses can tell it apart from direct
                // scans.
                onProductChecked(product, true);

            }
        } else if (requestCode == 137) {
            if (resultCode == Activity.RESULT_OK) {
                // The has-checked screen returns the product to continue with. It goes to the
                // batch check using the autoAddFlag kept from checkProduct, and is cleared
                // afterwards so that stale state does not leak into the next scan.
                currentProduct = (Product) data.getSerializableExtra("product");
                handleBatchProduct(currentProduct.getSdkProduct(), autoAddFlag);
                currentProduct = null;
            }
        } else if (requestCode == 238 || requestCode == 239) {
            // Nothing is refreshed unless the screen reports "hasModified". The product is rebuilt
            // from stock, and a null rebuild is skipped.
            if (resultCode == Activity.RESULT_OK && data.getBooleanExtra("hasModified", false)) {
                SdkProduct modifiedSdkProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");
                Product modifiedProduct = StockTakingCommitHelper.buildProductFromStock(modifiedSdkProduct, checkMode);
                if (modifiedProduct != null) {
                    onProductChecked(modifiedProduct, false);
                }
            }
        } else if (requestCode == 198) {
            // Reported whatever the result code is and with a null product, so overrides of
            // onProductChecked must accept null.
            onProductChecked(null, true);
        }
    }

    /**
     * Adds the given quantity to this participant's existing count for the product in the current
     * plan, or saves the quantity as given if there is none. Example: stored qty 3 and incoming
     * qty 2 are saved as 5.
     */
    public void addProduct(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        BigDecimal qty = product.getQty();

        List<SdkProductCK> result = productCheckDao.queryAllChecks("planUid=? AND participantUid=? AND uid=?", new String[]{StockTakingManager.currentPlan.getUid() + "", StockTakingManager.getParticipantUid() + "", sdkProduct.getUid() + ""});
        boolean hasChecked = ListUtils.isNotEmpty(result);
        if (hasChecked) {
            // From here on the stored record replaces the incoming product, so its unit and other
            // fields win. Only the quantity is summed.
            product = result.get(0).convertToProduct();
            product.setQty(product.getQty().add(qty));
        }

        // 设置基本单位
        if (product.getProductUnitUid() == null || product.getProductUnitUid() == 0) {
            SdkProductUnit sdkProductUnit = sdkProduct.getBaseUnit();
            if (sdkProductUnit != null && sdkProductUnit.getSyncProductUnit() != null) {
                product.setProductUnitUid(sdkProductUnit.getSyncProductUnit().getUid());
                product.setProductUnitName(sdkProductUnit.getSyncProductUnit().getName());
            }
        }

        // For plan type -9998 the brand uid, when a brand is found, is written as the sync uid
        // before the row is replaced.
        SdkProductCK productCK = product.productConvert2Ck(StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid());
        if (StockTakingManager.currentPlan.getPlanType() == -9998) {
            SdkProductBrand productBrand = productBrandDao.getBrandByProduct(sdkProduct);
            if (productBrand != null) {
                productCK.setSyncUid(productBrand.getUid());
            }
        }
        productCheckDao.replaceCheck(productCK);
    }

    /**
     * Empty barcodes and a null cursor return silently. Otherwise the number of matching rows
     * picks the path: none, exactly one, or several.
     */
    public void searchBarcode(String barcode) {
        if (TextUtils.isEmpty(barcode)) {
            return;
        }

        ProductDao dao = ProductDao.getInstance();
        Cursor cursor = dao.queryCategoryProductCursor(barcode, 1, 100, AppGlobals.sellingState.sellMode);
        if (cursor == null) {
            return;
        }

        // No match shows the not-found dialog and tells ClickGuard the scan failed. Any match
        // counts as a successful scan.
        if (cursor.getCount() == 0) {
            showProductNotFound(barcode);
            ClickGuard.onScanFailed();
        } else {
            ClickGuard.onScanSuccess();

            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                Product product = dao.readPosProduct(cursor);
                // Case products open their own screen. The cursor is closed here because the early
                // return skips the close at the end.
                if (product.getSdkProduct().getIsCaseProduct() == 1) {
                    ActivityLauncher.openIsCaseProduct(this, product);

                    cursor.close();
                    return;
                }

                // A single in-scope match is checked at once. An out-of-scope match opens a screen
                // given the plan type instead.
                if (StockTakingManager.isProductInScope(product)) {
                    checkProduct(product.getSdkProduct(), false);
                } else {
                    ActivityLauncher.openProductNotInScope(this, product, StockTakingManager.currentPlan.getPlanType());
                }
            } else {
                // Several matches open the product picker, prefilled with the scanned barcode. The
                // root category options are passed unless the plan type is 1.
                Intent intent = new Intent(this, PopProductSelectActivity.class);
                intent.putExtra("searchType", 1);
                intent.putExtra("preBarcode", barcode);
                if (StockTakingManager.currentPlan.getPlanType() != 1) {
                    intent.putExtra("categories", (Serializable) StockTakingManager.rootCategoryOptions);
                }
                intent.putExtra("target", 2);
                ActivityLauncher.openProductSelect(this, intent);
            }
        }

        cursor.close();
    }

    /**
     * isActive works as a guard so that repeated failed scans cannot stack several dialogs. It is
     * cleared while the dialog is shown, and each of the three callbacks sets it back.
     */
    protected void showProductNotFound(String barcode) {
        if (!isActive) {
            return;
        }
        isActive = false;

        String msg = getString(R.string.barcode_product_not_found, barcode);
        SimpleWarningDialogFragment dialogFragment = SimpleWarningDialogFragment.createWithMessage(msg);
        dialogFragment.setCancelText(getString(R.string.skip));
        dialogFragment.setOkText(getString(R.string.menu_product_add));
        dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onCancel() {
                isActive = true;
            }

            @Override
            public void onResult(Intent data) {
                isActive = true;

                // The add button opens the add screen directly if the logged-in cashier holds that
                // permission. Otherwise it asks for authorisation of the same permission id and
                // opens the screen only on success. Cancelling the auth dialog does nothing.
                if (AppGlobals.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
                    startAddProductByBarcode(barcode);
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1393235727077015344L});
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier actionCashier) {
                            startAddProductByBarcode(barcode);
                        }

                        @Override
                        public void onCancel() {
                            // do nothing
                        }
                    });
                    authDialogFragment.showFromActivity(BaseCheckActivity.this);
                }
            }

            @Override
            public void onConfirm() {
                isActive = true;
            }
        });
        dialogFragment.showFromActivity(this);
    }

    /**
     * Opens the product-add screen prefilled with the barcode that was not found. Subclasses may
     * override it.
     */
    protected void startAddProductByBarcode(String barcode) {
        ActivityLauncher.openProductAdd((Context) this, barcode);
    }

    /**
     * In mode 1, a product without an entry in the checked-stock map is looked up first in this
     * participant's check rows and then in the temp stock-taking items. The first hit opens the
     * already-checked screen and stops. Any other case goes straight to handleBatchProduct.
     */
    public void checkProduct(SdkProduct sdkProduct, boolean isProductOfTagSync) {
        if (checkMode == 1 && PopProductHasChecked.checkedStockMap.get(sdkProduct.getUid()) == null) {
            List<SdkProductCK> result = productCheckDao.queryAllChecks("planUid=? AND participantUid=? AND uid=?", new String[]{StockTakingManager.currentPlan.getUid() + "", StockTakingManager.getParticipantUid() + "", sdkProduct.getUid() + ""});
            if (ListUtils.isNotEmpty(result)) {
                currentProduct = result.get(0).convertToProduct();
                autoAddFlag = isProductOfTagSync;
                ActivityLauncher.openProductHasChecked(this, currentProduct);
                return;
            }

            // A temp item gives the product its new stock as the quantity, and its taking unit
            // when that unit is set and not 0. The unit name comes only if the unit is in the
            // global unit map.
            ArrayList<SyncStockTakingItem> items = stockTakingTempDao.queryItems("productUid=?", new String[]{sdkProduct.getUid() + ""});
            if (ListUtils.isNotEmpty(items)) {
                SyncStockTakingItem item = items.get(0);
                currentProduct = new Product(sdkProduct, item.getNewStock());
                Long takingStockUnitUid = item.getTakingStockUnitUid();
                if (takingStockUnitUid != null && takingStockUnitUid != 0) {
                    currentProduct.setProductUnitUid(takingStockUnitUid);
                    SyncProductUnit productUnit = AppGlobals.productUnitHashMap.get(takingStockUnitUid);
                    if (productUnit != null) {
                        currentProduct.setProductUnitName(productUnit.getName());
                    }
                }
                // Kept so that the 137 result can resume with the same tag-sync flag.
                autoAddFlag = isProductOfTagSync;
                ActivityLauncher.openProductHasChecked(this, currentProduct);
                return;
            }
        }

        handleBatchProduct(sdkProduct, isProductOfTagSync);
    }

    /**
     * A product is a batch product only if batching is enabled on it and at least one enabled
     * batch row exists. Otherwise it is counted by addProductRecord.
     */
    public void handleBatchProduct(SdkProduct sdkProduct, boolean isProductOfTagSync) {
        boolean isBatchProduct = ValririoDatabase.countRows("productcommonattribute pca JOIN productBatch pb ON (pca.productUid=pb.productUid AND pb.enabled=1)", "pca.productUid=? AND pca.enableBatch=1", new String[]{sdkProduct.getUid() + ""}) > 0;
        if (isBatchProduct) {
            // A stock already recorded in the checked-stock map replaces the product's stock
            // before the selector shows it.
            BigDecimal checkedStock = PopProductHasChecked.checkedStockMap.get(sdkProduct.getUid());
            if (checkedStock != null) {
                sdkProduct.setStock(checkedStock);
            }

            // Tag-sync scans and scan-add mode 0 use the default selector. The other modes use the
            // plain selector.
            if (isProductOfTagSync || AppConfig.scanAddMode == 0) {
                ActivityLauncher.openBatchAddSelectorDefault(this, sdkProduct, checkMode, batchFlag);
            } else {
                ActivityLauncher.openBatchAddSelector(this, sdkProduct, checkMode, batchFlag);
            }
        } else {
            addProductRecord(sdkProduct, isProductOfTagSync);
        }
    }

    /**
     * Two paths. Outside tag sync, with scan-add mode not 0, each scan adds one unit and saves at
     * once. Otherwise nothing is saved here, and the multi-check screen opens for manual entry,
     * whose result comes back under 238 or 239.
     */
    public void addProductRecord(SdkProduct sdkProduct, boolean isProductOfTagSync) {
        Product product = new Product(sdkProduct, null);

        if (!isProductOfTagSync && AppConfig.scanAddMode != 0) {
            List<SdkProductCK> result = productCheckDao.queryAllChecks("planUid=? AND participantUid=? AND uid=?", new String[]{StockTakingManager.currentPlan.getUid() + "", StockTakingManager.getParticipantUid() + "", sdkProduct.getUid() + ""});
            boolean hasChecked = ListUtils.isNotEmpty(result);
            // With an existing row the scan adds one to it. Example: stored qty 4 becomes 5.
            if (hasChecked) {
                product = result.get(0).convertToProduct();
                product.setQty(product.getQty().add(BigDecimal.ONE));
            }

            // In mode 1 with no row yet, a checked-stock map entry becomes the starting count plus
            // one, for example 7 becomes 8. The adjust type is 2 if a temp stock-taking item
            // exists for the product, and 1 otherwise.
            if (checkMode == 1 && !hasChecked) {
                BigDecimal checkedStock = PopProductHasChecked.checkedStockMap.get(sdkProduct.getUid());
                if (checkedStock != null) {
                    sdkProduct.setStock(checkedStock);
                    product = new Product(sdkProduct, checkedStock.add(BigDecimal.ONE));
                    hasChecked = true;
                }

                if (ListUtils.isNotEmpty(stockTakingTempDao.queryItems("productUid=?", new String[]{sdkProduct.getUid() + ""}))) {
                    product.setAdjustType(2);
                } else {
                    product.setAdjustType(1);
                }
            }
            // A product with no earlier count of any kind starts at 1.
            if (!hasChecked) {
                product.setQty(BigDecimal.ONE);
            }

            // 设置基本单位
            if (product.getProductUnitUid() == null || product.getProductUnitUid() == 0) {
                SdkProductUnit sdkProductUnit = sdkProduct.getBaseUnit();
                if (sdkProductUnit != null && sdkProductUnit.getSyncProductUnit() != null) {
                    product.setProductUnitUid(sdkProductUnit.getSyncProductUnit().getUid());
                    product.setProductUnitName(sdkProductUnit.getSyncProductUnit().getName());
                }
            }

            // Saved the same way as in addProduct (brand uid as sync uid for plan type -9998),
            // then reported as a direct scan.
            SdkProductCK about2saveProduct = product.productConvert2Ck(StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid());
            if (StockTakingManager.currentPlan.getPlanType() == -9998) {
                SdkProductBrand productBrand = productBrandDao.getBrandByProduct(sdkProduct);
                if (productBrand != null) {
                    about2saveProduct.setSyncUid(productBrand.getUid());
                }
            }
            productCheckDao.replaceCheck(about2saveProduct);

            onProductChecked(product, false);
        } else {
            // The manual path opens the screen with the stored row if there is one. In mode 1
            // without a row, it uses the checked-stock value, and sets the adjust type the same
            // way as in the auto path.
            List<SdkProductCK> result = productCheckDao.queryAllChecks("planUid=? AND participantUid=? AND uid=?", new String[]{StockTakingManager.currentPlan.getUid() + "", StockTakingManager.getParticipantUid() + "", sdkProduct.getUid() + ""});
            if (ListUtils.isNotEmpty(result)) {
                product = result.get(0).convertToProduct();
            } else if (checkMode == 1) {
                BigDecimal checkedStock = PopProductHasChecked.checkedStockMap.get(sdkProduct.getUid());
                if (checkedStock != null) {
                    sdkProduct.setStock(checkedStock);
                    product = new Product(sdkProduct, checkedStock);
                }

                if (ListUtils.isNotEmpty(stockTakingTempDao.queryItems("productUid=?", new String[]{sdkProduct.getUid() + ""}))) {
                    product.setAdjustType(2);
                } else {
                    product.setAdjustType(1);
                }
            }

            // For plan type -9997 the displayed stock is the area stock found under the entity key
            // of the plan's first scope. A plan of this type is expected to have at least one
            // scope.
            if (StockTakingManager.currentPlan.getPlanType() == -9997) {
                BigDecimal stock = ProductAreaStockDao.INSTANCE.findStock(StockTakingManager.currentPlan.getScopes().get(0).getEntityKey(), sdkProduct.getUid());
                if (stock != null) {
                    sdkProduct.setStock(stock);
                }
            }

            ActivityLauncher.openMultiCheckDefault((Context) this, product, checkMode);
        }
    }

    /**
     * Empty hook that subclasses override to react to a new or changed count. isPopupResult is
     * true for results coming back from batch entry and for the refresh under request code 198,
     * which passes a null product.
     */
    protected void onProductChecked(Product product, boolean isPopupResult) {
    }
}

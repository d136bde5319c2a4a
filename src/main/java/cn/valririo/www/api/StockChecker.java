/*
 * Decides whether stock covers a quantity during discard (sellMode 7) or flow-out (sellMode 4),
 * and builds a message naming under-stocked products in the current selection. The two-argument
 * checkStock decides from user and app settings whether to enforce the check, then delegates to
 * the three-argument form. That form tests either the product's own stock or, for a case product,
 * each component's stock against the quantity scaled by its per-case count. Warnings are toasts
 * chosen by the current sellMode. getOutOfStockProductsMessage runs the check silently for each
 * selected product.
 */
package cn.valririo.www.api;

import android.text.TextUtils;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.List;

public class StockChecker {

    /**
     * In any mode other than 4 or 7, or when enforcement is off, this returns true without looking
     * at stock.
     */
    public static boolean checkStock(BigDecimal quantity, SdkProduct sdkProduct) {
        // 7: 报损, 4: 出库
        if (AppGlobals.sellingState.sellMode == 7
                || AppGlobals.sellingState.sellMode == 4) {
            boolean showError = false;
            if (AppGlobals.userOption != null
                    && AppGlobals.userOption.getStockBelowZero() == 1) {
                showError = true;
            }

            // For flow-out, AppConfig.checkFlowOutStock replaces the user option outright, so
            // stockBelowZero only governs discards.
            if (AppGlobals.sellingState.sellMode == 4) {
                showError = AppConfig.checkFlowOutStock;
            }

            if (showError) {
                return checkStock(quantity, sdkProduct, true);
            }
        }
        return true;
    }

    /**
     * A null product passes. showError only decides whether a toast appears, not the returned
     * result.
     */
    public static boolean checkStock(BigDecimal quantity, SdkProduct sdkProduct, boolean showError) {
        if (sdkProduct != null) {
            // 箱产品库存检查会复杂一些，需要根据 item 的数量进行库存检测
            if (sdkProduct.getIsCaseProduct() == 1) {
                List<Product> caseProductItems = sdkProduct.getCaseProducts();

                // Each component must have positive stock and enough for quantity times its
                // per-case count, and the first failing component ends the check. For example, 2
                // cases of 6 need 12, so a stock of 10 fails.
                for (Product item : caseProductItems) {
                    if (item.getSdkProduct().getStock().compareTo(BigDecimal.ZERO) <= 0) {
                        if (showError) {
                            // 不允许库存小于0
                            showStockBelowZeroWarning();
                        }
                        return false;
                    } else {
                        BigDecimal productQty = quantity.multiply(item.getQty());
                        if (productQty.compareTo(item.getSdkProduct().getStock()) > 0) {
                            if (showError) {
                                // 超过剩余库存
                                showOverStockWarning();
                            }
                            return false;
                        }
                    }
                }
            } else {
                // Non-positive stock fails even for a zero quantity. Otherwise quantity may equal
                // stock but not exceed it.
                if (sdkProduct.getStock().compareTo(BigDecimal.ZERO) <= 0) {
                    if (showError) {
                        // 不允许库存小于0
                        showStockBelowZeroWarning();
                    }
                    return false;
                } else if (quantity.compareTo(sdkProduct.getStock()) > 0) {
                    if (showError) {
                        // 超过剩余库存
                        showOverStockWarning();
                    }
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Only modes 4 and 7 have a message; other modes show nothing.
     */
    private static void showStockBelowZeroWarning() {
        switch (AppGlobals.sellingState.sellMode) {
            case 4:
                ManagerApp.getInstance().showToast(R.string.stock_below_zero_not_allow_flow_out);
                break;
            case 7:
                ManagerApp.getInstance().showToast(R.string.stock_below_zero_not_allow_discard);
                break;
            default:
                break;
        }
    }

    private static void showOverStockWarning() {
        switch (AppGlobals.sellingState.sellMode) {
            case 4:
                ManagerApp.getInstance().showToast(R.string.over_stock_not_allow_flow_out);
                break;
            case 7:
                ManagerApp.getInstance().showToast(R.string.over_stock_not_allow_discard);
                break;
            default:
                break;
        }
    }

    /**
     * Names at most two failing products, and a third failure stops the loop. For example, failing
     * A, B and C gives "[A,B]" followed by the more-products text, which is then placed into
     * flow_out_product_under_stock. If nothing fails, an empty string is returned.
     */
    public static String getOutOfStockProductsMessage() {
        String msg = "";
        int outOfStockNum = 0;
        for (Product product : AppGlobals.sellingState.selectedProductList) {
            if (!checkStock(product.getQty(), product.getSdkProduct(), false)) {
                outOfStockNum++;
                if (outOfStockNum > 2) {
                    // Drops the trailing comma after the second name before adding the brackets.
                    msg = "[" + msg.substring(0, msg.length() - 1) + "]";
                    msg += ManagerApp.getInstance().getString(R.string.flow_out_and_more_product);
                    break;
                } else {
                    msg += product.getSdkProduct().getName() + ",";
                }
            }
        }

        if (!TextUtils.isEmpty(msg)) {
            // Brackets are added here only for one or two names, because the third-product branch
            // has already added them.
            if (outOfStockNum <= 2) {
                msg = "[" + msg.substring(0, msg.length() - 1) + "]";
            }
            msg = ManagerApp.getInstance().getString(R.string.flow_out_product_under_stock, msg);
        }

        return msg;
    }
}

/*
 * Turns the current sale in AppGlobals.sellingState into wholesale order requests and keeps its
 * pending basket in step. placeOrder copies the customer, totals and remarks into a WholeSaleOrder
 * and turns each product of resultPlus, then of pendingProducts, into a basket item through
 * buildBasketItem. It then posts the fields to the place-order endpoint with request code 21.
 * completeOrder later posts the payments and totals of a locally saved ticket with the same web
 * order number, using code 22. updateBasket and removeFromBasket edit pendingProducts by barcode,
 * and placeOrder reads that list when it builds the basket.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.content.Context;
import android.text.TextUtils;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.TicketDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.WholeSaleBasketItem;
import cn.valririo.www.vo.WholeSaleOrder;
import cn.valririo.www.vo.WholeSalePlaceOrderResponse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WholesaleOrderHelper {

    /**
     * 报单接口
     * ignoreStockCheck 是否忽略库存检测
     */
    public static void placeOrder(Context context, String comment, String internalRemarks, int stockFlowType, SdkGuider guider, boolean ignoreStockCheck, boolean refund) {
        // Preconditions: context must implement ApiCallback, since it is cast to one for the
        // response, and guider and sellingState.repertoryUser must be non-null, since their ids
        // are read.
        WholeSaleOrder wholeSaleOrder = new WholeSaleOrder();
        wholeSaleOrder.setStoreAccount(AppGlobals.valririoAccount.getAccount());
        SdkCustomer loginMember = AppGlobals.sellingState.sellingData.loginMember;
        // With a logged-in member, an empty address, name or phone becomes the un_write text and
        // an empty member number becomes an empty string; without a member the name shows
        // not_customer and no customer number is set.
        if (loginMember != null) {
            wholeSaleOrder.setAddress(TextUtils.isEmpty(loginMember.getAddress()) ? context.getString(R.string.un_write) : loginMember.getAddress());
            wholeSaleOrder.setName(TextUtils.isEmpty(loginMember.getName()) ? context.getString(R.string.un_write) : loginMember.getName());
            wholeSaleOrder.setTel(TextUtils.isEmpty(loginMember.getTel()) ? context.getString(R.string.un_write) : loginMember.getTel());
            wholeSaleOrder.setCustomerNumber(TextUtils.isEmpty(loginMember.getNumber()) ? "" : loginMember.getNumber());
        } else {
            wholeSaleOrder.setAddress(context.getString(R.string.un_write));
            wholeSaleOrder.setName(context.getString(R.string.not_customer));
            wholeSaleOrder.setTel(context.getString(R.string.un_write));
        }

        wholeSaleOrder.setPaymentMethod("AfterPay");
        wholeSaleOrder.setTotalAmount(AppGlobals.sellingState.sellingData.amount);

        // Sums getOriginalAmount over resultPlus; for example, lines of 10.00 and 5.50 give 15.50.
        BigDecimal originalPrice = BigDecimal.ZERO;
        List<Product> products = AppGlobals.sellingState.sellingData.resultPlus;
        for (Product product : products) {
            originalPrice = originalPrice.add(product.getOriginalAmount());
        }
        wholeSaleOrder.setOriginalPrice(originalPrice);
        // Null remarks and a null comment become empty strings, so the request carries text rather
        // than null.
        if (internalRemarks == null) {
            internalRemarks = "";
        }

        if (comment == null) {
            comment = "";
        }

        wholeSaleOrder.setComment(comment);
        wholeSaleOrder.setInternalRemarks(internalRemarks);
        wholeSaleOrder.setOrderSource("ZIYING_WHOLESALE");
        wholeSaleOrder.setStockFlowType(stockFlowType);
        wholeSaleOrder.setWarehouseUserId(AppGlobals.sellingState.repertoryUser.getUserId());
        wholeSaleOrder.setPayType(1);
        // A refund sets refund status 3 and leaves the online-payment flag unset; a normal order
        // marks payment as completed.
        if (refund) {
            wholeSaleOrder.setRefundStauts(3);
        } else {
            wholeSaleOrder.setIsOnlinePaymentCompleted(1);
        }

        List<WholeSaleBasketItem> basketItems = new ArrayList<>(products.size());

        for (Product product : products) {
            basketItems.add(buildBasketItem(product));
        }

        for (Product product : AppGlobals.sellingState.pendingProducts) {
            basketItems.add(buildBasketItem(product));
        }

        wholeSaleOrder.setBasketItems(basketItems);

        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1_02/wholesale/placeorder");
        // Copies the shared default parameters so the order fields added below stay out of
        // ApiConfig.defaultParams.
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("storeAccount", wholeSaleOrder.getStoreAccount());
        params.put("address", wholeSaleOrder.getAddress() == null ? "" : wholeSaleOrder.getAddress());
        params.put("name", wholeSaleOrder.getName() == null ? "" : wholeSaleOrder.getName());
        params.put("tel", wholeSaleOrder.getTel() == null ? "" : wholeSaleOrder.getTel());
        params.put("comment", wholeSaleOrder.getComment() + "");
        params.put("customerNumber", wholeSaleOrder.getCustomerNumber());
        params.put("paymentMethod", wholeSaleOrder.getPaymentMethod());
        params.put("totalAmount", wholeSaleOrder.getTotalAmount());
        params.put("originalPrice", wholeSaleOrder.getOriginalPrice());
        params.put("shippingFee", wholeSaleOrder.getShippingFee());
        params.put("orderSource", wholeSaleOrder.getOrderSource());
        // A refund always sends stock flow type 2, whatever stockFlowType was passed.
        if (refund) {
            params.put("stockFlowType", 2);
        } else {
            params.put("stockFlowType", wholeSaleOrder.getStockFlowType());
        }
        params.put("warehouseUserId", wholeSaleOrder.getWarehouseUserId());
        params.put("basketItems", wholeSaleOrder.getBasketItems());
        params.put("isOnlinePaymentCompleted", wholeSaleOrder.getIsOnlinePaymentCompleted());
        params.put("payType", wholeSaleOrder.getPayType());
        params.put("guiderUid", guider.getUid());
        params.put("internalRemarks", wholeSaleOrder.getInternalRemarks());
        // ignoreStock is sent only when it is set, and refundStauts only for a refund; otherwise
        // those keys are absent.
        if (ignoreStockCheck) {
            params.put("ignoreStock", 1);
        }

        if (refund) {
            params.put("refundStauts", wholeSaleOrder.getRefundStauts());
        }

        // No response class is given; the result goes to the context, as ApiCallback, under
        // request code 21.
        VolleyRequests.addRequest(url, context, params, null, 21, (ApiCallback) context);
    }

    /**
     * Maps one sale line to a basket item with a unit price derived from the line amount, the
     * product uid, quantity and name, the base unit name, the chosen tag uids and the line
     * remarks.
     */
    private static WholeSaleBasketItem buildBasketItem(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        WholeSaleBasketItem item = new WholeSaleBasketItem();
        BigDecimal sellPrice = BigDecimal.ZERO;
        // The unit price is the amount divided by the quantity to three places, rounded half up;
        // for example, 10 over 3 gives 3.333. A zero or negative quantity keeps 0 and avoids
        // dividing by zero.
        if (product.getQty().compareTo(BigDecimal.ZERO) > 0) {
            sellPrice = product.getAmount().divide(product.getQty(), 3, RoundingMode.HALF_UP);
        }
        item.setManualSellPrice(sellPrice);
        item.setProductUid(sdkProduct.getUid());
        item.setQuantity(product.getQty());
        item.setProductName(sdkProduct.getName());
        String unitName = null;
        List<SdkProductUnit> productUnits = sdkProduct.getSdkProductUnits();
        // Takes the synced unit name of a base unit. The loop does not stop at a match, so with
        // several base units the last one that has a synced unit wins, and the name stays null
        // when none matches.
        if (productUnits != null && productUnits.size() > 0) {
            for (SdkProductUnit productUnit : productUnits) {
                if (productUnit.isBase()) {
                    if (productUnit.getSyncProductUnit() != null) {
                        unitName = productUnit.getSyncProductUnit().getName();
                    }
                }
            }
        }
        item.setUnit(unitName);
        List<SdkProductAttribute> tags = product.getTags();
        // Tag uids are set only when the line has tags.
        if (tags != null && tags.size() > 0) {
            List<Long> tagUids = new ArrayList<>(tags.size());
            for (SdkProductAttribute tag : tags) {
                tagUids.add(tag.getUid());
            }
            item.setSelectedProductTagUids(tagUids);
        }
        item.setComment(product.getRemarks());
        return item;
    }


    public static void completeOrder(String orderNo, Context context) {
        // Looks up saved tickets whose webOrderNo matches; only the first result supplies the
        // payments, total amount, profit and tax fee.
        List<SdkTicketAdd> sdkTicketAdds = TicketDao.getInstance().queryTicketAdds("webOrderNo=?", new String[]{orderNo}, 20);
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1_02/wholesale/CompleteOrder");
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        // With no matching ticket the request still goes out, carrying just the defaults and the
        // order number.
        if (sdkTicketAdds != null && sdkTicketAdds.size() > 0) {
            SdkTicketAdd sdkTicketAdd = sdkTicketAdds.get(0);
            params.put("ticketpayments", sdkTicketAdd.getSdkTicketpayments());
            params.put("totalAmount", sdkTicketAdd.getTotalAmount());
            params.put("totalProfit", sdkTicketAdd.getTotalProfit());
            params.put("taxFee", sdkTicketAdd.getTaxFee());
        }

        params.put("webOrderNo", orderNo);
        // The response is parsed as WholeSalePlaceOrderResponse and delivered to the context under
        // request code 22.
        VolleyRequests.addRequest(url, context, params, WholeSalePlaceOrderResponse.class, 22, (ApiCallback) context);
    }

    /**
     * Keeps the pending basket in step with a wholesale line: a zero quantity removes the line,
     * any other quantity replaces the pending line of the same barcode or adds the line.
     */
    public static void updateBasket(Product product) {
        // signum <= 0 covers both zero and negative quantities, so either one removes the line
        // instead of storing it.
        if (product.getQty() == null || product.getQty().signum() <= 0) {
            removeFromBasket(product);
            return;
        }
        List<Product> pending = AppGlobals.sellingState.pendingProducts;
        // Replacing in place keeps the line's position, and only the first line with the same
        // barcode is replaced. Each pending product needs a non-null barcode, since equals is
        // called on it.
        for (int i = 0; i < pending.size(); i++) {
            if (pending.get(i).getSdkProduct().getBarcode().equals(product.getSdkProduct().getBarcode())) {
                pending.set(i, product);
                return;
            }
        }
        pending.add(product);
    }

    /**
     * Removes the first pending line whose barcode matches the given product; nothing changes when
     * none matches.
     */
    public static void removeFromBasket(Product product) {
        for (Product pendingProduct : AppGlobals.sellingState.pendingProducts) {
            if (pendingProduct.getSdkProduct().getBarcode().equals(product.getSdkProduct().getBarcode())) {
                AppGlobals.sellingState.pendingProducts.remove(pendingProduct);
                // Leaving the loop right after the remove keeps the for-each iterator from
                // advancing over a list that has just changed, which throws
                // ConcurrentModificationException for standard lists.
                break;
            }
        }
    }
}

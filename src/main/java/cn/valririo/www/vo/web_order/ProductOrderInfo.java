/*
 * Bundles one order with the data loaded around it: the Productorder itself, its packages, a
 * weight refund request with its item list, the order's Item lines, two refund log lists and its
 * payment records. Only plain accessors are present, so every field is null until set and nothing
 * here checks that the lists belong to productOrder.
 */
package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SdkProductOrderPackage;
import java.io.Serializable;
import java.util.List;

public class ProductOrderInfo implements Serializable {
    /**
     * Each list getter returns the stored list itself, not a copy, so changes made through it show
     * in this object.
     */
    private List<SdkProductOrderPackage> productOrderPackageList;
    private Productorder productOrder;
    private WeightRefundRequest weightRefundRequest;
    /**
     * Stored apart from weightRefundRequest; nothing here ties these items to that request.
     */
    private List<ProductOrderWeightRefundRequestItemList> productOrderWeightRefundRequestItemList;
    /**
     * Holds the same Item type that ProductOrderAddItem.fromProductOrderItem converts, so each
     * entry can be passed to it.
     */
    private List<Item> productOrderItemList;
    /**
     * productOrderPayInfoRefundLogList and productOrderPayInfoWeightRefundLogList are separate
     * lists of different types, each set and returned on its own.
     */
    private List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogList;
    private List<ProductOrderPayInfoWeightRefundLogList> productOrderPayInfoWeightRefundLogList;
    /**
     * Uses the same OrderPayInfo type as the orderPayinfos list of ProductOrderAndItems.
     */
    private List<OrderPayInfo> productOrderPayInfoList;

    public List<SdkProductOrderPackage> getProductOrderPackageList() {
        return productOrderPackageList;
    }

    public void setProductOrderPackageList(List<SdkProductOrderPackage> productOrderPackageList) {
        this.productOrderPackageList = productOrderPackageList;
    }

    public Productorder getProductOrder() {
        return productOrder;
    }

    public void setProductOrder(Productorder productOrder) {
        this.productOrder = productOrder;
    }

    public WeightRefundRequest getWeightRefundRequest() {
        return weightRefundRequest;
    }

    public void setWeightRefundRequest(WeightRefundRequest weightRefundRequest) {
        this.weightRefundRequest = weightRefundRequest;
    }

    public List<ProductOrderWeightRefundRequestItemList> getProductOrderWeightRefundRequestItemList() {
        return productOrderWeightRefundRequestItemList;
    }

    public void setProductOrderWeightRefundRequestItemList(List<ProductOrderWeightRefundRequestItemList> productOrderWeightRefundRequestItemList) {
        this.productOrderWeightRefundRequestItemList = productOrderWeightRefundRequestItemList;
    }

    public List<Item> getProductOrderItemList() {
        return productOrderItemList;
    }

    public void setProductOrderItemList(List<Item> productOrderItemList) {
        this.productOrderItemList = productOrderItemList;
    }

    public List<ProductOrderPayInfoRefundLog> getProductOrderPayInfoRefundLogList() {
        return productOrderPayInfoRefundLogList;
    }

    public void setProductOrderPayInfoRefundLogList(List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogList) {
        this.productOrderPayInfoRefundLogList = productOrderPayInfoRefundLogList;
    }

    public List<ProductOrderPayInfoWeightRefundLogList> getProductOrderPayInfoWeightRefundLogList() {
        return productOrderPayInfoWeightRefundLogList;
    }

    public void setProductOrderPayInfoWeightRefundLogList(List<ProductOrderPayInfoWeightRefundLogList> productOrderPayInfoWeightRefundLogList) {
        this.productOrderPayInfoWeightRefundLogList = productOrderPayInfoWeightRefundLogList;
    }

    public List<OrderPayInfo> getProductOrderPayInfoList() {
        return productOrderPayInfoList;
    }

    public void setProductOrderPayInfoList(List<OrderPayInfo> productOrderPayInfoList) {
        this.productOrderPayInfoList = productOrderPayInfoList;
    }
}

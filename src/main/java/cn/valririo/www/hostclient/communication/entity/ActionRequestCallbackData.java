/*
 * Mutable argument bundle passed to a callback for a cashier instruction request. The constructor
 * fixes only the action type and tag; every other field starts as null or false until a caller
 * fills it through its setter. The flags describe what kind of change happened (order, item, gift,
 * refund) and whether printing is wanted. The object references carry the session, two
 * pending-order extensions, item and order lists, a notify listener and the originating request.
 * No method reads one field to compute another, so the fields are independent of each other.
 */
package cn.valririo.www.hostclient.communication.entity;

import cn.valririo.www.hostclient.communication.host.NotifyInformationListener;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.ticket.CheckoutSession;

import java.util.List;

/**
 * 收银指令请求回调参数
 */
public class ActionRequestCallbackData {
    private int actionType;
    private String actionTag;
    /**
     * The four change flags are independent booleans; nothing here stops several of them from
     * being true at the same time, or all of them from being false.
     */
    private boolean isOrderModify;
    private boolean isItemModify;
    private boolean isGiftDishes;
    private boolean isRefundDishes;
    private boolean needPrint;
    private String requestTimeStamp;
    /**
     * Exposed as getSellingData/setSellingData even though its type is CheckoutSession; code that
     * looks for it by type must use these accessor names.
     */
    private CheckoutSession sellingData;
    private PendingOrderExtend pendingOrderExtend;
    /**
     * Second extension slot with the same type as pendingOrderExtend; no code here links the two,
     * so which one a caller fills decides its meaning.
     */
    private PendingOrderExtend pendingOrderExtend2;
    private List<PendingOrderItem> orderItems;
    private NotifyInformationListener notifyCallback;
    private List<PendingOrder> pendingOrders;
    /**
     * Not set by the constructor; it stays null unless setActionRequest is called, so callbacks
     * must handle null.
     */
    private ActionRequest actionRequest;

    /**
     * Sets only the type and tag; the booleans start false and the object and list fields start
     * null.
     */
    public ActionRequestCallbackData(int actionType, String actionTag) {
        this.actionType = actionType;
        this.actionTag = actionTag;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionTag() {
        return actionTag;
    }

    public void setActionTag(String actionTag) {
        this.actionTag = actionTag;
    }

    public ActionRequest getActionRequest() {
        return actionRequest;
    }

    public void setActionRequest(ActionRequest actionRequest) {
        this.actionRequest = actionRequest;
    }

    public CheckoutSession getSellingData() {
        return sellingData;
    }

    public void setSellingData(CheckoutSession sellingData) {
        this.sellingData = sellingData;
    }

    public List<PendingOrderItem> getOrderItems() {
        return orderItems;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list are visible through
     * getOrderItems; setPendingOrders behaves the same way.
     */
    public void setOrderItems(List<PendingOrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public boolean isOrderModify() {
        return isOrderModify;
    }

    public void setOrderModify(boolean orderModify) {
        isOrderModify = orderModify;
    }

    public boolean isNeedPrint() {
        return needPrint;
    }

    public void setNeedPrint(boolean needPrint) {
        this.needPrint = needPrint;
    }

    public String getRequestTimeStamp() {
        return requestTimeStamp;
    }

    public void setRequestTimeStamp(String requestTimeStamp) {
        this.requestTimeStamp = requestTimeStamp;
    }

    public boolean isRefundDishes() {
        return isRefundDishes;
    }

    public void setRefundDishes(boolean refundDishes) {
        isRefundDishes = refundDishes;
    }

    public boolean isItemModify() {
        return isItemModify;
    }

    public void setItemModify(boolean itemModify) {
        isItemModify = itemModify;
    }

    public PendingOrderExtend getPendingOrderExtend() {
        return pendingOrderExtend;
    }

    public void setPendingOrderExtend(PendingOrderExtend pendingOrderExtend) {
        this.pendingOrderExtend = pendingOrderExtend;
    }

    public PendingOrderExtend getPendingOrderExtend2() {
        return pendingOrderExtend2;
    }

    public void setPendingOrderExtend2(PendingOrderExtend pendingOrderExtend2) {
        this.pendingOrderExtend2 = pendingOrderExtend2;
    }

    public boolean isGiftDishes() {
        return isGiftDishes;
    }

    public void setGiftDishes(boolean giftDishes) {
        isGiftDishes = giftDishes;
    }

    public List<PendingOrder> getPendingOrders() {
        return pendingOrders;
    }

    public void setPendingOrders(List<PendingOrder> pendingOrders) {
        this.pendingOrders = pendingOrders;
    }

    public NotifyInformationListener getNotifyCallback() {
        return notifyCallback;
    }

    public void setNotifyCallback(NotifyInformationListener notifyCallback) {
        this.notifyCallback = notifyCallback;
    }
}

/*
 * Shows one web or takeout order as a RecyclerView row and drives its state changes from that row.
 * bindItems fills the labels from a ProductOrderAndItems and attaches a fresh OrderActionHandler
 * to the source box and the state label. Tapping either one opens a confirmation dialog chosen by
 * the order's state. Confirming sends a request (accept, ship, customer lookup, complete or
 * logistics order), and the request type passed with it routes the reply inside success. After a
 * state change the handler repaints the label with refreshState, writes the state through
 * ProductOrderDao and posts an OrderStateEvent with the adapter position. The context must be a
 * TakeOutActivity, because dialogs, toasts and the loading indicator are reached through that
 * cast.
 */
package cn.valririo.www.android_phone_pos.activity.weborder.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.weborder.DeliverPackageHelper;
import cn.valririo.www.android_phone_pos.activity.weborder.PopDeliverPackageFragment;
import cn.valririo.www.android_phone_pos.activity.weborder.SingleItemButtonSelectDialog;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.WebOrderHelper;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.TicketListener;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CustomerTable;
import cn.valririo.www.db.ProductOrderDao;
import cn.valririo.www.hardware.receipt.PrintTicketEvent;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.OrderStateEvent;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ExtensionsKt;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.DeliverBean;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SingleItemSelectBean;
import cn.valririo.www.vo.TakeoutDeliverOrder;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.Productorder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Row holder whose view fields are assigned by the generated binder, not in this class. All label
 * text and colors are set again on every bindItems, because RecyclerView reuses holders across
 * orders.
 */
public class OrderViewHolder extends RecyclerView.ViewHolder {

    /**
     * Package-private so the generated binder in this package can assign the field directly. The
     * same applies to the eight fields below.
     */
    LinearLayout orderItemSourceLl;
    TextView orderItemSourceTv;
    TextView orderItemSourceNum;
    TextView orderItemStateTv;
    TextView customerPhoneTv;
    TextView customerDeliveryTime;
    TextView orderDatetimeTv;
    TextView customerAddressTv;
    TextView orderTotalAmountTv;


    /**
     * Used for resources and, cast to TakeOutActivity, for dialogs, toasts and loading indicators,
     * so a holder built with any other context fails on its first action.
     */
    private Context mContext;

    /**
     * Binding runs here, so every view field is null until construction finishes.
     */
    public OrderViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        ButterKnife.bind(this, itemView);
    }


    /**
     * Fills every label from one order and replaces the click listeners. Each label is set on
     * every path, including the empty and hidden cases, so nothing left over from a previously
     * shown order stays visible.
     */
    public void bindItems(ProductOrderAndItems items) {
        String source = items.getOrderSource();
        String sourceName;
        int color;
        // Each recognised source string gets its own label and background color. The fourth source
        // reuses the first source's color. Anything else, including a null source, falls to
        // order_source_ziying. It is relabelled order_source_ziying_platform when the source is
        // ZIYING_PLATFORM or sourceType is 3.
        if ("ELEME_WAIMAI".equals(source)) {
            sourceName = UiHelper.getString(R.string.order_source_ele);
            color = UiHelper.getColor(R.color.takeout_order_ele_bg);
        } else if ("MEITUAN_WAIMAI".equals(source)) {
            sourceName = UiHelper.getString(R.string.order_source_meituan);
            color = UiHelper.getColor(R.color.takeout_order_meituan_bg);
        } else if ("BAIDU_WAIMAI".equals(source)) {
            sourceName = UiHelper.getString(R.string.order_source_baidu);
            color = UiHelper.getColor(R.color.takeout_order_baidu_bg);
        } else if ("ELEBE_WAIMAI".equals(source)) {
            sourceName = UiHelper.getString(R.string.order_source_eleBe);
            color = UiHelper.getColor(R.color.takeout_order_ele_bg);
        } else if ("DOUYIN_WAIMAI".equals(source)) {
            sourceName = UiHelper.getString(R.string.order_source_douyin);
            color = UiHelper.getColor(R.color.takeout_order_douyin_bg);
        } else {
            sourceName = UiHelper.getString(R.string.order_source_ziying);
            color = UiHelper.getColor(R.color.takeout_order_ziying_bg);
            if ("ZIYING_PLATFORM".equals(source) || items.getSourceType() == 3) {
                sourceName = UiHelper.getString(R.string.order_source_ziying_platform);
            }
        }

        // The box gets a 2-pixel outline in the source color while the label is filled with that
        // color, so the two read as one badge.
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(2, color);
        orderItemSourceLl.setBackgroundDrawable(gd);
        orderItemSourceTv.setText(sourceName);
        orderItemSourceTv.setBackgroundColor(color);

        // A null or empty day sequence hides the number with GONE, so it takes no space. VISIBLE
        // is set explicitly in the other branch because a recycled row may still be GONE from an
        // earlier order.
        String daySeq = items.getDaySeq();
        if (TextUtils.isEmpty(daySeq)) {
            orderItemSourceNum.setVisibility(View.GONE);
        } else {
            orderItemSourceNum.setVisibility(View.VISIBLE);
            orderItemSourceNum.setText(daySeq);
        }


        customerPhoneTv.setText(items.getCustomerTel());
        // Formats as month-day and 24-hour time for the delivery and reservation cases below.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        // getDeliveryType is unboxed here, so it must be non-null for every bound order. For other
        // types, the label uses the delivery time first, then the reservation time, and falls back
        // to takeout_order_delivery_now when both are null.
        Integer deliveryType = items.getDeliveryType();
        if (deliveryType.intValue() == 1) { // 自提
            customerDeliveryTime.setText(R.string.delivery_self);
        } else if (deliveryType.intValue() == 2) { // 堂食
            customerDeliveryTime.setText(R.string.instore);
        } else {
            Date deliveryDateTime = items.getDeliveryTime();
            if (deliveryDateTime != null) { // 送达时间
                String time = sdf.format(deliveryDateTime);
                customerDeliveryTime.setText(time + customerDeliveryTime.getResources().getString(R.string.takeout_order_delivery));
            } else {
                Date reservationDate = items.getReservationTime();
                if (reservationDate != null) { // 预约时间
                    String reservationTime = sdf.format(reservationDate);
                    customerDeliveryTime.setText(UiHelper.getString(R.string.takeout_reversation) + reservationTime);
                } else { // 立即送达
                    customerDeliveryTime.setText(UiHelper.getString(R.string.takeout_order_delivery_now));
                }
            }
        }

        // Only hours and minutes of the order time are shown. A null time sets empty text so that
        // a recycled row does not keep the previous order's time.
        Date dateTime = items.getDatetime();
        if (dateTime != null) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            orderDatetimeTv.setText(format.format(dateTime));
        } else {
            orderDatetimeTv.setText("");
        }
        customerAddressTv.setText(items.getCustomerAddress());
        // formatMoney output is prefixed with the configured currency symbol, with no separator.
        orderTotalAmountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(items.getTotalAmount()));

        // The label is painted from the stored state first. A new handler is created on every
        // bind, so the listeners always act on the order now shown. The handler reads the order's
        // state when it is clicked, not at bind time.
        refreshState(items.getState(), items);
        OrderActionHandler orderActionHandler = new OrderActionHandler(items);
        orderItemSourceLl.setOnClickListener(orderActionHandler);
        orderItemStateTv.setOnClickListener(orderActionHandler);
    }


    /**
     * Maps a state code to label text and background color. The code passed in can differ from
     * items.getState(), because callers pass the server's new state. items is read only for the
     * delivery type. Codes with no case, for example 6 or 7, leave the label's text and color
     * unchanged.
     */
    private void refreshState(int state, ProductOrderAndItems items) {
        AppLog.printLong("OrderViewHolder refreshStateTv = " + state);
        String stateWaitReceive = UiHelper.getString(R.string.stay_receive);
        String stateWaitKds = UiHelper.getString(R.string.stay_kds);
        String stateWaitSelfPickup = UiHelper.getString(R.string.stay_pickup_self);
        String stateWaitCheckOut = UiHelper.getString(R.string.stay_checkout);
        String stateOrderCanceled = UiHelper.getString(R.string.order_canceled);
        String stateOrderCompleted = UiHelper.getString(R.string.order_completed);
        String stateWaitShip = UiHelper.getString(R.string.stay_ship);
        String stateDeliverCompleted = mContext.getResources().getString(R.string.delivering);

        // Several codes share colors. For example, 5, 8, -1, 100 and 2 all use
        // takeout_state_received, while 3 and 4 both use takeout_state_completed.
        switch (state) {
            // Codes 0 and 1 both read as waiting to be received.
            case 0:
            case 1:  // 待接单
                orderItemStateTv.setText(stateWaitReceive);
                orderItemStateTv.setBackgroundColor(UiHelper.getColor(R.color.takeout_state_unreceive));
                break;

            case 5:
            case 8:
                // In catering mode, states 5 and 8 read as waiting for KDS. Otherwise deliveryType
                // 1 reads as self pickup, and anything else, including null, reads as waiting to
                // ship.
                if (cn.valririo.www.api.WebOrderHelper.isCateringMode()) { // 餐饮
                    orderItemStateTv.setText(stateWaitKds);
                } else {
                    if (items.getDeliveryType() != null && items.getDeliveryType() == 1) {
                        orderItemStateTv.setText(stateWaitSelfPickup);
                    } else {
                        orderItemStateTv.setText(stateWaitShip);
                    }
                }
                orderItemStateTv.setBackgroundColor(UiHelper.getColor(R.color.takeout_state_received));
                break;

            // Code -1 shares label and color with 100.
            case -1:
            case 100: // 待发货
                orderItemStateTv.setText(stateWaitShip);
                orderItemStateTv.setBackgroundColor(UiHelper.getColor(R.color.takeout_state_received));
                break;

            // Code 101 shows the delivering text on the disabled background.
            case 101: // 派送中
                orderItemStateTv.setText(stateDeliverCompleted);
                orderItemStateTv.setBackgroundColor(UiHelper.getColor(R.color.takeout_order_item_state_disable_bg));
                break;

            case 3:  // 已取消
                orderItemStateTv.setText(stateOrderCanceled);
                orderItemStateTv.setBackgroundColor(UiHelper.getColor(R.color.takeout_state_completed));
                break;
            case 4: // 已完成
                orderItemStateTv.setText(stateOrderCompleted);
                orderItemStateTv.setBackgroundColor(UiHelper.getColor(R.color.takeout_state_completed));
                break;
            case 2:  //待结账
                orderItemStateTv.setText(stateWaitCheckOut);
                orderItemStateTv.setBackgroundColor(UiHelper.getColor(R.color.takeout_state_received));
                break;
        }
    }

    /**
     * Announces the new state on the Otto bus together with this row's adapter position so that
     * listeners can update the list. getAdapterPosition returns RecyclerView.NO_POSITION (-1) when
     * the holder is no longer tied to a position, and that value is posted as is.
     */
    private void postStateEvent(int state) {
        int position = getAdapterPosition();
        OrderStateEvent event = new OrderStateEvent(OrderStateEvent.TYPE_STATE);
        event.setState(state);
        event.setPostion(position);
        BusProvider.getInstance().post(event);
    }

    /**
     * Click listener and API callback for one order. The same instance is passed to the accept,
     * ship, customer lookup and complete requests, with request types 4, 5, 7 and 6, and success
     * tells the replies apart by getRequestType.
     */
    class OrderActionHandler implements View.OnClickListener, ApiCallback {

        private ProductOrderAndItems orderItems;

        public OrderActionHandler(ProductOrderAndItems orderItems) {
            this.orderItems = orderItems;
        }

        @Override
        public void onClick(View v) {
            // Order number and state are captured when the row is tapped and are final for the
            // dialog callback. The confirm action therefore follows the state seen when the dialog
            // opened.
            final String orderNO = orderItems.getOrderNo();
            final int state = orderItems.getState();
            String title;
            String desc;
            String noText;
            String yesText;
            // Picks the dialog text by state. Any state without a case, such as 3, 4 or 101,
            // returns before a dialog is built, so tapping those rows does nothing.
            switch (state) {
                case 0:
                case 1:  // 待接单
                    title = UiHelper.getString(R.string.takeout_order_receive_confirm);
                    desc = UiHelper.getString(R.string.takeout_order_receive_confirm_desc);
                    noText = UiHelper.getString(R.string.takeout_order_receive_confirm_not);
                    yesText = UiHelper.getString(R.string.takeout_order_receive_confirm_yes);
                    break;
                case 5:
                case 8:
                    title = UiHelper.getString(R.string.takeout_order_kds_confirm);
                    desc = UiHelper.getString(R.string.takeout_order_kds_confirm_desc);
                    noText = UiHelper.getString(R.string.takeout_order_kds_confirm_not);
                    yesText = UiHelper.getString(R.string.takeout_order_kds_confirm_yes);
                    break;

                case 2: // 待结账
                    title = UiHelper.getString(R.string.takeout_order_checkout_confirm);
                    desc = UiHelper.getString(R.string.takeout_order_checkout_confirm_desc);
                    noText = UiHelper.getString(R.string.takeout_order_checkout_confirm_not);
                    yesText = UiHelper.getString(R.string.takeout_order_checkout_confirm_yes);
                    break;

                case -1:
                case 100:
                    title = UiHelper.getString(R.string.takeout_order_delivery_confirm);
                    desc = UiHelper.getString(R.string.takeout_order_delivery_confirm_desc);
                    noText = UiHelper.getString(R.string.takeout_order_delivery_confirm_not);
                    yesText = UiHelper.getString(R.string.takeout_order_delivery_confirm_yes);
                    break;

                default:
                    return;
            }

            WarningDialogFragment fragment = WarningDialogFragment.createWithTitleAndMessage(title, desc);
            fragment.setCancelText(noText);
            fragment.setOkText(yesText);

            // Cancelling or dismissing the dialog sends nothing and leaves the order unchanged.
            fragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onNegative() {

                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onConfirm(Intent data) {
                    switch (state) {
                        case 0:
                        case 1:  // 待接单
                            ((TakeOutActivity) mContext).showLoadingRes(R.string.takeout_order_receiving);
                            // Accept request with type 4. Its reply is handled in success under
                            // case 4, which also may print a receipt.
                            cn.valririo.www.api.WebOrderHelper.sendOrderReceived(orderNO, 4, OrderActionHandler.this);
                            break;

                        case -1:
                        case 100:
                            // Logistics dispatch is offered only when shouldDispatchLogistics
                            // holds and the order has no shipping template, meaning a uid of 0 or
                            // less. Otherwise the order is simply marked shipped through
                            // sendOrderShipping with type 5.
                            if (cn.valririo.www.api.WebOrderHelper.shouldDispatchLogistics(orderItems)
                                    && orderItems.getShippingtemplateUid() <= 0) {
                                // With exactly two entries, the entry at index 1 is used without
                                // asking. Types 2, 11 and 5 first ask for package details, and
                                // type 4 goes through the goods-type query. Other types create a
                                // logistics order only while the stored logistics order uid is 0,
                                // so a tap after a dispatch has succeeded does nothing.
                                if (AppGlobals.deliverBeans.size() == 2) {
                                    // 只有一个平台 直接派单
                                    DeliverBean dBean = AppGlobals.deliverBeans.get(1);
                                    int deliverType = dBean.getTypeId();
                                    if (deliverType == 2 || deliverType == 11 || deliverType == 5) {
                                        showPackageDialog(deliverType);
                                    } else if (deliverType == 4) {
                                        // 顺丰派单
                                        deliverByShunFeng();
                                    } else if (orderItems.getLogisticsOrderUid() == 0) {
                                        String logistics = ExtensionsKt.getLogisticsPlatformName(deliverType);
                                        if (logistics != null) {
                                            requestDelivery(logistics);
                                        } else {
                                            ((TakeOutActivity) mContext).showToastResShort(R.string.delivery_platform_not_support);
                                        }
                                    }
                                } else {
                                    //多个平台 选择平台
                                    ArrayList<SingleItemSelectBean> singleItemSelectBeens = new ArrayList<SingleItemSelectBean>();
                                    // One row is built per bean, in list order, so the position
                                    // the dialog returns indexes deliverBeans directly in
                                    // onConfirm. The row icon comes from getDeliveryLogo and the
                                    // text from getType.
                                    for (DeliverBean dBean : AppGlobals.deliverBeans) {
                                        String text = dBean.getType();
                                        int type = dBean.getTypeId();
                                        int resId = getDeliveryLogo(type);
                                        singleItemSelectBeens.add(new SingleItemSelectBean(resId, text));
                                    }

                                    String title = UiHelper.getString(R.string.title_deliver_goods_type);
                                    String positive = UiHelper.getString(R.string.deliver);
                                    SingleItemButtonSelectDialog fragment = SingleItemButtonSelectDialog.newInstance(title, positive, singleItemSelectBeens, -1);
                                    fragment.showFromActivity((TakeOutActivity) mContext);
                                    fragment.setCallback(new BaseDialogFragment.DialogListener() {
                                        @Override
                                        public void onConfirm(Intent data) {
                                            // The chosen position is read from the defaultPosition
                                            // extra and used as an index into the same
                                            // deliverBeans list.
                                            int position = data.getIntExtra("defaultPosition", -1);
                                            DeliverBean chooseDBean = AppGlobals.deliverBeans.get(position);
                                            int deliverType = chooseDBean.getTypeId();
                                            if (deliverType == 2 || deliverType == 11 || deliverType == 5) {
                                                showPackageDialog(deliverType);
                                            } else if (deliverType == 4) {
                                                deliverByShunFeng();
                                            } else if (deliverType != 0) {
                                                if (orderItems.getLogisticsOrderUid() == 0) {
                                                    String logistics = ExtensionsKt.getLogisticsPlatformName(deliverType);
                                                    if (logistics != null) {
                                                        requestDelivery(logistics);
                                                    } else {
                                                        ((TakeOutActivity) mContext).showToastResShort(R.string.delivery_platform_not_support);
                                                    }
                                                }
                                            } else {
                                                ((TakeOutActivity) mContext).showLoadingRes(R.string.takeout_order_deliverying);
                                                // Type 0 creates no logistics order and only marks
                                                // the order shipped, just like the non-dispatch path
                                                // below.
                                                cn.valririo.www.api.WebOrderHelper.sendOrderShipping(orderNO, 5, OrderActionHandler.this);
                                            }
                                        }

                                        @Override
                                        public void onNegative() {

                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                                }
                            } else {
                                ((TakeOutActivity) mContext).showLoadingRes(R.string.takeout_order_deliverying);
                                // Non-dispatch path: the order is marked shipped, and the type 5
                                // reply prints, applies the state and may offer checkout.
                                cn.valririo.www.api.WebOrderHelper.sendOrderShipping(orderNO, 5, OrderActionHandler.this);
                            }
                            break;

                        // Check-out flow. When the order carries a customer number, the customer
                        // is fetched first with type 7, and success then sends completion itself.
                        // Otherwise completion with type 6 is sent at once.
                        case 2: // 待结账
                            ((TakeOutActivity) mContext).showLoadingRes(R.string.takeout_order_checkout_online);
                            String number = orderItems.getCustomerNumber();
                            if (!TextUtils.isEmpty(number)) {
                                cn.valririo.www.api.WebOrderHelper.queryCustomerByNumber(number, 7, OrderActionHandler.this);
                            } else {
                                cn.valririo.www.api.WebOrderHelper.sendOrderComplete(orderNO, 6, OrderActionHandler.this);
                            }
                            break;
                        // State 8 is advanced to 100 locally, with no server request: the label,
                        // the stored row and the bus event all get 100, and then a kitchen ticket
                        // is printed. State 5 shows the same dialog but has no confirm action.
                        case 8:
                            refreshState(100, orderItems);
                            ProductOrderDao.getInstance().updateState(orderItems.getId(), 100);
                            postStateEvent(100);
                            cn.valririo.www.api.WebOrderHelper.printWebOrderKitchen(orderItems);
                            break;
                        default:
                            break;
                    }
                }
            });
            // The dialog is shown only after its callback is set, so a confirm always reaches the
            // switch above.
            fragment.showFromActivity((TakeOutActivity) mContext);
        }


        /**
         * Asks for package quantity, weight and whether platform packaging is needed, passing the
         * order's total quantity to the helper. It then stores the answers on the order and
         * requests delivery. It is only called with types 2, 11 or 5.
         */
        private void showPackageDialog(int deliverType) {
            // 展示弹窗
            String deliverName = cn.valririo.www.api.WebOrderHelper.getDeliverNameByCode(deliverType);
            DeliverPackageHelper.showDeliverPackage((TakeOutActivity) mContext, orderItems.getTotalQuantity(), deliverName, new PopDeliverPackageFragment.QuantityWeightListener() {
                @Override
                public void onConfirm(BigDecimal amount, BigDecimal weight, boolean needFnPackage) {
                    // A quantity of zero or less is ignored. A confirm that ClickGuard reports as
                    // a fast repeat is dropped, so a double tap does not send a second delivery
                    // request.
                    if (amount.compareTo(NumberUtil2.ZERO) <= 0) {
                        return;
                    }
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    AppLog.printAll("打包信息：数量=", amount, "，重量=", weight, "，平台打包=",needFnPackage);
                    // The values are set on the shared order object before requestDelivery, which
                    // passes that object to createLogisticsOrder. needFnPackage is stored as 1 or
                    // 0.
                    orderItems.setCargoNum(amount);
                    orderItems.setCargoWeight(weight);
                    orderItems.setIsNeedPackage(needFnPackage?1:0);
                    String expressPlatform = null;
                    // Maps each of the three accepted types to its LogisticsPlatform constant
                    // name. Any other value would leave expressPlatform null.
                    switch (deliverType) {
                        case 2:
                            expressPlatform = Productorder.LogisticsPlatform.FengNiao.name();
                            break;
                        case 11:
                            expressPlatform = Productorder.LogisticsPlatform.FengNiaoKA.name();
                            break;
                        case 5:
                            expressPlatform = Productorder.LogisticsPlatform.FengNiaoPaoTui.name();
                            break;
                    }
                    requestDelivery(expressPlatform);
                }
            });
        }

        @Override
        public void success(ApiRespondData apiRespondData) {
            long id = orderItems.getId();
            int type = apiRespondData.getRequestType();
            AppLog.error("chl", "requestType == " + type);
            // The looked-up customer may be null. Either way, completion with type 6 is sent next,
            // so a lookup reply always continues the checkout.
            if (type == 7) { //拉取顾客成功并创建订单
                SdkCustomer customer = (SdkCustomer) apiRespondData.getResult();
                if (customer != null) {
                    TicketCustomer ticketCustomer = new TicketCustomer(customer, orderItems.getOrderNo());
                    CustomerTable.getInstance().insert(ticketCustomer);
                }
                cn.valririo.www.api.WebOrderHelper.sendOrderComplete(orderItems.getOrderNo(), 6, this);
                return;
            }

            // A successful reply with a null OrderStateResult only dismisses the loading indicator
            // and changes nothing.
            if (apiRespondData.isSuccess()) {
                OrderStateResult stateResult = (OrderStateResult) apiRespondData.getResult();
                if (stateResult != null) {
                    int currentState = stateResult.getState();
                    int payType = orderItems.getPayType();
                    switch (type) {
                        // Accept reply: label, stored row and bus event take the server's state. A
                        // receipt is printed with argument 2 only when
                        // AppSettings.isPrintReceiveReceipts is on.
                        case 4:
                            refreshState(currentState, orderItems);
                            ProductOrderDao.getInstance().updateState(id, currentState);
                            postStateEvent(currentState);
                            if (AppSettings.isPrintReceiveReceipts()) {
                                cn.valririo.www.api.WebOrderHelper.dispatchPrintTask(orderItems, 2);
                            }
                            break;
                        // Ship reply: deliveryType 0 or 4 prints an order ticket before the state
                        // is applied. deliveryType is unboxed here and must be non-null.
                        case 5:
                            //派送
                            int deliverType = orderItems.getDeliveryType();
                            if (deliverType == 0 || deliverType == 4) {
                                cn.valririo.www.api.WebOrderHelper.printOrderTicket(orderItems, 1);
                            }
                            refreshState(currentState, orderItems);
                            ProductOrderDao.getInstance().updateState(id, currentState);
                            postStateEvent(currentState);
                            // The prompt's confirm button repeats the state 2 checkout flow, with
                            // the customer lookup first when a number exists. Its cancel button
                            // only logs.
                            if (payType == 2) {  // 发货成功弹出收银提示
                                WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithTitleResAndMessageRes(R.string.takeout_order_checkout_warning, R.string.takeout_order_checkout_warning_desc);
                                warningDialogFragment.setCancelText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_warning_not));
                                warningDialogFragment.setOkText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_warning_yes));
                                warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                                    @Override
                                    public void onNegative() {
                                        AppLog.error("chl", "发货成功 下次再说");
                                    }

                                    @Override
                                    public void onDismiss() {
                                    }

                                    @Override
                                    public void onConfirm(Intent data) {
                                        AppLog.error("chl", "发货成功，收银单据");
                                        ((TakeOutActivity) mContext).showLoadingRes(R.string.takeout_order_checkout_online);
                                        String number = orderItems.getCustomerNumber();
                                        if (!TextUtils.isEmpty(number)) {
                                            cn.valririo.www.api.WebOrderHelper.queryCustomerByNumber(number, 7, OrderActionHandler.this);
                                        } else {
                                            cn.valririo.www.api.WebOrderHelper.sendOrderComplete(orderItems.getOrderNo(), 6, OrderActionHandler.this);
                                        }
                                    }
                                });
                                warningDialogFragment.showFromActivity((TakeOutActivity) mContext);
                            }
                            break;
                        // A successful completion passes isDirty 0, so checkoutOrder always takes
                        // its checkout branch here. Afterwards deleteHangReceiptByWebOrder
                        // receives the new state and the delivery type.
                        case 6:
                            ((TakeOutActivity) mContext).dismissLoading();
                            checkoutOrder(0, payType);
                            refreshState(currentState, orderItems);
                            ProductOrderDao.getInstance().updateState(id, currentState);
                            postStateEvent(currentState);
                            cn.valririo.www.api.WebOrderHelper.deleteHangReceiptByWebOrder(orderItems.getDeliveryType(), currentState, orderItems.getOrderNo());
                            break;
                    }
                } else {
                    ((TakeOutActivity) mContext).dismissLoading();
                }
            } else {
                // For a failed reply, -1 marks that no checkout was attempted. Only a type 6
                // failure that reports state 4 takes the server's isDirty. For example, isDirty 1
                // shows takeout_order_have_checkouted and the label turns completed, and the
                // server message is skipped because isDirty is no longer -1.
                int isDirty = -1;
                OrderStateResult stateResult = (OrderStateResult) apiRespondData.getResult();
                if (stateResult != null) {
                    int currentState = stateResult.getState();
                    if (type == 6 && currentState == 4) { // 结账成功
                        isDirty = stateResult.getIsDirty();
                        checkoutOrder(isDirty, orderItems.getPayType());
                    }
                    // Any state the server returns is applied even though the request failed, so
                    // the row follows the server.
                    refreshState(currentState, orderItems);
                    ProductOrderDao.getInstance().updateState(id, currentState);
                    postStateEvent(currentState);
                    cn.valririo.www.api.WebOrderHelper.deleteHangReceiptByWebOrder(orderItems.getDeliveryType(), currentState, orderItems.getOrderNo());
                }
                if (isDirty == -1) {
                    String[] messages = apiRespondData.getMessages();
                    if (messages != null && messages.length > 0) {
                        String desc = messages[0];
                        ((TakeOutActivity) mContext).showToastTextShort(desc);
                    }
                }
            }
        }

        @Override
        public void error(ApiRespondData apiRespondData) {
            String[] messages = apiRespondData.getMessages();
            AppLog.error("chl", " error message : " + messages);
            if (messages != null && messages.length > 0) {
                ManagerApp.getInstance().showToast(messages[0]);
            }
            ((TakeOutActivity) mContext).dismissLoading();
        }

        /**
         * isDirty 0 lets checkout go ahead on the device, and any other value only shows
         * takeout_order_have_checkouted. With payType 2, a ticket is created asynchronously and a
         * dialog follows. Other pay types load the order's items through loadOrderItemsToSelling
         * and open the order detail.
         */
        private void checkoutOrder(int isDirty, int payType) { // 结账
            if (isDirty == 0) {
                if (payType == 2) {
                    ArrayList<SdkTicketItem> failupload = new ArrayList<SdkTicketItem>();
                    cn.valririo.www.api.WebOrderHelper.createTicketAsync(orderItems, failupload, null, new TicketListener() {
                        @Override
                        public void onTicket(Ticket ticket) {
                            // In this dialog the cancel button prints the ticket and the ok button
                            // only logs, so the print action sits on onNegative.
                            WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithTitleResAndMessageRes(R.string.takeout_order_online, R.string.takeout_order_checkout_complete_desc);
                            warningDialogFragment.setCancelText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_print));
                            warningDialogFragment.setOkText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_completed));
                            warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                                @Override
                                public void onNegative() {
                                    AppLog.error("chl", "收银成功！打印小票");
                                    // The print job combines the created ticket with products
                                    // rebuilt from the order and is queued through ServiceHub.
                                    List<Product> products = cn.valririo.www.api.WebOrderHelper.buildProducts(orderItems);
                                    ServiceHub.getInstance().addPrintJob(new PrintTicketEvent(ticket, products, 0, null));
                                }

                                @Override
                                public void onConfirm(Intent data) {
                                    AppLog.error("chl", "收银成功！直接完成");
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                            warningDialogFragment.showFromActivity((TakeOutActivity) mContext);
                        }
                    });
                } else {
                    cn.valririo.www.api.WebOrderHelper.loadOrderItemsToSelling(orderItems);
                    WebOrderHelper.openOrderDetail((TakeOutActivity) mContext, orderItems);
                }
            } else {
                ((TakeOutActivity) mContext).showToastResShort(R.string.takeout_order_have_checkouted);
            }
        }


        /**
         * 向平台请求配送订单
         *
         * @param logisticsPlatform 需要配送的平台
         */
        private void requestDelivery(String logisticsPlatform) {
            ((TakeOutActivity) mContext).showLoadingRes(R.string.deliver_loading);
            // A new logistics uid is generated before the request. On success it is stored on the
            // order together with state 101, logistics type 0 and the platform name from the
            // server. The whole order is then saved with updateOrder. Because that uid is then
            // non-zero, the dispatch paths that check it for 0 will not request again.
            long logisticsOrderUid = NumberUtil2.generateUid();
            cn.valririo.www.api.WebOrderHelper.createLogisticsOrder(orderItems, logisticsOrderUid, logisticsPlatform, 101, new ApiCallback() {
                @Override
                public void success(ApiRespondData respondData) {
                    ((TakeOutActivity) mContext).dismissLoading();
                    if (respondData.isSuccess()) {
                        TakeoutDeliverOrder takeoutDeliverOrder = (TakeoutDeliverOrder) respondData.getResult();
                        orderItems.setState(101);
                        orderItems.setLogisticsOrderUid(logisticsOrderUid);
                        orderItems.setLogisticsOrderType(0);
                        orderItems.setLogisticsPlatform(takeoutDeliverOrder.getLogisticsPlatform());
                        ProductOrderDao.getInstance().updateOrder(orderItems);
                        refreshState(101, orderItems);
                        int deliverType = orderItems.getDeliveryType();
                        // deliveryType 0 or 4 prints an order ticket, the same rule as the ship
                        // reply.
                        if (deliverType == 0 || deliverType == 4) {
                            cn.valririo.www.api.WebOrderHelper.printOrderTicket(orderItems, 1);
                        }
                    } else {
                        String[] messages = respondData.getMessages();
                        AppLog.error("chl", " error message : " + messages);
                        if (messages != null && messages.length > 0) {
                            // A failed dispatch shows the server's first message in a
                            // single-button dialog. When there is no message, only the loading
                            // indicator is cleared.
                            WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithTitleAndMessage(UiHelper.getString(R.string.title_deliver_fail), messages[0]);
                            warningDialogFragment.setUseSingleButton(true);
                            warningDialogFragment.showFromActivity((TakeOutActivity) mContext);
                        }
                    }
                }

                @Override
                public void error(ApiRespondData respondData) {
                    ((TakeOutActivity) mContext).dismissLoading();
                    String[] messages = respondData.getMessages();
                    AppLog.error("chl", " error message : " + messages);
                    if (messages != null && messages.length > 0) {
                        ManagerApp.getInstance().showToast(messages[0]);
                    }
                }
            });
        }

        /**
         * 顺丰单独派单
         */
        private void deliverByShunFeng() {
            // Fetches the cargo types for courier type 4 with request type 104 and offers them in
            // a choice dialog. No loading indicator is shown on this path, so the empty error
            // callback has nothing to clear.
            cn.valririo.www.api.WebOrderHelper.queryDeliverGoodsTypes("ShunFeng",
                    104, new ApiCallback() {
                        @Override
                        public void success(ApiRespondData respondData) {
                            if (respondData.isSuccess()) {
                                DeliverGoodsType goodsTypes = (DeliverGoodsType) respondData.getResult();
                                // A null result or an empty cargo list shows can_not_get_message
                                // instead of the dialog.
                                if (goodsTypes != null && !ListUtils.isEmpty(goodsTypes.getCargoTypes())) {
                                    List<DeliverGoodsType.CargoTypesBean> cargoTypesList = goodsTypes.getCargoTypes();
                                    ArrayList<SingleItemSelectBean> deliverTypes = new ArrayList<SingleItemSelectBean>();
                                    for (int i = 0; i < cargoTypesList.size(); i++) {
                                        deliverTypes.add(new SingleItemSelectBean(cargoTypesList.get(i).getTypeName()));
                                    }

                                    String title = UiHelper.getString(R.string.title_deliver_goods_type);
                                    String positive = UiHelper.getString(R.string.deliver);
                                    SingleItemButtonSelectDialog fragment = SingleItemButtonSelectDialog.newInstance(title, positive, deliverTypes, -1);
                                    fragment.showFromActivity((TakeOutActivity) mContext);
                                    fragment.setCallback(new BaseDialogFragment.DialogListener() {
                                        @Override
                                        public void onNegative() {
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }

                                        // The selected cargo type is not read from data, so every
                                        // choice leads to the same delivery request. ClickGuard
                                        // drops fast repeats.
                                        @Override
                                        public void onConfirm(Intent data) {
                                            if (ClickGuard.isFastClick()) {
                                                return;
                                            }
                                            requestDelivery(Productorder.LogisticsPlatform.ShunFeng.name());
                                        }
                                    });
                                } else {
                                    ((TakeOutActivity) mContext).showToastResShort(R.string.can_not_get_message);
                                }
                            } else {
                                String[] messages = respondData.getMessages();
                                AppLog.error("chl", " error message : " + messages);
                                if (messages != null && messages.length > 0) {
                                    ManagerApp.getInstance().showToast(messages[0]);
                                }
                            }
                        }

                        @Override
                        public void error(ApiRespondData respondData) {
                        }
                    });
        }

        /**
         * 获取配送logo
         * 0：第三方配送  1：达达  2：蜂鸟  3：快服务  4：顺丰
         */
        public int getDeliveryLogo(int deliverType) {
            // Types 0, 2, 11 and 5 share logo_self, while 1, 3 and 4 have their own logos. Any
            // other type returns 0, which is never a valid Android resource id, so that row gets
            // no logo resource.
            int resId = 0;
            switch (deliverType) {
                case 0:
                    resId = R.drawable.logo_self;
                    break;
                case 1:
                    resId = R.drawable.logo_dada;
                    break;
                case 2:
                    resId = R.drawable.logo_self;
                    break;
                case 11:
                    resId = R.drawable.logo_self;
                    break;
                case 3:
                    resId = R.drawable.logo_kfw;
                    break;
                case 4:
                    resId = R.drawable.logo_sf;
                    break;
                case 5:
                    resId = R.drawable.logo_self;
                    break;
            }
            return resId;
        }
    }
}

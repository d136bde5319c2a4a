package cn.valririo.www.hardware.payment_equipment;

/**
 * The payment terminal built into a device (see DeviceProfile.createPayEquipment).
 */
public interface InnerPayEquipment {
    /**
     * Starts the payment of payData on the terminal; callBack hears of the result.
     */
    void offerPayOrderInfo(PayData payData, IInnerPayCallBack callBack);

    /**
     * Refunds refundData on the terminal; callBack may be null.
     */
    void offerRefundOrderInfo(RefundData refundData, IInnerPayCallBack callBack);
}

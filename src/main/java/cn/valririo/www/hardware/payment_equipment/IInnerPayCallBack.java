package cn.valririo.www.hardware.payment_equipment;

import cn.valririo.www.mo.SdkThirdPartyPayment;

/**
 * Told when the built-in payment terminal has finished an order.
 */
public interface IInnerPayCallBack {
    void payFinish(SdkThirdPartyPayment payment);
}

/*
 * Callback for a pay method choice: chosen method, failure message, or dismissal.
 */
package cn.valririo.www.api;

import cn.valririo.www.vo.SdkCustomerPayMethod;

public interface PayMethodCallback {
    void onPayMethodChosen(SdkCustomerPayMethod sdkCustomerPayMethod);

    void payFail(String errorMsg);

    void onDismiss();
}

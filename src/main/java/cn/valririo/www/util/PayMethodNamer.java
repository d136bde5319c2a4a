package cn.valririo.www.util;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * Names of pay methods by their code.
 */
public class PayMethodNamer {

    /** The store's pay method with this code, or null. */
    public static SdkCustomerPayMethod getCustomerPayMethod(Integer code) {
        if (code == null) {
            return null;
        }
        for (SdkCustomerPayMethod method : AppGlobals.sdkCustomerPayMethods) {
            if (method.getCode() != null && method.getCode().intValue() == code) {
                return method;
            }
        }
        return null;
    }

    /** The payment's own name, else its pay method's display name, else "". */
    public static String getPayMethodName(SdkTicketPayment payment) {
        if (payment.getPayMethod() != null && !payment.getPayMethod().isEmpty()) {
            return payment.getPayMethod();
        }
        SdkCustomerPayMethod method = getCustomerPayMethod(payment.getPayMethodCode());
        return method == null ? "" : method.getDisplayName();
    }
}

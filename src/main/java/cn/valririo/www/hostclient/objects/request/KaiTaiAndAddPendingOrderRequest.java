package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import java.util.List;

/**
 * Open a table and add its pending order in one action (2009, 4004)
 */
public class KaiTaiAndAddPendingOrderRequest extends AddPendingOrderRequest {
    private List<PendingOrderPayment> Payments;

    public List<PendingOrderPayment> getPayments() {
        return Payments;
    }

    public void setPayments(List<PendingOrderPayment> payments) {
        Payments = payments;
    }
}

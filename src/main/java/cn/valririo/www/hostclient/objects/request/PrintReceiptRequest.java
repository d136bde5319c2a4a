/*
 * Request body for a print job. It carries who asks (UserId and FromDeviceId), a reprint flag and
 * the ClientPrintData to print. It also carries the table statuses and pending orders involved,
 * both as uid lists and as full PendingOrderExtend objects.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.ClientPrintData;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import java.util.List;

/**
 * Kitchen print job handed to the host (3501)
 */
public class PrintReceiptRequest {
    /**
     * UserId is an int, matching PendingOrder.UserId, while the other ids here are long uids.
     */
    private int UserId;
    private String FromDeviceId;
    /**
     * Read through getRePrint; there is no is-style accessor. The flag defaults to false.
     */
    private boolean RePrint;
    private ClientPrintData ClientPrintData;
    /**
     * The uid lists and the PendingOrderExtend list are set separately, and nothing here keeps
     * them in step or removes duplicates.
     */
    private List<Long> TableStatusUids;
    private List<Long> PendingOrderUids;
    /**
     * Each element bundles an order with its items and payments, so this list can be much larger
     * than the bare uid list.
     */
    private List<PendingOrderExtend> PendingOrderExtends;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getFromDeviceId() {
        return FromDeviceId;
    }

    public void setFromDeviceId(String fromDeviceId) {
        FromDeviceId = fromDeviceId;
    }

    public boolean getRePrint() {
        return RePrint;
    }

    public void setRePrint(boolean rePrint) {
        RePrint = rePrint;
    }

    public ClientPrintData getClientPrintData() {
        return ClientPrintData;
    }

    public void setClientPrintData(ClientPrintData clientPrintData) {
        ClientPrintData = clientPrintData;
    }

    public List<Long> getTableStatusUids() {
        return TableStatusUids;
    }

    public void setTableStatusUids(List<Long> tableStatusUids) {
        TableStatusUids = tableStatusUids;
    }

    public List<Long> getPendingOrderUids() {
        return PendingOrderUids;
    }

    public void setPendingOrderUids(List<Long> pendingOrderUids) {
        PendingOrderUids = pendingOrderUids;
    }

    public List<PendingOrderExtend> getPendingOrderExtends() {
        return PendingOrderExtends;
    }

    public void setPendingOrderExtends(List<PendingOrderExtend> pendingOrderExtends) {
        PendingOrderExtends = pendingOrderExtends;
    }
}

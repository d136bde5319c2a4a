package cn.valririo.www.service.logging;

import cn.valririo.www.api.CaseUnpackService;
import cn.valririo.www.db.CaseProductItemForOfflineTable;
import cn.valririo.www.db.CreateCouponTable;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.upload.DataReloader;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads what the cashier recorded while it could not be sent: tickets, created coupons and
 * case-unpack requests.
 */
public class CashierSyncService {
    /** Send states: sent (or already held by the server), failed and to be sent again. */
    public static final int STATE_SENT = 1;
    public static final int STATE_FAILED = 2;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** The state of a refused upload: one the server already holds counts as sent. */
    public static int getFailedSendState(String url, String errorMessage) {
        if (errorMessage != null && (errorMessage.contains("重复") || errorMessage.contains("已存在")
                || errorMessage.toLowerCase().contains("repeat") || (errorMessage.toLowerCase().contains("exist")
                && !errorMessage.toLowerCase().matches("(?s).*(not|n't|non-?)\\s*exist.*")))) {
            return STATE_SENT;
        }
        return STATE_FAILED;
    }

    public static void updateSendState(SdkCreateCoupon coupon, int state) {
        coupon.setSendState(state);
        coupon.setSendCnt((short) (coupon.getSendCnt() + 1));
        CreateCouponTable.getInstance().update(coupon);
    }

    /** Uploads these and every other unsent ticket in the background. */
    public static void syncTickets(List<Ticket> tickets) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DataReloader.uploadTickets(tickets);
                DataReloader.uploadTickets();
            }
        });
    }

    /** Sends the unpack requests waiting for this operation; each accepted one is removed. */
    public static void processPendingRequests(String operateType, long operateUid) {
        List<SdkCaseProductRequest> requests = CaseProductItemForOfflineTable.getInstance().queryRequests(
                "operateType=? AND operateUid=?", new String[]{operateType, String.valueOf(operateUid)});
        for (final SdkCaseProductRequest request : requests) {
            CaseUnpackService.requestUnpackByNeedStock(request, 0, new ApiCallback() {
                @Override
                public void success(ApiRespondData data) {
                    if (data.isSuccess()) {
                        CaseProductItemForOfflineTable.getInstance().deleteRequest(request);
                    }
                }

                @Override
                public void error(ApiRespondData data) {
                    ServiceLogger.getInstance().error("unpack request not sent", data.getAllErrorMessage());
                }
            });
        }
    }
}

/*
 * Sends data kept in the local database to the server with blocking requests, each type through
 * its own method. Tickets go in pages and get a sent state from the reply; offline handovers are
 * marked sent one by one; logs are deleted once sent or counted as a failed try. Print records,
 * hang receipts and stock checks are read whole and posted in one request each. Every request goes
 * through post, which waits for the reply and returns null on any error, so each method treats
 * null as failure.
 */
package cn.valririo.www.upload;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.HandoverDao;
import cn.valririo.www.db.LogTable;
import cn.valririo.www.db.PrintHistoryDao;
import cn.valririo.www.db.TicketDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.hardware.receipt.PrintTask;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiFutureRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.SaleReversalHelper;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkLog;
import cn.valririo.www.vo.SdkTicketAdd;

import com.android.volley.toolbox.RequestFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 补传本地未上传的数据（单据、交接班、挂单、盘点、打印记录、日志）。Blocks the calling thread; call it off the UI thread.
 */
public class DataReloader {
    private static final int TICKET_PAGE = 20;
    /**
     * The sent states picked up for upload; the query asks for four states, one per entry.
     */
    private static final String[] UNSENT_TICKET_STATES = new String[]{"3", "6", "7", "8"};

    /**
     * Uploads the tickets whose upload failed or is still pending, a page at a time. Accepted rows
     * are marked as TicketUtil.uploadTickets marks them (0, or 5 for a reversed ticket; 1 for an
     * order the server already holds); a refused page gets state 6 and stops the run.
     */
    public static void uploadTickets() {
        // The loop ends because every page leaves the queried states on success (0, 5 or 1). State
        // 6 is one of the queried states, so a failed page returns at once instead of being read
        // again forever.
        while (true) {
            List<SdkTicketAdd> ticketAdds = TicketDao.getInstance().queryTicketAdds(
                    "sentState=? OR sentState=? OR sentState=? OR sentState=?", UNSENT_TICKET_STATES, TICKET_PAGE);
            if (ticketAdds.isEmpty()) {
                return;
            }
            if (!uploadTicketAdds(ticketAdds)) {
                return;
            }
        }
    }

    /** Uploads these tickets in the sent state they are kept under (a reversal: 5, or 1 for one never sent). */
    public static void uploadTickets(List<Ticket> tickets) {
        List<SdkTicketAdd> ticketAdds = new ArrayList<>();
        for (Ticket ticket : tickets) {
            // Each ticket's rows are looked up under the sent state the ticket carries.
            ticketAdds.addAll(TicketDao.getInstance().queryTicketAddsByUid(ticket.getSdkTicket().getUid(), ticket.getSentState()));
        }
        if (!ticketAdds.isEmpty()) {
            // The result is not checked; uploadTicketAdds already writes the new sent state on
            // each row.
            uploadTicketAdds(ticketAdds);
        }
    }

    private static boolean uploadTicketAdds(List<SdkTicketAdd> ticketAdds) {
        // Sets the reversed flag first; the sent state chosen after a success reads it.
        SaleReversalHelper.prepareTicketAdds(ticketAdds);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("tickets", ticketAdds);
        parameters.putAll(ApiConfig.commonParams);
        ApiRespondData respondData = post(ApiConfig.ticketAddUrl, parameters);
        Integer errorCode = respondData == null ? null : respondData.getErrorCode();
        // The server's error code 9010 is handled like a success, except that every row of the
        // page is marked 1.
        boolean duplicate = errorCode != null && errorCode == 9010;
        if (respondData != null && (respondData.isSuccess() || duplicate)) {
            for (SdkTicketAdd ticketAdd : ticketAdds) {
                // For example, on plain success a ticket whose reversed value is 1 gets 5, any
                // other gets 0; on 9010 both get 1.
                int state = duplicate ? 1 : (ticketAdd.getReversedFlag() ? 5 : 0);
                TicketDao.getInstance().updateSentState(ticketAdd, state, 0);
            }
            return true;
        }
        for (SdkTicketAdd ticketAdd : ticketAdds) {
            // Every row of the refused page gets state 6 and one more upload try.
            TicketDao.getInstance().updateSentState(ticketAdd, 6, ticketAdd.getUploadCount() + 1);
        }
        ServiceLogger.getInstance().log("补传单据失败：" + (respondData == null ? "null" : respondData.getRaw()));
        return false;
    }

    /**
     * Uploads the handovers made offline: CashierHandover keeps them with its marker 0 (1 for one the
     * server took), and each accepted one is marked 1. A shift's row closed at the handover is left.
     */
    public static void uploadHandovers() {
        // only finished shifts: the open one has no end yet and is sent when it is handed over
        List<SdkHandover> handovers = HandoverDao.getInstance().query("status=? AND endDatetime IS NOT NULL AND endDatetime<>? AND id IN (SELECT MAX(id) FROM handover GROUP BY cashierUid, endDatetime)", new String[]{"0", ""});
        for (SdkHandover handover : handovers) {
            // Only handovers with cashier data whose loginNet is 0 are sent; the rest are skipped.
            if (handover.getCashierData() == null || handover.getCashierData().getLoginNet() != 0) {
                continue;
            }
            Map<String, Object> body = new HashMap<>(ApiConfig.baseParams);
            body.put("cashierUid", handover.getCashierUid());
            body.put("revolvingAmount", handover.getCashierData().getRevolvingAmount());
            body.put("startDatetime", handover.getStartDatetime());
            body.put("endDatetime", handover.getEndDatetime());
            // A failure stops the run; this and later handovers keep status 0 and are tried again
            // next time.
            ApiRespondData respondData = post(ApiConfig.buildUrl("auth/pad/cashier/handover/"), body);
            if (respondData == null || !respondData.isSuccess()) {
                ServiceLogger.getInstance().log("补传交接班失败：" + (respondData == null ? "null" : respondData.getRaw()));
                return;
            }
            // Setting loginNet 1 and status 1 takes the row out of the status=0 query, so it is
            // not sent twice.
            handover.getCashierData().setLoginNet(1);
            ContentValues values = new ContentValues();
            values.put("cashierData", JsonUtil.getGson().toJson(handover.getCashierData()));
            values.put("status", 1);
            ValririoDatabase.getDatabase().update("handover", values, "id=?", new String[]{String.valueOf(handover.getId())});
        }
    }

    /**
     * Uploads the logs waiting in the log table, ten at a time; uploaded rows are deleted, and a
     * failed upload counts against the rows (three tries) and stops the run.
     */
    public static void uploadPendingLogs() {
        while (true) {
            // Only rows tried fewer than three times are read; a row failing its third try is no
            // longer picked up.
            List<SdkLog> logs = LogTable.INSTANCE.queryLogs("uploadCount<?", new String[]{"3"});
            if (logs.isEmpty()) {
                return;
            }
            Map<String, Object> body = new HashMap<>(ApiConfig.defaultParams);
            body.put("logs", logs);
            ApiRespondData respondData = post(ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/clientLog/addClientLogs"), body);
            boolean sent = respondData != null && respondData.isSuccess();
            for (SdkLog log : logs) {
                if (sent) {
                    // Sent rows are deleted, so the next pass of the loop reads the remaining
                    // ones.
                    LogTable.INSTANCE.deleteById(log);
                } else {
                    LogTable.INSTANCE.incrementUploadCount(log);
                }
            }
            if (!sent) {
                return;
            }
        }
    }

    public static void uploadPrintRecords() {
        // All print history rows go in one request; the reply does not change the local table.
        List<PrintTask> tasks = PrintHistoryDao.getInstance().query(null, null);
        if (!tasks.isEmpty()) {
            Map<String, Object> body = new HashMap<>(ApiConfig.defaultParams);
            body.put("printHistories", tasks);
            post(ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/printHistory/addPrintHistories"), body);
        }
    }

    public static void uploadHangReceipts() {
        // The hang items are read and sent only when there are hang orders.
        List<Map<String, String>> hangOrders = readTable("hangOrder");
        if (!hangOrders.isEmpty()) {
            Map<String, Object> body = new HashMap<>(ApiConfig.defaultParams);
            body.put("hangOrders", hangOrders);
            body.put("hangOrderItems", readTable("hangOrderItem"));
            post(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/saveHangOrder"), body);
        }
    }

    public static void uploadStockRecords() {
        List<Map<String, String>> checks = readTable("product_check");
        if (!checks.isEmpty()) {
            Map<String, Object> body = new HashMap<>(ApiConfig.defaultParams);
            body.put("productChecks", checks);
            post(ApiConfig.buildUrl("auth/pad/stocktaking/add/"), body);
        }
    }

    /**
     * Every row of a local table as column name -> text.
     */
    private static List<Map<String, String>> readTable(String table) {
        List<Map<String, String>> rows = new ArrayList<>();
        // A table that does not exist gives an empty list, so its upload posts nothing.
        if (!ValririoDatabase.tableExists(table)) {
            return rows;
        }
        Cursor cursor = ValririoDatabase.getDatabase().query(table, null, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column is read as text, whatever its stored type.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
            cursor.close();
        }
        return rows;
    }

    private static ApiRespondData post(String url, Map<String, Object> body) {
        RequestFuture<ApiRespondData> future = RequestFuture.newFuture();
        // Without an account or its token, the request is made with a null token.
        String token = AppGlobals.valririoAccount == null || AppGlobals.valririoAccount.getValririoTocken() == null
                ? null : AppGlobals.valririoAccount.getValririoTocken().getAccessToken();
        ApiFutureRequest request = new ApiFutureRequest<>(url, body, null, future, token);
        ManagerApp.getRequestQueue().add(request);
        try {
            // Waits at most 30 seconds; a timeout, an interruption or a request error is logged
            // and gives null.
            return future.get(30000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            ServiceLogger.getInstance().log("补传出错：" + url + "，" + e);
            return null;
        }
    }
}

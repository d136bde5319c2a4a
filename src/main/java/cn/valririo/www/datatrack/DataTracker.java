/*
 * Records usage events as SdkDataTrack rows in DataTrackTable, either as a counter hit or as a
 * measured value such as an elapsed time. Each record is stamped with the logged-in cashier, the
 * account user id, the app version code, the device uid and model, the company and an optional
 * customer uid. Two named timers keep their start time in a shared map. A start call stores the
 * current time, and the matching stop call writes the elapsed milliseconds through trackValue and
 * then sets the slot back to 0.
 */
package cn.valririo.www.datatrack;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.DataTrackTable;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkDataTrack;

import java.util.HashMap;

public class DataTracker {
    private String deviceUid;
    private String deviceModel;
    private int deviceType = 2;
    private static DataTracker instance;
    /**
     * Maps a TrackKeys timer key to its start time in epoch milliseconds; a missing entry or 0
     * means the timer is not running.
     */
    private static HashMap<Integer, Long> timerStarts;

    private DataTracker() {
        timerStarts = new HashMap<>();
        deviceUid = ClickGuard.getDeviceUid();
        deviceModel = ClickGuard.getDeviceModel();
    }

    public static DataTracker getInstance() {
        if (instance == null) {
            instance = new DataTracker();
        }
        return instance;
    }

    public void trackCounter(long actionKey, SdkCustomer customer) {
        String cashierUid = AppGlobals.getLoginCashierUid() + "";
        String version = ClickGuard.getVersionCode() + "";
        String company = AppConfig.company;
        // A null customer is recorded with customer uid 0.
        long customerKey = customer != null ? customer.getUid() : 0;
        // Counter events carry the fixed value "1" and the type tag "counter", so each call stands
        // for one hit.
        SdkDataTrack dataTrack = new SdkDataTrack(actionKey, "1", AppGlobals.valririoAccount.getUserId(), cashierUid, version, deviceUid, deviceType, deviceModel, company, customerKey, "counter", 0);
        DataTrackTable.INSTANCE.insert(dataTrack);
    }

    public void trackValue(long actionKey, long durationMillis, SdkCustomer customer) {
        String cashierUid = AppGlobals.getLoginCashierUid() + "";
        String version = ClickGuard.getVersionCode() + "";
        String company = AppConfig.company;
        long customerKey = customer != null ? customer.getUid() : 0;
        // The duration is stored as its decimal string, for example 1500 becomes "1500", tagged
        // "long".
        SdkDataTrack dataTrack = new SdkDataTrack(actionKey, "" + durationMillis, AppGlobals.valririoAccount.getUserId(), cashierUid, version, deviceUid, deviceType, deviceModel, company, customerKey, "long", 0);
        DataTrackTable.INSTANCE.insert(dataTrack);
    }

    public void startFirstTimer() {
        timerStarts.put(TrackKeys.firstTimerKey, System.currentTimeMillis());
    }

    public void stopFirstTimer(long actionKey, SdkCustomer customer) {
        Long startTimerMillis = timerStarts.get(TrackKeys.firstTimerKey);
        // Both null (never started) and 0 (already stopped) skip tracking, so repeated stop calls
        // record at most one value per start.
        if (startTimerMillis != null && startTimerMillis != 0) {
            // Elapsed time is now minus start: started at 10000 and stopped at 12500 gives 2500
            // ms.
            trackValue(actionKey, System.currentTimeMillis() - startTimerMillis, customer);
            timerStarts.put(TrackKeys.firstTimerKey, 0L);
        }
    }

    public void startSecondTimer() {
        timerStarts.put(TrackKeys.secondTimerKey, System.currentTimeMillis());
    }

    public void stopSecondTimer(long actionKey, SdkCustomer customer) {
        Long startTimerMillis = timerStarts.get(TrackKeys.secondTimerKey);
        if (startTimerMillis != null && startTimerMillis != 0) {
            trackValue(actionKey, System.currentTimeMillis() - startTimerMillis, customer);
            timerStarts.put(TrackKeys.secondTimerKey, 0L);
        }
    }
}

package cn.valririo.www.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.hostclient.communication.host.HostClient;
import cn.valririo.www.http.DatabaseSyncRequest;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.service.notify.SyncServiceManager;
import cn.valririo.www.util.FeatureFlags;

/**
 * The background service of a signed-in store: it runs the print queue and the notification
 * polling while it lives, and the data sync on request.
 */
public class SystemService extends Service {
    /** DeviceEvent device of a printer. */
    public static final int DEVICE_PRINTER = 0;

    private static SystemService instance;

    public static SystemService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ServiceHub.getInstance().start();
        SyncServiceManager.getInstance().start();
        // A restaurant device registers as an extension and joins the store's LAN host.
        if (FeatureFlags.isChineseFood()) {
            HostClient.getInstance().start();
        }
        // 服务初始化完成：等待它的界面（快速登录）继续签到
        InitEvent event = new InitEvent();
        event.setType(0);
        BusProvider.getInstance().post(event);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        SyncServiceManager.getInstance().stop();
        HostClient.getInstance().stop();
        ServiceHub.getInstance().stop();
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Downloads the store's data again, in the background. */
    public void startQuerySync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServiceLogger.getInstance().log("query sync started");
                DatabaseSyncRequest.querySync(AppGlobals.valririoAccount, SystemService.this);
            }
        }, "query-sync").start();
    }

    /** Reports a printer's state (1 connected, 4 no permission ...) to the screens. */
    public static void notifyPrinterState(String printerName, int state) {
        DeviceEvent event = new DeviceEvent();
        event.setDevice(DEVICE_PRINTER);
        event.setDeviceName(printerName);
        event.setType(state);
        AppGlobals.updateDeviceEvent(event);
        BusProvider.getInstance().post(event);
    }
}

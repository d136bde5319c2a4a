/*
 * A started service whose only work is on task removal: it logs the event, runs the app's exit
 * steps, then stops itself.
 */
package cn.valririo.www.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.service.logging.ServiceLogger;

/**
 * 监听程序从最近任务列表移除的服务
 */

public class ClosingService extends Service {

    /**
     * Returning null means no client can bind; the service is used only in started form.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        ServiceLogger.getInstance().log("\u7a0b\u5e8f\u5728\u6700\u8fd1\u4efb\u52a1\u5217\u8868\u88ab\u5220\u9664");
        ManagerApp.instance.exit();
        ManagerApp.exitApp();
        stopSelf();
    }
}
